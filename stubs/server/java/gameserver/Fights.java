package gameserver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.bouncycastle.crypto.engines.TEAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import caltetec.android.main.Battle;
import caltetec.android.main.Control;
import caltetec.android.main.Item;
import caltetec.android.main.Player;
import caltetec.android.main.PlayerBag;
import caltetec.android.main.Skill;

/**
 * The stand-in's battles: a character against a monster group of its map, fought by the rules a
 * local battle runs by (the client's Battle): started (r=32), a round a plan (r=30), watched
 * (r=35) and polled (r=36), rewarded (r=33). A local battle's reward replays the plan the client
 * sends, TEA-encrypted with the key "0" + seed + session, from the seed this server gave.
 */
class Fights {

	/** The time a round gives to plan, in s. */
	static final int PLAN_TIME = 30;

	private final GameServer server;
	/** Battles by id, and their fighter. */
	private final Map<Integer, Battle> battles = new HashMap<>();
	private final Map<Integer, GameServer.Character> fighters = new HashMap<>();
	private int nextId = 1;

	Fights(GameServer server) {
		this.server = server;
	}

	/** The character as a battle model at its place, with its bag. */
	Player player(GameServer.Character c) {
		Player p = new Player();
		p.id = c.pid;
		p.name = c.name;
		p.type = 2;
		p.level = (byte) c.level;
		Bag stats = new Bag(server, c);
		for (byte code = 4; code <= 9; code++) {
			p.setValue(code, stats.total(code));
		}
		p.hp = stats.hp();
		p.mp = stats.mp();
		p.position = 4;
		p.bag = new PlayerBag(p);
		for (GameServer.Item it : c.items) {
			String[] d = server.itemDefs.get(it.id);
			int value = Integer.parseInt(d[7]);
			Item item = new Item();
			item.id = it.id;
			item.slotPos = (short) it.slot;
			item.type = Byte.parseByte(d[2]);
			item.quantity = (short) it.quantity;
			item.name = d[8];
			if (item.type <= 2) {
				item.atkMin = (short) (value / 2);
				item.atkMax = (short) value;
			} else if (item.type <= 9) {
				item.def = (short) value;
			} else if (item.type == 29 || item.type == 30) {
				item.power1 = Battle.POWER_HP;
				item.powerValue1 = (short) value;
			}
			p.bag.setItem(item);
		}
		return p;
	}

	/** The character against monster group {@code group} of its map, from {@code seed}. */
	Battle battle(GameServer.Character c, int group, long seed, byte type) throws IOException {
		Player[] scene = new Player[20];
		scene[4] = player(c);
		for (String[] g : server.maps.get(c.map).groups) {
			for (int i = 4; Integer.parseInt(g[2]) == group && i < g.length; i++) {
				String[] m = server.monsters.get(Integer.parseInt(g[i].split(":")[0]));
				Player p = new Player();
				p.id = Integer.parseInt(m[1]);
				p.type = 1;
				p.name = m[6];
				p.icon = Integer.parseInt(m[2]);
				p.level = Byte.parseByte(m[3]);
				p.hp = p.hpMax = Integer.parseInt(m[4]);
				p.atkMin = Short.parseShort(m[5]);
				p.atkMax = (short) (p.atkMin + WorldUpdate.MONSTER_ATK_RANGE);
				p.defMelee = WorldUpdate.MONSTER_STAT;
				p.escapeRate = WorldUpdate.MONSTER_ESCAPE;
				p.position = Byte.parseByte(g[i].split(":")[1]);
				scene[p.position] = p;
			}
		}
		if (Arrays.asList(scene).subList(10, 20).stream().allMatch(p -> p == null)) {
			throw new IOException("no monster group " + group);
		}
		Battle b = new Battle(seed, scene, group, type);
		b.skillList = new Skill[28];
		for (String[] s : c.skills) {
			Skill skill = new Skill();
			skill.id = Integer.parseInt(s[3]);
			skill.level = Byte.parseByte(s[4]);
			skill.useMP = Short.parseShort(s[5]);
			skill.name = s[6];
			b.skillList[Integer.parseInt(s[2])] = skill;
		}
		return b;
	}

