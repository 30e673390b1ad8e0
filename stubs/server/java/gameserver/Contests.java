package gameserver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's rankings, computed from its characters: the kinds (r=56), a ranking's rows (r=73)
 * and a ranked pet (r=43).
 */
class Contests {

	/** The rankings by kind: 1 the characters by level, 3 the pets. */
	static final int LEVEL = 1, PETS = 3;

	private final GameServer server;
	private final GameServer.Character me;

	Contests(GameServer server, GameServer.Character me) {
		this.server = server;
		this.me = me;
	}

	/** The characters, the highest level first. */
	List<GameServer.Character> byLevel() {
		List<GameServer.Character> list = new ArrayList<>(server.characters);
		list.sort(Comparator.comparingInt((GameServer.Character c) -> -c.level).thenComparingInt(c -> -c.exp));
		return list;
	}

	/** r=56: short n, each byte kind and UTF name. */
	void rankings(DataOutputStream out) throws IOException {
		out.writeByte(56);
		out.writeShort(2);
		out.writeByte(LEVEL);
		out.writeUTF("Level");
		out.writeByte(PETS);
		out.writeUTF("Pets");
	}

	/** r=73: byte kind, byte sort, short my place, the pets' empty list of choices, then the rows. */
	void ranking(Map<String, String> q, DataOutputStream out) throws IOException {
		int kind = Integer.parseInt(q.getOrDefault("type", "1"));
		List<GameServer.Character> list = byLevel();
		if (kind == PETS) {
			list.removeIf(c -> c.pet == null);
		}
		out.writeByte(73);
		out.writeShort(0);
		out.writeByte(kind);
		out.writeByte(0);
		out.writeShort(list.indexOf(me) + 1);
		if (kind == PETS) {
			out.writeShort(0);
		}
		out.writeShort(list.size());
		for (int i = 0; i < list.size(); i++) {
			GameServer.Character c = list.get(i);
			out.writeInt(i + 1);
			out.writeInt(kind == PETS ? 1 : c.level);
			out.writeInt(kind == PETS ? c.pet.id : c.pid);
			out.writeUTF(kind == PETS ? c.pet.name : c.name);
			if (kind == PETS) {
				out.writeUTF(c.name);
			} else {
				out.writeByte(c.job);
			}
		}
	}

	/** r=43: the full record of the pet asked for. */
	void pet(Map<String, String> q, DataOutputStream out) throws IOException {
		for (GameServer.Character c : server.characters) {
			if (c.pet != null && c.pet.id == Integer.parseInt(q.getOrDefault("petid", "0"))) {
				out.writeByte(43);
				out.writeShort(0);
				new WorldUpdate(server, q, out).pet(c.pet);
				return;
			}
		}
		GameServer.fail(out, 43, "No such pet.");
	}
}
