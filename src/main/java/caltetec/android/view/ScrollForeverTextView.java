package caltetec.android.view;

import android.content.Context;
import android.widget.TextView;

/** A single-line text that scrolls as a marquee all the time, focused or not. */
public class ScrollForeverTextView extends TextView {

	public ScrollForeverTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
