package gameserver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's pastimes: activities and their polls (r=91), achievements and titles (r=107),
 * daily missions (r=103), the monster almanac (r=53), promotion codes (r=38) and shares (r=122).
 * What a character did here is kept in its State; the world's lines of each kind are cut at
 * their '|'.
 */
class Community {

	/** What a character did here: battles won, the first daily mission offered and the refreshes, what it has seen and used. */
	static class State {
		int wins, dailyFirst, refreshes;
		boolean dailySeen;
		final Set<Integer> achievementsSeen = new HashSet<>(), polls = new HashSet<>();
		final Set<String> codes = new HashSet<>();
		/** The days it logged in (each entry to the game counts one) and the login rewards it took, by day. */
		int logins;
		final Set<Integer> rewardsTaken = new HashSet<>();
	}

	/** The daily missions offered at a time; each character's own promotion code is this and its id. */
	static final int DAILY_OFFERED = 2;
	static final String CODE_PREFIX = "EMP";
	/** The powers the almanac tells of a monster: its HP and MP (Common.getAttrStr's codes). */
	static final int POWER_HP = 0, POWER_MP = 1;

	private final GameServer server;
	private final GameServer.Character me;
	private final State state;

	Community(GameServer server, GameServer.Character me) {
		this.server = server;
		this.me = me;
		this.state = state(server, me);
	}

	static State state(GameServer server, GameServer.Character c) {
		return server.states.computeIfAbsent(c.pid, k -> new State());
	}

	/** The world's lines of a kind ("activity", "poll" ...): the words before the '|', then each part after it. */
	private List<String[]> records(String kind) {
		List<String[]> list = new ArrayList<>();
		for (String line : server.records.getOrDefault(kind, new ArrayList<>())) {
			String[] parts = line.split("\\s*\\|\\s*");
			String[] words = parts[0].split("\\s+");
			String[] r = java.util.Arrays.copyOf(words, words.length + parts.length - 1);
			System.arraycopy(parts, 1, r, words.length, parts.length - 1);
			list.add(r);
		}
		return list;
	}

	/** A value of the game's settings (r=124). */
	String rule(String key) {
		Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(server.settings.get("rules"));
		return m.find() ? m.group(1) : "";
	}

	/** r=91: op 0 the list, 1 an activity's detail, 2 its poll (or its result once answered), 3 a vote for choice aid. */
	void activity(Map<String, String> q, DataOutputStream out) throws IOException {
		int op = Integer.parseInt(q.get("op")), aid = Integer.parseInt(q.get("aid"));
		List<String[]> activities = records("activity");
		out.writeByte(91);
		if (op == 0) {
			out.writeShort(0);
			out.writeByte(activities.size());
			for (String[] a : activities) {
				out.writeShort(Integer.parseInt(a[1]));
				out.writeUTF(a[7]);
				out.writeUTF(a[8]);
				out.writeShort(Integer.parseInt(a[2]));
				out.writeByte(Integer.parseInt(a[3]));
				out.writeByte(Integer.parseInt(a[4]));
				out.writeByte(Integer.parseInt(a[5]));
			}
			return;
		}
		for (String[] p : records("poll")) {
			aid = op == 3 && Integer.parseInt(p[2]) == aid ? Integer.parseInt(p[1]) : aid;
		}
		for (String[] a : activities) {
			int id = Integer.parseInt(a[1]);
			if (id != aid) {
				continue;
			} else if (op == 3 && !state.polls.add(id)) {
				out.writeShort(-1);
				out.writeUTF("You have answered this poll.");
				return;
			} else if (op == 3) {
				server.votes.merge(Integer.parseInt(q.get("aid")), 1, Integer::sum);
			}
			out.writeShort(op == 1 ? 1 : state.polls.contains(id) ? 3 : 2);
			out.writeShort(id);
			out.writeUTF(a[9]);
			if (op == 1) {
				detail(a, out);
			} else {
				poll(id, out);
			}
			return;
		}
		out.writeShort(-1);
		out.writeUTF("No such activity.");
	}

	/** An activity's detail after its text: no items apart, the jump to its place, its rewards under one title. */
	private void detail(String[] a, DataOutputStream out) throws IOException {
		String[] rewards = a[6].equals("-") ? new String[0] : a[6].split(",");
		out.writeShort(0);
		out.writeByte(Integer.parseInt(a[2]) > 0 ? 1 : 0);
		out.writeByte(1);
		out.writeUTF("Rewards");
		out.writeByte(rewards.length);
		for (String r : rewards) {
			out.writeInt(Integer.parseInt(r.split(":")[1]));
			item(Integer.parseInt(r.split(":")[0]), out);
		}
	}

	private void item(int id, DataOutputStream out) throws IOException {
		new WorldUpdate(server, new HashMap<>(), out).item(GameServer.Item.of(-1, id, 1));
	}

