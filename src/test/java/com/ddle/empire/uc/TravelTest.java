/*
 * Plays through travel: choosing a world-map point and teleporting, following a mission's route
 * onto another map, and opening the nearby-players list from the mini-map. Where taps are skipped,
 * requests go straight through World with the loading state set by hand, and frames are run until
 * the replies are handled.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.MainView;
import caltetec.android.main.World;
import caltetec.android.main.WorldMapData;
import caltetec.android.map.Map;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageTableMix;
import caltetec.android.view.MessageView;
import caltetec.android.view.MissionView;
import caltetec.android.view.NearbyPlayerView;
import caltetec.android.view.PlayerInfoView;
import caltetec.android.view.WorldMapLayout;

/** Going places: the world map's teleport, the way across maps, the players nearby. */
public class TravelTest extends GameTest {

	@Test
	public void theWorldMapTellsOfAPointAndTeleportsThere() throws Exception {
		enterWorld();
		click(4001);
		click(MainLayout.ID_WORLD_MAP);
		WorldMapLayout wm = (WorldMapLayout) MainActivity.mainView.getFirstLayout();
		assertEquals(2, WorldMapData.pointList.size());
		// There are two points, and the one selected first is map 1001.
		assertEquals(1001, ((WorldMapData) WorldMapData.pointList.elementAt(wm.selectPointIndex)).mapID);
		// The cursor moves to point 1, and map 1002's detail is requested directly under loading
		// state 90, which fills in its description.
		wm.setCursor(1);
		World.doSend(World.requestWorldMap(1002));
		MainView.setLoadingConnState(90);
		waitReply();
		assertTrue(text(wm).contains("A cold plain under the mountains."));
		click(WorldMapLayout.ID_GO);
		// Teleporting costs 20 gold (1000 to 980) and lands the player at gx 7 on map 1002.
		click(4003);
		frames(30);
		assertEquals(1002, World.mapID);
		assertEquals(7, World.myPlayer.gx);
		assertEquals(980, World.myPlayer.money3);
		draw();
		// Drawing once sets map_width, which on this map equals 16 cells of MINI_GRID_WIDTH.
		assertEquals("the mini-map of a small map holds its cells only", 16 * Map.MINI_GRID_WIDTH,
				MainLayout.map_width);
	}

	@Test
	public void theWayToAMissionsTargetIsWalkedAcrossMaps() throws Exception {
		enterWorld();
		click(4001);
		// Aims at the centre of cell (8, 5) on 24-pixel cells: x = 8 * 24 + 12 = 204 and y = 5 *
		// 24 + 12 = 132, each plus the map's offset.
		MainView.pointerMoveHandler(World.myPlayer, 8 * 24 + 12 + Map.offsetX, 5 * 24 + 12 + Map.offsetY, true);
		frames(40);
		click(MessageView.ID_CHOICE + 1);
		frames(10);
		click(4001);
		click(MainLayout.ID_MISSION);
		click(MissionView.ID_ROW + 1);
		click(MessageTableMix.ID_BUTTON);
		// The check adds one to the number of queued moves and expects 3.
		assertEquals("jump to Frostfield, walk to the Hermit", 3, World.myPlayer.autoMoveEventList.size() + 1);
		// After 150 frames the player must be on map 1002, with the new map initialised and the
		// player at 7,12.
		frames(150);
		assertEquals(1002, World.mapID);
		assertTrue("the new map is drawn", World.map.mapID == 1002 && World.map.isInit);
		assertEquals("7,12", World.myPlayer.gx + "," + World.myPlayer.gy);
		assertNull("the new mission's tip showed once", alert());
	}

	@Test
	public void theMiniMapListsThoseNearbyAndAPlayerTappedShowsHisPage() throws Exception {
		enterWorld();
		click(4001);
		frames(5);
		// Clearing isminitap and drawing once puts the mini-map's place in map_x and map_y before
		// the touch lands 5 pixels inside it.
		MainView.isminitap = false;
		draw();
		MainActivity.mainView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP,
				MainLayout.map_x + 5, MainLayout.map_y + 5, 0));
		NearbyPlayerView nearby = (NearbyPlayerView) MainActivity.mainView.getFirstLayout();
		frames(1);
		// A tap on the list screen must not start the player walking or change the screen.
		tap(30, 300);
		assertFalse("a touch on a screen stays in it", World.myPlayer.isWalking());
		assertSame(nearby, MainActivity.mainView.getFirstLayout());
		clickNearby("Cato");
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof PlayerInfoView);
		assertTrue(text(MainActivity.mainView.getFirstLayout()).contains("Cato"));
	}
}
