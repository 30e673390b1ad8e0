package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import caltetec.android.main.AndroidText;
import caltetec.android.main.Common;
import caltetec.android.main.ComposeInfo;
import caltetec.android.main.Control;
import caltetec.android.main.MainView;
import caltetec.android.main.PlayerBag;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

/**
 * The alchemist's or the smith's screen (r=76, r=108): the recipes of the shop (lvItem, a row
 * each; those made for the other sex left out), the one tapped with what it takes and costs, 555
 * to make it and 666 to leave. Making goes to the server as a shop control (r=15) after a confirm;
 * the bag shows the new item after the reply, and its equipment tips wait until the screen closes.
 */
public class AlchemistView extends MMO2LayOut implements LayoutListener {

	public static final short TYPE = 76, TYPE_CONFIRM = 77;
	public static final int ID_COMPOSE = 555, ID_CLOSE = 666, ID_RECIPE = 5600;

	public LinearLayout lvItem;
	private final TextView detail;
	/** The recipe tapped, its place in World.composeInfoList; -1 none. */
	private int chosen = -1;

	public AlchemistView(Context context, short type) {
		super(context, type);
		titled(World.getShopTypeByID(World.shopID) == World.SHOP_TYPE_SMITH ? R.string.SMITH : R.string.ALCHEMIST, 0);
		lvItem = new LinearLayout(context);
		lvItem.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(lvItem);
		place(scroll, 4, 44, 312, 200);
		detail = new TextView(context);
		detail.setTextSize(0, Common.TEXT_SIZE_13);
		detail.setTextColor(Color.BLACK);
		place(detail, 10, 250, 300, 160);
		place(textButton(Common.getText(R.string.COMPOSE), ID_COMPOSE), 20, 420, 135, 40);
		place(textButton(Common.getText(R.string.BACK), ID_CLOSE), 165, 420, 135, 40);
		refresh();
	}

	/** Whether the item is one that only the other sex's list (World.composeitem_man / _woman) holds. */
	static boolean forOtherSex(int itemId) {
		int[] other = World.myPlayer.sex == 0 ? World.composeitem_woman : World.composeitem_man;
		for (int id : other) {
			if (id == itemId) {
				return true;
			}
		}
		return false;
	}

	/** Lists the recipes, and the one tapped with what my bag holds of its materials now. */
	public void refresh() {
		lvItem.removeAllViews();
		for (int i = 0; World.composeInfoList != null && i < World.composeInfoList.size(); i++) {
			ComposeInfo c = World.getComposeInfo((short) i);
			if (!forOtherSex(c.item.id)) {
				Button row = textButton(c.item.name + "   " + Common.getCostText(c.cost), ID_RECIPE + i);
				row.setBackgroundResource(R.drawable.but_21a_1);
				lvItem.addView(row, new LinearLayout.LayoutParams(-1, ViewDraw.SCREEN_WIDTH * 34 / 320));
			}
		}
		ComposeInfo c = World.getComposeInfo((short) chosen);
		if (c == null) {
			detail.setText(R.string.CHOOSE_RECIPE);
			return;
		}
		StringBuilder sb = new StringBuilder(c.item.getDesc()).append('\n').append(Common.getText(R.string.COST))
				.append(' ').append(Common.getCostText(c.cost));
		PlayerBag bag = World.myPlayer.bag;
		for (int i = 0; i < c.materialID.length; i++) {
			sb.append('\n').append(c.materialName[i]).append(' ').append(bag.getBagItemSize(c.materialID[i])).append('/')
					.append(c.materialCount[i]);
		}
		detail.setText(Html.fromHtml(Common.returnColorString(sb.toString())));
	}

	@Override
	void onButton(int id) {
		ComposeInfo c = World.getComposeInfo((short) chosen);
		if (id >= ID_RECIPE) {
			chosen = id - ID_RECIPE;
			refresh();
		} else if (id == ID_COMPOSE && c != null) {
			compose(c);
		} else if (id == ID_CLOSE) {
			notifyLayoutAction(2);
		}
	}

	/** Make tapped: refused without the price or the materials, else it asks to confirm. */
	void compose(ComposeInfo c) {
		for (int i = 0; i < c.materialID.length; i++) {
			if (World.myPlayer.bag.getBagItemSize(c.materialID[i]) < c.materialCount[i]) {
				MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.NO_MATERIAL, c.materialName[i]),
						false);
				return;
			}
		}
		if (!World.checkEnoughCost(c.cost)) {
			MainActivity.mainView.payWinConfirm();
			return;
		}
		MessageView confirm = MessageView.getConfirmMessage(getContext(), TYPE_CONFIRM, null,
				Common.getText(R.string.COMPOSE_CONFIRM, c.item.name, Common.getCostText(c.cost)), AndroidText.TEXT_OK);
		show(confirm, this);
	}

	/** The confirm answered: confirmed, the shop control that makes the recipe goes to the server. */
	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		processLayoutClose(layout);
		if (action == 1) {
			Control.eventResult.addElement(Control.create_SHOP(Control.SHOP_BUY, (byte) 1, (byte) 0, (short) World.shopID,
					(short) chosen, World.myPlayer.id));
			World.controlUpdate(true, (byte) 6);
			MainView.setLoadingConnState(15);
		}
	}

	/** Leaving: the equipment tips that waited while the screen was open show. */
	@Override
	public void clean() {
		if (World.iscanshowequip) {
			World.iscanshowequip = false;
			World.showequiptips();
		}
	}
}
