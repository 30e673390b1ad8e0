package caltetec.android.main;

/** Texts the code uses by name. */
public class AndroidText {

	public static String TEXT_OK = "OK";
	public static String TEXT_NEARBY_PLAYER = "Nearby";
}
