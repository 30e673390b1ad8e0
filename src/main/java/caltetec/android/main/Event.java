package caltetec.android.main;

/** An NPC's event: its dialog and the controls it runs. */
public class Event {

	/** The event running now, or null. */
	public static Event currentEvent;
}