	/** A battle begins with the group the BATTLE control (d) names; its models in the client's layout. */
	void start(Map<String, String> q, DataOutputStream out) throws IOException {
		GameServer.Character me = server.character(Integer.parseInt(q.get("pid")));
		byte[] d = GameServer.hex(q.getOrDefault("d", ""));
		int group = -1;
		for (int i = 0; i + 12 <= d.length; i += 12) {
			group = d[i] == Control.BATTLE ? ((d[i + 2] & 255) << 8) | (d[i + 3] & 255) : group;
		}
		Battle b = battle(me, group, me.seed, (byte) 1);
		b.id = nextId++;
		battles.put(b.id, b);
		fighters.put(b.id, me);
		me.mode = 1;
		models(out, 32, b);
	}

	/** Character {@code tid}'s battle, to watch. */
	void watch(Map<String, String> q, DataOutputStream out) throws IOException {
		int tid = Integer.parseInt(q.getOrDefault("tid", "0"));
		for (Map.Entry<Integer, GameServer.Character> f : fighters.entrySet()) {
			if (f.getValue().pid == tid) {
				models(out, 35, battles.get(f.getKey()));
				return;
			}
		}
		GameServer.fail(out, 35, "That player is not in a battle.");
	}

	/** Character {@code pid} fights group {@code group} by itself, a round each time the battle is polled. */
	void fightAlone(int pid, int group) throws IOException {
		GameServer.Character c = server.character(pid);
		Battle b = battle(c, group, c.seed, (byte) 1);
		b.id = nextId++;
		battles.put(b.id, b);
		fighters.put(b.id, c);
		c.mode = 1;
		c.alone = true;
	}

	private void models(DataOutputStream out, int r, Battle b) throws IOException {
		out.writeByte(r);
		out.writeShort(0);
		out.writeInt(b.id);
		out.writeByte(b.round);
		out.writeShort(0);
		out.writeShort(PLAN_TIME);
		out.writeByte(b.currentState);
		int n = 0;
		for (Player p : b.scene) {
			n += p == null ? 0 : 1;
		}
		out.writeByte(n);
		models(out, b.scene);
	}

	/** A battle's models in the client's layout (parseBattleModel). */
	void models(DataOutputStream out, Player[] scene) throws IOException {
		WorldUpdate w = new WorldUpdate(server, new HashMap<>(), out);
		for (Player p : scene) {
			if (p == null) {
				continue;
			}
			GameServer.Character c = p.type == 1 ? null : server.character(p.id);
			out.writeInt(p.id);
			out.writeByte(p.type);
			out.writeUTF(p.name);
			out.writeInt(c == null ? p.icon : w.icon(c));
			out.writeInt(c == null ? 0 : w.icon2(c));
			out.writeInt(0);
			out.writeByte(c == null ? 0 : GameServer.srj(c));
			out.writeByte(p.position);
			out.writeByte(p.level);
			out.writeInt(p.hp);
			out.writeInt(p.get((byte) 2));
			out.writeShort(p.mp);
			out.writeShort(p.get((byte) 3));
			out.writeShort(p.status);
			out.writeByte(1);
		}
	}

	/**
	 * A round: the fighter's plan (p) for battle bid, or, polled (r=36) in a battle its fighter
	 * leaves to the server, everyone's own choice; the round's records in the client's layout.
	 */
	void round(int r, Map<String, String> q, DataOutputStream out) throws IOException {
		int bid = Integer.parseInt(q.getOrDefault("bid", "0"));
		Battle b = battles.get(bid);
		GameServer.Character fighter = fighters.get(bid);
		Vector records = new Vector();
		if (b == null) {
			throw new IOException("no battle " + bid);
		}
		if (b.currentState == Battle.STATE_FIGHT && (r == 30 && fighter.pid == Integer.parseInt(q.get("pid"))
				|| r == 36 && fighter.alone)) {
			records = b.fight(plans(GameServer.hex(q.getOrDefault("p", ""))));
			b.processResultList(records);
			fighter.hp = b.scene[4].hp;
			fighter.mp = b.scene[4].mp;
			fighter.mode = b.currentState == Battle.STATE_FIGHT ? 1 : 0;
		}
		out.writeByte(r);
		out.writeByte(b.round);
		out.writeInt(0);
		out.writeShort(PLAN_TIME);
		out.writeByte(b.currentState);
		out.writeShort(records.size());
		for (Object o : records) {
			out.write(((Control) o).toByte());
		}
		for (Object o : records) {
			String msg = ((Control) o).msg;
			out.writeUTF(msg == null ? "" : msg);
		}
		out.writeByte(0);
		out.writeByte(0);
	}

