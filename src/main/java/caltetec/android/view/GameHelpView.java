package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.Common;
import caltetec.android.main.GameHelp;
import caltetec.android.main.MainView;
import caltetec.android.main.Skill;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

/**
 * The game's help, a page of the hero's page (r=96): its topics, a row each (511, 512, ...), and
 * the topic tapped: its text, the skill it tells of, and the place it names with the way there
 * (509, r=123); 510 goes back to the topics.
 */
public class GameHelpView extends MMO2LayOut {

	public static final short TYPE = 96;
	public static final int ID_WAY = 509, ID_TOPICS = 510, ID_TOPIC = 511;

	private Vector topics = new Vector();
	private GameHelp entry;
	private ScrollView content;

	public GameHelpView(Context context) {
		super(context, TYPE);
		ask(0, (byte) 0);
	}

	/** Asks for the topics (id 0, type 0) or for topic {@code id} of its type. */
	private void ask(int id, byte type) {
		World.doSend(World.requestBrowseGameHelp(id, type));
		MainView.setLoadingConnState(96);
	}

	/** The reply is in: type 0 the topics, else the topic asked for. */
	public void helpCame(int type, Vector help) {
		if (type == 0) {
			topics = help;
			entry = null;
		} else if (!help.isEmpty()) {
			entry = (GameHelp) help.elementAt(0);
		}
		show();
	}

	private void show() {
		if (content != null) {
			removeView(content);
		}
		LinearLayout rows = new LinearLayout(getContext());
		rows.setOrientation(LinearLayout.VERTICAL);
		if (entry == null) {
			for (int i = 0; i < topics.size(); i++) {
				Button row = textButton(((GameHelp) topics.elementAt(i)).menu, ID_TOPIC + i);
				row.setBackgroundResource(R.drawable.but_21a_1);
				rows.addView(row, new LinearLayout.LayoutParams(-1, ViewDraw.SCREEN_WIDTH * 34 / 320));
			}
		} else {
			StringBuilder sb = new StringBuilder("<b>" + entry.menu + "</b>\n" + entry.content);
			if (entry.pictureInfo.length() > 0) {
				sb.append('\n').append(entry.pictureInfo);
			}
			Skill s = entry.skill;
			if (s != null) {
				sb.append("\n\n").append(s.name).append(": ").append(s.info).append('\n')
						.append(Common.getText(R.string.SKILL_INFO, s.level, s.useMP, Skill.getAreaDesc(s.area)));
			}
			if (entry.mapID > 0) {
				sb.append("\n\n").append(entry.mapInfo);
			}
			TextView t = new TextView(getContext());
			t.setTextSize(0, Common.TEXT_SIZE_14);
			t.setTextColor(Color.BLACK);
			t.setText(Html.fromHtml(Common.returnColorString(sb.toString())));
			rows.addView(t);
			if (entry.mapID > 0) {
				rows.addView(textButton(Common.getText(R.string.FIND_WAY), ID_WAY),
						new LinearLayout.LayoutParams(-1, ViewDraw.SCREEN_WIDTH * 34 / 320));
			}
			rows.addView(textButton(Common.getText(R.string.BACK), ID_TOPICS),
					new LinearLayout.LayoutParams(-1, ViewDraw.SCREEN_WIDTH * 34 / 320));
		}
		content = new ScrollView(getContext());
		content.addView(rows);
		place(content, 4, 44, 312, 430);
	}

	@Override
	void onButton(int id) {
		if (id >= ID_TOPIC) {
			GameHelp topic = (GameHelp) topics.elementAt(id - ID_TOPIC);
			ask(topic.id, topic.type);
		} else if (id == ID_TOPICS) {
			entry = null;
			show();
		} else if (id == ID_WAY) {
			World.doSend(World.requestAutoSearchMapPath(World.mapID, entry.mapID, entry.mapX, entry.mapY));
			MainView.setLoadingConnState(123);
			PlayerInfoView.playerInfoView.notifyLayoutAction(2);
		}
	}
}
