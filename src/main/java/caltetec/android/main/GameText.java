package caltetec.android.main;

import com.ddle.empire.uc.R;

import caltetec.android.view.InfoBase;

/** Texts the game words from my player's state. */
public class GameText {

	/**
	 * The attribute tutorial's tip for a job: the attribute its plus button raises (the page's
	 * row 3 for jobs 2 and 4, row 4 for jobs 3 and 5, else row 0, as the tutorial points).
	 */
	public static String getGuildTextByJob2(int job) {
		int row = job == 2 || job == 4 ? 3 : job == 3 || job == 5 ? 4 : 0;
		return Common.getText(R.string.TUTORIAL_ATTRIBUTE_2, InfoBase.attr[row]);
	}
}
