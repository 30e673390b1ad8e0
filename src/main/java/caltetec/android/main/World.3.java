package caltetec.android.main;

import com.ddle.empire.uc.MainActivity;
import com.lakoo.empire.utility.BtteryInfo;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;

/**
 * Process-wide game state shared by all screens through static fields.
 */
public class World {
	public static Map map;
	public static Vector composeInfoList;
	// items
	public static Hashtable itemList = new Hashtable();
	// Player/Monster
	public static Hashtable allModel = new Hashtable();
	public static Hashtable monsterSkillList = new Hashtable();
	public static Hashtable monsterList = new Hashtable();
	// mission
	public static Hashtable missionList = new Hashtable();
	// battlefield

	public static byte[] monsterGroupType = null;

	public static int farmID;// 農場ID
	public static int playerID = 0;
	public static Player myPlayer = null;
	public static int pv;
	public static int session = 0;

	public static int battleMonsterGroup = -1;

	public static Vector itemShop = new Vector(); // 当前商店的内容
	public static Vector shopSkillList = null;

	public static boolean transportSuperWalk = false;// 是否装备特殊超级行走
	public static boolean transportMovSlow = false;
	public static boolean transportMovFast = false;

	public static String cp = "29027";
	public static String andinfo = "";
	public static String handset = "android";
	public static String username = "";
	public static int THREE_POINT_SEVEN_VERSION = 9;

	public static Mail[] tempMail = null;
	static String msgBuffer = "";
	/**
	 * 返回受影响的任务个数.
	 * 
	 */
	public static int updatePlayerTarget(Model player, int targetID,
			int addCount) {
		// -3 means nothing could be checked; otherwise the result counts missions with at least
		// one matching target.
		if (player == null || Mission.myMissionList == null) {
			return -3;
		}

		int cnt = 0;
		for (int i = 0; i < Mission.myMissionList.length; i++) {
			Mission m = Mission.myMissionList[i];
			if (m != null) {
				int rc = updateMissionTarget(m, targetID, addCount);
				if (rc >= 0) {
					cnt += rc;
				}
			}
		}
		return cnt;
	}

	public static int updateMissionTarget(Mission mission, int targetID,
			int addCount) {
		if (mission == null) {
			return -3;
		}
		boolean isUpdated = false;
		if (mission.targetID1 == targetID) {
			int count = mission.targetNow1 + addCount;
			count = count > 99 ? 99 : count;
			// Capped at 99 before the byte cast so a progress counter cannot wrap negative; e.g.
			// 97 + 5 = 102 is stored as 99.
			mission.targetNow1 = (byte) count;
			// A toast appears only for progress gains; zero or negative changes update the count
			// silently.
			if (addCount > 0) {
				MainView.sendToastHandler(mission.title + " "
						+ mission.targetName1 + "(" + mission.targetNow1 + "/"
						+ mission.targetCount1 + ")");
			}
			isUpdated = true;
		}
		if (mission.targetID2 == targetID) {
			int count = mission.targetNow2 + addCount;
			count = count > 99 ? 99 : count;
			mission.targetNow2 = (byte) count;

			isUpdated = true;
			if (addCount > 0) {
				MainView.sendToastHandler(mission.title + " "
						+ mission.targetName2 + "(" + mission.targetNow2 + "/"
						+ mission.targetCount2 + ")");
			}
		}
		if (mission.targetID3 == targetID) {
			int count = mission.targetNow3 + addCount;
			count = count > 99 ? 99 : count;
			mission.targetNow3 = (byte) count;
			isUpdated = true;
			if (addCount > 0) {
				MainView.sendToastHandler(mission.title + " "
						+ mission.targetName3 + "(" + mission.targetNow3 + "/"
						+ mission.targetCount3 + ")");
			}
		}
		// The layout refresh is posted even when no target slot matched.
		MainView.updateMainLayoutHandler.sendEmptyMessage(7);
		// A mission that matches the target in more than one slot still counts once.
		return isUpdated ? 1 : 0;
	}

	public static void addMission(Mission mission) {
		if (missionList == null) {
			missionList = new Hashtable();
		}
		missionList.put(new Integer(mission.id), mission);
	}

	public static String getMissionName(int id) {
		if (missionList == null) {
			return "MISSION_" + id;
		}
		Mission mission = (Mission) missionList.get(new Integer(id));
		if (mission == null) {
			return "MISSION_" + id;
		}
		return mission.title;
	}

	public static Mission parseMission(DataInputStream dis) throws IOException {
		if (dis == null) {
			return null;
		}
		Mission m = new Mission();
		// A single mission is always read in the newer format, whatever pv is.
		m.fromBytes(dis, false);
		return m;
	}


	/** 从本地缓存的shopSkillList 查找指定ID,等级的技能  */
	public static Skill getSkillInCache(int skillID, byte level) {
		if (shopSkillList != null) {
			for (int i = 0; i < shopSkillList.size(); i++) {
				Skill skill = (Skill) shopSkillList.elementAt(i);
				// A level of -1 matches any level; the first match in shop order wins.
				if (skill != null && skillID == skill.id
						&& (level == -1 || level == skill.level)) {
					return skill;
				}
			}
			return null;
		}
		return null;// no such skill
	}


	public static String infoMonsterSkill() {

		StringBuffer sb = new StringBuffer();
		if (monsterSkillList != null) {

			for (Enumeration en = monsterSkillList.elements(); en
					.hasMoreElements();) {
				Skill skill = (Skill) en.nextElement();
				sb.append(skill + "\n");
			}
			return sb.toString();
		} else {
			sb.append("infoMonsterSkill: monsterSkillList == null");
			return sb.toString();
		}
	}

	public static Skill getMonsterSkill(int skillID, byte level) {
		if (monsterSkillList == null)
			return null;
		Integer key = Common.getSkillKey(skillID, level);
		Skill skill = (Skill) monsterSkillList.get(key);
		return skill;
	}

	public static String getItemName(int id) {
		if (itemList == null) {
			return "ITEM_" + id;
		}
		Item item = (Item) itemList.get(new Integer(id));
		if (item == null) {
			return "ITEM_" + id;
		}
		return item.name;
	}

	public static String getMonsterName(int id) {
		if (monsterList == null) {
			return "MONSTER_" + id;
		}

		Model monster = (Model) monsterList.get(new Integer(id));

		if (monster == null) {
			return "MONSTER_" + id;
		}
		return monster.name;
	}

	public static boolean isInOwnMap() {
		if (myPlayer == null || map == null)
			return false;
		String myCountry = myPlayer.countryName;
		String mapOwnerCountry = map.ownerCountryName;
		// A null or empty country on either side never counts as the player's own map.
		if (myCountry == null || "".equals(myCountry) || mapOwnerCountry == null
				|| "".equals(mapOwnerCountry))
			return false;
		return myCountry.equals(mapOwnerCountry);
	}


	public static String getAndroidAppinfo() {
		return MainActivity.info.appinfoList.toString();
	}


}
