/*
 * Exercises the community screens reached through NPC choices with take, then reads what they show
 * through text and view, and reads World and MainLayout fields for state. Every test starts with
 * enter, which enters the world and closes the first MessageView. Most steps follow the same
 * order: a click, then waitReply, then frames, and only then a read of the screen. The promotion
 * test logs in a second account to see the other side of the code it used.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Shadows;

import caltetec.android.main.MainView;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;
import caltetec.android.view.AchievementView;
import caltetec.android.view.AllMissionView;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageTableMix;
import caltetec.android.view.MessageView;
import caltetec.android.view.MissionView;
import caltetec.android.view.MonsterAlmanacView;
import caltetec.android.view.PromotionView;
import caltetec.android.view.TableView;

/**
 * What the Scribe opens (activities and their polls, achievements, the almanac, sharing), the
 * Clerk's promotion codes, the daily missions and the review's tip.
 */
public class CommunityTest extends GameTest {

	private void scribe(int choice) throws Exception {
		take(6, 12, choice);
	}

	/**
	 * Looks up the TableView by its layer id; the cast throws ClassCastException if some other
	 * view holds that id.
	 */
	private TableView table() {
		return (TableView) view(TableView.ID_LAYER);
	}

	/**
	 * Every test here closes the first MessageView with ID_OK before it does anything on the world
	 * screen.
	 */
	private void enter() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
	}

	@Test
	public void anActivitysRewardsShowAndItsWayIsFound() throws Exception {
		enter();
		scribe(0);
		assertEquals("Slime hunt (every day, level 1)", table().getMenuTextByIndex(0));
		// Row 0 is the slime hunt; its detail, with the rewards, opens only after the reply.
		table().getViewByIndex(0).performClick();
		waitReply();
		String detail = text(view(MessageTableMix.ID_LAYER));
		assertTrue(detail.contains("Rewards\nRed Potion x1\nRuby x1"));
		// The detail's button starts the walk; the 60 frames give my player time to arrive at gx
		// 15.
		click(MessageTableMix.ID_BUTTON);
		frames(60);
		assertEquals("at the slime hunt's place", 15, World.myPlayer.gx);
	}

	@Test
	public void aPollCountsAVoteAndRefusesASecond() throws Exception {
		enter();
		scribe(0);
		// Row 1 of the activity list is the poll, and its second answer button reads "The
		// islands".
		table().getViewByIndex(1).performClick();
		waitReply();
		assertEquals("The islands", text(view(MessageTableMix.ID_BUTTON + 1)).trim());
		// The first button votes for the first answer, which is why the desert's count goes from 0
		// to 1.
		click(MessageTableMix.ID_BUTTON);
		frames(1);
		assertTrue(text(view(MessageTableMix.ID_LAYER)).contains("The desert: 1\nThe islands: 0"));
		// The second vote bypasses the UI: it sends the vote request for activity 1 straight
		// through World.doSend and sets the loading state before waiting, so the refusal comes
		// from the server and not from the screen.
		World.doSend(World.requestBrowseActivity(1, World.ACTIVITY_VOTE));
		MainView.setLoadingConnState(91);
		waitReply();
		assertTrue(alert().contains("You have answered this poll."));
	}

	@Test
	public void achievementsLightTheHudUntilTheyAreSeen() throws Exception {
		enter();
		// The achievement mark is 1 right after entering, before the achievement page has been
		// opened.
		assertEquals(1, MainLayout.Achievement_Marking);
		assertTrue(text(MainView.mainLayout).contains("New achievement"));
		scribe(1);
		AchievementView view = (AchievementView) MainActivity.mainView.getFirstLayout();
		assertTrue(text(view.page).contains("Seasoned: Reach level 10. 10/10, title Veteran - reached"));
		assertTrue(text(view.page).contains("Rich: Own 5000 gold. 1000/5000"));
		// Two frames with the page open are enough for the mark to drop back to 0.
		frames(2);
		assertEquals("seen, the mark goes out", 0, MainLayout.Achievement_Marking);
		// Tab 1 lists the titles earned, each with the achievement it came from.
		view.tab.textView[1].performClick();
		waitReply();
		assertEquals("Veteran from Seasoned", text(view.page).trim());
	}

	@Test
	public void dailyMissionsAreRefreshedForTheirCost() throws Exception {
		enter();
		assertEquals(1, MainLayout.Daily_Marking);
		click(MainLayout.ID_MISSION);
		click(MissionView.ID_ALL);
		AllMissionView all = (AllMissionView) MainActivity.mainView.getFirstLayout();
		// Tab 3 holds the daily missions; opening it is what clears Daily_Marking.
		all.tabTitle.textView[3].performClick();
		waitReply();
		frames(2);
		assertTrue(text(view(1)).startsWith("Win a battle 0/1: 50 exp, Red Potion"));
		assertEquals(0, MainLayout.Daily_Marking);
		assertEquals("New missions for 100 Gold (10 left today)", text(view(AllMissionView.ID_REFRESH)).trim());
		// One refresh costs 100 gold: 1000 drops to 900 and the daily count drops from 10 to 9.
		click(AllMissionView.ID_REFRESH);
		frames(2);
		assertTrue(text(all).contains("Hand in a quest 0/1: 80 exp\nWin a battle"));
		assertEquals(900, World.myPlayer.money3);
		assertTrue(text(view(AllMissionView.ID_REFRESH)).contains("9 left today"));
		// 50 gold is below the 100-gold cost, so the refusal comes up as an alert.
		World.myPlayer.money3 = 50;
		click(AllMissionView.ID_REFRESH);
		assertTrue("too poor, the refresh is not asked for", alert().contains("Not enough money"));
	}

	@Test
	public void theAlmanacListsMonstersByKindAndShowsOnesLook() throws Exception {
		enter();
		scribe(2);
		MonsterAlmanacView almanac = (MonsterAlmanacView) MainActivity.mainView.getFirstLayout();
		// The cast to PageView reaches the page that holds the daily count and the monster's
		// details.
		assertTrue(text(((caltetec.android.view.PageView) almanac).page).contains("Monsters challenged today: 0 of 10"));
		assertEquals("Slime level 2, Greenvale", text(view(MonsterAlmanacView.ID_ROW)).trim());
		almanac.tab.textView[2].performClick();
		waitReply();
		assertEquals("Frost Wyrm level 25, Frostfield", text(view(MonsterAlmanacView.ID_ROW)).trim());
		click(MonsterAlmanacView.ID_ROW);
		// mapSpriteData is keyed by Short, so the key is boxed as a Short; an Integer 5022 would
		// not be equal to it and get would return null.
		assertNotNull("its look came", World.mapSpriteData.get(Short.valueOf((short) 5022)));
		assertTrue(text(((caltetec.android.view.PageView) almanac).page).contains("The wyrm of the frozen north breathes ice.\nFound in Frostfield."));
		assertTrue(text(((caltetec.android.view.PageView) almanac).page).contains("Gives Knight Blade."));
	}

	@Test
	public void aPromotionCodeIsUsedOnceAndItsGiverSeesWhoCame() throws Exception {
		enter();
		// The NPC at (10, 13), choice 0, opens the promotion screen, which shows my own code on
		// its first page.
		take(10, 13, 0);
		PromotionView promotion = (PromotionView) MainActivity.mainView.getFirstLayout();
		assertTrue(text(promotion.page).contains("My promotion code: EMP10001"));
		promotion.tab.textView[2].performClick();
		// The Ruby count (item 107) is read first, so the +1 check holds whatever the bag started
		// with.
		int rubies = World.myPlayer.bag.getBagItemSize(107);
		type(PromotionView.ID_CODE, "GIFT2024");
		click(PromotionView.ID_SEND);
		assertTrue(alert().contains("Code GIFT2024: Ruby x1 is in your bag."));
		click(MessageView.ID_OK);
		frames(2);
		assertEquals(rubies + 1, World.myPlayer.bag.getBagItemSize(107));
		type(PromotionView.ID_CODE, "GIFT2024");
		click(PromotionView.ID_SEND);
		assertTrue("a code used is refused", alert().contains("That code has been used."));
		click(MessageView.ID_OK);
		// EMP10003 is another player's own code; using it pays Red Potion x2, and it is that
		// player who later sees the use.
		type(PromotionView.ID_CODE, "EMP10003");
		click(PromotionView.ID_SEND);
		assertTrue(alert().contains("Code EMP10003: Red Potion x2"));
		click(MessageView.ID_OK);
		// Two backs and a reply close the screens before the second account enters the world.
		MainActivity.mainView.back();
		MainActivity.mainView.back();
		waitReply();
		enterWorld("bob", "hunter2");
		click(MessageView.ID_OK);
		take(10, 13, 0);
		promotion = (PromotionView) MainActivity.mainView.getFirstLayout();
		// Tab 1 lists the players who used this account's code, with their levels.
		promotion.tab.textView[1].performClick();
		waitReply();
		assertEquals("Aria level 12", text(promotion.page).trim());
	}

	@Test
	public void aShareAndTheReviewAtItsLevelOpenTheirPages() throws Exception {
		enter();
		scribe(3);
		table().getViewByIndex(1).performClick();
		waitReply();
		// The share row starts an activity whose Intent Robolectric's shadow records, and the test
		// reads its data string.
		Intent shared = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("http://twitter.com/ExampleGame", shared.getDataString());
		// Setting the level to 13 and starting the level-up animation makes the review tip appear
		// after one frame; its button opens the store page.
		World.myPlayer.level = 13;
		ViewDraw.startLevelUpAni();
		frames(1);
		assertTrue(text(view(MessageTableMix.ID_LAYER)).contains("A review helps other players find it."));
		click(MessageTableMix.ID_BUTTON);
		assertEquals("market://details?id=com.example.game", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
