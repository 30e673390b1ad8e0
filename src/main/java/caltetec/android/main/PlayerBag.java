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

	public Item getItem(short pos) {
		return pos >= 0 && pos < SIZE ? storage[pos] : null;
	}
}
