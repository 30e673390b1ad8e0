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

	public static String requestFastRegister() {
		String tmpMac = Mac;
		String tmpAndroidIMEI = androidimei;
		String req = "r=60&hs=" + handset + "&imei=" + tmpAndroidIMEI + "&mac=" + tmpMac + "&ltype=" + LOGIN_TYPE_IMEI
				+ "&ip=" + "&rop=" + "&ua=" + "&cp=" + cp;
		return req;
	}

	public static String requestFastLogin() {
		String tmpAndroidIMEI = androidimei;
		String req = "r=60&hs=" + handset + "&imei=" + tmpAndroidIMEI + "&ltype=" + LOGIN_TYPE_IMEI + "&ip=" + "&rop="
				+ "&ua=" + "&cp=" + cp + "&key=" + Common.key;
		return req;
	}

	public static String getSdkType(int type) {
		String sdk = "";
		switch (type) {

		case 9:
			sdk = "UC";
			break;
		case 10:
			sdk = "UC";
			break;
		case 11:
			sdk = "UC";
			break;
		case 12:
			sdk = "DK";
			break;
		case 13:
			sdk = "N1";
			break;
		case 14:
			sdk = "YW";
			break;
		case 15:
			sdk = "MI";
			break;
		case 16:
			sdk = "CG";
			break;
		case 17:
			sdk = "WX";
			break;
		case 18:
			sdk = "QH";
			break;
		case 19:
			sdk = "MM";
			break;
		case 20:
			sdk = "G5";
			break;
		case 21:
			sdk = "MY";
			break;
		case 22:
			sdk = "ZY";
			break;
		case 23:
			sdk = "YI";
			break;
		case 24:
			sdk = "SK";
			break;
		case 25:
			sdk = "AF";
			break;
		case 26:
			sdk = "DQ";
			break;
		default:
			break;
		}
		return sdk;
	}

	public static String requestRegionLogin(int type) {
		LoginView.Account = username;
		LoginView.Password = password;
		final int TEMP = 10;// 10度以下开启模拟器
		if (BtteryInfo.batTemp < TEMP) {
			Simulator = 1;
		}

		andinfo = getAndroidinfo();

		String lang = "zh_CN";
		String sdk = getSdkType(type);

		String tmpPassword = password;
		String tmpAndroidIMEI = androidimei;
		String tmpAndroidIMSI = androidimsi;
		String tmpMac = Mac;
		if (Common.IS_USING_AES_ENCODE) {
			tmpPassword = Common.doAES128Encrypt(tmpPassword);
			tmpAndroidIMEI = Common.doAES128Encrypt(tmpAndroidIMEI);
			tmpAndroidIMSI = Common.doAES128Encrypt(tmpAndroidIMSI);
			tmpMac = Common.doAES128Encrypt(tmpMac);
		}

		String req = "r=" + 60;// login
		req += ("&un=" + username);
		req += ("&pwd=" + tmpPassword);
		req += ("&sdk=" + sdk);
		req += ("&ltype=" + type);
		req += ("&lan=" + lang);
		req += ("&rop=" + "10");
		req += ("&v=" + Common.VERSION);
		req += ("&hs=" + handset);
		req += ("&Simulator=" + Simulator);
		req += ("&pv=" + pv);
		req += ("&cp=" + cp);
		req += ("&mac=" + tmpMac);
		req += ("&imei=" + tmpAndroidIMEI);
		req += ("&imsi=" + tmpAndroidIMSI);
		req += ("&ua=" + androidua);
		req += ("&iccid=" + androidiccid);
		req += ("&andinfo=" + andinfo);
		req += ("&scc=" + smsc);

		if (Common.IS_USING_AES_ENCODE) {
			req = Common.doAppendAESSuffixOnRequestString(req);
		}

		return req;
	}

	public static int getUpdateBaseBlock() {
		int block = 0x60000900;
		return block;
	}

	public static int getLoginBlock() {
		int block = 0x100000be;
		block |= getUpdateBaseBlock();
		return block;
	}

	public static String requestGameLogin() {
		final int TEMP = 10;// 10度以下开启模拟器
		if (BtteryInfo.batTemp < TEMP) {
			Simulator = 1;
		}

		andinfo = getAndroidinfo();
		String tmpAndroidIMSI = androidimsi;
		String tmpAndroidIMEI = androidimei;
		String tmpMac = Mac;
		if (Common.IS_USING_AES_ENCODE) {
			tmpAndroidIMSI = Common.doAES128Encrypt(tmpAndroidIMSI);
			tmpAndroidIMEI = Common.doAES128Encrypt(tmpAndroidIMEI);
			tmpMac = Common.doAES128Encrypt(tmpMac);
		}

		String req = "r=65";
		int blockFlag = getLoginBlock() | 0x200000 | 0x8000000 | 0x20000000;
		req += ("&uid=" + Common.uid);
		req += ("&pid=" + playerID);
		req += ("&pwd=");
		req += ("&imsi=" + tmpAndroidIMSI);
		req += ("&imei=" + tmpAndroidIMEI);
		req += ("&ua=" + androidua);
		req += ("&iccid=" + androidiccid);
		req += ("&andinfo=" + andinfo);
		req += ("&v=" + Common.VERSION);
		req += ("&hs=" + handset);

		req += ("&b=" + blockFlag);
		req += ("&cp=" + cp);
		req += ("&lan=" + LANG);
		req += ("&scc=" + smsc);
		req += ("&sim=" + Simulator);
		req += ("&mac=" + tmpMac);
		req += ("&pv=" + pv);

		if (Common.IS_USING_AES_ENCODE) {
			req = Common.doAppendAESSuffixOnRequestString(req);
		}
		return req;
	}

	public static String requestGetRegionInfo() {
		final int TEMP = 10;// 10度以下开启模拟器
		if (BtteryInfo.batTemp < TEMP) {
			Simulator = 1;
		}
		String tmpMac = Mac;
		String tmpAndroidIMEI = androidimei;
		if (Common.IS_USING_AES_ENCODE) {
			tmpMac = Common.doAES128Encrypt(tmpMac);
			tmpAndroidIMEI = Common.doAES128Encrypt(tmpAndroidIMEI);
		}

		String utm_source = "";
		try {
			utm_source = (String) referralParams.get("utm_source");
		} catch (Exception ex) {

		}
		String utm_medium = "";
		try {
			utm_medium = (String) referralParams.get("utm_medium");
		} catch (Exception ex) {

		}
		String utm_campaign = "";
		try {
			utm_campaign = (String) referralParams.get("utm_campaign");
		} catch (Exception ex) {

		}
		String utm_content = "";
		try {
			utm_content = (String) referralParams.get("utm_content");
		} catch (Exception ex) {

		}
		String req = "r=59&";
		req += "v=" + Common.VERSION;
		req += ("&lan=" + LANG);
		req += ("&scc=" + smsc);
		req += ("&hs=" + handset);
		req += ("&sim=" + Simulator);
		req += ("&imei=" + tmpAndroidIMEI);
		req += ("&mac=" + tmpMac);
		req += ("&utm_source=" + utm_source);
		req += ("&utm_content=" + utm_content);
		req += ("&utm_campaign=" + utm_campaign);
		req += ("&utm_medium=" + utm_medium);
		req += ("&androidid=" + androidid);
		if (Common.IS_USING_AES_ENCODE) {
			req = Common.doAppendAESSuffixOnRequestString(req);
		}
		return req;
	}

	public static int doSend(String reqStr) {
		int result = 0;
		toSendRequest = reqStr;
		if (reqStr != null && reqStr.equals("") == false) {
			reqStr += ("&s=" + session);

			if (reqStr.startsWith("local://")) {
				httpConn.doSend(reqStr);
			} else if (Common.connMode == 1) {// TCP connection
				if (!tcpConn.isOpened()) {
					int status = tcpConn.open();
					if (status < 0) {
						return -1;
					} else {
						new Thread(tcpConn).start();
					}
				}
				int status = tcpConn.doSend(reqStr);
				if (status == 0) {
					sendErrorCount = 0;
				} else {
					sendErrorCount++;
					if (sendErrorCount >= 3) {
						result = -1;
					}
				}
			} else {
				httpConn.doSend(MainView.HTTP_SERVER + reqStr);
				Common.debug(tag + " : httpConn.doSend==" + MainView.HTTP_SERVER
						+ reqStr.replaceAll("pwd=[^&]*", "pwd=***"));
			}
		} else {
			result = -3;
		}
		return result;
	}

	public static int sendErrorCount = 0;

	public static byte[] getResponse() {
		return httpConn.getResponse();
	}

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
