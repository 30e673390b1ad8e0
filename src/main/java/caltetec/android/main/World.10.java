package caltetec.android.main;
import android.view.View;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;
import caltetec.android.view.AlchemistView;
import caltetec.android.view.MonsterAlmanacView;
import caltetec.android.view.PlayerInfoView;

public class World
{
	public static Vector equipitempos;
	public static Vector<Item> isequipitem;

	public static long 	lastKeyPressedTime 	= 0;
	
	public static Hashtable itemList = new Hashtable();

	public static Map map;
	public static int mapID = -1;
	public static int playerID = 0;
	public static Hashtable monsterList = new Hashtable();

	public static boolean isWorldWarOrCountryWarLose = false;

	public static boolean isInWorldWarMap = false;
	
	public static Player myPlayer = null;
	public static boolean isLevelUp	= false;

	public static int battleMonsterGroup	= -1;
	public static int[] monsterGroupId = null;
	public static short[][] monsterGroupModel = null;
	public static byte[][] monsterGroupPos = null;

	public static Vector moveVector = new Vector();
	public static int head, tail;
	public static Vector shopSkillList = null;
	
	public static int timestamp = 0;
	public static int pv;
	public static int MSG_VERSION = 6;

	public static boolean needFullWorldUpdate = false;
	public static boolean iscanshowequip = false;

	



	static String msgBuffer = "";

}
