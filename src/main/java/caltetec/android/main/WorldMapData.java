package caltetec.android.main;

import java.io.DataInputStream;
import java.io.IOException;

/** A point of the world map: a map, where it is drawn, and what the server says of it. */
public class WorldMapData {

	/** The world map's points, as the last world map reply listed them. */
	public static java.util.Vector pointList;

	public int mapID;
	public String name;
	public String info = "";
	/** Its place on the world map, in 320-wide pixels. */
	public short x, y;

	/** int mapID, UTF name, short x, short y. */
	public void fromBytes(DataInputStream dis) throws IOException {
		mapID = dis.readInt();
		name = dis.readUTF();
		x = dis.readShort();
		y = dis.readShort();
	}
}
