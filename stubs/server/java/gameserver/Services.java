package gameserver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's side of the services an NPC or the hero's page offers a character: the skill
 * shops (r=80) and learning there (a shop control); the alchemists' and smiths' recipes (r=76,
 * r=108) and making one (a shop control); the game's help (r=96); pets: another's (r=43), mixing mine (r=44),
 * restoring my pet's age or hunger and renaming it (commands). A request that cannot be done gives the error
 * the client shows.
 */
class Services {

	private final GameServer server;
	private final GameServer.Character me;
	/** The skills whose offer a control changed: the control update's reply carries them. */
	private final List<Integer> changed = new ArrayList<>();
	/** The items a control made: the control update's reply carries them. */
	private final List<GameServer.Item> made = new ArrayList<>();
	/** What a mix of pets, a pet's age and its hunger restored cost in gold (the client's pet page names the last two). */
	static final int MIX_COST = 200, AGE_COST = 150, HUNGER_COST = 5000;

	Services(GameServer server, GameServer.Character me) {
		this.server = server;
		this.me = me;
	}

	/** Whether the shop control {22, action, count, 0, shop, position, pid} is one of a shop of these services. */
	boolean serves(byte[] c) {
		return server.skillShops.containsKey(shop(c)) || server.recipes.containsKey(shop(c));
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

	/** An alchemist's or a smith's recipes (r=76, r=108): int id, byte tax, byte n, each item and the rest of its recipe. */
	void browseRecipes(int r, Map<String, String> q, DataOutputStream out) throws IOException {
		int id = Integer.parseInt(q.getOrDefault("shop", "0"));
		List<String[]> recipes = server.recipes.get(id);
		out.writeByte(r);
		if (recipes == null) {
			out.writeInt(-1);
			out.writeUTF("Nothing is made here.");
			return;
		}
		WorldUpdate w = new WorldUpdate(server, q, out);
		out.writeInt(id);
		out.writeByte(0);
		out.writeByte(recipes.size());
		for (String[] recipe : recipes) {
			w.item(GameServer.Item.of(-1, Integer.parseInt(recipe[2]), 1));
			out.writeByte(17);
			out.writeInt(Integer.parseInt(recipe[3]));
			out.writeByte(recipe.length - 4);
			for (int i = 4; i < recipe.length; i++) {
				int material = Integer.parseInt(recipe[i].split(":")[0]);
				out.writeInt(material);
				out.writeUTF(server.itemDefs.get(material)[8]);
				out.writeByte(Integer.parseInt(recipe[i].split(":")[1]));
			}
		}
	}

	/** A shop control: learning a skill, or making a recipe, if the character may. */
	String apply(byte[] c, List<byte[]> answer) {
		return server.recipes.containsKey(shop(c)) ? make(c, answer) : learn(c, answer);
	}

	/** Makes the recipe at the position: its materials and gold go, the item comes into the bag. */
	private String make(byte[] c, List<byte[]> answer) {
		List<String[]> recipes = server.recipes.get(shop(c));
		int pos = ((c[6] & 255) << 8) | (c[7] & 255);
		if (c[1] != Trade.BUY || pos >= recipes.size()) {
			return "xThat is not made here.";
		}
		String[] recipe = recipes.get(pos);
		Bag bag = new Bag(server, me);
		int gold = Integer.parseInt(recipe[3]), id = Integer.parseInt(recipe[2]);
		for (int i = 4; i < recipe.length; i++) {
			if (count(Integer.parseInt(recipe[i].split(":")[0])) < Integer.parseInt(recipe[i].split(":")[1])) {
				return "xThe materials are not all there.";
			}
		}
		if (me.money3 < gold || !bag.give(id, 1)) {
			return me.money3 < gold ? "xNot enough gold." : "xThe bag is full.";
		}
		for (int i = 4; i < recipe.length; i++) {
			take(Integer.parseInt(recipe[i].split(":")[0]), Integer.parseInt(recipe[i].split(":")[1]));
		}
		new Trade(server, me).pay(0, 0, -gold, answer);
		answer.add(GameServer.control(14, 1, 1, 0, me.pid, id));
		made.add(GameServer.Item.of(-1, id, 1));
		return null;
	}

	/** How many of item {@code id} the character carries. */
	private int count(int id) {
		int n = 0;
		for (GameServer.Item item : me.items) {
			n += item.id == id && item.slot >= Bag.FIRST ? item.quantity : 0;
		}
		return n;
	}

	private void take(int id, int count) {
		for (GameServer.Item item : new ArrayList<>(me.items)) {
			int n = item.id == id && item.slot >= Bag.FIRST ? Math.min(count, item.quantity) : 0;
			count -= n;
			if ((item.quantity -= n) == 0) {
				me.items.remove(item);
			}
		}
	}

	/** The items a control made, as the control update's reply lists them (byte n, then each). */
	void writeMade(Map<String, String> q, DataOutputStream out) throws IOException {
		out.writeByte(made.size());
		WorldUpdate w = new WorldUpdate(server, q, out);
		for (GameServer.Item item : made) {
			w.item(item);
		}
	}

	/** Learning the skill at the position, its next level, if the character may. */
	private String learn(byte[] c, List<byte[]> answer) {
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

	/** A skill's offer: its record at the level the character would learn next (0 when it knows the last), its most level and price. */
	private void offer(DataOutputStream out, int id) throws IOException {
		String[] def = server.skillDefs.get(id);
		String[] known = known(id);
		int max = Integer.parseInt(def[4]), level = known == null ? 1 : Integer.parseInt(known[4]) + 1;
		record(server, out, id, level > max ? 0 : level);
		out.writeByte(max);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(Integer.parseInt(def[7]));
	}

	/** A skill's record at a level, as the client's parseSkill reads it. */
	static void record(GameServer server, DataOutputStream out, int id, int level) throws IOException {
		String[] def = server.skillDefs.get(id);
		out.writeShort(id);
		out.writeByte(level);
		out.writeByte(Integer.parseInt(def[2]));
		out.writeUTF(def[8]);
		out.writeUTF(server.skillTexts.get(id));
		out.writeShort(Integer.parseInt(def[6]));
		out.write(new byte[] { 0, 0, (byte) Integer.parseInt(def[5]), 1, 0, 0, 0, 0 });
		out.writeShort(Integer.parseInt(def[3]));
		out.write(new byte[9]);
		out.writeShort(id);
		out.writeByte(0);
	}

	/**
	 * The game's help (r=96): hid 0 its topics (byte type 0, byte n, each int id, UTF title, byte
	 * type); else that topic: its text, its skill (type 2), its picture's text and its place.
	 */
	void help(Map<String, String> q, DataOutputStream out) throws IOException {
		String[] topic = server.helps.get(Integer.parseInt(q.getOrDefault("hid", "0")));
		out.writeByte(96);
		out.writeShort(0);
		if (topic == null) {
			out.writeByte(0);
			out.writeByte(server.helps.size());
			for (String[] t : server.helps.values()) {
				String[] head = t[0].split("\\s+", 4);
				out.writeInt(Integer.parseInt(head[1]));
				out.writeUTF(head[3]);
				out.writeByte(Integer.parseInt(head[2]));
			}
			return;
		}
		String[] head = topic[0].split("\\s+", 4), place = topic[3].split("\\s+", 4);
		int type = Integer.parseInt(head[2]), skill = Integer.parseInt(topic[2]);
		out.writeByte(type);
		out.writeInt(Integer.parseInt(head[1]));
		out.writeUTF(head[3]);
		out.writeUTF(topic[1]);
		out.writeInt(skill);
		if (type == 2 && skill > 0) {
			record(server, out, skill, 1);
		}
		out.writeUTF("");
		out.writeUTF("");
		out.writeInt(Integer.parseInt(place[0]));
		out.writeByte(Integer.parseInt(place[1]));
		out.writeByte(Integer.parseInt(place[2]));
		out.writeUTF(place.length > 3 ? place[3] : "");
	}

	/** The pet card holding pet {@code id} among a character's items, or null. */
	private GameServer.Item card(GameServer.Character c, int id) {
		for (GameServer.Item item : c.items) {
			if (item.pet != null && item.pet.id == id) {
				return item;
			}
		}
		return null;
	}

	/** Another's pet (r=43, petid; a ranking's row names no owner): its full record. */
	void browsePet(Map<String, String> q, DataOutputStream out) throws IOException {
		GameServer.Item card = null;
		for (GameServer.Character c : server.characters) {
			card = card != null ? card : card(c, Integer.parseInt(q.getOrDefault("petid", "0")));
		}
		if (card == null) {
			GameServer.fail(out, 43, "No such pet.");
			return;
		}
		out.writeByte(43);
		out.writeShort(0);
		new WorldUpdate(server, q, out).pet(card.pet);
	}

	/**
	 * A mix of my pets pet1 and pet2 (r=44): type 1 tells what it makes, type 2 makes it, the
	 * first pet a grade higher, the second's card gone. The answer: the grade, the six growths, the
	 * price in three moneys, the chance in 100 and the level.
	 */
	void mix(Map<String, String> q, DataOutputStream out) throws IOException {
		GameServer.Item first = card(me, Integer.parseInt(q.getOrDefault("pet1", "0")));
		GameServer.Item second = card(me, Integer.parseInt(q.getOrDefault("pet2", "0")));
		if (first == null || second == null || first == second) {
			GameServer.fail(out, 44, "Choose two of your pets.");
			return;
		}
		int grade = Math.max(first.pet.grade, second.pet.grade) + 1;
		if ("2".equals(q.get("type"))) {
			if (me.money3 < MIX_COST) {
				GameServer.fail(out, 44, "Not enough gold.");
				return;
			}
			me.money3 -= MIX_COST;
			first.pet.grade = grade;
			me.items.remove(second);
		}
		out.writeByte(44);
		out.writeShort(0);
		out.writeByte(grade);
		for (int g : WorldUpdate.PET_GROWTH) {
			out.writeShort(g + grade);
		}
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(MIX_COST);
		out.writeByte(100);
		out.writeByte(1);
	}

	/** "xpetresume 5" starts my pet's age again, "xpetresume 6" fills its hunger, each for its price in gold. */
	String resume(String cmd, List<byte[]> answer) {
		int what = Integer.parseInt(cmd.substring(cmd.indexOf(' ') + 1)), price = what == 5 ? AGE_COST : HUNGER_COST;
		if (me.pet == null || me.money3 < price) {
			return me.pet == null ? "xYou cannot do that now." : "xNot enough gold.";
		}
		if (what == 5) {
			me.pet.age = 0;
		} else {
			me.pet.hunger = 10;
		}
		new Trade(server, me).pay(0, 0, -price, answer);
		return null;
	}

	/** "xpetname NAME" names my pet NAME for the price the login names for it (its fifth cost: a money's code, 15..17, and amount). */
	String rename(String[] cmd, List<byte[]> answer) {
		String name = String.join(" ", java.util.Arrays.copyOfRange(cmd, 1, cmd.length)).trim();
		int[] price = server.costs.get(4), money = { me.money1, me.money2, me.money3 }, pay = new int[3];
		if (me.pet == null || name.isEmpty()) {
			return "xName your pet.";
		}
		if (money[price[0] - 15] < price[1]) {
			return "xNot enough money to rename your pet.";
		}
		me.pet.name = name;
		pay[price[0] - 15] = -price[1];
		new Trade(server, me).pay(pay[0], pay[1], pay[2], answer);
		return null;
	}
}
