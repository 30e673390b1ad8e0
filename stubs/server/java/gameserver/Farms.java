package gameserver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import caltetec.android.main.FarmBuilding;

/**
 * The stand-in's farms and homes. A farm has four buildings that produce by the clock and a
 * storage (store 3), and the farm's shop (3999) buys its goods for farm points; farms are maps of
 * the farm plan, their id the owner's with type 2. A couple's home has a storage, a store and a
 * spring, maps of the home and spring plans. Answers their pages and lists (r=105, 42, 49..52)
 * and carries out the farm's commands ("xfarm OWNER ACTION ..."), the home storage's, and the
 * farm storage's controls; what cannot be done gives the error the client shows.
 */
class Farms {

	/** The farm's shop, the store that is a farm's storage, a storage's first slot (past the bag's). */
	static final int SHOP = 3999, STORE = 3, STORE_SLOT = 50;
	/** The plans' map ids (type and zone bits): a farm, a home, its spring. */
	static final int FARM_PLAN = 0x20000000, HOME_PLAN = 0x30000000, SPRING_PLAN = 0x31000000;
	/** How long a produce takes and then stays protected from thieves, a level's upgrade (s); its gold a level. */
	static final int PRODUCE_TIME = 120, PROTECT_TIME = 60, UPGRADE_TIME = 60, UPGRADE_GOLD = 100;
	/** The item type of farm goods; the goods of each building kind (1 pond, 2 mine, 3 lumber yard, 4 field). */
	static final int GOODS = 33;
	static final int[] KIND_GOODS = { 0, 121, 122, 123, 120 };
	/** The kinds of the four buildings of each farm type (1 general .. 5 fishing), their cells on the plan, the gate. */
	static final int[][] KINDS = { {}, { 1, 2, 3, 4 }, { 2, 2, 2, 3 }, { 4, 4, 4, 1 }, { 3, 3, 3, 2 }, { 1, 1, 1, 4 } };
	static final int[][] CELLS = { { 3, 3 }, { 9, 3 }, { 3, 8 }, { 9, 8 } };
	static final int GATE_X = 6, GATE_Y = 10;

	static class Building {
		int kind, level, worker, yield;
		/** When the produce is ready, 0 idle; when an upgrade ends, 0 none (ms). */
		long readyAt, upgradeEnd;
		final List<Integer> thieves = new ArrayList<>();
	}

	static class Farm {
		int owner, type;
		String name;
		final Building[] buildings = new Building[4];
		final List<GameServer.Item> store = new ArrayList<>();
	}

	static class Home {
		int id, groom, bride, bless, storeLevel, springLevel, nextStoreID = 1;
		final List<GameServer.Item> store = new ArrayList<>();
	}

	private final GameServer server;
	final Map<Integer, Farm> farms = new LinkedHashMap<>();
	final Map<Integer, Home> homes = new LinkedHashMap<>();
	/** The weddings: {wedding, room, groom, bride, hours, start}; the items a spring takes. */
	final List<String[]> weddings = new ArrayList<>();
	final List<Integer> springItems = new ArrayList<>();

	Farms(GameServer server) {
		this.server = server;
	}

