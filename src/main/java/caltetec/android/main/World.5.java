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
	public static byte[] activated_item_types;
	public static String[] pylon_charge_cost;
	public static String[] chartboost_exclude_cp;
	public static int[] pylon_cost_junior;
	public static int[] pylon_cost_senior;
	public static int[] pylon_cost_perfect;
	public static String[] pylon_lock_cost;
	public static String[] review_level;
	public static String review_tips = "";
	public static String is_open_new_pictures = "";
	public static String daily_reward = "";
	public static String auto_equip = "";
	public static String daily_mission = "";
	public static String daily_mission_refresh_time = "";
	public static String daily_mission_refresh_moneyType = "";
	public static String daily_mission_refresh_moneyNum = "";
	public static String daily_mission_refresh_max_time = "";
	public static String auto_assigned_cp = "";
	public static int isjoin = 0;
	public static int Arenacanjoinlv = 0;
	public static int enable_new_mycard = 0;
	public static String skill_menu_shop_id = "";
	public static int Pylonmax = 0;
	public static String pylon_auto_bind = "";
	public static int revive_money = 0;
	public static int Countryshowlevel = 0;
	public static String team_follow = "";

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



	public static int responseChartBoostStatus(byte[] data) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		int chartboostStatus = 0;
		// Skips the header byte and status short; the payload is a JSON string.
		try {
			dis.readByte();
			dis.readShort();

			String msg = dis.readUTF();
			
			JSONObject json = new JSONObject(msg);
			String chartboost_status = readJson(json, "chartboost_status");
			chartboostStatus = Integer.parseInt(chartboost_status);
			
			String exclude_cp = readJson(json, "chartboost_exclude_cp");
			chartboost_exclude_cp = exclude_cp.split(",");
			
			String str_review_level = readJson(json, "review_level");
			
			FastPay.buy_queues = readJson(json, "buy_queues");
		    FastPay.buy_queues = "false";
			review_level = str_review_level.split(",");
			
			String str_review_tips = readJson(json, "review_tips");
			review_tips = str_review_tips;
			
			String is_open_chart = readJson(json, "daily_reward");
			daily_reward = is_open_chart;
			
			String auto_equip1 = readJson(json, "auto_equip");
			auto_equip = auto_equip1;
			
			String auto_mission = readJson(json, "daily_mission");
			daily_mission = auto_mission;
			
			String daily_mission_refresh_time1 = readJson(json,
					"daily_mission_refresh_time");
			daily_mission_refresh_time = daily_mission_refresh_time1;

			daily_mission_refresh_max_time = readJson(json,
					"daily_mission_refresh_max_time");
			
			String daily_mission_refresh_cost = readJson(json,
					"daily_mission_refresh_cost");
			String[] daily_mission_refresh_cost_array = daily_mission_refresh_cost
					.split(":");
			// "m2:1000", the fallback, gives type "m2" and number "1000".
			daily_mission_refresh_moneyType = daily_mission_refresh_cost_array[0];
			daily_mission_refresh_moneyNum = daily_mission_refresh_cost_array[1];
			
			String autoassignedcp = readJson(json, "auto_assigned_cp");
			auto_assigned_cp = autoassignedcp;
			
			readJson(json, "arena_apply_arena_level");
			String arena_apply_text = readJson(json, "arena_is_apply");
			isjoin = Integer.parseInt(arena_apply_text);

			String arena_lv = readJson(json, "arena_apply_arena_level");
			Arenacanjoinlv = Integer.parseInt(arena_lv);
			
			String string = readJson(json, "enable_new_mycard");
			enable_new_mycard = Integer.parseInt(string);
	
			String pylon_auto_bind2 = readJson(json, "pylon_auto_bind");
			pylon_auto_bind = pylon_auto_bind2;
			
			String skill_menu_shop_id2 = readJson(json, "skill_menu_shop_id");
			skill_menu_shop_id = skill_menu_shop_id2;
		
			String string2 = readJson(json, "pylon_max");
			Pylonmax = Integer.parseInt(string2);
			
			String string3 = readJson(json, "pylon_activated_item_types");
			String[] split = string3.split(",");
			if (split != null) {
				int length = split.length;
				activated_item_types = new byte[length];
				for (int i = 0; i < length; i++) {
					activated_item_types[i] = (byte) Integer
							.parseInt(split[i]);
					Common.log2("PYLON_ACTIVATED_ITEM_TYPES:"
							+ activated_item_types[i]);
				}
			}
			
			String pylon_charge_cost2 = readJson(json, "pylon_charge_cost");
			pylon_charge_cost = pylon_charge_cost2.split(":");
		
			String pylon_remould_cost2 = readJson(json, "pylon_remould_cost");
			String[] split2 = pylon_remould_cost2.split(";");
		
			String pylon_lock_cost2 = readJson(json, "pylon_lock_cost");
			pylon_lock_cost = pylon_lock_cost2.split(":");
		
			// Expects three ';' groups (junior, senior, perfect), each shaped "x:money,y:cost";
			// "a:100,b:5" gives {100, 5}. A group with fewer parts throws into the catch, leaving
			// the fields after it unset.
			if (split2.length > 0) {
				// 普通
				String[] splitlist = split2[0].split(",");
				String[] money3 = splitlist[0].split(":");

				String[] cost3 = splitlist[1].split(":");

				// 高级
				splitlist = split2[1].split(",");
				String[] money2 = splitlist[0].split(":");

				String[] cost2 = splitlist[1].split(":");

				// 完美
				splitlist = split2[2].split(",");
				String[] money1 = splitlist[0].split(":");

				String[] cost1 = splitlist[1].split(":");

				pylon_cost_junior = new int[] { Integer.parseInt(money3[1]),
						Integer.parseInt(cost3[1]), };

				pylon_cost_senior = new int[] { Integer.parseInt(money2[1]),
						Integer.parseInt(cost2[1]), };

				pylon_cost_perfect = new int[] { Integer.parseInt(money1[1]),
						Integer.parseInt(cost1[1]), };
			}
			
			String revivemoney = readJson(json, "revive_money");
			revive_money = Integer.parseInt(revivemoney);
		
			int tipsnum = 8;
			String temp = "";
			int count = 0;
			
			// Builds eight lines, one per tip key, with a missing key giving an empty line.
			while (count < tipsnum) {
				String service = "";
				count++;
				service = readJson(json, "about_lakoo_cs" + count);
				if (null == service) {
					service = "";
				}
				temp += service + "\n";
			}
			// Server tips only fill ServiceTips when it is still empty.
			if (Common.ServiceTips == null || Common.ServiceTips.equals("")) {
				Common.ServiceTips = temp;
			}
			

			String str_team_follow = readJson(json, "team_follow");
			team_follow = str_team_follow;

			String str_country = readJson(json, "country_open_level");
			Countryshowlevel = Integer.parseInt(str_country);
			
			Common.log3("3.7", "Countryshowlevel=" + Countryshowlevel);

			Common.log3("3.7", "arena_apply_arena_level=" + Arenacanjoinlv);

			// A second string is read and dropped; if it is absent, the exception lands in the
			// catch, which returns 0 even though the fields above are already set.
			dis.readUTF();

			String string12 = readJson(json, "is_open_new_pictures");
			is_open_new_pictures = string12;
			Common.log3("3.7", "is_open_new_pictures=" + is_open_new_pictures);
		} catch (Exception ex) {
			chartboostStatus = 0;
		}
		return chartboostStatus;
	}

	/**
	 * Keys are compared by reference, so only literal keys get a fallback value; a key built at
	 * run time, such as the service-tip keys, never matches and gets null. Unlisted keys also
	 * return null.
	 */
	public static String readJson(JSONObject json, String obj_name) {
		String value = null;
		try {
			value = json.getString(obj_name);
		} catch (JSONException e) {
			e.printStackTrace();
			if (obj_name == "chartboost_status") {
				value = "0";
			} else if (obj_name == "chartboost_exclude_cp") {
				value = "0";
			} else if (obj_name == "review_level") {
				value = "0";
			} else if (obj_name == "buy_queues") {
				value = "false";
			} else if (obj_name == "review_tips") {
				value = "";
			} else if (obj_name == "daily_reward") {
				value = "false";
			} else if (obj_name == "auto_equip") {
				value = "false";
			} else if (obj_name == "daily_mission") {
				value = "0";
			} else if (obj_name == "daily_mission_refresh_time") {
				value = "8";
			} else if (obj_name == "daily_mission_refresh_cost") {
				value = "m2:1000";
			} else if (obj_name == "arena_apply_arena_level") {
				value = "100";
			} else if (obj_name == "arena_is_apply") {
				value = "0";
			} else if (obj_name == "auto_assigned_cp") {
				value = "1:4,2:4,3:6,4:8,5:8,6:4";
			} else if (obj_name == "enable_new_mycard") {
				value = "0";
			} else if (obj_name == "skill_menu_shop_id") {
				value = "1:5519,2:5520,3:5521,4:5522,5:5523,6:5524,7:9999,8:9999,9:9999";
			} else if (obj_name == "pylon_max") {
				value = "0";
			} else if (obj_name == "pylon_activated_item_types") {
				value = "0";
			} else if (obj_name == "pylon_charge_cost") {
				value = "0";
			} else if (obj_name == "pylon_remould_cost") {
				value = "0";
			} else if (obj_name == "pylon_lock_cost") {
				value = "0";
			} else if (obj_name == "daily_mission_refresh_max_time") {
				value = "10";
			} else if (obj_name == "pylon_auto_bind") {
				value = "true";
			} else if (obj_name == "revive_money") {
				value = "45";
			} else if (obj_name == "about_lakoo_cs1") {
				value = "";
			} else if (obj_name == "about_lakoo_cs2") {
				value = "";
			} else if (obj_name == "about_lakoo_cs3") {
				value = "";
			} else if (obj_name == "about_lakoo_cs4") {
				value = "";
			} else if (obj_name == "about_lakoo_cs5") {
				value = "";
			} else if (obj_name == "about_lakoo_cs6") {
				value = "";
			} else if (obj_name == "about_lakoo_cs7") {
				value = "";
			} else if (obj_name == "about_lakoo_cs8") {
				value = "";
			} else if (obj_name == "team_follow") {
				value = "false";
			}else if (obj_name == "country_open_level") {
				value = "15";
			}else if (obj_name == "is_open_new_pictures") {
				value = "true";
			}
		}
		return value;
	}

	public static String requestGetItemInfo(int[] itemID) {
		// Request type 81; the item ids are sent as hex.
		String req = "r=81";
		req += "&pid=" + ((Player) myPlayer).id;
		req += "&item=" + Common.unsignShortToHex(itemID);
		return req;
	}

	public static int responseGetItemInfo(byte[] data, Vector itemList) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		int status = 0;
		try {
			byte r = dis.readByte();
			status = dis.readShort();
			if (status < 0) {
				dis.readUTF();
			} else {
				// On success the status is the item count; unparsable items are skipped.
				for (int i = 0; i < status; i++) {
					Item item = parseItem(dis);

					if (item != null) {
						itemList.addElement(item);
					}

				}
			}
		} catch (Exception e) {
		}
		// Callers always get 0; the result is only the items added to itemList.
		return 0;
	}

	public static int responseDeclareWar(byte[] data, StringBuffer msg) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		int result = -11;

		try {

			byte head = dis.readByte();
			// The message is appended whatever the status; -11 means the reply could not be read.
			result = dis.readShort();
			String message = dis.readUTF();

			msg.append(message);

		} catch (Exception e) {
			result = -11;
		}

		return result;

	}

	public static int responseAcceptWar(byte[] data, StringBuffer sb) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		int result = -11;

		try {

			byte head = dis.readByte();
			// The message is appended whatever the status; -11 means the reply could not be read.
			result = dis.readShort();
			String message = dis.readUTF();
			sb.append(message);

		} catch (Exception e) {
			result = -11;
		}
		return result;
	}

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
