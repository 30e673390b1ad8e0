/*
 * Starts guided tutorials from mission sub-triggers and checks that the guide layer points at the
 * expected HUD and page views, one tap after another. asks looks for the offer message (type 537)
 * among the main layout's direct children. walk asserts each expected pointed id, taps it, and
 * requires the tutorial to have ended after the last one. The tests also cover taps off the target
 * being refused, level gating, answers kept across a server restart, and an open mission tip
 * staying under a new guide layer.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.World;
import caltetec.android.view.AllMissionView;
import caltetec.android.view.CharacterView;
import caltetec.android.view.CountryView;
import caltetec.android.view.GameHelpView;
import caltetec.android.view.InfoBase;
import caltetec.android.view.MailView;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.PlayerInfoView;
import caltetec.android.view.ShopView;

/** The guided tutorials: a mission's sub-trigger starts one, its guide layer leads through the screens. */
public class TutorialTest extends GameTest {

	/** Whether a tutorial is offered (MessageView 537). */
	boolean asks() {
		// Only direct children of mainLayout are checked; a MessageView nested deeper would not
		// count as an offer.
		for (int i = 0; i < MainActivity.mainLayout.getChildCount(); i++) {
			View v = MainActivity.mainLayout.getChildAt(i);
			if (v instanceof MessageView && ((MessageView) v).type == 537) {
				return true;
			}
		}
		return false;
	}

	/** Taps the views the guide layer points at, one after the other, until the tutorial ends. */
	void walk(int... ids) throws InterruptedException {
		for (int id : ids) {
			// The id is asserted before the tap, so a wrong target fails naming the id instead of
			// tapping the wrong view.
			assertEquals(id, pointed().getId());
			tapOn(pointed());
		}
		// After the last tap five frames run and the tutorial must be over, so ids has to cover
		// the whole remaining path, not just a prefix.
		frames(5);
		assertFalse(World.isTutorialDoing());
	}

