/*
 * Drives chat through the HUD widgets and checks two places: the shared MainView.chatList, which
 * the lines helper flattens, and the server's pending chat for player 10003. Each test enters the
 * world first, and frames are run after each send before anything is read.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.ChatMsg;
import caltetec.android.main.MainView;
import caltetec.android.view.MainLayout;

/** Chat: the HUD's input, lines out with the sync and lines in from it. */
public class ChatTest extends GameTest {

	/**
	 * Joins every ChatMsg in list order as "sender: text" plus a newline, so tests can check for
	 * one line with contains whatever else is in the list.
	 */
	private static String lines() {
		StringBuilder sb = new StringBuilder();
		for (ChatMsg m : MainView.chatList) {
			sb.append(m.sender).append(": ").append(m.text).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void aLineTypedInTheHudGoesOutAndShows() throws Exception {
		enterWorld();
		click(MainLayout.ID_CHAT);
		assertTrue(MainLayout.inputEditText.isShown());
		type(MainLayout.ID_CHAT_INPUT, "hello there");
		click(MainLayout.ID_CHAT_SEND);
		frames(5);
		assertTrue(lines().contains("Aria: khello there"));
		assertTrue(server.pendingChat(10003).contains("Aria: khello there"));
	}

	@Test
	public void anEmptyLineIsNotSent() throws Exception {
		enterWorld();
		frames(5);
		click(MainLayout.ID_CHAT);
		// The count is taken after five frames and with the input already open, so the blank send
		// is the only thing between this count and the one checked below.
		int lines = MainView.chatList.size();
		type(MainLayout.ID_CHAT_INPUT, "   ");
		click(MainLayout.ID_CHAT_SEND);
		MainView.nextSyncTime = 0;
		frames(5);
		assertEquals(lines, MainView.chatList.size());
		// An empty pending string for 10003 shows that nothing was queued for the server, not
		// merely that nothing was drawn.
		assertEquals("", server.pendingChat(10003));
	}

	@Test
	public void othersLinesComeWithTheSync() throws Exception {
		enterWorld();
		frames(5);
		assertTrue(lines().contains("Cato: kFine weather for a walk today."));
	}
}
