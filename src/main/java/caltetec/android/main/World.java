package caltetec.android.main;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import caltetec.android.aniObject.GameSprite;
import caltetec.android.map.Building;
import caltetec.android.map.Map;
import caltetec.android.map.MapObject;
import caltetec.android.map.MapResourceManager;
import caltetec.android.view.AlchemistView;
import caltetec.android.view.ChatMessageView;
import caltetec.android.view.LoginView;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.PlayerInfoView;
import caltetec.android.view.PointerData;
import caltetec.android.view.SkillLayout;

import android.os.Message;
import android.view.View;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;
import com.ddle.pay.OrderStatus;
import com.lakoo.empire.utility.BtteryInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import caltetec.android.view.MessageTableMix;
import caltetec.android.view.MonsterAlmanacView;
import caltetec.android.view.PromotionView;
import java.util.ArrayList;
import java.util.List;
import android.content.SharedPreferences;
import caltetec.android.view.AllMissionView;
import caltetec.android.view.BattleLayout;
import caltetec.android.view.EquipView;
import caltetec.android.view.GameHelpView;
import caltetec.android.view.InfoBase;
import caltetec.android.view.ListLayout;
import caltetec.android.view.MMO2LayOut;
import caltetec.android.view.MissionView;
import caltetec.android.view.MixPetView;
import caltetec.android.view.ShopView;
import caltetec.android.view.TableView;
import caltetec.android.view.WorldMapLayout;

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

	public static Hashtable monsterSkillList = new Hashtable();
	public static Hashtable skillShop = null;

	public static int mapSearchNpcId = -1;

	public static int mapSearchBindMapId = -1;

	public static String playerName = "";
	public static String targetName = "";
	public static int eventID = 0;
	public static int SELF_SELL_SHOPID = 0;

	public static long protectedtime = 0;

	public static boolean isSerialBattle = false;

	// 是否在競技場戰鬥中
	// 競技場戰鬥用
	public static boolean isturn = false;
	public static boolean hasNewReqControl = false; // Get new Req control from
													// server

	public static boolean hasNewMail = false;
	public static String sessionError = null;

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
	public static String KONTAGENT_SECRET_KEY = "YOUR_KONTAGENT_SECRET_KEY";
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
	public static boolean isHasStopAutoMove = false;
	public static boolean isincontext_first = false;
	public static boolean isincontext_second = false;

	public static int Login_days = 0;
	public static int Prize_count = 0;

	public static int compose_subvalue1 = -1;
	public static int compose_subvalue2 = -1;

	public static int[] SecondMap = new int[] { 1001, 2001, 3001, 4001 };

	public static boolean isHasSuggestRegisterName = false;

	public static String groomName = "";

	public static boolean acceptAndDeleteWithExpense = false;

	public Vector homeItemList;
	public byte itemListLock[];

	public static int wedding_status = 0;

	static long time = 0L;
	static long time2 = 0L;

    public static boolean isCandoGuildNextStep;
	public static int farmID;// 農場ID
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

	public static int spriteCacheCount;// cache is rebuilt once it reaches MAX_SPRITE_CACHE
	public static String mainZoneKey;
	public static byte isgetreward;
	
    public static int Arenacanjoinlv;
    public static int defender;
    public static int attacker;
    public static int warWinner;
    public static int warID;
    public static short attackerScore;
    public static short defenderScore;
   
    public static Vector<Item> newEquipItems;

    /** Protocol version of the server. */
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

	/**
	 * Returns "" when there is no zone list or the key is unknown.
	 */
	public static String getZoneName(String key) {
		if (zoneList == null) {
			return "";
		}
		String name = (String) zoneList.get(key);
		if (name == null) {
			name = "";
		}
		return name;
	}

	public static boolean isMoreThanOneZone() {
		if (zoneList != null) {
			if (zoneList.size() > 1)
				return true;
		}
		return false;
	}

	/**
	 * 是否在主区
	 */
	public static boolean isInMainZone() {
		// Returns false while either key is still null.
		if (mainZoneKey != null && lastZoneKey != null) {
			if (mainZoneKey.equals(lastZoneKey)) {
				return true;
			}
		}
		return false;
	}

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
		return "r=60&hs=" + handset + "&imei=" + androidimei + "&mac=" + Mac + "&ltype=" + LOGIN_TYPE_IMEI
				+ "&ip=" + "&rop=" + "&ua=" + "&cp=" + cp;
	}

	public static String requestFastLogin() {
		return "r=60&hs=" + handset + "&imei=" + androidimei + "&ltype=" + LOGIN_TYPE_IMEI + "&ip=" + "&rop="
				+ "&ua=" + "&cp=" + cp + "&key=" + Common.key;
	}

	public static String getSdkType(int type) {
		String sdk = "";
		switch (type) {

		case LOGIN_TYPE_DDLE:
			sdk = "UC";
			break;
		case LOGIN_TYPE_DDLE_PROXY:
			sdk = "UC";
			break;
		case LOGIN_TYPE_NINEGAME:
			sdk = "UC";
			break;
		case LOGIN_TYPE_DDLE_DKSDK:
			sdk = "DK";
			break;
		case LOGIN_TYPE_CN91:
			sdk = "N1";
			break;
		case LOGIN_TYPE_YYW:
			sdk = "YW";
			break;
		case LOGIN_TYPE_XIAOMI:
			sdk = "MI";
			break;
		case LOGIN_TYPE_COOGUO:
			sdk = "CG";
			break;
		case LOGIN_TYPE_WEIXUN:
			sdk = "WX";
			break;
		case LOGIN_TYPE_QIHOO:
			sdk = "QH";
			break;
		case LOGIN_TYPE_CMCC:
			sdk = "MM";
			break;
		case LOGIN_TYPE_GWAN:
			sdk = "G5";
			break;
		case LOGIN_TYPE_MMY:
			sdk = "MY";
			break;
		case LOGIN_TYPE_ZEYU:
			sdk = "ZY";
			break;
		case LOGIN_TYPE_YIYOU:
			sdk = "YI";
			break;
		case LOGIN_TYPE_SIKAI:
			sdk = "SK";
			break;
		case LOGIN_TYPE_ANFE:
			sdk = "AF";
			break;
		case LOGIN_TYPE_DNW:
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
		return 0x60000900;
	}

	public static int getLoginBlock() {
		int block = UPDATE_MY_PLAYER;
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
		int blockFlag = getLoginBlock() | DATA_NOTICE | DATA_LOGIN_REWARD | DATA_RECOMMEND_MISSION;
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
			utm_source = referralParams.containsKey("utm_source") ? referralParams.get("utm_source") : "";
		} catch (Exception ex) {

		}
		String utm_medium = "";
		try {
			utm_medium = referralParams.containsKey("utm_medium") ? referralParams.get("utm_medium") : "";
		} catch (Exception ex) {

		}
		String utm_campaign = "";
		try {
			utm_campaign = referralParams.containsKey("utm_campaign") ? referralParams.get("utm_campaign") : "";
		} catch (Exception ex) {

		}
		String utm_content = "";
		try {
			utm_content = referralParams.containsKey("utm_content") ? referralParams.get("utm_content") : "";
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
			Common.error = Common.getErrorText(-5);
			return 15;
		}
		
		// Returns 11 for actionType 0, 0 for a positive one, and 15 with Common.error set on
		// failure or an unreadable reply.
		return actionType==0?11:0;
	}
	
	/** The account of the last login or upgrade is kept for the login screen, with its password when it is to be saved. */
	public static void keepAccount() {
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
			if (Common.IS_USING_NO_ID_LOGIN &&((actionType&LOGIN_FLAG_LAKOO_ID_LIST)!=0)){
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
			
			keepAccount();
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

		int i, size = dis.readByte();//返回数量
		byte moneyType; int amount;
		for (i=0; i<size; i++) {
			moneyType = dis.readByte();
			amount = dis.readInt();
			// Entries past the eight known costs are still read and dropped so the stream stays
			// aligned; costBoard holds the Common arrays themselves, so the writes land there.
			if (i < costBoard.length) {
				costBoard[i][0] = moneyType;
				costBoard[i][1] = amount;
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
			if (!MainView.minitap.containsKey(""+World.myPlayer.id)) {
				MainView.minitap.put(""+World.myPlayer.id,MainView.isminitap);
				Common.log3("tapstatus", "put playerid="+World.myPlayer.id+",istap="+MainView.isminitap);
			}else{
				// Remove followed by put has the same result as a single put: the latest flag
				// replaces the stored one.
				MainView.minitap.remove(""+World.myPlayer.id);
				MainView.minitap.put(""+World.myPlayer.id,MainView.isminitap);
				Common.log3("tapstatus", "remove playerid="+World.myPlayer.id+",istap="+MainView.isminitap);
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
						if (m.id == pid) {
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
		static public String	requestRegister(String userName, String password, String phone, String e_mail,byte issave)
		{
			// andinfo is refreshed on every register request.
			andinfo = getAndroidinfo();
			String aimei = androidimei;
			String aimsi = androidimsi;
			String amac = Mac;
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


	// items
	public static Hashtable itemList = new Hashtable();

	// Player/Monster
	public static Hashtable allModel = new Hashtable();
	public static Hashtable monsterList = new Hashtable();
	// mission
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
			return myPlayer.getSetting(flag);
		}
	}

	public static int playerID = 0;

	public static boolean isInWorldWarMap = false;

	public static Player myPlayer = null;
	public static int session = 0;

	public static Vector itemShop = new Vector(); // 当前商店的内容
	public static Vector soldierList = new Vector();
	public static int SOLDIER_FULL_NUMBER = 4;
	/**
	 * Stays -1 until a skill shop reply is parsed, and is negative after a failed one.
	 */
	public static int shopID = -1;
	public static int itemShopID = 0;

	/**
	 * Overwritten by both item and skill shop replies.
	 */
	public static byte countryTax=0;

	public static Vector shopSkillList = null;

	public static String asno = "";// 分配ID
	public static String cp = "29027";// cp值
	public static String version = "";// 客戶端版本號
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

	/**
	 * This value also serves as the protocol threshold that decides how responseBrowseCountryList
	 * reads each country's level or race byte.
	 */
	public static int MAP_IMAGE_CACHE_VERSION = 10;


	public static String requestWorldUpdate(int updateFlag, String softSyncData, boolean backToCity,
			boolean isneedcleancache) {

		// 强制同步 怪物、怪物模型信息
		if ((updateFlag & UPDATE_EXTRA) == UPDATE_EXTRA) {
			boolean isNeedLoadMonsterGroup = false;
			{
				if (isChangeMap) {
					isNeedLoadMonsterGroup = true;
				} else if (monsterGroupId == null) {
					isNeedLoadMonsterGroup = true;
				}
			}

			boolean isNeedLoadMonsterModel = false;
			{
				if (isChangeMap) {
					isNeedLoadMonsterModel = true;
				} else if ((monsterList != null && monsterList.size() > 0) == false) {
					isNeedLoadMonsterModel = true;
				}
			}

			if (isNeedLoadMonsterGroup) {
				updateFlag |= DATA_MONSTER_GROUP;
			}
			if (isNeedLoadMonsterModel) {
				updateFlag |= DATA_MONSTER_MODEL;
			}
		}
		String req = "r=13&pid=" + playerID + "&pwd=&b=" + updateFlag + "&map=" + mapID + "&t=" + timestamp;
		// 回城
		if (backToCity) {
			req += "&rs=1";
		}
		if ((map != null && isInCountryMap() && ((updateFlag & DATA_FRAGMENT) != 0)) || Common.getAvailaleSize() < 2000
				|| isneedcleancache) {
			req += "&rv=0";
		} else {
			req += ("&rv=" + MapResourceManager.getMapResourceVersion(mapID, updateFlag));
		}
		if (softSyncData != null && !softSyncData.trim().equals("")) {
			req += ("&d=" + softSyncData);
			req += ("&t=" + timestamp);
		}
		for (int i = 0; i < 32; i++) {
			int blockID = (updateFlag & (1 << i));
			if (blockID != 0) {
				switch (blockID) {
				case DATA_SPRITE:
				case DATA_SPRITE_MINI:
					short[] spriteList;
					if (map == null) // no map loaded yet
						spriteList = new short[0];
					else
						spriteList = World.getRequireSpriteIDs();
					req += ("&spx=" + Common.shortToBase64(spriteList));
					if (spriteList == null || spriteList.length <= 0)// nothing missing, no further async request
						asyncNeedBlockFlag &= ~blockID;
					break;
				case DATA_FRAGMENT:
					short[] buildingList;
					if (map == null)
						buildingList = new short[0];
					else
						buildingList = map.getRequireBuilding();
					req += ("&fra=" + Common.shortToBase64(buildingList));
					if (buildingList == null || buildingList.length <= 0)// nothing missing, no further async request
						asyncNeedBlockFlag &= ~blockID;
					break;
				case DATA_MAP_IMAGE:
					short[] imageList;
					if (map == null)
						imageList = new short[0];
					else
						imageList = Map.getRequirePNG(map.paletteNameIndex, map.colorPals, map);
					if (map != null)
						Common.log3("3.7", "map.mapID=" + map.mapID);
					if (map != null && isInCountryMap()) {
						req += ("&i=" + Common.shortToBase64(imageList));
						Common.log3("3.7", "isInCountryMap");
					}
					if (imageList == null || imageList.length <= 0)// nothing missing, no further async request
						asyncNeedBlockFlag &= ~blockID;

					break;
				case DATA_LOGIN_REWARD:
					req += ("&day=" + loginTimes);
					break;
				default:
					break;
				}
			}
		}

		return req;
	}

	public static short[] getRequireSpriteIDs() {
		if (monsterList == null) {
			return new short[0];
		}
		Hashtable required = new Hashtable();

		// once the cache has grown past the limit, rebuild it with only the sprites still in use
		boolean isFull = false;
		if (spriteCacheCount >= MAX_SPRITE_CACHE) {
			spriteCacheCount = 0;
			isFull = true;
		}
		Hashtable mapSpriteDataNew = null;
		Hashtable mapSpriteFrsDataNew = null;
		Hashtable mapSpritePngsDataNew = null;
		if (isFull) {
			mapSpriteDataNew = new Hashtable();
			mapSpriteFrsDataNew = new Hashtable();
			mapSpritePngsDataNew = new Hashtable();
		}

		Enumeration en = monsterList.elements();
		while (en.hasMoreElements()) {
			Model monster = (Model) en.nextElement();
			if (monster != null && monster.icon > 0) {
				Short key = Short.valueOf((short) monster.icon);
				byte[] sprData = (byte[]) mapSpriteData.get(key);
				if (sprData != null) {
					if (isFull && mapSpriteDataNew.get(key) == null) {
						mapSpriteDataNew.put(key, sprData);
						spriteCacheCount += sprData.length;
						byte[][] frsData = (byte[][]) mapSpriteFrsData.get(key);
						if (frsData != null) {
							mapSpriteFrsDataNew.put(key, frsData);
							for (int j = 0; j < frsData.length; j++) {
								if (frsData[j] != null) {
									spriteCacheCount += frsData[j].length;
								}
							}
						}
						byte[][] pngsData = (byte[][]) mapSpritePngsData.get(key);
						if (pngsData != null) {
							mapSpritePngsDataNew.put(key, pngsData);
							for (int j = 0; j < pngsData.length; j++) {
								if (pngsData[j] != null) {
									spriteCacheCount += pngsData[j].length;
								}
							}
						}
					}
				} else {
					// missing sprites are requested by icon id minus 5000
					Short requireKey = Short.valueOf((short) (monster.icon - 5000));
					required.put(requireKey, requireKey);
				}
			}
		}

		for (int i = 0; map != null && map.npcList != null && i < map.npcList.length; i++) {
			NPC npc = map.npcList[i];
			if (npc != null && npc.icon > 0) {
				Short key = Short.valueOf((short) npc.icon);
				byte[] sprData = (byte[]) mapSpriteData.get(key);
				if (sprData != null) {
					if (isFull && mapSpriteDataNew.get(key) == null) {
						mapSpriteDataNew.put(key, sprData);
						spriteCacheCount += sprData.length;
						byte[][] frsData = (byte[][]) mapSpriteFrsData.get(key);
						if (frsData != null) {
							mapSpriteFrsDataNew.put(key, frsData);
							for (int j = 0; j < frsData.length; j++) {
								if (frsData[j] != null) {
									spriteCacheCount += frsData[j].length;
								}
							}
						}
						byte[][] pngsData = (byte[][]) mapSpritePngsData.get(key);
						if (pngsData != null) {
							mapSpritePngsDataNew.put(key, pngsData);
							for (int j = 0; j < pngsData.length; j++) {
								if (pngsData[j] != null) {
									spriteCacheCount += pngsData[j].length;
								}
							}
						}
					}
				} else {
					Short requireKey = Short.valueOf((short) (npc.icon - 5000));
					required.put(requireKey, requireKey);
				}
			}
		}

		if (isFull) {
			mapSpriteData = mapSpriteDataNew;
			mapSpriteFrsData = mapSpriteFrsDataNew;
			mapSpritePngsData = mapSpritePngsDataNew;
		}

		short[] list = new short[required.size()];
		int k = 0;
		Enumeration keys = required.keys();
		while (keys.hasMoreElements()) {
			list[k] = ((Short) keys.nextElement()).shortValue();
			k++;
		}
		return list;
	}

	/**
	 * Walks asyncFlagList as a chain. When finishedState holds every bit of one entry, the next
	 * entry is requested, so several steps can fire in one call.
	 */
	public static void handleAsyncWorldUpdate(int finishedState) {// 处理客户端并行地图请求
		for (int index = 0; index < asyncFlagList.length - 1; index++) {
			if ((asyncFlagList[index] & finishedState) == asyncFlagList[index]) {
				asyncNeedBlockFlag = asyncFlagList[index + 1];

				String reqString = requestWorldUpdate(asyncFlagList[index + 1],
						null, false, MainView.isneedcleancache);

				// Every entry in asyncFlagList is nonzero, so the else branch runs only when
				// requestWorldUpdate has cleared asyncNeedBlockFlag.
				if (asyncNeedBlockFlag != 0) {
					doSend(reqString);
					Common.log3("MAP_CACHE", "asyncNeedBlockFlag = "
							+ asyncNeedBlockFlag + ",dosend =" + reqString);

					if (MainView.isneedcleancache == true) {
						// 524288 is the last entry, so the cache-clean flag drops only once the
						// final step is sent or done.
						if (asyncNeedBlockFlag == 524288) {
							MainView.isneedcleancache = false;
						}
					}
				} else {
					int finished = asyncFlagList[index + 1];
					// 0x80000 is 524288, the same bit as the last chain entry.
					if ((finished & 0x80000) != 0) {
						Worker.addWork(8, null);
					}
					if ((finished & 0x100000) != 0) {
						Worker.addWork(2, null);
					}

					if ((finished & 0x40000) != 0
							|| (finished & 0x400000) != 0) {

						Worker.addWork(4, null);
					}

					gBlockFlag = finished;

					if (MainView.isneedcleancache == true) {
						if (finished == 524288) {
							MainView.isneedcleancache = false;
						}
					}
					Common.log3("MAP_CACHE", "nextBlackFlag = " + finished);
				}
			}
		}
	}

	//解析世界更新包New
	public static int responseWorldUpdateNew(byte data[]) {

		int err = -1;
		boolean isWorldWarFlag = false;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		// 哪些数据块有更新
		int blockFlag = 0;
		try {
			// handle protocol
			dis.readByte();
			//1系统时间（用来提速）
			int newTimestamp 	= dis.readInt();
			// 服务器当前时间
			if (pv >= THREE_POINT_SEVEN_VERSION){
				// The server time is only present from protocol version 9, between the timestamp
				// and the map ID.
				Worldtime 		= dis.readLong();
			}
			
			//2地图ID 只有当地图ID更新及首次登陆才会刷新人物、怪物、道具
			int newMapID 		= dis.readInt();
			//3金钱1
			int money1 			= dis.readInt();
			//4金钱2
			int money2 			= dis.readInt();
			//5金钱3
			int money3 			= dis.readInt();
			//6地图版本 每张图有版本决定是否重新加载资源
			int ver 			= dis.readInt();
			// 数据块更新标志
			blockFlag 			= dis.readInt();
			
			// gBlockFlag is cleared whenever block 0x4000 (16384) or 0x20000000 (536870912) is
			// absent. Otherwise it keeps accumulating bits across packets.
			if((blockFlag&0x4000) ==0) {
				gBlockFlag = 0;
			}
			if((blockFlag&0x20000000) ==0) {
				gBlockFlag = 0;
			}
			
			String cacheInfo = "";
			// Blocks are laid out in ascending bit order in one stream. Each set bit that carries
			// data must be consumed by its case, or every later block is read from the wrong
			// offset.
			for (int i = 0; i < 32; i++) {
				// 当前检查的数据块
				int tempFlag = blockFlag & (1 << i);
				if (tempFlag != 0) {
					gBlockFlag |= (tempFlag);
					switch (tempFlag) {
					//===================我的===================
					//我的玩家
					case DATA_PLAYER_DETAIL:
						Player modelDetail = World.parsePlayerDetail(dis);
						handlePlayerListDetail(modelDetail);	
						break;
					case DATA_PLAYER_MISSION_BYTE:
						
						byte[] missionByte = World.parseMyMissionByte(dis);
						
						if (missionByte != null) {
							Mission.myMissionByte = missionByte;
						}
						break;
					case DATA_PLAYER_MISSION:
						Vector missionlist = World.parseMyMissionList(dis);
						if (missionlist != null) {
							Mission.missionNum = missionlist.size();
							Enumeration missionE = missionlist.elements();
							// The array keeps at most the first 20 non-null missions, while
							// missionNum takes the full list size.
							Mission.myMissionList = new Mission[20];
							int mmi = 0;
							while (missionE.hasMoreElements()) {
								Mission missionTem = (Mission) missionE.nextElement();
								if (missionTem != null) {
									Mission.myMissionList[mmi] = missionTem;
									String missionid = myPlayer.id
											+ "M" + missionTem.id;
									
									// Only missions not yet tracked get an entry of 0, so existing
									// tracking values are kept.
									if(!Common.Tracingmission.containsKey(missionid)){
										Common.Tracingmission.put(missionid, 0);
										Common.log3("mission_s", "remove id:"+ missionid);
									}
									mmi++;
									if(mmi>= 20)
										break;
								}
							}
						}
						break;
					case DATA_PLAYER_ITEM:
						Vector playerItem = parseItemList(dis);
						if (World.myPlayer != null) {
							PlayerBag bag = new PlayerBag(World.myPlayer);
							if (bag != null) {
								bag.initBagItem(playerItem);
								myPlayer.bag = bag;
							}
							if (World.myPlayer.bag != null) {
								// 重新计算
								World.myPlayer.setIcon( new int[]{
										myPlayer.icon,
										myPlayer.icon2});
								
								World.updateMyPlayerTransportValue();
							}
						}
						break;
					case DATA_PLAYER_SKILL:
						Vector skillList = World.parseSkillList(dis, false);
						World.updateSkillList(Model.skillList, skillList);
						break;
					//===================地图===================
					//玩家列表（包括怪物和特效）
					case DATA_PLAYER_LIST_BASE:
						// 标志是否切地图了
						isChangeMap = mapID == 0 ? true : mapID != newMapID;
						// 时间处理
						updateTimeStamp(newTimestamp);
						//地图ID
						mapID = newMapID;
						// 获得地图上玩家简单信息
						Model[] players_b = World.parsePlayerInfoList(dis,
								(byte) 1);
						// control 要清理一次
						Control.allClear();
						//切地图了要清理Model的List
						if (isChangeMap) {
							// Models are dropped only on a map change, or when mapID was still 0.
							// The control list above is cleared on every player-list block.
							allClear();
						}
						//处理状态玩家简单信息
						handlePlayerListBase(players_b);
						System.gc();
						// 修改金钱
						if(myPlayer != null){
							myPlayer.money1 = money1;
							myPlayer.money2 = money2;
							myPlayer.money3 = money3;
						}
						
						// ===========equip===========
						isequipinmain = false;
						break;
					case DATA_PLAYER_LIST_EXTRA:
						Model[] players_e = World.parsePlayerInfoList(dis,
								(byte) 2);
						handlePlayerListExtra(players_e);
						Common.log3("3.7", "DATA_PLAYER_LIST_EXTRA");
						break;
					//告示
					case DATA_CHAT_MSG:
						World.responseMessage(dis);
						break;
					case DATA_MAP_NORMAL:
					case DATA_MAP_MINI:
						//开始读取数据，创建Map对象 并向服务器发出扩展NPC请求
						Map tempMap = parseMapData(dis);
						if (tempMap != null) {
							// Images already loaded for the old map are carried into the new Map
							// object before it replaces the old one.
							tempMap.copyOldImage(map);
							map = tempMap;
							System.gc();
							if (isNeedLoadAllNpcAllExtra()) {
								/* to server */
								doSend(World.requestWorldUpdate(
										DATA_NPC_EXTRA, null, false,
										false));
							}
						}
						break;
					case DATA_NPC_BASE:
						isInCity = false;
						NPC[] npcs = parseNpcData(dis, (byte) 1);
						if (World.map != null) {
							//设置NPC列表
							World.map.setNPCList(npcs);
							for (int k = 0; k < npcs.length; k++) {
								final Model m = npcs[k];
								if (m != null) {
									//绘制数组里
									addModel(m);
								}
							}
							// Run after all NPCs have been added.
							hideMonsterNearMyPlayer();
						}
						break;
					case DATA_NPC_EXTRA:
						NPC[] npc_e = parseNpcData(dis, (byte) 2);
						Common.log3("3.7", "DATA_NPC_EXTRA");
						if (World.map != null) {
							// 系统界面提示
							handleNpcDataExtra(npc_e, World.map);
						}
						break;
					//属国中属于你的建筑
					case DATA_COUNTRY:
						byte[][] building = World.parseCountryData(dis);
						// Buildings are always parsed to keep the stream aligned, but are only
						// placed on maps of type 1.
						if (Map.getTypeFromMapID(newMapID) == Map.MAP_TYPE_COUNTRY) {
							MainView.addBuilding(map, World.countryRace,
									building);
						}
						break;
					//怪物列表
					case DATA_MONSTER_GROUP:
						parseMonsterGroup(dis);
						break;
					//怪物及怪物技能
					case DATA_MONSTER_MODEL:
						Vector monsterList = World.parseMonsterModel(dis);
						Vector monsterSkillList = World.parseSkillList(dis, false);
						Enumeration en = monsterList.elements();
						while (en.hasMoreElements()) {
							Model monster = (Model) en.nextElement();
							if (monster != null) {
								// A monster with an ID already present replaces the stored one.
								World.monsterList.put(new Integer(monster.id),
										monster);
							}
						}
						MainView.updateMonsterSkillList(monsterSkillList);
						break;
					// 精灵
					case DATA_SPRITE:
						DataInputStream imageDisMS = null;
						boolean isLowSpaceMS = Common.getAvailaleSize() < 2000;
						// When available size is under 2000, caching is skipped. The leading int
						// is read and dropped, then the block is parsed straight from the packet
						// stream. Otherwise saveCache consumes the block, and a null result falls
						// back to the copy already cached for this map.
						if (isLowSpaceMS) {
							dis.readInt();
						} else {
							imageDisMS = MapResourceManager.saveCache(mapID,
									ver, DATA_SPRITE, dis);
							// 返回为空表示没保存成功，从已存在的读
							if (imageDisMS == null) {
								imageDisMS = MapResourceManager.readCache(
										mapID, DATA_SPRITE);
							}
						}
						if (isLowSpaceMS) {
							parseMapSprites(dis);
						} else {
							parseMapSprites(imageDisMS);
						}
						Worker.addWork(4, null);
						break;
					// 房子
					case DATA_FRAGMENT:
						DataInputStream imageDisB = null;
						boolean isLowSpaceB = Common.getAvailaleSize() < 2000;
						if (isLowSpaceB) {
							dis.readInt();
						} else {
							imageDisB = MapResourceManager.saveCache(mapID,
									ver, DATA_FRAGMENT, dis);
							// 返回为空表示没保存成功，从已存在的读
							if (imageDisB == null) {
								imageDisB = MapResourceManager.readCache(mapID,
										DATA_FRAGMENT);
							}

						}
						if (isLowSpaceB) {
							parseMapBuildings(dis);
						} else {
							parseMapBuildings(imageDisB);
						}
						Worker.addWork(8, null);
						break;
					//图片
					case DATA_MAP_IMAGE:
						DataInputStream imageDis = null;
						boolean isLowSpace = Common.getAvailaleSize() < 2000;
						if (isLowSpace) {
							dis.readInt();
							// Only the image block adds the cache-full tip. It is shown once after
							// the loop.
							cacheInfo += Common.getText(R.string.CACHE_FULL_TIPS);
							
						} else {
							imageDis = MapResourceManager.saveCache(mapID, ver,
									DATA_MAP_IMAGE, dis);
							// 返回为空表示没保存成功，从已存在的读
							if (imageDis == null) {
								imageDis = MapResourceManager.readCache(mapID,
										DATA_MAP_IMAGE);
							}
						}
						if (isLowSpace) {
							parseMapImageSet(dis);
						} else {
							parseMapImageSet(imageDis);
						}
						Worker.addWork(2, null);
						break;
					//===================系统===================
					case DATA_NOTICE:
						String[] notices = World.parseNotice(dis);
						StringBuffer buffer = new StringBuffer();
						for (int k = 0; k < notices.length; k++) {
							buffer.append(notices[k]);
							buffer.append("\n\n");
						}
						//告示MSG
						MainView.actionNoticeMessage = buffer.toString();
						break;
					case DATA_COUNTRY_WAR:
						parseCountryWar(dis);
						break;
					case DATA_WORLD_WAR:
						isWorldWarFlag = true;
						break;
					//属国
					case DATA_FARM:
						// Uses the current map object's ID, not newMapID; a map that is no farm has none.
						farmID = Map.getTypeFromMapID(map.mapID) == Map.MAP_TYPE_FARM ? Map.getFarmIDFromMapID(map.mapID) : 0;
						parseFarmData(dis);
						break;
					//7日登陆
					case DATA_LOGIN_REWARD: 
						loginCycleN 	= dis.readInt();
						loginTimes 		= dis.readInt();
						login_reward_tips = dis.readUTF();
						loginrewardList = new Vector();
						parseDailyList(dis, loginrewardList);
						// tempMail mirrors loginrewardList; every element must be a Mail.
						tempMail = new Mail[loginrewardList.size()];
						for (int i1 = 0; i1 < loginrewardList.size(); i1++) {
							World.tempMail[i1] = (Mail) loginrewardList.elementAt(i1);
						}
						break;
					//（便利小店： 获得所有玩家绑定的物品类型）
					case DATA_CONVENIENT:
						parseConvenientData(dis);
						break;
					// 任务推荐列表
					case DATA_RECOMMEND_MISSION:
						
						parseRecommendMissionData(dis);
						if(!isShowContextTips){
							MainView.updateMainLayoutHandler.sendEmptyMessage(7);
							
						}
						break;
					case DATA_EXT_PLAYER_STATUS:
					{
						
						int type = dis.readInt();
						// Bit 1 sets the achievement mark and bit 2 the daily mark. Messages 11
						// and 7 are sent in both branches, so the layout refreshes either way.
						if((type&1) != 0){
							MainLayout.Achievement_Marking = 1;
							MainView.updateMainLayoutHandler.sendEmptyMessage(11);
						}else{
							MainLayout.Achievement_Marking = 0;
							MainView.updateMainLayoutHandler.sendEmptyMessage(11);
						}
						if((type&2) != 0){
							MainLayout.Daily_Marking = 1;
							MainView.updateMainLayoutHandler.sendEmptyMessage(7);
						}else{
							MainLayout.Daily_Marking = 0;
							MainView.updateMainLayoutHandler.sendEmptyMessage(7);
						}
					}	
						break;
					default:
						break;
					}
				}
			}
			// 如果不在世界战地图的话，世界战相关逻辑全部重置
			isInWorldWarMap = isWorldWarFlag;
			
			if(cacheInfo != null && cacheInfo.length() > 0) {
				Message msg = MainView.addHandler.obtainMessage(542, cacheInfo);
				MainView.addHandler.sendMessage(msg);
			}

			err = 0;
			
			// 玩家列表与成就/日常标志都已更新时返回10
			if((gBlockFlag&UPDATE_BASE_ONE) == UPDATE_BASE_ONE) {
				err = 10;
			}
		} catch (Exception e) {
			// Any read failure returns 1. Blocks already handled before the failure keep their
			// effects.
			err = 1;
		}

		return err;
	}


	public static Hashtable mapSpriteFrsData = new Hashtable();
	public static Hashtable mapSpritePngsData = new Hashtable();

	public static int mapID = -1;

	public static boolean isInCountryMap() {
		// Uses the loaded map's id, not the static mapID field.
		int inCountryID = Map.getCountryIDFormMapID(map.mapID);
		return inCountryID >= 0;
	}

	public static boolean isInCity = true;
	public static int THREE_POINT_SEVEN_VERSION = 9;
	public static String login_reward_tips = "";

	public static Mail tempMail[] = null;
	public static Vector loginrewardList = null;

	public static boolean isChangeMap = false;
	public static int MAX_SPRITE_CACHE = 15000;

	public static int gBlockFlag = 0;
	/**
	 * Order matters, because each entry is both the condition for a step and the flag requested by
	 * the step before it. The loop stops one short so that index + 1 stays in range.
	 */
	public final static int[] asyncFlagList;
	static {
		asyncFlagList = new int[] { UPDATE_BASE_ONE, UPDATE_RESOURCE_1, UPDATE_EXTRA, UPDATE_RESOURCE_2,
				UPDATE_RESOURCE_3 };
	}

	public static byte countryRace = 0;

	public static boolean isequipinmain = false;

	/** 刷新自己人物身上穿的交通工具的特殊能力   */
	public static void updateMyPlayerTransportValue() {
		// The flags are cleared first so that removing the transport also removes its abilities.
		transportSuperWalk = false;
		transportMovSlow = false;
		transportMovFast = false;
		if (myPlayer != null) {
			Item item = myPlayer.getEquipTransportItem();
			if (item != null) {
				int value = 0;
				// Power code 106 holds a bit set: 1 is slow, 2 is fast and 4 is super walk. When
				// both powers carry 106, power1 wins.
				if (item.power1 == 106) {
					value = item.powerValue1;
				} else if (item.power2 == 106) {
					value = item.powerValue2;
				}

				if ((value & BIT_SUPER_WALK) != 0) {
					transportSuperWalk = true;
				}
				if ((value & BIT_SLOW) != 0) {
					transportMovSlow = true;
				}
				if ((value & BIT_FAST) != 0) {
					transportMovFast = true;
				}
			}
		}
	}

	public static void addModel(Model model) {
		if (allModel == null) {
			allModel = new Hashtable();
		}
		if (model != null) {
			// The model whose id equals playerID becomes the active player, but myPlayer is set
			// only when it is a Player. A model with an existing id replaces the stored entry.
			if (model.id == playerID) {
				if (model instanceof Player) {
					myPlayer = (Player) model;
				}
				ViewDraw.activePlayer = model;
			}
			allModel.put(new Integer(model.id), model);
		}
	}
	

	public static Vector parseSkillList(DataInputStream dis, boolean isControlUpdateSkill) throws IOException {
		Vector vSkillList = new Vector();

		if (dis == null)
			return vSkillList;
		int value = dis.readByte();// 返回数量
		if (value < 0) {
			return vSkillList;
		}

		// Without isControlUpdateSkill each skill is preceded by a position byte; with it, each is
		// followed by a byte and three ints.
		for (int i = 0; i < value; i++) {
			byte pos = 0;
			if (!isControlUpdateSkill) {
				// 如果不是控件更新技能
				pos = dis.readByte(); // skillindex
			}
			Skill skill = parseSkill(dis);
			// A skill that parses to null is left out of the list.
			if (skill == null)
				continue;

			if (!isControlUpdateSkill) {
				skill.pos = pos;
			}

			if (isControlUpdateSkill) {
				skill.maxLevel = dis.readByte();
				skill.money1 = dis.readInt();
				skill.money2 = dis.readInt();
				skill.money3 = dis.readInt();
			}
			vSkillList.addElement(skill);
		}
		return vSkillList;
	}

    public static void updateTimeStamp(int newTimestamp) {
        // Pending sends are dropped only when the timestamp strictly grows, yet the new value is
        // stored even when it is older.
        if (newTimestamp > timestamp) {
            if (Control.sendList != null) {
                Control.sendList.removeAllElements();
            }
        }
        timestamp = newTimestamp;
    }

    /**
     * Clears the array and places each skill at its slot position.
     *
     * @param list
     * @param skillList
     */
    public static void updateSkillList(Skill[] list, Vector skillList) {
        // Null arguments leave the array as it was.
        if(skillList == null || list == null) {
            return;
        }
        // Clearing first leaves slots missing from the new list empty. Skills with a pos outside
        // the array are dropped, and a later skill with the same pos wins.
        for(int i=0;i<list.length;i++) {
            list[i] = null;
        }
        int max = skillList.size();
        for(int i=0;i<max;i++) {
            Skill s = (Skill) skillList.elementAt(i);
            if(s != null && s.pos >= 0 && s.pos < list.length) {
                list[s.pos] = s;
            }
        }
    }

    public static Model[] parsePlayerInfoList(DataInputStream dis, byte type) throws IOException {
        Model[] playerList = null;
        if (dis != null) {
            int len = dis.readShort();
            // A negative count yields an empty array, as does zero. The count is a short, so there
            // are at most 32767 entries.
            if (len < 0) {
                playerList = new Model[0];
            } else {
                playerList = new Model[len];
                for (int i = 0; i < playerList.length; i++) {
                    playerList[i] = Model.fromStream(dis, type);
                    if((type & 1) != 0) {
                        // The pet block follows every entry whenever bit 0 of type is set. It is
                        // read even when the model is null, so the stream stays aligned.
                        Model m = parsePet(dis, false, false);
                        if(playerList[i] != null) {
                            playerList[i].pet = m;
                            playerList[i].initPetPosition();
                        }
                    }
                }
            }
        }
        return playerList;
    }

    public static int handlePlayerListBase(Model[] playerList) {
        // Returns -3 for a null or empty list and 0 otherwise. An empty list leaves allModel
        // untouched.
        int result = -3;
        if (playerList != null && playerList.length != 0) {
            result = 0;
            Hashtable newAllModel = new Hashtable();
            for (int i = 0; i < playerList.length; i++) {
                Model p = playerList[i];
                if (p != null) {
                    boolean my = myPlayer != null && myPlayer.id == p.id;
                    Model old = getModel(p.id);
                    if (old != null) {
                        old.updateBase(p);
                        // The own player's pet is never taken from this list;
                        // handlePlayerListDetail sets it.
                        if (!my) {
                            if (old.pet != null && p.pet != null) {
                                GameSprite petSprite = old.pet.playerSprite;

                                // reuse the old pet sprite when the pet looks the same
                                if (petSprite != null && old.pet.icon == p.pet.icon) {
                                    p.pet.playerSprite = petSprite;
                                    p.initPetPosition();
                                    p.pet.setDir(p.pet.dir);
                                }
                            }
                            old.pet = p.pet;
                        }
                        // The known instance also replaces the parsed one in playerList, so the
                        // later loops and the caller work on the object that goes into the new
                        // table.
                        p = old;
                        playerList[i] = p;
                    }
                    // Group links are cleared on every listed model before formGroup(true) runs at
                    // the end, after allModel holds the new set.
                    p.leader = null;
                    p.members = null;
                    newAllModel.put(new Integer(p.id), p);
                }
            }

            // keep known models with ids below the monster range
            for (Enumeration e = getAllModel(); e.hasMoreElements();) {
                Model p = (Model) e.nextElement();
                // Unlisted models with an id of 10000 or above are dropped by the swap below.
                // Lower ids survive even when absent from the list.
                if(p != null && p.id < 10000) {
                    newAllModel.put(new Integer(p.id), p);
                }
            }

            allModel = newAllModel;

            if (myPlayer != null) {
                if (myPlayer.playerSprite == null) {
                    myPlayer.refreshWorldSprite();
                }
                if (ViewDraw.playerHead == null) {
                    ViewDraw.playerHead = GameSprite.getHeadImage(myPlayer.playerSprite);
                }
                if (myPlayer.hasPet()) {
                    myPlayer.initPetPosition();
                    if (myPlayer.pet.playerSprite == null) {
                        myPlayer.pet.playerSprite = myPlayer.pet.createPetSprite(false);
                    }
                    myPlayer.pet.setDir(myPlayer.pet.dir);
                }
            }

            for (int i = 0; i < playerList.length; i++) {
                Model p = playerList[i];
                if (p != null) {
                    // Work is queued only after allModel has been replaced and the own player's
                    // sprites are in place.
                    Worker.addWork(16, p);
                    if (p.hasPet() && p.pet.playerSprite == null) {
                        Worker.addWork(64, p);
                    }
                }
            }
            formGroup(true);
        }
        return result;
    }

    public static int handlePlayerListExtra(Model[] playerList) {
        int result = -3;
        if (playerList != null && playerList.length != 0) {
            result = 0;
            for (int i = 0; i < playerList.length; i++) {
                Model p = playerList[i];
                if (p != null) {
                    Model old = getModel(p.id);
                    if (old != null) {
                        // Only models already known get the extra data; unknown ids are skipped.
                        old.updateExtra(p);
                    }
                }
            }
        }
        return result;
    }

    public static Vector parseMyMissionList(DataInputStream dis) throws IOException {
        return dis == null ? null : parseMissionList(dis);
    }

    /**
     * Reads the detailed data of the own player.
     *
     * @param dis
     * @return
     * @throws IOException
     */
    public static Player parsePlayerDetail(DataInputStream dis) throws IOException {
        Player player = null;
        if (dis != null) {
            player = new Player();

            player.id = dis.readInt();

            // Stats come in the order str, con, agi, dex here, but str, con, dex, agi in a full
            // pet.
            player.str = dis.readShort();
            player.con = dis.readShort();
            player.agi = dis.readShort();
            player.dex = dis.readShort();
            player.wil = dis.readShort();
            player.ilt = dis.readShort();

            // HP MP SP CP
            player.hp = dis.readInt();
            player.mp = dis.readShort();
            player.sp = dis.readShort();
            player.cp = dis.readShort();
            player.level = dis.readByte();
            player.exp = dis.readInt();
            player.expMax = dis.readInt();

            player.money1 = dis.readInt();
            player.money2 = dis.readInt();
            player.money3 = dis.readInt();
            player.money4 = dis.readInt();

            // AutoSkill1~4 ID
            for (int i = 0; i < 4; i++) {
                player.autoSkillID[i] = dis.readShort();
            }
            // The seed is kept in the static field, not on the player object.
            battleSeed = dis.readInt();

            player.countryRank = dis.readByte();
            player.countryHonor = dis.readInt();
            player.honorPoint = dis.readInt();

            player.winCount = dis.readInt();
            player.killCount = dis.readInt();

            player.power1 = dis.readByte();
            player.powerValue1 = dis.readInt();
            player.expireTime1 = dis.readInt();
            // expire time is sent in minutes
            player.expireTimeMills1 = System.currentTimeMillis() + (long) (player.expireTime1) * 60 * 1000;
            player.power2 = dis.readByte();
            player.powerValue2 = dis.readInt();
            player.expireTime2 = dis.readInt();
            player.expireTimeMills2 = System.currentTimeMillis() + (long) (player.expireTime2) * 60 * 1000;

            player.numBag = dis.readByte();
            player.numStore = dis.readByte();
            // Each field guarded by pv is read only when the server version reaches its threshold.
            // These reads must keep the server's byte order exactly.
            if (pv >= VERSION_3_1) {
                player.controlTutorial = dis.readByte();
                player.isVisitor = dis.readByte();
            }

            player.vipStatus = dis.readByte();

            // unused byte
            dis.readByte();

            player.valueAddFlag = dis.readInt();
            player.coupleID = dis.readInt();
            player.coupleName = dis.readUTF();
            if (pv >= PK_SERVER) {
                player.pkFraction = dis.readInt();
            }
            if (pv >= PYLON) {
                player.pylon = dis.readInt();
                Common.log3("pylon", "parsePlayerDetail - player.pylon=" + player.pylon);
            }
            if (pv >= THREE_POINT_SEVEN_VERSION) {
                player.teamstatus = dis.readByte();
                Common.log3("team", "parsePlayerDetail player.teamstatus=" + player.teamstatus);
            }

            // Parsing the pet as the own pet also replaces Model.petSkillList.
            player.pet = parsePet(dis, true, true);
            player.initPetPosition();
            // shortcut entries are read and skipped
            int shortcutCount = dis.readShort();
            for (int i = 0; i < shortcutCount; i++) {
                dis.readInt();
                dis.readInt();
            }

        }
        return player;
    }

    public static int handlePlayerListDetail(Player player) {
        int result = 0;
        if (player == null) {
            return -3;
        }
        // The first detail adopts this object as myPlayer and records its id. Later ones merge
        // into the existing object, so references to myPlayer stay valid.
        if (myPlayer == null) {
            myPlayer = player;
            playerID = myPlayer.id;
            addModel(myPlayer);
        } else {
            myPlayer.updateDetail(player);

            if (myPlayer.hasPet()) {
                if (player.hasPet()) {
                    // keep the sprite only when it is still the same pet
                    GameSprite petSprite = null;
                    // The sprite is kept only for the same pet id. A different pet starts with a
                    // null sprite.
                    if (myPlayer.pet.id == player.pet.id) {
                        petSprite = myPlayer.pet.playerSprite;
                    }
                    myPlayer.pet = player.pet;
                    myPlayer.pet.playerSprite = petSprite;

                } else {
                    myPlayer.pet = null;
                }
            } else {
                myPlayer.pet = player.pet;
            }
            myPlayer.initPetPosition();
        }
        ViewDraw.activePlayer = myPlayer;
        return result;
    }

    public static byte[] parseMyMissionByte(DataInputStream dis) throws IOException {
        byte[] list;
        if (dis == null) {
            list = null;
        } else {
            list = new byte[1000];
            // read may fill fewer than 1000 bytes; unfilled bytes stay zero.
            dis.read(list);
        }
        return list;
    }

    public static Vector parseItemList(DataInputStream dis) throws IOException {
        Vector list;
        if (dis == null) {
            list = null;
        } else {
            list = new Vector();
            byte count = dis.readByte();
            // A negative count returns null, and zero returns an empty Vector without calling
            // playerStatusUpdate. At most 127 items are read.
            if (count < 0) {
                list = null;
            } else if (count != 0) {
                for (int i = 0; i < count; i++) {
                    Item item = parseItem(dis);
                    if (item != null) {
                        list.addElement(item);
                    }
                }
                playerStatusUpdate();
            }
        }
        return list;
    }

    public static int parseMapImageSet(DataInputStream dis) {
        int num = 0;
        if (dis == null) {
            return num;
        }

        try {
            // The & 0xff makes the count 0 to 255 instead of negative for bytes above 0x7f.
            num = dis.readByte() & 0xff;

            // every short read below counts towards num
            for (int k = 0; k < num;) {
                short imageID = dis.readShort();
                k++;
                int required = dis.readShort();
                k++;
                int toLoad = dis.readShort();
                k++;

                // bits 0-11 of the first mask and of the second mask select entries 0-23
                for (int i = 0; i < 24; ++i) {

                    boolean need = false;
                    // Entry i is chosen by bit i of required for i 0 to 11, and by bit i - 12 of
                    // toLoad for i 12 to 23. For example, required = 0x0003 and toLoad = 0x0001
                    // select entries 0, 1 and 12.
                    int index = i % 12;

                    if (i < 12) {
                        boolean flag = (1 << index & required) != 0;
                        if (flag)
                            need = true;
                    }
                    else if (i < 24) {
                        boolean flag = (1 << index & toLoad) != 0;
                        if (flag)
                            need = true;
                    }

                    if (!need) {
                        continue;
                    }

                    if (i == 0) { // image
                        short length = dis.readShort();
                        if(length > 0) {
                            byte[] data = new byte[length];
                            dis.read(data);
                            Map.mapImage.put(new Integer(imageID), data);
                        }
                    } else { // palette
                        // Palette lengths are an unsigned byte from 0 to 255, while the image
                        // length above is a signed short. A length of zero or less reads no data
                        // for that entry.
                        int length = dis.readByte() & 0xff;
                        if (length > 0) {
                            byte[] data = new byte[length];
                            dis.read(data);
                            int key = Map.getPalKey(imageID, i);
                            Map.mapPalette.put(new Integer(key), data);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }

        return num;
    }

    public static Map parseMapData(DataInputStream dis) throws IOException {
        Map map = null;
        if (dis != null) {
            int mapId = dis.readInt();
            // A map id of 0 means no map follows, and nothing more is consumed.
            if (mapId != 0) {
                dis.readByte();
                String owerName = dis.readUTF();
                int status = 0;
                Map.getTypeFromMapID(mapId);
                map = new Map(mapId);
                map.ownerCountryName = owerName;
                map.status = status;
                map.fromByte(dis);
                // This clears the flag, so it must run before the status check below, which can
                // only set it back to true when bit 0x10 is present.
                checkTransportSuperWalkMap(map.mapID);
                if ((map.status & 0x10) == 0x10) {
                    isTransportSuperWalkNoCheck = true;
                }
                // The static id changes only when a map was actually parsed; a zero id leaves the
                // previous value and returns null.
                mapID = map.mapID;
            }
        }
        return map;
    }

    /**
     * Returns the raw count byte, or 0 when the stream is null or the count is below 2.
     */
    public static int parseMapBuildings(DataInputStream dis) throws IOException {
        // 检查是否为空数据
        int size;
        if( dis==null ) {
            size = 0;
        } else {
            // 读取 建筑 的 表示数据
            size = dis.readByte()&0xff;
            // The count covers ids and level flags alike, so i advances twice per building: a size
            // of 6 describes three buildings. Sizes 0 and 1 read nothing more and report 0.
            if( size>1 ) {
                // id 与 等级flag 各计数一次
                for( int i=0; i<size; ) {
                    // id
                    short id= dis.readShort();
                    i++;
                    // 等级flag
                    short levelBit= dis.readShort();
                    i++;
                    // Only a positive flag is scanned, and only bits 1 to 10 are tested, so bit 0
                    // never yields a sprite. A flag of 0x0006 reads data for levels 1 and 2, in
                    // that order.
                    if( levelBit>0 ) {
                        // 对于每个等级
                        for( byte level= 1; level<=10; level++ ) {
                            // 是否存在该等级的精灵?
                            if( ( (1<<level)&levelBit ) != 0 ) {
                                // 建筑精灵数据
                                int buildingSprLength= dis.readShort();
                                // A zero length means no bytes follow for that level, and nothing
                                // is stored.
                                if( buildingSprLength>0 ) {
                                    byte[] buildingSprData= new byte[buildingSprLength];
                                    dis.read(buildingSprData);
                                    Short key= new Short(id);
                                    // 获取该id的 表示数据
                                    Hashtable hash= (Hashtable)Map.buildingLevelSpriteData.get(key);
                                    if( hash==null ) {
                                        hash= new Hashtable();
                                        Map.buildingLevelSpriteData.put(key,hash);
                                    }
                                    hash.put( new Byte(level), buildingSprData );
                                }
                            }
                        }
                    }
                }
                // 精灵 的 png/fr 数据
                int pngNum= dis.readByte()&0xff;
                for( int i=0; i<pngNum; i++ ) {
                    // id
                    short id= dis.readShort();
                    Short key= new Short(id);
                    // fr len
                    int frLength= dis.readByte()&0xff;
                    // When the fr length is 0 the png length is not on the stream either, so both
                    // reads must stay inside this branch.
                    if( frLength>0 ) {
                        // fr data
                        byte[] frData= new byte[frLength];
                        dis.read(frData);
                        Map.buildingFrData.put( key, frData );
                        // png len
                        int pngLength= dis.readShort();
                        if( pngLength>0 ) {
                            // png data
                            byte[] pngData= new byte[pngLength];
                            dis.read(pngData);
                            Map.buildingPngData.put( key, pngData );
                            // Only png bytes add to this total; fr and sprite bytes do not.
                            Map.buildingCacheCount += pngLength;
                        }
                    }
                }
            } else {
                size = 0;
            }
        }
        return size;
    }

    public static NPC[] parseNpcData(DataInputStream dis, byte type) throws Exception {
        // A null stream gives an empty array, never null.
        return (dis == null) ? (new NPC[0]) : (NPC.loadNPC(dis, type,false));
    }
    public static int parseMapSprites(DataInputStream dis) throws IOException {
        // 检查是否为空数据
        int size;
        if( dis==null ) {
            size = 0;
        } else {
            // 读取 地图 的 表示数据
            size = dis.readByte()&0xff;
            for( int i=0; i<size; i++ ) {
                short spriteID= dis.readShort();
                int dataLen= dis.readShort();
                // A zero data length means no further fields for this sprite are on the stream.
                if( dataLen>0 ) {
                    short sprLength= dis.readShort();
                    Short spriteKey= new Short(spriteID);
                    if( sprLength>0 ) {
                        // 读取sprite数据
                        byte[] sprData= new byte[sprLength];
                        dis.read(sprData);
                        mapSpriteData.put( spriteKey, sprData );
                        // This total counts sprite, fr and png bytes alike.
                        spriteCacheCount += sprLength;
                    }
                    // fr/png 个数
                    byte pngOrFrNum= dis.readByte();
                    if( pngOrFrNum<0 ) {
                        // The count is a signed byte, so anything above 127 arrives negative and
                        // is rejected instead of being used as an array size.
                        throw new IOException("Invalid sprite image count: " + pngOrFrNum);
                    }
                    byte[][] pngData2D = new byte[pngOrFrNum][];
                    byte[][] frData2D = new byte[pngOrFrNum][];
                    // Arrays are registered before being filled, so slots with an fr length of 0
                    // stay null.
                    mapSpriteFrsData.put(spriteKey, frData2D);
                    mapSpritePngsData.put(spriteKey, pngData2D);
                    for( int num=0; num<pngOrFrNum; num++ ) {
                        int frDataLength= dis.readByte();
                        frDataLength= frDataLength&0xff;
                        // With no fr bytes, the png length is not sent either.
                        if( frDataLength>0 ) {
                            frData2D[num] = new byte[ frDataLength ];
                            dis.read(frData2D[num]);
                            spriteCacheCount += frDataLength;
                            short pngDataLength= dis.readShort();
                            if( pngDataLength>0 ) {
                                pngData2D[num] = new byte[ pngDataLength ];
                                dis.read(pngData2D[num]);
                                spriteCacheCount += pngDataLength;
                            }
                        }
                    }
                }
            }
        }
        return size;
    }

    /* 隐藏我方玩家周围会触发战斗的怪物 */
    public static void hideMonsterNearMyPlayer() {
            Map m = map;
            if(m!=null){
                for(int i=0;i<m.npcList.length;i++){
                    NPC npc = m.npcList[i];
                    if(npc!=null && npc.type==1){
                        int disX = Math.abs(World.myPlayer.gx-npc.sourceGx);
                        int disY = Math.abs(World.myPlayer.gy-npc.sourceGy);
                        // Distance is measured per axis from the NPC's source position, so
                        // monsters whose source lies in the 5 by 5 square around the player are
                        // affected. Needs myPlayer to be set.
                        if(disX<=2 && disY<=2){
                            if(npc.trigger == 3){
                                npc.hide();
                            }
                        }
                    }
                }
            }
    }

    public static void handleNpcDataExtra(NPC[] npcList,Map map) {
        if( npcList==null || map==null ) {
            return;
        }
        int npcNum= npcList.length;
        NPC baseNPC= null;
        for( int i=0; i<npcNum; i++ ) {
            NPC npcInfo= npcList[i];
            if( npcInfo!=null ) {
                baseNPC = map.getNpcByID( npcInfo.id );
                if( baseNPC!=null ) {
                    baseNPC.updateExtraData( npcInfo );
                }
            }
        }
        // 可以执行该NPC了..
        if(!isNeedLoadAllNpcAllExtra()){
            // baseNPC is overwritten for every non-null entry, so the event comes from the lookup
            // of the last such entry; if that lookup found nothing, no event is made. On the four
            // maps listed in isNeedLoadAllNpcAllExtra no event is started here.
            Event.currentEvent = getEventByNPC(baseNPC,World.myPlayer.dir);
            Common.log3("searchload", "handleNpcDataExtra");
            
        }
    }

    public static boolean isNeedLoadAllNpcAllExtra() {
    	return  (mapID==1906|| mapID== 2906||mapID== 3906||mapID== 4906);
    }

    public static Vector parseMonsterModel(DataInputStream dis) throws IOException {
        if( dis==null ) {
            return null;
        } else {
            // Signed byte: a negative count runs the loop zero times and gives an empty list. A
            // null stream gives null instead.
            byte count= dis.readByte();
            if( count==0 ) {
                return new Vector();
            } else {
                Vector list= new Vector();
                for( int i=0; i<count; i++ ) {
                    // Fields are read in exact wire order; adding or moving a read shifts every
                    // later value.
                    Player model= new Player();
                    model.skill= new int[4];
                    model.skillLevel= new byte[4];
                    model.skillAI= new byte[4];
                    model.id= dis.readShort();
                    model.name= dis.readUTF();
                    model.icon= dis.readInt();
                    model.icon2= dis.readInt();

                    model.setHairType(dis.readByte());
                    model.sex= dis.readByte();
                    model.race= dis.readByte();
                    model.level= dis.readByte();
                    // Every model is marked type 1, whatever the stream holds.
                    model.type= 1;
                    model.monsterType= dis.readByte();
                    model.hp= dis.readInt();
                    model.mp= dis.readShort();
                    model.speed= dis.readShort();
                    model.atkType= dis.readByte();
                    model.atkMin= dis.readShort();
                    model.atkMax= dis.readShort();
                    model.dodge= dis.readShort();
                    model.hitrate= dis.readShort();
                    model.critical= dis.readShort();
                    model.defMelee= dis.readShort();
                    model.defRange= dis.readShort();
                    model.defMagic= dis.readShort();
                    model.resistMagic= dis.readShort();
                    model.resistCurse= dis.readShort();
                    model.hitMagic= dis.readShort();
                    model.hitCurse= dis.readShort();
                    model.tough= dis.readShort();
                    model.brkArmor= dis.readShort();
                    model.passMagic= dis.readShort();
                    model.skill[0] = dis.readShort();
                    model.skillLevel[0]= dis.readByte();
                    model.skillAI[0] = dis.readByte();
                    model.skill[1] = dis.readShort();
                    model.skillLevel[1]= dis.readByte();
                    model.skillAI[1] = dis.readByte();
                    model.skill[2] = dis.readShort();
                    model.skillLevel[2]= dis.readByte();
                    model.skillAI[2] = dis.readByte();
                    model.skill[3] = dis.readShort();
                    model.skillLevel[3]= dis.readByte();
                    model.skillAI[3] = dis.readByte();
                    model.escapeCond= dis.readByte();
    				model.escapeRate= dis.readByte();
                    model.bornStatus= dis.readShort();

                    list.addElement( model );
                }
                return list;
            }
        }
    }
    public static byte[][] parseCountryData(DataInputStream dis) throws IOException {
        if( dis==null ) {
            return null;
        } else {
            byte race= dis.readByte();
            // Race 0 returns null and keeps the previous country race and name.
            if( race==0 ) {
                return null;
            } else {
                countryRace= race;
                countryName= dis.readUTF();
                // Exactly five id/level pairs always follow.
                byte[][] building= new byte[5][];
                for( int i=0; i<building.length; i++ ) {
                    byte buildingID= dis.readByte();
                    byte buildingLV= dis.readByte();
                    building[i]= new byte[]{buildingID,buildingLV};
                }
                return building;
            }
        }
    }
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
    public static void parseFarmData(DataInputStream dis) throws IOException {
        if( dis==null ) {
            return;
        } else {
            byte type= dis.readByte();
            // A type of 0 or less leaves all farm fields unchanged and adds no pets.
            if( type>0 ) {
                farmType= type;
                farmID= dis.readInt();
                farmName= dis.readUTF();
                farmBattleGroup= dis.readShort();

                isGuardWin = dis.readByte() == 1;
                farmStealSuccessRate = dis.readByte();
                farmStealLostMoney4Rate = dis.readByte();

                byte size= dis.readByte();
                for( int i=0; i<size; i++ ) {
                    byte buildingID= dis.readByte();
                    byte buildingLV= dis.readByte();
                    byte status= dis.readByte();
                    byte gx= dis.readByte();
                    byte gy= dis.readByte();
                    byte isRote= dis.readByte();
                    Building b= new Building(buildingID, farmType, buildingLV, (byte)i, gx, gy, isRote==1, status == 1);
                    // Needs the static map to be set. A building already at the same cell is
                    // replaced in place; otherwise a new one is added. The loop index becomes the
                    // building's slot.
                    MapObject obj= map.getBuildingObjectByPos(gx, gy);
                    if( obj==null ) {
                        map.addBuilding(b);
                    } else {
                        obj.building= b;
                        obj.updateBuildingMessage();
                    }
                }

                randFarmPet();
            }
        }
    }

	public static boolean isHomeMap() {
		return Map.getTypeFromMapID(mapID) == Map.MAP_TYPE_HOME;
	}

	public static boolean isInFarm() {
		// Only a positive farm ID counts as being inside a farm.
		return farmID > 0;
	}

	public static boolean isMyFarm() {
		int currentFarmID = Map.getFarmIDFromMapID(map.mapID);
		return currentFarmID == myPlayer.id;
	}

    public static String requestGetFarmInfo(byte type, int targetID,
            int buildingPos) {
        String req = "r=105";
        req += "&pid=" + myPlayer.id;
        req += "&type=" + type;
        req += "&pos=" + buildingPos;
        req += "&tid=" + targetID;
        return req;
    }

	static public int responseGetFarmInfo(final byte[] buff, Vector v)
	{
		final ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		final DataInputStream dis = new DataInputStream(bais);
		// -11 is returned for any read or parse failure. Objects already added to v before the
		// failure stay there.
		int nRet = -11;
		try
		{
			// The first byte of every response is skipped unread by all parsers in this class.
			dis.readByte();
			nRet = dis.readShort();
			if (nRet < 0)
			{
				Common.error = dis.readUTF();
			}
			else
			{
				// The non-negative status selects the payload layout. Any other non-negative value
				// reads nothing more and is returned as is.
				switch (nRet)
				{
				case 1:
				{
					Farm farm = new Farm();
					// The count is a signed byte, so a negative value makes the array allocation
					// throw, and the method returns -11.
					final byte buildingSize = dis.readByte();
					farm.buildingList = new FarmBuilding[buildingSize];
					for (int i = 0; i < buildingSize; i++)
					{
						FarmBuilding fb = new FarmBuilding();
						fb.farmPos = dis.readByte();
						fb.buildingID = dis.readByte();
						fb.status = dis.readByte();
						int second = dis.readInt();
						// Turns remaining seconds into an absolute deadline in milliseconds, e.g.
						// 90 becomes now + 90000.
						fb.remainTimeProduce = System.currentTimeMillis() + (second * 1000);
						farm.buildingList[i] = fb;
					}
					farm.ownerName = dis.readUTF();
					farm.guardLevel = dis.readByte();
					int second = dis.readInt();
					farm.guardRemainTime = System.currentTimeMillis() + (second * 1000);
					v.addElement(farm);
					break;
				}
				case 2:
					byte size = dis.readByte();
					for (int idx = 0; idx < size; idx++)
					{
						FarmBuilding fb = new FarmBuilding();
						fb.fromByte(dis);
						v.addElement(fb);
					}
					break;
				case 3:
				{
					FarmBuilding fb = new FarmBuilding();
					fb.buildingID = dis.readByte();
					fb.buildingLevel = dis.readByte();
					fb.farmPos = dis.readByte();
					fb.status = dis.readByte();
					fb.worker = dis.readByte();
					fb.itemID1 = dis.readInt();
					fb.itemName1 = dis.readUTF();
					fb.itemID2 = dis.readInt();
					fb.itemName2 = dis.readUTF();
					fb.costMoney4 = dis.readInt();
					fb.scores = dis.readInt();
					int second = dis.readInt();
					fb.remainTimeProduce = System.currentTimeMillis() + (second * 1000);
					fb.produceTime = dis.readInt();
					fb.remainTimeProtect = dis.readInt();
					// -----------------
					MainView.gTarget = dis.readByte();
					second = dis.readInt();
					MainView.gTime = System.currentTimeMillis() + (second * 1000);
					v.addElement(fb);

					break;
				}
				}
			}
		}
		catch (Exception ex)
		{
			nRet = -11;
		}

		return nRet;
	}

    /**
     * 请求浏览玩家商店
     */
    public static String requestBrowsePlayerStore(int storeID) {
        return "r=42&pid=" + myPlayer.id + ""+
                "&store=" + storeID;
    }

	public static int responseBrowsePlayerStore(byte[] data, Vector myStore) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		int rc = -1;
		try {
			byte cmdID = dis.readByte();
			short status = dis.readShort();
			if (status >= 0) {
				byte storeID = dis.readByte();
				// The count is a signed byte, so values above 127 read as negative and no items
				// are parsed. Items are appended to the caller's vector without clearing it.
				int numItem = dis.readByte();
				for (int i = 0; i < numItem; i++) {
					Item item = parseItem(dis);
					if (item != null) {
						myStore.addElement(item);
					}
				}
				// Returns the store id on success, the negative status (with Common.error set) on a
				// server error, or -1 if parsing threw.
				rc = storeID;
			} else {
				Common.error = dis.readUTF();
				rc = status;
			}

		} catch (Exception ex) {
		}
		return rc;
	}

	public static boolean isInSpring() {
		byte type = Map.getTypeFromMapID(mapID);
		byte zoneid = Map.getZoneIDFromMapID(mapID);
		
		if (type == Map.MAP_TYPE_HOME && zoneid == Map.ZONE_HOTSPRING) {
			return true;
		}
		
		return false;
	}

	// ***************************************家宅交友相關****************************************************************************
	
	public static String requestBrowseHomeStore() {
		String url = "r=49";
		url += "&pid=" + World.myPlayer.id;
		
		return url;
	}
	
	public static String requestBrowseHomeStoreBuilding(byte type) {
		// Records the requested type in MainView as a side effect.
		MainView.searchType = type; // 用于记录当前请求
		
		String url = "r=51";
		url += "&type=" + type;
		url += "&pid=" + World.myPlayer.id;
		
		return url;
	}
	
	public static String requestBrowseHomeSpringItem() {
		String url = "r=52";
		url += "&pid=" + World.myPlayer.id;
		
		return url;
	}
	
	
	/**
	 * if >= 0, 
	 * v.add(homeid)
	 * v.add(storeSize)
	 * v.add(itemList -- vector)
	 * @param data
	 * @param v
	 * @return 0 on success, the negative status on error
	 */
	public static int responseBrowseHomeStore(byte[] data, Vector v) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		
		int result = 0;
		try {
			byte type = dis.readByte();
			result = dis.readShort();
			
			if (result >= 0) {
				int homeid = dis.readInt();
				int storeSize = dis.readInt();
				
				Vector itemList = new Vector();
				// The status doubles as the item count. Items that parseItem returns as null are
				// skipped, so the list can be shorter than the count.
				for (int i=0;i<result;i++) {
					int itemStoreID = dis.readInt();
					Item item = parseItem(dis);
					if (item != null) {
						item.storeID = itemStoreID;
						itemList.addElement(item);
					}
				}
				
				
				v.addElement(new Integer(homeid));
				v.addElement(new Integer(storeSize));
				v.addElement(itemList);
				
				// Success is reported as 0 whatever the count was.
				result = 0;
			} else {
				Common.error = dis.readUTF(); // 错误原因
			}
		} catch (Exception e) {
			Common.error = Common.getErrorText(-5);
			result = -5;
		}
		return result;
	}
	
	public static int responseBrowseHomeBuilding(byte[] data, Vector v) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		
		int result = 0;
		
		try {
			byte type = dis.readByte();
			result = dis.readShort();
			
			if (result >= 0) {
				HomeBuilding obj = new HomeBuilding();
				
				obj.type = dis.readShort();
				obj.id = dis.readByte();
				obj.level = dis.readByte();
				obj.reqTime = dis.readInt();
				obj.reqItemID = dis.readInt();
				obj.itemName = dis.readUTF();
				obj.reqItemCount = dis.readInt();
				obj.reqMoney1 = dis.readInt();
				obj.reqMoney2 = dis.readInt();
				obj.reqMoney3 = dis.readInt();
				obj.leftTime = dis.readInt();
				
				v.addElement(obj);
				
				result = 0;
			} else {
				Common.error = dis.readUTF(); // 错误原因
			}
		} catch (Exception e) {
			result = 0;
		}
		
		return result;
	}
	
	// spring item list
	public static int responseBrowseHomeSpringItem(byte[] data, Vector v) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		
		int result = 0;
		
		try {
			byte type0 = dis.readByte();
			result = dis.readShort();
			
			if (result >= 0) {
				
				// The item count is its own int, not the status. Each entry is {item id as decimal
				// text, name}.
				int itemSize = dis.readInt();
					
				for (int i=0;i<itemSize;i++) {
					String[] itemDetail = new String[2];
					itemDetail[0] = "" + dis.readInt();
					itemDetail[1] = dis.readUTF();
					
					v.addElement(itemDetail);
				}
				
				result = 0;
			} else {
				Common.error = dis.readUTF(); // 错误原因
			}
		} catch (Exception e) {
			result = 0;
		}
		
		return result;
	}
	
	
	/**
	 * Parses the wedding list.
	 * <byte>  type
	 * <short> result: < 0 is error, followed by <UTF> error
	 * <byte>, <int>
	 * per wedding:
	 *   <int>      instance id:  結婚房間id
	 *   <int>      groomID:  新郎id
	 *   <UTF>      groomName: 新郎名稱
	 *   <int>      brideID:  新娘id
	 *   <UTF>      brideName: 新娘名稱
	 *   <byte>     hour
	 *   <byte>     status
	 *   <UTF>      start time
	 * @param data
	 * @param listV
	 * @return 0 on success, the negative status on error
	 */
	public static int responseBrowseWeddingList(byte[] data, Vector listV) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		
		int result = 0;
		try {
			byte type = dis.readByte();
			result = dis.readShort(); // < 0 is error
			
			if (result >= 0) {
				// Both values are read only to move past them to the list; the status is the
				// wedding count.
				byte reqType = dis.readByte();
				int wid = dis.readInt();
				
				for (int i=0;i<result;i++) {
					PlayerWedding infoObj = new PlayerWedding();
					infoObj.mapID = dis.readInt();
					infoObj.groomID = dis.readInt();
					infoObj.groomName = dis.readUTF();
					infoObj.brideID = dis.readInt();
					infoObj.brideName = dis.readUTF();
					infoObj.hour = dis.readByte();
					infoObj.status = dis.readByte();
					infoObj.startTime = dis.readUTF();
					
					listV.addElement(infoObj);
				}
				
				result = 0;
			} else {
				Common.error = dis.readUTF(); // 错误原因
			}
		} catch (Exception e) {
			Common.error = Common.getErrorText(-5);
			result = -5;
		}
		
		return result;
	}
	
	public static String requestBrowseApplyMarryList(byte type, int page) {
		// Passing -1 as mapid means no map filter is given.
		return requestBrowseApplyMarryList(type, -1, page);
	}
	
	public static String requestBrowseApplyMarryList(byte type, int mapid, int page) {
		MainView.searchType = type;  
		String req = "r=50";
		req += "&type=" + type;
		req += "&mapid=" + mapid;
		// Uses playerID, so this works while myPlayer is still null.
		req += "&pid=" + World.playerID;
		req += "&page=" + page;
		
		return req;
	}
	
	
	/**
	 * <byte>  type
	 * <short> result: < 0 is error, followed by <UTF> error
	 * <byte>
	 * per home:
	 *   <int>   id
	 *   <UTF>   groomName
	 *   <UTF>   brideName
	 *   <short> blessCount
	 * @param data
	 * @param listV
	 * @return 0 on success, the negative status on error
	 */
	public static int responseBrowseApplyHomeList(byte[] data, Vector listV) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		
		int result = 0;
		try {
			byte type = dis.readByte();
			result = dis.readShort();
			
			if (result >= 0) {
				byte type2 = dis.readByte();
				
				for (int i=0;i<result;i++) {
					PlayerHome infoObj = new PlayerHome();
					infoObj.id = dis.readInt();
					infoObj.groomName = dis.readUTF();
					infoObj.brideName = dis.readUTF();
					infoObj.blessCount = dis.readShort();
					
					listV.addElement(infoObj);
				}
				
				result = 0;
			} else {
				Common.error = dis.readUTF(); // 错误原因
			}
		} catch (Exception e) {
			result = 0;
		}
		
		return result;
	}
	
	
	/**
	 * <byte>   type
	 * <short>  blessCount
	 * <short>  remaining time
	 * @param data
	 * @param v
	 * @return 0 is succ, < 0 is error
	 */
	public static int responseBrowseBlessCount(byte[] data, Vector v) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		
		int result = 0;
		try {
			byte type = dis.readByte();
			result = dis.readShort();
			
			if (result < 0) {
				Common.error = dis.readUTF(); // 错误原因
			} else {
				// A byte is read after the status only to move past it.
				type = dis.readByte();
				int blessCount = dis.readShort();
				int coolTime = dis.readShort();
				
				v.addElement(new Integer(blessCount));
				v.addElement(new Integer(coolTime));
				
				result = 0;
			}
		} catch (Exception e) {
			result = 0;
		}
		
		return result;
	}

    private static String[] parseNotice(DataInputStream dis) throws IOException {
        if(dis==null) return new String[0];
        byte numSize = dis.readByte();
        // A negative count is rejected. A count of 0 gives an empty array, as does a null stream.
        if( numSize<0 ) {
            throw new IOException("Invalid notice count: " + numSize);
        }
        String[] notice = new String[numSize];
        for( int i=0; i<numSize; i++ ) {
            notice[i]= dis.readUTF();
        }
        return notice;
    }
    public static void parseConvenientData( DataInputStream dis ) throws IOException {
        if( dis==null ) {
            return;
        } else {
            // The leading string is read only to move the stream past it.
            dis.readUTF();
            for( int i=0; i<8; i++ ) {
                convenientID[i]= dis.readInt();
            }
        }
    }
    public static void parseRecommendMissionData(DataInputStream dis) throws IOException {
        if (dis == null)
            return;
        // Any failure below, including a stream that ends early, stops parsing with no error
        // raised; missions handled before it stay applied.
        try {
            int size = dis.readByte();
            Common.log3("mission_s", "MissionGroup size = " + size);
            for (int i = 0; i < size; i++) {
                Selfmission selfmission = new Selfmission();
                selfmission.fromBytes(dis);
                if( selfmission != null) {
                    // The tracking key is the player id, then "MG", then the mission id: player
                    // 123 with mission 7 gives "123MG7".
                    String id = World.myPlayer.id+"MG"+selfmission.getid();
                    // Enabled missions are added and tracked; disabled ones are removed from both
                    // tables.
                    if( selfmission.getisEnabled()) {
                        MainLayout.reqmission.put((int)selfmission.getid(),selfmission);
                        if(!Common.Tracingmission.containsKey(id)) {
                            Common.Tracingmission.put(id,1);
                            Common.log3("mission_s", "put id:"+id);
                        }
                        Common.log3("mission_t","id="+selfmission.getid()+",name="+selfmission.getname()+",re="+selfmission.getisRecommended()+",type="+selfmission.gettype());
                    } else {
                        // Boxed as Integer so it matches the key that put autoboxes above.
                        MainLayout.reqmission.remove(Integer.valueOf(selfmission.getid()));
                        if(Common.Tracingmission.containsKey(id)) {
                            Common.Tracingmission.remove(id);
                            Common.log3("mission_s", "remove id:"+id);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

	//解析军团战
	public static int parseCountryWar(DataInputStream dis) throws IOException 
	{
		int rc = 0;
		if (dis == null) {
			rc = -3;
		} else {
			World.warID 	= dis.readInt(); // 军团战 id
			// The remaining fields are present only for a positive war ID. Otherwise the previous
			// values stay.
			if (World.warID > 0) {
				World.attacker 			= dis.readInt(); //攻击者
				World.defender 			= dis.readInt(); //防卫者
				World.attackerScore 	= dis.readShort(); //攻击者得分
				World.defenderScore 	= dis.readShort(); //防卫者得分
				World.warWinner 		= dis.readInt(); //获胜者
				short timeLeft 			= dis.readShort(); //剩余时间
				// timeLeft is in minutes, e.g. 30 gives now + 1,800,000 ms. The largest short,
				// 32767, gives 1,966,020,000, which still fits in int.
				World.warEndTime 		= System.currentTimeMillis() + timeLeft * 60 * 1000; // 军团战到期时间
				World.attackerName 		= dis.readUTF(); // 攻击者
				World.defenderName 		= dis.readUTF(); // 防卫者
			}
		}
		return rc;
	}
	
	//解析普通消息
	public static void responseMessage(DataInputStream dis) throws Exception 
	{
	    // An exhausted stream means no message block, so nothing is read.
	    if (dis.available() <= 0)
			return;
		// num_msg is a signed byte; a value above 127 reads as negative and the loop does not run.
		byte num_msg = dis.readByte(); //！！！这个是左下角的消息实际条数
		for (int i = 0; i < num_msg; i++) {
			byte type 		= dis.readByte(); //聊天类型
									
			int senderID 	= dis.readInt();
			String sender 	= dis.readUTF();
			int msg_len 	= 0;
			// The length is an int from MSG_VERSION on, and one unsigned byte (0–255) before it.
			if( pv >= MSG_VERSION){
				msg_len 	= dis.readInt();
			}else{
				msg_len 	= dis.readByte() & 0xff;
			}
			// The length is checked against the remaining bytes before allocating the buffer.
			if (msg_len < 0 || msg_len > dis.available()) {
				throw new IOException("message length out of range: " + msg_len);
			}
			byte[] barray 	= new byte[msg_len];
			Common.read(dis, barray, 0, msg_len);
			// The payload is UTF-16 and is converted to UTF-8 before decoding.
			byte[] result 	= Common.utf16_to_utf8(barray);
			String msg 		= new String(result, "UTF-8");
			//消息不为空且长度大于1
			if (msg != null && msg.length() >= 1) {
				if(MainView.isChatCommand(msg)){
					//处理聊天指令
					MainView.processChatCommand(msg);
				}else{
					ChatMsg cm = new ChatMsg(sender, senderID, msg, type);
					Common.log3("3.7", "name="+sender+",msg="+msg);
					//追加聊天记录
					MainView.chatAdd(cm);
				}
			}
		}

		//@原聊天记录view是否存在
		if(MainView.chatView != null && MainView.chatView.getParent() != null){
			//刷新聊天View
			MainView.chatRefreshHandler.sendEmptyMessage(0);
		}
	}
	
	//解析怪物列表
	public static void parseMonsterGroup(DataInputStream dis) throws IOException {
		if(dis != null) {
			byte groupNum = dis.readByte();
			// A count of 0 keeps the previous group arrays. A negative count fails at array
			// creation.
			if(groupNum != 0) {
				monsterGroupId = new int[groupNum];
				monsterGroupType = new byte[groupNum];
				monsterGroupModel = new short[groupNum][];
				monsterGroupPos = new byte[groupNum][];
				
				for(int i = 0; i < groupNum; i++) {
					// IDs are read as short and sign-extended into int.
					monsterGroupId[i] = dis.readShort();
					monsterGroupType[i] = dis.readByte();
					byte modelNum = dis.readByte();
					monsterGroupModel[i] = new short[modelNum];
					monsterGroupPos[i] = new byte[modelNum];
					
					for(int k = 0; k < modelNum; k++) {
						monsterGroupModel[i][k] = dis.readShort();
						monsterGroupPos[i][k] = dis.readByte();
					}
				}
			}
		}
	}

	// battlefield
	public static byte[] monsterGroupType = null;

	public static String countryName = null;

	public static Enumeration getAllModel() {
		if (allModel == null) {
			allModel = new Hashtable();
		}
		return allModel.elements();
	}

	public static Model getModel(int id) {
		Object o;
		// The own player is matched before the table is consulted, so it is found even when it is
		// not stored in allModel. An unknown id returns null.
		if (myPlayer != null && id == myPlayer.id) {
			o = myPlayer;
		} else {
			if (allModel == null) {
				allModel = new Hashtable();
			}

			o = (Model) allModel.get(new Integer(id));

			if (o == null) {
				o = null;
			}
		}
		return (Model) o;
	}

	/** 从本地缓存的shopSkillList 查找指定ID,等级的技能  */
	public static Skill getSkillInCache(int skillID, byte level) {
		if (shopSkillList != null) {
			for (int i = 0; i < shopSkillList.size(); i++) {
				Skill skill = (Skill) shopSkillList.elementAt(i);
				// A level of -1 matches any level; the first match in shop order wins.
				if (skill != null && skillID == skill.id
						&& (level == -1 || level == skill.level)) {
					return skill;
				}
			}
			return null;
		}
		return null;// no such skill
	}


	public static String infoMonsterSkill() {

		StringBuffer sb = new StringBuffer();
		if (monsterSkillList != null) {

			for (Enumeration en = monsterSkillList.elements(); en
					.hasMoreElements();) {
				Skill skill = (Skill) en.nextElement();
				sb.append(skill + "\n");
			}
			return sb.toString();
		} else {
			sb.append("infoMonsterSkill: monsterSkillList == null");
			return sb.toString();
		}
	}

	public static Skill getMonsterSkill(int skillID, byte level) {
		if (monsterSkillList == null)
			return null;
		Integer key = Common.getSkillKey(skillID, level);
		return (Skill) monsterSkillList.get(key);
	}

	public static String getItemName(int id) {
		if (itemList == null) {
			return "ITEM_" + id;
		}
		Item item = (Item) itemList.get(new Integer(id));
		if (item == null) {
			return "ITEM_" + id;
		}
		return item.name;
	}

	public static String getMonsterName(int id) {
		if (monsterList == null) {
			return "MONSTER_" + id;
		}

		Model monster = (Model) monsterList.get(new Integer(id));

		if (monster == null) {
			return "MONSTER_" + id;
		}
		return monster.name;
	}

	public static boolean isInOwnMap() {
		if (myPlayer == null || map == null)
			return false;
		String myCountry = myPlayer.countryName;
		String mapOwnerCountry = map.ownerCountryName;
		// A null or empty country on either side never counts as the player's own map.
		if (myCountry == null || "".equals(myCountry) || mapOwnerCountry == null
				|| "".equals(mapOwnerCountry))
			return false;
		return myCountry.equals(mapOwnerCountry);
	}

	/**
	 * Rebuilds leader and member links from groupID. A groupID of -1 means no group, and a groupID
	 * equal to the model's own id marks a leader. Ids below 1000 are skipped.
	 */
	public static void formGroup(boolean fullUpdateFlag) {
		Model p, leader;
		Enumeration e = allModel.elements();

		while (e.hasMoreElements()) {
			p = (Model) e.nextElement();

			if (p == null || p.id < 1000) {
				continue;
			}

			if (p.groupID == -1) {
				p.leader = null;
				p.members = null;
				continue;
			}

			if (p.groupID == p.id) {
				p.leader = p;
				if (p.members == null) {
					p.members = new Vector();
				}
				continue;
			}

			// A model that already has a leader is not reattached, so it is never added twice.
			if (p.leader != null) {
				continue;
			}

			leader = getModel(p.groupID);

			// When the leader id is unknown, the model stays without a leader until a later pass
			// finds it.
			if (leader != null) {
				p.leader = leader;

				// The leader is promoted to leader state even if its own group fields were not set
				// yet.
				if (leader.groupID == -1) {
					leader.groupID = leader.id;
				}

				if (leader.leader == null) {
					leader.leader = leader;
				}

				if (leader.members == null) {
					leader.members = new Vector();
				}

				if (!leader.members.contains(p)) {
					leader.members.addElement(p);
				}
			}
		}
		// a leader without members is no leader
		e = allModel.elements();
		while (e.hasMoreElements()) {
			p = (Model) e.nextElement();
			if (p.leader != p) {
				continue;
			}
			if (p.members == null || p.members.isEmpty()) {
				p.leader = null;
			}
		}
	}

	// sets flag 2 when an equipped item is broken
	public static void playerStatusUpdate() {
		// The bit is cleared first so it reflects only the current bag. Positions 0 to 16 are
		// scanned, and only items with a positive maximum durability count as broken at zero.
		playerStatusFlag &= ~2;
		if (myPlayer != null) {
			PlayerBag myPlayerBag = myPlayer.bag;
			if (myPlayerBag != null) {
				for (short pos = 0; pos < 17; pos++) {
					Item item = myPlayerBag.getItem(pos);
					if (item != null && item.isEquipItem() && item.isEquip()
							&& item.durability == 0 && item.durMax > 0) {
						playerStatusFlag |= 2;
						return;
					}
				}
			}
		}
	}
	public static boolean transportSuperWalk = false;// 是否装备特殊超级行走
	public static boolean transportMovSlow = false;
	public static boolean transportMovFast = false;

	public static boolean isTransportSuperWalkNoCheck = false;//传送超级移动Map不检查Monster触发

	public static boolean isGuardWin = false;

	public static byte farmStealSuccessRate = 75;

	public static byte farmStealLostMoney4Rate = 70;
	/**
	 * These thresholds are compared with pv. A field added at a version is read only when pv is at
	 * least that value.
	 */
	public static int VERSION_3_1 = 3;
	public static int MSG_VERSION = 6;
	public static int PYLON = 8;
	public static int[] convenientID = new int[8];

	public static int battleSeed = 0;
	public static String attackerName = "";
	public static String defenderName = "";

	/**
	 * 返回受影响的任务个数.
	 * 
	 */
	public static int updatePlayerTarget(Model player, int targetID,
			int addCount) {
		// -3 means nothing could be checked; otherwise the result counts missions with at least
		// one matching target.
		if (player == null || Mission.myMissionList == null) {
			return -3;
		}

		int cnt = 0;
		for (int i = 0; i < Mission.myMissionList.length; i++) {
			Mission m = Mission.myMissionList[i];
			if (m != null) {
				int rc = updateMissionTarget(m, targetID, addCount);
				if (rc >= 0) {
					cnt += rc;
				}
			}
		}
		return cnt;
	}

	public static int updateMissionTarget(Mission mission, int targetID,
			int addCount) {
		if (mission == null) {
			return -3;
		}
		boolean isUpdated = false;
		if (mission.targetID1 == targetID) {
			int count = mission.targetNow1 + addCount;
			count = count > 99 ? 99 : count;
			// Capped at 99 before the byte cast so a progress counter cannot wrap negative; e.g.
			// 97 + 5 = 102 is stored as 99.
			mission.targetNow1 = (byte) count;
			// A toast appears only for progress gains; zero or negative changes update the count
			// silently.
			if (addCount > 0) {
				MainView.sendToastHandler(mission.title + " "
						+ mission.targetName1 + "(" + mission.targetNow1 + "/"
						+ mission.targetCount1 + ")");
			}
			isUpdated = true;
		}
		if (mission.targetID2 == targetID) {
			int count = mission.targetNow2 + addCount;
			count = count > 99 ? 99 : count;
			mission.targetNow2 = (byte) count;

			isUpdated = true;
			if (addCount > 0) {
				MainView.sendToastHandler(mission.title + " "
						+ mission.targetName2 + "(" + mission.targetNow2 + "/"
						+ mission.targetCount2 + ")");
			}
		}
		if (mission.targetID3 == targetID) {
			int count = mission.targetNow3 + addCount;
			count = count > 99 ? 99 : count;
			mission.targetNow3 = (byte) count;
			isUpdated = true;
			if (addCount > 0) {
				MainView.sendToastHandler(mission.title + " "
						+ mission.targetName3 + "(" + mission.targetNow3 + "/"
						+ mission.targetCount3 + ")");
			}
		}
		// The layout refresh is posted even when no target slot matched.
		MainView.updateMainLayoutHandler.sendEmptyMessage(7);
		// A mission that matches the target in more than one slot still counts once.
		return isUpdated ? 1 : 0;
	}

	public static void addMission(Mission mission) {
		if (missionList == null) {
			missionList = new Hashtable();
		}
		missionList.put(new Integer(mission.id), mission);
	}

	public static String getMissionName(int id) {
		if (missionList == null) {
			return "MISSION_" + id;
		}
		Mission mission = (Mission) missionList.get(new Integer(id));
		if (mission == null) {
			return "MISSION_" + id;
		}
		return mission.title;
	}

	public static Mission parseMission(DataInputStream dis) throws IOException {
		if (dis == null) {
			return null;
		}
		Mission m = new Mission();
		// A single mission is always read in the newer format, whatever pv is.
		m.fromBytes(dis, false);
		return m;
	}

	public static Vector parseMissionList(DataInputStream dis)
			throws IOException {
		if (dis == null) {
			return null;
		}
		Vector list = new Vector();
		// The count is a signed byte, so a list holds at most 127 missions and any negative count
		// rejects the whole list.
		byte count = dis.readByte();
		if (count < 0) {
			return null;
		}
		if (count == 0) {
			return list;
		}

		for (int i = 0; i < count; i++) {
			Mission mission = new Mission();
			// Protocol version 9 and above reads missions without the legacy flag; older servers
			// need it set.
			if (pv >= THREE_POINT_SEVEN_VERSION)
				mission.fromBytes(dis, false);
			else
				mission.fromBytes(dis, true);
			if (mission != null) {
				list.addElement(mission);
			}
		}
		return list;
	}

    public static Skill parseSkill(DataInputStream dis) throws IOException {
        Skill skill = null;
        // The result is null only for a null stream.
        if (dis != null) {
            skill = new Skill();
            skill.id = dis.readShort();
            skill.level = dis.readByte();
            skill.type = dis.readByte();
            skill.name = dis.readUTF();
            skill.info = dis.readUTF();
            skill.sp = dis.readShort();

            skill.reqRace = dis.readByte();
            skill.reqJob = dis.readByte();
            skill.reqLevel = dis.readByte();

            skill.anime1 = dis.readByte();
            skill.anime2 = dis.readByte();
            skill.anime3 = dis.readByte();

            skill.skillAtkType = dis.readByte();
            skill.area = dis.readByte();

            skill.useMP = dis.readShort();
            skill.round = dis.readByte();

            skill.power1 = dis.readByte();
            skill.powerValue1 = dis.readShort();
            skill.statusBit1 = dis.readByte();
            skill.power2 = dis.readByte();
            skill.powerValue2 = dis.readShort();
            skill.statusBit2 = dis.readByte();

            // Icon and color are present only from protocol version 4.
            if (pv >= 4) {
                skill.icon = dis.readShort();
                skill.color = dis.readByte();
            }
        }
        return skill;
    }

    /**
     * Reads a pet from the stream; full data builds a Player with stats and skills.
     * @throws IOException
     */
    public static Model parsePet(DataInputStream dis, boolean isFullData, boolean isMyPet) throws IOException {
        Model pet = null;
        if(dis != null) {
            int id = dis.readInt();
            // An id of zero or less means no pet. Only the four id bytes are consumed and null is
            // returned.
            if(id > 0) {
                if(isFullData) {
                    Player player = new Player();
                    player.type = 4;
                    pet = player;
                    player.id = id;

                    player.name = dis.readUTF();
                    byte icon1 = dis.readByte();
                    byte icon2 = dis.readByte();
                    player.grade = dis.readByte();
                    player.level = dis.readByte();
                    player.info = dis.readUTF();
                    player.exp = dis.readInt();
                    player.expMax = dis.readInt();
                    player.sp = dis.readShort();
                    player.age = dis.readShort();
                    player.atkType = dis.readByte();
                    player.petHitrate = dis.readInt();
                    player.atkMin = dis.readInt();
                    player.atkMax = dis.readInt();
                    player.str = dis.readShort();
                    player.con = dis.readShort();
                    player.dex = dis.readShort();
                    player.agi = dis.readShort();
                    player.wil = dis.readShort();
                    player.ilt = dis.readShort();
                    player.strGrow = dis.readByte();
                    player.conGrow = dis.readByte();
                    player.dexGrow = dis.readByte();
                    player.agiGrow = dis.readByte();
                    player.wilGrow = dis.readByte();
                    player.iltGrow = dis.readByte();
                    player.baseLevel = dis.readShort();
                    player.baseStr = dis.readShort();
                    player.baseCon = dis.readShort();
                    player.baseDex = dis.readShort();
                    player.baseAgi = dis.readShort();
                    player.baseWil = dis.readShort();
                    player.baseIlt = dis.readShort();
                    player.attachAttr1 = dis.readInt();
                    player.attachAttr2 = dis.readInt();
                    player.attachAttr3 = dis.readInt();
                    player.attachSkill1 = dis.readInt();
                    player.attachSkill2 = dis.readInt();
                    player.attachSkill3 = dis.readInt();

                    // These names are static, so every full pet parsed, own or other, overwrites
                    // them.
                    skillName1 = dis.readUTF();
                    skillName2 = dis.readUTF();
                    skillName3 = dis.readUTF();

                    player.hunger = dis.readByte();
                    player.hungerMax = dis.readByte();
                    player.hp = dis.readInt();
                    player.mp = dis.readShort();
                    for (int i = 0; i < 4; i++) {
                        player.autoSkillID[i] = dis.readShort();
                    }
                    // icon: second byte in the high 8 bits, first byte in the low 8 bits
                    player.icon = ((icon2 & 0xff) << 8) | (icon1 & 0xff);
                    Vector skillList = parseSkillList(dis, false);
                    if (isMyPet) {
                        // A fresh 28-slot array replaces the shared pet skill list, so references
                        // taken earlier keep the old skills.
                        Model.petSkillList = new Skill[28];
                        updateSkillList(Model.petSkillList, skillList);
                        updateEquipPetItem(myPlayer, pet);
                    } else {
                        targetSkillList = new Skill[28];
                        updateSkillList(targetSkillList, skillList);
                    }
                } else {
                    pet = new Model();
                    pet.type = 4;
                    pet.id = id;
                    pet.name = dis.readUTF();
                    byte icon1 = dis.readByte();
                    byte icon2 = dis.readByte();
                    pet.icon = ((icon2 & 0xff) << 8) | (icon1 & 0xff);

                }
            }
        }
        return pet;
    }

    /**
     * Reads one item; the fields after the common part depend on the item class.
     *
     * @param dis
     * @return
     * @throws IOException
     */
    public static Item parseItem(DataInputStream dis) throws IOException {
        Item item = null;

        if (dis == null) {
        } else {
            item = new Item();

            short id = dis.readShort();
            item.id = Common.short2int(id);
            item.slotPos = dis.readShort();
            item.name = dis.readUTF();
            item.info = dis.readUTF();
            item.grade = dis.readByte();
            item.type = dis.readByte();
            item.bagIcon = dis.readShort();
            item.price = dis.readInt();

            item.status = dis.readByte();
            item.setting = dis.readByte();
            // remainTime is read here but interpreted after the pylon block, which lies between it
            // and the class-specific data.
            long remainTime = dis.readShort();
            if (pv >= PYLON) {
                String pylonText = dis.readUTF();
                // Entries are separated by ";"; an empty string adds nothing.
                if(pylonText!=null&&pylonText.equals("")==false){
                    String []cmd=Common.spliteString(pylonText, ";");
                    if(cmd!=null){
                        for(int i=0;i<cmd.length;i++){
                              String []pylondetail=Common.spliteString(cmd[i], ",");
                              if(pylondetail!=null){
                                    Pylon pylon=new Pylon(0,cmd[i]);
                                    item.pylonDetails.add(pylon);
                                 Common.log3("pylon", "parseItem - item.name="+item.name);
                              }
                        }
                    }
                }
            
                 String comingPylonText = dis.readUTF();
                 if(comingPylonText!=null&&comingPylonText.equals("")==false){
                    String []cmd=Common.spliteString(comingPylonText, ";");
                    if(cmd!=null){
                        for(int i=0;i<cmd.length;i++){
                             Pylon pylon=new Pylon(0,cmd[i]);
                             item.comingPylonDetails.add(pylon);
                             Common.log3("pylon", "parseItem - coming item.name="+item.name);
                        }
                    }
                 }
            
                item.pylonValue =  dis.readShort();
                Common.log2("item.pylonValue="+item.pylonValue);
            }
            if(remainTime == -1) { // no time limit
                item.expireTime = -1;
            } else if(item.type == 27) { // remaining time in days
                // A value of 2 here gives now + 172,800,000 ms.
                item.expireTime = System.currentTimeMillis() + remainTime * 24 * 60 * 60 * 1000;
            } else { // remaining time in minutes
                // A value of 90 gives now + 5,400,000 ms.
                item.expireTime = System.currentTimeMillis() + remainTime * 60 * 1000;
            }

            byte iClass = item.getItemClass();

            // Quantity stays 1 unless class 4 or 5 reads it. Other classes read nothing further.
            item.quantity = 1;
            switch (iClass) {
                case 1:
                    item.power1 = dis.readByte();
                    item.powerValue1 = dis.readShort();
                    item.power2 = dis.readByte();
                    item.powerValue2 = dis.readShort();
                    item.icon = dis.readInt();
                    item.color = dis.readByte();
                    item.reqLv = dis.readByte();
                    item.reqStr = dis.readShort();
                    item.reqCon = dis.readShort();
                    item.reqDex = dis.readShort();
                    item.reqAgi = dis.readShort();
                    item.reqWil = dis.readShort();
                    item.reqIlt = dis.readShort();
                    item.bindPower1 = dis.readByte();
                    item.bindPowerValue1 = dis.readShort();
                    item.bindPower2 = dis.readByte();
                    item.bindPowerValue2 = dis.readShort();
                    item.durability = dis.readByte();
                    item.durMax = dis.readByte();
                    item.attachDone = dis.readByte();
                    item.attachPower = dis.readByte();
                    item.attachValue = dis.readShort();

                    item.attachSkillID = dis.readShort();
                    // Level and name follow only for an attached skill id above zero; class 2 uses
                    // the same rule.
                    if(item.attachSkillID > 0) {
                        item.attachSkillLevel = dis.readByte();
                        item.attachSkillName = dis.readUTF();
                    }

                    item.itemSet = dis.readShort();
                    item.itemSetPower = dis.readByte();
                    item.itemSetPowerValue = dis.readShort();
                    item.atkType = dis.readByte();
                    item.atkMin = dis.readShort();
                    item.atkMax = dis.readShort();
                    item.hitrate = dis.readByte();

                    break;

                case 2:
                    item.power1 = dis.readByte();
                    item.powerValue1 = dis.readShort();
                    item.power2 = dis.readByte();
                    item.powerValue2 = dis.readShort();
                    item.icon = dis.readInt();
                    item.color = dis.readByte();
                    item.reqLv = dis.readByte();
                    item.reqStr = dis.readShort();
                    item.reqCon = dis.readShort();
                    item.reqDex = dis.readShort();
                    item.reqAgi = dis.readShort();
                    item.reqWil = dis.readShort();
                    item.reqIlt = dis.readShort();
                    item.bindPower1 = dis.readByte();
                    item.bindPowerValue1 = dis.readShort();
                    item.bindPower2 = dis.readByte();
                    item.bindPowerValue2 = dis.readShort();
                    item.durability = dis.readByte();
                    item.durMax = dis.readByte();
                    item.attachDone = dis.readByte();
                    item.attachPower = dis.readByte();
                    item.attachValue = dis.readShort();
                    item.attachSkillID = dis.readShort();
                    if(item.attachSkillID > 0) {
                        item.attachSkillLevel = dis.readByte();
                        item.attachSkillName = dis.readUTF();
                    }
                    item.itemSet = dis.readShort();
                    item.itemSetPower = dis.readByte();
                    item.itemSetPowerValue = dis.readShort();
                    item.def = dis.readShort();

                    break;
                case 3:
                    item.power1 = dis.readByte();
                    item.powerValue1 = dis.readShort();
                    item.power2 = dis.readByte();
                    item.powerValue2 = dis.readShort();
                    // Class 3 carries area before icon and has no attached skill or item-set
                    // fields.
                    item.area = dis.readByte();
                    item.icon = dis.readInt();
                    item.color = dis.readByte();
                    item.reqLv = dis.readByte();
                    item.reqStr = dis.readShort();
                    item.reqCon = dis.readShort();
                    item.reqDex = dis.readShort();
                    item.reqAgi = dis.readShort();
                    item.reqWil = dis.readShort();
                    item.reqIlt = dis.readShort();
                    item.bindPower1 = dis.readByte();
                    item.bindPowerValue1 = dis.readShort();
                    item.bindPower2 = dis.readByte();
                    item.bindPowerValue2 = dis.readShort();
                    item.durability = dis.readByte();
                    item.durMax = dis.readByte();
                    item.attachDone = dis.readByte();
                    item.attachPower = dis.readByte();
                    item.attachValue = dis.readShort();
                    item.atkType = dis.readByte();
                    item.atkMin = dis.readShort();
                    item.atkMax = dis.readShort();
                    item.hitrate = dis.readByte();
                    break;
                case 4:
                    item.power1 = dis.readByte();
                    item.powerValue1 = dis.readShort();
                    item.power2 = dis.readByte();
                    item.powerValue2 = dis.readShort();
                    item.quantity = Common.byte2short(dis.readByte());
                    item.round = dis.readByte();
                    item.area = dis.readByte();

                    break;
                case 5:
                    item.quantity = Common.byte2short(dis.readByte());
                    break;
                default:
                    break;
            }
        }
        return item;
    }

    public static void checkTransportSuperWalkMap(int mapID) {
        // Cleared first so the flag reflects only the latest map. The ranges below include both
        // ends.
        isTransportSuperWalkNoCheck = false;
        if ((mapID >= 4034 && mapID <= 4046) ||
            (mapID >= 3001 && mapID <= 3011) ||
            isBornMap(mapID)
            ) {
            isTransportSuperWalkNoCheck = true;
        }
        else if(
            mapID==1002 ||
            mapID==1003 ||
            mapID==1004 ||
            mapID==1045 ||
            mapID==2002 ||
            mapID==2003 ||
            mapID==2004 ||
            mapID==2064 ||
            mapID==2065 ||
            mapID==4002 ||
            mapID==4003 ||
            mapID==4004 ||
            mapID==4005 ||
            mapID==4006 ||
            mapID==1006 ||
            mapID==1021 ||
            mapID==1034 ||
            mapID==1035 ||
            mapID==1046 ||
            mapID==1048 ||
            mapID==1050 ||
            mapID==1051 ||
            mapID==1094 ||
            mapID==2007 ||
            mapID==2008 ||
            mapID==2013 ||
            mapID==2014 ||
            mapID==2021 ||
            mapID==2022 ||
            mapID==2026 ||
            mapID==2027 ||
            mapID==2033 ||
            mapID==2034 ||
            mapID==2035 ||
            mapID==2038 ||
            mapID==2039 ||
            mapID==2046 ||
            mapID==2064 ||
            mapID==2065 ||
            mapID==3020 ||
            mapID==3021 ||
            mapID==3030 ||
            mapID==3031 ||
            mapID==3032 ||
            mapID==3033 ||
            mapID==3040 ||
            mapID==3041 ||
            mapID==3047 ||
            mapID==3048 ||
            mapID==3057 ||
            mapID==3060 ||
            mapID==4008 ||
            mapID==4009 ||
            mapID==4015 ||
            mapID==4016 ||
            mapID==4023 ||
            mapID==4032 ||
            mapID==4033 ||
            mapID==4036 ||
            mapID==4037 ||
            mapID==4038 ||
            mapID==4039 ||
            mapID==4040 ||
            mapID==4041 ||
            mapID==4042 ||
            mapID==4043 ||
            mapID==4044 ||
            mapID==4045 ||
            mapID==4046 ||
            mapID==4049 ||
            mapID==4050 ||
            mapID==4051 ||
            mapID==4052 ||
            mapID==4053 ||
            mapID==4054 ||
            mapID==4066 ||
            mapID==4073 ||
            mapID==4074 ||
            mapID==4075 ||
            mapID==4076 ||
            mapID==4078
        	)
        {
            isTransportSuperWalkNoCheck = true;
        }
    }

    public static void randFarmPet(){
        if(map==null)
            return;
        NPC[] npcList = map.npcList;
        // Needs myPlayer to be set. Without any NPC of id 1 to 4, nothing is added.
        if(npcList==null || myPlayer.bag==null)
            return;
        Vector v = new Vector();
        for(int i=0;i<npcList.length;i++){
            NPC npc = npcList[i];
            if(npc==null)continue;
            if(npc.id >=1 && npc.id<= 4)
                v.addElement(npc);
        }
        if(v.size()<=0)
            return;
        int npcIDCount = 0;
        Vector addPetNpcList = new Vector();
        // Bag slots 20 to 49 inclusive are scanned. Each pet item there gets a pet NPC placed at a
        // randomly picked NPC with id 1 to 4.
        for(short i = 20;i<=49;i++){
            Item item = myPlayer.bag.getItem(i);
            if(item==null || !item.isPetItem())
                continue;
            int index = Common.rand(0,v.size()-1);
            NPC npc = (NPC)v.elementAt(index);
            if(npc!=null){
                // Ids run -99, -98, -97 and so on. The counter advances even when the id already
                // exists, so a rerun skips pets already present instead of adding duplicates.
                int addID = (-100)+1+(npcIDCount++);
                if(map.getNpcByID(addID)!=null)
                    continue;

                NPC n = new NPC();
                n.type = 1;
                n.id = addID;
                n.gx = npc.gx;
                n.gy = npc.gy;
                n.icon = -1;
                n.moveType = 1;
                n.rangeX= 5;
                n.rangeY= 5;
                n.playerSprite = GameSprite.createPetSpriteByID(item.area, item.color,false);
                n.init();
                addPetNpcList.addElement(n);

                addModel(n);
            }
        }

        // Original NPCs keep their indices, and the added pets are appended after them.
        int newSize = npcList.length+addPetNpcList.size();
        NPC[] newList = new NPC[newSize];
        for(int i=0;i<npcList.length;i++)
            newList[i] = npcList[i];
        for(int i=0;i<addPetNpcList.size();i++){
            NPC newNPC = (NPC)addPetNpcList.elementAt(i);
            if(newNPC!=null)
                newList[npcList.length+i] = newNPC;
        }

        map.npcList = newList;
    }
	/**
	 * Each mail carries three item slots. Each slot has a count byte, and the item follows only
	 * when the count is positive. The status byte comes after them.
	 */
	public static void parseDailyList(DataInputStream  dis, Vector list)throws IOException{
		Mail mail;
		byte count = dis.readByte();	
		if(count < 0 || count == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			mail = Mail.fromByte(dis);
			if (mail == null) continue;
			//parse 3 items for each mail
			mail.newItemNum = dis.readByte();
			if(mail.newItemNum > 0) {
				mail.newItem = parseItem(dis);
			}
			mail.newItem2Num = dis.readByte();
			if(mail.newItem2Num > 0) {
				mail.newItem2 = parseItem(dis);
			}
			mail.newItem3Num = dis.readByte();
			if(mail.newItem3Num > 0) {
				mail.newItem3 = parseItem(dis);
			}
									
			mail.status = dis.readByte();			
			list.addElement(mail);
			
		}	
	}


	public static boolean isBornMap(int mapID) {
		return mapID == 1998 || mapID == 1999 || mapID == 2050 || mapID == 2051
				|| mapID == 3050 || mapID == 3051 || mapID == 4027
				|| mapID == 4028 || mapID == 1001 || mapID == 2001
				|| mapID == 3001 || mapID == 4001;
	}// player level up after get new
											// exp.
	public static byte playerStatusFlag = 0;

	/** Skill list of the last pet that is not the player's own. */
	public static Skill[] targetSkillList = null;
	/** Names of the attached skills of the last parsed full pet. */
	public static String skillName1 = "";
	public static String skillName2 = "";
	public static String skillName3 = "";

	/** 如果和宠物关联的有道具卡，便根据宠物ID刷新一下道具卡模型宠物自身的信息*/
	public static void updateEquipPetItem(Model player, Model pet) {
		if (player == null || pet == null) {
			return;
		}
		Item petItem = player.getEquipPetItem();
		if (petItem == null || petItem.getPetID() != pet.id) {
			return;
		}
		petItem.updatePetData((Player) pet);
	}


	public static byte[] getAniPakData(int id, byte pakType) {
		byte[] array = null;
		try {
			short[] idList;
			int[] offsetList;
			int fileID;
			String fileName;

			// pakType 0 selects the png index and 2 the pl index. Every other value falls through
			// to the spr index.
			if (pakType == 0) {
				idList = aniPngIDList;
				offsetList = aniPngOffsetList;
				fileID = GameSprite.getPakIDByIndex(id);
				fileName = "ani/" + fileID;
			} else if (pakType == 2) {
				idList = aniPlIDList;
				offsetList = aniPlOffsetList;
				fileID = GameSprite.getPakPlIDByIndex(id);
				fileName = "ani/" + fileID;
			} else {
				idList = aniSprIDList;
				offsetList = aniSprOffsetList;
				fileID = GameSprite.getPakSprIDByIndex(id);
				fileName = "ani/" + fileID;
			}

			// The search key is the id plus a per-file adjustment. Any failure from here on,
			// including an index outside the offset list or an unloaded list, ends in the catch
			// and returns null.
			int index = Common.binarySearch(idList,
					id + GameSprite.getAdjusetValue(fileID));

			// The id list has one entry per package item and the offset list one more, so index +
			// 1 stays in bounds for the last item. The item's byte length is the gap between
			// neighbouring offsets. For example, offsets 400 and 1000 give 600 bytes.
			int startOffset = offsetList[index] & 0xFFFFFFFF;
			int endOffset = offsetList[index + 1] & 0xFFFFFFFF;
			int readLength = endOffset - startOffset;

			array = new byte[readLength];

			// packages kept in memory are copied from the cache
			for (int i = 0; i < cachePakIds.length; i++) {
				if (cachePakIds[i] == fileID) {
					System.arraycopy(cachePakList[i], startOffset, array, 0,
							readLength);
					return array;
				}
			}
			InputStream inputstream = MainActivity.mainActivity.getAssets()
					.open(fileName);
			if (inputstream == null) {

				return null;
			}

			DataInputStream dis = new DataInputStream(inputstream);
			dis.skip(startOffset);
			dis.readFully(array);
			dis.close();

			return array;
		} catch (Exception e) {
			array = null;
		}
		return array;
	}

    public static Event getEventByNPC(NPC npc, byte dir) {
        if( npc!=null ) {
            // 锁定 reverse dir
            byte reverseDir= getReverseDir(dir);
            // A reversed direction of 2 leaves the NPC's facing unchanged.
            if (reverseDir!=2) {
                npc.setDir(reverseDir);
            }
            Event e= Event.genEvent( npc );
            Common.log3("searchload", "getEventByNPC");
            // The event is generated first, but a monster yields none when battle can't be
            // triggered, or in a country war map that belongs to the player's own country.
            if( e!=null ) {
                // 怪物NPC 不能触发战斗 或 处于本国的国战地图时 不生成事件
                if( npc.type==1 && (NPC.isTriggerBattle() == false || (World.isInCountryWarMap() && World.isInMyCountryMap())) ) {
                    return null;
                }
                // 战斗触发的NPC 需要隐藏
                if( npc.trigger==3 ) {
                    // A battle-triggered NPC is hidden once its event is handed out.
                    npc.hide();
                }
                return e;
            }
        }
        return null;
    }


	public final static int[] cachePakIds = new int[] { 60, 61, 62, 63 };
	/**
	 * Each slot holds the whole file for the package id at the same index in cachePakIds.
	 */
	public static byte[][] cachePakList = new byte[cachePakIds.length][];

	public static boolean isInCountryWarMap() {
		byte zoneID = Map.getZoneIDFromMapID(map.mapID);
		// Zones 5 and 6 count as war maps, and so does any map id from 6001 to 6100 whatever its
		// zone.
		return zoneID == Map.ATTACK_ZONE_ID || zoneID == Map.DEFEND_ZONE_ID || (map.mapID >= 6001 && map.mapID <= 6100);
	}

    /**
     * Directions pair as 0 with 1 and 2 with 3; any other value gives -1.
     */
    public static  byte getReverseDir(byte dir){
        switch(dir){
        case 0:dir=1;break;
        case 1:dir=0;break;
        case 2:dir=3;break;
        case 3:dir=2;break;
        default:dir=-1;break;
        }
        return dir;
    }


	public static void loadCachePakList() {
		for (int i = 0; i < cachePakIds.length; i++) {
			String filename = "ani/" + cachePakIds[i];
			cachePakList[i] = Common.getFileByte(filename);
		}
	}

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
			dis.close();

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
			dis.close();

			return data;
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * The file path + "99" holds three sections read strictly in the order png, spr, pl. Each
	 * section is a signed short count followed by that many (short id, int offset) pairs. A
	 * failure part way leaves the earlier sections already replaced.
	 */
	public static void loadAniIndexOffetList(String path) {
		try {
			String fileName = path + 99;

			InputStream inputstream = MainActivity.mainActivity.getAssets()
					.open(fileName);
			DataInputStream dis = new DataInputStream(inputstream);

			// png index
			int length = dis.readShort();
			aniPngIDList = new short[length];
			// One slot longer than the id list so getAniPakData can read an end offset at index +
			// 1: the last item ends where its pack ends.
			aniPngOffsetList = new int[length + 1];

			int i = 0;
			for (i = 0; i < length; i++) {
				aniPngIDList[i] = dis.readShort();
				aniPngOffsetList[i] = dis.readInt();
			}
			aniPngOffsetList[length] = Common.getFileByte(path + GameSprite.PAK_PNG).length;

			// spr index
			length = dis.readShort();
			aniSprIDList = new short[length];
			aniSprOffsetList = new int[length + 1];

			for (i = 0; i < length; i++) {
				aniSprIDList[i] = dis.readShort();
				aniSprOffsetList[i] = dis.readInt();
			}
			aniSprOffsetList[length] = Common.getFileByte(path + GameSprite.PAK_SPR).length;

			// pl index
			length = dis.readShort();
			aniPlIDList = new short[length];
			aniPlOffsetList = new int[length + 1];

			for (i = 0; i < length; i++) {
				aniPlIDList[i] = dis.readShort();
				aniPlOffsetList[i] = dis.readInt();
			}
			aniPlOffsetList[length] = Common.getFileByte(path + GameSprite.PAK_PL).length;

			dis.close();
		} catch (Exception e) {
		}
	}


	public static byte[] getFaceXY(byte gx, byte gy, byte dir) {
		byte faceX = gx;
		byte faceY = gy;
		// Direction codes: 0 is +x, 1 is -x, 2 is +y, 3 is -y; any other code returns the tile
		// unchanged.
		switch (dir) {
		case 1:
			faceX--;
			break;
		case 0:
			faceX++;
			break;
		case 2:
			faceY++;
			break;
		case 3:
			faceY--;
			break;
		}
		return new byte[] { faceX, faceY };
	}

	/** x,y: source position, return true if moving in direction dir,will be OK */
	public static boolean isMovable(int width, int height, int x, int y,
			byte dir) {
		boolean result = false;
		// GM super walk skips all edge checks. Otherwise only the map border is tested, and
		// unknown directions are allowed.
		if (Common.gm_superWalk) {
			result = true;
		} else {
			switch (dir) {
			case 0:
				if (x < width - 1)
					result = true;
				break;
			case 1:
				if (x > 0)
					result = true;
				break;
			case 3:
				if (y > 0)
					result = true;
				break;
			case 2:
				if (y < height - 1)
					result = true;

				break;
			default:
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * 寻路
	 * 
	 * @param gx
	 * @param gy
	 * @param dgx
	 * @param dgy
	 * @param distance
	 */
	public static void findPath(byte gx, byte gy,
			byte dgx, byte dgy, byte distance) {
		// Walks back from the destination along searchStep values that fall by one each step. Each
		// direction is inserted at the front, so moveVector ends up in start-to-goal order ahead
		// of what it already held. Codes: 0 is x-1, 1 is x+1, 2 is y-1, 3 is y+1, tried in that
		// order. If no neighbour matches, a step is used up and nothing is inserted.
		int x = dgx, y = dgy;
		while (distance > 0) {
			distance--;
			int lx = x - 1, rx = x + 1, ty = y - 1, dy = y + 1;
			// searchStep is indexed [row y][column x].
			if (lx >= 0 && map.searchStep[y][lx] == distance) {
				x = lx;
				moveVector.insertElementAt(new Byte((byte) 0), 0);
			} else if (rx < map.mapColumns
					&& map.searchStep[y][rx] == distance) {
				x = rx;
				moveVector.insertElementAt(new Byte((byte) 1), 0);
			} else if (ty >= 0 && map.searchStep[ty][x] == distance) {
				y = ty;
				moveVector.insertElementAt(new Byte((byte) 2), 0);
			} else if (dy < map.mapRows
					&& map.searchStep[dy][x] == distance) {
				y = dy;
				moveVector.insertElementAt(new Byte((byte) 3), 0);
			}
		}
	}
	 
	public static boolean canSearchCross(int dgx, int dgy, int endX, int endY, boolean check) {
		// 是否能穿越
		boolean canCross = false;
		if (map.canMapCross(dgx, dgy)) {
			canCross =  true;
		}
		
		// 如果在运送动画中，那么IsTransportSuperWalkNoCheck来判定是否要验证地图是否能穿越
		if (transportSuperWalk && !isTransportSuperWalkNoCheck) {
			canCross = true;
		}
		
		// A blocked tile counts as passable only if it is the end point and holds a blocking NPC
		// or a country building, so a path can end on them.
		if (!canCross) {
			// 是否是终点
			boolean isEndPos = (dgx == endX && dgy == endY) ? true : false;
			// 不行的话，如果终点是NPC或者护国，专门处理
			if (isEndPos) {
				// 看一下是否在NPC里
				NPC npc = map.getNPC(dgx, dgy);
				if (npc != null && npc.isBlock(false)) {
					return true;
				}
				
				// 看一下是否在护国建筑里
				if (map.getCountryBuildingByTouch(dgx, dgy) != null) {
					return true;
				}

			}
			return false;
		} else {
			// 动态NPC不能穿越
			// end点不检测
			if (check) {
				boolean isEndPos = (dgx == endX && dgy == endY) ? true : false;
				NPC npc = map.getNPC(dgx, dgy);
				if (npc != null && !isEndPos && npc.isBlock(true)) {
					return false;
				}else{
					return true;
				}
			} else {
				return true;
			}
		}
	}

	// Breadth-first search over the map grid from (gx, gy) towards (endGx, endGy).
	public static void searchPath(byte gx, byte gy, byte endGx, byte endGy, boolean isCheckNpc) {
		if(map!=null){
			moveVector.removeAllElements();
			Common.log3("searchload", "searchPath");
	
			// -1 marks a cell as unvisited. Cells from a previous search must be reset, or they
			// would be skipped.
			for (int x = 0; x < map.mapColumns; x++)
				for (int y = 0; y < map.mapRows; y++)
					map.searchStep[y][x] = -1;
	
			tail = head = 0;
			byte step = 0;
			int next_x, next_y;
	
	
			// An off-grid start leaves moveVector empty, since it was cleared above.
			if(gy<map.searchStep.length && gy>=0 && gx<map.searchStep[gy].length && gx>=0){
				map.searchStep[gy][gx] = step;
				map.nextSearchPosX[head] = gx;
				map.nextSearchPosY[head++] = gy;
	
				while (head > tail) {
					next_x = map.nextSearchPosX[tail];
					next_y = map.nextSearchPosY[tail++];
	
					// Every cell is enqueued at most once, because it is queued only while its
					// searchStep is -1. So head never exceeds mapColumns*mapRows.
					step = (byte) (map.searchStep[next_y][next_x] + 1);
					int lx = next_x - 1, rx = next_x + 1, ty = next_y - 1, dy = next_y + 1;
	
					// Neighbours are tried in the order left, down, right, up. Among equally short
					// paths, this order decides which one is found.
					if (lx >= 0
							&& canSearchCross(lx, next_y, endGx, endGy, isCheckNpc)
							&& map.searchStep[next_y][lx] == -1) {
						map.nextSearchPosX[head] = (byte) lx;
						map.nextSearchPosY[head++] = (byte) next_y;
						map.searchStep[next_y][lx] = step;
						// The search stops the first time the target is labelled. In breadth-first
						// order that label is the shortest step count, which findPath receives. If
						// the target is never reached, moveVector stays empty.
						if ((lx == endGx) && (next_y == endGy)) {
							findPath(gx, gy, endGx, endGy, map.searchStep[endGy][endGx]);
							return;
						}
					}
	
					if (dy < map.mapRows
							&& canSearchCross(next_x, dy, endGx, endGy, isCheckNpc)
							&& map.searchStep[dy][next_x] == -1) {
						map.nextSearchPosX[head] = (byte) next_x;
						map.nextSearchPosY[head++] = (byte) dy;
						map.searchStep[dy][next_x] = step;
						if ((next_x == endGx) && (dy == endGy)) {
							findPath(gx, gy, endGx, endGy, map.searchStep[endGy][endGx]);
							return;
						}
					}
	
					if (rx < map.mapColumns
							&& canSearchCross(rx, next_y, endGx, endGy, isCheckNpc)
							&& map.searchStep[next_y][rx] == -1) {
						map.nextSearchPosX[head] = (byte) rx;
						map.nextSearchPosY[head++] = (byte) next_y;
						map.searchStep[next_y][rx] = step;
						if ((rx == endGx) && (next_y == endGy)) {
							findPath(gx, gy, endGx, endGy, map.searchStep[endGy][endGx]);
							return;
						}
					}
	
					if (ty >= 0
							&& canSearchCross(next_x, ty, endGx, endGy, isCheckNpc)
							&& map.searchStep[ty][next_x] == -1) {
						map.nextSearchPosX[head] = (byte) next_x;
						map.nextSearchPosY[head++] = (byte) ty;
						map.searchStep[ty][next_x] = step;
						if ((next_x == endGx) && (ty == endGy)) {
							findPath(gx, gy, endGx, endGy, map.searchStep[endGy][endGx]);
							return;
						}
					}
				}
			}
		}
	}


	public static Vector moveVector = new Vector();


	public static void removeModel(Model model) {
		allModel.remove(new Integer(model.id));
		// The pet table entry keyed by the same id is cleared along with the model.
		Control.petHashCleanByKey(model.id);
	}

	/**
	 * Updates the known instance in place instead of swapping it, so references already held to it
	 * stay valid. Only models seen for the first time are queued for work 16, and also for work 64
	 * when they have a pet.
	 */
	public static void replace(Model model) {
		if (model != null) {
			Model origin = (Model) allModel.get(new Integer(model.id));
			if (origin == null) {
				// not known yet, add it
				allModel.put(new Integer(model.id), model);
				Worker.addWork(16, model);
				if (model.hasPet()) {
					Worker.addWork(64, model);
				}
			} else {
				// already known, update the existing model
				origin.setPosition(model.gx, model.gy);
				origin.groupID = model.groupID;
				origin.leader = model.leader;
				origin.members = model.members;
				origin.level = model.level;
				origin.setDir(model.dir);
				// Both icon values are passed together as one two-element array.
				origin.setIcon(new int[] { model.icon, model.icon2 });
				origin.transportIcon = model.transportIcon;
				origin.sex = model.sex;
				origin.race = model.race;
				origin.job = model.job;
				origin.countryId = model.countryId;
				origin.countryName = model.countryName;
				origin.groupID = model.groupID;
			}
		}
	}

	//软更新 DataInputStream
	public static int responseSoftSync(byte data[]) {
		//发送列表移除全部元素
		Control.sendList.removeAllElements();
		// The send list is emptied before parsing, even if the packet then fails.
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			//handle protocol
			byte type = dis.readByte();
			//协议版本
			
			if (type == 12) {
				int newTimestamp = dis.readInt();
				// 时间处理
				boolean oldTimeStamp = timestamp == newTimestamp ? true : false;
				// The comparison must be made before updating the timestamp. A repeated timestamp
				// then marks this whole batch of controls as already seen, and none of them are
				// executed or queued.
				updateTimeStamp(newTimestamp);
				if(pv >= THREE_POINT_SEVEN_VERSION){
					// 同步服务器当前时间
					Worldtime 	= dis.readLong();
				}
				// 解析控制
				Model[] newModel = World.parsePlayerInfoList(dis,(byte) 3);	
				
				//Control 列表长度
				int controlSize = dis.readShort();
				
				Control[] controls = new Control[controlSize];
				for (int i = 0; i < controlSize; i++) {
						//Control 长度
						int control_size = dis.readShort();
						// Each control is length-prefixed. A failed read is only printed, and the
						// partly filled array is still decoded.
						byte[]array=new byte[control_size];
						try
						{
						//Control 数据
							Common.read(dis, array, 0, control_size);
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						
						Control c = Control.fromByte(array); // 当前的control
						controls[i] = c;
						Common.log3("response_control", "response from 12 control=" + c);
							
				}
				//协议处理
				if (controls == null) {
					controls = new Control[0];
				}
				
				for (int i = 0; i < controls.length; i++) {
				
					Control c = controls[i];
					
					// Controls are skipped when null or when the batch repeats the previous
					// timestamp.
					if (c != null && !oldTimeStamp) {
						boolean isImmediate = false;
					
						// 触发转移族长，提示系统消息
						if (c.ctype == Control.LEADER && c.byte0 == 1) {
							c.execute();
							Model leader = World.getModel(c.int1);
							Model oldLeader = World.getModel(c.int0);
							String text = oldLeader.name+ Common.getText(R.string.TRANSFER_FOR)+ "["
							+ leader.name +"]"+Common.getText(R.string.TRANSFER_LEADER);
							ChatMessageView.addSystemChat(text);
							
							MainView.updateMainLayoutHandler.sendEmptyMessage(4);
							
						}
						
						// 这几种控制需要立即执行
						if (c.ctype == Control.VALUE
								&& (c.byte0 == 15 
								|| c.byte0 == 16
								|| c.byte0 == 17)) {
							isImmediate = true;
						}

						if (isImmediate) {
							c.execute();
						}
						
						// 是主角控制
						if (c.getModelID() == myPlayer.id 
						&&(c.ctype==Control.MOVE
						||c.ctype==Control.FACE
						||c.ctype==Control.LEAVE
						||c.ctype==Control.VALUE
						||c.ctype==Control.MODE
									)
								) {
							// The player's own move-type controls (1, 2, 3, 11, 12) are not
							// queued. Immediate ones may already have been executed above.
							continue;
						}
						
						if (c.ctype == Control.ENTER) {
							
							// short0 is the start index and byte2 the count into this packet's
							// model list. For example, start 2 with count 3 uses newModel[2..4]
							// and needs at least 5 models; an out-of-range slice drops the
							// control.
							int startIndex = c.short0;
							byte playerNum = c.byte2;
							if (playerNum > 0 && startIndex >= 0
									&& (startIndex + playerNum - 1) < newModel.length) {
								// 分配空间，存放新model
								Model[] model = new Model[playerNum];
								// 一个一个赋值
								for (int j = 0; j < playerNum; j++) {
									model[j] = newModel[startIndex + j];
								}
								// add
								c.jumpModel = model;
								// 1.2 hash
								Control.hashAdd(c);
							}
						} else if(c.ctype == 37 
								|| c.ctype == 38
								|| c.ctype == 40
								|| c.ctype == 41
							  ) {		
							// Types 37, 38, 40 and 41 go to the request list; everything else goes
							// to the hash list.
							Control.reqAdd(c);
						} else {
							Control.hashAdd(c);
						}
					}
				}
			
				// Chat messages follow the controls in the same packet.
				responseMessage(dis);
				return 0;
			} else {
				return 255;
			}
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Returns 0 when no sync is due or the connection is busy, the negative send code on failure,
	 * and 1 on success.
	 */
	public static int softSync(){
		int result=0;
		// In connMode 1, queued controls bypass the timer. Other modes always wait for
		// nextSyncTime.
		if (isConnBusy()) result=0;
		else if (Common.connMode==1 && Control.singleList.isEmpty() && System.currentTimeMillis() < MainView.nextSyncTime) result=0;
		else if ((Common.connMode!=1) && System.currentTimeMillis() < MainView.nextSyncTime) result=0;
		else {
			long syncInterval = getSyncInterval();
			// The next sync time is set before sending, so a failed send still waits a full
			// interval.
			MainView.nextSyncTime = System.currentTimeMillis() + syncInterval;
			
			String msg = requestMessageParam(msgBuffer);
			// The chat buffer is emptied whether or not the send succeeds.
			msgBuffer = "";
			
			String req = requestSoftsync(Control.getSingleListHex(true), timestamp, msg);
			int rc = doSend(req);
			if (rc<0){
				result=rc;
			} else {
				// Queued controls are cleared only after a successful send, so after a failure
				// they go out again.
				Control.singleList.removeAllElements();
				result=1;
			}
		}
		
		return result;
	}
	
	public static String requestSoftsync(String controlHex, int time, String msg){
		StringBuffer req = new StringBuffer();
		req.append(
				"r="+12+
				"&pid="+playerID+
				"&map="+mapID+
				"&d="+controlHex+
				"&t="+time+
				"&msg="+msg+
				"&b="+getUpdateBaseBlock()+
				"&pv="+pv+"");
		return req.toString();
	}

	/**
	 * Returns 30 s when the player has been idle for more than 3 minutes, is in mode 3, or does
	 * not exist. Otherwise it is 10 s, adjusted to 5 s or 20 s by the leader's settings, or the
	 * player's own when there is no leader. The first flag wins.
	 */
	public static final long getSyncInterval() {
		long syncInterval = 30000;
		if ((System.currentTimeMillis() - lastKeyPressedTime) <= 180000
				&& myPlayer != null && myPlayer.mode != 3) {
			syncInterval = 10000;
			Model leader = myPlayer.leader;
			if (leader != null) {
				if (leader.getSetting(131072)) {
					syncInterval = 5000;
				} else if (leader.getSetting(524288)) {
					syncInterval = 20000;
				}
			} else {
				if (getMyPlayerSetting(131072)) {
					syncInterval = 5000;
				} else if (getMyPlayerSetting(524288)) {
					syncInterval = 20000;
				}
			}
		}
		return syncInterval;
	}


	static String msgBuffer = "";



	public static String requestMessageParam(String msg) {
		Common.log3("sendmsg", msg);
		String hex = "";
		// An empty message yields an empty string, and an encoding failure also yields "".
		if (msg.length() > 0) {
			byte[] utf8 = null;
			try {
				utf8 = msg.getBytes("UTF-8");
			} catch (Exception e) {

				return hex;
			}

			// The text is encoded as UTF-8, then converted to UTF-16 before hex encoding.
			hex = Common.byteToHex(Common.utf8_to_utf16(utf8));
		}
		return hex;
	}


	public static String requestWorldUpdateNPC(short[] npcList, int blockFlag) {
		String req =
			"r="+13+
			"&pid="+playerID+
			"&pwd="+""+
			"&b="+blockFlag+
			"&map="+mapID+
			"&t="+timestamp;
		req += "&npc=" + Common.shortToBase64(npcList);
		return req;
	}

	
	public static void sendMsg(String msg) {
		// Null or blank input sends nothing. Newlines become spaces.
		if (msg == null || "".equals(msg.trim())) {
			return;
		}
		if (msg.indexOf("\n") >= 0) {
			msg = Common.replaceStr(msg, "\n", " ");
		}
		// A message of more than 2 chars starting with a single '.' or '。' is sent without the
		// channel prefix, e.g. ".abc". "..abc" and ".a" take the prefixed path.
		if (msg.length() > 2 && (msg.charAt(0) == '.' || msg.charAt(0) == '。') && msg.charAt(1) != '.' && msg.charAt(1) != '。') {
			String transferMsg = Common.chatDisplayToTransfer(msg);
			MainView.chatSendMessage(transferMsg);
		}
		else {
			String displayPrex = ChatMsg.getChatDisplayByChannel(MainView.chatChannelType, true);
			String displayerMsg = displayPrex + msg;
			String transferMsg = Common.chatDisplayToTransfer(displayerMsg);
			MainView.chatSendMessage(transferMsg);
			int channelType = MainView.chatChannelType;
			// Only channel 107 messages are echoed locally. The sex value is shifted left by one,
			// e.g. 1 becomes 2.
			if (channelType == 107) {
				if (World.myPlayer != null) {
					// the channel type is sent as a single leading char
					ChatMsg cm = new ChatMsg(World.myPlayer.name, World.myPlayer.id, String.valueOf((char) channelType) + msg, (byte)(World.myPlayer.sex << 1));
					MainView.chatAdd(cm);
				}
			}
		}
	}


	public static void controlUpdate(boolean isUpdated, byte auditType) {
		controlUpdate(isUpdated, auditType, null, null, (short) -1, (byte) -1, false);
	}

	public static void controlUpdate(boolean isUpdated, byte auditType, boolean keepControl) {
		controlUpdate(isUpdated, auditType, null, null, (short) -1, (byte) -1, keepControl);
	}

	public static void controlUpdate(boolean isUpdated, byte auditType, String msg, String cmd, short teleportID,
			byte type, boolean keepControl) {
		if (cmd != null) {
			String url = requestControlUpdate(isUpdated, auditType, keepControl);
			if (cmd != null)
				url += "&cmd=" + requestMessageParam(cmd);
			doSend(url);
		} else if (Control.eventResult != null && !Control.eventResult.isEmpty()) {
			String url = requestControlUpdate(isUpdated, auditType, keepControl);
			if (msg != null)
				url += "&msg=" + requestMessageParam(msg);
			if (teleportID > 0)
				url += "&teleport=" + teleportID;
			if (type >= 0)
				url += "&type=" + type;
			doSend(url);
			Control.eventResult.removeAllElements();
		}
	}

	public static String requestControlUpdate(boolean isUpdated,
			byte auditType, boolean keepControl) {
		// Needs myPlayer and map set; the request is type 15.
		String controlStr = Control.controlListToHex(Control.eventResult, false);
		andinfo=getAndroidinfo();
		StringBuffer req = new StringBuffer();
		return req.append("r=").append(15).append("&pid=")
				.append(myPlayer.id).append("&d=").append(controlStr)
				.append("&map=").append(map.mapID).append("&t=")
				.append(timestamp).append("&up=").append(isUpdated).append("&a=")
				.append(auditType)
				.append("&b=").append(getUpdateBaseBlock())
				.append("&andinfo=").append(andinfo)
				.append("&pv=").append(pv).toString();
	}
	public static int responseControlUpdate(byte[] data, Vector controlUpdate, StringBuffer szMessage) {
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;

		bis = new ByteArrayInputStream(data);
		dis = new DataInputStream(bis);

		// This replaces only the local reference. A caller that passed null never sees the parsed
		// controls.
		if(controlUpdate==null){
			controlUpdate = new Vector();
		}
		
		try {
			byte req = dis.readByte();
			short status = dis.readShort();
			
			boolean isChatCMD = (req==106);

			if (status < 0) {
				String error = dis.readUTF();
				String lines[] = Common.split(error, "\n");
				if (lines!=null){
					for (int i=0; i<lines.length; i++){
						String myERR = lines[i];
						if (!isChatCMD) MainView.alertLayer(Common.getText(R.string.ERROR), (myERR.startsWith("x")) ? myERR.substring(1) : myERR, false);

						// A line starting with "p" shows a tip and returns 0 at once, so later
						// error lines are not processed.
						if (myERR.startsWith("p")) {
							MainView.alertLayer(Common.getText(R.string.TIPS),myERR.substring(1),false);
							return 0;
						}else{
							  MainView.chatAddMessage(Common.getText(R.string.TIPS), "x" + myERR);
					    }
					}
				}
				// Chat commands return 0 without any error alert. Other failures drop the cached
				// shop skills and force a full world update.
				if (isChatCMD){
					return 0;
				}
				
				shopSkillList = null;
				needFullWorldUpdate = true;
				
				return 11;
			}

			int controlSize = dis.readShort();
			for (int i = 0; i < controlSize; i++) {
				int size = dis.readShort();
				byte[] c = new byte[size];
				// A short read is ignored and leaves the buffer partly zero. Only controls that
				// fromByte turns into non-null objects are executed.
				try {
					Common.read(dis, c, 0, size);
				} catch (Exception ioe) {
				}
				
				Control control = Control.fromByte(c);
				Common.log3("response_control","response from 15 control="+control);
				if (control != null)
					controlUpdate.addElement(control);
			}
			Vector itemList = parseItemList(dis);
			Vector skills = parseSkillList(dis, true);
			Model pet = parsePet(dis, true, true);
			if(pet != null){
				myPlayer.pet = pet;
				myPlayer.initPetPosition();
				myPlayer.pet.playerSprite = myPlayer.pet.createPetSprite(false);
				myPlayer.pet.setDir(myPlayer.pet.dir);
			}
			int msgSize = dis.readByte();
			for (int i=0; i<msgSize; i++){
				dis.readByte();
				dis.readInt();
				dis.readUTF();
				int len;
				// From message version MSG_VERSION on, the text length is an int. Older servers
				// send a single byte, read unsigned (0 to 255).
				if (pv>=MSG_VERSION) len = dis.readInt();
				else len = (0xff & dis.readByte());
				// The length comes from the server, so it is checked against the remaining bytes
				// before allocating, so a bad value cannot trigger a huge array. Any violation
				// aborts the whole response and returns -1.
				if (len < 0 || len > dis.available())
					throw new IOException("message length " + len);
				byte msgBytes[] = new byte[len];
				Common.read(dis, msgBytes, 0, len);
				
				String msg = new String(Common.utf16_to_utf8(msgBytes),"UTF-8");
				if (MainView.isChatCommand(msg)){
					MainView.processChatCommand(msg);
				} else {
					if (szMessage!=null && msg.length()>1){
						// The first character of each chat message is dropped, and one-character
						// messages add nothing.
						szMessage.append(msg.substring(1, msg.length()));
					}
				}
			}
			
			Enumeration en;

			en = itemList.elements();
			while (en.hasMoreElements()) {
				Item i = (Item) en.nextElement();
				if (i != null){
					updateItem(i);
						
					if (!Mission.isCheckMissionComplete){
						Mission.isCheckMissionComplete = true;
					}
				}
			}

			en = skills.elements();
			while (en.hasMoreElements()) {
				Skill skill = (Skill) en.nextElement();
				if (skill != null)
					updateSkillToShop(skill);
			}
			// The equip lists are reset before the controls run, so only this update's entries are
			// collected.
			newEquipItems = new Vector();
			equipitempos = new Vector();
			int rc = Control.executeControlList(controlUpdate);
			// Bit 8 of the control result starts a battle. A local battle (mode 0) is reported as
			// 27.
			if (((rc&Control.RESULT_BATTLE)!=0) && !isTutorialDoing()){
				
					int mode = toBattle(battleMonsterGroup);
					if (mode==0){
						return 27;
					} 
			}
			
			if (isLevelUp && !isTutorialDoing()){
				isLevelUp=false;
				ViewDraw.startLevelUpAni();			
				Common.play(2,0);
				if (myPlayer.level>=10) {
					ViewDraw.openLevelOptionsView();
				}
				
				if (myPlayer.level==20) {
					Common.isSkipAni = true;
					Common.saveSystem();
				}
			}
			if (!isTutorialDoing() && myPlayer.level <= 25) {
				
				View mmo2Layout = MainActivity.mainView.getFirstLayout();
				// With the player info view open, the equip tips are skipped. In the alchemist
				// view they are deferred through iscanshowequip.
				if (mmo2Layout instanceof PlayerInfoView) {
					return 10;
				}
				if(mmo2Layout instanceof AlchemistView){
					iscanshowequip = true;
				}else{
					showequiptips();
				}
			}
			return 10;
		} catch (Exception ee) {
		}
		return -1;
	}
	
	public static void controlUpdateCMD(String cmd) {
		controlUpdate(false, (byte) 8, null,cmd, (short)-1, (byte)-1, false);
	}

	public static boolean isLevelUp = false;
	public static int battleMonsterGroup = -1;

	public static boolean needFullWorldUpdate = false;

	public static boolean iscanshowequip = false;

	/**
	 * newEquipItems must be non-null. One item shows message 288 and several show 289, both posted
	 * with what=12. A pending sub-mission is deferred by setting ishavemissioncando, and with no
	 * items it continues at once.
	 */
	public static void showequiptips() {
		if (newEquipItems.size() > 0) {
			if (newEquipItems.size() == 1) {
				if (MainView.isSubMission) {
					ishavemissioncando = true;
					MainView.isSubMission = false;
				}
				MessageView mv = MessageView
						.equipMessage(MainView.mainContext,
								(short) 288,
								newEquipItems);
				mv.setListener(MainActivity.mainView);
				Message m = MainView.addHandler.obtainMessage(
						12, mv);
				MainView.addHandler.sendMessage(m);
			} else {
				if (MainView.isSubMission) {
					ishavemissioncando = true;
					MainView.isSubMission = false;
				}
				MessageView mv = MessageView
						.equipMessage(MainView.mainContext,
								(short) 289,
								newEquipItems);
				mv.setListener(MainActivity.mainView);
				Message m = MainView.addHandler.obtainMessage(
						12, mv);
				MainView.addHandler.sendMessage(m);
			}
		}
		else if (MainView.ishaveequip) {

			MainView.ishaveequip = false;
			if (MainView.isSubMission) {
				MainActivity.mainView.continueNewMission();
			}
		} else {
			if (MainView.isSubMission) {
				MainActivity.mainView.continueNewMission();
			}
		}

	}

	/**
	 * Keyed by item id, so an item with the same id replaces the earlier one.
	 */
	public static void updateItem(Item item) {
		if (itemList == null) {
			itemList = new Hashtable();
		}
		itemList.put(new Integer(item.id), item);
	}

	/**
	 * An existing skill with the same id is replaced in place, keeping its position. New ones are
	 * appended and null is ignored.
	 */
	public static void updateSkillToShop(Skill skill) {
		if (skill != null) {
			if (shopSkillList == null) {
				shopSkillList = new Vector();
			}
			int index = -1;
			for (int i = 0; i < shopSkillList.size(); i++) {
				Skill skillInShop = (Skill) shopSkillList.elementAt(i);
				if (skillInShop != null && skillInShop.id == skill.id) {
					index = i;
					break;
				}
			}
			if (index >= 0) {
				shopSkillList.removeElementAt(index);
				shopSkillList.insertElementAt(skill, index);
			} else {
				shopSkillList.addElement(skill);
			}
		}
	}

	public static int addPlayerSkill(Model model, Skill skillRef,
			boolean isAttachSkill) {
		if (skillRef == null || model == null)
			return -3;
		Skill[] skillList;
		if (model.isPet()) {
			skillList = Model.petSkillList;
		} else {
			skillList = Model.skillList;
		}
		if (skillList == null)
			return -3;
		// The skill array is shared on Model and not held per model. The result is 0 whether or
		// not a free slot was found; -3 means a missing argument or list.
		int addIndex = Model.getFreeSkillIndex(model, skillRef.id,
				isAttachSkill);
		if (addIndex >= 0) {
			Skill newSkill = skillRef.create();
			skillList[addIndex] = newSkill;
		}
		return 0;
	}

	public static String infoShopSkillList() {
		StringBuffer sb = new StringBuffer();
		if (shopSkillList != null) {
			for (int i = 0; i < shopSkillList.size(); i++) {
				Skill skill = (Skill) shopSkillList.elementAt(i);
				if (skill == null) {
					sb.append("null skill found!");
					sb.append("\n");
				}
				sb.append(skill);
				sb.append("\n");
			}
			return sb.toString();
		} else {
			sb.append("shopSkillList: not ready");
			return sb.toString();
		}
	}

	public static String infoPlayerSkill() {
		StringBuffer sb = new StringBuffer();
		if (Model.skillList != null) {
			for (int i = 0; i < Model.skillList.length; i++) {
				if (Model.skillList[i] != null) {
					sb.append("skill-" + i);
					sb.append(" ");
					sb.append(Model.skillList[i]);
					sb.append("\n");
				}
			}
			return sb.toString();
		} else {
			sb.append("player skillList == null");
			return sb.toString();
		}
	}

	public static String infoPetSkill() {
		StringBuffer sb = new StringBuffer();
		if (Model.petSkillList != null) {
			for (int i = 0; i < Model.petSkillList.length; i++) {
				if (Model.petSkillList[i] != null) {
					sb.append("skill-" + i);
					sb.append(" ");
					sb.append(Model.petSkillList[i]);
					sb.append("\n");
				}
			}
			return sb.toString();
		} else {
			sb.append("pet skillList == null");
			return sb.toString();
		}
	}

	public static int responseBrowseSkillShop(byte[] data, StringBuffer msg) {
		Vector skillList = new Vector();
		// shopID takes the result even when it is negative. The previous skill list is kept unless
		// the parse succeeded.
		shopID = parseShopSkillList(data, skillList, msg);
		if (shopID >= 0)
			shopSkillList = skillList;
		
		return 10;
	}

	/**
	 * Returns the shop type (0 or more) on success, -1 for null data, an error reply or an
	 * exception, and -3 for a null list. On an exception, skills already added stay in skillList.
	 */
	public static int parseShopSkillList(byte[] data, Vector skillList, StringBuffer errMsg) {
		int rc = -1;
		if (data == null)
			return rc;

		if (skillList == null)
			return -3;

		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			byte cmdID = dis.readByte();
			int type = dis.readInt();
			if (type < 0) {
				String err = dis.readUTF();
				errMsg.append(err);
				rc = -1;
			} else {
				countryTax = dis.readByte();
				int numSkill = dis.readByte();
				for (int skillIndex = 0; skillIndex < numSkill; skillIndex++) {
					Skill skill = parseSkill(dis);
					if (skill == null)
						continue;
					skill.maxLevel = dis.readByte();
					skill.money1 = dis.readInt();
					skill.money2 = dis.readInt();
					skill.money3 = dis.readInt();
					skillList.addElement(skill);
				}
				rc = type;
			}
		} catch (Exception ex) {
			rc = -1;
		}
		return rc;
	}

	public static Skill[] getShopSkillSellList(Vector shopSkillList, Model model){
		//Merge with player data
		Skill[] skillArr;
		Skill[] myChSkillList;
		if(shopSkillList != null) {
			myChSkillList = Model.skillList;
			if(model.isPet()) {
				myChSkillList = Model.petSkillList;
			} 

			Vector skillArrVector = new Vector();
			Skill skill, searchSkill;
			int playerLevel, findIndex;
			for (int i = 0; i < shopSkillList.size(); i++) {
				skill = (Skill)shopSkillList.elementAt(i);  
				if(skill == null) 
					continue;
				playerLevel = getSkillLevel(myChSkillList, skill.id);
				// This writes isLearnt onto the shop's own Skill object, so the flag persists in
				// shopSkillList.
				skill.isLearnt = playerLevel >= skill.level;

				//find case:
				findIndex = -1;
				searchSkill = null;
				for(int j=0; j<skillArrVector.size(); j++) {
					searchSkill = (Skill)skillArrVector.elementAt(j);
					if(searchSkill == null)
						continue;

					if(searchSkill.id == skill.id) {			
						findIndex = j;
						break;
					}
				}
				// Entries are deduplicated by skill id. A later entry replaces the earlier one in
				// place only if it has a higher level and is learnt, so list order follows first
				// appearance.
				if(findIndex != -1 && searchSkill != null) {
					if ((skill.level > searchSkill.level) && skill.isLearnt) {
						skillArrVector.removeElementAt(findIndex);
						skillArrVector.insertElementAt(skill, findIndex);
					}
				} else {
					skillArrVector.addElement(skill);
				}
			}

			skillArr = new Skill[skillArrVector.size()];
			for(int j=0; j<skillArrVector.size(); j++){			
				skillArr[j] = (Skill)skillArrVector.elementAt(j);				
			}
		} else {
			skillArr = new Skill[0];
		}
		return skillArr;
	}

	/**
	 * Returns the level of the first matching skill, or 0 when the list is null or has no such id.
	 */
	public static int getSkillLevel(Skill[] skillList, int skillID) {	
		int level = 0;
		if (skillList == null)
			return level;
			for (int i = 0; i < skillList.length; i++) {
				if (skillList[i] != null && skillList[i].id == skillID) {
					level = skillList[i].level;
					break;
				}
			}
		return level;
		}

    /**
     * Checks run in a fixed order, and the first failing one sets the code: 0 means learnable,
     * negative values are matched in getSkillErrorMsg. newSkill is null-checked before its id is
     * passed to getFreeSkillIndex. cost must hold at least four entries because cost[0] to cost[3]
     * are all read below.
     */
    public static int canLearnSkill(Player player, Skill newSkill) {
        int error = -5;
        int[] cost;

        if (null == newSkill) {
            error = -3;
        } else if (newSkill.level <= 0) { // 如果该技能等级<=0
            error = -1;
        } else if (Model.getFreeSkillIndex(player, newSkill.id, false) < 0) {
            error = -2;
        } else if (player == null) { // 学习的人为空
            error = -7;
        } else if ((cost = newSkill.getSkillCost(player)) == null
                || cost.length < 4) {
            error = -8;
        } else if (player.get((byte) 78) < cost[0]) {
            error = -4; // 如果现在的sp小于学习技能所需要的sp
        } else {
            // The sp and level checks read the learner passed in, but the money checks below read
            // myPlayer. On -11 or -12 the shortfall is stored in FastPay before returning, so
            // callers can start a payment for that amount.
            if (FastPay.buy_queues.equals("true") && !SkillLayout.isMaxLevelSkillLearn) {
                if (myPlayer.get((byte) 15) < cost[1]) {
                    FastPay.needpaymoney1 = cost[1];
                    FastPay.needpaymoney3 = cost[3];
                    FastPay.PAY_TYPE_NOW = 1;
                    return -11;
                } else if (myPlayer.get((byte) 16) < cost[2]) {
                    FastPay.needpaymoney2 = cost[2];
                    FastPay.needpaymoney3 = cost[3];
                    FastPay.PAY_TYPE_NOW = 1;
                    return -12;
                }
            } else if (myPlayer.get((byte) 15) < cost[1]
                    || myPlayer.get((byte) 16) < cost[2]) {
                return error;
            }
            // 中级信任不足时保持 -5
            if (myPlayer.get((byte) 17) >= cost[3]) {
                // 如果人物等级小于学习技能所需要等级
                error = player.get((byte) 10) < newSkill.reqLevel ? -10 : 0;
            }
        }
        return error;
    }

    /**
     * Codes with no case here, such as -11, -12 or 0, yield an empty string.
     */
    public static String getSkillErrorMsg(int rc, Player actor) {
        String msg = "";
        switch (rc) {
            case SKILL_CANNOT_UPGRADE:
                msg = Common.getText(R.string.TOP_LEVEL);
                break;

            case SKILL_LEARN_TOO_MANY:
                // Pets report their own maximum skill count minus one; everyone else sees a fixed
                // 22.
                int count = 22;
                if (actor != null && actor.isPet()) {
                    count = actor.getMaxSkillCount() - 1;
                }
                msg = Common.getText(R.string.MAX_LEARN) + count
                        + Common.getText(R.string.SKILL_NUM);
                break;

            case SKILL_LEARN_NOT_ENOUGH_SP:
                msg = Common.getText(R.string.NOT_ENOUGH_SP);
                break;

            case SKILL_LEARN_NOT_ENOUGH_MONEY:
                msg = Common.getText(R.string.NOT_ENOUGH_MONEY);
                break;

            case SKILL_ALREADY_LEARNT:
            case SKILL_LEARN_NOT_ENOUGH_LEVEL: // 等级不足
                msg = Common.getText(R.string.NOT_ENOUGH_LEVEL);
                break;

            case SKILL_LEARN_NULL_PLAYER:
            case SKILL_LEARN_NULL_SKILL:
            case SKILL_LEARN_INVALID_COST:
                msg = Common.getText(R.string.SYSTEM)
                        + Common.getText(R.string.ERROR) + "：" + rc;
                break;
        }
        return msg;
    }

    /**
     * Shows the shop by default, including when map or myPlayer is not yet set. It is hidden only
     * on the four listed maps, when the player's job matches and that job's listed skill is
     * already known.
     */
    public static boolean isCanShowSkillShop() {
        boolean result = false;
        if (null != map && null != myPlayer) {
            if (map.mapID == 1906) {
                if ((1 != myPlayer.job || !isHasSkill(31))
                        && (2 != myPlayer.job || !isHasSkill(127))) {
                    result = true;
                }
            } else if (map.mapID == 2906) {
                if ((1 != myPlayer.job || !isHasSkill(31))
                        && (3 != myPlayer.job || !isHasSkill(243))) {
                    result = true;
                }
            } else if (map.mapID == 4906) {
                if ((4 != myPlayer.job || !isHasSkill(328))
                        && (6 != myPlayer.job || !isHasSkill(522))) {
                    result = true;
                }
            } else if (map.mapID == 3906) {
                if (5 != myPlayer.job || !isHasSkill(423)) {
                    result = true;
                }
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    public static boolean isHasSkill(int skillId) {
        boolean result = false;
        // Searches the static Player.skillList, but only once myPlayer exists.
        if (null != myPlayer && null != Player.skillList) {
            for (int i = 0; i < Player.skillList.length; i++) {
                Skill tempskill = Player.skillList[i];
                if (null != tempskill && tempskill.id == skillId) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Only the first two entries matching skillID are compared. Fewer than two matches give null,
     * and on equal levels the second entry wins.
     */
    public static Skill getMaxLevelSkillByID(Vector tempShopList, int skillID) {
        Skill tempSkill = null;
        if (null != tempShopList) {
            Vector tempSkillList = new Vector();
            for (int i = 0; i < tempShopList.size(); i++) {
                tempSkill = (Skill) tempShopList.elementAt(i);
                if (null != tempSkill) {
                    if (tempSkill.id == skillID) {
                        tempSkillList.addElement(tempSkill);
                    }
                }
            }
            tempSkill = null;
            if (tempSkillList.size() > 1) {
                Skill sk = (Skill) tempSkillList.elementAt(0);
                Skill sk1 = (Skill) tempSkillList.elementAt(1);
                tempSkill = (sk.level > sk1.level) ? sk : sk1;
            }
        }
        return tempSkill;
    }

	/** 设置技能商店ID **/
	public static void setSkillShopID(String jobShopIDs) {
		// Input looks like "job:shopId,job:shopId". For a job-2 player, "2:105,7:300" sets the
		// skill shop to 105 and the melee pet shop to 300. Unparsable numbers become 0.
		if (jobShopIDs != null) {
			String cmd[] = Common.spliteString(jobShopIDs, ",");
			for (int i = 0; i < cmd.length; i++) {
				String[] job_shop_id = Common.spliteString(cmd[i], ":");
				int job = Common.parseInt(job_shop_id[0], 0);
				switch (job) {
				case 1:
					// Jobs 1 to 6 set the skill shop only for the player's own job. Keys 7 to 9
					// always set pet shop ids.
					if(myPlayer.job == job) {
						Common.SHOPID_SIMPLE_SKILL_SHOP = Common.parseInt(job_shop_id[1], 0);
					}
					break;
				case 2:
					if(myPlayer.job == job) {
						Common.SHOPID_SIMPLE_SKILL_SHOP = Common.parseInt(job_shop_id[1], 0);
					}
					break;
				case 3:
					if(myPlayer.job == job) {
						Common.SHOPID_SIMPLE_SKILL_SHOP = Common.parseInt(job_shop_id[1], 0);
					}
					break;
					
				case 4:
					if(myPlayer.job == job) {
						Common.SHOPID_SIMPLE_SKILL_SHOP = Common.parseInt(job_shop_id[1], 0);
					}
					break;
					
				case 5:
					if(myPlayer.job == job) {
						Common.SHOPID_SIMPLE_SKILL_SHOP = Common.parseInt(job_shop_id[1], 0);
					}
					break;
					
				case 6:
					if(myPlayer.job == job) {
						Common.SHOPID_SIMPLE_SKILL_SHOP = Common.parseInt(job_shop_id[1], 0);
					}
					break;
					
				case 7:
					Common.PET_MELEE_SHOPID = (short) Common.parseInt(job_shop_id[1], 0);
					break;
				case 8:
					Common.PET_RANGE_SHOPID = (short) Common.parseInt(job_shop_id[1], 0);
					break;
				case 9:
					Common.PET_MAGIC_SHOPID = (short) Common.parseInt(job_shop_id[1], 0);
					break;
				default:
					break;
				}
			}
		}
	}
	
	public static boolean isTutorialDoing() {
		return (currentTurorial != 0);
	}

	public static int currentTurorial = 0;

	public static boolean ishavemissioncando = false;

	public static int toBattle(int mgi) {
		
		// Requires myPlayer to be set. Members get -1.
		if(myPlayer.isMember()) return -1;

		// mgi <= 0 picks a random known group. It returns -2 when none exist.
		if (mgi <= 0) {
			if (monsterGroupId==null){
				return -2;
			} else if (monsterGroupId.length<=0){
				return -2;
			}
			int idx = Common.rand(0, monsterGroupId.length-1);
			mgi = monsterGroupId[idx];
		}
		battleMonsterGroup = mgi;

		// When this version bit is set, the battle is always online.
		if ((Common.versionStatus&2)!=0){
			MainView.connBattleStart(0, 0, (short)battleMonsterGroup);
			return 1;		
		} else {
			
			boolean battle_online;
			if (isLocalBattle()) battle_online = false;
			else battle_online = true;
			
			if (battle_online){
				MainView.connBattleStart(0, 0, (short)battleMonsterGroup);
				return 1;
			} else {
				Control c = Control.create_BATTLE((byte)0, (short)-5, myPlayer.id, -1);
				Control.singleList.addElement(c);
				// Resetting nextSyncTime makes the next softSync send the queued battle control
				// immediately.
				MainView.nextSyncTime = 0;
				return 0;
			}
		}
	}


	/**
	 * Since isSolderID returns false for every id, this is true only when the player has no
	 * non-null members.
	 */
	public static boolean isLocalBattle() {
		boolean local = true;
		Vector v = myPlayer.members;
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				Model member = (Model) v.elementAt(i);
				if (member != null) {
					boolean isSoldier = isSolderID(member.id);
					if (!isSoldier) {
						return false;
					}
				}
			}
		}
		return local;
	}


	public static boolean isSolderID(int modelID) {
		return false;
	}


	public static Item getItem(int itemID) {
		String error = "";
		Item myItem = null;
		if (itemList == null) {
			error = "(itemList=null)";
		} else {
			myItem = (Item) itemList.get(new Integer(itemID));
			if (myItem == null) {
				error = itemID + "=(null)";
			}
		}
		if (myItem == null) {
			// This never returns null. A missing item becomes a placeholder whose info records why
			// it is missing.
			myItem = Item.createFakeItem(itemID);
			myItem.info = error;
		}
		return myItem;
	}

	public static Item getItem(int itemID, int day) {
		String error = "";
		Item myItem = null;
		if (tempMail == null) {
			error = "(itemList=null)";
		} else {
			// day counts from 1, so day 1 reads tempMail[0].
			myItem = tempMail[day - 1].newItem;
			if (myItem == null) {
				error = itemID + "=(null)";
			}
		}
		if (myItem == null) {
			myItem = Item.createFakeItem(itemID);
			myItem.info = error;
		}
		return myItem;
	}


	public static String requestBattleStart(int battleID, int targetID, short monsterGroupId) {
		int modelID = myPlayer.id;
		if (battleID == 0) {
			Control control;
			if (targetID <= 0)
				control = Control.create_BATTLE((byte) 0, monsterGroupId, modelID, battleID);
			else
				control = Control.create_BATTLE((byte) 0, monsterGroupId, modelID, targetID);
			Control.singleList.addElement(control);
		}
		String dataStr = Control.getSingleListHex(true);
		Control.allClear();// 不清除的话 ，下次同步基础数据的时候，会重复发送战报的
		return requestBattleUpdate(battleID, dataStr);
	}


	public static String requestBattleUpdate(int battleID, String dataStr) {
		String req = "r=32";
		req += ("&pid=" + playerID);
		req += ("&bid=" + battleID);
		req += ("&map=" + mapID);
		req += ("&t=" + timestamp);
		req += ("&b=" + getUpdateBaseBlock());
		if (dataStr != null) {
			req += ("&d=" + dataStr);
		}
		req += ("&msg=" + requestMessageParam(msgBuffer));
		msgBuffer = "";
		return req;
	}

	public static int battleID = 0;
	public static byte battleState = -99;
	public static byte battleShowMsg = 1;
	// for check levelup exp
	public static int myPlayeroldlevel = 0;
	public static int myPlayeroldskillpoint = 0;
	public static int myPlayeroldlearncount = 0;
	public static int myPlayeroldvalue = 0;
	public static boolean isInArenaBattle = false;
	public static int[] battleControlCount = null;
	public static int Round = 0;
	public static int Anicount = 0;
	public static boolean isShowConvenient = false;

	public static boolean isBattleOb() {
		return myPlayer.mode == 2;
	}

	public static boolean isBattleWaitReward() {
		int idx = getMonsterGroupIdx(battleMonsterGroup);
		// An out-of-range or unknown group index means no reward is awaited; a positive group type
		// means one is.
		return idx < 0 || monsterGroupType == null
				|| idx >= monsterGroupType.length ? false
				: monsterGroupType[idx] > 0;
	}

	public static String requestBattleReward(Battle battle, int monsterGroudId) {
		StringBuffer req = new StringBuffer();

		req.append("r=");
		req.append(33);
		req.append("&andinfo="); // Android信息
		andinfo = World.getAndroidinfo();
		req.append(andinfo);
		req.append("&pid="); // 主角玩家id
		req.append(playerID);
		// Type 1 battles send only the battle id; every other type sends the encrypted local plan
		// with the HP/MP snapshots and the seed.
		boolean isRemoteBattle = battle.type == 1;

		if (isRemoteBattle) {
			req.append("&bid="); // 战场id
			req.append(battle != null ? battle.id : 0);
		} else {
			Vector playerPlan = battle.getAllLocalPlan();
			byte[] planArrayData = Control.battleControlListToByte(playerPlan);

			// The cipher key is "0", then the battle seed, then the session as decimal text; e.g.
			// seed 123 and session 45 give "012345". The seed and session must be the current
			// values when the plan is encrypted.
			String keyText = "0" + battle.seed + session;

			byte[] key = keyText.getBytes();
			TEA tea = new TEA(key);
			byte[] result = tea.encrypt(planArrayData);
			String planData = Common.byteToHex(result);

			req.append("&mgid="); // 怪物组ID
			req.append(monsterGroudId);
			req.append("&bs="); // 战斗状态
			req.append(battle == null ? 1 : battle.getState());
			req.append("&p="); // 战施字符串
			req.append(planData);
			req.append("&hp="); // HP原值
			req.append(battle.originalHP);
			req.append("&mp="); // MP原值
			req.append(battle.originalMP);
			req.append("&ehp="); // 自身HP值
			req.append(myPlayer.hp);
			req.append("&emp="); // 自身MP值
			req.append(myPlayer.mp);
			req.append("&seed="); // 随机种子
			req.append(battle.seed);
		}
		return req.toString();
	}

	public static String requestBattlePlan(Battle battle, Vector controlList) {
		String controlStr = Control.battleControlListToHex(controlList);
		String req = "r=" + 30 + "&bid=" + battle.id
				+ "&pid=" + playerID + "&rnd=" + battle.round + "&p="
				+ controlStr + "&msg=" + requestMessageParam(msgBuffer);
		// The buffered chat text is cleared once attached, so each message goes out with exactly
		// one plan request.
		msgBuffer = "";
		return req;
	}

	public static int responseBattleUpdate(byte[] data, Vector battleList) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		// -11 marks a read failure; for a negative server status the error text goes to
		// Common.error.
		int status = -11;
		try {
			byte req = dis.readByte();
			status = dis.readShort();
			if (status >= 0) {
				// Request type 35 switches the player to mode 2.
				if (req == 35) {
					myPlayer.mode = 2;
				}
				int id = dis.readInt();// 战斗ID
				byte round = dis.readByte();// 第几回合
				short waitStatus = dis.readShort();// 操作时间
				short planTime = dis.readShort();
				byte state = dis.readByte();

				Player[] modelList = parseBattleModelList(dis);

				// 按站位放入场景
				Player[] scene = new Player[20];
				for (int i = 0; i < modelList.length; i++) {
					Player m = modelList[i];
					if (m == null)
						continue;
					if (m.position >= 0 && m.position < scene.length) {
						scene[m.position] = m;
					}
				}
				Battle _battle = new Battle(0L, scene, 0, (byte) 1);
				_battle.type = 1;
				_battle.round = round;
				_battle.id = id;
				_battle.waitStatus = waitStatus;
				// planTime is in seconds, so 30 sets the end 30000 ms from now.
				_battle.roundEndTime = System.currentTimeMillis()
						+ Common.short2int(planTime) * 1000;
				battleList.addElement(_battle);
				battleID = id;
				battleState = state;
			} else {
				Common.error = dis.readUTF();
			}
		} catch (IOException e) {
			status = -11;
		}
		return status;
	}

	/**
	 * 得到怪物/玩家模型
	 */
	public static Player[] parseBattleModelList(DataInputStream dis)
			throws IOException {
		if (dis == null) {
			return null;
		}
		// The count is one signed byte, so at most 127 models.
		byte battlenum = dis.readByte();
		Player[] modelList = new Player[battlenum];

		for (int j = 0; j < battlenum; j++) {
			Player model = parseBattleModel(dis);
			if (model != null) {
				modelList[j] = model;
			}
		}
		return modelList;
	}

	/**
	 * 得到战斗模型
	 */
	public static Player parseBattleModel(DataInputStream dis)
			throws IOException {
		if (dis == null)
			return null;
		Player model = null;
		int pid = dis.readInt();
		byte type = dis.readByte();
		String name = dis.readUTF();
		int icon = dis.readInt();
		int icon2 = dis.readInt();
		int transportIcon = dis.readInt();
		byte srj = dis.readByte();
		byte position = dis.readByte();
		byte level = dis.readByte();
		int hp = dis.readInt();
		int hpMax = dis.readInt();
		short mp = dis.readShort();
		short mpMax = dis.readShort();
		short status = dis.readShort();
		byte atkType = dis.readByte();

		// The player's own model and pet are reused rather than rebuilt, so their name and icons
		// stay. Every field is still read first to keep the stream aligned.
		if (myPlayer != null && type != 4 && pid == myPlayer.id) {
			model = myPlayer;
			if (model == null) {
				model = new Player();
				model.id = pid;
				model.name = "--";
				model.hpMax = 1;
				model.hp = 1;
			}
			model.type = 2;
		} else if (myPlayer != null && myPlayer.hasPet() && type == 4
				&& pid == myPlayer.pet.id) {
			model = (Player) myPlayer.pet;
			model.type = 4;
		} else {
			model = new Player();
			model.id = pid;
			model.type = type;
			model.name = name;
			model.setSRJ(srj);
			int[] iconArray = { icon, icon2 };
			model.setIcon(iconArray);
			model.transportIcon = transportIcon;
			model.level = level;
			model.hp = hp;
			model.hpMax = hpMax;
			// A reported hp above hpMax raises hpMax, so the bar never overflows.
			if (model.hp > hpMax) {
				model.hpMax = model.hp;
			}

			model.mp = mp;
			model.mpMax = mpMax;
			model.status = status;
			model.atkType = atkType;

		}

		// Only mp, hp, status and position are taken from the packet for reused models.
		if (model != null) {
			model.mp = mp;
			model.hp = hp;
			model.status = status;
			model.position = position;
		}
		return model;
	}

	public static int responseBattlePoll(byte[] data, StringBuffer rewardMessage) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		byte round;
		int waitStatus;
		short planTime;
		byte state;
		Vector resultList;
		try {
			dis.readByte();
			round = dis.readByte();
			waitStatus = dis.readInt();
			planTime = dis.readShort();
			state = dis.readByte();
			resultList = parseBattleAffectData(dis);
			dis.readByte();
			responseMessage(dis);
		} catch (Exception e) {
			MainView.battle.animeList = null;
			return 24;
		}
		MainView.battle.round = round;
		MainView.battle.waitStatus = waitStatus;
		// 状态12时不处理本回合结果
		if (state != Battle.STATE_WAIT) {
			MainView.battle.processResultList(resultList);
			MainView.animeList = MainView.battle.animeList;
			MainView.battle.waitStatus = waitStatus;
			MainView.battle.roundEndTime = System.currentTimeMillis()
					+ Common.short2int(planTime) * 1000;
			MainView.battle.currentState = state;
			battleState = state;
			return 24;
		}
		return 0;
	}

	/**
	 * 解析结果
	 * @return 影响的对象结果数组
	 */
	public static Vector parseBattleAffectData(DataInputStream dis)
			throws Exception {
		Vector result = new Vector();
		if (dis == null)
			return null;
		short count = dis.readShort();

		for (int i = 0; i < count; i++) {
			// Each control is a fixed 12-byte record.
			byte[] controlByte = new byte[12];
			dis.read(controlByte);
			Control control = Control.fromByte(controlByte);
			// A blank Control keeps the list the same length as the message block.
			if (control == null) {
				control = new Control();
			}
			result.addElement(control);
		}
		// The messages follow all the controls, in the same order, so the nth string belongs to
		// the nth control; an empty string is stored as null.
		for (int i = 0; i < count; i++) {
			String msg = dis.readUTF();
			Control control = (Control) result.elementAt(i);
			if ("".equals(msg)) {
				msg = null;
			}
			if (control != null) {
				control.msg = msg;
			}
		}
		return result;
	}

	/**
	 * Fields are read in the server's fixed order: byte, short actionType, int, then the victory
	 * payload only when actionType is not negative.
	 */
	public static int responseBattleReward(byte dat[], StringBuffer reward) {

		ByteArrayInputStream bais = new ByteArrayInputStream(dat);
		DataInputStream dis = new DataInputStream(bais);
		short actionType = 0;
		try {
			dis.readByte();
			actionType = dis.readShort();
	
			dis.readInt();
			if (actionType >= 0) {// 胜利
				byte battleType = dis.readByte();// 战斗类型
				short nextGroup = dis.readShort();// 得到下一个连续的monstergroup，若为0则无法连续战斗
				int exp = dis.readInt();// 获得经验
				int money3 = 0;// 恢复士兵的花费
				int len = dis.readShort();// 控件数量
	
				Control controls[] = new Control[len];
	
				// Each control arrives as a short length followed by that many bytes.
				for (int i = 0; i < len; i++) {
					short size = dis.readShort();
					byte bytes[] = new byte[size];
					try {
						Common.read(dis, bytes, 0, size);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Control control = Control.fromByte(bytes);
					Common.log3("response_control","response from 33 control=" + control);
					controls[i] = control;
				}
				if (controls == null) {
					controls = new Control[0];
				}
	
				Vector list = parseItemList(dis);
				Enumeration enuItem = list.elements();
				while (enuItem.hasMoreElements()) {
					Item item = (Item) enuItem.nextElement();
					if (item != null) {
						updateItem(item);
					}
				}
	
				// Without war data warWinner is reset to 0, so a winner left from an earlier
				// battle cannot trigger the country map jump below.
				byte isWar = dis.readByte();
				if (isWar > 0) {
					parseCountryWarResult(dis);
				} else {
					warWinner=0;
				}
	
				int petexp = 0;
				int petid = dis.readInt();
				if(petid>0) {
					// When petid is positive, three ints follow; they are read even if the pet
					// does not match, which keeps the stream aligned. Otherwise petexp stays 0.
					int petnewexp = dis.readInt();
					int petnewMaxExp = dis.readInt();
					
					if (myPlayer.hasPet()) {
						Player pet = (Player) myPlayer.pet;
						if (pet.id == petid) {
							pet.addValue((byte) 29, petnewexp);
							pet.addValue((byte) 80, petnewMaxExp);
						}
					}
					//获得的宠物经验
					petexp = dis.readInt();
				}
				
				// The reward text is built before the controls execute, so lookups such as the
				// expired bag slot still see the bag as it was before this reward.
				getRewardString(reward, exp, petexp, money3, controls);
				
				//获得奖励当前的角色等级
				
				int oldlevel =myPlayer.level;
				World.myPlayeroldlevel=oldlevel;
				World.myPlayeroldskillpoint=myPlayer.sp;
	            World.myPlayeroldlearncount = myPlayer.getMaxSkillCount()-Player.getFreeSkillCount(Player.skillList);
				World.myPlayeroldvalue=myPlayer.get((byte) 79);
				
				newEquipItems =new Vector<Item>();
				equipitempos = new Vector();
								
				for (int i = 0; i < controls.length; i++) {
					Control control = controls[i];
					if (control != null) {
						control.execute();
					}
				}
				//显示更新后的装备信息
				if(!isTutorialDoing() && myPlayer.level<=25)
				showequiptips();
				
				if (myPlayer == null) {
			        return 11;
			    }
				updateEquipPetItem(myPlayer, myPlayer.pet);
				
				//更新升级
				if (myPlayer.level > oldlevel) {
					//玩家升级了
					World.isLevelUp=true;
					// Reaching exactly level 20 sets isSkipAni and saves the system settings.
					if (myPlayer.level==20){
						Common.isSkipAni=true;
						Common.saveSystem();
					}
				}
				
				
				
				// A war winner queues a jump to the country map and returns before the death and
				// chained battle checks.
				if (World.warWinner>0) {
					//如果是国战
					int mapId = Map.getCountryMapID(myPlayer.countryId, (byte) 0);
					Control control = Control.create_JUMP((byte) 10, (byte) 10, myPlayer.id, mapId);
					Control.singleList.addElement(control);
					return 11;
				} else if (isInCountryWarMap() && myPlayer.hp <= 0) {
						if (soldierList != null && soldierList.size() > 0)
							soldierList.removeAllElements();
					if (map.mapID < 6001 || map.mapID > 6100) 
							return 1035;
						
					} 
				
				//世界战
				if (isInWorldWarMap&& myPlayer.hp <= 0) {
						if (soldierList != null && soldierList.size() > 0)
							soldierList.removeAllElements();
						return 1035;
					}
				
				// For battleType 1 the next group is only recorded, with no battle queued.
				if (battleType == 1) {
					if (actionType == 1 && nextGroup > 0) {
						battleMonsterGroup = nextGroup;
					}
					return 11;
	
				} else {
					// A chained battle is queued only for actionType 1 with a positive next group;
					// nextSyncTime is zeroed and 27 returned.
					if (actionType == 1 && nextGroup > 0) {
						battleMonsterGroup = nextGroup;
						try {
							Thread.sleep(100);
						} catch (Exception e) {
						}
	
						Control control = Control.create_BATTLE((byte) 0, (short) -5, myPlayer.id, -1);
						Control.singleList.addElement(control);
						
						MainView.nextSyncTime = 0;
						return 27;
					}
					return 0;
				}
			} else {
				// 失败
				String errorStr = dis.readUTF();
				if (errorStr != null && !errorStr.equals("")) {
					// 可以自定义失败信息
				}
			}
		} catch (Exception e) {
			// Any read or runtime error makes the method return 1.
			actionType = 1;
		}
		// A failed battle returns its negative actionType; the error text is read but not shown.
		return actionType;
	}

	/**
	 * 解析国战结果
	 * 
	 * @param dis
	 * @return 0-解析结果正常，其它值解析时出现错误
	 * @throws IOException 
	 */
	public static int parseCountryWarResult(DataInputStream dis) throws IOException {
		int ret = 0;
		// A null stream returns -3 and leaves the scores and warWinner unchanged.
		if (dis == null) {
			ret = -3;
		} else {
			attackerScore = dis.readShort();
			defenderScore = dis.readShort();
			warWinner = dis.readInt();
		}
		return ret;
	}

	/**
	 * 返回奖励信息字符串
	 * 
	 * @param buffer
	 *            接收奖励字符串的缓存
	 * @param exp
	 *            奖励的经验
	 * @param petexp
	 *            奖励的宠物经验
	 * @param money3
	 *            恢复士兵的花费
	 * @param controlList
	 *            奖励的其它控件
	 */
	public static final void getRewardString(StringBuffer buffer, int exp, int petexp, int money3, Control controlList[]) {
		if (exp > 0) {
			buffer.append(Common.getAttrStr(11) + "：" + exp);
			buffer.append("\n");
			
			// An exp of exactly 1 adds a red LEVEL_DIS_FAR hint under the exp line.
			if (exp <= 1) {
				buffer.append(Common.htmlColorString("(" + Common.getText(R.string.LEVEL_DIS_FAR) + ")", "#ff0000"));
				buffer.append("\n");
			}
		}
		
		if (petexp > 0) {
			buffer.append(Common.getText(R.string.PET) + Common.getAttrStr(11) + "：" + petexp);
			buffer.append("\n");
		}
	
		for (int i = 0; i < controlList.length; i++) {
			Control c = controlList[i];
			if (c.ctype == Control.VALUE) {
				// 只是标记
				switch (c.byte0) {
				case 10:
					// 提升等级
					buffer.append(Common.getText(R.string.LEVELGAIN) + Common.getText(R.string.RISE) + c.int1
							+ Common.getText(R.string.LEVEL));
					buffer.append("\n");
					break;
				case 17:
					// 增加游戏币
					if (c.int1 > 0) {
						buffer.append(Common.getText(R.string.MONEY3) + "：" + c.int1);
						buffer.append("\n");
					}
					break;
	
				case 79:
					// 增加属性点
					buffer.append(Common.getText(R.string.ATTRIBUTE_POINT) + "：" + c.int1);
					buffer.append("\n");
					break;
	
				case 78:
					// 增加技能点
					buffer.append(Common.getText(R.string.SKILL_POINT) + "：" + c.int1);
					buffer.append("\n");
					break;
				
				}
			} else if (c.ctype == 19){
				//变更宠物属性
				switch(c.byte0){
				
				case 10:
					//变更宠物等级
					buffer.append(Common.getText(R.string.PET)+Common.getText(R.string.RISE) + c.short0
							+ Common.getText(R.string.LEVEL));
					buffer.append("\n");
					break;
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					//变更宠物其它属性
					buffer.append(Common.getText(R.string.PET)+Common.getAddValueText(c.byte0, c.short0));
					buffer.append("\n");
					break;
				case 78:
					//变更宠物技能点
					buffer.append(Common.getText(R.string.PET)+Common.getText(R.string.SKILL_POINT) + "：" + c.short0);
					buffer.append("\n");
					break;
				
				}
			}
			// Gained items print the count whenever it is positive, so one item shows as "x1";
			// costs show a count only above 1.
			if (c.ctype == Control.ITEM && c.byte0 == 1
					&& c.byte1 > 0) {
				// 物品
				int id = c.int1;
				Item item = World.getItem(id);
				buffer.append(item.name);
				
				if (c.byte1 > 0) {
					buffer.append("x");
					buffer.append(c.byte1);
				}
				buffer.append("\n");
			}else if (c.ctype == Control.ITEM && c.byte0 == 9 && c.byte1 > 0) {
				// 删除物品
				int id = c.int1;
				Item item = World.getItem(id);
				buffer.append(Common.getText(R.string.COST) + ":" + item.name);
				if (c.byte1 > 1) {
					buffer.append("x");
					buffer.append(c.byte1);
				}
				buffer.append("\n");
			}
			
			
			// A removal control with negative byte1 marks an expiry; byte2 is the bag index, read
			// before the controls remove the item.
			if (c.ctype == Control.ITEM && c.byte0 == 9 && c.byte1 < 0) {
				// 物品过期,c.byte2为背包索引
				short index = c.byte2;
				Item item = myPlayer.bag.getItem(index);
				if (item != null) {
					buffer.append(item.name + " " + Common.getText(R.string.REWARD_ITEM_EXPIRY));
					buffer.append("\n");
				}
			}
			if (c.ctype == 18 && c.byte0 == 1) {
				// 临时BUFF
				byte level = c.byte2;
				byte index = c.byte3;
	
				if (level > 0) {
					buffer.append(Skill.getPowerDesc(level, index));
					buffer.append(" " + Common.getText(R.string.EFFECT_TIME_OUT));
					buffer.append("\n");
				}
			}
	
		}
		if (money3 > 0) {
			buffer.append(AndroidText.TEXT_RECOVER_SOLDIER_COST + "：" + money3 + Common.getText(R.string.MONEY3));
			buffer.append("\n");
		}
		
		// The bag-full note is added only when some reward text exists; with repeatShowBagIsFull a
		// dialog is shown instead, and the newline is appended either way.
		if (!"".equals(buffer.toString()) && myPlayer.bag.nextFreePos() < 0) {
			//最后提示包裹满
			
			if(myPlayer.repeatShowBagIsFull){
				MainView.advanceAlertLayer(MainView.mainContext.getResources().getString(R.string.pay_alert), MainView.mainContext.getResources().getString(R.string.BAG_FULL_TIP), false);
			}else{
				buffer.append(Common.htmlColorString(Common.getText(R.string.FULL_BAG), "#ff0000"));
			}
			buffer.append("\n");
		}
	}

	public static Player[] createMonsterModelByGroupId(int monsterGroupId) {
		Player[] monsterModels = null;
		if (World.monsterGroupId != null) {
			// Returns null when the group is unknown or its model or position data is missing.
			int idx = getMonsterGroupIdx(monsterGroupId);
			short[] monsters = getMonsterList(idx);

			if (monsters != null) {
				byte[] poses = getMonsterPos(idx);
				if (poses != null){
					monsterModels = createMonsterModelList(monsters, poses);
				}
			}
		}
		return monsterModels;
	}

	public static int getMonsterGroupIdx(int monsterGroupId) {
		if (World.monsterGroupId != null) {
			for (int i = 0; i < World.monsterGroupId.length; i++) {
				if (World.monsterGroupId[i] == monsterGroupId) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	public static short[] getMonsterList(int index) {
		return (World.monsterGroupModel != null && index >= 0 
				&& index < World.monsterGroupModel.length) ? World.monsterGroupModel[index]
				: null;
	}

	public static byte[] getMonsterPos(int index) {
		return (World.monsterGroupPos != null && index >= 0 
				&& index < World.monsterGroupPos.length) ? World.monsterGroupPos[index]
				: null;
	}

	public static Player[] createMonsterModelList(short[] monster, byte[] pos) {
		Player[] modelList = null;		
		if( monster != null && pos != null ){
			modelList = new Player[monster.length];
			for (int i = 0; i < monster.length; i++) {
				int id = i + 100;
				Player newModel = createMonsterModel(monster[i]);
				if (newModel == null) {
					newModel = createDefaultMonsterModel(id);
					// pos must have at least monster.length entries. Missing models get
					// placeholder stats with id 100 + index.
					newModel.position = pos[i];
					modelList[i]  = newModel;
				}else {
					newModel.position = pos[i];
					modelList[i]  = newModel;
				}
				
			}
		}
		return modelList;
	}

	public static Player createDefaultMonsterModel(int id) {
		Player model = new Player();
		model.id = id;
		model.type = 1;
		model.name = Common.getText(R.string.EMPTY);
		model.hpMax = 50;
		model.hp = 50;
		model.mpMax = 50;
		model.mp = 50;
		model.level = 1;
		model.atkType = 1;
		model.atkMelee = 50;
		model.atkRange = 100;
		model.atkMagic = 150;
		
		return model;
	}

	public static Player createMonsterModel(short monsterID) {
		Player model = getMonsterModel(monsterID);
		Player newModel = null;
		if (model == null) {
			return null;
		} else {
			newModel = new Player();
			
			newModel.type = 1;					
			newModel.id = model.id;
			newModel.name = model.name;
			newModel.icon = model.icon;
			newModel.icon2 = model.icon2;
			newModel.setHairType(model.getHairType());
			newModel.sex = model.sex;
			newModel.race = model.race;
			newModel.level = model.level;
			newModel.type = model.type;
			newModel.monsterType = model.monsterType;
			// The maximum values come from the template's hp and mp. The copy starts with a
			// cleared status and full hp and mp.
			newModel.hpMax = model.hp;
			newModel.mpMax = model.mp;
			newModel.speed = model.speed;
			newModel.atkType = model.atkType;
			newModel.atkMin = model.atkMin;
			newModel.atkMax = model.atkMax;
			newModel.dodge = model.dodge;
			newModel.hitrate = model.hitrate;
			newModel.critical = model.critical;
			newModel.defMelee = model.defMelee;
			newModel.defRange = model.defRange;
			newModel.defMagic = model.defMagic;
			newModel.resistMagic = model.resistMagic;
			newModel.resistCurse = model.resistCurse;
			newModel.hitMagic = model.hitMagic;
			newModel.hitCurse = model.hitCurse;
			newModel.tough = model.tough;
			newModel.brkArmor = model.brkArmor;
			newModel.passMagic = model.passMagic;
			newModel.skill = model.skill;
			newModel.skillLevel = model.skillLevel;
			newModel.skillAI = model.skillAI;
			newModel.escapeCond = model.escapeCond;
			newModel.escapeRate = model.escapeRate;
			newModel.bornStatus = model.bornStatus;
			newModel.status = 0;
			newModel.hp = newModel.hpMax;
			newModel.mp = newModel.mpMax;
			return newModel;
		}
	}

	public static Player getMonsterModel(short monsterModelId) {
		 return  ((monsterList == null) ? null 
			 : (Player) monsterList.get(new Integer(monsterModelId)));
	}

	/**
	 * <pre>
	 * 方法說明:取得玩家可用道具清單
	 * 輸入參數:
	 * 輸出參數:array
	 * 返回類型:int[]
	 * </pre>
	 */
	public static int[] getMyPlayerCanUseItemList() {
		// Scans bag slots 20 to 49 inclusive (30 slots) for item types 29 and 30. Returns null,
		// not an empty array, when there is no player, no bag or no match. Example: matches in
		// slots 21 and 35 give {21, 35}.
		Item item;

		int[] getPosList = null;
		PlayerBag getBag = null;
		if(myPlayer == null)
		{
			return getPosList;
		}
		getBag = myPlayer.bag;
		if(getBag == null)
		{
			return getPosList;
		}
		Vector getBagList = new Vector();
		for(int i = 20; i<=49; i++)
		{
			item = getBag.storage[i];
			if(item != null
				&& (item.type == 29 || (item.type == 30))){
				getBagList.addElement(new Integer(i));
			}

		}
		int getNum = getBagList.size();
		if(getNum > 0)
		{
			getPosList = new int[getNum];
			for(int i=0; i<getNum; i++)
			{
				getPosList[i] = ((Integer)getBagList.elementAt(i)).intValue();
			}
		}
		return getPosList;
	}

	/**
	 * <pre>
	 * 方法說明:取得玩家可用技能清單
	 * 輸入參數:
	 * 輸出參數:array
	 * 返回類型:int[]
	 * </pre>
	 */
	public static int[] getMyPlayerCanUseSkillList(Player actor) {
		// Returns indices of type 3 skills, using the pet list for a pet. Null when nothing
		// matches.
		Skill skill;

		Skill[] getSkillList = null;
		int[] getPosList = null;

		if(actor == null)
		{
			return getPosList;
		}
		getSkillList = Model.skillList;
		if(actor.isPet()){
			getSkillList = Model.petSkillList;
		}
		if(getSkillList == null)
		{
			return getPosList;
		}
		Vector usableSkillList = new Vector();
		for(int i=0; i<getSkillList.length; i++)
		{
			skill = getSkillList[i];
			if(skill != null
				&& (skill.type == 3))
			{
				usableSkillList.addElement(new Integer(i));
			}
		}
		int getNum = usableSkillList.size();
		if(getNum > 0)
		{
			getPosList = new int[getNum];
			for(int i=0; i<getNum; i++)
			{
				getPosList[i] = ((Integer)usableSkillList.elementAt(i)).intValue();
			}
		}
		return getPosList;
	}

	public static int[]  getMyPlayerRoundSkillList(Player actor) {
		// Same as getMyPlayerCanUseSkillList but for type 2 skills.
		Skill skill;
		Skill[] getSkillList = null;
		int[] getPosList = null;
		if(actor == null)
		{
			return getPosList;
		}
		getSkillList = Model.skillList;
		
		if(actor.isPet()){
			getSkillList = Model.petSkillList;
		}
		if(getSkillList == null)
		{
			return getPosList;
		}
		Vector usableSkillList = new Vector();
		for(int i=0; i<getSkillList.length; i++)
		{
			skill = getSkillList[i];
			if(skill != null
				&& (skill.type == 2))
			{
				usableSkillList.addElement(new Integer(i));
			}
		}
		int getNum = usableSkillList.size();
		if(getNum > 0)
		{
			getPosList = new int[getNum];
			for(int i=0; i<getNum; i++)
			{
				getPosList[i] = ((Integer)usableSkillList.elementAt(i)).intValue();
			}
		}
		return getPosList;
	}

	/**
	 * <pre>
	 * 方法說明:指定技能欄位是否可用
	 * 輸入參數:
	 * 	actor: 玩家/寵物
	 * 	skillPos: 技能欄位 pos
	 * 輸出參數:
	 * 	status >= 0 使用成功
	 * 	-1: 沒有使用該位置的技能
	 * 	-2: 武器需求不符
	 * 	-3: mp 不足
	 * 	-4: 玩家/寵物 有問題(找不到)
	 * 返回類型:byte
	 * </pre>
	 */
	public static byte canSkillUse(Player actor, byte skillPos) {
		// Checks run in order: missing skill (-1), weapon (-2, only for the own player), then mp
		// (-3). 0 means usable.
		Skill skill;
	    byte status = 0; // ok

	    if (actor == null)
	    {
	        return
	            -4;
	    }


	    skill = actor.getSkill(skillPos);

	    if (skill == null)
	    {
	        status = -1; // no skill in this pos for use
	        return status;
	    }
        //是否為玩家武器是否支援此技能
	    if (actor.isMyPlayer())
	    {
	        // src player
	        int weaponType = actor.getWeaponItemType();
	        if (!skill.isUsable(weaponType))
	        {
	            return
	                -2; // not match weapon
	        }
	    }

	    // check mp limit
	    if (actor.mp < skill.useMP)
	    {
	        return
	            -3; // mp not enough
	    }

	    return status;
	}

    public static String requestBattleObUpdate(int targetModelID,
            String dataStr) {
        String req = "r=35";
        req += "&pid=" + playerID;
        req += "&tid=" + targetModelID;
        req += "&map=" + mapID;
        req += "&t=" + timestamp;
        req += "&b=" + getUpdateBaseBlock();
        if (dataStr != null) {
            req += "&d=" + dataStr;
        }
        // The queued chat text goes out with this request and the buffer is then cleared, so each
        // message is sent once.
        req += "&msg=" + requestMessageParam(msgBuffer);
        msgBuffer = "";
        return req;
    }

    public static String requestBattleObPoll(Battle ob) {
        String req = "r=36&bid=" + ob.id;
        req += "&pid=" + playerID;
        req += "&rnd=" + ob.round;
        req += "&msg=" + requestMessageParam(msgBuffer);
        // As in requestBattleObUpdate, clearing after use keeps a message from being sent twice.
        msgBuffer = "";
        return req;
    }

	public static int getMonsterType(int monsterType) {
		
		// Both ranges include their ends: 9000 to 9499 give 2, 9500 to 9999 give 3, and all other
		// values give 1.
		if (monsterType <= INDEX_MONSTER_TOP_PLAYER_END && monsterType >= INDEX_MONSTER_TOP_PLAYER_START) {
			return TYPE_MONSTER_TOP_PLAYER;
		}
		if (monsterType <= INDEX_MONSTER_TOP_PET_END && monsterType >= INDEX_MONSTER_TOP_PET_START) {
			return TYPE_MONSTER_TOP_PET;
		}
		return TYPE_MONSTER_NORMAL;
	}


	public static Mission getMission(int id) {
		// The table is created here on first lookup, but that first lookup still returns null.
		if (missionList == null) {
			missionList = new Hashtable();
			return null;
		}
		return (Mission) missionList.get(new Integer(id));
	}

	public static String requestBrowsePlayerInfo(int targetID) {		
		String req = "r=41";
		req += "&pid=" + World.myPlayer.id;
		req += "&tid=" + targetID;
		
		return req;		
	}

    /**
     * Returns 0 on success, the server's negative status with Common.error set, or -5 if reading
     * fails. targetPlayer is replaced only after every field and the bag have been read, so a
     * failed parse keeps the previous target.
     */
    public static int responseBrowsePlayerInfo(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);

        int status;
        try {
            dis.readByte();
            status = dis.readShort();
            if (status < 0) {
                Common.error = dis.readUTF();
            } else {
                Model model = Model.fromStream(dis, (byte) 3);
                Player target = new Player();
                target.id = model.id;
                target.updateBase(model);
                target.updateExtra(model);
                target.honorPoint = dis.readInt();
                target.countryRank = dis.readByte();
                target.countryHonor = dis.readInt();
                target.coupleName = dis.readUTF();
                target.winCount = dis.readInt();
                target.killCount = dis.readInt();

                if (World.isSpannedArena) {
                    target.pkFraction = model.pkFraction;
                }

                // bag
                PlayerBag bag = new PlayerBag(target);
                // This local list shadows the static World.itemList. A null result becomes an
                // empty Vector so the bag is always initialised.
                Vector itemList = World.parseItemList(dis);
                if (itemList == null) {
                    itemList = new Vector();
                }
                bag.initBagItem(itemList);
                targetPlayer = target;
                targetPlayer.bag = bag;
                status = 0;
            }
        } catch (Exception e) {
            Common.error = Common.getErrorText(-5);
            status = -5;
        }

        return status;
    }

	public static Player targetPet = null;

	public static String requestBrowseCombineInfo(int pet1ID, int pet2ID,
			int type) {
		// These requests use playerID rather than myPlayer.id, so they do not need myPlayer to be
		// set.
		return "r=44&pid=" + playerID + "&pet1=" + pet1ID + "&pet2="
				+ pet2ID + "&type=" + type;
	}

	public static int responseBrowseCombineInfo(byte[] data, Vector result) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		int ret = 0;
		try {
			dis.readByte();
			ret = dis.readShort();
			if (ret < 0) {
				Common.error = dis.readUTF();
			} else {
				// Layout: index 0 is a byte, 1 to 6 are shorts, 7 to 9 are ints, and 10 and 11 are
				// bytes.
				int[] combineData = new int[12];
				combineData[0] = dis.readByte();

				combineData[1] = dis.readShort();
				combineData[2] = dis.readShort();
				combineData[3] = dis.readShort();
				combineData[4] = dis.readShort();
				combineData[5] = dis.readShort();
				combineData[6] = dis.readShort();
				combineData[7] = dis.readInt();
				combineData[8] = dis.readInt();
				combineData[9] = dis.readInt();

				combineData[10] = dis.readByte();
				combineData[11] = dis.readByte();

				result.addElement(combineData);
				ret = 0;
			}
		} catch (Exception e) {
			// A parse failure also yields 0, so only the added array separates success from
			// failure.
			ret = 0;
		}
		return ret;
	}

	public static String requestBrowsePetInfo(int targetID, int petID) {
		return "r=43&pid=" + playerID + "&petid=" + petID + "&tid="
				+ targetID;
	}

	public static int responseBrowsePetInfo(byte[] data, StringBuffer errorMsg) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		int ret = 0;
		try {
			dis.readByte();
			ret = dis.readShort();
			if (ret < 0) {
				// Errors go to the caller's buffer, not to Common.error.
				errorMsg.append(dis.readUTF());
			} else {
				targetPet = (Player) parsePet(dis, true, false);
				targetPet.setIsBrowsePet(true);
				ret = 0;
			}
		} catch (Exception e) {
			// A failure returns 0, like success, and targetPet keeps whatever it held before.
			ret = 0;
		}
		return ret;
	}

	public static void resetPetAge() {
		if (World.myPlayer != null) {
			if (World.myPlayer.hasPet()) {
				Player pet = (Player) World.myPlayer.pet;
				Item petItem = World.myPlayer.getEquipPetItem();
				// Only resets when the equipped pet item belongs to the current pet. Expiry is set
				// to the current time.
				if (pet != null && petItem != null) {
					int petIdOfItem = petItem.getPetID();
					if (petIdOfItem == pet.id) {
						pet.age = 0;
						petItem.expireTime = System.currentTimeMillis();
					}
				}
			}
		}
	}

	//--------------------------------------------------------------------------------
	static public String requestWorldMap(int mapID)
	{
		String req = "r=90";
		// Uses playerID, not myPlayer.id.
		req +="&pid=" + playerID;
		
		req +="&map=" + mapID;
		req +="&type=1";
		return req;
	}
	//--------------------------------------------------------------------------------
	static public int responseWorldMap(byte[] buff, Vector respData)
	{
		final ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		final DataInputStream dis = new DataInputStream(bais);
		int nRet = -11;
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			// Status 1 to 10 means map data follows. Above 10, the status is a map ID whose info
			// text follows. 0 or below means an error text follows.
			if ((nRet > 0) && (nRet <= 10)) //说明是地图
			{
				Vector mapDataList = parseWorldMapDataList(dis);
				short[][] lineList = parseWorldMapLineList(dis);
				
				respData.addElement(mapDataList);
				respData.addElement(lineList);
				
				// Flag 1 means two short-length-prefixed byte blocks follow. They are added after
				// the map list and line list, in stream order.
				byte flagOfZoneImageAndSign = dis.readByte();
				boolean isHaveZoneImageAndSign = flagOfZoneImageAndSign == 1;
				if (isHaveZoneImageAndSign)
				{
					// A negative length makes the array allocation throw, and the method returns
					// -11.
					int length = dis.readShort();
					byte byteArray[] = new byte[length];
					if (length > 0) {
						dis.read(byteArray);
					}
					
					length = dis.readShort();
					byte byteArray1[] = new byte[length];
					if (length > 0) {
						dis.read(byteArray1);
					}
					
					// Both arrays are added even when their length is 0.
					respData.addElement(byteArray);
					respData.addElement(byteArray1);
				}
			} else if (nRet > 10) //说明是信息
			{
				String info = dis.readUTF();
				
				// Only the first point with a matching mapID gets the text.
				if (WorldMapData.pointList != null)
				{
					for (int i=0; i<WorldMapData.pointList.size();i++)
					{
						WorldMapData data = (WorldMapData) WorldMapData.pointList.elementAt(i);
						if (data != null && data.mapID == nRet)
						{
							data.info = info;
							break;
						}
					}
				}
				else
					nRet = -1;
			}
			else
				Common.error = dis.readUTF();
		}
		catch (Exception ex)
		{
			nRet = -11;
		}
		return nRet;
	}

	/**
	 * Parse the world map data's structure from server.
	 * 
	 * @param dis DataInputStream
	 * @return WorldMapData object
	 * @throws IOException
	 */
	static public WorldMapData parseWorldMapData(DataInputStream dis) throws IOException
	{
		if (dis == null)
		{
			return null;
		}
		WorldMapData data = new WorldMapData();
		data.fromBytes(dis);
		return data;
	}

	/**
	 * Parse the world map data's structure from server.
	 * 
	 * @param dis DataInputStream
	 * @return a vector of WorldMapData object
	 * @throws IOException
	 */
	static public Vector parseWorldMapDataList(DataInputStream dis) throws IOException
	{
		if (dis == null)
		{
			return null;
		}
		Vector list = new Vector();
		byte count = dis.readByte();
		// Negative count gives null, zero gives an empty vector.
		if (count < 0)
			return null;
		if (count == 0)
			return list;
		for (int i = 0; i < count; i++)
		{
			WorldMapData data = new WorldMapData();
			data.fromBytes(dis);
			if (data != null)
				list.addElement(data);
		}
		return list;
	}

	public static short[][] parseWorldMapLineList(DataInputStream dis) throws IOException
	{
		if (dis == null)
			return null;
		short count = dis.readShort();
		if (count < 0)
			return null;
		// Both zero and negative counts give null, so callers get null when there are no lines.
		if (count == 0)
			return null;
		// Each line is four shorts, read in stream order.
		short[][] list = new short[count][4];
		for (int i = 0; i < count; i++)
		{
			list[i][0] = dis.readShort();
			list[i][1] = dis.readShort();
			list[i][2] = dis.readShort();
			list[i][3] = dis.readShort();
		}
		return list;
	}

	public static String requestAutoSearchMapPath(int stmap, int edmap, int destx, int desty) {
		return "r=123&pid=" + myPlayer.id + "&stmap=" + stmap + "&edmap=" + edmap + "&destx=" + destx + "&desty=" + desty;
	}

    public static String requestBrowseGameHelp(int helpID, byte type) {
        return "r=96&pid=" + myPlayer.id + "&hid=" + helpID + "&type="
                + type;
    }

    /**
     * On success returns the type byte, where 0 means resultList received menu entries and any
     * other value means it received one full entry. Read failures return -1.
     */
    public static int responseBrowseGameHelp(byte[] data, Vector resultList) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);

        int status = 0;

        try {
            dis.readByte();
            status = dis.readShort();
            if (status < 0) {
                Common.error = dis.readUTF();
            } else {
                byte type = dis.readByte();
                // type 0: menu list
                if (type == 0) {
                    // The count is a signed byte, so a value above 127 reads as negative and the
                    // loop adds nothing.
                    byte size = dis.readByte();
                    for (int i = 0; i < size; i++) {
                        GameHelp help = new GameHelp();
                        help.id = dis.readInt();
                        help.menu = dis.readUTF();
                        help.type = dis.readByte();
                        resultList.addElement(help);
                    }
                } else {
                    GameHelp help = new GameHelp();
                    help.id = dis.readInt();
                    help.menu = dis.readUTF();
                    help.content = dis.readUTF();

                    // read skill
                    help.skillID = dis.readInt();
                    if (help.skillID > 0) {
                        // Skill fields are read only for type 2 with a positive skillID; otherwise
                        // the stream goes straight on to the picture.
                        if (type == 2) {
                            Skill skill = new Skill();
                            skill.id = dis.readShort();
                            skill.level = dis.readByte();
                            skill.type = dis.readByte();
                            skill.name = dis.readUTF();
                            skill.info = dis.readUTF();
                            skill.sp = dis.readShort();
                            skill.reqRace = dis.readByte();
                            skill.reqJob = dis.readByte();
                            skill.reqLevel = dis.readByte();
                            skill.anime1 = dis.readByte();
                            skill.anime2 = dis.readByte();
                            skill.anime3 = dis.readByte();
                            skill.skillAtkType = dis.readByte();
                            skill.area = dis.readByte();
                            skill.useMP = dis.readShort();
                            skill.round = dis.readByte();
                            skill.power1 = dis.readByte();
                            skill.powerValue1 = dis.readShort();
                            skill.statusBit1 = dis.readByte();
                            skill.power2 = dis.readByte();
                            skill.powerValue2 = dis.readShort();
                            skill.statusBit2 = dis.readByte();

                            // Icon and color are present only when pv is 4 or higher; reading them
                            // at a lower pv would shift every later field.
                            if (pv >= 4) {
                                // skill icon
                                skill.icon = dis.readShort();
                                skill.color = dis.readByte();
                            }
                            help.skill = skill;
                        }
                    }

                    help.picture = dis.readUTF();

                    help.pictureInfo = dis.readUTF();

                    // map
                    help.mapID = dis.readInt();
                    help.mapX = dis.readByte();
                    help.mapY = dis.readByte();
                    help.mapInfo = dis.readUTF();
                    resultList.addElement(help);
                }
                status = type;
            }
        } catch (Exception e) {
            status = -1;
        }
        return status;
    }

    public static String requestSubPassword(byte type, String password) {
        String tmpPassword = password;
        String req = "r=28";
        req += "&pid=" + myPlayer.id;
        req += "&type=" + type;
        // With AES enabled the password is encrypted first. The suffix is appended only after
        // every parameter is in place, so it always ends the string. &pwd is left out when
        // password is null.
        if (Common.IS_USING_AES_ENCODE) {
            tmpPassword = Common.doAES128Encrypt(tmpPassword);
        }
        if (password != null) {
            req += "&pwd=" + tmpPassword;
        }
        if (Common.IS_USING_AES_ENCODE) {
            req = Common.doAppendAESSuffixOnRequestString(req);
        }
        return req;
    }

    /**
     * The message text is read whatever the status. On success the returned value is the server's
     * type byte rather than the status. A read failure returns -11.
     */
    public static int responseSubPasword(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);

        int status = 0;
        try {
            dis.readByte();
            status = dis.readShort();
            Common.error = dis.readUTF();
            if (status >= 0) {
                byte type = dis.readByte();
                status = type;
            }
        } catch (Exception e) {
            status = -11;
        }

        return status;
    }

	/**
	 * Reads a path reply: a skipped byte, a short status, then a byte map count and, per map, a
	 * short map id and start and end grid bytes. A negative status is returned as is, 0 means
	 * events were queued, and -11 means any read failed, including short data.
	 */
	public static int responseAutoSearchMapPath(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		int rs;
		try {
			dis.readByte();
			short status = dis.readShort();
			if (status >= 0) {
				int mapCount = dis.readByte();
				// A count under 5 marks the pending mission as path-searched and clears
				// mapSearchMissId, so the next reply does not match it again.
				if (mapCount < AUTO_SEARCH_MAP_PAHT_COUNT) {
					Mission m = getMission(mapSearchMissId);
					if (m != null) {
						m.isSearchMapPath = true;
					}
					mapSearchMissId = -1;
				}
				for (int i = 0; i < mapCount; i++) {
					// This local shadows the static mapID field; the static is never changed here.
					short mapID = dis.readShort();
					byte sGx = dis.readByte();
					byte sGy = dis.readByte();
					byte eGx = dis.readByte();
					byte eGy = dis.readByte();
					// A negative grid coordinate means that map has no entry jump or no end point,
					// so no event is queued for it.
					if (sGx >= 0 && sGy >= 0) {
						Event jumpMap = Event.create_JUMP_MAP(mapID, sGx, sGy);
						myPlayer.autoMoveEventList.addElement(jumpMap);
					}
					if (eGx >= 0 && eGy >= 0) {
						// 中途的终点挪到旁边可通行的格子上
						if (i != mapCount - 1) {
							if (map.canMapCross(eGx - 1, eGy)) {
								eGx -= 1;
							} else if (map.canMapCross(eGx + 1, eGy)) {
								eGx += 1;
							} else if (map.canMapCross(eGx, eGy - 1)) {
								eGy -= 1;
							} else if (map.canMapCross(eGx, eGy + 1)) {
								eGy += 1;
							} else if (map.canMapCross(eGx - 1, eGy - 1)) {
								eGx -= 1;
								eGy -= 1;
							} else if (map.canMapCross(eGx + 1, eGy + 1)) {
								eGx += 1;
								eGy += 1;
							} else if (map.canMapCross(eGx - 1, eGy + 1)) {
								eGx -= 1;
								eGy += 1;
							} else if (map.canMapCross(eGx + 1, eGy - 1)) {
								eGx += 1;
								eGy -= 1;
							}
						}
						// Events are appended in wire order, jump then search per map, so the
						// player walks the maps in the order the server sent them.
						Event gotNpc = Event.create_SEARCH_PATH(eGx, eGy);
						myPlayer.autoMoveEventList.addElement(gotNpc);
					}
				}
				rs = 0;
			} else {
				rs = status;
			}
		} catch (Exception e) {
			rs = -11;
		}
		return rs;
	}


	public static int mapSearchMissId = -1;

	public static Player targetPlayer = null;


	public static boolean isWorldWarOrCountryWarLose = false;

	public static boolean isEventable() {
		// The war-loss flag blocks events only inside a country-war or world-war map.
		boolean limitMember = ((!World.isInCountryWarMap() && !isInWorldWarMap) ? false : true);
		return (myPlayer != null && !myPlayer.isMember() && myPlayer.mode != 3 && !myPlayer.isDead() && !(isWorldWarOrCountryWarLose && limitMember));
	}

	// 关闭引导图层
	public static void closeGuildDialogLayer() {
		if (guildDialogLayer != null) {
			// The message carries the layer reference, so the field can be cleared right after
			// posting. Repeat calls do nothing.
			Message m2 = MainView.decHandler.obtainMessage(540, guildDialogLayer);
			MainView.decHandler.sendMessage(m2);
			guildDialogLayer = null;
		}
	}

	// 判断指引是否可以继续执行下去
	public static boolean isCanGuideDoNext(View view, PointerData pd) {
		// Decides whether a touch may pass while a guide layer is up. A matching touch also closes
		// the layer.
		boolean rs = false;
		// While the tutorial runs, a missing layer blocks every touch. With no tutorial and no
		// layer, everything passes.
		if (isTutorialDoing() && guildDialogLayer == null) {
			return rs;
		}
		if (guildDialogLayer == null) {
			return true;
		} else if (guildDialogLayer.isGuideViewCanOnClick() && view != null) {
			if (view.getId() == MessageView.ID_GUIDE) {
				closeGuildDialogLayer();
				rs = true;
			}
		} else if (guildDialogLayer.targetView != null && view != null) {
			int targetViewId = guildDialogLayer.targetView.getId();
			int viewId = view.getId();

			if (guildDialogLayer.targetView == view || viewId == targetViewId && viewId != View.NO_ID) {
				closeGuildDialogLayer();
				rs = true;
			}
		} else if (guildDialogLayer.targetPointerData != null && pd != null) {
			int targetPointerDataId = guildDialogLayer.targetPointerData.id;
			if (guildDialogLayer.targetPointerData == pd || pd.id == targetPointerDataId) {
				closeGuildDialogLayer();
				rs = true;
			}
		}
		return rs;
	}

	/** 检查当前货币值是否足够cost钱的值  */
	public static boolean checkEnoughCost(int[] cost) {
		if (cost == null || cost.length < 2 || myPlayer == null)
			return false;

		byte type = (byte) cost[0];
		int value = cost[1];

		// Only currency types 15, 16 and 17 can be checked; any other type reports that the player
		// cannot pay.
		switch (type) {
		case 15:
		case 16:
		case 17:
			int myPlayerMoney = myPlayer.get(type);
			return value <= myPlayerMoney;
		default:
			return false;
		}
	}

	public static ComposeInfo getComposeInfo(short pos) {
		// Out-of-range positions and an empty or missing list give null.
		return composeInfoList != null && composeInfoList.size() > 0
				&& pos >= 0 && pos < composeInfoList.size() ? (ComposeInfo) composeInfoList.elementAt(pos) : null;
	}

	//--------------------------------------------------------------------------------
	static public String requestBrowseComposeList(int id)
	{
		String req = "r=76";
		// myPlayer must be set, or this throws.
		req += "&pid=" + myPlayer.id;
		req += "&shop=" + id;
		return req;
	}

	//smith
	static public String requestBrowseSmithList(int id)
	{
		String req = "r=108";
		req += "&pid=" + myPlayer.id;
		req += "&shop=" + id;
		return req;
	}

	//--------------------------------------------------------------------------------
	/**
	 * @return the number of compose entries read, or a negative value on error
	 */
	static public int responseBrowseComposeList(byte[] buff)
	{
		int nRet = -11;
		// The list is replaced before parsing. After a failure it holds only the entries read
		// before it.
		composeInfoList = new Vector();
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bais);
		try
		{
			dis.readByte();
			// shopID is stored even when negative. A negative value is an error code and is also
			// returned.
			shopID = dis.readInt();
			if (shopID < 0)
			{
				Common.error = dis.readUTF();
				nRet = shopID;
			}
			else
			{
				countryTax = dis.readByte();
				// Masked to unsigned, so the count is 0 to 255.
				int cnt = dis.readByte() & 0xFF;
				for (int i = 0; i < cnt; i++)
				{
					Item item = null;
					item = parseItem(dis);
					ComposeInfo cInfo = new ComposeInfo();
					cInfo.setItem(item);
					// Order matters: setItem first, then durability from durMax, then fromByte
					// reads the rest of this entry from the stream.
					cInfo.durability = cInfo.durMax;
					cInfo.fromByte(dis);
					composeInfoList.addElement(cInfo);
				}
				nRet = cnt;
			}
		}
		catch (Exception ex)
		{
			nRet = -11;
		}
		return nRet;
	}

	public static int[] composeitem_man = new int[] { 52008, 52009, 52010,
			52011, 34519, 34520 };

	public static int[] composeitem_woman = new int[] { 55416, 55417, 55418,
			55419, 55420, 55421 };

	public static String auto_assigned_cp = "";

	public static String review_tips = "";
	public static String is_open_new_pictures = "";
	public static String daily_reward = "";
	public static String auto_equip = "";
	public static String daily_mission = "";
	public static String daily_mission_refresh_time = "";
	public static String daily_mission_refresh_moneyType = "";
	public static String daily_mission_refresh_moneyNum = "";
	public static String daily_mission_refresh_max_time = "";

	public static String skill_menu_shop_id = "";
	public static int Pylonmax = 0;
	public static String pylon_auto_bind = "";
	public static int revive_money = 0;

	public static String team_follow = "";

	public static int responseChartBoostStatus(byte[] data) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		int chartboostStatus = 0;
		// Skips the header byte and status short; the payload is a JSON string.
		try {
			dis.readByte();
			dis.readShort();

			String msg = dis.readUTF();
			
			JSONObject json = new JSONObject(msg);
			chartboostStatus = Integer.parseInt(readJson(json, "chartboost_status"));
			
			chartboost_exclude_cp = readJson(json, "chartboost_exclude_cp").split(",");
			
			String str_review_level = readJson(json, "review_level");
			
			FastPay.buy_queues = readJson(json, "buy_queues");
		    FastPay.buy_queues = "false";
			review_level = str_review_level.split(",");
			
			review_tips = readJson(json, "review_tips");
			
			daily_reward = readJson(json, "daily_reward");
			
			auto_equip = readJson(json, "auto_equip");
			
			daily_mission = readJson(json, "daily_mission");
			
			daily_mission_refresh_time = readJson(json,
					"daily_mission_refresh_time");

			daily_mission_refresh_max_time = readJson(json,
					"daily_mission_refresh_max_time");
			
			String daily_mission_refresh_cost = readJson(json,
					"daily_mission_refresh_cost");
			String[] daily_mission_refresh_cost_array = daily_mission_refresh_cost
					.split(":");
			// "m2:1000", the fallback, gives type "m2" and number "1000".
			daily_mission_refresh_moneyType = daily_mission_refresh_cost_array[0];
			daily_mission_refresh_moneyNum = daily_mission_refresh_cost_array[1];
			
			auto_assigned_cp = readJson(json, "auto_assigned_cp");
			
			readJson(json, "arena_apply_arena_level");
			isjoin = Integer.parseInt(readJson(json, "arena_is_apply"));

			Arenacanjoinlv = Integer.parseInt(readJson(json, "arena_apply_arena_level"));
			
			enable_new_mycard = Integer.parseInt(readJson(json, "enable_new_mycard"));
	
			pylon_auto_bind = readJson(json, "pylon_auto_bind");
			
			skill_menu_shop_id = readJson(json, "skill_menu_shop_id");
		
			Pylonmax = Integer.parseInt(readJson(json, "pylon_max"));
			
			String[] split = readJson(json, "pylon_activated_item_types").split(",");
			if (split != null) {
				int length = split.length;
				activated_item_types = new byte[length];
				for (int i = 0; i < length; i++) {
					activated_item_types[i] = (byte) Integer
							.parseInt(split[i]);
					Common.log2("PYLON_ACTIVATED_ITEM_TYPES:"
							+ activated_item_types[i]);
				}
			}
			
			pylon_charge_cost = readJson(json, "pylon_charge_cost").split(":");
		
			String[] split2 = readJson(json, "pylon_remould_cost").split(";");
		
			pylon_lock_cost = readJson(json, "pylon_lock_cost").split(":");
		
			// Expects three ';' groups (junior, senior, perfect), each shaped "x:money,y:cost";
			// "a:100,b:5" gives {100, 5}. Fewer groups (the fallback "0") leave the costs as they were.
			if (split2.length > 2) {
				// 普通
				String[] splitlist = split2[0].split(",");
				String[] money3 = splitlist[0].split(":");

				String[] cost3 = splitlist[1].split(":");

				// 高级
				splitlist = split2[1].split(",");
				String[] money2 = splitlist[0].split(":");

				String[] cost2 = splitlist[1].split(":");

				// 完美
				splitlist = split2[2].split(",");
				String[] money1 = splitlist[0].split(":");

				String[] cost1 = splitlist[1].split(":");

				pylon_cost_junior = new int[] { Integer.parseInt(money3[1]),
						Integer.parseInt(cost3[1]), };

				pylon_cost_senior = new int[] { Integer.parseInt(money2[1]),
						Integer.parseInt(cost2[1]), };

				pylon_cost_perfect = new int[] { Integer.parseInt(money1[1]),
						Integer.parseInt(cost1[1]), };
			}
			
			revive_money = Integer.parseInt(readJson(json, "revive_money"));
		
			int tipsnum = 8;
			String serviceTips = "";
			int count = 0;
			
			// Builds eight lines, one per tip key, with a missing key giving an empty line.
			while (count < tipsnum) {
				String service = "";
				count++;
				service = readJson(json, "about_lakoo_cs" + count);
				if (null == service) {
					service = "";
				}
				serviceTips += service + "\n";
			}
			// Server tips only fill ServiceTips when it is still empty.
			if (Common.ServiceTips == null || Common.ServiceTips.equals("")) {
				Common.ServiceTips = serviceTips;
			}
			

			team_follow = readJson(json, "team_follow");

			Countryshowlevel = Integer.parseInt(readJson(json, "country_open_level"));
			
			Common.log3("3.7", "Countryshowlevel=" + Countryshowlevel);

			Common.log3("3.7", "arena_apply_arena_level=" + Arenacanjoinlv);

			// A second string is read and dropped; if it is absent, the exception lands in the
			// catch, which returns 0 even though the fields above are already set.
			dis.readUTF();

			is_open_new_pictures = readJson(json, "is_open_new_pictures");
			Common.log3("3.7", "is_open_new_pictures=" + is_open_new_pictures);
		} catch (Exception ex) {
			chartboostStatus = 0;
		}
		return chartboostStatus;
	}

	/**
	 * Keys are compared by reference, so only literal keys get a fallback value; a key built at
	 * run time, such as the service-tip keys, never matches and gets null. Unlisted keys also
	 * return null.
	 */
	public static String readJson(JSONObject json, String obj_name) {
		String value = null;
		try {
			value = json.getString(obj_name);
		} catch (JSONException e) {
			e.printStackTrace();
			if (obj_name == "chartboost_status") {
				value = "0";
			} else if (obj_name == "chartboost_exclude_cp") {
				value = "0";
			} else if (obj_name == "review_level") {
				value = "0";
			} else if (obj_name == "buy_queues") {
				value = "false";
			} else if (obj_name == "review_tips") {
				value = "";
			} else if (obj_name == "daily_reward") {
				value = "false";
			} else if (obj_name == "auto_equip") {
				value = "false";
			} else if (obj_name == "daily_mission") {
				value = "0";
			} else if (obj_name == "daily_mission_refresh_time") {
				value = "8";
			} else if (obj_name == "daily_mission_refresh_cost") {
				value = "m2:1000";
			} else if (obj_name == "arena_apply_arena_level") {
				value = "100";
			} else if (obj_name == "arena_is_apply") {
				value = "0";
			} else if (obj_name == "auto_assigned_cp") {
				value = "1:4,2:4,3:6,4:8,5:8,6:4";
			} else if (obj_name == "enable_new_mycard") {
				value = "0";
			} else if (obj_name == "skill_menu_shop_id") {
				value = "1:5519,2:5520,3:5521,4:5522,5:5523,6:5524,7:9999,8:9999,9:9999";
			} else if (obj_name == "pylon_max") {
				value = "0";
			} else if (obj_name == "pylon_activated_item_types") {
				value = "0";
			} else if (obj_name == "pylon_charge_cost") {
				value = "0";
			} else if (obj_name == "pylon_remould_cost") {
				value = "0";
			} else if (obj_name == "pylon_lock_cost") {
				value = "0";
			} else if (obj_name == "daily_mission_refresh_max_time") {
				value = "10";
			} else if (obj_name == "pylon_auto_bind") {
				value = "true";
			} else if (obj_name == "revive_money") {
				value = "45";
			} else if (obj_name == "about_lakoo_cs1") {
				value = "";
			} else if (obj_name == "about_lakoo_cs2") {
				value = "";
			} else if (obj_name == "about_lakoo_cs3") {
				value = "";
			} else if (obj_name == "about_lakoo_cs4") {
				value = "";
			} else if (obj_name == "about_lakoo_cs5") {
				value = "";
			} else if (obj_name == "about_lakoo_cs6") {
				value = "";
			} else if (obj_name == "about_lakoo_cs7") {
				value = "";
			} else if (obj_name == "about_lakoo_cs8") {
				value = "";
			} else if (obj_name == "team_follow") {
				value = "false";
			}else if (obj_name == "country_open_level") {
				value = "15";
			}else if (obj_name == "is_open_new_pictures") {
				value = "true";
			}
		}
		return value;
	}

	public static String requestGetItemInfo(int[] itemID) {
		// Request type 81; the item ids are sent as hex.
		String req = "r=81";
		req += "&pid=" + myPlayer.id;
		req += "&item=" + Common.unsignShortToHex(itemID);
		return req;
	}

	public static int responseGetItemInfo(byte[] data, Vector itemList) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		int status = 0;
		try {
			dis.readByte();
			status = dis.readShort();
			if (status < 0) {
				dis.readUTF();
			} else {
				// On success the status is the item count; unparsable items are skipped.
				for (int i = 0; i < status; i++) {
					Item item = parseItem(dis);

					if (item != null) {
						itemList.addElement(item);
					}

				}
			}
		} catch (Exception e) {
		}
		// Callers always get 0; the result is only the items added to itemList.
		return 0;
	}

	public static String requestChartBoostStatus(int id)
	{
		return "r=124&v=" + Common.VERSION + "&cp=" + cp + "&hs=" + handset + "&pid=" + id;
	}

	public static String requestChartBoostStatus(String isbeforelogin)
	{
		return "r=124&v=" + Common.VERSION + "&cp=" + cp + "&hs=" + handset + "&cm=" + isbeforelogin;
	}

	public static GameSprite refreshReviewSprite(Model model, GameSprite reviewSprite, Item reviewItem) {
		GameSprite sprite;
		if (model == null)
			sprite = null;
		else if (model.bag == null)
			sprite = null;
		else if(reviewItem == null)
			sprite = null;
		else {
			int helmetStyle = model.getIcon((byte) 4, true);
			int helmetColor = model.getIcon((byte) 3, true);
			int armorStyle = model.getIcon((byte) 6, true);
			int armorColor = model.getIcon((byte) 5, true);
			int shieldStyle = model.getIcon((byte) 8, true);
			int shieldColor = model.getIcon((byte) 7, true);
			int weaponStyle = model.getIcon((byte) 10, true);
			int weaponColor = model.getIcon((byte) 9, true);
			int shoulderStyle = model.getIcon((byte) 16, true);
			int shoulderColor = model.getIcon((byte) 15, true);
			int cloakStyle = model.getIcon((byte) 18, true);
			int cloakColor = model.getIcon((byte) 17, true);
			int weaponGemType = model.getIcon((byte) 12, true);
			int transportStyle = model.getIcon((byte) 14, false);
			int transportColor = model.getIcon((byte) 13, false);
			boolean isBattle = true;
			Item item = model.getEquipTransportItem();
			if(item != null) {
				isBattle = false;
			}
			int changeStyle = reviewItem.icon;
			int changeColor = reviewItem.color;			
							
			short targetSlot = PlayerBag.getTargetEquipSlot(reviewItem.type);
			Item costume;
			if(model.bag == null) {
				costume = null;
			} else {
				costume = model.bag.getItem((short) 15);
			}
			
			switch(targetSlot) {
				case 1:
				// Returning the cached sprite is only possible when the item's style and colour
				// already match the slot and a sprite exists. Otherwise the sprite is rebuilt.
				if (changeStyle == helmetStyle && changeColor == helmetColor && reviewSprite != null) return reviewSprite;
				else {
					helmetStyle = changeStyle;
					helmetColor = changeColor;
				}
				break;
				case 2:
				if (changeStyle == armorStyle && changeColor == armorColor && reviewSprite != null) return reviewSprite;
				else {
					armorStyle = changeStyle;
					armorColor = changeColor;
				}
				break;
				// This case deliberately has no break: it blanks the shield and then falls into
				// case 3 to preview the item as the weapon.
				case -3:
				// clears the shield, then previews the weapon
				shieldStyle = 0;
				shieldColor = 0;
				case 3:
				if (changeStyle == weaponStyle && changeColor == weaponColor && reviewSprite != null) return reviewSprite;
				else {
					weaponStyle = changeStyle;
					weaponColor = changeColor;
				}
					
				break;
				case 4:
				if (changeStyle == shieldStyle && changeColor == shieldColor && reviewSprite != null) return reviewSprite;
				else {
					shieldStyle = changeStyle;
					shieldColor = changeColor;
				}
				break;
				case 0:
				if (changeStyle == shoulderStyle && changeColor == shoulderColor && reviewSprite != null) return reviewSprite;
				else {
					shoulderStyle = changeStyle;
					shoulderColor = changeColor;
				}
				break;
				case 16:
				if (changeStyle == cloakStyle && changeColor == cloakColor && reviewSprite != null) return reviewSprite;
				else {
					if(costume != null) {
						if(cloakStyle != 0){
							// The worn costume's two 16-bit power values are packed into one int,
							// powerValue1 in the high half and powerValue2 in the low half. For
							// example, 2 and 5 give 0x00020005, which is 131077. Table entries 17
							// and 18 are the costume's cloak colour and icon, and an icon of 0
							// means the costume has no cloak.
							int costumeValue = ((costume.powerValue1 << 16) & (0xFFFF0000)) | (costume.powerValue2 & 0xFFFF);
							int[] consumeTable = Model.getConsumeIconArray(costumeValue, costume);
							int costumeCloakColor = consumeTable[17];
							int costumeCloakIcon = consumeTable[18];

							if(costumeCloakIcon != 0) {
								cloakStyle = costumeCloakIcon + 1314;
								cloakColor = costumeCloakColor;
							} else {
								cloakStyle = changeStyle;
								cloakColor = changeColor;
							}
						} else {
							cloakStyle = changeStyle;
							cloakColor = changeColor;
						}
					} else {
						cloakStyle = changeStyle;
						cloakColor = changeColor;
					}
				}
				break;
				case 14:
				if (changeStyle == transportStyle && changeColor == transportColor && reviewSprite != null) return reviewSprite;
				else {
					transportStyle = changeStyle;
					transportColor = changeColor;
					isBattle = false;
				}
				break;
				default:
				break;
			}
			int hairType = model.getHairType();
			
			int costumeValue, costumeCloakColor, costumeCloakIcon;
			// A worn costume with a cloak overrides the cloak chosen above, so previewing a cloak
			// under such a costume still shows the costume's cloak.
			if(costume != null) {
						costumeValue = ((costume.powerValue1 << 16) & (0xFFFF0000)) | (costume.powerValue2 & 0xFFFF);
						int[] consumeTable = Model.getConsumeIconArray(costumeValue, costume);
						costumeCloakColor = consumeTable[17];
						costumeCloakIcon = consumeTable[18];
						if(costumeCloakIcon != 0) {
							cloakStyle = costumeCloakIcon + 1314;
							cloakColor = costumeCloakColor;
						}						
											
			}
			
			int costumeEquipColor, costumeEquipIcon;
			if(reviewItem.type == 32) {//current costume
						costumeValue = ((reviewItem.powerValue1 << 16) & (0xFFFF0000)) | (reviewItem.powerValue2 & 0xFFFF);
						int[] consumeTable = Model.getConsumeIconArray(costumeValue, reviewItem);
						
						int costumeHairType = consumeTable[2];
						if(costumeHairType != 0) hairType = costumeHairType;
						
						costumeEquipColor = consumeTable[3];
						costumeEquipIcon = consumeTable[4];
						helmetColor = costumeEquipColor;
						// The helmet is always taken from the costume, even when its icon is 0.
						// The armor, shoulder, cloak and gem below change only when their icon is
						// non-zero.
						helmetStyle = costumeEquipIcon + 0;
						
						costumeEquipColor = consumeTable[5];
						costumeEquipIcon = consumeTable[6];
						if(costumeEquipIcon != 0) {
							armorStyle = costumeEquipIcon + 250;
							armorColor = costumeEquipColor;
						}
						
						costumeEquipColor = consumeTable[15];
						costumeEquipIcon = consumeTable[16];
						if(costumeEquipIcon != 0) {
							shoulderStyle = costumeEquipIcon + 1250;
							shoulderColor = costumeEquipColor;
						}				
						costumeCloakColor = consumeTable[17];
						costumeCloakIcon = consumeTable[18];
						if(costumeCloakIcon != 0) {
							cloakStyle = costumeCloakIcon + 1314;
							cloakColor = costumeCloakColor;
						}											
					
	            costumeEquipIcon = consumeTable[12];
	            if(costumeEquipIcon != 0) {
	            	weaponGemType = costumeEquipIcon;
	            }										
		}   

			//Re-create			
			if (isBattle || transportStyle <= 0) {
				sprite = GameSprite.createSpriteByID(model.sex, model.race, hairType, helmetStyle, armorStyle, shieldStyle, weaponStyle, shoulderStyle , cloakStyle,
				helmetColor, armorColor, shieldColor, weaponColor, shoulderColor, cloakColor, weaponGemType, isBattle);
			} else {
				sprite = GameSprite.createTransPortSpriteByID(model.sex, model.race, hairType, helmetStyle, armorStyle, weaponStyle, shoulderStyle , cloakStyle,
				helmetColor, armorColor, weaponColor, shoulderColor, cloakColor, weaponGemType, transportStyle, transportColor);
			}
		}
		
		return sprite;
	}	

	public static Item getShopItem(int shopID, short shopPos) {
		return itemShop != null && shopPos >= 0 && shopPos < itemShop.size() ? (Item) itemShop.elementAt(shopPos)
				: null;
	}

	public static boolean isFarmShop(int shopID) {
		return getShopTypeByID(shopID) == SHOP_TYPE_FARMITEM;
	}

	public static byte getShopTypeByID(int shopID) {
		int type;

		// The checks rely on this ascending order. IDs 3000-3999 are farm shops (type 9);
		// 14000-14999 are type 10; 10000-13999 and 15000 and above fall to type 8; zero and
		// negative IDs are type 1.
		if (shopID <= SHOP_TYPE_MALL_END) {
			type = SHOP_TYPE_MALL;
		} else if (shopID <= SHOP_TYPE_TRADE_HOUSE_END) {
			type = SHOP_TYPE_TRADE_HOUSE;
		} else if (shopID <= SHOP_TYPE_RESERVE_END) {
			type = SHOP_TYPE_RESERVE;
		} else if (shopID <= SHOP_TYPE_ITEM_END) {
			type = SHOP_TYPE_ITEM;
		} else if (shopID <= SHOP_TYPE_FARM_END) {
			type = SHOP_TYPE_FARMITEM;
		} else if (shopID <= SHOP_TYPE_ALCHEMY_END) {
			type = SHOP_TYPE_ALCHEMY;
		} else if (shopID <= SHOP_TYPE_SKILL_END) {
			type = SHOP_TYPE_SKILL;
		} else if (shopID <= SHOP_TYPE_PET_SKILL_END) {
			type = SHOP_TYPE_PET_SKILL;
		} else if (shopID <= SHOP_TYPE_SMITH_END && shopID >= SHOP_TYPE_SMITH_START){
			type = SHOP_TYPE_SMITH;
		}else {
			type = SHOP_TYPE_PLAYER;
		}
		return (byte) type;
	}

    /**
     * 请求浏览商店
     */
    public static String requestBrowseShop(int index,int jid){
        return "r=80&pid=" + myPlayer.id + ""+
                "&shop=" + index+""+
                "&jid=" + jid+""+
                "&type=" + 1;
    }

	public static int responseBrowseShop(byte[] data, StringBuffer errMsg) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			byte cmdID = dis.readByte();
			int shopID = dis.readInt();

			if (shopID >= 0) {
				countryTax = dis.readByte();
				
				// The count is masked to 0..255, so a byte above 127 still counts as items rather
				// than going negative.
				int numItem = (dis.readByte() & 0xFF);
				Vector itemList = new Vector();
				for (int i = 0; i < numItem; i++) {
					Item item = parseItem(dis);
					if (item != null) {
						int money1 = dis.readInt();
						int money2 = dis.readInt();
						int money3 = dis.readInt();
						// Farm shops keep only the third price, in money4. Other shops keep all
						// three prices.
						if(isFarmShop(shopID)) { //farm shop only use money ducat
							item.money4 = money3;	
						} else {   //other shop use all
							item.money1 = money1;
							item.money2 = money2;
							item.money3 = money3;							
						}
						
						itemList.addElement(item);
						// When the shop is the player's own, the bag slots are flagged as selling.
						// An empty slot gets a placeholder item with id 10000 so the listing still
						// shows.
						if(shopID == myPlayer.id) {
							Item myItem = myPlayer.bag.getItem(item.slotPos);
							if(myItem == null) {
								Item newItem = new Item();
								newItem.id = 10000;
								newItem.name = item.name;
								newItem.grade = item.grade;
								newItem.bagIcon = item.bagIcon;
								newItem.isSelling = true;
								newItem.slotPos = item.slotPos;
								myPlayer.bag.setItem(newItem);
							} else if(myItem.isSelling == false) {
								myItem.isSelling = true;
								myItem.sellQuantity = item.quantity;
								myItem.sellMoney1 = item.money1;
								myItem.sellMoney2 = item.money2;
								myItem.sellMoney3 = item.money3;
							}
						}
					}
				}
				
				
				itemShopID = shopID;
				if(shopID == myPlayer.id) {
					myPlayer.bag.updateShopItemList(itemShop);
										
				} else {
					itemShop = itemList;
				}
			} else {
				String msg = dis.readUTF();
				errMsg.append(msg);
			}

		} catch (Exception ex) {
		}

		return 10;
	}

	/**
	 * The shopID argument is not used. This always returns the single shared itemShop and creates
	 * it if it is null.
	 */
	public static Vector getItemShop(int shopID) {
		if(itemShop == null){
			itemShop = new Vector();
		}
		return itemShop;
	}

	public static String infoItemShop() {
		StringBuffer sb = new StringBuffer();
		Item item;
		if(itemShop != null)	{
			for(int i=0; i<itemShop.size(); i++){
					item = (Item)itemShop.elementAt(i);
					if(item == null) {
						sb.append("shopPos="+i+" invalid shopData ");
					} else { 
						sb.append("item-"+i+": " + item);
						if(item != null) {
							sb.append(" pos="+item.slotPos);
							sb.append(" money1="+item.money1+" money2="+item.money2+" money3="+item.money3);
							sb.append(" dur="+item.durability);
							sb.append(" aDone="+item.attachDone);
							sb.append(" aPower="+item.attachPower);
							sb.append(" aValue="+item.attachValue);
							sb.append(" marketID="+item.marketID);
						}
						sb.append("\n");
					}
			}
		} else {
			sb.append("shop = null");
		}
		return sb.toString();
	}

	//--------------------------------------------------------------------------------
	static public String getShopSellData(byte bagPos, byte quantity, int reqMoney1, int reqMoney2, int reqMoney3, int reqItem)
	{
		// Layout: bagPos, quantity, three money values as 16-bit big-endian (only the low 16 bits
		// are kept), then reqItem as 32-bit big-endian. For example, reqMoney1 = 300 gives 0x01,
		// 0x2C.
		byte[] sellData = new byte[12];
		sellData[0] = bagPos;
		sellData[1] = quantity;
		sellData[2] = (byte) ((reqMoney1 >> 8) & 0xFF);
		sellData[3] = (byte) (reqMoney1 & 0xFF);
		sellData[4] = (byte) ((reqMoney2 >> 8) & 0xFF);
		sellData[5] = (byte) (reqMoney2 & 0xFF);
		sellData[6] = (byte) ((reqMoney3 >> 8) & 0xFF);
		sellData[7] = (byte) (reqMoney3 & 0xFF);
		sellData[8] = (byte) ((reqItem >> 24) & 0xFF);
		sellData[9] = (byte) ((reqItem >> 16) & 0xFF);
		sellData[10] = (byte) ((reqItem >> 8) & 0xFF);
		sellData[11] = (byte) (reqItem & 0xFF);

		// 12 bytes give a 24-character hex string.
		return Common.byteToHex(sellData);
	}

	//--------------------------------------------------------------------------------
	static public String requestOpenShop(String sellData)
	{
		String req = "r=77";
		req += "&pid=" + myPlayer.id;
		req += "&sl=" + sellData;
		return req;
	}

	//--------------------------------------------------------------------------------
	static public int responseOpenShop(byte[] buff)
	{
		int nRet = -1;
		final ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		final DataInputStream dis = new DataInputStream(bais);
		final Vector playerShopList = new Vector();
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			if (nRet < 0)
			{
				// On failure every selling mark in my player's bag is cleared.
				PlayerBag pb = getMyplayerBag();
				if (pb != null)
				{
					pb.unsetAllShopItem();
				}
				Common.error = dis.readUTF();
			}
			else
			{
				// In this response the money fields are 4-byte ints, unlike the 2-byte fields sent
				// by getShopSellData.
				int[][] result = parsePlayerShop(dis);
				nRet = handleShopData(result);
				if (myPlayer != null)
				{
					myPlayer.mode = 3;
				}
				// Success always reports 0, whatever handleShopData returned.
				nRet = 0;
			}
		}
		catch (Exception ex)
		{
			nRet = -1;
		}

		return nRet;
	}

	//--------------------------------------------------------------------------------
	static public int[][] parsePlayerShop(DataInputStream dis) throws IOException
	{
		if (dis == null)
		{
			return null;
		}
		// Signed count. A negative value makes the allocation throw.
		byte count = dis.readByte();
		int[][] result = new int[count][];
		for (int i = 0; i < count; i++)
		{
			// Position and quantity are unsigned, 0 to 255.
			int bagPos = dis.readByte() & 0xFF;
			int itemQuantity = dis.readByte() & 0xFF;
			int reqMoney1 = dis.readInt();
			int reqMoney2 = dis.readInt();
			int reqMoney3 = dis.readInt();
			result[i] = new int[]
			{
			        bagPos, itemQuantity, reqMoney1, reqMoney2, reqMoney3
			};
		}
		return result;
	}

	//--------------------------------------------------------------------------------
	/**
	 * Marks the listed bag items of my player as selling.
	 * 
	 * @param playerShop entries of {bagPos, quantity, money1, money2, money3}
	 * @return 0, or -3 if there is no data, player or bag
	 */
	static public int handleShopData(int[][] playerShop)
	{
		if (playerShop == null || myPlayer == null || myPlayer.bag == null)
		{
			return -3;
		}
		final int playerShopSize = playerShop.length;
		for (int idx = 0; idx < playerShopSize; idx++)
		{
			int[] playerShopInfo = playerShop[idx];
			// Entries with fewer than 5 values are skipped, not rejected.
			if (playerShopInfo == null || playerShopInfo.length < 5)
				continue;
			final short pos = (short) playerShopInfo[0];
			final Item item = myPlayer.bag.getItem(pos);
			if (item != null)
			{
				item.isSelling = true; // 允许对外出售
				item.sellQuantity = (short) playerShopInfo[1];
				item.sellMoney1 = playerShopInfo[2];
				item.sellMoney2 = playerShopInfo[3];
				item.sellMoney3 = playerShopInfo[4];
			}
		}
		return 0;
	}

	public static PlayerBag getMyplayerBag(){
		return (myPlayer==null)? null: myPlayer.bag;
	}

	public static Item getBagItem(short pos) {
		// Null when there is no bag.
		PlayerBag bag = World.getMyplayerBag();
		return bag == null ? null : bag.getItem(pos);
	}

    public static String requestBrowseSellOrder(int type, int searchValue,
            String name, int page, int pageSize) {
        String url;
        // Returns an empty request when no player is loaded.
        if (myPlayer == null) {
            url = "";
        } else {
            url = "r=93&pid=" + myPlayer.id + "&type=" + type + "&value="
                    + searchValue + "&page=" + page + "&psize=" + pageSize;
            if (name != null) {
                // The name is sent hex-encoded, so the query string only ever holds hex characters
                // for it.
                url += "&name="
                        + Common.byteToHex(Common.stringToUTF(name, true));
            }
        }
        return url;
    }

    public static String requestBrowseBuyOrder(int type, int itemID, int page,
            int pageSize) {
        return "r=95&pid=" + myPlayer.id + "&type=" + type + "&itemid="
                + itemID + "&page=" + page + "&psize=" + pageSize;
    }

    /**
     * Returns the type byte on success; it decides which names follow each order.
     */
    public static int responseBrowseBuyOrder(byte[] data, Vector resultList) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        int status = -1;
        try {
            dis.readByte();
            status = dis.readShort();
            if (status >= 0) {
                byte type = dis.readByte();
                byte size = dis.readByte();
                for (int i = 0; i < size; i++) {
                    BuyOrder bo = new BuyOrder();
                    bo.id = dis.readInt();
                    bo.remainCount = dis.readShort();
                    bo.reqCount = dis.readShort();
                    bo.unitMoney1 = dis.readInt();
                    bo.unitMoney2 = dis.readInt();
                    bo.unitMoney3 = dis.readInt();
                    // This int is read only to keep the stream aligned and is not stored.
                    dis.readInt();
                    // Type 1 carries only the item name, type 2 only the buyer name, and any other
                    // type carries both.
                    if (type == 1) {
                        bo.itemName = dis.readUTF();
                    } else if (type == 2) {
                        bo.buyerName = dis.readUTF();
                    } else {
                        bo.itemName = dis.readUTF();
                        bo.buyerName = dis.readUTF();
                    }
                    resultList.addElement(bo);
                }
                status = type;
            } else {
                Common.error = dis.readUTF();
            }
        } catch (Exception e) {
            status = -1;
        }
        return status;
    }

    public static String requestUseMarket(byte op, int marketID, int sellCount) {
        String url = "r=94&pid=" + myPlayer.id + "&op=" + op + "&mid="
                + marketID;
        // The count is sent only when positive.
        if (sellCount > 0) {
            url += "&cnt=" + sellCount;
        }
        return url;
    }

    /**
     * Returns op on success. The item update is applied before the control list runs.
     */
    public static int responseUseMarket(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        int status = -1;
        try {
            dis.readByte();
            status = dis.readShort();
            if (status >= 0) {
                int marketID = dis.readInt();
                byte op = dis.readByte();
                Vector controlList = new Vector();
                // Each control record is a fixed 12 bytes, and one buffer is reused for every
                // record.
                byte[] array = new byte[12];
                {
                    int controlSize = dis.readShort();
                    for (int i = 0; i < controlSize; i++) {
                        try {
                            Common.read(dis, array, 0, 12);
                        } catch (Exception e) {
                        }
                        Control c = Control.fromByte(array);
                        if (c != null) {
                            controlList.addElement(c);
                        }
                    }
                }
                int count = dis.readByte();
                if (count > 0) {
                    Item item = parseItem(dis);
                    updateItem(item);
                }

                Control.executeControlList(controlList);
                // op 4: remove the buy order from the local list
                if (op == 4) {
                    BuyOrder bo;
                    for (int i = 0; i < buyOrderList.size(); i++) {
                        bo = (BuyOrder) buyOrderList.elementAt(i);
                        if (bo != null && bo.id == marketID) {
                            buyOrderList.removeElementAt(i);
                            break;
                        }
                    }
                }
                status = op;
            } else {
                Common.error = dis.readUTF();
            }
        } catch (Exception e) {
            status = -1;
        }
        return status;
    }

    /**
     * Unlike the other market parsers, this returns the raw status. It also replaces the global
     * market fee percent.
     */
    public static int responseBrowseSellOrder(Vector itemList, byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);

        int status = -1;
        try {
            dis.readByte();
            status = dis.readShort();
            if (status < 0) {
                Common.error = dis.readUTF();
            } else {
                Common.MARKET_FEE_PERCENT = dis.readByte();
                int numItem = dis.readByte();
                for (int i = 0; i < numItem; i++) {
                    Item item = parseItem(dis);
                    if (item != null) {
                        item.marketID = dis.readInt();
                        // The string is skipped to keep the stream aligned.
                        dis.readUTF();
                        item.sellQuantity = dis.readByte();
                        item.sellMoney1 = dis.readInt();
                        item.sellMoney2 = dis.readInt();
                        item.sellMoney3 = dis.readInt();
                        itemList.addElement(item);
                    }
                }
            }
        } catch (Exception e) {
            status = -1;
        }
        return status;
    }

    /**
     * True if the bag holds at least one of the four listed item ids.
     */
    public static boolean hasMarketCert(Model m) {
        boolean result = false;
        if (m != null) {
            PlayerBag bag = m.bag;
            if (bag != null) {
                if (bag.getBagItemSize(46581) > 0) {
                    result = true;
                } else if (bag.getBagItemSize(46582) > 0) {
                    result = true;
                } else if (bag.getBagItemSize(46583) > 0) {
                    result = true;
                } else if (bag.getBagItemSize(46584) > 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static String requestCreateSellOrder(String sellData, byte type) {
        return "r=92&pid=" + myPlayer.id + "&sl=" + sellData + "&type="
                + type;
    }

    /**
     * Packs 19 bytes in big-endian order: bagPos (1), quantity (2), money1 to money3 (4 each),
     * itemID (4), then hex-encodes them. For example, quantity 300 becomes the bytes 0x01 0x2C,
     * and the result is 38 hex characters.
     */
    public static String getMarketSellData(byte bagPos, short quantity,
            int money1, int money2, int money3, int itemID) {
        byte[] data = new byte[19];
        int offset = 0;

        data[offset++] = bagPos;

        data[offset++] = (byte) ((quantity >> 8) & 0xff);
        data[offset++] = (byte) (quantity & 0xff);

        data[offset++] = (byte) ((money1 >> 24) & 0xff);
        data[offset++] = (byte) ((money1 >> 16) & 0xff);
        data[offset++] = (byte) ((money1 >> 8) & 0xff);
        data[offset++] = (byte) (money1 & 0xff);

        data[offset++] = (byte) ((money2 >> 24) & 0xff);
        data[offset++] = (byte) ((money2 >> 16) & 0xff);
        data[offset++] = (byte) ((money2 >> 8) & 0xff);
        data[offset++] = (byte) (money2 & 0xff);

        data[offset++] = (byte) ((money3 >> 24) & 0xff);
        data[offset++] = (byte) ((money3 >> 16) & 0xff);
        data[offset++] = (byte) ((money3 >> 8) & 0xff);
        data[offset++] = (byte) (money3 & 0xff);

        data[offset++] = (byte) ((itemID >> 24) & 0xff);
        data[offset++] = (byte) ((itemID >> 16) & 0xff);
        data[offset++] = (byte) ((itemID >> 8) & 0xff);
        data[offset++] = (byte) (itemID & 0xff);

        return Common.byteToHex(data);
    }

    /**
     * The server text is appended to sb whatever the status. On success returns the type byte.
     */
    public static int responseCreateSellOrder(byte[] data, StringBuffer sb) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        int status = -1;
        try {
            dis.readByte();
            status = dis.readShort();
            String msg = dis.readUTF();
            sb.append(msg);
            if (status >= 0) {
                byte type = dis.readByte();
                byte[] array = new byte[12];
                Vector cList = new Vector();
                int controlSize = dis.readShort();
                for (int i = 0; i < controlSize; i++) {
                    try {
                        Common.read(dis, array, 0, 12);
                    } catch (Exception e) {
                    }
                    Control c = Control.fromByte(array);
                    // For type 1, a control with ctype 14 and byte0 9 marks the bag slot in byte2
                    // with the positive status as its market id. If the bag or that item is
                    // missing, continue skips the control, so it is never executed.
                    if (type == 1 && c != null) {
                        byte op = c.byte0;
                        if (c.ctype == 14 && op == 9) {
                            byte pos = c.byte2;
                            PlayerBag bag = World.getMyplayerBag();
                            if (bag == null) {
                                continue;
                            }
                            Item item = bag.getItem(pos);
                            if (item == null) {
                                continue;
                            }
                            item.marketID = status;
                        }
                    }
                    if (c != null) {
                        cList.addElement(c);
                    }
                }
                Control.executeControlList(cList);
                status = type;
            } else {
                Common.error = msg;
            }
        } catch (Exception e) {
            status = -1;
        }
        return status;
    }

	public static String requestBrowseMercenary(int sort, byte page, byte pageSize, int flag, byte soldierType) {
		// Each mercenary request sets MainView.searchType before returning. This one and the
		// detail request use myPlayer.id, while the others use playerID.
		MainView.searchType = soldierType;
		return "r=45&pid=" + World.myPlayer.id + "&type=" + soldierType + "&sort=" + sort + "&page=" + page + "&psize=" + pageSize + "&f=" + flag;
	}
	
	public static String requestBrowseMercenaryCancel() {
		MainView.searchType = 4;
		return "r=45&pid=" + playerID + "&type=4";
	}
	
	public static String requestBrowseMercenaryInfo() {
		MainView.searchType = 1;
		return "r=45&pid=" + playerID + "&type=1";
	}
	
	public static String requestBrowseMercenaryDetailInfo(int selectMerID) {
		MainView.searchType = 2;
		return "r=46&pid=" + World.myPlayer.id + "&sid=" + selectMerID + "&type=2";
	}
	
	public static String requestBrowseMercenaryRoleInfo() {
		MainView.searchType = 1;
		return "r=46&pid=" + World.playerID + "&type=1";
	}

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
                list[i] = World.parseSkill(m_dis);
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
            Common.error = Common.getErrorText(-5);
            m_error = -5;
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
                skills[i] = World.parseSkill(m_dis);//雇佣兵技能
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

	public static Model getSoldier(int modelID) {
		Player soldier;
		for (int i = 0; i < soldierList.size(); i++) {
			soldier = (Player) soldierList.elementAt(i);
			if (soldier != null && soldier.id == modelID) {
				return soldier;
			}
		}
		return null;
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
				&& getOwnerID(id) == myPlayer.id ? getSoldier(id)
				: getModel(id);
	}

	/**
	 * Ignores null, already listed ids, and additions once the list holds SOLDIER_FULL_NUMBER
	 * players.
	 */
	public static void addToSoldierList(Player p) {
		if (p != null && getSoldier(p.id) == null
				&& soldierList.size() < SOLDIER_FULL_NUMBER) {
			soldierList.addElement(p);
		}
	}

	public static void removeFromSoldierList(int pid) {
		if (soldierList != null) {
			for (int i = 0; i < soldierList.size(); i++) {
				Player soldier = (Player) soldierList.elementAt(i);
				if (soldier != null && soldier.id == pid) {
					soldierList.removeElementAt(i);
				}
			}
		}
	}

	public static void removeFromSoldierList(Player p) {
		if (soldierList != null) {
			for (int i = 0; i < soldierList.size(); i++) {
				Player soldier = (Player) soldierList.elementAt(i);
				if (soldier != null && soldier.id == p.id) {
					soldierList.removeElementAt(i);
				}
			}
		}
	}


	public static void parseMailList(DataInputStream dis, Vector list)throws IOException{
		byte count = dis.readByte();
		
		if(count < 0 || count == 0) {
			return;
		}
		
		Mail mail;
		byte hasItem;
		for (int i = 0; i < count; i++) {
			mail = Mail.fromByte(dis);
			if (mail == null) continue;
			//parse item if have
			hasItem = dis.readByte();
			// Any non-zero flag means an item follows.
			if(hasItem != 0) {
				mail.newItem = parseItem(dis); 
			}
			
			list.addElement(mail);
			
		}
			
	}

	public static int responseUseMail(byte[] data, StringBuffer msgBuffer) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		byte[] array = new byte[12];
		Vector controlList = new Vector();
		int rc = -1;
		try {
			byte cmdID = dis.readByte();
			short status = dis.readShort();
			if (status >= 0) {
				mailID = dis.readInt();
				byte op = dis.readByte();

				// Each control record is exactly 12 bytes. A failed read is ignored, so the buffer
				// keeps its previous bytes, and Control.fromByte may skip the record.
				int controlSize = dis.readShort();
				for (int controlIndex = 0; controlIndex < controlSize; controlIndex++) {
					try {
						Common.read(dis, array, 0, array.length);
					} catch (Exception ex) {
					}
					Control c = Control.fromByte(array);
					if (c == null)
						continue;
					controlList.addElement(c);
				}

				// The item must be parsed whatever op is, because it sits in the stream before
				// nothing else but is part of the reply layout.
				int count = dis.readByte();
				if (count > 0) {
					Item item = parseItem(dis);
					updateItem(item);
				}

				// Only an accept (op 2) runs the attached controls. Reject and delete just change
				// the mail status.
				switch (op) {
				case 2:
					Control.executeControlList(controlList);
					updateMailStatus(mailID, (byte) 2);
					msgBuffer.append(Common.getText(R.string.INCEPT_SUCCESS));
					break;

				case 3:
					updateMailStatus(mailID, (byte) 3);
					msgBuffer.append(Common.getText(R.string.REJECT_SUCCESS));
					break;

				case 4:
					updateMailStatus(mailID, (byte) 4);
					msgBuffer.append(Common.getText(R.string.DELETE_SUCCESS));
					break;
				}
				// Returns 10 on success, 0 when the server sent an error message, and -1 if
				// parsing threw.
				rc = 10;
			} else {// error
				acceptAndDelete = false;
				String msg = dis.readUTF();
				msgBuffer.append(msg);
				rc = 0;
			}

		} catch (Exception ex) {
		}
		return rc;
	}	
	public static void updateMailStatus(int mailID, byte status) {
		if (mailbox == null)
			return;
		Enumeration en = mailbox.elements();
		while (en.hasMoreElements()) {
			Mail mail = (Mail) en.nextElement();
			if (mail == null || mail.id != mailID)
				continue;
			mail.status = status;

			// Accept (2) and reject (3) drop the attachment, but delete (4) keeps it. Every mail
			// carrying this id is updated, not just the first.
			if (status == 2 || status == 3) {
				mail.clearAttachment();
			}
		}
	}

	public static Vector mailbox = null;
	
	/**
	 * Cleared when a mail operation reply reports an error.
	 */
	public static boolean acceptAndDelete = false;

    /**
     * 请求邮件 - 发信
     */
    public static String requestSendMail(Mail sendMail) {
        if (sendMail == null) return null;
        return "r=21&pid=" + myPlayer.id + ""+
                "&att="+sendMail.toParamAttachment()+""+
                "&msg="+sendMail.toParamMessage();
    }
    /**
     * 请求邮件 - 收件箱
     */
    public static String requestBrowseMailbox(int page, byte type, int mailID) {
        // The requested type is kept in a static, so a later mailbox request overwrites it. The
        // page size is fixed at 10.
        mailRequestType = type;
        return "r=20&pid=" + myPlayer.id + ""+
                "&page="+page+""+
                "&psize="+10+"" + 
                "&id="+mailID+""+
                "&type="+type+""+
                "&android=1";
    }
    /**
     * 请求邮件
     */
    public static String requestUseMail(byte op,int id) {
        return "r=22&pid=" + myPlayer.id + ""+
                "&op="+op+""+
                "&id="+id;
    }

    /**
     * This stays -1 until a mailbox request stores its type.
     */
    public static int mailRequestType = -1;

	/**
	 * Parses the mail type list into MailModel entries.
	 * @param data
	 * @param v
	 * @return 0 on success, the negative status on error
	 */
	public static int responseMailSystem(byte[] data, Vector v) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		
		int result = 0;
		try {
			byte cmdID = dis.readByte();
			result = dis.readShort();
			if (result >= 0) {
				// The entry count is a single signed byte, separate from the status.
				int size = dis.readByte();
				for (int i = 0; i < size; i++) {
					MailModel m = new MailModel();
					m.type = dis.readByte();
					m.title = dis.readUTF();
					m.unReadNum = dis.readInt();
					v.addElement(m);
				}
				result = 0;
			} else {
				Common.error = dis.readUTF();
			}
		} catch (Exception e) {
			Common.error = Common.getErrorText(-5);
			result = -5;
		}
		
		return result;
	}

	static public int responseSendMail(byte[] buff, StringBuffer msg)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bais);
		// Returns 10 on success, 0 when the server reported an error and its text was read, and -1
		// on a read failure.
		int nRet = 0;
		byte[] controlData = new byte[12];
		Vector controlList = new Vector();
		try
		{
			dis.readByte();
			short status = dis.readShort();
			if (status >= 0)
			{
				int controlCount = dis.readShort();
				for (int i = 0; i < controlCount; i++)
				{
					try
					{
						// A control record that fails to read is skipped.
						Common.read(dis, controlData, 0, 12);
					}
					catch (Exception ex)
					{
						continue;
					}
					Control c = Control.fromByte(controlData);
					if (c != null)
						controlList.addElement(c);
				}
				// Runs only after all records are read. Records that fromByte turned into null are
				// skipped.
				Control.executeControlList(controlList);
				msg.append(Common.getText(R.string.SEND_SUCCESS));
				// Returns before the error text is read, so msg holds only the success text.
				return 10;
			}
			String errorMsg = dis.readUTF();
			msg.append(errorMsg);
		}
		catch (Exception ex)
		{
			nRet = -1;
		}
		return nRet;
	}

	//获取邮件列表
	public static int responseBrowseMailbox(byte data[], Vector list) {
		int err = -1;
		//包装字节流dis
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			// handle protocol
			dis.readByte();
			err = dis.readShort();
			if (err < 0) {
				Common.error = dis.readUTF();
			} else {
				//解析收件夹
				World.parseMailList(dis, list);
				// A parsed list and a read failure both return 10. Only a negative status differs.
				err = 10;
			}
		} catch (Exception e) {
			err = 10;
		}
		return err;
	}

	//--------------------------------------------------------------------------------
	static public String	requestGetTopListMenu()
	{
		return "r=56&pid=" + playerID;
	}

	//--------------------------------------------------------------------------------
	static public int	responseGetTopListMenu(byte[] buff)
	{
		int nRet = -11;
		final ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		final DataInputStream dis = new DataInputStream(bais);
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			if (nRet >= 0)
			{
				// The status doubles as the entry count. The new arrays replace the stored ones
				// only after every entry is read, so a failure keeps the previous lists.
				String[] tempTopListName = new String[nRet];
				int[] tempTopListType = new int[nRet];
				for (int i=0; i<nRet; i++)
				{
					tempTopListType[i] = dis.readByte();
					tempTopListName[i] = dis.readUTF();
				}
				World.topListType = tempTopListType;
				World.topListName = tempTopListName;
				
				nRet = 0;
			}
			else
			{
				Common.error = dis.readUTF();
			}
		}
		catch (Exception ex)
		{
			nRet = -11;
		}
		return nRet;
	}
	
	static public String getTopListName(byte type)
	{
		if (World.topListName == null || World.topListType == null)
			return null;
		
		// Both arrays are index-aligned, so the name at index i belongs to the type at index i.
		int typeCount = World.topListType.length;
		for (int i=0; i<typeCount; i++)
		{
			if (type == World.topListType[i])
				return World.topListName[i];
		}
		return null;
	}
	
	/**
	 * Returns -1 when no names are loaded, -2 when no types are loaded, -3 for a null name, and -4
	 * when the name is not found.
	 */
	static public int getTopListType(String name)
	{
		if (World.topListName == null)
			return -1;
		if (World.topListType == null)
			return -2;
		if (name == null)
			return -3;
		
		int typeCount = World.topListName.length;
		for (int i=0; i<typeCount; i++)
		{
			if (name.equals(World.topListName[i]))
				return World.topListType[i];
		}
		return -4;
	}
	
	//--------------------------------------------------------------------------------
	static public String requestBrowseTopList(byte type, byte sort, byte page, byte pageSize, int flag)
	{
		// Side effect: remembers the requested type in MainView.searchType.
		MainView.searchType = type;
		return "r=73&pid=" + myPlayer.id + "&type=" + type + "&sort=" + sort + "&page=" + page + "&psize=" + pageSize + "&f=" + flag;
	}

    public static String requestPersonTopList(int type,int sort,int page,int pageSize){
        return "r=73&pid=" + myPlayer.id+"&type=" + type+"&sort=" + sort+"&page=" + page+"&psize="+pageSize;
    }

    /**
     * This builds exactly the same string as requestPersonTopList.
     */
    public static String requestBrowseTopList(int type,int sort,int page,int pageSize){
        return "r=73&pid=" + myPlayer.id+"&type=" + type+"&sort=" + sort+"&page=" + page+"&psize="+pageSize;
    }

	public static String[] topListName = null;
	public static int[] topListType = null;

    public static int responseBrowsePKTolList(byte[] record, Vector result,Vector monsterList) {
        ByteArrayInputStream bais = new ByteArrayInputStream(record);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            // An error response carries its text instead of a list.
            short status = dis.readShort();
            if (status < 0) {
                Common.error = dis.readUTF();
                return status;
            }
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

	public static String requestBrowsePetInfoFromTopList(int targetID, int petID) {
		return "r=43&pid=" + playerID + "&petid=" + petID + "&tid="
				+ targetID + "&type=2";
	}

    public static String requestBrowsePlayerInfoFromTopList(int targetID) {
        String req = "r=41";
        req += "&pid=" + myPlayer.id;
        req += "&tid=" + targetID;
        req += "&type=2";
        return req;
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
        return "r=83&type="+type+"&cid="+countryID+"&pid="+playerID;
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
        return "r=85&page="+page+"&cid="+tcid+"&pid="+playerID+"&rank="+rank+"&level="+level+"&lan="+LANG;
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

    public static int warMinReqMoney1 = 0;
    public static int warMinReqMoney2 = 0;
    public static int myCountryMoney1 = 0;
    public static int myCountryMoney2 = 0;

	public static long lastCountryPKTime = 0;

	public static boolean isMyCountryModel(Model target) {
		// Requires myPlayer to be set. A null target is never treated as the player's own country.
		return target != null && target.countryId == myPlayer.countryId;
	}

	public static void checkCountryPKModel(Model target) {
		// A positive id means a target is pending. It is dropped once lastPKModelID shows it has
		// been handled.
		if (targetPKModelID > 0) {
			if (lastPKModelID == targetPKModelID) {
				targetPKModelID = -1;
			}
		} else if (System.currentTimeMillis() - lastCountryPKTime >= 0
				&& myPlayer != null && target != null && myPlayer != target
				&& ((map.mapID >= 6001 && map.mapID <= 6100)
						|| (!isMyCountryModel(target) && target.countryId > 0))
				&& !(target instanceof NPC) && !myPlayer.isMember()
				&& !myPlayer.isDead() && target.mode == 0
				&& !target.isMember() && target.getSpriteLoadingType() == 0
				&& Math.abs(myPlayer.gx - target.gx)
						+ Math.abs(myPlayer.gy - target.gy) <= 1) {
			targetPKModelID = target.id;
		}
	}

	public static int targetPKModelID = -1;
	public static int lastPKModelID = -1;

	public static String requestBrowseCountryWarList() {
		String reqStr = "r=25";

		reqStr = new StringBuilder(String.valueOf(reqStr)).append("&pid=")
				.append(myPlayer.id).toString();
		return reqStr;
	}

	public static int responseBrowseCountryWarList(byte[] data, Vector result) {
		// A null vector returns -3 before any data is read.
		if (result == null) {
			return -3;
		}

		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		int ret = 0;
		try {
			dis.readByte();
			// The status short is also the entry count and the return value.
			ret = dis.readShort();
			for (int i = 0; i < ret; i++) {
				WorldWar ww = new WorldWar();
				ww.warMapID = dis.readInt();
				ww.requireWood = dis.readInt();
				ww.ownerCountry = dis.readUTF();
				ww.requireIron = dis.readInt();
				ww.endJoinTime = dis.readUTF();
				ww.startTime = dis.readUTF();

				ww.requireMoney1 = dis.readInt();
				ww.requireMoney2 = dis.readInt();
				ww.requireMoney3 = dis.readInt();
				ww.serverLine = dis.readUTF();
				ww.requireRock = dis.readInt();
				boolean accept = dis.readBoolean();
				// The accept flag is stored in winScore; when false the field keeps its default.
				if (accept) {
					ww.winScore = 1;
				}

				result.addElement(ww);
			}

		} catch (Exception e) {
			ret = -11;
		}
		return ret;
	}

	public static String requestBrowseWorldWarList() {
		String reqStr = "r=26";

		reqStr = new StringBuilder(String.valueOf(reqStr)).append("&pid=")
				.append(myPlayer.id).toString();
		return reqStr;
	}

	public static int responseBrowseWorldWarList(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		int ret = 0;
		try {
			dis.readByte();
			ret = dis.readShort();
			if (ret >= 0) {
				// The list is replaced only on success; a failure part-way through leaves it
				// partly filled.
				worldWarList = new Vector();
				for (int i = 0; i < ret; i++) {
					WorldWar ww = WorldWar.fromByte(dis);
					worldWarList.addElement(ww);
				}
				myWorldWarID = dis.readInt();
			} else {
				Common.error = dis.readUTF();
			}

		} catch (Exception e) {
			ret = -11;
		}
		return ret;
	}

	public static String requestBrowseWorldWarInfo(byte type, int worldMapID,
			String warDate) {
		String reqStr = new StringBuilder("r=27&pid=").append(myPlayer.id)
				.append("&type=").append(type).toString();

		// The map ID and war date are sent only for type 1.
		if (type == 1) {
			reqStr = new StringBuilder(String.valueOf(reqStr)).append("&wmap=")
					.append(worldMapID).toString();
			reqStr = new StringBuilder(String.valueOf(reqStr))
					.append("&warDate=").append(warDate).toString();
		}
		return reqStr;
	}

	public static int responseBrowseWorldWarInfo(byte[] data, Vector result) {
		if (result == null) {
			return -3;
		}

		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);

		int ret = 0;
		try {
			dis.readByte();
			ret = dis.readShort();
			if (ret < 0) {
				Common.error = dis.readUTF();
			} else {
				byte type = dis.readByte();
				short size = dis.readShort();
				// For any type other than 1 to 3 the size is read but nothing more, and the result
				// stays unchanged.
				switch (type) {
				case 1:
					for (int i = 0; i < size; i++) {
						Country c = new Country();
						c.countryId = dis.readInt();
						c.countryName = dis.readUTF();
						c.nationPower = dis.readShort();
						c.intValue = dis.readShort();
						c.isJoin = dis.readByte();
						result.addElement(c);
					}
					break;
				case 2:
				case 3:
					for (int i = 0; i < size; i++) {
						String[] messageList = { dis.readUTF(), dis.readUTF(),
								dis.readUTF() };
						result.addElement(messageList);
					}
					break;
				}

				// Returns the type, not the entry count.
				ret = type;
			}

		} catch (Exception e) {
			ret = -11;
		}
		return ret;
	}

	public static int myWorldWarID = -1;

	public static int responseDeclareWar(byte[] data, StringBuffer msg) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		int result = -11;

		try {

			byte head = dis.readByte();
			// The message is appended whatever the status; -11 means the reply could not be read.
			result = dis.readShort();
			String message = dis.readUTF();

			msg.append(message);

		} catch (Exception e) {
			result = -11;
		}

		return result;

	}

	public static int responseAcceptWar(byte[] data, StringBuffer sb) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		int result = -11;

		try {

			byte head = dis.readByte();
			// The message is appended whatever the status; -11 means the reply could not be read.
			result = dis.readShort();
			String message = dis.readUTF();
			sb.append(message);

		} catch (Exception e) {
			result = -11;
		}
		return result;
	}

	public static String requestDeclareWar(int defendCountry, int money1, int money2) {
		String req = "r=88";
		req += ("&pid=" + myPlayer.id);
		req += ("&df=" + defendCountry);
		req += ("&m1=" + money1);
		req += ("&m2=" + money2);
		return req;
	}

	// ***************************************公會戰相關****************************************************************************
	
	public static String requestAcceptWar(int warID) {
		String req = "r=89";
		
		// myPlayer must be set; the id is read without a null check, as in the other requests that
		// send pid.
		req += "&pid=" + World.myPlayer.id;
		
		req += "&war=" + warID;
		
		return req;
	}

	//return time in min, else 0
	public static int getWarRemainTimeInMin() {
		long now = System.currentTimeMillis();
		
		// get the last time
		long planTimeLong = warEndTime - now;
		
		// Any time left under one minute shows as 1, otherwise whole minutes are rounded down. For
		// example, 30 s gives 1, 90 000 ms gives 1, and 150 000 ms gives 2.
		if (planTimeLong <= 0) {// war is end
			planTimeLong = 0;
		} else if (planTimeLong < 1 * 60 * 1000) {// 小于一分钟的显示1min
			planTimeLong = 1;
		} else {
			planTimeLong = planTimeLong / (60 * 1000);
		}
		
		return (int)planTimeLong;
	}

	/**
	 * Fields are read in fixed wire order. A countryId of 0 or less ends the record after the id.
	 * Any read error is swallowed, which leaves the country partly updated.
	 */
	public static void parseCountryInfo(DataInputStream dis,Country country) {
		//Start parse Country info
		if(country == null)
			return ;
		try {
			country.countryId = dis.readInt();
			if (country.countryId > 0) {
				country.race = dis.readByte();
				country.countryName = dis.readUTF();
				country.setAffiche(0,
						dis.readUTF());
				country.honorPt = dis.readInt();
				country.money1 = dis.readInt();
				country.money2 = dis.readInt();
				country.money3 = dis.readInt();
				country.wood = dis.readInt();
				country.iron = dis.readInt();
				country.rock = dis.readInt();
				country.winCount = dis.readInt();
				country.loseCount = dis.readInt();
				country.taxRate = dis.readByte();
				country.enterFee1 = dis.readInt();
				country.enterFee2 = dis.readInt();
				country.enterFee3 = dis.readInt();
				country.level = dis.readByte();
				country.nationPower = dis.readShort();
				country.population = dis.readInt();
				country.protectEndTime = dis.readLong();
				country.king = dis.readUTF();
				country.knight1 = dis.readUTF();
				country.knight2 = dis.readUTF();
				country.knight3 = dis.readUTF();
				country.knight4 = dis.readUTF();
				country.knight5 = dis.readUTF();
				country.creatorName = dis.readUTF();
				country.warID = dis.readInt();
				country.warSide = dis.readByte();
				country.isAccept = dis.readByte();
				country.enemyCountryID = dis.readInt();
				country.enemyName = dis.readUTF();
				country.warStartTime = dis.readInt();
				country.warServer = dis.readUTF();
				country.warReqMoney1 = dis.readInt();
				country.warReqMoney2 = dis.readInt();
			}
			
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Both counts are signed bytes, so a negative count yields an empty list. Each building is
	 * three bytes plus an int, and each model holds eleven values of mixed widths. Both lists are
	 * replaced even when empty.
	 */
	public static void parseBuildingInfo(DataInputStream dis,Country country) throws IOException {
		if(country == null)
			return;
		//parse build info
		int[] building;
		byte size = dis.readByte();
		country.buildList = new Vector();
		for(int i=0; i<size; i++) {
			building = new int[4];
			building[0] = dis.readByte();
			building[1] = dis.readByte();
			building[2] = dis.readByte();
			building[3] = dis.readInt();
			country.buildList.addElement(building);
		}
		int[] buildModel;
		size = dis.readByte();
		country.buildModelList = new Vector();
		for(int i=0; i<size; i++) {
			buildModel = new int[11];
			buildModel[0] = dis.readByte();
			buildModel[1] = dis.readByte();
			buildModel[2] = dis.readShort();
			buildModel[3] = dis.readShort();
			buildModel[4] = dis.readInt();
			buildModel[5] = dis.readShort();
			buildModel[6] = dis.readShort();
			buildModel[7] = dis.readShort();
			buildModel[8] = dis.readInt();
			buildModel[9] = dis.readByte();
			buildModel[10] = dis.readByte();
			country.buildModelList.addElement(buildModel);
		}
	}
	/**
	 * Reads exactly five notices, indices 0 to 4. A read error leaves the earlier ones set.
	 */
	public static void parseCountryAfficheInfo(DataInputStream dis,Country country) {
		if(country == null)
			return;
		//Start parse Country info
		try {
			country.setAffiche(0, dis.readUTF());
			country.setAffiche(1, dis.readUTF());
			country.setAffiche(2, dis.readUTF());
			country.setAffiche(3, dis.readUTF());
			country.setAffiche(4, dis.readUTF());
		} catch (Exception ex) {
		}
	}

	public static Vector parseArenaPlayerList(DataInputStream dis)
			throws IOException {
		Vector result = new Vector();
		// A null stream or a zero count gives an empty vector, never null.
		if (dis == null) {
			return result;
		}
		short count = dis.readShort();
		if (count == 0) {
			return result;
		}
		ArenaPlayer player = null;
		for (int i = 0; i < count; i++) {
			player = new ArenaPlayer();
			player.id = dis.readInt();
			player.name = dis.readUTF();
			player.level = dis.readShort();
			player.rank = dis.readInt();
			player.icon = dis.readInt();
			player.icon2 = dis.readInt();
			player.transportIcon = dis.readInt();
			player.setSRJ(dis.readByte());

			player.maxHP = dis.readInt();
			player.maxMP = dis.readShort();
			player.str = dis.readShort();
			player.con = dis.readShort();
			player.ilt = dis.readShort();
			player.wil = dis.readShort();
			player.agi = dis.readShort();
			player.dex = dis.readShort();

			player.winStreak = dis.readInt();
			player.chaCount = dis.readByte();
			player.maxChaCount = dis.readByte();
			player.moneyTypeA = dis.readByte();
			player.moneyA = dis.readInt();
			player.lastChaTime = dis.readLong();
			player.moneyTypeB = dis.readByte();
			player.moneyB = dis.readInt();
			player.skills = parseSkillList(dis, false);

			byte havepet = dis.readByte();
			// The pet block is present only when the flag is positive.
			if (havepet > 0) {
				player.pet = new ArenaPet();
				player.pet.id = dis.readInt();
				player.pet.playerID = dis.readInt();
				player.pet.name = dis.readUTF();
				player.pet.level = dis.readShort();
				player.pet.icon = dis.readInt();
				player.pet.icon2 = dis.readInt();
				player.pet.templateID = dis.readInt();
				player.pet.maxHP = dis.readInt();
				player.pet.maxMP = dis.readShort();
				player.pet.hungerMax = dis.readByte();
				player.pet.str = dis.readShort();
				player.pet.con = dis.readShort();
				player.pet.ilt = dis.readShort();
				player.pet.wil = dis.readShort();
				player.pet.agi = dis.readShort();
				player.pet.dex = dis.readShort();
				player.pet.skills = parseSkillList(dis, false);
			}

			result.addElement(player);
		}
		return result;
	}

	public static int responseArena(byte[] data, Vector arenaplayerList) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);

		int ret = 0;
		try {

			dis.readByte();
			ret = dis.readShort();
			// Unlike the other parsers, any non-zero status, positive or negative, is treated as
			// an error and shown in an alert.
			if (ret != 0) {
				Common.error = dis.readUTF();
				MainView.alertLayer(Common.getText(R.string.TIPS),
								Common.error, false);
				return ret;
			}

			byte type = dis.readByte();

			MainView.isAlreadyEnroll = dis.readBoolean();
			MainView.getshopid = dis.readInt();
			MainView.rewardDateStr = dis.readUTF();

			Vector r = parseArenaPlayerList(dis);

			// An empty team list leaves the previous arenaMyTeamList in place.
			if (r.size() != 0) {
				MainView.arenaMyTeamList = r;
			}

			switch (type) {
			case ARENA_TYPE_APPLY:
				MainView.arenaRequestType = type;
				MainView.alertLayer(Common.getText(R.string.TIPS),
						Common.getText(R.string.ARENA_JOINED), false);
				isjoin = 1;

				ret = 1;
				break;
			case ARENA_TYPE_CHALLENGE_LIST:
				MainView.arenaRequestType = type;
				short size1 = dis.readShort();
				if (size1 > 0) {
					for (int i = 0; i < size1; i++) {
						ArenaPlayer player = new ArenaPlayer();
						player.id = dis.readInt();
						player.name = dis.readUTF();
						player.rank = dis.readInt();
						player.job = dis.readByte();
						player.level = dis.readByte();
						arenaplayerList.addElement(player);
					}
				}
				doSend(requestWorldUpdate(2, null, false, false));
				MainView.setLoadingConnState(13);
				break;
			case ARENA_TYPE_BATTLE_LIST:
				MainView.arenaRequestType = type;
				short size = dis.readShort();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						ArenaPlayer player = new ArenaPlayer();
						player.battle_record_ID = dis.readInt();
						player.battleState = dis.readByte();
						player.battle_time = dis.readLong();
						player.name = dis.readUTF();
						player.target_name = dis.readUTF();
						arenaplayerList.addElement(player);
					}
				}
				break;
			case ARENA_TYPE_RANKING_LIST:
				MainView.arenaRequestType = type;
				short size3 = dis.readShort();
				if (size3 > 0) {
					for (int i = 0; i < size3; i++) {
						ArenaPlayer player = new ArenaPlayer();
						player.id = dis.readInt();
						player.name = dis.readUTF();
						player.rank = dis.readInt();
						player.job = dis.readByte();
						player.level = dis.readByte();
						arenaplayerList.addElement(player);
					}
				}
				break;
			case ARENA_TYPE_SETTING:
			case ARENA_TYPE_SYNC:
				MainView.arenaRequestType = type;
				// Exactly eight skill IDs follow, so skillListInArena needs at least eight slots.
				for (int i = 0; i < 8; i++) {
					MainView.skillListInArena[i] = dis.readInt();
				}
				break;
			case ARENA_TYPE_BATTLE:
			case ARENA_TYPE_BATTLE_RECORD:
				MainView.arenaRequestType = type;
				dis.readInt();
				byte battleresult = dis.readByte();
				Common.breakAni = false;
				byte[] controlData = new byte[12];

				Vector controlUpdateList = new Vector();

				short size2 = dis.readShort();

				// Battle models are stored by their position, so positions must lie in 0..19;
				// anything else throws and the whole response returns -11.
				Player[] modelList = new Player[20];

				if (size2 > 0) {
					for (int i = 0; i < size2; i++) {
						Player model = parseBattleModel(dis);
						if (model != null) {
							addModel(model);
							modelList[model.position] = model;
						}
					}
				}
				short controlList_size = dis.readShort();

				if (controlList_size > 0) {
					for (int i = 0; i < controlList_size; i++) {
						try {
							Common.read(dis, controlData, 0, 12);
						} catch (Exception ex) {
							continue;
						}
						Control c = Control.fromByte(controlData);
						if (c != null) {
							// control 11 carries the experience reward
							if (c.byte0 == 11) {
								rewardexp = c.int1;
								// Level-up check: with stat 11 at 900, reward 150 and stat 80 at
								// 1000, 1050 >= 1000 flags a level-up.
								int expOriginal = myPlayer.get((byte) 11);
								int expMax = myPlayer.get((byte) 80);
								if (rewardexp + expOriginal >= expMax) {
									// The old level, skill points, learned-skill count and stat 79
									// are captured here, before executeControlList runs, so they
									// hold the values from before the list is executed.
									myPlayeroldlevel = myPlayer.level;
									myPlayeroldskillpoint = myPlayer.sp;
									myPlayeroldlearncount = myPlayer
											.getMaxSkillCount()
											- Player
													.getFreeSkillCount(Player.skillList);
									myPlayeroldvalue = myPlayer.get((byte) 79);
									isLevelUp = true;
								}
							}
							controlUpdateList.addElement(c);
						}
					}
				}

				int result = Control
						.executeControlList(controlUpdateList);
				Battle thisBattle = new Battle(0L, modelList, 0, (byte) 1);
				isInArenaBattle = true;
				thisBattle.type = 1;
				MainView.battle = thisBattle;
				MainView.battle.round = 1;
				Anicount = 0;

				MainView.battle.currentState = battleresult;
				// A byte count is read into the short declared for case 3; battleResultList is
				// replaced only when this count is positive.
				size = dis.readByte();
				if (size > 0) {
					battleResultList = new Vector();
					for (int i = 0; i < size; i++) {
						Vector resultList = parseBattleAffectData(dis);
						battleResultList.addElement(resultList);
						Round = 0;
					}
				}
				// Bit 8 of the control-list result maps to return code 28; otherwise the status
				// stays 0.
				if ((result & 8) != 0) {
					ret = 28;
				}

				break;
			case ARENA_TYPE_PLAYER_INFO:
				short listsize = dis.readShort();
				if (listsize > 0) {
					// Each entry overwrites targetPlayer, so only the last one parsed remains.
					for (int i = 0; i < listsize; i++) {
						dis.readByte();
						dis.readShort();

						Model model = Model.fromStream(dis, (byte) 3);

						Player target = new Player();
						target.id = model.id;
						target.updateBase(model);
						target.updateExtra(model);

						target.honorPoint = dis.readInt();
						target.countryRank = dis.readByte();
						target.countryHonor = dis.readInt();
						target.coupleName = dis.readUTF();

						target.winCount = dis.readInt();
						target.killCount = dis.readInt();

						PlayerBag bag = new PlayerBag(target);
						Vector itemList = parseItemList(dis);
						// A null item list becomes an empty one so initBagItem always gets a
						// vector.
						if (itemList == null) {
							itemList = new Vector();
						}

						bag.initBagItem(itemList);
						targetPlayer = target;
						targetPlayer.bag = bag;
					}

					// Returns 9 only when at least one entry was read; an empty list leaves the
					// status of 0.
					ret = 9;
				}
				break;
			}
			// Every arena case must read exactly its own payload first, because this reads the
			// trailing message section from wherever the stream stands; an exception here also
			// turns the result into -11.
			responseArenaMessage(dis);
		} catch (Exception e) {
			ret = -11;
		}
		return ret;
	}

	public static int rewardexp = 0;

	public static Vector battleResultList = new Vector();

    //竞技场
    public static String requestArena(byte type,int pos,int sid,int spos){
    	String requestString = "r=118";
    	try {
    		// The meaning of pos, sid and spos depends on type. For example, requestArena(6, 3, 0,
    		// 0) gives "r=118&pid=<id>&type=6&tpos=3". Type 5 sends sid and spos, type 8 sends pos
    		// as sort and sid as bid, type 9 sends pos as sort and sid as tpos, and type 10 sends
    		// spos as sort.
    		switch(type){
			case ARENA_TYPE_APPLY:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 1+"";
				break;
			case ARENA_TYPE_CHALLENGE_LIST:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 2+"";
				break;
			case ARENA_TYPE_BATTLE_LIST:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 3+"";
				break;
			case ARENA_TYPE_RANKING_LIST:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 4+"";
				break;
			case ARENA_TYPE_SETTING:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 5+"&sid="+sid+"&spos="+spos;
				break;
			case ARENA_TYPE_BATTLE:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 6+"&tpos="+pos+"";
				break;
			case ARENA_TYPE_SYNC:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 7+"";
				break;
			case ARENA_TYPE_BATTLE_RECORD:
				requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 8+"&sort=" + pos+"&bid="+sid+"";
				break;
			case ARENA_TYPE_PLAYER_INFO:
				// Both branches send the same parameters; only their order in the string differs.
				if(pos == ARENA_SORT_PLAYER_INFO_RANKING){
					requestString = requestString+"&pid=" + myPlayer.id + ""+"&tpos=" + sid + ""+"&type=" + 9+"&sort=" + pos + "";
				}else{
					requestString = requestString+"&pid=" + myPlayer.id + ""+"&type=" + 9+"&sort=" + pos + "&tpos=" + sid + "";
				}
				break;
			case ARENA_TYPE_COST_MONEY:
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

	public static String requestBrowsePlayerInfoFromArenaRankList(int type, int ID)	{
		String req = "r=41";
		req += "&pid=" + myPlayer.id + "&tid=" + ID + "&type=" + type;
		return req;		
	}

	//解析军团战消息
	public static void responseArenaMessage(DataInputStream dis) throws Exception 
	{
		
		if (dis.available() <= 0)
			return;
		byte num_msg = dis.readByte(); //！！！这个是左下角的消息实际条数
		String strError = "";
		for (int i = 0; i < num_msg; i++) {
			
			// Type, sender ID and sender name are read only to keep the stream aligned.
			dis.readByte();
			
			dis.readInt();
			dis.readUTF();
			int msg_len = 0;

			if( pv >= MSG_VERSION){
				msg_len = dis.readInt();
			}else{
				msg_len = dis.readByte() & 0xff;
			}
			if (msg_len < 0 || msg_len > dis.available()) {
				throw new IOException("message length out of range: " + msg_len);
			}
			byte[] barray = new byte[msg_len];
			Common.read(dis, barray, 0, msg_len);
			byte[] result = Common.utf16_to_utf8(barray);
			String msg = new String(result, "UTF-8");
			//消息不为空且长度大于1
			if (msg != null && msg.length() >= 1) {
				if(MainView.isChatCommand(msg)){
					//处理聊天指令
					MainView.processChatCommand(msg);
				}else{
					// Only messages starting with "x" are kept, without that prefix, one per line.
					if(msg.startsWith("x")){
						strError += msg.substring(1,msg.length())+"\n";
					}
				}
			}
		}
		// Common.error is cleared when no such message arrived.
		if(strError==null||strError.equals("")){
			Common.error=null;
		}else{
			Common.error=strError;
		}
	}

	static public String	requestBrowseMatchInfo()
	{
		return "r=47&pid=" + playerID;
	}

	static public int	responseBrowseMatchInfo(byte[] buff, Vector matchList)
	{
		// Returns 0 on success; a negative server status, or -5 on a read failure, comes back
		// negative.
		int nRet = 0;
		final ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		final DataInputStream dis = new DataInputStream(bais);
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			if (nRet >= 0)
			{
				// Signed byte, so a negative size reads no entries.
				final int size = dis.readByte();

				for (int idx = 0; idx < size; idx++)
				{
					Match match = new Match();
					match.id = dis.readInt();
					match.type = dis.readByte();
					match.todayMatchDate = dis.readUTF();
					match.minLevel = dis.readShort();
					match.maxLevel = dis.readShort();
					match.minPCount = dis.readShort();
					match.maxPCount = dis.readShort();
					match.reqMoney1 = dis.readInt();
					match.reqMoney2 = dis.readInt();
					match.reqMoney3 = dis.readInt();
					match.firstRewardRate = dis.readShort();
					match.secondRewardRate = dis.readShort();
					match.rewardItem1 = dis.readInt();
					match.rewardItemName1 = dis.readUTF();
					match.rewardCount1 = dis.readShort();
					match.rewardItem2 = dis.readInt();
					match.rewardItemName2 = dis.readUTF();
					match.rewardCount2 = dis.readShort();
					match.rewardItem3 = dis.readInt();
					match.rewardItemName3 = dis.readUTF();
					match.rewardCount3 = dis.readShort();
					match.applyEndDate = dis.readUTF();
					match.applyCount = dis.readInt();

					matchList.addElement(match);
				}
				nRet = 0;
			}
			else
			{
				Common.error = dis.readUTF();
			}
		}
		catch (Exception ex)
		{
			Common.error = Common.getErrorText(-5);
			nRet = -5;
		}
		return nRet;
	}

	static public int	responseBrowseMatchReport(byte[] buff, Vector playerList)
	{
		int nRet = 0;
		final ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		final DataInputStream dis = new DataInputStream(bais);
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			if (nRet >= 0)
			{
				final byte round = dis.readByte();
				// playerList layout: round as Integer, then left IDs, left names, right IDs and
				// right names.
				playerList.addElement(new Integer(round));

				// A negative size makes the allocations throw. Only the round has been added by
				// then, and -5 is returned.
				final int size = dis.readByte();
				final String[] leftPalyerName = new String[size];
				final String[] rightPalyerName = new String[size];

				final int[] LeftPalyerId = new int[size];
				final int[] rightPalyerId = new int[size];

				for (int idx = 0; idx < size; idx++)
				{
					LeftPalyerId[idx] = dis.readInt();
					leftPalyerName[idx] = dis.readUTF();
					rightPalyerId[idx] = dis.readInt();
					rightPalyerName[idx] = dis.readUTF();
				}
				playerList.addElement(LeftPalyerId);
				playerList.addElement(leftPalyerName);
				playerList.addElement(rightPalyerId);
				playerList.addElement(rightPalyerName);

				nRet = 0;
			}
			else
			{
				Common.error = dis.readUTF();
			}
		}
		catch (Exception ex)
		{
			Common.error = Common.getErrorText(-5);
			nRet = -5;
		}
		return nRet;
	}

	static public String	requestBrowseMatchReport(final int id)
	{
		return "r=48&pid=" + playerID + "&match=" + id;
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

    /**
     * 请求玩家列表
     */
    public static String requestBrowsePlayer(byte type, byte sort, byte page, byte psize, int f) {
        // Building this request also records the search type in MainView as a side effect.
        MainView.searchType = type;

        return "r=40&pid=" + myPlayer.id + ""+
                "&type=" + type+""+
                "&sort=" + sort+""+
                "&page=" + page+""+
                "&psize="+psize+""+
                "&f=" + f;
    }

	/**
	 * 方法說明:Ddle支付
	 */
	public static String requestDdlePay(int op, int type) {
		String sdk = getSdkType(type);
		String tmpAndroidIMEI = androidimei;
		String tmpAndroidIMSI = androidimsi;
		String tmpMac = Mac;
		if (Common.IS_USING_AES_ENCODE) {
			tmpAndroidIMEI = Common.doAES128Encrypt(tmpAndroidIMEI);
			tmpAndroidIMSI = Common.doAES128Encrypt(tmpAndroidIMSI);
			tmpMac = Common.doAES128Encrypt(tmpMac);
		}
		// The ip field is REGION_IP[0] up to its first colon, e.g. "host:8080" gives "host".
		// Without a colon, substring(0, -1) throws. myPlayer must be non-null.
		String url = "r=127&op=" + op
				+ "&hs=" + handset + "&sdk=" + sdk +"&imei="+tmpAndroidIMEI+"&imsi="+tmpAndroidIMSI+"&mac="+tmpMac+""+
				"&pid=" + ((Player)World.myPlayer).id
				+ "&key=" + Common.key + "&jb=0&faker=0&handset="+World.handset+
				"&ip="+Common.REGION_IP[0].substring(0, Common.REGION_IP[0].indexOf(":"))+"&v="+Common.VERSION+"&genid=";
		if (Common.IS_USING_AES_ENCODE) {
			url = Common.doAppendAESSuffixOnRequestString(url);
		}
		Common.log("url="+url);
		return url;
	}
	
	/**
	 * On success the pay id is stored together with the time it was received. A negative status is
	 * returned with its message in Common.error, and a read failure gives -11.
	 */
	public static int responseConnLakooPay(byte[] data) {
		int result = 0;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			byte action = dis.readByte();
			short status = dis.readShort();
			if (status >= 0) {
				String payid = dis.readUTF();
				Common.LAKOO_PAY_ID = payid;
				Common.LAKOO_PAY_ID_TIME = System.currentTimeMillis();
			} else {
				result = status;
				Common.error = dis.readUTF();
			}
		} catch (Exception e) {
			result = -11; // pay status exeption
		}
		return result;
	}
	/**
	 * 方法說明:Lakoo支付
	 */
	public static String requestLakooPay(int op) {
		return requestLakooPay(op, -1);
	}
	public static String requestLakooPay(int op, int chargeType) {
		String url = "";
		String tmpAndroidIMEI = androidimei;
		String tmpAndroidIMSI = androidimsi;
		String tmpMac = Mac;
		if (Common.IS_USING_AES_ENCODE) {
			tmpAndroidIMEI = Common.doAES128Encrypt(tmpAndroidIMEI);
			tmpAndroidIMSI = Common.doAES128Encrypt(tmpAndroidIMSI);
			tmpMac = Common.doAES128Encrypt(tmpMac);
		}
		url += "r=111&op=" + op
				+"&imei="+tmpAndroidIMEI+"&imsi="+tmpAndroidIMSI+"&mac="+tmpMac+""+
				"&pid=" + ((Player)World.myPlayer).id
				+ "&key=" + Common.key + "&jb=0&faker=0"+
				"&ip="+Common.REGION_IP[0].substring(0, Common.REGION_IP[0].indexOf(":"))+"&genid=&type=" + chargeType;
		if (Common.IS_USING_AES_ENCODE) {
			url = Common.doAppendAESSuffixOnRequestString(url);
		}
		return url;
	}
	
	public static OrderStatus responseConnDdlePay(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		OrderStatus result = new OrderStatus();
		try {
			byte action = dis.readByte();
			result.status = dis.readShort();
			if (result.status >= 0) {
				result.logId = dis.readUTF();
				// The amount is sent as an integer in hundredths, e.g. 1299 becomes 12.99.
				result.amount = dis.readInt() / 100f;
				result.notifyUrl = dis.readUTF();
				result.time = dis.readLong();
				result.serverId = dis.readUTF();
				result.name = dis.readUTF();
				Common.LAKOO_PAY_ID = String.valueOf(result.logId);
				Common.LAKOO_PAY_ID_TIME = System.currentTimeMillis();
			} else {
				Common.error = dis.readUTF();
			}
		} catch (Exception e) {
			// On a read failure, fields already read stay set on the returned object.
			result.status = -11; // pay status exeption
		}
		return result;
	}
	/**
	 * 方法說明:Google支付
	 */
	public static int responseGooglePay(byte[] data) {
		int result = 0;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			byte action = dis.readByte();
			// Here status is a single byte, unlike the short status in the other responses.
			byte status = dis.readByte();
			if (status >= 0) {
				Common.startId = dis.readInt();
				int size = dis.readInt();
				// Ids are appended to Common.notifyList, which is never cleared here. A negative
				// size reads none.
				for (int i = 0; i < size; i++) {
					String temp_notificationId = dis.readUTF();
					Common.notifyList.add(temp_notificationId);
				}
				Common.finishPurchase = dis.readBoolean();
			} else {
				result = status;
			}
		} catch (Exception e) {
			result = -11; // pay status exeption
		}
		return result;
	}
	public static String requestGooglePay(int startId, String signedData, String signature) {
		// No fields here go through the AES step. The pay id and its time come from the last
		// successful pay response.
		String url = "r=116&pid=" + ((Player)World.myPlayer).id + "&udid=" + androidimei + "&lakooid=" + username + "&ip="
				+ Common.REGION_IP[0].substring(0, Common.REGION_IP[0].indexOf(":"))+ "&key=" + Common.key
				+ "&startId="+startId+"&lakoopayid="+Common.LAKOO_PAY_ID+"&rt="+Common.LAKOO_PAY_ID_TIME
				+ "&signedData="+signedData+"&signature="+signature;
		return url;
	}
	
	
	/**
	 * <pre>
	 * 方法說明:Apple支付
	 * 輸入參數:
	 * 輸出參數:
	 * 返回類型:String
	 * </pre>
	 */
	public static String requestApplePay(String udid, String ip, String base64Receipt, String lakooPayID, String productKey) {
		// Uses the current player's id and username, so myPlayer must be non-null.
		return requestApplePay(udid, ip, base64Receipt, ((Player)World.myPlayer).id, username, lakooPayID, productKey);
	}
	public static String requestApplePay(String udid, String ip, String base64Receipt, int _playerID, String _username, String lakooPayID, String productKey) {
		String tmpUDID = udid;
		String tmpAndroidIMEI = androidimei;
		String tmpAndroidIMSI = androidimsi;
		String tmpMac = Mac;
		if (Common.IS_USING_AES_ENCODE) {
			tmpUDID = Common.doAES128Encrypt(tmpUDID);
			tmpAndroidIMEI = Common.doAES128Encrypt(tmpAndroidIMEI);
			tmpAndroidIMSI = Common.doAES128Encrypt(tmpAndroidIMSI);
			tmpMac = Common.doAES128Encrypt(tmpMac);
		}
		String urlParameter =
			"r=109&pid=" + _playerID + "&udid=" + tmpUDID + "&lakooid=" + _username + "&ip=" + ip + "&tid=" + lakooPayID + "&itemid=" + productKey +
			"&applereceipt=" + base64Receipt +
			"&imei="+tmpAndroidIMEI+"&imsi="+tmpAndroidIMSI+"&mac="+tmpMac+
			"&v=";
		if (Common.IS_USING_AES_ENCODE) {
			urlParameter = Common.doAppendAESSuffixOnRequestString(urlParameter);
		}
		// Added after the suffix step, so it is always the last parameter.
		if (Common.IS_USING_DEVELOPMENT_INAPP_BILLING) {
			urlParameter += "&dev=1";
		}
		return urlParameter;
	}

	/**
	 * Returns null on an error status, on an id rejected by isLakooPayIDValid, or on a read
	 * failure.
	 */
	public static String responseApplePay(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		String payId = null;
		try {
			dis.readByte();
			short status = dis.readShort();
			
			Common.debug("World - responseApplePay | Status: " + status);
			
			if (status >= 0) {
				String payidString = dis.readUTF();
				if(Common.isLakooPayIDValid(payidString) >= 0){
					payId = payidString;
				}
			} else {
				Common.error = dis.readUTF();
				
				Common.debug("World - responseApplePay | Apple Pay Error: " + Common.error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payId;
	}

	/**
	 * myPlayer must be set before this is called. With type 1 and rmb 30 the result is
	 * "r=87&pid=<id>&rmb=30&type=1&f=1&v=" plus Common.VERSION.
	 */
	public static String requestGetPayInfo(int type, int rmb){
		String req = "r=87";
		req += "&pid=" + World.myPlayer.id;
		req += "&rmb=" + rmb;
		req += "&type=" + type;
		req += "&f=1";
		
		return req + "&v=" + Common.VERSION;
	}
	
	public static int responseGetPayInfo(byte[] data, Vector info) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {

			byte cmdID = dis.readByte();
			short type = dis.readShort();
			// Here type is the number of options. A negative value is an error whose message goes
			// to Common.error and is returned.
			if (type < 0) {
				Common.error = dis.readUTF();
				return type;
			}
			String[] opName = new String[type];
			int[] op = new int[type];

			for (int i = 0; i < type; i++) {
				op[i] = dis.readInt();
				opName[i] = dis.readUTF();
				
			}
			
			// info is only filled after every option has been read: index 0 holds the names and
			// index 1 the ids.
			if (info != null) {
				info.removeAllElements();
				info.addElement(opName);
				info.addElement(op);
			}

		} catch (Exception ex) {
		}
		return 0;
	}


	public static int responseBrowseActivity(byte[] data, Vector result) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		ActivityData ad = new ActivityData();
		int ret = -1;
		try {
			ret = dis.readByte();
			ret = dis.readShort();
			if (ret < 0) {
				Common.error = dis.readUTF();
				return ret;
			}

			byte count = 0;
			switch (ret) {
			case 0:
				count = dis.readByte();

				// The count is a signed byte, so an empty list, or any count above 127, returns
				// -1.
				if (count <= 0) {
					ret = -1;
					return ret;
				} 
				for (int i = 0; i < count; i++) {
					ActivityData ad1;
					try {
						ad1 = new ActivityData();
					} catch (Exception e) {
						ret = -11;
						return ret;
					}
					ad1.id = dis.readShort();
					ad1.title = dis.readUTF();
					ad1.dateInfo = dis.readUTF();
					ad1.mapID = dis.readShort();
					ad1.gx = dis.readByte();
					ad1.gy = dis.readByte();
					ad1.reqLevel = dis.readByte();
					result.addElement(ad1);
				}
				return ret;
			// Cases 1 to 3 fill the single ActivityData that is appended after the switch; any
			// other status still appends an empty one.
			case 1:
				ad.id = dis.readShort();
				ad.detailInfo = dis.readUTF();

				ad.infoItemCount = dis.readShort();

				if (ad.infoItemCount > 0) {
					ad.infoItemArray = new ArrayList();
					for (int i = 0; i < ad.infoItemCount; i++) {
						Item item = parseItem(dis);
						ad.infoItemArray.add(item);
					}
				}

				ad.jumpID = dis.readByte();
				ad.secondTitleCount = dis.readByte();

				// A negative count throws here, and the parse returns -11.
				ad.secondTitle = new String[ad.secondTitleCount];
				ad.itemMaps = new HashMap();

				for (int i = 0; i < ad.secondTitleCount; i++) {
					ad.secondTitle[i] = dis.readUTF();

					byte itemCount = dis.readByte();
					List<Item> itemlist1 = new ArrayList<Item>();
					for (int j = 0; j < itemCount; j++) {
						// In these sub-lists the quantity comes before each item record, unlike
						// the info items above.
						int quantity = dis.readInt();
						Item item = parseItem(dis);
						item.quentityNum = quantity;

						itemlist1.add(item);
					}
					// Item lists are keyed by the index of their second title.
					ad.itemMaps.put(Integer.valueOf(i), itemlist1);
				}
				break;
			case 2:
				ad.id = dis.readShort();
				ad.detailInfo = dis.readUTF();
				byte pollCount = dis.readByte();
				ad.pollIDList = new int[pollCount];
				ad.pollMenuList = new String[pollCount];
				for (int i = 0; i < pollCount; i++) {
					ad.pollIDList[i] = dis.readShort();
					ad.pollMenuList[i] = dis.readUTF();
				}
				break;
			case 3:
				ad.id = dis.readShort();
				ad.detailInfo = dis.readUTF();
				ad.pollResult = dis.readUTF();

				break;
			}
			result.addElement(ad);
		} catch (Exception e) {
			ret = -11;
		}
		return ret;
	}

	public static String requestBrowseAchievement(byte type, int page,
			int pageSize) {
		String reqStr = "r=107";

		reqStr = new StringBuilder(String.valueOf(reqStr)).append("&pid=")
				.append(myPlayer.id).toString();

		reqStr = new StringBuilder(String.valueOf(reqStr)).append("&type=")
				.append(type).toString();
		reqStr = new StringBuilder(String.valueOf(reqStr)).append("&page=")
				.append(page).toString();
		reqStr = new StringBuilder(String.valueOf(reqStr)).append("&psize=")
				.append(pageSize).toString();
		return reqStr;
	}

	public static int responsePromotion(byte[] data, Vector result) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);

		int ret = 0;
		try {
			dis.readByte();
			ret = dis.readShort();
			if (ret < 0) {
				Common.error = dis.readUTF();
			} else {
				byte type = dis.readByte();

				if (type == 2) {
					int size = dis.readByte();
					// A negative size throws, and the parse returns -11.
					String[] resultData = new String[size];
					for (int i = 0; i < size; i++) {
						resultData[i] = dis.readUTF();
					}
					result.addElement(resultData);
					PromotionView.resultData = resultData;
				} else if (type == 1 || type == 3) {
					PromotionView.Promotion_code = dis.readUTF();
				}

				ret = type;
			}
		} catch (Exception e) {
			ret = -11;
		}
		return ret;
	}

	public static int responseBrowseAchievement(byte[] data, Vector result) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);

		int ret = 0;
		try {
			dis.readByte();
			ret = dis.readShort();

			if (ret >= 0) {
				byte type = dis.readByte();
				for (int i = 0; i < ret; i++) {
					Achievement ach = new Achievement();
					if (type == 1) {
						ach.fromByte(dis);
					} else {
						ach.fromByteTitle(dis);
					}
					result.addElement(ach);
				}
				
				// The type is returned in place of the count read as the status.
				ret = type;
			} else {
				Common.error = dis.readUTF();
			}

		} catch (Exception e) {
			ret = -11;
		}
		return ret;
	}

	public static String requestMonsterManual()
	{
		String req =
			"r="+53+
			"&pid="+playerID+
			"&type="+(MonsterAlmanacView.filterType + 1)+
			"&page="+MonsterAlmanacView.page+
			"&psize=20";
		return req;
	}

	public static String requestMonsterBattleData(int id){
		String req =
			"r="+53+
			"&pid="+playerID+
			"&type="+id+
			"&page="+MonsterAlmanacView.page+
			"&psize=20";
		return req;
	}

	public static int responseMonsterManual(byte[] data) {
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;

		bis = new ByteArrayInputStream(data);
		dis = new DataInputStream(bis);

		try {
			byte req = dis.readByte();
			if (req != 53)
				return -1;

			short status = dis.readShort();
			
			if (status < 0) {
				Common.error = dis.readUTF();
				return status;
			}

			dis.readByte();
			
			byte chanllengeTime = dis.readByte();
			byte chanllengeTimeMax = dis.readByte();
			
			int size = dis.readInt();
			MonsterAlmanacView.chanllengeTime=chanllengeTime;
			MonsterAlmanacView.chanllengeTimeMax=chanllengeTimeMax;
			MonsterAlmanacView.setChallengeTimeText();
			// The challenge counters are applied even when the size is negative.
			if(size < 0)
				return -1;
			
			// The list is cleared only after a valid header. An IOException mid-loop keeps the
			// entries parsed so far.
			MonsterAlmanacView.reqAlmanacs.removeAllElements();
			
			for(int i = 0; i < size; i++){
				
				MonsterAlmanac monsterAlmanac = new MonsterAlmanac();

				short aid = dis.readShort();
				String info = dis.readUTF();
				int mapId = dis.readShort();
				String mapName = dis.readUTF();
				int id = dis.readShort();
				
				byte power1 = dis.readByte();
				int powerValue1 = dis.readInt();
				byte power2 = dis.readByte();
				int powerValue2 = dis.readInt();
				
				int itemId = dis.readInt();
				String itemName = dis.readUTF();
				
				byte chanllengeTime1 = dis.readByte();
				byte chanllengeTimeMax1= dis.readByte();
				byte reqLv = dis.readByte();
				byte cardStatus = dis.readByte();

				Vector monsterM = parseMonsterModel(dis);
				Vector monsterSkill = parseSkillList(dis, false);
				
				Model model;
				Enumeration en = monsterM.elements();
				while(en.hasMoreElements()){
					model = (Model) en.nextElement();
					if(model != null){
						monsterAlmanac.setModel(model);
						// Monster models are cached by id, and a later entry replaces an earlier
						// one.
						monsterList.put(new Integer(model.id), model);
					}
				}
				
				MainView.updateMonsterSkillList(monsterSkill);
				
				monsterAlmanac.setId(aid);
				monsterAlmanac.setInfo(info);
				monsterAlmanac.setMap(mapId);
				monsterAlmanac.setMapName(mapName);
				monsterAlmanac.setBattleId(id);
				monsterAlmanac.setSkills(monsterSkill);
				monsterAlmanac.setPower1(power1);
				monsterAlmanac.setPowerValue1(powerValue1);
				monsterAlmanac.setPower2(power2);
				monsterAlmanac.setPowerValue2(powerValue2);
				monsterAlmanac.setRewardItemId(itemId);
				monsterAlmanac.setRewardItemName(itemName);
				monsterAlmanac.setChallengeTimeMax(chanllengeTimeMax1);
				monsterAlmanac.setChallengeTime(chanllengeTime1);
				monsterAlmanac.setReqLv(reqLv);
				monsterAlmanac.setCardStatus(cardStatus);
				monsterAlmanac.setIconType(((Player)monsterAlmanac.getModel()).monsterType);
				
				if(monsterAlmanac != null)
					MonsterAlmanacView.reqAlmanacs.add(monsterAlmanac);
			}
			return status;
		} catch (IOException e) {
			return -1;
		}
	}

	public static void responseMonsterBattleData(byte[] data) {
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		
		bis = new ByteArrayInputStream(data);
		dis = new DataInputStream(bis);
		
		try {
			// The request code, status and one extra byte are consumed so parsing starts at the
			// sprite data.
			dis.readByte();
			dis.readShort();
			dis.readByte();
			
			parseMapSprites(dis);
		} catch (IOException e) {
			e.printStackTrace();
		}		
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

    public static String requestDailyMissionGuide(int type,int guideId){
        return "r=103&pid="+myPlayer.id +"&type=" + type+"&id=" + guideId;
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

    public static boolean isPollActivity(int activity) {
        // Activity ids of 10000 and above count as poll activities.
        return activity >= 10000;
    }

    /** The ops of r=91: the list, an activity's detail, a poll (or its result once answered), a vote for a poll's choice. */
    public static final byte ACTIVITY_LIST = 0, ACTIVITY_DETAIL = 1, ACTIVITY_POLL = 2, ACTIVITY_VOTE = 3;

    public static String requestBrowseActivity(int activityID, byte op) {
        String req = "r=91";
        req += "&pid=" + playerID;
        req += "&aid=" + activityID;
        req += "&op=" + op;
        return req;
    }

	public static boolean hasNewBageItem = false;
	public static boolean isShow_Review = false;
	/**
	 * Operation codes are 1, 2 and 4, sent as the op parameter of request r=115.
	 */
	public static int LAKOO_OP_BIND_MAIL = 1;
	public static int LAKOO_OP_BIND_IMEI = 2;
	public static int LAKOO_OP_UNBIND = 4;
	public static boolean isSmallWindows = false;
	public static int musicType = 0;
	public static boolean isReviewTap = false;

	/** 签到 **/
	public static String requestSNSShare(int type) {
		return "r=122&pid=" + myPlayer.id + "&type=" + type;
	}

	public static String requestSNSShare(int type, int day) {
		return "r=122&pid=" + myPlayer.id + "&type=" + type + "&day=" + day;
	}

	/**
	 * Always returns 0. A read error is only printed, and then the review flags are left as they
	 * were.
	 */
	public static int responseSNSShare(byte[] data) {
		if (data != null) {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);
			try {
				// Skips a byte and a short before the share type.
				dis.readByte();
				dis.readShort();
				short type = dis.readShort();
				Uri uri = null;
				switch (type) {
				case 0:
					uri = Uri.parse("http://www.facebook.com/example.game");
					break;
				case 1:
					uri = Uri.parse("http://twitter.com/ExampleGame");
					break;
				case 3:
					uri = Uri.parse("http://e.weibo.com/examplegames");
					break;
				case 4:
					uri = Uri.parse("http://t.qq.com/examplegames");
					break;
				case MainView.SHARE_REVIEW:
					uri = Uri.parse("market://details?id=com.example.game");
					break;
				case 10:
					PlayerBag bag = myPlayer.bag;
					// Login_day_Record counts from 1 and tempMail is indexed from 0, so day 3
					// reads tempMail[2].
					int day = MessageView.Login_day_Record - 1;
					// 超出累计登录天数就不让领取
					if (day <= loginTimes) {
						// 增加物品
						Item itemRef = tempMail[day].newItem;
						if (itemRef != null) {
							bag.addItem(itemRef, itemRef.quantity);
							hasNewBageItem = true;
						}
						// 添加签到附带的货币
						if (tempMail[day].attachMoney1 > 0) {
							myPlayer.addValue((byte) 15, tempMail[day].attachMoney1);
						}
						if (tempMail[day].attachMoney2 > 0) {
							myPlayer.addValue((byte) 16, tempMail[day].attachMoney2);
						}
						if (tempMail[day].attachMoney3 > 0) {
							myPlayer.addValue((byte) 17, tempMail[day].attachMoney3);
						}
						MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.GET_REWARD_TIPS_03, Integer.valueOf(MessageView.Login_day_Record)), false);
					}
					break;
				default:
					break;
				}
				// Only type 10 is handled in app. Every other type opens uri with ACTION_VIEW.
				if (type != 10) {
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					MainActivity.mainActivity.startActivity(it);
				}
				
				isReviewTap = false;
				isShow_Review = false;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static void showReviewTap(Context context) {
		try {
			int lv = myPlayer.level;
			// Levels are compared as decimal strings, so entries in review_level must match
			// exactly, such as "10".
			String level = "" + lv;
			for (int i = 0; i < review_level.length; i++) {
				if (review_level[i].equals(level.trim())) {
					isReviewTap = true;
					String[] menu = { AndroidText.TEXT_CONTINUE };
					MessageTableMix ReviewLayout = MessageTableMix.getNormalView(context, MainView.TYPE_REVIEW, AndroidText.TEXT_PLEASE_CHOICE,
							review_tips, 0, menu);
					isShow_Review = false;
					isSmallWindows = true;
					if (ReviewLayout != null) {
						Message m1 = MainView.addHandler.obtainMessage(38, ReviewLayout);
						ReviewLayout.setListener(MainActivity.mainView);
						MainView.addHandler.sendMessage(m1);
					}
				}
			}

		} catch (Exception e) {
		}
	}

	public static String requestCrashLog(String log) {
		String str = "r=" + 120;
		if (myPlayer != null)
			str += ("&pid=" + myPlayer.id);
		return str + "&v=" + Common.VERSION + "&hs=" + handset + "&pv=" + pv
				+ "&cp=" + cp + "&log=" + log + "&cp=" + cp;
	}

	/** 创建指定名称、性别、头像的新人物, 同时升级游客帐号 */
	public static String requestCreateUpgradeAccount(String name, int sex, int icon) {
		// The name is sent hex-encoded so its characters survive inside the query string.
		String nameHex = Common.byteToHex(Common.stringToUTF(name, true));
		byte race = myPlayer.race;
		byte Sex = (byte) sex;
		byte Icon = (byte) icon;
		byte job = myPlayer.job;
		// The order is sex, race, job, icon. Each value is cut to one byte, so the field is always
		// 8 hex characters.
		byte[] charInfo=new byte[]{Sex,race,job,Icon};
		return "r=" + 68 + "&uid="
				+ Common.uid + "&pid=" + myPlayer.id + "&un="
				+ username + "&cn=" + nameHex + "&cp=" + cp + "&d="
				+ Common.byteToHex(charInfo) + "&tutor=1" + "&pv="
				+ pv + "&op=8";
	}

	/**
	 * Skips two bytes, then reads a short; negative stores the error and returns it, success
	 * discards a string and returns 1. Null or a parse error gives -11.
	 */
	public static int responseCreateUpgradeAccount(byte dat[]) {
		if(dat == null) {
			return -11;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(dat);
		DataInputStream dis = new DataInputStream(bais);
		
		try {
			dis.readByte(); // accept
			dis.readByte(); // room message
			short actionType = dis.readShort();
			
			if (actionType < 0) {
				// 生成失败
				Common.error = dis.readUTF(); //失败信息
				return actionType;
			} else {
				dis.readUTF();
				return 1;
			}
		} catch (Exception e) {
			return -11;
		}
	}

	//--------------------------------------------------------------------------------
	static public String responseGetBBSAddr(byte[] buff)
	{
		String result = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bais);
		try
		{
			dis.readByte();
			// A negative status gives null. Otherwise an int is skipped before the text.
			byte status = dis.readByte();
			if (status >= 0)
			{
				dis.readInt();
				result = dis.readUTF();
			}
		}
		catch (Exception ex)
		{

		}
		return result;
	}

	static public int responseSendBindMail(byte[] buff, StringBuffer msg)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bais);
		int nRet = -1;
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			// The message text is read for every status, success or failure.
			String errorMsg = dis.readUTF();
			msg.append(errorMsg);
		}
		catch (Exception ex)
		{
			nRet = -1;
		}
		return nRet;
	}

	static public int responseSendBindImeiMail(byte[] buff, StringBuffer msg)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bais);
		int nRet = -1;
		try
		{
			dis.readByte();
			nRet = dis.readShort();
			String errorMsg = dis.readUTF();
			msg.append(errorMsg);
		}
		catch (Exception ex)
		{
			nRet = -1;
		}
		return nRet;
	}

	static public String requestSendUnBindImeiMail(String email){
		String mail = email;
		String aimei = androidimei;
		String amac = Mac;
		// The identifiers are encrypted before concatenation. The AES suffix is appended last, to
		// the whole request.
		if (Common.IS_USING_AES_ENCODE)
		{
			aimei = Common.doAES128Encrypt(aimei);
			amac = Common.doAES128Encrypt(amac);
			mail = Common.doAES128Encrypt(mail);
		}
		String req = "r=115";
		req +="&op="+LAKOO_OP_UNBIND+"&email="+mail+"&imei="+aimei+"&mac="+amac;
		req +="&hs="+handset+"&dn=";
		if(Common.IS_USING_AES_ENCODE) {
			req = Common.doAppendAESSuffixOnRequestString(req);
		}
		
		return req;
	}

	static public String requestSendBindImeiMail(String email){
		String mail = email;
		String aimei = androidimei;
		String amac = Mac;
		if (Common.IS_USING_AES_ENCODE)
		{
			aimei = Common.doAES128Encrypt(aimei);
			amac = Common.doAES128Encrypt(amac);
			mail = Common.doAES128Encrypt(mail);
		}
		String req = "r=115";
		req +="&op="+ LAKOO_OP_BIND_IMEI+"&email="+mail+"&imei="+aimei+"&mac="+amac;
		req +="&hs="+handset+"&dn=";
		if(Common.IS_USING_AES_ENCODE) {
			req = Common.doAppendAESSuffixOnRequestString(req);
		}
		return req;
	}

		static public String requestSendBindMail(String email){
			String mail = email;
			String aimei = androidimei;
			String aimsi = androidimsi;
			if (Common.IS_USING_AES_ENCODE)
			{
				aimei = Common.doAES128Encrypt(aimei);
				aimsi = Common.doAES128Encrypt(aimsi);
				mail = Common.doAES128Encrypt(mail);
			}
			String req = "r=115";
			req +="&op="+LAKOO_OP_BIND_MAIL+"&key="+Common.key+"&email="+mail+"&imei="+aimei+"&imsi="+aimsi;
			req +="&hs="+handset+"&dn=";
			if(Common.IS_USING_AES_ENCODE) {
				req = Common.doAppendAESSuffixOnRequestString(req);
			}
			return req;
		}

	public static int returnMusicType(int mapid) {
		int type = Map.getTypeFromMapID(mapid);
		int musicType = 2;
		// For type 0 the id's thousands range picks a pair, and the listed ids take the first
		// value of it. For example, 2009 gives 3 and 2011 gives 4. Ids outside 0 to 4999,
		// negatives included, give 11, and unknown map types give -1.
		if (type == 0) {
			if (mapid >= 0 && mapid <= 1999) {
			     musicType = (mapid == 1001 
						|| mapid == 1004 
						|| mapid == 1010 
						|| mapid == 1018 
						|| mapid == 1024) ? 1 : 2;					
			} else if (mapid >= 2000 && mapid <= 2999) {
				musicType = (mapid == 2001 
						|| mapid == 2004 
						|| mapid == 2009 
						|| mapid == 2010 
						|| mapid == 2015) ? 3: 4;
			} else if (mapid >= 3000 && mapid <= 3999) {
				musicType = (mapid == 3001 
						|| mapid == 3004 
						|| mapid == 3012 
						|| mapid == 3026 
						|| mapid == 3017
						|| mapid == 3018) ? 7: 8;
			} else if (mapid >= 4000 && mapid <= 4999) {
				musicType = (mapid == 4001 
						|| mapid == 4006 
						|| mapid == 4010)? 5 : 6;
			} else {
				musicType = 11;
			}
			
		} else if (type == 1) {
			musicType = 9;
		} else if (type == 3 || type == 2) {
			musicType = 10;
		} else {
			musicType = -1;
		}
		return musicType;
	}

	// ==============================自動登入Request&Response================================================	
	public static String requestGetLakooBindInfo() {
		String req = "r=58";
		req += "&lan=" + LANG;
		req += "&v=" + Common.VERSION;
		req += "&ua=" + androidua;

		req += "&uid=" + Common.uid;
		req += "&pv=" + pv;
		
		return req;
	}

	/**
	 * @param data
	 * @param result
	 * @return 0 when parsed, -11 when the data could not be read
	 */
	public static int responseGetLakooBindInfo(byte[] data, Vector result) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		
		int ret = 0;
		
		try {
			byte type = dis.readByte();
			short status = dis.readShort();
			// The status is always the first element. A negative status adds the error text;
			// otherwise a boolean[] {mobile bound, email bound} and a String[] {sms address, sms
			// command} follow. The method still returns 0 for a negative status, so callers must
			// check element 0.
			result.addElement(new Integer(status));
			
			if (status < 0) { // 回传错误讯息
				String errorMsg = dis.readUTF();
				result.addElement(errorMsg);
			} else {
				boolean isBindMobile = dis.readBoolean(); // 玩家手机是否已绑定
				boolean isBindEmail = dis.readBoolean(); // 玩家邮箱是否已绑定
				String sms_address = dis.readUTF();
				String sms_cmd = dis.readUTF();
				
				result.addElement(new boolean[]{isBindMobile, isBindEmail});
				result.addElement(new String[]{sms_address, sms_cmd});
			}
			
		} catch (Exception e) {
			// Only a read failure gives -11, and elements added before it stay in the vector.
			ret = -11;
		}
		return ret;
	}

	
	// guide player always use this function.
	private static int subTriggerMissionId = -1;
	private static int subTriggerType = -1;
	private static int subType = -1;
	private static int subValue1 = -1;
	private static int subValue2 = -1;
	
	
	private static int findViewCount = 0;
	public static byte tutoStep = 0;
	public static boolean isCanOtherWidgetScroll = true;
	public static boolean isGuildBattleSkillAttack = false;
	
	// ================ 引导任务提示 筛选 ====================

	public static void checkSubTrigger(int triggerID) {
		// tutorial control off: leave the current state as it is
		if(myPlayer!=null&&myPlayer.controlTutorial==0){
              return;
		}
		
		// The cast keeps only the low byte of subType.
		if (!isTutorial((byte)subType)) {
			isCanDoSubFunction = false;
			return;
		}

		
		// 判断是否需要显示
		if (subTriggerType <= 0 || subType <= 0) {
			isCanDoSubFunction = false;
			return;
		}

		boolean isTrigger = false;

		if (subTriggerType  == triggerID && subType != -1) {
			isTrigger = true;
		}

		// For trigger 3 the match on subTriggerType is discarded and only the bag decides. Subtype
		// 15 with both values positive needs both items; myPlayer must be set here, since the bag
		// is read without a null check.
		if (subType == SUB_TYPE_TUTORIAL_ATTACH_BIJOU && triggerID == SUB_TRIGGER_TYPE_ADD_ITEM && subValue1 > 0 && subValue2 > 0) {
			// both items must be in the bag
			isTrigger = false;
			boolean gotItem1 = false;
			boolean gotItem2 = false;
			if (World.myPlayer.bag.getItemByID(subValue1) != null) {
				gotItem1 = true;
				
			}
			if (World.myPlayer.bag.getItemByID(subValue2) != null) {
				gotItem2 = true;
				
			}
			
			if (gotItem1 && gotItem2) {
				isTrigger = true;
			}
		} else if (triggerID == SUB_TRIGGER_TYPE_ADD_ITEM) {
			// any configured item found in the bag triggers
			isTrigger = false;
			boolean gotItem1 = false;
			boolean gotItem2 = false;
			if (subValue1 > 0 && World.myPlayer.bag.getItemByID(subValue1) != null) {
				gotItem1 = true;
				
			}
			if (subValue2 > 0 && World.myPlayer.bag.getItemByID(subValue2) != null) {
				gotItem2 = true;
				
			}
			
			if (subValue1 >0 && gotItem1 && subValue2 >0 && gotItem2) {
					isTrigger = true;
			}else if (subValue1 >0 && gotItem1) {
					isTrigger = true;
			}else if (subValue2>0 && gotItem2) {
					isTrigger = true;
			}
		}
		
		isCanDoSubFunction = isTrigger;
	}
	
	
	/**
	 * Runs the pending sub function: some types ask first with a guidance dialog,
	 * others start the tutorial directly.
	 */
	public static void doSubFunctionByType() {
		if (isCanDoSubFunction) {
			switch(subType) {
			// show continue message
			case 1:
			case 2:
			case 3:
			case 5:
			case 14:
			case 15:
					if (!Common.needCheckSubPassword()) {
						showGuidanceWinLayer(subType);
					}
				break;
			case 77:
			case 99:
			case 100:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
			
			case 10:
			case 11:
			
			case 12:
			case 13:
			case 18:
			case 19:
				
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 29:
			case 30:
			case 50:
			case 88:
				if (!Common.needCheckSubPassword()) {
					setTutorialStart();
				}
				break;
			// An unknown subtype clears all sub state and returns before the shared reset below.
			default:
				resetSub();
				return;
			}
			
			// Reached after a handled type even when the sub password check suppressed the dialog
			// or the tutorial. Clearing subTriggerType makes checkSubTrigger return false until
			// setSub is called again.
			isCanDoSubFunction = false;
			subTriggerType = -1;
		}
	}
	
	public static void setSub( 
			int missionID,
			int triggerType,
			int type, 
			int value1, 
			int value2 ) {	
		subTriggerMissionId = missionID;
		subTriggerType = triggerType;
		subType = type;
		subValue1 = value1;
		subValue2 = value2;
		
		
		Common.log3("3.7", "subTriggerType="+subTriggerType+",subValue1="+subValue1+",subValue2="+subValue2);
		
	}

	public static void resetSub() {
		isCanDoSubFunction = false;//重置序列引导开关
		subTriggerMissionId = -1;
		subTriggerType = -1;
		subType = -1;
		subValue1 = -1;
		subValue2 = -1;
	}
	
	public static int getSubTriggerMissionId() {
		return subTriggerMissionId;
	}
	
	public static int getSubTriggerType() {
		return subTriggerType;
	}
	public static int getSubValue1(){
		return subValue1;
	}
	public static int getSubValue2(){
		return subValue2;
	}
	
	
	// ********** tutorial **************
	private static final boolean isTutorialCanOpen(byte flag) {
		// The argument is a bit mask: the tutorial can open only while none of its bits are set in
		// tutorialFlag. For example, flag 0b010 and type 2 give false, and type 3 needs both low
		// bits clear.
		return (tutorialFlag & flag) == 0;
	}
	
	/**
	 * check flag & player's info 
	 * @param type
	 * @return
	 */
	public static boolean isCanDoTutorial(int type) {
		// check
		if (!Common.needCheckSubPassword() && MainView.gStage == MainView.STAGE_WORLD && checkRms4TutorialFlag((byte) type)) {
			// 根据类型找. 看其Item.
			switch(type) {
			case SUB_TYPE_TUTORIAL_ATTRIBUTE:
				int hammerCount = myPlayer.get((byte) 79);
				if (hammerCount <= 0) {
					return false;
				}
				break;
				
			case SUB_TYPE_TUTORIAL_GOOD_USE:
				Item jewelBag = World.getMyplayerBag().getBagItem(TUTORIAL_ITEM_ID); 
				if (jewelBag == null) {
					return false;
				}
				break;
				
			case SUB_TYPE_TUTORIAL_EQUIP_OPEN:
				Item breakOutItem = World.getMyplayerBag().getBagItem(TUTORIAL_ITEM_ID_4_TUTORIAL_EQUIP_OPEN);
				if (breakOutItem == null) {
					return false;
				}
				break;
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * check rms.
	 * @param type
	 * @return
	 */
	public static boolean checkRms4TutorialFlag(byte type) {
		boolean result = false;
		switch(type) {
		// Type 2 is offered only at level 1; at any other level the result stays false.
		case SUB_TYPE_TUTORIAL_GOOD_USE: // only at level 1
			if (myPlayer.level == 1) {
				result = isTutorialCanOpen(type);
			}
			break;
			
		default:
			result = isTutorialCanOpen(type);
			break;
		}
		
		return result;
	}
	
	public static void setTutorialFlag(byte flag) {
		// Bits are only ever added here.
		tutorialFlag |= flag;
	}
	
	public static void setTutorialStart() {
		// These subtypes start their tutorial over the layouts already open; every other subtype
		// closes them first.
		if (subType != SUB_TYPE_TUTORIAL_LEARN_SKILL && 
				subType != SUB_TYPE_TUTORIAL_NEW_SKILL && 
				subType != SUB_TYPE_NEW_TUTORIAL_SKILL && 
				subType != SUB_TYPE_TUTORIAL_COMPOSE_2) {
			MainActivity.mainView.closeAllLayout();
		}
		
		MainActivity.mainView.holdMissionTip();
		Event.currentEvent = null;
		// Copies subType, so this must run before resetSub. After a reset it would store -1 and
		// isTutorialDoing would report true.
		currentTurorial = subType;
		tutoStep = 1;
		isCandoGuildNextStep = true;
	}
	
	// 一个seq结束时做的事情
	public static void setTutorialFinish(boolean isContinueNewMission) {
		isCanOtherWidgetScroll = true;
		
		isCandoGuildNextStep = false;
		isShowContextTips = false;
		currentTurorial = 0;
		findViewCount = 0;
		tutoStep = 0;
		isGuildBattleSkillAttack = false;
		// 1. reset the sub param
		resetSub();
		
		// reset the guild dialog layer
		closeGuildDialogLayer();
		
		// 2. if seq is end, start continue show new mission tips.
		if (isLevelUp) {
			isLevelUp = false;
			ViewDraw.startLevelUpAni();
		}
		
		if (isContinueNewMission) {
			// A new mission tip is shown only when the first layout's type is -1 or 7.
			if (MainActivity.mainView.getFirstLayout() != null && 
					(MainActivity.mainView.getFirstLayout().type == -1 || 
							MainActivity.mainView.getFirstLayout().type == 7)) {
				MainActivity.mainView.continueNewMission();
			}
		}
	}
	
	// step is -1 means will ignore the step param
	public static boolean isThisTutorialDoing(int index, int step) {
		// A step of -1 matches any step of the given tutorial.
		if (step == -1) {
			return (currentTurorial == index);
		}
		return (currentTurorial == index && tutoStep == step);
	}
	
	public static void nextTutoStep() {
		isCandoGuildNextStep = false;
		findViewCount = 0;
		tutoStep++;
		
	}
	
	// =========== layer ==============
	public static void showGuidanceWinLayer(int type) {
		if (isCanDoTutorial(type)) {
			MessageView confirmLayer = MessageView.getConfirmMessage(MainView.mainContext, (short)537, 
					AndroidText.TEXT_PLEASE_CHOICE, 
					World.getTutorialTips(type), 
					true, 
					null, 
					0);
			
			if (confirmLayer != null) {			
				confirmLayer.setListener(MainActivity.mainView);
				// The dialog is added through the handler with the same id 537 it was created
				// with. Nothing is shown when isCanDoTutorial fails or no dialog is returned.
				Message m = MainView.addHandler.obtainMessage(537, confirmLayer);
				MainView.addHandler.sendMessage(m);
			}

		}
	}
	
	public static void processGuidanceLayer(MessageView layout, int actionType) {
		MainActivity.mainLayout.removeView(layout);
		MainActivity.mainView.closeAllLayout();
		// actionType 2 finishes the sequence and may continue to the next mission tip; 1 starts
		// the tutorial from the still-set subType. Any other value only removes the dialog and
		// closes layouts, leaving the sub state as it was.
		if (actionType == 2) { //Close it
			setTutorialFinish(true);
		} else if (actionType == 1) { //Play it
			setTutorialStart();
		}
	}

	public static boolean isCanContinueNewMission = false;


	/**
	 * Returns null for any step not listed, including 0. Steps 2, 5-13, 15 and 99 append
	 * TEXT_LET_ME_TELL_YOU to the tip; steps 1, 3, 4 and 14 do not.
	 */
	public static String getTutorialTips(int guildStep) {
		String temp = null;
		switch (guildStep) {
		case 1:
			temp = Common.getText(R.string.TUTORIAL_ATTRIBUTE_1);
			break;
		case 2:
			temp = AndroidText.TEXT_GUILD_SECOND_1
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 3:
			temp = Common.getText(R.string.TUTORIAL_MAIL_USE_1);
			break;
		case 4:
			temp = AndroidText.TEXT_GUIDANCE_TEACH_HOW_TO_EQUIP;
			break;
		case 5:
			temp = Common.getText(R.string.TUTORIAL_PET_EGG_1)
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 6:
			temp = AndroidText.TEXT_GUIDANCE_TEACH_HOW_TO_SELL_ITEM
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 7:
			temp = AndroidText.TEXT_GUIDANCE_TEACH_HOW_TO_BATTLE_ATTACK
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 8:
			temp = AndroidText.TEXT_GUIDANCE_TEACH_HOW_TO_BATTLE_SKILL_ATTACK
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 9:
			temp = AndroidText.TEXT_GUIDANCE_TEACH_HOW_TO_BATTLE_USE_MEDICINE
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 10:
			temp = AndroidText.TEXT_GUILD_TRANSFER_1_TIPS1
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 11:
			temp = AndroidText.TEXT_GUILD_TRANSFER_2_TIPS1
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 12:
			temp = AndroidText.TEXT_GUIDANCE_TEACH_HOW_TO_LEARN_SKILL
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 13:
			temp = AndroidText.TEXT_GUIDANCE_TEACH_HOW_TO_USE_WORLD_MAP
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 14:
			temp = Common.getText(R.string.TUTORIAL_CHAT_1);
			break;
		case 15:
			temp = Common.getText(R.string.TUTORIAL_ATTACH_BIJOU_1)
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 99:
			temp = AndroidText.TEXT_GUIDANCE_CONTEXT_TIPS
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		default:
			break;
		}
		return temp;
	}

	/**
	 * Dispatches on currentTurorial, not on the step number inside it. An id with no case returns
	 * false; a listed id returns whatever its handler returns, and the handlers in this file
	 * always return true.
	 */
	public static boolean handleGuildStep() {
		boolean result = false;

		switch (currentTurorial) {
		case 1:
			result = handleGuildAttribute();
			break;
		case 12:
			result = handleGuildLearnSkill();
			break;
		case 4:
			result = handleGuildEquipOpen();
			break;
		case 3:
			result = handleGuildMailUse();
			break;
		case 2:
			result = handleGuildGoodUse();
			break;
		case 5:
			result = handleGuildPetEgg();
			break;
		case 10:
			result = handleGuildTransfer1();
			break;
		case 11:
			result = handleGuildTransfer2();
			break;
		case 6:
			result = handleGuildSellItem();
			break;
		case 7:
			result = handleGuildBattleAttack();
			break;
		case 8:
			result = handleGuildBattleSkillAttack();
			break;
		case 9:
			result = handleGuildBattleUseMedicine();
			break;
		case 19:
			result = handleGuildEquipWarp();
			break;
		case 21:
			result = handleGuildnewAttribute();
			break;
		case 88:
			result = handleGuildnewLearnSkill();
			break;
		// Ids 20 and 30 share one handler.
		case 20:
		case 30:
			result = handleGuildCompose();
			break;
		case 77:
			result = handleGuildCompose2();
			break;
		case 24:
			result = handleGuildPetMix();
			break;
		case 29:
			result = handleGuildLearnSkill3_7();
			break;
		case 15:
			result = handleGuildAttachBijou();
			break;
		case 100:
			result = handleNewer2Talk2Npc();
			break;
		case 99:
			result = handleGuildContextTips();
			break;
		case 13:
			result = handleGuildUseWorldMap();
			break;
		case 14:
			result = handleGuildChat();
			break;
		case 22:
			result = handleGuildnewAttachBijou();
			break;
		case 23:
			result = handleGuildCountry();
			break;
		case 25:
			// The handler chosen depends on MainView.isminitap at the time of each call, so a
			// change to that flag mid-tutorial switches handlers while tutoStep carries over.
			if (MainView.isminitap) {
				result = handleGuildDaily();
			} else {
				result = handleGuildDailynoshow();
			}
			break;
		case 50:
			result = handleGuildIntoShop();

			break;
		case 18:
			if (MainView.isminitap) {
				result = handleGuildfb();
			} else {
				result = handleGuildfbnoshow();
			}
			break;
		case 26:
			// The choice here follows MainLayout.isshowtool and is made again on every call.
			if (MainLayout.isshowtool) {
				result = handleGuildCaturing();
			} else {
				result = handleGuildCaturingNoshowBtn();
			}
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * Two steps: step 1 points at view 20 in the main layout, and step 2 finishes the tutorial.
	 */
	public static boolean handleGuildCountry() {
		View lm;
		MainLayout mainLayout = null;
		switch (tutoStep) {
		case 1:
			// Each step runs only while isCandoGuildNextStep is set and its target view passes
			// isItOk. On any miss it breaks without calling nextTutoStep, so the same step is
			// tried again on the next call.
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				// The empty branch is deliberate. Only a MainLayout (a null layout fails
				// instanceof too) lets the step go on; anything else breaks and leaves tutoStep as
				// it is.
				if (lm != null && lm instanceof MainLayout) {
				} else {
					break;

				}
				mainLayout = (MainLayout) lm;
				View t = mainLayout.findViewById(20);
				if (isItOk(t)) {
					int x = -1, y = -1, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_COUNTRY_TIPS);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;
		case 2:
			if (isCandoGuildNextStep) {
				setTutorialFinish(true);
				isCanContinueNewMission = true;
			}
			break;
		}
		return true;
	}

	/**
	 * Unlike handleGuildDaily, step 1 here points at view 27 with a dialog instead of advancing
	 * silently. Steps 2 to 4 match handleGuildDaily.
	 */
	public static boolean handleGuildDailynoshow() {
		View lm;
		MainLayout mainLayout = null;
		switch (tutoStep) {
		case 1:

			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof MainLayout) {
				} else {
					break;

				}
				mainLayout = (MainLayout) lm;
				View t = mainLayout.findViewById(27);
				if (isItOk(t)) {
					int x = -1, y = -1, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_1);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, true);
					nextTutoStep();
				}
			}
			break;
		case 2:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof MainLayout) {
				} else {
					break;

				}
				mainLayout = (MainLayout) lm;
				View t = mainLayout.findViewById(22);
				if (isItOk(t)) {
					int x = -1, y = -1, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_1);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;

		case 3:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof AllMissionView) {
				} else {
					break;
				}
				AllMissionView af = ((AllMissionView) lm);
				// Index 3 of tabTitle.textView, so the array needs at least four entries.
				View t = af.tabTitle.textView[3];
				if (isItOk(t)) {
					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_DAILY_TIPS_4);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;
		case 4:
			if (isCandoGuildNextStep) {
				setTutorialFinish(true);
				isCanContinueNewMission = true;
			}
			break;
		}
		return true;
	}

	public static boolean handleGuildDaily() {
		View lm;
		MainLayout mainLayout = null;
		switch (tutoStep) {
		case 1:
			if (isCandoGuildNextStep) {
				// This step shows no dialog. It advances at once and sets the flag back to true
				// after nextTutoStep, so step 2 is not held up by the flag on the next call.
				nextTutoStep();
				isCandoGuildNextStep = true;
			}
			break;
		case 2:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof MainLayout) {
				} else {
					break;

				}
				mainLayout = (MainLayout) lm;
				View t = mainLayout.findViewById(22);
				if (isItOk(t)) {
					int x = -1, y = -1, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_1);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;

		case 3:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof AllMissionView) {
				} else {
					break;
				}
				AllMissionView af = ((AllMissionView) lm);
				View t = af.tabTitle.textView[3];
				if (isItOk(t)) {
					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_DAILY_TIPS_4);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;
		case 4:
			if (isCandoGuildNextStep) {
				setTutorialFinish(true);
				isCanContinueNewMission = true;
			}
			break;
		}
		return true;
	}
	
	public static boolean handleGuildfb() {
		View lm;
		MainLayout mainLayout = null;
		switch (tutoStep) {
		case 1:
			if (isCandoGuildNextStep) {
				// Same as in handleGuildDaily: there is no dialog here, and the flag is set again
				// after advancing so step 2 is not blocked.
				nextTutoStep();
				isCandoGuildNextStep = true;
			}
			break;
		case 2:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof MainLayout) {
				} else {
					break;

				}
				mainLayout = (MainLayout) lm;
				View t = mainLayout.findViewById(22);
				if (isItOk(t)) {
					int x = -1, y = -1, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_1);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, true);
					nextTutoStep();
				}
			}
			break;

		case 3:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof AllMissionView) {
				} else {
					break;
				}
				AllMissionView af = ((AllMissionView) lm);
				// Index 2 of tabTitle.textView; here handleGuildDaily uses index 3. The array must
				// be long enough, or this throws ArrayIndexOutOfBoundsException.
				View t = af.tabTitle.textView[2];
				if (isItOk(t)) {
					// The dialog's x is a quarter of the screen width. For example, a
					// SCREEN_HALF_WIDTH of 400 gives x = 200, with width 400 and y at half height.
					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_2);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;

		case 4:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof AllMissionView) {
				} else {
					break;
				}
				View t = null;
				// myPlayer must be set before this step runs; a null here throws on p.sex. A sex
				// of 0 selects subValue1 and any other value selects subValue2.
				Player p = myPlayer;
				if (p.sex == 0) {

					t = lm.findViewById(subValue1);

				} else {
					t = lm.findViewById(subValue2);
				}

				if (isItOk(t)) {
					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_3);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;
		case 5:
			if (isCandoGuildNextStep) {
				// This looks on MainActivity.mainLayout rather than the first layout. Returning
				// true here leaves tutoStep unchanged, the same as a break would.
				View layer = MainActivity.mainLayout
						.findViewById(MessageView.ID_LAYER);

				if (layer == null || !(layer instanceof MessageView)) {
					return true;
				}

				View t = layer.findViewById(5011);
				if (isItOk(t)) {

					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_4);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;
		case 6:
			// Last step: it marks the tutorial finished and allows the next mission, and does not
			// advance tutoStep. Until the flag is set, every call stays here.
			if (isCandoGuildNextStep) {
				setTutorialFinish(true);
				isCanContinueNewMission = true;
			}
		}
		return true;
	}

	/**
	 * Same flow as handleGuildfb, except that step 1 points at view 27 instead of advancing
	 * silently, and step 2 passes true as the last dialog argument.
	 */
	public static boolean handleGuildfbnoshow() {
		View lm;
		MainLayout mainLayout = null;
		switch (tutoStep) {
		case 1:

			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof MainLayout) {
				} else {
					break;

				}
				mainLayout = (MainLayout) lm;
				View t = mainLayout.findViewById(27);
				if (isItOk(t)) {
					int x = -1, y = -1, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_1);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, true);
					nextTutoStep();
				}
			}
			break;
		case 2:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof MainLayout) {
				} else {
					break;

				}
				mainLayout = (MainLayout) lm;
				View t = mainLayout.findViewById(22);
				if (isItOk(t)) {
					int x = -1, y = -1, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_1);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, true);
					nextTutoStep();
				}
			}
			break;

		case 3:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof AllMissionView) {
				} else {
					break;
				}
				AllMissionView af = ((AllMissionView) lm);
				View t = af.tabTitle.textView[2];
				if (isItOk(t)) {
					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_2);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;

		case 4:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof AllMissionView) {
				} else {
					break;
				}
				View t = null;
				Player p = myPlayer;
				if (p.sex == 0) {

					t = lm.findViewById(subValue1);

				} else {
					t = lm.findViewById(subValue2);
				}

				if (isItOk(t)) {
					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_3);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;
		case 5:
			if (isCandoGuildNextStep) {


				View layer = MainActivity.mainLayout
						.findViewById(MessageView.ID_LAYER);

				if (layer == null || !(layer instanceof MessageView)) {
					return true;
				}

				View t = layer.findViewById(5011);
				if (isItOk(t)) {

					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_4);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;
		case 6:
			if (isCandoGuildNextStep) {
				setTutorialFinish(true);
				isCanContinueNewMission = true;
			}
		}
		return true;
	}
	/**
	 * Each case runs only while isCandoGuildNextStep is set. It always returns true, whether or
	 * not the step advanced.
	 */
	public static boolean handleGuildCaturingNoshowBtn() {
			switch (tutoStep) {
			case 1:
				if (!isCandoGuildNextStep)
					break;

				View mmo2Layout = MainActivity.mainView
						.getFirstLayout();
				if (mmo2Layout != null && mmo2Layout instanceof MainLayout) {
					View view = mmo2Layout.findViewById(44);

					if (!isItOk(view))
						break;
					Common.getText(R.string.NEW_GUILD_CAPTURING_TIPS_1);
					setGuildDialogLayer(null,
							1, -1,
							-1, ViewDraw.SCREEN_HALF_WIDTH,
							ViewDraw.SCREEN_HALF_HEIGHT, false, view,
							null, 0, 0, 0, 0, true, false);
					nextTutoStep();

				}
				break;

			case 2:
				if (!isCandoGuildNextStep)
					break;

				mmo2Layout = MainActivity.mainView.getFirstLayout();
				if (mmo2Layout != null && mmo2Layout instanceof MainLayout) {
					View view = mmo2Layout.findViewById(42);

					if (!isItOk(view))
						break;
					setGuildDialogLayer(
							Common.getText(R.string.NEW_GUILD_CAPTURING_TIPS_1),
							1, -1,
							-1, ViewDraw.SCREEN_HALF_WIDTH,
							ViewDraw.SCREEN_HALF_HEIGHT, false, view,
							null, 0, 0, 0, 0, true, false);
					nextTutoStep();

				}
				break;

			case 3:
				if (!isCandoGuildNextStep)
					break;
				mmo2Layout = MainActivity.mainView.getFirstLayout();

				// The child view is read from the static PlayerInfoView.playerInfoView, not from
				// mmo2Layout, so both must refer to the current screen.
				if (mmo2Layout != null
						&& mmo2Layout instanceof PlayerInfoView
						&& PlayerInfoView.playerInfoView.currentLayoutchild != null
						&& PlayerInfoView.playerInfoView.currentLayoutchild instanceof GameHelpView) {
					View view=mmo2Layout.findViewById(511);
					if(!isItOk(view))break;
					String text = Common
							.getText(R.string.NEW_GUILD_CAPTURING_TIPS_2);
					int uiX = -1;
					int uiY = ViewDraw.SCREEN_HALF_HEIGHT;
					int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
					int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
					setGuildDialogLayer(text,
							1, uiX,
							uiY, uiWidth, uiHeight, false, view,
							null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}

				break;
				
				// The last step sets the finish flags but does not advance tutoStep, so every
				// later call repeats it while the flag holds.
				case 4:
				if (isCandoGuildNextStep) {
					setTutorialFinish(true);
					isCanContinueNewMission = true;
				}
				break;

			}
		return true;
	}

	/**
	 * Step 1 shows no dialog; it only advances once the flag is set.
	 */
	public static boolean handleGuildCaturing() {
		switch (tutoStep) {
		case 1:
			if (!isCandoGuildNextStep)
				break;
			nextTutoStep();
			isCandoGuildNextStep = true;
			break;
		case 2:
			if (!isCandoGuildNextStep)
				break;

			View mmo2Layout = MainActivity.mainView
					.getFirstLayout();
			if (mmo2Layout != null && mmo2Layout instanceof MainLayout) {
				View view = mmo2Layout.findViewById(42);

				if (!isItOk(view))
					break;
				setGuildDialogLayer(
						Common.getText(R.string.NEW_GUILD_CAPTURING_TIPS_1),
						1, -1,
						-1, ViewDraw.SCREEN_HALF_WIDTH,
						ViewDraw.SCREEN_HALF_HEIGHT, false, view, null,
						0, 0, 0, 0, true, false);
				nextTutoStep();

			}
			break;

		case 3:
			if (!isCandoGuildNextStep)
				break;
			mmo2Layout = MainActivity.mainView.getFirstLayout();

			if (mmo2Layout != null
					&& mmo2Layout instanceof PlayerInfoView
					&& PlayerInfoView.playerInfoView.currentLayoutchild != null
					&& PlayerInfoView.playerInfoView.currentLayoutchild instanceof GameHelpView) {
				View view=mmo2Layout.findViewById(511);
				if(!isItOk(view))break;
				String text = Common
						.getText(R.string.NEW_GUILD_CAPTURING_TIPS_2);
				int uiX = -1;
				int uiY = ViewDraw.SCREEN_HALF_HEIGHT;
				int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
				int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
				setGuildDialogLayer(text,
						1, uiX,
						uiY, uiWidth, uiHeight, false, view, null,
						0, 0, 0, 0, true, false);
				nextTutoStep();
			}

			break;
			
			case 4:
			if (isCandoGuildNextStep) {
				setTutorialFinish(true);
				isCanContinueNewMission = true;
			}
			break;

		}
		return true;
	}

	/**
	 * Steps run in order: main layout, item slot, layout[0] control, slot 5, layout[1] control,
	 * then a clickable dialog with no target.
	 */
	public static boolean handleGuildEquipWarp() {

		switch (tutoStep) {
		case 1:
			if (!isCandoGuildNextStep)
				break;

			View mmo2Layout = MainActivity.mainView
					.getFirstLayout();
			if (mmo2Layout != null && mmo2Layout instanceof MainLayout) {
				View view = mmo2Layout.findViewById(3);

				if (!isItOk(view))
					break;
				String text = Common.getText(R.string.NEW_GUILD_EQUIP_WARP_TIPS_1);
				// Multiplying before dividing keeps precision. For example, a width of 640 gives
				// 640 * 50 / 320 = 100.
				setGuildDialogLayer(text,
						1, -1,
						ViewDraw.SCREEN_WIDTH * 50 / 320,
						ViewDraw.SCREEN_HALF_WIDTH,
						ViewDraw.SCREEN_HALF_HEIGHT, false, view, null,
						0, 0, 0, 0, true, false);
				nextTutoStep();

			}
			break;

		case 2:
			if (!isCandoGuildNextStep)
				break;
			mmo2Layout = MainActivity.mainView.getFirstLayout();

			if (mmo2Layout != null
					&& mmo2Layout instanceof PlayerInfoView
					&& PlayerInfoView.playerInfoView.currentLayoutchild != null
					&& PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
				EquipView equipView = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
				// look for the panel slot holding the item with id subValue1
				int index = -1;
				// Scans panel positions 19 to 48 inclusive, and the first slot holding subValue1
				// wins.
				for (int i = 19; i < 49; i++) {
					Item item = equipView.getItemByPanelPos(i);
					if (item != null) {
						int id = item.id;
						if (id == subValue1) {
							index = i;
							break;
						}
					}
				}
				// If the item is not on the panel, the tutorial ends instead of waiting on this
				// step forever.
				if (index == -1) {
					setTutorialFinish(true);
					break;
				}

				View view = equipView.findViewById(index);

				if (!isItOk(view))
					break;
				setGuildDialogLayer(
						null,
						1, -1,
						ViewDraw.SCREEN_HEIGHT * 2 / 3,
						ViewDraw.SCREEN_WIDTH * 2 / 3,
						ViewDraw.SCREEN_HEIGHT * 1 / 3, false, view, null,
						-1, ViewDraw.SCREEN_HALF_HEIGHT,
						ViewDraw.SCREEN_HALF_WIDTH,
						ViewDraw.SCREEN_HALF_HEIGHT, true, false);
				nextTutoStep();

			}
			break;

		case 3:
			if (!isCandoGuildNextStep)
				break;
			mmo2Layout = MainActivity.mainView.getFirstLayout();

			if (mmo2Layout != null
					&& mmo2Layout instanceof PlayerInfoView
					&& PlayerInfoView.playerInfoView.currentLayoutchild != null
					&& PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
				EquipView equipView = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
				// Until layout[0] exists, the step waits and is retried.
				if (equipView.layout[0] == null)
					break;

				View view = equipView.layout[0]
						.findViewById(20007);

				if (!isItOk(view))
					break;
				Common.getText(R.string.NEW_GUILD_EQUIP_WARP_TIPS_3);
				setGuildDialogLayer(
						null,
						1, -1,
						ViewDraw.SCREEN_HALF_HEIGHT,
						ViewDraw.SCREEN_HALF_WIDTH,
						ViewDraw.SCREEN_HALF_HEIGHT, false,
						view, null, 0, 0, 0, 0, true, true);
				nextTutoStep();
			}
			break;

		case 4:
			if (!isCandoGuildNextStep)
				break;
			mmo2Layout = MainActivity.mainView.getFirstLayout();
			if (mmo2Layout != null
					&& mmo2Layout instanceof PlayerInfoView
					&& PlayerInfoView.playerInfoView.currentLayoutchild != null
					&& PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
				EquipView equipView = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
				// An empty slot 5 ends the tutorial, because there is nothing to point at.
				if(equipView.getItemByPanelPos(5)==null){
					setTutorialFinish(true);
					break;
				}
				
				View view = equipView.findViewById(6);
	
				if (!isItOk(view))
					break;
				setGuildDialogLayer(
						null,
						1, -1,
						ViewDraw.SCREEN_HALF_HEIGHT / 2,
						ViewDraw.SCREEN_HALF_WIDTH,
						ViewDraw.SCREEN_HALF_HEIGHT, false, view, null, 0, 0,
						0, 0, true, false);
				nextTutoStep();
			}
			break;

		case 5:
			if (!isCandoGuildNextStep)
				break;
			mmo2Layout = MainActivity.mainView.getFirstLayout();
			if (mmo2Layout != null
					&& mmo2Layout instanceof PlayerInfoView
					&& PlayerInfoView.playerInfoView.currentLayoutchild != null
					&& PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
				EquipView equipView = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
				if (equipView.layout[1] == null)
					break;

				View view = equipView.layout[1]
						.findViewById(22222);
				if (!isItOk(view))
					break;
				setGuildDialogLayer(
						Common.getText(R.string.NEW_GUILD_EQUIP_WARP_TIPS_3),
						1, -1,
						-1, ViewDraw.SCREEN_HALF_WIDTH,
						ViewDraw.SCREEN_HALF_HEIGHT, false, view,
						null, 0, 0, 0, 0, true, false);
				nextTutoStep();
			}
			break;
		case 6:
			if (!isCandoGuildNextStep)
				break;
			mmo2Layout = MainActivity.mainView.getFirstLayout();
			// Only the screen type is checked here. The dialog has no target view and is
			// clickable.
			if (mmo2Layout != null
					&& mmo2Layout instanceof PlayerInfoView) {
				
				int uiX =ViewDraw.SCREEN_HALF_WIDTH / 2;
				int uiY =ViewDraw.SCREEN_HALF_HEIGHT;
				int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
				int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
				setGuildDialogCanclickLayer(
						null,
						1, uiX,
						uiY, uiWidth, uiHeight, true, null, null, 0,
						0, 0, 0, true, true);
				nextTutoStep();
			}
			break;
		case 7:
			if (isCandoGuildNextStep) {
				setTutorialFinish(true);
				isCanContinueNewMission = true;
			}
			break;
		}
		if (Mission.isCheckMissionComplete
		) {
			Mission.isCheckMissionComplete = true;
		}
		return true;
	}

    /**
     * Advances the pet-mix tutorial by at most one step per call. A step only moves on (via
     * nextTutoStep) after its target view was found and the dialog placed. When the view or layout
     * is missing, the switch breaks with tutoStep unchanged, so the same step is retried on the
     * next call. Always returns true.
     */
    public static boolean handleGuildPetMix() {
        switch (tutoStep) {
            case 1: {
                // Returning here leaves the step unchanged, so the handler can be called again
                // until the gate opens.
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                // The step waits until the expected screen is on top. Any other first layout just
                // falls through to break.
                if (layout != null && layout instanceof MainLayout) {
                    View view = layout.findViewById(3);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = -1, topMsg = -1;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_1);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg, false,
                        view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 2: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof PlayerInfoView
                    && PlayerInfoView.playerInfoView.currentLayoutchild != null
                    && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
                    EquipView equip = ((EquipView) PlayerInfoView.playerInfoView.currentLayoutchild);

                    int index_quip = -1;
                    // Scans panel positions 19 to 48 inclusive (30 slots) for the item whose id
                    // equals subValue1. The first match wins.
                    for (int i = 19; i < 49; i++) {
                        Item item = equip.getItemByPanelPos(i);
                        if (item != null && item.id == subValue1) {
                            index_quip = i;
                            break;
                        }
                    }

                    // With no matching item there is nothing left to point at, so the whole
                    // tutorial ends rather than stalling on this step.
                    if (index_quip == -1) {
                        setTutorialFinish(true);
                    } else {
                        View view = equip.findViewById(index_quip);
                        if (!isItOk(view)) {
                            break;
                        }

                        // Same text as the next step. Only the view being pointed at and the
                        // vertical offset differ.
                        int leftMsg = -1, topMsg = ViewDraw.SCREEN_HALF_HEIGHT / 2;
                        int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                        int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                        String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_2);
                        setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                            false, view, null, 0, 0, 0, 0, true, false);

                        nextTutoStep();
                    }
                }
            }
            break;
            case 3: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof PlayerInfoView
                    && PlayerInfoView.playerInfoView.currentLayoutchild != null
                    && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
                    EquipView equip = ((EquipView) PlayerInfoView.playerInfoView.currentLayoutchild);

                    // The first sub-layout may not exist yet. Breaking retries this step once it
                    // has been built.
                    if (equip.layout[0] == null) {
                        break;
                    }

                    View view = equip.layout[0].findViewById(20008);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = -1, topMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_2);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 4: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof PlayerInfoView) {
                    View view = layout.findViewById(20000);
                    if (!isItOk(view)) {
                        break;
                    }

                    int tipsX = -1;
                    int tipsY = -1;
                    int tipsWidth = ViewDraw.SCREEN_HALF_WIDTH;
                    int tipsHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                    // Integer math with the multiply first. For a 480-pixel height this gives top
                    // 320 and height 160; for an 800-pixel width it gives 533.
                    int msgLeft = -1, msgTop = ViewDraw.SCREEN_HEIGHT * 2 / 3;
                    int msgWidth = ViewDraw.SCREEN_WIDTH * 2 / 3;
                    int msgHeight = ViewDraw.SCREEN_HEIGHT * 1 / 3;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_3);
                    setGuildDialogLayer(message, 1, msgLeft, msgTop, msgWidth, msgHeight,
                        false, view, null, tipsX, tipsY, tipsWidth, tipsHeight, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 5: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof MainLayout) {
                    // Mixing needs a pet. A player without one ends the tutorial here instead of
                    // being pointed at a control they cannot use.
                    if (myPlayer.pet == null) {
                        setTutorialFinish(true);
                        break;
                    }

                    View view = layout.findViewById(22222);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = -1, topMsg = -1;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_4);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 6: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof PlayerInfoView) {
                    // Points at the second tab label of the player info view, not at a view found
                    // by id.
                    View view = ((PlayerInfoView) layout).tab.textView[1];
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = ViewDraw.SCREEN_HALF_WIDTH / 2, topMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_5);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 7: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof PlayerInfoView) {
                    View view = layout.findViewById(1234);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = ViewDraw.SCREEN_HALF_WIDTH / 2, topMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_5);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 8: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof MixPetView) {
                    View view = layout.findViewById(233);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = ViewDraw.SCREEN_HALF_WIDTH / 2, topMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_6);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 9: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                // This step looks up the table by id in the main layout rather than taking the
                // first layout, so it can find the table while it is shown over the current
                // screen.
                View layout = MainActivity.mainLayout.findViewById(TableView.ID_LAYER);

                if (layout != null && layout instanceof TableView) {
                    View view = ((TableView) layout).getViewByIndex(0);

                    if (!isItOk(view)) {
                        break;
                    }

                    // The message top is the full screen height, whereas other steps use half or
                    // less.
                    int leftMsg = -1, topMsg = ViewDraw.SCREEN_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_8);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg, false,
                        view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 10: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof MixPetView) {
                    View view = layout.findViewById(234);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = ViewDraw.SCREEN_HALF_WIDTH / 2, topMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_6);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 11: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainLayout.findViewById(TableView.ID_LAYER);

                if (layout != null && layout instanceof TableView) {
                    View view = ((TableView) layout).getViewByIndex(0);

                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = -1, topMsg = ViewDraw.SCREEN_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_7);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg, false,
                        view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 12: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof MixPetView) {
                    View view = layout.findViewById(236);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = ViewDraw.SCREEN_HALF_WIDTH / 2, topMsg = ViewDraw.SCREEN_HALF_HEIGHT / 2;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_10);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 13: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof MixPetView) {
                    View view = layout.findViewById(235);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = ViewDraw.SCREEN_HALF_WIDTH / 2, topMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_9);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 14: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainLayout.findViewById(MessageView.ID_LAYER);

                if (layout != null && layout instanceof MessageView) {
                    View view = layout.findViewById(4002);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = -1, topMsg = ViewDraw.SCREEN_HALF_HEIGHT / 2;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    // Passes a null message, so this step only highlights the view.
                    setGuildDialogLayer(null, 1, leftMsg, topMsg, widthMsg, heightMsg, false,
                        view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 15: {
                // Last step: it only ends the tutorial, once the gate is open.
                if (isCandoGuildNextStep) {
                    setTutorialFinish(true);
                }
            }
            break;
        }

        return true;
    }

    /**
     * Equip-open tutorial with four steps: open the player panel, point from an item to the slot
     * it can go in, highlight the panel control, then finish.
     */
    public static boolean handleGuildEquipOpen() {
        switch (tutoStep) {
            case 1: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof MainLayout) {
                    View layout_head = layout.findViewById(3);

                    if (!isItOk(layout_head)) {
                        break;
                    }

                    int leftMsg = -1, topMsg = -1;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.TUTORIAL_EQUIP_OPEN_1);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg, false,
                        layout_head, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 2: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof PlayerInfoView
                    && PlayerInfoView.playerInfoView.currentLayoutchild != null
                    && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
                    EquipView equip = ((EquipView) PlayerInfoView.playerInfoView.currentLayoutchild);

                    // Declared outside the loop because it is read after it. It holds the matching
                    // item only when index_quip is not -1, since the loop breaks on the match.
                    // Otherwise it holds whatever the last slot returned.
                    Item item = null;
                    int index_quip = -1;
                    for (int i = 19; i < 49; i++) {
                        item = equip.getItemByPanelPos(i);
                        if (item != null && item.id == subValue1) {
                            index_quip = i;
                            break;
                        }
                    }

                    if (index_quip == -1) {
                        setTutorialFinish(true);
                    } else {
                        View view = equip.findViewById(index_quip);
                        if (!isItOk(view)) {
                            break;
                        }

                        // Holds left, top, right and bottom of the item's view. This is the start
                        // of the from-to pointer passed to the dialog below.
                        int[] posBegaining = new int[4];

                        if (view != null) {
                            posBegaining[0] = view.getLeft();
                            posBegaining[1] = view.getTop();
                            posBegaining[2] = view.getRight();
                            posBegaining[3] = view.getBottom();
                        }

                        // Target slot for the item's type. null means the item has nowhere to go,
                        // so the tutorial ends instead of drawing a pointer with no destination.
                        int[] posStop = equip.getCanEquiptViewByItem(item.type);

                        if (posStop == null) {
                            setTutorialFinish(true);
                            break;
                        }

                        int message_left = -1;
                        // The last entry is the view's bottom edge, so the message sits 32 pixels
                        // below the item. A bottom of 200 gives a top of 232.
                        int message_top = posBegaining[posBegaining.length - 1] + 32;

                        String message = Common.getText(R.string.TUTORIAL_EQUIP_OPEN_2);
                        setGuildDialogLayer(message, view, message_left, message_top, posBegaining,
                            posStop, true);

                        nextTutoStep();
                    }
                }
            }
            break;
            case 3: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof PlayerInfoView) {
                    View view = layout.findViewById(20000);
                    if (!isItOk(view)) {
                        break;
                    }

                    int tipsX = -1;
                    int tipsY = -1;
                    int tipsWidth = ViewDraw.SCREEN_HALF_WIDTH;
                    int tipsHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                    int msgLeft = -1, msgTop = ViewDraw.SCREEN_HEIGHT * 2 / 3;
                    int msgWidth = ViewDraw.SCREEN_WIDTH * 2 / 3;
                    int msgHeight = ViewDraw.SCREEN_HEIGHT * 1 / 3;
                    setGuildDialogLayer(null, 1, msgLeft, msgTop, msgWidth, msgHeight,
                        false, view, null, tipsX, tipsY, tipsWidth, tipsHeight, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 4: {
                // Besides ending the tutorial, this step sets isCanContinueNewMission.
                if (isCandoGuildNextStep) {
                    setTutorialFinish(true);
                    isCanContinueNewMission = true;
                }
            }
            break;
        }

        // Kiem tra mission
        if (Mission.isCheckMissionComplete) {
            Mission.isCheckMissionComplete = true;
        }

        return true;
    }

    /**
     * Mail tutorial with two steps. The view is checked the same way as elsewhere, but the nesting
     * is inverted: nothing advances unless every condition holds.
     */
    public static boolean handleGuildMailUse() {
        switch (tutoStep) {
            case 1: {
                if (isCandoGuildNextStep) {
                    View layout = MainActivity.mainView.getFirstLayout();

                    // Requires the main screen on top, but takes the target from
                    // MainView.mainLayout rather than from that first layout.
                    if (layout != null && layout instanceof MainLayout) {
                        View view = MainView.mainLayout.findViewById(18);
                        if (isItOk(view)) {
                            int leftMsg = -1, topMsg = -1;
                            int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                            int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                            String message = Common.getText(R.string.TUTORIAL_MAIL_USE_2);
                            setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                                false, view, null, 0, 0, 0, 0, true, false);

                            nextTutoStep();
                        }
                    }
                }
            }
            break;
            case 2: {
                if (isCandoGuildNextStep) {
                    setTutorialFinish(true);
                }
            }
            break;
        }

        return true;
    }

    /**
     * Ends at step 1 unconditionally, without checking isCandoGuildNextStep or any view.
     */
    public static boolean handleGuildGoodUse() {
        switch (tutoStep) {
            case 1: {
                setTutorialFinish(true);
            }
            break;
        }
        return true;
    }

  /**
   * Runs one step of the attribute tutorial per call, chosen by tutoStep. A step that finds the
   * gate flag off, or the expected screen or view missing, breaks out without calling
   * nextTutoStep, so the same step is tried again on the next call. Always returns true.
   */
  public static boolean handleGuildAttribute()
  {
    switch (World.tutoStep)
    {
      case 1: //主功能界面
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof MainLayout))
          break;
        View view = MainView.mainLayout.findViewById(55555);
        if (!isItOk(view))
          break;
        int uiX = -1;
        int uiY = -1;
        int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
        int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
        setGuildDialogLayer(null, 1, uiX, uiY, uiWidth, uiHeight, false,
            view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 2:
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof PlayerInfoView) || ((PlayerInfoView)firstlayout).currentLayoutchild == null ||
            !(((PlayerInfoView)firstlayout).currentLayoutchild instanceof InfoBase)){
          break;
        }

        InfoBase infoVIew = (InfoBase)((PlayerInfoView)firstlayout).currentLayoutchild;
        View view = infoVIew.findViewById(2100);
        if (view == null)
          break;


        View view2 = view.findViewById(2101);
        if (view2 == null)
          break;

        // 按职业选取要指引的属性项
        int index = 0;
        // Jobs 2 and 4 point at attribute entry 3, jobs 3 and 5 at entry 4, and any other job at
        // entry 0. The view id is 1200 plus the entry, e.g. 1204 for job 3.
        switch (World.myPlayer.job)
        {
          case 2:
          case 4:
          {
            index = 3;
          }
          break;
          case 3:
          case 5:
          {
            index = 4;
          }
          break;
        }
        View view3 = view2.findViewById(index + 1200);
        if (!isItOk(view3))
          break;
        int uiX = -1;
        int uiY = ViewDraw.SCREEN_HALF_HEIGHT / 4;
        int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
        int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;

        String guideText = GameText.getGuildTextByJob2(World.myPlayer.job);
        setGuildDialogLayer(guideText, 1, uiX, uiY, uiWidth, uiHeight, false,
                view3, null, 0, 0, 0, 0, true, false);

        World.nextTutoStep();
      }
      break;
      case 3:
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof PlayerInfoView) || ((PlayerInfoView)firstlayout).currentLayoutchild == null ||
            !(((PlayerInfoView)firstlayout).currentLayoutchild instanceof InfoBase)){
          break;
        }

        InfoBase infoVIew = (InfoBase)((PlayerInfoView)firstlayout).currentLayoutchild;
        View view = infoVIew.findViewById(2104);
        if (!isItOk(view))
          break;
        int uiX = -1;
        int uiY = ViewDraw.SCREEN_HALF_HEIGHT / 2;
        int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
        int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
        String guideText = Common.getText(R.string.TUTORIAL_ATTRIBUTE_3);
        setGuildDialogLayer(guideText, 1, uiX, uiY, uiWidth, uiHeight, false,
                view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 4:
      {
        if (!World.isCandoGuildNextStep)
          break;

        View view = MainActivity.mainLayout.findViewById(MessageView.ID_LAYER);
        // The view found by id 99999 must be a MessageView before its child 4003 is looked up.
        if (view == null || !(view instanceof MessageView))
          break;

        view = view.findViewById(4003);
        if (!isItOk(view))
          break;
        int uiX = -1;
        int uiY = ViewDraw.SCREEN_HALF_HEIGHT;
        int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
        int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
        String guideText = Common.getText(R.string.TUTORIAL_ATTRIBUTE_4);
        setGuildDialogLayer(guideText, 1, uiX, uiY, uiWidth, uiHeight, false,
                view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 5:
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        // Opens the player info screen (type 18) only when a player info screen is not already on
        // top. If one is, the step waits and does not advance.
        if (firstlayout != null && (firstlayout instanceof PlayerInfoView))
          break;

        PlayerInfoView playerInfoView = new PlayerInfoView(MainActivity.mainContext, (short)18, World.myPlayer, Player.skillList);
        playerInfoView.initLayout(1);
        playerInfoView.setListener(MainActivity.mainView);
        MainActivity.mainView.setLayout(playerInfoView);
        World.nextTutoStep();
      }
      break;
      case 6:
      {
        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        // Finishes unless a player info screen of a type other than 18 is on top. Unlike the other
        // steps, this one does not check isCandoGuildNextStep.
        if (firstlayout != null && (firstlayout instanceof PlayerInfoView) && ((PlayerInfoView)firstlayout).type != 18)
          break;

        World.setTutorialFinish(false);
        World.isCanContinueNewMission = true;
      }
      break;
    }
    if (Mission.isCheckMissionComplete)
      Mission.isCheckMissionComplete = true;
    return true;
  }

  /**
   * Same step-per-call scheme as handleGuildAttribute, for the equipment attribute guide. Step 6
   * finishes with setTutorialFinish(true), where handleGuildAttribute passes false.
   */
  public static boolean handleGuildnewAttribute()
  {
    switch (World.tutoStep)
    {
      case 1: //主界面
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof MainLayout))
          break;
        View view = MainView.mainLayout.findViewById(55555);
        if (!isItOk(view))
          break;
        // Sizes scale from a 320-pixel-wide layout: on a 640-wide screen uiX is 20 and uiY
        // is 100.
        int uiX = 10 * ViewDraw.SCREEN_WIDTH / 320;
        int uiY = 50 * ViewDraw.SCREEN_WIDTH / 320;
        int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
        int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
        String sText = Common.getText(R.string.NEW_GUILD_SKILL_SHOP_TIPS_1);
        setGuildDialogLayer(sText, 1, uiX, uiY, uiWidth, uiHeight, false,
                view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 2:
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof PlayerInfoView) || ((PlayerInfoView)firstlayout).currentLayoutchild == null ||
            !(((PlayerInfoView)firstlayout).currentLayoutchild instanceof InfoBase))
          break;

        InfoBase infoVIew = (InfoBase)((PlayerInfoView)firstlayout).currentLayoutchild;
        View view = infoVIew.findViewById(88);
        if (view == null)
          break;

        if (!isItOk(view))
          break;
        int uiX = -1;
        int uiY = ViewDraw.SCREEN_HALF_HEIGHT;
        int uiWidth = ViewDraw.SCREEN_HALF_HEIGHT / 4;
        int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
        String sText = Common.getText(R.string.NEW_GUILD_EQUIP_ATTRIBUTE_TIPS_1);
        setGuildDialogLayer(sText, 1, uiX, uiY, uiWidth, uiHeight, false,
                view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 3:
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof PlayerInfoView) || ((PlayerInfoView)firstlayout).currentLayoutchild == null ||
            !(((PlayerInfoView)firstlayout).currentLayoutchild instanceof InfoBase)){
          break;
        }

        InfoBase infoVIew = (InfoBase)((PlayerInfoView)firstlayout).currentLayoutchild;
        View view = infoVIew.findViewById(2107);
        if (!isItOk(view))
          break;
        int uiX = -1;
        int uiY = ViewDraw.SCREEN_HALF_HEIGHT / 4;
        int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
        int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
        String sText = Common.getText(R.string.NEW_GUILD_EQUIP_ATTRIBUTE_TIPS_2);
        setGuildDialogLayer(sText, 1, uiX, uiY, uiWidth, uiHeight, false,
                view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 4:
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof PlayerInfoView) || ((PlayerInfoView)firstlayout).currentLayoutchild == null ||
            !(((PlayerInfoView)firstlayout).currentLayoutchild instanceof InfoBase)){
          break;
        }

        InfoBase infoVIew = (InfoBase)((PlayerInfoView)firstlayout).currentLayoutchild;
        View view = infoVIew.findViewById(2104);
        if (!isItOk(view))
          break;
        int uiX = -1;
        int uiY = ViewDraw.SCREEN_HALF_HEIGHT / 4;
        int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
        int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
        String sText = Common.getText(R.string.NEW_GUILD_EQUIP_ATTRIBUTE_TIPS_3);
        setGuildDialogLayer(sText, 1, uiX, uiY, uiWidth, uiHeight, false,
                view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 5:
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof PlayerInfoView) || ((PlayerInfoView)firstlayout).currentLayoutchild == null ||
            !(((PlayerInfoView)firstlayout).currentLayoutchild instanceof InfoBase)){
          break;
        }

        InfoBase infoVIew = (InfoBase)((PlayerInfoView)firstlayout).currentLayoutchild;
        View view = infoVIew.findViewById(89);
        if (view == null)
          break;

        if (!isItOk(view))
          break;
        int uiX = -1;
        int uiY = ViewDraw.SCREEN_HALF_HEIGHT;
        int uiWidth = ViewDraw.SCREEN_HALF_HEIGHT / 4;
        int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
        String sText = Common.getText(R.string.NEW_GUILD_EQUIP_ATTRIBUTE_TIPS_5);
        setGuildDialogLayer(sText, 1, uiX, uiY, uiWidth, uiHeight, false,
                view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 6:
        if (!World.isCandoGuildNextStep)
          break;
        setTutorialFinish(true);
        isCanContinueNewMission = true;
      break;
    }
    return true;
  }
  
  /**
   * Step 2 selects the subValue1 item in the bag list. Step 3 shows a panel and falls through to
   * step 4, which uses a pet item from the bag.
   */
  public static boolean handleGuildPetEgg() // 蛋指引
  {
    switch (tutoStep)
    {
      case 1: //主功
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof MainLayout))
          break;
        View view = MainView.mainLayout.findViewById(11);
        if (!isItOk(view))
          break;
        int uiX = -1;
        int uiY = -1;
        int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
        int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
        String sText = Common.getText(R.string.TUTORIAL_PET_EGG_2);
        setGuildDialogLayer(sText, 1, uiX, uiY, uiWidth, uiHeight, false,
                view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 2: //包
      {
        if (!World.isCandoGuildNextStep)
          break;

        View view = MainActivity.mainLayout.findViewById(TableView.ID_LAYER);
        if (view == null || !(view instanceof TableView))
          break;
        TableView tableView = (TableView)view;
        Item itemlist[] = (Item[])tableView.objList;
        // With no item array the tutorial finishes, but tutoStep is left unchanged. A bag with no
        // item matching subValue1 also finishes it.
        if (itemlist == null)
          setTutorialFinish(true);
        else
        {
          int total = itemlist.length;
          int indx = -1;
          for (int i = 0; i < total; i++)
          {
            Item item2 = itemlist[i];
            // Picks the first non-null item whose id equals subValue1, the egg the mission names
            // (setSub).
            if (item2 == null || item2.id != subValue1)
              continue;

            indx = i;
            break;
          }

          if (indx == -1)
          {
            setTutorialFinish(true);
            break;
          }

          View view3 = tableView.getViewByIndex(indx);
          if (!isItOk(view3))
            break;
          // 选中项不在可见范围内时，滚动使其居中，但不超出列表底部
          int scrollY = 0;
          // Rows that fit = content height / row height, by integer division. Only when the target
          // row is at or past that count is the list scrolled, so the row lands about mid-view.
          // With content 400, rows 50 and index 10, 8 rows fit, i = 10 - 8/2 = 6 and scrollY =
          // 300.
          if (indx >= tableView.getContentViewHeight() / view3.getHeight())
          {
            int i = indx - tableView.getContentViewHeight() / view3.getHeight() / 2;
            scrollY = view3.getHeight() * (i);
            // The scroll never passes the end of the list. With 12 rows the most is 12*50 - 400 =
            // 200, so the 300 above becomes 200.
            if (view3.getHeight() * total - tableView.getContentViewHeight() < scrollY)
              scrollY = view3.getHeight() * total - tableView.getContentViewHeight();
          }

          String sName = ((TableView)view).getMenuTextByIndex(indx);
          int uiX = -1;
          int uiY = ViewDraw.SCREEN_HEIGHT;
          int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
          int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
          String sText = (new StringBuilder()).append(AndroidText.TEXT_PLEASE_CLICK).append("/cff0000/i")
                         .append(sName).append("/c。").toString();


          int rect[] = new int[2];
          view3.getLocationOnScreen(rect);
          int x = rect[0];
          int y = rect[1];
          int width = view3.getWidth();
          int height = view3.getHeight();

          // The highlight rectangle comes from the on-screen position before the scroll below is
          // applied, so y is shifted up by scrollY in advance. Moving the scroll call above this
          // line would need the shift removed.
          setGuildDialogLayer(sText, 1, uiX, uiY, uiWidth, uiHeight, false,
                  view3, null, x, y - scrollY, width, height, true, true, false);


          tableView.setOptionScrollBy(0, scrollY);
          tableView.setContentLock(true);
          World.nextTutoStep();
        }
      }
      break;
      case 3: //显示面板
      {
        if (!World.isCandoGuildNextStep)
          break;

        int uiX = -1;
        int uiY = -1;
        int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
        int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
        String sText = Common.getText(R.string.TUTORIAL_PET_EGG_3);
        setGuildDialogLayer(sText, 1, uiX, uiY, uiWidth, uiHeight, true,
                null, null, 0, 0, 0, 0, false, false);
        World.nextTutoStep();
      }
      // 显示面板后直接继续执行下一步
      case 4: //使用宠物蛋
      {
        if (!World.isCandoGuildNextStep)
          break;

        Item item = null;
        short gridnr = 0;
        // Scans bag grids 20 to 49 inclusive without breaking, so the pet item in the highest grid
        // wins. Grid numbers up to 49 fit the byte cast below.
        for (short i = 20; i <= 49; i++)
        {
          Item eggItem = World.myPlayer.bag.getItem(i);
          if (eggItem == null || !eggItem.isPetItem())
            continue;

          item = eggItem;
          gridnr = i;
        }
        // The tutorial ends whether or not a pet item is found. Only the found case sends the bag
        // request and allows the next mission.
        if (item == null)
        {
          setTutorialFinish(true);
        } else
        {
          Control control = Control.create_BAG((byte)2, (byte)0, (byte)gridnr, World.myPlayer.id, item.id);
          Control.eventResult.addElement(control);
          World.controlUpdate(false, (byte)4);
          String data = World.requestWorldUpdate(DATA_PLAYER_ITEM, null, false, false);
          World.doSend(data);
          MainView.setLoadingConnState(15);
          setTutorialFinish(true);
          isCanContinueNewMission = true;
        }
      }
      break;
    }
    if (Mission.isCheckMissionComplete)
      Mission.isCheckMissionComplete = true;
    return true;
  }
  public static boolean isGuildSkillAttackAnimFinish = false;

  /**
   * This drives the sell-item tutorial one step per call. A step calls nextTutoStep only when its
   * target view passes isItOk. Otherwise tutoStep is unchanged and the same step is tried again on
   * the next call. The method always returns true.
   */
  public static boolean handleGuildSellItem() {
    int x1, y1, textWidth, textHeight;
    String text = null;
    switch (tutoStep) {
      case 1:
        if (isCandoGuildNextStep) {
          x1 = -1;
          y1 = -1;
          textWidth = ViewDraw.SCREEN_HALF_WIDTH;
          textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
          text = Common.getText(R.string.TUTORIAL_SELL_ITEM_1);
          setGuildDialogLayer(text, 1, x1, y1, textWidth, textHeight,
              true, null, null, 0, 0, 0, 0, false, false);
          nextTutoStep();
        }
        break;
      case 2:
        if (isCandoGuildNextStep) {
          // shopID is recorded before the browse request is sent, so it already names this shop
          // when the reply arrives.
          shopID = subValue1;
          String out = requestBrowseShop(subValue1, 0);
          doSend(out);
          MainView.setLoadingConnState(80);
          nextTutoStep();
        }
        break;
      // Unlike the other steps, this one does not wait for isCandoGuildNextStep. It advances as
      // soon as the shop's second tab is ready.
      case 3: {
        View mmo2View = MainActivity.mainView.getFirstLayout();
        if (mmo2View != null && mmo2View instanceof ShopView && ((ShopView) mmo2View).tab != null) {
          mmo2View = ((ShopView) mmo2View).tab.textView[1];
          if (isItOk(mmo2View)) {
            x1 = -1;
            y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
            textWidth = ViewDraw.SCREEN_HALF_WIDTH;
            textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
            setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                false, mmo2View, null, 0, 0, 0, 0, true, false);
            nextTutoStep();
          }
        }
        break;
      }
      case 4:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainView.getFirstLayout();
          if (mmo2View != null && mmo2View instanceof ShopView
              && ((ShopView) mmo2View).iconView != null) {
            View onMmoView = null;
            String itemName = "";
            Item item;
            // Bag slots 20 to 49 map one-to-one onto iconView[0] to iconView[29]. There is no
            // break, so when several slots hold item subValue2, the last one wins. If none match,
            // onMmoView stays null and itemName stays empty.
            for (int i = 0; i < 30; i++) {
              item = myPlayer.bag.getItem((short) (i + 20));
              if (item != null && item.id == subValue2) {
                itemName = item.name;
                onMmoView = ((ShopView) mmo2View).iconView[i];
              }
            }
            if (isItOk(onMmoView)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              // The item name is wrapped in the text markup codes before being inserted into the
              // localized string.
              text = Common.getText(R.string.TUTORIAL_SELL_ITEM_4, "/cff0000/i" + itemName + "/c");
              setGuildDialogLayer(text, 1, x1, y1, textWidth, textHeight,
                  false, onMmoView, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 5:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainView.getFirstLayout();
          if (mmo2View != null && mmo2View instanceof ShopView
              && ((ShopView) mmo2View).goodsInfoLayout != null) {
            // Target 5004 is preferred, and 5002 is used only when 5004 is absent from
            // goodsInfoLayout.
            View onMmoView = ((ShopView) mmo2View).goodsInfoLayout.findViewById(5004);
            if (onMmoView == null) {
              onMmoView = ((ShopView) mmo2View).goodsInfoLayout.findViewById(5002);
            }
            if (isItOk(onMmoView)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, onMmoView, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 6:
        if (isCandoGuildNextStep) {
          // The message box is looked up under id 99999 and must be a MessageView before child
          // 4001 is taken from it.
          View mmo2View = MainActivity.mainLayout.findViewById(MessageView.ID_LAYER);
          if (mmo2View != null && mmo2View instanceof MessageView) {
            mmo2View = mmo2View.findViewById(4001);
            if (isItOk(mmo2View)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, mmo2View, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 7:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainView.getFirstLayout();
          if (mmo2View != null && mmo2View instanceof ShopView) {
            x1 = -1;
            y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
            textWidth = ViewDraw.SCREEN_HALF_WIDTH;
            textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
            text = Common.getText(R.string.TUTORIAL_SELL_ITEM_5);
            setGuildDialogLayer(text, 1, x1, y1, textWidth, textHeight,
                true, null, null, 0, 0, 0, 0, false, false);
            nextTutoStep();
          }
        }
        break;
      case 8:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainView.getFirstLayout();
          if (mmo2View != null && mmo2View instanceof ShopView && ((ShopView) mmo2View).tab != null) {
            mmo2View = ((ShopView) mmo2View).tab.textView[0];
            if (isItOk(mmo2View)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, mmo2View, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 9:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainView.getFirstLayout();
          if (mmo2View != null && mmo2View instanceof ShopView
              && ((ShopView) mmo2View).itemList != null && ((ShopView) mmo2View).itemView != null) {
            View onMmoView = null;
            String itemName = "";
            Vector goodList = ((ShopView) mmo2View).itemList;
            Item item;
            int size = goodList.size();
            // The first item with id 41003 wins. Its list index is reused for itemView, so
            // itemView must be kept parallel to itemList.
            for (int i = 0; i < size; i++) {
              item = (Item) goodList.get(i);
              if (item != null && item.id == 41003) {
                itemName = item.name;
                onMmoView = ((ShopView) mmo2View).itemView[i];
                break;
              }
            }
            if (isItOk(onMmoView)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, onMmoView, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 10:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainView.getFirstLayout();
          if (mmo2View != null && mmo2View instanceof ShopView
              && ((ShopView) mmo2View).goodsInfoLayout != null) {
            mmo2View = ((ShopView) mmo2View).goodsInfoLayout.findViewById(5005);
            if (isItOk(mmo2View)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, mmo2View, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 11:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainLayout.findViewById(MessageView.ID_LAYER);
          if (mmo2View != null && mmo2View instanceof MessageView) {
            // This step targets child 4003 of the message box. Step 12 then targets 4001.
            mmo2View = mmo2View.findViewById(4003);
            if (isItOk(mmo2View)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, mmo2View, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 12:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainLayout.findViewById(MessageView.ID_LAYER);
          if (mmo2View != null && mmo2View instanceof MessageView) {
            mmo2View = mmo2View.findViewById(4001);
            if (isItOk(mmo2View)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, mmo2View, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 13:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainView.getFirstLayout();
          if (mmo2View != null && mmo2View instanceof ShopView) {
            mmo2View = mmo2View.findViewById(5000);
            if (isItOk(mmo2View)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, mmo2View, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 14:
        if (isCandoGuildNextStep) {
          // The tutorial ends only when isCandoGuildNextStep allows it. Until then step 14
          // repeats.
          setTutorialFinish(true);
        }
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * This returns false with no player, after setting eventNextStage to 100. It also returns false
   * in steps 3 and 4 while isCandoGuildNextStep is false. Every other path returns true.
   */
  public static boolean handleGuildBattleAttack() {
    if (myPlayer == null) {
      MainView.eventNextStage = 100;
      return false;
    }
    int x1, y1, textWidth, textHeight;
    String text = null;
    switch (tutoStep) {
      case 1:
        // Returning true without advancing keeps step 1 pending until the connection is free.
        if (isConnBusy()) {
          return true;
        }
        int ret = toBattle(subValue1);
        // A result of 0 from toBattle moves to stage 27 and the next step. Any other result ends
        // the tutorial at once.
        if (ret == 0) {
          MainView.eventNextStage = 27;
          nextTutoStep();
        } else {
          setTutorialFinish(true);
        }
        break;
      case 2:
        MMO2LayOut mmo2View = MainActivity.mainView.getFirstLayout();
        if (mmo2View != null && mmo2View instanceof BattleLayout) {
          PointerData pd = null;
          Enumeration enu = MainView.pointerHash.keys();
          // When a key equals the cursor, pd is that key's pointer. If no key matches, pd keeps
          // whatever the last enumerated key mapped to, which may be null. Keys are cast to
          // Integer, so every key in pointerHash must be an Integer.
          while (enu.hasMoreElements()) {
            Object obj = enu.nextElement();
            pd = (PointerData) MainView.pointerHash.get(obj);
            if (obj == null || pd == null) {
              continue;
            }
            int i = (Integer) obj;
            if (i == MainActivity.mainView.cursor) {
              break;
            }
          }
          if (isItOk(pd)) {
            x1 = -1;
            // These values place the dialog in the bottom third of the screen. With SCREEN_HEIGHT
            // 480, y1 is 320 and textHeight is 160, so the two together reach 480.
            y1 = ViewDraw.SCREEN_HEIGHT * 2 / 3;
            textWidth = ViewDraw.SCREEN_HALF_WIDTH;
            textHeight = ViewDraw.SCREEN_HEIGHT / 3;
            text = Common.getText(R.string.TUTORIAL_BATTLE_ATTACK_1);
            setGuildDialogLayer(text, 1, x1, y1, textWidth, textHeight,
                false, null, pd, 0, 0, 0, 0, true, false);
            nextTutoStep();
          }
        }
        break;
      case 3:
        if (isCandoGuildNextStep) {
          // With no battle animation the tutorial ends. Outside stage 22 it returns true and keeps
          // waiting on this step.
          if (MainView.battleAni == null) {
            setTutorialFinish(true);
          } else if (MainView.gStage != MainView.STAGE_BATTLE) {
            return true;
          } else {
            PointerData pd = null;
            Enumeration enu = MainView.pointerHash.keys();
            while (enu.hasMoreElements()) {
              Object obj = enu.nextElement();
              pd = (PointerData) MainView.pointerHash.get(obj);
              if (obj == null || pd == null) {
                continue;
              }
              int i = (Integer) obj;
              if (i == MainActivity.mainView.cursor) {
                break;
              }
            }
            if (isItOk(pd)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HEIGHT * 2 / 3;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HEIGHT / 3;
              text = Common.getText(R.string.TUTORIAL_BATTLE_ATTACK_2);
              setGuildDialogLayer(text, 1, x1, y1, textWidth, textHeight,
                  false, null, pd, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        } else {
          return false;
        }
        break;
      case 4:
        if (isCandoGuildNextStep) {
          isCanContinueNewMission = true;
          setTutorialFinish(true);
        } else {
          return false;
        }
        break;
      default:
        break;
    }
    return true;
  }

  public static boolean handleGuildBattleSkillAttack() {
    if (myPlayer == null) {
      MainView.eventNextStage = 100;
      return false;
    }
    // This runs on every call at any step, before the switch. It fills the first shortcut slot
    // from skill 1 and saves it only while the slot is still 0.
    if (convenientID[0] == 0) {
      Skill skill1 = myPlayer.getSkill((byte) 1);
      convenientID[0] = skill1.id;
      MainView.saveConvenientInfo();
    }
    int x1, y1, textWidth, textHeight;
    String text = null;
    switch (tutoStep) {
      case 1:
        if (isConnBusy()) {
          return true;
        }
        int ret = toBattle(subValue1);
        if (ret == 0) {
          MainView.eventNextStage = 27;
          nextTutoStep();
        } else {
          setTutorialFinish(true);
        }
        break;
      case 2:
        MMO2LayOut mmo2View = MainActivity.mainView.getFirstLayout();
        if (mmo2View != null && mmo2View instanceof BattleLayout) {
          // The flag is set even when view 0 is not ready yet, so it stays true while this step is
          // retried.
          isGuildBattleSkillAttack = true;
          View view = mmo2View.findViewById(0);
          if (isItOk(view)) {
            x1 = -1;
            y1 = -1;
            textWidth = ViewDraw.SCREEN_HALF_WIDTH;
            textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
            text = Common.getText(R.string.NEW_GUILD_SKILL_BATTLE_TIPS_1);
            setGuildDialogLayer(text, 1, x1, y1, textWidth, textHeight,
                false, view, null, 0, 0, 0, 0, true, false);
            nextTutoStep();
          }
        }
        break;
      case 3:
        if (isCandoGuildNextStep) {
          if (MainView.battleAni == null) {
            setTutorialFinish(true);
          } else if (MainView.gStage != MainView.STAGE_BATTLE) {
            return true;
          } else {
            mmo2View = MainActivity.mainView.getFirstLayout();
            // This step also waits for isGuildSkillAttackAnimFinish. Until both flags allow it,
            // tutoStep stays at 3 and the step is retried.
            if (mmo2View != null && mmo2View instanceof BattleLayout && isGuildSkillAttackAnimFinish) {
              View view = mmo2View.findViewById(1016);
              isGuildBattleSkillAttack = true;
              if (isItOk(view)) {
                x1 = -1;
                y1 = -1;
                textWidth = ViewDraw.SCREEN_HALF_WIDTH;
                textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                text = Common.getText(R.string.NEW_GUILD_SKILL_BATTLE_TIPS_4);
                setGuildDialogLayer(text, 1, x1, y1, textWidth, textHeight,
                    false, view, null, 0, 0, 0, 0, true, false);
                nextTutoStep();
                // the step-4 completion check also runs right after the tip is shown
                if (isGuildSkillAttackAnimFinish && isCandoGuildNextStep) {
                  isGuildBattleSkillAttack = false;
                  isGuildSkillAttackAnimFinish = false;
                  setTutorialFinish(true);
                }
              }
            }
          }
        } else {
          return false;
        }
        break;
      case 4:
        // Both battle flags are cleared before finishing, so a later run of this tutorial does not
        // see a stale animation-finished state.
        if (isGuildSkillAttackAnimFinish && isCandoGuildNextStep) {
          isGuildBattleSkillAttack = false;
          isGuildSkillAttackAnimFinish = false;
          setTutorialFinish(true);
        }
        break;
      default:
        break;
    }
    return true;
  }
	
	/**
	 * 转职任务1，打开任务列表，点击目标任务
	 * @return
	 */
	public static boolean handleGuildTransfer1()
	{
		switch(tutoStep)
		{
		case 1:
			if(isCandoGuildNextStep){
				View layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof MainLayout)
				{
					View view = MainView.mainLayout.findViewById(MainLayout.ID_MISSION);
					if(isItOk(view))
					{
						setGuildDialogLayer(Common.getText(R.string.TUTORIAL_TRANSFER_1_1),1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 2:
			if(isCandoGuildNextStep){
				View layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof MissionView)
				{
					String missionTitle = "";
					View view = null;
					// Only mission slots 0 to 19 are searched; the row view id of slot i is i +
					// 1000, e.g. slot 3 is id 1003.
					for(int i =0;i < 20;i++)
					{
						Mission mission = Mission.myMissionList[i];
						if(mission != null && subTriggerMissionId == mission.id)
						{
							missionTitle = mission.title;
							view = layer.findViewById(i + MissionView.ID_ROW);
							break;
						}
					}
					// An empty title means the mission was not found, or its title is empty;
					// either way the guide ends instead of waiting.
					if("".equals(missionTitle))
						setTutorialFinish(true);
					else if(isItOk(view))
					{
						setGuildDialogLayer(AndroidText.TEXT_PLEASE_CLICK + "/cff0000/i" + missionTitle + "/c。",1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 3:
			if(isCandoGuildNextStep)
			{
				View layer = MainActivity.mainLayout.findViewById(MessageTableMix.ID_LAYER);
				if(layer != null && layer instanceof MessageTableMix)
				{
					View view = layer.findViewById(MessageTableMix.ID_BUTTON);
					if(isItOk(view))
					{
						setGuildDialogLayer(Common.getText(R.string.TUTORIAL_TRANSFER_1_3),1,-1,ViewDraw.SCREEN_HALF_HEIGHT/2,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 4:
			if(isCandoGuildNextStep)
				setTutorialFinish(true);
			break;
		}
	
		return true;
	}
	
	public static boolean handleGuildTransfer2()
	{
		switch(tutoStep)
		{
		case 1:
			setTutorialFinish(true);
			break;
		}
	
		return true;
	}
	
	public static boolean handleGuildBattleUseMedicine()
	{
		// Without a player the guide cannot run: the event stage jumps to 100 and false is
		// returned.
		if(World.myPlayer == null)
		{
			MainView.eventNextStage = 100;
			return false;
		}
		switch(tutoStep)
		{
		case 1:
			// While the connection is busy the step is retried on the next call without advancing.
			if(isConnBusy())
				return true;
			// Only a 0 result from toBattle advances, with event stage 27; any other result ends
			// the guide.
			if(0 == toBattle(subValue1))
			{
				MainView.eventNextStage = 27;
				nextTutoStep();
			}else{
				setTutorialFinish(true);
			}
			break;
		case 2:
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof BattleLayout)
				{
					setGuildDialogLayer(Common.getText(R.string.TUTORIAL_BATTLE_USE_MEDICINE_1),1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,true,null,null,88,10,2,2,false,false);
					nextTutoStep();
				}
			}
			break;
		case 3:
			//战斗界面按钮可见时指引点击
			if(isCandoGuildNextStep){
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof BattleLayout)
				{
					View view = layer.findViewById(BattleLayout.ID_ITEM);
					if(isItOk(view))
					{
						setGuildDialogLayer(Common.getText(R.string.TUTORIAL_BATTLE_USE_MEDICINE_2),1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 4:
			//选择物品
			if(isCandoGuildNextStep)
			{
				View layer = MainActivity.mainLayout.findViewById(TableView.ID_LAYER);
				if(layer != null && layer instanceof TableView)
				{
					int[] posList = ((TableView)layer).skillOrItemPosList;
					// A table with no position list ends the guide at once.
					if(posList == null)
					{
						setTutorialFinish(true);
						return true;
					}
					int medicineIndex = -1;
					int len = posList.length;
					// The first listed bag item with a positive power value 42 or 43 is the one
					// pointed at.
					for (int i = 0; i < len; i++) {
						Item item = World.myPlayer.bag.getItem((short)posList[i]);
						if(item != null && (item.getPowerValue(Battle.POWER_HP) > 0 || item.getPowerValue(Battle.POWER_MP) > 0))
						{
							medicineIndex = i;
							break;
						}
					}
					//列表中没有回复药品时直接结束引导
					if(medicineIndex == -1)
					{
						setTutorialFinish(true);
					}else{
						View view = ((TableView)layer).getViewByIndex(medicineIndex);
						if(isItOk(view))
						{
							String itemName = ((TableView)layer).getMenuTextByIndex(medicineIndex);
							setGuildDialogLayer(AndroidText.TEXT_PLEASE_CLICK + "/cff0000/i" + itemName + "/c。",1,-1,ViewDraw.SCREEN_HEIGHT,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
							nextTutoStep();
						}
					}
				}
			}
			break;
		case 5:
			//把光标移到自己角色上并指引点击
			if(isCandoGuildNextStep)
			{
				// The cursor is set to the player's own position before the search, so the matched
				// pointer entry is the player's.
				MainActivity.mainView.cursor = World.myPlayer.position;
				PointerData selectPd = null;
				Enumeration e = MainView.pointerHash.keys();
				while (e.hasMoreElements()) {
					Object obj = e.nextElement();
					selectPd = (PointerData)MainView.pointerHash.get(obj);
					if(obj == null || selectPd == null)
						continue;
					int pos = (Integer)obj;
					if (pos == MainActivity.mainView.cursor)
						break;
				}
				if(isItOk(selectPd))
				{
					setGuildDialogLayer(Common.getText(R.string.TUTORIAL_BATTLE_USE_MEDICINE_3),1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,null,selectPd,0,0,0,0,true,false);
					nextTutoStep();
				}
			}
			break;
		case 6:
			//执行消耗动画时
			if(!isCandoGuildNextStep)
				return false;
			if(MainView.battleAni == null)
			{
				setTutorialFinish(true);
				return true;
			}
			// The dialog is shown only once the stage is 22; until then the step keeps returning
			// false.
			if(MainView.gStage != MainView.STAGE_BATTLE)
				return false;
			setGuildDialogLayer(Common.getText(R.string.TUTORIAL_BATTLE_USE_MEDICINE_4),1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,true,null,null,0,0,0,0,false,false);
			nextTutoStep();
			return false;
		case 7:
			if(isCandoGuildNextStep)
				setTutorialFinish(true);
			break;
		}
	
		return true;
	}

	/**
	 * 打开技能店，引导学习技能
	 * @return
	 */
	public static boolean handleGuildLearnSkill()
	{
		switch(tutoStep)
		{
		case 1:
			if(isCandoGuildNextStep)
			{
				// The shop request is sent only after advancing, so a second call while still on
				// step 1 cannot send it twice.
				nextTutoStep();//立即进入到第二步，因为要用到stage变化来操作
				shopID = subValue1;
				String req = requestBrowseShop(subValue1,0);
				doSend(req);
				MainView.setLoadingConnState(80);
			}
			break;
		case 2://待阶段变化才可以操作
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof SkillLayout)
				{
					ListLayout listLayout = ((SkillLayout)layer).listLayout;
					if(listLayout != null)
					{
						View view = listLayout.getViewById(subValue2);
						if(isItOk(view))
						{
							String skillName = listLayout.getSkillNmaeById(subValue2);
							setGuildDialogLayer(Common.getText(R.string.TUTORIAL_LEARN_SKILL_3,"/cff0000/i" + skillName + "/c"),1,-1,-2,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
							nextTutoStep();
						}
					}
				}
			}
			break;
		case 3://待切换到技能描述界面
			if(isCandoGuildNextStep)
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof SkillLayout)
				{
					MessageTableMix layout = ((SkillLayout)layer).infoLayer;
					if(layout != null)
					{
						View view = layout.findViewById(SkillLayout.ID_LEARN);
						if(isItOk(view))
						{
							setGuildDialogLayer(null,1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
							nextTutoStep();
						}
					}
				}
			}
			break;
		case 4://待技能描述界面出现“购买”选项
			if(isCandoGuildNextStep)
			{
				View layer = MainActivity.mainLayout.findViewById(MessageView.ID_LAYER);
				if(layer != null && layer instanceof MessageView)
				{
					View view = layer.findViewById(MessageView.ID_CONFIRM);
					if(isItOk(view))
					{
						Common.getText(R.string.TUTORIAL_LEARN_SKILL_5);
						setGuildDialogLayer(null,1,-1,ViewDraw.SCREEN_HALF_HEIGHT / 2,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 5://执行购买操作，并成功
			{
				if(isCandoGuildNextStep)
				{
					// While a reply is still awaited the step returns false and stays on this
					// step.
					if(MainView.isWaiting)//待不到发送回应
					{
						return false;
					}else{
						nextTutoStep();
					}
				}
			}
			break;
		case 6:
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof SkillLayout)
				{
					nextTutoStep();
					// The flag is set here so step 7 finishes on the very next call without
					// further input.
					isCandoGuildNextStep = true;
				}
			}
			break;
		case 7:
			if(isCandoGuildNextStep)
			{
				// Ends with false and lets the following new-mission step keep changing tutoStep.
				setTutorialFinish(false);
				isCanContinueNewMission = true;
			}
			break;
		}
	
		if(Mission.isCheckMissionComplete)
			Mission.isCheckMissionComplete = true;
		
		return true;
	}
	
	/**
	 * 新职业技能3-7的需要的引导流程
	 * @return
	 */
	public static boolean handleGuildLearnSkill3_7()
	{
		switch(tutoStep)
		{
		case 1:
			if(isCandoGuildNextStep)
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof MainLayout)
				{
					View view = MainView.mainLayout.findViewById(MainLayout.ID_CHARACTER);
					if(isItOk(view))
					{
						// Offsets are scaled from a 320-wide layout: on a 640-pixel-wide screen
						// they become 20 and 100.
						setGuildDialogLayer(Common.getText(R.string.NEW_GUILD_SKILL_SHOP_TIPS_1),1,ViewDraw.SCREEN_WIDTH * 10 / 320,ViewDraw.SCREEN_WIDTH * 50 / 320,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 2:
			if(isCandoGuildNextStep)
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof PlayerInfoView)
				{
					// Points at the third tab of the player info view.
					View view = ((PlayerInfoView)layer).tab.textView[2];
					if(isItOk(view))
					{
						setGuildDialogLayer(Common.getText(R.string.NEW_GUILD_SKILL_SHOP_TIPS_2),1, ViewDraw.SCREEN_HALF_WIDTH / 2, ViewDraw.SCREEN_WIDTH * 50 / 320,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 3:
			if(isCandoGuildNextStep)
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				// The skill shop entry is looked up only after the tab's child layout exists.
				if(layer != null && layer instanceof PlayerInfoView && ((PlayerInfoView)layer).currentLayoutchild != null)
				{
					View view = layer.findViewById(SkillLayout.ID_SHOP);
					if(isItOk(view))
					{
						setGuildDialogLayer(Common.getText(R.string.NEW_GUILD_SKILL_SHOP_TIPS_3),1,ViewDraw.SCREEN_HALF_WIDTH / 2,ViewDraw.SCREEN_HALF_HEIGHT,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 4:
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof SkillLayout)
				{
					ListLayout listLayout = ((SkillLayout)layer).listLayout;
					if(listLayout != null)
					{
						//按职业选择要指引的技能
						int skill_id = 0;
						// Jobs 1 to 6 each map to one skill; any other job leaves skill_id at 0.
						switch(myPlayer.job)
						{
						case 1:
							skill_id = 66;
							break;	
						case 2:
							skill_id = 162;
							break;
						case 3:
							skill_id = 262;
							break;
						case 4:
							skill_id = 346;
							break;
						case 5:
							skill_id = 444;
							break;
						case 6:
							skill_id = 535;
							break;
						}
						View view = listLayout.getViewById(skill_id);
						if(isItOk(view))
						{
							String skillName = listLayout.getSkillNmaeById(skill_id);
							setGuildDialogLayer(Common.getText(R.string.TUTORIAL_LEARN_SKILL_3,"/cff0000/i" + skillName + "/c"),1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
							nextTutoStep();
						}
					}
				}
			}
			break;
		case 5://待切换到技能描述界面
			if(isCandoGuildNextStep)
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof SkillLayout)
				{
					MessageTableMix layout = ((SkillLayout)layer).infoLayer;
					if(layout != null)
					{
						View view = layout.findViewById(SkillLayout.ID_LEARN);
						if(isItOk(view))
						{
							setGuildDialogLayer(null,1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
							nextTutoStep();
						}
					}
				}
			}
			break;
		case 6://待技能描述界面出现“购买”选项
			if(isCandoGuildNextStep)
			{
				View layer = MainActivity.mainLayout.findViewById(MessageView.ID_LAYER);
				if(layer != null && layer instanceof MessageView)
				{
					View view = layer.findViewById(MessageView.ID_CONFIRM);
					if(isItOk(view))
					{
						Common.getText(R.string.TUTORIAL_LEARN_SKILL_5);
						setGuildDialogLayer(null,1,-1,ViewDraw.SCREEN_HALF_HEIGHT / 2,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 7:
			{
				if(isCandoGuildNextStep)
				{
					if(MainView.isWaiting)//待不到发送回应
					{
						return false;
					}else{
						nextTutoStep();
					}
				}
			}
			break;
		case 8:
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof SkillLayout)
				{
					// Unlike the other steps, this one does not wait for isCandoGuildNextStep and
					// uses the clickable dialog variant.
					setGuildDialogCanclickLayer(null,1,ViewDraw.SCREEN_HALF_WIDTH / 2,ViewDraw.SCREEN_HALF_HEIGHT,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,true,null,null,0,0,0,0,true,true);
					nextTutoStep();
				}
			}
			break;
		case 9:
			if(isCandoGuildNextStep)
			{
				// Same ending as handleGuildLearnSkill: finish with false and allow the
				// new-mission step to continue.
				setTutorialFinish(false);
				isCanContinueNewMission = true;
			}
			break;
		}
	
		return true;
	}

	/**
	 * Points at element 20002 inside PlayerInfoView, then explains the SkillLayout screen. Step 3
	 * ends the tutorial and lets the next mission continue.
	 */
	public static boolean handleGuildnewLearnSkill()
	{	
		String title 				= "";
		int uiX 					= -1;
		int uiY 					= -1;
		int uiWidth 				= 0;
		int uiHeight 				= 0;
		boolean touToNextStep		= false;
		
		switch( tutoStep )
		{
			case 0:
				break;
				
			case 1:
				if( isCandoGuildNextStep )
				{
					MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
					if( layer != null && layer instanceof PlayerInfoView )
					{
						if( ((PlayerInfoView)layer).currentLayoutchild != null )
						{
							View view = layer.findViewById(SkillLayout.ID_SHOP);
							if( isItOk(view) )
							{
								touToNextStep 	= false;
								uiX 			= -1;
								uiY 			= -2;
								uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
								uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
								
								title 	= Common.getText( R.string.GUILD_NEW_SKILL_SHOP_TIPS_1 );
								setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);
								
								nextTutoStep();
							}							
						}
					}
				}
				break;	

			case 2:
				if( isCandoGuildNextStep )
				{
					MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
					if( layer != null && layer instanceof SkillLayout )
					{
						touToNextStep 	= true;
						uiX 			= -1;
						uiY 			= -1;
						uiWidth 		= ViewDraw.SCREEN_WIDTH * 3 / 4;
						uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
						title = Common.getText( R.string.GUILD_NEW_SKILL_SHOP_TIPS_2 );

						setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, null,null,0, 0, 0, 0, false, false);

						nextTutoStep();
					}
				}
				break;

			case 3:
				if( isCandoGuildNextStep )
				{
					// tutorialFlag is set before saveSystem, so the saved settings already mark
					// this tutorial as done.
					setTutorialFinish( false );

					isCanContinueNewMission	= true;

					setTutorialFlag((byte) 1);
					Common.saveSystem();
				}
				break;
		}
		return true;
	}
	/**
	 * Race 1 to 4 picks a race-specific name and any other race leaves the empty string. A value
	 * of 6 from get((byte)13) overrides the race choice.
	 */
	private static String getNewerMap2Name()
	{
		String name = "";
		int race = myPlayer.get( (byte) 14 );
		switch( race )
		{
		    case 1:
			name = Common.getText( R.string.TEXT_NEWER_MAP2_NAME_4_RACE_EASTERN );
			break;

		    case 2:
			name = Common.getText( R.string.TEXT_NEWER_MAP2_NAME_4_RACE_NORDIC );
			break;

		    case 3:
			name = Common.getText( R.string.TEXT_NEWER_MAP2_NAME_4_RACE_ATLANTIS );
			break;

		    case 4:
			name = Common.getText( R.string.TEXT_NEWER_MAP2_NAME_4_RACE_MAYA );
			break;
		}
		if ( myPlayer.get( (byte) 13 ) == 6 )
		{
			name = Common.getText( R.string.TEXT_NEWER_MAP2_NAME_4_JOB_ARTIFICER );
		}
		return name;
	}
	/**
	 * Eight dialog steps, then step 8 finishes. Only step 4 can return false, and it does so after
	 * moving the map cursor.
	 */
	public static boolean handleGuildUseWorldMap()
	{	
		String title 				= "";
		int uiX 					= -1;
		int uiY 					= -1;
		int uiWidth 				= 0;
		int uiHeight 				= 0;
		boolean touToNextStep		= false;
		
		switch( tutoStep )
		{
			case 0:
				break;
				
			case 1:
				if( isCandoGuildNextStep )
				{
					touToNextStep 	= true;
					uiX 			= -1;
					uiY 			= -1;
					uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
					uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
					
					title = Common.getText( R.string.TUTORIAL_USE_WORLD_MAP_1 );

					setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, null,null,0, 0, 0, 0, false, false);
					nextTutoStep();
				}
				break;	

			case 2:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof MainLayout )
					{
						View view =  MainView.mainLayout.findViewById(MainLayout.ID_WORLD_MAP);
						if( isItOk(view) )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= -1;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.TUTORIAL_USE_WORLD_MAP_2 );
							
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													
							nextTutoStep();
						}
					}
				}
				break;	

			case 3:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof MainLayout )
					{
						touToNextStep 	= true;
						uiX 			= -1;
						uiY 			= ViewDraw.SCREEN_HEIGHT;
						uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
						uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
						title = Common.getText( R.string.TUTORIAL_USE_WORLD_MAP_3 );
						setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, null,null,0, 0, 0, 0, false, false);
						nextTutoStep();
					}
				}
				break;	
				
			case 4:
				if( isCandoGuildNextStep )
				{
					MMO2LayOut mmo2Layout = MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof WorldMapLayout && WorldMapData.pointList != null )
					{
						// Stays -1 when no point in pointList has mapID equal to subValue1.
						int index = -1;
						for( int i = 0; i < WorldMapData.pointList.size(); ++i )
						{
							WorldMapData map = (WorldMapData) WorldMapData.pointList.elementAt( i );
							if( map != null && subValue1 == map.mapID )
							{
								index = i;
								break;
							}
						}
						// move the cursor onto the target map point before pointing at it
						if ( ((WorldMapLayout)mmo2Layout).selectPointIndex != index )
						{
							((WorldMapLayout)mmo2Layout).setCursor(index);
							// The pointer is looked up by selectPointIndex on a later call, so
							// this call returns before drawing anything. The step is not advanced.
							return false;
						}
						PointerData pd = ((WorldMapLayout)mmo2Layout).getPointerDataByKey( index );
						if( isItOk(pd)  )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= ViewDraw.SCREEN_HEIGHT;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.TUTORIAL_USE_WORLD_MAP_4 );
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, null,pd,0, 0, 0, 0, true, false);	
							nextTutoStep();
						}
					}
				}
				break;
				
			case 5:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainLayout.findViewById( TableView.ID_LAYER );
					if( mmo2Layout != null && mmo2Layout instanceof TableView )
					{
						View view = mmo2Layout.findViewById(1);
						if( isItOk(view) )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= ViewDraw.SCREEN_HALF_HEIGHT/2;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.TUTORIAL_USE_WORLD_MAP_5 );
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													

							nextTutoStep();
						}
					}
				}
				break;	

			case 6:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainLayout.findViewById( MessageView.ID_LAYER );
					if( mmo2Layout != null && mmo2Layout instanceof MessageView )
					{
						View view = mmo2Layout.findViewById(MessageView.ID_CONFIRM);
						if( isItOk(view) )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= ViewDraw.SCREEN_HALF_HEIGHT/2;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.TUTORIAL_USE_WORLD_MAP_6 );
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													

							nextTutoStep();
						}
					}
				}
				break;	
			case 7:
				// Also waits until neither the normal nor the full-screen waiting state is active,
				// so the dialog does not appear over a loading screen.
				if( isCandoGuildNextStep && MainView.isWaiting==false && MainView.isFullScreenWaiting==false )
				{
					View mmo2Layout = MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof MainLayout )
					{
						touToNextStep 	= true;
						uiX 			= -1;
						uiY 			= -1;
						uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
						uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
						title = Common.getText( R.string.TUTORIAL_USE_WORLD_MAP_7 );

						setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, null,null,0, 0, 0, 0, false, false);

						nextTutoStep();
					}
				}
				break;	
			case 8:
				if( isCandoGuildNextStep )
				{
					setTutorialFinish( true );
				}
				break;
		}
		return true;
	}
	
	/**
	 * Step 1 points at element 16 of MainLayout, and step 2 shows a general tip. Step 3 waits for
	 * the chat input to close, and step 4 finishes.
	 */
	public static boolean handleGuildChat()
	{	
		String title 				= "";
		int uiX 					= -1;
		int uiY 					= -1;
		int uiWidth 				= 0;
		int uiHeight 				= 0;
		boolean touToNextStep		= false;
		
		switch( tutoStep )
		{
			case 0:
				break;
			case 1:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof MainLayout )
					{
						View view = mmo2Layout.findViewById(MainLayout.ID_CHAT);
						if( isItOk(view) )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= -1;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.TUTORIAL_CHAT_2 );
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													
							nextTutoStep();
						}
					}
				}
				break;	

			case 2:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof MainLayout )
					{
						touToNextStep 	= false;
						uiX 			= -1;
						uiY 			= ViewDraw.SCREEN_HALF_HEIGHT/2;
						uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
						uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
						
						title = Common.getText( R.string.TUTORIAL_CHAT_3 );
						setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, null,null,0, 0, 0, 0, false, false);													

						nextTutoStep();
					}
				}
				break;	

			case 3:
				if( isCandoGuildNextStep )
				{
					// Advances only once the chat input box is no longer shown.
					if( MainLayout.inputEditText.isShown() == false )
					{
						touToNextStep 	= true;
						uiX 			= -1;
						uiY 			= ViewDraw.SCREEN_HALF_HEIGHT/2;
						uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
						uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
						
						title = Common.getText( R.string.TUTORIAL_CHAT_4 );
						setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, null,null,0, 0, 0, 0, false, false);													

						nextTutoStep();
					}
				}
				break;	

			case 4:
				if( isCandoGuildNextStep )
				{
					setTutorialFinish( true );
				}
				break;
		}
		return true;
	}	
	/**
	 * Compose tutorial. It opens the shop from subValue2, walks the AlchemistView controls, finds
	 * item subValue1 in the bag, and finally, once all six compose items for the player's sex are
	 * in the bag, wears them.
	 */
	public static boolean handleGuildCompose2()
	{	
		String title	= "";
		int uiX				= -1;
		int uiY				= -1;
		int uiWidth 		= 0;
		int uiHeight 		= 0;
		boolean 	touToNextStep		= false;
		
		switch( tutoStep )
		{
			case 0:
				break;
				
			case 1:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainLayout.findViewById( TableView.ID_LAYER );
					if( mmo2Layout != null && mmo2Layout instanceof TableView )
					{
						View view = mmo2Layout.findViewById(1);
						if( isItOk(view)  )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= ViewDraw.SCREEN_HEIGHT;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.NEW_GUILD_COMPOSE_TIPS_2 );
							
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													

							nextTutoStep();
						}
						else
						{
							setTutorialFinish(true);
						}
					}
					else
					{
						setTutorialFinish(true);
					}
				}
				break;	
			case 2:
				if( isCandoGuildNextStep )
				{
					// This step only opens the shop and advances with no dialog. Step 3 then waits
					// for AlchemistView to be the first layout.
					shopID = subValue2;
					MainActivity.mainView.browseShop( (short) shopID );
					nextTutoStep();
				}
				break;
			case 3:
			{
				// This step does not check isCandoGuildNextStep, so it runs as soon as
				// AlchemistView is on top.
				View mmo2Layout = MainActivity.mainView.getFirstLayout();
				if( mmo2Layout != null && mmo2Layout instanceof AlchemistView )
				{
					// Child 0 is the first row currently laid out in the list. If the list has no
					// rows the step waits.
					View view = ((AlchemistView)mmo2Layout).lvItem.getChildAt( 0 );
					if( isItOk(view) )
					{
						touToNextStep 	= false;
						uiX 			= -1;
						uiY 			= -1;
						uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
						uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
						
						title = Common.getText( R.string.NEW_GUILD_COMPOSE_TIPS_3 );
						setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													

						nextTutoStep();
					}
				}
				break;
			}
			case 4:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof AlchemistView )
					{
						View view = mmo2Layout.findViewById(AlchemistView.ID_COMPOSE);
						if( isItOk(view) )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= ViewDraw.SCREEN_HALF_HEIGHT + ViewDraw.SCREEN_HALF_HEIGHT/2;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.NEW_GUILD_COMPOSE_TIPS_4 );
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													

							nextTutoStep();
						}
					}
				}
				break;
				
			case 5:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof AlchemistView )
					{
						View view = mmo2Layout.findViewById(AlchemistView.ID_CLOSE);
						if( isItOk(view) )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= -1;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.NEW_GUILD_COMPOSE_TIPS_5 );
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													

							nextTutoStep();
						}
					}
				}
				break;	

			case 6:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof MainLayout )
					{
						View view = mmo2Layout.findViewById(MainLayout.ID_EQUIP);
						if( isItOk(view) )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= -1;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.NEW_GUILD_COMPOSE_TIPS_6 );
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													
							nextTutoStep();
						}
					}
				}
				break;
				
			case 7:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof PlayerInfoView )
					{
						if( PlayerInfoView.playerInfoView.currentLayoutchild != null && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView )
						{
							EquipView equipView = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
							int index = -1;
							// bag panel positions
							for( int i = 19; i < 49; ++i )
							{
								Item item = equipView.getItemByPanelPos( i );
								if( item != null && item.id == subValue1 )
								{
									index = i;
									break;
								}
							}
							if ( index == -1 )
							{
								setTutorialFinish(true);
							}
							else
							{
								View view = equipView.findViewById(index);
								if( isItOk(view) )
								{
									touToNextStep 	= false;
									uiX 			= -1;
									uiY 			= ViewDraw.SCREEN_HALF_HEIGHT/2;
									uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
									uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
									
									title = Common.getText( R.string.NEW_GUILD_COMPOSE_TIPS_7 );
									setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													
									nextTutoStep();
								}
							}
						}
					}
				}
				break;

			case 8:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof PlayerInfoView )
					{
						if( PlayerInfoView.playerInfoView.currentLayoutchild != null && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView )
						{
							EquipView equipView = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
							
							// layout[0] is checked before use, and the step waits while it is
							// null.
							if ( equipView.layout[0] != null )
							{
								View view = equipView.layout[0].findViewById(EquipView.ID_USE);	
								
								if( isItOk(view) )
								{
									touToNextStep 	= false;
									uiX 			= -1;
									uiY 			= ViewDraw.SCREEN_HALF_HEIGHT;
									uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
									uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
									
									title = Common.getText( R.string.NEW_GUILD_COMPOSE_TIPS_8 );
									setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													
									nextTutoStep();
								}
							}
						}
					}
				}
				break;
		case 9:
			if (isCandoGuildNextStep) {
				View mmo2Layout = MainActivity.mainView.getFirstLayout();
				if ((mmo2Layout != null) && ((mmo2Layout instanceof PlayerInfoView ))) {
					if ((PlayerInfoView.playerInfoView.currentLayoutchild != null) && ((PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView)))
						{
							// Counts matching slots, not distinct ids. Two slots with the same
							// compose id count twice.
							int count = 0;
							Vector wear = new Vector();
						EquipView equipView = (EquipView)PlayerInfoView.playerInfoView.currentLayoutchild;
						for (int i = 19; i < 49; i++) {
							Item item = equipView.getItemByPanelPos(i);
							if (item != null) {
								int[] items;
								// A sex value of 0 selects composeitem_man, and any other value
								// selects composeitem_woman.
								if (myPlayer.sex == 0)
									items = composeitem_man;
								else {
									items = composeitem_woman;
								}
								for (int j = 0; j < 6; j++) {
									if (item.id == items[j]) {
										int pos = item.slotPos;
										// For each matching slot, a BAG control that wears it,
										// sent only once all six are carried.
										Control c = Control.create_BAG((byte)2, (byte)0, (byte)pos, myPlayer.id, item.id);
										wear.addElement(c);

										count++;
										// Stops at the first matching id, so one slot adds at most
										// 1 to count.
										break;
									}
								}
							}
						}
						// With fewer than six matches nothing is sent and the step does not
						// advance; the next call scans the bag again.
						if (count >= 6) {
							Control.eventResult.addAll(wear);
							controlUpdate(true, (byte)4);
							playerStatusUpdate();
							equipView.updateEquipSprite();
							updateMyPlayerTransportValue();

							touToNextStep = false;
							uiX = -1;
							uiY = ViewDraw.SCREEN_HALF_HEIGHT;
							uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;

							title = Common.getText(R.string.NEW_GUILD_COMPOSE_TIPS_9);
							// isUiCanOnclick is passed as the literal true here.
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, true, null, null, 0, 0, 0, 0, false, false);
							nextTutoStep();
						}
					}
				}
			}
			break;
			

		case 10:
			if (isCandoGuildNextStep) {
				// The tutorial is marked finished before the "xpackup 0" command and loading state
				// 15 are sent. EquipView.issort is set afterward.
				setTutorialFinish(true);
				controlUpdateCMD("xpackup 0");
				MainView.setLoadingConnState(15);
				EquipView.issort = true;
			}
			break;
		}
		
		return true;
	}	
    public static boolean isAutoSearchPath = false;// 是否自动寻路
    public static boolean iscandocomposeguild = false;
    /**
     * Guild compose tutorial, steps 1 to 3. It returns false while step 1 has no MainLayout in
     * front, when fingerNpc is missing, or when the NPC is off screen. Every other path returns
     * true.
     */
    public static boolean handleGuildCompose()
    {
        String text = null;
        int uiX, uiY, uiWidth, uiHeight;
        int rx, ry, rw, rh;
        switch (tutoStep)
        {
            case 0:
                break;
            case 1:
                // If the first layout is not a MainLayout, false is returned and the step stays at
                // 1.
                MMO2LayOut firstLayout = MainActivity.mainView.getFirstLayout();
                if (firstLayout != null && firstLayout instanceof MainLayout)
                {
                    setFingerTips();
                    nextTutoStep();
                }
                else
                    return false;
                break;
            case 2:
                if(fingerNpc == null)
                {
                    setTutorialFinish(true);
                    return false;
                }
                firstLayout = MainActivity.mainView.getFirstLayout();
                if (firstLayout != null && firstLayout instanceof MainLayout)
                {
                    int[] loc = new int[2];
                    fingerNpc.getLocationOnScreen(loc, 2);
                    rx = loc[0];
                    ry = loc[1];
                    // The highlighted region starts at the NPC's screen point and is 24 by 48
                    // pixels.
                    rw = 24;
                    rh = 48;
                    // The NPC's screen point must lie strictly inside the screen. A point exactly
                    // on the left or top edge (0) counts as off screen, as does one at or past the
                    // width or height; any of these ends the tutorial and returns false.
                    if (rx <= 0 || ry <= 0 || rx >= ViewDraw.SCREEN_WIDTH || ry >= ViewDraw.SCREEN_HEIGHT)
                    {
                        setTutorialFinish(true);
                        return false;
                    }
                    uiX = -1;
                    uiY = ViewDraw.SCREEN_HEIGHT / 4;
                    // The dialog goes in the half away from the NPC. With SCREEN_HEIGHT 480, an
                    // NPC at ry 100 (above 240) moves the dialog to 320; one at ry 300 leaves it
                    // at 120.
                    if (ry < ViewDraw.SCREEN_HALF_HEIGHT)
                        uiY = ViewDraw.SCREEN_HEIGHT * 2 / 3;
                    // With an 800 by 480 screen the dialog is 533 wide and 160 high.
                    uiWidth = ViewDraw.SCREEN_WIDTH * 2 / 3;
                    uiHeight = ViewDraw.SCREEN_HEIGHT * 1 / 3;
                    text = Common.getText(R.string.NEW_GUILD_COMPOSE_TIPS_1);
                    setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, null, null, rx, ry, rw, rh, true, false);
                    nextTutoStep();
                }
                break;
            case 3:
                // While the flag is false this step does nothing and returns true.
                if(isCandoGuildNextStep)
                {
                    // searchPath reads fingerNpc's grid position before the next lines clear it;
                    // clearing it first would make this call throw.
                    searchPath(myPlayer.gx,myPlayer.gy, fingerNpc.gx, fingerNpc.gy,true);
                    isAutoSearchPath = true;
                    fingerNpc = null;
                    setTutorialFinish(true);
                    iscandocomposeguild = true;
                }

                break;
        }
        return true;
    }
    /**
     * Gem attaching tutorial, steps 1 to 6. It returns false only when step 6 finishes with the
     * flag set.
     */
    public static boolean handleGuildnewAttachBijou()
    {
        String text = null;
        int uiX, uiY, uiWidth, uiHeight;
        View target = null;
        switch (tutoStep)
        {
            case 0:
                break;
            case 1:
                //跳转到背包
                if(isCandoGuildNextStep)
                {
                    View firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof MainLayout)
                    {
                        target = firstLayout.findViewById(MainLayout.ID_EQUIP);
                        if (!isItOk(target))
                            break;
                        uiX = -1;
                        uiY = -1;
                        uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                        uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                        text = Common.getText(R.string.NEW_GUILD_CRUSTIFICATION_TIPS_1);
                        setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                        nextTutoStep();
                    }
                }
                break;
            case 2:
                if(isCandoGuildNextStep)
                {
                    //箭头背包
                    View firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof PlayerInfoView)
                    {
                        if (PlayerInfoView.playerInfoView.currentLayoutchild != null
                                && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView)
                        {
                            EquipView equipview = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
                            // Panel position 2 must hold an item. If it is empty, the tutorial
                            // ends here and true is returned.
                            Item item = equipview.getItemByPanelPos(2);
                            if(item==null)
                            {
                                setTutorialFinish(true);
                                return true;
                            }
                            target = equipview.findViewById(3);
                            if (!isItOk(target))
                                break;
                            uiX = -1;
                            uiY = ViewDraw.SCREEN_HALF_HEIGHT / 2;
                            uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                            uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                            text = Common.getText(R.string.NEW_GUILD_CRUSTIFICATION_TIPS_2);
                            setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                            nextTutoStep();
                        }
                    }
                }
                break;
            case 3:
                if(isCandoGuildNextStep)
                {
                    //箭头装备
                    View firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof PlayerInfoView)
                    {
                        if (PlayerInfoView.playerInfoView.currentLayoutchild != null
                                && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView)
                        {
                            EquipView equipview = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
                            if (equipview.layout[1] != null)
                            {
                                target = equipview.layout[1].findViewById(EquipView.ID_GEM);
                                if (!isItOk(target))
                                    break;
                                uiX = -1;
                                uiY = ViewDraw.SCREEN_HALF_HEIGHT / 4;
                                uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                                uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                                text = Common.getText(R.string.NEW_GUILD_CRUSTIFICATION_TIPS_3);
                                setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                                nextTutoStep();
                            }
                        }
                    }
                }
                break;
            case 4:
                if(isCandoGuildNextStep)
                {
                    // The message view is looked up in MainActivity.mainLayout, not in the first
                    // layout the other steps use.
                    View msg = MainActivity.mainLayout.findViewById(MessageView.ID_LAYER);
                    if (msg != null && msg instanceof MessageView)
                    {
                        target = msg.findViewById(MessageView.ID_OK);
                        if (!isItOk(target))
                            break;
                        uiX = -1;
                        uiY = ViewDraw.SCREEN_HALF_HEIGHT;
                        uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                        uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                        text = AndroidText.TEXT_PLEASE_CLICK + AndroidText.TEXT_OK;
                        setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                        nextTutoStep();
                    }
                }
               break;
            case 5:
                if(isCandoGuildNextStep)
                {
                    // 绿色箭头光束拖至宝石
                    if (PlayerInfoView.playerInfoView.currentLayoutchild != null
                            && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView)
                    {
                        EquipView equipview = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
                        if (equipview.layout[1] != null)// 宝石
                        {
                            if (equipview.lvGem != null)
                            {
                                // The list's tag is cast to Item[] and indexed in step with its
                                // children, so entry i is taken to belong to child i. Null entries
                                // are skipped and only the first item whose id equals subValue1 is
                                // used.
                                Item[] items = (Item[]) equipview.lvGem.getTag();
                                int len = items.length;
                                for (int i = 0; i < len; i++)
                                {
                                    if (items[i] == null)
                                        continue;
                                    if (items[i].id == subValue1)
                                    {
                                        target = equipview.lvGem.getChildAt(i);
                                        // The matched row's id is overwritten with 777777;
                                        // whatever id it had before is lost.
                                        target.setId(TUTORIAL_VIEW_ID);
                                        break;
                                    }
                                }
                                // If no row matched, target is still null. When isItOk rejects it,
                                // this break leaves the switch without advancing, and the step is
                                // retried.
                                if (!isItOk(target))
                                    break;
                                uiX = -1;
                                uiY = ViewDraw.SCREEN_HALF_HEIGHT + ViewDraw.SCREEN_HALF_HEIGHT / 4;
                                uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                                uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                                text = Common.getText(R.string.NEW_GUILD_CRUSTIFICATION_TIPS_4);
                                setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                                nextTutoStep();
                                // This break leaves the whole switch and skips the finish below.
                                // Only a missing layout[1] or lvGem falls through to end the
                                // tutorial.
                                break;
                            }
                        }
                        // Reached when layout[1] or lvGem is null. The tutorial ends, but true is
                        // still returned.
                        setTutorialFinish(true);
                        return true;
                    }
                    // Reached when the current child is not an EquipView.
                    setTutorialFinish(true);
                }
                break;
            case 6:
                if(isCandoGuildNextStep)
                {
                    setTutorialFinish(true);
                    return false;
                }
                break;
        }
        return true;
    }
    /**
     * Gem attaching tutorial, steps 1 to 9. The bag item is found by subValue1 and the gem by
     * subValue2. It returns false only when step 9 finishes with the flag set.
     */
    public static boolean handleGuildAttachBijou()
    {
        String text = null;
        int uiX, uiY, uiWidth, uiHeight;
        View target = null;
        switch (tutoStep)
        {
            case 0:
                break;
            case 1:// 点击背包
                if (isCandoGuildNextStep)
                {
                    View firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof MainLayout)
                    {
                        target = firstLayout.findViewById(MainLayout.ID_EQUIP);
                        if (!isItOk(target))
                            break;
                        uiX = -1;
                        uiY = -1;
                        uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                        uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                        text = Common.getText(R.string.TUTORIAL_ATTACH_BIJOU_2);
                        setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                        nextTutoStep();
                    }
                }
                break;
            case 2:// 箭头指向背包中 id 为 subValue1 的物品
                if (isCandoGuildNextStep)
                {
                    View firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof PlayerInfoView)
                    {
                        if (PlayerInfoView.playerInfoView.currentLayoutchild != null
                                && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView)
                        {
                            EquipView equipview = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
                            int pos = -1;
                            Item item;
                            // 背包格位 19..48
                            for (int i = 19; i < 49; i++)
                            {
                                item = equipview.getItemByPanelPos(i);
                                if (item == null)
                                    continue;
                                if (item.id == subValue1)
                                {
                                    pos = i;
                                    break;
                                }
                            }
                            // If no bag slot holds the item, the tutorial ends instead of
                            // advancing.
                            if (pos == -1)
                                setTutorialFinish(true);
                            else
                            {
                                // The slot's view is looked up with its panel position as the id.
                                target = equipview.findViewById(pos);
                                if (!isItOk(target))
                                    break;
                                uiX = -1;
                                uiY = ViewDraw.SCREEN_HALF_HEIGHT / 2;
                                uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                                uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                                text = Common.getText(R.string.TUTORIAL_ATTACH_BIJOU_3);
                                setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                                nextTutoStep();
                            }
                        }
                    }
                }
                break;
            case 3:
                if (isCandoGuildNextStep)
                {
                    // 箭头装备
                    View firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof PlayerInfoView)
                    {
                        if (PlayerInfoView.playerInfoView.currentLayoutchild != null
                                && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView)
                        {
                            EquipView equipview = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
                            if (equipview.layout[0] != null)
                            {
                                target = equipview.layout[0].findViewById(EquipView.ID_GEM);
                                if (!isItOk(target))
                                    break;

                                uiX = -1;
                                uiY = ViewDraw.SCREEN_HALF_HEIGHT / 4;
                                uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                                uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                                text = Common.getText(R.string.TUTORIAL_ATTACH_BIJOU_4);
                                setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                                nextTutoStep();
                            }
                        }
                    }
                }
                break;
            case 4:// 点击 ‘OK’
                if (isCandoGuildNextStep)
                {
                    View msg = MainActivity.mainLayout.findViewById(MessageView.ID_LAYER);
                    if (msg != null && msg instanceof MessageView)
                    {
                        target = msg.findViewById(MessageView.ID_OK);
                        if (!isItOk(target))
                            break;
                        uiX = -1;
                        uiY = ViewDraw.SCREEN_HALF_HEIGHT / 2;
                        uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                        uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                        text = AndroidText.TEXT_PLEASE_CLICK + AndroidText.TEXT_OK;
                        setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                        nextTutoStep();
                    }
                }
                break;
            case 5:
                if (isCandoGuildNextStep)
                {
                    // 绿色箭头光束拖至宝石
                    if (PlayerInfoView.playerInfoView.currentLayoutchild != null
                            && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView)
                    {
                        EquipView equipview = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
                        if (equipview.layout[1] != null)// 宝石
                        {
                            if (equipview.lvGem != null)
                            {
                                Item[] items = (Item[]) equipview.lvGem.getTag();
                                int len = items.length;
                                for (int i = 0; i < len; i++)
                                {
                                    if (items[i] == null)
                                        continue;
                                    // The gem is matched against subValue2 here, while step 2
                                    // matched the bag item against subValue1.
                                    if (items[i].id == subValue2)
                                    {
                                        target = equipview.lvGem.getChildAt(i);
                                        target.setId(TUTORIAL_VIEW_ID);
                                        break;
                                    }
                                }
                                // Unlike the same step in handleGuildnewAttachBijou, there is no
                                // finishing fallback. A missing gem, layout[1] or lvGem leaves the
                                // step in place to be retried.
                                if (!isItOk(target))
                                    break;
                                uiX = -1;
                                uiY = ViewDraw.SCREEN_HALF_HEIGHT / 4;
                                uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                                uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                                text = Common.getText(R.string.TUTORIAL_ATTACH_BIJOU_5);
                                setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, false,
                                        false);
                                nextTutoStep();
                                break;
                            }
                        }
                    }
                }
                break;
            case 6:
                if (isCandoGuildNextStep)
                {
                    View msg = MainActivity.mainLayout.findViewById(MessageView.ID_LAYER);
                    if (msg != null && msg instanceof MessageView)
                    {
                        target = msg.findViewById(MessageView.ID_OK);
                        if (!isItOk(target))
                            break;
                        uiX = -1;
                        uiY = ViewDraw.SCREEN_HALF_HEIGHT / 3;
                        uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                        uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                        text = AndroidText.TEXT_PLEASE_CLICK + "/cff0000/i" + AndroidText.TEXT_OK + "/c" + '。';
                        setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                        nextTutoStep();
                    }
                }
                break;
            case 7:
                if (isCandoGuildNextStep)
                {
                    uiX = -1;
                    uiY = -1;
                    uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                    uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                    text = Common.getText(R.string.TUTORIAL_ATTACH_BIJOU_6);
                    setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, true, null, null, 0, 0, 0, 0, false, false);
                    nextTutoStep();
                }
                break;
            case 8:// 点击 ‘OK’
                if (isCandoGuildNextStep)
                {
                    View firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof PlayerInfoView)
                    {
                        target = firstLayout.findViewById(PlayerInfoView.ID_CLOSE);
                        if (!isItOk(target))
                            break;
                        uiX = -1;
                        uiY = -1;
                        uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                        uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                        text = AndroidText.TEXT_PLEASE_CLICK + "/cff0000/i" + AndroidText.TEXT_OK + "/c" + '。';
                        setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                        nextTutoStep();
                    }
                }
                break;
            case 9:
                if (isCandoGuildNextStep)
                {
                    setTutorialFinish(true);
                    return false;
                }
                break;
        }

        return true;
    }
    /**
     * Shop tutorial. Step 1 sends the browse request, step 2 waits for the shop or skill screen,
     * and step 3 finishes. It always returns true.
     */
    public static boolean handleGuildIntoShop()
    {
        switch (tutoStep)
        {
            case 0:
                break;
            case 1:
               if(isCandoGuildNextStep)
               {
                   // shopID and the browse request both use subValue1.
                   shopID = subValue1;
                   doSend(requestBrowseShop(subValue1, 0));
                   MainView.setLoadingConnState(80);
                   nextTutoStep();
               }
               break;
            case 2:
            {
                // This step is not gated by isCandoGuildNextStep. It waits only for a SkillLayout
                // or ShopView to become the first layout.
                View firstLayout = MainActivity.mainView.getFirstLayout();
                if (firstLayout != null
                        && (firstLayout instanceof SkillLayout || firstLayout instanceof ShopView))
                {
                    nextTutoStep();
                    // Setting the flag here lets step 3 finish the tutorial on the next call with
                    // no further input.
                    isCandoGuildNextStep = true;
                }
                break;
            }
            case 3:
                if(isCandoGuildNextStep)
                    setTutorialFinish(true);
                break;
        }
        return true;
    }
    /**
     * Every value of tutoStep leads straight to returning true; nothing here changes state.
     */
    public static boolean handleGuildnewContextTips()
    {
        switch (tutoStep)
        {
            case 0:
                break;
            case 1:
        }
        return true;
    }
    /**
     * Context tips tutorial, steps 1 to 4. It returns false only when fingerNpc is missing or off
     * screen at step 3.
     */
    public static boolean handleGuildContextTips()
    {
        String text = null;
        int uiX, uiY, uiWidth, uiHeight;
        int rx, ry, rw, rh;
        switch (tutoStep)
        {
            case 0:
                break;
            case 1:
                if(isCandoGuildNextStep)
                {
                    MMO2LayOut firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof MainLayout)
                    {
                        uiX = -1;
                        uiY = -1;
                        uiWidth = ViewDraw.SCREEN_WIDTH * 2 / 3;
                        uiHeight = ViewDraw.SCREEN_HEIGHT * 2 / 3;
                        text = Common.getText(R.string.TUTORIAL_CONTEXT_TIPS_1);
                        setGuildDialogLayer(text, 2, uiX, uiY, uiWidth, uiHeight, true, null, null, 0, 0, 0, 0, false, false);
                        nextTutoStep();
                    }
                }
                break;
            case 2:
                 if(isCandoGuildNextStep)
                {
                    setFingerTips();
                    nextTutoStep();
                }
                break;
            case 3:
                // This step is not gated by the flag. A null fingerNpc ends the tutorial before
                // any use of it.
                if(fingerNpc == null)
                {
                    setTutorialFinish(true);
                    return false;
                }
                MMO2LayOut firstLayout = MainActivity.mainView.getFirstLayout();
                if (firstLayout != null && firstLayout instanceof MainLayout)
                {
                    int[] loc = new int[2];
                    fingerNpc.getLocationOnScreen(loc, 2);
                    rx = loc[0];
                    ry = loc[1];
                    rw = 24;
                    rh = 48;
                    if (rx <= 0 || ry <= 0 || rx >= ViewDraw.SCREEN_WIDTH || ry >= ViewDraw.SCREEN_HEIGHT)
                    {
                        setTutorialFinish(true);
                        return false;
                    }
                    uiX = -1;
                    uiY = ViewDraw.SCREEN_HEIGHT / 4;
                    if (ry < ViewDraw.SCREEN_HALF_HEIGHT)
                        uiY = ViewDraw.SCREEN_HEIGHT * 2 / 3;
                    uiWidth = ViewDraw.SCREEN_WIDTH * 2 / 3;
                    uiHeight = ViewDraw.SCREEN_HEIGHT * 1 / 3;
                    text = Common.getText(R.string.TUTORIAL_CONTEXT_TIPS_2);
                    setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, null, null, rx, ry, rw, rh, true, false);
                    nextTutoStep();
                }
                break;
            case 4:
                if(isCandoGuildNextStep)
                {
                    searchPath(myPlayer.gx, myPlayer.gy, fingerNpc.gx, fingerNpc.gy, true);
                    isAutoSearchPath = true;
                    setTutorialFinish(true);
                    // beginnerNpc must take fingerNpc before it is cleared on the next line, or it
                    // would receive null.
                    beginnerNpc = fingerNpc;
                    fingerNpc = null;
                }

        }
        return true;
    }
	public static boolean isFirstIntoSecondMap = true;

	/** 与NPC对话 **/
	public static boolean handleNewer2Talk2Npc() {// 添加向目标移动
		boolean rs = true;
		// Above level 5 the guide ends at once and the caller gets false.
		if (myPlayer.level > 5) {
			setTutorialFinish(true);
			rs = false;
		} else {
			MMO2LayOut mmo2Layout = null;
			switch (tutoStep) {
			case 1:
				mmo2Layout = MainActivity.mainView.getFirstLayout();
				// Until the main layout is in front, false is returned without advancing, so the
				// same step is tried again on the next call.
				if (mmo2Layout != null && mmo2Layout instanceof MainLayout) {
					setFingerTips();
					nextTutoStep();
				} else
					return false;
				break;
			case 2:
				if (fingerNpc == null) {
					setTutorialFinish(true);
					return false;
				}
				mmo2Layout = MainActivity.mainView.getFirstLayout();
				if (mmo2Layout != null && mmo2Layout instanceof MainLayout) {
					int[] location = new int[2];
					fingerNpc.getLocationOnScreen(location, 2);
					int xx = location[0];
					int yy = location[1];
					int ww = 24, hh = 48;
					// An NPC off screen, or on its edge, cannot be pointed at, so the guide ends.
					if (xx <= 0 || yy <= 0 || xx >= ViewDraw.SCREEN_WIDTH || yy >= ViewDraw.SCREEN_HEIGHT) {
						setTutorialFinish(true);
						return false;
					}
					// The tip is placed away from the NPC. With a height of 480, an NPC at y=100
					// (upper half) puts the tip at 320, otherwise at 120.
					int uiX = -1, uiY = ViewDraw.SCREEN_HEIGHT / 4;
					String text;
					if (yy < ViewDraw.SCREEN_HALF_HEIGHT) {
						uiY = ViewDraw.SCREEN_HEIGHT * 2 / 3;
					}
					int uiWidth = ViewDraw.SCREEN_WIDTH * 2 / 3, uiHeight = ViewDraw.SCREEN_HEIGHT * 1 / 3;
					text = Common.getText(R.string.TUTORIAL_TALK_2_FINGER_NPC_TIPS2);
					World.setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, null, null,
							xx, yy, ww, hh, true, false);
					nextTutoStep();
				}
				break;
			case 3:
				if (isCandoGuildNextStep) {
					// The NPC position is read here, before fingerNpc is cleared below.
					World.searchPath(myPlayer.gx, myPlayer.gy, fingerNpc.gx, fingerNpc.gy, true);
					World.isAutoSearchPath = true;
					setTutorialFinish(true);

					fingerNpc = null;
					World.isFirstIntoSecondMap = false;
					// Storing false keeps this guide from running again after a restart.
					saveSharedPreferences4Tutorial();
				}
				break;
			case 4:
				break;
			}
		}
		return rs;
	}

	// 设置引导图层
	public static void setGuildtips() {
		MessageView GuildLayer = new MessageView(MainView.mainContext, (short) 579, false);
		if (GuildLayer != null) {
			GuildLayer.setListener(MainActivity.mainView);
			Message m1 = MainView.addHandler.obtainMessage(12, GuildLayer);
			MainView.addHandler.sendMessage(m1);
		}
	}

	/**
	 * 添加新手引导图层
	 * 
	 * @param guildText
	 *            文字内容
	 * @param bgType
	 *            背景类型
	 * @param uiX
	 *            引导图层位置
	 * @param uiY
	 *            引导图层位置
	 * @param uiWidth
	 *            引导图层范围
	 * @param uiHeight
	 *            引导图层范围
	 * @param isUiCanOnclick
	 *            能否点击图层
	 * @param targetView
	 *            目标指针
	 * @param targetPd
	 *            目标指针
	 * @param targetX
	 *            目标指针位置
	 * @param targetY
	 *            目标指针位置
	 * @param targetWidth
	 *            目标指针范围
	 * @param targetHeight
	 *            目标指针范围
	 * @param isShowFinger
	 *            是否显示手指
	 */
	public static void setGuildDialogLayer(String guildText, int bgType, int uiX, int uiY, int uiWidth, int uiHeight,
			boolean isUiCanOnclick, View targetView, PointerData targetPd, int targetX, int targetY, int targetWidth,
			int targetHeight, boolean isShowFinger,boolean istrun) {
		// Same as the full overload with isSetWithTarget false.
		setGuildDialogLayer(guildText, bgType, uiX, uiY, uiWidth, uiHeight, isUiCanOnclick, targetView, targetPd,
				targetX, targetY, targetWidth, targetHeight, isShowFinger, false, istrun);
	}
	
	public static void setGuildDialogCanclickLayer(String guildText, int bgType, int uiX, int uiY, int uiWidth,
			int uiHeight, boolean isUiCanOnclick, View targetView, PointerData targetPd, int targetX, int targetY,
			int targetWidth, int targetHeight, boolean isShowFinger,boolean isAreacanclick) {
		// Delegates with isSetWithTarget and istrun both false.
		setGuildDialogCanclickLayer(guildText, bgType, uiX, uiY, uiWidth, uiHeight, isUiCanOnclick, targetView, targetPd,
				targetX, targetY, targetWidth, targetHeight, isShowFinger, false, isAreacanclick,false);
	}

	/**
	 * 添加新手引导图层
	 * 
	 * @param guildText
	 *            文字内容
	 * @param bgType
	 *            背景类型
	 * @param uiX
	 *            引导图层位置
	 * @param uiY
	 *            引导图层位置
	 * @param uiWidth
	 *            引导图层范围
	 * @param uiHeight
	 *            引导图层范围
	 * @param isUiCanOnclick
	 *            能否点击图层
	 * @param targetView
	 *            目标指针
	 * @param targetPd
	 *            目标指针
	 * @param targetX
	 *            目标指针位置
	 * @param targetY
	 *            目标指针位置
	 * @param targetWidth
	 *            目标指针范围
	 * @param targetHeight
	 *            目标指针范围
	 * @param isShowFinger
	 *            是否显示手指
	 * @param isSetWithTarget
	 *            是否按目标设置指针位置
	 */
	public static void setGuildDialogLayer(String guildText, int bgType, int uiX, int uiY, int uiWidth, int uiHeight,
			boolean isUiCanOnclick, View targetView, PointerData targetPd, int targetX, int targetY, int targetWidth,
			int targetHeight, boolean isShowFinger, boolean isSetWithTarget,boolean istrun) {
		Common.play(3, 0);
		// Every overload replaces guildDialogLayer and posts message 539. isCanGuideDoNext then
		// checks touches against the new layer.
		guildDialogLayer = new MessageView(MainView.mainContext, (short) 538, guildText, bgType,
				uiX, uiY, uiWidth, uiHeight, isUiCanOnclick, targetView, targetPd, targetX, targetY, targetWidth,
				targetHeight, isShowFinger, isSetWithTarget, false,istrun);
		if (guildDialogLayer != null) {
			guildDialogLayer.setListener(MainActivity.mainView);
			Message m = MainView.decHandler.obtainMessage(539, guildDialogLayer);
			MainView.decHandler.sendMessage(m);
		}
	}
	public static void setGuildDialogCanclickLayer(String guildText, int bgType, int uiX, int uiY, int uiWidth, int uiHeight,
			boolean isUiCanOnclick, View targetView, PointerData targetPd, int targetX, int targetY, int targetWidth,
			int targetHeight, boolean isShowFinger, boolean isSetWithTarget,boolean isAreacanclick,boolean istrun) {
		Common.play(3, 0);
		guildDialogLayer = new MessageView(MainView.mainContext, (short) 538, guildText, bgType,
				uiX, uiY, uiWidth, uiHeight, isUiCanOnclick, targetView, targetPd, targetX, targetY, targetWidth,
				targetHeight, isShowFinger, isSetWithTarget, isAreacanclick,istrun);
		if (guildDialogLayer != null) {
			guildDialogLayer.setListener(MainActivity.mainView);
			Message m = MainView.decHandler.obtainMessage(539, guildDialogLayer);
			MainView.decHandler.sendMessage(m);
		}
	}

	// 引导拖动
	public static void setGuildDialogLayer(String message, View view, int xx, int yy, int[] fromPos, int[] toPos,
			boolean isShowDragFinger) {
		Common.play(3, 0);
		guildDialogLayer = new MessageView(MainView.mainContext, (short) 538, message, view, xx, yy,
				fromPos, toPos, isShowDragFinger);
		if (guildDialogLayer != null) {
			guildDialogLayer.setListener(MainActivity.mainView);
			Message m = MainView.decHandler.obtainMessage(539, guildDialogLayer);
			MainView.decHandler.sendMessage(m);
		}
	}

	// 圆形引导图层
	public static void setGuildDialogLayer(int middleX, int middleY, int radius, boolean isShowPointer) {
		// Skips a circle lying wholly left of or above the screen. For example, middleX -30 with
		// radius 20 ends at -10, so nothing is shown.
		if (middleX + radius <= 0 || middleY + radius <= 0) {
			return;
		}
		Common.play(3, 0);
		guildDialogLayer = new MessageView(MainView.mainContext, (short) 538, middleX, middleY,
				radius, isShowPointer);
		if (guildDialogLayer != null) {
			guildDialogLayer.setListener(MainActivity.mainView);
			Message m = MainView.decHandler.obtainMessage(539, guildDialogLayer);
			MainView.decHandler.sendMessage(m);
		}
	}

	public static boolean isTouchThsSameView(View view) {
		// Same matching as isCanGuideDoNext for target views only, but the layer stays open.
		boolean rs = false;
		if (isTutorialDoing() && guildDialogLayer == null) {
			return rs;
		}
		if (guildDialogLayer == null) {
			return true;
		} else if (guildDialogLayer.targetView != null && view != null) {
			int targetViewId = guildDialogLayer.targetView.getId();
			int viewId = view.getId();
			if (guildDialogLayer.targetView == view || viewId == targetViewId)
				rs = true;
		}
		return rs;
	}

	/** 找view **/
	public static boolean isItOk(View view) {
		boolean rs = false;
		if (view == null) {
			// Null lookups are counted across calls and never reset here. The 20th ends the
			// tutorial.
			findViewCount++;
			if (findViewCount >= FIND_VIEW_TIMES) {
				setTutorialFinish(true);
			}
		} else {
			int[] x_y = new int[2];
			view.getLocationOnScreen(x_y);
			int xx = x_y[0];
			int yy = x_y[1];
			int ww = view.getWidth();
			int hh = view.getHeight();
			// A view at (0,0) or with zero width or height is taken as not yet laid out.
			if (xx != 0 || yy != 0) {
				if (ww != 0 && hh != 0) {
					rs = true;
				}
			}
		}
		return rs;
	}

	public static boolean isTutorial(byte index) {
		// 29 already falls inside 1..50. Only 88, 99 and 100 add to the range.
		return (index >= 1 && index <= 50) || index == 99 || index == 88 || index == 29 || index == 100;
	}

	public static boolean isItOk(PointerData pd) {
		boolean rs = false;
		if (pd == null) {
			findViewCount++;
			if (findViewCount >= FIND_VIEW_TIMES) {
				setTutorialFinish(true);
			}
		} else {
			int xx = pd.x;
			int yy = pd.y;
			int ww = pd.width;
			int hh = pd.height;
			if (xx != 0 || yy != 0) {
				if (ww != 0 && hh != 0) {
					rs = true;
				}
			}
		}
		return rs;
	}

	// 是否结婚
	public static boolean isCouple() {
		boolean rs = false;
		if (myPlayer.coupleID > 0) {
			rs = true;
		}
		return rs;
	}

	public static boolean isHasSubTriggerType() {
		return (subTriggerType > 0);
	}

	public static boolean isInTutorialing() {
		return tutoStep > 0;
	}

	public static void setFingerTips() {
		// The first NPC with statusIcon 5 becomes the finger target. If none has it, fingerNpc
		// keeps its old value.
		if (map == null || map.npcList == null) {
			return;
		}
		for (int k = 0; k < map.npcList.length; k++) {
			if (map.npcList[k] != null) {
				if (map.npcList[k].statusIcon == 5) {
					setFingerTips(map.npcList[k]);
					break;
				}
			}
		}
	}

	public static void setFingerTips(NPC npc) {
		fingerNpc = npc;
	}

	/** 自己是否在某些地图上 **/
	public static boolean isInThisMap(int[] mapIds) {
		boolean rs = false;
		// Returns false when no map is loaded. mapIds must not be null.
		if (map != null) {
			for (int i = 0; i < mapIds.length; i++) {
				if (map.mapID == mapIds[i]) {
					rs = true;
					return rs;
				}
			}
		}
		return rs;
	}
	public static void loadSharedPreferences4Tutorial() {
		SharedPreferences tutorialInfo = MainActivity.mainActivity.getSharedPreferences("tutorial_info", Context.MODE_PRIVATE);
		// The default true means a fresh install starts with the second-map guide pending.
		World.isFirstIntoSecondMap = tutorialInfo.getBoolean("firstIntoSecondMap", true);
	}
	public static void saveSharedPreferences4Tutorial() {
		SharedPreferences tutorialInfo = MainActivity.mainActivity.getSharedPreferences("tutorial_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = tutorialInfo.edit();
		editor.putBoolean("firstIntoSecondMap", isFirstIntoSecondMap);
		// commit writes synchronously, so the flag is stored before returning.
		editor.commit();
	}	
}
