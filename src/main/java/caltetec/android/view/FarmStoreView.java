/*
 * Builds a storage screen for home storage (type 235) or farm storage: a title bar, a scrolling
 * list of stored items, a grid of the player's bag slots 20 to 49, and a money bar. Tapping a bag
 * icon or a list row stores the tapped item in selectItem and opens a MessageTableMix popup whose
 * buttons move it between bag and storage or, outside home storage, sell it. Home moves are sent
 * as text commands through World.controlUpdateCMD; other types run Control objects locally, queue
 * them on Control.eventResult and flush them with World.controlUpdate. The list shows itemList,
 * which initFramStore loads from itemListV and which farm moves and sales edit and redraw through
 * updateFarmStroe.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import caltetec.android.main.AndroidText;
import caltetec.android.main.Common;
import caltetec.android.main.Control;
import caltetec.android.main.Item;
import caltetec.android.main.MainView;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

/**
 * As its own LayoutListener it receives the actions of the popups it opens.
 */
public class FarmStoreView extends MMO2LayOut implements LayoutListener {

	/**
	 * Number of bag slots drawn; refreshBag maps grid cell i to bag index i + 20.
	 */
	private final static int BAG_NUM = 30;
	public static final int EQUIP_NUM = 19;
	public static final int VIEW_NUM = 50;
	AbsoluteLayout bagLayout;
	private ItemListAdapter eAdapter = null;
	private ListView lvItem = null;
	MessageTableMix illustrateMixLayer;
	/**
	 * Action codes; each one is also set as the id of the popup buttons, so click handlers recover
	 * it with getId.
	 */
	private final short BAG_TO_STORE = 0;
	private final short STORE_TO_BAG = 1;
	/**
	 * Item the open popup acts on; a bag icon or list row click sets it just before calling
	 * initItemAction.
	 */
	public Item selectItem;
	/**
	 * Items listed and counted in the title; the adapter reads row data from this list directly,
	 * not from its own copy.
	 */
	public ArrayList<Item> itemList = new ArrayList<Item>();
	/**
	 * Storage contents passed in; only initFramStore reads them, through addItemsToList.
	 */
	public Vector itemListV;

	/**
	 * Storage capacity, shown in the captions and, in home storage, checked before a put.
	 */
	int maxNum = 0;

	BorderTextView titleText;

	Context context;
	String title = null;
	TextView money1Tev;
	TextView money2Tev;
	TextView money3Tev;
	TextView money4Tev;
	/**
	 * Scratch layout params, reassigned before each addView.
	 */
	private AbsoluteLayout.LayoutParams params = null;
	public static final int REFRESH = 0;

