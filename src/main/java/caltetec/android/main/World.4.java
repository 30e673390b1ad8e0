package caltetec.android.main;

import com.lakoo.empire.utility.BtteryInfo;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import caltetec.android.map.Map;
import caltetec.android.map.MapResourceManager;
import caltetec.android.view.LoginView;

public class World {

	public static String tag = "World";

	public static TCPConnector tcpConn;
	public static HttpConnector httpConn = new HttpConnector();

	public static int loginTimes;

	public static int MAX_SPRITE_CACHE = 15 * 1000;

	public static int asyncNeedBlockFlag;
	static String msgBuffer = "";

	public static String requestWorldUpdate(int updateFlag, String softSyncData, boolean backToCity,
			boolean isneedcleancache) {

		// 强制同步 怪物、怪物模型信息
		if ((updateFlag & 0x2008602) == 0x2008602) {
			boolean isNeedLoadMonsterGroup = false;
			{
				if (isChangeMap) {
					isNeedLoadMonsterGroup = true;
				} else if (monsterGroupId == null) {
					isNeedLoadMonsterGroup = true;
				}
			}

			boolean isNeedLoadMonsterModel = false;
			{
				if (isChangeMap) {
					isNeedLoadMonsterModel = true;
				} else if ((monsterList != null && monsterList.size() > 0) == false) {
					isNeedLoadMonsterModel = true;
				}
			}

			if (isNeedLoadMonsterGroup) {
				updateFlag |= 0x10000;
			}
			if (isNeedLoadMonsterModel) {
				updateFlag |= 0x20000;
			}
		}
		String req = "r=13&pid=" + playerID + "&pwd=&b=" + updateFlag + "&map=" + mapID + "&t=" + timestamp;
		// 回城
		if (backToCity) {
			req += "&rs=1";
		}
		if ((isInCountryMap() && ((updateFlag & 0x80000) != 0)) || Common.getAvailaleSize() < 2000
				|| isneedcleancache) {
			req += "&rv=0";
		} else {
			req += ("&rv=" + MapResourceManager.getMapResourceVersion(mapID, updateFlag));
		}
		if (softSyncData != null && !softSyncData.trim().equals("")) {
			req += ("&d=" + softSyncData);
			req += ("&t=" + timestamp);
		}
		for (int i = 0; i < 32; i++) {
			int blockID = (updateFlag & (1 << i));
			if (blockID != 0) {
				switch (blockID) {
				case 0x40000:
				case 0x400000:
					short[] spriteList;
					if (map == null) // no map loaded yet
						spriteList = new short[0];
					else
						spriteList = World.getRequireSpriteIDs();
					req += ("&spx=" + Common.shortToBase64(spriteList));
					if (spriteList == null || spriteList.length <= 0)// nothing missing, no further async request
						asyncNeedBlockFlag &= ~blockID;
					break;
				case 0x80000:
					short[] buildingList;
					if (map == null)
						buildingList = new short[0];
					else
						buildingList = map.getRequireBuilding();
					req += ("&fra=" + Common.shortToBase64(buildingList));
					if (buildingList == null || buildingList.length <= 0)// nothing missing, no further async request
						asyncNeedBlockFlag &= ~blockID;
					break;
				case 0x100000:
					short[] imageList;
					if (map == null)
						imageList = new short[0];
					else
						imageList = Map.getRequirePNG(map.paletteNameIndex, map.colorPals, map);
					if (map != null)
						Common.log3("3.7", "map.mapID=" + map.mapID);
					if (isInCountryMap()) {
						req += ("&i=" + Common.shortToBase64(imageList));
						Common.log3("3.7", "isInCountryMap");
					}
					if (imageList == null || imageList.length <= 0)// nothing missing, no further async request
						asyncNeedBlockFlag &= ~blockID;

					break;
				case 0x8000000:
					req += ("&day=" + loginTimes);
					break;
				default:
					break;
				}
			}
		}

		return req;
	}

	public static void controlUpdate(boolean isUpdated, byte auditType) {
		controlUpdate(isUpdated, auditType, null, null, (short) -1, (byte) -1, false);
	}

