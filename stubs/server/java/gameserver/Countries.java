package gameserver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's countries and wars: the countries (r=84), one's information, buildings and notices
 * (r=83) and members (r=85); the battlefields (r=25) and world wars (r=26, r=27); a war a king
 * declares on another country (r=88), which its king accepts (r=89). A war on is told in the world
 * updates of both countries' members (the war block), and each battle one of them wins scores for
 * his side (the battle reward's war result).
 */
class Countries {

	/** What a war takes from the attacker's treasury; how long it lasts once accepted (ms). */
	static final int WAR_MONEY1 = 500, WAR_MONEY2 = 10, WAR_TIME = 60 * 60 * 1000;

	static class Country {
		int id, money1 = 5000, money2 = 100;
		String name, notice;
		/** Its members' ids, its king first. */
		List<Integer> members;
	}

	/** A war declared: its countries, whether it was accepted, when it ends, each side's score. */
	static class War {
		int id, attacker, defender;
		boolean accepted;
		long end;
		int[] score = new int[2];
	}

	private final GameServer server;
	private final GameServer.Character me;

	Countries(GameServer server, GameServer.Character me) {
		this.server = server;
		this.me = me;
	}

	/** The country of character {@code c}, or null. */
	static Country of(GameServer server, GameServer.Character c) {
		for (Country country : server.countries.values()) {
			if (c != null && country.members.contains(c.pid)) {
				return country;
			}
		}
		return null;
	}

	/** The war of the character's country that is on, or null. */
	static War warOn(GameServer server, GameServer.Character c) {
		Country mine = of(server, c);
		War w = server.war;
		return mine != null && w != null && w.accepted && (w.attacker == mine.id || w.defender == mine.id) ? w : null;
	}

	/** A player record's extra part: int country, UTF its name, byte rank (1 king), int setting. */
	static void extra(GameServer server, GameServer.Character c, DataOutputStream out) throws IOException {
		Country country = of(server, c);
		out.writeInt(country == null ? 0 : country.id);
		out.writeUTF(country == null ? "" : country.name);
		out.writeByte(rank(server, c));
		out.writeInt(0);
	}

	/** The character's rank in his country: 1 its king, else 0. */
	static int rank(GameServer server, GameServer.Character c) {
		Country country = of(server, c);
		return country != null && country.members.get(0) == c.pid ? 1 : 0;
	}

	/** The war block: int war id [int attacker, defender, short scores, int winner, short minutes left, UTF names]. */
	static void warBlock(GameServer server, GameServer.Character c, DataOutputStream out) throws IOException {
		War w = warOn(server, c);
		out.writeInt(w == null ? 0 : w.id);
		if (w != null) {
			out.writeInt(w.attacker);
			out.writeInt(w.defender);
			out.writeShort(w.score[0]);
			out.writeShort(w.score[1]);
			out.writeInt(0);
			out.writeShort((int) ((w.end - System.currentTimeMillis()) / 60000));
			out.writeUTF(server.countries.get(w.attacker).name);
			out.writeUTF(server.countries.get(w.defender).name);
		}
	}

	/** A won battle's war result: while a war is on it scores for the character's side: byte 1, short scores, int winner; else byte 0. */
	static void warResult(GameServer server, GameServer.Character c, DataOutputStream out) throws IOException {
		War w = warOn(server, c);
		out.writeByte(w == null ? 0 : 1);
		if (w != null) {
			w.score[w.attacker == of(server, c).id ? 0 : 1]++;
			out.writeShort(w.score[0]);
			out.writeShort(w.score[1]);
			out.writeInt(0);
		}
	}

	/** r=84: each country (int id, UTF name, int power, byte level, 3 int fees), then my country's treasury and what a war takes. */
	void list(DataOutputStream out) throws IOException {
		out.writeByte(84);
		out.writeShort(server.countries.size());
		for (Country c : server.countries.values()) {
			out.writeInt(c.id);
			out.writeUTF(c.name);
			out.writeInt(power(c));
			out.writeByte(1);
			out.write(new byte[12]);
		}
		Country mine = of(server, me);
		out.writeByte(0);
		out.writeByte(0);
		out.writeInt(mine == null ? 0 : mine.money1);
		out.writeInt(mine == null ? 0 : mine.money2);
		out.writeInt(WAR_MONEY1);
		out.writeInt(WAR_MONEY2);
	}

	/** A country's power: its members' levels. */
	private int power(Country c) {
		int power = 0;
		for (int pid : c.members) {
			power += server.character(pid).level;
		}
		return power;
	}

	/** r=83: byte type, then the country's information (1), buildings (2) or five notices (3). */
	void info(Map<String, String> q, DataOutputStream out) throws IOException {
		int type = Integer.parseInt(q.get("type"));
		Country c = server.countries.get(Integer.parseInt(q.get("cid")));
		if (c == null) {
			out.writeByte(83);
			out.writeByte(type);
			out.writeShort(-1);
			out.writeUTF("No such country.");
			return;
		}
		out.writeByte(83);
		out.writeByte(type);
		out.writeShort(0);
		if (type == 2) {
			out.writeByte(2);
			out.write(new byte[] { 1, 51, 2 });
			out.writeInt(0);
			out.write(new byte[] { 2, 52, 1 });
			out.writeInt(0);
			out.writeByte(0);
			return;
		} else if (type == 3) {
			for (int i = 0; i < 5; i++) {
				out.writeUTF(i == 0 ? c.notice : "");
			}
			return;
		}
		War w = server.war != null && (server.war.attacker == c.id || server.war.defender == c.id) ? server.war : null;
		boolean attacks = w != null && w.attacker == c.id;
		out.writeInt(c.id);
		out.writeByte(1);
		out.writeUTF(c.name);
		out.writeUTF(c.notice);
		out.writeInt(power(c) * 10);
		out.writeInt(c.money1);
		out.writeInt(c.money2);
		out.writeInt(0);
		out.writeInt(300);
		out.writeInt(200);
		out.writeInt(100);
		out.writeInt(0);
		out.writeInt(0);
		out.writeByte(5);
		out.write(new byte[12]);
		out.writeByte(1);
		out.writeShort(power(c));
		out.writeInt(c.members.size());
		out.writeLong(0);
		out.writeUTF(server.character(c.members.get(0)).name);
		for (int i = 0; i < 5; i++) {
			out.writeUTF("");
		}
		out.writeUTF(server.character(c.members.get(0)).name);
		out.writeInt(w == null ? 0 : w.id);
		out.writeByte(w == null ? 0 : attacks ? 1 : 2);
		out.writeByte(w != null && w.accepted ? 1 : 0);
		out.writeInt(w == null ? 0 : attacks ? w.defender : w.attacker);
		out.writeUTF(w == null ? "" : server.countries.get(attacks ? w.defender : w.attacker).name);
		out.writeInt(0);
		out.writeUTF("");
		out.writeInt(WAR_MONEY1);
		out.writeInt(WAR_MONEY2);
	}

	/** r=85: short n, int country, each member (int id, UTF name, byte level, job, rank, online). */
	void members(Map<String, String> q, DataOutputStream out) throws IOException {
		Country c = server.countries.get(Integer.parseInt(q.get("cid")));
		out.writeByte(85);
		out.writeShort(c == null ? -1 : c.members.size());
		if (c == null) {
			return;
		}
		out.writeInt(c.id);
		for (int pid : c.members) {
			GameServer.Character m = server.character(pid);
			out.writeInt(m.pid);
			out.writeUTF(m.name);
			out.writeByte(m.level);
			out.writeByte(m.job);
			out.writeByte(pid == c.members.get(0) ? 1 : 0);
			out.writeByte(server.online(m) ? 1 : 0);
		}
	}

	/** r=88: my country's king declares war on country df, paying what it takes; one war at a time. */
	void declare(Map<String, String> q, DataOutputStream out) throws IOException {
		Country mine = of(server, me), them = server.countries.get(Integer.parseInt(q.get("df")));
		int m1 = Integer.parseInt(q.get("m1")), m2 = Integer.parseInt(q.get("m2"));
		String error = mine == null || mine.members.get(0) != me.pid ? "Only a king declares war."
				: them == null || them == mine ? "No such country to fight."
						: server.war != null ? "A war is already declared."
								: m1 < WAR_MONEY1 || m2 < WAR_MONEY2 || mine.money1 < m1 || mine.money2 < m2
										? "The treasury cannot pay for a war." : null;
		out.writeByte(88);
		out.writeShort(error == null ? 0 : -1);
		if (error == null) {
			mine.money1 -= m1;
			mine.money2 -= m2;
			server.war = new War();
			server.war.id = 1;
			server.war.attacker = mine.id;
			server.war.defender = them.id;
			error = mine.name + " declares war on " + them.name + ".";
		}
		out.writeUTF(error);
	}

	/** r=89: the king of the country war is declared on accepts it; it is on for WAR_TIME. */
	void accept(Map<String, String> q, DataOutputStream out) throws IOException {
		Country mine = of(server, me);
		War w = server.war;
		String error = w == null || w.id != Integer.parseInt(q.get("war")) || w.accepted ? "No war waits to be accepted."
				: mine == null || mine.id != w.defender || mine.members.get(0) != me.pid ? "Only the king can accept it."
						: null;
		out.writeByte(89);
		out.writeShort(error == null ? 0 : -1);
		if (error == null) {
			w.accepted = true;
			w.end = System.currentTimeMillis() + WAR_TIME;
			error = "The war is on.";
		}
		out.writeUTF(error);
	}

	/** r=25: each battlefield (int map, wood, UTF owner, int iron, UTF end of joining, start, 3 int money, UTF line, int stone, boolean my country joined). */
	void battlefields(DataOutputStream out) throws IOException {
		Country mine = of(server, me);
		out.writeByte(25);
		out.writeShort(server.warMaps.size());
		for (String[] m : server.warMaps) {
			out.writeInt(Integer.parseInt(m[1]));
			out.writeInt(100);
			out.writeUTF(server.countries.get(Integer.parseInt(m[2])).name);
			out.writeInt(100);
			out.writeUTF(m[4]);
			out.writeUTF(m[3]);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(500);
			out.writeUTF("Line 1");
			out.writeInt(100);
			out.writeBoolean(mine != null && mine.id == Integer.parseInt(m[2]));
		}
	}

	/** r=26: each world war (WorldWar.fromByte's layout), then the one my country is in (-1 none). */
	void worldWars(DataOutputStream out) throws IOException {
		Country mine = of(server, me);
		int myWar = -1;
		out.writeByte(26);
		out.writeShort(server.warMaps.size());
		for (String[] m : server.warMaps) {
			out.writeInt(Integer.parseInt(m[1]));
			out.writeUTF(server.countries.get(Integer.parseInt(m[2])).name);
			out.writeUTF(m[4]);
			out.writeUTF(m[3]);
			out.writeUTF("Line 1");
			out.write(new byte[12]);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(500);
			out.writeInt(100);
			myWar = mine != null && mine.id == Integer.parseInt(m[2]) ? Integer.parseInt(m[1]) : myWar;
		}
		out.writeInt(myWar);
	}

	/** r=27: byte type, short n; type 1 the countries (int id, UTF name, short power, short value, byte joined), else reports or results (3 UTF each). */
	void worldWarInfo(Map<String, String> q, DataOutputStream out) throws IOException {
		int type = Integer.parseInt(q.get("type"));
		out.writeByte(27);
		out.writeShort(0);
		out.writeByte(type);
		if (type != 1) {
			out.writeShort(1);
			out.writeUTF(type == 2 ? "Friday 20:00" : "Last week");
			out.writeUTF(server.countries.get(Integer.parseInt(server.warMaps.get(0)[2])).name);
			out.writeUTF(type == 2 ? "holds the Border Fort." : "won the Border Fort.");
			return;
		}
		out.writeShort(server.countries.size());
		for (Country c : server.countries.values()) {
			boolean owner = q.get("wmap").equals(server.warMaps.get(0)[1]) && c.id == Integer.parseInt(server.warMaps.get(0)[2]);
			out.writeInt(c.id);
			out.writeUTF(c.name);
			out.writeShort(power(c));
			out.writeShort(c.members.size());
			out.writeByte(owner ? 1 : 0);
		}
	}
}
