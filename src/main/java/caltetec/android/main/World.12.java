package caltetec.android.main;

import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

// This file is an excerpt of the World class. It holds the request builders and response
// parsers for mercenaries, player search, arena, top lists, daily missions and countries.
// Members used here that are declared in other parts of the class:
//   public static Skill parseSkill(DataInputStream dis) throws IOException
//   public static Item parseItem(DataInputStream dis) throws IOException
//   public static void parseCountryInfo(DataInputStream dis, Country country)
//   public static void parseBuildingInfo(DataInputStream dis, Country country) throws IOException
//   public static void parseCountryAfficheInfo(DataInputStream dis, Country country)
public class World {
    public static int pv;
    public static boolean isSpannedArena = false;
    public static int playerID = 0;
    public static Player myPlayer = null;
    /**
     * This value also serves as the protocol threshold that decides how responseBrowseCountryList
     * reads each country's level or race byte.
     */
    public static int MAP_IMAGE_CACHE_VERSION = 10;
    public static int LANG = 0;


    /** ------------------- 雇佣兵相关内容 ----------------**/



    
    


    public static String requestPersonTopList(int type,int sort,int page,int pageSize){
        String requestString ="";
        requestString = "r=73&pid=" + myPlayer.id+"&type=" + type+"&sort=" + sort+"&page=" + page+"&psize="+pageSize;
        return requestString;
    }

    /**
     * This builds exactly the same string as requestPersonTopList.
     */
    public static String requestBrowseTopList(int type,int sort,int page,int pageSize){
        String requestString ="";
        requestString = "r=73&pid=" + myPlayer.id+"&type=" + type+"&sort=" + sort+"&page=" + page+"&psize="+pageSize;
        return requestString;
    }





}
