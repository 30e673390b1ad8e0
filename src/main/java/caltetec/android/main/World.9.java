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
	
	//获取邮件列表
	public static int responseBrowseMailbox(byte data[], Vector list) {
		int err = -1;
		//包装字节流dis
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			// handle protocol
			dis.readByte();
			err = dis.readShort();
			if (err < 0) {
				Common.error = dis.readUTF();
			} else {
				//解析收件夹
				World.parseMailList(dis, list);
				// A parsed list and a read failure both return 10. Only a negative status differs.
				err = 10;
			}
		} catch (Exception e) {
			err = 10;
		}
		return err;
	}

	//软更新 DataInputStream
	public static int responseSoftSync(byte data[]) {
		//发送列表移除全部元素
		Control.sendList.removeAllElements();
		// The send list is emptied before parsing, even if the packet then fails.
		int err = -1;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			//handle protocol
			byte type = dis.readByte();
			//协议版本
			
			if (type == 12) {
				int newTimestamp = dis.readInt();
				// 时间处理
				boolean oldTimeStamp = timestamp == newTimestamp ? true : false;
				// The comparison must be made before updating the timestamp. A repeated timestamp
				// then marks this whole batch of controls as already seen, and none of them are
				// executed or queued.
				updateTimeStamp(newTimestamp);
				if(pv >= THREE_POINT_SEVEN_VERSION){
					// 同步服务器当前时间
					Worldtime 	= dis.readLong();
				}
				// 解析控制
				Model[] newModel = World.parsePlayerInfoList(dis,(byte) 3);	
				
				//Control 列表长度
				int controlSize = dis.readShort();
				
				Control[] controls = new Control[controlSize];
				for (int i = 0; i < controlSize; i++) {
						//Control 长度
						int control_size = dis.readShort();
						// Each control is length-prefixed. A failed read is only printed, and the
						// partly filled array is still decoded.
						byte[]array=new byte[control_size];
						try
						{
						//Control 数据
							Common.read(dis, array, 0, control_size);
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						
						Control c = Control.fromByte(array); // 当前的control
						controls[i] = c;
						Common.log3("response_control", "response from 12 control=" + c);
							
				}
				//协议处理
				if (controls == null) {
					controls = new Control[0];
				}
				
				for (int i = 0; i < controls.length; i++) {
				
					Control c = (Control) controls[i];
					
					// Controls are skipped when null or when the batch repeats the previous
					// timestamp.
					if (c != null && !oldTimeStamp) {
						boolean isMonetop = false;
					
						// 触发转移族长，提示系统消息
						if (c.ctype == 35 && c.byte0 == 1) {
							c.execute();
							Model leader = World.getModel(c.int1);
							Model oldLeader = World.getModel(c.int0);
							String text = oldLeader.name+ Common.getText(R.string.TRANSFER_FOR)+ "["
							+ leader.name +"]"+Common.getText(R.string.TRANSFER_LEADER);
							ChatMessageView.addSystemChat(text);
							
							MainView.updateMainLayoutHandler.sendEmptyMessage(4);
							
						}
						
						// 这几种控制需要立即执行
						if (c.ctype == 12
								&& (c.byte0 == 15 
								|| c.byte0 == 16
								|| c.byte0 == 17)) {
							isMonetop = true;
						}

						if (isMonetop) {
							c.execute();
						}
						
						// 是主角控制
						if (c.getModelID() == ((Player)myPlayer).id 
						&&(c.ctype==1
						||c.ctype==2
						||c.ctype==11
						||c.ctype==12
						||c.ctype==3
									)
								) {
							// The player's own move-type controls (1, 2, 3, 11, 12) are not
							// queued. Immediate ones may already have been executed above.
							continue;
						}
						
						if (c.ctype == 7) {
							
							// short0 is the start index and byte2 the count into this packet's
							// model list. For example, start 2 with count 3 uses newModel[2..4]
							// and needs at least 5 models; an out-of-range slice drops the
							// control.
							int startIndex = c.short0;
							byte playerNum = c.byte2;
							if (playerNum > 0 && startIndex >= 0
									&& (startIndex + playerNum - 1) < newModel.length) {
								// 分配空间，存放新model
								Model[] model = new Model[playerNum];
								// 一个一个赋值
								for (int j = 0; j < playerNum; j++) {
									model[j] = newModel[startIndex + j];
								}
								// add
								c.jumpModel = model;
								// 1.2 hash
								Control.hashAdd(c);
							}
						} else if(c.ctype == 37 
								|| c.ctype == 38
								|| c.ctype == 40
								|| c.ctype == 41
							  ) {		
							// Types 37, 38, 40 and 41 go to the request list; everything else goes
							// to the hash list.
							Control.reqAdd(c);
						} else {
							Control.hashAdd(c);
						}
					}
				}
			
				// Chat messages follow the controls in the same packet.
				responseMessage(dis);
				return 0;
			} else {
				return 255;
			}
		} catch (Exception e) {
			err = 1;
			return err;
		}
	}
	
	/**
	 * 寻路
	 * 
	 * @param gx
	 * @param gy
	 * @param dgx
	 * @param dgy
	 * @param distance
	 */
	public static void findPath(byte gx, byte gy,
			byte dgx, byte dgy, byte distance) {
		// Walks back from the destination along searchStep values that fall by one each step. Each
		// direction is inserted at the front, so moveVector ends up in start-to-goal order ahead
		// of what it already held. Codes: 0 is x-1, 1 is x+1, 2 is y-1, 3 is y+1, tried in that
		// order. If no neighbour matches, a step is used up and nothing is inserted.
		int x = dgx, y = dgy;
		while (distance > 0) {
			distance--;
			int i = x - 1, j = x + 1, k = y - 1, l = y + 1;
			// searchStep is indexed [row y][column x].
			if (i >= 0 && map.searchStep[y][i] == distance) {
				x = i;
				moveVector.insertElementAt(new Byte((byte) 0), 0);
			} else if (j < map.mapColumns
					&& map.searchStep[y][j] == distance) {
				x = j;
				moveVector.insertElementAt(new Byte((byte) 1), 0);
			} else if (k >= 0 && map.searchStep[k][x] == distance) {
				y = k;
				moveVector.insertElementAt(new Byte((byte) 2), 0);
			} else if (l < map.mapRows
					&& map.searchStep[l][x] == distance) {
				y = l;
				moveVector.insertElementAt(new Byte((byte) 3), 0);
			}
		}
	}
	 
	public static boolean canSearchCross(int dgx, int dgy, int endX, int endY, boolean check) {
		// 是否能穿越
		boolean canCross = false;
		if (map.canMapCross(dgx, dgy)) {
			canCross =  true;
		}
		
		// 如果在运送动画中，那么IsTransportSuperWalkNoCheck来判定是否要验证地图是否能穿越
		if (transportSuperWalk && !isTransportSuperWalkNoCheck) {
			canCross = true;
		}
		
		// A blocked tile counts as passable only if it is the end point and holds a blocking NPC
		// or a country building, so a path can end on them.
		if (!canCross) {
			// 是否是终点
			boolean isEndPos = (dgx == endX && dgy == endY) ? true : false;
			// 不行的话，如果终点是NPC或者护国，专门处理
			if (isEndPos) {
				// 看一下是否在NPC里
				NPC npc = map.getNPC(dgx, dgy);
				if (npc != null && npc.isBlock(false)) {
					return true;
				}
				
				// 看一下是否在护国建筑里
				if (map.getCountryBuildingByTouch(dgx, dgy) != null) {
					return true;
				}

			}
			return false;
		} else {
			// 动态NPC不能穿越
			// end点不检测
			if (check) {
				boolean isEndPos = (dgx == endX && dgy == endY) ? true : false;
				NPC npc = map.getNPC(dgx, dgy);
				if (npc != null && !isEndPos && npc.isBlock(true)) {
					return false;
				}else{
					return true;
				}
			} else {
				return true;
			}
		}
	}
	
}
