package gameserver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's side of trade: the NPC shops' goods and the stalls' (r=80), stalls opened (r=77)
 * and closed, what a character's shop controls do to its bag and money, and to a seller's, and the
 * market's orders (r=92..95), the mercenaries (r=45, 46). What cannot be done gives the error the
 * client shows.
 */
class Trade {

	/** What a shop control does (byte0): buy, sell, close my stall; what an NPC's shop item fetches, in gold. */
	static final int BUY = 1, SELL = 2, CLOSE = 5, PRICE = 10;
	/** What the market keeps of a sale, in percent; the items that license selling there. */
	static final int FEE = 5, LICENCE = 46581, LICENCE_LAST = 46584;

	private final GameServer server;
	private final GameServer.Character me;
	private final Bag bag;

	Trade(GameServer server, GameServer.Character me) {
		this.server = server;
		this.me = me;
		this.bag = new Bag(server, me);
	}

	/**
	 * Shop {@code id}'s goods, {item id, diamonds, coupons, gold, seller's bag slot, count}: an NPC
	 * shop's (slot -1), or the stall of the character of that id; null when there is none.
	 */
	List<int[]> goods(int id) {
		GameServer.Character seller = server.character(id);
		if (server.shops.containsKey(id) || seller == null || seller.stall == null) {
			return server.shops.get(id);
		}
		List<int[]> goods = new ArrayList<>();
		for (int[] s : seller.stall) {
			goods.add(new int[] { new Bag(server, seller).at(s[0]).id, s[2], s[3], s[4], s[0], s[1] });
		}
		return goods;
	}

	/** A shop's goods (r=80): int id, byte tax, byte n, each item and its three prices. */
	void browse(Map<String, String> q, DataOutputStream out) throws IOException {
		int id = Integer.parseInt(q.getOrDefault("shop", "0"));
		List<int[]> goods = goods(id);
		out.writeByte(80);
		if (goods == null) {
			out.writeInt(-1);
			out.writeUTF("That shop is closed.");
			return;
		}
		WorldUpdate w = new WorldUpdate(server, q, out);
		out.writeInt(id);
		out.writeByte(0);
		out.writeByte(goods.size());
		for (int[] g : goods) {
			w.item(GameServer.Item.of(g[4], g[0], g[5]));
			for (int i = 1; i <= 3; i++) {
				out.writeInt(g[i]);
			}
		}
	}

	/** A shop control: {22, action, count, 0, shop, position or bag slot, pid}; null when done. */
	String apply(byte[] c, List<byte[]> answer) {
		int shop = (short) (((c[4] & 255) << 8) | (c[5] & 255)), pos = ((c[6] & 255) << 8) | (c[7] & 255);
		int count = c[2];
		switch (c[1]) {
		case BUY: {
			List<int[]> goods = goods(shop);
			if (goods == null || pos >= goods.size() || count < 1 || count > goods.get(pos)[5]) {
				return "xThat is not for sale.";
			}
			int[] g = goods.get(pos);
			if (me.money1 < g[1] * count || me.money2 < g[2] * count || me.money3 < g[3] * count) {
				return "xNot enough money.";
			}
			if (!bag.give(g[0], count)) {
				return "xThe bag is full.";
			}
			pay(-g[1] * count, -g[2] * count, -g[3] * count, answer);
			if (g[4] >= 0) {
				GameServer.Character seller = server.character(shop);
				server.setQuantity(seller, g[4], new Bag(server, seller).at(g[4]).quantity - count);
				if ((seller.stall.get(pos)[1] -= count) == 0) {
					seller.stall.remove(pos);
				}
				seller.money1 += g[1] * count;
				seller.money2 += g[2] * count;
				seller.money3 += g[3] * count;
			}
			return null;
		}
		case SELL: {
			if (shop == Farms.SHOP) {
				return server.farms.sell(me, pos, count, answer);
			}
			GameServer.Item item = bag.at(pos);
			if (item == null || pos < Bag.FIRST || count < 1 || count > item.quantity) {
				return "xThat item is not there.";
			}
			server.setQuantity(me, pos, item.quantity - count);
			pay(0, 0, PRICE * count, answer);
			return null;
		}
		}
		return "xThat cannot be done.";
	}

	/** Adds to my money and tells the client the new sums (value controls 15, 16, 17). */
	void pay(int money1, int money2, int money3, List<byte[]> answer) {
		me.money1 += money1;
		me.money2 += money2;
		me.money3 += money3;
		answer.add(GameServer.control(12, 15, 0, 0, me.pid, me.money1));
		answer.add(GameServer.control(12, 16, 0, 0, me.pid, me.money2));
		answer.add(GameServer.control(12, 17, 0, 0, me.pid, me.money3));
	}

