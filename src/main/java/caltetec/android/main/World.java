package caltetec.android.main;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;
import caltetec.android.view.MessageView;

/**
 * Global client state and constants; every field is static, so all code shares one copy of each.
 */
public class World {
    /**
     * Powers of two, so several changes can be combined into one byte with OR; the next free bit
     * is 16.
     */
    public static final byte CHANGE_LAKOOID=1;
    public static final byte CHANGE_NAME=2;
    public static final byte CHANGE_PASSWORD=4;
    public static final byte CHANGE_NAME_ATTR=8;
    public static final int MUSIC_EAST_CITY = 1;
    public static final int MUSIC_EAST_FIELD = 2;
    public static final int MUSIC_NOREOR_CITY = 3;
    public static final int MUSIC_NOREOR_FIELD = 4;
    public static final int MUSIC_ATLANTIS_CITY = 5;
    public static final int MUSIC_ATLANTIS_FIELD = 6;
    public static final int MUSIC_MAYA_CITY = 7;
    public static final int MUSIC_MAYA_FIELD = 8;
    public static final int MUSIC_COUNTRY = 9;
    public static final int MUSIC_HOME = 10;
    public static final int MUSIC_DANGEROUS = 11;
    public static final int MUSIC_BATTLE = 12;
    public static final int MUSIC_GAME_TITLE = 13;
    /**
     * Inclusive index bands of 500 each: 9000..9499 and 9500..9999 sit back to back, so an index
     * falls into at most one band.
     */
    public static final int INDEX_MONSTER_TOP_PLAYER_START = 9000;
    public static final int INDEX_MONSTER_TOP_PLAYER_END = 9499;
    public static final int INDEX_MONSTER_TOP_PET_START = 9500;
    public static final int INDEX_MONSTER_TOP_PET_END = 9999;
    public static final int TEST_MISSION_ID = 1343;

    public static final int TEST_BATTLE_ID = 1422;
    public static final int TEST_MAP_ID = 4005;
    public static final int TEST_PET_EGG_ID = 40527;
    public static final int TEST_SHOP_ID = 121;
    public static final int TEST_SKILL_SHOP_ID_2 = 7003;
    public static final int TEST_SKILL_SHOP_ID = 7001;
    public static final int TEST_SKILL_SHOP_ID_3 = 100;
	public static final int TEST_SKILL_ID = 31;
	public static final int TEST_BIJOU_ID = 40038;
	public static final int TEST_EQUIP_ID = 10002;
	public static final int TEST_SELL_ITEM_ID = 41565;

    public static final byte TUTORIAL_FIRST_INTO_GAME = 2;
	public static final int TUTORIAL_ITEM_ID = 47115;
	public static final int TUTORIAL_ITEM_ID_4_TUTORIAL_EQUIP_OPEN = 19003;
	public static final int TUTORIAL_MAIL_ITEM_ID = 41416;
	public static final int TUTORIAL_VIEW_ID = 777777;

