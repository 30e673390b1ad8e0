package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import java.util.Hashtable;

import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.Player;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

/**
 * The HUD over the map in the world: my player's head, name, level and money, the bar of buttons
 * at the bottom and the tool bar above it. Buttons whose screen is not there yet are dimmed and do
 * nothing.
 */
public class MainLayout extends MMO2LayOut {

	public static final short TYPE = -1;
	public static final int ID_EQUIP = 3, ID_WORLD_MAP = 4, ID_ITEMS = 11, ID_CHAT = 16, ID_MAIL = 18,
			ID_COUNTRY = 20, ID_MISSION = 22, ID_MINI_MAP = 27, ID_HELP = 42, ID_TOOLS = 44, ID_PET = 22222,
			ID_CHARACTER = 55555, ID_CHAT_INPUT = 1601, ID_CHAT_SEND = 1602;

	/** The achievement mark on the HUD: 1 when there is something new. */
	public static int Achievement_Marking;
	/** The daily mark on the HUD: 1 when there is something new. */
	public static int Daily_Marking;
	/** Recommended missions by id. */
	public static Hashtable reqmission = new Hashtable();
	public static boolean istapteach;
	/** Whether the tool bar shows: at first it does, as the tutorials point at its buttons. */
	public static boolean isshowtool = true;
	/** The chat input, while it shows. */
	public static View inputEditText;
	/** The mini-map's rectangle on the screen. */
	public static int map_x, map_y, map_width, map_height;

	private final TextView name, money, war, achievementMark, dailyMark;
	private final View[] tools;
	private final View chatSend;

	public MainLayout(Context context) {
		super(context, TYPE);
		name = label();
		place(name, 30, 2, -2, -2);
		money = label();
		place(money, 30, 18, -2, -2);
		war = label();
		place(war, 30, 34, -2, -2);
		achievementMark = mark(R.string.HUD_ACHIEVEMENT);
		place(achievementMark, 2, 50, -2, -2);
		int[][] bar = { { ID_CHARACTER, R.string.HUD_HERO }, { ID_EQUIP, R.string.HUD_BAG },
				{ ID_MISSION, R.string.MISSION }, { ID_WORLD_MAP, R.string.HUD_MAP }, { ID_CHAT, R.string.HUD_CHAT },
				{ ID_TOOLS, R.string.HUD_MORE } };
		for (int i = 0; i < bar.length; i++) {
			place(button(bar[i][0], bar[i][1]), i * 53 + 1, 455, 52, 25);
		}
		dailyMark = mark(R.string.HUD_NEW);
		place(dailyMark, 2 * 53 + 40, 447, -2, -2);
		int[][] tool = { { ID_MAIL, R.string.HUD_MAIL }, { ID_COUNTRY, R.string.COUNTRY },
				{ ID_PET, R.string.HUD_PET }, { ID_ITEMS, R.string.HUD_ITEMS }, { ID_HELP, R.string.HUD_HELP },
				{ ID_MINI_MAP, R.string.HUD_MINI_MAP } };
		tools = new View[tool.length];
		for (int i = 0; i < tool.length; i++) {
			tools[i] = button(tool[i][0], tool[i][1]);
			place(tools[i], i * 53 + 1, 428, 52, 25);
		}
		EditText_MMO2 input = new EditText_MMO2(context);
		input.setId(ID_CHAT_INPUT);
		input.setSingleLine(true);
		input.setTextSize(0, Common.TEXT_SIZE_12);
		input.setTextColor(Color.BLACK);
		input.setBackgroundColor(Color.WHITE);
		input.setPadding(4, 0, 4, 0);
		inputEditText = input;
		place(input, 1, 400, 262, 25);
		chatSend = button(ID_CHAT_SEND, R.string.HUD_SEND);
		place(chatSend, 266, 400, 53, 25);
		showChat(false);
		ChatMessageView chat = new ChatMessageView(context);
		MainView.chatView = chat;
		place(chat, 0, 360, 320, 66);
		showTools(isshowtool);
		refresh(4);
	}

	private TextView label() {
		TextView t = new TextView(getContext());
		t.setTextSize(0, Common.TEXT_SIZE_12);
		t.setTextColor(Color.WHITE);
		t.setShadowLayer(2, 1, 1, Color.BLACK);
		return t;
	}

	/** A mark that lights when there is something new. */
	private TextView mark(int textId) {
		TextView t = new TextView(getContext());
		t.setText(textId);
		t.setTextSize(0, Common.TEXT_SIZE_12);
		t.setTextColor(Color.WHITE);
		t.setBackgroundColor(Color.RED);
		t.setPadding(3, 0, 3, 0);
		return t;
	}

