package caltetec.android.main;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A recipe of an alchemist's or a smith's shop (r=76, r=108): the item it makes, what making it
 * costs and the materials it takes from the bag.
 */
public class ComposeInfo {

	public Item item;
	/** The made item's durability and its most. */
	public int durability, durMax;
	/** What making it costs: {currency code 15..17, amount}, as World.checkEnoughCost reads it. */
	public int[] cost = new int[2];
	/** The materials: their item ids, names and how many of each. */
	public int[] materialID, materialCount;
	public String[] materialName;

	public void setItem(Item item) {
		this.item = item;
		durMax = item.durMax;
	}

	/** Reads the rest of the recipe: byte currency, int amount, byte n, n materials (int id, UTF name, byte count). */
	public void fromByte(DataInputStream dis) throws IOException {
		cost[0] = dis.readByte();
		cost[1] = dis.readInt();
		int n = dis.readByte();
		materialID = new int[n];
		materialCount = new int[n];
		materialName = new String[n];
		for (int i = 0; i < n; i++) {
			materialID[i] = dis.readInt();
			materialName[i] = dis.readUTF();
			materialCount[i] = dis.readByte();
		}
	}
}
