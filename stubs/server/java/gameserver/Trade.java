package gameserver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's side of trade: the NPC shops' goods (r=80) and what a character's shop controls
 * do to its bag and money. A control that cannot be done gives the error the client shows.
 */
class Trade {

	/** What a shop control does (byte0): buy, sell; what an NPC's shop item fetches, in gold. */
	static final int BUY = 1, SELL = 2, PRICE = 10;

	private final GameServer server;
	private final GameServer.Character me;
	private final Bag bag;

	Trade(GameServer server, GameServer.Character me) {
		this.server = server;
		this.me = me;
		this.bag = new Bag(server, me);
	}

	/** A shop's goods (r=80): int id, byte tax, byte n, each item and its three prices. */
	void browse(Map<String, String> q, DataOutputStream out) throws IOException {
		int id = Integer.parseInt(q.getOrDefault("shop", "0"));
		List<int[]> goods = server.shops.get(id);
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
			GameServer.Item item = new GameServer.Item();
			item.id = g[0];
			item.slot = -1;
			item.quantity = 1;
			w.item(item);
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
			List<int[]> goods = server.shops.get(shop);
			if (goods == null || pos >= goods.size() || count < 1) {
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
			return null;
		}
		case SELL: {
			GameServer.Item item = bag.at(pos);
			if (item == null || pos < Bag.FIRST || count < 1 || count > item.quantity) {
				return "xThat item is not there.";
			}
			if ((item.quantity -= count) == 0) {
				me.items.remove(item);
			}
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
}
