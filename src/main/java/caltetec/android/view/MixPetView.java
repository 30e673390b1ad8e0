package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.AndroidText;
import caltetec.android.main.Common;
import caltetec.android.main.Item;
import caltetec.android.main.MainView;
import caltetec.android.main.Model;
import caltetec.android.main.Player;
import caltetec.android.main.World;

/**
 * Mixing two of my pets into one: 233 and 234 choose them from my pet cards (a menu, 88888, without
 * the card the other holds), 236
 * asks the server what the mix would make (r=44, type 1), 235 mixes them after a confirm (r=44,
 * type 2); the pet the second card holds goes into the first.
 */
public class MixPetView extends MMO2LayOut implements LayoutListener {

	public static final short TYPE = 44, TYPE_CHOOSE = 45, TYPE_CONFIRM = 46;
	public static final int ID_FIRST = 233, ID_SECOND = 234, ID_MIX = 235, ID_LOOK = 236, ID_CLOSE = 237;
	/** What r=44 is asked: what a mix would make, or the mix itself. */
	public static final int LOOK = 1, MIX = 2;

	/** The pet cards chosen; the slot being chosen (0 or 1). */
	private final Item[] pets = new Item[2];
	private int choosing;
	private Item[] cards;
	private int asked;
	private final Button[] slots = new Button[2];
	private final TextView info;

	public MixPetView(Context context) {
		super(context, TYPE);
		titled(R.string.MIX_PETS, ID_CLOSE);
		for (int i = 0; i < 2; i++) {
			slots[i] = textButton(Common.getText(R.string.CHOOSE_PET), ID_FIRST + i);
			place(slots[i], 10 + i * 155, 60, 145, 60);
		}
		info = new TextView(context);
		info.setTextSize(0, Common.TEXT_SIZE_14);
		info.setTextColor(Color.BLACK);
		place(info, 10, 130, 300, 200);
		place(textButton(Common.getText(R.string.MIX_LOOK), ID_LOOK), 10, 420, 145, 40);
		place(textButton(Common.getText(R.string.MIX), ID_MIX), 165, 420, 145, 40);
	}

	@Override
	void onButton(int id) {
		if (id == ID_FIRST || id == ID_SECOND) {
			choosing = id - ID_FIRST;
			Vector<Item> found = new Vector<Item>();
			Vector<String> names = new Vector<String>();
			Player me = World.myPlayer;
			for (short s = 13; s < 50; s = (short) (s == 13 ? 20 : s + 1)) {
				Item item = me.bag.getItem(s);
				if (item != null && item.isPetItem() && item != pets[1 - choosing]) {
					found.addElement(item);
					names.addElement(name(item));
				}
			}
			cards = found.toArray(new Item[0]);
			show(new TableView(getContext(), TYPE_CHOOSE, Common.getText(R.string.CHOOSE_PET),
					names.toArray(new String[0]), cards), this);
		} else if (id == ID_LOOK || id == ID_MIX) {
			if (pets[0] == null || pets[1] == null || pets[0] == pets[1]) {
				MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.CHOOSE_TWO_PETS), false);
			} else if (id == ID_LOOK) {
				ask(LOOK);
			} else {
				show(MessageView.getConfirmMessage(getContext(), TYPE_CONFIRM, null,
						Common.getText(R.string.MIX_CONFIRM, name(pets[1]), name(pets[0])), AndroidText.TEXT_OK), this);
			}
		} else {
			super.onButton(id);
		}
	}

	/** A card's pet's name and the card's, as far as they are known. */
	private static String name(Item card) {
		Model pet = card.pet != null ? card.pet : card.isEquip() ? World.myPlayer.pet : null;
		return pet != null ? pet.name + " (" + card.name + ")" : card.name;
	}

	private void ask(int type) {
		asked = type;
		World.doSend(World.requestBrowseCombineInfo(pets[0].getPetID(), pets[1].getPetID(), type));
		MainView.setLoadingConnState(44);
	}

	/**
	 * The server's answer (r=44): the pet the mix makes, {grade, six growths (str, con, dex, agi,
	 * wil, int), its price in three moneys, its chance in 100, its level}; after a mix my pets are
	 * asked for again (r=13), and the pet's page shows them after the reply.
	 */
	public void combineCame(int[] d) {
		info.setText(Common.getText(R.string.MIX_INFO, Item.getPetGradeString((byte) d[0]), d[11], d[1] + ", " + d[2]
				+ ", " + d[3] + ", " + d[4] + ", " + d[5] + ", " + d[6], ShopView.priceText(d[7], d[8], d[9], 0), d[10]));
		if (asked == MIX) {
			pets[1] = null;
			slots[1].setText(R.string.CHOOSE_PET);
			MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.MIXED, name(pets[0])), false);
			PlayerInfoView.markSent();
			World.doSend(World.requestWorldUpdate(World.UPDATE_MY_PLAYER, null, false, false));
			MainView.setLoadingConnState(13);
		}
	}

	/** A pet card chosen from the menu takes its slot; the mix confirmed goes to the server. */
	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		processLayoutClose(layout);
		if (layout.type == TYPE_CHOOSE && action >= 10) {
			pets[choosing] = cards[action - 10];
			slots[choosing].setText(name(pets[choosing]));
		} else if (layout.type == TYPE_CONFIRM && action == 1) {
			ask(MIX);
		}
	}
}
