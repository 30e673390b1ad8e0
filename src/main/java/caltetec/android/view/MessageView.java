package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import caltetec.android.main.AndroidText;
import caltetec.android.main.Common;
import caltetec.android.main.ViewDraw;

/**
 * The popup layer: an alert with one button, or a confirm with a confirm and a cancel button.
 * It covers the screen, takes every touch, and reports action 1 (confirm / OK) or 2 (cancel) to its
 * listener. Shown on the root under id 99999.
 */
public class MessageView extends MMO2LayOut {

	public static final int ID_LAYER = 99999;
	public static final int ID_OK = 4001;
	public static final int ID_CANCEL = 4002;
	public static final int ID_CONFIRM = 4003;
	/** The first choice's button; the others follow. */
	public static final int ID_CHOICE = 4010;
	/** The day of the login rewards whose sign-in reward was asked for (r=122 type 10). */
	public static int Login_day_Record;

	/** Whatever the caller wants handed back with the action, e.g. an item id. */
	public Object obj;
	/** As a tutorial's guide layer: the view or the battle point it points at. */
	public View targetView;
	public PointerData targetPointerData;
	/** As a guide layer: whether a tap anywhere on it (id 9999) goes on. */
	protected boolean guideViewCanOnClick;

	public boolean isGuideViewCanOnClick() {
		return guideViewCanOnClick;
	}
	protected LinearLayout panel;

	public MessageView(Context context, short type, boolean dim) {
		super(context, type);
		setId(ID_LAYER);
		if (dim) {
			setBackgroundColor(0x80000000);
		}
	}

	/** Builds the panel: title, HTML text, an optional view under it and the buttons. */
	protected void init(String title, String text, View content, int contentHeight) {
		int r = ViewDraw.SCREEN_WIDTH / 320;
		panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(R.drawable.nine_ui_bg_5);
		panel.setPadding(10 * r, 8 * r, 10 * r, 8 * r);
		if (title != null) {
			TextView titleView = new TextView(getContext());
			titleView.setTextSize(0, Common.TEXT_SIZE_16);
			titleView.setTextColor(Color.rgb(0x80, 0x30, 0x00));
			titleView.setGravity(Gravity.CENTER);
			titleView.setText(title);
			panel.addView(titleView);
		}
		if (text != null) {
			TextView textView = new TextView(getContext());
			textView.setTextSize(0, Common.TEXT_SIZE_14);
			textView.setTextColor(Color.BLACK);
			textView.setText(Html.fromHtml(Common.returnColorString(text)));
			panel.addView(textView, new LinearLayout.LayoutParams(-1, -2));
		}
		if (content != null) {
			panel.addView(content, new LinearLayout.LayoutParams(-1, contentHeight > 0 ? contentHeight : -2));
		}
		addView(panel, new LayoutParams(ViewDraw.SCREEN_WIDTH * 280 / 320, -2,
				ViewDraw.SCREEN_WIDTH * 20 / 320, ViewDraw.SCREEN_HEIGHT / 4));
	}

