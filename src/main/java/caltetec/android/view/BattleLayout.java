package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import java.util.Enumeration;
import java.util.Vector;

import caltetec.android.battle.BattleAniEngine;
import caltetec.android.main.Battle;
import caltetec.android.main.ChatMsg;
import caltetec.android.main.Common;
import caltetec.android.main.Item;
import caltetec.android.main.MainView;
import caltetec.android.main.Player;
import caltetec.android.main.Skill;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

/**
 * The battle screen over MainView, which draws the battle (BattleAniEngine): the menu of my
 * player's turn (attack, skills, items, escape), the choice of a target by a tap on it, the round's
 * plan (worked out here in a local battle, sent with r=30 otherwise), the reward asked for at the
 * end (r=33); while watching (r=35) the rounds are polled (r=36) and back leaves.
 */
public class BattleLayout extends MMO2LayOut implements LayoutListener {

	public static final short TYPE = 22;
	/** Ids: the first skill, attack, items, escape, skills, the message line, leave (watching). */
	public static final int ID_QUICK_SKILL = 0, ID_ATTACK = 1001, ID_ITEM = 1007, ID_ESCAPE = 1010, ID_SKILL = 1016,
			ID_MESSAGE = 1020, ID_LEAVE = 1021;
	/** MessageView types of its lists. */
	static final short TYPE_SKILLS = 23, TYPE_ITEMS = 24;
	/** My player's place in a local battle. */
	public static final byte MY_POSITION = 4;

	/** The outcome of the last battle, for its reward's title. */
	static byte lastState;

	private final TextView message, status;
	private final View[] menu;
	/** The act waiting for its target (Battle.ACT_*), 0 none, and its skill's or item's slot. */
	private byte action;
	private int slot;
	/** While the round's plan is out or its steps play. */
	private boolean playing;
	private int[] choices;
	private String lastRecord;

	public BattleLayout(Context context) {
		super(context, TYPE);
		message = new TextView(context);
		message.setId(ID_MESSAGE);
		message.setTextSize(0, Common.TEXT_SIZE_12);
		message.setTextColor(Color.WHITE);
		place(message, 4, 2, 312, 36);
		status = new TextView(context);
		status.setTextSize(0, Common.TEXT_SIZE_12);
		status.setTextColor(Color.WHITE);
		place(status, 4, 404, 312, 18);
		int[] ids = { ID_ATTACK, ID_QUICK_SKILL, ID_SKILL, ID_ITEM, ID_ESCAPE };
		int[] labels = { R.string.ATTACK, R.string.SKILLS, R.string.SKILLS, R.string.HUD_ITEMS, R.string.ESCAPE };
		int[] quick = World.getMyPlayerCanUseSkillList(World.myPlayer);
		menu = new View[ids.length + 1];
		for (int i = 0; i < ids.length; i++) {
			String label = ids[i] == ID_QUICK_SKILL && quick != null ? World.myPlayer.getSkill((byte) quick[0]).name
					: Common.getText(labels[i]);
			menu[i] = textButton(label, ids[i]);
			place(menu[i], 4 + i * 63, 428, 60, 40);
		}
		menu[ids.length] = textButton(Common.getText(R.string.LEAVE), ID_LEAVE);
		place(menu[ids.length], 256, 428, 60, 40);
		showMenu();
	}

	/** A battle begins: its animation, my player's turn. */
	public static void start(Battle battle) {
		MainView view = MainActivity.mainView;
		while (view.getFirstLayout() != null && view.getFirstLayout() != MainView.mainLayout) {
			view.closeLayout(view.getFirstLayout());
		}
		if (MainView.mainLayout != null) {
			MainView.mainLayout.setVisibility(INVISIBLE);
		}
		MainView.battle = battle;
		MainView.gStage = MainView.STAGE_BATTLE;
		MainView.battleAni = new BattleAniEngine(battle.scene, World.map);
		MainView.battleAni.initPosPointerData();
		MainView.battleAni.setShowTime(battle.type == 1);
		byte[] foes = targets(Battle.ACT_ATTACK);
		view.cursor = foes.length > 0 ? foes[0] : MY_POSITION;
		BattleLayout layout = new BattleLayout(view.getContext());
		layout.playing = World.isBattleOb();
		view.setLayout(layout);
	}

