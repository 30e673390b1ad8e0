package caltetec.android.view;

import android.content.Context;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.World;

/**
 * My account: what it is bound to (r=58), with an e-mail (5801) to bind it to (5802, r=115 op 1),
 * to bind this device to the account of (5803, op 2) or to unbind it from (5804, op 4); 5805 opens
 * the game's forum. Its second tab makes a quick-play account a named one (r=68): the account's
 * name (5806) and my character's (5807), sent with 5808.
 */
public class AccountView extends PageView {

	public static final short TYPE = 58;
	public static final int ID_CLOSE = 5800, ID_EMAIL = 5801, ID_BIND_MAIL = 5802, ID_BIND_DEVICE = 5803,
			ID_UNBIND_DEVICE = 5804, ID_FORUM = 5805, ID_ACCOUNT = 5806, ID_NAME = 5807, ID_UPGRADE = 5808;

	/** The op of the last bind mail asked for (World.LAKOO_OP_*). */
	public static int op;
	/** The name the last upgrade asked for my character, and the account it was asked from. */
	public static String newName, guestName;
	private EditText_MMO2 email, account, name;

	public AccountView(Context context) {
		super(context, TYPE, ID_CLOSE, 0, context.getResources().getStringArray(R.array.ACCOUNT_TABS));
		onTab(0);
	}

	@Override
	public void onTab(int index) {
		tab.select(index);
		if (index == 0) {
			ask();
			return;
		}
		newPage(Common.getText(R.string.UPGRADE_INFO), null);
		account = field(R.string.ACCOUNT, ID_ACCOUNT);
		name = field(R.string.CHARACTER_NAME, ID_NAME);
		buttons(new int[] { ID_UPGRADE }, new String[] { Common.getText(R.string.UPGRADE) });
	}

	/** Asks what the account is bound to. */
	public void ask() {
		World.doSend(World.requestGetLakooBindInfo());
		MainView.setLoadingConnState(58);
	}

	/** What the account is bound to is in (responseGetLakooBindInfo): it shows, with the e-mail to bind. */
	public void bindInfoCame(Vector info) {
		if (((Integer) info.elementAt(0)) < 0) {
			newPage((String) info.elementAt(1), null);
			return;
		}
		boolean[] bound = (boolean[]) info.elementAt(1);
		String[] sms = (String[]) info.elementAt(2);
		newPage(Common.getText(R.string.BIND_INFO, World.username, Common.getText(bound[1] ? R.string.YES : R.string.NO),
				Common.getText(bound[0] ? R.string.YES : R.string.NO), sms[1], sms[0]), null);
		email = field(R.string.EMAIL, ID_EMAIL);
		buttons(new int[] { ID_BIND_MAIL, ID_BIND_DEVICE, ID_UNBIND_DEVICE, ID_FORUM },
				getResources().getStringArray(R.array.ACCOUNT_ACTIONS));
	}

	@Override
	void onButton(int id) {
		if (id >= ID_BIND_MAIL && id <= ID_UNBIND_DEVICE) {
			String mail = email.getText().toString().trim();
			op = id == ID_BIND_MAIL ? World.LAKOO_OP_BIND_MAIL : id == ID_BIND_DEVICE ? World.LAKOO_OP_BIND_IMEI
					: World.LAKOO_OP_UNBIND;
			World.doSend(id == ID_BIND_MAIL ? World.requestSendBindMail(mail) : id == ID_BIND_DEVICE
					? World.requestSendBindImeiMail(mail) : World.requestSendUnBindImeiMail(mail));
			MainView.setLoadingConnState(115);
		} else if (id == ID_FORUM) {
			World.httpConn.doSend(Common.inGameBBSURL);
			MainView.setLoadingConnState(MainView.BBS_ADDRESS);
		} else if (id == ID_UPGRADE) {
			guestName = World.username;
			World.username = account.getText().toString().trim();
			newName = name.getText().toString().trim();
			World.doSend(World.requestCreateUpgradeAccount(newName, World.myPlayer.sex,
					World.myPlayer.getHairType()));
			MainView.setLoadingConnState(68);
		} else {
			notifyLayoutAction(2);
		}
	}
}