    public static final byte SUB_TYPE_TUTORIAL_GOOD_USE = 2;
    public static final byte SUB_TYPE_TUTORIAL_MAIL_USE = 3;
    public static final byte SUB_TYPE_TUTORIAL_EQUIP_OPEN = 4;//需要打开装备界面
    public static final byte SUB_TYPE_TUTORIAL_PET_EGG = 5;
    public static final byte SUB_TYPE_TUTORIAL_SELL_ITEM = 6;
    public static final byte SUB_TYPE_TUTORIAL_BATTLE_ATTACK = 7;
    public static final byte SUB_TYPE_TUTORIAL_BATTLE_SKILL_ATTACK = 8;
    public static final byte SUB_TYPE_TUTORIAL_BATTLE_USE_MEDICINE = 9;
    public static final byte SUB_TYPE_TUTORIAL_TRANSFER_1 = 10;
    public static final byte SUB_TYPE_TUTORIAL_TRANSFER_2 = 11;
    public static final byte SUB_TYPE_TUTORIAL_LEARN_SKILL = 12;
    public static final byte SUB_TYPE_TUTORIAL_USE_WORLD_MAP = 13;  
    public static final byte SUB_TYPE_TUTORIAL_CHAT = 14;//说话
    public static final byte SUB_TYPE_TUTORIAL_ATTACH_BIJOU = 15;
    public static final byte SUB_TYPE_TUTORIAL_IPHONE_HOT_KEY = 16;
    public static final byte SUB_TYPE_TUTORIAL_FB = 18;//需要打开FB界面
    public static final byte SUB_TYPE_TUTORIAL_EQUIP_WARP = 19;//装备传送口令    
    public static final byte SUB_TYPE_TUTORIAL_COMPOSE = 20;
    public static final byte SUB_TYPE_TUTORIAL_NEW_ATTRIBUTE = 21;
    public static final byte SUB_TYPE_TUTORIAL_NEW_ATTACH_BIJOU = 22;
    public static final byte SUB_TYPE_TUTORIAL_COUNTRY = 23;//进入国贸界面
    public static final byte SUB_TYPE_TUTORIAL_NEW_PET = 24;
    public static final byte SUB_TYPE_TUTORIAL_DAILY = 25;//日常指引
    public static final byte SUB_TYPE_TUTORIAL_CAPTURING = 26;//需要打开捕捉界面
    public static final byte SUB_TYPE_NEW_TUTORIAL_SKILL = 29;
    public static final byte SUB_TYPE_TUTORIAL_COMPOSE_WOMAN = 30;
    public static final byte SUB_TYPE_INTO_SHOP = 50;
        
    public static final byte SUB_TYPE_TUTORIAL_ATTRIBUTE = 1;//需要打开属性界面
    /**
     * These sub types are bytes, so any new value must stay within -128..127; 99 and 100 below are
     * already close to the upper bound.
     */
    public static final byte SUB_TYPE_TUTORIAL_NEW_SKILL = 88;//需要打开技能界面
    public static final byte SUB_TYPE_TUTORIAL_COMPOSE_2 = 77;
    public static final byte SUB_TYPE_TUTORIAL_CONTEXT_TIPS = 99;//上下文提示
    
    public static final byte SUB_TYPE_TALK_2_FINGER_NPC = 100;//任务引导，和某个指定的NPC对话

    public static final int SUB_TRIGGER_TYPE_NONE = 0;
    public static final int SUB_TRIGGER_TYPE_GET_MISSION = 1;
    public static final int SUB_TRIGGER_TYPE_HAND_IN_MISSION = 2;
    public static final int SUB_TRIGGER_TYPE_ADD_ITEM = 3;
    public static final int SUB_TRIGGER_TYPE_COMPLETE_MISSION = 4;

    public static final String TUTORIAL_INFO = "tutorial_info";
    public static final byte PLAYER_SPRITE_NORMAL = 0;
    public static final byte PLAYER_SPRITE_SIMPLE = 1;
    public static final byte PLAYER_SPRITE_FULL = 2;
    public static final byte BATTLE_MSG_ON = 1;
    public static final byte BATTLE_MSG_OFF = 0;
    /**
     * Polarity is the reverse of BATTLE_MSG_ON/OFF above: here 0 means on and 1 means off, so a
     * stored value cannot be carried from one setting to the other unchanged.
     */
    public static final byte EFFECT_ON = 0;
    public static final byte EFFECT_OFF = 1;
  	/**
  	 * 0x08000000 is 134217728, that is 2^27.
  	 */
  	public static final int PLAYER_ID_MAX = 0x08000000;
    public static final String STATUS_ERROR="3";
    public static final byte SHARE_TYPE_LOGIN=10;
    public static final int POLL_ACTIVITY_ID_START = 10000;
    public static final int WEDDING_NONE = 0;
    public static final int WEDDING_START = 1;
    public static final int WEDDING_STEP_ONE = 2;
    public static final int WEDDING_STEP_END = 3;

