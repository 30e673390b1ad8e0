package caltetec.android.main;

/** Texts the code uses by name. */
public class AndroidText {

	public static String TEXT_OK = "OK";
	public static String TEXT_NEARBY_PLAYER = "Nearby";
	public static String TEXT_FOR = " is ";
	public static String TEXT_TO_1 = " on ";
	public static String TEXT_USE_OUT_BATTLE = " Use an item out of battle";
	public static String TEXT_USE_RECOVER_CURE = " to heal it.";
	public static String TEXT_RECOVER_SOLDIER_COST = "Soldiers' care";
}
