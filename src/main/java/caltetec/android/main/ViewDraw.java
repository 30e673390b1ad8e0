package caltetec.android.main;

/** Screen sizes and the drawing helpers. Layout is designed 320 px wide and scaled by WIDTH_RATIO. */
public class ViewDraw {

	public static short SCREEN_WIDTH = 320;
	public static int SCREEN_HEIGHT = 480;
	public static int SCREEN_HALF_WIDTH = 160;
	public static int SCREEN_HALF_HEIGHT = 240;
	public static int WIDTH_RATIO = 1;

	public static void init(int width, int height) {
		SCREEN_WIDTH = (short) width;
		SCREEN_HEIGHT = height;
		SCREEN_HALF_WIDTH = width / 2;
		SCREEN_HALF_HEIGHT = height / 2;
		WIDTH_RATIO = width / 320;
		Common.initTextSize(width);
	}
}
