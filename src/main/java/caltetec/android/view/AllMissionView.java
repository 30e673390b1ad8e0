package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import java.util.Enumeration;

import caltetec.android.main.Common;
import caltetec.android.main.Mail;
import caltetec.android.main.Mission;
import caltetec.android.main.World;
import caltetec.android.main.Selfmission;

/**
 * All missions by kind: mine, the recommended ones, dungeons and dailies; each entry carries the
 * mission's id as its view id.
 */
public class AllMissionView extends MMO2LayOut {

	public static final short TYPE = 8;
	public static final int ID_CLOSE = 1022;

	public TabBar tabTitle;
	private LinearLayout list;

	public AllMissionView(Context context) {
		super(context, TYPE);
		setBackgroundResource(R.drawable.bg_56);
		tabTitle = new TabBar(context, new String[] { Common.getText(R.string.MY_MISSIONS),
				Common.getText(R.string.TAB_RECOMMENDED), Common.getText(R.string.TAB_DUNGEONS),
				Common.getText(R.string.TAB_DAILY) }, new TabBar.Listener() {
					@Override
					public void onTab(int index) {
						show(index);
					}
				});
		place(tabTitle, 0, 0, 320, 40);
		place(textButton(context.getText(R.string.BACK), ID_CLOSE), 20, 420, 280, 40);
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
		} else if (index == 3 && World.loginrewardList != null) {
			for (Object o : World.loginrewardList) {
				Mail m = (Mail) o;
				entry(m.id, m.title + "   " + m.content);
			}
		}
		if (list.getChildCount() == 0) {
			entry(View.NO_ID, Common.getText(R.string.EMPTY));
		}
		place(list, 4, 48, 312, 360);
		tabTitle.select(index);
	}

	private void entry(int id, String text) {
		TextView row = new TextView(getContext());
		row.setId(id);
		row.setText(text);
		row.setTextSize(0, Common.TEXT_SIZE_14);
		row.setTextColor(Color.BLACK);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundResource(R.drawable.list_2_1);
		list.addView(row, new LinearLayout.LayoutParams(-1, caltetec.android.main.ViewDraw.SCREEN_WIDTH * 36 / 320));
	}
}
