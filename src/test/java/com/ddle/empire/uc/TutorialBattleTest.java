/*
 * Starts the Drillmaster's battle tutorials and follows the guide layer through them. clickPointed
 * clicks the view it points at, and tapPointed taps the battle point it marks. Each test checks
 * the dummy's hp, the bag and whether a tutorial is still running. The guide layer is static in
 * World and is null while a round plays, so waits run frames until it returns.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import caltetec.android.main.MainView;
import caltetec.android.main.World;
import caltetec.android.view.BattleLayout;
import caltetec.android.view.PointerData;

/** The battle tutorials: the Drillmaster's quests start a local battle and guide through its screen. */
public class TutorialBattleTest extends GameTest {

	/** The view the guide layer points at, once it shows, clicked. */
	View clickPointed() throws InterruptedException {
		View v = pointed();
		v.performClick();
		waitReply();
		return v;
	}

	/** The battle's point the guide layer shows, tapped on its middle. */
	PointerData tapPointed() throws InterruptedException {
		// Three frames before the tap let the guide point appear, and three after let the tap be
		// handled.
		frames(3);
		PointerData pd = World.guildDialogLayer.targetPointerData;
		// Taps the middle of the marked rectangle; for example, x 100 with width 40 gives 120.
		tap(pd.x + pd.width / 2, pd.y + pd.height / 2);
		frames(3);
		return pd;
	}

	@Test
	public void theAttackTutorialsFirstTapOnTheEnemyAimsAndItsSecondStrikes() throws Exception {
		takeTutorial(16, 18, 0);
		// The dummy is scene slot 12 at 400 hp. The first tap only aims, and the second strikes
		// and ends the tutorial.
		assertEquals("the cursor starts on the dummy", 12, tapPointed().id);
		assertEquals(400, MainView.battle.scene[12].hp);
		assertEquals(12, tapPointed().id);
		assertTrue(MainView.battle.scene[12].hp < 400);
		assertFalse(World.isTutorialDoing());
	}

	@Test
	public void theMedicineTutorialLeadsThroughTheItemsToAPotionOnMyself() throws Exception {
		takeTutorial(16, 18, 2);
		assertTrue(World.isThisTutorialDoing(9, -1));
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof BattleLayout);
		// (160, 240) is the middle of a 320 by 480 screen, tapped here to pass the opening tip.
		tap(160, 240);
		assertEquals(BattleLayout.ID_ITEM, clickPointed().getId());
		assertTrue(((TextView) clickPointed()).getText().toString().startsWith("Red Potion"));
		assertEquals(BattleLayout.MY_POSITION, tapPointed().id);
		// Runs up to 300 frames until the round has played and the layer returns. The last tip
		// then ends the tutorial and drops the layer, leaving 4 of the 5 potions in slot 20.
		framesWhile(300, () -> World.guildDialogLayer == null);
		assertTrue("the tip once the round has played", World.guildDialogLayer.isGuideViewCanOnClick());
		tap(160, 240);
		frames(3);
		assertFalse(World.isTutorialDoing());
		assertNull(World.guildDialogLayer);
		assertEquals(4, World.myPlayer.bag.getItem((short) 20).quantity);
	}

	@Test
	public void theSkillTutorialsSkillGoesAtOnceAndItsTipWaitsForItsAnimation() throws Exception {
		takeTutorial(16, 18, 1);
		// The quick skill strikes at once with no tip shown. Once its animation flag is set, the
		// skill button ends the tutorial and clears the flag.
		assertEquals(BattleLayout.ID_QUICK_SKILL, clickPointed().getId());
		assertTrue("the dummy struck at once", MainView.battle.scene[12].hp < 400);
		assertNull("no tip while the round plays", World.guildDialogLayer);
		framesWhile(300, () -> World.guildDialogLayer == null);
		assertTrue(World.isGuildSkillAttackAnimFinish);
		assertEquals(BattleLayout.ID_SKILL, clickPointed().getId());
		frames(3);
		assertFalse(World.isTutorialDoing());
		assertFalse(World.isGuildSkillAttackAnimFinish);
	}
}
