package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.World;
import caltetec.android.view.AllMissionView;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.MissionView;

/** The login rewards of the days logged in, taken from the Daily tab (Aria has logged in on two days). */
public class LoginRewardTest extends GameTest {

	/** Mail ids of the days' rewards: the stand-in's 300 and the day. */
	private static final int DAY_1 = 301, DAY_2 = 302;

	private void dailyTab() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		click(MainLayout.ID_MISSION);
		click(MissionView.ID_ALL);
		((AllMissionView) MainActivity.mainView.getFirstLayout()).tabTitle.textView[3].performClick();
		waitReply();
	}

	@Test
	public void aDaysRewardIsTakenOnceFromTheDailyTab() throws Exception {
		dailyTab();
		int potions = World.myPlayer.bag.getBagItemSize(102);
		click(DAY_2);
		waitReply();
		assertTrue(alert().contains("Day 2 sign-in reward collected."));
		assertEquals(potions + 2, World.myPlayer.bag.getBagItemSize(102));
		assertTrue(text(view(DAY_2)).contains("(taken)"));
		click(MessageView.ID_OK);
		click(DAY_2);
		assertTrue("taken once", alert().contains("That day's reward cannot be taken."));
	}

	@Test
	public void aDayOfMoneyAloneGivesItsMoney() throws Exception {
		dailyTab();
		int gold = World.myPlayer.money3;
		click(DAY_1);
		waitReply();
		assertTrue(alert().contains("Day 1 sign-in reward collected."));
		assertEquals(gold + 100, World.myPlayer.money3);
	}
}
