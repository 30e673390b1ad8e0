package caltetec.android.main;

/** Texts the code uses by name. */
public class AndroidText {

	public static String TEXT_OK = "OK";
}
