package caltetec.android.main;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.map.Building;
import caltetec.android.map.Map;
import caltetec.android.map.MapObject;
import caltetec.android.view.MainLayout;

/**
 * Static holder for the current map, player and country, farm and home state, with parsers that
 * read server data from a DataInputStream. Most parsers return an empty or null result on a null
 * stream.
 */
public class World {

    public static Map map;

    public static Hashtable mapSpriteData = new Hashtable();
    public static Hashtable mapSpriteFrsData = new Hashtable();
    public static Hashtable mapSpritePngsData = new Hashtable();
    public static int spriteCacheCount;

    public static int mapID= -1;

    public static byte countryRace= 0;
    public static String countryName= null;

    public static byte farmType;
    public static Player myPlayer= null;
    public static boolean isTransportSuperWalkNoCheck= false;			//传送超级移动Map不检查Monster触发
    public static int  farmID;
    public static String farmName;
    public static short farmBattleGroup;

    public static boolean isGuardWin = false;
    public static byte farmStealSuccessRate = 75;
    public static byte farmStealLostMoney4Rate = 70;

    public static int homeID;
    public static int groomID, brideID;
    public static byte hotSpringLevel;
    public static long hotSpringCompleteTime, lastBuffTime;
    public static byte storeLevel;
    public static long storeCompleteTime;
    public static void parseHomeData( DataInputStream dis ) throws IOException {
        if( dis==null ) {
            return;
        } else {
            homeID= dis.readInt();
            // homeID is stored even when it is 0 or negative, while the other home fields keep
            // their earlier values.
            if( homeID<=0 ) {
                return;
            } else {
                groomID= dis.readInt();
                brideID= dis.readInt();
                hotSpringLevel= dis.readByte();
                // Times arrive as 32-bit ints and are widened to long.
                hotSpringCompleteTime= dis.readInt();
                lastBuffTime= dis.readInt();
                storeLevel= dis.readByte();
                storeCompleteTime= dis.readInt();
            }
        }
    }

    public static int[] convenientID= new int[8];
}
