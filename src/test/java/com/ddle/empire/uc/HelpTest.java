/*
 * Enters the world, closes the notice and opens the help, then checks that one topic shows a
 * skill's text and another a place's text. It also checks that the place's way button walks my
 * player there, ending on tile (13, 4).
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.World;
import caltetec.android.view.GameHelpView;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.PlayerInfoView;

/** The game's help. */
public class HelpTest extends GameTest {

	@Test
	public void helpsTopicsShowASkillAndAPlaceWithTheWayThere() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		click(MainLayout.ID_HELP);
		GameHelpView help = (GameHelpView) PlayerInfoView.playerInfoView.currentLayoutchild;
		assertTrue(text(help).contains("Learning skills"));
		click(GameHelpView.ID_TOPIC + 1);
		assertTrue(text(help).contains("Slash: A quick cut at one foe."));
		click(GameHelpView.ID_TOPICS);
		click(GameHelpView.ID_TOPIC + 2);
		assertTrue(text(help).contains("The Trainer stands east of the Elder"));
		click(GameHelpView.ID_WAY);
		// Sixty frames give the walk time to finish before the tile is checked.
		frames(60);
		assertEquals(13, World.myPlayer.gx);
		assertEquals(4, World.myPlayer.gy);
	}
}