	/**
	 * My stall opens (r=77) with the records of sl, 12 bytes each: bag slot, count, three 16-bit
	 * prices, an item asked in exchange; each must be in my bag and have a price. Answers with the
	 * stall: byte n, each slot, count and three int prices.
	 */
	void open(Map<String, String> q, DataOutputStream out) throws IOException {
		byte[] sl = GameServer.hex(q.getOrDefault("sl", ""));
		List<int[]> stall = new ArrayList<>();
		for (int i = 0; i + 12 <= sl.length; i += 12) {
			int[] s = { sl[i] & 255, sl[i + 1] & 255, u16(sl, i + 2), u16(sl, i + 4), u16(sl, i + 6) };
			GameServer.Item item = bag.at(s[0]);
			if (item == null || s[0] < Bag.FIRST || s[1] < 1 || s[1] > item.quantity) {
				GameServer.fail(out, 77, "That many are not in your bag.");
				return;
			}
			if (s[2] + s[3] + s[4] == 0) {
				GameServer.fail(out, 77, "Set a price for each item.");
				return;
			}
			stall.add(s);
		}
		me.stall = stall;
		out.writeByte(77);
		out.writeShort(0);
		out.writeByte(stall.size());
		for (int[] s : stall) {
			out.writeByte(s[0]);
			out.writeByte(s[1]);
			for (int i = 2; i <= 4; i++) {
				out.writeInt(s[i]);
			}
		}
	}

	private static int u16(byte[] b, int i) {
		return ((b[i] & 255) << 8) | (b[i + 1] & 255);
	}

	/** A world update's controls (d): a shop control closing my stall closes it. */
	void closeStall(byte[] d) {
		for (int i = 0; i + 12 <= d.length; i += 12) {
			if (d[i] == 22 && d[i + 1] == CLOSE) {
				me.stall = null;
			}
		}
	}

	/** The market's requests: a sell order made (92), the sell orders (93), one bought or my buy order cancelled (94), the buy orders (95). */
	void market(int r, Map<String, String> q, DataOutputStream out) throws IOException {
		WorldUpdate w = new WorldUpdate(server, q, out);
		if (r == 93) {
			out.writeByte(r);
			out.writeShort(0);
			out.writeByte(FEE);
			out.writeByte(server.sellOrders.size());
			for (int[] o : server.sellOrders) {
				w.item(GameServer.Item.of(-1, o[2], o[3]));
				out.writeInt(o[0]);
				out.writeUTF(server.character(o[1]).name);
				out.writeByte(o[3]);
				for (int i = 4; i <= 6; i++) {
					out.writeInt(o[i]);
				}
			}
		} else if (r == 95) {
			int type = Integer.parseInt(q.getOrDefault("type", "0"));
			List<int[]> orders = new ArrayList<>();
			for (int[] o : server.buyOrders) {
				if (type != 1 || o[1] == me.pid) {
					orders.add(o);
				}
			}
			out.writeByte(r);
			out.writeShort(0);
			out.writeByte(type);
			out.writeByte(orders.size());
			for (int[] o : orders) {
				out.writeInt(o[0]);
				out.writeShort(o[4]);
				out.writeShort(o[3]);
				for (int i = 5; i <= 7; i++) {
					out.writeInt(o[i]);
				}
				out.writeInt(o[2]);
				if (type != 2) {
					out.writeUTF(server.itemDefs.get(o[2])[8]);
				}
				if (type != 1) {
					out.writeUTF(server.character(o[1]).name);
				}
			}
		} else if (r == 94) {
			int op = Integer.parseInt(q.get("op")), id = Integer.parseInt(q.get("mid"));
			List<byte[]> answer = new ArrayList<>();
			String error = op == 1 ? buyOrder(id, Integer.parseInt(q.getOrDefault("cnt", "0")), answer)
					: op == 4 && server.buyOrders.removeIf(o -> o[0] == id && o[1] == me.pid) ? null : "That is not your order.";
			if (error != null) {
				GameServer.fail(out, r, error);
				return;
			}
			out.writeByte(r);
			out.writeShort(0);
			out.writeInt(id);
			out.writeByte(op);
			out.writeShort(answer.size());
			for (byte[] c : answer) {
				out.write(c);
			}
			out.writeByte(0);
		} else {
			sellOrder(GameServer.hex(q.getOrDefault("sl", "")), out);
		}
	}

	/** Buys {@code count} of sell order {@code id} (all of it for 0); the seller gets the price less the fee. */
	private String buyOrder(int id, int count, List<byte[]> answer) {
		for (int[] o : server.sellOrders) {
			if (o[0] != id) {
				continue;
			}
			count = count == 0 ? o[3] : count;
			if (count > o[3]) {
				return "That many are not for sale.";
			}
			if (me.money1 < o[4] * count || me.money2 < o[5] * count || me.money3 < o[6] * count) {
				return "Not enough money.";
			}
			if (!bag.give(o[2], count)) {
				return "The bag is full.";
			}
			pay(-o[4] * count, -o[5] * count, -o[6] * count, answer);
			GameServer.Character seller = server.character(o[1]);
			seller.money1 += o[4] * count * (100 - FEE) / 100;
			seller.money2 += o[5] * count * (100 - FEE) / 100;
			seller.money3 += o[6] * count * (100 - FEE) / 100;
			if ((o[3] -= count) == 0) {
				server.sellOrders.remove(o);
			}
			return null;
		}
		return "That is sold already.";
	}

