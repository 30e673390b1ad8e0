/*
 * Walks the account screens from the start to the world through the real UI, against the server
 * the test started. Each test checks which layout is on top, the characters listed, or the
 * server's records. Tests begin on the login screen that startGame leaves. login() and
 * enterWorld() from GameTest drive the forms, and names() reads the character list the client
 * keeps.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.Model;
import caltetec.android.main.World;
import caltetec.android.view.CharacterView;
import caltetec.android.view.LoginView;
import caltetec.android.view.MainLayout;

/** The jobs from the start to the world: regions, login, register, characters, logout. */
public class LoginTest extends GameTest {

	/**
	 * Joins the names in MainView.playerCharaList with spaces; trim drops the last one, so an
	 * empty list gives the empty string.
	 */
	private String names() {
		StringBuilder sb = new StringBuilder();
		for (Object m : MainView.playerCharaList) {
			sb.append(((Model) m).name).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void startAsksForRegionsAndShowsLogin() {
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof LoginView);
		assertEquals("Westland", Common.REGION_NAME[0]);
		// The HTTP base is built from the region server address that startGame writes into the
		// settings.
		assertEquals("http://" + server.address() + "/?", MainView.HTTP_SERVER);
	}

	@Test
	public void loginShowsTheCharactersOfTheMainZone() throws Exception {
		login("alice", "secret");
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof CharacterView);
		assertEquals("Aria", names());
		assertTrue(text(view(CharacterView.ID_ROW)).startsWith("Aria"));
	}

	@Test
	public void wrongPasswordShowsTheServersError() throws Exception {
		login("alice", "nope");
		assertTrue(alert().contains("Wrong account or password."));
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof LoginView);
	}

	@Test
	public void emptyAccountIsRefusedWithoutARequest() throws Exception {
		login("", "secret");
		// isWaiting stays false: the empty account is caught before any request goes out.
		assertFalse(MainView.isWaiting);
		assertTrue(alert().contains("Please enter your account."));
	}

	@Test
	public void registerCreatesAndLogsInTheAccount() throws Exception {
		click(LoginView.ID_REGISTER);
		type(LoginView.ID_ACCOUNT, "carol");
		type(LoginView.ID_PASSWORD, "pw1");
		type(LoginView.ID_EMAIL, "carol@example.com");
		click(LoginView.ID_SEND);
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof CharacterView);
		assertEquals("", names());
		// The server keeps the password as typed, and the new account name joins the remembered
		// login list.
		assertEquals("pw1", server.accountPassword("carol"));
		assertTrue(LoginView.nameList.contains("carol"));
	}

	@Test
	public void quickPlayRegistersAGuestAndLogsInByKeyNextTime() throws Exception {
		click(LoginView.ID_QUICK);
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof CharacterView);
		String guest = World.username;
		assertTrue(guest.startsWith("guest"));
		click(CharacterView.ID_BACK);
		// With the username cleared, the second quick play still gets into a guest account. The
		// server counts just one guest, so the client logged back in rather than registering
		// again.
		World.username = null;
		click(LoginView.ID_QUICK);
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof CharacterView);
		assertEquals(1, server.accountCount("guest"));
	}

	@Test
	public void forgottenPasswordShowsTheServersAnswer() throws Exception {
		click(LoginView.ID_FORGOT);
		type(LoginView.ID_ACCOUNT, "alice");
		type(LoginView.ID_EMAIL, "alice@example.com");
		click(LoginView.ID_SEND);
		assertTrue(alert().contains("A new password was sent to alice@example.com."));
	}

	@Test
	public void createAndDeleteACharacter() throws Exception {
		login("alice", "secret");
		click(CharacterView.ID_CREATE);
		type(CharacterView.ID_NAME, "Nova");
		click(CharacterView.ID_SEX);
		click(CharacterView.ID_JOB);
		click(CharacterView.ID_OK);
		assertEquals("Aria Nova", names());
		Model nova = (Model) MainView.playerCharaList.lastElement();
		assertEquals(1, nova.sex);
		assertEquals(2, nova.job);
		// ID_ROW + 1 selects the second row, the new character, before it is deleted.
		click(CharacterView.ID_ROW + 1);
		click(CharacterView.ID_DELETE);
		assertEquals("Aria", names());
	}

	@Test
	public void zoneButtonListsTheOtherZonesCharacters() throws Exception {
		login("alice", "secret");
		click(CharacterView.ID_ZONE);
		assertEquals("Brand", names());
		// lastZoneKey records the zone now listed.
		assertEquals("2", World.lastZoneKey);
	}

	@Test
	public void backOnTheCharactersLogsOut() throws Exception {
		login("alice", "secret");
		click(CharacterView.ID_BACK);
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof LoginView);
		assertFalse("the session ended", World.logout());
	}

	@Test
	public void backOnTheMapLogsOutAndScreensCloseFirst() throws Exception {
		enterWorld();
		// The first back closes the notice, the second closes the mission list but keeps the HUD,
		// and only the third logs out to the login screen.
		activity.onBackPressed();
		waitReply();
		assertNull("the notice closed", alert());
		click(MainLayout.ID_MISSION);
		activity.onBackPressed();
		assertTrue("the list closed, the HUD stays", MainActivity.mainView.getFirstLayout() instanceof MainLayout);
		activity.onBackPressed();
		waitReply();
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof LoginView);
		assertFalse("the session ended", World.logout());
	}
}
