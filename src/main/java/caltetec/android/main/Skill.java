package caltetec.android.main;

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

	/** The name of an attack type: 1 melee, 2 ranged, 3 magic. */
	public static String getSkillTypeDesc(byte atkType) {
		int[] names = { R.string.EMPTY, R.string.MELEE, R.string.RANGED, R.string.MAGIC };
		return Common.getText(names[atkType >= 0 && atkType < names.length ? atkType : 0]);
	}

	/** What a power does: the value it raises (as Player.get codes it) and by how much. */
	public static String getPowerDesc(byte power, int value) {
		int[] names = { R.string.HP, R.string.MP, R.string.ATTRIBUTE_732, R.string.ATTRIBUTE_733, R.string.ATTRIBUTE_734,
				R.string.ATTRIBUTE_735, R.string.ATTRIBUTE_736, R.string.ATTRIBUTE_737, R.string.ATTRIBUTE_738,
				R.string.ATTRIBUTE_739 };
		String name = power >= 0 && power < names.length ? Common.getText(names[power]) : "#" + power;
		return name + " +" + value;
	}
}
