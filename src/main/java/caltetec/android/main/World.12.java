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
    public static int targetCountryID;
    public static boolean isSpannedArena = false;
    public static int playerID = 0;
    public static Player myPlayer = null;
    /**
     * This value also serves as the protocol threshold that decides how responseBrowseCountryList
     * reads each country's level or race byte.
     */
    public static int MAP_IMAGE_CACHE_VERSION = 10;
    public static int LANG = 0;
    public static int warMinReqMoney1 = 0;
    public static int warMinReqMoney2 = 0;
    public static int myCountryMoney1 = 0;
    public static int myCountryMoney2 = 0;
    /**
     * This stays -1 until a mailbox request stores its type.
     */
    public static int mailRequestType = -1;


    /** ------------------- 雇佣兵相关内容 ----------------**/



    /**
     * 请求邮件 - 发信
     */
    public static String requestSendMail(Mail sendMail) {
        if (sendMail == null) return null;
        String requestString = "r=21&pid=" + myPlayer.id + ""+
                "&att="+sendMail.toParamAttachment()+""+
                "&msg="+sendMail.toParamMessage();
        return requestString;
    }
    /**
     * 请求邮件 - 收件箱
     */
    public static String requestBrowseMailbox(int page, byte type, int mailID) {
        // The requested type is kept in a static, so a later mailbox request overwrites it. The
        // page size is fixed at 10.
        mailRequestType = type;
        String requestString = "r=20&pid=" + myPlayer.id + ""+
                "&page="+page+""+
                "&psize="+10+"" + 
                "&id="+mailID+""+
                "&type="+type+""+
                "&android=1";
        return requestString;
    }
    /**
     * 请求邮件
     */
    public static String requestUseMail(byte op,int id) {
        String requestString = "r=22&pid=" + myPlayer.id + ""+
                "&op="+op+""+
                "&id="+id;
        return requestString;
    }
    /**
     * 请求玩家列表
     */
    public static String requestBrowsePlayer(byte type, byte sort, byte page, byte psize, int f) {
        // Building this request also records the search type in MainView as a side effect.
        MainView.searchType = type;

        String requestString = "r=40&pid=" + myPlayer.id + ""+
                "&type=" + type+""+
                "&sort=" + sort+""+
                "&page=" + page+""+
                "&psize="+psize+""+
                "&f=" + f;
        return requestString;
    }
    
    //竞技场
    public static String requestArena(byte type,int pos,int sid,int spos){
    	String requestString = "r=118";
    	try {
    		// The meaning of pos, sid and spos depends on type. For example, requestArena(6, 3, 0,
    		// 0) gives "r=118&pid=<id>&type=6&tpos=3". Type 5 sends sid and spos, type 8 sends pos
    		// as sort and sid as bid, type 9 sends pos as sort and sid as tpos, and type 10 sends
    		// spos as sort.
    		switch(type){
			case 1:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 1+"";
				break;
			case 2:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 2+"";
				break;
			case 3:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 3+"";
				break;
			case 4:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 4+"";
				break;
			case 5:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 5+"&sid="+sid+"&spos="+spos;
				break;
			case 6:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 6+"&tpos="+pos+"";
				break;
			case 7:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 7+"";
				break;
			case 8:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 8+"&sort=" + pos+"&bid="+sid+"";
				break;
			case 9:
				// Both branches send the same parameters; only their order in the string differs.
				if(pos == 2){
					requestString = requestString+"&pid=" + myPlayer.id + ""+"&tpos=" + sid + ""+"&type=" + 9+"&sort=" + pos + "";
				}else{
					requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 9+"&sort=" + pos + "&tpos=" + sid + "";
				}
				break;
			case 10:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 10+"&sort=" + spos+"";
				break;
			default:
				// An unknown type sends no type parameter at all.
				requestString = requestString+"&pid=" + myPlayer.id + "";
				break;
    		}
		} catch (Exception e) {
		}
        // If building the string throws, the bare "r=118" is returned.
        return requestString;
    }
    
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

    public static int responseBrowsePlayer(byte[] record, Vector searchResult) {
        ByteArrayInputStream bais = new ByteArrayInputStream(record);
        DataInputStream dis = new DataInputStream(bais);

        try{
            dis.readByte();//cmd
            short m_error = dis.readShort();//error
            if (m_error < 0) {
                // The error text is read and discarded, and searchResult is left unchanged.
                dis.readUTF();
            }
            else {
                int modelCount = dis.readShort();//玩家+雇佣兵

                for(int i=0;i<modelCount;i++){
                    // The online status and inviter bytes are read only when fromStream returned a
                    // model.
                    Model model = Model.fromStream(dis ,(byte)3);

                    if(model != null){
                        model.onlineStatus = dis.readByte();
                        model.Player_Inviter = dis.readByte();
                        searchResult.addElement(model);
                    }
                }
            }
        } catch (IOException ex) {

        }
        // This returns 10 whether the response was an error, a list or unreadable.
        return 10;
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

    public static int responseBrowsePKTolList(byte[] record, Vector result,Vector monsterList) {
        ByteArrayInputStream bais = new ByteArrayInputStream(record);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            // The error short is read and ignored here, so an error response is parsed as if it
            // were a list.
            dis.readShort();
            int listSize;
            int topListType = dis.readByte();
            MainView.topListType = topListType;
            int sort = dis.readByte();
            int myRank = dis.readShort();
            MainView.myRank = myRank;

            System.out.println("type:" + topListType + ";sort:" + sort + ";myRank:" + myRank);

            //排行榜
            listSize = dis.readShort();
            System.out.println("listsize:" + listSize);
            for (int i = 0; i < listSize; i++) {
                System.out.println("第" + i + "个");
                PlayerOnTopList playerOnTopList = new PlayerOnTopList();
                playerOnTopList.rank = dis.readInt();//int
                playerOnTopList.total = dis.readInt();//int
                playerOnTopList.playerId = dis.readInt();//int
                playerOnTopList.playerName = dis.readUTF();//String
                playerOnTopList.playerJob = dis.readByte();
                result.addElement(playerOnTopList);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }



    public static int responseBrowseTopList(byte[] record, Vector result,Vector monsterList) {
        // Spanned arena lists use the single-layout parser, which takes no choose list and no
        // type-specific rows.
        if(isSpannedArena){
            return responseBrowsePKTolList(record,result,monsterList);
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(record);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            dis.readShort();
            int listSize;
            int topListType = dis.readByte();
            // topListType and myRank are set before any row is parsed, so they change even when
            // row parsing fails.
            MainView.topListType = topListType;
            int sort = dis.readByte();
            int myRank = dis.readShort();
            MainView.myRank = myRank;

            System.out.println("type:"+topListType+";sort:"+sort+";myRank:"+myRank);
            // Monster, pet and type 4 lists send an extra id/name list before the ranked rows.
            // Type 1 does not, so it goes straight to the row count.
            if(topListType == 2){
                //怪物排行榜
                int chooseListSize = dis.readShort();
                System.out.println("chooseListSize:"+chooseListSize);
                for (int i = 0; i < chooseListSize; i++) {
                    MonsterOnTopList monster = new MonsterOnTopList();
                    monster.monsterId = dis.readInt();
                    monster.monsterName = dis.readUTF();
                    monsterList.addElement(monster);
                }
            }
            if(topListType == 4){
                int chooseListSize = dis.readShort();
                System.out.println("chooseListSize:"+chooseListSize);
                for (int i = 0; i < chooseListSize; i++) {
                    MonsterOnTopList monster = new MonsterOnTopList();
                    monster.monsterId = dis.readInt();
                    monster.monsterName = dis.readUTF();
                    monsterList.addElement(monster);
                }
            }
            
            if(topListType == 3){
                int chooseListSize = dis.readShort();
                for (int i = 0; i < chooseListSize; i++) {
                    MonsterOnTopList monster = new MonsterOnTopList();
                    monster.monsterId = dis.readInt();
                    monster.monsterName = dis.readUTF();
                    monsterList.addElement(monster);
        }
            }
            

            //排行榜
            listSize = dis.readShort();
            System.out.println("listsize:"+listSize);

            // For a type other than 1 to 4, the row count is read but no rows are parsed, so
            // result stays empty.
            if(topListType == 1){
                for (int i = 0; i < listSize; i++) {
                    System.out.println("第"+i+"个");
                    PlayerOnTopList playerOnTopList = new PlayerOnTopList();
                   playerOnTopList.rank = dis.readInt();//int
                    playerOnTopList.total = dis.readInt();//int
                    playerOnTopList.playerId = dis.readInt();//int
                    playerOnTopList.playerName = dis.readUTF();//String
                    playerOnTopList.playerJob = dis.readByte();
                    result.addElement(playerOnTopList);
                }
            }else if(topListType == 2){
                //怪物排行榜
                for (int i = 0; i < listSize; i++) {
                    System.out.println("第"+i+"个");
                    PlayerOnTopList playerOnTopList = new PlayerOnTopList();
                    playerOnTopList.rank = dis.readInt();//int

                    // For monster lists, sort 0 sends a numeric total and every other sort sends a
                    // time string in the same slot.
                    if(sort == 0){
                        playerOnTopList.total = dis.readInt();//int
                    } else{
                        if(sort == 1){
                            playerOnTopList.firstKillTime = dis.readUTF();//时间
                        } else{
                           
                                playerOnTopList.firstKillTime = dis.readUTF();//时间    
                            
                        }
                    }

                    playerOnTopList.playerId = dis.readInt();//int
                    playerOnTopList.playerName = dis.readUTF();//String
                    playerOnTopList.playerJob = dis.readByte();

                    result.addElement(playerOnTopList);
                }
            } else if(topListType == 4){
                for (int i = 0; i < listSize; i++) {
                    System.out.println("第"+i+"个");
                    PlayerOnTopList playerOnTopList = new PlayerOnTopList();
                    playerOnTopList.rank = dis.readInt();//int
                    playerOnTopList.total = dis.readInt();//int
                    playerOnTopList.playerId = dis.readInt();//int
                    playerOnTopList.playerName = dis.readUTF();//String
                    // Level is sent as a short but kept as a byte. A level of 200 is stored as
                    // -56.
                    playerOnTopList.level = (byte) dis.readShort();

                    result.addElement(playerOnTopList);
                }
            }
            else if(topListType == 3){
                //宠物排行榜
                for (int i = 0; i < listSize; i++) {
                    PlayerOnTopList playerOnTopList = new PlayerOnTopList();
                    playerOnTopList.rank = dis.readInt();//int
                    playerOnTopList.total = dis.readInt();//int
                    playerOnTopList.petId = dis.readInt();//int
                    playerOnTopList.petName = dis.readUTF();//String
                    playerOnTopList.playerName = dis.readUTF();//String
                    result.addElement(playerOnTopList);
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return 0;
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

    //---------------------------------------------------
    //                 国战
    //---------------------------------------------------

    /**
     *请求国战列表<p>
     * @param page int
     * @param type int
     * @param buildingID int
     * @param name String
     * @return String
     */
    public static String requestBrowseCountryList(int page,int type,int buildingID,String name){
        String requestString = "r=84&pid=" + myPlayer.id + ""+
                "&cid=" +myPlayer.countryId+""+
                "&page="+page+""+
                "&type="+type+""+
                "&v="+Common.VERSION+""+
                "&lan="+LANG+""+
                "&blg="+buildingID;
        // A null name leaves the name parameter out. A name that is given is sent as hex of its
        // UTF bytes, not as raw text.
        if(name != null){
            requestString = requestString + "&name="+Common.byteToHex(Common.stringToUTF(name,true));
        }

        return requestString;
    }

    public static int responseBrowseCountryList(byte[] record,Vector countryList,int[] itemList){
        // itemList must have room for the type and building ID written after the list. A shorter
        // array returns -3 before anything is read.
        if((itemList == null) || (itemList.length < 2)){
            return -3;
        }
        ByteArrayInputStream m_bais = new ByteArrayInputStream(record);
        DataInputStream m_dis = new DataInputStream(m_bais);
        // A null countryList returns 0 without reading, so the money and war statics keep their
        // old values.
        if(countryList == null){
            return 0;
        }
        try{
            m_dis.readByte();//cmd
            short count = m_dis.readShort();
            if(count < 0){
                m_dis.readUTF();
            }else {
                for(int i = 0;i<count;i++){
                    Country country = new Country();
                    country.countryId = m_dis.readInt();//国家id
                    country.countryName = m_dis.readUTF();//国家名字
                    country.intValue = m_dis.readInt();//该国家国力
                    // The same byte means the country level when pv is at least
                    // MAP_IMAGE_CACHE_VERSION (10), and the race when it is lower. pv must hold
                    // the current value before this parser runs.
                    if(pv >= MAP_IMAGE_CACHE_VERSION) {
                        country.level = m_dis.readByte();
                    } else {
                        country.race = m_dis.readByte();//国家阵营1  2
                    }
                    country.enterFee1 = m_dis.readInt();
                    country.enterFee2 = m_dis.readInt();
                    country.enterFee3 = m_dis.readInt();
                    countryList.addElement(country);
                }
                // These trailer fields follow the last country. They are reached only if every
                // country record parsed.
                byte type   = m_dis.readByte();
                byte buildingID = m_dis.readByte();
                itemList[0] = type;
                itemList[1] = buildingID;
                myCountryMoney1 = m_dis.readInt();//我的国家金币
                myCountryMoney2 = m_dis.readInt();//我的国家元宝
                warMinReqMoney1 = m_dis.readInt();//国战最小的金币需求
                warMinReqMoney2 = m_dis.readInt();//国战最小的元宝需求
            }
        } catch (Exception ex) {

        }
        return 0;
    }
    
    /**
     *请求国家信息<p>
     * @param type int
     * @param countryID int
     * @return String
     */
    public static String requestGetCountryInfo(int type,int countryID){
        // This request uses the playerID static, not myPlayer.id.
        String requestString = "r=83&type="+type+"&cid="+countryID+"&pid="+playerID;
        return requestString;
    }

    public static int responseGetCountryInfo(byte[] record, Country country){
        ByteArrayInputStream m_bais = new ByteArrayInputStream(record);
        DataInputStream m_dis = new DataInputStream(m_bais);

        byte type = -1;
        try{
            m_dis.readByte();//cmd
            // In this response the type byte comes before the error short, unlike the other
            // responses in this class.
            type = m_dis.readByte();
            short error = m_dis.readShort();
            if(error < 0){
                Common.error = m_dis.readUTF();
                return error;
            }
            switch(type){
            case 1:{
                parseCountryInfo(m_dis, country);
            }break;
            case 2:{
                parseBuildingInfo(m_dis, country);
            }break;
            case 3:{
                parseCountryAfficheInfo(m_dis, country);
            }break;
        	}
        } catch (Exception ex) {

        }

        // On success this returns the response type (1, 2 or 3). It returns the negative error
        // code on a server error, and -1 if even the type byte could not be read. Any other type
        // is returned without parsing a body.
        return type;
    }
    
    /**
     *请求国家成员<p>
     * @param tcid int
     * @param page int
     * @param rank int
     * @param level int
     * @return String
     */
    public static String requestBrowseCountryMember(int tcid,int page,int rank,int level){
        String requestString = "r=85&page="+page+"&cid="+tcid+"&pid="+playerID+"&rank="+rank+"&level="+level+"&lan="+LANG;
        return requestString;
    }

    public static int responseBrowseCountryMember(byte[] record, Vector modelList){
        ByteArrayInputStream m_bais = new ByteArrayInputStream(record);
        DataInputStream m_dis = new DataInputStream(m_bais);
       
        try{
            m_dis.readByte();//cmd
            short size = m_dis.readShort();
            // A negative size marks an error. Nothing else is read, targetCountryID keeps its old
            // value, and 0 is still returned.
            if(size >= 0){
                targetCountryID = m_dis.readInt();//国家ID
                for(int i = 0; i < size;i++){
                    Model model = new Model();
                    model.id = m_dis.readInt();//成员ID
                    model.name = m_dis.readUTF();//成员名字
                    model.level = m_dis.readByte();//成员级别
                    model.job = m_dis.readByte();//成员职业
                    model.countryRank = m_dis.readByte();//成员职位
                    model.onlineStatus = m_dis.readByte();//在线状态
                    modelList.addElement(model);
                }
            }
        } catch (Exception ex) {

        }
        return 0;
    }

}