	/**
	 * A sell order (r=92, type 1) from sl's 19 bytes: bag slot, 16-bit count, three int prices, the
	 * item's id. Needs a market licence in my bag; answers with the order's id, a text and the
	 * control of the item leaving my bag.
	 */
	private void sellOrder(byte[] sl, DataOutputStream out) throws IOException {
		int slot = sl[0] & 255, count = u16(sl, 1), id = (u16(sl, 15) << 16) | u16(sl, 17);
		int[] price = { (u16(sl, 3) << 16) | u16(sl, 5), (u16(sl, 7) << 16) | u16(sl, 9), (u16(sl, 11) << 16) | u16(sl, 13) };
		GameServer.Item item = bag.at(slot);
		boolean licence = false;
		for (GameServer.Item i : me.items) {
			licence |= i.id >= LICENCE && i.id <= LICENCE_LAST;
		}
		String error = !licence ? "You need a market licence to sell."
				: item == null || item.id != id || slot < Bag.FIRST || count < 1 || count > item.quantity
						? "That many are not in your bag." : price[0] + price[1] + price[2] <= 0 ? "Set a price." : null;
		if (error != null) {
			GameServer.fail(out, 92, error);
			return;
		}
		server.setQuantity(me, slot, item.quantity - count);
		server.sellOrders.add(new int[] { server.nextOrder, me.pid, id, count, price[0], price[1], price[2] });
		out.writeByte(92);
		out.writeShort(server.nextOrder++);
		out.writeUTF("Your " + server.itemDefs.get(id)[8] + " x" + count + " is on the market.");
		out.writeByte(1);
		out.writeShort(1);
		out.write(GameServer.control(14, 9, count, slot, me.pid, id));
	}

	/** Mercenaries (r=45): those for hire, mine (type 1), mine dismissed (type 4): a flag, byte n, their records. */
	void mercenaries(Map<String, String> q, DataOutputStream out) throws IOException {
		int type = Integer.parseInt(q.getOrDefault("type", "0")), owner = type == 1 || type == 4 ? me.pid : 0;
		if (type == 4) {
			server.mercenaries.removeIf(m -> Integer.parseInt(m[2]) == me.pid);
		}
		List<String[]> list = new ArrayList<>();
		for (String[] m : server.mercenaries) {
			if (Integer.parseInt(m[2]) == owner) {
				list.add(m);
			}
		}
		out.writeByte(45);
		out.writeShort(0);
		out.writeByte(0);
		out.writeByte(list.size());
		for (String[] m : list) {
			int[] v = java.util.Arrays.stream(m).skip(4).mapToInt(Integer::parseInt).toArray();
			out.writeInt(Integer.parseInt(m[1]));
			out.writeInt(1);
			out.writeByte(0);
			out.writeUTF(m[3]);
			for (int i = 0; i < 4; i++) {
				out.writeByte(v[i]);
			}
			out.write(new byte[12]);
			out.writeInt(v[4]);
			out.writeShort(20);
			out.writeInt(v[4]);
			out.writeShort(20);
			out.writeInt(10);
			out.writeByte(0);
			out.writeInt(v[5] / 2);
			out.writeInt(v[5]);
			for (int i = 0; i < 9; i++) {
				out.writeInt(5);
			}
			out.writeShort(5);
			out.writeShort(5);
			for (int i = 0; i < 7; i++) {
				out.writeInt(5);
			}
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(v[6]);
			out.writeByte(1);
			out.writeUTF("");
			out.writeInt(0);
			out.writeShort(0);
		}
	}

	/** A soldier's detail (r=46, type 2: weapon, its skill, rent) or the roles, my account's characters (type 1). */
	void mercenary(Map<String, String> q, DataOutputStream out) throws IOException {
		if ("2".equals(q.get("type"))) {
			for (String[] m : server.mercenaries) {
				if (m[1].equals(q.get("sid"))) {
					out.writeByte(46);
					out.writeShort(0);
					out.write(new byte[] { 0, 1, 30, 1 });
					Services.record(server, out, 1, 1);
					out.writeInt(0);
					out.writeInt(0);
					out.writeInt(Integer.parseInt(m[10]));
					out.writeByte(1);
					out.writeShort(0);
					out.writeInt(0);
					return;
				}
			}
			GameServer.fail(out, 46, "No such soldier.");
			return;
		}
		List<GameServer.Character> roles = new ArrayList<>();
		for (GameServer.Character c : server.characters) {
			if (c.account.equals(me.account)) {
				roles.add(c);
			}
		}
		out.writeByte(46);
		out.writeShort(0);
		out.writeByte(0);
		out.writeByte(roles.size());
		for (GameServer.Character c : roles) {
			out.writeInt(c.pid);
			out.writeUTF(c.name);
			out.writeByte(c.job);
			out.writeByte(c.level);
		}
	}
}
