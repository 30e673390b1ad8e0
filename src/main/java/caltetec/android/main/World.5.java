package caltetec.android.main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class World {

	public static Map map;
	public static int pv;
	public static Player myPlayer = null;

	public static String andinfo = "";
	public static int timestamp = 0;

	public static int gBlockFlag = 0;
	public static int asyncNeedBlockFlag = 0;
	/**
	 * Order matters, because each entry is both the condition for a step and the flag requested by
	 * the step before it. The loop stops one short so that index + 1 stays in range.
	 */
	public static final int[] asyncFlagList = { 1073742080,
			1048576, 33588738, 262144,
			524288 };





	public static Hashtable zoneList;
	public static String lastZoneKey;
	public static String mainZoneKey;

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
}