    public static final byte ARENA_TYPE_APPLY=1;
    public static final byte ARENA_TYPE_CHALLENGE_LIST=2;
    public static final byte ARENA_TYPE_BATTLE_LIST=3;
    public static final byte ARENA_TYPE_RANKING_LIST=4;
    public static final byte ARENA_TYPE_SETTING=5;
    public static final byte ARENA_TYPE_BATTLE=6;
    public static final byte ARENA_TYPE_SYNC=7;
    public static final byte ARENA_TYPE_BATTLE_RECORD=8;
    public static final byte ARENA_TYPE_PLAYER_INFO=9;
    public static final byte ARENA_TYPE_COST_MONEY=10;
    public static final byte ARENA_SHOW=99;
    /**
     * These sort codes reuse 1 and 2 across the cost-money and player-info groups; a code means
     * something only together with its arena type.
     */
    public static final byte ARENA_SORT_COST_MONEY_CHALLENGE=1;
    public static final byte ARENA_SORT_COST_MONEY_TIME=2;
    public static final byte ARENA_SORT_PLAYER_INFO_CHALLENGE=1;
    public static final byte ARENA_SORT_PLAYER_INFO_RANKING=2;
    
    public static int Countryshowlevel;
    
    public static byte hotSpringLevel;
    public static long hotSpringCompleteTime;
 
    public static byte storeLevel;
    public static long storeCompleteTime;
    
    public static long lastBuffTime;
    
    public static Vector equipitempos;
    public static String lastZoneKey;
    /**
     * The animation tables start as null and stay so until assigned.
     */
    public static short[] aniPngIDList=null;
    public static int[] aniPngOffsetList=null;
    public static short[] aniPlIDList=null;
    public static int[] aniPlOffsetList=null;
    public static short[] aniSprIDList=null;
    public static int[] aniSprOffsetList=null;
    public static short []aniFrPakNameIDList= null;
    public static short []aniPlPakNameIDList= null;

    public static byte [][]aniFrPakDataList=null;
    public static byte[][]aniPlPakDataList=null;

    public static boolean isCandoGuildNextStep;
    public static int farmID; 
	public static byte farmType;
	public static String farmName;
	public static short farmBattleGroup;
	public static int mailID;
 
	public static int promo_targetmap;
	public static int promo_modelname;
	public static int promo_modelgx;
	public static int promo_modelgy;

	
	public static int isjoin;
    /**
     * Hashtable synchronizes each call, unlike HashMap.
     */
    public static Hashtable mapSpriteData=new Hashtable();

 	public static int spriteCacheCount;
	public static String mainZoneKey;
	public static byte isgetreward;
	
    public static int Arenacanjoinlv;
    public static int defender;
    public static int attacker;
    public static int warWinner;
    public static int warID;
    public static short attackerScore;
    public static short defenderScore;
   
    public static Vector<Item> isequipitem;

    public static int pv;
    public static int enable_new_mycard;
    public static int head;
    public static int tail;
    

    public static int targetCountryID;
    public static Country targetCountry = null;

    public static boolean isCanDoSubFunction;
    
    public static byte[] activated_item_types;
	public static int[] pylon_cost_junior;
	public static int[] pylon_cost_senior;
	public static int[] pylon_cost_perfect;
	private static final String PYLON_ACTIVATED_ITEM_TYPES ="pylon_activated_item_types";								//基座激活的道具类型
	private static final String PYLON_CHARGE_COST = "pylon_charge_cost";
	public static String[] pylon_charge_cost;
	private static final String PYLON_LOCK_COST = "pylon_lock_cost";
	public static String[] pylon_lock_cost;
	private static final String PYLON_REMOULD_COST = "pylon_remould_cost";
    private static final String PYLON_MAX = "pylon_max";																			//基座能够吸取的最高等级
    public static String[] review_level;																				//好评前往商店可领取的等级
    public static Vector buyOrderList;
 
    public static Vector worldWarList;
    public static Vector activityList;
    
    public static final int WAR_MAX_REQ_MONEY=9999999;
    public static final int MAX_TRADE_MONEY=50000;
    public static final int MAX_WAR_SCORE=1000;
    
    public static int loginTimes;
    public static int loginCycleN;
    
    /**
     * Each DATA_ flag is a distinct single bit from 1<<1 up to 1<<30 because they are ORed into
     * the UPDATE_ masks; bit 0 is unused, and 1<<31 would make an int mask negative.
     */
    public static final int DATA_HOME=1<<26;//国家领地 26
    public static final int DATA_CONVENIENT = 1<<28;
    public static final int DATA_EXT_PLAYER_STATUS = 1 <<30;
    public static final int DATA_LOGIN_REWARD = 1 << 27;
    public static final int DATA_RECOMMEND_MISSION = 1 << 29;
	
