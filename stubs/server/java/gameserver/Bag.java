package gameserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in's side of a character's attributes and bag: the values the client reads (value codes
 * as its Player.get numbers them) and what its controls do to them. A control that cannot be done
 * gives the error the client shows, "x" and its text.
 */
class Bag {

	/** The first and last carried slot; 0..16 are worn. */
	static final int FIRST = 20, LAST = 49;
	/** Where value codes 4..9 (str, int, agi, dex, wil, con) stand in the detail's order (str, con, agi, dex, wil, int). */
	static final int[] STAT_INDEX = { 0, 5, 2, 3, 4, 1 };
	/** The bag controls' actions (byte0): take off, use (wear, drink, hatch), drop, set a gem, remould pylons. */
	static final int TAKE_OFF = 1, USE = 2, DROP = 3, GEM = 4, PYLON = 5;

	private final GameServer server;
	private final GameServer.Character c;

	Bag(GameServer server, GameServer.Character c) {
		this.server = server;
		this.c = c;
		if (c.stats == null) {
			c.stats = new int[6];
			java.util.Arrays.fill(c.stats, 5 + c.level);
		}
	}

	String[] def(GameServer.Item item) {
		return server.itemDefs.get(item.id);
	}

	int type(GameServer.Item item) {
		return Integer.parseInt(def(item)[2]);
	}

	int value(GameServer.Item item) {
		return Integer.parseInt(def(item)[7]);
	}

	/** The worn slot an item of {@code type} goes to, or -1: weapons 3, shield 4, helmet 1, armour 2, shoulder 0, cloak 16, mount 14, pet card 13, costume 15. */
	static int wornSlot(int type) {
		int[][] slots = { { 1, 3 }, { 2, 3 }, { 3, 3 }, { 4, 4 }, { 5, 1 }, { 6, 2 }, { 7, 0 }, { 8, 16 }, { 9, 14 },
				{ 10, 13 }, { 32, 15 } };
		for (int[] s : slots) {
			if (s[0] == type) {
				return s[1];
			}
		}
		return -1;
	}

	/** Attribute {@code code} (4..9) with the gems set into worn items. */
	int total(int code) {
		int v = c.stats[STAT_INDEX[code - 4]];
		for (GameServer.Item item : c.items) {
			v += item.slot <= 16 && item.gemPower == code ? item.gemValue : 0;
		}
		return v;
	}

	int maxHp() {
		return 10 * total(9);
	}

	int hp() {
		return c.hp < 0 ? maxHp() : c.hp;
	}

	int mp() {
		return c.mp < 0 ? 5 * total(8) : c.mp;
	}

	GameServer.Item at(int slot) {
		for (GameServer.Item item : c.items) {
			if (item.slot == slot) {
				return item;
			}
		}
		return null;
	}

	/** The carried item of kind {@code id}, or null. */
	GameServer.Item find(int id) {
		for (GameServer.Item item : c.items) {
			if (item.id == id && item.slot >= FIRST) {
				return item;
			}
		}
		return null;
	}

	/** Puts {@code count} of item {@code id} in the bag, on its stack if it stacks, else one in a free slot; false when it has no room. */
	boolean give(int id, int count) {
		boolean stacks = wornSlot(Integer.parseInt(server.itemDefs.get(id)[2])) < 0;
		if (stacks && find(id) != null) {
			find(id).quantity += count;
			return true;
		}
		GameServer.Item item = GameServer.Item.of(freeSlot(), id, count);
		if (item.slot < 0 || !stacks && count > 1) {
			return false;
		}
		c.items.add(item);
		return true;
	}

	private int freeSlot() {
		for (int s = FIRST; s <= LAST; s++) {
			if (at(s) == null) {
				return s;
			}
		}
		return -1;
	}

	/**
	 * Points moved between free points (79) and the attributes (4..9), {code: delta}: they must add
	 * up to nothing, leave nothing below 0, and each point taken back costs the service's price.
	 */
	String assign(List<int[]> deltas, List<byte[]> answer) {
		int sum = 0, back = 0;
		for (int[] d : deltas) {
			sum += d[1];
			back += d[0] != 79 && d[1] < 0 ? -d[1] : 0;
			int now = d[0] == 79 ? c.points : c.stats[STAT_INDEX[d[0] - 4]];
			if (now + d[1] < 0) {
				return "xNot that many points.";
			}
		}
		int[] price = server.costs.get(6);
		if (sum != 0) {
			return "xThe points do not add up.";
		}
		if (back * price[1] > c.money1) {
			return "xNot enough gold.";
		}
		for (int[] d : deltas) {
			if (d[0] == 79) {
				c.points += d[1];
			} else {
				c.stats[STAT_INDEX[d[0] - 4]] += d[1];
			}
		}
		c.money1 -= back * price[1];
		answer.add(GameServer.control(12, 15, 0, 0, c.pid, c.money1));
		return null;
	}

