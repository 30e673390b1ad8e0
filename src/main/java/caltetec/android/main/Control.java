package caltetec.android.main;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One action record of the protocol: 12 bytes, the first its type (ctype). Most types carry
 * byte0..byte2 and then int0 (the model it is about) and int1 at bytes 4 and 8; shop and store
 * records have short0 and short1 in place of int0; battle records (70, 71) carry byte0..byte3 and
 * short0..short2 (bytes 1..4, 5..10).
 */
public class Control {

	/** A model walks to (byte0, byte1), facing byte2. */
	public static final byte MOVE = 1;
	/** A model faces byte2. */
	public static final byte FACE = 2;
	/** A model's mode becomes byte0. */
	public static final byte MODE = 3;
	/** My player jumps to map int1 (create_JUMP). */
	public static final byte JUMP = 6;
	/** Models come onto the map: jumpModel, short0 and byte2 say which of the reply's list. */
	public static final byte ENTER = 7;
	/** A model leaves the map. */
	public static final byte LEAVE = 11;
	/** A value of a model changes: byte0 its code, byte1 0 sets it, 1 adds to it, int1 the value. */
	public static final byte VALUE = 12;
	/** Items: byte0 1 got, 9 given away; byte1 how many, int1 the item's id. */
	public static final byte ITEM = 14;
	/** A mission: byte0 1 taken, 3 handed in; int1 its id. */
	public static final byte MISSION = 15;
	/** A battle: byte0 its kind, the monster group in byte1..byte2, int0 who starts it, int1 its target. */
	public static final byte BATTLE = 20, BAG = 21, SHOP = 22, STORE = 23;
	/** What executing a list did: bit 8 a battle is to start. */
	public static final int RESULT_BATTLE = 8;
	/**
	 * A screen an NPC's choice opens once its control update is answered: int1 the request that
	 * fills it (56 the rankings, 118 the arena, 47 the matches, 40 the players, 105 a farm's page, 42
	 * my farm's storage, 49 my home's, 51 a home's building, 52 the spring's items, 50 the lists of
	 * marriage), byte0 the request's type, int0 the model it is about (the farm's owner).
	 */
	public static final byte OPEN = 24;
	/** The group's leader moves from model int0 to model int1. */
	public static final byte LEADER = 35;
	/** A battle's act (byte0 actor, byte1 target, byte2 action, byte3 how many TARGET records follow). */
	public static final byte ACTOR = 70, TARGET = 71;

	/** Controls queued for the next request that carries them. */
	public static Vector singleList = new Vector();
	/** Controls sent but not yet taken in by the server: sent again until its timestamp moves on. */
	public static Vector sendList = new Vector();
	/** What an event did, reported to the server with the next control update. */
	public static Vector eventResult = new Vector();
	/** Requests of other players to my player (team, trade...). */
	public static Vector reqList = new Vector();
	/** The controls other models still have to carry out, by model id, in order. */
	static Hashtable hashList = new Hashtable();

	public byte ctype;
	public byte byte0, byte1, byte2, byte3;
	public short short0, short1, short2;
	public int int0, int1;
	public String msg;
	/** The models an ENTER control brings. */
	public Model[] jumpModel;

	static boolean isBattleRecord(byte ctype) {
		return ctype == ACTOR || ctype == TARGET;
	}

	static boolean isShortRecord(byte ctype) {
		return ctype == SHOP || ctype == STORE || ctype == ENTER;
	}

	public byte[] toByte() {
		byte[] b = new byte[12];
		b[0] = ctype;
		b[1] = byte0;
		b[2] = byte1;
		b[3] = byte2;
		if (isBattleRecord(ctype)) {
			b[4] = byte3;
			putShort(b, 5, short0);
			putShort(b, 7, short1);
			putShort(b, 9, short2);
		} else {
			if (isShortRecord(ctype)) {
				putShort(b, 4, short0);
				putShort(b, 6, short1);
			} else {
				putInt(b, 4, int0);
			}
			putInt(b, 8, int1);
		}
		return b;
	}

	/** The control of a 12-byte record, or null for a record too short. */
	public static Control fromByte(byte[] b) {
		if (b == null || b.length < 12) {
			return null;
		}
		Control c = new Control();
		c.ctype = b[0];
		c.byte0 = b[1];
		c.byte1 = b[2];
		c.byte2 = b[3];
		if (isBattleRecord(c.ctype)) {
			c.byte3 = b[4];
			c.short0 = getShort(b, 5);
			c.short1 = getShort(b, 7);
			c.short2 = getShort(b, 9);
		} else {
			if (isShortRecord(c.ctype)) {
				c.short0 = getShort(b, 4);
				c.short1 = getShort(b, 6);
			} else {
				c.int0 = getInt(b, 4);
			}
			c.int1 = getInt(b, 8);
		}
		return c;
	}

	private static void putShort(byte[] b, int i, int v) {
		b[i] = (byte) (v >> 8);
		b[i + 1] = (byte) v;
	}