	/** A local battle with the monster group World.battleMonsterGroup, from the seed the server gave. */
	public static void startLocal() {
		Player[] monsters = World.createMonsterModelByGroupId(World.battleMonsterGroup);
		Player me = World.myPlayer;
		if (monsters == null) {
			return;
		}
		Player[] scene = new Player[BattleAniEngine.MAX_POSITION];
		me.position = MY_POSITION;
		scene[MY_POSITION] = me;
		for (Player m : monsters) {
			scene[m.position] = m;
		}
		Battle battle = new Battle(World.battleSeed, scene, World.battleMonsterGroup, (byte) 0);
		battle.originalHP = me.hp;
		battle.originalMP = me.mp;
		start(battle);
	}

	/**
	 * An arena battle (r=118, types 6 and 8), which the server fought whole: it is watched, each
	 * round's steps (World.battleResultList) in turn, World.battleControlCount telling how many each
	 * round has; at the end the server's outcome shows.
	 */
	public static void startArena() {
		Battle battle = MainView.battle;
		byte outcome = battle.currentState;
		Vector steps = new Vector();
		World.battleControlCount = new int[World.battleResultList.size()];
		for (int i = 0; i < World.battleControlCount.length; i++) {
			battle.processResultList((Vector) World.battleResultList.elementAt(i));
			World.battleControlCount[i] = battle.animeList.size();
			steps.addAll(battle.animeList);
		}
		battle.currentState = outcome;
		World.myPlayer.mode = 2;
		start(battle);
		play(steps);
	}

	/** The round's steps (Battle.animeList) are in: they play. */
	public static void play(Vector steps) {
		if (MainView.battleAni != null && MainActivity.mainView.getFirstLayout() instanceof BattleLayout) {
			MainView.battleAni.setPlanSequenceList(steps);
			((BattleLayout) MainActivity.mainView.getFirstLayout()).playing = true;
		}
	}

	/** The reward's reply: its text shows, the battle screen goes, and the world update brings my player anew. */
	public static void rewardIn(int rc, String reward) {
		MainView view = MainActivity.mainView;
		if (view.getFirstLayout() instanceof BattleLayout) {
			leave();
		}
		String[] titles = MainActivity.res.getStringArray(R.array.BATTLE_END);
		MainView.alertLayer(titles[Math.min(lastState, titles.length - 1)], reward.length() > 0 ? reward.replace("\n", "<br>")
				: Common.getText(R.string.NO_REWARD), false);
		if (World.isLevelUp) {
			World.isLevelUp = false;
			ViewDraw.startLevelUpAni();
		}
		if (rc == 27) {
			startLocal();
			return;
		}
		World.doSend(World.requestWorldUpdate(World.UPDATE_MY_PLAYER, null, false, MainView.isneedcleancache));
		MainView.setLoadingConnState(13);
	}

	/** Back on the map, the HUD over it; after an arena fight, the arena under its outcome. */
	static void leave() {
		MainView view = MainActivity.mainView;
		view.closeLayout(view.getFirstLayout());
		if (MainView.mainLayout != null) {
			MainView.mainLayout.setVisibility(VISIBLE);
		}
		MainView.clearBattleData();
		MainView.gStage = MainView.STAGE_WORLD;
		if (World.isInArenaBattle) {
			World.isInArenaBattle = false;
			view.setLayout(new ArenaView(view.getContext()));
			MainView.alertLayer(MainActivity.res.getStringArray(R.array.BATTLE_END)[lastState],
					Common.getText(R.string.ARENA_OVER), false);
			ArenaView.ask(World.ARENA_TYPE_CHALLENGE_LIST, 0, 0, 0);
		}
	}

