/*
 * Holds static values shared across the app and turns the main activity's app info list into text.
 */
package caltetec.android.main;

import com.ddle.empire.uc.MainActivity;
import com.lakoo.empire.utility.BtteryInfo;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;

public class World {
	public static String cp = "29027";

	public static Mail[] tempMail = null;


	/**
	 * MainActivity.info must already be set when this is called, or dereferencing it fails.
	 */
	public static String getAndroidAppinfo() {
		return MainActivity.info.appinfoList.toString();
	}


}
