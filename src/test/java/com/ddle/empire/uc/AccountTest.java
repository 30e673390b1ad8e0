/*
 * Robolectric tests built on GameTest's helpers. They cover the settings the server sends at login
 * and their fallbacks when a settings reply leaves them out. They also cover the account page's
 * binding and upgrade flow, crash reporting through the handler MainActivity installs, and map
 * music when its sound is missing.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.World;
import caltetec.android.view.AccountView;
import caltetec.android.view.CharacterView;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;

/** The game's settings, the Clerk's account page, crash logs and the map's music. */
public class AccountTest extends GameTest {

	/**
	 * Opens the account page through the take(10, 13, 1) step and returns it as the top layout.
	 */
	private AccountView account() throws Exception {
		take(10, 13, 1);
		return (AccountView) MainActivity.mainView.getFirstLayout();
	}

	@Test
	public void theSettingsSetTheFiguresAndTheCountryOpensAtItsLevel() throws Exception {
		enterWorld();
		// Entering the world brings up a message, whose OK is clicked before the settings are
		// checked.
		click(MessageView.ID_OK);
		assertArrayEquals(new int[] { 100, 5 }, World.pylon_cost_junior);
		assertEquals("m3", World.daily_mission_refresh_moneyType);
		assertEquals(45, World.revive_money);
		assertEquals(5, World.Countryshowlevel);
		// Level 4 is one below Countryshowlevel, so the country button shows the level notice
		// instead of opening.
		World.myPlayer.level = 4;
		click(MainLayout.ID_COUNTRY);
		assertTrue(alert().contains("The country opens at level 5."));
	}

	@Test
	public void missingSettingsTakeReadJsonsFallbacks() throws Exception {
		// Builds a reply by hand: type byte 124, a short, a settings JSON holding only the status
		// key, and an empty string.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(124);
		out.writeShort(0);
		out.writeUTF("{\"chartboost_status\":\"3\"}");
		out.writeUTF("");
		// A known value is set first, so that the test can show an absent key leaves it alone.
		World.pylon_cost_junior = new int[] { 7, 8 };
		// Only the status is in the JSON; every other value asserted below is a fallback.
		assertEquals("the status is kept", 3, World.responseChartBoostStatus(bytes.toByteArray()));
		assertEquals("m2", World.daily_mission_refresh_moneyType);
		assertEquals("1000", World.daily_mission_refresh_moneyNum);
		assertEquals(45, World.revive_money);
		assertEquals(15, World.Countryshowlevel);
		assertEquals("true", World.is_open_new_pictures);
		assertArrayEquals("no remould costs leave them as they were", new int[] { 7, 8 }, World.pylon_cost_junior);
	}

	@Test
	public void aQuickPlayAccountIsBoundUpgradedAndLogsInByName() throws Exception {
		click(105);
		click(CharacterView.ID_CREATE);
		type(CharacterView.ID_NAME, "Quick");
		click(CharacterView.ID_OK);
		click(CharacterView.ID_ENTER);
		// Waits for at most 40 replies while the app shows it is waiting.
		for (int i = 0; i < 40 && MainView.isWaiting; i++) {
			waitReply();
		}
		click(MessageView.ID_OK);
		frames(5);
		AccountView account = account();
		// A new account starts bound to nothing.
		assertTrue(text(account.page).contains("E-mail bound: no\nDevice bound: no"));
		type(AccountView.ID_EMAIL, "q@example.com");
		click(AccountView.ID_BIND_MAIL);
		assertTrue(alert().contains("The account is bound to q@example.com."));
		click(MessageView.ID_OK);
		type(AccountView.ID_EMAIL, "q@example.com");
		click(AccountView.ID_BIND_DEVICE);
		click(MessageView.ID_OK);
		assertTrue(text(account.page).contains("E-mail bound: yes\nDevice bound: yes"));
		// Unbinding with another account's e-mail is refused.
		type(AccountView.ID_EMAIL, "alice@example.com");
		click(AccountView.ID_UNBIND_DEVICE);
		assertTrue(alert().contains("This device is not bound to that account."));
		click(MessageView.ID_OK);
		click(AccountView.ID_FORUM);
		assertEquals("https://forum.example.com/empire", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
		// Kept to show that a refused upgrade leaves the username alone.
		String guest = World.username;
		// The second tab holds the upgrade form.
		account.tab.textView[1].performClick();
		type(AccountView.ID_ACCOUNT, "alice");
		type(AccountView.ID_NAME, "Cara");
		click(AccountView.ID_UPGRADE);
		assertTrue(alert().contains("That account name is taken."));
		assertEquals("a refused upgrade keeps the guest's account", guest, World.username);
		click(MessageView.ID_OK);
		// Only the account field is retyped; the name entered before stays in its field and is
		// applied on success.
		type(AccountView.ID_ACCOUNT, "carol");
		click(AccountView.ID_UPGRADE);
		assertTrue(alert().contains("Your account is now carol"));
		click(MessageView.ID_OK);
		assertEquals("Cara", World.myPlayer.name);
		// Two backs leave the account page and the screen under it; after the reply, the list
		// shows the new name.
		MainActivity.mainView.back();
		MainActivity.mainView.back();
		waitReply();
		click(103);
		assertTrue(text(MainActivity.mainView.getFirstLayout()).contains("Cara"));
	}

	@Test
	public void aCrashIsToldToTheServer() throws Exception {
		enterWorld();
		// Calls the handler installed at startup, which sends the stack and waits up to 30 times
		// 100 ms while the connection is busy before passing the crash on.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("the crash"));
		assertTrue(server.crashLogs().contains("java.lang.IllegalStateException: the crash"));
	}

	@Test
	public void theMapsMusicIsSilenceWithoutItsSound() throws Exception {
		enterWorld();
		// The map sets music type 1, yet no sound is loaded, so Common.music stays null.
		assertEquals("Greenvale's music", 1, World.musicType);
		assertNull(Common.music);
	}
}