	private static void putInt(byte[] b, int i, int v) {
		putShort(b, i, v >> 16);
		putShort(b, i + 2, v);
	}

	private static short getShort(byte[] b, int i) {
		return (short) (((b[i] & 255) << 8) | (b[i + 1] & 255));
	}

	private static int getInt(byte[] b, int i) {
		return (getShort(b, i) << 16) | (getShort(b, i + 2) & 0xFFFF);
	}

	/** The model the control is about. */
	public int getModelID() {
		return isShortRecord(ctype) ? int1 : int0;
	}

	static Control create(byte ctype, byte b0, byte b1, byte b2, int i0, int i1) {
		Control c = new Control();
		c.ctype = ctype;
		c.byte0 = b0;
		c.byte1 = b1;
		c.byte2 = b2;
		c.int0 = i0;
		c.int1 = i1;
		return c;
	}

	/** My player's walk to (gx, gy), facing dir, for the server. */
	public static Control create_MOVE(int modelId, byte gx, byte gy, byte dir) {
		return create(MOVE, gx, gy, dir, modelId, 0);
	}

	/** My player's jump to map {@code mapId}: the transport's kind and place ride in b0, b1. */
	public static Control create_JUMP(byte b0, byte b1, int modelId, int mapId) {
		return create(JUMP, b0, b1, (byte) 0, modelId, mapId);
	}

	/** A battle with monster group {@code group}, started by model {@code modelId} against {@code target}. */
	public static Control create_BATTLE(byte kind, short group, int modelId, int target) {
		return create(BATTLE, kind, (byte) (group >> 8), (byte) group, modelId, target);
	}

	/** My player's change of value {@code code} by {@code delta} (points assigned), for the server. */
	public static Control create_VALUE(byte code, int modelId, int delta) {
		return create(VALUE, code, (byte) 1, (byte) 0, modelId, delta);
	}

	/** What a bag control does (byte0): take off, use (wear, drink, hatch), drop, set the gem in byte1's slot, remould pylons. */
	public static final byte BAG_TAKE_OFF = 1, BAG_USE = 2, BAG_DROP = 3, BAG_GEM = 4, BAG_PYLON = 5;

	/** My player's action {@code op} on the item {@code itemId} in bag slot {@code slot}, for the server. */
	public static Control create_BAG(byte op, byte b1, byte slot, int modelId, int itemId) {
		return create(BAG, op, b1, slot, modelId, itemId);
	}

	/** A battle record: the actor's or a target's, as Battle.fight reads and writes them. */
	public static Control create_BATTLE_RECORD(byte ctype, int b0, int b1, int b2, int b3, int s0) {
		Control c = create(ctype, (byte) b0, (byte) b1, (byte) b2, 0, 0);
		c.byte3 = (byte) b3;
		c.short0 = (short) s0;
		return c;
	}

	/**
	 * What a shop control does (byte0): buy byte1 of shop short0's goods at position short1, sell
	 * byte1 of bag slot short1 to it, open shop short0 (an NPC's choice), close my stall.
	 */
	public static final byte SHOP_BUY = 1, SHOP_SELL = 2, SHOP_OPEN = 3, SHOP_CLOSE = 5;

	/** My player's shop action {@code op} (SHOP_BUY ...) on shop {@code shopId}'s position or bag slot {@code slot}. */
	public static Control create_SHOP(byte op, byte count, byte b2, short shopId, short slot, int modelId) {
		Control c = create(SHOP, op, count, b2, 0, modelId);
		c.short0 = shopId;
		c.short1 = slot;
		return c;
	}

	/** What a store control does (byte0): put the bag's slot short0 into store byte1, take its slot short0 out; short1 how many. */
	public static final byte STORE_PUT = 5, STORE_GET = 6;

	/** My player's store action {@code op} on {@code count} of slot {@code slot}, of the bag or of store {@code store} (3 the farm's). */
	public static Control create_STORE(byte op, byte store, short slot, short count, int modelId) {
		Control c = create(STORE, op, store, (byte) 0, 0, modelId);
		c.short0 = slot;
		c.short1 = count;
		return c;
	}

	/** Executes each control; the OR of what they did (RESULT_BATTLE). */
	public static int executeControlList(Vector list) {
		int rc = 0;
		for (int i = 0; list != null && i < list.size(); i++) {
			Control c = (Control) list.elementAt(i);
			c.execute();
			if (c.ctype == BATTLE) {
				rc |= RESULT_BATTLE;
			}
		}
		return rc;
	}

