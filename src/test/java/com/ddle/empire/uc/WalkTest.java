/*
 * Covers walking by tapped cells, the path search, walking up to an NPC, other players moved by
 * the server, and how the sync interval is chosen. tapCell converts a grid cell to a screen point
 * and hands it to the client's pointer handler. Setting nextSyncTime to 0 makes a sync due at
 * once, so the server's view of positions can be checked after a few frames.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import caltetec.android.main.MainView;
import caltetec.android.main.Model;
import caltetec.android.main.Player;
import caltetec.android.main.World;
import caltetec.android.map.Map;

/** Walking, talking to an NPC, and the soft sync. */
public class WalkTest extends GameTest {

	private static void tapCell(int gx, int gy) {
		// Cells are 24 pixels wide and the +12 aims at a cell's centre, shifted by the map offset.
		// For example, cell 2 with offset 0 gives x 60.
		MainView.pointerMoveHandler(World.myPlayer, (gx * 24 + 12 + Map.offsetX), (gy * 24 + 12 + Map.offsetY), true);
	}

	@Test
	public void tapWalksThereAndTheServerHearsOfIt() throws Exception {
		enterWorld();
		tapCell(2, 12);
		frames(60);
		assertEquals(2, World.myPlayer.gx);
		assertEquals(12, World.myPlayer.gy);
		// A sync time of 0 makes the next sync due at once, so ten frames are enough for the
		// server to hear 2,12.
		MainView.nextSyncTime = 0;
		frames(10);
		assertEquals("2,12", server.position(10001));
	}

	@Test
	public void blockedOrOffMapCellsAreRefused() throws Exception {
		enterWorld();
		// Cell (4, 4) is blocked and (-1, 3) is off the map, and neither starts a walk.
		tapCell(4, 4);
		assertFalse(World.myPlayer.isWalking());
		tapCell(-1, 3);
		assertFalse(World.myPlayer.isWalking());
	}

	@Test
	public void pathGoesRoundTheWallTheShortestWay() throws Exception {
		enterWorld();
		World.searchPath((byte) 3, (byte) 5, (byte) 6, (byte) 5, true);
		// Five moves for cells three apart means the path leaves the row to go round the wall.
		assertEquals(Arrays.asList((byte) 2, (byte) 0, (byte) 0, (byte) 0, (byte) 3), World.moveVector);
		World.searchPath((byte) 1, (byte) 1, (byte) 1, (byte) 22, true);
		// Going from row 1 to row 22 down the edge takes 21 moves, one per row.
		assertEquals("along the map's edge", 21, World.moveVector.size());
		World.searchPath((byte) 1, (byte) 1, (byte) 0, (byte) 0, true);
		// An unreachable target leaves moveVector empty instead of holding a partial path.
		assertTrue("walls of the edge are not reached", World.moveVector.isEmpty());
	}

	@Test
	public void tapOnAnNpcWalksUpAndShowsWhatItSays() throws Exception {
		enterWorld();
		click(4001);
		tapCell(8, 5);
		frames(40);

		// A Manhattan distance of 1 means the player stopped beside the NPC at (8, 5), not on its
		// cell.
		assertEquals(1, Math.abs(World.myPlayer.gx - 8) + Math.abs(World.myPlayer.gy - 5));
		assertTrue(alert().contains("Welcome to Greenvale, traveller."));
	}

	@Test
	public void otherPlayersMoveByTheServersControls() throws Exception {
		enterWorld();
		Model cato = World.getModel(10003);
		frames(30);
		String before = server.position(10003);
		assertEquals(before, cato.gx + "," + cato.gy);
		MainView.nextSyncTime = 0;
		frames(30);
		assertFalse("the server's patrol moved him", before.equals(server.position(10003)));
		assertEquals(server.position(10003), cato.gx + "," + cato.gy);
	}

	@Test
	public void syncIntervalFollowsIdlenessAndTheLeadersSetting() throws Exception {
		enterWorld();
		Player me = World.myPlayer;
		World.lastKeyPressedTime = 0;
		// No input since time 0 gives 30000 ms, and input just now gives 10000 ms. Setting 524288
		// gives 20000 ms, and a leader with setting 131072 gives 5000 ms, which takes precedence
		// over the player's own setting.
		assertEquals(30000, World.getSyncInterval());
		World.lastKeyPressedTime = System.currentTimeMillis();
		assertEquals(10000, World.getSyncInterval());
		me.setting = 524288;
		assertEquals(20000, World.getSyncInterval());
		Model leader = World.getModel(10003);
		leader.setting = 131072;
		me.leader = leader;
		assertEquals(5000, World.getSyncInterval());
	}
}
