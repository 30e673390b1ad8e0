package caltetec.android.main;

import android.util.Log;

import com.ddle.empire.uc.MainActivity;

/** Shared helpers: texts, logging, sizes. */
public class Common {

	private static final String TAG = "MMO2";

	/** Text sizes in px for TextView.setTextSize(0, ...), scaled with the screen width. */
	public static float TEXT_SIZE_12, TEXT_SIZE_13, TEXT_SIZE_14, TEXT_SIZE_15, TEXT_SIZE_16;
	/** Text sizes in px for Paint.setTextSize. */
	public static int PAINT_TEXT_SIZE_12, PAINT_TEXT_SIZE_14, PAINT_TEXT_SIZE_15, PAINT_TEXT_SIZE_16, PAINT_TEXT_SIZE_20;

	static void initTextSize(int screenWidth) {
		TEXT_SIZE_12 = 12f * screenWidth / 320;
		TEXT_SIZE_13 = 13f * screenWidth / 320;
		TEXT_SIZE_14 = 14f * screenWidth / 320;
		TEXT_SIZE_15 = 15f * screenWidth / 320;
		TEXT_SIZE_16 = 16f * screenWidth / 320;
		PAINT_TEXT_SIZE_12 = 12 * screenWidth / 320;
		PAINT_TEXT_SIZE_14 = 14 * screenWidth / 320;
		PAINT_TEXT_SIZE_15 = 15 * screenWidth / 320;
		PAINT_TEXT_SIZE_16 = 16 * screenWidth / 320;
		PAINT_TEXT_SIZE_20 = 20 * screenWidth / 320;
	}

	/** The string resource {@code id}, formatted with {@code args} when there are any. */
	public static String getText(int id, Object... args) {
		return args.length == 0 ? MainActivity.res.getString(id) : MainActivity.res.getString(id, args);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}
}