	/** A record of world.txt about farms and homes (farm, produce, farmstore, home, homestore, wedding, spring). */
	void load(String line, String[] f) {
		switch (f[0]) {
		case "farm": {
			String[] levels = f[3].split(",");
			Farm farm = create(Integer.parseInt(f[1]), Integer.parseInt(f[2]), line.trim().split("\\s+", 5)[4]);
			for (int i = 0; i < 4; i++) {
				farm.buildings[i].level = Integer.parseInt(levels[i]);
			}
			break;
		}
		case "produce": {
			Farm farm = farms.get(Integer.parseInt(f[1]));
			Building b = farm.buildings[Integer.parseInt(f[2])];
			b.worker = Integer.parseInt(f[3]);
			b.readyAt = System.currentTimeMillis() + Integer.parseInt(f[4]) * 1000L;
			b.yield = produceYield(farm, b, b.worker);
			break;
		}
		case "farmstore":
			put(farms.get(Integer.parseInt(f[1])).store, Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.MAX_VALUE);
			break;
		case "home": {
			Home h = new Home();
			int[] v = java.util.Arrays.stream(f).skip(1).mapToInt(Integer::parseInt).toArray();
			h.id = v[0];
			h.groom = v[1];
			h.bride = v[2];
			h.bless = v[3];
			h.storeLevel = v[4];
			h.springLevel = v[5];
			homes.put(h.id, h);
			break;
		}
		case "homestore": {
			Home h = homes.get(Integer.parseInt(f[1]));
			h.store.add(GameServer.Item.of(h.nextStoreID++, Integer.parseInt(f[2]), Integer.parseInt(f[3])));
			break;
		}
		case "wedding":
			weddings.add(line.trim().split("\\s+", 6));
			break;
		case "spring":
			for (int i = 1; i < f.length; i++) {
				springItems.add(Integer.parseInt(f[i]));
			}
			break;
		}
	}

	/** A map id of world.txt: a number, or a plan (farm, home, spring). */
	static int mapId(String s) {
		return s.equals("farm") ? FARM_PLAN : s.equals("home") ? HOME_PLAN : s.equals("spring") ? SPRING_PLAN : Integer.parseInt(s);
	}

	/** The plan of a farm's or home's map, or the id itself. */
	static int plan(int mapId) {
		int type = mapId & 0x70000000;
		return type == FARM_PLAN ? FARM_PLAN : type == HOME_PLAN ? mapId & 0x7F000000 : mapId;
	}

	/** The farm whose map {@code mapId} is, or null. */
	Farm farmAt(int mapId) {
		return plan(mapId) == FARM_PLAN ? farms.get(mapId & 0x7FFFFFF) : null;
	}

	/** My home, or null. */
	Home home(GameServer.Character me) {
		for (Home h : homes.values()) {
			if (h.groom == me.pid || h.bride == me.pid) {
				return h;
			}
		}
		return null;
	}

	/** The map a gate of world.txt leads to: a number, or my home (home) or its spring (spring); 0 when I have none. */
	int gateMap(String s, GameServer.Character me) {
		int plan = mapId(s);
		Home h = home(me);
		return plan != HOME_PLAN && plan != SPRING_PLAN ? plan : h == null ? 0 : plan | h.id;
	}

	private Farm create(int owner, int type, String name) {
		Farm farm = new Farm();
		farm.owner = owner;
		farm.type = type;
		farm.name = name;
		for (int i = 0; i < 4; i++) {
			farm.buildings[i] = new Building();
			farm.buildings[i].kind = KINDS[type][i];
			farm.buildings[i].level = 1;
		}
		farms.put(owner, farm);
		return farm;
	}

	/** Puts {@code count} of item {@code id} into a store, on its stack or as a new one if it holds fewer than {@code size}; false when full. */
	private static boolean put(List<GameServer.Item> store, int id, int count, int size) {
		for (GameServer.Item item : store) {
			if (item.id == id) {
				item.quantity += count;
				return true;
			}
		}
		if (store.size() >= size) {
			return false;
		}
		store.add(GameServer.Item.of(0, id, count));
		return true;
	}

	/** How many stacks a farm's storage takes. */
	int storeSize() {
		return Integer.parseInt(server.settings.get("farmstore_size"));
	}

	/** A produce's yield and cost in farm points, by the client's rules (FarmBuilding). */
	private static int produceYield(Farm farm, Building b, int worker) {
		return rules(b, worker).getProduceScroe((byte) farm.type);
	}

	private static FarmBuilding rules(Building b, int worker) {
		FarmBuilding fb = new FarmBuilding();
		fb.buildingID = (byte) b.kind;
		fb.buildingLevel = (byte) b.level;
		fb.worker = worker;
		return fb;
	}

	/** A building after the clock: an upgrade whose time has passed is done. */
	private static Building tick(Building b) {
		if (b.upgradeEnd > 0 && System.currentTimeMillis() >= b.upgradeEnd) {
			b.level++;
			b.upgradeEnd = 0;
		}
		return b;
	}