	@Test
	public void theCountryTutorialPointsAtTheHudsCountryAndEndsOnceItIsTapped() throws Exception {
		takeTutorial(12, 9, 0);
		// Quest 0 of (12, 9) starts tutorial 23, the country tutorial.
		assertTrue(World.isThisTutorialDoing(23, -1));
		assertEquals(MainLayout.ID_COUNTRY, pointed().getId());
		tapOn(pointed());
		frames(3);
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof CountryView);
		assertFalse(World.isTutorialDoing());
		// Ending the tutorial also clears the guide layer itself, not just the tutorial flag.
		assertNull(World.guildDialogLayer);
	}

	@Test
	public void aTouchOffThePointedViewIsRefused() throws Exception {
		takeTutorial(12, 9, 0);
		// The player's column is recorded so the test can show the stray tap at (20, 300) moved
		// nobody.
		byte gx = World.myPlayer.gx;
		// Tapping the Mission button while the country button is pointed is refused, so no screen
		// opens over the HUD.
		tapOn(view(MainLayout.ID_MISSION));
		tap(20, 300);
		frames(20);
		assertTrue("the HUD alone", MainActivity.mainView.getFirstLayout() instanceof MainLayout);
		assertEquals("my player stays", gx, World.myPlayer.gx);
		assertEquals(MainLayout.ID_COUNTRY, pointed().getId());
	}

	@Test
	public void theHudsTutorialsLeadToTheChatAndTheGameGuide() throws Exception {
		takeTutorial(12, 9, 2);
		assertTrue(alert().contains(Common.getText(R.string.TUTORIAL_CHAT_1)));
		click(MessageView.ID_CONFIRM);
		assertEquals(MainLayout.ID_CHAT, pointed().getId());
		tapOn(pointed());
		// Once the chat opens, nothing is pointed while the tutorial waits for text to be typed.
		assertNull("says to write", pointed());
		type(MainLayout.ID_CHAT_INPUT, "Hello all");
		tapOn(view(MainLayout.ID_CHAT_SEND));
		assertFalse("sent", MainLayout.inputEditText.isShown());
		frames(3);
		// After the message is sent the layer becomes a tip that takes a tap anywhere, so the tap
		// at (160, 100) ends it.
		assertTrue("a tap anywhere goes on", World.guildDialogLayer.isGuideViewCanOnClick());
		tap(160, 100);
		frames(5);
		assertFalse(World.isTutorialDoing());

		// The tools menu is closed first, which is why the tools tutorial's path begins by
		// pointing at the Tools button.
		click(MainLayout.ID_TOOLS);
		assertFalse(MainLayout.isshowtool);
		take(12, 9, 3);
		walk(MainLayout.ID_TOOLS, MainLayout.ID_HELP, GameHelpView.ID_TOPIC);
		assertTrue(PlayerInfoView.playerInfoView.currentLayoutchild instanceof GameHelpView);
	}

	@Test
	public void theHeroTutorialsLeadThroughTheAttributePageAndSpendAPoint() throws Exception {
		takeTutorial(12, 9, 4);
		walk(MainLayout.ID_CHARACTER, InfoBase.VIEW_ID_GUILD_VIEW, InfoBase.VIEW_ID_AUTO, InfoBase.VIEW_ID_OKBTN,
				InfoBase.VIEW_ID_GUILD_VIEW_2);
		// The first hero tutorial only shows the attribute page, so attribute 79 stays at 5. The
		// second one spends a point and leaves it at 4.
		assertEquals("only shown", 5, World.myPlayer.get((byte) 79));
		take(14, 13, 2);
		assertTrue(alert().contains(Common.getText(R.string.TUTORIAL_ATTRIBUTE_1)));
		click(MessageView.ID_CONFIRM);
		walk(MainLayout.ID_CHARACTER, InfoBase.VIEW_ID_ADDBTN, InfoBase.VIEW_ID_OKBTN, MessageView.ID_CONFIRM);
		assertEquals(4, World.myPlayer.get((byte) 79));
		assertTrue("shown anew", PlayerInfoView.playerInfoView.currentLayoutchild instanceof InfoBase);
	}

	@Test
	public void theQuestListTutorialsLeadToAQuestsWayAndTheDailyMissions() throws Exception {
		takeTutorial(12, 9, 6);
		assertEquals(MainLayout.ID_MISSION, pointed().getId());
		tapOn(pointed());
		// The second pointed view is the tip itself, recognised by its text.
		assertTrue(text(pointed()).contains("Your quest list"));
		tapOn(pointed());
		walk(102);
		take(14, 13, 4);
		assertFalse("the quest's tip ends at once", World.isTutorialDoing());

		take(14, 13, 0);
		// The last step points at a view of no id, View.NO_ID, which opens the all-missions page
		// checked below.
		walk(MainLayout.ID_MINI_MAP, MainLayout.ID_MISSION, View.NO_ID);
		AllMissionView all = (AllMissionView) MainActivity.mainView.getFirstLayout();
		assertTrue(text(all).contains("Win a battle"));
		click(MainLayout.ID_MINI_MAP);
	}

	@Test
	public void theGoodsTutorialIsOfferedAtLevelOneWithItsGoodsInTheBag() throws Exception {
		login("alice", "secret");
		click(CharacterView.ID_CREATE);
		type(CharacterView.ID_NAME, "Nova");
		click(CharacterView.ID_OK);
		click(CharacterView.ID_ROW + 1);
		click(CharacterView.ID_ENTER);
		// Waits up to 40 replies while the client reports it is still waiting, so the new
		// character has fully entered.
		for (int i = 0; i < 40 && MainView.isWaiting; i++) {
			waitReply();
		}
		take(14, 13, 5);
		frames(1);
		// The goods are bought first because the goods tutorial, started after this, is offered
		// only with them in the bag.
		click(ShopView.ID_GOODS);
		click(ShopView.ID_BUY);
		click(MessageView.ID_CONFIRM);
		frames(10);
		assertNotNull("bought", World.getMyplayerBag().getBagItem(47115));
		click(ShopView.ID_CLOSE);
		take(14, 13, 3);
		assertTrue(asks());
		click(MessageView.ID_CONFIRM);
		frames(5);
		assertFalse("ends at once", World.isTutorialDoing());
	}

	@Test
	public void aTutorialThatCannotOpenAtThisLevelIsNotOffered() throws Exception {
		takeTutorial(14, 13, 3);
		assertNotNull("the bag has its goods", World.getMyplayerBag().getBagItem(47115));
		// Going by the assertion message, Aria is level 12, above the level 1 at which this
		// tutorial opens, so no offer appears even with the goods in the bag.
		assertFalse("Aria is at level 12, the goods' tutorial opens at level 1", asks());
		assertFalse(World.isTutorialDoing());
	}

	@Test
	public void aTutorialAnsweredOnceIsNotOfferedAgainAfterARestart() throws Exception {
		takeTutorial(12, 9, 1);
		assertTrue(asks());
		assertTrue(alert().contains(Common.getText(R.string.TUTORIAL_MAIL_USE_1)));
		click(MessageView.ID_CONFIRM);
		walk(MainLayout.ID_MAIL);
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof MailView);

		// Restarting the server and the game checks that the earlier answer is kept across the
		// restart, so the same trigger no longer offers the tutorial.
		stopServer();
		startGame();
		takeTutorial(12, 9, 1);
		assertFalse(asks());
		assertFalse(World.isTutorialDoing());
	}

	@Test
	public void aMissionsTipLeftOpenGoesBeforeTheNextTutorialsGuideLayer() throws Exception {
		takeTutorial(12, 9, 0);
		tapOn(pointed());
		frames(3);
		// The country page is closed without dismissing the mission's tip, which therefore stays
		// open under the next tutorial's choices.
		click(CountryView.ID_CLOSE);
		walkUpTo(12, 9, 1);
		assertNotNull("the country mission's tip, under the Tutor's choices", view(MessageView.ID_OK));
		// Choice 1 is picked from the Tutor's choices, and then the mail tutorial's offer is
		// confirmed.
		click(MessageView.ID_CHOICE + 1);
		frames(5);
		click(MessageView.ID_CONFIRM);
		walk(MainLayout.ID_MAIL);
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof MailView);
	}
}
