/*
 * Drives the farm and home screens by walking to NPCs and tapping buttons, found either by label
 * through press or by fixed screen points through tap. Aria's farm pages come from the Farmer at
 * (5, 2); inside a farm, the Steward at (8, 10) offers Manage and Storage; homes are reached
 * through the Matchmaker at (9, 2). Tests check screen text, uiType of the produce panel, World
 * flags and my player's gold and farm points. stored flattens a storage's items, so its lists can
 * be compared as strings.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import caltetec.android.main.World;
import caltetec.android.map.Map;
import caltetec.android.view.FarmBuildingView;
import caltetec.android.view.FarmHomePageView;
import caltetec.android.view.FarmProduceDetailView;
import caltetec.android.view.FarmStoreView;
import caltetec.android.view.MMO2LayOut;
import caltetec.android.view.MessageTableMix;
import caltetec.android.view.MessageView;
import caltetec.android.view.TableView;

/** Farms and homes: the Farmer's farm pages, a farm's buildings, produce and storage; homes, springs and marriage. */
public class FarmTest extends GameTest {

	/** Walks up to the NPC at (gx, gy) and takes its choice {@code choice}; the screen on top after. */
	private MMO2LayOut talk(int gx, int gy, int choice) throws Exception {
		take(gx, gy, choice);
		return MainActivity.mainView.getFirstLayout();
	}

	/**
	 * Clicks the first TextView under root whose text matches label; get(0) throws
	 * IndexOutOfBoundsException if none matches. After the click it waits for the reply and runs
	 * 10 frames.
	 */
	private void press(View root, String label) throws InterruptedException {
		views(root, TextView.class, label, new ArrayList<TextView>()).get(0).performClick();
		waitReply();
		frames(10);
	}

	/** Aria's farm page, from the Farmer of Greenvale. */
	private FarmHomePageView myFarmPage() throws Exception {
		// Closing the first message is needed before the walk to the Farmer and his choice 0.
		enterWorld();
		click(MessageView.ID_OK);
		return (FarmHomePageView) talk(5, 2, 0);
	}

	/** The page's Enter: my player goes into its farm, until its map has loaded. */
	private void enter(FarmHomePageView page) throws InterruptedException {
		press(page, "Enter");
		frames(20);
	}

	/** In Aria's farm, building {@code slot}'s produce panel, from the Steward's farm page. */
	private FarmProduceDetailView panel(int slot) throws Exception {
		enter(myFarmPage());
		return panelHere(slot);
	}

	/**
	 * Opens Manage from the Steward, then taps the building row: rows are 55 pixels apart from y
	 * 143, so slot 3 is y 143 + 165 = 308.
	 */
	private FarmProduceDetailView panelHere(int slot) throws Exception {
		press(talk(8, 10, 0), "Manage");
		frames(1);
		tap(85, 143 + 55 * slot);
		waitReply();
		frames(1);
		return (FarmProduceDetailView) MainActivity.mainView.getFirstLayout();
	}

	/** The produce panel's OK: produce, harvest or steal, as it offers. */
	private void confirm() throws InterruptedException {
		// The fixed point is where the panel's OK sits.
		tap(281, 460);
		waitReply();
		frames(10);
	}

	/** In my farm, the Steward's Storage. */
	private FarmStoreView storage() throws Exception {
		// All screens are closed before the Steward's choice 1, so the cast below gets the storage
		// screen.
		MainActivity.mainView.closeAllLayout();
		FarmStoreView store = (FarmStoreView) talk(8, 10, 1);
		frames(1);
		return store;
	}

	/** What a storage lists: "NameXcount" each. */
	private static String stored(FarmStoreView store) {
		// Each item is written as name, 'X', quantity and a space, so a one-item list reads "Red
		// PotionX3 " with the trailing space.
		StringBuilder sb = new StringBuilder();
		for (caltetec.android.main.Item item : store.itemList) {
			sb.append(item.name).append('X').append(item.quantity).append(' ');
		}
		return sb.toString();
	}

