package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import caltetec.android.main.MainView;
import caltetec.android.main.World;
import caltetec.android.view.CountryView;
import caltetec.android.view.MainLayout;

/** The guided tutorials: a mission's sub-trigger starts one, its guide layer leads through the screens. */
public class TutorialTest extends GameTest {

	/** Enters as alice and takes the quest of choice {@code choice} of the NPC at (gx, gy): its tutorial starts. */
	void takeTutorial(int gx, int gy, int choice) throws InterruptedException {
		enterWorld();
		click(4001);
		MainView.pointerMoveHandler(World.myPlayer, gx * 24 + 12 + caltetec.android.map.Map.offsetX,
				gy * 24 + 12 + caltetec.android.map.Map.offsetY, true);
		frames(70);
		click(4010 + choice);
		frames(5);
	}

	/** The view the guide layer points at, once it shows. */
	View pointed() throws InterruptedException {
		frames(3);
		return World.guildDialogLayer == null ? null : World.guildDialogLayer.targetView;
	}

	/** A finger down and up on the middle of {@code v}. */
	void tapOn(View v) throws InterruptedException {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		tap(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
		waitReply();
	}

	@Test
	public void theCountryTutorialPointsAtTheHudsCountryAndEndsOnceItIsTapped() throws Exception {
		takeTutorial(12, 9, 0);
		assertTrue(World.isThisTutorialDoing(23, -1));
		assertEquals(MainLayout.ID_COUNTRY, pointed().getId());
		tapOn(pointed());
		frames(3);
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof CountryView);
		assertFalse(World.isTutorialDoing());
		assertNull(World.guildDialogLayer);
	}

	@Test
	public void aTouchOffThePointedViewIsRefused() throws Exception {
		takeTutorial(12, 9, 0);
		byte gx = World.myPlayer.gx;
		tapOn(view(MainLayout.ID_MISSION));
		tap(20, 300);
		frames(20);
		assertTrue("the HUD alone", MainActivity.mainView.getFirstLayout() instanceof MainLayout);
		assertEquals("my player stays", gx, World.myPlayer.gx);
		assertEquals(MainLayout.ID_COUNTRY, pointed().getId());
	}
}
