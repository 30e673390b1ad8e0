/*
 * Builds the activity through create, start and resume under Robolectric. It then checks the
 * static views that leaves: the main layout is the content view's first child, the main view sits
 * inside that layout and shows, and the drawing width is 320 with a view height of 480.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import caltetec.android.main.ViewDraw;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsMainView() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(MainActivity.mainLayout, content.getChildAt(0));
		assertSame(MainActivity.mainLayout, MainActivity.mainView.getParent());
		assertTrue(MainActivity.mainView.isShown());
		assertEquals(320, ViewDraw.SCREEN_WIDTH);
		assertEquals(480, MainActivity.mainView.getHeight());
	}
}