	/** 0 idle, 1 producing, 2 ready. */
	private static int state(Building b) {
		return b.readyAt == 0 ? 0 : System.currentTimeMillis() < b.readyAt ? 1 : 2;
	}

	private static int secondsTo(long time) {
		return (int) Math.max(0, (time - System.currentTimeMillis() + 999) / 1000);
	}

	/** What may be tried with a building (the client's panel types): my idle one produce, my busy one harvest, another's ready one steal, else look. */
	private static int panel(GameServer.Character me, Farm farm, Building b) {
		int state = state(b);
		return farm.owner == me.pid ? (state == 0 ? 1 : 2) : state == 2 ? 3 : 4;
	}

	/** A farm's page (type 1; status 0 when I have none), its buildings (2), building pos's produce (3), r=105. */
	void info(GameServer.Character me, Map<String, String> q, DataOutputStream out) throws IOException {
		int type = Integer.parseInt(q.get("type")), owner = Integer.parseInt(q.get("tid"));
		Farm farm = farms.get(owner);
		if (farm == null && owner == me.pid && type == 1) {
			out.writeByte(105);
			out.writeShort(0);
			return;
		} else if (farm == null) {
			GameServer.fail(out, 105, "There is no such farm.");
			return;
		}
		out.writeByte(105);
		out.writeShort(type);
		if (type == 1 || type == 2) {
			out.writeByte(4);
			for (int i = 0; i < 4; i++) {
				Building b = tick(farm.buildings[i]);
				out.writeByte(i);
				out.writeByte(b.kind);
				if (type == 2) {
					out.writeByte(b.level);
				}
				out.writeByte(state(b));
				out.writeInt(secondsTo(type == 1 ? b.readyAt : b.upgradeEnd));
			}
			if (type == 1) {
				out.writeUTF(server.character(owner).name);
				out.writeByte(0);
				out.writeInt(0);
			}
			return;
		}
		int pos = Integer.parseInt(q.get("pos"));
		Building b = tick(farm.buildings[pos]);
		int worker = Math.max(1, b.worker);
		out.writeByte(b.kind);
		out.writeByte(b.level);
		out.writeByte(pos);
		out.writeByte(state(b));
		out.writeByte(worker);
		out.writeInt(0);
		out.writeUTF("");
		out.writeInt(0);
		out.writeUTF("");
		out.writeInt(FarmBuilding.getProduceCost(b.level, worker, PRODUCE_TIME));
		out.writeInt(b.yield);
		out.writeInt(secondsTo(b.readyAt));
		out.writeInt(PRODUCE_TIME);
		out.writeInt(PROTECT_TIME);
		out.writeByte(panel(me, farm, b));
		out.writeInt(b.readyAt == 0 ? 0 : secondsTo(b.readyAt + PROTECT_TIME * 1000L));
	}

