package caltetec.android.main;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.map.Map;

public class World {

    public static Hashtable allModel = new Hashtable();
    public static Hashtable monsterList = new Hashtable();
    public static Hashtable missionList = new Hashtable();
    public static int[] monsterGroupId = null;
    public static short[][] monsterGroupModel = null;
    public static byte[][] monsterGroupPos = null;
    public static int playerID = 0;
    public static Player myPlayer = null;
    /** Skill list of the last pet that is not the player's own. */
    public static Skill[] targetSkillList = null;
    public static int timestamp = 0;
    /**
     * These thresholds are compared with pv. A field added at a version is read only when pv is at
     * least that value.
     */
    public static int VERSION_3_1 = 3;
    public static int PK_SERVER = 7;
    public static int PYLON = 8;
    public static int THREE_POINT_SEVEN_VERSION = 9;
    /** Protocol version of the server. */
    public static int pv;
    /** Names of the attached skills of the last parsed full pet. */
    public static String skillName1 = "";
    public static String skillName2 = "";
    public static String skillName3 = "";
    public static int battleSeed = 0;

}