	/** A poll's choices, or once answered the votes each has. */
	private void poll(int id, DataOutputStream out) throws IOException {
		StringBuilder result = new StringBuilder();
		List<String[]> choices = new ArrayList<>();
		for (String[] p : records("poll")) {
			if (Integer.parseInt(p[1]) == id) {
				choices.add(p);
				result.append(result.length() == 0 ? "" : "<br>").append(p[3]).append(": ")
						.append(server.votes.getOrDefault(Integer.parseInt(p[2]), 0));
			}
		}
		if (state.polls.contains(id)) {
			out.writeUTF(result.toString());
			return;
		}
		out.writeByte(choices.size());
		for (String[] p : choices) {
			out.writeShort(Integer.parseInt(p[2]));
			out.writeUTF(p[3]);
		}
	}

	/** How far the character is with what an achievement or a daily mission counts. */
	private int count(String kind) {
		return kind.equals("level") ? me.level : kind.equals("gold") ? me.money3 : kind.equals("wins") ? state.wins
				: me.done.size();
	}

	/** Whether the character reached an achievement it has not seen in the list yet (the world update's status bit 0). */
	boolean newAchievement() {
		for (String[] a : records("achievement")) {
			if (count(a[2]) >= Integer.parseInt(a[3]) && !state.achievementsSeen.contains(Integer.parseInt(a[1]))) {
				return true;
			}
		}
		return false;
	}

	/** The world update's status block: bit 0 an achievement is new, bit 1 the daily missions are not yet seen. */
	int status() {
		return (newAchievement() ? 1 : 0) | (state.dailySeen ? 0 : 2);
	}

	/** r=107: type 1 the achievements, how far the character is with each (now seen); else the titles of those reached. */
	void achievements(Map<String, String> q, DataOutputStream out) throws IOException {
		int type = Integer.parseInt(q.get("type"));
		List<String[]> list = new ArrayList<>();
		for (String[] a : records("achievement")) {
			boolean reached = count(a[2]) >= Integer.parseInt(a[3]);
			if (reached) {
				state.achievementsSeen.add(Integer.parseInt(a[1]));
			}
			if (type == 1 || reached) {
				list.add(a);
			}
		}
		out.writeByte(107);
		out.writeShort(list.size());
		out.writeByte(type);
		for (String[] a : list) {
			out.writeInt(Integer.parseInt(a[1]));
			if (type == 1) {
				out.writeUTF(a[5]);
				out.writeUTF(a[6]);
				out.writeInt(count(a[2]));
				out.writeInt(Integer.parseInt(a[3]));
				out.writeBoolean(count(a[2]) >= Integer.parseInt(a[3]));
			}
			out.writeUTF(a[4]);
			if (type != 1) {
				out.writeUTF(a[5]);
			}
		}
	}

	/**
	 * r=103: type 0 the daily missions offered (now seen); type 1 the next ones in their place, for
	 * the cost the settings name, as often a day as they allow.
	 */
	void daily(Map<String, String> q, DataOutputStream out) throws IOException {
		List<String[]> pool = records("dailymission");
		int type = Integer.parseInt(q.get("type"));
		if (type == 1) {
			String[] cost = rule("daily_mission_refresh_cost").split(":");
			int price = Integer.parseInt(cost[1]), money = cost[0].equals("m1") ? me.money1 : cost[0].equals("m2")
					? me.money2 : me.money3;
			if (state.refreshes >= Integer.parseInt(rule("daily_mission_refresh_max_time"))) {
				GameServer.fail(out, 103, "No more refreshes today.");
				return;
			} else if (money < price) {
				GameServer.fail(out, 103, "Not enough money.");
				return;
			}
			me.money1 -= cost[0].equals("m1") ? price : 0;
			me.money2 -= cost[0].equals("m2") ? price : 0;
			me.money3 -= cost[0].equals("m3") ? price : 0;
			state.refreshes++;
			state.dailyFirst = (state.dailyFirst + DAILY_OFFERED) % pool.size();
		}
		state.dailySeen = true;
		out.writeByte(103);
		out.writeShort(0);
		out.writeByte(type);
		out.writeByte(state.refreshes);
		out.writeByte(Math.min(DAILY_OFFERED, pool.size()));
		for (int i = 0; i < Math.min(DAILY_OFFERED, pool.size()); i++) {
			String[] d = pool.get((state.dailyFirst + i) % pool.size());
			int item = Integer.parseInt(d[5]);
			out.writeInt(Integer.parseInt(d[1]));
			out.writeByte(0);
			out.writeUTF("");
			out.writeUTF(d[6]);
			out.writeUTF("");
			out.writeByte(Integer.parseInt(d[3]));
			out.writeByte(Math.min(count(d[2]), Integer.parseInt(d[3])));
			out.writeByte(0);
			out.writeInt(Integer.parseInt(d[4]));
			out.writeInt(item == 0 ? 0 : 1);
			if (item != 0) {
				item(item, out);
			}
		}
	}

