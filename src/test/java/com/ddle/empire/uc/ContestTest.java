package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.MainView;
import caltetec.android.main.World;
import caltetec.android.map.Map;
import caltetec.android.view.MessageView;
import caltetec.android.view.TableView;

/** What the Herald of Greenvale opens: the rankings, the arena, the matches and the players. */
public class ContestTest extends GameTest {

	/** Walks up to the Herald and takes his choice {@code choice}. */
	private void herald(int choice) throws Exception {
		MainView.pointerMoveHandler(World.myPlayer, 8 * 24 + 12 + Map.offsetX, 10 * 24 + 12 + Map.offsetY, true);
		frames(40);
		click(MessageView.ID_CHOICE + choice);
		frames(10);
	}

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
		assertEquals("Level", table().getMenuTextByIndex(0));
		row(0);
		assertEquals("2. Cato   7", table().getMenuTextByIndex(1));
		assertTrue(text(table()).contains("my place: 1"));
		row(1);
		assertTrue(text(MainActivity.mainView.getFirstLayout()).contains("Cato\nLevel 7"));
		MainActivity.mainView.back();
		herald(0);
		row(1);
		assertEquals("1. Pup (Cato)   1", table().getMenuTextByIndex(0));
		row(0);
		assertTrue(text(MainActivity.mainView.getFirstLayout()).contains("Pup\nLevel 1"));
	}
}
