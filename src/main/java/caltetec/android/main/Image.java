package caltetec.android.main;

import android.graphics.Bitmap;

/** A decoded image; its size is in source pixels, drawn scaled to the screen. */
public class Image {

	public Bitmap bitmap;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
