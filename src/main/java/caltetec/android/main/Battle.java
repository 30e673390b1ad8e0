package caltetec.android.main;

import java.util.Random;
import java.util.Vector;

/**
 * A battle: the models of both sides by position (0..9 the left side, 10..19 the right), its
 * round and state, and the steps of the round to play. A local battle (type 0) works its rounds
 * out here from its seed (fight); the server's battles (type 1) send them in the same records: an
 * ACTOR record (byte0 its position, byte1 the target, byte2 the action, byte3 how many TARGET
 * records follow, short0 the animation, short2 the skill's or item's id, msg their name), then
 * TARGET records (byte1 the position, byte2 the result with bit 7 set when it died, byte3 0 an HP
 * change or 1 an MP change, short0 the change).
 */
public class Battle {

	/** States: going on, the left side won, lost, its player escaped; 12 the round waits for others' plans. */
	public static final byte STATE_FIGHT = 0, STATE_WIN = 1, STATE_LOSE = 2, STATE_ESCAPE = 3, STATE_WAIT = 12;
	/** Actions: attack, skill, an item's magic, escape, escape failed; in a plan 8 uses an item. */
	public static final byte ACT_ATTACK = 1, ACT_SKILL = 3, ACT_MAGIC = 4, ACT_ESCAPE = 5, ACT_ESCAPE_FAILED = 6,
			ACT_ITEM = 8;
	/** A target's result: hit; bit 7 marks its death. */
	public static final byte RESULT_HIT = 2, RESULT_DEAD = (byte) 0x80;
	/** The powers of an item that give back HP and MP. */
	public static final byte POWER_HP = 42, POWER_MP = 43;
	/** A status bit: gone from the field. */
	public static final short STATUS_HIDDEN = 1;
	/** What a skill's level adds to an attack. */
	public static final int SKILL_POWER = 10;
	/** The sprite animations of an act: a strike, a cast. */
	public static final short ANIM_STRIKE = 8, ANIM_CAST = 14;

	public int type;
	public int id;
	public long seed;
	public int round = 1;
	public int waitStatus;
	public long roundEndTime;
	public int originalHP, originalMP;
	/** The steps of the round to play, each a Vector of one act's controls. */
	public Vector animeList;
	public byte currentState;
	public final Player[] scene;
	/** The monster group fought. */
	public final int group;
	/** The skills that plans name by slot. */
	public Skill[] skillList = Model.skillList;
	private final Random random;
	private final Vector localPlan = new Vector();

	public Battle(long seed, Player[] scene, int group, byte type) {
		this.seed = seed;
		this.scene = scene;
		this.group = group;
		this.type = type;
		random = new Random(seed);
		for (Player p : scene) {
			if (p != null) {
				p.hpDisplay = p.hp;
			}
		}
	}

	/** The side of a model: 1 the left, 2 the right; 1 for none. */
	public static byte getSide(Player p) {
		return p != null && p.position >= 10 ? (byte) 2 : (byte) 1;
	}

	/**
	 * The positions a target code reaches: 0..19 that one; 20.., 40.. and 60.. plus a position: it
	 * and those beside it in its column, its column, its row; 120 all; 121 the left side, 122 the right.
	 */
	public static byte[] posToTarget(byte target) {
		Vector<Byte> list = new Vector<Byte>();
		for (byte p = 0; p < 20; p++) {
			int c = target % 20;
			boolean side = target >= 20 && target < 80 && c / 10 == p / 10;
			if (target == p || side && target < 40 && (p == c || Math.abs(p - c) == 2)
					|| side && target >= 40 && target < 60 && (p & 1) == (c & 1) || side && target >= 60 && p / 2 == c / 2
					|| target == 120 || target == 121 && p < 10 || target == 122 && p >= 10) {
				list.add(p);
			}
		}
		byte[] out = new byte[list.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = list.get(i);
		}
		return out;
	}

	/** The player's plans of every round so far, in order (short1 their round). */
	public Vector getAllLocalPlan() {
		return localPlan;
	}

	public byte getState() {
		return currentState;
	}

	public int getRound() {
		return round;
	}

	/** The ms left to plan the round, 0 when it has no time limit. */
	public int getPlanTime(int round) {
		return (int) Math.max(0, roundEndTime - System.currentTimeMillis());
	}

