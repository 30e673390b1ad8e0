package caltetec.android.main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class World {

	public static Map map;
	public static int pv;
	public static Player myPlayer = null;
	public static int battleID = 0;
	public static byte battleState = -99;

	public static String andinfo = "";
	public static int timestamp = 0;

	public static int gBlockFlag = 0;
	public static int asyncNeedBlockFlag = 0;
	/**
	 * Order matters, because each entry is both the condition for a step and the flag requested by
	 * the step before it. The loop stops one short so that index + 1 stays in range.
	 */
	public static final int[] asyncFlagList = { 1073742080,
			1048576, 33588738, 262144,
			524288 };


	public static int responseBattleUpdate(byte[] data, Vector battleList) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		// -11 marks a read failure; for a negative server status the error text goes to
		// Common.error.
		int status = -11;
		try {
			byte req = dis.readByte();
			status = dis.readShort();
			if (status >= 0) {
				// Request type 35 switches the player to mode 2.
				if (req == 35) {
					myPlayer.mode = 2;
				}
				int id = dis.readInt();// 战斗ID
				byte round = dis.readByte();// 第几回合
				short waitStatus = dis.readShort();// 操作时间
				short planTime = dis.readShort();
				byte state = dis.readByte();

				Player[] modelList = parseBattleModelList(dis);

				// 按站位放入场景
				Player[] scene = new Player[20];
				for (int i = 0; i < modelList.length; i++) {
					Player m = modelList[i];
					if (m == null)
						continue;
					if (m.position >= 0 && m.position < scene.length) {
						scene[m.position] = m;
					}
				}
				Battle _battle = new Battle(0L, scene, 0, (byte) 1);
				_battle.type = 1;
				_battle.round = round;
				_battle.id = id;
				_battle.waitStatus = waitStatus;
				// planTime is in seconds, so 30 sets the end 30000 ms from now.
				_battle.roundEndTime = System.currentTimeMillis()
						+ Common.short2int(planTime) * 1000;
				battleList.addElement(_battle);
				battleID = id;
				battleState = state;
			} else {
				Common.error = dis.readUTF();
			}
		} catch (IOException e) {
			status = -11;
		}
		return status;
	}

	/**
	 * 得到怪物/玩家模型
	 */
	public static Player[] parseBattleModelList(DataInputStream dis)
			throws IOException {
		if (dis == null) {
			return null;
		}
		// The count is one signed byte, so at most 127 models.
		byte battlenum = dis.readByte();
		Player[] modelList = new Player[battlenum];

		for (int j = 0; j < battlenum; j++) {
			Player model = parseBattleModel(dis);
			if (model != null) {
				modelList[j] = model;
			}
		}
		return modelList;
	}

	/**
	 * 得到战斗模型
	 */
	public static Player parseBattleModel(DataInputStream dis)
			throws IOException {
		if (dis == null)
			return null;
		Player model = null;
		int pid = dis.readInt();
		byte type = dis.readByte();
		String name = dis.readUTF();
		int icon = dis.readInt();
		int icon2 = dis.readInt();
		int transportIcon = dis.readInt();
		byte srj = dis.readByte();
		byte position = dis.readByte();
		byte level = dis.readByte();
		int hp = dis.readInt();
		int hpMax = dis.readInt();
		short mp = dis.readShort();
		short mpMax = dis.readShort();
		short status = dis.readShort();
		byte atkType = dis.readByte();

		// The player's own model and pet are reused rather than rebuilt, so their name and icons
		// stay. Every field is still read first to keep the stream aligned.
		if (myPlayer != null && type != 4 && pid == myPlayer.id) {
			model = (Player) myPlayer;
			if (model == null) {
				model = new Player();
				model.id = pid;
				model.name = "--";
				model.hpMax = 1;
				model.hp = 1;
			}
			model.type = 2;
		} else if (myPlayer != null && myPlayer.hasPet() && type == 4
				&& pid == ((Model) myPlayer.pet).id) {
			model = (Player) myPlayer.pet;
			model.type = 4;
		} else {
			model = new Player();
			model.id = pid;
			model.type = type;
			model.name = name;
			model.setSRJ(srj);
			int[] iconArray = { icon, icon2 };
			model.setIcon(iconArray);
			model.transportIcon = transportIcon;
			model.level = level;
			model.hp = hp;
			model.hpMax = hpMax;
			// A reported hp above hpMax raises hpMax, so the bar never overflows.
			if (model.hp > hpMax) {
				model.hpMax = model.hp;
			}

			model.mp = mp;
			model.mpMax = mpMax;
			model.status = status;
			model.atkType = atkType;

		}

		// Only mp, hp, status and position are taken from the packet for reused models.
		if (model != null) {
			model.mp = mp;
			model.hp = hp;
			model.status = status;
			model.position = position;
		}
		return model;
	}

	public static int responseBattlePoll(byte[] data, StringBuffer rewardMessage) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		byte round;
		int waitStatus;
		short planTime;
		byte state;
		Vector resultList;
		try {
			dis.readByte();
			round = dis.readByte();
			waitStatus = dis.readInt();
			planTime = dis.readShort();
			state = dis.readByte();
			resultList = parseBattleAffectData(dis);
			dis.readByte();
			responseMessage(dis);
		} catch (Exception e) {
			MainView.battle.animeList = null;
			return 24;
		}
		MainView.battle.round = round;
		MainView.battle.waitStatus = waitStatus;
		// 状态12时不处理本回合结果
		if (state != 12) {
			for (int i = 0; i < resultList.size(); i++) {
				Control control = (Control) resultList.elementAt(i);
			}
			MainView.battle.processResultList(resultList);
			MainView.animeList = MainView.battle.animeList;
			MainView.battle.waitStatus = waitStatus;
			MainView.battle.roundEndTime = System.currentTimeMillis()
					+ Common.short2int(planTime) * 1000;
			MainView.battle.currentState = state;
			battleState = state;
			return 24;
		}
		return 0;
	}


	/**
	 * 解析结果
	 * @return 影响的对象结果数组
	 */
	public static Vector parseBattleAffectData(DataInputStream dis)
			throws Exception {
		Vector result = new Vector();
		if (dis == null)
			return null;
		short count = dis.readShort();

		for (int i = 0; i < count; i++) {
			// Each control is a fixed 12-byte record.
			byte[] controlByte = new byte[12];
			dis.read(controlByte);
			Control control = Control.fromByte(controlByte);
			// A blank Control keeps the list the same length as the message block.
			if (control == null) {
				control = new Control();
			}
			result.addElement(control);
		}
		// The messages follow all the controls, in the same order, so the nth string belongs to
		// the nth control; an empty string is stored as null.
		for (int i = 0; i < count; i++) {
			String msg = dis.readUTF();
			Control control = (Control) result.elementAt(i);
			if ("".equals(msg)) {
				msg = null;
			}
			if (control != null) {
				control.msg = msg;
			}
		}
		return result;
	}


	public static int responseDeclareWar(byte[] data, StringBuffer msg) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		int result = -11;

		try {

			byte head = dis.readByte();
			// The message is appended whatever the status; -11 means the reply could not be read.
			result = dis.readShort();
			String message = dis.readUTF();

			msg.append(message);

		} catch (Exception e) {
			result = -11;
		}

		return result;

	}

	public static int responseAcceptWar(byte[] data, StringBuffer sb) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		int result = -11;

		try {

			byte head = dis.readByte();
			// The message is appended whatever the status; -11 means the reply could not be read.
			result = dis.readShort();
			String message = dis.readUTF();
			sb.append(message);

		} catch (Exception e) {
			result = -11;
		}
		return result;
	}

	public static Hashtable zoneList;
	public static String lastZoneKey;
	public static String mainZoneKey;

	/**
	 * Returns "" when there is no zone list or the key is unknown.
	 */
	public static String getZoneName(String key) {
		if (zoneList == null) {
			return "";
		}
		String name = (String) zoneList.get(key);
		if (name == null) {
			name = "";
		}
		return name;
	}

	public static boolean isMoreThanOneZone() {
		if (zoneList != null) {
			if (zoneList.size() > 1)
				return true;
		}
		return false;
	}

	/**
	 * 是否在主区
	 */
	public static boolean isInMainZone() {
		// Returns false while either key is still null.
		if (mainZoneKey != null && lastZoneKey != null) {
			if (mainZoneKey.equals(lastZoneKey)) {
				return true;
			}
		}
		return false;
	}
}
