package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import caltetec.android.main.MainView;
import caltetec.android.main.World;
import caltetec.android.map.Map;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.PointerData;
import caltetec.android.view.TableView;
import caltetec.android.view.WorldMapLayout;

/** The tutorials of the way: the world map's journey, the finger on the NPC to see and the walk there. */
public class TutorialWayTest extends GameTest {

	/** Enters as alice and takes the quest of choice {@code choice} of the NPC at (gx, gy): its tutorial starts. */
	void take(int gx, int gy, int choice) throws InterruptedException {
		enterWorld();
		click(4001);
		MainView.pointerMoveHandler(World.myPlayer, gx * 24 + 12 + Map.offsetX, gy * 24 + 12 + Map.offsetY, true);
		for (int i = 0; i < 300 && alert() == null; i++) {
			frames(1);
		}
		click(4010 + choice);
		frames(5);
	}

	/** What the guide layer shows, once it shows: a view, a point, or null for a tip tapped anywhere. */
	Object pointed() throws InterruptedException {
		frames(3);
		MessageView layer = World.guildDialogLayer;
		return layer.targetView != null ? layer.targetView : layer.isGuideViewCanOnClick() ? null : layer.targetPointerData;
	}

	/** A finger down and up on the middle of what the guide layer shows. */
	void tapPointed() throws InterruptedException {
		Object at = pointed();
		if (at instanceof View) {
			int[] xy = new int[2];
			((View) at).getLocationOnScreen(xy);
			tap(xy[0] + ((View) at).getWidth() / 2, xy[1] + ((View) at).getHeight() / 2);
		} else {
			PointerData pd = at == null ? World.guildDialogLayer.targetPointerData : (PointerData) at;
			tap(pd == null ? 160 : pd.x + pd.width / 2, pd == null ? 240 : pd.y + pd.height / 2);
		}
		waitReply();
	}

	@Test
	public void theWorldMapTutorialLeadsToAPointAndTravelsThere() throws Exception {
		take(12, 9, 5);
		assertTrue(World.isThisTutorialDoing(13, -1));
		assertNull(pointed());
		tapPointed();
		assertEquals(MainLayout.ID_WORLD_MAP, ((View) pointed()).getId());
		tapPointed();
		for (int i = 0; i < 300 && !(MainActivity.mainView.getFirstLayout() instanceof WorldMapLayout); i++) {
			frames(1);
		}
		assertTrue("the tip over the world map", MainActivity.mainView.getFirstLayout() instanceof WorldMapLayout);
		assertNull(pointed());
		tapPointed();
		assertEquals("Frostfield's point", 1002, ((PointerData) pointed()).id);
		tapPointed();
		assertTrue(((View) pointed()).getParent().getParent().getParent().getParent() instanceof TableView);
		tapPointed();
		assertEquals(MessageView.ID_CONFIRM, ((View) pointed()).getId());
		tapPointed();
		for (int i = 0; i < 300 && World.mapID != 1002; i++) {
			frames(1);
		}
		assertEquals(1002, World.mapID);
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof MainLayout);
		assertNull(pointed());
		tapPointed();
		frames(3);
		assertFalse(World.isTutorialDoing());
	}

	@Test
	public void theContextTipsPutAFingerOnTheNpcToSeeAndWalkThere() throws Exception {
		take(16, 18, 4);
		assertTrue(World.isThisTutorialDoing(99, -1));
		tapPointed();
		PointerData npc = (PointerData) pointed();
		int[] tutor = new int[2];
		World.map.getNpcByID(50).getLocationOnScreen(tutor, 2);
		assertEquals("the finger on the Tutor", tutor[0], npc.x);
		tapPointed();
		frames(3);
		assertFalse(World.isTutorialDoing());
		for (int i = 0; i < 400 && (alert() == null || !alert().contains("Hand in")); i++) {
			if (alert() != null && alert().contains("New mission")) {
				click(MessageView.ID_OK);
			}
			frames(1);
		}
		assertTrue("walked up to the Tutor", alert().contains("Hand in: Finding people"));
	}
}