	/**
	 * A farm's command (w: xfarm OWNER ACTION ...): create TYPE, delete, upgrade SLOT, produce SLOT
	 * WORKER, harvest SLOT (the yield into its storage), steal SLOT (a quarter of another's ready
	 * yield into mine, once each produce). Null when done; value controls tell the new sums.
	 */
	String command(GameServer.Character me, String[] w, List<byte[]> answer) {
		int owner = Integer.parseInt(w[1]);
		Farm farm = farms.get(owner);
		if (w[2].equals("create")) {
			int type = Integer.parseInt(w[3]);
			if (farms.containsKey(me.pid) || type < 1 || type >= KINDS.length) {
				return farms.containsKey(me.pid) ? "xYou have a farm already." : "xThere is no such farm type.";
			}
			create(me.pid, type, me.name + "'s farm");
			return null;
		} else if (farm == null) {
			return "xThere is no such farm.";
		} else if (w[2].equals("steal") != (owner != me.pid)) {
			return owner == me.pid ? "xThat is your own farm." : "xThat is not your farm.";
		} else if (w[2].equals("delete")) {
			farms.remove(owner);
			return null;
		}
		Building b = tick(farm.buildings[Integer.parseInt(w[3])]);
		switch (w[2]) {
		case "upgrade":
			if (b.upgradeEnd > 0 || me.money3 < UPGRADE_GOLD * b.level) {
				return b.upgradeEnd > 0 ? "xIt is being upgraded." : "xNot enough gold.";
			}
			me.money3 -= UPGRADE_GOLD * b.level;
			answer.add(GameServer.control(12, 17, 0, 0, me.pid, me.money3));
			b.upgradeEnd = System.currentTimeMillis() + UPGRADE_TIME * 1000L * b.level;
			return null;
		case "produce": {
			int worker = Integer.parseInt(w[4]), cost = FarmBuilding.getProduceCost(b.level, worker, PRODUCE_TIME);
			Bag bag = new Bag(server, me);
			FarmBuilding rules = rules(b, worker);
			rules.itemID1 = Integer.parseInt(w[5]);
			rules.itemID2 = Integer.parseInt(w[6]);
			if (state(b) != 0 || worker < 1 || worker > FarmBuilding.MAX_WORKER) {
				return "xIt is at work already.";
			} else if (me.money4 < cost) {
				return "xNot enough farm points.";
			} else if (!tool(bag, rules.itemID1, rules.itemID1 == rules.itemID2 ? 2 : 1) || !tool(bag, rules.itemID2, 1)) {
				return "xThat tool is not in the bag.";
			}
			for (int id : new int[] { rules.itemID1, rules.itemID2 }) {
				GameServer.Item item = bag.find(id);
				if (item != null) {
					server.setQuantity(me, item.slot, item.quantity - 1);
				}
			}
			me.money4 -= cost;
			answer.add(GameServer.control(12, 109, 0, 0, me.pid, me.money4));
			b.worker = worker;
			b.yield = rules.getProduceScroe((byte) farm.type);
			b.readyAt = System.currentTimeMillis() + PRODUCE_TIME * 1000L;
			b.thieves.clear();
			return null;
		}
		case "harvest":
			if (state(b) != 2) {
				return "xThe produce is not ready yet.";
			} else if (!put(farm.store, KIND_GOODS[b.kind], b.yield, storeSize())) {
				return "xThe farm's storage is full.";
			}
			b.readyAt = 0;
			return null;
		case "steal": {
			Farm mine = farms.get(me.pid);
			int n = Math.max(1, b.yield / 4);
			if (state(b) != 2 || b.yield == 0) {
				return "xThere is nothing to take.";
			} else if (b.thieves.contains(me.pid)) {
				return "xYou have taken from it already.";
			} else if (secondsTo(b.readyAt + PROTECT_TIME * 1000L) > 0) {
				return "xIt is still protected.";
			} else if (mine == null || !put(mine.store, KIND_GOODS[b.kind], n, storeSize())) {
				return "xYour farm's storage is full.";
			}
			b.yield -= n;
			b.thieves.add(me.pid);
			return null;
		}
		}
		return "xThat cannot be done.";
	}

	/** Whether tool {@code id} (0 none) is farm goods the bag holds {@code count} of. */
	private static boolean tool(Bag bag, int id, int count) {
		GameServer.Item item = bag.find(id);
		return id == 0 || item != null && bag.type(item) == GOODS && item.quantity >= count;
	}

	/** My farm's storage (r=42): byte store, byte n, each item, its slot STORE_SLOT + its place. */
	void storage(GameServer.Character me, DataOutputStream out) throws IOException {
		Farm farm = farms.get(me.pid);
		if (farm == null) {
			GameServer.fail(out, 42, "You have no farm.");
			return;
		}
		WorldUpdate w = new WorldUpdate(server, new java.util.HashMap<>(), out);
		out.writeByte(42);
		out.writeShort(0);
		out.writeByte(STORE);
		out.writeByte(farm.store.size());
		for (int i = 0; i < farm.store.size(); i++) {
			farm.store.get(i).slot = STORE_SLOT + i;
			w.item(farm.store.get(i));
		}
	}