	/** The statuses of the model at a position: type 0 those shown (its status bits), 1 those kept hidden. */
	public short[] getModelStatusByType(byte pos, byte type) {
		Player p = pos >= 0 && pos < scene.length ? scene[pos] : null;
		return p == null ? null : type == 0 ? new short[] { p.status } : new short[0];
	}

	/** A plan of my player's for this round: the action on the target, with a skill's or an item's slot. */
	public Control plan(Player actor, int target, byte action, int slot) {
		Control c = Control.create_BATTLE_RECORD(Control.ACTOR, actor.position, target, action, 0, slot);
		c.short1 = (short) round;
		return c;
	}

	/**
	 * Works a round out: each model in the field acts in the order of its position, by its plan or
	 * else attacking a living enemy chosen at random; a target no longer standing gives way to one
	 * chosen so. An attack does the attacker's strength, a roll of its weapon's attack range (or its
	 * own), SKILL_POWER a skill level, less the defender's defence (con / 2, defMelee and worn
	 * armour), at least 1; a skill costs its MP. An item gives its HP and MP powers back and is used
	 * up. An escape succeeds below the enemies' lowest escape rate. Returns the round's records;
	 * the models change only when processResultList takes them.
	 */
	public Vector fight(Vector plans) {
		localPlan.addAll(plans);
		int[] hp = new int[20], mp = new int[20];
		boolean[] out = new boolean[20];
		for (int i = 0; i < 20; i++) {
			Player p = scene[i];
			out[i] = p == null || p.hp <= 0 || p.isStatus(STATUS_HIDDEN);
			hp[i] = p == null ? 0 : p.hp;
			mp[i] = p == null ? 0 : p.mp;
		}
		Vector records = new Vector();
		for (int a = 0; a < 20 && standing(out, 0) && standing(out, 10); a++) {
			if (out[a]) {
				continue;
			}
			Player actor = scene[a];
			Control plan = null;
			for (int i = 0; i < plans.size(); i++) {
				Control c = (Control) plans.elementAt(i);
				plan = c.byte0 == a ? c : plan;
			}
			byte action = plan == null ? ACT_ATTACK : plan.byte2;
			int t = plan == null ? -1 : plan.byte1;
			if (action == ACT_ESCAPE) {
				boolean away = random.nextInt(100) < escapeRate(a, out);
				records.add(Control.create_BATTLE_RECORD(Control.ACTOR, a, a, away ? ACT_ESCAPE : ACT_ESCAPE_FAILED, 0, 0));
				out[a] = away;
				continue;
			}
			Item item = action == ACT_ITEM && actor.bag != null ? actor.bag.getItem(plan.short0) : null;
			if (item != null) {
				t = t >= 0 && t < 20 && !out[t] && t / 10 == a / 10 ? t : a;
				Control act = Control.create_BATTLE_RECORD(Control.ACTOR, a, t, ACT_MAGIC, 0, ANIM_CAST);
				act.short2 = (short) item.id;
				act.msg = item.name;
				records.add(act);
				int gain = Math.min(item.getPowerValue(POWER_HP), scene[t].get((byte) 2) - hp[t]);
				int mpGain = Math.min(item.getPowerValue(POWER_MP), scene[t].get((byte) 3) - mp[t]);
				hp[t] += gain;
				mp[t] += mpGain;
				records.add(Control.create_BATTLE_RECORD(Control.TARGET, a, t, 0, 0, gain));
				records.add(Control.create_BATTLE_RECORD(Control.TARGET, a, t, 0, 1, mpGain));
				act.byte3 = 2;
				if (--item.quantity <= 0) {
					actor.bag.storage[item.slotPos] = null;
				}
				continue;
			}
			if (t < 0 || t >= 20 || out[t] || t / 10 == a / 10) {
				t = randomEnemy(a, out);
			}
			Skill skill = action == ACT_SKILL && plan.short0 >= 0 && plan.short0 < skillList.length ? skillList[plan.short0]
					: null;
			skill = skill != null && mp[a] >= skill.useMP ? skill : null;
			int damage = Math.min(hp[t], damage(actor, scene[t], skill));
			hp[t] -= damage;
			out[t] = hp[t] <= 0;
			Control act = Control.create_BATTLE_RECORD(Control.ACTOR, a, t, skill == null ? ACT_ATTACK : ACT_SKILL,
					skill == null ? 1 : 2, ANIM_STRIKE);
			records.add(act);
			records.add(Control.create_BATTLE_RECORD(Control.TARGET, a, t, RESULT_HIT | (out[t] ? RESULT_DEAD : 0), 0,
					-damage));
			if (skill != null) {
				act.short2 = (short) skill.id;
				act.msg = skill.name;
				mp[a] -= skill.useMP;
				records.add(Control.create_BATTLE_RECORD(Control.TARGET, a, a, 0, 1, -skill.useMP));
			}
		}
		round++;
		return records;
	}

