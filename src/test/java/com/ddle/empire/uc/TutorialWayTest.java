/*
 * Covers the world-map journey tutorial and the context tip that points at an NPC and walks the
 * player there. shown reports the guide layer's current target as a pointed view, null for a tip
 * tapped anywhere, or a PointerData for a point on the map. tapPointed taps the centre of
 * whichever of these is shown. Each test alternates tapPointed and shown, stepping through the
 * tutorial and checking every target on the way.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import caltetec.android.main.World;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.PointerData;
import caltetec.android.view.TableView;
import caltetec.android.view.WorldMapLayout;

/** The tutorials of the way: the world map's journey, the finger on the NPC to see and the walk there. */
public class TutorialWayTest extends GameTest {

	/** What the guide layer shows, once it shows: a view, a point, or null for a tip tapped anywhere. */
	Object shown() throws InterruptedException {
		View v = pointed();
		MessageView layer = World.guildDialogLayer;
		// When pointed() is null the layer itself is read, so this expects a guide layer to be up.
		return v != null ? v : layer.isGuideViewCanOnClick() ? null : layer.targetPointerData;
	}

	/** A finger down and up on the middle of what the guide layer shows. */
	void tapPointed() throws InterruptedException {
		Object at = shown();
		if (at instanceof View) {
			tapOn((View) at);
		} else {
			PointerData pd = at == null ? World.guildDialogLayer.targetPointerData : (PointerData) at;
			// Taps the centre of the point, for example x 100 and width 40 give 120. When the
			// layer has no point it taps (160, 240) instead.
			tap(pd == null ? 160 : pd.x + pd.width / 2, pd == null ? 240 : pd.y + pd.height / 2);
			// Waits for the server's reply after a point tap, which the view path through tapOn
			// does not do here.
			waitReply();
		}
	}

	@Test
	public void theWorldMapTutorialLeadsToAPointAndTravelsThere() throws Exception {
		takeTutorial(12, 9, 5);
		assertTrue(World.isThisTutorialDoing(13, -1));
		assertNull(shown());
		tapPointed();
		assertEquals(MainLayout.ID_WORLD_MAP, ((View) shown()).getId());
		tapPointed();
		// Waits up to 300 frames for the world map to open.
		framesWhile(300, () -> !(MainActivity.mainView.getFirstLayout() instanceof WorldMapLayout));
		assertTrue("the tip over the world map", MainActivity.mainView.getFirstLayout() instanceof WorldMapLayout);
		assertNull(shown());
		tapPointed();
		assertEquals("Frostfield's point", 1002, ((PointerData) shown()).id);
		tapPointed();
		// The pointed view sits four parents under a TableView, which puts it inside the table's
		// rows.
		assertTrue(((View) shown()).getParent().getParent().getParent().getParent() instanceof TableView);
		tapPointed();
		assertEquals(MessageView.ID_CONFIRM, ((View) shown()).getId());
		tapPointed();
		// Waits up to 300 frames for the journey to land on map 1002.
		framesWhile(300, () -> World.mapID != 1002);
		assertEquals(1002, World.mapID);
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof MainLayout);
		assertNull(shown());
		tapPointed();
		frames(3);
		assertFalse(World.isTutorialDoing());
	}

	@Test
	public void theContextTipsPutAFingerOnTheNpcToSeeAndWalkThere() throws Exception {
		takeTutorial(16, 18, 4);
		assertTrue(World.isThisTutorialDoing(99, -1));
		tapPointed();
		PointerData npc = (PointerData) shown();
		int[] tutor = new int[2];
		// The NPC's on-screen x is compared with the x of the finger's point.
		World.map.getNpcByID(50).getLocationOnScreen(tutor, 2);
		assertEquals("the finger on the Tutor", tutor[0], npc.x);
		tapPointed();
		frames(3);
		assertFalse(World.isTutorialDoing());
		// Waits up to 400 frames for the hand-in alert, dismissing any new-mission alert with OK
		// along the way.
		for (int i = 0; i < 400 && (alert() == null || !alert().contains("Hand in")); i++) {
			if (alert() != null && alert().contains("New mission")) {
				click(MessageView.ID_OK);
			}
			frames(1);
		}
		assertTrue("walked up to the Tutor", alert().contains("Hand in: Finding people"));
	}
}
