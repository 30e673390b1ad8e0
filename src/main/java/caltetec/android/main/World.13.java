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


}