    public static final int DATA_PLAYER_ITEM=1<<4;//道具关联 4
    public static final int DATA_PLAYER_SKILL=1<<5;//角色技能 5
    public static final int DATA_PLAYER_MISSION=1<<3; //3
    public static final int DATA_PLAYER_DETAIL = 1<<1; //第2位
    public static final int DATA_PLAYER_SHOP=1<<6; //第7位
    public static final int DATA_PLAYER_MISSION_BYTE = 1<<2;
    public static final int DATA_PLAYER_SOLDIER = 1 << 7;
    public static final int DATA_PLAYER_LIST_BASE = 1<<8;
    public static final int DATA_PLAYER_LIST_EXTRA = 1<<9;
    public static final int DATA_CHAT_MSG = 1<<10;
    public static final int DATA_MAP_NORMAL = 1<<11;
    public static final int DATA_MAP_MINI = 1<<12;
    public static final int DATA_NPC_BASE = 1<<13;
    public static final int DATA_NPC_EXTRA = 1<<14; //名字图标、等级、动画
    public static final int DATA_MONSTER_GROUP = 1<<16; //方块&名字
    public static final int DATA_MONSTER_MODEL = 1<<17;
	public static final int DATA_SPRITE = 1<<18; //名字动画 
	public static final int DATA_COUNTRY = 1<<15;
	public static final int DATA_COUNTRY_WAR = 1<<23;
	public static final int DATA_WORLD_WAR = 1<<24;
	public static final int DATA_FARM = 1<<25;
	public static final int DATA_NOTICE = 1<<21;// 公告 

    public static final int DATA_MAP_IMAGE = 1<<20;  
    public static final int DATA_FRAGMENT = 1<<19;


    public static final int DATA_SPRITE_MINI = 1<<22;
    
    /**
     * With DATA_PLAYER_DETAIL = 2 and DATA_PLAYER_LIST_EXTRA = 512, this mask is 514.
     */
    public static final int UPDATE_MY_PLAYER_DATA = (DATA_PLAYER_DETAIL | DATA_PLAYER_LIST_EXTRA);
    /**
     * Worked value: 16 | 32 | 8 | 2 | 4 | 128 | (1<<28) = 190 + 268435456 = 268435646.
     */
    public static final int UPDATE_MY_PLAYER = (DATA_PLAYER_ITEM |
                                    DATA_PLAYER_SKILL | DATA_PLAYER_MISSION |
                                    DATA_PLAYER_DETAIL | DATA_PLAYER_MISSION_BYTE |
                                    DATA_PLAYER_SOLDIER | DATA_CONVENIENT);
    
    /**
     * 256 | (1<<30) = 1073742080; the highest bit a positive int can hold is part of this mask.
     */
    public static final int UPDATE_BASE_ONE = (DATA_PLAYER_LIST_BASE | DATA_EXT_PLAYER_STATUS);
    /**
     * 2 | 512 | 1024 | 32768 | (1<<25) = 33588738.
     */
    public static final int UPDATE_EXTRA = (DATA_PLAYER_DETAIL | DATA_PLAYER_LIST_EXTRA |
                               DATA_CHAT_MSG | DATA_COUNTRY | DATA_FARM);
    public static final int UPDATE_RESOURCE_1 = DATA_MAP_IMAGE;  // 地图资源
    public static final int UPDATE_RESOURCE_2 = DATA_SPRITE;
    public static final int UPDATE_RESOURCE_3 = DATA_FRAGMENT;  //地图片
    /**
     * (1<<20) | (1<<18) | (1<<19) = 1835008, all three resource bits at once.
     */
    public static final int UPDATE_RESOURCE_FULL = UPDATE_RESOURCE_1 | UPDATE_RESOURCE_2 | UPDATE_RESOURCE_3;
    /**
     * 2 | 16 | 256 = 274.
     */
    public static final int UPDATE_AUTO_EQUIP = (DATA_PLAYER_DETAIL | DATA_PLAYER_ITEM | DATA_PLAYER_LIST_BASE);
    
    