	private boolean standing(boolean[] out, int side) {
		for (int i = side; i < side + 10; i++) {
			if (!out[i]) {
				return true;
			}
		}
		return false;
	}

	private int randomEnemy(int a, boolean[] out) {
		Vector<Integer> enemies = new Vector<Integer>();
		for (int i = a < 10 ? 10 : 0, end = i + 10; i < end; i++) {
			if (!out[i]) {
				enemies.add(i);
			}
		}
		return enemies.get(random.nextInt(enemies.size()));
	}

	/** The chance (%) the model at a gets away: the lowest escape rate of the enemies still standing that have one. */
	private int escapeRate(int a, boolean[] out) {
		int rate = 100;
		for (int i = a < 10 ? 10 : 0, end = i + 10; i < end; i++) {
			if (!out[i] && scene[i].escapeRate > 0) {
				rate = Math.min(rate, scene[i].escapeRate);
			}
		}
		return rate;
	}

	private int damage(Player a, Player d, Skill skill) {
		Item weapon = a.bag == null ? null : a.bag.getItem((short) 3);
		Item armour = d.bag == null ? null : d.bag.getItem((short) 2);
		int min = weapon == null ? a.atkMin : weapon.atkMin, max = weapon == null ? a.atkMax : weapon.atkMax;
		int attack = a.str + min + random.nextInt(Math.max(1, max - min + 1)) + (skill == null ? 0 : SKILL_POWER * skill.level);
		return Math.max(1, attack - d.con / 2 - d.defMelee - (armour == null ? 0 : armour.def));
	}

	/**
	 * Takes the round's records: each ACTOR record starts a step of animeList; HP and MP change as
	 * the TARGET records say, an escape takes its model from the field; then the state follows.
	 */
	public void processResultList(Vector resultList) {
		animeList = new Vector();
		Vector step = null;
		for (int i = 0; i < resultList.size(); i++) {
			Control c = (Control) resultList.elementAt(i);
			if (c.ctype == Control.ACTOR || step == null) {
				step = new Vector();
				animeList.addElement(step);
			}
			step.addElement(c);
			Player p = c.byte1 >= 0 && c.byte1 < scene.length ? scene[c.byte1] : null;
			if (p == null) {
				continue;
			}
			if (c.ctype == Control.ACTOR && c.byte2 == ACT_ESCAPE) {
				p.status |= STATUS_HIDDEN;
			} else if (c.ctype == Control.TARGET && c.byte3 == 0) {
				p.hp = Math.max(0, Math.min(p.get((byte) 2), p.hp + c.short0));
			} else if (c.ctype == Control.TARGET && c.byte3 == 1) {
				p.mp = Math.max(0, Math.min(p.get((byte) 3), p.mp + c.short0));
			}
		}
		currentState = state();
	}

	/** The left side's outcome: won when the right has no one standing, lost or escaped when the left has none. */
	private byte state() {
		boolean left = false, right = false, escaped = false;
		for (Player p : scene) {
			if (p == null) {
				continue;
			}
			boolean in = p.hp > 0 && !p.isStatus(STATUS_HIDDEN);
			if (p.position < 10) {
				left |= in;
				escaped |= p.hp > 0 && p.isStatus(STATUS_HIDDEN);
			} else {
				right |= in;
			}
		}
		return !right ? STATE_WIN : left ? STATE_FIGHT : escaped ? STATE_ESCAPE : STATE_LOSE;
	}
}
