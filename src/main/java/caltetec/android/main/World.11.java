package caltetec.android.main;

import android.os.Message;

import com.ddle.empire.uc.MainActivity;
import com.ddle.pay.OrderStatus;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;

public class World {

	public static NPC fingerNpc;

	public static Map map;

	public static int pv;

	public static Hashtable itemList = new Hashtable();
	public static Hashtable missionList = new Hashtable();

	public static int playerID = 0;


	public static Player myPlayer = null;


	public static Vector itemShop = new Vector();
	public static Vector shopSkillList = null;

	public static String cp = "29027";
	public static String smsc = "";
	public static String androidimsi = "";
	public static String androidiccid = "";
	public static String androidimei = "";
	
	public static String andinfo = "";
	public static String Mac = "";
	public static String androidua = "";
	public static String handset = "android";
	public static String username = "";

	public static int timestamp = 0;

	public static int LANG = 0;

	public static boolean ishavemissioncando = false;

	public static Vector<Item> isequipitem;

	
	
	/**
	 * 方法說明:Ddle支付
	 */
	public static String requestDdlePay(int op, int type) {
		String sdk = getSdkType(type);
		String tmpAndroidIMEI = androidimei;
		String tmpAndroidIMSI = androidimsi;
		String tmpMac = Mac;
		if (Common.IS_USING_AES_ENCODE) {
			tmpAndroidIMEI = Common.doAES128Encrypt(tmpAndroidIMEI);
			tmpAndroidIMSI = Common.doAES128Encrypt(tmpAndroidIMSI);
			tmpMac = Common.doAES128Encrypt(tmpMac);
		}
		// The ip field is REGION_IP[0] up to its first colon, e.g. "host:8080" gives "host".
		// Without a colon, substring(0, -1) throws. myPlayer must be non-null.
		String url = "r=127&op=" + op
				+ "&hs=" + handset + "&sdk=" + sdk +"&imei="+tmpAndroidIMEI+"&imsi="+tmpAndroidIMSI+"&mac="+tmpMac+""+
				"&pid=" + ((Player)World.myPlayer).id
				+ "&key=" + Common.key + "&jb=0&faker=0&handset="+World.handset+
				"&ip="+Common.REGION_IP[0].substring(0, Common.REGION_IP[0].indexOf(":"))+"&v="+Common.VERSION+"&genid=";
		if (Common.IS_USING_AES_ENCODE) {
			url = Common.doAppendAESSuffixOnRequestString(url);
		}
		Common.log("url="+url);
		return url;
	}
	
