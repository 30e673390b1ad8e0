package caltetec.android.main;

import java.util.Vector;

/** A player's items by slot: 0..16 worn, 20..49 carried. */
public class PlayerBag {

	public static final int SIZE = 50;

	public Player owner;
	public Item[] storage = new Item[SIZE];

	public PlayerBag(Player owner) {
		this.owner = owner;
	}

	/** Puts each item of the list in its slot; the bag holds nothing else. */
	public void initBagItem(Vector items) {
		storage = new Item[SIZE];
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			setItem((Item) items.elementAt(i));
		}
	}

	public void setItem(Item item) {
		if (item != null && item.slotPos >= 0 && item.slotPos < SIZE) {
			storage[item.slotPos] = item;
		}
	}

	/** The first empty carried slot (20..49), or -1 when the bag is full. */
	public int nextFreePos() {
		for (int i = 20; i < SIZE; i++) {
			if (storage[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/** How many carried slots are empty. */
	public int countFreePos() {
		int n = 0;
		for (int i = 20; i < SIZE; i++) {
			n += storage[i] == null ? 1 : 0;
		}
		return n;
	}

	/** Takes {@code count} of the item in slot {@code pos} out of the bag; all of it, the slot is empty. */
	public void take(short pos, int count) {
		Item item = getItem(pos);
		if (item != null && item.quantity > count) {
			item.quantity -= count;
		} else if (item != null) {
			storage[pos] = null;
		}
	}

	/** {@code quantity} of the item come into the bag: onto a carried stack of its kind, else into the first free slot. */
	public void addItem(Item item, short quantity) {
		for (int i = 20; i < SIZE; i++) {
			if (storage[i] != null && storage[i].id == item.id && item.isStackable()) {
				storage[i].quantity += quantity;
				return;
			}
		}
		item.slotPos = (short) nextFreePos();
		item.quantity = quantity;
		setItem(item);
	}

	public Item getItem(short pos) {
		return pos >= 0 && pos < SIZE ? storage[pos] : null;
	}

	/**
	 * The worn slot an item of {@code itemType} goes to (Item's types): 3 a weapon (-3 one that takes
	 * both hands, the shield's slot too), 4 a shield, 1 a helmet, 2 armour, 0 a shoulder piece, 16 a
	 * cloak, 14 a mount, 13 a pet card, 15 a costume; -1 none.
	 */
	public static short getTargetEquipSlot(int itemType) {
		int[][] slots = { { 1, 3 }, { 2, -3 }, { 3, 3 }, { 4, 4 }, { 5, 1 }, { 6, 2 }, { 7, 0 }, { 8, 16 }, { 9, 14 },
				{ Item.TYPE_PET, 13 }, { 32, 15 } };
		for (int[] s : slots) {
			if (s[0] == itemType) {
				return (short) s[1];
			}
		}
		return -1;
	}

	/** How many of item {@code id} the bag holds. */
	public int getBagItemSize(int id) {
		int n = 0;
		for (Item item : storage) {
			n += item != null && item.id == id ? item.quantity : 0;
		}
		return n;
	}

	/** The first item of id {@code id} in the bag, or null. */
	public Item getItemByID(int id) {
		for (Item item : storage) {
			if (item != null && item.id == id) {
				return item;
			}
		}
		return null;
	}

	/** As getItemByID. */
	public Item getBagItem(int id) {
		return getItemByID(id);
	}

	/** Takes every item off my stall. */
	public void unsetAllShopItem() {
		for (Item item : storage) {
			if (item != null) {
				item.unsetShopItem();
			}
		}
	}

	/** The stall is set up anew: nothing is on it. */
	public void cleanStall() {
		unsetAllShopItem();
	}

	/** Puts in {@code list} (World.itemShop) the carried items set for sale on my stall, in slot order. */
	public void updateShopItemList(Vector list) {
		list.removeAllElements();
		for (int s = 20; s < SIZE; s++) {
			if (storage[s] != null && storage[s].isSelling) {
				list.addElement(storage[s]);
			}
		}
	}
}
