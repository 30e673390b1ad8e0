package caltetec.android.map;

import java.io.DataInputStream;
import java.io.IOException;

import caltetec.android.aniObject.GameSprite;

/**
 * A building on the map: a country building (id 51..100), a farm building, or one listed in the
 * map file. It stands on cell (gx, gy), anchored at (px, py) in 320-wide units.
 */
public class Building {

	public byte id;
	public byte level;
	/** Sprite id, 9000 and above. */
	public short iconId;
	public int gx, gy;
	public short px, py;
	/** Slot on the map, 0-based; below 0 for none. */
	public int pos = -1;
	public GameSprite sprite;

	public Building() {
	}

	/** The map file's record: byte id, byte level, short iconId, byte gx, byte gy, byte pos. */
	public void fromBytes(DataInputStream dis) throws IOException {
		id = dis.readByte();
		level = dis.readByte();
		iconId = dis.readShort();
		setCell(dis.readByte(), dis.readByte());
		pos = dis.readByte();
	}

	void setCell(int gx, int gy) {
		this.gx = gx;
		this.gy = gy;
		px = (short) (gx * 24);
		py = (short) (gy * 24);
	}

	/** Whether cell (tx, ty) is the building's cell or one beside or above it. */
	public boolean isCountryBuildingTouch(int tx, int ty) {
		return Math.abs(tx - gx) <= 1 && ty <= gy && ty >= gy - 1;
	}
}
