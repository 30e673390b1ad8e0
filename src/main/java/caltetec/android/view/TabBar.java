/*
 * Builds one equal-width tab per label in a row. A tap, when the guide allows it, reports its
 * index to the listener. Lighting a tab is left to the owner, which calls select, as ShopView does
 * when it shows a page.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import caltetec.android.main.World;
import caltetec.android.main.Common;

/** A row of tabs; the one chosen is lit and reported to the listener. */
public class TabBar extends LinearLayout {

	public interface Listener {
		void onTab(int index);
	}

	public TextView[] textView;

	public TabBar(Context context, String[] labels, final Listener listener) {
		super(context);
		textView = new TextView[labels.length];
		for (int i = 0; i < labels.length; i++) {
			// A per-pass final copy, so each click listener reports its own tab's index.
			final int index = i;
			TextView t = new TextView(context);
			t.setText(labels[i]);
			t.setGravity(Gravity.CENTER);
			t.setTextSize(0, Common.TEXT_SIZE_14);
			t.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The guide can hold back a tap; nothing is then reported.
					if (!World.isCanGuideDoNext(v, null)) {
						return;
					}
					listener.onTab(index);
				}
			});
			textView[i] = t;
			// Width 0 with weight 1 gives each tab an equal share of the row.
			addView(t, new LayoutParams(0, -1, 1));
		}
	}

	/**
	 * An index outside the tabs leaves every tab unlit.
	 */
	public void select(int index) {
		for (int i = 0; i < textView.length; i++) {
			textView[i].setBackgroundResource(i == index ? R.drawable.but_31_2 : R.drawable.but_31_1);
			textView[i].setTextColor(i == index ? Color.BLACK : Color.DKGRAY);
		}
	}
}