	/**
	 * r=53: types 1..3 a page of the almanac's monsters of that kind (a monster id from 9000 is an
	 * elite, from 9500 a boss); another type is a monster of the almanac, whose look comes back.
	 */
	void almanac(Map<String, String> q, DataOutputStream out) throws IOException {
		int type = Integer.parseInt(q.get("type")), page = Integer.parseInt(q.get("page")),
				size = Integer.parseInt(q.get("psize"));
		List<String[]> list = new ArrayList<>();
		for (String[] a : records("almanac")) {
			int monster = Integer.parseInt(a[2]), kind = monster >= 9500 ? 3 : monster >= 9000 ? 2 : 1;
			if (type > 3 && Integer.parseInt(a[1]) == type) {
				out.writeByte(53);
				out.writeShort(0);
				out.writeByte(0);
				out.write(WorldUpdate.sprites(String.valueOf(Integer.parseInt(server.monsters.get(monster)[2]) - 5000)));
				return;
			} else if (kind == type) {
				list.add(a);
			}
		}
		list = list.subList(Math.min(page * size, list.size()), Math.min(page * size + size, list.size()));
		out.writeByte(53);
		out.writeShort(0);
		out.writeByte(0);
		out.writeByte(Math.min(state.wins, 10));
		out.writeByte(10);
		out.writeInt(list.size());
		WorldUpdate w = new WorldUpdate(server, new HashMap<>(), out);
		for (String[] a : list) {
			String[] monster = server.monsters.get(Integer.parseInt(a[2]));
			int item = Integer.parseInt(a[5]);
			out.writeShort(Integer.parseInt(a[1]));
			out.writeUTF(a[6]);
			out.writeShort(Integer.parseInt(a[3]));
			out.writeUTF(server.maps.get(Integer.parseInt(a[3])).name);
			out.writeShort(Integer.parseInt(a[2]));
			out.writeByte(POWER_HP);
			out.writeInt(Integer.parseInt(monster[4]));
			out.writeByte(POWER_MP);
			out.writeInt(WorldUpdate.MONSTER_MP);
			out.writeInt(item);
			out.writeUTF(server.itemDefs.get(item)[8]);
			out.write(new byte[] { 0, 3, (byte) Integer.parseInt(a[4]), 0 });
			out.writeByte(1);
			w.monster(monster);
			out.writeByte(0);
		}
	}

	/**
	 * r=38: type 1 the character's own code, 2 the characters who came with it, 3 a code used: a gift
	 * code's or, for another's code, the friend's reward; a character uses a code once.
	 */
	void promotion(Map<String, String> q, DataOutputStream out) throws IOException {
		int type = Integer.parseInt(q.get("type"));
		String code = q.getOrDefault("code", "");
		if (type == 1 || type == 2) {
			out.writeByte(38);
			out.writeShort(0);
			out.writeByte(type);
			if (type == 1) {
				out.writeUTF(CODE_PREFIX + me.pid);
				return;
			}
			List<String> friends = new ArrayList<>();
			for (GameServer.Character c : server.characters) {
				if (server.states.containsKey(c.pid) && server.states.get(c.pid).codes.contains(CODE_PREFIX + me.pid)) {
					friends.add(c.name + " level " + c.level);
				}
			}
			out.writeByte(friends.size());
			for (String f : friends) {
				out.writeUTF(f);
			}
			return;
		}
		boolean friend = false;
		for (GameServer.Character c : server.characters) {
			friend |= c != me && code.equals(CODE_PREFIX + c.pid);
		}
		String[] reward = null;
		for (String[] p : records("promotion")) {
			reward = p[1].equals(friend ? "friend" : code) ? p : reward;
		}
		if (reward == null) {
			GameServer.fail(out, 38, "No such code.");
			return;
		} else if (!state.codes.add(code)) {
			GameServer.fail(out, 38, "That code has been used.");
			return;
		}
		new Bag(server, me).give(Integer.parseInt(reward[2]), Integer.parseInt(reward[3]));
		out.writeByte(38);
		out.writeShort(0);
		out.writeByte(3);
		out.writeUTF("Code " + code + ": " + server.itemDefs.get(Integer.parseInt(reward[2]))[8] + " x" + reward[3]
				+ " is in your bag.");
	}

	/**
	 * r=122: a share (types 0, 1, 3, 4) or a review (7): its page opens; type 10 the login reward of
	 * a day reached (day, from 1), once.
	 */
	void share(Map<String, String> q, DataOutputStream out) throws IOException {
		if (q.get("type").equals("10")) {
			int day = Integer.parseInt(q.get("day"));
			if (day < 1 || day > Math.min(state.logins, server.daily.size()) || !state.rewardsTaken.add(day)) {
				out.writeByte(0);
				out.writeByte(-1);
				out.write("That day's reward cannot be taken.".getBytes(java.nio.charset.StandardCharsets.UTF_16BE));
				return;
			}
			String[] d = server.daily.get(day - 1);
			if (Integer.parseInt(d[3]) > 0) {
				new Bag(server, me).give(Integer.parseInt(d[2]), Integer.parseInt(d[3]));
			}
			me.money3 += Integer.parseInt(d[4]);
		}
		out.writeByte(122);
		out.writeShort(0);
		out.writeShort(Integer.parseInt(q.get("type")));
	}
}
