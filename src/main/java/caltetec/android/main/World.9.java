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

	//解析世界更新包New
	public static int responseWorldUpdateNew(byte data[]) {

		int err = -1;
		boolean isWorldWarFlag = false;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		// 哪些数据块有更新
		int blockFlag = 0;
		try {
			// handle protocol
			dis.readByte();
			//1系统时间（用来提速）
			int newTimestamp 	= dis.readInt();
			// 服务器当前时间
			if (pv >= THREE_POINT_SEVEN_VERSION){
				// The server time is only present from protocol version 9, between the timestamp
				// and the map ID.
				Worldtime 		= dis.readLong();
			}
			
			//2地图ID 只有当地图ID更新及首次登陆才会刷新人物、怪物、道具
			int newMapID 		= dis.readInt();
			//3金钱1
			int money1 			= dis.readInt();
			//4金钱2
			int money2 			= dis.readInt();
			//5金钱3
			int money3 			= dis.readInt();
			//6地图版本 每张图有版本决定是否重新加载资源
			int ver 			= dis.readInt();
			// 数据块更新标志
			blockFlag 			= dis.readInt();
			
			// gBlockFlag is cleared whenever block 0x4000 (16384) or 0x20000000 (536870912) is
			// absent. Otherwise it keeps accumulating bits across packets.
			if((blockFlag&0x4000) ==0) {
				gBlockFlag = 0;
			}
			if((blockFlag&0x20000000) ==0) {
				gBlockFlag = 0;
			}
			
			String cacheInfo = "";
			// Blocks are laid out in ascending bit order in one stream. Each set bit that carries
			// data must be consumed by its case, or every later block is read from the wrong
			// offset.
			for (int i = 0; i < 32; i++) {
				// 当前检查的数据块
				int tempFlag = blockFlag & (1 << i);
				if (tempFlag != 0) {
					gBlockFlag |= (tempFlag);
					switch (tempFlag) {
					//===================我的===================
					//我的玩家
					case 2:
						Player modelDetail = World.parsePlayerDetail(dis);
						handlePlayerListDetail(modelDetail);	
						break;
					case 4:
						
						byte[] missionByte = World.parseMyMissionByte(dis);
						
						if (missionByte != null) {
							Mission.myMissionByte = missionByte;;
						}
						break;
					case 8:
						Vector missionlist = World.parseMyMissionList(dis);;
						if (missionlist != null) {
							Mission.missionNum = missionlist.size();
							Enumeration missionE = missionlist.elements();
							// The array keeps at most the first 20 non-null missions, while
							// missionNum takes the full list size.
							Mission.myMissionList = new Mission[20];
							int mmi = 0;
							while (missionE.hasMoreElements()) {
								Mission missionTem = (Mission) missionE.nextElement();
								if (missionTem != null) {
									Mission.myMissionList[mmi] = missionTem;
									String missionid = ((Player)myPlayer).id
											+ "M" + (int) missionTem.id;
									
									// Only missions not yet tracked get an entry of 0, so existing
									// tracking values are kept.
									if(!Common.Tracingmission.containsKey(missionid)){
										Common.Tracingmission.put(missionid, 0);
										Common.log3("mission_s", "remove id:"+ missionid);
									}
									mmi++;
									if(mmi>= 20)
										break;
								}
							}
						}
						break;
					case 16:
						Vector playerItem = parseItemList(dis);
						if (World.myPlayer != null) {
							PlayerBag bag = new PlayerBag(World.myPlayer);
							if (bag != null) {
								bag.initBagItem(playerItem);
								myPlayer.bag = bag;
							}
							if (World.myPlayer.bag != null) {
								// 重新计算
								World.myPlayer.setIcon( new int[]{
										((Player)myPlayer).icon,
										((Player)myPlayer).icon2});
								
								World.updateMyPlayerTransportValue();
							}
						}
						break;
					case 32:
						Vector skillList = World.parseSkillList(dis, false);
						World.updateSkillList(Model.skillList, skillList);
						break;
					//===================地图===================
					//玩家列表（包括怪物和特效）
					case 256:
						// 标志是否切地图了
						isChangeMap = mapID == 0 ? true : mapID != newMapID;
						// 时间处理
						updateTimeStamp(newTimestamp);
						//地图ID
						mapID = newMapID;
						// 获得地图上玩家简单信息
						Model[] players_b = World.parsePlayerInfoList(dis,
								(byte) 1);
						// control 要清理一次
						Control.allClear();
						//切地图了要清理Model的List
						if (isChangeMap) {
							// Models are dropped only on a map change, or when mapID was still 0.
							// The control list above is cleared on every player-list block.
							allClear();
						}
						//处理状态玩家简单信息
						handlePlayerListBase(players_b);
						System.gc();
						// 修改金钱
						if(myPlayer != null){
							((Player)myPlayer).money1 = money1;
							((Player)myPlayer).money2 = money2;
							((Player)myPlayer).money3 = money3;
						}
						
						// ===========equip===========
						isequipinmain = false;
						break;
					case 512:
						Model[] players_e = World.parsePlayerInfoList(dis,
								(byte) 2);
						handlePlayerListExtra(players_e);
						Common.log3("3.7", "DATA_PLAYER_LIST_EXTRA");
						break;
					//告示
					case 1024:
						World.responseMessage(dis);
						break;
					case 2048:
					case 4096:
						//开始读取数据，创建Map对象 并向服务器发出扩展NPC请求
						Map tempMap = parseMapData(dis);
						if (tempMap != null) {
							// Images already loaded for the old map are carried into the new Map
							// object before it replaces the old one.
							tempMap.copyOldImage(map);
							map = tempMap;
							System.gc();
							if (isNeedLoadAllNpcAllExtra()) {
								/* to server */
								doSend(World.requestWorldUpdate(
										16384, null, false,
										false));
							}
						}
						break;
					case 8192:
						isInCity = false;
						NPC[] npcs = parseNpcData(dis, (byte) 1);
						if (World.map != null) {
							//设置NPC列表
							World.map.setNPCList(npcs);
							for (int k = 0; k < npcs.length; k++) {
								final Model m = (NPC) npcs[k];
								if (m != null) {
									//绘制数组里
									addModel(m);
								}
							}
							// Run after all NPCs have been added.
							hideMonsterNearMyPlayer();
						}
						break;
					case 16384:
						NPC[] npc_e = parseNpcData(dis, (byte) 2);
						Common.log3("3.7", "DATA_NPC_EXTRA");
						if (World.map != null) {
							// 系统界面提示
							handleNpcDataExtra(npc_e, World.map);
						}
						break;
					//属国中属于你的建筑
					case 32768:
						byte[][] building = World.parseCountryData(dis);
						// Buildings are always parsed to keep the stream aligned, but are only
						// placed on maps of type 1.
						if (Map.getTypeFromMapID(newMapID) == 1) {
							MainView.addBuilding(map, World.countryRace,
									building);
						}
						break;
					//怪物列表
					case 65536:
						parseMonsterGroup(dis);
						break;
					//怪物及怪物技能
					case 131072:
						Vector monsterList = World.parseMonsterModel(dis);
						Vector monsterSkillList = World.parseSkillList(dis, false);
						Enumeration en = monsterList.elements();
						while (en.hasMoreElements()) {
							Model monster = (Model) en.nextElement();
							if (monster != null) {
								// A monster with an ID already present replaces the stored one.
								World.monsterList.put(new Integer(monster.id),
										monster);
							}
						}
						MainView.updateMonsterSkillList(monsterSkillList);
						break;
					// 精灵
					case 262144:
						DataInputStream imageDisMS = null;
						// When available size is under 2000, caching is skipped. The leading int
						// is read and dropped, then the block is parsed straight from the packet
						// stream. Otherwise saveCache consumes the block, and a null result falls
						// back to the copy already cached for this map.
						if (Common.getAvailaleSize() < 2000) {
							dis.readInt();
						} else {
							imageDisMS = MapResourceManager.saveCache(mapID,
									ver, 262144, dis);
							// 返回为空表示没保存成功，从已存在的读
							if (imageDisMS == null) {
								imageDisMS = MapResourceManager.readCache(
										mapID, 262144);
							}
						}
						if (Common.getAvailaleSize() < 2000) {
							parseMapSprites(dis);
						} else {
							parseMapSprites(imageDisMS);
						}
						Worker.addWork(4, null);
						break;
					// 房子
					case 524288:
						DataInputStream imageDisB = null;
						if (Common.getAvailaleSize() < 2000) {
							dis.readInt();
						} else {
							imageDisB = MapResourceManager.saveCache(mapID,
									ver, 524288, dis);
							// 返回为空表示没保存成功，从已存在的读
							if (imageDisB == null) {
								imageDisB = MapResourceManager.readCache(mapID,
										524288);
							}

						}
						if (Common.getAvailaleSize() < 2000) {
							parseMapBuildings(dis);
						} else {
							parseMapBuildings(imageDisB);
						}
						Worker.addWork(8, null);
						break;
					//图片
					case 1048576:
						DataInputStream imageDis = null;
						if (Common.getAvailaleSize() < 2000) {
							dis.readInt();
							// Only the image block adds the cache-full tip. It is shown once after
							// the loop.
							cacheInfo += Common.getText(R.string.CACHE_FULL_TIPS);
							
						} else {
							imageDis = MapResourceManager.saveCache(mapID, ver,
									1048576, dis);
							// 返回为空表示没保存成功，从已存在的读
							if (imageDis == null) {
								imageDis = MapResourceManager.readCache(mapID,
										1048576);
							}
						}
						if (Common.getAvailaleSize() < 2000) {
							parseMapImageSet(dis);
						} else {
							parseMapImageSet(imageDis);
						}
						Worker.addWork(2, null);
						break;
					//===================系统===================
					case 2097152:
						String[] m = World.parseNotice(dis);
						StringBuffer buffer = new StringBuffer();
						for (int k = 0; k < m.length; k++) {
							buffer.append(m[k]);
							buffer.append("\n\n");
						}
						//告示MSG
						MainView.actionNoticeMessage = buffer.toString();
						break;
					case 8388608:
						parseCountryWar(dis);
						break;
					case 16777216:
						isWorldWarFlag = true;
						break;
					//属国
					case 33554432:
						// Uses the current map object's ID, not newMapID.
						farmID = Map.getFarmIDFromMapID(map.mapID);
						parseFarmData(dis);
						break;
					//7日登陆
					case 134217728: 
						loginCycleN 	= dis.readInt();
						loginTimes 		= dis.readInt();
						login_reward_tips = dis.readUTF();
						loginrewardList = new Vector();
						parseDailyList(dis, loginrewardList);
						// tempMail mirrors loginrewardList; every element must be a Mail.
						tempMail = new Mail[loginrewardList.size()];
						for (int i1 = 0; i1 < loginrewardList.size(); i1++) {
							Mail mail = (Mail) loginrewardList.elementAt(i1);
							World.tempMail[i1] = mail;
						}
						break;
					//（便利小店： 获得所有玩家绑定的物品类型）
					case 268435456:
						parseConvenientData(dis);
						break;
					// 任务推荐列表
					case 536870912:
						
						parseRecommendMissionData(dis);
						if(!isShowContextTips){
							MainView.updateMainLayoutHandler.sendEmptyMessage(7);
							
						}
						break;
					case 1073741824:
					{
						
						int type = dis.readInt();
						// Bit 1 sets the achievement mark and bit 2 the daily mark. Messages 11
						// and 7 are sent in both branches, so the layout refreshes either way.
						if((type&1) != 0){
							MainLayout.Achievement_Marking = 1;
							MainView.updateMainLayoutHandler.sendEmptyMessage(11);
						}else{
							MainLayout.Achievement_Marking = 0;
							MainView.updateMainLayoutHandler.sendEmptyMessage(11);
						}
						if((type&2) != 0){
							MainLayout.Daily_Marking = 1;
							MainView.updateMainLayoutHandler.sendEmptyMessage(7);
						}else{
							MainLayout.Daily_Marking = 0;
							MainView.updateMainLayoutHandler.sendEmptyMessage(7);
						}
					}	
						break;
					default:
						break;
					}
				}
			}
			// 如果不在世界战地图的话，世界战相关逻辑全部重置
			isInWorldWarMap = isWorldWarFlag;
			
			if(cacheInfo != null && cacheInfo.length() > 0) {
				Message msg = MainView.addHandler.obtainMessage(542, cacheInfo);
				MainView.addHandler.sendMessage(msg);
			}

			err = 0;
			
			// 玩家列表与成就/日常标志都已更新时返回10
			if((gBlockFlag&0x40000100) == 0x40000100) {
				err = 10;
			}
		} catch (Exception e) {
			// Any read failure returns 1. Blocks already handled before the failure keep their
			// effects.
			err = 1;
		}

		return err;
	}

	//解析军团战
	public static int parseCountryWar(DataInputStream dis) throws IOException 
	{
		int rc = 0;
		if (dis == null) {
			rc = -3;
		} else {
			World.warID 	= dis.readInt(); // 军团战 id
			// The remaining fields are present only for a positive war ID. Otherwise the previous
			// values stay.
			if (World.warID > 0) {
				World.attacker 			= dis.readInt(); //攻击者
				World.defender 			= dis.readInt(); //防卫者
				World.attackerScore 	= dis.readShort(); //攻击者得分
				World.defenderScore 	= dis.readShort(); //防卫者得分
				World.warWinner 		= dis.readInt(); //获胜者
				short timeLeft 			= dis.readShort(); //剩余时间
				// timeLeft is in minutes, e.g. 30 gives now + 1,800,000 ms. The largest short,
				// 32767, gives 1,966,020,000, which still fits in int.
				World.warEndTime 		= System.currentTimeMillis() + timeLeft * 60 * 1000; // 军团战到期时间
				World.attackerName 		= dis.readUTF(); // 攻击者
				World.defenderName 		= dis.readUTF(); // 防卫者
			}
		}
		return rc;
	}
	
	//解析普通消息
	public static void responseMessage(DataInputStream dis) throws Exception 
	{
	    // An exhausted stream means no message block, so nothing is read.
	    if (dis.available() <= 0)
			return;
		// num_msg is a signed byte; a value above 127 reads as negative and the loop does not run.
		byte num_msg = dis.readByte(); //！！！这个是左下角的消息实际条数
		for (int i = 0; i < num_msg; i++) {
			byte type 		= dis.readByte(); //聊天类型
									
			int senderID 	= dis.readInt();
			String sender 	= dis.readUTF();
			int msg_len 	= 0;
			// The length is an int from MSG_VERSION on, and one unsigned byte (0–255) before it.
			if( pv >= MSG_VERSION){
				msg_len 	= dis.readInt();
			}else{
				msg_len 	= dis.readByte() & 0xff;
			}
			// The length is checked against the remaining bytes before allocating the buffer.
			if (msg_len < 0 || msg_len > dis.available()) {
				throw new IOException("message length out of range: " + msg_len);
			}
			byte[] barray 	= new byte[msg_len];
			Common.read(dis, barray, 0, msg_len);
			// The payload is UTF-16 and is converted to UTF-8 before decoding.
			byte[] result 	= Common.utf16_to_utf8(barray);
			String msg 		= new String(result, "UTF-8");
			//消息不为空且长度大于1
			if (msg != null && msg.length() >= 1) {
				if(MainView.isChatCommand(msg)){
					//处理聊天指令
					MainView.processChatCommand(msg);
				}else{
					ChatMsg cm = new ChatMsg(sender, senderID, msg, type);
					Common.log3("3.7", "name="+sender+",msg="+msg);
					//追加聊天记录
					MainView.chatAdd(cm);
				}
			}
		}

		//@原聊天记录view是否存在
		if(MainView.chatView != null && MainView.chatView.getParent() != null){
			//刷新聊天View
			MainView.chatRefreshHandler.sendEmptyMessage(0);
		}
	}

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
	
	//解析怪物列表
	public static void parseMonsterGroup(DataInputStream dis) throws IOException {
		if(dis != null) {
			byte groupNum = dis.readByte();
			// A count of 0 keeps the previous group arrays. A negative count fails at array
			// creation.
			if(groupNum != 0) {
				monsterGroupId = new int[groupNum];
				monsterGroupType = new byte[groupNum];
				monsterGroupModel = new short[groupNum][];
				monsterGroupPos = new byte[groupNum][];
				
				for(int i = 0; i < groupNum; i++) {
					// IDs are read as short and sign-extended into int.
					monsterGroupId[i] = dis.readShort();
					monsterGroupType[i] = dis.readByte();
					byte modelNum = dis.readByte();
					monsterGroupModel[i] = new short[modelNum];
					monsterGroupPos[i] = new byte[modelNum];
					
					for(int k = 0; k < modelNum; k++) {
						monsterGroupModel[i][k] = dis.readShort();
						monsterGroupPos[i][k] = dis.readByte();
					}
				}
			}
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
