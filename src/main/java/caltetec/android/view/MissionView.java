/*
 * Lists my missions as tappable rows, one for each non-null entry of Mission.myMissionList, placed
 * 40 pixels apart from y 44. A tapped row stores its mission in chosen and opens a popup with that
 * mission's info, progress and one find-way button. When the popup answers action 10,
 * processLayoutAction asks the server for a path to that mission's target.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.Mission;
import caltetec.android.main.World;

/** My missions, a row each (id 1000 + its index in Mission.myMissionList); a row tapped tells more. */
public class MissionView extends MMO2LayOut implements LayoutListener {

	public static final short TYPE = 7;
	public static final int ID_ROW = 1000, ID_ALL = 1020, ID_CLOSE = 1021;

	private Mission chosen;

	public MissionView(Context context) {
		super(context, TYPE);
		setBackgroundResource(R.drawable.bg_56);
		TextView title = new TextView(context);
		title.setText(R.string.MY_MISSIONS);
		title.setTextSize(0, Common.TEXT_SIZE_16);
		title.setTextColor(Color.BLACK);
		place(title, 12, 10, -2, -2);
		int y = 44;
		for (int i = 0; i < Mission.myMissionList.length; i++) {
			final Mission m = Mission.myMissionList[i];
			if (m == null) {
				continue;
			}
			TextView row = new TextView(context);
			// The id keeps the list index even when null entries are skipped, so ids can have
			// gaps; index 2 gives 1002.
			row.setId(ID_ROW + i);
			row.setText(m.title + "   " + progress(m));
			row.setTextSize(0, Common.TEXT_SIZE_14);
			row.setTextColor(Color.BLACK);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setBackgroundResource(R.drawable.list_2_1);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!World.isCanGuideDoNext(v, null)) {
						return;
					}
					// processLayoutAction reads chosen when the popup answers, so it must be set
					// before the popup shows.
					chosen = m;
					MessageTableMix view = MessageTableMix.getNormalView(getContext(), TYPE, m.title,
							m.info + "<br>" + progress(m), 0, new String[] { Common.getText(R.string.FIND_WAY) });
					show(view, MissionView.this);
				}
			});
			place(row, 4, y, 312, 36);
			y += 40;
		}
		// y is still 44 only when no row was placed, which means the list is empty or every entry
		// is null.
		if (y == 44) {
			TextView none = new TextView(context);
			none.setText(R.string.EMPTY);
			none.setTextColor(Color.BLACK);
			place(none, 12, y, -2, -2);
		}
		place(textButton(context.getText(R.string.ALL_MISSIONS), ID_ALL), 20, 420, 135, 40);
		place(textButton(context.getText(R.string.BACK), ID_CLOSE), 165, 420, 135, 40);
	}

	/** The targets as "name now/count". */
	static String progress(Mission m) {
		StringBuilder sb = new StringBuilder();
		// A target is written only when its count is positive; name Wolf, now 1 and count 3 give
		// "Wolf 1/3". Later targets are joined with two spaces.
		if (m.targetCount1 > 0) {
			sb.append(m.targetName1).append(' ').append(m.targetNow1).append('/').append(m.targetCount1);
		}
		if (m.targetCount2 > 0) {
			sb.append("  ").append(m.targetName2).append(' ').append(m.targetNow2).append('/').append(m.targetCount2);
		}
		if (m.targetCount3 > 0) {
			sb.append("  ").append(m.targetName3).append(' ').append(m.targetNow3).append('/').append(m.targetCount3);
		}
		return sb.toString();
	}

	@Override
	void onButton(int id) {
		if (id == ID_ALL) {
			MainActivity.mainView.setLayout(new AllMissionView(getContext()));
		} else {
			// Any button other than ID_ALL, including ID_CLOSE, reports action 2.
			notifyLayoutAction(2);
		}
	}

	/** The mission's popup answered: "Find the way" asks the server for the way to its target. */
	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		// The popup closes first, whatever the answer was.
		processLayoutClose(layout);
		if (action == 10 && chosen != null) {
			// The mission id is recorded before the path request, from the current map to the
			// target's map and grid cell, is sent.
			World.mapSearchMissId = chosen.id;
			World.doSend(World.requestAutoSearchMapPath(World.mapID, chosen.targetMap, chosen.targetGx, chosen.targetGy));
			MainView.setLoadingConnState(123);
			notifyLayoutAction(2);
		}
	}
}
