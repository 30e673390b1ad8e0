package caltetec.android.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ddle.empire.uc.MainActivity;

import java.util.Vector;

import caltetec.android.view.LayoutListener;
import caltetec.android.view.MMO2LayOut;
import caltetec.android.view.MessageView;

/**
 * The game view. Its frame loop runs the game's logic and redraws the screen; it keeps the stack
 * of screens shown over it on the root layout and handles the codes they report.
 */
public class MainView extends View implements LayoutListener {

	public static final int FRAME_TIME = 100;
	/** MessageView type of the plain alert. */
	public static final short TYPE_ALERT = 1;

	public static Context mainContext;
	/** Adds the View in msg.obj over the screen; removes it again from decHandler. */
	public static Handler addHandler, decHandler;

	private final Vector<MMO2LayOut> layoutList = new Vector<MMO2LayOut>();
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean running;
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			logic();
			invalidate();
			postDelayed(this, FRAME_TIME);
		}
	};

	public MainView(Context context) {
		super(context);
		mainContext = context;
		addHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				MainActivity.mainLayout.addView((View) msg.obj, new FrameLayout.LayoutParams(-1, -1));
			}
		};
		decHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				MainActivity.mainLayout.removeView((View) msg.obj);
			}
		};
		running = true;
		post(frame);
	}

	public void stop() {
		running = false;
		removeCallbacks(frame);
	}

	/** One frame of game logic: each open screen runs its own and is redrawn. */
	public void logic() {
		for (MMO2LayOut layout : new Vector<MMO2LayOut>(layoutList)) {
			layout.logic();
			layout.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
	}

	/** Shows a screen on top of the others; it reports its codes to this view. */
	public void setLayout(MMO2LayOut layout) {
		layout.setListener(this);
		layoutList.add(layout);
		MainActivity.mainLayout.addView(layout, new FrameLayout.LayoutParams(-1, -1));
	}

	/** The screen on top, or null when none is open. */
	public MMO2LayOut getFirstLayout() {
		return layoutList.isEmpty() ? null : layoutList.lastElement();
	}

	public void closeLayout(MMO2LayOut layout) {
		layoutList.remove(layout);
		layout.clean();
		ViewGroup parent = (ViewGroup) layout.getParent();
		if (parent != null) {
			parent.removeView(layout);
		}
	}

	public void closeAllLayout() {
		while (!layoutList.isEmpty()) {
			closeLayout(layoutList.lastElement());
		}
	}

	/** Back closes the screen on top as its own back button would; false when none is open. */
	public boolean back() {
		MMO2LayOut first = getFirstLayout();
		if (first == null) {
			return false;
		}
		first.notifyLayoutAction(2);
		return true;
	}

	/** Shows an alert with one OK button; may be called from any thread. Every caller passes false for {@code flag}. */
	public static void alertLayer(String title, String text, boolean flag) {
		MessageView alert = MessageView.getAlertMessage(mainContext, TYPE_ALERT, title, text);
		alert.setListener(MainActivity.mainView);
		addHandler.sendMessage(addHandler.obtainMessage(12, alert));
	}

	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		if (layout instanceof MessageView) {
			decHandler.sendMessage(decHandler.obtainMessage(12, layout));
		} else if (action == 2) {
			closeLayout(layout);
		}
	}

	@Override
	public void processLayoutClose(MMO2LayOut layout) {
		closeLayout(layout);
	}
}
