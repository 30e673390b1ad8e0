package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.AndroidText;
import caltetec.android.main.BuyOrder;
import caltetec.android.main.Common;
import caltetec.android.main.Item;
import caltetec.android.main.MainView;
import caltetec.android.main.World;

/**
 * The market (shops 10..19, World.SHOP_TYPE_TRADE_HOUSE), on a shop's screen and ids. For sale lists
 * the sell orders (r=93): one tapped shows with Buy (5005), which buys the lot (r=94, op 1) if my
 * money pays for it. Wanted lists my buy orders (r=95): one tapped shows with Cancel (5006, r=94 op
 * 4). Sell shows my bag: an item tapped asks how many of a stack (5007) and the gold each (5008),
 * and Sell (5002) puts it on the market (r=92), which only a market licence allows
 * (World.hasMarketCert). After a buy or sale the screen shows the bag and money of the world update
 * that follows.
 */
public class MarketView extends ShopView {

	public static final int ID_COUNT = 5007, ID_GOLD = 5008;
	/** The market's actions (r=94): buy a sell order, cancel my buy order. */
	static final byte OP_BUY = 1, OP_CANCEL = 4;

	/** What a sale asks: how many (a stack's), and the gold each. */
	private EditText_MMO2 countEdit, goldEdit;

	public MarketView(Context context, int shopID) {
		super(context, shopID, new Vector(), new int[] { R.string.FOR_SALE, R.string.WANTED, R.string.SELL });
	}

	/** Shows tab {@code page} and asks for its orders: the sell orders, or mine to buy. */
	@Override
	public void showPage(int page) {
		super.showPage(page);
		if (page == 0) {
			World.doSend(World.requestBrowseSellOrder(0, 0, null, 0, 20));
			MainView.setLoadingConnState(93);
		} else if (page == 1) {
			World.doSend(World.requestBrowseBuyOrder(1, 0, 0, 20));
			MainView.setLoadingConnState(95);
		}
	}

	@Override
	public void refresh() {
		super.showPage(page);
	}

	@Override
	View page(int page) {
		if (page == 2) {
			return bag();
		}
		Vector list = page == 0 ? itemList : World.buyOrderList == null ? new Vector() : World.buyOrderList;
		String[] rows = new String[list.size()];
		for (int i = 0; i < rows.length; i++) {
			if (page == 0) {
				Item o = (Item) list.elementAt(i);
				rows[i] = o.name + " x" + o.sellQuantity + "   " + priceText(o.sellMoney1, o.sellMoney2, o.sellMoney3, 0);
			} else {
				BuyOrder o = (BuyOrder) list.elementAt(i);
				rows[i] = o.itemName + "  " + o.remainCount + "/" + o.reqCount + "   "
						+ priceText(o.unitMoney1, o.unitMoney2, o.unitMoney3, 0);
			}
		}
		return rows(rows);
	}

	@Override
	void onButton(int id) {
		if (id >= ID_BAG && World.myPlayer.bag.getItem((short) (id - ID_BAG)) != null) {
			Item item = World.myPlayer.bag.getItem((short) (id - ID_BAG));
			pos = item.slotPos;
			showInfo(item.getDesc() + "\n" + Common.getText(R.string.MARKET_FEE, Common.MARKET_FEE_PERCENT), ID_SELL);
			countEdit = item.isStackable() ? edit(ID_COUNT, AndroidText.TEXT_COUNT.trim()) : null;
			goldEdit = edit(ID_GOLD, AndroidText.TEXT_MONEY3);
		} else if (id >= ID_GOODS && id < ID_BAG) {
			pos = id - ID_GOODS;
			showInfo(((android.widget.TextView) itemView[pos]).getText().toString(), page == 0 ? ID_BUY : ID_CANCEL);
		} else if (id == ID_BUY) {
			Item o = (Item) itemList.elementAt(pos);
			if (canPay(o.sellMoney1 * o.sellQuantity, o.sellMoney2 * o.sellQuantity, o.sellMoney3 * o.sellQuantity, 0)) {
				op = OP_BUY;
				count = o.sellQuantity;
				show(MessageView.getConfirmMessage(getContext(), TYPE_BUY, null, Common.getText(R.string.BUY_CONFIRM, o.name
						+ " x" + count, priceText(o.sellMoney1 * count, o.sellMoney2 * count, o.sellMoney3 * count, 0)),
						Common.getText(R.string.BUY)), this);
			}
		} else if (id == ID_CANCEL) {
			op = OP_CANCEL;
			show(MessageView.getConfirmMessage(getContext(), TYPE_SELL, null, Common.getText(R.string.CANCEL_CONFIRM),
					Common.getText(R.string.CANCEL_ORDER)), this);
		} else if (id == ID_SELL) {
			sell(World.myPlayer.bag.getItem((short) pos));
		} else if (id == ID_CLOSE) {
			super.onButton(id);
		}
	}

	/** A number field under the text of goodsInfoLayout, hinted with {@code hint}. */
	private EditText_MMO2 edit(int id, String hint) {
		EditText_MMO2 edit = new EditText_MMO2(getContext());
		edit.setId(id);
		edit.setHint(hint);
		edit.setSingleLine();
		edit.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
		edit.setTextColor(Color.BLACK);
		goodsInfoLayout.addView(edit, 1);
		return edit;
	}

	/** Puts the item up for sale, if my market licence allows it: so many for so much gold each. */
	void sell(Item item) {
		if (!World.hasMarketCert(World.myPlayer)) {
			MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.NO_MARKET_CERT), false);
			return;
		}
		int n = countEdit == null ? 1 : Common.parseInt(countEdit.getText().toString(), item.quantity);
		World.doSend(World.requestCreateSellOrder(World.getMarketSellData((byte) pos, (short) n, 0, 0,
				Common.parseInt(goldEdit.getText().toString(), 0), item.id), (byte) 1));
		MainView.setLoadingConnState(92);
	}

	/** A confirm answered: it goes; confirmed, the order is bought or cancelled (r=94). */
	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		processLayoutClose(layout);
		if (action == 1) {
			int id = op == OP_BUY ? ((Item) itemList.elementAt(pos)).marketID : ((BuyOrder) World.buyOrderList.elementAt(pos)).id;
			World.doSend(World.requestUseMarket(op, id, op == OP_BUY ? count : 0));
			MainView.setLoadingConnState(94);
		}
	}

	/**
	 * A reply of the market's (r=92..95) is in: the orders show, or what failed. True when my bag or
	 * money changed, for the world update that shows them.
	 */
	public boolean replyCame(int r, byte[] data) {
		int rc;
		StringBuffer msg = new StringBuffer();
		if (r == 93) {
			itemList.removeAllElements();
			rc = World.responseBrowseSellOrder(itemList, data);
		} else if (r == 95) {
			Vector orders = new Vector();
			rc = World.responseBrowseBuyOrder(data, orders);
			World.buyOrderList = orders;
		} else if (r == 94) {
			rc = World.responseUseMarket(data);
			if (rc == OP_BUY) {
				itemList.removeElementAt(pos);
			}
		} else {
			rc = World.responseCreateSellOrder(data, msg);
		}
		if (rc < 0) {
			MainView.alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			return false;
		}
		if (msg.length() > 0) {
			MainView.alertLayer(Common.getText(R.string.TIPS), msg.toString(), false);
		}
		refresh();
		return r == 92 || r == 94;
	}
}
