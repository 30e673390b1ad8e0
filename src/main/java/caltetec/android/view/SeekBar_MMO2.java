package caltetec.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

/**
 * A seek bar with a signed value from -maxNegative to maxPositive; its thumb shows the sign: the
 * left thumb below 0, the middle one at 0, the right one above.
 */
public class SeekBar_MMO2 extends SeekBar {

	private final int maxNegative;
	private Drawable leftThumb, middleThumb, rightThumb;

	public SeekBar_MMO2(Context context, int maxPositive, int maxNegative) {
		super(context);
		this.maxNegative = maxNegative;
		setMax(maxPositive + maxNegative);
		setProgress(maxNegative);
	}

	public int getValue() {
		return getProgress() - maxNegative;
	}

	public void setValue(int value) {
		setProgress(value + maxNegative);
		updateThumb();
	}

	/** Lets the value grow up to {@code maxAdd} above 0. */
	public void setMaxAdd(int maxAdd) {
		int value = getValue();
		setMax(maxAdd + maxNegative);
		setValue(value);
	}

	public void setBackIamge(Drawable drawable) {
		setProgressDrawable(drawable);
	}

	public void setLeftThumb(Drawable drawable) {
		leftThumb = drawable;
		updateThumb();
	}

	public void setMiddleThumb(Drawable drawable) {
		middleThumb = drawable;
		updateThumb();
	}

	public void setRightThumb(Drawable drawable) {
		rightThumb = drawable;
		updateThumb();
	}

	/** Called from the owner's onProgressChanged: keeps the thumb in step with the value. */
	public void progressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		updateThumb();
	}

	private void updateThumb() {
		int value = getValue();
		Drawable thumb = value < 0 ? leftThumb : value > 0 ? rightThumb : middleThumb;
		if (thumb != null && thumb != getThumb()) {
			setThumb(thumb);
		}
	}
}
