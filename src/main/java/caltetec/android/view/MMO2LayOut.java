package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

/**
 * A game screen: children are placed at absolute positions, {@link #drawLayout} paints under them
 * every frame, and button codes go to the listener through {@link #notifyLayoutAction}.
 */
public class MMO2LayOut extends AbsoluteLayout {

	public short type;
	protected LayoutListener listener;
	private final Paint layoutPaint = new Paint();

	public MMO2LayOut(Context context, short type) {
		super(context);
		this.type = type;
		setWillNotDraw(false);
	}

	public void setListener(LayoutListener listener) {
		this.listener = listener;
	}

	public void notifyLayoutAction(int action) {
		if (listener != null) {
			listener.processLayoutAction(this, action);
		}
	}

	/** Shows popup over the screens; its codes go to listener. */
	public static void show(MMO2LayOut popup, LayoutListener listener) {
		popup.setListener(listener);
		MainView.addHandler.sendMessage(MainView.addHandler.obtainMessage(12, popup));
	}

	/** Adds a child at (x, y), w by h, all in 320-wide units; a size of -2 wraps the content. */
	protected void place(View child, int x, int y, int w, int h) {
		int r = ViewDraw.SCREEN_WIDTH;
		addView(child, new LayoutParams(w < 0 ? w : w * r / 320, h < 0 ? h : h * r / 320, x * r / 320, y * r / 320));
	}

	/** A button with a text; a click calls onButton(id). */
	protected Button textButton(CharSequence text, final int id) {
		Button b = new Button(getContext());
		b.setId(id);
		b.setText(text);
		b.setTextSize(0, Common.TEXT_SIZE_14);
		b.setTextColor(Color.BLACK);
		b.setPadding(0, 0, 0, 0);
		b.setBackgroundResource(R.drawable.but_22_1);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!World.isCanGuideDoNext(v, null)) {
					return;
				}
				onButton(id);
			}
		});
		return b;
	}

	/** A screen of its own: the page's background, the title at its top and, unless closeId is 0, its X. */
	protected void titled(int titleRes, int closeId) {
		setBackgroundResource(R.drawable.bg_56);
		TextView title = new TextView(getContext());
		title.setTextSize(0, Common.TEXT_SIZE_16);
		title.setTextColor(Color.rgb(0x80, 0x30, 0x00));
		title.setText(titleRes);
		place(title, 8, 8, 260, 30);
		if (closeId != 0) {
			Button close = textButton("X", closeId);
			close.setBackgroundResource(R.drawable.but_8_1);
			place(close, 276, 0, 44, 40);
		}
	}

	/** A button of textButton's was clicked; by default it goes back, as action 2 does. */
	void onButton(int id) {
		notifyLayoutAction(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLayout(canvas, ViewDraw.SCREEN_WIDTH, ViewDraw.SCREEN_HEIGHT, layoutPaint);
	}

	/** A screen keeps its touches: they do not fall through to the map beneath. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void drawLayout(Canvas canvas, int width, int height, Paint paint) {
	}

	public void handleKey(int keyCode, int action) {
	}

	/** One frame of the screen's own life. */
	public void logic() {
	}

	/** The screen closes: it undoes what it left undone. */
	public void clean() {
	}

	public String getActionText() {
		return null;
	}
}
