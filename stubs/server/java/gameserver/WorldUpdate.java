package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answer to a world update (r=13): the header, then the blocks asked for (b) in
 * ascending bit order, each in the layout the client's World parser for that bit reads. A change
 * of map adds the map and the players on it; the map always comes with its NPCs.
 */
class WorldUpdate {

	static final int DETAIL = 1 << 1, MISSION_BYTE = 1 << 2, MISSION = 1 << 3, ITEM = 1 << 4, SKILL = 1 << 5,
			LIST_BASE = 1 << 8, LIST_EXTRA = 1 << 9, CHAT = 1 << 10, MAP = 1 << 11, NPC_BASE = 1 << 13,
			NPC_EXTRA = 1 << 14, COUNTRY = 1 << 15, MONSTER_GROUP = 1 << 16, MONSTER_MODEL = 1 << 17,
			SPRITE = 1 << 18, FRAGMENT = 1 << 19, IMAGE = 1 << 20, NOTICE = 1 << 21, COUNTRY_WAR = 1 << 23,
			FARM = 1 << 25, LOGIN_REWARD = 1 << 27, CONVENIENT = 1 << 28, RECOMMEND = 1 << 29,
			EXT_STATUS = 1 << 30;
	/** The blocks the stand-in writes; others asked for are left out of the reply. */
	static final int SERVED = DETAIL | MISSION_BYTE | MISSION | ITEM | SKILL | LIST_BASE | LIST_EXTRA | CHAT | MAP
			| NPC_BASE | NPC_EXTRA | COUNTRY | MONSTER_GROUP | MONSTER_MODEL | SPRITE | FRAGMENT | IMAGE | NOTICE
			| COUNTRY_WAR | FARM | LOGIN_REWARD | CONVENIENT | RECOMMEND | EXT_STATUS;
	/** A monster's attack range above its ATK, its other figures, the chance (%) to escape it. */
	static final short MONSTER_ATK_RANGE = 4, MONSTER_STAT = 5, MONSTER_MP = 10;
	static final byte MONSTER_ESCAPE = 50;
	/** A pet's growths (str, con, dex, agi, wil, int) at grade 0; each grade adds one. */
	static final int[] PET_GROWTH = { 12, 10, 8, 9, 11, 7 };

	/** Every map's resources are at this version. */
	static final int MAP_VERSION = 1;
	/** The tile colours of palette 0 and 1: grass, road, wall, water. */
	static final int[][] TILE_COLORS = { { 0x4CAF50, 0xC8A165, 0x6D6D6D, 0x2E6FD8 },
			{ 0xE8F0F8, 0xB0A090, 0x505A66, 0x8FC8F0 } };

	private final GameServer server;
	private final Map<String, String> q;
	private final DataOutputStream out;
	private final GameServer.Character me;
	private final GameServer.GameMap map;

	WorldUpdate(GameServer server, Map<String, String> q, DataOutputStream out) {
		this.server = server;
		this.q = q;
		this.out = out;
		this.me = server.character(Integer.parseInt(q.getOrDefault("pid", "0")));
		this.map = me == null ? null : server.map(me.map);
	}

	void write() throws IOException {
		int asked = Integer.parseInt(q.getOrDefault("b", "0"));
		if (Integer.parseInt(q.getOrDefault("map", "0")) != me.map) {
			asked |= MAP | LIST_BASE;
		}
		if ((asked & MAP) != 0) {
			asked |= NPC_BASE;
		}
		int blocks = asked & SERVED | (Countries.warOn(server, me) != null ? COUNTRY_WAR : 0)
				| (server.npc(me.fingered) != null && map.npcs.contains(server.npc(me.fingered)) ? NPC_EXTRA : 0);
		int pv = Integer.parseInt(q.getOrDefault("pv", GameServer.PROTOCOL));
		out.writeByte(13);
		out.writeInt(server.nextTimestamp());
		if (pv >= 9) {
			out.writeLong(System.currentTimeMillis());
		}
		out.writeInt(me.map);
		out.writeInt(me.money1);
		out.writeInt(me.money2);
		out.writeInt(me.money3);
		out.writeInt(MAP_VERSION);
		out.writeInt(blocks);
		for (int bit = 0; bit < 31; bit++) {
			if ((blocks & (1 << bit)) != 0) {
				block(1 << bit);
			}
		}
	}

