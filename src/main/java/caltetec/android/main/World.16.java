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
		return req;
	}

	//--------------------------------------------------------------------------------
			}
		}
		catch (Exception ex)
		{


	

	

}
