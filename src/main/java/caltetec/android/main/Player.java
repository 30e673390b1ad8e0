package caltetec.android.main;

import caltetec.android.aniObject.GameSprite;

/** A player's character, a pet, a soldier or a monster in battle. */
public class Player extends Model {

	// detail of my player
	public short str, con, dex, agi, wil, ilt;
	public int hp;
	public int mp;
	public short sp, cp;
	public int exp, expMax;
	public int money1, money2, money3, money4;
	public int[] autoSkillID = new int[4];
	public int countryHonor, honorPoint, winCount, killCount;
	public byte power1, power2;
	public int powerValue1, powerValue2, expireTime1, expireTime2;
	public long expireTimeMills1, expireTimeMills2;
	public byte numBag, numStore, controlTutorial, isVisitor, vipStatus, teamstatus;
	public int valueAddFlag, coupleID, pylon;
	/** The steps of a way across maps still to go (Event.create_JUMP_MAP / create_SEARCH_PATH). */
	public java.util.Vector autoMoveEventList = new java.util.Vector();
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
	/** Another's pet, looked at (r=43). */
	public boolean isBrowsePet;

	// monster
	public byte monsterType, escapeCond, escapeRate;
	public short resistMagic, resistCurse, bornStatus;
	public int speed, dodge, hitrate, critical, defMelee, defRange, defMagic, hitMagic, hitCurse, tough, brkArmor,
			passMagic;
	public int[] skill;
	public byte[] skillLevel, skillAI;

	// battle
	/** The most HP and MP; 0 for my player, whose maxima follow from con and wil (get). */
	public int hpMax, mpMax;
	/** Status bits: 1 hidden (gone from the field). */
	public short status;
	/** Its place in a battle, 0..9 the left side, 10..19 the right. */
	public byte position;
	/** The HP its battle bar shows while the changes play. */
	public int hpDisplay;
	public GameSprite battleSprite, dieSprite;
	public java.util.Vector battleEffectSpriteList;
	/** Whether a full bag is told in a dialog rather than in the reward's text. */
	public boolean repeatShowBagIsFull;
	// mercenary: a soldier for hire or hired (World.parseSoldierList)
	public int atkMelee, atkRange, atkMagic;
	public int templateID, property, rentMoney1, rentMoney2, rentMoney3, rentCount;
	public byte weaponType;
	public String mercenaryInfo;
	public Skill[] soldierSkillList;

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

	public boolean isDead() {
		return hp <= 0;
	}

	/** A monster in battle. */
	public boolean isNPC() {
		return type == 1;
	}

	public boolean isStatus(int flag) {
		return (status & flag) != 0;
	}

	public boolean isMyPlayer() {
		return this == World.myPlayer;
	}

	/** The type of the weapon worn (bag slot 3), 0 with none. */
	public int getWeaponItemType() {
		Item weapon = bag == null ? null : bag.getItem((short) 3);
		return weapon == null ? 0 : weapon.type;
	}

	/** The skill in slot {@code pos} of my player's list, or of my pet's. */
	public Skill getSkill(byte pos) {
		Skill[] list = isPet() ? petSkillList : skillList;
		return pos >= 0 && pos < list.length ? list[pos] : null;
	}

	public int getMaxSkillCount() {
		return skillList.length;
	}

	/** How many slots of the list hold no skill. */
	public static int getFreeSkillCount(Skill[] list) {
		int n = 0;
		for (Skill s : list) {
			n += s == null ? 1 : 0;
		}
		return n;
	}

	/** The maximum age of a pet of {@code grade}: 100 days a grade, the first grade 0. */
	public static int getMaxAge(byte grade) {
		return 100 * (grade + 1);
	}

	public void setIsBrowsePet(boolean browse) {
		isBrowsePet = browse;
	}

	/** Whether this is my player's pet. */
	public boolean isMyPlayerPet() {
		return World.myPlayer != null && World.myPlayer.pet == this;
	}

	/** Whether the first (second) timed effect still lasts. */
	public boolean hasPowerTimeEffect1() {
		return power1 > 0 && expireTimeMills1 > System.currentTimeMillis();
	}

	public boolean hasPowerTimeEffect2() {
		return power2 > 0 && expireTimeMills2 > System.currentTimeMillis();
	}