	/** The NPC's mark: 5 where a quest of mine that brings a tutorial is handed in, else none. */
	private int guideMark(int npc) {
		for (int id : me.missions) {
			if (server.guides.containsKey(id) && Integer.parseInt(server.quests.get(id)[3]) == npc) {
				return 5;
			}
		}
		return 0;
	}

	private void block(int bit) throws IOException {
		switch (bit) {
		case DETAIL:
			detail();
			break;
		case MISSION_BYTE:
			out.write(new byte[1000]);
			break;
		case MISSION:
			out.writeByte(me.missions.size());
			for (int id : me.missions) {
				String[] quest = server.quests.get(id);
				String[] npc = server.npc(Integer.parseInt(quest[3]));
				String target = npc[3];
				out.writeShort(id);
				out.writeUTF(quest[5]);
				out.writeUTF("Go and see " + target + ".");
				out.writeInt(Integer.parseInt(quest[3]));
				out.writeUTF(target);
				out.writeByte(0);
				out.writeByte(1);
				for (int i = 0; i < 2; i++) {
					out.writeInt(0);
					out.writeUTF("");
					out.writeByte(0);
					out.writeByte(0);
				}
				out.writeBoolean(false);
				out.writeInt(Integer.parseInt(npc[1]));
				out.writeByte(Integer.parseInt(npc[5]));
				out.writeByte(Integer.parseInt(npc[6]));
				String[] guide = server.guides.getOrDefault(id, new String[] { "guide", "0", "0", "0", "0", "0" });
				out.writeByte(Integer.parseInt(guide[2]));
				out.writeByte(Integer.parseInt(guide[3]));
				out.writeInt(Integer.parseInt(guide[4]));
				out.writeInt(Integer.parseInt(guide[5]));
			}
			break;
		case ITEM:
			out.writeByte(me.items.size());
			for (GameServer.Item item : me.items) {
				item(item);
			}
			break;
		case SKILL:
			out.writeByte(me.skills.size());
			for (String[] s : me.skills) {
				out.writeByte(Integer.parseInt(s[2]));
				Services.record(server, out, Integer.parseInt(s[3]), Integer.parseInt(s[4]));
			}
			break;
		case LIST_BASE:
		case LIST_EXTRA: {
			List<GameServer.Character> here = new ArrayList<>();
			for (GameServer.Character c : server.characters) {
				if (c.map == me.map && (c == me || !c.account.equals(me.account))) {
					here.add(c);
				}
			}
			out.writeShort(here.size());
			for (GameServer.Character c : here) {
				out.writeInt(c.pid);
				if (bit == LIST_BASE) {
					baseRecord(c);
					out.writeInt(0);
				} else {
					Countries.extra(server, c, out);
				}
			}
			break;
		}
		case CHAT:
			out.writeByte(0);
			break;
		case MAP:
			out.writeInt(me.map);
			out.writeByte(0);
			out.writeUTF("");
			mapData();
			break;
		case NPC_BASE:
			out.writeShort(map.npcs.size());
			for (String[] n : map.npcs) {
				out.writeInt(Integer.parseInt(n[2]));
				out.writeUTF(n[3]);
				out.writeInt(Integer.parseInt(n[4]));
				for (int i = 5; i <= 11; i++) {
					out.writeByte(Integer.parseInt(n[i]));
				}
				out.writeByte(Integer.parseInt(n[11]));
				out.writeBoolean(n[12].equals("1"));
			}
			break;
		case NPC_EXTRA: {
			List<String[]> asked = new ArrayList<>();
			for (String[] n : map.npcs) {
				if (n[2].equals(String.valueOf(me.fingered))) {
					me.fingered = 0;
					asked.add(n);
				} else if (("," + ids(q.get("npc")) + ",").contains("," + n[2] + ",")) {
					asked.add(n);
				}
			}
			out.writeShort(asked.size());
			for (String[] n : asked) {
				out.writeInt(Integer.parseInt(n[2]));
				out.writeByte(Integer.parseInt(n[13]));
				out.writeByte(guideMark(Integer.parseInt(n[2])));
				out.writeUTF(n[14]);
				Map<String, byte[]> choices = server.choices(me, Integer.parseInt(n[2]));
				out.writeByte(choices.size());
				for (Map.Entry<String, byte[]> c : choices.entrySet()) {
					out.writeUTF(c.getKey());
					out.writeByte(1);
					out.write(c.getValue());
				}
			}
			break;
		}
		case COUNTRY:
			out.writeByte(0);
			break;
		case FARM:
			server.farms.farmBlock(me, out);
			break;
		case MONSTER_GROUP:
			out.writeByte(map.groups.size());
			for (String[] g : map.groups) {
				out.writeShort(Integer.parseInt(g[2]));
				out.writeByte(Integer.parseInt(g[3]));
				out.writeByte(g.length - 4);
				for (int i = 4; i < g.length; i++) {
					String[] mp = g[i].split(":");
					out.writeShort(Integer.parseInt(mp[0]));
					out.writeByte(Integer.parseInt(mp[1]));
				}
			}
			break;
		case MONSTER_MODEL:
			out.writeByte(server.monsters.size());
			for (String[] m : server.monsters.values()) {
				monster(m);
			}
			out.writeByte(0);
			break;
		case SPRITE:
			cached(sprites());
			break;
		case FRAGMENT:
			cached(buildings());
			break;
		case IMAGE:
			cached(images());
			break;
		case NOTICE:
			out.writeByte(server.notices.size());
			for (String n : server.notices) {
				out.writeUTF(n);
			}
			break;
		case COUNTRY_WAR:
			Countries.warBlock(server, me, out);
			break;
		case LOGIN_REWARD: // the days of the login rewards, the days I logged in, a mail each, one item with it
			out.writeInt(server.daily.size());
			out.writeInt(Community.state(server, me).logins);
			out.writeUTF("Come back each day for a reward.");
			out.writeByte(server.daily.size());
			for (String[] d : server.daily) {
				out.writeInt(300 + Integer.parseInt(d[1]));
				out.writeByte(0);
				out.writeUTF("");
				out.writeUTF("Day " + d[1]);
				out.writeUTF(d[5]);
				out.writeInt(0);
				out.writeInt(0);
				out.writeInt(Integer.parseInt(d[4]));
				GameServer.Item item = GameServer.Item.of(-1, Integer.parseInt(d[2]), Integer.parseInt(d[3]));
				out.writeByte(item.quantity);
				if (item.quantity > 0) {
					item(item);
				}
				out.writeShort(0);
				out.writeByte(Community.state(server, me).rewardsTaken.contains(Integer.parseInt(d[1])) ? 1 : 0);
			}
			break;
		case CONVENIENT:
			out.writeUTF("");
			for (int i = 0; i < 8; i++) {
				out.writeInt(0);
			}
			break;
		case RECOMMEND: {
			List<String[]> offered = new ArrayList<>();
			for (String[] quest : server.quests.values()) {
				int id = Integer.parseInt(quest[1]);
				if (!me.missions.contains(id) && !me.done.contains(id)) {
					offered.add(quest);
				}
			}
			out.writeByte(offered.size());
			for (String[] quest : offered) {
				out.writeShort(Integer.parseInt(quest[1]));
				out.writeBoolean(true);
				out.writeBoolean(true);
				out.writeUTF(quest[5]);
				out.writeByte(0);
			}
			break;
		}
		case EXT_STATUS:
			out.writeInt(new Community(server, me).status());
			break;
		}
	}

