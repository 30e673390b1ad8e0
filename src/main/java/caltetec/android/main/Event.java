package caltetec.android.main;

/** An NPC's event: what happens when my player talks to it. */
public class Event {

	/** The event running now, or null. */
	public static Event currentEvent;

	/** Kinds: talking to an NPC; a step of a way across maps: a jump into a map, a walk to a cell. */
	public static final byte TALK = 0, JUMP_MAP = 1, SEARCH_PATH = 2;

	public byte type;
	public NPC npc;
	public short mapID;
	public byte gx, gy;

	/** Jump into map {@code mapID}, arriving at (gx, gy). */
	public static Event create_JUMP_MAP(short mapID, byte gx, byte gy) {
		Event e = new Event();
		e.type = JUMP_MAP;
		e.mapID = mapID;
		e.gx = gx;
		e.gy = gy;
		return e;
	}

	/** Walk to (gx, gy) on this map. */
	public static Event create_SEARCH_PATH(byte gx, byte gy) {
		Event e = new Event();
		e.type = SEARCH_PATH;
		e.gx = gx;
		e.gy = gy;
		return e;
	}

	/** The event of talking to the NPC. */
	public static Event genEvent(NPC npc) {
		Event e = new Event();
		e.npc = npc;
		return e;
	}

	/**
	 * Runs the NPC's choice {@code i}: its controls are carried out and reported to the server with
	 * a control update (r=15).
	 */
	public void choose(int i) {
		for (Object o : npc.optionControls[i]) {
			Control c = (Control) o;
			c.execute();
			Control.eventResult.addElement(c);
		}
		World.controlUpdate(true, (byte) 0);
		MainView.setLoadingConnState(15);
	}
}
