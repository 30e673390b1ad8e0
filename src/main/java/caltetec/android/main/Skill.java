package caltetec.android.main;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

/** A skill of a player, a pet or a monster. */
public class Skill implements Cloneable {

	public int id;
	public byte level, type, reqRace, reqJob, reqLevel, anime1, anime2, anime3, skillAtkType, area, round;
	public byte power1, power2, statusBit1, statusBit2, color, maxLevel;
	public short sp, useMP, powerValue1, powerValue2, icon;
	public String name, info;
	public int money1, money2, money3;
	/** Its slot in the skill list. */
	public int pos;
	/** In a shop's list: my player (or pet) knows it at this level or higher. */
	public boolean isLearnt;

	/** A copy, for a skill list of its own (not marked learnt). */
	public Skill create() {
		try {
			Skill s = (Skill) clone();
			s.isLearnt = false;
			return s;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What learning it costs {@code learner}: {skill points, money1, money2, money3}. */
	public int[] getSkillCost(Player learner) {
		return new int[] { sp, money1, money2, money3 };
	}

	@Override
	public String toString() {
		return "skill " + id + " " + name + " lv " + level + "/" + maxLevel + " mp " + useMP;
	}

	/** The name of an attack type: 1 melee, 2 ranged, 3 magic. */
	public static String getSkillTypeDesc(byte atkType) {
		int[] names = { R.string.EMPTY, R.string.MELEE, R.string.RANGED, R.string.MAGIC };
		return Common.getText(names[atkType >= 0 && atkType < names.length ? atkType : 0]);
	}

	/** Target areas: 0 one, 2 it and those beside it, 3 its column, 4 its row, 5 all, 15 my side, 25 the other side. */
	public static String getAreaDesc(int area) {
		String[] names = MainActivity.res.getStringArray(R.array.SKILL_AREA);
		int i = area == 15 ? 6 : area == 25 ? 7 : area;
		return i >= 0 && i < names.length ? names[i] : names[0];
	}

	/** Whether a player with a weapon of that type can use it: skillAtkType 0 goes with any weapon. */
	public boolean isUsable(int weaponType) {
		return skillAtkType == 0 || skillAtkType == weaponType;
	}

	/** What a power (an attribute code, Common.getAttrStr) of the value gives. */
	public static String getPowerDesc(byte power, int value) {
		return Common.getAttrStr(power) + " +" + value;
	}
}