	public FarmStoreView(Context context, short type, Vector itemListV,
			int maxNum) {
		super(context, type);
		this.itemListV = itemListV;
		this.context = context;
		this.maxNum = maxNum;
		setBackgroundColor(Color.rgb(52, 35, 80));

		ImageView bgTitle = new ImageView(this.context);
		bgTitle.setBackgroundResource(R.drawable.bg_bar);
		// Sizes use SCREEN_WIDTH / 320 as an integer scale from a 320-wide design; the division
		// runs first, so a 480-wide screen gets 1 and a 720-wide screen gets 2, not 1.5 or 2.25.
		params = new AbsoluteLayout.LayoutParams(
				ViewDraw.SCREEN_WIDTH - ViewDraw.SCREEN_WIDTH / 320 * 2,
				ViewDraw.SCREEN_WIDTH / 320 * 60, ViewDraw.SCREEN_WIDTH / 320,
				ViewDraw.SCREEN_WIDTH / 320 * 2);
		addView(bgTitle, params);

		// 关闭按钮
		StateListDrawable closeSL = new StateListDrawable();
		closeSL.addState(View.PRESSED_ENABLED_STATE_SET, this.context
				.getResources().getDrawable(R.drawable.but_8_2));
		closeSL.addState(View.ENABLED_STATE_SET, this.context
				.getResources().getDrawable(R.drawable.but_8_1));

		ImageView imgClose = new ImageView(this.context);
		imgClose.setImageDrawable(closeSL);
		imgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.play(1, 0);
				MainActivity.mainView.closeAllLayout();
			}
		});

		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH / 320
				* 60, ViewDraw.SCREEN_WIDTH / 320 * 60, ViewDraw.SCREEN_WIDTH
				/ 320 * 4, ViewDraw.SCREEN_WIDTH / 320);
		addView(imgClose, params);

		// Farm title by default, replaced for home storage; it must be set before initFramStore,
		// which builds its captions from it.
		title = "" + Common.getText(R.string.FARM) + Common.getText(R.string.STORAGE);

		// home storage
		if (type == 235)
			title = AndroidText.TEXT_HOME + Common.getText(R.string.STORAGE);

		titleText = new BorderTextView(this.context, 4, 0, 0xFFFFFF);
		titleText.setText(title);
		titleText.setTextSize(ViewDraw.SCREEN_WIDTH / 320 * 20);

		Paint paint = new Paint();
		paint.setTextSize(20);

		// The width is measured at a fixed size 20, not the scaled size set on titleText; x
		// centres that width on the screen and then shifts left by scale*30.
		int lenWidth = ViewDraw.getTextWidth(title, paint);

		// 标题
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH / 320
				* 150, ViewDraw.SCREEN_WIDTH / 320 * 30,
				ViewDraw.SCREEN_HALF_WIDTH - lenWidth / 2
						- ViewDraw.SCREEN_WIDTH / 320 * 30, (ViewDraw.SCREEN_WIDTH / 320 * 60 - (ViewDraw.SCREEN_WIDTH / 320 * 30)) / 2);

		addView(titleText, params);

		// Must follow the creation of title and titleText, since initFramStore writes the count
		// into titleText; it also creates lvItem, which every later list update needs.
		initFramStore();

		// 背景背包图片
		ImageView bgfarmImg = new ImageView(this.context);
		bgfarmImg.setBackgroundResource(R.drawable.bg_11_bag);

		// x centres the 320-unit bag art: on a 720-wide screen the scale is 2, so (720 - 640) / 2
		// = 40; y puts its top scale*256 above the screen bottom.
		int x = (ViewDraw.SCREEN_WIDTH - ViewDraw.SCREEN_WIDTH / 320 * 320) / 2;
		int y = ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_WIDTH / 320 * 256;
		params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
		addView(bgfarmImg, params);
		initBag();

		// 背包关闭按钮
		StateListDrawable bagclose = new StateListDrawable();
		bagclose.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.but_8_2));
		bagclose.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.but_8_1));

		ImageView imgBagClose = new ImageView(context);
		imgBagClose.setImageDrawable(bagclose);
		imgBagClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.play(1, 0);
				MainActivity.mainView.closeAllLayout();
			}
		});

		int closeSize = ViewDraw.SCREEN_WIDTH / 320 * 32;
		// The button sits in the art's upper-right part: its right edge 6 units in from the art's
		// right side and its bottom 6 units above 163 units down.
		int closeX = x + ViewDraw.SCREEN_WIDTH / 320 * 320 - closeSize
				- ViewDraw.SCREEN_WIDTH / 320 * 6;
		int closeY = y + ViewDraw.SCREEN_WIDTH / 320 * 163 - closeSize
				- ViewDraw.SCREEN_WIDTH / 320 * 6;
		params = new AbsoluteLayout.LayoutParams(closeSize, closeSize, closeX, closeY);
		addView(imgBagClose, params);

		// farm storage
		if (type == 154) {
			TextView bgFarmPt = new TextView(this.context);
			bgFarmPt.setBackgroundResource(R.drawable.bar_farmpt);
			bgFarmPt.setTextColor(Color.rgb(48, 25, 25));
			bgFarmPt.setTextSize(14);
			bgFarmPt.setGravity(Gravity.LEFT);
			bgFarmPt.getPaint().setFakeBoldText(true);
			bgFarmPt.setText("      " + AndroidText.TEXT_FARM_MONEY + ":");
			// Farm layout uses two 30-unit rows at the bottom: this label bar in the lowest row
			// and the money bar in the row above.
			params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH
					- ViewDraw.SCREEN_WIDTH / 320 * 10, ViewDraw.SCREEN_WIDTH
					/ 320 * 30, ViewDraw.SCREEN_WIDTH / 320 * 5,
					ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_WIDTH / 320 * 30);
			addView(bgFarmPt, params);

			ImageView bgPoint = new ImageView(this.context);
			bgPoint.setBackgroundResource(R.drawable.bar_money);
			params = new AbsoluteLayout.LayoutParams(
					ViewDraw.SCREEN_WIDTH,
					ViewDraw.SCREEN_WIDTH / 320 * 30,
					0,
					ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_WIDTH / 320
							* 30 - ViewDraw.SCREEN_WIDTH / 320 * 30);
			addView(bgPoint, params);

			money3Tev = new TextView(this.context);
			money3Tev.setTextSize(13);
			money3Tev.setTextColor(Color.WHITE);
			money3Tev.setGravity(Gravity.CENTER);

			String money3 = "" + World.myPlayer.money3;

			// Amounts over 1,000,000 show in thousands with integer division, so 2,500,499 becomes
			// 2500k.
			if (World.myPlayer.money3 > 1000000)
				money3 = "" + World.myPlayer.money3 / 1000 + "k";

			money3Tev.setText(money3);

			// Centred vertically in the upper row: the row top plus (30 - 20) / 2 scale units.
			params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH / 320 * 70, ViewDraw.SCREEN_WIDTH / 320 * 20, ViewDraw.SCREEN_WIDTH / 320 * 40, ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_WIDTH / 320 * 30
					- ViewDraw.SCREEN_WIDTH / 320 * 30 + (ViewDraw.SCREEN_WIDTH / 320 * 30 - ViewDraw.SCREEN_WIDTH / 320 * 20) / 2);

			addView(money3Tev, params);

			money2Tev = new TextView(this.context);
			money2Tev.setTextSize(13);
			money2Tev.setTextColor(Color.WHITE);
			money2Tev.setGravity(Gravity.CENTER);

			String money2 = "" + World.myPlayer.money2;

			if (World.myPlayer.money2 > 1000000)
				money2 = "" + World.myPlayer.money2 / 1000 + "k";

			money2Tev.setText(money2);

			params = new AbsoluteLayout.LayoutParams( ViewDraw.SCREEN_WIDTH / 320 * 70, ViewDraw.SCREEN_WIDTH / 320 * 20,  ViewDraw.SCREEN_WIDTH / 320 * 30+ ViewDraw.SCREEN_WIDTH / 3, ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_WIDTH / 320 * 30
					- ViewDraw.SCREEN_WIDTH / 320 * 30 + (ViewDraw.SCREEN_WIDTH / 320 * 30 - ViewDraw.SCREEN_WIDTH / 320 * 20) / 2);

			addView(money2Tev, params);

			money1Tev = new TextView(this.context);
			money1Tev.setTextSize(13);
			money1Tev.setTextColor(Color.WHITE);
			money1Tev.setGravity(Gravity.CENTER);

			String money1 = "" + World.myPlayer.money1;

			if (World.myPlayer.money1 > 1000000)
				money1 = "" + World.myPlayer.money1 / 1000 + "k";

			money1Tev.setText(money1);

			params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH / 320 * 70, ViewDraw.SCREEN_WIDTH / 320 * 20,ViewDraw.SCREEN_WIDTH / 320 * 30+ ViewDraw.SCREEN_WIDTH / 3*2, ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_WIDTH / 320 * 30
					- ViewDraw.SCREEN_WIDTH / 320 * 30 + (ViewDraw.SCREEN_WIDTH / 320 * 30 - ViewDraw.SCREEN_WIDTH / 320 * 20) / 2);

			addView(money1Tev, params);

			money4Tev = new TextView(this.context);
			money4Tev.setTextSize(13);
			money4Tev.setTextColor(Color.WHITE);
			money4Tev.setGravity(Gravity.CENTER);

			// money4 is never abbreviated and sits on the lowest row beside the farm label;
			// refershMoney updates only this amount for type 154.
			String money4 = "" + World.myPlayer.money4;

			money4Tev.setText(money4);

			params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH / 320 * 70, ViewDraw.SCREEN_WIDTH / 320 * 20, ViewDraw.SCREEN_WIDTH / 3, ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_WIDTH / 320 * 30
					+ (ViewDraw.SCREEN_WIDTH / 320 * 30 - ViewDraw.SCREEN_WIDTH / 320 * 20) / 2);

			addView(money4Tev, params);

		} else {
			// Other types use unscaled pixel sizes: the bar is pinned 26 px above the screen
			// bottom while the amounts are placed at y - 2, relative to the bag art.
			ImageView bgMoney = new ImageView(this.context);
			bgMoney.setBackgroundResource(R.drawable.bar_money);
			this.addView(bgMoney, new android.widget.AbsoluteLayout.LayoutParams(
					320, 26, 0, ViewDraw.SCREEN_HEIGHT - 26));

			money3Tev = new TextView(this.context);
			money3Tev.setTextSize(13);
			money3Tev.setTextColor(Color.WHITE);
			money3Tev.setGravity(Gravity.CENTER);
			String money3 = "" + World.myPlayer.money3;
			if (World.myPlayer.money3 > 1000000)
				money3 = "" + World.myPlayer.money3 / 1000 + "k";
			money3Tev.setText(money3);
			params = new AbsoluteLayout.LayoutParams(71, 17, 20, y - 2);
			addView(money3Tev, params);

			money2Tev = new TextView(this.context);
			money2Tev.setTextSize(13);
			money2Tev.setTextColor(Color.WHITE);
			money2Tev.setGravity(Gravity.CENTER);
			String money2 = "" + World.myPlayer.money2;
			if (World.myPlayer.money2 > 1000000)
				money2 = "" + World.myPlayer.money2 / 1000 + "k";
			money2Tev.setText(money2);
			params = new AbsoluteLayout.LayoutParams(71, 17, 120, y - 2);
			addView(money2Tev, params);

			money1Tev = new TextView(this.context);
			money1Tev.setTextSize(13);
			money1Tev.setTextColor(Color.WHITE);
			money1Tev.setGravity(Gravity.CENTER);
			String money1 = "" + World.myPlayer.money1;
			if (World.myPlayer.money1 > 1000000)
				money1 = "" + World.myPlayer.money1 / 1000 + "k";
			money1Tev.setText(money1);
			params = new AbsoluteLayout.LayoutParams(71, 17, 225, y - 2);
			addView(money1Tev, params);
		}
	}

	public void refershMoney() {
		// Updates only the amounts this layout type shows: money4 for type 154, money1 to money3
		// otherwise, with the same k rule.
		if (type == 154) {
			String money4 = "" + World.myPlayer.money4;
			money4Tev.setText(money4);
		} else {
			String money1 = "" + World.myPlayer.money1;
			if (World.myPlayer.money1 > 1000000)
				money1 = "" + World.myPlayer.money1 / 1000 + "k";
			money1Tev.setText(money1);

			String money2 = "" + World.myPlayer.money2;
			if (World.myPlayer.money2 > 1000000)
				money2 = "" + World.myPlayer.money2 / 1000 + "k";
			money2Tev.setText(money2);
			String money3 = "" + World.myPlayer.money3;
			if (World.myPlayer.money3 > 1000000)
				money3 = "" + World.myPlayer.money3 / 1000 + "k";
			money3Tev.setText(money3);
		}
	}

	public void updateFarmStroe() {
		// Rebinds lvItem to a new adapter over itemList and rewrites the count in the title, e.g.
		// (12/50); call it after any change to itemList.
		eAdapter = new ItemListAdapter(context, itemList);
		lvItem.setAdapter(eAdapter);
		titleText.setText(title + "(" + itemList.size() + "/" + maxNum + ")");
	}

	public void initFramStore() {

		// Clearing first makes the load below a full reload rather than an append.
		itemList.clear();

		// This first adapter wraps an empty copy and is replaced once addItemsToList calls
		// setItemList.
		eAdapter = new ItemListAdapter(this.context, (List) itemList.clone());
		lvItem = new ListView(this.context);
		lvItem.setDividerHeight(0);
		lvItem.setCacheColorHint(Color.GRAY);
		lvItem.setAdapter(eAdapter);
		lvItem.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		AbsoluteLayout al = new AbsoluteLayout(this.context);
		al.setBackgroundResource(R.drawable.bg_exchange);
		// The panel starts 61 units down and is SCREEN_HEIGHT - scale*315 tall: on 480x800 the
		// scale is 1, giving a 485 px panel.
		params = new AbsoluteLayout.LayoutParams(
				ViewDraw.SCREEN_WIDTH, ViewDraw.SCREEN_HEIGHT
						- ViewDraw.SCREEN_WIDTH / 320 * 315, 0,
				ViewDraw.SCREEN_WIDTH / 320 * 61);
		this.addView(al, params);

		BorderTextView btvA = new BorderTextView(this.context, 3, 0,
				0xFFFFFF);
		btvA.setText(title + ":" + maxNum);
		btvA.setTextSize(ViewDraw.SCREEN_WIDTH / 320 * 15);
		Paint pc = new Paint();
		pc.setTextSize(11);
		ViewDraw.getTextWidth(title, pc);
		params = new AbsoluteLayout.LayoutParams(
				ViewDraw.SCREEN_WIDTH / 320 * 80, ViewDraw.SCREEN_WIDTH / 320
						* 40, (ViewDraw.SCREEN_WIDTH - ViewDraw.SCREEN_WIDTH
						/ 320 * 80) / 2, ViewDraw.SCREEN_WIDTH / 320 * 12);
		al.addView(btvA, params);

		// The list starts 45 units into the panel, below the caption, and is 55 units shorter than
		// the panel: 430 px on 480x800.
		params = new AbsoluteLayout.LayoutParams(
				ViewDraw.SCREEN_WIDTH, ViewDraw.SCREEN_HEIGHT
						- ViewDraw.SCREEN_WIDTH / 320 * 315
						- ViewDraw.SCREEN_WIDTH / 320 * 55, 0,
				ViewDraw.SCREEN_WIDTH / 320 * 45);

		al.addView(lvItem, params);
		addItemsToList(itemListV);
		titleText.setText(title + "(" + itemList.size() + "/" + maxNum + ")");
	}

	/**
	 * Builds and shows the popup for item, with a move button for action and, outside home
	 * storage, sell buttons; a null item does nothing.
	 */
	public void initItemAction(Item item, short action) {

		if (item == null) {
			return;
		}

		Vector<View> ve = new Vector<View>();

		TextView moveInPkBag = new TextView(context);

		moveInPkBag.setTextSize(16);
		moveInPkBag.setTextColor(0xff000000);
		moveInPkBag.setGravity(Gravity.CENTER);
		moveInPkBag.setId(action);
		StateListDrawable sldMsg = new StateListDrawable();
		sldMsg.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.nine_button_2_2));
		sldMsg.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.nine_button_2_1));
		moveInPkBag.setBackgroundDrawable(sldMsg);
		moveInPkBag.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Common.play(1, 0);
				// Each button first posts the current popup to decHandler with what 38, the code
				// used with addHandler to show it, then acts.
				if (illustrateMixLayer == null) {
					return;
				}
				Message msg = MainView.decHandler.obtainMessage(
						38, illustrateMixLayer);
				MainView.decHandler.sendMessage(msg);
				short index = (short) v.getId();

				if (type == 235) {
					if (index == BAG_TO_STORE) {
						// When a sub-password is needed the move is dropped and the check started
						// instead.
						if (Common.needCheckSubPassword()) {
							MainActivity.mainView.doSubPasswordCheck();
							return;
						}

						// Capacity is checked locally: with maxNum 50 and 50 listed items the put
						// is refused.
						if (itemList.size() >= maxNum) {
							MainView.alertLayer(Common.getText(R.string.TIPS),
									AndroidText.TEXT_HOME_STORE_FULL, false);
							return;
						}

						// 数量记录
						MainView.homeStoreQuantity = selectItem.quantity;
						World.controlUpdateCMD("xhomestore_put "
								+ selectItem.slotPos + " " + selectItem.id);
						MainView.setLoadingConnState(15);
					} else if (index == STORE_TO_BAG) {

						if (Common.needCheckSubPassword()) {
							MainActivity.mainView.doSubPasswordCheck();
							return;
						}

						// A stackable item needs one free bag slot, any other needs sellQuantity
						// slots: 3 free slots refuse a non-stackable item whose sellQuantity is 4.
						if (World.myPlayer.bag.countFreePos() < (selectItem
								.isStackable() ? 1
								: selectItem.sellQuantity)) {
							MainView.alertLayer(Common.getText(R.string.TIPS),
									Common.getText(R.string.FULL_BAG), false);
							return;
						}

						World.controlUpdateCMD("xhomestore_get "
								+ selectItem.storeID);
						MainView.setLoadingConnState(15);
						// The entry leaves the local list, and the list shown, as soon as the get is
						// sent; a put adds nothing to the list here.
						itemList.remove(selectItem);
						updateFarmStroe();

					}

					// Home storage never reaches the Control path below.
					return;
				}

				Control control = null;

				if (index == BAG_TO_STORE) {
					if (!selectItem.isFarmItem()) {
						MainView.alertLayer(Common.getText(R.string.INFO),
								Common.getText(R.string.ONLY_FARM_ITEM), false);
						return;
					}

					// Code 5 is used for bag to store and 6 for store to bag, both with the item's
					// slotPos and full quantity; itemList changes right away, before any reply.
					control = Control.create_STORE((byte) 5, (byte) 3, selectItem.slotPos, selectItem.quantity, World.myPlayer.id);
					itemList.add(selectItem);
				}
				else if (index == STORE_TO_BAG) {
					control = Control.create_STORE((byte) 6, (byte) 3, selectItem.slotPos, selectItem.quantity, World.myPlayer.id);
					itemList.remove(selectItem);
				}
				 
				// The control runs locally, then is queued on Control.eventResult and flushed with
				// World.controlUpdate(false, 5), and the list is redrawn.
				control.execute();
				if(control!=null){
	    			Control.eventResult.addElement(control);
	    			World.controlUpdate(false, (byte) 5);
	    			MainView.setLoadingConnState(15);
	    			updateFarmStroe();
	    		}

			}
		});

		if (action == BAG_TO_STORE)
			moveInPkBag.setText(AndroidText.TEXT_FARM_BAG_TO_STORE + title);
		else if (action == STORE_TO_BAG)
			moveInPkBag.setText(AndroidText.TEXT_FARM_STORE_TO_BAG);

		// Home storage offers only the move; other types add sell buttons.
		if (type == 235) {
			ve.add(moveInPkBag);
		} else {

			ve.add(moveInPkBag);

			// Stacks above one get sell-one and sell-all; a single item gets one sell button that
			// passes isAll true, selling its quantity.
			if (item.quantity > 1) {
				{
					TextView sell = new TextView(context);
					sell.setText(AndroidText.TEXT_SELL_ONE);
					sell.setTextSize(16);
					sell.setTextColor(0xff000000);
					sell.setGravity(Gravity.CENTER);
					sell.setId(action);
					sldMsg = new StateListDrawable();
					sldMsg.addState(View.PRESSED_ENABLED_STATE_SET,
							getResources().getDrawable(
									R.drawable.nine_button_2_2));
					sldMsg.addState(View.ENABLED_STATE_SET, getResources()
							.getDrawable(
									R.drawable.nine_button_2_1));
					sell.setBackgroundDrawable(sldMsg);

					sell.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// This local type holds the action taken from the button id and hides
							// the field type.
							short type = (short) v.getId();
							if (illustrateMixLayer == null)
								return;
							Message msg = MainView.decHandler.obtainMessage(
									38,
									illustrateMixLayer);
							MainView.decHandler.sendMessage(msg);

							sell(false, type);
						}
					});
					ve.add(sell);
				}

				{
					TextView sell = new TextView(context);
					sell.setText(AndroidText.TEXT_SELL_ALL);
					sell.setTextSize(16);
					sell.setTextColor(0xff000000);
					sell.setGravity(Gravity.CENTER);
					sell.setId(action);
					sldMsg = new StateListDrawable();
					sldMsg.addState(View.PRESSED_ENABLED_STATE_SET,
							getResources().getDrawable(
									R.drawable.nine_button_2_2));
					sldMsg.addState(View.ENABLED_STATE_SET, getResources()
							.getDrawable(
									R.drawable.nine_button_2_1));
					sell.setBackgroundDrawable(sldMsg);

					sell.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							short type = (short) v.getId();
							if (illustrateMixLayer == null)
								return;
							Message msg = MainView.decHandler.obtainMessage(
									38,
									illustrateMixLayer);
							MainView.decHandler.sendMessage(msg);

							sell(true, type);
						}
					});
					ve.add(sell);
				}
			} else {
				TextView sell = new TextView(context);
				sell.setText(AndroidText.TEXT_SELL);

				sell.setTextSize(16);
				sell.setId(action);
				sell.setTextColor(0xff000000);
				sell.setGravity(Gravity.CENTER);
				sldMsg = new StateListDrawable();
				sldMsg.addState(View.PRESSED_ENABLED_STATE_SET,
						getResources().getDrawable(
								R.drawable.nine_button_2_2));
				sldMsg.addState(View.ENABLED_STATE_SET, getResources()
						.getDrawable(R.drawable.nine_button_2_1));
				sell.setBackgroundDrawable(sldMsg);
				sell.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						short type = (short) v.getId();
						if (illustrateMixLayer == null)
							return;
						Message msg = MainView.decHandler.obtainMessage(
								38, illustrateMixLayer);
						MainView.decHandler.sendMessage(msg);
						sell(true, type);
					}
				});

				ve.add(sell);
			}
		}

		int nId = Common.returnItemIamgeID(item.bagIcon, item.grade);

		// The popup is built from the item's name, description and icon with the buttons in ve,
		// and replaces any earlier illustrateMixLayer.
		illustrateMixLayer = MessageTableMix
				.getNormalView(this.context, action, Common
						.getItemNameString(item), item.getDesc(), nId, ve);

		if (illustrateMixLayer != null) {
			// The popup reports to processLayoutAction and is shown by posting it to addHandler
			// with what 38.
			illustrateMixLayer.setListener(this);
			Message msg = MainView.addHandler.obtainMessage(
					38, illustrateMixLayer);
			MainView.addHandler.sendMessage(msg);
		}
	}

	/**
	 * Sells one or all of selectItem, then refreshes the side it came from: action 0 the bag, action 1
	 * the storage list. Non-farm items are refused with an alert.
	 */
	public void sell(boolean isAll, short action) {

		if (selectItem == null)
			return;

		if (!selectItem.isFarmItem()) {
			MainView.alertLayer(Common.getText(R.string.INFO),
					Common.getText(R.string.ONLY_SELL_FARM_ITEM), false);
			return;
		}

		// sell is 1, or the whole quantity when isAll is set.
		int sell = 1;
		if (isAll)
			sell = selectItem.quantity;

		Control control = Control.create_SHOP((byte) 2, (byte) sell, (byte) 0, (short) 3999, selectItem.slotPos, World.myPlayer.id);
		// The control runs locally before the refresh below, so the bag or list is redrawn before
		// the control is queued and flushed.
		control.execute();

		if (action == BAG_TO_STORE)
			refreshBag();
		else if (action == STORE_TO_BAG) {
			// Sell-one leaves the entry listed; only sell-all removes it, and the list is redrawn
			// either way.
			if (isAll)
				itemList.remove(selectItem);
			updateFarmStroe();
		}
		// The alert shows the gain as price * sell: price 5 with 3 sold shows 15.
		MainView.alertLayer(Common.getText(R.string.TIPS),
				Common.getText(R.string.SELLED) + selectItem.name + "x"
						+ sell + ","
						+ AndroidText.TEXT_GET_FARM_POINT + selectItem.price
						* sell, false);
		
		Control.eventResult.addElement(control);
		// Flushed with controlUpdate(true, 6), unlike the move path's (false, 5).
		World.controlUpdate(true, (byte) 6);
		MainView.setLoadingConnState(15);
	}

	/**
	 * Creates bagLayout once and places it scale*170 tall with its top scale*245 above the screen
	 * bottom: on 480x800 it spans y 555 to 725. Screens under 480 px high wrap it in a ScrollView,
	 * then refreshBag fills it.
	 */
	public void initBag() {

		if (bagLayout == null)
			bagLayout = new AbsoluteLayout(this.context);

		 int x =ViewDraw.SCREEN_WIDTH;
		 int y = ViewDraw.SCREEN_WIDTH / 320 * 170;
		 int top = ViewDraw.SCREEN_HEIGHT
		 - (ViewDraw.SCREEN_WIDTH / 320 * 170 + ViewDraw.SCREEN_WIDTH
		 / 320 * 75);
		 if ( ViewDraw.SCREEN_HEIGHT >= 480) {
		 params = new AbsoluteLayout.LayoutParams(x, y, 0, top);
		 addView(bagLayout, params);
		 } else {
		 // small screens scroll the bag
		 ScrollView sv = new ScrollView(context);
		 sv.setHorizontalScrollBarEnabled(false);
		 sv.setVerticalScrollBarEnabled(false);
		 addView(sv, params = new android.widget.AbsoluteLayout.LayoutParams(x, y,
		 0, top));
		 sv.addView(bagLayout);
		 }
		this.refreshBag();
	}

	public void refreshBag() {

		if (bagLayout == null)
			return;

		if (bagLayout.getChildCount() > 0)
			bagLayout.removeAllViews();

		ImageView imgArray[] = new ImageView[BAG_NUM];

		int iconSize = ViewDraw.SCREEN_WIDTH / 320 * 32;

		int gap = ViewDraw.SCREEN_WIDTH / 320 * 38;

		for (int i = 0; i < BAG_NUM; ++i) {
			// bag slots start at 20
			final short index = (short) (i + 20);
			Item item = World.myPlayer.bag.getItem(index);
			// Empty slots are skipped but keep their grid cell, so each icon stays at the position
			// of its slot.
			if (item == null)
				continue;

			imgArray[i] = new ImageView(this.context);
			int id = Common.returnItemIamgeID(item.bagIcon, item.grade);

			imgArray[i].setImageResource(id);

			// The id carries the slot index, so a click reads the item now in that slot rather
			// than the one drawn.
			imgArray[i].setId(index);
			imgArray[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Common.play(1, 0);
					short idx = (short) v.getId();
					selectItem = World.myPlayer.bag.getItem(idx);
					
					initItemAction(selectItem, BAG_TO_STORE);
				}
			});

			// Eight columns, gap units apart: i = 9 is column 1, row 1, so with scale 1 on a
			// 320-wide screen x = 38 + 0 + 11 = 49 and y = 38 + 1 = 39; 30 slots fill four rows,
			// the last with 6.
			int x = i % 8 * gap
					+ (ViewDraw.SCREEN_WIDTH - ViewDraw.SCREEN_WIDTH / 320
							* 320)
					/ 2 + ViewDraw.SCREEN_WIDTH / 320 * 11;
			int y = i / 8 * gap + ViewDraw.SCREEN_WIDTH / 320 * 1;
			params = new AbsoluteLayout.LayoutParams(iconSize, iconSize, x, y);

			bagLayout.addView(imgArray[i], params);

		}
	}

	/**
	 * Keeps only farm items in farm storage, any item in home storage (a home put takes any), and
	 * appends without clearing; initFramStore clears itemList first.
	 */
	public void addItemsToList(Vector<Item> itemsV) {
		// 只加入农场物品
		for (int i = 0, len = itemsV.size(); i < len; ++i) {
			Item item = itemsV.get(i);

			if (type == 235 || item.isFarmItem())
				itemList.add(itemsV.get(i));
		}
		setItemList(itemList);
	}

	/**
	 * Binds a new adapter over list; getView still takes row data from itemList, so list should
	 * match itemList.
	 */
	public void setItemList(List<Item> list) {

		eAdapter = new ItemListAdapter(this.context, list);
		lvItem.setAdapter(eAdapter);
	}

	/**
	 * Child views of one list row, stored as the row's tag so a recycled row is updated instead of
	 * rebuilt.
	 */
	static class ViewHolder {
		TextView tvName;
		TextView tvMoney4;
		ImageView itemIcon;
		AbsoluteLayout layout;
	}

	/**
	 * Builds rows itself, so the resource id 0 passed to ArrayAdapter is never inflated; the row
	 * count comes from the wrapped list.
	 */
	private class ItemListAdapter extends ArrayAdapter<Item> {

		public ItemListAdapter(Context context, List<Item> list) {
			super(context, 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View view = convertView;

			Item item;
			// A position past the end of itemList gets a placeholder item named NOT_USE_ITME,
			// which happens if the wrapped list is longer.
			if (position >= itemList.size()) {
				item = new Item();
				item.name = Common.getText(R.string.NOT_USE_ITME);
			} else
				item = itemList.get(position);

			if (view == null) {
				viewHolder = new ViewHolder();
				AbsoluteLayout al = new AbsoluteLayout(context);
				view = al;
				viewHolder.layout = al;

				// 图标
				int drawableID = Common.returnItemIamgeID(item.bagIcon,
						item.grade);
				ImageView img = new ImageView(context);
				img.setBackgroundResource(drawableID);

				int wh = ViewDraw.SCREEN_WIDTH / 320 * 44;

				al
						.addView(img,
								new android.widget.AbsoluteLayout.LayoutParams(
										wh, wh, ViewDraw.SCREEN_WIDTH / 320
												* 80, ViewDraw.SCREEN_WIDTH
												/ 320 * 7));
				viewHolder.itemIcon = img;

				TextView tv = new TextView(context);
				tv.setTextSize(13);
				tv.setTextColor(Color.WHITE);
				// Runs only when a row is first built: an item whose quantity is 0 takes the
				// quantity saved at the last home put and keeps it, since the item itself is
				// changed.
				if (item.quantity == 0)
					item.quantity = (short) MainView.homeStoreQuantity;
				tv.setText(item.name + "X" + item.quantity);
				al.addView(tv, new android.widget.AbsoluteLayout.LayoutParams(
						ViewDraw.SCREEN_WIDTH / 320 * 200,
						ViewDraw.SCREEN_WIDTH / 320 * 20,
						ViewDraw.SCREEN_WIDTH / 320 * 131,
						ViewDraw.SCREEN_WIDTH / 320 * 10));
				viewHolder.tvName = tv;

				// The price line exists only for type 154 items priced above 0.
				if (type == 154
						&& item.price > 0) {
					TextView tvm4 = new TextView(context);
					tvm4.setTextSize(12);
					tvm4.setTextColor(Color.WHITE);

					tvm4.setText(AndroidText.TEXT_FARM_MONEY + ":"
							+ item.price);
					tvm4.setSingleLine();

					al.addView(tvm4,
							new android.widget.AbsoluteLayout.LayoutParams(
									ViewDraw.SCREEN_WIDTH / 320 * 100,
									ViewDraw.SCREEN_WIDTH / 320 * 20,
									ViewDraw.SCREEN_WIDTH / 320 * 127,
									ViewDraw.SCREEN_WIDTH / 320 * 35));
					viewHolder.tvMoney4 = tvm4;
				}

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// The pressed and normal backgrounds are rebuilt on every bind.
			StateListDrawable sld = new StateListDrawable();
			sld.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
					.getDrawable(R.drawable.bg_shop_prodbar_4));
			sld.addState(View.ENABLED_STATE_SET, getResources()
					.getDrawable(R.drawable.bg_shop_prodbar_3));
			
			viewHolder.layout.setBackgroundDrawable(sld);

			viewHolder.tvName.setText(Html.fromHtml("<b><u>" + item.name + "X"
					+ item.quantity + "</u></b>"));
			int drawableID = Common.returnItemIamgeID(item.bagIcon, item.grade);
			viewHolder.itemIcon.setBackgroundResource(drawableID);

			// tvMoney4 exists only if the row was first built for a priced farm-storage item, so
			// recycled rows built without it skip the price; one reused for an unpriced item is
			// cleared of the price it showed.
			if (type == 154
					&& item.price > 0 && viewHolder.tvMoney4 != null) {
				viewHolder.tvMoney4.setText(Html.fromHtml("<b><u>"+ AndroidText.TEXT_FARM_MONEY + ":"								+ item.price + "</u></b>"));
			} else if (viewHolder.tvMoney4 != null) {
				viewHolder.tvMoney4.setText("");
			}

			// A new listener on each bind binds the row to its current position.
			viewHolder.layout.setOnClickListener(new ListOnClickListener(
					position));
			return view;
		}

		class ListOnClickListener implements OnClickListener {

			private int _position;

			ListOnClickListener(int p) {
				_position = p;
			}

			@Override
			public void onClick(View arg0) {
				// Skips a row clicked after itemList shrank, and placeholder rows.
				if (_position >= itemList.size())
					return;
				selectItem = itemList.get(_position);
				initItemAction(selectItem, STORE_TO_BAG);
			}
		}

	}

	@Override
	public String getActionText() {
		// No action text is offered; null is returned.
		return null;
	}

	@Override
	public void clean() {
	}

	@Override
	public void handleKey(int keyCode, int keyAction) {
	}

	@Override
	public void logic() {
	}

	@Override
	public void drawLayout(Canvas g, int x, int y, Paint paint) {
	}

	@Override
	public void processLayoutAction(MMO2LayOut mmo, int type) {
		// Only layouts of type 0 or 1, the values of the two action codes, are handled, by the
		// same close used after a button click.
		if (mmo.type == 0 || mmo.type == 1) {
			processItemAction((MessageTableMix) mmo, type);
		}
	}

	public void processItemAction(MessageTableMix ml, int type) {
		// Posts ml to decHandler with what 38; the type argument is not used.
		Message msg = null;
		msg = MainView.decHandler.obtainMessage(38, ml);
		MainView.decHandler.sendMessage(msg);
	}

	@Override
	public void processLayoutClose(MMO2LayOut mmo) {
	}
}
