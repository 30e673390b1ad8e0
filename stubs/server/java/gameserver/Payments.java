package gameserver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's payments: the ways to pay (r=87) and the orders made by them (r=127 for the
 * payment SDK, r=111 for a store), each for the top-up the world names. An order stays unpaid
 * until the payment SDK tells of its payment at the order's notify URL; only then are its diamonds
 * credited, once. The stores' checks answer from that: the notices of my paid orders (r=116), an
 * order paid (r=109) or refused.
 */
class Payments {

	static class Order {
		String id;
		int pid;
		boolean paid, told;
	}

	private final GameServer server;
	private final GameServer.Character me;

	Payments(GameServer server, GameServer.Character me) {
		this.server = server;
		this.me = me;
	}

	/** r=87: the ways to pay, an id and a name each. */
	void ways(DataOutputStream out) throws IOException {
		String[] ways = server.settings.get("payways").split("\\|");
		out.writeByte(87);
		out.writeShort(ways.length);
		for (String w : ways) {
			out.writeInt(Integer.parseInt(w.split(" ", 2)[0]));
			out.writeUTF(w.split(" ", 2)[1]);
		}
	}

	/** r=127 and r=111: a new order of mine, unpaid; r=127 tells the SDK what it costs and where to tell of its payment. */
	void order(int r, DataOutputStream out) throws IOException {
		Order o = new Order();
		o.id = "P" + (server.orders.size() + 1);
		o.pid = me.pid;
		server.orders.put(o.id, o);
		String[] topUp = server.settings.get("topup").split("\\s+", 3);
		out.writeByte(r);
		out.writeShort(0);
		out.writeUTF(o.id);
		if (r == 127) {
			out.writeInt(Integer.parseInt(topUp[0]));
			out.writeUTF("http://" + server.address() + "/?r=127&paid=" + o.id);
			out.writeLong(System.currentTimeMillis());
			out.writeUTF(server.settings.get("server").split("\\s+")[0]);
			out.writeUTF(topUp[2]);
		}
	}

	/** The payment SDK tells of an order's payment: its diamonds go to its character, once. */
	void notice(String id, DataOutputStream out) throws IOException {
		Order o = server.orders.get(id);
		if (o == null || o.paid) {
			GameServer.fail(out, 127, "No such order unpaid.");
			return;
		}
		o.paid = true;
		server.character(o.pid).money1 += Integer.parseInt(server.settings.get("topup").split("\\s+")[1]);
		out.writeByte(127);
		out.writeShort(0);
	}

	/** r=116: the notices of my paid orders not given yet, where the next start, and whether a purchase is done. */
	void notices(Map<String, String> q, DataOutputStream out) throws IOException {
		List<String> ids = new ArrayList<>();
		for (Order o : server.orders.values()) {
			if (o.pid == me.pid && o.paid && !o.told) {
				o.told = true;
				ids.add(o.id);
			}
		}
		out.writeByte(116);
		out.writeByte(0);
		out.writeInt(Integer.parseInt(q.getOrDefault("startId", "0")) + ids.size());
		out.writeInt(ids.size());
		for (String id : ids) {
			out.writeUTF(id);
		}
		out.writeBoolean(!ids.isEmpty());
	}

	/** r=109: the order the purchase was for, if it is mine and paid; else refused. */
	void check(Map<String, String> q, DataOutputStream out) throws IOException {
		Order o = server.orders.get(q.getOrDefault("tid", ""));
		if (o == null || o.pid != me.pid || !o.paid) {
			GameServer.fail(out, 109, o == null ? "No such order." : "Order " + o.id + " is not paid.");
			return;
		}
		out.writeByte(109);
		out.writeShort(0);
		out.writeUTF(o.id);
	}
}
