package caltetec.android.main;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;

//The World Variable
public class World
{
	
	public static Hashtable itemList = new Hashtable();
	
	public static Player myPlayer = null;
	public static Vector itemShop = new Vector();
	public static Vector shopSkillList = null;
	
	

	public static String infoItemShop() {
		StringBuffer sb = new StringBuffer();
		Item item;
		if(itemShop != null)	{
			for(int i=0; i<itemShop.size(); i++){
					item = (Item)itemShop.elementAt(i);
					if(item == null) {
						sb.append("shopPos="+i+" invalid shopData ");
					} else { 
						sb.append("item-"+i+": " + item);
						if(item != null) {
							sb.append(" pos="+item.slotPos);
							sb.append(" money1="+item.money1+" money2="+item.money2+" money3="+item.money3);
							sb.append(" dur="+item.durability);
							sb.append(" aDone="+item.attachDone);
							sb.append(" aPower="+item.attachPower);
							sb.append(" aValue="+item.attachValue);
							sb.append(" marketID="+item.marketID);
						}
						sb.append("\n");
					}
			}
		} else {
			sb.append("shop = null");
		}
		return sb.toString();
	}
	
		
	}

	/**
	 * myPlayer must be set before this is called. With type 1 and rmb 30 the result is
	 * "r=87&pid=<id>&rmb=30&type=1&f=1&v=" plus Common.VERSION.
	 */
	public static String requestGetPayInfo(int type, int rmb){
		String req = "r=87";
		req += "&pid=" + World.myPlayer.id;
		req += "&rmb=" + rmb;
		req += "&type=" + type;
		req += "&f=1";
		
		return req + "&v=" + Common.VERSION;
	}
	
	public static int responseGetPayInfo(byte[] data, Vector info) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {

			byte cmdID = dis.readByte();
			short type = dis.readShort();
			// Here type is the number of options. A negative value is an error whose message goes
			// to Common.error and is returned.
			if (type < 0) {
				Common.error = dis.readUTF();
				return type;
			}
			String[] opName = new String[type];
			int[] op = new int[type];

			for (int i = 0; i < type; i++) {
				op[i] = dis.readInt();
				opName[i] = dis.readUTF();
				
			}
			
			// info is only filled after every option has been read: index 0 holds the names and
			// index 1 the ids.
			if (info != null) {
				info.removeAllElements();
				info.addElement(opName);
				info.addElement(op);
			}

		} catch (Exception ex) {
		}
		return 0;
	}

}
