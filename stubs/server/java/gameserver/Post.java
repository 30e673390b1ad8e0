package gameserver;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's mailboxes: a character's mails by kind (1 from players, 2 from the game), listed
 * (r=20), taken, sent back or deleted (r=22) and written to another character by name (r=21). An
 * item sent leaves the sender's bag at once and comes into the receiver's when taken, once.
 */
class Post {

	/** The kinds of mail by number. */
	static final String[] KINDS = { "", "Players", "System" };
	/** What a mail's op does: take what rides with it, send it back, delete it. */
	static final int TAKE = 2, RETURN = 3, DELETE = 4;

	static class Letter {
		int id, kind, status, money;
		String sender, title, text;
		/** The item that rides with it (slot -1), or null. */
		GameServer.Item item;
	}

	private final GameServer server;
	private final GameServer.Character me;

	Post(GameServer server, GameServer.Character me) {
		this.server = server;
		this.me = me;
	}

	/** Puts a mail into the box of character {@code pid}. */
	static void deliver(GameServer server, int pid, Letter l) {
		l.id = ++server.mailCount;
		server.mail.computeIfAbsent(pid, k -> new ArrayList<>()).add(l);
	}

	private List<Letter> box() {
		return server.mail.computeIfAbsent(me.pid, k -> new ArrayList<>());
	}

	/**
	 * r=20: type 0 the kinds and how many of each are unread; else the kind's mails, newest first, or
	 * mail id alone, now read. A mail sent back or deleted has left the box.
	 */
	void browse(Map<String, String> q, DataOutputStream out) throws IOException {
		int kind = Integer.parseInt(q.getOrDefault("type", "0")), id = Integer.parseInt(q.getOrDefault("id", "0"));
		out.writeByte(20);
		out.writeShort(0);
		if (kind == 0) {
			out.writeByte(KINDS.length - 1);
			for (int k = 1; k < KINDS.length; k++) {
				int unread = 0;
				for (Letter l : box()) {
					unread += l.kind == k && l.status == 0 ? 1 : 0;
				}
				out.writeByte(k);
				out.writeUTF(KINDS[k]);
				out.writeInt(unread);
			}
			return;
		}
		List<Letter> list = new ArrayList<>();
		for (Letter l : box()) {
			if (l.kind == kind && l.status < RETURN && (id == 0 || l.id == id)) {
				list.add(0, l);
			}
		}
		WorldUpdate w = new WorldUpdate(server, q, out);
		out.writeByte(list.size());
		for (Letter l : list) {
			l.status = id != 0 && l.status == 0 ? 1 : l.status;
			out.writeInt(l.id);
			out.writeByte(l.status);
			out.writeUTF(l.sender);
			out.writeUTF(l.title);
			out.writeUTF(l.text);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(l.money);
			out.writeByte(l.item == null ? 0 : 1);
			if (l.item != null) {
				w.item(l.item);
			}
		}
	}

	/** r=22: take what rides with a mail, send it back to its sender, or delete it. */
	void use(Map<String, String> q, DataOutputStream out) throws IOException {
		int op = Integer.parseInt(q.get("op")), id = Integer.parseInt(q.get("id"));
		Letter l = null;
		for (Letter x : box()) {
			l = x.id == id && x.status != DELETE ? x : l;
		}
		List<byte[]> answer = new ArrayList<>();
		GameServer.Item got = null;
		if (l == null || op < TAKE || op > DELETE) {
			GameServer.fail(out, 22, "No such mail.");
			return;
		} else if (op != DELETE && (l.status >= TAKE || l.item == null && l.money == 0)) {
			GameServer.fail(out, 22, "Nothing rides with that mail any more.");
			return;
		} else if (op == TAKE) {
			if (l.item != null && !new Bag(server, me).give(l.item.id, l.item.quantity)) {
				GameServer.fail(out, 22, "The bag is full.");
				return;
			}
			new Trade(server, me).pay(0, 0, l.money, answer);
			if (l.item != null) {
				answer.add(GameServer.control(14, 1, l.item.quantity, 0, me.pid, l.item.id));
				got = l.item;
			}
		} else if (op == RETURN && server.character(l.sender) != null) {
			Letter back = new Letter();
			back.kind = 1;
			back.sender = me.name;
			back.title = "Returned: " + l.title;
			back.text = l.text;
			back.money = l.money;
			back.item = l.item;
			deliver(server, server.character(l.sender).pid, back);
		}
		l.status = op;
		out.writeByte(22);
		out.writeShort(0);
		out.writeInt(id);
		out.writeByte(op);
		out.writeShort(answer.size());
		for (byte[] c : answer) {
			out.write(c);
		}
		out.writeByte(got == null ? 0 : 1);
		if (got != null) {
			new WorldUpdate(server, q, out).item(got);
		}
	}

	/** r=21: a mail to a character by name, with gold or an item of the bag (att: short slot, byte count, int money1..3). */
	void send(Map<String, String> q, DataOutputStream out) throws IOException {
		DataInputStream att = new DataInputStream(new ByteArrayInputStream(GameServer.hex(q.getOrDefault("att", ""))));
		DataInputStream msg = new DataInputStream(new ByteArrayInputStream(GameServer.hex(q.getOrDefault("msg", ""))));
		int slot = att.readShort(), count = att.readByte();
		att.readInt();
		att.readInt();
		int money = att.readInt();
		String to = msg.readUTF();
		GameServer.Character them = server.character(to);
		GameServer.Item item = slot >= 0 ? new Bag(server, me).at(slot) : null;
		String error = them == null ? "No one is called " + to + "." : money < 0 || money > me.money3 ? "Not enough gold."
				: slot >= 0 && (item == null || slot < Bag.FIRST || count < 1 || count > item.quantity)
						? "That item is not in the bag." : null;
		if (error != null) {
			GameServer.fail(out, 21, error);
			return;
		}
		Letter l = new Letter();
		l.kind = 1;
		l.sender = me.name;
		l.title = msg.readUTF();
		l.text = msg.readUTF();
		l.money = money;
		List<byte[]> answer = new ArrayList<>();
		new Trade(server, me).pay(0, 0, -money, answer);
		if (item != null) {
			l.item = GameServer.Item.of(-1, item.id, count);
			server.setQuantity(me, item.slot, item.quantity - count);
			answer.add(GameServer.control(14, 9, count, 0, me.pid, item.id));
		}
		deliver(server, them.pid, l);
		out.writeByte(21);
		out.writeShort(0);
		out.writeShort(answer.size());
		for (byte[] c : answer) {
			out.write(c);
		}
	}
}