	/** A store control {23, 5 put | 6 take, store, 0, slot, count, pid}: the bag's farm goods into my farm's storage and back. */
	String store(GameServer.Character me, byte[] c) {
		Farm farm = farms.get(me.pid);
		int slot = ((c[4] & 255) << 8) | (c[5] & 255), count = ((c[6] & 255) << 8) | (c[7] & 255);
		Bag bag = new Bag(server, me);
		if (farm == null || c[2] != STORE) {
			return "xYou have no farm.";
		} else if (c[1] == caltetec.android.main.Control.STORE_PUT) {
			GameServer.Item item = bag.at(slot);
			if (item == null || slot < Bag.FIRST || bag.type(item) != GOODS || count < 1 || count > item.quantity) {
				return "xOnly farm goods can be stored there.";
			} else if (!put(farm.store, item.id, count, storeSize())) {
				return "xThe farm's storage is full.";
			}
			server.setQuantity(me, slot, item.quantity - count);
			return null;
		}
		int i = slot - STORE_SLOT;
		if (i < 0 || i >= farm.store.size()) {
			return "xThat is not in the storage.";
		} else if (!bag.give(farm.store.get(i).id, farm.store.get(i).quantity)) {
			return "xThe bag is full.";
		}
		farm.store.remove(i);
		return null;
	}

	/** Selling to the farm's shop: {@code count} of the farm goods in a bag or storage slot, for their price in farm points. */
	String sell(GameServer.Character me, int slot, int count, List<byte[]> answer) {
		Farm farm = farms.get(me.pid);
		boolean stored = slot >= STORE_SLOT && farm != null && slot - STORE_SLOT < farm.store.size();
		GameServer.Item item = stored ? farm.store.get(slot - STORE_SLOT) : new Bag(server, me).at(slot);
		if (item == null || !stored && slot < Bag.FIRST || new Bag(server, me).type(item) != GOODS || count < 1
				|| count > item.quantity) {
			return "xOnly farm goods can be sold here.";
		}
		if ((item.quantity -= count) == 0) {
			(stored ? farm.store : me.items).remove(item);
		}
		me.money4 += count * Integer.parseInt(server.itemDefs.get(item.id)[7]);
		answer.add(GameServer.control(12, 109, 0, 0, me.pid, me.money4));
		return null;
	}

	/** The FARM block of a world update: the farm my map is, its buildings on their cells; byte 0 elsewhere. */
	void farmBlock(GameServer.Character me, DataOutputStream out) throws IOException {
		Farm farm = farmAt(me.map);
		out.writeByte(farm == null ? 0 : farm.type);
		if (farm == null) {
			return;
		}
		out.writeInt(farm.owner);
		out.writeUTF(farm.name);
		out.writeShort(0);
		out.writeByte(0);
		out.writeByte(75);
		out.writeByte(70);
		out.writeByte(4);
		for (int i = 0; i < 4; i++) {
			Building b = tick(farm.buildings[i]);
			out.write(new byte[] { (byte) b.kind, (byte) b.level, (byte) (state(b) == 1 ? 1 : 0), (byte) CELLS[i][0],
					(byte) CELLS[i][1], 0 });
		}
	}

	/** A jump into a farm (its page's Enter): my player stands at its gate. */
	boolean enter(GameServer.Character me, int mapId) {
		if (farmAt(mapId) == null) {
			return false;
		}
		me.map = mapId;
		me.gx = GATE_X;
		me.gy = GATE_Y;
		return true;
	}

	/** My home's storage (r=49): short n, int home, int size, each int store id and item. */
	void homeStore(GameServer.Character me, DataOutputStream out) throws IOException {
		Home h = home(me);
		if (h == null) {
			GameServer.fail(out, 49, "You have no home.");
			return;
		}
		WorldUpdate w = new WorldUpdate(server, new java.util.HashMap<>(), out);
		out.writeByte(49);
		out.writeShort(h.store.size());
		out.writeInt(h.id);
		out.writeInt(homeStoreSize());
		for (GameServer.Item item : h.store) {
			out.writeInt(item.slot);
			w.item(item);
		}
	}

