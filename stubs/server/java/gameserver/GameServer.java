package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import caltetec.android.main.Control;

/**
 * Stand-in for the game's server (not the real one): an HTTP server on a loopback port chosen at
 * start. It reads a request's r code and parameters and answers in the layout that the client's
 * World parser for that r reads, from the small world in world.txt and from what earlier requests
 * changed (accounts registered, characters created or deleted). Secret fields arrive AES-encrypted
 * with the key the client's settings hold.
 */
public class GameServer {

	static class Account {
		String name, password, email, uid, key, imei;
		int session;
		/** Its battles are always the server's (the login's version status bit 2). */
		boolean online;
		/** It guards its trades with a sub-password; the sub-password, null while none is set. */
		boolean guarded;
		String subPassword;
		/** Made by quick play and not yet given a name (r=68); the device bound to it (r=115), or null. */
		boolean guest;
		String boundImei;
		/** The character it has in the world (r=65), 0 none. */
		int playing;
	}

	static class Character {
		String account, zone, name;
		int pid, sex, race, job, hair, level, map, gx, gy, dir = 2;
		int money1 = 100, money2 = 50, money3 = 1000, money4 = 20;
		/** Own attributes in the detail's order (str, con, agi, dex, wil, int), free points, HP, MP (-1 full), pylon points. */
		int[] stats;
		int points, hp = -1, mp = -1, pylon, sp;
		/** Exp, the seed of its next local battle, mode 1 in a battle. */
		int exp, seed, mode;
		/** Whether the server fights its battle for it. */
		boolean alone;
		/** The NPC whose mark a finger tutorial of the quest just taken shows (its extra goes with the next world update of its map); 0 none. */
		int fingered;
		/** The pet the pet card worn in slot 13 holds, or null. */
		Pet pet;
		final List<Item> items = new ArrayList<>();
		final List<String[]> skills = new ArrayList<>();
		/** My stall while it is open: {bag slot, count, diamonds, coupons, gold} each. */
		List<int[]> stall;
		/** The quests taken, and those handed in. */
		final List<Integer> missions = new ArrayList<>(), done = new ArrayList<>();
	}

	/** An item in a bag: its slot, kind (an itemdef's id), how many, the gem set into it, its pylons "code,amount;...". */
	static class Item {
		int slot, id, quantity, gemPower, gemValue;
		String pylons = "";
		/** The pet a pet card holds. */
		Pet pet;

		/** {@code quantity} of item {@code id} in {@code slot} (-1 none). */
		static Item of(int slot, int id, int quantity) {
			Item item = new Item();
			item.slot = slot;
			item.id = id;
			item.quantity = quantity;
			return item;
		}
	}

	/** A pet: its look, age, grade, hunger and skills {skill id, level}. */
	static class Pet {
		int id, icon, age, grade, hunger = 5;
		String name;
		final List<int[]> skills = new ArrayList<>();
	}

	static class GameMap {
		int id, palette;
		String name;
		final List<String> rows = new ArrayList<>();
		final List<String[]> npcs = new ArrayList<>(), groups = new ArrayList<>();
	}

	/** The protocol version assumed for a request that states none (quick login sends none). */
	static final String PROTOCOL = "10";

	private final HttpServer http;
	private final byte[] aesKey;
	final Random random = new Random(7);
	final Map<String, String> settings = new HashMap<>();
	final Map<String, String> zones = new LinkedHashMap<>();
	final List<int[]> costs = new ArrayList<>();
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final List<Character> characters = new ArrayList<>();
	final Map<Integer, GameMap> maps = new LinkedHashMap<>();
	final Map<Integer, String[]> monsters = new LinkedHashMap<>();
	/** Items' kinds by id: {itemdef, id, type, style, color, level, job, value, name}, and their texts. */
	final Map<Integer, String[]> itemDefs = new LinkedHashMap<>();
	final Map<Integer, String> itemTexts = new HashMap<>();
	final List<String> notices = new ArrayList<>();
	/** What beating a group gives, by group: {reward, group, exp, gold, item id, item type, item name}. */
	final Map<Integer, String[]> rewards = new HashMap<>();
	final Fights fights = new Fights(this);
	/** Quests by id: {quest, id, giver, target, gold, title}; gates by NPC: {gate, npc, map, gx, gy}. */
	final Map<Integer, String[]> quests = new LinkedHashMap<>(), gates = new LinkedHashMap<>();
	/** The tutorial a quest brings, by quest: {guide, quest, trigger, type, value1, value2}. */
	final Map<Integer, String[]> guides = new HashMap<>();
	/** World map points by map: {point, map, x, y, gx, gy, info}; its lines. */
	final Map<Integer, String[]> points = new LinkedHashMap<>();
	final List<int[]> lines = new ArrayList<>();
	static final int TELEPORT_COST = 20;
	/** The tutorials that put a finger on the NPC whose mark is 5 (World.setFingerTips). */
	static final List<String> FINGERS = List.of("20", "30", "99", "100");
	/** Chat lines waiting for each character's next sync: {sender id, sender, text}. */
	final Map<Integer, List<String[]>> chat = new HashMap<>();
	/** Characters that walk between two cells, one way each sync: pid to {x1, y1, x2, y2, leg}. */
	final Map<Integer, int[]> patrols = new LinkedHashMap<>();
	/**
	 * The NPC shops' goods by shop: {item id, diamonds, coupons, gold, -1, 1}; the NPCs' counters:
	 * {counter, npc, shop, label}, shop 0 the stalls open on my map.
	 */
	final Map<Integer, List<int[]>> shops = new LinkedHashMap<>();
	final List<String[]> counters = new ArrayList<>();
	/** The market's orders: to sell {id, seller, item, count, diamonds, coupons, gold}; to buy {id, buyer, item, wanted, still wanted, diamonds, coupons, gold}. */
	final List<int[]> sellOrders = new ArrayList<>(), buyOrders = new ArrayList<>();
	int nextOrder = 100;
	/** Soldiers: {mercenary, id, owner (0 for hire), name, race, job, sex, level, hp, attack, rent in gold}. */
	final List<String[]> mercenaries = new ArrayList<>();
	/** Skills' kinds by id: {skilldef, id, type, mp, most level, level asked, skill points, gold, name}, and their texts; the skill shops' skills. */
	final Map<Integer, String[]> skillDefs = new HashMap<>();
	final Map<Integer, String> skillTexts = new HashMap<>();
	final Map<Integer, List<Integer>> skillShops = new HashMap<>();
	/** The alchemists' and smiths' recipes by shop: {compose, shop, item, gold, material:count...}. */
	final Map<Integer, List<String[]>> recipes = new HashMap<>();
	/** What the pet cards of a kind hold, by the card's item id: {pet, item, name, age, grade, skill:level...}. */
	final Map<Integer, String[]> petDefs = new HashMap<>();
	private int nextPetId = 500;
	/** The game's help by topic: {"help ID TYPE TITLE", text, skill, "MAP GX GY PLACE"}. */
	final Map<Integer, String[]> helps = new LinkedHashMap<>();
	/** The mailboxes by character, and how many mails were ever delivered. */
	final Map<Integer, List<Post.Letter>> mail = new HashMap<>();
	int mailCount;
	/** The countries by id, the war declared (null none), the battlefields: {warmap, map, owner, start, end of joining}. */
	final Map<Integer, Countries.Country> countries = new LinkedHashMap<>();
	Countries.War war;
	final Contests.Arena arena = new Contests.Arena();
	/** The matches: {match, id, day, end of applying, min level, max level, reward item, count}. */
	final List<String[]> matches = new ArrayList<>();
	final List<String[]> warMaps = new ArrayList<>();
	/** The login rewards by day: {daily, day, item id, count, gold, text}. */
	final List<String[]> daily = new ArrayList<>();
	/** The farms and homes; the screens NPCs open: {open, npc, request that fills it, its type, label}. */
	final Farms farms = new Farms(this);
	final List<String[]> opens = new ArrayList<>();
	/** The orders of payments by id. */
	final Map<String, Payments.Order> orders = new LinkedHashMap<>();
	/** The lines of the pastimes (Community) by kind; what each character did there; the votes by poll choice; crash logs. */
	final Map<String, List<String>> records = new HashMap<>();
	final Map<Integer, Community.State> states = new HashMap<>();
	final Map<Integer, Integer> votes = new HashMap<>();
	final List<String> crashLogs = new ArrayList<>();
	private int timestamp = 1;
	private int nextPid = 20000;

