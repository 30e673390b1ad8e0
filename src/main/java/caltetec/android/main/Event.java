package caltetec.android.main;

/** An NPC's event: what happens when my player talks to it. */
public class Event {

	/** The event running now, or null. */
	public static Event currentEvent;

	public NPC npc;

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
