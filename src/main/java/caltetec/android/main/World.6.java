package caltetec.android.main;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;
import caltetec.android.view.LoginView;

public class World {
	public static short attackerScore;
	public static short defenderScore;
	public static Vector equipitempos;
	public static Vector<Item> isequipitem;
	public static String lastZoneKey;
	public static String mainZoneKey;
	public static Map map;
	public static int pv=0;
	public static int warWinner;
	public static Hashtable zoneList;
	public static Hashtable itemList = new Hashtable();
	public static boolean isSpannedArena = false;
	public static int playerID = 0;
	public static boolean isInWorldWarMap = false;
	public static Player myPlayer = null;
	public static int myPlayeroldlevel = 0;
	public static int myPlayeroldskillpoint = 0;
	public static int myPlayeroldlearncount = 0;
	public static int myPlayeroldvalue = 0;
	public static boolean isLevelUp = false;
	public static int session = 0;
	public static int battleMonsterGroup = -1;
	public static String serverId = "";
	public static String serverName = "";
	public static String oldVersionMsg = "";
	public static String username = "";
	public static String password = "";
	public static int PK_SERVER = 7;
	public static boolean isShowError = false;
	
}