	/** A bag control: {21, action, gem slot, slot, pid, item id}. */
	String apply(byte[] ctl, List<byte[]> answer) {
		int id = ((ctl[8] & 255) << 24) | ((ctl[9] & 255) << 16) | ((ctl[10] & 255) << 8) | (ctl[11] & 255);
		GameServer.Item item = at(ctl[3]);
		if (item == null || item.id != id) {
			return "xThat item is not there.";
		}
		int type = type(item), worn = wornSlot(type);
		String name = def(item)[8];
		switch (ctl[1]) {
		case USE:
			if (worn >= 0 && item.slot >= FIRST) {
				if (Integer.parseInt(def(item)[5]) > c.level) {
					return "xYour level is too low for " + name + ".";
				}
				int job = Integer.parseInt(def(item)[6]);
				if (job != 0 && job != c.job) {
					return "xYour job cannot use " + name + ".";
				}
				GameServer.Item old = at(worn);
				if (old != null) {
					old.slot = item.slot;
				}
				item.slot = worn;
				if (type == 10) {
					c.pet = server.petOf(item);
				}
				return null;
			}
			if (type == 29 || type == 30) {
				c.hp = Math.min(maxHp(), hp() + value(item));
				answer.add(GameServer.control(12, 0, 0, 0, c.pid, c.hp));
				if (--item.quantity == 0) {
					c.items.remove(item);
				}
				return null;
			}
			return "xThat cannot be used.";
		case TAKE_OFF:
			int to = freeSlot();
			if (item.slot >= FIRST || to < 0) {
				return "xThe bag is full.";
			}
			if (item.slot == 13) {
				c.pet = null;
			}
			item.slot = to;
			return null;
		case DROP:
			if (item.slot < FIRST) {
				return "xTake it off first.";
			}
			c.items.remove(item);
			return null;
		case GEM: {
			GameServer.Item gem = at(ctl[2]);
			if (gem == null || type(gem) != 31 || worn < 0 || type == 10) {
				return "xThat gem does not fit.";
			}
			item.gemPower = 4;
			item.gemValue = value(gem);
			if (--gem.quantity == 0) {
				c.items.remove(gem);
			}
			return null;
		}
		case PYLON: {
			int[] cost = remouldCost();
			if (item.pylons.isEmpty() || c.money3 < cost[0] || c.pylon < cost[1]) {
				return "xCannot remould " + name + ".";
			}
			c.money3 -= cost[0];
			c.pylon -= cost[1];
			StringBuilder p = new StringBuilder();
			for (String pylon : item.pylons.split(";")) {
				p.append(p.length() == 0 ? "" : ";").append(pylon.split(",")[0]).append(',').append(1 + server.random.nextInt(5));
			}
			item.pylons = p.toString();
			answer.add(GameServer.control(12, 17, 0, 0, c.pid, c.money3));
			return null;
		}
		}
		return "xThat cannot be done.";
	}

	/** The junior remould's {gold, pylon points}, from the settings' pylon_remould_cost. */
	int[] remouldCost() {
		String junior = server.settings.get("rules").replaceAll(".*\"pylon_remould_cost\":\"([^;\"]*).*", "$1");
		return new int[] { Integer.parseInt(junior.split(",")[0].split(":")[1]),
				Integer.parseInt(junior.split(",")[1].split(":")[1]) };
	}

	/** "xpackup 0": the carried items move up to the first slots, by kind. */
	void sort() {
		List<GameServer.Item> carried = new ArrayList<>();
		for (GameServer.Item item : c.items) {
			if (item.slot >= FIRST) {
				carried.add(item);
			}
		}
		carried.sort(Comparator.comparingInt(i -> i.id));
		for (int i = 0; i < carried.size(); i++) {
			carried.get(i).slot = FIRST + i;
		}
	}
}