	/** Adds a button to the bottom row; a click reports {@code action}. */
	protected Button addButton(String label, int id, final int action) {
		LinearLayout row = (LinearLayout) panel.findViewWithTag("buttons");
		if (row == null) {
			row = new LinearLayout(getContext());
			row.setTag("buttons");
			row.setGravity(Gravity.CENTER);
			panel.addView(row, new LinearLayout.LayoutParams(-1, -2));
		}
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(label);
		button.setTextSize(0, Common.TEXT_SIZE_14);
		button.setTextColor(Color.BLACK);
		button.setPadding(0, 0, 0, 0);
		button.setBackgroundResource(action == 1 ? R.drawable.but_21_1 : R.drawable.but_22_1);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyLayoutAction(action);
			}
		});
		row.addView(button, new LinearLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 100 / 320,
				ViewDraw.SCREEN_WIDTH * 30 / 320));
		return button;
	}

	/** An alert: title, text and one OK button. */
	public static MessageView getAlertMessage(Context context, short type, String title, String text) {
		MessageView view = new MessageView(context, type, true);
		view.init(title, text, null, 0);
		view.addButton(AndroidText.TEXT_OK, ID_OK, 1);
		return view;
	}

	/** A question with a button per choice, reporting action 10 + its index, and a close button. */
	public static MessageView getChoiceMessage(Context context, short type, String title, String text, String[] choices) {
		MessageView view = new MessageView(context, type, true);
		view.init(title, text, null, 0);
		for (int i = 0; i < choices.length; i++) {
			Button b = view.addButton(choices[i], ID_CHOICE + i, 10 + i);
			b.setBackgroundResource(R.drawable.but_21a_1);
			b.setLayoutParams(new LinearLayout.LayoutParams(-1, ViewDraw.SCREEN_WIDTH * 30 / 320));
		}
		view.addButton("X", ID_CANCEL, 2);
		((LinearLayout) view.panel.findViewWithTag("buttons")).setOrientation(LinearLayout.VERTICAL);
		return view;
	}

	/** Tells of the equipment just got, its names listed. */
	public static MessageView equipMessage(Context context, short type, java.util.Vector<caltetec.android.main.Item> items) {
		StringBuilder names = new StringBuilder();
		for (caltetec.android.main.Item item : items) {
			names.append(names.length() == 0 ? "" : ", ").append(item.name);
		}
		return getAlertMessage(context, type, Common.getText(R.string.TIPS),
				Common.getText(R.string.NEW_EQUIPMENT, names.toString()));
	}

	/** A confirm whose confirm button carries {@code btnText}; the close button cancels. */
	public static MessageView getConfirmMessage(Context context, short type, String title, String text, String btnText) {
		MessageView view = new MessageView(context, type, true);
		view.init(title, text, null, 0);
		view.addButton(btnText, ID_CONFIRM, 1);
		view.addButton("X", ID_CANCEL, 2);
		return view;
	}

	/** A confirm with OK, with {@code content} under the text, and a cancel button when {@code cancel}. */
	public static MessageView getConfirmMessage(Context context, short type, String title, String text,
			boolean cancel, View content, int contentHeight) {
		MessageView view = new MessageView(context, type, true);
		view.init(title, text, content, contentHeight);
		view.addButton(AndroidText.TEXT_OK, ID_CONFIRM, 1);
		if (cancel) {
			view.addButton("X", ID_CANCEL, 2);
		}
		return view;
	}

	/** The sub-password's field in its dialog. */
	public static final int ID_SUB_PASSWORD = 4020, ID_CLEAR = 4004;

	/**
	 * The sub-password's dialog: its field (4020) and, with one set, Check (4003, action 1) and
	 * Clear (4004, action 3); with none, Set (4003, action 1).
	 */
	public static MessageView getSubPasswordMessage(Context context, short type, boolean set) {
		EditText_MMO2 field = new EditText_MMO2(context);
		field.setId(ID_SUB_PASSWORD);
		field.setSingleLine(true);
		field.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
		field.setBackgroundColor(Color.WHITE);
		MessageView view = new MessageView(context, type, true);
		view.init(Common.getText(R.string.SUB_PASSWORD_TITLE), Common.getText(set ? R.string.SUB_PASSWORD
				: R.string.SUB_PASSWORD_NEW), field, 0);
		view.addButton(Common.getText(set ? R.string.CHECK : R.string.SET), ID_CONFIRM, 1);
		if (set) {
			view.addButton(Common.getText(R.string.CLEAR), ID_CLEAR, 3);
		}
		view.addButton("X", ID_CANCEL, 2);
		return view;
	}

	/** A dialog whose one button carries {@code btnText}; {@code dim} darkens the screen, {@code close} adds a close button. */
	public static MessageView getDialogMessage(Context context, short type, String title, String text, String btnText,
			boolean dim, boolean close) {
		MessageView view = new MessageView(context, type, dim);
		view.init(title, text, null, 0);
		view.addButton(btnText, ID_OK, 1);
		if (close) {
			view.addButton("X", ID_CANCEL, 2);
		}
		return view;
	}
}
