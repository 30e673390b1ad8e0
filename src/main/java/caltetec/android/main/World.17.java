package caltetec.android.main;

import android.os.Message;

import com.ddle.empire.uc.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;
import caltetec.android.view.MessageView;

public class World {
	
	
	
	
	
	
	
	

	

	
	public static int returnMusicType(int mapid) {
		int type = Map.getTypeFromMapID(mapid);
		int musicType = 2;
		// For type 0 the id's thousands range picks a pair, and the listed ids take the first
		// value of it. For example, 2009 gives 3 and 2011 gives 4. Ids outside 0 to 4999,
		// negatives included, give 11, and unknown map types give -1.
		if (type == 0) {
			if (mapid >= 0 && mapid <= 1999) {
			     musicType = (mapid == 1001 
						|| mapid == 1004 
						|| mapid == 1010 
						|| mapid == 1018 
						|| mapid == 1024) ? 1 : 2;					
			} else if (mapid >= 2000 && mapid <= 2999) {
				musicType = (mapid == 2001 
						|| mapid == 2004 
						|| mapid == 2009 
						|| mapid == 2010 
						|| mapid == 2015) ? 3: 4;
			} else if (mapid >= 3000 && mapid <= 3999) {
				musicType = (mapid == 3001 
						|| mapid == 3004 
						|| mapid == 3012 
						|| mapid == 3026 
						|| mapid == 3017
						|| mapid == 3018) ? 7: 8;
			} else if (mapid >= 4000 && mapid <= 4999) {
				musicType = (mapid == 4001 
						|| mapid == 4006 
						|| mapid == 4010)? 5 : 6;
			} else {
				musicType = 11;
			}
			
		} else if (type == 1) {
			musicType = 9;
		} else if (type == 3 || type == 2) {
			musicType = 10;
		} else {
			musicType = -1;
		}
		return musicType;
	}



	
	
	// ==============================自動登入Request&Response================================================	
	public static String requestGetLakooBindInfo() {
		String req = "r=58";
		req += "&lan=" + LANG;
		req += "&v=" + Common.VERSION;
		req += "&ua=" + androidua;

		req += "&uid=" + Common.uid;
		req += "&pv=" + pv;
		
		return req;
	}
	
	/**
	 * @param data
	 * @param result
	 * @return 0 when parsed, -11 when the data could not be read
	 */
	public static int responseGetLakooBindInfo(byte[] data, Vector result) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		
		int stage = 0;
		
		try {
			byte type = dis.readByte();
			short status = dis.readShort();
			// The status is always the first element. A negative status adds the error text;
			// otherwise a boolean[] {mobile bound, email bound} and a String[] {sms address, sms
			// command} follow. The method still returns 0 for a negative status, so callers must
			// check element 0.
			result.addElement(new Integer(status));
			
			if (status < 0) { // 回传错误讯息
				String errorMsg = dis.readUTF();
				result.addElement(errorMsg);
			} else {
				boolean isBindMobile = dis.readBoolean(); // 玩家手机是否已绑定
				boolean isBindEmail = dis.readBoolean(); // 玩家邮箱是否已绑定
				String sms_address = dis.readUTF();
				String sms_cmd = dis.readUTF();
				
				result.addElement(new boolean[]{isBindMobile, isBindEmail});
				result.addElement(new String[]{sms_address, sms_cmd});
			}
			
		} catch (Exception e) {
			// Only a read failure gives -11, and elements added before it stay in the vector.
			stage = -11;
		}
		return stage;
	}
}
