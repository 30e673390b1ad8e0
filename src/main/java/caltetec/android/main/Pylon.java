package caltetec.android.main;

/** One socket of an item, from an entry "a,b,...". */
public class Pylon {

	public int index;
	public int[] values;

	public Pylon(int index, String entry) {
		this.index = index;
		String[] parts = Common.spliteString(entry, ",");
		values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Common.parseInt(parts[i], 0);
		}
	}
}
