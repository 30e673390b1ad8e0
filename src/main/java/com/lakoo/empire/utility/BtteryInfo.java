/*
 * Collects device facts into static fields: the first processor and bogomips values from
 * /proc/cpuinfo, the default locale's country and language, and the extras of the sticky
 * battery-changed broadcast. read fills them all in one call. The battery fields keep their
 * earlier values when no broadcast is found, and the cpu fields are set only while they are still
 * empty.
 */
package com.lakoo.empire.utility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/** Facts about the device that login reports: its cpu, locale and battery. */
public class BtteryInfo {

	public static String processor = "";
	public static String bogoMIPS = "";
	public static String COUNTRY = "";
	public static String LANGUAGE = "";
	/**
	 * Raw battery extras, 0 until read finds a broadcast.
	 */
	public static int batHealth, batStatus, batLevel, batScale, batPlugged, batVolt;
	/** Battery temperature in whole degrees Celsius; 0 where the device has no battery. */
	public static int batTemp;
	public static boolean batPresent;
	public static String batTechnology = "";

	/** Reads the facts: cpu from /proc/cpuinfo, locale, and the last battery broadcast. */
	public static void read(Context context) {
		try (BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			String line;
			while ((line = in.readLine()) != null) {
				// Each line is split at its first colon, so "BogoMIPS : 38.40" gives the key
				// BogoMIPS and the value 38.40; lines without a colon are skipped.
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String key = line.substring(0, colon).trim();
				String value = line.substring(colon + 1).trim();
				// Only the first matching line fills each field. Because the fields are static and
				// kept while non-empty, a later read keeps the earlier values too. Processor keys
				// match with case; bogomips matches in any case.
				if (processor.isEmpty() && (key.equals("model name") || key.equals("Processor") || key.equals("Hardware"))) {
					processor = value;
				} else if (bogoMIPS.isEmpty() && key.equalsIgnoreCase("bogomips")) {
					bogoMIPS = value;
				}
			}
		} catch (Exception e) {
			// no cpu facts on this device
		}
		Locale locale = Locale.getDefault();
		COUNTRY = locale.getCountry();
		LANGUAGE = locale.getLanguage();
		// A null receiver registers nothing and only returns the last sticky battery broadcast, or
		// null if there is none.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null) {
			batHealth = battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			batStatus = battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			batLevel = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			batScale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			batPresent = battery.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
			batPlugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			batVolt = battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			// The extra is in tenths of a degree and integer division truncates, so 315 gives 31.
			batTemp = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
			String tech = battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
			// A missing technology is stored as empty, not null.
			batTechnology = tech == null ? "" : tech;
		}
	}
}
