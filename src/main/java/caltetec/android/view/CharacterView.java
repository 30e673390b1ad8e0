/*
 * Shows the account's characters as tappable rows and switches the same layout between a list page
 * and a create page, each time by removing every view and building the page again. The fields
 * selected, creating, name and look are shared by refresh, showCreate and onButton, and look keeps
 * its values across page switches. Each action button sends a World request and sets a loading
 * state number (65 enter, 64 delete, 54 zone, 63 create); this class waits for no reply itself.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.Model;
import caltetec.android.main.World;

/**
 * The characters of the account (MainView.playerCharaList): choose one and enter the game,
 * create one, delete one, switch the zone, or go back to the login screen.
 */
public class CharacterView extends MMO2LayOut {

	public static final short TYPE = 54;
	public static final int ID_ROW = 5400, ID_ENTER = 5420, ID_CREATE = 5421, ID_DELETE = 5422, ID_BACK = 5423,
			ID_ZONE = 5424, ID_NAME = 5430, ID_SEX = 5431, ID_RACE = 5432, ID_JOB = 5433, ID_HAIR = 5434,
			ID_OK = 5435, ID_CANCEL = 5436;
	/**
	 * Characters past the sixth get no row; six rows at y 60, 100 … 260 end at 296, above the
	 * enter button at 320.
	 */
	static final int MAX_ROWS = 6;

	/**
	 * Index into MainView.playerCharaList; only a row tap sets it, so it stays below MAX_ROWS.
	 */
	private int selected;
	/**
	 * True while the create page shows; back() and showCreate read it.
	 */
	private boolean creating;
	private EditText_MMO2 name;
	/** race 1..4, sex 0..1, hair 0..3, job 1..6: MainView.createCharSubIndex's order. */
	private final int[] look = { 1, 0, 0, 1 };

	public CharacterView(Context context) {
		super(context, TYPE);
		setBackgroundResource(R.drawable.bg_56);
		refresh();
	}

