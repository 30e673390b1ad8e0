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
}
