package caltetec.android.main;

/** A row of a ranking (r=73): its place and figure, the player's id, name and job or level, or a pet's id and name. */
public class PlayerOnTopList {

	public int rank, total, playerId, petId;
	public String playerName, petName, firstKillTime;
	public byte playerJob, level;
}
