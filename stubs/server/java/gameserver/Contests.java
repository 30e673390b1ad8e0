package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import caltetec.android.main.Battle;
import caltetec.android.main.Control;
import caltetec.android.main.Player;

/**
 * The stand-in's rankings, computed from its characters: the kinds (r=56), a ranking's rows (r=73)
 * and a ranked pet (r=43); the players (r=40); the matches (r=47) and their first round's pairs,
 * the players by level two by two (r=48). And its arena (r=118): a roster by rank that a character enrols in; he
 * challenges one of the three ranked just above him, the battle fought here whole by the rules of
 * the client's Battle, the winner taking the higher rank and gold; its records play again.
 */
class Contests {

	/** Challenges a day, how far up a challenge reaches, what a win and a challenge more pay and cost (gold). */
	static final int CHALLENGES = 5, REACH = 3, PRIZE = 20, CHALLENGE_PRICE = 20;
	/** When the arena's rewards come. */
	static final String REWARD_DATE = "Sunday 21:00";

	/** The arena: the fighters' ids by rank, their standing, the battles fought. */
	static class Arena {
		final List<Integer> ranks = new ArrayList<>();
		final Map<Integer, int[]> standing = new HashMap<>();
		final List<Record> records = new ArrayList<>();

		/** A fighter's wins in a row, challenges left and eight skill slots. */
		int[] standing(int pid) {
			return standing.computeIfAbsent(pid, k -> {
				int[] st = new int[10];
				st[1] = CHALLENGES;
				return st;
			});
		}
	}

	/** A battle fought: who challenged whom, whether he won, when; the reply's models part and its rounds. */
	static class Record {
		int id, attacker, defender;
		boolean won;
		long time;
		byte[] head, rounds;
	}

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

	/** r=118: the arena request {@code type} (World.ARENA_TYPE_*). */
	void arena(Map<String, String> q, DataOutputStream out) throws IOException {
		int type = Integer.parseInt(q.getOrDefault("type", "0"));
		Arena arena = server.arena;
		int[] st = arena.standing(me.pid);
		int mine = arena.ranks.indexOf(me.pid) + 1;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream body = new DataOutputStream(bytes);
		String error = null;
		switch (type) {
		case 1:
			error = mine > 0 ? "You are enrolled already." : null;
			if (error == null) {
				arena.ranks.add(me.pid);
			}
			break;
		case 2:
		case 4:
			List<Integer> list = type == 4 ? arena.ranks : mine == 0 ? new ArrayList<>()
					: arena.ranks.subList(Math.max(0, mine - 1 - REACH), mine - 1);
			body.writeShort(list.size());
			for (int pid : list) {
				GameServer.Character c = server.character(pid);
				body.writeInt(pid);
				body.writeUTF(c.name);
				body.writeInt(arena.ranks.indexOf(pid) + 1);
				body.writeByte(c.job);
				body.writeByte(c.level);
			}
			break;
		case 3:
			List<Record> mineList = new ArrayList<>();
			for (Record r : arena.records) {
				if (r.attacker == me.pid || r.defender == me.pid) {
					mineList.add(r);
				}
			}
			body.writeShort(mineList.size());
			for (Record r : mineList) {
				body.writeInt(r.id);
				body.writeByte(r.won ? 1 : 2);
				body.writeLong(r.time);
				body.writeUTF(server.character(r.attacker).name);
				body.writeUTF(server.character(r.defender).name);
			}
			break;
		case 5:
		case 7:
			if (type == 5) {
				st[2 + Integer.parseInt(q.get("spos")) % 8] = Integer.parseInt(q.get("sid"));
			}
			for (int i = 0; i < 8; i++) {
				body.writeInt(st[2 + i]);
			}
			break;
		case 6: {
			int target = Integer.parseInt(q.getOrDefault("tpos", "0"));
			error = mine == 0 ? "Enrol first." : target < mine - REACH || target >= mine || target < 1
					? "That fighter is out of your range." : st[1] <= 0 ? "No challenges are left today." : null;
			if (error == null) {
				st[1]--;
				fight(arena, server.character(arena.ranks.get(target - 1)), body);
			}
			break;
		}
		case 8:
			error = "No such battle.";
			for (Record r : arena.records) {
				if (r.id == Integer.parseInt(q.getOrDefault("bid", "0"))) {
					body.write(r.head);
					body.writeShort(0);
					body.write(r.rounds);
					error = null;
				}
			}
			break;
		case 9: {
			int target = Integer.parseInt(q.getOrDefault("tpos", "0"));
			error = target < 1 || target > arena.ranks.size() ? "No fighter has that rank." : null;
			if (error == null) {
				body.writeShort(1);
				body.writeByte(0);
				body.writeShort(target);
				server.page(server.character(arena.ranks.get(target - 1)), body);
			}
			break;
		}
		case 10:
			error = me.money3 < CHALLENGE_PRICE ? "Not enough gold." : null;
			if (error == null) {
				me.money3 -= CHALLENGE_PRICE;
				st[1]++;
			}
			break;
		default:
			error = "That is not an arena request.";
		}
		if (error != null) {
			GameServer.fail(out, 118, error);
			return;
		}
		mine = arena.ranks.indexOf(me.pid) + 1;
		out.writeByte(118);
		out.writeShort(0);
		out.writeByte(type);
		out.writeBoolean(mine > 0);
		out.writeInt(0);
		out.writeUTF(REWARD_DATE);
		out.writeShort(mine > 0 ? 1 : 0);
		if (mine > 0) {
			fighter(me, mine, st, out);
		}
		out.write(bytes.toByteArray());
		out.writeByte(0);
	}

