package caltetec.android.main;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;

//The World Variable
public class World
{
	public static int mailID;
	
	public static Hashtable itemList = new Hashtable();
	
	public static Player myPlayer = null;
	public static Vector itemShop = new Vector();
	public static Vector shopSkillList = null;
	
	public static Vector mailbox = null;
	
	/**
	 * Cleared when a mail operation reply reports an error.
	 */
	public static boolean acceptAndDelete = false;
	
	/**
	 * Fields are read in fixed wire order. A countryId of 0 or less ends the record after the id.
	 * Any read error is swallowed, which leaves the country partly updated.
	 */
	public static void parseCountryInfo(DataInputStream dis,Country country) {
		//Start parse Country info
		if(country == null)
			return ;
		try {
			country.countryId = dis.readInt();
			if (country.countryId > 0) {
				country.race = dis.readByte();
				country.countryName = dis.readUTF();
				country.setAffiche(0,
						dis.readUTF());
				country.honorPt = dis.readInt();
				country.money1 = dis.readInt();
				country.money2 = dis.readInt();
				country.money3 = dis.readInt();
				country.wood = dis.readInt();
				country.iron = dis.readInt();
				country.rock = dis.readInt();
				country.winCount = dis.readInt();
				country.loseCount = dis.readInt();
				country.taxRate = dis.readByte();
				country.enterFee1 = dis.readInt();
				country.enterFee2 = dis.readInt();
				country.enterFee3 = dis.readInt();
				country.level = dis.readByte();
				country.nationPower = dis.readShort();
				country.population = dis.readInt();
				country.protectEndTime = dis.readLong();
				country.king = dis.readUTF();
				country.knight1 = dis.readUTF();
				country.knight2 = dis.readUTF();
				country.knight3 = dis.readUTF();
				country.knight4 = dis.readUTF();
				country.knight5 = dis.readUTF();
				country.creatorName = dis.readUTF();
				country.warID = dis.readInt();
				country.warSide = dis.readByte();
				country.isAccept = dis.readByte();
				country.enemyCountryID = dis.readInt();
				country.enemyName = dis.readUTF();
				country.warStartTime = dis.readInt();
				country.warServer = dis.readUTF();
				country.warReqMoney1 = dis.readInt();
				country.warReqMoney2 = dis.readInt();
			}
			
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Both counts are signed bytes, so a negative count yields an empty list. Each building is
	 * three bytes plus an int, and each model holds eleven values of mixed widths. Both lists are
	 * replaced even when empty.
	 */
	public static void parseBuildingInfo(DataInputStream dis,Country country) throws IOException {
		if(country == null)
			return;
		//parse build info
		int[] building;
		byte size = dis.readByte();
		country.buildList = new Vector();
		for(int i=0; i<size; i++) {
			building = new int[4];
			building[0] = dis.readByte();
			building[1] = dis.readByte();
			building[2] = dis.readByte();
			building[3] = dis.readInt();
			country.buildList.addElement(building);
		}
		int[] buildModel;
		size = dis.readByte();
		country.buildModelList = new Vector();
		for(int i=0; i<size; i++) {
			buildModel = new int[11];
			buildModel[0] = dis.readByte();
			buildModel[1] = dis.readByte();
			buildModel[2] = dis.readShort();
			buildModel[3] = dis.readShort();
			buildModel[4] = dis.readInt();
			buildModel[5] = dis.readShort();
			buildModel[6] = dis.readShort();
			buildModel[7] = dis.readShort();
			buildModel[8] = dis.readInt();
			buildModel[9] = dis.readByte();
			buildModel[10] = dis.readByte();
			country.buildModelList.addElement(buildModel);
		}
	}
	/**
	 * Reads exactly five notices, indices 0 to 4. A read error leaves the earlier ones set.
	 */
	public static void parseCountryAfficheInfo(DataInputStream dis,Country country) {
		if(country == null)
			return;
		//Start parse Country info
		try {
			country.setAffiche(0, dis.readUTF());
			country.setAffiche(1, dis.readUTF());
			country.setAffiche(2, dis.readUTF());
			country.setAffiche(3, dis.readUTF());
			country.setAffiche(4, dis.readUTF());
		} catch (Exception ex) {
		}
	}

	public static int responseUseMail(byte[] data, StringBuffer msgBuffer) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		byte[] array = new byte[12];
		Vector controlList = new Vector();
		int rc = -1;
		try {
			byte cmdID = dis.readByte();
			short nItem = dis.readShort();
			if (nItem >= 0) {
				mailID = dis.readInt();
				byte op = dis.readByte();

				// Each control record is exactly 12 bytes. A failed read is ignored, so the buffer
				// keeps its previous bytes, and Control.fromByte may skip the record.
				int controlSize = dis.readShort();
				for (int controlIndex = 0; controlIndex < controlSize; controlIndex++) {
					try {
						Common.read(dis, array, 0, array.length);
					} catch (Exception ex) {
					}
					Control c = Control.fromByte(array);
					if (c == null)
						continue;
					controlList.addElement(c);
				}

				// The item must be parsed whatever op is, because it sits in the stream before
				// nothing else but is part of the reply layout.
				int count = dis.readByte();
				if (count > 0) {
					Item item = parseItem(dis);
					updateItem(item);
				}

				// Only an accept (op 2) runs the attached controls. Reject and delete just change
				// the mail status.
				switch (op) {
				case 2:
					Control.executeControlList(controlList);
					updateMailStatus(mailID, (byte) 2);
					msgBuffer.append(Common.getText(R.string.INCEPT_SUCCESS));
					break;

				case 3:
					updateMailStatus(mailID, (byte) 3);
					msgBuffer.append(Common.getText(R.string.REJECT_SUCCESS));
					break;

				case 4:
					updateMailStatus(mailID, (byte) 4);
					msgBuffer.append(Common.getText(R.string.DELETE_SUCCESS));
					break;
				}
				// Returns 10 on success, 0 when the server sent an error message, and -1 if
				// parsing threw.
				rc = 10;
			} else {// error
				acceptAndDelete = false;
				String msg = dis.readUTF();
				msgBuffer.append(msg);
				rc = 0;
			}

		} catch (Exception ex) {
		}
		return rc;
	}	
	public static void updateMailStatus(int mailID, byte status) {
		if (mailbox == null)
			return;
		Enumeration en = mailbox.elements();
		while (en.hasMoreElements()) {
			Mail mail = (Mail) en.nextElement();
			if (mail == null || mail.id != mailID)
				continue;
			mail.status = status;

			// Accept (2) and reject (3) drop the attachment, but delete (4) keeps it. Every mail
			// carrying this id is updated, not just the first.
			if (status == 2 || status == 3) {
				mail.clearAttachment();
			}
		}
	}

	public static String infoItemShop() {
		StringBuffer sb = new StringBuffer();
		Item item;
		if(itemShop != null)	{
			for(int i=0; i<itemShop.size(); i++){
					item = (Item)itemShop.elementAt(i);
					if(item == null) {
						sb.append("shopPos="+i+" invalid shopData ");
					} else { 
						sb.append("item-"+i+": " + item);
						if(item != null) {
							sb.append(" pos="+item.slotPos);
							sb.append(" money1="+item.money1+" money2="+item.money2+" money3="+item.money3);
							sb.append(" dur="+item.durability);
							sb.append(" aDone="+item.attachDone);
							sb.append(" aPower="+item.attachPower);
							sb.append(" aValue="+item.attachValue);
							sb.append(" marketID="+item.marketID);
						}
						sb.append("\n");
					}
			}
		} else {
			sb.append("shop = null");
		}
		return sb.toString();
	}
	
		
	public static int responseBrowseSkillShop(byte[] data, StringBuffer msg) {
		Vector skillList = new Vector();
		// shopID takes the result even when it is negative. The previous skill list is kept unless
		// the parse succeeded.
		shopID = parseShopSkillList(data, skillList, msg);
		if (shopID >= 0)
			shopSkillList = skillList;
		
		return 10;
	}
	/**
	 * Returns the shop type (0 or more) on success, -1 for null data, an error reply or an
	 * exception, and -3 for a null list. On an exception, skills already added stay in skillList.
	 */
	public static int parseShopSkillList(byte[] data, Vector skillList, StringBuffer errMsg) {
		int rc = -1;
		if (data == null)
			return rc;

		if (skillList == null)
			return -3;

		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			byte cmdID = dis.readByte();
			int type = dis.readInt();
			if (type < 0) {
				String err = dis.readUTF();
				errMsg.append(err);
				rc = -1;
			} else {
				countryTax = dis.readByte();
				int numSkill = dis.readByte();
				for (int skillIndex = 0; skillIndex < numSkill; skillIndex++) {
					Skill skill = parseSkill(dis);
					if (skill == null)
						continue;
					skill.maxLevel = dis.readByte();
					skill.money1 = dis.readInt();
					skill.money2 = dis.readInt();
					skill.money3 = dis.readInt();
					skillList.addElement(skill);
				}
				rc = type;
			}
		} catch (Exception ex) {
			rc = -1;
		}
		return rc;
	}
	public static void parseMailList(DataInputStream dis, Vector list)throws IOException{
		byte count = dis.readByte();
		
		if(count < 0 || count == 0) {
			return;
		}
		
		Mail mail;
		byte hasItem;
		for (int i = 0; i < count; i++) {
			mail = Mail.fromByte(dis);
			if (mail == null) continue;
			//parse item if have
			hasItem = dis.readByte();
			// Any non-zero flag means an item follows.
			if(hasItem != 0) {
				mail.newItem = parseItem(dis); 
			}
			
			list.addElement(mail);
			
		}
			
	}

