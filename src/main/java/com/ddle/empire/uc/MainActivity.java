package com.ddle.empire.uc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

import com.lakoo.empire.utility.BtteryInfo;

/** The launcher: sets up the game view and the root layout that screens are stacked on. */
public class MainActivity extends Activity {

	public static MainActivity mainActivity;
	public static Context mainContext;
	public static Resources res;
	public static MainView mainView;
	/** The root: MainView at the bottom, then the HUD, screens and popups above it. */
	public static ViewGroup mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		mainContext = this;
		res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		ViewDraw.init(dm.widthPixels, dm.heightPixels);
		Common.TEXT_MODEL_RACE = res.getStringArray(R.array.RACE);
		readDevice();
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashLog)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashLog(Thread.getDefaultUncaughtExceptionHandler()));
		}

		mainLayout = new FrameLayout(this);
		mainView = new MainView(this);
		mainLayout.addView(mainView, new FrameLayout.LayoutParams(-1, -1));
		setContentView(mainLayout);
	}

	/** What the requests tell the server of this device. Phone ids need no permission here: the device id stands for them. */
	void readDevice() {
		BtteryInfo.read(this);
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		World.androidid = id == null ? "" : id;
		World.androidimei = World.androidid;
		World.androidimsi = "";
		World.androidiccid = "";
		World.Mac = "";
		World.handset = Build.MODEL;
		World.androidua = String.valueOf(System.getProperty("http.agent"));
	}

	/**
	 * Tells a crash to the server (r=120) with its stack, gives it a few seconds to go, and lets the
	 * app fall as it would have.
	 */
	static class CrashLog implements Thread.UncaughtExceptionHandler {

		private final Thread.UncaughtExceptionHandler before;

		CrashLog(Thread.UncaughtExceptionHandler before) {
			this.before = before;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable e) {
			java.io.StringWriter stack = new java.io.StringWriter();
			e.printStackTrace(new java.io.PrintWriter(stack));
			World.doSend(World.requestCrashLog(android.net.Uri.encode(stack.toString())));
			try {
				for (int i = 0; i < 30 && World.isConnBusy(); i++) {
					Thread.sleep(100);
				}
			} catch (InterruptedException stop) {
				// it falls at once
			}
			if (before != null) {
				before.uncaughtException(thread, e);
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (!mainView.back()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		mainView.stop();
		super.onDestroy();
	}
}
