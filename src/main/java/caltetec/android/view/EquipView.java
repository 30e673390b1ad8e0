package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.main.AndroidText;
import caltetec.android.main.Common;
import caltetec.android.main.Control;
import caltetec.android.main.Item;
import caltetec.android.main.MainView;
import caltetec.android.main.Player;
import caltetec.android.main.PlayerBag;
import caltetec.android.main.Pylon;
import caltetec.android.main.Skill;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

/**
 * My player's bag and equipment, PlayerInfoView's page 0: the worn slots round his look, his
 * figures and the 30 carried slots. Panel position p shows bag slot p + 1; a worn slot's view has
 * the bag slot's id, a carried slot's its panel position (19..48). A tapped item shows its info
 * (what it is asked of the server, r=81, while the client knows it not) and its actions, in
 * layout[0] for a carried item and layout[1] for a worn one, where also the gems of the bag that can
 * be set into an item are listed (lvGem). Each action goes to the server as a bag control (r=15) and
 * the page shows again with the world update that follows.
 */
public class EquipView extends MMO2LayOut implements LayoutListener {

	public static final int ID_CLOSE_INFO = 20004, ID_GEM = 20005, ID_TRY_ON = 20006, ID_EQUIP = 20007,
			ID_USE = 20008, ID_DROP = 20009, ID_SORT = 20010, ID_PYLON = 20011, ID_STALL = 20012, ID_TAKE_OFF = 22222;
	/** MessageView types: the gem list's tip, a gem's confirm. */
	static final short TYPE_GEM_TIP = 20, TYPE_GEM_CONFIRM = 21;
	/** The worn slots round the look: {bag slot, x, y} in 320-wide units. */
	private static final int[][] WORN = { { 1, 6, 46 }, { 0, 6, 82 }, { 2, 6, 118 }, { 16, 6, 154 }, { 15, 6, 190 },
			{ 3, 270, 46 }, { 4, 270, 82 }, { 14, 270, 118 }, { 13, 270, 154 }, { 5, 270, 190 }, { 6, 6, 226 },
			{ 7, 44, 226 }, { 8, 82, 226 }, { 9, 120, 226 }, { 10, 158, 226 }, { 11, 196, 226 }, { 12, 234, 226 } };

	/** A sort was sent ("xpackup 0"): the page shows again with the world update after it. */
	public static boolean issort;
	/** The info and actions of the item tapped: 0 a carried one, 1 a worn one (or the gems for it). */
	public LinearLayout[] layout = new LinearLayout[2];
	/** The gems that can be set into the item shown, a row each; its tag is the Item[] of the rows. */
	public LinearLayout lvGem;

	private final Player player;
	private GameSprite sprite;
	/** The item whose info shows, and one whose info was asked of the server. */
	private Item shown, asked;

	public EquipView(Context context, Player player) {
		super(context, (short) 0);
		this.player = player;
		for (int[] w : WORN) {
			place(cell(w[0], w[0]), w[1], w[2], w[0] <= 5 || w[0] >= 13 ? 44 : 36, w[2] < 226 ? 34 : 28);
		}
		for (int p = 19; p < 49; p++) {
			place(cell(p, p + 1), 4 + (p - 19) % 6 * 52, 262 + (p - 19) / 6 * 42, 50, 40);
		}
		TextView figures = new TextView(context);
		figures.setTextSize(0, Common.TEXT_SIZE_12);
		figures.setTextColor(Color.BLACK);
		String[] v = Common.getAttrValue(player);
		figures.setText(Common.getText(R.string.ATTACK_POWER) + " " + v[6] + "  " + Common.getText(R.string.DEFENSE) + " "
				+ v[7] + "\n" + Common.getText(R.string.HP) + " " + player.hp + "/" + player.get((byte) 2) + "\n"
				+ Common.getText(R.string.MONEY1) + " " + player.money1 + "  " + Common.getText(R.string.MONEY3) + " "
				+ player.money3);
		place(figures, 54, 46, 212, 54);
		place(textButton(Common.getText(R.string.SORT), ID_SORT), 272, 226, 44, 28);
		place(textButton(AndroidText.TEXT_MY_SHOP, ID_STALL), 54, 190, 70, 28);
		updateEquipSprite();
	}

