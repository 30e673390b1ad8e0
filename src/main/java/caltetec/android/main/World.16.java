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
	
	public static String[] topListName = null;
	public static int[] topListType = null;

	//--------------------------------------------------------------------------------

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
	
	static public int responseSendMail(byte[] buff, StringBuffer msg)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bais);
		// Returns 10 on success, 0 when the server reported an error and its text was read, and -1
		// on a read failure.
		int nRet = 0;
		byte[] slotConfig = new byte[12];
		Vector controlList = new Vector();
		try
		{
			dis.readByte();
			short status = dis.readShort();
			if (status >= 0)
			{
				int controlCount = dis.readShort();
				for (int i = 0; i < controlCount; i++)
				{
					try
					{
						// A failed slot read is ignored. slotConfig then still holds the previous
						// slot's bytes, or zeros for the first slot.
						Common.read(dis, slotConfig, 0, 12);
					}
					catch (Exception ex)
					{

					}
					Control c = Control.fromByte(slotConfig);
					if (c != null)
						controlList.addElement(c);
				}
				// Runs only after all slots are read. Slots that fromByte turned into null are
				// skipped.
				Control.executeControlList(controlList);
				msg.append(Common.getText(R.string.SEND_SUCCESS));
				// Returns before the error text is read, so msg holds only the success text.
				return 10;
			}
			String errorMsg = dis.readUTF();
			msg.append(errorMsg);
		}
		catch (Exception ex)
		{
			nRet = -1;
		}
		return nRet;
	}

	//--------------------------------------------------------------------------------
	static public String	requestGetTopListMenu()
	{
		final String reqStr = "r=56&pid=" + playerID;
		return reqStr;
	}

	//--------------------------------------------------------------------------------
	static public int	responseGetTopListMenu(byte[] buff)
	{
		int nRet = -11;
		final ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		final DataInputStream dis = new DataInputStream(bais);
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			if (nRet >= 0)
			{
				// The status doubles as the entry count. The new arrays replace the stored ones
				// only after every entry is read, so a failure keeps the previous lists.
				String[] tempTopListName = new String[nRet];
				int[] tempTopListType = new int[nRet];
				for (int i=0; i<nRet; i++)
				{
					tempTopListType[i] = dis.readByte();
					tempTopListName[i] = dis.readUTF();
				}
				World.topListType = tempTopListType;
				World.topListName = tempTopListName;
				
				nRet = 0;
			}
			else
			{
				Common.error = dis.readUTF();
			}
		}
		catch (Exception ex)
		{
			nRet = -11;
		}
		return nRet;
	}
	
	static public String getTopListName(byte type)
	{
		if (World.topListName == null || World.topListType == null)
			return null;
		
		// Both arrays are index-aligned, so the name at index i belongs to the type at index i.
		int typeCount = World.topListType.length;
		for (int i=0; i<typeCount; i++)
		{
			if (type == World.topListType[i])
				return World.topListName[i];
		}
		return null;
	}
	
	/**
	 * Returns -1 when no names are loaded, -2 when no types are loaded, -3 for a null name, and -4
	 * when the name is not found.
	 */
	static public int getTopListType(String name)
	{
		if (World.topListName == null)
			return -1;
		if (World.topListType == null)
			return -2;
		if (name == null)
			return -3;
		
		int typeCount = World.topListName.length;
		for (int i=0; i<typeCount; i++)
		{
			if (name.equals(World.topListName[i]))
				return World.topListType[i];
		}
		return -4;
	}
	
	//--------------------------------------------------------------------------------
	static public String requestBrowseTopList(byte type, byte sort, byte page, byte pageSize, int playerArr)
	{
		// Side effect: remembers the requested type in MainView.searchType.
		MainView.searchType = type;
		return "r=73&pid=" + ((Player) myPlayer).id + "&type=" + type + "&sort=" + sort + "&page=" + page + "&psize=" + pageSize + "&f=" + playerArr;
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

	static public String	requestBrowseMatchInfo()
	{
		final String reqStr = "r=47&pid=" + playerID;
		return reqStr;
	}

	static public int	requestBrowseMatchInfo(byte[] buff, Vector matchList)
	{
		// Returns 0 both on success and on a read failure. Only a negative server status comes
		// back negative.
		int nRet = 0;
		final ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		final DataInputStream dis = new DataInputStream(bais);
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			if (nRet >= 0)
			{
				// Signed byte, so a negative size reads no entries.
				final int size = dis.readByte();

				for (int idx = 0; idx < size; idx++)
				{
					Match match = new Match();
					match.id = dis.readInt();
					match.type = dis.readByte();
					match.todayMatchDate = dis.readUTF();
					match.minLevel = dis.readShort();
					match.maxLevel = dis.readShort();
					match.minPCount = dis.readShort();
					match.maxPCount = dis.readShort();
					match.reqMoney1 = dis.readInt();
					match.reqMoney2 = dis.readInt();
					match.reqMoney3 = dis.readInt();
					match.firstRewardRate = dis.readShort();
					match.secondRewardRate = dis.readShort();
					match.rewardItem1 = dis.readInt();
					match.rewardItemName1 = dis.readUTF();
					match.rewardCount1 = dis.readShort();
					match.rewardItem2 = dis.readInt();
					match.rewardItemName2 = dis.readUTF();
					match.rewardCount2 = dis.readShort();
					match.rewardItem3 = dis.readInt();
					match.rewardItemName3 = dis.readUTF();
					match.rewardCount3 = dis.readShort();
					match.applyEndDate = dis.readUTF();
					match.applyCount = dis.readInt();

					matchList.addElement(match);
				}
				nRet = 0;
			}
			else
			{
				Common.error = dis.readUTF();
			}
		}
		catch (Exception ex)
		{
			nRet = 0;
		}
		return nRet;
	}

	static public int	requestBrowseMatchReport(byte[] buff, Vector playerList)
	{
		int nRet = 0;
		final ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		final DataInputStream dis = new DataInputStream(bais);
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			if (nRet >= 0)
			{
				final byte round = dis.readByte();
				// playerList layout: round as Integer, then left IDs, left names, right IDs and
				// right names.
				playerList.addElement(new Integer(round));

				// A negative size makes the allocations throw. Only the round has been added by
				// then, and 0 is returned.
				final int size = dis.readByte();
				final String[] leftPalyerName = new String[size];
				final String[] rightPalyerName = new String[size];

				final int[] LeftPalyerId = new int[size];
				final int[] rightPalyerId = new int[size];

				for (int idx = 0; idx < size; idx++)
				{
					LeftPalyerId[idx] = dis.readInt();
					leftPalyerName[idx] = dis.readUTF();
					rightPalyerId[idx] = dis.readInt();
					rightPalyerName[idx] = dis.readUTF();
				}
				playerList.addElement(LeftPalyerId);
				playerList.addElement(leftPalyerName);
				playerList.addElement(rightPalyerId);
				playerList.addElement(rightPalyerName);

				nRet = 0;
			}
			else
			{
				Common.error = dis.readUTF();
			}
		}
		catch (Exception ex)
		{
			nRet = 0;
		}
		return nRet;
	}

	static public String	requestBrowseMatchReport(final int id)
	{
		final String reqStr = "r=48&pid=" + playerID + "&match=" + id;
		return reqStr;
	}
}
