package caltetec.android.main;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;
import caltetec.android.view.LoginView;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;

import com.ddle.empire.uc.MainActivity;
import com.lakoo.empire.utility.BtteryInfo;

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


	/**
	 * Gives other threads a chance to run. Nothing else is done here.
	 */
	public static final void touch() {
		Thread.yield();
	}

	public static boolean isConnBusy() {
		return httpConn.isBusy();
	}

	public static String getAndroidinfo() {
		StringBuffer sb = new StringBuffer();
		// The values are appended unquoted. The text is then passed through Common.stringToUTF and
		// hex-encoded for use as a request parameter.
		sb.append("{\"processor\":" + BtteryInfo.processor + ",");
		sb.append("\"bogo_mips\":" + BtteryInfo.bogoMIPS + ",");
		sb.append("\"country\":" + BtteryInfo.COUNTRY + ",");
		sb.append("\"language\":" + BtteryInfo.LANGUAGE + ",");
		// 电池相关
		sb.append("\"bat_health\":" + BtteryInfo.batHealth + ",");
		sb.append("\"bat_status\":" + BtteryInfo.batStatus + ",");
		sb.append("\"bat_level\":" + BtteryInfo.batLevel + ",");
		sb.append("\"bat_scale\":" + BtteryInfo.batScale + ",");
		sb.append("\"bat_present\":" + BtteryInfo.batPresent + ",");
		sb.append("\"bat_plugged\":" + BtteryInfo.batPlugged + ",");
		sb.append("\"bat_volt\":" + BtteryInfo.batVolt + ",");
		sb.append("\"bat_temp\":" + BtteryInfo.batTemp + ",");
		sb.append("\"bat_technology\":" + BtteryInfo.batTechnology + "}");
		return Common.byteToHex(Common.stringToUTF(sb.toString(), true));
	}

	public static String requestFastRegister() {
		String tmpMac = Mac;
		String tmpAndroidIMEI = androidimei;
		String req = "r=60&hs=" + handset + "&imei=" + tmpAndroidIMEI + "&mac=" + tmpMac + "&ltype=" + LOGIN_TYPE_IMEI
				+ "&ip=" + "&rop=" + "&ua=" + "&cp=" + cp;
		return req;
	}

	public static String requestFastLogin() {
		String tmpAndroidIMEI = androidimei;
		String req = "r=60&hs=" + handset + "&imei=" + tmpAndroidIMEI + "&ltype=" + LOGIN_TYPE_IMEI + "&ip=" + "&rop="
				+ "&ua=" + "&cp=" + cp + "&key=" + Common.key;
		return req;
	}

	public static String getSdkType(int type) {
		String sdk = "";
		switch (type) {

		case 9:
			sdk = "UC";
			break;
		case 10:
			sdk = "UC";
			break;
		case 11:
			sdk = "UC";
			break;
		case 12:
			sdk = "DK";
			break;
		case 13:
			sdk = "N1";
			break;
		case 14:
			sdk = "YW";
			break;
		case 15:
			sdk = "MI";
			break;
		case 16:
			sdk = "CG";
			break;
		case 17:
			sdk = "WX";
			break;
		case 18:
			sdk = "QH";
			break;
		case 19:
			sdk = "MM";
			break;
		case 20:
			sdk = "G5";
			break;
		case 21:
			sdk = "MY";
			break;
		case 22:
			sdk = "ZY";
			break;
		case 23:
			sdk = "YI";
			break;
		case 24:
			sdk = "SK";
			break;
		case 25:
			sdk = "AF";
			break;
		case 26:
			sdk = "DQ";
			break;
		default:
			break;
		}
		return sdk;
	}

	public static String requestRegionLogin(int type) {
		LoginView.Account = username;
		LoginView.Password = password;
		final int TEMP = 10;// 10度以下开启模拟器
		if (BtteryInfo.batTemp < TEMP) {
			Simulator = 1;
		}

		andinfo = getAndroidinfo();

		String lang = "zh_CN";
		String sdk = getSdkType(type);

		String tmpPassword = password;
		String tmpAndroidIMEI = androidimei;
		String tmpAndroidIMSI = androidimsi;
		String tmpMac = Mac;
		if (Common.IS_USING_AES_ENCODE) {
			tmpPassword = Common.doAES128Encrypt(tmpPassword);
			tmpAndroidIMEI = Common.doAES128Encrypt(tmpAndroidIMEI);
			tmpAndroidIMSI = Common.doAES128Encrypt(tmpAndroidIMSI);
			tmpMac = Common.doAES128Encrypt(tmpMac);
		}

		String req = "r=" + 60;// login
		req += ("&un=" + username);
		req += ("&pwd=" + tmpPassword);
		req += ("&sdk=" + sdk);
		req += ("&ltype=" + type);
		req += ("&lan=" + lang);
		req += ("&rop=" + "10");
		req += ("&v=" + Common.VERSION);
		req += ("&hs=" + handset);
		req += ("&Simulator=" + Simulator);
		req += ("&pv=" + pv);
		req += ("&cp=" + cp);
		req += ("&mac=" + tmpMac);
		req += ("&imei=" + tmpAndroidIMEI);
		req += ("&imsi=" + tmpAndroidIMSI);
		req += ("&ua=" + androidua);
		req += ("&iccid=" + androidiccid);
		req += ("&andinfo=" + andinfo);
		req += ("&scc=" + smsc);

		if (Common.IS_USING_AES_ENCODE) {
			req = Common.doAppendAESSuffixOnRequestString(req);
		}

		return req;
	}

	public static int getUpdateBaseBlock() {
		int block = 0x60000900;
		return block;
	}

	public static int getLoginBlock() {
		int block = 0x100000be;
		block |= getUpdateBaseBlock();
		return block;
	}

	public static String requestGameLogin() {
		final int TEMP = 10;// 10度以下开启模拟器
		if (BtteryInfo.batTemp < TEMP) {
			Simulator = 1;
		}

		andinfo = getAndroidinfo();
		String tmpAndroidIMSI = androidimsi;
		String tmpAndroidIMEI = androidimei;
		String tmpMac = Mac;
		if (Common.IS_USING_AES_ENCODE) {
			tmpAndroidIMSI = Common.doAES128Encrypt(tmpAndroidIMSI);
			tmpAndroidIMEI = Common.doAES128Encrypt(tmpAndroidIMEI);
			tmpMac = Common.doAES128Encrypt(tmpMac);
		}

		String req = "r=65";
		int blockFlag = getLoginBlock() | 0x200000 | 0x8000000 | 0x20000000;
		req += ("&uid=" + Common.uid);
		req += ("&pid=" + playerID);
		req += ("&pwd=");
		req += ("&imsi=" + tmpAndroidIMSI);
		req += ("&imei=" + tmpAndroidIMEI);
		req += ("&ua=" + androidua);
		req += ("&iccid=" + androidiccid);
		req += ("&andinfo=" + andinfo);
		req += ("&v=" + Common.VERSION);
		req += ("&hs=" + handset);

		req += ("&b=" + blockFlag);
		req += ("&cp=" + cp);
		req += ("&lan=" + LANG);
		req += ("&scc=" + smsc);
		req += ("&sim=" + Simulator);
		req += ("&mac=" + tmpMac);
		req += ("&pv=" + pv);

		if (Common.IS_USING_AES_ENCODE) {
			req = Common.doAppendAESSuffixOnRequestString(req);
		}
		return req;
	}

	public static String requestGetRegionInfo() {
		final int TEMP = 10;// 10度以下开启模拟器
		if (BtteryInfo.batTemp < TEMP) {
			Simulator = 1;
		}
		String tmpMac = Mac;
		String tmpAndroidIMEI = androidimei;
		if (Common.IS_USING_AES_ENCODE) {
			tmpMac = Common.doAES128Encrypt(tmpMac);
			tmpAndroidIMEI = Common.doAES128Encrypt(tmpAndroidIMEI);
		}

		String utm_source = "";
		try {
			utm_source = (String) referralParams.get("utm_source");
		} catch (Exception ex) {

		}
		String utm_medium = "";
		try {
			utm_medium = (String) referralParams.get("utm_medium");
		} catch (Exception ex) {

		}
		String utm_campaign = "";
		try {
			utm_campaign = (String) referralParams.get("utm_campaign");
		} catch (Exception ex) {

		}
		String utm_content = "";
		try {
			utm_content = (String) referralParams.get("utm_content");
		} catch (Exception ex) {

		}
		String req = "r=59&";
		req += "v=" + Common.VERSION;
		req += ("&lan=" + LANG);
		req += ("&scc=" + smsc);
		req += ("&hs=" + handset);
		req += ("&sim=" + Simulator);
		req += ("&imei=" + tmpAndroidIMEI);
		req += ("&mac=" + tmpMac);
		req += ("&utm_source=" + utm_source);
		req += ("&utm_content=" + utm_content);
		req += ("&utm_campaign=" + utm_campaign);
		req += ("&utm_medium=" + utm_medium);
		req += ("&androidid=" + androidid);
		if (Common.IS_USING_AES_ENCODE) {
			req = Common.doAppendAESSuffixOnRequestString(req);
		}
		return req;
	}

	public static int doSend(String reqStr) {
		int result = 0;
		toSendRequest = reqStr;
		if (reqStr != null && reqStr.equals("") == false) {
			reqStr += ("&s=" + session);

			if (reqStr.startsWith("local://")) {
				httpConn.doSend(reqStr);
			} else if (Common.connMode == 1) {// TCP connection
				if (!tcpConn.isOpened()) {
					int status = tcpConn.open();
					if (status < 0) {
						return -1;
					} else {
						new Thread(tcpConn).start();
					}
				}
				int status = tcpConn.doSend(reqStr);
				if (status == 0) {
					sendErrorCount = 0;
				} else {
					sendErrorCount++;
					if (sendErrorCount >= 3) {
						result = -1;
					}
				}
			} else {
				httpConn.doSend(MainView.HTTP_SERVER + reqStr);
				Common.debug(tag + " : httpConn.doSend==" + MainView.HTTP_SERVER
						+ reqStr.replaceAll("pwd=[^&]*", "pwd=***"));
			}
		} else {
			result = -3;
		}
		return result;
	}

	public static byte[] getResponse() {
		return httpConn.getResponse();
	}
	
	
	public static 	int responseGetRegionInfo(byte dat[]){
		if(dat == null) {
			return -11;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(dat);
		DataInputStream dis = new DataInputStream(bais);
		
		int responseType=-11;
		try {
			// Only a first byte of 59 is parsed; anything else returns -11.
			if(dis.readByte()==59){ // room message
				//正常返回
				responseType = dis.readByte();
				// A positive value is the region count, each region being three strings, followed
				// by a byte count of ID strings.
				if(responseType>0){
					String [] region_name=new String[responseType];
					String [] region_ip=new String[responseType];
					String [] region_tag=new String[responseType];
					 for(int i=0;i<responseType;i++) {
						 region_name[i]=dis.readUTF();
						 region_ip[i]=dis.readUTF();
						 region_tag[i]=dis.readUTF();
					 }
					Common.REGION_NAME=region_name;
					Common.REGION_IP=region_ip;
					Common.REGION_TAG=region_tag;
					
					int Arraysize=dis.readByte();
					Common.LakooIdSize=Arraysize;
					if (Arraysize>=0){
						String [] region_lakooIDArray=new String[Arraysize];
						for(int i=0;i<Arraysize;i++) {
							region_lakooIDArray[i]= dis.readUTF();
						 }
						Common.REGION_LakooIDArray=region_lakooIDArray;
					}
					return 1;
				}
				
				// For zero or negative values a URL follows; -45 adds a version message, and 0 is
				// turned into -11. A read error returns -5.
				String url = dis.readUTF(); //url
				MainView.gotoUrl = url;
				
				if (responseType==-45){
					oldVersionMsg = dis.readUTF();
				}
				
				
				if (responseType==0){
					responseType=-11;
				}
				
				
			}
			
			return responseType;
		} catch (Exception e) {
			responseType= -5;
		}
		return responseType;
	}
	
	public static int responseConnGameLogin(byte dat[]){
		ByteArrayInputStream bais = new ByteArrayInputStream(dat);
		DataInputStream dis = new DataInputStream(bais);
		short actionType = 0;
		
		try {
			dis.readByte(); // room message
			actionType = dis.readShort();
			
			if(actionType<0){
				//失败 
				isShowError=true;
				Common.error = dis.readUTF();
				return 15;
			}
			
		}catch (Exception e) {
		}
		
		// Returns 11 for actionType 0, 0 for a positive one, and 15 with Common.error set on
		// failure.
		return actionType==0?11:0;
	}
	
	public static int responseConnRegionLogin(byte dat[]) {
		ByteArrayInputStream bais = new ByteArrayInputStream(dat);
		DataInputStream dis = new DataInputStream(bais);
		short actionType = 0;
		
		try {
			dis.readByte(); // room message
			actionType = dis.readShort();
			
			if(actionType<0){
				//失败
				Common.error = dis.readUTF();
				MainView.isfastpwdlogin = false;
				return actionType;
			}
			
			// With no-ID login and bit 4 set, only the ID list follows and the method returns
			// early.
			if (Common.IS_USING_NO_ID_LOGIN &&((actionType&4)!=0)){
				//读取lakooID列表
				int Arraysize=dis.readByte();
				Common.LakooIdSize=Arraysize;
				if (Arraysize>=0){
					String [] region_lakooIDArray=new String[Arraysize];
					for(int i=0;i<Arraysize;i++) {
						region_lakooIDArray[i]= dis.readUTF();
					 }
					Common.REGION_LakooIDArray=region_lakooIDArray;
				}
				return actionType;
				
			}
			
			Common.uid = dis.readUTF();
			
			
			Common.log3("3.7", "uid = " + Common.uid);
			
			Common.key = dis.readUTF();
			
			
			Common.GAME_CODE = dis.readUTF();
			
			Common.payURL = dis.readUTF();
			Common.inGameBBSURL = dis.readUTF();
			Common.MIN_ACTIVITY_SHOW_LEVEL = dis.readByte();
			
			Common.accountStatus = dis.readByte();
			
			Common.versionStatus = dis.readByte();
			
			// The old-version message is present only when versionStatus is not 0.
			if (Common.versionStatus != 0) {
				oldVersionMsg = dis.readUTF();
			}
			
			Common.subPasswordOK = false;
			
			//人物列表 
			MainView.playerCharaList = parseCharaList(dis);
			parseServerList(dis);
			//服务器推荐选择
			Common.serverSuggestID = dis.readByte();
			session = dis.readInt();
			if (dis.readByte()==1){
				username=dis.readUTF();
				password=dis.readUTF();
				
			}
			
			zoneList=new Hashtable();
			
			lastZoneKey=dis.readUTF();
			mainZoneKey=dis.readUTF();
			int num=dis.readByte();
			for (int i=0;i<num;i++){
				String key=dis.readUTF();
				String value=dis.readUTF();
				zoneList.put(key,value);
			}
			
			
			parseServiceCost(dis);
			// The arena flag is present only when pv is at least PK_SERVER.
			if (pv>=PK_SERVER) {
				isSpannedArena = dis.readBoolean();
			}
			
			//如果需要记住密码  则进行保存
			if(LoginView.Account != null && !LoginView.Account.equals("") &&
					LoginView.Password != null && !LoginView.Password.equals("")){
				// nameList and pwdList are parallel by index, so an empty string is stored when
				// passwords are not saved to keep them aligned.
				if(!LoginView.nameList.contains(LoginView.Account)){
					LoginView.nameList.addElement(LoginView.Account);
					if(Common.isSave){
						LoginView.pwdList.addElement(LoginView.Password);
					}else{
						LoginView.pwdList.addElement("");
						Common.log3("3.7", "not save password");
					}
					LoginView.AccountSize++;
				}else{
					for(int i=0;i<LoginView.nameList.size();i++){
						if(LoginView.nameList.get(i).equals(LoginView.Account)){
							if(Common.isSave){
								if(!LoginView.pwdList.get(i).equals(LoginView.Password)){
									LoginView.pwdList.setElementAt(LoginView.Password, i);
								}
							}else{
								LoginView.pwdList.setElementAt("", i);
								Common.log3("3.7", "old account not save password");
							}
							
						}
					}
				}
			}
			
			
			
			
			Common.saveSystem();
			return actionType;
		} catch (Exception e) {
			// Any parse error clears fast password login and returns -11.
			MainView.isfastpwdlogin = false;
			return -11;
		}
		
	}

	/**
	 * 创建角色
	 * 
	 * @param dat
	 *            响应数据
	 * @param modelList
	 *            创建成功时添加所创建的角色
	 * @return 19 创建成功，15 解析异常，负数为创建失败
	 */
	public static int responseConnCreateChar(byte dat[], Vector modelList) {
		ByteArrayInputStream bais = new ByteArrayInputStream(dat);
		DataInputStream dis = new DataInputStream(bais);
		short actionType = 0;
		try {
			dis.readByte(); // room message
			actionType = dis.readShort();

			if (actionType < 0) {
				// 加入失败
				Common.error = dis.readUTF();
				return actionType;
			} else {
				// 加入成功
				int pid = dis.readInt();// PID
				String name = dis.readUTF();// 名字
				int clientID = dis.readInt();
				int iconID = dis.readInt();
				byte genSRJ = dis.readByte();
				byte level = dis.readByte();// 角色等级
	
				Model model = new Model();
				model.id = pid;// PID
				model.name = name;// 名字
				model.setSRJ(genSRJ);
				model.icon = clientID;
				model.icon2 = iconID;
	
				model.setHairType((byte)model.getIcon((byte) 2, false));
				// The garbage collection runs just before the sprite is created.
				System.gc();
				model.playerSprite = model.createSprite(true);
	
				model.level = level;// 等级
				modelList.addElement(model);
				World.playerID = pid;// 当前玩家的ID
				// Returns 19 on success, the negative actionType on failure and 15 on a parse
				// error.
				return 19;
			}
		} catch (Exception e) {
			return 15;
		}
	}



	// ------------------------------  【多服务器管理】  ------------------------------
	
	/**
	 * 服务费用列表解析
	 */
	public static void parseServiceCost(DataInputStream dis)
			throws IOException {
		
		int costBoard[][] = new int[][]{
				Common.COST_STORE1,
				Common.COST_STORE2,
				Common.COST_REMOTE_STORE,
				Common.COST_DROP_SKILL,
				Common.COST_CHANGE_PET_NAME,
				Common.COST_QUICK_BUILD,
				Common.COST_RESET_ATTR_POINT,
				Common.COST_OPEN_COUNTRY};

		int i, size = (int)dis.readByte();//返回数量
		byte b0; int i1;
		for (i=0; i<size; i++) {
			b0 = dis.readByte();
			i1 = dis.readInt();
			// Entries past the eight known costs are still read and dropped so the stream stays
			// aligned; costBoard holds the Common arrays themselves, so the writes land there.
			if (i < costBoard.length) {
				costBoard[i][0] = b0;
				costBoard[i][1] = i1;
			}
		}
	}
	

	/**
	 * 服务器列表解析响应
	 */
	public static void parseServerList(DataInputStream dis)
			throws IOException {

		if (dis == null)
			return;
		byte value = dis.readByte();
		// A zero or negative count leaves an empty array.
		if (value > 0) {
			Common.serverList = new ServerInfo[value];
			for (int i=0; i<value; i++) {
				ServerInfo si = new ServerInfo();
				si.serverID = dis.readByte();
				si.serverName = dis.readUTF();
			
				// These are overwritten per entry, so they end up holding the last server, for
				// example "3;name" for ID 3.
				serverId = si.serverID + "";
				serverName = si.serverID + ";" + si.serverName;
				
				si.httpUrl = dis.readUTF();
				si.tcpUrl = dis.readUTF();
				si.serverLoad = dis.readByte();
				
				Common.serverList[i] = si;
			}
		} else {
			Common.serverList = new ServerInfo[0];
		}
	}


	/**
	 * 角色列表解析响应
	 * 
	 * @throws IOException 
	 */
	public static Vector parseCharaList(DataInputStream dis) throws IOException {
		Vector vCharaList = new Vector();
		if (dis == null)
			return vCharaList;
		byte value = dis.readByte();// 返回数量
		// A negative count also skips the loop, so the list comes back empty.
		if (value == 0) {
			return vCharaList;
		}
	
		for (int i = 0; i < value; i++) {
			int pid = dis.readInt();// PID
			String name = dis.readUTF();// 名字
			int clientID = dis.readInt();
			int iconID = dis.readInt();
			int iconID2 = dis.readInt();
			byte genSRJ = dis.readByte();
			byte level = dis.readByte();// 角色等级
			// Every parsed character is stored as not a soldier.
			byte isSoldier = 0;// 是否为士兵
	
			Model model = new Model();
			model.id = pid;// PID
			model.name = name;// 名字
			model.setSRJ(genSRJ);
			model.icon = clientID;
			model.icon2 = iconID;
			model.transportIcon = iconID2;
			model.setHairType((byte)model.getIcon((byte) 2, false));
	
			model.level = level;// 等级
			model.isSoldier = isSoldier;
			vCharaList.addElement(model);
		}
		return vCharaList;
	}

    public static void allClear() {
        allModel.clear();
        monsterList.clear();
        monsterGroupId = null;
        monsterGroupModel = null;
        monsterGroupPos = null;
        // missionList is replaced, not cleared, so code still holding the old table keeps its
        // entries. myPlayer and playerID are left as they are.
        missionList = new Hashtable();
    }
	
	//获取角色列表
	public static int responseGetCharaList(byte data[]) {
		int err = -1;
		//包装字节流DataInputStream
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			// handle protocol
			//读一个字节
			dis.readByte();
			//读一个Short
			err = dis.readShort();
			
			// A negative status is returned with its text in Common.error. Success returns 0, and
			// a read failure returns -11.
			if (err < 0) {
				Common.error = dis.readUTF();
			} else {
				//角色ZoneKey
				lastZoneKey = dis.readUTF();

				// 角色列表
				MainView.playerCharaList = World.parseCharaList(dis);
				err = 0;
				
			}
		} catch (Exception e) {
			err = -11;
		}
		return err;
	}

	public static boolean logout()
	{
		boolean status = false;
		String req = "r=18&pid=" + playerID + "&d=" + Control.getSingleListHex(false) + "&t="
				+ timestamp;
		doSend(req);

		// Polls every 100 ms for at most 8000 ms. A timeout leaves status false, and the local
		// cleanup below runs either way.
		long nextTime = System.currentTimeMillis() + 8000;
		while (true)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)
			{
			}

			if (System.currentTimeMillis() > nextTime)
			{
				// 等待登出回應逾時
				break;
			}
			// Replies that are null, shorter than 3 bytes, or not action 18 are skipped, and
			// polling continues until the deadline.
			byte[] d = World.getResponse();
			if (d == null) continue;
			if (d.length < 3) continue;
			if (d[0] != 18) continue;
			int rc = (d[1] << 8) | (d[2] & 0xFF);
			if (rc >= 0)
			{
				//檢查Logout結果
				status = true;
			}
			break;
		}
		// This must run before clearAllData(), which sets myPlayer to null. The minitap flag is
		// stored under the player id as a string, e.g. "1024".
		if(World.myPlayer != null){
			if (!MainView.minitap.containsKey(""+((Player)World.myPlayer).id)) {
				MainView.minitap.put(""+((Player)World.myPlayer).id,MainView.isminitap);
				Common.log3("tapstatus", "put playerid="+((Player)World.myPlayer).id+",istap="+MainView.isminitap);
			}else{
				// Remove followed by put has the same result as a single put: the latest flag
				// replaces the stored one.
				MainView.minitap.remove(""+((Player)World.myPlayer).id);
				MainView.minitap.put(""+((Player)World.myPlayer).id,MainView.isminitap);
				Common.log3("tapstatus", "remove playerid="+((Player)World.myPlayer).id+",istap="+MainView.isminitap);
			}
		}
		MainView.clearBattleData();
		World.clearAllData();
		ViewDraw.clearRowModel();
		Model.skillList = new Skill[28];
		Event.currentEvent = null;
		MainActivity.mainView.currentNPC = null;
		World.fingerNpc = null;
		MainLayout.Achievement_Marking = 0;
		MainLayout.reqmission.clear();
		MainLayout.istapteach = false;
		Common.function_remind.clear();
		Control.allClear();
		Common.saveSystem();
		System.gc();
		return status;
	}

	/**
	 * Collections are replaced with new empty ones rather than cleared, so code still holding the
	 * old references keeps the old contents. shopSkillList becomes null and is rebuilt lazily by
	 * updateSkillToShop.
	 */
	public static void clearAllData() {
		myPlayer = null;
		ViewDraw.playerHead = null;

		map = null;

		allClear();

		itemList = new Hashtable();
		missionList = new Hashtable();
		shopSkillList = null;
		itemShop = new Vector();
		Map.mapPalette = new Hashtable();
		Map.mapImage = new Hashtable();
		System.gc();

	}
	
	
	
	
	/**
	 * Layout: byte 0 is status (ignored), byte 1 is the signed error code, and the remaining bytes
	 * are UTF-16 text. Null or too-short data, or a failed conversion, is swallowed: errMsg is
	 * left unchanged and the code read so far (0 if none) is returned.
	 */
	public static int responseConnError(byte[] data, StringBuffer errMsg) {
		int errCode = 0;
		try {
			byte status = data[0];
			errCode = data[1];
			String msg = "";
			int msgLen = data.length - 2;
			if (msgLen > 0) {
				byte[] barray = new byte[msgLen];
				System.arraycopy(data, 2, barray, 0, msgLen);
				msg = new String(Common.utf16_to_utf8(barray), "UTF-8");
			}
			errMsg.append(msg);
		} catch (Exception e) {
		}
		return errCode;
	}

	public static String requestCreateChar() {
	    String req = null;
	    // The chosen name is sent only when characters already exist or Common.isSimple is false.
	    // Otherwise the server is asked to create one with auto=1 and empty cn and d.
	    if((MainView.playerCharaList != null && MainView.playerCharaList.size() != 0) || !Common.isSimple)
	    {
	    	String cn = Common.byteToHex(Common.stringToUTF(MainView.createCharName, true));
			// 角色創建
			byte race = (byte) MainView.createCharSubIndex[0];
			byte sex = (byte) MainView.createCharSubIndex[1];
			byte icon = (byte) MainView.createCharSubIndex[2];
			byte job = (byte) MainView.createCharSubIndex[3];
			byte[] d = { sex, race, job, icon };
			req = "r=63&uid=" + Common.uid + "&un=" + username + "&cn="
					+ cn + "&cp=" + cp + "&d=" + Common.byteToHex(d)+
					"&tutor=2&pv="+pv+
					"&mac="+Mac+
					"&imei="+androidimei+"&imsi="+androidimsi+"&ua="+androidua+"&iccid="+androidiccid+"&andinfo="+andinfo+"&scc="+smsc;
	    }else
    	{
			// 自動幫使用者建角
	    	req = "r=63&uid=" + Common.uid + "&un=" + username + "&cn="
					+ "" + "&cp=" + cp + "&d=" + ""+"&auto=1" +
					"&tutor=2&pv="+pv +"&mac="+Mac+
					"&imei="+androidimei+"&imsi="+androidimsi+"&ua="+androidua+"&iccid="+androidiccid+"&andinfo="+andinfo+"&scc="+smsc;
    	}
		return req;

	}

	/**
	 * The parameter hides the static playerID, so the request carries the argument and not the
	 * stored id.
	 */
	public static String requestDeleteChar(int playerID, String password) {
		String tmpPassword = password;
		if (Common.IS_USING_AES_ENCODE) {
			tmpPassword = Common.doAES128Encrypt(tmpPassword);
		}
		String url = "r=64&lan=" + LANG
				+ "&pid=" + playerID + "&key=" + Common.key + "&un="
				+ username + "&pwd=" + tmpPassword + "&uid=" + Common.uid;
		if (Common.IS_USING_AES_ENCODE) {
			// The suffix is added only after the whole parameter string is built, so every field
			// precedes it.
			url = Common.doAppendAESSuffixOnRequestString(url);
		}
		return url;
	}
	
	/**
	 * Layout: action byte, then a short status. If status >= 0, an int pid follows and every model
	 * with that id is removed, returning 0. If status < 0, a UTF message follows and the status is
	 * returned. A read failure also returns 0.
	 */
	public static int responseConnDeleteChar(byte[] data, Vector modelList) {
		int result = 0;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			byte action = dis.readByte();
			short status = dis.readShort();
			if (status >= 0) {
				int pid = dis.readInt();
				Enumeration en = modelList.elements();
				while (en.hasMoreElements()) {
					Model m = (Model) en.nextElement();
					if (m != null) {
						int id = m.id;
						if (id == pid) {
							modelList.removeElement(m);
						}
					}
				}
			} else {
				result = status;
				Common.error = dis.readUTF();
			}
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}
	
	
	//--------------------------------------------------------------------------------
		static public String	requestRegister(String _userName, String password, String phone, String e_mail,byte issave)
		{
			// andinfo is refreshed on every register request.
			andinfo = getAndroidinfo();
			String aimei = androidimei;
			String aimsi = androidimsi;
			String amac = Mac;
			String userName = _userName;
			String pw = password;
			String email = e_mail;
			// The user name, phone, ICCID and UA are sent without encryption even in AES mode.
			if (Common.IS_USING_AES_ENCODE)
			{
				aimei = Common.doAES128Encrypt(aimei);
				aimsi = Common.doAES128Encrypt(aimsi);
				amac = Common.doAES128Encrypt(amac);
				pw = Common.doAES128Encrypt(pw);
				email = Common.doAES128Encrypt(email);
			}
			String req = "r=66";
			req += "&un=" + userName;
			req += "&pwd=" + pw;
			req += "&email=" + email;
			req += "&sm=" + issave;
			req += "&imsi=" + aimsi;
			req += "&imei=" + aimei;
			req +="&ua=" + androidua;
			req += "&iccid=" + androidiccid;
			req += "&andinfo=" + andinfo;
			req += "&cp=" + cp;
			req += "&mac=" + amac;
			req += "&asno=" + asno;
			req += "&rop=" + "10";
			req += "&mob=" + phone;
			req += "&v=" + Common.VERSION;
			req += "&lan=" + LANG;
			req += "&scc=" + smsc;
			req += "&hs=" + handset;
			req += "&sim=" + Simulator;
			req += "&pv="+pv;
			// The agreement parameter is added only when the license screen is enabled, and before
			// the AES suffix.
			if (Common.IS_SHOWING_REGISTER_LICENSE) {
				req += "&agreement="+ Common.agreementResponse;
			}
			if(Common.IS_USING_AES_ENCODE) {
				req = Common.doAppendAESSuffixOnRequestString(req);
			}
			return req;
		}

	
	// ***************************************自動登入相關****************************************************************************
	public static String requestGetNewPassword(String _userName, String e_mail) {
		// if you are using AES Encode, the email need AES128 Encode.
		if (Common.IS_USING_AES_ENCODE) {
			// The email is encrypted before it goes into the request, and the AES suffix is added
			// only after all parameters.
			e_mail = Common.doAES128Encrypt(e_mail);
		}
		
		String req = "r=112";
		
		req += "&un=" + _userName;
		req += "&email=" + e_mail;
		
		if (Common.IS_USING_AES_ENCODE) {
			req = Common.doAppendAESSuffixOnRequestString(req);
		} 
		return req;
	}
	
	public static String responseGetNewPassword(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			byte type = dis.readByte();
			short result = dis.readShort();
			
			// The message is returned whatever the status is. A read failure returns the exception
			// text, so the caller always gets a string.
			return dis.readUTF();
		} catch (Exception e) {
			return e.toString();
		}
	}
	
	
	
	
	// ***************************************角色選擇相關****************************************************************************
	
	/**
	 * 角色選擇頁面.
	 * @param zone
	 * @return the request string
	 */
	public static String requestGetCharList(String zone) {
		String tmpPassword = password;
		if (Common.IS_USING_AES_ENCODE) {
			// Encrypts a copy, so the stored password is left unchanged.
			tmpPassword = Common.doAES128Encrypt(tmpPassword);
		}
		
		String req = "r=54";
		req += "&uid=" + Common.uid;
		req += "&pwd=" + tmpPassword;
		req += "&zone=" + zone;
		req += "&cp=" + cp;
		req += "&rop=10";
		req += "&s=" + session;
		req += "&v=" + Common.VERSION;
		req += "&lan=" + World.LANG;
		req += "&scc=" + smsc;
		
		req += "&pv=" + World.pv;
		
		if (Common.IS_USING_AES_ENCODE) {
			req = Common.doAppendAESSuffixOnRequestString(req);
		}

		return req;
	}


	public static Hashtable itemList = new Hashtable();

	public static Hashtable allModel = new Hashtable();
	public static Hashtable monsterList = new Hashtable();
	public static Hashtable missionList = new Hashtable();

	public static int[] monsterGroupId = null;
	public static short[][] monsterGroupModel = null;
	public static byte[][] monsterGroupPos = null;

	public static boolean isSpannedArena = false;

	public static boolean isInMyCountryMap() {
		int inCountryID = Map.getCountryIDFormMapID(map.mapID);
		// Requires myPlayer to be set, because the country id is read from it without a null
		// check.
		return inCountryID >= 0 && myPlayer.countryId == inCountryID;
	}

	public static boolean getMyPlayerSetting(int flag) {
		if (myPlayer == null) {
			return false;
		} else {
			return ((Player) myPlayer).getSetting(flag);
		}
	}

	public static int playerID = 0;

	public static boolean isInWorldWarMap = false;

	public static Player myPlayer = null;
	public static int session = 0;

	public static Vector itemShop = new Vector();

	public static Vector shopSkillList = null;

	public static String asno = "";// 分配ID
	public static String cp = "29027";// 客戶端版本號
	public static String smsc = "";// 短訊代碼
	public static String androidimsi = "";// 機器IMSI
	public static String androidiccid = "";// SIM卡序列號
	public static String androidimei = "";// 機器imei
	public static String androidid = "";
	public static String andinfo = "";
	public static String serverId = "";
	public static String serverName = "";
	public static String Mac = "";
	public static int Simulator = 0;

	public static String androidua = "";
	public static String handset = "android";

	public static String oldVersionMsg = "";
	public static int LOGIN_TYPE_IMEI = 2;

	public static String username = "";
	public static String password = "";
	public static String toSendRequest = "";
	public static int timestamp = 0;
	public static int PK_SERVER = 7;
	public static boolean isShowContextTips = false;

	public static int LANG = 0;

	public static int sendErrorCount = 0;
	public static boolean isShowError = false;


	public static int LOGIN_TYPE_USER_PASSWORD = 0;

	public static int MAP_IMAGE_CACHE_VERSION = 10;
}
