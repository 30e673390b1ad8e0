/*
 * Shows one of three pages on a single screen: login, register and forgotten password. Each call
 * to showPage rebuilds every child and carries the typed account text over. onButton either
 * switches pages or sends a request through World and shows the loading state; the reply is
 * handled outside this class. The static name and password lists hold saved accounts, matched by
 * index.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.World;

/**
 * The login screen: account and password, login, register, quick play and a forgotten password.
 * It sends the request itself and leaves the reply to MainView.
 */
public class LoginView extends MMO2LayOut {

	public static final short TYPE = 60;
	public static final int ID_ACCOUNT = 101, ID_PASSWORD = 102, ID_LOGIN = 103, ID_REGISTER = 104,
			ID_QUICK = 105, ID_FORGOT = 106, ID_SAVE = 107, ID_EMAIL = 108, ID_PHONE = 109, ID_SEND = 110,
			ID_BACK = 111, ID_ACCOUNTS = 112;
	static final int PAGE_LOGIN = 0, PAGE_REGISTER = 1, PAGE_FORGOT = 2;

	/** The account and password of the last login. */
	public static String Account, Password;
	/** The saved accounts and, at the same index, their passwords ("" when not saved). */
	public static Vector<String> nameList = new Vector<String>();
	public static Vector<String> pwdList = new Vector<String>();
	public static int AccountSize;

	private int page;
	private EditText_MMO2 account, password, email, phone;

	public LoginView(Context context) {
		super(context, TYPE);
		setBackgroundResource(R.drawable.bg_56);
		showPage(PAGE_LOGIN);
	}

	void showPage(int page) {
		this.page = page;
		// The account text is read before the rebuild. On the first build it is the last saved
		// account, or "" if none is saved. After that it is whatever the old field held.
		String acc = account == null ? (AccountSize > 0 ? nameList.lastElement() : "") : account.getText().toString();
		// Every child goes, so the fields built below replace the old ones. Only account text
		// survives a page change.
		removeAllViews();
		TextView title = new TextView(getContext());
		title.setTextSize(0, Common.TEXT_SIZE_16 * 2);
		title.setTextColor(Color.rgb(0x70, 0x30, 0x10));
		title.setText(R.string.app_name);
		place(title, 20, 30, -2, -2);
		if (Common.REGION_NAME != null && Common.REGION_NAME.length > 0) {
			place(label(Common.REGION_NAME[0]), 200, 50, -2, -2);
		}
		account = field(R.string.ACCOUNT, ID_ACCOUNT, 100, false);
		account.setText(acc);
		int y = 175;
		if (page != PAGE_FORGOT) {
			password = field(R.string.PASSWORD, ID_PASSWORD, 140, true);
			// The password is filled in only on the login page, and only for a saved account. A
			// saved account without a saved password gets "".
			int i = nameList.indexOf(acc);
			if (page == PAGE_LOGIN && i >= 0) {
				password.setText(pwdList.get(i));
			}
		}
		if (page == PAGE_LOGIN) {
			CheckBox save = new CheckBox(getContext());
			save.setId(ID_SAVE);
			save.setText(R.string.SAVE_PASSWORD);
			save.setTextColor(Color.BLACK);
			save.setChecked(Common.isSave);
			save.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton b, boolean checked) {
					Common.isSave = checked;
				}
			});
			place(save, 20, y, -2, -2);
			// The button to cycle accounts appears only when there is more than one saved account
			// to cycle through.
			if (AccountSize > 1) {
				button(R.string.ACCOUNT, ID_ACCOUNTS, 180, y, 120);
			}
			button(R.string.LOGIN, ID_LOGIN, 20, 225, 280);
			button(R.string.REGISTER, ID_REGISTER, 20, 275, 135);
			button(R.string.QUICK_PLAY, ID_QUICK, 165, 275, 135);
			button(R.string.FORGOT_PASSWORD, ID_FORGOT, 20, 325, 280);
			return;
		}
		// On the forgot page the email field takes the password's row at 140. On the register page
		// it sits below the password at 180.
		email = field(R.string.EMAIL, ID_EMAIL, page == PAGE_FORGOT ? 140 : 180, false);
		if (page == PAGE_REGISTER) {
			phone = field(R.string.PHONE, ID_PHONE, 220, false);
		}
		// A single send id serves both forms. onButton later tells them apart by page, not by id.
		button(page == PAGE_REGISTER ? R.string.REGISTER : R.string.FORGOT_PASSWORD, ID_SEND, 20, 275, 135);
		button(R.string.BACK, ID_BACK, 165, 275, 135);
	}

	private TextView label(String text) {
		TextView label = new TextView(getContext());
		label.setTextSize(0, Common.TEXT_SIZE_14);
		label.setTextColor(Color.BLACK);
		label.setText(text);
		return label;
	}

	private EditText_MMO2 field(int labelId, int id, int y, boolean secret) {
		place(label(Common.getText(labelId)), 20, y + 8, -2, -2);
		EditText_MMO2 field = new EditText_MMO2(getContext());
		field.setId(id);
		field.setSingleLine(true);
		field.setTextSize(0, Common.TEXT_SIZE_14);
		field.setTextColor(Color.BLACK);
		field.setBackgroundColor(Color.WHITE);
		if (secret) {
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		place(field, 100, y, 200, 32);
		return field;
	}

	private static String text(EditText_MMO2 field) {
		return field.getText().toString().trim();
	}

	private void button(int textId, int id, int x, int y, int w) {
		place(textButton(getContext().getText(textId), id), x, y, w, 40);
	}

	@Override
	void onButton(int id) {
		String acc = text(account);
		switch (id) {
		case ID_ACCOUNTS:
			// This picks the saved account after the typed one, wrapping round. With 3 saved and
			// the typed one at index 2, (2 + 1) % 3 gives 0. An unsaved name gives indexOf -1, so
			// the result is index 0.
			account.setText(nameList.get((nameList.indexOf(acc) + 1) % AccountSize));
			showPage(PAGE_LOGIN);
			return;
		case ID_REGISTER:
			showPage(PAGE_REGISTER);
			return;
		case ID_FORGOT:
			showPage(PAGE_FORGOT);
			return;
		case ID_BACK:
			showPage(PAGE_LOGIN);
			return;
		case ID_QUICK:
			// Quick play registers a new account when Common.key is null and logs in with it
			// otherwise.
			World.doSend(Common.key == null ? World.requestFastRegister() : World.requestFastLogin());
			MainView.setLoadingConnState(60);
			return;
		}
		// Only login and the two sends get this far. An empty trimmed account stops all three with
		// a tip.
		if (acc.length() == 0) {
			MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.ACCOUNT_EMPTY), false);
			return;
		}
		if (id == ID_LOGIN) {
			World.username = acc;
			World.password = text(password);
			World.doSend(World.requestRegionLogin(World.LOGIN_TYPE_USER_PASSWORD));
			MainView.setLoadingConnState(60);
		} else if (page == PAGE_REGISTER) {
			World.username = Account = acc;
			World.password = Password = text(password);
			World.doSend(World.requestRegister(acc, World.password, text(phone), text(email), (byte) (Common.isSave ? 1 : 0)));
			MainView.setLoadingConnState(66);
		} else {
			World.doSend(World.requestGetNewPassword(acc, text(email)));
			MainView.setLoadingConnState(112);
		}
	}

	/** Back from the register or password page; false on the login page. */
	public boolean back() {
		// On the login page there is nothing to go back to within this screen, so false leaves the
		// back key to the caller.
		if (page == PAGE_LOGIN) {
			return false;
		}
		showPage(PAGE_LOGIN);
		return true;
	}
}
