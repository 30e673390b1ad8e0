package caltetec.android.main;

/** An entry of a ranking's list of choices (r=73, types 2 to 4): a monster's or other thing's id and name. */
public class MonsterOnTopList {

	public int monsterId;
	public String monsterName;
}
