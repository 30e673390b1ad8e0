package caltetec.android.main;

import android.os.Message;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;
import caltetec.android.map.MapResourceManager;
import caltetec.android.view.ChatMessageView;
import caltetec.android.view.MainLayout;

/**
 * Static world state shared by the whole client, filled from server packets. The parsers below
 * read one DataInputStream in a fixed order, so every field must be read exactly as the server
 * writes it.
 */
public class World {

	public static long Worldtime;
	public static int attacker;
	public static short attackerScore;
	public static int defender;
	public static short defenderScore;
	public static int farmID;
	public static String lastZoneKey;
	public static int loginCycleN;
	public static int loginTimes;
	public static Map map;
	public static int pv;
	public static long warEndTime;
	public static int warID;
	public static int warWinner;
	public static Hashtable itemList = new Hashtable<>();
	public static Hashtable monsterList = new Hashtable<>();
	public static Hashtable missionList = new Hashtable<>();
	public static int[] monsterGroupId = null;
	public static byte[] monsterGroupType = null;
	public static short[][] monsterGroupModel = null;
	public static byte[][] monsterGroupPos = null;
	public static int mapID = -1;
	public static boolean isInWorldWarMap = false;
	public static Player myPlayer = null;
	public static boolean isInCity = true;
	public static Vector moveVector = new Vector<>();
	public static boolean transportSuperWalk = false;
	public static boolean isTransportSuperWalkNoCheck = false;
	public static int timestamp = 0;
	public static int MSG_VERSION = 6;
	public static int THREE_POINT_SEVEN_VERSION = 9;
	public static String login_reward_tips = "";
	public static Mail[] tempMail = null;
	public static Vector loginrewardList = null;
	public static boolean isShowContextTips = false;
	public static boolean isChangeMap = false;
	public static int gBlockFlag = 0;
	public static byte countryRace = 0;
	public static String attackerName = "";
	public static String defenderName = "";
	public static boolean isequipinmain = false;

	
	
}