	/** Applies the control to the world. */
	public void execute() {
		Model m = World.getModel(getModelID());
		switch (ctype) {
		case JUMP:
			MainView.jumpMapID = int1;
			if (m != null) {
				m.setPosition(byte0, byte1);
			}
			break;
		case MISSION:
			for (int i = 0; byte0 == 3 && i < Mission.myMissionList.length; i++) {
				if (Mission.myMissionList[i] != null && Mission.myMissionList[i].id == int1) {
					Mission.myMissionList[i] = null;
				}
			}
			if (byte0 == 1) {
				MainView.isSubMission = true;
				MainView.missionTaken = int1;
			}
			break;
		case BATTLE:
			World.battleMonsterGroup = (short) (((byte1 & 255) << 8) | (byte2 & 255));
			break;
		case MOVE:
			if (m != null) {
				m.walkTo(byte0, byte1);
			}
			break;
		case FACE:
			if (m != null) {
				m.setDir(byte2);
			}
			break;
		case MODE:
			if (m != null) {
				m.mode = byte0;
			}
			break;
		case ENTER:
			for (int i = 0; jumpModel != null && i < jumpModel.length; i++) {
				World.replace(jumpModel[i]);
			}
			break;
		case LEAVE:
			if (m != null && m != World.myPlayer) {
				World.removeModel(m);
			}
			break;
		case VALUE:
			if (m instanceof Player) {
				Player p = (Player) m;
				int old = p.get(byte0);
				p.setValue(byte0, (byte1 == 1 ? old : 0) + int1);
				if (byte0 == 10 && p == World.myPlayer && p.level > old) {
					World.isLevelUp = true;
				}
			}
			break;
		case ITEM: {
			Item item = World.getItem(int1);
			if (byte0 == 1 && m == World.myPlayer && item.isEquipItem() && World.newEquipItems != null) {
				World.newEquipItems.addElement(item);
				World.equipitempos.addElement(Integer.valueOf(item.slotPos));
			}
			break;
		}
		case SHOP:
			if (byte0 == SHOP_OPEN) {
				MainView.shopToOpen = short0;
			} else if (byte0 == SHOP_CLOSE && m != null) {
				m.mode = 0;
				m.bag.unsetAllShopItem();
			} else if (byte0 == SHOP_SELL && m != null) {
				m.bag.take(short1, byte1);
			}
			break;
		case STORE:
			if (byte0 == STORE_PUT && m != null) {
				m.bag.take(short0, short1);
			}
			break;
		case OPEN:
			MainView.screenToOpen = int1;
			MainView.searchType = byte0;
			MainView.screenTarget = int0;
			break;
		case LEADER: {
			Model leader = World.getModel(int1);
			if (leader != null) {
				leader.groupID = leader.id;
				for (Enumeration e = World.getAllModel(); e.hasMoreElements();) {
					Model o = (Model) e.nextElement();
					if (o.groupID == int0) {
						o.groupID = int1;
					}
				}
				World.formGroup(true);
			}
			break;
		}
		}
	}

	/** Keeps a control of another model to carry out after the ones it already has. */
	public static void hashAdd(Control c) {
		Integer key = Integer.valueOf(c.getModelID());
		Vector queue = (Vector) hashList.get(key);
		if (queue == null) {
			queue = new Vector();
			hashList.put(key, queue);
		}
		queue.addElement(c);
	}

	public static void reqAdd(Control c) {
		reqList.addElement(c);
	}

	/** Forgets the controls still queued for a model. */
	public static void petHashCleanByKey(int id) {
		hashList.remove(Integer.valueOf(id));
	}

	/** Carries out, for each model that is not walking, the next control queued for it. */
	public static void logic() {
		for (Object k : new Vector(hashList.keySet())) {
			Integer key = (Integer) k;
			Vector queue = (Vector) hashList.get(key);
			Model m = World.getModel(key.intValue());
			if (m == null || !m.isWalking()) {
				((Control) queue.remove(0)).execute();
				if (queue.isEmpty()) {
					hashList.remove(key);
				}
			}
		}
	}

	/** The records of the battle controls one after another. */
	public static byte[] battleControlListToByte(Vector list) {
		byte[] b = new byte[list == null ? 0 : list.size() * 12];
		for (int i = 0; i < b.length / 12; i++) {
			System.arraycopy(((Control) list.elementAt(i)).toByte(), 0, b, i * 12, 12);
		}
		return b;
	}

	public static String battleControlListToHex(Vector list) {
		return Common.byteToHex(battleControlListToByte(list));
	}

	public static String controlListToHex(Vector list, boolean flag) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			sb.append(Common.byteToHex(((Control) list.elementAt(i)).toByte()));
		}
		return sb.toString();
	}

	/**
	 * The hex of the controls still unconfirmed and of the queued ones. With {@code keep} the queued
	 * ones join the unconfirmed, to be sent again until the server's timestamp moves on.
	 */
	public static String getSingleListHex(boolean keep) {
		Vector all = new Vector(sendList);
		all.addAll(singleList);
		if (keep) {
			sendList.addAll(singleList);
			singleList.removeAllElements();
		}
		return controlListToHex(all, false);
	}

	public static void allClear() {
		singleList.removeAllElements();
		sendList.removeAllElements();
		eventResult.removeAllElements();
		reqList.removeAllElements();
		hashList.clear();
	}
}
