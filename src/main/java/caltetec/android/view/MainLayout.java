package caltetec.android.view;

import android.content.Context;

import java.util.Hashtable;

/** The HUD shown over the map in the world. */
public class MainLayout extends MMO2LayOut {

	/** The achievement mark on the HUD: 1 when there is something new. */
	public static int Achievement_Marking;
	/** Recommended missions by id. */
	public static Hashtable reqmission = new Hashtable();
	public static boolean istapteach;
	/** The mini-map's rectangle on the screen. */
	public static int map_x, map_y, map_width, map_height;

	public MainLayout(Context context) {
		super(context, (short) 0);
	}

	@Override
	public void handleKey(int keyCode, int action) {
	}

	@Override
	public void logic() {
	}

	@Override
	public void clean() {
	}

	@Override
	public String getActionText() {
		return null;
	}
}
