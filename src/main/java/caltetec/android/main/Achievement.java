package caltetec.android.main;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An achievement (r=107 type 1): its name, what it asks, how far my player is with it and the
 * title it gives; or, as a title of mine (other types), the title and the achievement it came from.
 */
public class Achievement {

	public int id, progress, goal;
	public boolean reached;
	public String name, info, title;

	/** An achievement: int id, UTF name, UTF what it asks, int progress, int goal, boolean reached, UTF title. */
	public void fromByte(DataInputStream dis) throws IOException {
		id = dis.readInt();
		name = dis.readUTF();
		info = dis.readUTF();
		progress = dis.readInt();
		goal = dis.readInt();
		reached = dis.readBoolean();
		title = dis.readUTF();
	}

	/** A title: int id, UTF title, UTF the achievement's name. */
	public void fromByteTitle(DataInputStream dis) throws IOException {
		id = dis.readInt();
		title = dis.readUTF();
		name = dis.readUTF();
	}
}