	private static String ids(String base64) {
		StringBuilder sb = new StringBuilder();
		byte[] b = Base64.getUrlDecoder().decode(base64 == null ? "" : base64);
		for (int i = 0; i + 1 < b.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append((short) (((b[i] & 255) << 8) | (b[i + 1] & 255)));
		}
		return sb.toString();
	}

	/** The look: hair in icon's low four bits, the worn items' style and colour over it. */
	int icon(GameServer.Character c) {
		int icon = c.hair & 15;
		for (GameServer.Item item : c.items) {
			if (item.slot == 2) {
				String[] d = server.itemDefs.get(item.id);
				icon |= (Integer.parseInt(d[3]) << 16) | (Integer.parseInt(d[4]) << 12);
			}
		}
		return icon;
	}

	/** The worn weapon's style and colour. */
	int icon2(GameServer.Character c) {
		for (GameServer.Item item : c.items) {
			if (item.slot == 3) {
				String[] d = server.itemDefs.get(item.id);
				return (Integer.parseInt(d[3]) << 4) | Integer.parseInt(d[4]);
			}
		}
		return 0;
	}

	/** The base part of a player's record (after its id): look and place. */
	void baseRecord(GameServer.Character c) throws IOException {
		out.writeUTF(c.name);
		out.writeByte(GameServer.srj(c));
		out.writeByte(c.level);
		out.writeInt(icon(c));
		out.writeInt(icon2(c));
		out.writeInt(0);
		out.writeByte(c.gx);
		out.writeByte(c.gy);
		out.writeByte(c.dir);
		out.writeByte(c.stall != null ? 3 : c.mode);
		out.writeInt(-1);
	}

