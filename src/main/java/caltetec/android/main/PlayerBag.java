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

	public Item getItem(short pos) {
		return pos >= 0 && pos < SIZE ? storage[pos] : null;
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
}
