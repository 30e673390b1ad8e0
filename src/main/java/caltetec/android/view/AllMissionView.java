package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import java.util.Enumeration;
import java.util.Vector;

import caltetec.android.main.Common;
import caltetec.android.main.DailyMission;
import caltetec.android.main.Mail;
import caltetec.android.main.MainView;
import caltetec.android.main.Mission;
import caltetec.android.main.World;
import caltetec.android.main.Selfmission;

/**
 * All missions by kind: mine, the recommended ones, dungeons and dailies; each entry carries the
 * mission's id as its view id. The daily tab asks for the daily missions (r=103) and shows them with
 * how far my player is with each and their rewards, over the login rewards (one tapped is taken, for
 * a day reached, once); 1023 refreshes them for the cost the game's settings name, as often a day as
 * they allow.
 */
public class AllMissionView extends MMO2LayOut {

	public static final short TYPE = 8;
	public static final int ID_CLOSE = 1022, ID_REFRESH = 1023;
	/** The daily missions' requests: the list, a refresh. */
	public static final int DAILY_LIST = 0, DAILY_REFRESH = 1;

	public TabBar tabTitle;
	private LinearLayout list;
	private final Button refresh;
	/** The daily missions as the last reply (r=103) gave them. */
	private Vector daily = new Vector();
	/** The tab shown. */
	private int shown;

	public AllMissionView(Context context) {
		super(context, TYPE);
		setBackgroundResource(R.drawable.bg_56);
		tabTitle = new TabBar(context, new String[] { Common.getText(R.string.MY_MISSIONS),
				Common.getText(R.string.TAB_RECOMMENDED), Common.getText(R.string.TAB_DUNGEONS),
				Common.getText(R.string.TAB_DAILY) }, new TabBar.Listener() {
					@Override
					public void onTab(int index) {
						if (index == 3) {
							askDaily(DAILY_LIST);
						} else {
							show(index);
						}
					}
				});
		place(tabTitle, 0, 0, 320, 40);
		place(textButton(context.getText(R.string.BACK), ID_CLOSE), 20, 420, 280, 40);
		refresh = textButton("", ID_REFRESH);
		place(refresh, 20, 374, 280, 40);
		show(0);
	}

	/** Lists tab {@code index}'s missions. */
	void show(int index) {
		if (list != null) {
			removeView(list);
		}
		list = new LinearLayout(getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		if (index == 0) {
			for (Mission m : Mission.myMissionList) {
				if (m != null) {
					entry(m.id, m.title + "   " + MissionView.progress(m));
				}
			}
		} else if (index == 1) {
			for (Enumeration e = MainLayout.reqmission.elements(); e.hasMoreElements();) {
				Selfmission s = (Selfmission) e.nextElement();
				entry(s.getid(), s.getname());
			}
		} else if (index == 3) {
			for (Object o : daily) {
				DailyMission d = (DailyMission) o;
				entry(d.id, Common.getText(R.string.DAILY_ROW, d.info, d.actValue, d.maxValue, d.rewardExp,
						d.item == null ? "" : ", " + d.item.name));
			}
		}
		for (int i = 0; index == 3 && World.loginrewardList != null && i < World.loginrewardList.size(); i++) {
			Mail m = (Mail) World.loginrewardList.elementAt(i);
			final int day = i + 1;
			entry(m.id, m.title + "   " + m.content + (m.status != 0 ? "   " + Common.getText(R.string.TAKEN) : ""))
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (World.isCanGuideDoNext(v, null)) {
								claim(day);
							}
						}
					});
		}
		if (list.getChildCount() == 0) {
			entry(View.NO_ID, Common.getText(R.string.EMPTY));
		}
		place(list, 4, 48, 312, 320);
		tabTitle.select(index);
		shown = index;
		int left = Common.parseInt(World.daily_mission_refresh_max_time, 0) - MainView.dailyMissionRefreshTime;
		int cost = Common.parseInt(World.daily_mission_refresh_moneyNum, 0), type = refreshCurrency();
		refresh.setText(Common.getText(R.string.DAILY_REFRESH, ShopView.priceText(type == 15 ? cost : 0, type == 16 ? cost : 0,
				type == 17 ? cost : 0, 0), left));
		refresh.setVisibility(index == 3 ? VISIBLE : GONE);
	}

	/** The currency of a refresh: "m1".."m3" of the settings' cost are the value types 15..17. */
	static int refreshCurrency() {
		return 14 + Common.parseInt(World.daily_mission_refresh_moneyType.substring(1), 0);
	}

	/** Asks for the daily missions, or for others in their place. */
	void askDaily(int type) {
		World.doSend(World.requestDailyMissionGuide(type, 0));
		MainView.setLoadingConnState(103);
	}

	/** Takes the login reward of day {@code day} (from 1; r=122, type 10). */
	void claim(int day) {
		MessageView.Login_day_Record = day;
		World.doSend(World.requestSNSShare(10, day));
		MainView.setLoadingConnState(122);
	}

	/** A world update came: the tab shown is shown again, the login rewards as it gave them. */
	public void refresh() {
		show(shown);
	}

	/** The daily missions are in (r=103). */
	public void dailyCame(Vector missions) {
		daily = missions;
		show(3);
	}

	/** A refresh is asked for when my player has its money; the server counts the refreshes left today. */
	@Override
	void onButton(int id) {
		if (id != ID_REFRESH) {
			super.onButton(id);
		} else if (!World.checkEnoughCost(new int[] { refreshCurrency(),
				Common.parseInt(World.daily_mission_refresh_moneyNum, 0) })) {
			MainActivity.mainView.payWinConfirm();
		} else {
			askDaily(DAILY_REFRESH);
		}
	}

	private TextView entry(int id, String text) {
		TextView row = new TextView(getContext());
		row.setId(id);
		row.setText(text);
		row.setTextSize(0, Common.TEXT_SIZE_14);
		row.setTextColor(Color.BLACK);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundResource(R.drawable.list_2_1);
		list.addView(row, new LinearLayout.LayoutParams(-1, caltetec.android.main.ViewDraw.SCREEN_WIDTH * 36 / 320));
		return row;
	}
}