	private void detail() throws IOException {
		int l = me.level;
		Bag bag = new Bag(server, me);
		out.writeInt(me.pid);
		for (int code : new int[] { 4, 9, 6, 7, 8, 5 }) {
			out.writeShort(bag.total(code));
		}
		out.writeInt(bag.hp());
		out.writeShort(bag.mp());
		out.writeShort(me.sp);
		out.writeShort(me.points);
		out.writeByte(l);
		out.writeInt(me.exp);
		out.writeInt(100 * l);
		out.writeInt(me.money1);
		out.writeInt(me.money2);
		out.writeInt(me.money3);
		out.writeInt(me.money4);
		for (int i = 0; i < 4; i++) {
			out.writeShort(0);
		}
		out.writeInt(me.seed);
		out.writeByte(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		for (int i = 0; i < 2; i++) {
			out.writeByte(0);
			out.writeInt(0);
			out.writeInt(0);
		}
		out.writeByte(30);
		out.writeByte(server.farms.storeSize());
		out.writeByte(1); // tutorials on
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeUTF("");
		out.writeInt(0);
		out.writeInt(me.pylon);
		out.writeByte(0);
		pet(me.pet);
		out.writeShort(0);
	}

	/** A pet's full record (the client's parsePet), or id 0 for none. */
	void pet(GameServer.Pet pet) throws IOException {
		out.writeInt(pet == null ? 0 : pet.id);
		if (pet == null) {
			return;
		}
		out.writeUTF(pet.name);
		out.writeByte(pet.icon);
		out.writeByte(pet.icon >> 8);
		out.writeByte(pet.grade);
		out.writeByte(1);
		out.writeUTF("A young pet.");
		out.writeInt(0);
		out.writeInt(100);
		out.writeShort(0);
		out.writeShort(pet.age);
		out.writeByte(1);
		out.writeInt(80);
		out.writeInt(3);
		out.writeInt(6);
		for (int i = 0; i < 6; i++) {
			out.writeShort(8 + i);
		}
		for (int g : PET_GROWTH) {
			out.writeByte(g + pet.grade);
		}
		out.writeShort(1);
		for (int i = 0; i < 6; i++) {
			out.writeShort(6);
		}
		out.write(new byte[24]);
		for (int i = 0; i < 3; i++) {
			out.writeUTF("");
		}
		out.writeByte(pet.hunger);
		out.writeByte(10);
		out.writeInt(90);
		out.writeShort(40);
		out.write(new byte[8]);
		out.writeByte(pet.skills.size());
		for (int i = 0; i < pet.skills.size(); i++) {
			out.writeByte(i);
			Services.record(server, out, pet.skills.get(i)[0], pet.skills.get(i)[1]);
		}
	}

	/**
	 * An item's record (the client's parseItem): its kind's fields, the gem set into it and its
	 * pylons; its text only when asked for by id (r=81), a slot of -1.
	 */
	void item(GameServer.Item it) throws IOException {
		String[] d = server.itemDefs.get(it.id);
		int type = Integer.parseInt(d[2]), value = Integer.parseInt(d[7]);
		out.writeShort(it.id);
		out.writeShort(it.slot);
		out.writeUTF(d[8]);
		out.writeUTF(it.slot < 0 ? server.itemTexts.get(it.id) : "");
		out.writeByte(1);
		out.writeByte(type);
		out.writeShort(it.id);
		out.writeInt(type == Farms.GOODS ? value : Trade.PRICE);
		out.writeByte(0);
		out.writeByte(0);
		out.writeShort(-1);
		out.writeUTF(it.pylons);
		out.writeUTF("");
		out.writeShort(0);
		if (type >= 29 && type <= 31) {
			out.writeByte(type == 31 ? 4 : caltetec.android.main.Battle.POWER_HP);
			out.writeShort(value);
			out.write(new byte[3]);
			out.writeByte(it.quantity);
			out.writeShort(0);
			return;
		}
		if (Bag.wornSlot(type) < 0) {
			out.writeByte(it.quantity);
			return;
		}
		boolean card = type == 3 || type == 10;
		out.write(new byte[6]);
		if (card) {
			out.writeByte(0);
		}
		out.writeInt(type == 10 ? server.petOf(it).id : Integer.parseInt(d[3]));
		out.writeByte(Integer.parseInt(d[4]));
		out.writeByte(Integer.parseInt(d[5]));
		out.write(new byte[12 + 6]);
		out.writeByte(30);
		out.writeByte(30);
		out.writeByte(it.gemPower > 0 ? 1 : 0);
		out.writeByte(it.gemPower);
		out.writeShort(it.gemValue);
		if (!card) {
			out.writeShort(0);
			out.writeShort(0);
			out.writeByte(0);
			out.writeShort(0);
		}
		if (type <= 3 || card) {
			out.writeByte(1);
			out.writeShort(value / 2);
			out.writeShort(value);
			out.writeByte(90);
		} else {
			out.writeShort(value);
		}
	}

	void monster(String[] m) throws IOException {
		out.writeShort(Integer.parseInt(m[1]));
		out.writeUTF(m[6]);
		out.writeInt(Integer.parseInt(m[2]));
		out.writeInt(0);
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(Integer.parseInt(m[3]));
		out.writeByte(0);
		out.writeInt(Integer.parseInt(m[4]));
		out.writeShort(MONSTER_MP);
		out.writeShort(10);
		out.writeByte(1);
		for (int i = 0; i < 15; i++) {
			out.writeShort(i < 2 ? Integer.parseInt(m[5]) + i * MONSTER_ATK_RANGE : MONSTER_STAT);
		}
		for (int i = 0; i < 4; i++) {
			out.writeShort(0);
			out.writeByte(0);
			out.writeByte(0);
		}
		out.writeByte(0);
		out.writeByte(MONSTER_ESCAPE);
		out.writeShort(0);
	}

	/** The map in the layout Map.fromByte reads: one layer of the four tiles of image 1. */
	private void mapData() throws IOException {
		int rows = map.rows.size(), cols = map.rows.get(0).length();
		out.writeUTF(map.name);
		out.writeUTF("tiles");
		out.writeByte(1);
		out.writeByte(cols);
		out.writeByte(rows);
		long[] cross = new long[(rows * cols + 63) / 64];
		byte[] tiles = new byte[rows * cols];
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				int tile = "=*".indexOf(map.rows.get(y).charAt(x)) >= 0 ? 1 : "#~".indexOf(map.rows.get(y).charAt(x)) + 2;
				tile = map.rows.get(y).charAt(x) == '.' ? 0 : tile;
				int pos = y * cols + x;
				tiles[pos] = (byte) tile;
				if (tile >= 2) {
					cross[pos >> 6] |= 1L << (pos % 64);
				}
			}
		}
		out.writeByte(cross.length);
		for (long c : cross) {
			out.writeLong(c);
		}
		out.write(tiles);
		out.writeByte(1);
		out.writeByte(4);
		out.writeByte((4 << 4) | 1);
		out.writeByte(24);
		out.writeByte(map.palette);
		out.writeShort(1);
		out.writeByte(0);
		out.writeByte(0);
	}

	/**
	 * The buildings asked for (fra: the count and ids of the images the client has, then icon - 9000
	 * and the levels' bits in pairs), each level a box in its kind's colour (9100 + farm type x 10 +
	 * kind: pond, mine, woods, field) that grows with the level; 1 the size alone when none is asked.
	 */
	private byte[] buildings() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		String[] list = ids(q.get("fra")).split(",");
		int held = list[0].isEmpty() ? -1 : Integer.parseInt(list[0]), n = (list.length - held - 1) / 2;
		String[] asked = java.util.Arrays.copyOfRange(list, held + 1, list.length);
		int[] colors = { 0x2E6FD8, 0x808890, 0x8B5A2B, 0xD8C040 };
		d.writeByte(n * 2);
		List<int[]> images = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			int id = Integer.parseInt(asked[i * 2]), bits = Integer.parseInt(asked[i * 2 + 1]);
			d.writeShort(9000 + id);
			d.writeShort(bits);
			for (int level = 1; level <= 10; level++) {
				if ((bits & (1 << level)) != 0) {
					int image = id * 10 + level, size = 28 + 4 * Math.min(level, 5);
					byte[] spr = Art.spr(image, -size / 2, 12 - size);
					d.writeShort(spr.length);
					d.write(spr);
					images.add(new int[] { image, size, colors[(id % 10 + 3) % 4] });
				}
			}
		}
		d.writeByte(images.size());
		for (int[] img : images) {
			byte[] png = Art.png(img[1], img[1], new int[] { 0, img[2], 0x202020 }, Art.shape(img[1], img[1], false), true);
			byte[] fr = Art.fr(img[1], img[1]);
			d.writeShort(img[0]);
			d.writeByte(fr.length);
			d.write(fr);
			d.writeShort(png.length);
			d.write(png);
		}
		return n == 0 ? new byte[] { 0 } : bytes.toByteArray();
	}

	/** A resource block: int length and the bytes, or length 0 when the client has this version. */
	private void cached(byte[] data) throws IOException {
		if (Integer.parseInt(q.getOrDefault("rv", "0")) == MAP_VERSION) {
			out.writeInt(0);
			return;
		}
		out.writeInt(data.length);
		out.write(data);
	}

	/** Image 1, the tiles, with the palette the map colours it by. */
	private byte[] images() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		d.writeByte(3);
		d.writeShort(1);
		d.writeShort(1 | (map.palette > 0 ? 1 << map.palette : 0));
		d.writeShort(0);
		byte[] px = new byte[96 * 24];
		for (int i = 0; i < px.length; i++) {
			px[i] = (byte) (1 + (i % 96) / 24);
		}
		byte[] png = Art.png(96, 24, palette(0), px, false);
		d.writeShort(png.length);
		d.write(png);
		if (map.palette > 0) {
			int[] rgb = palette(map.palette);
			d.writeByte(rgb.length * 3);
			for (int c : rgb) {
				d.writeByte(c >> 16);
				d.writeByte(c >> 8);
				d.writeByte(c);
			}
		}
		return bytes.toByteArray();
	}

	private static int[] palette(int p) {
		return new int[] { 0, TILE_COLORS[p][0], TILE_COLORS[p][1], TILE_COLORS[p][2], TILE_COLORS[p][3] };
	}

	/** The NPC and monster sprites asked for (icon - 5000 each): a figure in the icon's colour. */
	private byte[] sprites() throws IOException {
		return sprites(ids(q.get("spx")));
	}

	/** The sprites of the ids asked for ("id,id,...", each its icon less 5000), in the layout World.parseMapSprites reads. */
	static byte[] sprites(String ids) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		String[] asked = ids.split(",");
		d.writeByte(asked[0].isEmpty() ? 0 : asked.length);
		for (String a : asked) {
			if (a.isEmpty()) {
				continue;
			}
			int icon = Integer.parseInt(a) + 5000;
			byte[] spr = Art.spr(icon, -8, -24);
			int color = 0x303030 | (icon * 0x5A3F27 & 0xC0C0C0);
			byte[] png = Art.png(16, 24, new int[] { 0, color, 0x202020 }, Art.shape(16, 24, icon % 2 == 1), true);
			byte[] fr = Art.fr(16, 24);
			d.writeShort(icon);
			d.writeShort(2 + spr.length + 1 + 1 + fr.length + 2 + png.length);
			d.writeShort(spr.length);
			d.write(spr);
			d.writeByte(1);
			d.writeByte(fr.length);
			d.write(fr);
			d.writeShort(png.length);
			d.write(png);
		}
		return bytes.toByteArray();
	}
}
