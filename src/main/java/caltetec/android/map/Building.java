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

	/** Sprite ids of farm buildings: their kind 1..4 plus 10 per farm type. */
	public static final int FARM_ICON = 9100;

	/** Whether the sprite shows mirrored; whether the building is at work. */
	public boolean rotated, working;

	public Building() {
	}

	/** A farm's building: its kind, farm type and level, in slot {@code pos} on (gx, gy). */
	public Building(byte id, byte farmType, byte level, byte pos, byte gx, byte gy, boolean rotated, boolean working) {
		this.id = id;
		this.level = level;
		this.iconId = (short) (FARM_ICON + farmType * 10 + id);
		this.pos = pos;
		this.rotated = rotated;
		this.working = working;
		setCell(gx, gy);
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

	/** Makes the sprite of its look at its level from the map's building caches, once they hold it. */
	public void createSprite() {
		byte[] spr = Map.getBuildingSprData(iconId, level);
		if (spr == null) {
			return;
		}
		int n = spr[0];
		byte[][] pngs = new byte[n][];
		byte[][] frs = new byte[n][];
		for (int i = 0; i < n; i++) {
			Short key = (short) (((spr[1 + i * 2] & 255) << 8) | (spr[2 + i * 2] & 255));
			pngs[i] = (byte[]) Map.buildingPngData.get(key);
			frs[i] = (byte[]) Map.buildingFrData.get(key);
		}
		sprite = GameSprite.createSpxSprite(iconId, spr, pngs, frs, false);
		if (sprite != null) {
			sprite.setRotate(rotated);
		}
	}

	/** Whether cell (tx, ty) is the building's cell or one beside or above it. */
	public boolean isCountryBuildingTouch(int tx, int ty) {
		return Math.abs(tx - gx) <= 1 && ty <= gy && ty >= gy - 1;
	}
}
