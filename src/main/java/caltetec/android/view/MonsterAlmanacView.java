package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.MonsterAlmanac;
import caltetec.android.main.Skill;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

/**
 * The monster almanac (r=53): a tab for each kind of monster (filterType: normal, elite, boss), a
 * page of its monsters (rows 5310..) with 5301 and 5302 for the pages before and after, and how
 * often monsters were challenged today. A monster tapped has its look asked for (r=53 of its id)
 * and shows drawn, with what the almanac tells of it; 5303 goes back to the page.
 */
public class MonsterAlmanacView extends PageView {

	public static final short TYPE = 53;
	public static final int ID_CLOSE = 5300, ID_PREV = 5301, ID_NEXT = 5302, ID_BACK = 5303, ID_ROW = 5310;
	/** The rows of a page the server sends. */
	static final int PAGE_SIZE = 20;

	/** The kind of monster shown (the request's type less one) and the page of it. */
	public static int filterType, page;
	/** How often monsters were challenged today, of how often they may be. */
	public static byte chanllengeTime, chanllengeTimeMax;
	/** The monsters of the page. */
	public static Vector<MonsterAlmanac> reqAlmanacs = new Vector<MonsterAlmanac>();
	private static String challengeText = "";

	/** The monster shown, or null on the page; its look. */
	private MonsterAlmanac shown;
	private GameSprite sprite;

	public MonsterAlmanacView(Context context) {
		super(context, TYPE, ID_CLOSE, ID_ROW, context.getResources().getStringArray(R.array.ALMANAC_KINDS));
		onTab(0);
	}

	/** The challenges of today as the last reply told them. */
	public static void setChallengeTimeText() {
		challengeText = Common.getText(R.string.CHALLENGES, chanllengeTime, chanllengeTimeMax);
	}

	@Override
	public void onTab(int index) {
		tab.select(index);
		filterType = index;
		page = 0;
		ask();
	}

	/** Asks for the page of the kind shown. */
	void ask() {
		shown = null;
		sprite = null;
		World.doSend(World.requestMonsterManual());
		MainView.setLoadingConnState(53);
	}

	/** The reply to r=53 is in: the page, or the look of the monster asked for. */
	public void replyCame(byte[] data) {
		if (shown != null) {
			World.responseMonsterBattleData(data);
			showMonster();
		} else if (World.responseMonsterManual(data) < 0) {
			MainView.alertLayer(Common.getText(R.string.ERROR), Common.error, false);
		} else {
			showPage();
		}
	}

	private void showPage() {
		String[] rows = new String[reqAlmanacs.size()];
		for (int i = 0; i < rows.length; i++) {
			MonsterAlmanac a = reqAlmanacs.elementAt(i);
			rows[i] = Common.getText(R.string.ALMANAC_ROW, a.getModel().name, a.getModel().level, a.mapName);
		}
		newPage(challengeText + (rows.length == 0 ? "<br>" + Common.getText(R.string.EMPTY) : ""), rows);
		buttons(new int[] { ID_PREV, ID_NEXT }, getResources().getStringArray(R.array.PAGES));
	}

	/** The monster shown: its look over what the almanac tells of it. */
	private void showMonster() {
		MonsterAlmanac a = shown;
		int icon = a.getModel().icon;
		Short key = Short.valueOf((short) icon);
		sprite = GameSprite.createSpxSprite(icon, (byte[]) World.mapSpriteData.get(key),
				(byte[][]) World.mapSpritePngsData.get(key), (byte[][]) World.mapSpriteFrsData.get(key), true);
		StringBuilder skills = new StringBuilder();
		for (int i = 0; a.skills != null && i < a.skills.size(); i++) {
			skills.append(i == 0 ? "" : ", ").append(((Skill) a.skills.elementAt(i)).name);
		}
		newPage("<br><br><br><br><br>" + Common.getText(R.string.ALMANAC_INFO, a.getModel().name, a.getModel().level,
				a.info, a.mapName, Skill.getPowerDesc(a.power1, a.powerValue1), Skill.getPowerDesc(a.power2, a.powerValue2),
				a.rewardItemName, a.reqLv, a.challengeTime, a.challengeTimeMax,
				Common.getText(a.cardStatus != 0 ? R.string.ALMANAC_CARD : R.string.ALMANAC_NO_CARD), skills), null);
		buttons(new int[] { ID_BACK }, new String[] { Common.getText(R.string.BACK) });
	}

	@Override
	void onButton(int id) {
		if (id >= ID_ROW && id - ID_ROW < reqAlmanacs.size()) {
			shown = reqAlmanacs.elementAt(id - ID_ROW);
			World.doSend(World.requestMonsterBattleData(shown.id));
			MainView.setLoadingConnState(53);
		} else if (id == ID_PREV || id == ID_NEXT) {
			if (id == ID_NEXT ? reqAlmanacs.size() == PAGE_SIZE : page > 0) {
				page += id == ID_NEXT ? 1 : -1;
				ask();
			}
		} else if (id == ID_BACK) {
			shown = null;
			sprite = null;
			showPage();
		} else {
			notifyLayoutAction(2);
		}
	}

	@Override
	public void logic() {
		if (sprite != null) {
			sprite.action();
		}
	}

	@Override
	public void drawLayout(Canvas canvas, int width, int height, Paint paint) {
		if (sprite != null) {
			sprite.draw(canvas, width / 2, ViewDraw.SCREEN_WIDTH * 120 / 320, paint);
		}
	}
}
