/*
 * Opens my pet's page by hatching the egg from the item list, then checks restoring its age, its
 * skill tab, mixing two pets and renaming it. Each is checked against the player's balances and
 * the page's text. The last test reads another player's pet from his page. The costs are counted
 * down from 1000 gold and 50 of money2.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.MainView;
import caltetec.android.main.Player;
import caltetec.android.main.World;
import caltetec.android.view.InfoBase;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.MixPetView;
import caltetec.android.view.PlayerInfoView;
import caltetec.android.view.SkillLayout;
import caltetec.android.view.TableView;

/** Pets: my pet's page, its age, its skills, mixing pets, renaming it, and another's pet. */
public class PetTest extends GameTest {

	/**
	 * Clicks a pick button, then the given row of the table layer that button opens, and waits for
	 * the reply before the next step.
	 */
	private void choose(int slot, int row) throws Exception {
		click(slot);
		((TableView) view(TableView.ID_LAYER)).getViewByIndex(row).performClick();
		waitReply();
	}

	/** Enters the world, hatches the Pet Egg and opens my pet's page. */
	private void myPet() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		click(MainLayout.ID_ITEMS);
		((TableView) view(TableView.ID_LAYER)).getViewByIndex(1).performClick();
		waitReply();
		click(MainLayout.ID_PET);
	}

	@Test
	public void myPetsPageRestoresItsAgeListsItsSkillsAndMixesAnotherIntoIt() throws Exception {
		myPet();
		assertTrue(text(PlayerInfoView.playerInfoView.currentLayoutchild).contains("100/100"));
		// The tap at (140, 206) and its confirm cost 150 gold (1000 to 850) and leave the pet's
		// age at 0; the page then no longer shows 100/100.
		tap(140, 206);
		waitReply();
		click(MessageView.ID_CONFIRM);
		frames(10);
		Player pet = (Player) World.myPlayer.pet;
		assertEquals(0, pet.age);
		assertEquals(850, World.myPlayer.money3);
		assertFalse("the page shows the pet after the reply",
				text(PlayerInfoView.playerInfoView.currentLayoutchild).contains("100/100"));
		PlayerInfoView.playerInfoView.tab.textView[2].performClick();
		assertEquals("Bite", ((SkillLayout) PlayerInfoView.playerInfoView.currentLayoutchild).listLayout.getSkillNmaeById(6));
		PlayerInfoView.playerInfoView.tab.textView[1].performClick();
		// Both picks take the first row of their table. The mix costs 200 more gold (850 to 650)
		// and leaves no item 109 in the bag.
		click(PlayerInfoView.ID_MIX_PET);
		choose(MixPetView.ID_FIRST, 0);
		choose(MixPetView.ID_SECOND, 0);
		click(MixPetView.ID_MIX);
		click(MessageView.ID_CONFIRM);
		frames(10);
		assertTrue(alert().contains("The pets are mixed into Pup"));
		assertNull(World.myPlayer.bag.getItemByID(109));
		assertEquals(650, World.myPlayer.money3);
		// Grade 1 in the model shows on the page as Grade 2.
		assertEquals(1, ((Player) World.myPlayer.pet).grade);
		assertTrue("the page shows the mixed pet", text(PlayerInfoView.playerInfoView.currentLayoutchild).contains("Grade 2"));
	}

	@Test
	public void renamingMyPetTakesItsPriceAndShowsTheNewName() throws Exception {
		myPet();
		click(InfoBase.VIEW_ID_NAMETEXTVIEW);
		click(MessageView.ID_CONFIRM);
		// The new name costs 20 of money2, taking it from 50 to 30.
		type(MainView.ID_PET_NAME, "Rex");
		click(MessageView.ID_CONFIRM);
		frames(10);
		assertEquals(30, World.myPlayer.money2);
		assertTrue(text(PlayerInfoView.playerInfoView.currentLayoutchild).contains("Rex"));
	}

	@Test
	public void anothersPetIsAskedForOnHisPagesPetTab() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		// The browse of player 10003 is sent straight through World, with viewType and the loading
		// state set by hand before the reply is awaited.
		MainView.viewType = 1;
		World.doSend(World.requestBrowsePlayerInfo(10003));
		MainView.setLoadingConnState(41);
		waitReply();
		// The pet tab asks again and waits; Fang shows only after that reply.
		PlayerInfoView.playerInfoView.tab.textView[1].performClick();
		waitReply();
		assertTrue(text(PlayerInfoView.playerInfoView.currentLayoutchild).contains("Fang"));
	}
}