	/** Row {@code i} of the storage's list tapped, its popup's button {@code label}. */
	private void fromStore(FarmStoreView store, int i, String label) throws InterruptedException {
		// Uses the first ListView in the storage; getChildAt counts only the rows laid out, so i
		// must be a row on screen.
		views(store, ListView.class, null, new ArrayList<ListView>()).get(0).getChildAt(i).performClick();
		frames(1);
		press(view(MessageTableMix.ID_LAYER), label);
	}

	/** Bag slot {@code slot} tapped in a storage, its popup's button {@code label}. */
	private void fromBag(FarmStoreView store, int slot, String label) throws InterruptedException {
		// Bag slots are found by their view id, which is the number passed as slot.
		store.findViewById(slot).performClick();
		frames(1);
		press(view(MessageTableMix.ID_LAYER), label);
	}

	@Test
	public void theFarmerShowsMyFarmsPageAndEnterTakesMeIntoIt() throws Exception {
		FarmHomePageView page = myFarmPage();
		String text = text(page);
		assertTrue(text.contains("Aria"));
		assertTrue(text.contains("Field"));
		// The "left" text is the time remaining on the pond's produce.
		assertTrue("the pond is at work", text.contains("left"));
		assertFalse(World.isInFarm());
		enter(page);
		// The map entered is the farm map of player 10001, and the field there is building 4 at
		// level 2.
		assertEquals(Map.getFarmMapID(10001), World.map.mapID);
		assertTrue(World.isInFarm());
		assertTrue(World.isMyFarm());
		assertEquals("the field stands on the farm", 4, World.map.getBuildingObjectByPos(9, 8).building.id);
		assertEquals(2, World.map.getBuildingObjectByPos(9, 8).building.level);
	}

	@Test
	public void manageListsTheBuildingsAndAnUpgradeTakesGoldAndTime() throws Exception {
		press(myFarmPage(), "Manage");
		FarmBuildingView list = (FarmBuildingView) MainActivity.mainView.getFirstLayout();
		frames(1);
		assertTrue(text(list).contains("Field Lv2"));
		// The tap lands on an upgrade; it costs 100 gold, 1000 down to 900, and the list then
		// shows "Upgrading".
		tap(247, 194);
		waitReply();
		frames(10);
		assertEquals(900, World.myPlayer.money3);
		assertTrue(text(list).contains("Mine Lv1"));
		assertTrue(text(list).contains("Upgrading"));
	}

	@Test
	public void aFarmRemovedIsBuiltAgainOfTheTypeChosen() throws Exception {
		FarmHomePageView page = myFarmPage();
		// Remove opens the create page; its X at (22, 25) closes it, and the Farmer's page then
		// offers Timber and Create.
		press(page, "Remove");
		assertTrue(text(page).contains("It starts with these buildings:"));
		tap(22, 25);
		frames(1);
		assertNotEquals("the create page's X closes it", page, MainActivity.mainView.getFirstLayout());
		page = (FarmHomePageView) talk(5, 2, 0);
		press(page, "Timber");
		press(page, "Create");
		assertTrue(text(page).contains("Aria"));
		press(page, "Manage");
		String text = text(MainActivity.mainView.getFirstLayout());
		assertTrue(text.contains("Woods Lv1"));
		assertTrue(text.contains("Mine Lv1"));
	}

