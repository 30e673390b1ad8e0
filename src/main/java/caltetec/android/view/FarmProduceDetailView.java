/*
 * A farm-building detail screen that lays out a fixed grid of labelled rows and fills their values
 * from a FarmBuilding for one of four modes: plant, harvest, steal or view. The constructor builds
 * every widget once, and init must run with a non-null building before setWorker or setTool, since
 * both write into that building. Taps on the worker and tool rows and on the confirm button are
 * passed to the parent layout as ACTION_* codes through notifyLayoutAction. setWorker and setTool
 * update the building, then call updateBuildingData to refresh the score, completion-time and
 * protection-time rows.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import caltetec.android.main.AndroidText;
import caltetec.android.main.Common;
import caltetec.android.main.FarmBuilding;
import caltetec.android.main.Item;
import caltetec.android.main.MainView;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

public class FarmProduceDetailView extends MMO2LayOut {

	/**
	 * Action codes passed to notifyLayoutAction; the parent layout tells the worker and tool picks
	 * and the three confirm outcomes apart by these values.
	 */
	public static final int ACTION_SELECT_WORKER = 21;
	public static final int ACTION_SELECT_TOOL_1 = 22;
	public static final int ACTION_SELECT_TOOL_2 = 23;
	public static final int ACTION_FARM_PRODUCE = 24;
	public static final int ACTION_FARM_HARVEST = 25;// 收获
	public static final int ACTION_FARM_STEAL = 26;// 偷菜

	/**
	 * Row positions in LABEL_LIST, imvLabelBg and tvValue; each row's label, background and value
	 * share one index.
	 */
	public static final int INDEX_WORKER = 0;
	public static final int INDEX_TOOL_1 = 1;
	public static final int INDEX_TOOL_1_INFO = 2;
	public static final int INDEX_TOOL_2 = 3;
	public static final int INDEX_TOOL_2_INFO = 4;
	public static final int INDEX_PRODUCE_REQ = 5;
	public static final int INDEX_CURRENT_POINT = 6;
	public static final int INDEX_PRODUCE_POINT = 7;
	public static final int INDEX_COMPLETE_TIME = 8;
	public static final int INDEX_FARM_STEAL_DEFEND_TIME = 9;

	/**
	 * Screen modes stored in uiType; they decide which rows can be tapped, what the confirm button
	 * sends, and whether values are projected or stored.
	 */
	public static final int UI_PLANT = 1;
	public static final int UI_HARVEST = 2;
	public static final int UI_STEAL = 3;
	public static final int UI_INFO = 4;

	/**
	 * Label text per row, in INDEX_* order; it is built when the class loads, so Common must be
	 * able to resolve strings by then.
	 */
	private static final String[] LABEL_LIST = new String[] {
			Common.getText(R.string.FARM_WORKER),
			Common.getText(R.string.FARM_TOOLS) + "1",
			Common.getText(R.string.FARM_TOOLS_EFEECT),
			Common.getText(R.string.FARM_TOOLS) + "2",
			Common.getText(R.string.FARM_TOOLS_EFEECT),
			Common.getText(R.string.FARM_PRODUCE_REQ),
			Common.getText(R.string.FARM_CURRENT_POINT),
			Common.getText(R.string.FARM_PRODUCE_POINT),
			Common.getText(R.string.COMPLETE_TIME),
			Common.getText(R.string.FARM_STEAL_DEFEND_TIME), };

	private TextView tvFarmBuildingName = null;
	private ImageView[] imvLabelBg = null;
	private TextView[] tvValue = null;
	private TextView tvConfirm = null;
	private ImageView imvConfirm = null;

	/**
	 * The building being shown; init sets it, and setWorker and setTool change its worker and item
	 * fields in place.
	 */
	public FarmBuilding farmBuilding = null;
	public int uiType;

	public FarmProduceDetailView(Context context, short screen) {
		super(context, screen);
		Paint paint = new Paint();
		ImageView img = new ImageView(context);
		img.setBackgroundResource(R.drawable.bg_bar);
		// Layout works in units of SCREEN_WIDTH / 320, with integer division done before
		// multiplying, so a 640-wide screen gives a unit of 2 and a 480-wide one a unit of 1.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
				ViewDraw.SCREEN_WIDTH - ViewDraw.SCREEN_WIDTH / 320 * 2, 60,
				ViewDraw.SCREEN_WIDTH / 320, ViewDraw.SCREEN_WIDTH / 320 * 2);
		this.addView(img, lp);

		img = new ImageView(context);
		img.setBackgroundResource(R.drawable.bg_top);
		lp = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH,
				ViewDraw.SCREEN_WIDTH * 11 / 320, 0,
				ViewDraw.SCREEN_WIDTH * 48 / 320);
		this.addView(img, lp);

		img = new ImageView(context);
		img.setBackgroundResource(R.drawable.bg_bottom);
		// The bottom panel sits against the screen bottom, at y = SCREEN_HEIGHT minus its own
		// height.
		lp = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH,
				ViewDraw.SCREEN_WIDTH * 195 / 320, 0,
				ViewDraw.SCREEN_HEIGHT
				- ViewDraw.SCREEN_WIDTH * 195 / 320);
		this.addView(img, lp);

		img = new ImageView(context);
		img.setBackgroundResource(R.drawable.bg_middle);
		// The middle panel starts at 59/320 of the width and its height leaves out 254/320 of the
		// width, which is 59 plus the bottom panel's 195, so it fills the gap between the two with
		// one extra pixel of overlap.
		lp = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH,
				ViewDraw.SCREEN_HEIGHT
				- ViewDraw.SCREEN_WIDTH * 254 / 320 + 1, 0,
				ViewDraw.SCREEN_WIDTH * 59 / 320);
		this.addView(img, lp);

		// 农场详细信息
		paint.setTextSize(20);
		ViewDraw.getTextWidth(AndroidText.TEXT_FARM_PRODUCE_AND_HARVEST, paint);
		BorderTextView mtv = new BorderTextView(context, 4, 0x000000, 0xffffff);
		mtv.setText(AndroidText.TEXT_FARM_PRODUCE_AND_HARVEST);
		mtv.setTextSize(20);
		lp = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH / 320 * 80,
				ViewDraw.SCREEN_WIDTH / 320 * 40,
				(ViewDraw.SCREEN_WIDTH - ViewDraw.SCREEN_WIDTH / 320 * 80) / 2,
				ViewDraw.SCREEN_WIDTH / 320 * 20);
		this.addView(mtv, lp);

		StateListDrawable sld_bg = new StateListDrawable();
		sld_bg.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources()
				.getDrawable(R.drawable.but_8_2));
		sld_bg.addState(View.ENABLED_STATE_SET, context.getResources()
				.getDrawable(R.drawable.but_8_1));
		ImageView but_back = new ImageView(context);
		but_back.setImageDrawable(sld_bg);
		but_back.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Sends the same action code 2 as the lower back button.
				notifyLayoutAction(2);
			}
		});
		lp = new AbsoluteLayout.LayoutParams(60, 60,
				ViewDraw.SCREEN_WIDTH / 320 * 4,
				ViewDraw.SCREEN_WIDTH / 320);
		this.addView(but_back, lp);

		ImageView imvTop = new ImageView(context);
		imvTop.setImageResource(R.drawable.list_2_top);
		int width = ViewDraw.SCREEN_WIDTH - ViewDraw.SCREEN_WIDTH / 320 * 12;
		// The row height keeps the 312:36 ratio of the list art; on a 640 screen, width = 640 - 24
		// = 616 and height = 616 * 36 / 312 = 71.
		int height = width * 36 / 312;
		lp = new AbsoluteLayout.LayoutParams(width,
				height,
				ViewDraw.SCREEN_WIDTH / 320 * 6,
				ViewDraw.SCREEN_WIDTH / 320 * 48 + ViewDraw.SCREEN_WIDTH / 320 * 10);
		this.addView(imvTop, lp);

		tvFarmBuildingName = new TextView(context);
		tvFarmBuildingName.setTextColor(Color.rgb(0x3e, 0x21, 0x19));
		tvFarmBuildingName.setTextSize(17);
		tvFarmBuildingName.setText(AndroidText.TEXT_MESSAGE_1);
		lp = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH / 320 * 79,
				ViewDraw.SCREEN_WIDTH / 320 * 30, (width - ViewDraw.SCREEN_WIDTH / 320 * 79) / 2,
				ViewDraw.SCREEN_WIDTH / 320 * 48 + ViewDraw.SCREEN_WIDTH / 320 * 10
						+ (height - ViewDraw.SCREEN_WIDTH / 320 * 30) / 2);
		this.addView(tvFarmBuildingName, lp);

		int LABEL_COUNT = LABEL_LIST.length;
		imvLabelBg = new ImageView[LABEL_COUNT];
		// The first row starts just below the header strip: 48 + 10 units plus one row height, so
		// 96 + 20 + 71 = 187 on a 640 screen, and row i sits at 187 + 71 * i.
		int firstOffset = ViewDraw.SCREEN_WIDTH / 320 * 48
				+ ViewDraw.SCREEN_WIDTH / 320 * 10 + height;
		for (int i = 0; i < LABEL_COUNT; i++) {
			imvLabelBg[i] = new ImageView(context);
			// Row backgrounds alternate between two images by index parity.
			if (i % 2 == 0) {
				imvLabelBg[i].setImageResource(R.drawable.list_2_2);
			} else {
				imvLabelBg[i].setImageResource(R.drawable.list_2_1);
			}
			lp = new AbsoluteLayout.LayoutParams(width, height,
					ViewDraw.SCREEN_WIDTH / 320 * 6, firstOffset + height * i);
			this.addView(imvLabelBg[i], lp);
		}

		int labelWidth = ViewDraw.SCREEN_WIDTH / 320 * 80;
		int labelHeight = ViewDraw.SCREEN_WIDTH / 320 * 30;
		int labelOffsetXLeft = ViewDraw.SCREEN_WIDTH / 320 * 24;
		// Centres the 30-unit text boxes inside a row; with height 71 and box height 60 the offset
		// is 5.
		int labelOffsetY = (height - labelHeight) / 2;
		for (int i = 0; i < LABEL_COUNT; i++) {

			TextView label = new TextView(context);
			label.setTextColor(Color.rgb(0x3e, 0x21, 0x19));
			label.setTextSize(16);
			label.setText(LABEL_LIST[i]);
			lp = new AbsoluteLayout.LayoutParams(labelWidth,
					labelHeight, labelOffsetXLeft,
					labelOffsetY + firstOffset + height * i);
			this.addView(label, lp);
		}

		tvValue = new TextView[LABEL_COUNT];
		labelWidth = ViewDraw.SCREEN_WIDTH / 320 * 150;
		// Right-aligns the value boxes so they end 24 units inside the row's right edge.
		int labelOffsetXRight = width + ViewDraw.SCREEN_WIDTH / 320 * 6
				- labelWidth - ViewDraw.SCREEN_WIDTH / 320 * 24;
		for (int i = 0; i < LABEL_COUNT; i++) {
			tvValue[i] = new MarqueeTextView(context);
			tvValue[i].setTextColor(Color.rgb(0x3e, 0x21, 0x19));
			tvValue[i].setTextSize(16);
			tvValue[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			tvValue[i].setSingleLine(true);
			lp = new AbsoluteLayout.LayoutParams(labelWidth,
					labelHeight, labelOffsetXRight,
					labelOffsetY + firstOffset + height * i);
			this.addView(tvValue[i], lp);
		}

		tvValue[INDEX_WORKER].setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				System.out.println("uiType : " + uiType);
				// The worker can only be changed in plant mode; in other modes the tap does
				// nothing.
				if (uiType == UI_PLANT) {
					notifyLayoutAction(ACTION_SELECT_WORKER);
				}
			}
		});
		// Tool names may be longer than the box, so they scroll as a marquee; a repeat limit of -1
		// makes it loop forever.
		tvValue[INDEX_TOOL_1].setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvValue[INDEX_TOOL_1].setMarqueeRepeatLimit(-1);
		// The tool rows send their select actions in every mode; only the row text changes with
		// uiType.
		tvValue[INDEX_TOOL_1].setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				notifyLayoutAction(ACTION_SELECT_TOOL_1);
			}
		});
		tvValue[INDEX_TOOL_1_INFO].setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvValue[INDEX_TOOL_1_INFO].setMarqueeRepeatLimit(-1);
		tvValue[INDEX_TOOL_1_INFO].setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The info row shows the item description; tapping it opens the full text in an
				// alert, but only when it has more than whitespace.
				String info = tvValue[INDEX_TOOL_1_INFO].getText().toString()
						.trim();
				if (!info.equals("")) {
					MainView.alertLayer(Common.getText(R.string.INFO), info, false);
				}
			}
		});
		tvValue[INDEX_TOOL_2].setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvValue[INDEX_TOOL_2].setMarqueeRepeatLimit(-1);
		tvValue[INDEX_TOOL_2].setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				notifyLayoutAction(ACTION_SELECT_TOOL_2);
			}
		});
		tvValue[INDEX_TOOL_2_INFO].setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvValue[INDEX_TOOL_2_INFO].setMarqueeRepeatLimit(-1);
		tvValue[INDEX_TOOL_2_INFO].setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String info = tvValue[INDEX_TOOL_2_INFO].getText().toString()
						.trim();
				if (!info.equals("")) {
					MainView.alertLayer(Common.getText(R.string.INFO), info, false);
				}
			}
		});

		StateListDrawable sld_back = new StateListDrawable();
		sld_back.addState(View.PRESSED_ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_8_2));
		sld_back.addState(View.ENABLED_STATE_SET, context.getResources()
				.getDrawable(R.drawable.but_8_1));
		but_back = new ImageView(context);
		but_back.setImageDrawable(sld_back);
		but_back.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				notifyLayoutAction(2);
			}
		});
		// The second back button sits under the last row on the left, on the same line as the
		// confirm button.
		lp = new AbsoluteLayout.LayoutParams(60, 60, ViewDraw.SCREEN_WIDTH / 320 * 6
				+ ViewDraw.SCREEN_WIDTH / 320 * 4, firstOffset + height
				* LABEL_COUNT + ViewDraw.SCREEN_WIDTH / 320);
		this.addView(but_back, lp);

		tvConfirm = new TextView(context);
		tvConfirm.setTextColor(Color.rgb(0x3e, 0x21, 0x19));
		tvConfirm.setTextSize(17);
		tvConfirm.setText(AndroidText.TEXT_FARM_CONFIRM_PRODUCE);
		int imvConfirmWidth = ViewDraw.SCREEN_WIDTH / 320 * 65;
		int imvConfirmHeight = imvConfirmWidth * 39 / 45;
		int imvConfirmOffsetXLeft = width + ViewDraw.SCREEN_WIDTH / 320 * 6
				- imvConfirmWidth;
		int imvConfirmOffsetY = firstOffset + height
				* LABEL_COUNT + ViewDraw.SCREEN_WIDTH / 320;
		// The confirm caption is wrapped to its text width and placed 80 px left of the confirm
		// button, centred on the button's height.
		lp = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				ViewDraw.SCREEN_WIDTH / 320 * 20, imvConfirmOffsetXLeft - 80,
				imvConfirmOffsetY + (imvConfirmHeight - ViewDraw.SCREEN_WIDTH
						/ 320 * 20) / 2);
		this.addView(tvConfirm, lp);

		StateListDrawable sld = new StateListDrawable();
		sld.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources()
				.getDrawable(R.drawable.ok_4_2));
		sld.addState(View.ENABLED_STATE_SET, context.getResources()
				.getDrawable(R.drawable.ok_4_1));
		imvConfirm = new ImageView(context);
		imvConfirm.setImageDrawable(sld);
		imvConfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The button sends an action only for plant, harvest and steal modes; in info mode
				// init hides it.
				if (uiType == UI_PLANT) {
					notifyLayoutAction(ACTION_FARM_PRODUCE);
				} else if (uiType == UI_HARVEST) {
					notifyLayoutAction(ACTION_FARM_HARVEST);
				} else if (uiType == UI_STEAL) {
					notifyLayoutAction(ACTION_FARM_STEAL);
				}
			}
		});
		lp = new AbsoluteLayout.LayoutParams(imvConfirmWidth,
				imvConfirmHeight, imvConfirmOffsetXLeft,
				imvConfirmOffsetY);
		this.addView(imvConfirm, lp);
	}

	/**
	 * Fills every row for the given building and mode. A null building returns at once and keeps
	 * the previous building and mode. In plant mode the rows show projected values and tap hints;
	 * in the other modes they show the building's stored results.
	 */
	public void init(FarmBuilding farmBuilding, int uiType) {
		if (farmBuilding == null) {
			return;
		}
		this.farmBuilding = farmBuilding;
		this.uiType = uiType;

		String name = FarmBuilding.getBuildingText(this.farmBuilding.buildingID) + " "
				+ this.farmBuilding.buildingLevel + Common.getText(R.string.LEVEL);
		tvFarmBuildingName.setText(name);
		boolean isPlant = uiType == UI_PLANT;
		String info = "";
		if (isPlant) {
			// Plant mode always starts from worker level 1, replacing any earlier value, and the
			// cost below is worked out from it.
			this.farmBuilding.worker = 1;
			info = "(" + Common.htmlColorString(AndroidText.TEXT_CHOOSE_WORKER, 0xff0000) + ")";
		}
		info = this.farmBuilding.worker + "级工人" + info;
		tvValue[INDEX_WORKER].setText(Html.fromHtml(info));
		
		// An item ID of 0 or less means the slot is empty, and the fixed no-item text is shown in
		// place of a name.
		info = this.farmBuilding.itemID1 > 0 ? this.farmBuilding.itemName1
				: "无道具";
		info = info + (isPlant ? "(" + Common.htmlColorString("选择道具", 0xff0000) + ")" : "");
		tvValue[INDEX_TOOL_1].setText(Html.fromHtml(info));
		tvValue[INDEX_TOOL_1_INFO]
				.setText(Html.fromHtml(this.farmBuilding.itemDesc1));
		
		info = this.farmBuilding.itemID2 > 0 ? this.farmBuilding.itemName2
				: "无道具";
		info = info + (isPlant ? "(" + Common.htmlColorString("选择道具", 0xff0000) + ")" : "");
		tvValue[INDEX_TOOL_2].setText(Html.fromHtml(info));
		tvValue[INDEX_TOOL_2_INFO]
				.setText(Html.fromHtml(this.farmBuilding.itemDesc2));
		
		// The cost depends on building level, worker level and produceTime, so setWorker has to
		// recompute it whenever the worker changes.
		int cost = FarmBuilding.getProduceCost(this.farmBuilding.buildingLevel,
				this.farmBuilding.worker, this.farmBuilding.produceTime);
		info = cost + Common.getText(R.string.MONEY4);
		tvValue[INDEX_PRODUCE_REQ].setText(Html.fromHtml(info));
		
		// The player's current amount comes from World.myPlayer under key 109; in steal mode the
		// row shows "--" instead.
		if (uiType != UI_STEAL) {
			info = Common.htmlColorString("" + World.myPlayer.get((byte) 109), 0xff)
					+ Common.getText(R.string.MONEY4);
		} else {
			info = "--";
		}
		tvValue[INDEX_CURRENT_POINT].setText(Html.fromHtml(info));
		
		// Plant mode projects the score and times from the current worker and tools; the other
		// modes read the stored score, the building's time text and the remaining protection time.
		if (isPlant) {
			info = this.farmBuilding.getProduceScroe(World.farmType) + Common.getText(R.string.POINT);
		} else {
			info = this.farmBuilding.scores + Common.getText(R.string.POINT);
		}
		tvValue[INDEX_PRODUCE_POINT].setText(Html.fromHtml(info));
		if (isPlant) {
			info = BuildingPanel.getTimeStr(
					this.farmBuilding.getCompleteTime(), false);
		} else {
			info = this.farmBuilding.getBuildingTimeStr();
		}
		tvValue[INDEX_COMPLETE_TIME].setText(Html.fromHtml(info));
		if (isPlant) {
			info = BuildingPanel.getTimeStr(this.farmBuilding.getProtectedTime(), false);
		} else {
			info = BuildingPanel.getTimeStr(
					this.farmBuilding.getRemainTimeProtect(), false);
		}
		tvValue[INDEX_FARM_STEAL_DEFEND_TIME].setText(Html.fromHtml(info));
		// The caption follows the mode; harvest and steal share one caption, and info mode clears
		// it.
		if (isPlant) {
			info = AndroidText.TEXT_FARM_CONFIRM_PRODUCE;
		} else if (uiType == UI_HARVEST || uiType == UI_STEAL) {
			info = AndroidText.TEXT_FARM_CONFIRM_HARVEST;
		} else if (uiType == UI_INFO) {
			info = "";
		}
		tvConfirm.setText(info);
		if (this.uiType == UI_INFO) {
			imvConfirm.setVisibility(View.INVISIBLE);
		} else {
			imvConfirm.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called after a worker is picked, which only plant mode allows, so the choose-worker hint is
	 * always added back to the row. The cost is recomputed here, and updateBuildingData refreshes
	 * the rows that depend on the worker.
	 */
	public void setWorker(int worker) {
		farmBuilding.worker = worker;
		String info = "("
				+ Common.htmlColorString(AndroidText.TEXT_CHOOSE_WORKER, 0xff0000) + ")";
		info = farmBuilding.worker + AndroidText.TEXT_MESSAGE_2 + info;
		tvValue[INDEX_WORKER].setText(Html.fromHtml(info));
		int cost = FarmBuilding.getProduceCost(farmBuilding.buildingLevel,
				farmBuilding.worker, farmBuilding.produceTime);
		info = cost + Common.getText(R.string.MONEY4);
		tvValue[INDEX_PRODUCE_REQ].setText(Html.fromHtml(info));
		updateBuildingData();
	}

	// id=0为空
	public void setTool(int toolIndex, String desc, Item item) {
		if (toolIndex == 1) {
			if (item == null)
				farmBuilding.itemID1 = 0;
			else {
				farmBuilding.itemID1 = item.id;
				farmBuilding.itemName1 = item.name;
			}
			farmBuilding.itemDesc1 = desc;
		} else {
			if (item == null)
				farmBuilding.itemID2 = 0;
			else {
				farmBuilding.itemID2 = item.id;
				farmBuilding.itemName2 = item.name;
			}
			farmBuilding.itemDesc2 = desc;
		}
		String info = "无道具";
		if (toolIndex == 1) {
			info = (farmBuilding.itemID1 > 0 ? farmBuilding.itemName1 : info) + "("
					+ Common.htmlColorString("选择道具", 0xff0000) + ")";
			tvValue[INDEX_TOOL_1].setText(Html.fromHtml(info));
			tvValue[INDEX_TOOL_1_INFO]
					.setText(Html.fromHtml(farmBuilding.itemDesc1));
		} else {
			info = (farmBuilding.itemID2 > 0 ? farmBuilding.itemName2 : info) + "("
					+ Common.htmlColorString("选择道具", 0xff0000) + ")";
			tvValue[INDEX_TOOL_2].setText(Html.fromHtml(info));
			tvValue[INDEX_TOOL_2_INFO]
					.setText(Html.fromHtml(farmBuilding.itemDesc2));
		}
		updateBuildingData();
	}

	/**
	 * Refreshes the score, completion-time and protection-time rows. In plant mode they are
	 * computed again from the building's current worker and items; in other modes they are read
	 * again from the building's stored state.
	 */
	private void updateBuildingData() {
		if (uiType == UI_PLANT) {
			String info = this.farmBuilding.getProduceScroe(World.farmType) + Common.getText(R.string.POINT);
			tvValue[INDEX_PRODUCE_POINT].setText(Html.fromHtml(info));
			
			info = BuildingPanel.getTimeStr(this.farmBuilding.getCompleteTime(), false);
			tvValue[INDEX_COMPLETE_TIME].setText(Html.fromHtml(info));
			
			info = BuildingPanel.getTimeStr(this.farmBuilding.getProtectedTime(), false);
			tvValue[INDEX_FARM_STEAL_DEFEND_TIME].setText(Html.fromHtml(info));
		} else {
			String info = this.farmBuilding.scores + Common.getText(R.string.POINT);
			tvValue[INDEX_PRODUCE_POINT].setText(Html.fromHtml(info));
			
			info = this.farmBuilding.getBuildingTimeStr();
			tvValue[INDEX_COMPLETE_TIME].setText(Html.fromHtml(info));

			info = BuildingPanel.getTimeStr(this.farmBuilding.getRemainTimeProtect(), false);
			// The protection-time text here is set as plain text, not through Html.fromHtml.
			tvValue[INDEX_FARM_STEAL_DEFEND_TIME].setText(info);
		}
	}

	/**
	 * Left empty: all content lives in child widgets built in the constructor and updated through
	 * init and the setters, so there is no per-frame work, key handling or drawing here.
	 */
	public void clean() {

	}

	public void logic() {

	}

	public void handleKey(int key, int state) {
	}

	/**
	 * Returns null; this view provides no action text.
	 */
	public String getActionText() {
		return null;
	}

	public void drawLayout(Canvas c, int x, int y, Paint paint) {
	}
}
