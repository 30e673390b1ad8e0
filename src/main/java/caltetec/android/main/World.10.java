package caltetec.android.main;
import android.view.View;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;
import caltetec.android.view.AlchemistView;
import caltetec.android.view.MonsterAlmanacView;
import caltetec.android.view.PlayerInfoView;

public class World
{
	public static Vector equipitempos;
	public static Vector<Item> isequipitem;

	public static long 	lastKeyPressedTime 	= 0;
	
	public static Hashtable itemList = new Hashtable();

	public static Map map;
	public static int mapID = -1;
	public static int playerID = 0;
	public static Hashtable monsterList = new Hashtable();

	public static boolean isWorldWarOrCountryWarLose = false;

	public static boolean isInWorldWarMap = false;
	
	public static Player myPlayer = null;
	public static boolean isLevelUp	= false;

	public static int battleMonsterGroup	= -1;
	public static int[] monsterGroupId = null;
	public static short[][] monsterGroupModel = null;
	public static byte[][] monsterGroupPos = null;

	public static Vector moveVector = new Vector();
	public static int head, tail;
	public static Vector shopSkillList = null;
	
	public static int timestamp = 0;
	public static int pv;
	public static int MSG_VERSION = 6;

	public static boolean needFullWorldUpdate = false;
	public static boolean iscanshowequip = false;

	public static String requestMonsterManual()
	{
		String req =
			"r="+53+
			"&pid="+playerID+
			"&type="+(MonsterAlmanacView.filterType + 1)+
			"&page="+MonsterAlmanacView.page+
			"&psize=20";
		return req;
	}
	
	public static String requestMonsterBattleData(int id){
		String req =
			"r="+53+
			"&pid="+playerID+
			"&type="+id+
			"&page="+MonsterAlmanacView.page+
			"&psize=20";
		return req;
	}

	public static int responseMonsterManual(byte[] data) {
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;

		bis = new ByteArrayInputStream(data);
		dis = new DataInputStream(bis);

		try {
			byte req = dis.readByte();
			if (req != 53)
				return -1;

			short status = dis.readShort();
			
			if (status < 0) {
				Common.error = dis.readUTF();
				return status;
			}

			dis.readByte();
			
			byte chanllengeTime = dis.readByte();
			byte chanllengeTimeMax = dis.readByte();
			
			int size = dis.readInt();
			MonsterAlmanacView.chanllengeTime=chanllengeTime;
			MonsterAlmanacView.chanllengeTimeMax=chanllengeTimeMax;
			MonsterAlmanacView.setChallengeTimeText();
			// The challenge counters are applied even when the size is negative.
			if(size < 0)
				return -1;
			
			// The list is cleared only after a valid header. An IOException mid-loop keeps the
			// entries parsed so far.
			MonsterAlmanacView.reqAlmanacs.removeAllElements();
			
			for(int i = 0; i < size; i++){
				
				MonsterAlmanac monsterAlmanac = new MonsterAlmanac();

				short aid = dis.readShort();
				String info = dis.readUTF();
				int mapId = dis.readShort();
				String mapName = dis.readUTF();
				int id = dis.readShort();
				
				byte power1 = dis.readByte();
				int powerValue1 = dis.readInt();
				byte power2 = dis.readByte();
				int powerValue2 = dis.readInt();
				
				int itemId = dis.readInt();
				String itemName = dis.readUTF();
				
				byte chanllengeTime1 = dis.readByte();
				byte chanllengeTimeMax1= dis.readByte();
				byte reqLv = dis.readByte();
				byte cardStatus = dis.readByte();

				Vector monsterM = parseMonsterModel(dis);
				Vector monsterSkill = parseSkillList(dis, false);
				
				Model model;
				Enumeration en = monsterM.elements();
				while(en.hasMoreElements()){
					model = (Model) en.nextElement();
					if(model != null){
						monsterAlmanac.setModel(model);
						// Monster models are cached by id, and a later entry replaces an earlier
						// one.
						monsterList.put(new Integer(model.id), model);
					}
				}
				
				MainView.updateMonsterSkillList(monsterSkill);
				
				monsterAlmanac.setId(aid);
				monsterAlmanac.setInfo(info);
				monsterAlmanac.setMap(mapId);
				monsterAlmanac.setMapName(mapName);
				monsterAlmanac.setBattleId(id);
				monsterAlmanac.setSkills(monsterSkill);
				monsterAlmanac.setPower1(power1);
				monsterAlmanac.setPowerValue1(powerValue1);
				monsterAlmanac.setPower2(power2);
				monsterAlmanac.setPowerValue2(powerValue2);
				monsterAlmanac.setRewardItemId(itemId);
				monsterAlmanac.setRewardItemName(itemName);
				monsterAlmanac.setChallengeTimeMax(chanllengeTimeMax1);
				monsterAlmanac.setChallengeTime(chanllengeTime1);
				monsterAlmanac.setReqLv(reqLv);
				monsterAlmanac.setCardStatus(cardStatus);
				monsterAlmanac.setIconType(((Player)monsterAlmanac.getModel()).monsterType);
				
				if(monsterAlmanac != null)
					MonsterAlmanacView.reqAlmanacs.add(monsterAlmanac);
			}
			return status;
		} catch (IOException e) {
			return -1;
		}
	}

	public static void responseMonsterBattleData(byte[] data) {
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		
		bis = new ByteArrayInputStream(data);
		dis = new DataInputStream(bis);
		
		try {
			// The request code, status and one extra byte are consumed so parsing starts at the
			// sprite data.
			dis.readByte();
			dis.readShort();
			dis.readByte();
			
			parseMapSprites(dis);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}

	static String msgBuffer = "";

}
