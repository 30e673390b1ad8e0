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



    
    
    /**
     * 请求推广码
     */
    public static String requestPromotion(byte type,String verification){
    	String requestString ="";
    	// The verification code is sent only for type 3.
    	if(type==3){
    		//验证码
    		requestString = "r=38&type="+type+"&pid=" + myPlayer.id +"&code="+verification;
    	}else{
    		requestString = "r=38&type="+type+"&pid=" + myPlayer.id;
    	}
        
        return requestString;
    }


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


    public static String requestDailyMissionGuide(int type,int guideId){
        String requestString ="";
        requestString = "r=103&pid="+myPlayer.id +"&type=" + type+"&id=" + guideId;
        return requestString;
    }

    public static int responseDailyMissionGuide(byte[] record, Vector result) {
        ByteArrayInputStream bais = new ByteArrayInputStream(record);
        DataInputStream dis = new DataInputStream(bais);

        try{
            dis.readByte();//cmd
            short errorCode = dis.readShort();
            // Any nonzero code, positive as well, counts as an error here. It shows an alert and
            // is returned to the caller.
            if(errorCode != 0){
                String error = dis.readUTF();
                MainView.alertLayer(Common.getText(R.string.TIPS), error, false);
                return errorCode;
            }
            int type = dis.readByte();
            int refreshTime = dis.readByte();
            // The mission count is a signed byte, so more than 127 missions would give a negative
            // count and no rows.
            int size = dis.readByte();

            MainView.dailyMissionActionType = type;
            MainView.dailyMissionRefreshTime = refreshTime;

            for(int i=0;i<size;i++){
                DailyMission m = new DailyMission();
                int id = dis.readInt();
                int parentID = dis.readByte();
                String iconName = dis.readUTF();
                String info = dis.readUTF();
                String childInfo = dis.readUTF();
                int maxValue = dis.readByte();
                int actValue = dis.readByte();
                int isReward = dis.readByte();
                int rewardExp = dis.readInt();
                int rewardItemCount = dis.readInt();
                Item item = null;
                // An item follows in the stream only when the reward count is nonzero. Reading it
                // otherwise would consume the next mission's bytes.
                if(rewardItemCount != 0){
                    item = parseItem(dis);
                }
                m.id = id;
                m.parentID = parentID;
                m.iconName = iconName;
                m.info = info;
                m.childInfo = childInfo;
                m.maxValue = maxValue;
                m.actValue = actValue;
                m.isReward = isReward;
                m.rewardExp = rewardExp;
                m.rewardItemCount = rewardItemCount;
                m.item = item;
                result.addElement(m);

            }
        }catch(Exception e){

        }
        // A read failure still returns 0, with the missions parsed so far left in result.
        return 0;
    }


}