	public static void controlUpdate(boolean isUpdated, byte auditType, boolean keepControl) {
		controlUpdate(isUpdated, auditType, null, null, (short) -1, (byte) -1, keepControl);
	}

	public static void controlUpdate(boolean isUpdated, byte auditType, String msg, String cmd, short teleportID,
			byte type, boolean keepControl) {
		if (cmd != null) {
			String url = requestControlUpdate(isUpdated, auditType, keepControl);
			if (cmd != null)
				url += "&cmd=" + requestMessageParam(cmd);
			doSend(url);
		} else if (Control.eventResult != null && !Control.eventResult.isEmpty()) {
			String url = requestControlUpdate(isUpdated, auditType, keepControl);
			if (msg != null)
				url += "&msg=" + requestMessageParam(msg);
			if (teleportID > 0)
				url += "&teleport=" + teleportID;
			if (type >= 0)
				url += "&type=" + type;
			doSend(url);
			Control.eventResult.removeAllElements();
		}
	}

	public static Map map;

	public static Hashtable mapSpriteData = new Hashtable();
	public static Hashtable mapSpriteFrsData = new Hashtable();
	public static Hashtable mapSpritePngsData = new Hashtable();
	public static int spriteCacheCount;// cache is rebuilt once it reaches MAX_SPRITE_CACHE
	public static Hashtable monsterList = new Hashtable();
	public static int[] monsterGroupId = null;

	public static int mapID = -1;
	public static int playerID = 0;
	public static Player myPlayer = null;
	public static int session = 0;
	public static int pv;
	public static String cp = "29027";
	public static String smsc = "";
	public static String androidimsi = "";
	public static String androidiccid = "";
	public static String androidimei = "";
	public static String androidid = "";
	public static String andinfo = "";
	public static String Mac = "";
	public static int Simulator = 0;
	public static HashMap<String, String> referralParams;
	public static String androidua = "";
	public static String handset = "android";
	public static int LOGIN_TYPE_IMEI = 2;
	public static String username = "";
	public static String password = "";
	public static String toSendRequest = "";
	public static int timestamp = 0;
	public static int LANG = 0;
	public static boolean isChangeMap = false;

