package caltetec.android.main;

/** Texts the code uses by name. */
public class AndroidText {

	public static String TEXT_OK = "OK";
	public static String TEXT_NEARBY_PLAYER = "Nearby";
	public static String TEXT_PLEASE_CHOICE = "Please choose";
	public static String TEXT_CONTINUE = "Continue";
	public static String TEXT_ORIGINAL_LV = "Base level";
	public static String TEXT_INFOBASE_ADD = "+";
	public static String TEXT_INFOBASE_BASE = "Base";
	public static String TEXT_INFOBASE_ATTRIBUTE_ALL = "Reset all";
	public static String TEXT_INFOBASE_ATTRIBUTE_SURE = "OK";
	public static String TEXT_INFOBASE_NO_CLEANCP_ITEM = "You need a reset scroll to reset all points.";
	public static String TEXT_INFOBASE_USE_CLEANCP_ITEM = "Use a reset scroll to take back all points?";
	public static String TEXT_DEEUCE_POINT_PROMPT = "Taking back a point costs money.";
	public static String TEXT_ADD_POINT_PROMPT1 = "Assign these points?";
	public static String TEXT_ADD_POINT_PROMPT2 = "Points left: ";
	public static String TEXT_TIME_ADD_ATR = "Attribute boost";
	public static String TEXT_TIME_ADD_EXP = "Exp boost";
	public static String TEXT_MERCENARY_EXPIRETIME = "Time left";
	public static String TEXT_MY_SHOP = "My stall";
	public static String TEXT_BUILD_MY_SHOP = "Open my stall";
	public static String TEXT_ITEM_EXCHANGE = " for sale";
	public static String TEXT_REVOCATION_EXCHANGE = "Take back";
	public static String TEXT_SETTING_NONE = "Close ";
	public static String TEXT_COUNT = "Count ";
	public static String TEXT_MONEY1 = "Diamonds";
	public static String TEXT_MONEY2 = "Coupons";
	public static String TEXT_MONEY3 = "Gold";
	public static String TEXT_FARM_MESSAGE = "Timed effects end when their time runs out.";
	public static String TEXT_FOR = " is ";
	public static String TEXT_TO_1 = " on ";
	public static String TEXT_USE_OUT_BATTLE = " Use an item out of battle";
	public static String TEXT_USE_RECOVER_CURE = " to heal it.";
	public static String TEXT_RECOVER_SOLDIER_COST = "Soldiers' care";
}
