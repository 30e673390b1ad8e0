package caltetec.android.view;

import android.content.Context;

import com.ddle.empire.uc.R;

import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.World;

/**
 * Promotion codes (r=38): my own code to give to friends (type 1), the friends who came with it
 * (type 2), and a code of another's typed in (3801) and sent (3802, type 3), which the server takes
 * once and rewards.
 */
public class PromotionView extends PageView {

	public static final short TYPE = 38;
	public static final int ID_CLOSE = 3800, ID_CODE = 3801, ID_SEND = 3802;
	public static final byte TYPE_MY_CODE = 1, TYPE_FRIENDS = 2, TYPE_USE = 3;

	/** What the last reply brought: the friends' lines (type 2); my code (type 1) or what a code used gave (type 3). */
	public static String[] resultData;
	public static String Promotion_code;

	private EditText_MMO2 code;

	public PromotionView(Context context) {
		super(context, TYPE, ID_CLOSE, 0, context.getResources().getStringArray(R.array.PROMOTION_TABS));
		onTab(0);
	}

	@Override
	public void onTab(int index) {
		tab.select(index);
		if (index < 2) {
			ask((byte) (index + 1), null);
			return;
		}
		newPage(Common.getText(R.string.PROMOTION_ENTER), null);
		code = field(R.string.PROMOTION_CODE, ID_CODE);
		buttons(new int[] { ID_SEND }, new String[] { Common.getText(R.string.HUD_SEND) });
	}

	private void ask(byte type, String text) {
		World.doSend(World.requestPromotion(type, text));
		MainView.setLoadingConnState(38);
	}

	/** The reply of {@code type} is in (responsePromotion): my code, my friends, or what the code used gave. */
	public void came(int type) {
		if (type == TYPE_MY_CODE) {
			newPage(Common.getText(R.string.PROMOTION_MINE, Promotion_code), null);
		} else if (type == TYPE_FRIENDS) {
			newPage(resultData.length == 0 ? Common.getText(R.string.EMPTY) : String.join("<br>", resultData), null);
		} else {
			code.setText("");
			MainView.alertLayer(Common.getText(R.string.TIPS), Promotion_code, false);
		}
	}

	@Override
	void onButton(int id) {
		if (id == ID_SEND) {
			ask(TYPE_USE, code.getText().toString().trim());
		} else if (id == ID_CLOSE) {
			notifyLayoutAction(2);
		}
	}
}
