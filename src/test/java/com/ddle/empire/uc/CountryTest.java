/*
 * Exercises the Country screen opened from the HUD: country info, notices, buildings and members,
 * then a war declared by one account and accepted by another. The war's score is read from the HUD
 * text after the first account wins a battle. The last test calls World.checkCountryPKModel
 * directly on models placed next to my player and reads targetPKModelID.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.MainView;
import caltetec.android.main.Model;
import caltetec.android.main.NPC;
import caltetec.android.main.Player;
import caltetec.android.main.World;
import caltetec.android.view.CountryView;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;

/** The countries from the HUD's Country, their members and the war between them. */
public class CountryTest extends GameTest {

	/**
	 * One frame after the click lets the CountryView become the top layout before it is cast.
	 */
	private CountryView open() throws Exception {
		click(MainLayout.ID_COUNTRY);
		frames(1);
		return (CountryView) MainActivity.mainView.getFirstLayout();
	}

	private void enter(String account, String password) throws Exception {
		enterWorld(account, password);
		click(MessageView.ID_OK);
	}

	@Test
	public void aCountrysInformationNoticesAndMembersWhoseKingsPageShows() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		CountryView country = open();
		assertTrue(text(country.page).contains("Sunland level 1 power 12"));
		// ID_ROW + 1 is the second country; selecting it fills the page with its king and notice.
		click(CountryView.ID_ROW + 1);
		assertTrue(text(country.page).contains("King Cato"));
		assertTrue(text(country.page).contains("Moonreach keeps the night watch."));
		click(CountryView.ID_BUILDINGS);
		assertTrue(text(country.page).contains("Building 51: level 2"));
		click(CountryView.ID_MEMBERS);
		assertTrue(text(country.page).contains("Dara level 5"));
		// The first member row opens that player's page, which shows the country and its rank.
		click(CountryView.ID_ROW);
		frames(1);
		assertTrue(text(MainActivity.mainView.getFirstLayout()).contains("Country Moonreach\nCountry rank 1"));
		assertEquals("my country came with the world", 1, World.myPlayer.countryId);
	}

	@Test
	public void aWarIsDeclaredOnceAcceptedByTheOtherKingAndScoredByABattleWon() throws Exception {
		// The first account is the one that declares; the second account, entered later, is the
		// one that accepts.
		enter("alice", "secret");
		CountryView country = open();
		click(CountryView.ID_ROW + 1);
		click(CountryView.ID_DECLARE);
		click(MessageView.ID_CONFIRM);
		assertTrue(alert().contains("Sunland declares war on Moonreach."));
		click(MessageView.ID_OK);
		// Declaring again while the first war stands is refused.
		click(CountryView.ID_DECLARE);
		click(MessageView.ID_CONFIRM);
		assertTrue("a second war is refused", alert().contains("A war is already declared."));
		click(MessageView.ID_OK);
		// Two backs and a reply leave the current screens before the second account enters.
		MainActivity.mainView.back();
		MainActivity.mainView.back();
		waitReply();
		enter("bob", "hunter2");
		country = open();
		click(CountryView.ID_ROW + 1);
		assertTrue(text(country.page).contains("At war: Sunland attacks it (waiting to be accepted)"));
		click(CountryView.ID_ACCEPT);
		assertTrue(alert().contains("The war is on."));
		click(MessageView.ID_OK);
		frames(5);
		assertTrue(World.getWarRemainTimeInMin() >= 58);
		assertTrue(text(MainView.mainLayout).contains("War: Sunland 0 : 0 Moonreach, "));
		// Tab 1 shows the war's schedule and whether my country has joined; tab 2 lists the
		// countries with power and joined counts.
		country.tab.textView[1].performClick();
		waitReply();
		assertTrue(text(country.page).contains("held by Moonreach: from Sat.20:00 (join by Fri.20:00) on Line 1."));
		assertTrue(text(country.page).contains("My country: joined"));
		country.tab.textView[2].performClick();
		waitReply();
		click(CountryView.ID_ROW);
		assertTrue(text(country.page).contains("Moonreach power 12 2 joined"));
		MainActivity.mainView.back();
		MainActivity.mainView.back();
		waitReply();
		// The first account fights the slime; at most 12 attacks while the battle stage lasts keep
		// the loop bounded.
		fightTheSlime("alice", "secret");
		for (int i = 0; i < 12 && MainView.gStage == MainView.STAGE_BATTLE; i++) {
			attack();
		}
		frames(10);
		// A battle won by the attacking side adds 1 to attackerScore, and the HUD shows 1 : 0.
		assertEquals("the battle won scored for Sunland", 1, World.attackerScore);
		assertTrue(text(MainView.mainLayout).contains("War: Sunland 1 : 0 Moonreach, "));
	}

	@Test
	public void onAWarMapAnEnemyNextToMeIsTakenForAFightAndMyCountrysPeopleAreNot() throws Exception {
		enterWorld();
		// Both players stand on the cell right next to mine and share my sprite; only their
		// countryId differs, 2 for one and mine for the other.
		Player enemy = new Player(), friend = new Player();
		enemy.id = 20001;
		friend.id = 20002;
		enemy.countryId = 2;
		friend.countryId = World.myPlayer.countryId;
		for (Model m : new Model[] { enemy, friend }) {
			// setPosition takes a byte, so gx + 1 is cast and must lie within -128..127.
			m.setPosition((byte) (World.myPlayer.gx + 1), World.myPlayer.gy);
			m.playerSprite = World.myPlayer.playerSprite;
		}
		// A player of my own country and an NPC both leave the target at -1.
		World.checkCountryPKModel(friend);
		assertEquals(-1, World.targetPKModelID);
		World.checkCountryPKModel(new NPC());
		assertEquals(-1, World.targetPKModelID);
		World.checkCountryPKModel(enemy);
		assertEquals(20001, World.targetPKModelID);
		// With lastPKModelID equal to the enemy's id, the same check clears the target back to -1.
		World.lastPKModelID = 20001;
		World.checkCountryPKModel(enemy);
		assertEquals("a fight started is dropped", -1, World.targetPKModelID);
	}
}
