package caltetec.android.main;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class World
{
	static public Vector composeInfoList;
	//--------------------------------------------------------------------------------
	static public int		playerID	= 0;
	static public int		pv;

	//--------------------------------------------------------------------------------


	static public Player myPlayer = null;

	//--------------------------------------------------------------------------------
	static public String	asno					= "";
	static public String	cp						= "29027";
	static public String	smsc					= "";

	static public String androidimsi = "";
	static public String androidiccid = "";
	static public String androidimei = "";
	static public String andinfo = "";
	static public String Mac = "";
	static public int Simulator = 0;
	static public String androidua = "";
	static public String handset = "android";
	/**
	 * Operation codes are 1, 2 and 4, sent as the op parameter of request r=115.
	 */
	public static int LAKOO_OP_BIND_MAIL = 1;
	public static int LAKOO_OP_BIND_IMEI = 2;
	public static int  LAKOO_OP_UNBIND=4;
	public static int LANG=0;
	

	//--------------------------------------------------------------------------------
	static public int responseGetFarmInfo(final byte[] buff, Vector v)
	{
		final ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		final DataInputStream dis = new DataInputStream(bais);
		// -11 is returned for any read or parse failure. Objects already added to v before the
		// failure stay there.
		int nRet = -11;
		try
		{
			// The first byte of every response is skipped unread by all parsers in this class.
			dis.readByte();
			nRet = dis.readShort();
			if (nRet < 0)
			{
				Common.error = dis.readUTF();
			}
			else
			{
				// The non-negative status selects the payload layout. Any other non-negative value
				// reads nothing more and is returned as is.
				switch (nRet)
				{
				case 1:
				{
					Farm farm = new Farm();
					// The count is a signed byte, so a negative value makes the array allocation
					// throw, and the method returns -11.
					final byte buildingSize = (byte) (dis.readByte());
					farm.buildingList = new FarmBuilding[buildingSize];
					for (int i = 0; i < buildingSize; i++)
					{
						FarmBuilding fb = new FarmBuilding();
						fb.farmPos = dis.readByte();
						fb.buildingID = dis.readByte();
						fb.status = dis.readByte();
						int second = dis.readInt();
						// Turns remaining seconds into an absolute deadline in milliseconds, e.g.
						// 90 becomes now + 90000.
						fb.remainTimeProduce = System.currentTimeMillis() + (second * 1000);
						farm.buildingList[i] = fb;
					}
					farm.ownerName = dis.readUTF();
					farm.guardLevel = dis.readByte();
					int second = dis.readInt();
					farm.guardRemainTime = System.currentTimeMillis() + (second * 1000);
					v.addElement(farm);
					break;
				}
				case 2:
					byte size = dis.readByte();
					for (int idx = 0; idx < size; idx++)
					{
						FarmBuilding fb = new FarmBuilding();
						fb.fromByte(dis);
						v.addElement(fb);
					}
					break;
				case 3:
				{
					FarmBuilding fb = new FarmBuilding();
					fb.buildingID = dis.readByte();
					fb.buildingLevel = dis.readByte();
					fb.farmPos = dis.readByte();
					fb.status = dis.readByte();
					fb.worker = dis.readByte();
					fb.itemID1 = dis.readInt();
					fb.itemName1 = dis.readUTF();
					fb.itemID2 = dis.readInt();
					fb.itemName2 = dis.readUTF();
					fb.costMoney4 = dis.readInt();
					fb.scores = dis.readInt();
					int min = dis.readInt();
					fb.remainTimeProduce = System.currentTimeMillis() + (min * 1000);
					fb.produceTime = dis.readInt();
					fb.remainTimeProtect = dis.readInt();
					// -----------------
					MainView.gTarget = dis.readByte();
					min = dis.readInt();
					MainView.gTime = System.currentTimeMillis() + (min * 1000);
					v.addElement(fb);

					break;
				}
				}
			}
		}
		catch (Exception ex)
		{
			nRet = -11;
		}

		return nRet;
	}

	//--------------------------------------------------------------------------------
	static public String requestBrowseComposeList(int id)
	{
		String req = "r=76";
		// myPlayer must be set, or this throws.
		req += "&pid=" + ((Player) myPlayer).id;
		req += "&shop=" + id;
		return req;
	}
	//smith
	static public String requestBrowseSmithList(int id)
	{
		String req = "r=108";
		req += "&pid=" + ((Player) myPlayer).id;
		req += "&shop=" + id;
		return req;
	}

	//--------------------------------------------------------------------------------
	/**
	 * @return the number of compose entries read, or a negative value on error
	 */
	static public int responseBrowseComposeList(byte[] buff)
	{
		int nRet = -11;
		// The list is replaced before parsing. After a failure it holds only the entries read
		// before it.
		composeInfoList = new Vector();
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bais);
		try
		{
			dis.readByte();
			// shopID is stored even when negative. A negative value is an error code and is also
			// returned.
			shopID = dis.readInt();
			if (shopID < 0)
			{
				Common.error = dis.readUTF();
				nRet = shopID;
			}
			else
			{
				countryTax = dis.readByte();
				// Masked to unsigned, so the count is 0 to 255.
				int cnt = dis.readByte() & 0xFF;
				for (int i = 0; i < cnt; i++)
				{
					Item item = null;
					item = parseItem(dis);
					ComposeInfo cInfo = new ComposeInfo();
					cInfo.setItem(item);
					// Order matters: setItem first, then durability from durMax, then fromByte
					// reads the rest of this entry from the stream.
					cInfo.durability = cInfo.durMax;
					cInfo.fromByte(dis);
					composeInfoList.addElement(cInfo);
				}
				nRet = cnt;
			}
		}
		catch (Exception ex)
		{
			nRet = -11;
		}
		return nRet;
	}

	//--------------------------------------------------------------------------------
	static public String getShopSellData(byte bagPos, byte quantity, int reqMoney1, int reqMoney2, int reqMoney3, int reqItem)
	{
		// Layout: bagPos, quantity, three money values as 16-bit big-endian (only the low 16 bits
		// are kept), then reqItem as 32-bit big-endian. For example, reqMoney1 = 300 gives 0x01,
		// 0x2C.
		byte[] sellData = new byte[12];
		sellData[0] = bagPos;
		sellData[1] = quantity;
		sellData[2] = (byte) ((reqMoney1 >> 8) & 0xFF);
		sellData[3] = (byte) (reqMoney1 & 0xFF);
		sellData[4] = (byte) ((reqMoney2 >> 8) & 0xFF);
		sellData[5] = (byte) (reqMoney2 & 0xFF);
		sellData[6] = (byte) ((reqMoney3 >> 8) & 0xFF);
		sellData[7] = (byte) (reqMoney3 & 0xFF);
		sellData[8] = (byte) ((reqItem >> 24) & 0xFF);
		sellData[9] = (byte) ((reqItem >> 16) & 0xFF);
		sellData[10] = (byte) ((reqItem >> 8) & 0xFF);
		sellData[11] = (byte) (reqItem & 0xFF);

		// 12 bytes give a 24-character hex string.
		String result = Common.byteToHex(sellData);
		return result;
	}

	//--------------------------------------------------------------------------------
	static public String requestOpenShop(String sellData)
	{
		String req = "r=77";
		req += "&pid=" + ((Player) myPlayer).id;
		req += "&sl=" + sellData;
		return req;
	}

	//--------------------------------------------------------------------------------
	static public int responseOpenShop(byte[] buff)
	{
		int nRet = -1;
		final ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		final DataInputStream dis = new DataInputStream(bais);
		final Vector playerShopList = new Vector();
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			if (nRet < 0)
			{
				// On failure every selling mark in my player's bag is cleared.
				PlayerBag pb = getMyplayerBag();
				if (pb != null)
				{
					pb.unsetAllShopItem();
				}
				Common.error = dis.readUTF();
			}
			else
			{
				// In this response the money fields are 4-byte ints, unlike the 2-byte fields sent
				// by getShopSellData.
				int[][] result = parsePlayerShop(dis);
				nRet = handleShopData(result);
				if (myPlayer != null)
				{
					myPlayer.mode = 3;
				}
				// Success always reports 0, whatever handleShopData returned.
				nRet = 0;
			}
		}
		catch (Exception ex)
		{
			nRet = -1;
		}

		return nRet;
	}

	//--------------------------------------------------------------------------------
	static public int[][] parsePlayerShop(DataInputStream dis) throws IOException
	{
		if (dis == null)
		{
			return null;
		}
		// Signed count. A negative value makes the allocation throw.
		byte count = dis.readByte();
		int[][] result = new int[count][];
		for (int i = 0; i < count; i++)
		{
			// Position and quantity are unsigned, 0 to 255.
			int bagPos = dis.readByte() & 0xFF;
			int itemQuantity = dis.readByte() & 0xFF;
			int reqMoney1 = dis.readInt();
			int reqMoney2 = dis.readInt();
			int reqMoney3 = dis.readInt();
			result[i] = new int[]
			{
			        bagPos, itemQuantity, reqMoney1, reqMoney2, reqMoney3
			};
		}
		return result;
	}

	//--------------------------------------------------------------------------------
	/**
	 * Marks the listed bag items of my player as selling.
	 * 
	 * @param playerShop entries of {bagPos, quantity, money1, money2, money3}
	 * @return 0, or -3 if there is no data, player or bag
	 */
	static public int handleShopData(int[][] playerShop)
	{
		if (playerShop == null || myPlayer == null || myPlayer.bag == null)
		{
			return -3;
		}
		final int playerShopSize = playerShop.length;
		for (int idx = 0; idx < playerShopSize; idx++)
		{
			int[] playerShopInfo = playerShop[idx];
			// Entries with fewer than 5 values are skipped, not rejected.
			if (playerShopInfo == null || playerShopInfo.length < 5)
				continue;
			final short pos = (short) playerShopInfo[0];
			final Item item = myPlayer.bag.getItem(pos);
			if (item != null)
			{
				item.isSelling = true; // 允许对外出售
				item.sellQuantity = (short) playerShopInfo[1];
				item.sellMoney1 = playerShopInfo[2];
				item.sellMoney2 = playerShopInfo[3];
				item.sellMoney3 = playerShopInfo[4];
			}
		}
		return 0;
	}

	//--------------------------------------------------------------------------------
	static public String responseGetBBSAddr(byte[] buff)
	{
		String result = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bais);
		try
		{
			dis.readByte();
			// A negative status gives null. Otherwise an int is skipped before the text.
			byte status = dis.readByte();
			if (status >= 0)
			{
				dis.readInt();
				result = dis.readUTF();
			}
		}
		catch (Exception ex)
		{

		}
		return result;
	}

	static public int responseSendBindMail(byte[] buff, StringBuffer msg)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bais);
		int nRet = -1;
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			// The message text is read for every status, success or failure.
			String errorMsg = dis.readUTF();
			msg.append(errorMsg);
		}
		catch (Exception ex)
		{
			nRet = -1;
		}
		return nRet;
	}
	static public int responseSendBindImeiMail(byte[] buff, StringBuffer msg)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bais);
		int nRet = -1;
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			String errorMsg = dis.readUTF();
			msg.append(errorMsg);
		}
		catch (Exception ex)
		{
			nRet = -1;
		}
		return nRet;
	}
	

	static public String requestSendUnBindImeiMail(String email){
		String mail = email;
		String aimei = androidimei;
		String amac = Mac;
		// The identifiers are encrypted before concatenation. The AES suffix is appended last, to
		// the whole request.
		if (Common.IS_USING_AES_ENCODE)
		{
			aimei = Common.doAES128Encrypt(aimei);
			amac = Common.doAES128Encrypt(amac);
			mail = Common.doAES128Encrypt(mail);
		}
		String req = "r=115";
		req +="&op="+LAKOO_OP_UNBIND+"&email="+mail+"&imei="+aimei+"&mac="+amac;
		req +="&hs="+handset+"&dn=";
		if(Common.IS_USING_AES_ENCODE) {
			req = Common.doAppendAESSuffixOnRequestString(req);
		}
		
		return req;
	}
	static public String requestSendBindImeiMail(String email){
		String mail = email;
		String aimei = androidimei;
		String amac = Mac;
		if (Common.IS_USING_AES_ENCODE)
		{
			aimei = Common.doAES128Encrypt(aimei);
			amac = Common.doAES128Encrypt(amac);
			mail = Common.doAES128Encrypt(mail);
		}
		String req = "r=115";
		req +="&op="+ LAKOO_OP_BIND_IMEI+"&email="+mail+"&imei="+aimei+"&mac="+amac;
		req +="&hs="+handset+"&dn=";
		if(Common.IS_USING_AES_ENCODE) {
			req = Common.doAppendAESSuffixOnRequestString(req);
		}
		return req;
	}
	
		static public String requestSendBindMail(String email){
			String mail = email;
			String aimei = androidimei;
			String aimsi = androidimsi;
			if (Common.IS_USING_AES_ENCODE)
			{
				aimei = Common.doAES128Encrypt(aimei);
				aimsi = Common.doAES128Encrypt(aimsi);
				mail = Common.doAES128Encrypt(mail);
			}
			String req = "r=115";
			req +="&op="+LAKOO_OP_BIND_MAIL+"&key="+Common.key+"&email="+mail+"&imei="+aimei+"&imsi="+aimsi;
			req +="&hs="+handset+"&dn=";
			if(Common.IS_USING_AES_ENCODE) {
				req = Common.doAppendAESSuffixOnRequestString(req);
			}
			return req;
		}

}
