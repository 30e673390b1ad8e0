package caltetec.android.main;

import com.ddle.empire.uc.MainActivity;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.map.Map;

/**
 * Holds static game state and helpers for loading animation packages,
 * grouping and replacing models, and managing the soldier list and player
 * status flags.
 */
public class World {
	public static Map map;
	public static HttpConnector httpConn = new HttpConnector();
	public static short[] aniPngIDList = null;
	public static int[] aniPngOffsetList = null;

	public static short[] aniPlIDList = null;
	public static int[] aniPlOffsetList = null;

	public static short[] aniSprIDList = null;
	public static int[] aniSprOffsetList = null;

	public static Hashtable monsterSkillList = new Hashtable();
	public static Hashtable skillShop = null;



	public static int mapSearchNpcId = -1;

	public static int mapSearchBindMapId = -1;

	public static short[] loadPackageName(String path, int fileNameIndex) {
		short[] pakName = null;
		try {
			// The asset name is the path, the index and a trailing "k". The file holds a short
			// count followed by that many shorts. Any read error returns null.
			String fileName = path + fileNameIndex + "k";
			InputStream inputstream = MainActivity.mainActivity.getAssets()
					.open(fileName);

			DataInputStream dis = new DataInputStream(inputstream);

			int length = dis.readShort();
			pakName = new short[length];
			for (int i = 0; i < length; i++) {
				pakName[i] = dis.readShort();
			}

			return pakName;
		} catch (Exception e) {
		}
		return pakName;
	}

	public static byte[][] loadPackageData(String path, int fileNameIndex) {
		byte[][] data = null;
		try {
			String fileName = path + fileNameIndex + "k";
			InputStream inputstream = MainActivity.mainActivity.getAssets()
					.open(fileName);

			DataInputStream dis = new DataInputStream(inputstream);

			// The format is a short entry count, then for each entry a short byte length followed
			// by that many bytes. Both are read as signed 16-bit values, so a count or length of
			// 0x8000 or more comes out negative. The array allocation then throws and the method
			// returns null.
			int length = dis.readShort();
			data = new byte[length][];
			for (int i = 0; i < length; i++) {
				int dataLength = dis.readShort();
				byte[] aniPakData = new byte[dataLength];
				dis.readFully(aniPakData);
				data[i] = aniPakData;
			}

			return data;
		} catch (Exception e) {
		}
		return data;
	}


	public static Model[] getPlayerListInAllModel(Hashtable allModelHashTable) {
		Model p = null;
		Vector v = new Vector();

		Enumeration e = allModelHashTable.elements();

		while (e.hasMoreElements()) {
			p = (Model) e.nextElement();
			// Ids of 10000 and above are treated as players. The result follows the Hashtable's
			// enumeration order, which is unspecified.
			if (p != null && p.id >= 10000) {
				v.addElement(p);
			}
		}

		Model[] mList = new Model[v.size()];
		v.copyInto(mList);

		return mList;
	}

	// the owner id is kept in the low 28 bits of the soldier id
	public static int getOwnerID(int soldierID) {
		// For example, 0x12345678 yields 0x02345678.
		return 0xfffffff & soldierID;
	}


	public static Model getWorldModel(int id) {
		return myPlayer != null && isSolderID(id)
				&& getOwnerID(id) == ((Player) myPlayer).id ? getSoldier(id)
				: getModel(id);
	}
	public static String playerName = "";
	public static String targetName = "";
	public static int eventID = 0;
	public static int SELF_SELL_SHOPID = 0;


	public static long protectedtime = 0;

	public static boolean isSerialBattle = false;

	// for check levelup exp

	// 是否在競技場戰鬥中
	// 競技場戰鬥用
	public static boolean isturn = false;
	public static boolean hasNewReqControl = false; // Get new Req control from
													// server

	public static boolean hasNewMail = false;
	public static String sessionError = null;

	public static int battleID = 0;
	public static byte battleState = -99;


	public static boolean isEndMissionWaiting = false;

	public static short missionEndBattleID = -1;
	public static short missionEndMapID = -1;
	public static short missionEndTargetID = -1;
	public static byte missionEndMapGx = -1;
	public static byte missionEndMapGy = -1;

	public static String msgs = "";
	public static boolean clientlogin = false;
	public static boolean isClickActiviyNotice = false;

	public static short pet_shopid = 0;



	public static boolean isGetAchievementReward = false;

	public static String KONTAGENT_API_KEY = "YOUR_KONTAGENT_API_KEY";
	public static String KONTAGENT_SECRET_KEY = "YOUR_KONTAGENT_SECRET_KEY";// cp值
	public static String version = "";
	public static String appinfo = "";
	public static String appkey = "";

	public static String[] lastname_textList = null;
	public static String[] boy_name_textList = null;
	public static String[] girl_name_textList = null;
	public static int LOGIN_TYPE_SDK_FAST = 3;
	public static int LOGIN_TYPE_SDK_PASSWORD = 4;
	public static int LOGIN_TYPE_NINE_ONE = 6;
	public static int LOGIN_TYPE_AERIA = 7;
	public static int LOGIN_TYPE_MI = 8;

	public static String LakooID = "";
	public static boolean ischooseID = false;
	public static String chooseusername = "";
	public static byte quickRegisterStep = 1;
	public static String tempRegisterUserName = "";
	public static String tempRegisterE_mail = "";
	public static byte tempRegisterE_mailIsSave = 1;
	public static String tempRegisterPassword = "";
	public static String tempRegisterPlayerName = "";
	public static String tempRegisterPhoneNumber = "";
	public static String subPasswordUID = "";
	public static String subPasswordInfo = "";

	public static int PROMOTION = 1;
	public static int VERSION_3_0 = 2;

	public static int PROTOCOL_VERSION = 4;
	public static int PROTOCOL_VERSION_NEW = 5;
	public static int BATCH_USE = 11;
	public static int EXERCISE = 12;
	public static int DDEL13 = 13;
	public static int DDEL14 = 14;

	public static boolean isTipsShow = false;

	public static boolean isDailyRewardShow = false;

	public static boolean isInWindows = false;
	public static boolean isAutoSearchPath = false;
	public static boolean isHasStopAutoMove = false;
	public static boolean isincontext_first = false;
	public static boolean isincontext_second = false;

	public static int Login_days = 0;
	public static int Prize_count = 0;

	private static int findViewCount = 0;

	private static int subTriggerMissionId = -1;
	private static int subTriggerType = -1;
	private static int subType = -1;
	private static int subValue1 = -1;
	private static int subValue2 = -1;

	public static boolean iscandocomposeguild = false;
	public static int compose_subvalue1 = -1;
	public static int compose_subvalue2 = -1;

	public static boolean isFirstIntoSecondMap = true;
	public static int[] SecondMap = new int[] { 1001, 2001, 3001, 4001 };
	public static byte tutoStep = 0;

	public static boolean isCanOtherWidgetScroll = true;
	public static boolean isCanContinueNewMission = false;


	public static boolean isHasSuggestRegisterName = false;


	public static String groomName = "";






	public static boolean acceptAndDeleteWithExpense = false;



	public Vector homeItemList;
	public byte itemListLock[];


	public static int wedding_status = 0;




	public static boolean isGuildBattleSkillAttack = false;

	public static boolean isGuildSkillAttackAnimFinish = false;

	static long time = 0L;
	static long time2 = 0L;

}