	@Test
	public void theFieldIsHarvestedIntoStorageThenProducesAgainAndItsTimeCountsDown() throws Exception {
		FarmProduceDetailView panel = panel(3);
		// The field is ready, so the panel opens on harvest; after the harvest it switches to
		// planting.
		assertEquals(FarmProduceDetailView.UI_HARVEST, panel.uiType);
		confirm();
		assertEquals("harvested, it is idle", FarmProduceDetailView.UI_PLANT, panel.uiType);
		// The fixed point opens a list of worker counts, and the view with id 2 picks 2 workers;
		// the one below opens the tools, and id 3 picks one.
		tap(215, 110);
		frames(1);
		view(TableView.ID_LAYER).findViewById(2).performClick();
		frames(1);
		assertEquals(2, panel.farmBuilding.worker);
		tap(215, 145);
		frames(1);
		view(TableView.ID_LAYER).findViewById(3).performClick();
		frames(1);
		assertTrue("two a level and worker, two the tool", text(panel).contains("10 pts"));
		confirm();
		assertEquals("2 levels x 2 workers x 2 minutes", 12, World.myPlayer.money4);
		assertNull("the Fertilizer is used", World.myPlayer.bag.getItem((short) 48));
		assertEquals(FarmProduceDetailView.UI_HARVEST, panel.uiType);
		String before = text(panel);
		// Sleeping over a second lets the panel's countdown move, so its text after two frames
		// differs.
		Thread.sleep(1100);
		frames(2);
		assertNotEquals(before, text(panel));
		MainActivity.mainView.back();
		waitReply();
		MainActivity.mainView.back();
		waitReply();
		assertTrue("the page under them shows the points left", text(MainActivity.mainView.getFirstLayout()).contains("\n12\n"));
		// The harvest went into the farm's storage as Wheat x4.
		assertTrue(stored(storage()).contains("WheatX4"));
	}

	@Test
	public void harvestingBeforeTheProduceIsReadyIsRefused() throws Exception {
		// Slot 0 offers a harvest, but the server refuses it because the produce is not ready; the
		// Fish x3 already stored stays.
		FarmProduceDetailView panel = panel(0);
		assertEquals(FarmProduceDetailView.UI_HARVEST, panel.uiType);
		confirm();
		assertTrue(alert().contains("The produce is not ready yet."));
		click(MessageView.ID_OK);
		assertTrue(stored(storage()).contains("FishX3"));
	}

	@Test
	public void goodsMoveBetweenBagAndFarmStorageAndSellForFarmPoints() throws Exception {
		enter(myFarmPage());
		FarmStoreView store = storage();
		fromBag(store, 47, "Put in Farm Storage");
		assertTrue(stored(store).contains("TimberX2"));
		assertNull(World.myPlayer.bag.getItem((short) 47));
		fromStore(store, 1, "Sell all");
		assertTrue(alert().contains("Sold Orex2"));
		click(MessageView.ID_OK);
		// Sold Ore x2 at 15 each adds 30 to the 20 farm points held before, 50.
		assertEquals(20 + 2 * 15, World.myPlayer.money4);
		fromStore(store, 0, "Take out");
		assertEquals("Fish", World.myPlayer.bag.getItem((short) 27).name);
		assertFalse(stored(store).contains("Fish"));
	}

	@Test
	public void aFullStorageRefusesTheHarvest() throws Exception {
		enter(myFarmPage());
		FarmStoreView store = storage();
		fromBag(store, 47, "Put in Farm Storage");
		fromBag(store, 48, "Put in Farm Storage");
		// Two items put in on top of the two already stored make 4, which is the storage's limit
		// in this test.
		assertEquals(4, store.itemList.size());
		MainActivity.mainView.closeAllLayout();
		FarmProduceDetailView panel = panelHere(3);
		confirm();
		assertTrue(alert().contains("The farm's storage is full."));
		click(MessageView.ID_OK);
		// The refused harvest leaves the panel on harvest, still ready.
		assertEquals("still ready", FarmProduceDetailView.UI_HARVEST, panel.uiType);
	}

