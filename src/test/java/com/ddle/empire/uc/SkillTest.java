/*
 * Goes through the game screens to the hero's skill tab and the skill shops. It opens a skill's
 * detail dialog, opens the job's shop from the tab, and learns a skill from the trainer until
 * learning it again is refused at its top level.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.Model;
import caltetec.android.main.World;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageTableMix;
import caltetec.android.view.MessageView;
import caltetec.android.view.PlayerInfoView;
import caltetec.android.view.SkillLayout;

/** Skills: the hero's skill tab, the skill shops and learning. */
public class SkillTest extends GameTest {

	/**
	 * Opens the character page and clicks its third tab, whose layout is the skill list.
	 */
	private SkillLayout skillTab() throws Exception {
		click(MainLayout.ID_CHARACTER);
		PlayerInfoView.playerInfoView.tab.textView[2].performClick();
		return (SkillLayout) PlayerInfoView.playerInfoView.currentLayoutchild;
	}

	@Test
	public void theSkillTabShowsASkillsLevelAndUseInBattleAndOpensTheJobsSkillShop() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		skillTab().listLayout.getViewById(1).performClick();
		waitReply();
		String info = text(view(MessageTableMix.ID_LAYER));
		assertTrue(info, info.contains("Level 1; MP: 5; targets: one") && info.contains("In battle: ready to use."));
		click(MessageTableMix.ID_CLOSE);
		assertNull(view(MessageTableMix.ID_LAYER));
		click(SkillLayout.ID_SHOP);
		frames(5);
		// The shop replaces the tab as the first layout and lists skill 5 as Thunder.
		SkillLayout shop = (SkillLayout) MainActivity.mainView.getFirstLayout();
		assertEquals("Thunder", shop.listLayout.getSkillNmaeById(5));
	}

	@Test
	public void theTrainerTeachesASkillAsFarAsItsTopLevelAndTheSkillTabShowsIt() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		// At the trainer's counter the skill list is the first layout.
		take(14, 4, 0);
		SkillLayout shop = (SkillLayout) MainActivity.mainView.getFirstLayout();
		shop.listLayout.getViewById(3).performClick();
		waitReply();
		click(SkillLayout.ID_LEARN);
		click(MessageView.ID_CONFIRM);
		frames(10);
		// Skill 3 lands in list slot 2 at level 1, spending 100 gold (1000 to 900) and leaving 1
		// point.
		assertEquals(1, Model.skillList[2].level);
		assertEquals(1, World.myPlayer.sp);
		assertEquals(900, World.myPlayer.money3);
		// The layout is read again after the reply before skill 3 is tried a second time; level 1
		// is its top, so an alert refuses it.
		shop = (SkillLayout) MainActivity.mainView.getFirstLayout();
		shop.listLayout.getViewById(3).performClick();
		waitReply();
		click(SkillLayout.ID_LEARN);
		assertTrue(alert().contains("This skill is already at max level."));
		click(MessageView.ID_OK);
		click(SkillLayout.ID_CLOSE);
		assertEquals("Fire Bolt", skillTab().listLayout.getSkillNmaeById(3));
	}
}
