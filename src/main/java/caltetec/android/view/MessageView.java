package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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
import caltetec.android.main.World;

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

	/** The guide layer's id: a tap on a clickable one goes on (World.isCanGuideDoNext). */
	public static final int ID_GUIDE = 9999;
	/** As a guide layer: the rectangle lit when no view or point is, or with the target set so; a drag's ends; a circle's. */
	private int[] guideRect, dragFrom, dragTo, circle;
	private boolean guide, showFinger, turnFinger, areaCanClick;
	private TextView guideText;
	private int guideY;
	private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected LinearLayout panel;

	public MessageView(Context context, short type, boolean dim) {
		super(context, type);
		setId(ID_LAYER);
		if (dim) {
			setBackgroundColor(0x80000000);
		}
	}

	/**
	 * A tutorial's guide layer (World.setGuildDialogLayer): the tip {@code text} in a box of
	 * {@code bgType} at uiX, uiY, uiWidth wide (x below 0 centred, y below 0 clear of the target), over
	 * the screen dimmed but for its target: the view, the battle's point, or else the rectangle tx,
	 * ty, tw, th (that rectangle also with {@code setWithTarget}), a finger pointing at it (turned
	 * upside down with {@code turn}). Touches fall through to the screens under it, which let only
	 * the target's go on; a clickable one ({@code uiCanClick}) goes on at a tap on itself, and with
	 * {@code areaCanClick} the tap also reaches the screen under it.
	 */
	public MessageView(Context context, short type, String text, int bgType, int uiX, int uiY, int uiWidth, int uiHeight,
			boolean uiCanClick, View target, PointerData targetPd, int tx, int ty, int tw, int th, boolean showFinger,
			boolean setWithTarget, boolean areaCanClick, boolean turn) {
		super(context, type);
		setId(ID_GUIDE);
		targetView = target;
		targetPointerData = target == null && targetPd == null && tw > 0 ? new PointerData(ID_GUIDE, tx, ty, tw, th) : targetPd;
		guideRect = setWithTarget ? new int[] { tx, ty, tw, th } : null;
		guideViewCanOnClick = uiCanClick || areaCanClick;
		this.areaCanClick = areaCanClick;
		this.showFinger = showFinger;
		turnFinger = turn;
		guideText(text, bgType, uiX, uiY, uiWidth);
	}

	/**
	 * The drag layer: the finger goes from {@code from} to {@code to} (left, top, right, bottom in
	 * {@code view}'s parent), the tip at xx, yy of that parent; {@code view} is the target.
	 */
	public MessageView(Context context, short type, String text, View view, int xx, int yy, int[] from, int[] to,
			boolean dragFinger) {
		super(context, type);
		setId(ID_GUIDE);
		targetView = view;
		dragFrom = from;
		dragTo = to;
		showFinger = dragFinger;
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		guideText(text, 1, xx, yy + at[1] - view.getTop(), ViewDraw.SCREEN_HALF_WIDTH);
	}

	/** The circle layer: the screen dimmed but for the circle round midX, midY, a finger at it with {@code pointer}. */
	public MessageView(Context context, short type, int midX, int midY, int radius, boolean pointer) {
		super(context, type);
		setId(ID_GUIDE);
		guide = true;
		circle = new int[] { midX, midY, radius };
		guideRect = new int[] { midX - radius, midY - radius, radius * 2, radius * 2 };
		showFinger = pointer;
	}

	private void guideText(String text, int bgType, int x, int y, int width) {
		guide = true;
		guideY = y;
		if (text == null) {
			return;
		}
		guideText = new TextView(getContext());
		guideText.setTextSize(0, Common.TEXT_SIZE_14);
		guideText.setTextColor(Color.BLACK);
		guideText.setBackgroundResource(bgType == 2 ? R.drawable.nine_ui_bg_6 : R.drawable.nine_ui_bg_5);
		int pad = ViewDraw.SCREEN_WIDTH * 8 / 320;
		guideText.setPadding(pad, pad, pad, pad);
		guideText.setText(Html.fromHtml(Common.returnColorString(text)));
		addView(guideText, new LayoutParams(width, -2, x < 0 ? (ViewDraw.SCREEN_WIDTH - width) / 2 : x, Math.max(y, 0)));
	}

	/** The target's rectangle on this layer: left, top, width, height; null with none. */
	int[] targetRect() {
		if (targetView != null && guideRect == null) {
			int[] at = new int[2], me = new int[2];
			targetView.getLocationOnScreen(at);
			getLocationOnScreen(me);
			return new int[] { at[0] - me[0], at[1] - me[1], targetView.getWidth(), targetView.getHeight() };
		}
		PointerData pd = targetPointerData;
		return guideRect != null || pd == null ? guideRect : new int[] { pd.x, pd.y, pd.width, pd.height };
	}

	/** The point the guide layer lights, when (x, y) lies in it; else null. */
	public PointerData pointAt(int x, int y) {
		return targetPointerData != null && targetPointerData.contains(x, y) ? targetPointerData : null;
	}

	/** The tip keeps clear of the target: below 0 its y puts it in the half the target is not in; it stays on the screen. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int[] rect = targetRect();
		if (guideText != null) {
			int y = guideY >= 0 ? guideY : rect != null && rect[1] + rect[3] / 2 > getHeight() / 2 ? getHeight() / 8
					: getHeight() * 5 / 8;
			guideText.offsetTopAndBottom(Math.min(y, getHeight() - guideText.getHeight()) - guideText.getTop());
		}
	}

	@Override
	public void drawLayout(Canvas canvas, int width, int height, Paint paint) {
		int[] rect = targetRect();
		if (targetView == null && targetPointerData == null && guideRect == null) {
			canvas.drawColor(0x60000000);
			return;
		}
		if (rect == null) {
			return;
		}
		guidePaint.setStyle(Paint.Style.FILL);
		guidePaint.setColor(0x80000000);
		int w = getWidth(), h = getHeight(), right = rect[0] + rect[2], bottom = rect[1] + rect[3];
		canvas.drawRect(0, 0, w, rect[1], guidePaint);
		canvas.drawRect(0, bottom, w, h, guidePaint);
		canvas.drawRect(0, rect[1], rect[0], bottom, guidePaint);
		canvas.drawRect(right, rect[1], w, bottom, guidePaint);
		guidePaint.setStyle(Paint.Style.STROKE);
		guidePaint.setStrokeWidth(3);
		guidePaint.setColor(Color.YELLOW);
		if (circle != null) {
			canvas.drawCircle(circle[0], circle[1], circle[2], guidePaint);
		} else {
			canvas.drawRect(rect[0], rect[1], right, bottom, guidePaint);
		}
		int fx = rect[0] + rect[2] / 2, fy = turnFinger ? rect[1] : bottom;
		if (dragTo != null) {
			int dx = rect[0] - dragFrom[0], dy = rect[1] - dragFrom[1];
			fx = dx + (dragTo[0] + dragTo[2]) / 2;
			fy = dy + dragTo[3];
			canvas.drawLine(rect[0] + rect[2] / 2, rect[1] + rect[3] / 2, fx, dy + (dragTo[1] + dragTo[3]) / 2, guidePaint);
			canvas.drawRect(dx + dragTo[0], dy + dragTo[1], dx + dragTo[2], fy, guidePaint);
		}
		if (showFinger) {
			int s = ViewDraw.SCREEN_WIDTH * 14 / 320, dir = turnFinger ? -1 : 1;
			Path finger = new Path();
			finger.moveTo(fx, fy);
			finger.lineTo(fx - s / 2, fy + dir * s);
			finger.lineTo(fx + s / 2, fy + dir * s);
			finger.close();
			guidePaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(finger, guidePaint);
			canvas.drawRect(fx - s / 5, fy + dir * s, fx + s / 5, fy + dir * s * 2, guidePaint);
		}
	}

	/**
	 * A clickable guide layer takes the touches and goes on at a tap (with areaCanClick at once, the
	 * touch going on to the screen under it); any other lets them fall through.
	 */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		if (!guide || !guideViewCanOnClick) {
			return !guide;
		} else if (areaCanClick || event.getAction() == android.view.MotionEvent.ACTION_UP) {
			World.isCanGuideDoNext(this, null);
		}
		return !areaCanClick;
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
				if (!World.isCanGuideDoNext(v, null)) {
					return;
				}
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