    /**
     * Intervals are in milliseconds, as the trailing comments give: 5000L is 5 s.
     */
    public static final long SYNC_INTERVAL_MID = 10000L;// 10s 用于移动时。
    public static final long SYNC_INTERVAL_FAST = 5000L;// 5s 用于高速移动。
    public static final long SYNC_INTERVAL_SLOW = 20000L;// 20s 用于静止时。
    public static final long SYNC_INTERVAL_IDLE = 30000L;// 30s 无操作后，每30s定时发送。（3分钟）
    public static final long SYNC_INTERVAL_IN_SHOP = 30000L;// 商店上次同步间隔是30s

    /**
     * Bit values 1, 2 and 4, combinable with OR.
     */
    public static final int BIT_SLOW = 1;
    public static final int BIT_FAST = 2;
    public static final int BIT_SUPER_WALK = 4;

    public static final int AUTO_SEARCH_MAP_PAHT_COUNT = 5;
    private static final int FIND_VIEW_TIMES = 20;

    public static Map map;
	public static Vector composeInfoList;
	/**
	 * Indices 1 through 6 are distinct; the PAK_ types below use a separate 0..2 numbering.
	 */
	public static final int mapPngDataIndex=6;
	public static final int mapPngNameIndex=5;
	public static final int aniPlDataIndex=4;
	public static final int aniPlNameIndex=3;
    public static final int aniFrDataIndex=2;
    public static final int aniFrNameIndex=1;

    public static final byte PAK_PNG = 0;
    public static final byte PAK_SPR = 1;
    public static final byte PAK_PL = 2;
    
    public static byte tutorialFlag;
    
    public static final int mapDataBlock = 2048;
    
    /**
     * Final 0, so it cannot be switched at run time.
     */
    public static final byte battleSkillEffect=0;

    public static MessageView guildDialogLayer;
    public static String marketSearchName;
    /**
     * Final and fixed to PLAYER_SPRITE_FULL, so checks against the other sprite modes always have
     * the same outcome.
     */
    public static final byte playerSpriteMode=PLAYER_SPRITE_FULL;

    public static int asyncNeedBlockFlag;
    public static int homeID;
    public static int brideID;
    public static int groomID;
    
    public static long createTime;

    public static Player[] battleModelList;

    public static String tag = "World";
    public static TCPConnector tcpConn;
    /**
     * Created when the class is first loaded, while tcpConn and prompt start as null.
     */
    public static HttpConnector httpConn = new HttpConnector();
    public static LoginPrompt prompt;
    
    /**
     * Request codes 0, 1, 3, 4 and 7 are distinct; 2, 5 and 6 are not taken here.
     */
    public static final int TWITTER_CONNECT_REQUEST=1;
    public static final int FACEBOOK_CONNECT_REQUEST=0;
    public static final int SINA_CONNECT_REQUEST=3;
    public static final int QQ_CONNECT_REQUEST=4;
    public static final int REVIEW_CONNECT_REQUEST=7;
    
    /**
     * These byte shop type codes are a separate numbering from the shop ID ranges below;
     * SHOP_TYPE_SMITH = 10 is a type code, not shop ID 10.
     */
    public static final byte SHOP_TYPE_MALL = 1;
    public static final byte SHOP_TYPE_TRADE_HOUSE = 2;
    public static final byte SHOP_TYPE_RESERVE = 3;
    public static final byte SHOP_TYPE_ITEM = 4;

