package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import caltetec.android.main.Common;
import caltetec.android.main.ViewDraw;

/**
 * A screen of pages under a row of tabs, with an X at its right that reports back (action 2): a
 * page is a text, a row a list entry (ids rowId + i), fields to type into and a bar of buttons at
 * the bottom. Subclasses fill the pages, and take the tabs in onTab and the clicks in onButton.
 */
public class PageView extends MMO2LayOut implements TabBar.Listener {

	public TabBar tab;
	/** The page shown. */
	public LinearLayout page;
	/** The first row's id. */
	protected final int rowId;
	private final ScrollView scroll;
	private LinearLayout bar;

	public PageView(Context context, short type, int closeId, int rowId, String[] tabs) {
		super(context, type);
		this.rowId = rowId;
		setBackgroundResource(R.drawable.bg_56);
		tab = new TabBar(context, tabs, this);
		place(tab, 0, 0, 270, 40);
		Button close = textButton("X", closeId);
		close.setBackgroundResource(R.drawable.but_8_1);
		place(close, 276, 0, 44, 40);
		scroll = new ScrollView(context);
		place(scroll, 4, 44, 312, 380);
	}

	/** A new page: {@code text} (lines, HTML) when not null, then a row for each of {@code rows}; no buttons yet. */
	protected void newPage(String text, String[] rows) {
		page = new LinearLayout(getContext());
		page.setOrientation(LinearLayout.VERTICAL);
		scroll.removeAllViews();
		scroll.addView(page);
		if (text != null) {
			TextView t = new TextView(getContext());
			t.setTextSize(0, Common.TEXT_SIZE_14);
			t.setTextColor(Color.BLACK);
			t.setText(Html.fromHtml(Common.returnColorString(text)));
			page.addView(t);
		}
		for (int i = 0; rows != null && i < rows.length; i++) {
			Button row = textButton(rows[i], rowId + i);
			row.setBackgroundResource(R.drawable.but_21a_1);
			page.addView(row, new LinearLayout.LayoutParams(-1, ViewDraw.SCREEN_WIDTH * 34 / 320));
		}
		if (bar != null) {
			removeView(bar);
			bar = null;
		}
	}

	/** A field to type into, under its label. */
	protected EditText_MMO2 field(int labelId, int id) {
		TextView label = new TextView(getContext());
		label.setTextSize(0, Common.TEXT_SIZE_14);
		label.setTextColor(Color.BLACK);
		label.setText(labelId);
		page.addView(label);
		EditText_MMO2 field = new EditText_MMO2(getContext());
		field.setId(id);
		field.setTextSize(0, Common.TEXT_SIZE_14);
		field.setTextColor(Color.BLACK);
		field.setBackgroundColor(Color.WHITE);
		page.addView(field, new LinearLayout.LayoutParams(-1, -2));
		return field;
	}

	/** The page's buttons along the bottom: their ids and labels. */
	protected void buttons(int[] ids, String[] labels) {
		bar = new LinearLayout(getContext());
		for (int i = 0; i < ids.length; i++) {
			bar.addView(textButton(labels[i], ids[i]), new LinearLayout.LayoutParams(0, -1, 1));
		}
		place(bar, 4, 430, 312, 40);
	}

	/** A tab was chosen. */
	@Override
	public void onTab(int index) {
	}
}