	int homeStoreSize() {
		return Integer.parseInt(server.settings.get("homestore_size"));
	}

	/** The home storage's commands: xhomestore_put SLOT ID (the bag's stack), xhomestore_get STOREID. */
	String homeCommand(GameServer.Character me, String[] w) {
		Home h = home(me);
		Bag bag = new Bag(server, me);
		if (h == null) {
			return "xYou have no home.";
		} else if (w[0].equals("xhomestore_put")) {
			GameServer.Item item = bag.at(Integer.parseInt(w[1]));
			if (item == null || item.id != Integer.parseInt(w[2]) || item.slot < Bag.FIRST) {
				return "xThat item is not there.";
			} else if (h.store.size() >= homeStoreSize()) {
				return "xThe home storage is full.";
			}
			me.items.remove(item);
			h.store.add(GameServer.Item.of(h.nextStoreID++, item.id, item.quantity));
			return null;
		}
		for (GameServer.Item item : h.store) {
			if (item.slot == Integer.parseInt(w[1])) {
				if (!bag.give(item.id, item.quantity)) {
					return "xThe bag is full.";
				}
				h.store.remove(item);
				return null;
			}
		}
		return "xThat is not in the storage.";
	}

	/** A home's building (r=51, type 0 the store, 1 the spring): its level and what the next asks (Timber, gold, time). */
	void homeBuilding(GameServer.Character me, Map<String, String> q, DataOutputStream out) throws IOException {
		Home h = home(me);
		if (h == null) {
			GameServer.fail(out, 51, "You have no home.");
			return;
		}
		int type = Integer.parseInt(q.get("type")), level = type == 1 ? h.springLevel : h.storeLevel;
		out.writeByte(51);
		out.writeShort(0);
		out.writeShort(type);
		out.writeByte(type + 1);
		out.writeByte(level);
		out.writeInt(3600 * level);
		out.writeInt(KIND_GOODS[3]);
		out.writeUTF(server.itemDefs.get(KIND_GOODS[3])[8]);
		out.writeInt(5 * level);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(500 * level);
		out.writeInt(0);
	}

	/** What may be used in a spring (r=52): int n, each int id and UTF name. */
	void springItems(DataOutputStream out) throws IOException {
		out.writeByte(52);
		out.writeShort(0);
		out.writeInt(springItems.size());
		for (int id : springItems) {
			out.writeInt(id);
			out.writeUTF(server.itemDefs.get(id)[8]);
		}
	}

	/** Marriage's lists (r=50): type 1 the weddings, 2 the homes and their blessings, 3 my home's blessings. */
	void marriage(GameServer.Character me, Map<String, String> q, DataOutputStream out) throws IOException {
		int type = Integer.parseInt(q.get("type"));
		Home mine = home(me);
		if (type == 3 && mine == null) {
			GameServer.fail(out, 50, "You have no home.");
			return;
		}
		out.writeByte(50);
		out.writeShort(type == 1 ? weddings.size() : type == 2 ? homes.size() : 0);
		out.writeByte(type);
		if (type == 1) {
			out.writeInt(0);
			for (String[] w : weddings) {
				out.writeInt(Integer.parseInt(w[1]));
				for (int i = 2; i <= 3; i++) {
					out.writeInt(Integer.parseInt(w[i]));
					out.writeUTF(server.character(Integer.parseInt(w[i])).name);
				}
				out.writeByte(Integer.parseInt(w[4]));
				out.writeByte(0);
				out.writeUTF(w[5]);
			}
		} else if (type == 2) {
			for (Home h : homes.values()) {
				out.writeInt(h.id);
				out.writeUTF(server.character(h.groom).name);
				out.writeUTF(server.character(h.bride).name);
				out.writeShort(h.bless);
			}
		} else {
			out.writeShort(mine.bless);
			out.writeShort(0);
		}
	}
}
