package caltetec.android.main;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A war map countries fight for (r=25, r=26): who holds it, when joining ends and the war starts,
 * on which line, what joining takes, and the score that wins it (r=25: whether my country joined).
 */
public class WorldWar {

	public int warMapID, requireWood, requireIron, requireRock, requireMoney1, requireMoney2, requireMoney3, winScore;
	public String ownerCountry, endJoinTime, startTime, serverLine;

	/** int map, UTF owner, UTF end of joining, UTF start, UTF line, int wood, iron, rock, money1..3, score. */
	public static WorldWar fromByte(DataInputStream dis) throws IOException {
		WorldWar w = new WorldWar();
		w.warMapID = dis.readInt();
		w.ownerCountry = dis.readUTF();
		w.endJoinTime = dis.readUTF();
		w.startTime = dis.readUTF();
		w.serverLine = dis.readUTF();
		w.requireWood = dis.readInt();
		w.requireIron = dis.readInt();
		w.requireRock = dis.readInt();
		w.requireMoney1 = dis.readInt();
		w.requireMoney2 = dis.readInt();
		w.requireMoney3 = dis.readInt();
		w.winScore = dis.readInt();
		return w;
	}
}
