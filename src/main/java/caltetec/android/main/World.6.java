package caltetec.android.main;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;
import caltetec.android.view.LoginView;

public class World {
	public static short attackerScore;
	public static short defenderScore;
	public static Vector equipitempos;
	public static Vector<Item> isequipitem;
	public static String lastZoneKey;
	public static String mainZoneKey;
	public static Map map;
	public static int pv=0;
	public static int warWinner;
	public static Hashtable zoneList;
	public static Hashtable itemList = new Hashtable();
	public static boolean isSpannedArena = false;
	public static int playerID = 0;
	public static boolean isInWorldWarMap = false;
	public static Player myPlayer = null;
	public static int myPlayeroldlevel = 0;
	public static int myPlayeroldskillpoint = 0;
	public static int myPlayeroldlearncount = 0;
	public static int myPlayeroldvalue = 0;
	public static boolean isLevelUp = false;
	public static int session = 0;
	public static int battleMonsterGroup = -1;
	public static String serverId = "";
	public static String serverName = "";
	public static String oldVersionMsg = "";
	public static String username = "";
	public static String password = "";
	public static int PK_SERVER = 7;
	public static boolean isShowError = false;
	
	/**
	 * Fields are read in the server's fixed order: byte, short actionType, int, then the victory
	 * payload only when actionType is not negative.
	 */
	public static int responseBattleReward(byte dat[], StringBuffer reward) {

		ByteArrayInputStream bais = new ByteArrayInputStream(dat);
		DataInputStream dis = new DataInputStream(bais);
		short actionType = 0;
		try {
			dis.readByte();
			actionType = dis.readShort();
	
			dis.readInt();
			if (actionType >= 0) {// 胜利
				byte battleType = dis.readByte();// 战斗类型
				short nextGroup = dis.readShort();// 得到下一个连续的monstergroup，若为0则无法连续战斗
				int exp = dis.readInt();// 获得经验
				int getMoney3 = 0;// 恢复士兵的花费
				int len = dis.readShort();// 控件数量
	
				Control c[] = new Control[len];
	
				// Each control arrives as a short length followed by that many bytes.
				for (int i = 0; i < len; i++) {
					short size = dis.readShort();
					byte bytes[] = new byte[size];
					try {
						Common.read(dis, bytes, 0, size);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Control control = Control.fromByte(bytes);
					Common.log3("response_control","response from 33 control=" + control);
					c[i] = control;
				}
				if (c == null) {
					c = new Control[0];
				}
	
				Vector list = parseItemList(dis);
				Enumeration enuItem = list.elements();
				while (enuItem.hasMoreElements()) {
					Item item = (Item) enuItem.nextElement();
					if (item != null) {
						updateItem(item);
					}
				}
	
				// Without war data warWinner is reset to 0, so a winner left from an earlier
				// battle cannot trigger the country map jump below.
				byte isWar = dis.readByte();
				if (isWar > 0) {
					parseCountryWarResult(dis);
				} else {
					warWinner=0;
				}
	
				int petexp = 0;
				int petid = dis.readInt();
				if(petid>0) {
					// When petid is positive, three ints follow; they are read even if the pet
					// does not match, which keeps the stream aligned. Otherwise petexp stays 0.
					int petnewexp = dis.readInt();
					int petnewMaxExp = dis.readInt();
					
					if (myPlayer.hasPet()) {
						Player pet2 = (Player) myPlayer.pet;
						if (pet2.id == petid) {
							pet2.addValue((byte) 29, petnewexp);
							pet2.addValue((byte) 80, petnewMaxExp);
						}
					}
					//获得的宠物经验
					petexp = dis.readInt();
				}
				
				// The reward text is built before the controls execute, so lookups such as the
				// expired bag slot still see the bag as it was before this reward.
				getRewardString(reward, exp, petexp, getMoney3, c);
				
				//获得奖励当前的角色等级
				
				int oldlevel =((Player) myPlayer).level;
				World.myPlayeroldlevel=oldlevel;
				World.myPlayeroldskillpoint=myPlayer.sp;
	            World.myPlayeroldlearncount = myPlayer.getMaxSkillCount()-Player.getFreeSkillCount(Player.skillList);
				World.myPlayeroldvalue=myPlayer.get((byte) 79);
				
				isequipitem =new Vector<Item>();
				equipitempos = new Vector();
								
				for (int i = 0; i < c.length; i++) {
					Control control = c[i];
					if (control != null) {
						control.execute();
					}
				}
				//显示更新后的装备信息
				if(!isTutorialDoing() && ((Player) myPlayer).level<=25)
				showequiptips();
				
				if (myPlayer == null) {
			        return 11;
			    }
				updateEquipPetItem(myPlayer, ((Player) myPlayer).pet);
				
				//更新升级
				if (((Player) myPlayer).level > oldlevel) {
					//玩家升级了
					World.isLevelUp=true;
					// Reaching exactly level 20 sets isSkipAni and saves the system settings.
					if (((Player) myPlayer).level==20){
						Common.isSkipAni=true;
						Common.saveSystem();
					}
				}
				
				
				
				// A war winner queues a jump to the country map and returns before the death and
				// chained battle checks.
				if (World.warWinner>0) {
					//如果是国战
					int mapId = Map.getCountryMapID(myPlayer.countryId, (byte) 0);
					Control control = Control.create_JUMP((byte) 10, (byte) 10, ((Player) myPlayer).id, mapId);
					Control.singleList.addElement(control);
					return 11;
				} else if (isInCountryWarMap() && myPlayer.hp <= 0) {
						if (soldierList != null && soldierList.size() > 0)
							soldierList.removeAllElements();
					if (map.mapID < 6001 || map.mapID > 6100) 
							return 1035;
						
					} 
				
				//世界战
				if (isInWorldWarMap&& myPlayer.hp <= 0) {
						if (soldierList != null && soldierList.size() > 0)
							soldierList.removeAllElements();
						return 1035;
					}
				
				// For battleType 1 the next group is only recorded, with no battle queued.
				if (battleType == 1) {
					if (actionType == 1 && nextGroup > 0) {
						battleMonsterGroup = nextGroup;
					}
					return 11;
	
				} else {
					// A chained battle is queued only for actionType 1 with a positive next group;
					// nextSyncTime is zeroed and 27 returned.
					if (actionType == 1 && nextGroup > 0) {
						battleMonsterGroup = nextGroup;
						try {
							Thread.sleep(100);
						} catch (Exception e) {
						}
	
						Control control = Control.create_BATTLE((byte) 0, (short) -5, ((Player) myPlayer).id, -1);
						Control.singleList.addElement(control);
						
						MainView.nextSyncTime = 0;
						return 27;
					}
					return 0;
				}
			} else {
				// 失败
				String errorStr = dis.readUTF();
				if (errorStr != null && !errorStr.equals("")) {
					// 可以自定义失败信息
				}
			}
		} catch (Exception e) {
			// Any read or runtime error makes the method return 1.
			actionType = 1;
		}
		// A failed battle returns its negative actionType; the error text is read but not shown.
		return actionType;
	}

	/**
	 * 解析国战结果
	 * 
	 * @param dis
	 * @return 0-解析结果正常，其它值解析时出现错误
	 * @throws IOException 
	 */
	public static int parseCountryWarResult(DataInputStream dis) throws IOException {
		int ret = 0;
		// A null stream returns -3 and leaves the scores and warWinner unchanged.
		if (dis == null) {
			ret = -3;
		} else {
			attackerScore = dis.readShort();
			defenderScore = dis.readShort();
			warWinner = dis.readInt();
		}
		return ret;
	}

	/**
	 * 返回奖励信息字符串
	 * 
	 * @param buffer
	 *            接收奖励字符串的缓存
	 * @param exp
	 *            奖励的经验
	 * @param petexp
	 *            奖励的宠物经验
	 * @param money3
	 *            恢复士兵的花费
	 * @param controlList
	 *            奖励的其它控件
	 */
	public static final void getRewardString(StringBuffer buffer, int exp, int petexp, int money3, Control controlList[]) {
		if (exp > 0) {
			buffer.append(Common.getAttrStr(11) + "：" + exp);
			buffer.append("\n");
			
			// An exp of exactly 1 adds a red LEVEL_DIS_FAR hint under the exp line.
			if (exp <= 1) {
				buffer.append(Common.htmlColorString("(" + Common.getText(R.string.LEVEL_DIS_FAR) + ")", "#ff0000"));
				buffer.append("\n");
			}
		}
		
		if (petexp > 0) {
			buffer.append(Common.getText(R.string.PET) + Common.getAttrStr(11) + "：" + petexp);
			buffer.append("\n");
		}
	
		for (int i = 0; i < controlList.length; i++) {
			Control c = controlList[i];
			if (c.ctype == 12) {
				// 只是标记
				switch (c.byte0) {
				case 10:
					// 提升等级
					buffer.append(Common.getText(R.string.LEVELGAIN) + Common.getText(R.string.RISE) + c.int1
							+ Common.getText(R.string.LEVEL));
					buffer.append("\n");
					break;
				case 17:
					// 增加游戏币
					if (c.int1 > 0) {
						buffer.append(Common.getText(R.string.MONEY3) + "：" + c.int1);
						buffer.append("\n");
					}
					break;
	
				case 79:
					// 增加属性点
					buffer.append(Common.getText(R.string.ATTRIBUTE_POINT) + "：" + c.int1);
					buffer.append("\n");
					break;
	
				case 78:
					// 增加技能点
					buffer.append(Common.getText(R.string.SKILL_POINT) + "：" + c.int1);
					buffer.append("\n");
					break;
				
				}
			} else if (c.ctype == 19){
				//变更宠物属性
				switch(c.byte0){
				
				case 10:
					//变更宠物等级
					buffer.append(Common.getText(R.string.PET)+Common.getText(R.string.RISE) + c.short0
							+ Common.getText(R.string.LEVEL));
					buffer.append("\n");
					break;
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					//变更宠物其它属性
					buffer.append(Common.getText(R.string.PET)+Common.getAddValueText(c.byte0, c.short0));
					buffer.append("\n");
					break;
				case 78:
					//变更宠物技能点
					buffer.append(Common.getText(R.string.PET)+Common.getText(R.string.SKILL_POINT) + "：" + c.short0);
					buffer.append("\n");
					break;
				
				}
			}
			// Gained items print the count whenever it is positive, so one item shows as "x1";
			// costs show a count only above 1.
			if (c.ctype == 14 && c.byte0 == 1
					&& c.byte1 > 0) {
				// 物品
				int id = c.int1;
				Item item2 = World.getItem(id);
				buffer.append(item2.name);
				
				if (c.byte1 > 0) {
					buffer.append("x");
					buffer.append(c.byte1);
				}
				buffer.append("\n");
			}else if (c.ctype == 14 && c.byte0 == 9 && c.byte1 > 0) {
				// 删除物品
				int id = c.int1;
				Item item2 = World.getItem(id);
				buffer.append(Common.getText(R.string.COST) + ":" + item2.name);
				if (c.byte1 > 1) {
					buffer.append("x");
					buffer.append(c.byte1);
				}
				buffer.append("\n");
			}
			
			
			// A removal control with negative byte1 marks an expiry; byte2 is the bag index, read
			// before the controls remove the item.
			if (c.ctype == 14 && c.byte0 == 9 && c.byte1 < 0) {
				// 物品过期,c.byte2为背包索引
				short index = (short) c.byte2;
				Item item = myPlayer.bag.getItem(index);
				if (item != null) {
					buffer.append(item.name + " " + Common.getText(R.string.REWARD_ITEM_EXPIRY));
					buffer.append("\n");
				}
			}
			if (c.ctype == 18 && c.byte0 == 1) {
				// 临时BUFF
				byte level = c.byte2;
				byte index = c.byte3;
	
				if (level > 0) {
					buffer.append(Skill.getPowerDesc(level, index));
					buffer.append(" " + Common.getText(R.string.EFFECT_TIME_OUT));
					buffer.append("\n");
				}
			}
	
		}
		if (money3 > 0) {
			buffer.append(AndroidText.TEXT_RECOVER_SOLDIER_COST + "：" + money3 + Common.getText(R.string.MONEY3));
			buffer.append("\n");
		}
		
		// The bag-full note is added only when some reward text exists; with repeatShowBagIsFull a
		// dialog is shown instead, and the newline is appended either way.
		if (!"".equals(buffer.toString()) && myPlayer.bag.nextFreePos() < 0) {
			//最后提示包裹满
			
			if(myPlayer.repeatShowBagIsFull){
				MainView.advanceAlertLayer(MainView.mainContext.getResources().getString(R.string.pay_alert), MainView.mainContext.getResources().getString(R.string.BAG_FULL_TIP), false);
			}else{
				buffer.append(Common.htmlColorString(Common.getText(R.string.FULL_BAG), "#ff0000"));
			}
			buffer.append("\n");
		}
	}
	
	/**
	 * Skips two bytes, then reads a short; negative stores the error and returns it, success
	 * discards a string and returns 1. Null or a parse error gives -11.
	 */
	public static int responseCreateUpgradeAccount(byte dat[]) {
		if(dat == null) {
			return -11;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(dat);
		DataInputStream dis = new DataInputStream(bais);
		
		try {
			dis.readByte(); // accept
			dis.readByte(); // room message
			short actionType = dis.readShort();
			
			if (actionType < 0) {
				// 生成失败
				Common.error = dis.readUTF(); //失败信息
				return actionType;
			} else {
				dis.readUTF();
				return 1;
			}
		} catch (Exception e) {
			return -11;
		}
	}
}