	public static Skill[] getShopSkillSellList(Vector shopSkillList, Model model){
		//Merge with player data
		Skill[] skillArr;
		Skill[] myChSkillList;
		if(shopSkillList != null) {
			myChSkillList = Model.skillList;
			if(model.isPet()) {
				myChSkillList = Model.petSkillList;
			} 

			Vector skillArrVector = new Vector();
			Skill skill, searchSkill;
			int playerLevel, findIndex;
			for (int i = 0; i < shopSkillList.size(); i++) {
				skill = (Skill)shopSkillList.elementAt(i);  
				if(skill == null) 
					continue;
				playerLevel = getSkillLevel(myChSkillList, skill.id);
				// This writes isLearnt onto the shop's own Skill object, so the flag persists in
				// shopSkillList.
				skill.isLearnt = playerLevel >= skill.level;

				//find case:
				findIndex = -1;
				searchSkill = null;
				for(int j=0; j<skillArrVector.size(); j++) {
					searchSkill = (Skill)skillArrVector.elementAt(j);
					if(searchSkill == null)
						continue;

					if(searchSkill.id == skill.id) {			
						findIndex = j;
						break;
					}
				}
				// Entries are deduplicated by skill id. A later entry replaces the earlier one in
				// place only if it has a higher level and is learnt, so list order follows first
				// appearance.
				if(findIndex != -1 && searchSkill != null) {
					if ((skill.level > searchSkill.level) && skill.isLearnt) {
						skillArrVector.removeElementAt(findIndex);
						skillArrVector.insertElementAt(skill, findIndex);
					}
				} else {
					skillArrVector.addElement(skill);
				}
			}

			skillArr = new Skill[skillArrVector.size()];
			for(int j=0; j<skillArrVector.size(); j++){			
				skillArr[j] = (Skill)skillArrVector.elementAt(j);				
			}
		} else {
			skillArr = new Skill[0];
		}
		return skillArr;
	}
	/**
	 * Returns the level of the first matching skill, or 0 when the list is null or has no such id.
	 */
	public static int getSkillLevel(Skill[] skillList, int skillID) {	
		int level = 0;
		if (skillList == null)
			return level;
			for (int i = 0; i < skillList.length; i++) {
				if (skillList[i] != null && skillList[i].id == skillID) {
					level = skillList[i].level;
					break;
				}
			}
		return level;
		}
	