	/** Shows the list again, e.g. after the list changed. */
	public void refresh() {
		creating = false;
		removeAllViews();
		Vector list = MainView.playerCharaList;
		// The list may have shrunk, e.g. after a delete, so the index is clamped to keep enter and
		// delete from reading past the end.
		if (selected >= list.size()) {
			selected = 0;
		}
		place(label(Common.getText(R.string.CHARACTERS), 16), 20, 20, -2, -2);
		// The zone button only shows when there is more than one zone to switch to.
		if (World.zoneList != null && World.zoneList.size() > 1) {
			button(String.valueOf(World.zoneList.get(World.lastZoneKey)), ID_ZONE, 180, 14, 120);
		}
		for (int i = 0; i < list.size() && i < MAX_ROWS; i++) {
			Model m = (Model) list.elementAt(i);
			TextView row = label(m.name + "  " + Common.getText(R.string.LEVELGAIN) + " " + m.level + "  "
					+ Common.TEXT_MODEL_RACE[m.race] + " " + Common.getText(Common.TEXT_MODEL_JOB_INDEX_LIST[m.job]), 14);
			row.setId(ID_ROW + i);
			row.setGravity(android.view.Gravity.CENTER_VERTICAL);
			row.setBackgroundResource(i == selected ? R.drawable.list_2_2 : R.drawable.list_2_1);
			final int index = i;
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selected = index;
					// Rebuilding the whole page is how the highlight moves to the tapped row.
					refresh();
				}
			});
			place(row, 4, 60 + i * 40, 312, 36);
		}
		// On an empty list, enter and delete are left out, so onButton never reads a row that is
		// not there.
		if (list.isEmpty()) {
			place(label(Common.getText(R.string.NO_CHARACTER), 14), 20, 70, -2, -2);
		} else {
			button(Common.getText(R.string.ENTER_GAME), ID_ENTER, 20, 320, 280);
			button(Common.getText(R.string.DELETE_CHARACTER), ID_DELETE, 165, 370, 135);
		}
		button(Common.getText(R.string.CREATE_CHARACTER), ID_CREATE, 20, 370, 135);
		button(Common.getText(R.string.BACK), ID_BACK, 20, 420, 280);
	}

	private void showCreate() {
		// A look button redraws this page, so the typed name is kept; coming from the list,
		// creating is false and the field starts empty.
		String typed = creating && name != null ? name.getText().toString() : "";
		creating = true;
		removeAllViews();
		place(label(Common.getText(R.string.CREATE_CHARACTER), 16), 20, 20, -2, -2);
		place(label(Common.getText(R.string.NAME), 14), 20, 78, -2, -2);
		name = new EditText_MMO2(getContext());
		name.setId(ID_NAME);
		name.setSingleLine(true);
		name.setTextSize(0, Common.TEXT_SIZE_14);
		name.setTextColor(Color.BLACK);
		name.setBackgroundColor(Color.WHITE);
		name.setText(typed);
		place(name, 100, 70, 200, 32);
		button(Common.getText(look[1] == 0 ? R.string.MALE : R.string.FEMALE), ID_SEX, 20, 120, 280);
		button(Common.TEXT_MODEL_RACE[look[0]], ID_RACE, 20, 170, 280);
		button(Common.getText(Common.TEXT_MODEL_JOB_INDEX_LIST[look[3]]), ID_JOB, 20, 220, 280);
		button(Common.getText(R.string.HAIR) + " " + (look[2] + 1), ID_HAIR, 20, 270, 280);
		button(Common.getText(R.string.CREATE_CHARACTER), ID_OK, 20, 370, 135);
		button(Common.getText(R.string.BACK), ID_CANCEL, 165, 370, 135);
	}

	private TextView label(String text, int size) {
		TextView label = new TextView(getContext());
		label.setTextSize(0, size == 16 ? Common.TEXT_SIZE_16 : Common.TEXT_SIZE_14);
		label.setTextColor(Color.BLACK);
		label.setText(text);
		return label;
	}

	private void button(String text, int id, int x, int y, int w) {
		place(textButton(text, id), x, y, w, 40);
	}

	@Override
	void onButton(int id) {
		Vector list = MainView.playerCharaList;
		switch (id) {
		case ID_ENTER:
			World.playerID = ((Model) list.elementAt(selected)).id;
			World.doSend(World.requestGameLogin());
			MainView.setLoadingConnState(65);
			break;
		case ID_DELETE:
			World.doSend(World.requestDeleteChar(((Model) list.elementAt(selected)).id, World.password));
			MainView.setLoadingConnState(64);
			break;
		case ID_CREATE:
			showCreate();
			break;
		case ID_BACK:
			notifyLayoutAction(2);
			break;
		case ID_ZONE: {
			Object[] keys = World.zoneList.keySet().toArray();
			java.util.Arrays.sort(keys);
			// Next zone key in sorted order, wrapping: keys A, B, C with last key C give index (2
			// + 1) % 3 = 0, so A. A last key not in the map gives indexOf -1, so the first key.
			int next = (java.util.Arrays.asList(keys).indexOf(World.lastZoneKey) + 1) % keys.length;
			World.doSend(World.requestGetCharList((String) keys[next]));
			MainView.setLoadingConnState(54);
			break;
		}
		case ID_SEX:
			look[1] ^= 1;
			showCreate();
			break;
		case ID_RACE:
			// Cycles 1..4: 4 % 4 + 1 = 1, 1 % 4 + 1 = 2.
			look[0] = look[0] % 4 + 1;
			showCreate();
			break;
		case ID_JOB:
			// Cycles 1..6 the same way; hair below cycles 0..3.
			look[3] = look[3] % 6 + 1;
			showCreate();
			break;
		case ID_HAIR:
			look[2] = (look[2] + 1) % 4;
			showCreate();
			break;
		case ID_OK:
			MainView.createCharName = name.getText().toString().trim();
			// An empty or blank name shows a tip and keeps the create page open without sending.
			if (MainView.createCharName.length() == 0) {
				MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.NAME_EMPTY), false);
				break;
			}
			// A copy, so look taps after sending do not change the array the request reads.
			MainView.createCharSubIndex = look.clone();
			World.doSend(World.requestCreateChar());
			MainView.setLoadingConnState(63);
			break;
		case ID_CANCEL:
			refresh();
			break;
		}
	}

	/** Back from the create page; false on the list. */
	public boolean back() {
		if (!creating) {
			return false;
		}
		refresh();
		return true;
	}
}
