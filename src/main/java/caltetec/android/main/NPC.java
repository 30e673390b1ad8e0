package caltetec.android.main;

/** A character of the map that the server places: townsfolk, shops, transport points, monsters. */
public class NPC extends Model {

	/** Returned for a touch on an NPC whose sprite is still loading. */
	public static final NPC BLOCK_NPC = new NPC();
	/** The model that context tips show alone; no model when -1. */
	public static int hide_npcid = -1;

	public boolean isHasJump;
	protected boolean visible = true;
	/** The mission mark over the NPC: 0 none, 1 a mission to take, 2 a mission done. */
	protected int missionSign;

	public boolean isVisible() {
		return visible;
	}

	/** 0 once the NPC's sprite is there, 1 while it is loading. */
	public int getSpriteLoadingType() {
		return playerSprite == null ? 1 : 0;
	}

	public int getMissionSign() {
		return missionSign;
	}

	/** One frame of the NPC's own life. */
	public void logic() {
	}
}
