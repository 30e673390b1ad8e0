package caltetec.android.main;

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
}
