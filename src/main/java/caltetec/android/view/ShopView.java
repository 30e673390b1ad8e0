package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.AndroidText;
import caltetec.android.main.Common;
import caltetec.android.main.Control;
import caltetec.android.main.Item;
import caltetec.android.main.MainView;
import caltetec.android.main.Player;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

/**
 * A shop's counter: an NPC's shop or another player's stall (r=80). The buy tab lists its goods
 * (itemList, a row each in itemView, ids 5050..), the sell tab my bag's carried slots 20..49
 * (iconView, ids 5120..5149); the goods or item tapped shows in goodsInfoLayout with 5005 buy, 5002
 * sell one and 5004 sell the stack. A buy or sale asks to confirm, goes to the server as a shop
 * control (r=15), and the screen shows the bag and money again with the world update after it.
 */
public class ShopView extends MMO2LayOut implements LayoutListener {

	public static final short TYPE = 80;
	public static final int ID_CLOSE = 5000, ID_SELL = 5002, ID_SELL_ALL = 5004, ID_BUY = 5005, ID_CANCEL = 5006,
			ID_DISMISS = 5009, ID_GOODS = 5050, ID_BAG = 5100;
	/** The buttons of goodsInfoLayout and their texts. */
	private static final int[][] BUTTONS = { { ID_BUY, R.string.BUY }, { ID_SELL, R.string.SELL },
			{ ID_SELL_ALL, R.string.SELL_ALL }, { ID_CANCEL, R.string.CANCEL_ORDER }, { ID_DISMISS, R.string.DISMISS } };
	/** MessageView types: a buy's confirm, a sale's. */
	static final short TYPE_BUY = 81, TYPE_SELL = 82;

	public TabBar tab;
	/** The goods, and the row of each. */
	public Vector itemList;
	public View[] itemView;
	/** The cells of bag slots 20..49 on the sell tab, else null. */
	public View[] iconView;
	/** The goods or item tapped, with its actions; null while none is. */
	public LinearLayout goodsInfoLayout;

	public final int shopID;
	private final TextView money;
	private View content;
	int page;
	/** The control a confirm sends: its action, count and position. */
	byte op;
	int count, pos;
	/** How many of the goods a buy sent for my bag held then; -1 while none is sent. */
	private int had = -1;

	public ShopView(Context context, int shopID) {
		this(context, shopID, World.getItemShop(shopID), World.getShopTypeByID(shopID) == World.SHOP_TYPE_PLAYER
				? new int[] { R.string.BUY } : new int[] { R.string.BUY, R.string.SELL });
	}

	/** A counter of shop {@code shopID} with {@code goods} and the tabs of those texts. */
	ShopView(Context context, int shopID, Vector goods, int[] tabs) {
		super(context, TYPE);
		this.shopID = shopID;
		itemList = goods;
		setBackgroundResource(R.drawable.bg_56);
		String[] labels = new String[tabs.length];
		for (int i = 0; i < tabs.length; i++) {
			labels[i] = Common.getText(tabs[i]);
		}
		tab = new TabBar(context, labels, new TabBar.Listener() {
			@Override
			public void onTab(int index) {
				showPage(index);
			}
		});
		// off the corner: a guide (World.isItOk) takes a view at (0, 0) as not laid out
		place(tab, 4, 0, 266, 40);
		Button close = textButton("X", ID_CLOSE);
		close.setBackgroundResource(R.drawable.but_8_1);
		place(close, 276, 0, 44, 40);
		money = new TextView(context);
		money.setTextSize(0, Common.TEXT_SIZE_13);
		money.setTextColor(Color.BLACK);
		place(money, 8, 44, 304, 20);
		showPage(0);
	}

