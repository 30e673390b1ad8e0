/*
 * Drives the Guide's shop, skill, new-skill and compose tutorials through the client and checks
 * what each leaves behind. takeTutorial starts a tutorial. follow then taps whatever the guide
 * layer targets and returns the tapped ids, so a whole guided path is checked as one string.
 * composeAtItsLastStep puts the compose tutorial straight at its last step by setting World's
 * tutorial state. The compose test then runs that step twice, once with all six pieces carried and
 * once with one of them taken off.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import caltetec.android.main.Model;
import caltetec.android.main.Skill;
import caltetec.android.main.World;
import caltetec.android.view.CharacterView;
import caltetec.android.view.EquipView;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.PlayerInfoView;
import caltetec.android.view.ShopView;
import caltetec.android.view.SkillLayout;

/** The tutorials of shops, skills and crafts, from the quests of the Guide (NPC 53 at 6, 17), and the compose tutorial's end. */
public class TutorialShopTest extends GameTest {

	/**
	 * Taps what the guide layer points at (a tip without a target: the layer itself), n times or
	 * until the tutorial ends; the ids tapped, in order.
	 */
	String follow(int n) throws InterruptedException {
		// Each tapped id is appended after a space, and the final trim drops the leading one, so a
		// single tap of 9999 returns "9999".
		StringBuilder ids = new StringBuilder();
		// The 40-round cap keeps a guide layer that never offers a target from hanging the test.
		// Rounds with nothing to tap still count toward that cap, while only real taps count
		// toward n.
		for (int i = 0, taps = 0; i < 40 && taps < n && World.isTutorialDoing(); i++) {
			frames(4);
			MessageView guide = World.guildDialogLayer;
			// A layer that takes taps itself, a tip, is tapped directly. Otherwise its targetView
			// is used, and a null target means nothing is tapped this round.
			View v = guide == null ? null : guide.isGuideViewCanOnClick() ? guide : guide.targetView;
			if (v != null) {
				ids.append(' ').append(v.getId());
				tapOn(v);
				taps++;
			}
		}
		return ids.toString().trim();
	}

	@Test
	public void theSellingTutorialSellsTheBootBuysTheRationAndClosesTheShop() throws Exception {
		takeTutorial(6, 17, 0);
		assertTrue(World.isThisTutorialDoing(6, -1));
		// The opening tip is tapped first, and it leaves the Sell tab as the pointed view.
		assertEquals("9999", follow(1));
		View sell = pointed();
		ShopView shop = (ShopView) MainActivity.mainView.getFirstLayout();
		assertSame(shop.tab.textView[1], sell);
		// performClick goes around the guide's touch handling, so this checks that the pointed
		// view stays on Sell when another tab is clicked.
		shop.tab.textView[0].performClick();
		assertSame("the Buy tab, of no id as the Sell tab pointed at, refused", sell, pointed());
		// A -1 in the sequence is View.NO_ID, a pointed view that has no id.
		assertEquals("-1 5135 5002 4001 9999 -1 5051 5005 4003 4001 5000", follow(40));
		assertFalse(World.isTutorialDoing());
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof MainLayout);
		// The sale leaves no item 140 in the bag, and the purchase leaves exactly one of item
		// 41003.
		assertNull("the boot sold", World.myPlayer.bag.getItemByID(140));
		assertEquals("the ration bought", 1, World.myPlayer.bag.getBagItemSize(41003));
	}

	@Test
	public void theSkillTutorialOpensTheTrainersShopAndLearnsFireBolt() throws Exception {
		takeTutorial(6, 17, 2);
		assertEquals("3 3002 4003", follow(40));
		assertFalse(World.isTutorialDoing());
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof SkillLayout);
		Skill learnt = null;
		for (Skill s : Model.skillList) {
			// Keeps the last non-null skill of id 3 in the list; null entries are skipped.
			learnt = s != null && s.id == 3 ? s : learnt;
		}
		assertNotNull(learnt);
	}

	@Test
	public void theNewSkillTutorialBeginsOnTheSkillsPageAndKeepsTheFlagsOfOthers() throws Exception {
		takeTutorial(6, 17, 4);
		assertFalse("not before the skills page", World.isTutorialDoing());
		// The flag is set before the skills page opens, so the final assertion can show that
		// tutorial 88 leaves it at 3.
		World.tutorialFlag = 3;
		click(MainLayout.ID_CHARACTER);
		// Opening the skills tab, index 2, is what starts tutorial 88, as the assertion right
		// after it checks.
		PlayerInfoView.playerInfoView.tab.textView[2].performClick();
		assertTrue(World.isThisTutorialDoing(88, -1));
		assertEquals("20002 9999", follow(40));
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof SkillLayout);
		assertEquals("the mail tutorial's, answered before, kept", 3, World.tutorialFlag);
	}

	/** The compose tutorial (77) at its last step, which wears the set; nothing in this client starts it (World.isTutorial refuses 77). */
	void composeAtItsLastStep() throws InterruptedException {
		// Tutorial 77 is made the sub-tutorial and started, then tutoStep is jumped to 9. Ten
		// frames let that step run before the test reads its result.
		World.setSub(0, 1, 77, 0, 0);
		World.setTutorialStart();
		World.tutoStep = 9;
		frames(10);
	}

	@Test
	public void theComposeTutorialWearsTheSetOnceAllSixPiecesAreCarried() throws Exception {
		login("alice", "secret");
		click(CharacterView.ID_ZONE);
		click(CharacterView.ID_ENTER);
		// Waits up to 100 frames for the OK message after entering the world, then dismisses it.
		framesWhile(100, () -> view(MessageView.ID_OK) == null);
		click(MessageView.ID_OK);
		click(MainLayout.ID_EQUIP);
		composeAtItsLastStep();
		assertEquals("the tip", "9999", follow(1));
		assertFalse(World.isTutorialDoing());
		// Every item in composeitem_man must sit in a server slot under 20. Going by these
		// assertions, a worn piece is under 20 and a piece in the bag is at 20.
		for (int id : World.composeitem_man) {
			assertTrue("worn", server.itemSlot(10002, id) < 20);
		}
		// Waits until the client sees helm 52008 worn, so that the take-off below acts on a worn
		// piece.
		framesWhile(100, () -> World.myPlayer.bag.getItemByID(52008).slotPos >= 20);
		EquipView bag = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
		// Each click is followed by waitReply so the server has applied it before the next action.
		bag.findViewById(1).performClick();
		waitReply();
		bag.findViewById(EquipView.ID_TAKE_OFF).performClick();
		waitReply();
		assertEquals("the helm taken off", 20, server.itemSlot(10002, 52008));
		// With only five pieces worn, the last step runs again but stays at step 9, and nothing is
		// put on.
		composeAtItsLastStep();
		assertTrue("one of six carried: the step waits", World.isThisTutorialDoing(77, 9));
		assertEquals("the helm not worn", 20, server.itemSlot(10002, 52008));
	}
}