    public static final byte SHOP_TYPE_ALCHEMY = 5;
    public static final byte SHOP_TYPE_SKILL = 6;
    public static final byte SHOP_TYPE_PET_SKILL = 7;
    public static final byte SHOP_TYPE_PLAYER = 8;//排行榜
    public static final byte SHOP_TYPE_FARMITEM = 9;   	
    public static final byte SHOP_TYPE_SMITH = 10;
	/**
	 * Shop ID ranges are inclusive and run back to back from 1 through 7999, PET_SKILL_END closes
	 * at 9999, and no range covers 10000..13999 before the smith range.
	 */
	public static final int SHOP_TYPE_MALL_START = 1;
	public static final int SHOP_TYPE_MALL_END = 9;
	public static final int SHOP_TYPE_TRADE_HOUSE_START = 10;
	public static final int SHOP_TYPE_TRADE_HOUSE_END = 19;
	public static final int SHOP_TYPE_RESERVE_START = 20;
	public static final int SHOP_TYPE_RESERVE_END = 99;
	public static final int SHOP_TYPE_ITEM_START = 100;
	public static final int SHOP_TYPE_ITEM_END = 2999;
	public static final int SHOP_TYPE_FARM_START = 3000;
	public static final int SHOP_TYPE_FARM_END = 3999;
	public static final int SHOP_TYPE_ALCHEMY_START = 4000;
	public static final int SHOP_TYPE_ALCHEMY_END = 4999;
	public static final int SHOP_TYPE_SKILL_START = 5000;
	public static final int SHOP_TYPE_SKILL_END = 7999;
	public static final int SHOP_TYPE_PET_SKILL_END = 9999;
	public static final int SHOP_TYPE_SMITH_START = 14000;
	public static final int SHOP_TYPE_SMITH_END = 14999;
    public static final int TYPE_MONSTER_NORMAL = 1;
    public static final int TYPE_MONSTER_TOP_PLAYER = 2;
    public static final int TYPE_MONSTER_TOP_PET = 3;
    /**
     * SELF_SOLDIER and PLAYER_BASE are both 1, and MARKET_SOLDIER and PLAYER_DETAIL below are both
     * 2, so the value alone cannot tell them apart and Java rejects two equal constants as case
     * labels in one switch.
     */
    public static final byte LIST_TYPE_SELF_SOLDIER=1;
    public static final byte LIST_TYPE_PLAYER_BASE=1;
    public static final byte LIST_TYPE_SYSTEM_SOLDIER=3;
    public static final byte LIST_TYPE_SELF_SOLDIER_CAN_BACK=4;
    public static final byte LIST_TYPE_MARKET_SOLDIER=2;
    public static final byte LIST_TYPE_PLAYER_DETAIL=2;

    /**
     * 3 * 2 * 30 * 1000 = 180000 ms, three minutes, the same span named in the SYNC_INTERVAL_IDLE
     * comment.
     */
    public static final long KEY_IDLE_TIME= 3 * 2 * 30 * 1000;

	public static final byte HOME_STORE_ID =1;
	public static final byte HOT_SPRING_ID =2;

	
	public static final byte UPGRADE_TYPE_STORE =1;
	public static final byte UPGRADE_TYPE_HOT_SPRING =2;
	
    public static final String firstIntoSecondMap="firstIntoSecondMap";

    /**
     * Languages are numbered 0..2, so LANG_SIZE of 3 equals their count; LANG_DEFAULT is the same
     * value as LANG_ZHCN.
     */
    public static final int LANG_ZHCN=0;
    public static final int LANG_ZHHK=1;
    public static final int LANG_EN=2;
    public static final int LANG_DEFAULT=0;
    public static final int LANG_SIZE=3;

    /**
     * Login type values 9 through 26 are each used once; a new one must not reuse a number.
     */
    public static final int LOGIN_TYPE_ANFE = 25;
	public static final int LOGIN_TYPE_SIKAI = 24;
	public static final int LOGIN_TYPE_YIYOU = 23;
	public static final int LOGIN_TYPE_ZEYU = 22;
	public static final int LOGIN_TYPE_MMY = 21;
	public static final int LOGIN_TYPE_GWAN = 20 ;
	public static final int LOGIN_TYPE_CMCC = 19;
	public static final int LOGIN_TYPE_QIHOO = 18;
	public static final int LOGIN_TYPE_WEIXUN = 17;
	public static final int LOGIN_TYPE_COOGUO = 16;
	public static final int LOGIN_TYPE_XIAOMI = 15;
	public static final int LOGIN_TYPE_YYW = 14;
	public static final int LOGIN_TYPE_CN91 = 13;
	public static final int LOGIN_TYPE_DDLE_DKSDK = 12;
	public static final int LOGIN_TYPE_NINEGAME = 11;
	public static final int LOGIN_TYPE_DDLE_PROXY = 10;
	public static final int LOGIN_TYPE_DDLE = 9;
	public static final int LOGIN_TYPE_DNW = 26;

/*-----------------[弹窗登陆]-----------------*/
    public static final short LOGIN_FLAG_MULTI_LANG    = 1 << 0;
    /**
     * Together with MULTI_LANG above, the login flags are the single bits 1, 2, 4 and 8 in a
     * short.
     */
    public static final short LOGIN_FLAG_NEW_USER      = 1 << 1;
    public static final short LOGIN_FLAG_LAKOO_ID_LIST = 1 << 2;
    public static final short LOGIN_FLAG_NEED_SAVE_KEY = 1 << 3;

