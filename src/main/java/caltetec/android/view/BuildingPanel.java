package caltetec.android.view;

import com.ddle.empire.uc.R;

import caltetec.android.main.Common;

/** The time texts of buildings' panels. */
public class BuildingPanel {

	/** "1h 5min 30s", the units before the first that is not 0 left out; "1h 5min" {@code toMinutes}. */
	public static String getTimeStr(long seconds, boolean toMinutes) {
		long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		String text = (h > 0 ? h + Common.getText(R.string.HOUR) + " " : "") + (h > 0 || m > 0 ? m + Common.getText(R.string.MIN) : "");
		return toMinutes && seconds >= 60 ? text.trim() : (text + " " + s + Common.getText(R.string.SECOND)).trim();
	}
}
