package caltetec.android.main;

import android.os.Message;

import com.ddle.empire.uc.MainActivity;
import com.ddle.pay.OrderStatus;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;

public class World {

	public static NPC fingerNpc;

	public static Map map;

	public static int pv;

	public static Hashtable itemList = new Hashtable();
	public static Hashtable missionList = new Hashtable();

	public static int playerID = 0;


	public static Player myPlayer = null;


	public static Vector itemShop = new Vector();
	public static Vector shopSkillList = null;

	public static String cp = "29027";
	public static String smsc = "";
	public static String androidimsi = "";
	public static String androidiccid = "";
	public static String androidimei = "";
	
	public static String andinfo = "";
	public static String Mac = "";
	public static String androidua = "";
	public static String handset = "android";
	public static String username = "";

	public static int timestamp = 0;

	public static int LANG = 0;

	public static boolean ishavemissioncando = false;

	public static Vector<Item> isequipitem;

	
	
	
	public static Item getBagItem(short pos) {
		// Null when there is no bag.
		PlayerBag bag = World.getMyplayerBag();
		return bag == null ? null : bag.getItem(pos);
	}
	
	
	
}