	/** Starts the server on a free loopback port with the world of {@code worldFile}. */
	public GameServer(File worldFile, String aesKey) throws IOException {
		this.aesKey = aesKey.getBytes(StandardCharsets.UTF_8);
		GameMap map = null;
		for (String line : Files.readAllLines(worldFile.toPath())) {
			String[] f = line.trim().split("\\s+");
			if (f[0].isEmpty() || f[0].startsWith("#")) {
				continue;
			}
			switch (f[0]) {
			case "zone":
				zones.put(f[1], f[2]);
				break;
			case "cost":
				costs.add(new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) });
				break;
			case "account":
				addAccount(f[1], f[2], f[3]).online = f.length > 4 && f[4].equals("online");
				break;
			case "subpassword": {
				Account a = accounts.get(f[1]);
				a.guarded = true;
				a.subPassword = f.length > 2 ? f[2] : null;
				break;
			}
			case "character":
				Character c = new Character();
				c.account = f[1];
				c.zone = f[2];
				c.pid = Integer.parseInt(f[3]);
				c.name = f[4];
				c.sex = Integer.parseInt(f[5]);
				c.race = Integer.parseInt(f[6]);
				c.job = Integer.parseInt(f[7]);
				c.hair = Integer.parseInt(f[8]);
				c.level = Integer.parseInt(f[9]);
				c.map = Integer.parseInt(f[10]);
				c.gx = Integer.parseInt(f[11]);
				c.gy = Integer.parseInt(f[12]);
				c.seed = c.pid * 31;
				characters.add(c);
				break;
			case "itemdef": {
				String[] def = line.split("\\|")[0].trim().split("\\s+", 9);
				itemDefs.put(Integer.parseInt(f[1]), def);
				itemTexts.put(Integer.parseInt(f[1]), line.split("\\|")[1].trim());
				break;
			}
			case "item": {
				Item item = new Item();
				item.slot = Integer.parseInt(f[2]);
				item.id = Integer.parseInt(f[3]);
				item.quantity = Integer.parseInt(f[4]);
				item.pylons = f.length > 5 ? f[5] : "";
				character(Integer.parseInt(f[1])).items.add(item);
				break;
			}
			case "state": {
				Character ch = character(Integer.parseInt(f[1]));
				ch.hp = Integer.parseInt(f[2]);
				ch.points = Integer.parseInt(f[3]);
				ch.pylon = Integer.parseInt(f[4]);
				ch.sp = f.length > 5 ? Integer.parseInt(f[5]) : 0;
				break;
			}
			case "skill":
				character(Integer.parseInt(f[1])).skills.add(line.trim().split("\\s+", 7));
				break;
			case "mission":
				character(Integer.parseInt(f[1])).missions.add(Integer.parseInt(f[2]));
				break;
			case "quest":
				quests.put(Integer.parseInt(f[1]), line.trim().split("\\s+", 6));
				break;
			case "guide":
				guides.put(Integer.parseInt(f[1]), f);
				break;
			case "point":
				points.put(Integer.parseInt(f[1]), line.trim().split("\\s+", 7));
				break;
			case "line":
				lines.add(new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]),
						Integer.parseInt(f[4]) });
				break;
			case "gate":
				gates.put(Integer.parseInt(f[1]), f);
				break;
			case "shop": {
				List<int[]> goods = new ArrayList<>();
				for (int i = 2; i < f.length; i++) {
					String[] g = f[i].split(":");
					goods.add(new int[] { Integer.parseInt(g[0]), Integer.parseInt(g[1]), Integer.parseInt(g[2]),
							Integer.parseInt(g[3]), -1, 1 });
				}
				shops.put(Integer.parseInt(f[1]), goods);
				break;
			}
			case "stall": {
				Character seller = character(Integer.parseInt(f[1]));
				seller.stall = new ArrayList<>();
				for (int i = 2; i < f.length; i++) {
					seller.stall.add(java.util.Arrays.stream(f[i].split(":")).mapToInt(Integer::parseInt).toArray());
				}
				break;
			}
			case "sellorder":
			case "buyorder": {
				int[] o = java.util.Arrays.stream(f).skip(1).mapToInt(Integer::parseInt).toArray();
				if (f[0].equals("sellorder")) {
					sellOrders.add(o);
				} else {
					buyOrders.add(new int[] { o[0], o[1], o[2], o[3], o[3], o[4], o[5], o[6] });
				}
				break;
			}
			case "mercenary":
				mercenaries.add(f);
				break;
			case "skilldef":
				skillDefs.put(Integer.parseInt(f[1]), line.split("\\|")[0].trim().split("\\s+", 9));
				skillTexts.put(Integer.parseInt(f[1]), line.split("\\|")[1].trim());
				break;
			case "skillshop": {
				List<Integer> skills = new ArrayList<>();
				for (int i = 2; i < f.length; i++) {
					skills.add(Integer.parseInt(f[i]));
				}
				skillShops.put(Integer.parseInt(f[1]), skills);
				break;
			}
			case "pet":
				petDefs.put(Integer.parseInt(f[1]), f);
				break;
			case "help": {
				String[] topic = line.trim().split("\\s*\\|\\s*");
				helps.put(Integer.parseInt(f[1]), topic);
				break;
			}
			case "compose":
				recipes.computeIfAbsent(Integer.parseInt(f[1]), k -> new ArrayList<>()).add(f);
				break;
			case "mail": { // mail PID KIND SENDER ITEM COUNT GOLD TITLE | TEXT
				Post.Letter l = new Post.Letter();
				l.kind = Integer.parseInt(f[2]);
				l.sender = f[3];
				if (!f[4].equals("0")) {
					l.item = Item.of(-1, Integer.parseInt(f[4]), Integer.parseInt(f[5]));
				}
				l.money = Integer.parseInt(f[6]);
				l.title = line.split("\\|")[0].trim().split("\\s+", 8)[7];
				l.text = line.split("\\|")[1].trim();
				Post.deliver(this, Integer.parseInt(f[1]), l);
				break;
			}
			case "country": {
				Countries.Country country = new Countries.Country();
				country.id = Integer.parseInt(f[1]);
				country.name = f[2];
				country.members = new ArrayList<>();
				for (int i = 3; !f[i].equals("|"); i++) {
					country.members.add(Integer.parseInt(f[i]));
				}
				country.notice = line.split("\\|")[1].trim();
				countries.put(country.id, country);
				break;
			}
			case "arena":
				for (int i = 1; i < f.length; i++) {
					arena.ranks.add(Integer.parseInt(f[i]));
				}
				break;
			case "match":
				matches.add(f);
				break;
			case "warmap":
				warMaps.add(f);
				break;
			case "daily":
				daily.add(line.trim().split("\\s+", 6));
				break;
			case "logins":
				states.computeIfAbsent(Integer.parseInt(f[1]), k -> new Community.State()).logins = Integer.parseInt(f[2]);
				break;
			case "farm":
			case "produce":
			case "farmstore":
			case "home":
			case "homestore":
			case "wedding":
			case "spring":
				farms.load(line, f);
				break;
			case "counter":
				counters.add(line.trim().split("\\s+", 4));
				break;
			case "open":
				opens.add(line.trim().split("\\s+", 5));
				break;
			case "patrol":
				patrols.put(Integer.parseInt(f[1]), new int[] { Integer.parseInt(f[2]), Integer.parseInt(f[3]),
						Integer.parseInt(f[4]), Integer.parseInt(f[5]), 0 });
				break;
			case "say":
				Character speaker = character(Integer.parseInt(f[1]));
				for (Character other : characters) {
					if (other != speaker && other.map == speaker.map) {
						chat.computeIfAbsent(other.pid, k -> new ArrayList<>())
								.add(new String[] { f[1], speaker.name, "k" + line.trim().split("\\s+", 3)[2] });
					}
				}
				break;
			case "notice":
				notices.add(line.trim().substring(7));
				break;
			case "map":
				map = new GameMap();
				map.id = Farms.mapId(f[1]);
				map.palette = Integer.parseInt(f[2]);
				map.name = f[3];
				maps.put(map.id, map);
				break;
			case "row":
				map.rows.add(f[1]);
				break;
			case "npc":
				maps.get(Farms.mapId(f[1])).npcs.add(line.trim().split("\\s+", 15));
				break;
			case "monster":
				monsters.put(Integer.parseInt(f[1]), line.trim().split("\\s+", 7));
				break;
			case "group":
				maps.get(Integer.parseInt(f[1])).groups.add(f);
				break;
			case "reward":
				rewards.put(Integer.parseInt(f[1]), f);
				break;
			case "activity":
			case "poll":
			case "achievement":
			case "dailymission":
			case "almanac":
			case "promotion":
				records.computeIfAbsent(f[0], k -> new ArrayList<>()).add(line.trim());
				break;
			case "fight":
				fights.fightAlone(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
				break;
			default:
				settings.put(f[0], line.trim().substring(f[0].length()).trim());
			}
		}
		for (Character c : characters) {
			for (Item item : c.items) {
				c.pet = item.slot == 13 ? petOf(item) : c.pet;
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** The pet a pet card holds, as its kind's pet line makes it the first time it is asked for. */
	Pet petOf(Item card) {
		if (card.pet == null) {
			String[] def = petDefs.get(card.id), kind = itemDefs.get(card.id);
			card.pet = new Pet();
			card.pet.id = nextPetId++;
			card.pet.icon = Integer.parseInt(kind[3]) | (Integer.parseInt(kind[4]) << 8);
			card.pet.name = def[2];
			card.pet.age = Integer.parseInt(def[3]);
			card.pet.grade = Integer.parseInt(def[4]);
			for (int i = 5; i < def.length; i++) {
				String[] s = def[i].split(":");
				card.pet.skills.add(new int[] { Integer.parseInt(s[0]), Integer.parseInt(s[1]) });
			}
		}
		return card.pet;
	}

	int nextTimestamp() {
		return timestamp++;
	}

	/** "host:port" of the server. */
	public String address() {
		return http.getAddress().getHostString() + ":" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The chat lines waiting for a character, as "sender: text". */
	public String pendingChat(int pid) {
		StringBuilder sb = new StringBuilder();
		for (String[] l : chat.getOrDefault(pid, new ArrayList<>())) {
			sb.append(l[1]).append(": ").append(l[2]).append('\n');
		}
		return sb.toString();
	}

	/** Where a character stands: "gx,gy". */
	public String position(int pid) {
		Character c = character(pid);
		return c.gx + "," + c.gy;
	}

	/** Where a character's item {@code id} is: its slot (0..16 worn, 20..49 carried), -1 none. */
	public int itemSlot(int pid, int id) {
		for (Item item : character(pid).items) {
			if (item.id == id) {
				return item.slot;
			}
		}
		return -1;
	}

	/** The crash logs the app sent (r=120), one after another. */
	public String crashLogs() {
		return String.join("\n", crashLogs);
	}

	/** The password an account has now. */
	public String accountPassword(String name) {
		return accounts.get(name).password;
	}

	/** How many accounts have a name starting with {@code prefix}. */
	public int accountCount(String prefix) {
		int n = 0;
		for (String name : accounts.keySet()) {
			n += name.startsWith(prefix) ? 1 : 0;
		}
		return n;
	}

	private Account addAccount(String name, String password, String email) {
		Account a = new Account();
		a.name = name;
		a.password = password;
		a.email = email;
		a.uid = "u" + (accounts.size() + 1);
		accounts.put(name, a);
		return a;
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String kv : (query == null ? "" : query).split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				q.putIfAbsent(kv.substring(0, eq), kv.substring(eq + 1));
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			answer(Integer.parseInt(q.getOrDefault("r", "0")), q, out);
		} catch (Exception e) {
			bytes.reset();
			out.writeByte(0);
			out.writeByte(-1);
			out.write(String.valueOf(e).getBytes(StandardCharsets.UTF_16BE));
		}
		byte[] body = bytes.toByteArray();
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** The value of a parameter the client encrypts when it sends aes=1. */
	String secret(Map<String, String> q, String name) throws Exception {
		String v = q.getOrDefault(name, "");
		if (!"1".equals(q.get("aes")) || v.isEmpty()) {
			return v;
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, 0, 16, "AES"));
		return new String(cipher.doFinal(hex(v)), StandardCharsets.UTF_8);
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}

	static void fail(DataOutputStream out, int r, String message) throws IOException {
		out.writeByte(r);
		out.writeShort(-1);
		out.writeUTF(message);
	}

	private Account byUid(Map<String, String> q) {
		for (Account a : accounts.values()) {
			if (a.uid.equals(q.get("uid"))) {
				return a;
			}
		}
		return null;
	}

	void answer(int r, Map<String, String> q, DataOutputStream out) throws Exception {
		switch (r) {
		case 59: { // region info
			String[] version = settings.get("version").split("\\s+");
			out.writeByte(59);
			if (q.getOrDefault("v", "").compareTo(version[0]) < 0) {
				out.writeByte(-45);
				out.writeUTF(version[1]);
				out.writeUTF("This version is too old; please update.");
				return;
			}
			String[] region = settings.get("region").split("\\s+");
			out.writeByte(1);
			out.writeUTF(region[0]);
			out.writeUTF(address());
			out.writeUTF(region[1]);
			out.writeByte(0);
			return;
		}
		case 60: // login, quick register, quick login
		case 66: { // register
			Account a;
			boolean sendCredentials = false;
			if (r == 66) {
				if (accounts.containsKey(q.get("un"))) {
					fail(out, r, "That account name is taken.");
					return;
				}
				a = addAccount(q.get("un"), secret(q, "pwd"), secret(q, "email"));
			} else if ("2".equals(q.get("ltype"))) {
				a = null;
				for (Account x : accounts.values()) {
					if (x.key != null && x.key.equals(q.get("key"))) {
						a = x;
					}
				}
				if (a == null && q.get("key") != null) {
					fail(out, r, "Quick login has expired: please log in.");
					return;
				}
				if (a == null) {
					a = addAccount("guest" + (accounts.size() + 1), Integer.toString(100000 + random.nextInt(900000)), "");
					a.imei = secret(q, "imei");
					a.guest = true;
					sendCredentials = true;
				}
			} else {
				a = accounts.get(q.get("un"));
				if (a == null || !a.password.equals(secret(q, "pwd"))) {
					fail(out, r, "Wrong account or password.");
					return;
				}
			}
			a.key = Long.toHexString(random.nextLong());
			a.session = 1 + random.nextInt(1 << 30);
			a.playing = 0;
			String zone = zones.keySet().iterator().next();
			out.writeByte(r);
			out.writeShort(0);
			out.writeUTF(a.uid);
			out.writeUTF(a.key);
			out.writeUTF("EMPIRE");
			out.writeUTF("");
			out.writeUTF("http://" + address() + "/?r=121");
			out.writeByte(10);
			out.writeByte((a.guarded ? 1 : 0) | (a.subPassword != null ? 2 : 0));
			out.writeByte(a.online ? 2 : 0);
			if (a.online) {
				out.writeUTF("");
			}
			writeCharacters(out, a, zone);
			String[] server = settings.get("server").split("\\s+");
			out.writeByte(1);
			out.writeByte(Integer.parseInt(server[0]));
			out.writeUTF(server[1]);
			out.writeUTF("http://" + address() + "/?");
			out.writeUTF(address());
			out.writeByte(0);
			out.writeByte(Integer.parseInt(server[0]));
			out.writeInt(a.session);
			out.writeByte(sendCredentials ? 1 : 0);
			if (sendCredentials) {
				out.writeUTF(a.name);
				out.writeUTF(a.password);
			}
			out.writeUTF(zone);
			out.writeUTF(zone);
			out.writeByte(zones.size());
			for (Map.Entry<String, String> z : zones.entrySet()) {
				out.writeUTF(z.getKey());
				out.writeUTF(z.getValue());
			}
			out.writeByte(costs.size());
			for (int[] c : costs) {
				out.writeByte(c[0]);
				out.writeInt(c[1]);
			}
			if (Integer.parseInt(q.getOrDefault("pv", PROTOCOL)) >= 7) {
				out.writeBoolean(false);
			}
			return;
		}
		case 112: { // new password
			Account a = accounts.get(q.get("un"));
			if (a == null || !a.email.equals(secret(q, "email"))) {
				fail(out, r, "No account has that e-mail.");
				return;
			}
			out.writeByte(r);
			out.writeShort(0);
			out.writeUTF("A new password was sent to " + a.email + ".");
			return;
		}
		case 54: { // characters of a zone
			Account a = byUid(q);
			if (a == null || !a.password.equals(secret(q, "pwd")) || !zones.containsKey(q.get("zone"))) {
				fail(out, r, "Cannot list the characters.");
				return;
			}
			out.writeByte(r);
			out.writeShort(0);
			out.writeUTF(q.get("zone"));
			writeCharacters(out, a, q.get("zone"));
			return;
		}
		case 63: { // create a character
			Account a = byUid(q);
			String name = new DataInputStream(new ByteArrayInputStream(hex(q.getOrDefault("cn", "")))).readUTF();
			for (Character c : characters) {
				if (c.name.equals(name)) {
					fail(out, r, "That name is taken.");
					return;
				}
			}
			byte[] d = hex(q.get("d"));
			Character c = new Character();
			c.account = a.name;
			c.zone = zones.keySet().iterator().next();
			c.pid = nextPid++;
			c.name = name;
			c.sex = d[0];
			c.race = d[1];
			c.job = d[2];
			c.hair = d[3];
			c.level = 1;
			c.map = maps.keySet().iterator().next();
			c.gx = 6;
			c.gy = 7;
			characters.add(c);
			out.writeByte(r);
			out.writeShort(0);
			out.writeInt(c.pid);
			out.writeUTF(c.name);
			out.writeInt(c.hair);
			out.writeInt(0);
			out.writeByte(srj(c));
			out.writeByte(c.level);
			return;
		}
		case 64: { // delete a character
			Account a = byUid(q);
			int pid = Integer.parseInt(q.get("pid"));
			Character c = character(a, pid);
			if (c == null || !a.password.equals(secret(q, "pwd"))) {
				fail(out, r, "Wrong password.");
				return;
			}
			characters.remove(c);
			out.writeByte(r);
			out.writeShort(0);
			out.writeInt(pid);
			return;
		}
		case 65: { // enter the game
			if (character(byUid(q), Integer.parseInt(q.getOrDefault("pid", "0"))) == null) {
				fail(out, r, "No such character.");
				return;
			}
			Community.state(this, character(Integer.parseInt(q.get("pid")))).logins++;
			byUid(q).playing = Integer.parseInt(q.get("pid"));
			out.writeByte(r);
			out.writeShort(0);
			return;
		}
		case 12: // soft sync
			softSync(q, out);
			return;
		case 90: // the world map, or what it says of one of its maps
			worldMap(q, out);
			return;
		case 41: { // another player's page
			Character c = character(Integer.parseInt(q.getOrDefault("tid", "0")));
			if (c == null) {
				fail(out, r, "No such player.");
				return;
			}
			out.writeByte(r);
			out.writeShort(0);
			page(c, out);
			return;
		}
		case 123: // the way across maps
			way(q, out);
			return;
		case 81: { // what items are: their full records
			WorldUpdate w = new WorldUpdate(this, q, out);
			byte[] ids = hex(q.getOrDefault("item", ""));
			out.writeByte(r);
			out.writeShort(ids.length / 2);
			for (int i = 0; i + 1 < ids.length; i += 2) {
				Item item = new Item();
				item.id = ((ids[i] & 255) << 8) | (ids[i + 1] & 255);
				item.slot = -1;
				item.quantity = 1;
				w.item(item);
			}
			return;
		}
		case 124: // the game's settings
			out.writeByte(r);
			out.writeShort(0);
			out.writeUTF(settings.get("rules"));
			out.writeUTF("");
			return;
		case 77: // my stall opens
			new Trade(this, character(Integer.parseInt(q.get("pid")))).open(q, out);
			return;
		case 92: // the market: a sell order made, the sell orders, one bought or a buy order cancelled, the buy orders
		case 93:
		case 94:
		case 95:
			new Trade(this, character(Integer.parseInt(q.get("pid")))).market(r, q, out);
			return;
		case 45: // mercenaries: for hire, mine, mine dismissed
			new Trade(this, character(Integer.parseInt(q.get("pid")))).mercenaries(q, out);
			return;
		case 46: // a soldier's detail, the roles
			new Trade(this, character(Integer.parseInt(q.get("pid")))).mercenary(q, out);
			return;
		case 80: // a shop's goods, or a skill shop's skills
			if (skillShops.containsKey(Integer.parseInt(q.getOrDefault("shop", "0")))) {
				new Services(this, character(Integer.parseInt(q.get("pid")))).browse(q, out);
			} else {
				new Trade(this, character(Integer.parseInt(q.get("pid")))).browse(q, out);
			}
			return;
		case 76: // an alchemist's recipes
		case 108: // a smith's
			new Services(this, null).browseRecipes(r, q, out);
			return;
		case 28: // the sub-password: 1 set, 2 check, 3 clear
			subPassword(q, out);
			return;
		case 96: // the game's help
			new Services(this, null).help(q, out);
			return;
		case 43: // another's pet
			new Services(this, null).browsePet(q, out);
			return;
		case 44: // what a mix of pets makes, or the mix
			new Services(this, character(Integer.parseInt(q.get("pid")))).mix(q, out);
			return;
		case 20: // the mailbox
			new Post(this, character(Integer.parseInt(q.get("pid")))).browse(q, out);
			return;
		case 21: // a mail sent
			new Post(this, character(Integer.parseInt(q.get("pid")))).send(q, out);
			return;
		case 22: // a mail taken, sent back or deleted
			new Post(this, character(Integer.parseInt(q.get("pid")))).use(q, out);
			return;
		case 56: // the rankings
			new Contests(this, null).rankings(out);
			return;
		case 73: // a ranking
			new Contests(this, character(Integer.parseInt(q.get("pid")))).ranking(q, out);
			return;
		case 118: // the arena
			new Contests(this, character(Integer.parseInt(q.get("pid")))).arena(q, out);
			return;
		case 40: // the players
			new Contests(this, null).players(out);
			return;
		case 47: // the matches
			new Contests(this, null).matches(out);
			return;
		case 48: // a match's report
			new Contests(this, null).report(out);
			return;
		case 84: // the countries
			new Countries(this, character(Integer.parseInt(q.get("pid")))).list(out);
			return;
		case 83: // a country's information, buildings or notices
			new Countries(this, null).info(q, out);
			return;
		case 85: // a country's members
			new Countries(this, null).members(q, out);
			return;
		case 88: // war declared
			new Countries(this, character(Integer.parseInt(q.get("pid")))).declare(q, out);
			return;
		case 89: // war accepted
			new Countries(this, character(Integer.parseInt(q.get("pid")))).accept(q, out);
			return;
		case 25: // the battlefields
			new Countries(this, character(Integer.parseInt(q.get("pid")))).battlefields(out);
			return;
		case 26: // the world wars
			new Countries(this, character(Integer.parseInt(q.get("pid")))).worldWars(out);
			return;
		case 27: // a world war's countries, reports or results
			new Countries(this, null).worldWarInfo(q, out);
			return;
		case 105: // a farm's page, its buildings, a building's produce
			farms.info(character(Integer.parseInt(q.get("pid"))), q, out);
			return;
		case 42: // my farm's storage
			farms.storage(character(Integer.parseInt(q.get("pid"))), out);
			return;
		case 49: // my home's storage
			farms.homeStore(character(Integer.parseInt(q.get("pid"))), out);
			return;
		case 50: // marriage's lists
			farms.marriage(character(Integer.parseInt(q.get("pid"))), q, out);
			return;
		case 51: // a home's building
			farms.homeBuilding(character(Integer.parseInt(q.get("pid"))), q, out);
			return;
		case 52: // the spring's items
			farms.springItems(out);
			return;
		case 15: // control update: what an NPC's choice did, a bag's or a shop's control, points assigned
			controlUpdate(q, out);
			return;
		case 13: // world update, with my stall closed if its controls say so
			new Trade(this, character(Integer.parseInt(q.get("pid")))).closeStall(hex(q.getOrDefault("d", "")));
			new WorldUpdate(this, q, out).write();
			return;
		case 32: // a battle begins
			fights.start(q, out);
			return;
		case 35: // a battle watched
			fights.watch(q, out);
			return;
		case 30: // a round's plan
		case 36: // a watched battle's next round
			fights.round(r, q, out);
			return;
		case 33: // a battle's reward
			fights.reward(q, out, account(Integer.parseInt(q.get("pid"))));
			return;
		case 87: // the ways to pay
			new Payments(this, null).ways(out);
			return;
		case 127: // an order for the payment SDK, or the SDK's notice of its payment
			if (q.containsKey("paid")) {
				new Payments(this, null).notice(q.get("paid"), out);
				return;
			}
		case 111: // an order for a store
			new Payments(this, character(Integer.parseInt(q.get("pid")))).order(r, out);
			return;
		case 116: // the notices of paid orders
			new Payments(this, character(Integer.parseInt(q.get("pid")))).notices(q, out);
			return;
		case 109: // a store's purchase checked
			new Payments(this, character(Integer.parseInt(q.get("pid")))).check(q, out);
			return;
		case 91: // the activities, one's detail, a poll, a vote
			new Community(this, character(Integer.parseInt(q.get("pid")))).activity(q, out);
			return;
		case 107: // achievements, titles
			new Community(this, character(Integer.parseInt(q.get("pid")))).achievements(q, out);
			return;
		case 103: // the daily missions, listed or refreshed
			new Community(this, character(Integer.parseInt(q.get("pid")))).daily(q, out);
			return;
		case 53: // the almanac, or a monster's look
			new Community(this, character(Integer.parseInt(q.get("pid")))).almanac(q, out);
			return;
		case 38: // promotion codes
			new Community(this, character(Integer.parseInt(q.get("pid")))).promotion(q, out);
			return;
		case 122: // a share or a review
			new Community(this, character(Integer.parseInt(q.get("pid")))).share(q, out);
			return;
		case 58: // what an account is bound to
			new Accounts(this).bindInfo(q, out);
			return;
		case 115: // bind mails
			new Accounts(this).bind(q, out);
			return;
		case 68: // a quick-play account given a name
			new Accounts(this).upgrade(q, out);
			return;
		case 120: // a crash log
			new Accounts(this).crash(q, out);
			return;
		case 121: // the forum's address
			new Accounts(this).forum(out);
			return;
		case 18: { // logout
			for (Account a : accounts.values()) {
				if (a.session != 0 && String.valueOf(a.session).equals(q.get("s"))) {
					a.session = a.playing = 0;
					out.writeByte(r);
					out.writeShort(0);
					return;
				}
			}
			out.writeByte(r);
			out.writeShort(-200);
			return;
		}
		default:
			throw new IOException("unknown request r=" + r);
		}
	}

	/** Sets (type 1), checks (2) or clears (3) the sub-password of the account of pid; a wrong one is refused. */
	private void subPassword(Map<String, String> q, DataOutputStream out) throws Exception {
		Account a = account(Integer.parseInt(q.get("pid")));
		String type = q.getOrDefault("type", ""), given = secret(q, "pwd");
		if (type.equals("1") ? a.subPassword != null || given.isEmpty() : !given.equals(a.subPassword)) {
			fail(out, 28, type.equals("1") ? "Choose a sub-password." : "Wrong sub-password.");
			return;
		}
		a.subPassword = type.equals("3") ? null : given;
		out.writeByte(28);
		out.writeShort(0);
		out.writeUTF(type.equals("1") ? "The sub-password is set." : type.equals("3") ? "The sub-password is cleared."
				: "The sub-password is right.");
		out.writeByte(Integer.parseInt(type));
	}

	private Account account(int pid) {
		return accounts.get(character(pid).account);
	}

	int nextSeed() {
		return random.nextInt(1 << 30);
	}

	/** The quantity of the character's item in a slot; none left, the item goes. */
	void setQuantity(Character c, int slot, int quantity) {
		for (Item item : new ArrayList<>(c.items)) {
			if (item.slot == slot) {
				item.quantity = quantity;
				if (quantity <= 0) {
					c.items.remove(item);
				}
			}
		}
	}

	/**
	 * The reward of beating monster group {@code group} (r=33 in the client's layout): its exp (a
	 * level each 100 x level), gold and item, put on the character, and the controls that tell so.
	 */
	void reward(Character c, int group, DataOutputStream out, int battleType) throws IOException {
		String[] r = rewards.get(group);
		int exp = Integer.parseInt(r[2]), gold = Integer.parseInt(r[3]), id = Integer.parseInt(r[4]);
		List<byte[]> controls = new ArrayList<>();
		c.exp += exp;
		controls.add(control(12, 11, 1, 0, c.pid, exp));
		if (c.exp >= 100 * c.level) {
			c.exp -= 100 * c.level;
			c.level++;
			controls.add(control(12, 10, 1, 0, c.pid, 1));
		}
		c.money3 += gold;
		controls.add(control(12, 17, 1, 0, c.pid, gold));
		Community.state(this, c).wins++;
		Item got = null;
		int free = Bag.FIRST;
		for (Item item : c.items) {
			got = item.id == id && item.slot >= Bag.FIRST ? item : got;
			free = Math.max(free, item.slot + 1);
		}
		if (got == null) {
			got = Item.of(free, id, 0);
			c.items.add(got);
		}
		got.quantity++;
		controls.add(control(14, 1, 1, 0, c.pid, id));
		out.writeByte(33);
		out.writeShort(0);
		out.writeInt(0);
		out.writeByte(battleType);
		out.writeShort(0);
		out.writeInt(exp);
		out.writeShort(controls.size());
		for (byte[] b : controls) {
			out.writeShort(b.length);
			out.write(b);
		}
		out.writeByte(1);
		new WorldUpdate(this, new HashMap<>(), out).item(got);
		Countries.warResult(this, c, out);
		out.writeInt(0);
	}

	Character character(int pid) {
		for (Character c : characters) {
			if (c.pid == pid) {
				return c;
			}
		}
		return null;
	}

	/** A player's page (r=41 after its status): his record, honour, country rank, spouse, wins, kills and items. */
	void page(Character c, DataOutputStream out) throws IOException {
		WorldUpdate w = new WorldUpdate(this, new HashMap<>(), out);
		out.writeInt(c.pid);
		w.baseRecord(c);
		Countries.extra(this, c, out);
		out.writeInt(0);
		out.writeByte(Countries.rank(this, c));
		out.writeInt(0);
		out.writeUTF("");
		out.writeInt(0);
		out.writeInt(0);
		out.writeByte(c.items.size());
		for (Item item : c.items) {
			w.item(item);
		}
	}

	/** Whether the character is in the world. */
	boolean online(Character c) {
		return accounts.get(c.account).playing == c.pid;
	}

	/** The character called {@code name}, or null. */
	Character character(String name) {
		for (Character c : characters) {
			if (c.name.equals(name)) {
				return c;
			}
		}
		return null;
	}

	/** Map {@code id}, a farm's or home's that of its plan. */
	GameMap map(int id) {
		return maps.get(Farms.plan(id));
	}

	private Character character(Account a, int pid) {
		for (Character c : characters) {
			if (a != null && c.account.equals(a.name) && c.pid == pid) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Takes my player's moves from the controls (ctype 1: int pid at 4, gx, gy, dir at 1..3) and
	 * answers with the moves of the characters that patrol my map.
	 */
	void softSync(Map<String, String> q, DataOutputStream out) throws IOException {
		Character me = character(Integer.parseInt(q.get("pid")));
		byte[] d = hex(q.getOrDefault("d", ""));
		for (int i = 0; i + 12 <= d.length; i += 12) {
			int pid = ((d[i + 4] & 255) << 24) | ((d[i + 5] & 255) << 16) | ((d[i + 6] & 255) << 8) | (d[i + 7] & 255);
			if (d[i] == 1 && pid == me.pid) {
				me.gx = d[i + 1];
				me.gy = d[i + 2];
				me.dir = d[i + 3];
			}
		}
		String said = new String(hex(q.getOrDefault("msg", "")), StandardCharsets.UTF_16BE);
		for (String text : said.isEmpty() ? new String[0] : said.split("\n")) {
			if (text.length() > 1 && text.charAt(0) != '.') {
				for (Character c : characters) {
					if (c != me && c.map == me.map) {
						chat.computeIfAbsent(c.pid, k -> new ArrayList<>())
								.add(new String[] { String.valueOf(me.pid), me.name, text });
					}
				}
			}
		}
		List<byte[]> controls = new ArrayList<>();
		for (Map.Entry<Integer, int[]> p : patrols.entrySet()) {
			Character c = character(p.getKey());
			int[] leg = p.getValue();
			if (c.map != me.map) {
				continue;
			}
			leg[4] ^= 1;
			c.gx = leg[leg[4] * 2];
			c.gy = leg[leg[4] * 2 + 1];
			controls.add(new byte[] { 1, (byte) c.gx, (byte) c.gy, 2, (byte) (c.pid >> 24), (byte) (c.pid >> 16),
					(byte) (c.pid >> 8), (byte) c.pid, 0, 0, 0, 0 });
		}
		out.writeByte(12);
		out.writeInt(nextTimestamp());
		if (Integer.parseInt(q.getOrDefault("pv", PROTOCOL)) >= 9) {
			out.writeLong(System.currentTimeMillis());
		}
		out.writeShort(0);
		out.writeShort(controls.size());
		for (byte[] c : controls) {
			out.writeShort(c.length);
			out.write(c);
		}
		List<String[]> lines = chat.getOrDefault(me.pid, new ArrayList<>());
		chat.remove(me.pid);
		out.writeByte(lines.size());
		for (String[] l : lines) {
			byte[] text = l[2].getBytes(StandardCharsets.UTF_16BE);
			out.writeByte(0);
			out.writeInt(Integer.parseInt(l[0]));
			out.writeUTF(l[1]);
			out.writeInt(text.length);
			out.write(text);
		}
	}

	/** NPC {@code id}'s record, from whichever map has it. */
	String[] npc(int id) {
		for (GameMap m : maps.values()) {
			for (String[] n : m.npcs) {
				if (Integer.parseInt(n[2]) == id) {
					return n;
				}
			}
		}
		return null;
	}

	/** A 12-byte control: ctype, byte0..byte2, int0, int1 (the client's Control layout). */
	static byte[] control(int ctype, int b0, int b1, int b2, int i0, int i1) {
		return new byte[] { (byte) ctype, (byte) b0, (byte) b1, (byte) b2, (byte) (i0 >> 24), (byte) (i0 >> 16),
				(byte) (i0 >> 8), (byte) i0, (byte) (i1 >> 24), (byte) (i1 >> 16), (byte) (i1 >> 8), (byte) i1 };
	}

	/** The choices an NPC offers a character: label and the controls of each. */
	Map<String, byte[]> choices(Character c, int npc) {
		Map<String, byte[]> choices = new LinkedHashMap<>();
		for (String[] quest : quests.values()) {
			int id = Integer.parseInt(quest[1]);
			if (Integer.parseInt(quest[3]) == npc && c.missions.contains(id)) {
				choices.put("Hand in: " + quest[5], control(15, 3, 0, 0, c.pid, id));
			} else if (Integer.parseInt(quest[2]) == npc && !c.missions.contains(id) && !c.done.contains(id)) {
				choices.put("Take: " + quest[5], control(15, 1, 0, 0, c.pid, id));
			}
		}
		for (String[] counter : counters) {
			int shop = Integer.parseInt(counter[2]);
			if (Integer.parseInt(counter[1]) == npc && shop != 0) {
				choices.put(counter[3], control(22, 3, 0, 0, shop << 16, c.pid));
			}
			for (Character o : characters) {
				if (Integer.parseInt(counter[1]) == npc && shop == 0 && o != c && o.map == c.map && o.stall != null) {
					choices.put(counter[3] + " " + o.name, control(22, 3, 0, 0, o.pid << 16, c.pid));
				}
			}
		}
		Farms.Farm here = farms.farmAt(c.map);
		for (String[] open : opens) {
			int r = Integer.parseInt(open[2]), about = here != null ? here.owner : c.pid;
			if (Integer.parseInt(open[1]) != npc) {
				continue;
			} else if (r != 42 || about == c.pid) {
				choices.put(open[4], control(Control.OPEN, Integer.parseInt(open[3]), 0, 0, about, r));
			}
			for (Farms.Farm farm : farms.farms.values()) {
				if (r == 105 && here == null && farm.owner != c.pid) {
					choices.put(character(farm.owner).name + "'s farm", control(Control.OPEN, 0, 0, 0, farm.owner, r));
				}
			}
		}
		String[] gate = gates.get(npc);
		int gateMap = gate == null ? 0 : farms.gateMap(gate[2], c);
		if (gateMap != 0) {
			choices.put("Travel to " + map(gateMap).name,
					control(6, Integer.parseInt(gate[3]), Integer.parseInt(gate[4]), 0, c.pid, gateMap));
		}
		String[] monster = npc(npc);
		for (String[] group : map(c.map).groups) {
			String[] first = monsters.get(Integer.parseInt(group[4].split(":")[0]));
			if (monster != null && monster[8].equals("1") && first[2].equals(monster[4])) {
				int id = Integer.parseInt(group[2]);
				choices.put("Fight", control(Control.BATTLE, 0, id >> 8, id, c.pid, -1));
			}
		}
		return choices;
	}

	/**
	 * Takes what an NPC's choice did (d: the controls) if the choice was on offer: a quest taken or
	 * handed in (its gold paid), a journey to another map, a battle (sent back to start it). Answers
	 * with the controls that follow.
	 */
	void controlUpdate(Map<String, String> q, DataOutputStream out) throws IOException {
		Character me = character(Integer.parseInt(q.get("pid")));
		byte[] d = hex(q.getOrDefault("d", ""));
		List<byte[]> answer = new ArrayList<>();
		Bag bag = new Bag(this, me);
		Services services = new Services(this, me);
		List<int[]> assigned = new ArrayList<>();
		String[] cmd = new String(hex(q.getOrDefault("cmd", "")), StandardCharsets.UTF_16BE).split(" ");
		String done = cmd[0].equals("xfarm") ? farms.command(me, cmd, answer)
				: cmd[0].startsWith("xhomestore_") ? farms.homeCommand(me, cmd)
				: cmd[0].equals("xpetresume") ? services.resume(String.join(" ", cmd), answer)
				: cmd[0].equals("xpetname") ? services.rename(cmd, answer) : null;
		if (cmd[0].equals("xpackup")) {
			bag.sort();
		} else if (done != null) {
			fail(out, 15, done);
			return;
		}
		for (int i = 0; i + 12 <= d.length; i += 12) {
			byte[] c = java.util.Arrays.copyOfRange(d, i, i + 12);
			int id = ((c[8] & 255) << 24) | ((c[9] & 255) << 16) | ((c[10] & 255) << 8) | (c[11] & 255);
			String error = null;
			boolean trade = c[0] == 22 && c[1] != 3;
			if (c[0] == 12 && c[2] == 1) {
				assigned.add(new int[] { c[1], id });
				continue;
			} else if (c[0] == 21) {
				error = bag.apply(c, answer);
			} else if (c[0] == Control.STORE) {
				error = farms.store(me, c);
			} else if (trade) {
				error = services.serves(c) ? services.apply(c, answer) : new Trade(this, me).apply(c, answer);
			}
			if (error != null) {
				fail(out, 15, error);
				return;
			} else if (c[0] == 21 || c[0] == Control.STORE || trade || c[0] == 6 && farms.enter(me, id)) {
				continue;
			}
			boolean teleport = c[0] == 6 && String.valueOf(id).equals(q.get("teleport")) && points.containsKey(id)
					&& me.money3 >= TELEPORT_COST;
			if (teleport) {
				String[] point = points.get(id);
				me.money3 -= TELEPORT_COST;
				me.map = id;
				me.gx = Integer.parseInt(point[4]);
				me.gy = Integer.parseInt(point[5]);
				answer.add(control(6, me.gx, me.gy, 0, me.pid, id));
				answer.add(control(12, 17, 0, 0, me.pid, me.money3));
				continue;
			}
			if (!offered(me, c)) {
				fail(out, 15, "xThat is not on offer here.");
				return;
			}
			if (c[0] == 15 && c[1] == 1) {
				me.missions.add(id);
				String[] guide = guides.get(id);
				me.fingered = guide != null && FINGERS.contains(guide[3]) ? Integer.parseInt(quests.get(id)[3]) : 0;
			} else if (c[0] == 15 && c[1] == 3) {
				me.missions.remove((Integer) id);
				me.done.add(id);
				me.money3 += Integer.parseInt(quests.get(id)[4]);
				answer.add(control(12, 17, 0, 0, me.pid, me.money3));
			} else if (c[0] == 6) {
				me.map = id;
				me.gx = c[1];
				me.gy = c[2];
			} else if (c[0] == Control.BATTLE) {
				answer.add(c);
			}
		}
		String error = assigned.isEmpty() ? null : bag.assign(assigned, answer);
		if (error != null) {
			fail(out, 15, error);
			return;
		}
		out.writeByte(15);
		out.writeShort(0);
		out.writeShort(answer.size());
		for (byte[] c : answer) {
			out.writeShort(c.length);
			out.write(c);
		}
		services.writeMade(q, out);
		services.writeChanged(out);
		out.writeInt(0);
		out.writeByte(0);
	}

	/** Map 1 to 10 of the request's map: the points and lines; any other point's map: its text. */
	void worldMap(Map<String, String> q, DataOutputStream out) throws IOException {
		Character me = character(Integer.parseInt(q.get("pid")));
		int map = Integer.parseInt(q.getOrDefault("map", "0"));
		out.writeByte(90);
		if (map != me.map && points.containsKey(map)) {
			out.writeShort(map);
			out.writeUTF(points.get(map)[6]);
			return;
		}
		out.writeShort(1);
		out.writeByte(points.size());
		for (String[] p : points.values()) {
			out.writeInt(Integer.parseInt(p[1]));
			out.writeUTF(maps.get(Integer.parseInt(p[1])).name);
			out.writeShort(Integer.parseInt(p[2]));
			out.writeShort(Integer.parseInt(p[3]));
		}
		out.writeShort(lines.size());
		for (int[] l : lines) {
			for (int v : l) {
				out.writeShort(v);
			}
		}
		out.writeByte(0);
	}

	/** The way from stmap to (destx, desty) on edmap: this map, or through the gate to edmap. */
	void way(Map<String, String> q, DataOutputStream out) throws IOException {
		int from = Integer.parseInt(q.get("stmap")), to = Integer.parseInt(q.get("edmap"));
		int x = Integer.parseInt(q.get("destx")), y = Integer.parseInt(q.get("desty"));
		out.writeByte(123);
		if (from == to) {
			out.writeShort(0);
			out.writeByte(1);
			out.writeShort(to);
			out.write(new byte[] { -1, -1, (byte) x, (byte) y });
			return;
		}
		for (String[] npc : maps.get(from).npcs) {
			String[] gate = gates.get(Integer.parseInt(npc[2]));
			if (gate != null && Farms.mapId(gate[2]) == to) {
				out.writeShort(0);
				out.writeByte(2);
				out.writeShort(from);
				out.write(new byte[] { -1, -1, (byte) Integer.parseInt(npc[5]), (byte) Integer.parseInt(npc[6]) });
				out.writeShort(to);
				out.write(new byte[] { (byte) Integer.parseInt(gate[3]), (byte) Integer.parseInt(gate[4]), (byte) x,
						(byte) y });
				return;
			}
		}
		out.writeShort(-1);
	}

	/** Whether an NPC of the character's map offers that control. */
	private boolean offered(Character me, byte[] c) {
		for (String[] npc : map(me.map).npcs) {
			for (byte[] offer : choices(me, Integer.parseInt(npc[2])).values()) {
				if (java.util.Arrays.equals(offer, c)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Sex, race and job packed as the client's Model.setSRJ reads them. */
	static int srj(Character c) {
		return (c.sex << 7) | (c.race << 4) | c.job;
	}

	private void writeCharacters(DataOutputStream out, Account a, String zone) throws IOException {
		List<Character> list = new ArrayList<>();
		for (Character c : characters) {
			if (c.account.equals(a.name) && c.zone.equals(zone)) {
				list.add(c);
			}
		}
		out.writeByte(list.size());
		for (Character c : list) {
			out.writeInt(c.pid);
			out.writeUTF(c.name);
			out.writeInt(c.hair);
			out.writeInt(0);
			out.writeInt(0);
			out.writeByte(srj(c));
			out.writeByte(c.level);
		}
	}
}
