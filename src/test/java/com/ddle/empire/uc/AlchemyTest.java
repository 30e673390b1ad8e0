/*
 * Drives an alchemist's page after entering the world: the recipe list is filtered for the player,
 * one recipe is made from bag items, and its tip shows only once the page closes.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.World;
import caltetec.android.view.AlchemistView;
import caltetec.android.view.MessageView;

/** Alchemy: an alchemist's recipes, and making one. */
public class AlchemyTest extends GameTest {

	@Test
	public void theAlchemistMakesAHoodFromTheBagWhoseTipShowsOnLeaving() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		take(2, 3, 0);
		AlchemistView alchemist = (AlchemistView) MainActivity.mainView.getFirstLayout();
		// Only two recipes are listed for this character.
		assertEquals("a man's helm is not offered to Aria", 2, alchemist.lvItem.getChildCount());
		click(AlchemistView.ID_RECIPE + 2);
		click(AlchemistView.ID_COMPOSE);
		click(MessageView.ID_CONFIRM);
		// The frames let the confirmed request's reply be applied before the bag and money are
		// checked.
		frames(10);
		assertNotNull(World.myPlayer.bag.getItemByID(55416));
		assertEquals(2, World.myPlayer.bag.getBagItemSize(110));
		assertEquals(960, World.myPlayer.money3);
		// No alert shows while the page is open; the tip waits for the close.
		assertNull(alert());
		click(AlchemistView.ID_CLOSE);
		assertTrue(alert().contains("Silk Hood"));
	}
}