	public void showMessage(String text) {
		message.setText(Html.fromHtml(text == null ? "" : text));
	}

	/** The menu shows in my player's turn; watching, only the leave button. */
	private void showMenu() {
		boolean ob = World.isBattleOb();
		for (int i = 0; i < menu.length; i++) {
			menu[i].setVisibility((i == menu.length - 1) == ob && (ob || !playing && action == 0) ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	void onButton(int id) {
		Player me = World.myPlayer;
		if (id == ID_LEAVE) {
			leave();
		} else if (id == ID_ATTACK) {
			aim(Battle.ACT_ATTACK, 0);
		} else if (id == ID_ESCAPE) {
			plan(MY_POSITION, Battle.ACT_ESCAPE, 0);
		} else if (id == ID_QUICK_SKILL && World.getMyPlayerCanUseSkillList(me) != null) {
			useSkill(World.getMyPlayerCanUseSkillList(me)[0]);
		} else if (id == ID_SKILL || id == ID_ITEM) {
			choices = id == ID_SKILL ? World.getMyPlayerCanUseSkillList(me) : World.getMyPlayerCanUseItemList();
			String[] names = new String[choices == null ? 0 : choices.length];
			for (int i = 0; i < names.length; i++) {
				Skill s = id == ID_SKILL ? me.getSkill((byte) choices[i]) : null;
				Item item = id == ID_ITEM ? me.bag.getItem((short) choices[i]) : null;
				names[i] = s != null ? s.name + " (" + s.useMP + " MP)" : item.name + " x" + item.quantity;
			}
			TableView list = new TableView(getContext(), id == ID_SKILL ? TYPE_SKILLS : TYPE_ITEMS, Common.getText(
					names.length == 0 ? R.string.EMPTY : id == ID_SKILL ? R.string.SKILLS : R.string.HUD_ITEMS), names, null);
			list.skillOrItemPosList = choices;
			show(list, this);
		}
	}

	/** A skill chosen: refused with the reason World.canSkillUse gives, or it waits for its target. */
	private void useSkill(int pos) {
		byte rc = World.canSkillUse(World.myPlayer, (byte) pos);
		if (rc < 0) {
			MainView.alertLayer(Common.getText(R.string.TIPS), MainActivity.res.getStringArray(R.array.SKILL_REFUSED)[-rc - 1],
					false);
		} else {
			aim(Battle.ACT_SKILL, pos);
		}
	}

	/**
	 * The act waits for a tap on its target: an enemy, or one of my side for an item; the cursor shows them.
	 * A tutorial's skill attack (World.isGuildBattleSkillAttack) goes at once at the first enemy.
	 */
	private void aim(byte act, int slot) {
		action = act;
		this.slot = slot;
		byte[] targets = targets(act);
		if (act == Battle.ACT_SKILL && World.isGuildBattleSkillAttack && targets.length > 0) {
			plan(targets[0], act, slot);
			return;
		}
		MainView.battleAni.setShadow(targets);
		MainView.battleAni.setCursorVisible(true);
		MainView.battleAni.setCursor(targets.length > 0 ? targets[0] : MY_POSITION);
		MainActivity.mainView.cursor = targets.length > 0 ? targets[0] : MY_POSITION;
		showMenu();
	}

	/** The positions act {@code act} may choose. */
	private static byte[] targets(byte act) {
		Vector<Byte> list = new Vector<Byte>();
		for (byte i = 0; i < BattleAniEngine.MAX_POSITION; i++) {
			Player p = MainView.battleAni.getPosModel(i);
			if (p != null && !p.isDead() && !p.isStatus(Battle.STATUS_HIDDEN) && (i >= 10) == (act != Battle.ACT_ITEM)) {
				list.add(i);
			}
		}
		byte[] out = new byte[list.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = list.get(i);
		}
		return out;
	}

	/** My player's plan goes out: a local battle works the round out at once. */
	private void plan(int target, byte act, int slot) {
		Battle battle = MainView.battle;
		Vector plans = new Vector();
		plans.addElement(battle.plan(World.myPlayer, target, act, slot));
		action = 0;
		playing = true;
		MainView.battleAni.setCursorVisible(false);
		showMenu();
		if (battle.type == 1) {
			World.doSend(World.requestBattlePlan(battle, plans));
			MainView.setLoadingConnState(30);
		} else {
			battle.processResultList(battle.fight(plans));
			play(battle.animeList);
		}
	}

	/**
	 * A tap on the battle: the waiting act's target, when it may be chosen; with none waiting in my
	 * turn, a tap on an enemy aims the attack at it. A tutorial lets only the point it shows go on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && !playing && !World.isBattleOb()) {
			byte act = action == 0 ? Battle.ACT_ATTACK : action;
			for (Enumeration e = MainView.pointerHash.elements(); e.hasMoreElements();) {
				PointerData pd = (PointerData) e.nextElement();
				for (byte t : targets(act)) {
					if (pd.id == t && pd.contains((int) event.getX(), (int) event.getY())) {
						if (!World.isCanGuideDoNext(null, pd)) {
							return true;
						} else if (action == 0) {
							aim(act, 0);
							MainActivity.mainView.cursor = t;
							MainView.battleAni.setCursor(t);
						} else {
							plan(t, action, slot);
						}
						return true;
					}
				}
			}
		}
		return true;
	}

	/** When the round has played: the reward is asked for at the end, or the next round begins. */
	@Override
	public void logic() {
		Battle battle = MainView.battle;
		if (battle == null) {
			return;
		}
		Player me = World.myPlayer;
		status.setText(World.isBattleOb() ? "" : me.name + "  " + Common.getText(R.string.HP) + " " + me.hpDisplay + "/"
				+ me.get((byte) 2) + "  " + Common.getText(R.string.MP) + " " + me.mp + "/" + me.get((byte) 3));
		ChatMsg last = MainView.chatList.isEmpty() ? null : MainView.chatList.lastElement();
		if (last != null && last.text.charAt(0) == ChatMsg.SYSTEM && !last.text.equals(lastRecord)) {
			lastRecord = last.text;
			showMessage(last.text.substring(1));
		}
		if (!playing || MainView.isWaiting || !MainView.battleAni.isAnimationAllEnd()) {
			return;
		}
		playing = false;
		if (World.isGuildBattleSkillAttack) {
			World.isGuildSkillAttackAnimFinish = true;
		}
		if (battle.currentState != Battle.STATE_FIGHT) {
			lastState = battle.currentState;
			if (World.isBattleOb()) {
				leave();
				return;
			}
			World.doSend(World.requestBattleReward(battle, battle.group));
			MainView.setLoadingConnState(33);
			MainView.battleAni.needWait = World.isBattleWaitReward();
			if (!MainView.battleAni.needWait) {
				leave();
			}
		} else if (World.isBattleOb()) {
			World.doSend(World.requestBattleObPoll(battle));
			MainView.setLoadingConnState(36);
		} else {
			showMenu();
		}
	}

	/** A skill or an item chosen from its list. */
	@Override
	public void processLayoutAction(MMO2LayOut layout, int act) {
		processLayoutClose(layout);
		if (act >= 10 && choices != null && act - 10 < choices.length) {
			if (layout.type == TYPE_SKILLS) {
				useSkill(choices[act - 10]);
			} else {
				aim(Battle.ACT_ITEM, choices[act - 10]);
			}
		}
	}

	/** Back leaves a battle only watched; a fighter stays. */
	@Override
	public void notifyLayoutAction(int act) {
		if (act == 2 && World.isBattleOb()) {
			leave();
		}
	}
}