	/** Pays {@code cost} ({currency code, amount}). */
	public void deduceCost(int[] cost) {
		addValue((byte) cost[0], -cost[1]);
	}

	/** Gives back what {@code cost} took. */
	public void undoCost(int[] cost) {
		addValue((byte) cost[0], cost[1]);
	}

	/** Texts by code: 93 the country's name, 94 the rank in it. */
	public String getText(byte code) {
		return code == 93 ? countryName : code == 94 ? String.valueOf(countryRank) : "";
	}

	/**
	 * What the worn items (slots 0..16) add to value {@code code}: their powers of that code and a
	 * gem set into them.
	 */
	public int getEquipBonus(byte code) {
		int bonus = 0;
		for (short s = 0; bag != null && s <= 16; s++) {
			Item item = bag.getItem(s);
			if (item != null) {
				bonus += (item.power1 == code ? item.powerValue1 : 0) + (item.power2 == code ? item.powerValue2 : 0)
						+ (item.attachDone > 0 && item.attachPower == code ? item.attachValue : 0);
			}
		}
		return bonus;
	}

	/** HP and MP points a point of con and wil give a character without set maxima. */
	public static final int HP_PER_CON = 10, MP_PER_WIL = 5;

	/**
	 * A value by its code: 0 HP, 1 MP, 2 and 3 their maximum (set, or HP_PER_CON a point of
	 * constitution, MP_PER_WIL a point of willpower), 4..9 the attributes str, int, agi, dex, wil, con (with what the worn
	 * items add), 34..39 their base (a pet's from its record, my player's without the items), 10
	 * level, 11 exp, 13 job, 14 race, 15..17 money1..3, 78 SP, 79 free points, 80 exp to level, 109
	 * farm points (money4).
	 */
	public int get(byte code) {
		switch (code) {
		case 0:
			return hp;
		case 1:
			return mp;
		case 2:
			return hpMax > 0 ? hpMax : HP_PER_CON * get((byte) 9);
		case 3:
			return mpMax > 0 ? mpMax : MP_PER_WIL * get((byte) 8);
		case 4:
			return str;
		case 5:
			return ilt;
		case 6:
			return agi;
		case 7:
			return dex;
		case 8:
			return wil;
		case 9:
			return con;
		case 34:
			return isPet() ? baseStr : str - getEquipBonus((byte) 4);
		case 35:
			return isPet() ? baseIlt : ilt - getEquipBonus((byte) 5);
		case 36:
			return isPet() ? baseWil : wil - getEquipBonus((byte) 8);
		case 37:
			return isPet() ? baseCon : con - getEquipBonus((byte) 9);
		case 38:
			return isPet() ? baseAgi : agi - getEquipBonus((byte) 6);
		case 39:
			return isPet() ? baseDex : dex - getEquipBonus((byte) 7);
		case 10:
			return level;
		case 11:
			return exp;
		case 13:
			return job;
		case 14:
			return race;
		case 15:
			return money1;
		case 16:
			return money2;
		case 17:
			return money3;
		case 109:
			return money4;
		case 78:
			return sp;
		case 79:
			return cp;
		case 80:
			return expMax;
		default:
			return 0;
		}
	}

	public void setValue(byte code, int value) {
		switch (code) {
		case 0:
			hp = value;
			break;
		case 1:
			mp = value;
			break;
		case 4:
			str = (short) value;
			break;
		case 5:
			ilt = (short) value;
			break;
		case 6:
			agi = (short) value;
			break;
		case 7:
			dex = (short) value;
			break;
		case 8:
			wil = (short) value;
			break;
		case 9:
			con = (short) value;
			break;
		case 10:
			level = (byte) value;
			break;
		case 11:
			exp = value;
			break;
		case 15:
			money1 = value;
			break;
		case 16:
			money2 = value;
			break;
		case 17:
			money3 = value;
			break;
		case 109:
			money4 = value;
			break;
		case 78:
			sp = (short) value;
			break;
		case 79:
			cp = (short) value;
			break;
		case 80:
			expMax = value;
			break;
		}
	}

	public void addValue(byte code, int delta) {
		setValue(code, get(code) + delta);
	}
}
