package caltetec.android.main;

/** A player's character, a pet, a soldier or a monster in battle. */
public class Player extends Model {

	/** The player's setting bits, e.g. 131072 fast sync, 524288 slow sync. */
	public int setting;

	public boolean getSetting(int flag) {
		return (setting & flag) != 0;
	}
}