	/**
	 * Single bits 1 through 16; TEAM_JUMP and TEAM share one source line.
	 */
	public static final short STATUS_LIMIT_JUMP 	= 1;
	public static final short STATUS_LIMIT_TEAM_JUMP= 1 << 1;	public static final short STATUS_LIMIT_TEAM 		= 1 << 2;
	public static final short STATUS_LIMIT_PK 		= 1 << 3;
	public static final short STATUS_LIMIT_FLY      = 1 << 4;

	/**
	 * 0x01 << 1 equals 2.
	 */
	public static final byte STATUS_BROKEN = 0x01 << 1;

    /**
     * Consecutive negative values from -10 to -18.
     */
    public static final short MISSION_END_EQUIP = -10;
    public static final short MISSION_END_ITEM = -11;
    public static final short MISSION_END_SYSTEM_MAIL = -12;
    public static final short MISSION_END_ACHI = -13;
    public static final short MISSION_END_SKILL = -14;
    public static final short MISSION_END_COUNTRY_LIST = -15;
    public static final short MISSION_END_CHAT_RECORD = -16;
    public static final short MISSION_END_SHOP_1 = -17;
    public static final short MISSION_END_SHOP_5 = -18;

    /**
     * 0 is success and every failure is negative; -6 is not assigned.
     */
    public static final byte SKILL_LEARN_OK = 0;
    public static final byte SKILL_CANNOT_UPGRADE = -1;
    public static final byte SKILL_LEARN_TOO_MANY = -2;
    public static final byte SKILL_LEARN_NULL_SKILL = -3;
    public static final byte SKILL_LEARN_NOT_ENOUGH_SP = -4;
    public static final byte SKILL_LEARN_NOT_ENOUGH_MONEY = -5;
    public static final byte SKILL_LEARN_NULL_PLAYER = -7;
    public static final byte SKILL_LEARN_INVALID_COST = -8;
    public static final byte SKILL_ALREADY_LEARNT = -9;
    public static final byte SKILL_LEARN_NOT_ENOUGH_LEVEL = -10;
    public static final byte SKILL_LEARN_NOT_ENOUGH_MONEY1 = -11;
    public static final byte SKILL_LEARN_NOT_ENOUGH_MONEY2 = -12;

    public static final byte TELEPORT_MISSION_NPC = 0;
    public static final byte TELEPORT_MISSION_TARGET = 1;
    public static final byte TELEPORT_WORLD_MAP = 2;

    public static final int NEGATIVE_ONE = -1;
    
    public static final byte ACTIVITY_OP_BROWSE_LIST=0;  
    public static final byte ACTIVITY_OP_BROWSE_DETAIL=1;
    public static final byte ACTIVITY_OP_POLL_LIST=2;
    public static final byte ACTIVITY_OP_POLL=3; 
    public static String ReferralReceiver;
    public static HashMap <String,String>referralParams;//存储用户推荐人信息
    
    public static final int SUB_BUY_ITEM_ID = 41003;// 购买道具Id


    public static long nextUpdateTime;

    public static long lastKeyPressedTime = 0L;

	public static String[] chartboost_exclude_cp;

    public static NPC fingerNpc;
    
    public static NPC beginnerNpc;

	public static final long PK_SERVER_PROTECTED = 10000L;

	public static final long COUNTRY_PK_INTERVAL = 15000L;

	public static final byte COST_MONEY_BY_ADD_PYLON = 111;

	public static final int GUILD_LEARN_SKILL_ID_1 = 66;
	public static final int GUILD_LEARN_SKILL_ID_2 = 162;
	public static final int GUILD_LEARN_SKILL_ID_3 = 262;
	public static final int GUILD_LEARN_SKILL_ID_4 = 346;
	public static final int GUILD_LEARN_SKILL_ID_5 = 444;
	public static final int GUILD_LEARN_SKILL_ID_6 = 535;

	public static final int ACHIEVEMENT_MARKING = 1;
	public static final int DAILY_MARKING = 2;


	public static long warEndTime;
	public static Hashtable zoneList;

	public static long Worldtime;
}
