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

    //雇佣兵 - 浏览雇佣兵
    //返回值 : 负数:错误 0:成功
    public static int responseBrowseMercenaryDetailInfo(byte[] record,Vector mercenaryInfoVector) {
        ByteArrayInputStream m_bais = new ByteArrayInputStream(record);
        DataInputStream m_dis = new DataInputStream(m_bais);
        int i = 0, count = 0;
        short m_error = 0;
        try{
            m_dis.readByte();//cmd
            
            m_error = m_dis.readShort();
            if (m_error < 0) {
                Common.error = m_dis.readUTF();
                return m_error;
            }
            m_dis.readByte();//data Flag
            byte weaponType = m_dis.readByte();//武器类型
            byte weaponDurablity = m_dis.readByte();//武器耐久度
            count = m_dis.readByte();//技能个数
            // readByte is signed, so a count byte of 200 arrives as -56. Clamping it to 0 avoids a
            // NegativeArraySizeException, and the next bytes are then read as the rent fields.
            if(count < 0) count = 0;
            Skill[] list = new Skill[count];
            for (i = 0; i < list.length; i++) {
                Skill tmpSkill = World.parseSkill(m_dis);
                list[i] = tmpSkill;
            }
            // Callers read this vector by position: the Skill[] array first, then the six-int rent
            // array, then the weapon type and the weapon durability as Integer. Adding or
            // reordering elements shifts every index after it.
            mercenaryInfoVector.addElement(list);//技能信息
            // Java evaluates an array initializer left to right, so these six reads follow the
            // stream order. The byte and the short are widened to int, and the array always has
            // length 6.
            int rents[] = {m_dis.readInt(),
                    m_dis.readInt(),
                    m_dis.readInt(),
                    m_dis.readByte(),
                    m_dis.readShort(),
                    m_dis.readInt()};
            mercenaryInfoVector.addElement(rents);
            mercenaryInfoVector.addElement(new Integer(weaponType));
            mercenaryInfoVector.addElement(new Integer(weaponDurablity));
            return 0;
        }catch (Exception e) {
            m_error = 0;
        }
        return m_error;
    }
    //雇佣兵 - 浏览雇佣兵
    //返回值 : 负数:错误 0:成功
    public static int responseBrowseMercenaryRole(byte[] record,Vector mercenaryInfoVector) {
        ByteArrayInputStream m_bais = new ByteArrayInputStream(record);
        DataInputStream m_dis = new DataInputStream(m_bais);
        int count = 0;
        short m_error = 0;
        try{
            m_dis.readByte();//cmd
            m_error = m_dis.readShort();
            if (m_error < 0) {
                Common.error = m_dis.readUTF();
                return m_error;
            }
            m_dis.readByte();//data Flag
            count = m_dis.readByte();//雇佣兵个数
            // A count byte above 127 reads as negative, so the loop does not run and the result is
            // an empty list.
            for (int i = 0; i < count; i++) {
                Player mercenary = new Player();
                mercenary.id = m_dis.readInt();//玩家ID
                mercenary.name = m_dis.readUTF();//玩家名字
                mercenary.job = m_dis.readByte();//玩家职业
                mercenary.level = m_dis.readByte();//玩家级别
                mercenaryInfoVector.addElement(mercenary);
            }
            return 0;
        }catch (Exception e) {
            m_error = 0;
        }
        return m_error;
    }
    //雇佣兵 - 浏览雇佣兵信息
    //返回值 : 负数:错误 0:成功
    public static int responseBrowseMercenaryInfo(byte[] record,Vector soldierTemp) {
        ByteArrayInputStream m_bais = new ByteArrayInputStream(record);
        DataInputStream m_dis = new DataInputStream(m_bais);

        short m_error = 0;
        try{
            m_dis.readByte();//cmd
            
            m_error = m_dis.readShort();
            if (m_error < 0) {
                Common.error = m_dis.readUTF();
                return m_error;
            }
            m_dis.readByte();//data Flag
            parseSoldierList(m_dis,soldierTemp);//雇佣兵的玩家
        }catch (Exception e) {
        }
        // This returns 0 after any read failure, and the soldiers already parsed stay in
        // soldierTemp.
        return 0;
    }

    /**
     * Fields are read in a fixed wire order with no length prefix per soldier. Any change on one
     * side misaligns every later field and every later soldier.
     */
    public static Vector parseSoldierList(DataInputStream m_dis,Vector list) throws Exception {
        int soldierCount = m_dis.readByte();//小兵个数
        for (int index = 0; index < soldierCount; index++) {
            Player soldier = new Player();
            soldier.id = m_dis.readInt();//小兵id
            soldier.templateID = m_dis.readInt();//小兵模板id
            soldier.type = m_dis.readByte();//小兵类型
            soldier.name = m_dis.readUTF();//小兵的名字
            soldier.race = m_dis.readByte();//小兵的种族
            soldier.job = m_dis.readByte();//小兵的职业
            soldier.sex = m_dis.readByte();//小兵的性别
            soldier.level = m_dis.readByte();//小兵的级别
            soldier.icon = m_dis.readInt();
            soldier.icon2 = m_dis.readInt();
            soldier.transportIcon = m_dis.readInt();
            // This must follow the three icon reads, because the hair type is taken from the icon
            // data just stored on the soldier.
            soldier.setHairType((byte)soldier.getIcon((byte)2, false));
            
            soldier.hp = m_dis.readInt();//小兵生命
            soldier.mp = m_dis.readShort();//小兵魔法
            soldier.hpMax = m_dis.readInt();//小兵最大生命
            soldier.mpMax = m_dis.readShort();//小兵最大魔法
            soldier.speed = m_dis.readInt();//小兵速度
            soldier.atkType = m_dis.readByte();//小兵攻击类型
            soldier.atkMin = m_dis.readInt();//小兵攻击力Min
            soldier.atkMax = m_dis.readInt();//小兵攻击力Max
            soldier.dodge = m_dis.readInt();//小兵闪避
            soldier.hitrate = m_dis.readInt();//小兵命中
            soldier.critical = m_dis.readInt();//小兵爆击
            soldier.atkMelee = m_dis.readInt();//小兵近战攻击
            soldier.atkRange = m_dis.readInt();//小兵远程攻击
            soldier.atkMagic = m_dis.readInt();//小兵魔法攻击
            soldier.defMelee = m_dis.readInt();//小兵近战防御
            soldier.defRange = m_dis.readInt();//小兵远程防御
            soldier.defMagic = m_dis.readInt();//小兵魔法防御
            soldier.resistMagic = m_dis.readShort();//小兵抗魔法
            soldier.resistCurse = m_dis.readShort();//小兵抗诅咒
            soldier.hitMagic = m_dis.readInt();//小兵魔法命中
            soldier.hitCurse = m_dis.readInt();//小兵诅咒命中
            soldier.tough = m_dis.readInt();//小兵坚韧
            soldier.brkArmor = m_dis.readInt();//小兵破甲
            soldier.passMagic = m_dis.readInt();//小兵穿魔
            soldier.expireTime1 = m_dis.readInt();//小兵剩余时间
            soldier.property = m_dis.readInt();
            soldier.rentMoney1 = m_dis.readInt();//小兵租金
            soldier.rentMoney2 = m_dis.readInt();//小兵租金
            soldier.rentMoney3 = m_dis.readInt();//小兵租金
            soldier.weaponType = m_dis.readByte();//武器类型
            soldier.mercenaryInfo = m_dis.readUTF();//雇佣兵信息
            soldier.rentCount = m_dis.readInt();//租借次数

            int skillCount = m_dis.readByte();//个数
            if(skillCount < 0) skillCount = 0;//若为负数则为0
            Skill[] skills = new Skill[skillCount];
            for (int i = 0; i < skills.length; i++) {
                Skill tmpSkill = World.parseSkill(m_dis);//雇佣兵技能
                skills[i] = tmpSkill;
            }
            int autoSkillCount = m_dis.readByte();//雇佣兵自动释放技能
            // Unlike skillCount, this count is not clamped. A negative value throws
            // NegativeArraySizeException out of parseSoldierList, and soldiers already added stay
            // in the list.
            int[] autoSkillID = new int[autoSkillCount];
            for(int i =0;i < autoSkillID.length;i++){
                autoSkillID[i] = m_dis.readInt();//自动释放技能ID
            }
            soldier.autoSkillID=autoSkillID;
            soldier.soldierSkillList = skills;

            // A soldier is added only after every one of its fields has been read. A read failure
            // part way through a record therefore never adds a partial soldier.
            list.addElement(soldier);
        }

        return list;
    }

    /** ------------------- 雇佣兵相关内容 ----------------**/

    /**
     * 请求浏览玩家商店
     */
    public static String requestBrowsePlayerStore(int storeID) {
        String requestString = "r=42&pid=" + myPlayer.id + ""+
                "&store=" + storeID;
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