	/** A fighter's record (the client's parseArenaPlayerList): look, figures, standing, no skills, no pet. */
	private void fighter(GameServer.Character c, int rank, int[] st, DataOutputStream out) throws IOException {
		WorldUpdate w = new WorldUpdate(server, new HashMap<>(), out);
		Player p = server.fights.player(c);
		out.writeInt(c.pid);
		out.writeUTF(c.name);
		out.writeShort(c.level);
		out.writeInt(rank);
		out.writeInt(w.icon(c));
		out.writeInt(w.icon2(c));
		out.writeInt(0);
		out.writeByte(GameServer.srj(c));
		out.writeInt(p.get((byte) 2));
		out.writeShort(p.get((byte) 3));
		for (byte code : new byte[] { 4, 9, 5, 8, 6, 7 }) {
			out.writeShort(p.get(code));
		}
		out.writeInt(st[0]);
		out.writeByte(st[1]);
		out.writeByte(CHALLENGES);
		out.writeByte(17);
		out.writeInt(PRIZE);
		out.writeLong(0);
		out.writeByte(17);
		out.writeInt(CHALLENGE_PRICE);
		out.writeByte(0);
		out.writeByte(0);
	}

	/**
	 * My challenge of {@code them}, fought round by round with no plans (each fighter strikes at
	 * will) till one falls: the battle's part of the reply (int id, byte outcome, the models, the
	 * prize's controls, each round's records), kept as a record to play again. The winner ranks
	 * higher and takes the prize.
	 */
	private void fight(Arena arena, GameServer.Character them, DataOutputStream out) throws IOException {
		Player[] scene = new Player[20];
		scene[4] = server.fights.player(me);
		scene[14] = server.fights.player(them);
		scene[14].position = 14;
		ByteArrayOutputStream head = new ByteArrayOutputStream(), rounds = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(head), d = new DataOutputStream(rounds);
		for (Player p : new Player[] { scene[4], scene[14] }) {
			p.hp = p.get((byte) 2);
		}
		Battle b = new Battle(server.nextSeed(), scene, 0, (byte) 1);
		int n = 0;
		for (; b.currentState == Battle.STATE_FIGHT && n < 30; n++) {
			Vector records = b.fight(new Vector());
			b.processResultList(records);
			d.writeShort(records.size());
			for (Object o : records) {
				d.write(((Control) o).toByte());
			}
			for (Object o : records) {
				d.writeUTF(((Control) o).msg == null ? "" : ((Control) o).msg);
			}
		}
		Record r = new Record();
		r.id = arena.records.size() + 1;
		r.attacker = me.pid;
		r.defender = them.pid;
		r.won = b.currentState == Battle.STATE_WIN;
		r.time = System.currentTimeMillis();
		h.writeInt(r.id);
		h.writeByte(b.currentState);
		h.writeShort(2);
		for (Player p : new Player[] { scene[4], scene[14] }) {
			p.hp = p.get((byte) 2);
		}
		server.fights.models(h, scene);
		r.head = head.toByteArray();
		r.rounds = new byte[rounds.size() + 1];
		r.rounds[0] = (byte) n;
		System.arraycopy(rounds.toByteArray(), 0, r.rounds, 1, rounds.size());
		arena.records.add(r);
		int[] st = arena.standing(me.pid);
		st[0] = r.won ? st[0] + 1 : 0;
		out.write(r.head);
		out.writeShort(r.won ? 1 : 0);
		if (r.won) {
			me.money3 += PRIZE;
			java.util.Collections.swap(arena.ranks, arena.ranks.indexOf(me.pid), arena.ranks.indexOf(them.pid));
			out.write(GameServer.control(12, 17, 0, 0, me.pid, me.money3));
		}
		out.write(r.rounds);
	}

	/** r=40: short n, each player's record (base and country), whether he is online, whether he invited me. */
	void players(DataOutputStream out) throws IOException {
		WorldUpdate w = new WorldUpdate(server, new HashMap<>(), out);
		out.writeByte(40);
		out.writeShort(0);
		out.writeShort(server.characters.size());
		for (GameServer.Character c : byLevel()) {
			out.writeInt(c.pid);
			w.baseRecord(c);
			Countries.extra(server, c, out);
			out.writeByte(server.online(c) ? 1 : 0);
			out.writeByte(0);
		}
	}

	/** r=47: byte n, each match: {match, id, day, end of applying, min level, max level, item, count}. */
	void matches(DataOutputStream out) throws IOException {
		out.writeByte(47);
		out.writeShort(0);
		out.writeByte(server.matches.size());
		for (String[] m : server.matches) {
			out.writeInt(Integer.parseInt(m[1]));
			out.writeByte(1);
			out.writeUTF(m[2]);
			out.writeShort(Integer.parseInt(m[4]));
			out.writeShort(Integer.parseInt(m[5]));
			out.writeShort(2);
			out.writeShort(16);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(100);
			out.writeShort(70);
			out.writeShort(30);
			for (int i = 0; i < 3; i++) {
				int id = i == 0 ? Integer.parseInt(m[6]) : 0;
				out.writeInt(id);
				out.writeUTF(id == 0 ? "" : server.itemDefs.get(id)[8]);
				out.writeShort(i == 0 ? Integer.parseInt(m[7]) : 0);
			}
			out.writeUTF(m[3]);
			out.writeInt(server.characters.size());
		}
	}

	/** r=48: byte round, byte n, each pair (int id, UTF name, twice). */
	void report(DataOutputStream out) throws IOException {
		List<GameServer.Character> list = byLevel();
		out.writeByte(48);
		out.writeShort(0);
		out.writeByte(1);
		out.writeByte(list.size() / 2);
		for (int i = 0; i + 1 < list.size(); i += 2) {
			for (GameServer.Character c : list.subList(i, i + 2)) {
				out.writeInt(c.pid);
				out.writeUTF(c.name);
			}
		}
	}
}
