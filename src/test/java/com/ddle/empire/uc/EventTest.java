/*
 * Covers NPC events: talking to NPCs by pointer moves, taking and handing in missions, the jump to
 * another map, a refused choice, and a BATTLE control decoded from a hand-built reply. Missions
 * are read from Mission.myMissionList through mission; talkTo turns grid cells into screen pixels
 * and runs 40 frames to walk there.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.Control;
import caltetec.android.main.MainView;
import caltetec.android.main.Mission;
import caltetec.android.main.World;
import caltetec.android.map.Map;
import caltetec.android.view.AllMissionView;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.MissionView;

/** NPC events: their choices, missions taken and handed in, journeys to another map. */
public class EventTest extends GameTest {

	/** Walks up to NPC {@code id}, standing at (gx, gy), until its choices show. */
	private void talkTo(int gx, int gy) throws Exception {
		// Each grid cell is 24 pixels, so adding 12 aims at its centre, and the map offset puts it
		// on screen: gx 8 gives 8*24+12 = 204 plus Map.offsetX.
		MainView.pointerMoveHandler(World.myPlayer, gx * 24 + 12 + Map.offsetX, gy * 24 + 12 + Map.offsetY, true);
		frames(40);
	}

	/**
	 * A linear search that skips null slots; null means the mission is not in the list, for
	 * example once it has been handed in.
	 */
	private Mission mission(int id) {
		for (Mission m : Mission.myMissionList) {
			if (m != null && m.id == id) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void handingInAtTheElderPaysAndTakingTheLetterAddsAMission() throws Exception {
		enterWorld();
		click(4001);
		assertEquals("Talk to the Elder", mission(1).title);
		talkTo(8, 5);
		assertTrue(alert().contains("Hand in: Talk to the Elder"));
		// Handing in pays 50 gold, 1000 becomes 1050, and mission 1 leaves the list.
		click(MessageView.ID_CHOICE);
		frames(10);
		assertEquals(1050, World.myPlayer.money3);
		assertNull(mission(1));
		assertTrue(text(MainView.mainLayout).contains("Gold 1050"));
		// The second talk offers no hand-in; its choice takes the letter, which adds mission 2
		// aimed at the Hermit.
		talkTo(8, 5);
		assertFalse(alert().contains("Hand in"));
		click(MessageView.ID_CHOICE);
		frames(10);
		assertEquals("Hermit", mission(2).targetName1);
		assertTrue("its tip shows", alert().contains("Letter to the Hermit"));
	}

	@Test
	public void theGatekeeperTakesMyPlayerToTheOtherMap() throws Exception {
		enterWorld();
		click(4001);
		talkTo(11, 1);
		click(MessageView.ID_CHOICE);
		// After 30 frames the jump has landed: map 1002, my player at (7, 13), the new map's NPCs
		// loaded and the old map's models gone.
		frames(30);
		assertEquals(1002, World.mapID);
		assertEquals("Frostfield", World.map.name);
		assertEquals(7, World.myPlayer.gx);
		assertEquals(13, World.myPlayer.gy);
		assertEquals("Hermit", World.map.getNpcByID(4).name);
		assertNull("the other map's models are gone", World.getModel(10003));
		assertTrue(World.map.mapPaletteImage[0] != null);
	}

	@Test
	public void aRefusedChoiceShowsTheServersErrorLine() throws Exception {
		enterWorld();
		click(4001);
		// A JUMP control is queued into eventResult and sent by hand; once the connection state is
		// set, the server refuses it and the player stays on map 1001.
		Control.eventResult.addElement(Control.create_JUMP((byte) 1, (byte) 1, World.myPlayer.id, 1002));
		World.controlUpdate(true, (byte) 0);
		MainView.setLoadingConnState(15);
		frames(5);
		assertTrue(alert().contains("That is not on offer here."));
		assertEquals(1001, World.mapID);
	}

	@Test
	public void aBattleInTheRepliesControlsStartsALocalBattle() throws Exception {
		enterWorld();
		// Builds a reply byte by byte: a byte, three shorts, the bytes of a BATTLE control and
		// seven zero bytes. responseControlUpdate is expected to return 27 for it.
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		out.writeByte(15);
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(12);
		out.write(Control.create_BATTLE((byte) 0, (short) 1, World.myPlayer.id, -1).toByte());
		out.write(new byte[] { 0, 0, 0, 0, 0, 0, 0 });
		// singleList is cleared first so that lastElement can only be the control this reply
		// queued.
		Control.singleList.clear();
		assertEquals(27, World.responseControlUpdate(bytes.toByteArray(), null, null));
		Control queued = (Control) Control.singleList.lastElement();
		assertEquals(Control.BATTLE, queued.ctype);
		assertEquals(World.myPlayer.id, queued.int0);
		// The group passed to create_BATTLE, 1, ends up in battleMonsterGroup.
		assertEquals(1, World.battleMonsterGroup);
	}

	@Test
	public void theMissionButtonListsMyMissions() throws Exception {
		enterWorld();
		click(4001);
		click(MainLayout.ID_MISSION);
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof MissionView);
		assertTrue(text(view(MissionView.ID_ROW)).startsWith("Talk to the Elder"));
		click(MissionView.ID_ALL);
		AllMissionView all = (AllMissionView) MainActivity.mainView.getFirstLayout();
		assertTrue(text(view(1)).startsWith("Talk to the Elder"));
		// Tab 1 lists the suggested missions, and tab 3 the daily list, which needs a reply before
		// it shows.
		all.tabTitle.textView[1].performClick();
		assertTrue("suggested by the world update", text(view(2)).startsWith("Letter to the Hermit"));
		all.tabTitle.textView[3].performClick();
		waitReply();
		assertTrue("the daily list of the world update", text(view(301)).startsWith("Day 1"));
	}
}
