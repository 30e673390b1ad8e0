package caltetec.android.main;

import android.os.Message;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;
import caltetec.android.map.MapResourceManager;
import caltetec.android.view.ChatMessageView;
import caltetec.android.view.MainLayout;

/**
 * Static world state shared by the whole client, filled from server packets. The parsers below
 * read one DataInputStream in a fixed order, so every field must be read exactly as the server
 * writes it.
 */
public class World {

	public static long Worldtime;
	public static int attacker;
	public static short attackerScore;
	public static int defender;
	public static short defenderScore;
	public static int farmID;
	public static String lastZoneKey;
	public static int loginCycleN;
	public static int loginTimes;
	public static Map map;
	public static int pv;
	public static long warEndTime;
	public static int warID;
	public static int warWinner;
	public static Hashtable itemList = new Hashtable<>();
	public static Hashtable monsterList = new Hashtable<>();
	public static Hashtable missionList = new Hashtable<>();
	public static int[] monsterGroupId = null;
	public static byte[] monsterGroupType = null;
	public static short[][] monsterGroupModel = null;
	public static byte[][] monsterGroupPos = null;
	public static int mapID = -1;
	public static boolean isInWorldWarMap = false;
	public static Player myPlayer = null;
	public static boolean isInCity = true;
	public static Vector moveVector = new Vector<>();
	public static boolean transportSuperWalk = false;
	public static boolean isTransportSuperWalkNoCheck = false;
	public static int timestamp = 0;
	public static int MSG_VERSION = 6;
	public static int THREE_POINT_SEVEN_VERSION = 9;
	public static String login_reward_tips = "";
	public static Mail[] tempMail = null;
	public static Vector loginrewardList = null;
	public static boolean isShowContextTips = false;
	public static boolean isChangeMap = false;
	public static int gBlockFlag = 0;
	public static byte countryRace = 0;
	public static String attackerName = "";
	public static String defenderName = "";
	public static boolean isequipinmain = false;

	//解析军团战消息
	public static void responseArenaMessage(DataInputStream dis) throws Exception 
	{
		
		if (dis.available() <= 0)
			return;
		byte num_msg = dis.readByte(); //！！！这个是左下角的消息实际条数
		String strError = "";
		for (int i = 0; i < num_msg; i++) {
			
			// Type, sender ID and sender name are read only to keep the stream aligned.
			dis.readByte();
			
			dis.readInt();
			dis.readUTF();
			int msg_len = 0;

			if( pv >= MSG_VERSION){
				msg_len = dis.readInt();
			}else{
				msg_len = dis.readByte() & 0xff;
			}
			if (msg_len < 0 || msg_len > dis.available()) {
				throw new IOException("message length out of range: " + msg_len);
			}
			byte[] barray = new byte[msg_len];
			Common.read(dis, barray, 0, msg_len);
			byte[] result = Common.utf16_to_utf8(barray);
			String msg = new String(result, "UTF-8");
			//消息不为空且长度大于1
			if (msg != null && msg.length() >= 1) {
				if(MainView.isChatCommand(msg)){
					//处理聊天指令
					MainView.processChatCommand(msg);
				}else{
					// Only messages starting with "x" are kept, without that prefix, one per line.
					if(msg.startsWith("x")){
						strError += msg.substring(1,msg.length())+"\n";
					}
				}
			}
		}
		// Common.error is cleared when no such message arrived.
		if(strError==null||strError.equals("")){
			Common.error=null;
		}else{
			Common.error=strError;
		}
	}
	
	
}
