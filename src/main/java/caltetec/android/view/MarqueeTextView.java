package caltetec.android.view;

import android.content.Context;
import android.text.TextUtils;

/** A single-line text that scrolls as a marquee all the time. */
public class MarqueeTextView extends ScrollForeverTextView {

	public MarqueeTextView(Context context) {
		super(context);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}
}
