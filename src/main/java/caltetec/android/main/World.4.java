package caltetec.android.main;

import com.lakoo.empire.utility.BtteryInfo;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import caltetec.android.map.Map;
import caltetec.android.map.MapResourceManager;
import caltetec.android.view.LoginView;

public class World {

	public static String tag = "World";

	public static TCPConnector tcpConn;
	public static HttpConnector httpConn = new HttpConnector();

	public static int loginTimes;

	public static int MAX_SPRITE_CACHE = 15 * 1000;

	public static int asyncNeedBlockFlag;
	static String msgBuffer = "";

	public static Map map;

	public static Hashtable mapSpriteData = new Hashtable();
	public static Hashtable mapSpriteFrsData = new Hashtable();
	public static Hashtable mapSpritePngsData = new Hashtable();
	public static int spriteCacheCount;// cache is rebuilt once it reaches MAX_SPRITE_CACHE
	public static Hashtable monsterList = new Hashtable();
	public static int[] monsterGroupId = null;

	public static int mapID = -1;
	public static int playerID = 0;
	public static Player myPlayer = null;
	public static int session = 0;
	public static int pv;
	public static String cp = "29027";
	public static String smsc = "";
	public static String androidimsi = "";
	public static String androidiccid = "";
	public static String androidimei = "";
	public static String androidid = "";
	public static String andinfo = "";
	public static String Mac = "";
	public static int Simulator = 0;
	public static HashMap<String, String> referralParams;
	public static String androidua = "";
	public static String handset = "android";
	public static int LOGIN_TYPE_IMEI = 2;
	public static String username = "";
	public static String password = "";
	public static String toSendRequest = "";
	public static int timestamp = 0;
	public static int LANG = 0;
	public static boolean isChangeMap = false;

	public static int sendErrorCount = 0;

	
	
	public static String requestChartBoostStatus(String isbeforelogin)
	{
		String req = "r=124&v=" + Common.VERSION + "&cp=" + cp + "&hs=" + handset + "&cm=" + isbeforelogin;
		return req;
	}
}
