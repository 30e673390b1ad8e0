package caltetec.android.main;

import caltetec.android.aniObject.GameSprite;

/** A player's character, a pet, a soldier or a monster in battle. */
public class Player extends Model {

	/** The player's setting bits, e.g. 131072 fast sync, 524288 slow sync. */
	public int setting;

	// detail of my player
	public short str, con, dex, agi, wil, ilt;
	public int hp;
	public int mp;
	public short sp, cp;
	public int exp, expMax;
	public int money1, money2, money3, money4;
	public short[] autoSkillID = new short[4];
	public int countryHonor, honorPoint, winCount, killCount;
	public byte power1, power2;
	public int powerValue1, powerValue2, expireTime1, expireTime2;
	public long expireTimeMills1, expireTimeMills2;
	public byte numBag, numStore, controlTutorial, isVisitor, vipStatus, teamstatus;
	public int valueAddFlag, coupleID, pkFraction, pylon;
	public String coupleName;

	// pet
	public byte grade;
	public String info;
	public short age;
	public byte atkType;
	public int petHitrate, atkMin, atkMax;
	public byte strGrow, conGrow, dexGrow, agiGrow, wilGrow, iltGrow;
	public short baseLevel, baseStr, baseCon, baseDex, baseAgi, baseWil, baseIlt;
	public int attachAttr1, attachAttr2, attachAttr3, attachSkill1, attachSkill2, attachSkill3;
	public byte hunger, hungerMax;

	// monster
	public byte monsterType, escapeCond, escapeRate;
	public short speed, dodge, hitrate, critical, defMelee, defRange, defMagic, resistMagic, resistCurse, hitMagic,
			hitCurse, tough, brkArmor, passMagic, bornStatus;
	public int[] skill;
	public byte[] skillLevel, skillAI;

	public boolean getSetting(int flag) {
		return (setting & flag) != 0;
	}

	/** Takes a newer detail of my player (the pet is the caller's part). */
	public void updateDetail(Player p) {
		level = p.level;
		str = p.str;
		con = p.con;
		dex = p.dex;
		agi = p.agi;
		wil = p.wil;
		ilt = p.ilt;
		hp = p.hp;
		mp = p.mp;
		sp = p.sp;
		cp = p.cp;
		exp = p.exp;
		expMax = p.expMax;
		money1 = p.money1;
		money2 = p.money2;
		money3 = p.money3;
		money4 = p.money4;
		autoSkillID = p.autoSkillID;
		countryRank = p.countryRank;
		countryHonor = p.countryHonor;
		honorPoint = p.honorPoint;
		winCount = p.winCount;
		killCount = p.killCount;
		power1 = p.power1;
		power2 = p.power2;
		powerValue1 = p.powerValue1;
		powerValue2 = p.powerValue2;
		expireTime1 = p.expireTime1;
		expireTime2 = p.expireTime2;
		expireTimeMills1 = p.expireTimeMills1;
		expireTimeMills2 = p.expireTimeMills2;
		numBag = p.numBag;
		numStore = p.numStore;
		controlTutorial = p.controlTutorial;
		isVisitor = p.isVisitor;
		vipStatus = p.vipStatus;
		teamstatus = p.teamstatus;
		valueAddFlag = p.valueAddFlag;
		coupleID = p.coupleID;
		coupleName = p.coupleName;
		pkFraction = p.pkFraction;
		pylon = p.pylon;
	}

	/**
	 * Sets the look from {icon, icon2} and puts on it what the bag equips: each equipment slot's
	 * item gives its part's style (item icon) and colour; the sprite is made again.
	 */
	public void setIcon(int[] icons) {
		icon = icons[0];
		icon2 = icons[1];
		if (bag != null) {
			// bag slot, then the look's style and colour slots
			int[][] parts = { { 1, 4, 3 }, { 2, 6, 5 }, { 3, 10, 9 }, { 4, 8, 7 }, { 0, 16, 15 }, { 16, 18, 17 },
					{ 14, 14, 13 } };
			for (int[] part : parts) {
				Item item = bag.getItem((short) part[0]);
				if (item != null) {
					setIconPart(part[1], item.icon);
					setIconPart(part[2], item.color);
				}
			}
		}
		playerSprite = null;
		refreshWorldSprite();
	}

	private void setIconPart(int slot, int value) {
		value &= 15;
		if (slot == 13 || slot == 14) {
			int s = (slot - 13) * 4;
			transportIcon = (transportIcon & ~(15 << s)) | (value << s);
		} else if (slot >= 9) {
			int s = (slot <= 12 ? slot - 9 : slot - 11) * 4;
			icon2 = (icon2 & ~(15 << s)) | (value << s);
		} else {
			int s = (slot - 2) * 4;
			icon = (icon & ~(15 << s)) | (value << s);
		}
	}

	/** Makes the sprite that walks the map, when there is none. */
	public void refreshWorldSprite() {
		if (playerSprite == null) {
			GameSprite s = createSprite(false);
			if (s != null) {
				s.setDir(dir);
			}
			playerSprite = s;
		}
	}
}
