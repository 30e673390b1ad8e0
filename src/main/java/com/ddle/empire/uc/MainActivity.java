package com.ddle.empire.uc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import caltetec.android.main.MainView;
import caltetec.android.main.ViewDraw;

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

		mainLayout = new FrameLayout(this);
		mainView = new MainView(this);
		mainLayout.addView(mainView, new FrameLayout.LayoutParams(-1, -1));
		setContentView(mainLayout);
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
