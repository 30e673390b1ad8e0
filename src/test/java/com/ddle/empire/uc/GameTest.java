package com.ddle.empire.uc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import caltetec.android.main.MainView;
import gameserver.GameServer;

/** Starts the game against the game-server stand-in and plays the user's part. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {

	protected GameServer server;
	protected MainActivity activity;

	@Before
	public void startGame() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		server = new GameServer(new File("stubs/server/world.txt"), app.getString(R.string.aes_key));
		app.getSharedPreferences("settings", 0).edit().putString("region_server", server.address()).commit();
		MainView.nextSyncTime = 0;
		MainView.chatList.clear();
		MainView.clearBattleData();
		caltetec.android.main.World.myPlayer = null;
		caltetec.android.main.World.currentTurorial = 0;
		caltetec.android.main.World.tutorialFlag = 0; // as on a new install: the flag is in the settings alone
		caltetec.android.main.World.guildDialogLayer = null;
		caltetec.android.map.Map.mapImage.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitReply();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the game run until the awaited reply has been handled. */
	protected void waitReply() throws InterruptedException {
		for (int i = 0; i < 200 && MainView.isWaiting; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	protected View view(int id) {
		return activity.getWindow().getDecorView().findViewById(id);
	}

	protected void click(int id) throws InterruptedException {
		view(id).performClick();
		waitReply();
	}

	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** A finger down and up at screen pixel (x, y), as the display hands it on. */
	protected void tap(float x, float y) {
		View decor = activity.getWindow().getDecorView();
		decor.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Draws the screen once, as the display would. */
	protected void draw() {
		View decor = activity.getWindow().getDecorView();
		decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)));
	}

	/** All the text the view shows, children included. */
	protected static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The views under {@code v} of that class (and with that text, unless null), in drawing order. */
	protected static <T extends View> java.util.List<T> views(View v, Class<T> type, String text, java.util.List<T> found) {
		if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) {
			found.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			views(((ViewGroup) v).getChildAt(i), type, text, found);
		}
		return found;
	}

	/** Clicks the icon over the name {@code name} in the Nearby list on top, its Players tab open. */
	protected void clickNearby(String name) throws InterruptedException {
		views(MainActivity.mainView.getFirstLayout(), caltetec.android.view.Button_MMO2.class, null,
				new java.util.ArrayList<caltetec.android.view.Button_MMO2>()).get(3).performClick();
		View icon = null;
		for (View v : views(MainActivity.mainView.getFirstLayout(), View.class, null, new java.util.ArrayList<View>())) {
			if (v instanceof android.widget.ImageView && v.getId() >= 0) {
				icon = v;
			} else if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) {
				icon.performClick();
				waitReply();
				return;
			}
		}
		throw new AssertionError(name + " is not in the list");
	}

	/** The text of the alert on the screen, or null when none shows. */
	protected String alert() {
		View v = view(99999);
		return v == null ? null : text(v);
	}

	protected void login(String account, String password) throws InterruptedException {
		type(101, account);
		type(102, password);
		click(103);
	}

	/** Logs in as alice, closes the first tip, and takes the quest of choice {@code choice} of the NPC at (gx, gy). */
	protected void takeTutorial(int gx, int gy, int choice) throws InterruptedException {
		enterWorld();
		click(4001);
		take(gx, gy, choice);
	}

	/** My player walks up to the NPC at (gx, gy) until its choice {@code choice} shows. */
	protected void walkUpTo(int gx, int gy, int choice) throws InterruptedException {
		MainView.pointerMoveHandler(caltetec.android.main.World.myPlayer,
				gx * 24 + 12 + caltetec.android.map.Map.offsetX, gy * 24 + 12 + caltetec.android.map.Map.offsetY, true);
		framesWhile(300, () -> view(4010 + choice) == null);
	}

	/** My player walks up to the NPC at (gx, gy) and takes its quest of choice {@code choice}, the tips showing closed. */
	protected void take(int gx, int gy, int choice) throws InterruptedException {
		walkUpTo(gx, gy, choice);
		while (view(4001) != null) {
			click(4001);
		}
		click(4010 + choice);
		frames(5);
	}

	/** The view the guide layer points at, once it shows. */
	protected View pointed() throws InterruptedException {
		frames(3);
		return caltetec.android.main.World.guildDialogLayer == null ? null
				: caltetec.android.main.World.guildDialogLayer.targetView;
	}

	/** A finger down and up on the middle of {@code v}. */
	protected void tapOn(View v) throws InterruptedException {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		tap(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
		waitReply();
	}

	/** Enters the world as the account's first character and walks up to the slime at (15, 15) until its battle begins. */
	protected void fightTheSlime(String account, String password) throws InterruptedException {
		enterWorld(account, password);
		frames(10);
		click(4001);
		MainView.pointerMoveHandler(caltetec.android.main.World.myPlayer, 15 * 24 + 12 + caltetec.android.map.Map.offsetX,
				15 * 24 + 12 + caltetec.android.map.Map.offsetY, true);
		framesWhile(200, () -> MainView.gStage != MainView.STAGE_BATTLE);
		frames(2);
	}

	/** Attacks the first slime standing, by a tap on it, and lets the round play. */
	protected void attack() throws InterruptedException {
		click(caltetec.android.view.BattleLayout.ID_ATTACK);
		int slime = MainView.battle.scene[12].hp > 0 ? 12 : 13;
		caltetec.android.view.PointerData pd = (caltetec.android.view.PointerData) MainView.pointerHash.get(slime);
		tap(pd.x + pd.width / 2, pd.y + pd.height / 2);
		framesWhile(300, () -> view(caltetec.android.view.BattleLayout.ID_ATTACK) != null
				&& view(caltetec.android.view.BattleLayout.ID_ATTACK).getVisibility() != View.VISIBLE);
	}

	/** Lets the game run a frame at a time while {@code going} holds, {@code max} frames at most. */
	protected void framesWhile(int max, java.util.function.BooleanSupplier going) throws InterruptedException {
		for (int i = 0; i < max && going.getAsBoolean(); i++) {
			frames(1);
		}
	}

	/** Lets the game run n frames, waiting for each reply it asks for. */
	protected void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			ShadowLooper.idleMainLooper(MainView.FRAME_TIME, TimeUnit.MILLISECONDS);
			for (int k = 0; k < 300 && MainView.isWaiting; k++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
			}
		}
	}

	/** Where money is short, takes the top-up and pays by its way {@code choice}; the alert that answers, closed. */
	protected String payBy(int choice) throws InterruptedException {
		MainActivity.mainView.payWinConfirm();
		frames(1);
		click(4003);
		click(4010 + choice);
		frames(5);
		String said = alert();
		click(4001);
		return said;
	}

	/** Logs in as alice and enters the world with Aria, until the map has loaded. */
	protected void enterWorld() throws InterruptedException {
		enterWorld("alice", "secret");
	}

	/** Logs in and enters the world with the account's first character, until the map has loaded. */
	protected void enterWorld(String account, String password) throws InterruptedException {
		login(account, password);
		click(5420);
		for (int i = 0; i < 40 && MainView.isWaiting; i++) {
			waitReply();
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}
}
