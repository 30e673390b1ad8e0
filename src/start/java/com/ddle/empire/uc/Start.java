/*
 * Drives the real app under Robolectric from a text script, one action per line, against a local
 * GameServer, and saves screenshots as PNG files. run starts the server, points the app's region
 * setting at it and builds the activity. It then hands each action to tap, click, type, back,
 * waitMs or shot. One STEP_MS step follows every action, and waitMs both advances the main looper
 * and sleeps, so game time and real time pass together.
 */
package com.ddle.empire.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.List;

import gameserver.GameServer;

/**
 * The start command: runs MainActivity under Robolectric and plays a script of user actions,
 * one a line: tap X Y, click ID, type TEXT, back, wait MS, shot NAME (a PNG under target/screens/).
 * The game-server stand-in from stubs/ answers it. Run it with: mvn -q test -Dtest=Start -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Length of one step, in looper milliseconds and in real milliseconds alike.
	 */
	private static final int STEP_MS = 50;
	private MainActivity activity;

	@Test
	public void run() throws Exception {
		// The script path comes from the system property "script"; without it, new File(null)
		// throws here.
		List<String> lines = Files.readAllLines(new File(System.getProperty("script")).toPath());
		Context app = RuntimeEnvironment.getApplication();
		GameServer server = new GameServer(new File("stubs/server/world.txt"), app.getString(R.string.aes_key));
		// commit writes synchronously, so the address is stored before the activity is built and
		// reads it at startup.
		app.getSharedPreferences("settings", 0).edit().putString("region_server", server.address()).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		for (String line : lines) {
			line = line.trim();
			// Blank lines and lines starting with # are skipped.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			// Splits the action off at the first run of whitespace: "tap 100 200" gives tap and
			// "100 200", and a bare "back" gives an empty argument.
			String[] a = line.split("\\s+", 2);
			String arg = a.length > 1 ? a[1] : "";
			switch (a[0]) {
			case "tap": {
				String[] xy = arg.split("\\s+");
				tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				break;
			}
			case "click": {
				// The id is a numeric view id looked up across the whole window; focus is
				// requested first so that a following type line reaches this view.
				View v = decor().findViewById(Integer.parseInt(arg));
				if (v == null) {
					System.out.println("  no view with id " + arg);
				} else {
					v.requestFocus();
					v.performClick();
				}
				break;
			}
			case "type": {
				// Types into whichever view has focus, replacing its text instead of sending keys.
				View v = decor().findFocus();
				if (v instanceof TextView) {
					((TextView) v).setText(arg);
				} else {
					System.out.println("  no text field has the focus");
				}
				break;
			}
			case "back":
				// Down then up, like a real key press, so the activity's back handling runs.
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "wait":
				waitMs(Integer.parseInt(arg));
				break;
			case "shot":
				shot(arg);
				break;
			// Unknown actions are reported and skipped, while malformed numbers throw and end the
			// run.
			default:
				System.out.println("  unknown action " + a[0]);
			}
			waitMs(STEP_MS);
		}
		// Tears down in lifecycle order and then stops the server; an exception earlier skips
		// both.
		controller.pause().stop().destroy();
		server.stop();
	}

	private View decor() {
		return activity.getWindow().getDecorView();
	}

	private void tap(float x, float y) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		// Both events share the down time and the up comes one step later, so together they form a
		// short tap.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		decor().dispatchTouchEvent(down);
		waitMs(STEP_MS);
		MotionEvent up = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		decor().dispatchTouchEvent(up);
	}

	/** Lets ms of game time pass, and as much real time for the network to answer. */
	private void waitMs(int ms) throws InterruptedException {
		// Runs ceil(ms / STEP_MS) steps: wait 120 runs three steps, that is 150 ms, and wait 0
		// runs none.
		for (int t = 0; t < ms; t += STEP_MS) {
			ShadowLooper.idleMainLooper(STEP_MS, TimeUnit.MILLISECONDS);
			Thread.sleep(STEP_MS);
		}
	}

	private void shot(String name) throws Exception {
		View v = decor();
		// Draws the whole window, at its laid-out size, into an ARGB bitmap.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  wrote " + file);
	}
}
