package caltetec.android.main;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import caltetec.android.view.PromotionView;

/**
 * Static client state filled in by the server response parsers below. Each response starts with
 * one skipped byte and a signed short status; a negative status is followed by a UTF error
 * message, and -11 means the stream could not be parsed.
 */
public class World {
	public static int isjoin;
	public static Hashtable itemList = new Hashtable();
	public static int playerID = 0;
	public static Player myPlayer = null;
	public static int myPlayeroldlevel = 0;
	public static int myPlayeroldskillpoint = 0;
	public static int myPlayeroldlearncount = 0;
	public static int myPlayeroldvalue = 0;
	public static boolean isInArenaBattle = false;
	public static Vector battleResultList = new Vector();
	public static int Round = 0;
	public static int Anicount = 0;
	public static int rewardexp = 0;
	public static boolean isLevelUp = false;
	public static Player targetPlayer = null;

	public static int responseBrowseActivity(byte[] data, Vector result) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		ActivityData ad = new ActivityData();
		int ret = -1;
		try {
			ret = dis.readByte();
			ret = dis.readShort();
			if (ret < 0) {
				String pid = dis.readUTF();
				Common.error = pid;
				return ret;
			}

			byte temp = 0;
			switch (ret) {
			case 0:
				temp = dis.readByte();

				// The count is a signed byte, so an empty list, or any count above 127, returns
				// -1.
				if (temp <= 0) {
					ret = -1;
					return ret;
				} 
				for (int i = 0; i < temp; i++) {
					ActivityData ad1;
					try {
						ad1 = new ActivityData();
					} catch (Exception e) {
						ret = -11;
						return ret;
					}
					ad1.id = dis.readShort();
					ad1.title = dis.readUTF();
					ad1.dateInfo = dis.readUTF();
					ad1.mapID = dis.readShort();
					ad1.gx = dis.readByte();
					ad1.gy = dis.readByte();
					ad1.reqLevel = dis.readByte();
					result.addElement(ad1);
				}
				return ret;
			// Cases 1 to 3 fill the single ActivityData that is appended after the switch; any
			// other status still appends an empty one.
			case 1:
				ad.id = dis.readShort();
				ad.detailInfo = dis.readUTF();

				ad.infoItemCount = dis.readShort();

				if (ad.infoItemCount > 0) {
					ad.infoItemArray = new ArrayList();
					for (int i = 0; i < ad.infoItemCount; i++) {
						Item item = parseItem(dis);
						ad.infoItemArray.add((Item) item);
					}
				}

				ad.jumpID = dis.readByte();
				ad.secondTitleCount = dis.readByte();

				// A negative count throws here, and the parse returns -11.
				ad.secondTitle = new String[ad.secondTitleCount];
				ad.itemMaps = new HashMap();

				for (int i = 0; i < ad.secondTitleCount; i++) {
					ad.secondTitle[i] = dis.readUTF();

					byte itemCount = dis.readByte();
					List<Item> itemlist1 = new ArrayList<Item>();
					for (int j = 0; j < itemCount; j++) {
						// In these sub-lists the quantity comes before each item record, unlike
						// the info items above.
						int quantity = dis.readInt();
						Item item = parseItem(dis);
						item.quentityNum = quantity;

						itemlist1.add(item);
					}
					// Item lists are keyed by the index of their second title.
					ad.itemMaps.put(Integer.valueOf(i), itemlist1);
				}
				break;
			case 2:
				ad.id = dis.readShort();
				ad.detailInfo = dis.readUTF();
				byte pollCount = dis.readByte();
				ad.pollIDList = new int[pollCount];
				ad.pollMenuList = new String[pollCount];
				for (int i = 0; i < pollCount; i++) {
					ad.pollIDList[i] = dis.readShort();
					ad.pollMenuList[i] = dis.readUTF();
				}
				break;
			case 3:
				ad.id = dis.readShort();
				ad.detailInfo = dis.readUTF();
				ad.pollResult = dis.readUTF();

				break;
			}
			result.addElement(ad);
		} catch (Exception e) {
			ret = -11;
		}
		return ret;
	}


	public static String requestBrowseCombineInfo(int pet1ID, int pet2ID,
			int type) {
		// These requests use playerID rather than myPlayer.id, so they do not need myPlayer to be
		// set.
		String reqStr = "r=44&pid=" + playerID + "&pet1=" + pet1ID + "&pet2="
				+ pet2ID + "&type=" + type;
		return reqStr;
	}

	public static int responseBrowseCombineInfo(byte[] data, Vector result) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		int ret = 0;
		try {
			dis.readByte();
			ret = dis.readShort();
			if (ret < 0) {
				Common.error = dis.readUTF();
			} else {
				// Layout: index 0 is a byte, 1 to 6 are shorts, 7 to 9 are ints, and 10 and 11 are
				// bytes.
				int[] combineData = new int[12];
				combineData[0] = dis.readByte();

				combineData[1] = dis.readShort();
				combineData[2] = dis.readShort();
				combineData[3] = dis.readShort();
				combineData[4] = dis.readShort();
				combineData[5] = dis.readShort();
				combineData[6] = dis.readShort();
				combineData[7] = dis.readInt();
				combineData[8] = dis.readInt();
				combineData[9] = dis.readInt();

				combineData[10] = dis.readByte();
				combineData[11] = dis.readByte();

				result.addElement(combineData);
				ret = 0;
			}
		} catch (Exception e) {
			// A parse failure also yields 0, so only the added array separates success from
			// failure.
			ret = 0;
		}
		return ret;
	}

	public static String requestBrowsePetInfo(int targetID, int petID) {
		String reqStr = "r=43&pid=" + playerID + "&petid=" + petID + "&tid="
				+ targetID;
		return reqStr;
	}
 

	public static String requestBrowseAchievement(byte type, int page,
			int pageSize) {
		String reqStr = "r=107";

		reqStr = new StringBuilder(String.valueOf(reqStr)).append("&pid=")
				.append(myPlayer.id).toString();

		reqStr = new StringBuilder(String.valueOf(reqStr)).append("&type=")
				.append(type).toString();
		reqStr = new StringBuilder(String.valueOf(reqStr)).append("&page=")
				.append(page).toString();
		reqStr = new StringBuilder(String.valueOf(reqStr)).append("&psize=")
				.append(pageSize).toString();
		return reqStr;
	}

	public static Vector parseArenaPlayerList(DataInputStream dis)
			throws IOException {
		Vector result = new Vector();
		// A null stream or a zero count gives an empty vector, never null.
		if (dis == null) {
			return result;
		}
		short count = dis.readShort();
		if (count == 0) {
			return result;
		}
		ArenaPlayer player = null;
		for (int i = 0; i < count; i++) {
			player = new ArenaPlayer();
			player.id = dis.readInt();
			player.name = dis.readUTF();
			player.level = dis.readShort();
			player.rank = dis.readInt();
			player.icon = dis.readInt();
			player.icon2 = dis.readInt();
			player.transportIcon = dis.readInt();
			byte srj = dis.readByte();
			player.setSRJ(srj);

			player.maxHP = dis.readInt();
			player.maxMP = dis.readShort();
			player.str = dis.readShort();
			player.con = dis.readShort();
			player.ilt = dis.readShort();
			player.wil = dis.readShort();
			player.agi = dis.readShort();
			player.dex = dis.readShort();

			player.winStreak = dis.readInt();
			player.chaCount = dis.readByte();
			player.maxChaCount = dis.readByte();
			player.moneyTypeA = dis.readByte();
			player.moneyA = dis.readInt();
			player.lastChaTime = dis.readLong();
			player.moneyTypeB = dis.readByte();
			player.moneyB = dis.readInt();
			player.skills = parseSkillList(dis, false);

			byte havepet = dis.readByte();
			// The pet block is present only when the flag is positive.
			if (havepet > 0) {
				player.pet = new ArenaPet();
				player.pet.id = dis.readInt();
				player.pet.playerID = dis.readInt();
				player.pet.name = dis.readUTF();
				player.pet.level = dis.readShort();
				player.pet.icon = dis.readInt();
				player.pet.icon2 = dis.readInt();
				player.pet.templateID = dis.readInt();
				player.pet.maxHP = dis.readInt();
				player.pet.maxMP = dis.readShort();
				player.pet.hungerMax = dis.readByte();
				player.pet.str = dis.readShort();
				player.pet.con = dis.readShort();
				player.pet.ilt = dis.readShort();
				player.pet.wil = dis.readShort();
				player.pet.agi = dis.readShort();
				player.pet.dex = dis.readShort();
				player.pet.skills = parseSkillList(dis, false);
			}

			result.addElement(player);
		}
		return result;
	}

	public static int responseArena(byte[] data, Vector arenaplayerList) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);

		int ret = 0;
		try {

			dis.readByte();
			ret = dis.readShort();
			// Unlike the other parsers, any non-zero status, positive or negative, is treated as
			// an error and shown in an alert.
			if (ret != (short) 0) {
				Common.error = dis.readUTF();
				MainView.alertLayer(Common.getText(R.string.TIPS),
								Common.error, false);
				return ret;
			}

			byte type = dis.readByte();

			MainView.isAlreadyEnroll = dis.readBoolean();
			MainView.getshopid = dis.readInt();
			MainView.rewardDateStr = dis.readUTF();

			Vector r = parseArenaPlayerList(dis);

			// An empty team list leaves the previous arenaMyTeamList in place.
			if (r.size() != 0) {
				MainView.arenaMyTeamList = r;
			}

			switch (type) {
			case 1:
				MainView.arenaRequestType = type;
				MainView.alertLayer(Common.getText(R.string.TIPS),
						Common.getText(R.string.ARENA_JOINED), false);
				isjoin = 1;

				ret = 1;
				break;
			case 2:
				MainView.arenaRequestType = type;
				short size1 = dis.readShort();
				if (size1 > 0) {
					for (int i = 0; i < size1; i++) {
						ArenaPlayer player = new ArenaPlayer();
						player.id = dis.readInt();
						player.name = dis.readUTF();
						player.rank = dis.readInt();
						player.job = dis.readByte();
						player.level = dis.readByte();
						arenaplayerList.addElement(player);
					}
				}
				doSend(requestWorldUpdate(2, null, false, false));
				MainView.setLoadingConnState(15);
				break;
			case 3:
				MainView.arenaRequestType = type;
				short size = dis.readShort();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						ArenaPlayer player = new ArenaPlayer();
						player.battle_record_ID = dis.readInt();
						player.battleState = dis.readByte();
						player.battle_time = dis.readLong();
						player.name = dis.readUTF();
						player.target_name = dis.readUTF();
						arenaplayerList.addElement(player);
					}
				}
				break;
			case 4:
				MainView.arenaRequestType = type;
				short size3 = dis.readShort();
				if (size3 > 0) {
					for (int i = 0; i < size3; i++) {
						ArenaPlayer player = new ArenaPlayer();
						player.id = dis.readInt();
						player.name = dis.readUTF();
						player.rank = dis.readInt();
						player.job = dis.readByte();
						player.level = dis.readByte();
						arenaplayerList.addElement(player);
					}
				}
				break;
			case 5:
			case 7:
				MainView.arenaRequestType = type;
				// Exactly eight skill IDs follow, so skillListInArena needs at least eight slots.
				for (int i = 0; i < 8; i++) {
					int sid = dis.readInt();
					MainView.skillListInArena[i] = sid;
				}
				break;
			case 6:
			case 8:
				MainView.arenaRequestType = type;
				dis.readInt();
				byte battleresult = dis.readByte();
				Common.breakAni = false;
				byte[] data1 = new byte[12];

				Vector controlUpdateList = new Vector();

				short size2 = dis.readShort();

				// Battle models are stored by their position, so positions must lie in 0..19;
				// anything else throws and the whole response returns -11.
				Player[] modelList = new Player[20];

				if (size2 > 0) {
					for (int i = 0; i < size2; i++) {
						Player model = parseBattleModel(dis);
						if (model != null) {
							addModel(model);
							modelList[model.position] = model;
						}
					}
				}
				short controlList_size = dis.readShort();

				if (controlList_size > 0) {
					for (int i = 0; i < controlList_size; i++) {
						try {
							Common.read(dis, data1, 0, 12);
						} catch (Exception ex) {

						}
						Control c = Control.fromByte(data1);
						if (c != null) {
							// control 11 carries the experience reward
							if (c.byte0 == 11) {
								rewardexp = c.int1;
								// Level-up check: with stat 11 at 900, reward 150 and stat 80 at
								// 1000, 1050 >= 1000 flags a level-up.
								int expOriginal = myPlayer.get((byte) 11);
								int expMax = myPlayer.get((byte) 80);
								if (rewardexp + expOriginal >= expMax) {
									// The old level, skill points, learned-skill count and stat 79
									// are captured here, before executeControlList runs, so they
									// hold the values from before the list is executed.
									myPlayeroldlevel = myPlayer.level;
									myPlayeroldskillpoint = myPlayer.sp;
									myPlayeroldlearncount = myPlayer
											.getMaxSkillCount()
											- Player
													.getFreeSkillCount(Player.skillList);
									myPlayeroldvalue = myPlayer.get((byte) 79);
									isLevelUp = true;
								}
							}
							controlUpdateList.addElement(c);
						}
					}
				}

				int result = Control
						.executeControlList(controlUpdateList);
				Battle thisBattle = new Battle(0L, modelList, 0, (byte) 1);
				isInArenaBattle = true;
				thisBattle.type = 1;
				MainView.battle = thisBattle;
				MainView.battle.round = 1;
				Anicount = 0;

				MainView.battle.currentState = battleresult;
				// A byte count is read into the short declared for case 3; battleResultList is
				// replaced only when this count is positive.
				size = dis.readByte();
				if (size > 0) {
					battleResultList = new Vector();
					for (int i = 0; i < size; i++) {
						Vector resultList = parseBattleAffectData(dis);
						battleResultList.addElement(resultList);
						Round = 0;
					}
				}
				// Bit 8 of the control-list result maps to return code 28; otherwise the status
				// stays 0.
				if ((result & 8) != 0) {
					ret = 28;
				}

				break;
			case 9:
				short listsize = dis.readShort();
				if (listsize > 0) {
					// Each entry overwrites targetPlayer, so only the last one parsed remains.
					for (int i = 0; i < listsize; i++) {
						dis.readByte();
						dis.readShort();

						Model model = Model.fromStream(dis, (byte) 3);

						Player target = new Player();
						target.id = model.id;
						target.updateBase(model);
						target.updateExtra(model);

						target.honorPoint = dis.readInt();
						target.countryRank = dis.readByte();
						target.countryHonor = dis.readInt();
						target.coupleName = dis.readUTF();

						target.winCount = dis.readInt();
						target.killCount = dis.readInt();

						PlayerBag bag = new PlayerBag(target);
						Vector itemList = parseItemList(dis);
						// A null item list becomes an empty one so initBagItem always gets a
						// vector.
						if (itemList == null) {
							itemList = new Vector();
						}

						bag.initBagItem(itemList);
						targetPlayer = target;
						targetPlayer.bag = bag;
					}

					// Returns 9 only when at least one entry was read; an empty list leaves the
					// status of 0.
					ret = 9;
				}
				break;
			}
			// Every arena case must read exactly its own payload first, because this reads the
			// trailing message section from wherever the stream stands; an exception here also
			// turns the result into -11.
			responseArenaMessage(dis);
		} catch (Exception e) {
			ret = -11;
		}
		return ret;
	}

	public static int responsePromotion(byte[] data, Vector result) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);

		int ret = 0;
		try {
			dis.readByte();
			ret = dis.readShort();
			if (ret < 0) {
				Common.error = dis.readUTF();
			} else {
				byte type = dis.readByte();

				if (type == 2) {
					int size = dis.readByte();
					// A negative size throws, and the parse returns -11.
					String[] resultData = new String[size];
					for (int i = 0; i < size; i++) {
						resultData[i] = dis.readUTF();
					}
					result.addElement(resultData);
					PromotionView.resultData = resultData;
				} else if (type == 1 || type == 3) {
					PromotionView.Promotion_code = dis.readUTF();
				}

				ret = type;
			}
		} catch (Exception e) {
			ret = -11;
		}
		return ret;
	}

	public static int responseBrowseAchievement(byte[] data, Vector result) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);

		int ret = 0;
		try {
			dis.readByte();
			ret = dis.readShort();

			if (ret >= 0) {
				byte type = dis.readByte();
				for (int i = 0; i < ret; i++) {
					Achievement ach = new Achievement();
					if (type == 1) {
						ach.fromByte(dis);
					} else {
						ach.fromByteTitle(dis);
					}
					result.addElement(ach);
				}
				
				// The type is returned in place of the count read as the status.
				ret = type;
			} else {
				Common.error = dis.readUTF();
			}

		} catch (Exception e) {
			ret = -11;
		}
		return ret;
	}

}
