package caltetec.android.main;

import com.ddle.empire.uc.R;

import java.util.Vector;

/**
 * An item in a bag, a shop or a mail. Its type decides its class, which decides the fields it
 * carries: weapons 1, 2 (class 1); an area weapon 3 and a pet card 10 (class 3); shield 4, helmet
 * 5, armour 6, shoulder 7, cloak 8, mount 9 and costume 32 (class 2); medicines and scrolls 29, 30,
 * 31 (class 4); everything else (class 5).
 */
public class Item {

	public static final byte TYPE_PET = 10;
	/** A gem, set into a weapon or armour for what its first power gives. */
	public static final byte TYPE_GEM = 31;
	/** Farm goods: what farms yield, kept in a farm's storage and sold to the farm's shop for farm points. */
	public static final byte TYPE_FARM = 33;

	public int id;
	public short slotPos;
	public String name, info;
	public byte grade, type, status, setting;
	public short bagIcon;
	public int price;
	/** When it expires, in ms; -1 never. */
	public long expireTime = -1;
	public short quantity = 1;
	/** How many of it an activity's reward gives. */
	public int quentityNum;
	public byte power1, power2;
	public short powerValue1, powerValue2;
	/** The style its part of the look takes; a pet card's pet id. */
	public int icon;
	public byte color, reqLv;
	public short reqStr, reqCon, reqDex, reqAgi, reqWil, reqIlt;
	public byte bindPower1, bindPower2;
	public short bindPowerValue1, bindPowerValue2;
	public byte durability, durMax, attachDone, attachPower, attachSkillLevel, itemSetPower;
	public short attachValue, attachSkillID, itemSet, itemSetPowerValue;
	public String attachSkillName;
	public byte atkType, hitrate, area, round;
	public short atkMin, atkMax, def, pylonValue;
	public Vector pylonDetails = new Vector();
	public Vector comingPylonDetails = new Vector();
	/** The pet a pet card holds, once known. */
	public Player pet;
	/** What it costs in a shop: diamonds, coupons, gold; a farm shop's price is in farm points (money4). */
	public int money1, money2, money3, money4;
	/** Set for sale on my stall: how many, at what prices each. */
	public boolean isSelling;
	public short sellQuantity;
	public int sellMoney1, sellMoney2, sellMoney3;
	/** Its sell order in the market. */
	public int marketID;
	/** Its place in the home's storage (r=49). */
	public int storeID;

	/** A stand-in for an item the client does not know: its id, and a name saying so. */
	public static Item createFakeItem(int id) {
		Item item = new Item();
		item.id = id;
		item.name = "#" + id;
		item.info = "";
		return item;
	}

	/** The value the item gives of the power (42 HP, 43 MP), 0 when it gives none. */
	public int getPowerValue(byte power) {
		return power1 == power ? powerValue1 : power2 == power ? powerValue2 : 0;
	}

	public byte getItemClass() {
		switch (type) {
		case 1:
		case 2:
			return 1;
		case 3:
		case TYPE_PET:
			return 3;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 32:
			return 2;
		case 29:
		case 30:
		case 31:
			return 4;
		default:
			return 5;
		}
	}

	/** Whether it can be worn. */
	public boolean isEquipItem() {
		byte c = getItemClass();
		return c == 1 || c == 2 || c == 3;
	}

	/** Whether it is worn: equipment stands in bag slots 0..16. */
	public boolean isEquip() {
		return slotPos >= 0 && slotPos <= 16;
	}

	/** The text of a pet's grade: "Grade N". */
	public static String getPetGradeString(byte grade) {
		return Common.getText(R.string.PET_GRADE) + " " + (grade + 1);
	}

	public boolean isFarmItem() {
		return type == TYPE_FARM;
	}

	public boolean isPetItem() {
		return type == TYPE_PET;
	}

	public int getPetID() {
		return icon;
	}

	public void updatePetData(Player pet) {
		this.pet = pet;
	}

	/** Whether it stacks: medicines, scrolls and the rest (classes 4 and 5) carry a quantity. */
	public boolean isStackable() {
		return getItemClass() >= 4;
	}

	/** Whether it is bound to its owner (status bit 1) and so cannot be traded. */
	public boolean isBinded() {
		return (status & 1) != 0;
	}

	/** Whether it binds to whoever wears it (setting bit 1), and so cannot be traded either. */
	public boolean isAutoBind() {
		return (setting & 1) != 0;
	}

	/** Sets it for sale on my stall: {@code count} of it, at these prices each. */
	public void setShopItem(int money1, int money2, int money3, short count) {
		isSelling = true;
		sellMoney1 = money1;
		sellMoney2 = money2;
		sellMoney3 = money3;
		sellQuantity = count;
	}

	/** Takes it off my stall. */
	public void unsetShopItem() {
		setShopItem(0, 0, 0, (short) 0);
		isSelling = false;
	}

	/** What it is, for a panel: its name, how many, and its kind's text once the client knows it. */
	public String getDesc() {
		Item kind = World.itemList == null ? null : (Item) World.itemList.get(Integer.valueOf(id));
		String text = info != null && info.length() > 0 ? info : kind != null ? kind.info : "";
		return name + (quantity > 1 ? " x" + quantity : "") + (text.length() == 0 ? "" : "\n" + text);
	}
}