	/**
	 * On success the pay id is stored together with the time it was received. A negative status is
	 * returned with its message in Common.error, and a read failure gives -11.
	 */
	public static int responseConnLakooPay(byte[] data) {
		int result = 0;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			byte action = dis.readByte();
			short status = dis.readShort();
			if (status >= 0) {
				String payid = dis.readUTF();
				Common.LAKOO_PAY_ID = payid;
				Common.LAKOO_PAY_ID_TIME = System.currentTimeMillis();
			} else {
				result = status;
				Common.error = dis.readUTF();
			}
		} catch (Exception e) {
			result = -11; // pay status exeption
		}
		return result;
	}
	/**
	 * 方法說明:Lakoo支付
	 */
	public static String requestLakooPay(int op) {
		return requestLakooPay(op, -1);
	}
	public static String requestLakooPay(int op, int chargeType) {
		String url = "";
		String tmpAndroidIMEI = androidimei;
		String tmpAndroidIMSI = androidimsi;
		String tmpMac = Mac;
		if (Common.IS_USING_AES_ENCODE) {
			tmpAndroidIMEI = Common.doAES128Encrypt(tmpAndroidIMEI);
			tmpAndroidIMSI = Common.doAES128Encrypt(tmpAndroidIMSI);
			tmpMac = Common.doAES128Encrypt(tmpMac);
		}
		url += "r=111&op=" + op
				+"&imei="+tmpAndroidIMEI+"&imsi="+tmpAndroidIMSI+"&mac="+tmpMac+""+
				"&pid=" + ((Player)World.myPlayer).id
				+ "&key=" + Common.key + "&jb=0&faker=0"+
				"&ip="+Common.REGION_IP[0].substring(0, Common.REGION_IP[0].indexOf(":"))+"&genid=&type=" + chargeType;
		if (Common.IS_USING_AES_ENCODE) {
			url = Common.doAppendAESSuffixOnRequestString(url);
		}
		return url;
	}
	
	public static OrderStatus responseConnDdlePay(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		OrderStatus result = new OrderStatus();
		try {
			byte action = dis.readByte();
			result.status = dis.readShort();
			if (result.status >= 0) {
				result.logId = dis.readUTF();
				// The amount is sent as an integer in hundredths, e.g. 1299 becomes 12.99.
				result.amount = dis.readInt() / 100f;
				result.notifyUrl = dis.readUTF();
				result.time = dis.readLong();
				result.serverId = dis.readUTF();
				result.name = dis.readUTF();
				Common.LAKOO_PAY_ID = String.valueOf(result.logId);
				Common.LAKOO_PAY_ID_TIME = System.currentTimeMillis();
			} else {
				Common.error = dis.readUTF();
			}
		} catch (Exception e) {
			// On a read failure, fields already read stay set on the returned object.
			result.status = -11; // pay status exeption
		}
		return result;
	}
	/**
	 * 方法說明:Google支付
	 */
	public static int responseGooglePay(byte[] data) {
		int result = 0;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			byte action = dis.readByte();
			// Here status is a single byte, unlike the short status in the other responses.
			byte status = dis.readByte();
			if (status >= 0) {
				Common.startId = dis.readInt();
				int size = dis.readInt();
				// Ids are appended to Common.notifyList, which is never cleared here. A negative
				// size reads none.
				for (int i = 0; i < size; i++) {
					String temp_notificationId = dis.readUTF();
					Common.notifyList.add(temp_notificationId);
				}
				Common.finishPurchase = dis.readBoolean();
			} else {
				result = status;
			}
		} catch (Exception e) {
			result = -11; // pay status exeption
		}
		return result;
	}
	public static String requestGooglePay(int startId, String signedData, String signature) {
		// No fields here go through the AES step. The pay id and its time come from the last
		// successful pay response.
		String url = "r=116&pid=" + ((Player)World.myPlayer).id + "&udid=" + androidimei + "&lakooid=" + username + "&ip="
				+ Common.REGION_IP[0].substring(0, Common.REGION_IP[0].indexOf(":"))+ "&key=" + Common.key
				+ "&startId="+startId+"&lakoopayid="+Common.LAKOO_PAY_ID+"&rt="+Common.LAKOO_PAY_ID_TIME
				+ "&signedData="+signedData+"&signature="+signature;
		return url;
	}
	
	
	/**
	 * <pre>
	 * 方法說明:Apple支付
	 * 輸入參數:
	 * 輸出參數:
	 * 返回類型:String
	 * </pre>
	 */
	public static String requestApplePay(String udid, String ip, String base64Receipt, String lakooPayID, String productKey) {
		// Uses the current player's id and username, so myPlayer must be non-null.
		return requestApplePay(udid, ip, base64Receipt, ((Player)World.myPlayer).id, username, lakooPayID, productKey);
	}
	public static String requestApplePay(String udid, String ip, String base64Receipt, int _playerID, String _username, String lakooPayID, String productKey) {
		String tmpUDID = udid;
		String tmpAndroidIMEI = androidimei;
		String tmpAndroidIMSI = androidimsi;
		String tmpMac = Mac;
		if (Common.IS_USING_AES_ENCODE) {
			tmpUDID = Common.doAES128Encrypt(tmpUDID);
			tmpAndroidIMEI = Common.doAES128Encrypt(tmpAndroidIMEI);
			tmpAndroidIMSI = Common.doAES128Encrypt(tmpAndroidIMSI);
			tmpMac = Common.doAES128Encrypt(tmpMac);
		}
		String urlParameter =
			"r=109&pid=" + _playerID + "&udid=" + tmpUDID + "&lakooid=" + _username + "&ip=" + ip + "&tid=" + lakooPayID + "&itemid=" + productKey +
			"&applereceipt=" + base64Receipt +
			"&imei="+tmpAndroidIMEI+"&imsi="+tmpAndroidIMSI+"&mac="+tmpMac+
			"&v=";
		if (Common.IS_USING_AES_ENCODE) {
			urlParameter = Common.doAppendAESSuffixOnRequestString(urlParameter);
		}
		// Added after the suffix step, so it is always the last parameter.
		if (Common.IS_USING_DEVELOPMENT_INAPP_BILLING) {
			urlParameter += "&dev=1";
		}
		return urlParameter;
	}

	/**
	 * Returns null on an error status, on an id rejected by isLakooPayIDValid, or on a read
	 * failure.
	 */
	public static String responseApplePay(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		String payId = null;
		try {
			dis.readByte();
			short status = dis.readShort();
			
			Common.debug("World - responseApplePay | Status: " + status);
			
			if (status >= 0) {
				String payidString = dis.readUTF();
				if(Common.isLakooPayIDValid(payidString) >= 0){
					payId = payidString;
				}
			} else {
				Common.error = dis.readUTF();
				
				Common.debug("World - responseApplePay | Apple Pay Error: " + Common.error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payId;
	}
	
	public static Item getBagItem(short pos) {
		// Null when there is no bag.
		PlayerBag bag = World.getMyplayerBag();
		return bag == null ? null : bag.getItem(pos);
	}
	
	
	
}
