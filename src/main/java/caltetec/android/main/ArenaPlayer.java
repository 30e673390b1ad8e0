package caltetec.android.main;

import java.util.Vector;

/**
 * A fighter of the arena (r=118): a team's record (parseArenaPlayerList), a row of the challenge or
 * rank list, or a record of a battle fought (its id, state, time and both names).
 */
public class ArenaPlayer {

	public int id, rank, icon, icon2, transportIcon, maxHP, winStreak, moneyA, moneyB, battle_record_ID;
	public String name, target_name;
	public short level, maxMP, str, con, ilt, wil, agi, dex;
	public byte chaCount, maxChaCount, moneyTypeA, moneyTypeB, job, battleState;
	public byte sex, race;
	public long lastChaTime, battle_time;
	public Vector skills;
	public ArenaPet pet;

	/** Sex, race and job packed as Model.setSRJ reads them. */
	public void setSRJ(byte srj) {
		sex = (byte) ((srj >> 7) & 1);
		race = (byte) ((srj >> 4) & 7);
		job = (byte) (srj & 15);
	}
}
