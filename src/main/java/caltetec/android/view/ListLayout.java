package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import caltetec.android.main.Common;
import caltetec.android.main.Skill;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

/**
 * A scrolling list of skills, a row each whose id is the skill's id; a heading may stand between
 * them. A row tapped goes to the listener with its skill.
 */
public class ListLayout extends ScrollView {

	public interface Listener {
		void onSkill(Skill skill);
	}

	private final LinearLayout rows;
	private final Listener listener;

	public ListLayout(Context context, Listener listener) {
		super(context);
		this.listener = listener;
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows);
	}

	/** A row for the skill: its name, level and {@code note}. */
	public void addSkill(final Skill skill, String note) {
		Button row = new Button(getContext());
		row.setId(skill.id);
		row.setTag(skill);
		row.setText(skill.name + (skill.level > 0 ? "   " + Common.getText(R.string.LEVELGAIN) + " " + skill.level : "")
				+ "   " + note);
		row.setTextSize(0, Common.TEXT_SIZE_14);
		row.setTextColor(skill.isLearnt ? Color.DKGRAY : Color.BLACK);
		row.setPadding(8, 0, 0, 0);
		row.setBackgroundResource(R.drawable.but_21a_1);
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!World.isCanGuideDoNext(v, null)) {
					return;
				}
				listener.onSkill(skill);
			}
		});
		rows.addView(row, new LinearLayout.LayoutParams(-1, ViewDraw.SCREEN_WIDTH * 34 / 320));
	}

	public void addHeading(String text) {
		TextView t = new TextView(getContext());
		t.setText(text);
		t.setTextSize(0, Common.TEXT_SIZE_14);
		t.setTextColor(Color.rgb(0x80, 0x30, 0x00));
		rows.addView(t);
	}

	/** The row of skill {@code id}, or null. */
	public View getViewById(int id) {
		return rows.findViewById(id);
	}

	public String getSkillNmaeById(int id) {
		View row = getViewById(id);
		return row == null ? "" : ((Skill) row.getTag()).name;
	}
}
