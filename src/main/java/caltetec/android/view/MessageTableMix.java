package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.Common;
import caltetec.android.main.ViewDraw;

/**
 * The information layer over a screen, on the root under id 888888: a title with an icon, a text
 * and the buttons the caller gives, with its close button (101, action 2).
 */
public class MessageTableMix extends MMO2LayOut {

	public static final int ID_LAYER = 888888, ID_CLOSE = 101;

	public MessageTableMix(Context context, short type) {
		super(context, type);
		setId(ID_LAYER);
		setBackgroundColor(0x80000000);
	}

	/** The layer with {@code buttons}, views that act by themselves, in a row under the text. */
	public static MessageTableMix getNormalView(Context context, short type, String title, String desc, int iconRes,
			Vector<View> buttons) {
		MessageTableMix view = new MessageTableMix(context, type);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(R.drawable.nine_ui_bg_5);
		panel.setPadding(10, 8, 10, 8);
		LinearLayout head = new LinearLayout(context);
		head.setGravity(Gravity.CENTER_VERTICAL);
		if (iconRes != 0) {
			ImageView icon = new ImageView(context);
			icon.setImageResource(iconRes);
			head.addView(icon, new LinearLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 32 / 320, ViewDraw.SCREEN_WIDTH * 32 / 320));
		}
		TextView t = new TextView(context);
		t.setTextSize(0, Common.TEXT_SIZE_16);
		t.setTextColor(Color.rgb(0x80, 0x30, 0x00));
		t.setText(title);
		head.addView(t, new LinearLayout.LayoutParams(0, -2, 1));
		head.addView(view.textButton("X", ID_CLOSE), new LinearLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 36 / 320,
				ViewDraw.SCREEN_WIDTH * 30 / 320));
		panel.addView(head);
		TextView text = new TextView(context);
		text.setTextSize(0, Common.TEXT_SIZE_14);
		text.setTextColor(Color.BLACK);
		text.setText(Html.fromHtml(Common.returnColorString(desc == null ? "" : desc)));
		ScrollView scroll = new ScrollView(context);
		scroll.addView(text);
		panel.addView(scroll, new LinearLayout.LayoutParams(-1, ViewDraw.SCREEN_WIDTH * 200 / 320));
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		for (int i = 0; buttons != null && i < buttons.size(); i++) {
			row.addView(buttons.elementAt(i), new LinearLayout.LayoutParams(0, ViewDraw.SCREEN_WIDTH * 30 / 320, 1));
		}
		panel.addView(row, new LinearLayout.LayoutParams(-1, -2));
		view.place(panel, 20, 90, 280, -2);
		return view;
	}
}