	/**
	 * The view of bag slot {@code slot}, with id {@code id}: the item's name and count, or empty. A
	 * carried item dragged onto the worn slot it goes in is worn, as its Equip does.
	 */
	private Button cell(int id, final int slot) {
		final Item item = player.bag == null ? null : player.bag.getItem((short) slot);
		Button b = textButton(item == null ? "" : item.name + (item.quantity > 1 ? " x" + item.quantity : ""), id);
		b.setTextSize(0, Common.TEXT_SIZE_12);
		b.setBackgroundResource(item == null ? R.drawable.list_2_1 : slot <= 16 ? R.drawable.but_21_1 : R.drawable.but_22_1);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item != null && World.isCanGuideDoNext(v, null)) {
					tapped(item);
				}
			}
		});
		b.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				int[] to = item == null || slot < 20 || e.getAction() != MotionEvent.ACTION_UP ? null
						: getCanEquiptViewByItem(item.type);
				int x = v.getLeft() + (int) e.getX(), y = v.getTop() + (int) e.getY();
				if (to == null || x < to[0] || x >= to[2] || y < to[1] || y >= to[3] || !World.isCanGuideDoNext(v, null)) {
					return false;
				}
				send(Control.BAG_USE, 0, item);
				return true;
			}
		});
		return b;
	}

	/** The item at panel position {@code pos} (bag slot pos + 1), or null. */
	public Item getItemByPanelPos(int pos) {
		return player.bag == null ? null : player.bag.getItem((short) (pos + 1));
	}

	/** Where an item of {@code itemType} is worn: its slot view's left, top, right and bottom; null if it is not worn. */
	public int[] getCanEquiptViewByItem(int itemType) {
		short slot = PlayerBag.getTargetEquipSlot(itemType);
		View v = slot == -1 ? null : findViewById(Math.abs(slot));
		return v == null ? null : new int[] { v.getLeft(), v.getTop(), v.getRight(), v.getBottom() };
	}

	/** My player's look as the worn items make it. */
	public void updateEquipSprite() {
		sprite = player.createSprite(false);
	}

	/** An item tapped: its info shows, once the client knows what it is. */
	void tapped(Item item) {
		if (World.itemList == null || World.itemList.get(Integer.valueOf(item.id)) == null) {
			asked = item;
			World.doSend(World.requestGetItemInfo(new int[] { item.id }));
			MainView.setLoadingConnState(81);
		} else {
			showInfo(item);
		}
	}

	/** The server told what the item asked of it is (r=81). */
	public void infoCame() {
		if (asked != null) {
			showInfo(asked);
			asked = null;
		}
	}

	/** The panel of an item: what it is, and a button an action it allows. */
	void showInfo(Item item) {
		closeInfo();
		shown = item;
		boolean worn = item.isEquip();
		StringBuffer sb = new StringBuffer("<b>" + item.name + "</b><br>" + World.getItem(item.id).info);
		if (item.atkMax > 0) {
			sb.append("<br>" + Common.getText(R.string.ATTACK_POWER) + " " + item.atkMin + "-" + item.atkMax);
		}
		if (item.def > 0) {
			sb.append("<br>" + Common.getText(R.string.DEFENSE) + " " + item.def);
		}
		if (item.isEquipItem()) {
			sb.append("<br>" + Common.getText(R.string.ATTRIBUTE_740) + " " + item.reqLv);
		}
		if (item.attachDone > 0) {
			sb.append("<br>" + Common.getText(R.string.GEM) + ": " + Skill.getPowerDesc(item.attachPower, item.attachValue));
		}
		boolean pylons = hasPylons(item);
		for (int i = 0; pylons && i < item.pylonDetails.size(); i++) {
			int[] p = ((Pylon) item.pylonDetails.elementAt(i)).values;
			sb.append("<br>" + Common.getText(R.string.PYLON) + " " + (i + 1) + ": "
					+ (p.length > 1 ? Skill.getPowerDesc((byte) p[0], p[1]) : ""));
		}
		if (pylons && World.pylon_cost_junior != null) {
			sb.append("<br>" + Common.getText(R.string.REMOULD_COST, World.pylon_cost_junior[0],
					World.pylon_cost_junior[1], player.pylon));
		}
		LinearLayout panel = panel(sb.toString());
		LinearLayout row = new LinearLayout(getContext());
		if (worn) {
			row.addView(textButton(Common.getText(R.string.TAKE_OFF), ID_TAKE_OFF));
		} else if (item.isPetItem() || item.type == 29 || item.type == 30) {
			row.addView(textButton(Common.getText(R.string.USE), ID_USE));
		} else if (item.isEquipItem()) {
			row.addView(textButton(Common.getText(R.string.EQUIP), ID_EQUIP));
			row.addView(textButton(Common.getText(R.string.TRY_ON), ID_TRY_ON));
		}
		if (item.isEquipItem() && !item.isPetItem()) {
			row.addView(textButton(Common.getText(R.string.GEM), ID_GEM));
		}
		if (pylons) {
			row.addView(textButton(Common.getText(R.string.REMOULD), ID_PYLON));
		}
		if (!worn) {
			row.addView(textButton(Common.getText(R.string.DROP), ID_DROP));
		}
		for (int i = 0; i < row.getChildCount(); i++) {
			row.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(0, ViewDraw.SCREEN_WIDTH * 30 / 320, 1));
			((Button) row.getChildAt(i)).setTextSize(0, Common.TEXT_SIZE_12);
		}
		panel.addView(row);
		layout[worn ? 1 : 0] = panel;
	}

	/** Whether the item has pylons its kind lets work (the settings' pylon_activated_item_types). */
	static boolean hasPylons(Item item) {
		for (int i = 0; World.activated_item_types != null && i < World.activated_item_types.length; i++) {
			if (World.activated_item_types[i] == item.type) {
				return !item.pylonDetails.isEmpty();
			}
		}
		return false;
	}

	/** A panel over the bag with the text and a close button, shown. */
	private LinearLayout panel(String text) {
		LinearLayout panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(R.drawable.nine_ui_bg_5);
		panel.setPadding(8, 6, 8, 6);
		TextView t = new TextView(getContext());
		t.setTextSize(0, Common.TEXT_SIZE_13);
		t.setTextColor(Color.BLACK);
		t.setText(Html.fromHtml(text));
		panel.addView(t);
		Button close = textButton("X", ID_CLOSE_INFO);
		panel.addView(close, new LinearLayout.LayoutParams(-1, ViewDraw.SCREEN_WIDTH * 26 / 320));
		place(panel, 20, 250, 280, -2);
		return panel;
	}

	void closeInfo() {
		for (int i = 0; i < layout.length; i++) {
			if (layout[i] != null) {
				removeView(layout[i]);
				layout[i] = null;
			}
		}
		lvGem = null;
		shown = null;
		updateEquipSprite();
	}

	/** The gems of the bag, a row each, in layout[1] with a tip over it. */
	void showGems() {
		Item item = shown;
		closeInfo();
		shown = item;
		Vector<Item> gems = new Vector<Item>();
		for (short s = 20; s < 50; s++) {
			Item gem = player.bag.getItem(s);
			if (gem != null && gem.type == Item.TYPE_GEM) {
				gems.addElement(gem);
			}
		}
		layout[1] = panel(Common.getText(R.string.GEM_CHOOSE, item.name));
		lvGem = new LinearLayout(getContext());
		lvGem.setOrientation(LinearLayout.VERTICAL);
		lvGem.setTag(gems.toArray(new Item[0]));
		for (final Item gem : gems) {
			Button row = textButton(gem.name + " x" + gem.quantity + "  " + Skill.getPowerDesc(gem.power1, gem.powerValue1), 0);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!World.isCanGuideDoNext(v, null)) {
						return;
					}
					MessageView confirm = MessageView.getDialogMessage(getContext(), TYPE_GEM_CONFIRM, null,
							Common.getText(R.string.GEM_CONFIRM, gem.name, shown.name), AndroidText.TEXT_OK, true, true);
					confirm.obj = gem;
					show(confirm, EquipView.this);
				}
			});
			lvGem.addView(row, new LinearLayout.LayoutParams(-1, ViewDraw.SCREEN_WIDTH * 30 / 320));
		}
		layout[1].addView(lvGem, 1);
		show(MessageView.getDialogMessage(getContext(), TYPE_GEM_TIP, null,
				Common.getText(gems.isEmpty() ? R.string.NO_GEM : R.string.GEM_CHOOSE, item.name), AndroidText.TEXT_OK, true,
				false), this);
	}

	@Override
	void onButton(int id) {
		Item item = shown;
		switch (id) {
		case ID_SORT:
			World.controlUpdateCMD("xpackup 0");
			MainView.setLoadingConnState(15);
			issort = true;
			break;
		case ID_CLOSE_INFO:
			closeInfo();
			break;
		case ID_STALL:
			MainActivity.mainView.browseShop((short) World.myPlayer.id);
			break;
		case ID_TRY_ON:
			sprite = World.refreshReviewSprite(player, sprite, item);
			break;
		case ID_GEM:
			showGems();
			break;
		case ID_EQUIP:
		case ID_USE:
			send(Control.BAG_USE, 0, item);
			break;
		case ID_TAKE_OFF:
			send(Control.BAG_TAKE_OFF, 0, item);
			break;
		case ID_DROP:
			send(Control.BAG_DROP, 0, item);
			break;
		case ID_PYLON:
			send(Control.BAG_PYLON, 0, item);
			break;
		}
	}

	/** Sends a bag control about {@code item}; the page shows again with the world update after the reply. */
	void send(byte op, int b1, Item item) {
		sendBag(op, b1, item);
		PlayerInfoView.markSent();
	}

	/** Sends a bag control about my player's {@code item} (r=15). */
	public static void sendBag(byte op, int b1, Item item) {
		Control.eventResult.addElement(Control.create_BAG(op, (byte) b1, (byte) item.slotPos, World.myPlayer.id, item.id));
		World.controlUpdate(true, (byte) 4);
		MainView.setLoadingConnState(15);
	}

	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		processLayoutClose(layout);
		if (layout.type == TYPE_GEM_CONFIRM && action == 1 && shown != null) {
			send(Control.BAG_GEM, ((Item) ((MessageView) layout).obj).slotPos, shown);
		}
	}

	@Override
	public void drawLayout(Canvas canvas, int width, int height, Paint paint) {
		if (sprite != null) {
			int y = ViewDraw.SCREEN_WIDTH * 200 / 320;
			sprite.action();
			canvas.save();
			canvas.scale(2, 2, width / 2, y);
			sprite.draw(canvas, width / 2, y, paint);
			canvas.restore();
		}
	}
}
