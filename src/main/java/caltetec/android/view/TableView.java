package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.Common;
import caltetec.android.main.Item;
import caltetec.android.main.Player;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

/**
 * A menu over the screen, on the root under id 88888: a title, a row a choice (ids 1, 2, ...) and a
 * close button. A row tapped reports action 10 + its index, the close button 2; objList holds what
 * each row stands for.
 */
public class TableView extends MMO2LayOut {

	public static final int ID_LAYER = 88888, ID_CLOSE = 88887;
	/** The items menu (the HUD's Items, 11): my player's items that can be used, as Item[]. */
	public static final short TYPE_ITEMS = 11;
	/** The rankings (r=56), and a ranking's rows (r=73) as PlayerOnTopList. */
	public static final short TYPE_TOP_MENU = 56, TYPE_TOP_LIST = 73;
	/** The matches (r=47) as Match, the players (r=40) as Model. */
	public static final short TYPE_MATCHES = 47, TYPE_PLAYERS = 40;
	/** The activities (r=91) as ActivityData; the sites to share on (r=122). */
	public static final short TYPE_ACTIVITIES = 91, TYPE_SHARE = 122;

	public Object[] objList;
	/** The bag slots or skill slots the rows stand for, where a battle's menu lists them. */
	public int[] skillOrItemPosList;
	private final LinearLayout rows;
	private final ScrollView scroll;
	/** While locked, the rows do not scroll by touch. */
	private boolean contentLock;

	public TableView(Context context, short type, String title, String[] menu, Object[] objList) {
		super(context, type);
		this.objList = objList;
		setId(ID_LAYER);
		setBackgroundColor(0x80000000);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(R.drawable.nine_ui_bg_5);
		panel.setPadding(10, 8, 10, 8);
		TextView t = new TextView(context);
		t.setTextSize(0, Common.TEXT_SIZE_16);
		t.setTextColor(Color.rgb(0x80, 0x30, 0x00));
		t.setText(title);
		panel.addView(t);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < menu.length; i++) {
			final int index = i;
			Button row = textButton(menu[i], i + 1);
			row.setBackgroundResource(R.drawable.but_21a_1);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!World.isCanGuideDoNext(v, null)) {
						return;
					}
					notifyLayoutAction(10 + index);
				}
			});
			rows.addView(row, new LinearLayout.LayoutParams(-1, ViewDraw.SCREEN_WIDTH * 32 / 320));
		}
		scroll = new ScrollView(context) {
			@Override
			public boolean onTouchEvent(android.view.MotionEvent ev) {
				return !contentLock && super.onTouchEvent(ev);
			}

			@Override
			public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
				return !contentLock && super.onInterceptTouchEvent(ev);
			}
		};
		scroll.addView(rows);
		panel.addView(scroll, new LinearLayout.LayoutParams(-1, ViewDraw.SCREEN_WIDTH * Math.min(menu.length, 8) * 32 / 320));
		panel.addView(textButton("X", ID_CLOSE), new LinearLayout.LayoutParams(-1, ViewDraw.SCREEN_WIDTH * 30 / 320));
		place(panel, 30, 80, 260, -2);
	}

	/** The items menu: the potions and pet eggs my player carries (bag slots 20..49). */
	public static TableView getItemMenu(Context context, Player player) {
		Vector<Item> items = new Vector<Item>();
		Vector<String> menu = new Vector<String>();
		for (short s = 20; player.bag != null && s < 50; s++) {
			Item item = player.bag.getItem(s);
			if (item != null && (item.type == 29 || item.type == 30 || item.isPetItem())) {
				items.addElement(item);
				menu.addElement(item.name + (item.quantity > 1 ? " x" + item.quantity : ""));
			}
		}
		return new TableView(context, TYPE_ITEMS, Common.getText(items.isEmpty() ? R.string.NO_ITEM_TO_USE
				: R.string.HUD_ITEMS), menu.toArray(new String[0]), items.toArray(new Item[0]));
	}

	/** The row of choice {@code index}. */
	public View getViewByIndex(int index) {
		return rows.getChildAt(index);
	}

	public String getMenuTextByIndex(int index) {
		return ((TextView) rows.getChildAt(index)).getText().toString();
	}

	/** The height the rows are shown in. */
	public int getContentViewHeight() {
		return scroll.getHeight();
	}

	public void setOptionScrollBy(int x, int y) {
		scroll.scrollBy(x, y);
	}

	public void setContentLock(boolean lock) {
		contentLock = lock;
	}
}
