package caltetec.android.main;

import java.util.Vector;

/**
 * A monster of the almanac (r=53): the monster and its skills, what the almanac says of it, where
 * it is found, its two powers, the item it gives, how often it was challenged of how often it may
 * be, the level it asks for, whether its card is had, and its kind (Player.monsterType).
 */
public class MonsterAlmanac {

	public Model model;
	public short id;
	public String info, mapName, rewardItemName;
	public int map, battleId, powerValue1, powerValue2, rewardItemId, iconType;
	public Vector skills;
	public byte power1, power2, challengeTime, challengeTimeMax, reqLv, cardStatus;

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public void setId(short id) {
		this.id = id;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setMap(int map) {
		this.map = map;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public void setBattleId(int battleId) {
		this.battleId = battleId;
	}

	public void setSkills(Vector skills) {
		this.skills = skills;
	}

	public void setPower1(byte power1) {
		this.power1 = power1;
	}

	public void setPowerValue1(int powerValue1) {
		this.powerValue1 = powerValue1;
	}

	public void setPower2(byte power2) {
		this.power2 = power2;
	}

	public void setPowerValue2(int powerValue2) {
		this.powerValue2 = powerValue2;
	}

	public void setRewardItemId(int rewardItemId) {
		this.rewardItemId = rewardItemId;
	}

	public void setRewardItemName(String rewardItemName) {
		this.rewardItemName = rewardItemName;
	}

	public void setChallengeTime(byte challengeTime) {
		this.challengeTime = challengeTime;
	}

	public void setChallengeTimeMax(byte challengeTimeMax) {
		this.challengeTimeMax = challengeTimeMax;
	}

	public void setReqLv(byte reqLv) {
		this.reqLv = reqLv;
	}

	public void setCardStatus(byte cardStatus) {
		this.cardStatus = cardStatus;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}
}
