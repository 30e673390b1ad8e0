package caltetec.android.main;

import java.util.Vector;

/** One action record of the protocol: 12 bytes, the first its type. */
public class Control {

	/** Controls queued for the next request that carries them. */
	public static Vector singleList = new Vector();
	/** Controls sent but not yet taken in by the server: sent again until its timestamp moves on. */
	public static Vector sendList = new Vector();

	public byte ctype;
	public byte byte0, byte1, byte2, byte3;
	public short short0, short1, short2;

	/** The 12-byte record: ctype, byte0..byte3, short0..short2, one spare byte. */
	public byte[] toByte() {
		return new byte[] { ctype, byte0, byte1, byte2, byte3, (byte) (short0 >> 8), (byte) short0,
				(byte) (short1 >> 8), (byte) short1, (byte) (short2 >> 8), (byte) short2, 0 };
	}

	public static String controlListToHex(Vector list, boolean flag) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			sb.append(Common.byteToHex(((Control) list.elementAt(i)).toByte()));
		}
		return sb.toString();
	}

	public static String getSingleListHex(boolean flag) {
		return controlListToHex(singleList, flag);
	}

	public static void allClear() {
		singleList.removeAllElements();
		sendList.removeAllElements();
	}
}