	public static short[] getRequireSpriteIDs() {
		if (monsterList == null) {
			return new short[0];
		}
		Hashtable required = new Hashtable();

		// once the cache has grown past the limit, rebuild it with only the sprites still in use
		boolean isFull = false;
		if (spriteCacheCount >= MAX_SPRITE_CACHE) {
			spriteCacheCount = 0;
			isFull = true;
		}
		Hashtable mapSpriteDataNew = null;
		Hashtable mapSpriteFrsDataNew = null;
		Hashtable mapSpritePngsDataNew = null;
		if (isFull) {
			mapSpriteDataNew = new Hashtable();
			mapSpriteFrsDataNew = new Hashtable();
			mapSpritePngsDataNew = new Hashtable();
		}

		Enumeration en = monsterList.elements();
		while (en.hasMoreElements()) {
			Model monster = (Model) en.nextElement();
			if (monster != null && monster.icon > 0) {
				Short key = Short.valueOf((short) monster.icon);
				byte[] sprData = (byte[]) mapSpriteData.get(key);
				if (sprData != null) {
					if (isFull && mapSpriteDataNew.get(key) == null) {
						mapSpriteDataNew.put(key, sprData);
						spriteCacheCount += sprData.length;
						byte[][] frsData = (byte[][]) mapSpriteFrsData.get(key);
						if (frsData != null) {
							mapSpriteFrsDataNew.put(key, frsData);
							for (int j = 0; j < frsData.length; j++) {
								if (frsData[j] != null) {
									spriteCacheCount += frsData[j].length;
								}
							}
						}
						byte[][] pngsData = (byte[][]) mapSpritePngsData.get(key);
						if (pngsData != null) {
							mapSpritePngsDataNew.put(key, pngsData);
							for (int j = 0; j < pngsData.length; j++) {
								if (pngsData[j] != null) {
									spriteCacheCount += pngsData[j].length;
								}
							}
						}
					}
				} else {
					// missing sprites are requested by icon id minus 5000
					Short requireKey = Short.valueOf((short) (monster.icon - 5000));
					required.put(requireKey, requireKey);
				}
			}
		}

		if (map == null) {
			return new short[0];
		}
		if (map.npcList == null) {
			return new short[0];
		}
		for (int i = 0; i < map.npcList.length; i++) {
			NPC npc = map.npcList[i];
			if (npc != null && npc.icon > 0) {
				Short key = Short.valueOf((short) npc.icon);
				byte[] sprData = (byte[]) mapSpriteData.get(key);
				if (sprData != null) {
					if (isFull && mapSpriteDataNew.get(key) == null) {
						mapSpriteDataNew.put(key, sprData);
						spriteCacheCount += sprData.length;
						byte[][] frsData = (byte[][]) mapSpriteFrsData.get(key);
						if (frsData != null) {
							mapSpriteFrsDataNew.put(key, frsData);
							for (int j = 0; j < frsData.length; j++) {
								if (frsData[j] != null) {
									spriteCacheCount += frsData[j].length;
								}
							}
						}
						byte[][] pngsData = (byte[][]) mapSpritePngsData.get(key);
						if (pngsData != null) {
							mapSpritePngsDataNew.put(key, pngsData);
							for (int j = 0; j < pngsData.length; j++) {
								if (pngsData[j] != null) {
									spriteCacheCount += pngsData[j].length;
								}
							}
						}
					}
				} else {
					Short requireKey = Short.valueOf((short) (npc.icon - 5000));
					required.put(requireKey, requireKey);
				}
			}
		}

		if (isFull) {
			mapSpriteData = mapSpriteDataNew;
			mapSpriteFrsData = mapSpriteFrsDataNew;
			mapSpritePngsData = mapSpritePngsDataNew;
		}

		short[] list = new short[required.size()];
		int k = 0;
		Enumeration keys = required.keys();
		while (keys.hasMoreElements()) {
			list[k] = ((Short) keys.nextElement()).shortValue();
			k++;
		}
		return list;
	}

	public static String requestBattleStart(int battleID, int targetID, short monsterGroupId) {
		int modelID = ((Player) myPlayer).id;
		if (battleID == 0) {
			Control item;
			if (targetID <= 0)
				item = Control.create_BATTLE((byte) 0, monsterGroupId, modelID, battleID);
			else
				item = Control.create_BATTLE((byte) 0, monsterGroupId, modelID, targetID);
			Control.singleList.addElement(item);
		}
		String dataStr = Control.getSingleListHex(true);
		Control.allClear();// 不清除的话 ，下次同步基础数据的时候，会重复发送战报的
		String req = requestBattleUpdate(battleID, dataStr);
		return req;
	}

	public static String requestBattleUpdate(int battleID, String dataStr) {
		String req = "r=32";
		req += ("&pid=" + playerID);
		req += ("&bid=" + battleID);
		req += ("&map=" + mapID);
		req += ("&t=" + timestamp);
		req += ("&b=" + getUpdateBaseBlock());
		if (dataStr != null) {
			req += ("&d=" + dataStr);
		}
		req += ("&msg=" + requestMessageParam(msgBuffer));
		msgBuffer = "";
		return req;
	}

	public static int sendErrorCount = 0;

	public static String requestDeclareWar(int defendCountry, int money1, int money2) {
		String req = "r=88";
		req += ("&pid=" + myPlayer.id);
		req += ("&df=" + defendCountry);
		req += ("&m1=" + money1);
		req += ("&m2=" + money2);
		return req;
	}
	
	public static String requestChartBoostStatus(int id)
	{
		String req = "r=124&v=" + Common.VERSION + "&cp=" + cp + "&hs=" + handset + "&pid=" + id;
		return req;
	}
	
	public static String requestChartBoostStatus(String isbeforelogin)
	{
		String req = "r=124&v=" + Common.VERSION + "&cp=" + cp + "&hs=" + handset + "&cm=" + isbeforelogin;
		return req;
	}
}
