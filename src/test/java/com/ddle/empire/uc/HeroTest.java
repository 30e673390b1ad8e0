package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.World;
import caltetec.android.view.InfoBase;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.PlayerInfoView;

/** My player's page: the attributes, the bag and equipment, the items menu. */
public class HeroTest extends GameTest {

	@Test
	public void pointsAssignedOnTheAttributePageAreSentAndShownAfterTheReply() throws Exception {
		enterWorld();
		click(4001);
		click(MainLayout.ID_CHARACTER);
		click(InfoBase.VIEW_ID_ADDBTN);
		click(InfoBase.VIEW_ID_ADDBTN);
		click(InfoBase.VIEW_ID_OKBTN);
		assertTrue(alert().contains("Strength:17->19"));
		click(MessageView.ID_CONFIRM);
		assertEquals(19, World.myPlayer.str);
		assertEquals(3, World.myPlayer.cp);
		InfoBase page = (InfoBase) PlayerInfoView.playerInfoView.currentLayoutchild;
		assertEquals("the page is made again from the new figures", 19, page.valueList0[0]);
		assertEquals(3, page.originalRemainPoint);
	}

	@Test
	public void pointsTakenBackCostGoldAndStopAtTheBase() throws Exception {
		enterWorld();
		click(4001);
		click(MainLayout.ID_CHARACTER);
		click(InfoBase.VIEW_ID_ADDBTN);
		for (int i = 0; i < 19; i++) {
			view(InfoBase.VIEW_ID_SUBTRACTBTN).performClick();
		}
		assertEquals("the point added comes back free, the base's 17 for 2 gold each", 0, World.myPlayer.str);
		assertEquals(22, World.myPlayer.cp);
		assertEquals(100 - 17 * 2, World.myPlayer.money1);
	}
}
