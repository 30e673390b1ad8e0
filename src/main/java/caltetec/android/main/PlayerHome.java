package caltetec.android.main;

/** A couple's home of the home list (r=50) and the blessings it has. */
public class PlayerHome {
	public int id;
	public String groomName, brideName;
	public short blessCount;
}
