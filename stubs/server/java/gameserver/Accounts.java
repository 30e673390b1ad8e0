package gameserver;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The stand-in's side of an account: what it is bound to (r=58), a mail that binds it to an e-mail
 * or binds this device to it or unbinds the device (r=115), a quick-play account given a name, its
 * character a new name (r=68), crash logs kept (r=120) and the forum's address (r=121).
 */
class Accounts {

	/** r=115's ops, as the client's World.LAKOO_OP_*. */
	static final int BIND_MAIL = 1, BIND_DEVICE = 2;

	private final GameServer server;

	Accounts(GameServer server) {
		this.server = server;
	}

	private GameServer.Account by(String field, String value) {
		for (GameServer.Account a : server.accounts.values()) {
			if (value.equals(field.equals("uid") ? a.uid : field.equals("key") ? a.key : a.email)) {
				return a;
			}
		}
		return null;
	}

	/** r=58: whether the account of uid has a device and an e-mail bound, and how to bind a phone by SMS. */
	void bindInfo(Map<String, String> q, DataOutputStream out) throws IOException {
		GameServer.Account a = by("uid", q.getOrDefault("uid", ""));
		if (a == null) {
			GameServer.fail(out, 58, "No such account.");
			return;
		}
		String[] sms = server.settings.get("sms").split("\\s+");
		out.writeByte(58);
		out.writeShort(0);
		out.writeBoolean(a.boundImei != null);
		out.writeBoolean(!a.email.isEmpty());
		out.writeUTF(sms[0]);
		out.writeUTF(sms[1] + " " + a.uid);
	}

	/** r=115: op 1 binds the account of key to the e-mail; 2 binds this device to the account of the e-mail, 4 unbinds it. */
	void bind(Map<String, String> q, DataOutputStream out) throws Exception {
		int op = Integer.parseInt(q.get("op"));
		String email = server.secret(q, "email"), imei = server.secret(q, "imei");
		GameServer.Account a = by(op == BIND_MAIL ? "key" : "email", op == BIND_MAIL ? q.getOrDefault("key", "") : email);
		String message;
		if (a == null || email.isEmpty()) {
			GameServer.fail(out, 115, op == BIND_MAIL ? "Enter an e-mail." : "No account has that e-mail.");
			return;
		} else if (op == BIND_MAIL) {
			a.email = email;
			message = "The account is bound to " + email + ".";
		} else if (op == BIND_DEVICE) {
			a.boundImei = imei;
			message = "This device is bound to the account of " + email + ".";
		} else if (imei.equals(a.boundImei)) {
			a.boundImei = null;
			message = "This device is no longer bound to the account of " + email + ".";
		} else {
			GameServer.fail(out, 115, "This device is not bound to that account.");
			return;
		}
		out.writeByte(115);
		out.writeShort(0);
		out.writeUTF(message);
	}

	/**
	 * r=68: the quick-play account of uid takes the name un, which then logs in with its password; its
	 * character pid takes the name cn with the sex and hair of d.
	 */
	void upgrade(Map<String, String> q, DataOutputStream out) throws IOException {
		GameServer.Account a = by("uid", q.getOrDefault("uid", ""));
		String un = q.getOrDefault("un", "");
		String cn = new DataInputStream(new ByteArrayInputStream(GameServer.hex(q.getOrDefault("cn", "")))).readUTF();
		GameServer.Character c = server.character(Integer.parseInt(q.getOrDefault("pid", "0")));
		String error = null;
		if (a == null || !a.guest || c == null || !c.account.equals(a.name)) {
			error = "Only a quick-play account is upgraded, with its character.";
		} else if (un.isEmpty() || server.accounts.containsKey(un)) {
			error = "That account name is taken.";
		} else if (cn.isEmpty() || server.character(cn) != null && server.character(cn) != c) {
			error = "That name is taken.";
		}
		out.writeByte(68);
		out.writeByte(0);
		if (error != null) {
			out.writeShort(-1);
			out.writeUTF(error);
			return;
		}
		server.accounts.remove(a.name);
		for (GameServer.Character mine : server.characters) {
			mine.account = mine.account.equals(a.name) ? un : mine.account;
		}
		a.name = un;
		a.guest = false;
		server.accounts.put(un, a);
		byte[] d = GameServer.hex(q.get("d"));
		c.name = cn;
		c.sex = d[0];
		c.hair = d[3];
		out.writeShort(0);
		out.writeUTF(un);
	}

	/** r=120: the crash log is kept. */
	void crash(Map<String, String> q, DataOutputStream out) throws IOException {
		server.crashLogs.add(URLDecoder.decode(q.getOrDefault("log", ""), StandardCharsets.UTF_8));
		out.writeByte(120);
		out.writeShort(0);
	}

	/** r=121, where the login points the forum's address (Common.inGameBBSURL): the address. */
	void forum(DataOutputStream out) throws IOException {
		out.writeByte(121);
		out.writeByte(0);
		out.writeInt(0);
		out.writeUTF(server.settings.get("forum"));
	}
}
