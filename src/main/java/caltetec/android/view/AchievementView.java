package caltetec.android.view;

import android.content.Context;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.Achievement;
import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.World;

/**
 * Achievements (r=107): a tab of my player's achievements, how far he is with each and the title
 * it gives (type 1), and a tab of the titles he has (type 2).
 */
public class AchievementView extends PageView {

	public static final short TYPE = 107;
	public static final int ID_CLOSE = 10700;

	public AchievementView(Context context) {
		super(context, TYPE, ID_CLOSE, 0, context.getResources().getStringArray(R.array.ACHIEVEMENT_TABS));
		onTab(0);
	}

	@Override
	public void onTab(int index) {
		tab.select(index);
		World.doSend(World.requestBrowseAchievement((byte) (index + 1), 0, 20));
		MainView.setLoadingConnState(107);
	}

	/** The achievements (type 1) or titles asked for are in. */
	public void came(int type, Vector list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			Achievement a = (Achievement) list.elementAt(i);
			sb.append(i == 0 ? "" : "<br><br>").append(type == 1 ? Common.getText(R.string.ACHIEVEMENT_ROW, a.name, a.info,
					Math.min(a.progress, a.goal), a.goal, a.title) + (a.reached ? " " + Common.getText(R.string.REACHED) : "")
					: Common.getText(R.string.TITLE_ROW, a.title, a.name));
		}
		newPage(list.isEmpty() ? Common.getText(R.string.EMPTY) : sb.toString(), null);
	}
}