	/** "15 Gold" and the like: the prices that are not 0 (diamonds, coupons, gold, farm points). */
	public static String priceText(int money1, int money2, int money3, int money4) {
		int[] v = { money1, money2, money3, money4 };
		int[] names = { R.string.MONEY1, R.string.MONEY2, R.string.MONEY3, R.string.MONEY4 };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.length; i++) {
			if (v[i] > 0) {
				sb.append(sb.length() == 0 ? "" : ", ").append(v[i]).append(' ').append(Common.getText(names[i]).trim());
			}
		}
		return sb.toString();
	}

	/** Shows tab {@code page} with my money, as they are now. */
	public void showPage(int page) {
		this.page = page;
		closeInfo();
		if (content != null) {
			removeView(content);
		}
		Player me = World.myPlayer;
		money.setText(priceText(me.money1, me.money2, me.money3, World.isFarmShop(shopID) ? me.money4 : 0));
		itemView = null;
		iconView = null;
		content = page(page);
		place(content, 4, 66, 312, 220);
		tab.select(page);
	}

	/** The content of tab {@code page}: 0 the goods, 1 my bag. */
	View page(int page) {
		if (page == 1) {
			return bag();
		}
		String[] rows = new String[itemList.size()];
		for (int i = 0; i < rows.length; i++) {
			Item item = (Item) itemList.elementAt(i);
			rows[i] = item.name + "   " + priceText(item.money1, item.money2, item.money3, item.money4)
					+ (item.quantity > 1 ? "   x" + item.quantity : "");
		}
		return rows(rows);
	}

	/** A list of these rows (itemView, ids 5050..). */
	View rows(String[] rows) {
		LinearLayout list = new LinearLayout(getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		itemView = new View[rows.length];
		for (int i = 0; i < rows.length; i++) {
			itemView[i] = textButton(rows[i], ID_GOODS + i);
			itemView[i].setBackgroundResource(R.drawable.but_21a_1);
			list.addView(itemView[i], new LinearLayout.LayoutParams(-1, ViewDraw.SCREEN_WIDTH * 34 / 320));
		}
		ScrollView scroll = new ScrollView(getContext());
		scroll.addView(list);
		return scroll;
	}

	/** My bag's carried slots, a cell each (iconView, ids 5120..5149). */
	View bag() {
		MMO2LayOut grid = new MMO2LayOut(getContext(), (short) 0);
		iconView = new View[30];
		for (int p = 0; p < iconView.length; p++) {
			Item item = World.myPlayer.bag.getItem((short) (p + 20));
			Button cell = textButton(item == null ? "" : item.name + (item.quantity > 1 ? " x" + item.quantity : ""),
					ID_BAG + p + 20);
			cell.setTextSize(0, Common.TEXT_SIZE_12);
			cell.setBackgroundResource(item == null ? R.drawable.list_2_1 : R.drawable.but_22_1);
			iconView[p] = cell;
			grid.place(cell, p % 6 * 52, p / 6 * 42, 50, 40);
		}
		return grid;
	}

	/**
	 * The world update after a buy or sale is in: the tab shows the bag and money as they are now; a buy done says
	 * so, and a stall's goods are read again (r=80).
	 */
	public void refresh() {
		showPage(page);
		Item goods = World.getShopItem(shopID, (short) pos);
		if (had >= 0 && goods != null && World.myPlayer.bag.getBagItemSize(goods.id) > had) {
			MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.BOUGHT, goods.name), false);
		}
		if (had >= 0 && World.getShopTypeByID(shopID) == World.SHOP_TYPE_PLAYER) { // a stall's goods change with a buy
			MainActivity.mainView.browseShop((short) shopID);
		}
		had = -1;
	}

	/** The panel of the goods or item tapped: the text, and these buttons. */
	void showInfo(String text, int... buttons) {
		closeInfo();
		goodsInfoLayout = new LinearLayout(getContext());
		goodsInfoLayout.setOrientation(LinearLayout.VERTICAL);
		goodsInfoLayout.setBackgroundResource(R.drawable.nine_ui_bg_5);
		goodsInfoLayout.setPadding(8, 6, 8, 6);
		TextView t = new TextView(getContext());
		t.setTextSize(0, Common.TEXT_SIZE_13);
		t.setTextColor(Color.BLACK);
		t.setText(Html.fromHtml(Common.returnColorString(text)));
		goodsInfoLayout.addView(t);
		LinearLayout row = new LinearLayout(getContext());
		for (int id : buttons) {
			for (int[] b : BUTTONS) {
				if (b[0] == id) {
					row.addView(textButton(Common.getText(b[1]), id),
							new LinearLayout.LayoutParams(0, ViewDraw.SCREEN_WIDTH * 30 / 320, 1));
				}
			}
		}
		goodsInfoLayout.addView(row);
		place(goodsInfoLayout, 10, 290, 300, -2);
	}

	void closeInfo() {
		if (goodsInfoLayout != null) {
			removeView(goodsInfoLayout);
			goodsInfoLayout = null;
		}
	}

	@Override
	void onButton(int id) {
		Item item = id >= ID_BAG ? World.myPlayer.bag.getItem((short) (id - ID_BAG))
				: id >= ID_GOODS ? World.getShopItem(shopID, (short) (id - ID_GOODS)) : null;
		if (id >= ID_BAG && item != null) {
			pos = item.slotPos;
			showInfo(item.getDesc() + "\n" + Common.getText(R.string.SELL_PRICE, priceText(0, 0, item.price, 0)),
					item.quantity > 1 ? new int[] { ID_SELL, ID_SELL_ALL } : new int[] { ID_SELL });
		} else if (id >= ID_GOODS && item != null) {
			pos = id - ID_GOODS;
			showInfo(item.getDesc() + "\n" + Common.getText(R.string.PRICE,
					priceText(item.money1, item.money2, item.money3, item.money4)), ID_BUY);
		} else if (id == ID_BUY) {
			item = World.getShopItem(shopID, (short) pos);
			if (canPay(item.money1, item.money2, item.money3, item.money4)) {
				op = Control.SHOP_BUY;
				count = 1;
				show(MessageView.getConfirmMessage(getContext(), TYPE_BUY, null, Common.getText(R.string.BUY_CONFIRM,
						item.name, priceText(item.money1, item.money2, item.money3, item.money4)),
						Common.getText(R.string.BUY)), this);
			}
		} else if (id == ID_SELL || id == ID_SELL_ALL) {
			item = World.myPlayer.bag.getItem((short) pos);
			op = Control.SHOP_SELL;
			count = id == ID_SELL ? 1 : item.quantity;
			show(MessageView.getDialogMessage(getContext(), TYPE_SELL, null, Common.getText(R.string.SELL_CONFIRM,
					item.name + " x" + count, priceText(0, 0, item.price * count, 0)), AndroidText.TEXT_OK, true, true),
					this);
		} else if (id == ID_CLOSE) {
			super.onButton(id);
		}
	}

	/** Whether my money pays so much; if not it says so. */
	static boolean canPay(int money1, int money2, int money3, int money4) {
		Player me = World.myPlayer;
		if (me.money1 < money1 || me.money2 < money2 || me.money3 < money3 || me.money4 < money4) {
			MainActivity.mainView.payWinConfirm();
			return false;
		}
		return true;
	}

	/** A confirm answered: it goes; confirmed, the shop control goes to the server. */
	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		processLayoutClose(layout);
		if (action == 1) {
			had = op == Control.SHOP_BUY ? World.myPlayer.bag.getBagItemSize(World.getShopItem(shopID, (short) pos).id) : -1;
			Control.eventResult.addElement(Control.create_SHOP(op, (byte) count, (byte) 0, (short) shopID, (short) pos,
					World.myPlayer.id));
			World.controlUpdate(true, (byte) 6);
			MainView.setLoadingConnState(15);
		}
	}
}
