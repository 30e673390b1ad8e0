package caltetec.android.main;

/** A wedding of the wedding list (r=50): its room's map, the couple, when it starts and how long it lasts. */
public class PlayerWedding {
	public int mapID, groomID, brideID;
	public String groomName, brideName, startTime;
	public byte hour, status;
}
