/*
 * Walks to the Herald at (8, 10) and drives the screens behind each of his four choices: rankings,
 * arena, matches and players. The helper row taps a TableView row and then waits for the reply and
 * one frame. The arena tests go through enrol, which asserts the screen before enrolling and after
 * it. The arena fight is left to run frame by frame on the battle screen until the stage changes.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.MainView;
import caltetec.android.main.World;
import caltetec.android.view.ArenaView;
import caltetec.android.view.BattleLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.TableView;

/** What the Herald of Greenvale opens: the rankings, the arena, the matches and the players. */
public class ContestTest extends GameTest {

	/** Walks up to the Herald and takes his choice {@code choice}. */
	private void herald(int choice) throws Exception {
		take(8, 10, choice);
	}

	/**
	 * Looks up the TableView by its layer id; the cast throws ClassCastException if another view
	 * holds that id.
	 */
	private TableView table() {
		return (TableView) view(TableView.ID_LAYER);
	}

	/** Taps row {@code i} of the menu on the screen. */
	private void row(int i) throws Exception {
		table().getViewByIndex(i).performClick();
		waitReply();
		frames(1);
	}

	@Test
	public void theRankingsShowAPlayersPageAndAPetsPage() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		herald(0);
		// Row 0 of the rankings menu is the level ranking; inside it, row 1 is the second place.
		assertEquals("Level", table().getMenuTextByIndex(0));
		row(0);
		assertEquals("2. Cato   7", table().getMenuTextByIndex(1));
		assertTrue(text(table()).contains("my place: 1"));
		row(1);
		assertTrue(text(MainActivity.mainView.getFirstLayout()).contains("Cato\nLevel 7"));
		// Going back and taking the Herald's choice 0 again reopens the rankings menu, this time
		// for row 1, the pet ranking.
		MainActivity.mainView.back();
		herald(0);
		row(1);
		assertEquals("1. Fang (Cato)   1", table().getMenuTextByIndex(0));
		row(0);
		assertTrue(text(MainActivity.mainView.getFirstLayout()).contains("Grade 1"));
	}

	/** Enters the world, opens the arena at the Herald and enrols. */
	private ArenaView enrol() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		herald(1);
		ArenaView arena = (ArenaView) MainActivity.mainView.getFirstLayout();
		// The page must read "not enrolled" first, so the enrolment confirmed below is a change.
		assertTrue(text(arena.page).contains("Not enrolled in the arena."));
		click(ArenaView.ID_ENROL);
		assertTrue(alert().contains("You have joined the arena."));
		click(MessageView.ID_OK);
		frames(2);
		return arena;
	}

	@Test
	public void myChallengeIsFoughtOnTheBattleScreenAndRanksMeHigher() throws Exception {
		ArenaView arena = enrol();
		// Before any fight: rank 3, all 5 challenges left, and the two players above listed first.
		assertTrue(text(arena.page).contains("Rank 3, 0 wins in a row, 5 of 5 challenges left."));
		assertTrue(text(arena.page).contains("1. Cato level 7\n2. Dara level 5"));
		click(ArenaView.ID_ROW);
		assertTrue(text(arena.page).contains("Cato\nLevel 7\nCountry Moonreach"));
		click(ArenaView.ID_CHALLENGE);
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof BattleLayout);
		// When the battle starts, the arena flag is set and there is one result entry for each
		// battle control.
		assertTrue(World.isInArenaBattle && World.battleControlCount.length == World.battleResultList.size());
		assertEquals("Cato", MainView.battle.scene[14].name);
		// Runs at most 2000 frames, stopping as soon as the stage leaves STAGE_BATTLE, so a battle
		// that never ends fails below instead of hanging.
		framesWhile(2000, () -> MainView.gStage == MainView.STAGE_BATTLE);
		assertTrue(alert().contains("Victory"));
		// After the fight, Round sits on the last control index and the arena flag is cleared.
		assertTrue(!World.isInArenaBattle && World.Round == World.battleControlCount.length - 1);
		waitReply();
		// The last child of mainLayout is the one drawn on top, so assertSame proves the outcome
		// message lies over the arena.
		assertSame("the outcome shows above the arena", view(MessageView.ID_LAYER),
				MainActivity.mainLayout.getChildAt(MainActivity.mainLayout.getChildCount() - 1));
		click(MessageView.ID_OK);
		frames(5);
		arena = (ArenaView) MainActivity.mainView.getFirstLayout();
		// The win moves me from rank 3 to 1, starts a streak of 1, and uses one of the 5
		// challenges.
		assertTrue(text(arena.page).contains("Rank 1, 1 wins in a row, 4 of 5 challenges left."));
		assertEquals(1020, World.myPlayer.money3);
		arena.tab.textView[1].performClick();
		waitReply();
		assertTrue(text(arena.page).contains("Aria against Cato: won"));
		arena.tab.textView[2].performClick();
		waitReply();
		// ID_ROW + 2 is the third row of the tab, which opens that player's page.
		click(ArenaView.ID_ROW + 2);
		frames(1);
		assertTrue(text(MainActivity.mainView.getFirstLayout()).contains("Cato\nLevel 7"));
	}

	@Test
	public void aChallengeOutOfRangeIsRefusedAndASkillIsSetInASlot() throws Exception {
		ArenaView arena = enrol();
		// Asks the server directly for an arena battle against rank 3, which is out of range, so
		// the refusal is the server's reply and no battle starts.
		ArenaView.ask(World.ARENA_TYPE_BATTLE, 3, 0, 0);
		waitReply();
		assertTrue(alert().contains("That fighter is out of your range."));
		click(MessageView.ID_OK);
		assertTrue(!World.isInArenaBattle && MainActivity.mainView.getFirstLayout() == arena);
		// Tab 3 holds the skill slots; the row opens a list of skills and row(0) puts the first
		// one in slot 1.
		arena.tab.textView[3].performClick();
		waitReply();
		click(ArenaView.ID_ROW);
		row(0);
		assertTrue(text(arena.page).contains("1. Slash\n2. -"));
	}

	@Test
	public void theMatchesFirstRoundPairsThePlayersAndAPlayerListedShowsHisPage() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		herald(2);
		// Row 0 is a match with its time, level band and count of entrants; tapping it shows the
		// prize and the first round's pairs.
		assertEquals("Sat.19:00: levels 5 to 30, 5 applied", table().getMenuTextByIndex(0));
		row(0);
		assertTrue(alert().contains("The winner takes Ruby x3."));
		assertTrue(alert().contains("Round 1:\nAria - Cato\nFinn - Dara"));
		click(MessageView.ID_OK);
		herald(3);
		assertEquals("Aria level 12 Sunland online", table().getMenuTextByIndex(0));
		// Row 2 of the player list opens that player's page.
		row(2);
		assertTrue(text(MainActivity.mainView.getFirstLayout()).contains("Finn\nLevel 6"));
	}
}
