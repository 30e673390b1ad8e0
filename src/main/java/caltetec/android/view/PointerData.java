package caltetec.android.view;

/** A rectangle of the screen that can be tapped, and what it stands for. */
public class PointerData {

	public int id, x, y, width, height;

	public PointerData(int id, int x, int y, int width, int height) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean contains(int px, int py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}
}