	@Test
	public void aFriendsFarmIsEnteredTheSameWayAndItsProduceStolenOnce() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		// Farmer choice 1 opens a friend's farm page; entering is the same as for mine, but
		// isMyFarm is false and the panel offers a steal.
		FarmHomePageView page = (FarmHomePageView) talk(5, 2, 1);
		assertTrue(text(page).contains("Cato"));
		enter(page);
		assertTrue(World.isInFarm());
		assertFalse(World.isMyFarm());
		FarmProduceDetailView panel = panelHere(0);
		assertEquals(FarmProduceDetailView.UI_STEAL, panel.uiType);
		confirm();
		// The first steal brings no alert, and the second one is refused.
		assertNull(alert());
		confirm();
		assertTrue(alert().contains("You have taken from it already."));
	}

	/** Aria goes home, by the Matchmaker of Greenvale. */
	private void goHome() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		// Matchmaker choice 3 sends my player home; 20 frames let the home map load.
		talk(9, 2, 3);
		frames(20);
	}

	@Test
	public void homeStorageTakesAnyItemUntilFullAndGivesItBack() throws Exception {
		goHome();
		FarmStoreView store = (FarmStoreView) talk(3, 3, 0);
		frames(1);
		// The home storage starts with only Red Potion x3; two more items fill it, and the third
		// one put in is refused.
		assertEquals("Red PotionX3 ", stored(store));
		fromBag(store, 25, "Put in Home Storage");
		fromBag(store, 26, "Put in Home Storage");
		assertEquals("Red PotionX3 RubyX2 Pet EggX1 ", stored(store));
		fromBag(store, 21, "Put in Home Storage");
		assertTrue(alert().contains("The home storage is full."));
		click(MessageView.ID_OK);
		fromStore(store, 0, "Take out");
		// Taking out the 3 potions makes 8 in the bag, so 5 were there before.
		assertEquals(8, World.myPlayer.bag.getItem((short) 20).quantity);
		assertEquals("RubyX2 Pet EggX1 ", stored(store));
	}

	@Test
	public void anItemTakenOutOfHomeStorageLeavesItsListAtOnce() throws Exception {
		goHome();
		FarmStoreView store = (FarmStoreView) talk(3, 3, 0);
		frames(1);
		fromBag(store, 25, "Put in Home Storage");
		ListView list = views(store, ListView.class, null, new ArrayList<ListView>()).get(0);
		list.getChildAt(0).performClick();
		frames(1);
		views(view(MessageTableMix.ID_LAYER), TextView.class, "Take out", new ArrayList<TextView>()).get(0).performClick();
		// Runs only what the main looper has due within 20 ms, without waitReply, so the list is
		// read before any reply and shows the item gone at once.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertEquals("before the server answers", "RubyX2\n", text(list));
	}

	@Test
	public void theHomeStoreAndTheSpringTellTheirLevelsAndTheSpringItsItems() throws Exception {
		goHome();
		assertTrue(World.isHomeMap());
		assertFalse(World.isInSpring());
		// The home store's choice 1 tells its level and the next level's cost; choice 2 goes into
		// the spring, where the spring's NPC at (3, 5) lists its items and tells its level.
		talk(3, 3, 1);
		assertTrue(alert().contains("Home storage"));
		assertTrue(alert().contains("Level 1. The next level asks 5 Timber, 500 gold and 1h 0min."));
		click(MessageView.ID_OK);
		talk(3, 3, 2);
		frames(20);
		assertTrue(World.isInSpring());
		talk(3, 5, 0);
		assertEquals("Spring items\nBath Salts\nRed Potion\nX\n", text(view(TableView.ID_LAYER)));
		click(TableView.ID_CLOSE);
		talk(3, 5, 1);
		assertTrue(alert().contains("Hot spring"));
		assertTrue(alert().contains("Level 2."));
	}

	@Test
	public void theMatchmakerListsTheWeddingsTheHomesAndMyBlessings() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		// The Matchmaker's choices 0 to 2 show the weddings, the homes with their blessings and my
		// own home's blessings.
		talk(9, 2, 0);
		assertTrue(text(view(TableView.ID_LAYER)).contains("Finn & Dara, Saturday 18:00, 2h"));
		click(TableView.ID_CLOSE);
		talk(9, 2, 1);
		assertTrue(text(view(TableView.ID_LAYER)).contains("Cato & Aria: 12 blessings"));
		click(TableView.ID_CLOSE);
		talk(9, 2, 2);
		assertTrue(alert().contains("Your home's blessings: 12."));
	}
}
