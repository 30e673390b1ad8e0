package gameserver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's side of the services an NPC or the hero's page offers a character: the skill
 * shops (r=80) and learning there (a shop control). A request that cannot be done gives the error
 * the client shows.
 */
class Services {

	private final GameServer server;
	private final GameServer.Character me;
	/** The skills whose offer a control changed: the control update's reply carries them. */
	private final List<Integer> changed = new ArrayList<>();

	Services(GameServer server, GameServer.Character me) {
		this.server = server;
		this.me = me;
	}

	/** Whether the shop control {22, action, count, 0, shop, position, pid} is one of a shop of these services. */
	boolean serves(byte[] c) {
		return server.skillShops.containsKey(shop(c));
	}

	static int shop(byte[] c) {
		return (short) (((c[4] & 255) << 8) | (c[5] & 255));
	}

	/** A skill shop's skills (r=80): int id, byte tax, byte n, each at the level the character would learn next. */
	void browse(Map<String, String> q, DataOutputStream out) throws IOException {
		int id = Integer.parseInt(q.getOrDefault("shop", "0"));
		List<Integer> skills = server.skillShops.get(id);
		out.writeByte(80);
		out.writeInt(id);
		out.writeByte(0);
		out.writeByte(skills.size());
		for (int skill : skills) {
			offer(out, skill);
		}
	}

	/** A shop control: learning the skill at the position, its next level, if the character may. */
	String apply(byte[] c, List<byte[]> answer) {
		List<Integer> skills = server.skillShops.get(shop(c));
		int pos = ((c[6] & 255) << 8) | (c[7] & 255);
		if (c[1] != Trade.BUY || pos >= skills.size()) {
			return "xThat is not taught here.";
		}
		int id = skills.get(pos);
		String[] def = server.skillDefs.get(id);
		String[] known = known(id);
		int level = known == null ? 1 : Integer.parseInt(known[4]) + 1;
		if (level > Integer.parseInt(def[4])) {
			return "xThis skill is already at max level.";
		}
		if (me.level < Integer.parseInt(def[5])) {
			return "xYour level is too low.";
		}
		if (me.sp < Integer.parseInt(def[6]) || me.money3 < Integer.parseInt(def[7])) {
			return "xYou cannot pay for it.";
		}
		if (known == null) {
			int pos0 = 0;
			for (String[] s : me.skills) {
				pos0 = Math.max(pos0, Integer.parseInt(s[2]) + 1);
			}
			me.skills.add(new String[] { "skill", String.valueOf(me.pid), String.valueOf(pos0), String.valueOf(id), "1",
					def[3], def[8] });
		} else {
			known[4] = String.valueOf(level);
		}
		me.sp -= Integer.parseInt(def[6]);
		answer.add(GameServer.control(12, 78, 0, 0, me.pid, me.sp));
		new Trade(server, me).pay(0, 0, -Integer.parseInt(def[7]), answer);
		changed.add(id);
		return null;
	}

	/** The skills a control changed, as the control update's reply lists them (byte n, then each offer). */
	void writeChanged(DataOutputStream out) throws IOException {
		out.writeByte(changed.size());
		for (int id : changed) {
			offer(out, id);
		}
	}

	private String[] known(int id) {
		for (String[] s : me.skills) {
			if (Integer.parseInt(s[3]) == id) {
				return s;
			}
		}
		return null;
	}

	/**
	 * A skill's record (the client's parseSkill) at the level the character would learn next, 0
	 * when it knows the last, then its most level and its price (three moneys).
	 */
	private void offer(DataOutputStream out, int id) throws IOException {
		String[] def = server.skillDefs.get(id);
		String[] known = known(id);
		int max = Integer.parseInt(def[4]), level = known == null ? 1 : Integer.parseInt(known[4]) + 1;
		out.writeShort(id);
		out.writeByte(level > max ? 0 : level);
		out.writeByte(Integer.parseInt(def[2]));
		out.writeUTF(def[8]);
		out.writeUTF(server.skillTexts.get(id));
		out.writeShort(Integer.parseInt(def[6]));
		out.write(new byte[] { 0, 0, (byte) Integer.parseInt(def[5]), 1, 0, 0, 0, 0 });
		out.writeShort(Integer.parseInt(def[3]));
		out.write(new byte[9]);
		out.writeShort(id);
		out.writeByte(0);
		out.writeByte(max);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(Integer.parseInt(def[7]));
	}
}