	private static Vector plans(byte[] d) {
		Vector plans = new Vector();
		for (int i = 0; i + 12 <= d.length; i += 12) {
			Control c = Control.fromByte(Arrays.copyOfRange(d, i, i + 12));
			if (c.ctype == Control.ACTOR) {
				plans.addElement(c);
			}
		}
		return plans;
	}

	/**
	 * The reward of the character's battle: bid's, or a local one replayed from its plan, which must
	 * end as the client says (bs, ehp). A win gives the group's exp, gold and item; a loss leaves 1 HP.
	 */
	void reward(Map<String, String> q, DataOutputStream out, GameServer.Account account) throws Exception {
		GameServer.Character me = server.character(Integer.parseInt(q.get("pid")));
		Battle b;
		if (q.containsKey("bid")) {
			b = battles.remove(Integer.parseInt(q.get("bid")));
			fighters.values().remove(me);
		} else {
			if (me.seed != Long.parseLong(q.get("seed")) || me.hp != Integer.parseInt(q.get("hp"))) {
				GameServer.fail(out, 33, "That battle was not given.");
				return;
			}
			b = battle(me, Integer.parseInt(q.get("mgid")), me.seed, (byte) 0);
			byte[] plan = decrypt(GameServer.hex(q.get("p")), ("0" + me.seed + account.session).getBytes());
			Vector all = plans(Arrays.copyOf(plan, plan.length / 12 * 12));
			for (int round = 1; b.currentState == Battle.STATE_FIGHT && round <= all.size(); round++) {
				Vector plans = new Vector();
				for (Object o : all) {
					if (((Control) o).short1 == round) {
						plans.addElement(o);
					}
				}
				b.processResultList(b.fight(plans));
			}
			if (b.currentState != Integer.parseInt(q.get("bs")) || b.scene[4].hp != Integer.parseInt(q.get("ehp"))) {
				GameServer.fail(out, 33, "That battle does not add up.");
				return;
			}
		}
		me.mode = 0;
		me.seed = server.nextSeed();
		me.hp = b.currentState == Battle.STATE_LOSE ? 1 : b.scene[4].hp;
		me.mp = b.scene[4].mp;
		for (Item used : spent(me, b.scene[4])) {
			server.setQuantity(me, used.slotPos, used.quantity);
		}
		if (b.currentState != Battle.STATE_WIN) {
			GameServer.fail(out, 33, b.currentState == Battle.STATE_LOSE ? "Defeated." : "Escaped.");
			return;
		}
		server.reward(me, b.group, out, b.type);
	}

	/** The items whose quantity the battle changed, as the battle left them. */
	private static Vector<Item> spent(GameServer.Character c, Player p) {
		Vector<Item> list = new Vector<>();
		for (GameServer.Item it : c.items) {
			Item now = p.bag.getItem((short) it.slot);
			if (now == null || now.quantity != it.quantity) {
				Item item = new Item();
				item.slotPos = (short) it.slot;
				item.quantity = now == null ? 0 : now.quantity;
				list.add(item);
			}
		}
		return list;
	}

	/** TEA, as the client's plan is encrypted: the first 16 bytes of the key, zero-padded; blocks of 8. */
	static byte[] decrypt(byte[] data, byte[] key) {
		TEAEngine tea = new TEAEngine();
		tea.init(false, new KeyParameter(Arrays.copyOf(key, 16)));
		byte[] out = new byte[data.length];
		for (int i = 0; i + 8 <= data.length; i += 8) {
			tea.processBlock(data, i, out, i);
		}
		return out;
	}
}