	/**
	 * myPlayer must be set before this is called. With type 1 and rmb 30 the result is
	 * "r=87&pid=<id>&rmb=30&type=1&f=1&v=" plus Common.VERSION.
	 */
	public static String requestGetPayInfo(int type, int rmb){
		String req = "r=87";
		req += "&pid=" + World.myPlayer.id;
		req += "&rmb=" + rmb;
		req += "&type=" + type;
		req += "&f=1";
		
		return req + "&v=" + Common.VERSION;
	}
	
	public static int responseGetPayInfo(byte[] data, Vector info) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {

			byte cmdID = dis.readByte();
			short type = dis.readShort();
			// Here type is the number of options. A negative value is an error whose message goes
			// to Common.error and is returned.
			if (type < 0) {
				Common.error = dis.readUTF();
				return type;
			}
			String[] opName = new String[type];
			int[] op = new int[type];

			for (int i = 0; i < type; i++) {
				op[i] = dis.readInt();
				opName[i] = dis.readUTF();
				
			}
			
			// info is only filled after every option has been read: index 0 holds the names and
			// index 1 the ids.
			if (info != null) {
				info.removeAllElements();
				info.addElement(opName);
				info.addElement(op);
			}

		} catch (Exception ex) {
		}
		return 0;
	}
	public static String requestBrowsePlayerInfoFromArenaRankList(int type, int ID)	{
		String req = "r=41";
		return req;		
	}

}