	private Button button(final int id, int textId) {
		Button b = new Button(getContext());
		b.setId(id);
		b.setText(textId);
		b.setTextSize(0, Common.TEXT_SIZE_12);
		b.setTextColor(Color.BLACK);
		b.setPadding(0, 0, 0, 0);
		b.setBackgroundResource(R.drawable.but_22_1);
		b.setAlpha(opens(id) ? 1f : 0.5f);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (id == ID_CHAT_SEND && World.isTutorialDoing()) {
					World.closeGuildDialogLayer();
				} else if (!World.isCanGuideDoNext(v, null)) {
					return;
				}
				onButton(id);
			}
		});
		return b;
	}

	/** Whether the button does something yet. */
	static boolean opens(int id) {
		return id == ID_TOOLS || id == ID_MINI_MAP || id == ID_CHAT || id == ID_CHAT_SEND || id == ID_CHARACTER
				|| id == ID_MISSION || id == ID_WORLD_MAP || id == ID_EQUIP || id == ID_ITEMS || id == ID_PET || id == ID_HELP
				|| id == ID_MAIL || id == ID_COUNTRY;
	}

	void onButton(int id) {
		switch (id) {
		case ID_TOOLS:
			showTools(!isshowtool);
			break;
		case ID_MINI_MAP:
			MainView.isminitap = !MainView.isminitap;
			break;
		case ID_CHAT:
			showChat(!inputEditText.isShown());
			break;
		case ID_CHARACTER:
		case ID_EQUIP:
		case ID_PET:
		case ID_HELP: {
			PlayerInfoView view = new PlayerInfoView(getContext(), PlayerInfoView.TYPE, World.myPlayer,
					caltetec.android.main.Model.skillList);
			view.initLayout(id == ID_EQUIP ? PlayerInfoView.PAGE_EQUIP : id == ID_PET ? PlayerInfoView.PAGE_PET
					: id == ID_HELP ? PlayerInfoView.PAGE_HELP : PlayerInfoView.PAGE_ATTRIBUTES);
			MainActivity.mainView.setLayout(view);
			break;
		}
		case ID_ITEMS: {
			TableView menu = TableView.getItemMenu(getContext(), World.myPlayer);
			show(menu, MainActivity.mainView);
			break;
		}
		case ID_MAIL:
			World.doSend(World.requestBrowseMailbox(0, (byte) 0, 0));
			MainView.setLoadingConnState(20);
			break;
		case ID_COUNTRY:
			if (World.myPlayer.level < World.Countryshowlevel) {
				MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.COUNTRY_OPEN_LEVEL,
						World.Countryshowlevel), false);
				break;
			}
			World.doSend(World.requestBrowseCountryList(0, 0, 0, null));
			MainView.setLoadingConnState(84);
			break;
		case ID_MISSION: // the dungeon and daily tutorials lead through all the missions
			MainActivity.mainView.setLayout(World.isThisTutorialDoing(World.SUB_TYPE_TUTORIAL_FB, -1)
					|| World.isThisTutorialDoing(World.SUB_TYPE_TUTORIAL_DAILY, -1) ? new AllMissionView(getContext())
					: new MissionView(getContext()));
			break;
		case ID_WORLD_MAP:
			World.doSend(World.requestWorldMap(World.mapID));
			MainView.setLoadingConnState(90);
			break;
		case ID_CHAT_SEND:
			EditText_MMO2 input = (EditText_MMO2) inputEditText;
			World.sendMsg(input.getText().toString());
			input.setText("");
			showChat(false);
			break;
		}
	}

	/** Shows or hides the chat input with its send button. */
	void showChat(boolean show) {
		inputEditText.setVisibility(show ? VISIBLE : INVISIBLE);
		chatSend.setVisibility(show ? VISIBLE : INVISIBLE);
		if (show) {
			inputEditText.requestFocus();
		}
	}

	void showTools(boolean show) {
		isshowtool = show;
		for (View t : tools) {
			t.setVisibility(show ? VISIBLE : INVISIBLE);
		}
	}

	/**
	 * Shows my player's state again: 4 money, level and my country's war, 7 missions, 11 marks; the
	 * achievement mark lights over the HUD, the daily mark on Quest, as the world update set them.
	 */
	public void refresh(int what) {
		Player me = World.myPlayer;
		if (me == null) {
			return;
		}
		achievementMark.setVisibility(Achievement_Marking == 1 ? VISIBLE : INVISIBLE);
		dailyMark.setVisibility(Daily_Marking == 1 ? VISIBLE : INVISIBLE);
		name.setText(me.name + "  " + Common.getText(R.string.LEVELGAIN) + " " + me.level);
		money.setText(Common.getText(R.string.MONEY1) + " " + me.money1 + "  " + Common.getText(R.string.MONEY3) + " "
				+ me.money3);
		war.setText(World.warID > 0 ? Common.getText(R.string.WAR_NOW, World.attackerName, World.attackerScore,
				World.defenderScore, World.defenderName, World.getWarRemainTimeInMin()) : "");
	}

	/** The HUD lets the map have the touches that miss its buttons. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void drawLayout(Canvas canvas, int width, int height, Paint paint) {
		if (ViewDraw.playerHead != null) {
			int r = ViewDraw.SCREEN_WIDTH / 320;
			canvas.drawBitmap(ViewDraw.playerHead, null, new Rect(2 * r, 2 * r, 26 * r, 22 * r), paint);
		}
	}
}
