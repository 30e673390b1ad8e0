package caltetec.android.main;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

/** A skill of a player, a pet or a monster. */
public class Skill {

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

	/** A copy, for a skill list of its own. */
	public Skill create() {
		Skill s = new Skill();
		s.id = id;
		s.level = level;
		s.type = type;
		s.reqRace = reqRace;
		s.reqJob = reqJob;
		s.reqLevel = reqLevel;
		s.anime1 = anime1;
		s.anime2 = anime2;
		s.anime3 = anime3;
		s.skillAtkType = skillAtkType;
		s.area = area;
		s.round = round;
		s.power1 = power1;
		s.power2 = power2;
		s.statusBit1 = statusBit1;
		s.statusBit2 = statusBit2;
		s.color = color;
		s.maxLevel = maxLevel;
		s.sp = sp;
		s.useMP = useMP;
		s.powerValue1 = powerValue1;
		s.powerValue2 = powerValue2;
		s.icon = icon;
		s.name = name;
		s.info = info;
		s.money1 = money1;
		s.money2 = money2;
		s.money3 = money3;
		s.pos = pos;
		return s;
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
