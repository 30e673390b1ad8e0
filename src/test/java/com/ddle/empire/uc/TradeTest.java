/*
 * Runs the trade screens through taps and replies: the Merchant's buy and sell tabs, my stall seen
 * by a second account, another player's stall, the market's sales and buy orders, and the
 * Captain's mercenaries. Counters are reached through counter(), which enters the world, clears
 * the greeting and takes an NPC's choice. Stall tests go from the bag's Stall button to an item
 * and its price form. Checks read balances and bag slots from World.myPlayer and read text from
 * views after frames let replies draw.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import caltetec.android.main.Item;
import caltetec.android.main.Player;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;
import caltetec.android.view.MessageView;
import caltetec.android.view.EquipView;
import caltetec.android.view.MarketView;
import caltetec.android.view.MercenaryView;
import caltetec.android.view.ShopView;
import caltetec.android.view.StallView;

/** Trade: the Merchant's shop, my stall and another's, the market; the Captain's mercenaries. */
public class TradeTest extends GameTest {

	/** Walks up to the NPC at (gx, gy) and takes its choice {@code choice}; the screen it opens. */
	private Object counter(int gx, int gy, int choice) throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		take(gx, gy, choice);
		// The counter's screen is the main view's first layout.
		return MainActivity.mainView.getFirstLayout();
	}

	private ShopView shop() throws Exception {
		ShopView shop = (ShopView) counter(4, 10, 0);
		frames(1);
		return shop;
	}

	private static Item slot(int slot) {
		// Returns null for an empty slot, which the sell checks rely on.
		return World.myPlayer.bag.getItem((short) slot);
	}

	@Test
	public void theMerchantSellsAPotionAndBuysASwordBackAfterTheReply() throws Exception {
		ShopView shop = shop();
		assertEquals("Red Potion", ((Item) shop.itemList.elementAt(0)).name);
		// The first row, Red Potion at 15 gold: buying one takes slot 20 from 5 to 6 and gold from
		// 1000 to 985.
		click(ShopView.ID_GOODS);
		assertTrue(text(shop.goodsInfoLayout).contains("Price: 15 Gold"));
		click(ShopView.ID_BUY);
		click(MessageView.ID_CONFIRM);
		frames(10);
		assertEquals(6, slot(20).quantity);
		assertEquals(985, World.myPlayer.money3);
		assertTrue(text(shop).contains("985 Gold"));
		assertTrue(alert().contains("You bought Red Potion."));
		click(MessageView.ID_OK);
		shop.tab.textView[1].performClick();
		// The bag button for slot 21, the Iron Sword. Selling it for 10 brings gold to 995 and
		// empties the slot.
		click(ShopView.ID_BAG + 21);
		click(ShopView.ID_SELL);
		assertTrue(alert().contains("Sell Iron Sword x1 for 10 Gold?"));
		click(MessageView.ID_OK);
		frames(10);
		assertNull(slot(21));
		assertEquals(995, World.myPlayer.money3);
		assertEquals("the sell tab shows the bag after the reply", "", text(shop.iconView[1]).trim());
	}

	@Test
	public void buyingWithoutTheMoneyIsRefusedAndAStackSellsWhole() throws Exception {
		ShopView shop = shop();
		// The fourth row costs more than the gold held, so buying is refused, and cancelling
		// spends nothing.
		click(ShopView.ID_GOODS + 3);
		click(ShopView.ID_BUY);
		assertTrue(alert().contains("Not enough money."));
		click(MessageView.ID_CANCEL);
		frames(5);
		assertEquals(1000, World.myPlayer.money3);
		shop.tab.textView[1].performClick();
		// Sell All on slot 20 sells the whole potion stack, item 102, for 50 gold (1000 to 1050).
		click(ShopView.ID_BAG + 20);
		click(ShopView.ID_SELL_ALL);
		click(MessageView.ID_OK);
		frames(10);
		assertNull(World.myPlayer.bag.getItemByID(102));
		assertEquals(1050, World.myPlayer.money3);
	}

	/** Clicks the text view of the stall showing {@code text}, waiting for a reply. */
	private void tapText(String text) throws InterruptedException {
		// Collects every text view under the current first layout that shows this text, then
		// clicks the first one found.
		views(MainActivity.mainView.getFirstLayout(), TextView.class, text, new ArrayList<TextView>()).get(0).performClick();
		waitReply();
	}

	/** My stall from the bag's Stall button, as it shows. */
	private StallView myStall() throws Exception {
		// Id 3 opens the bag, which holds the Stall button; two frames let the stall screen lay
		// out.
		click(3);
		click(EquipView.ID_STALL);
		frames(2);
		return (StallView) MainActivity.mainView.getFirstLayout();
	}

	/** Puts the item of bag slot {@code slot} up on my stall: {@code count} of it (if it stacks) for {@code gold} each. */
	private void putUp(StallView stall, int slot, String count, String gold) throws Exception {
		putUp(stall, slot, count, null, gold);
	}

	/** As above, for {@code diamonds} (unless null) and {@code gold} each. */
	private void putUp(StallView stall, int slot, String count, String diamonds, String gold) throws Exception {
		// The item view's id is its bag slot number.
		stall.findViewById(slot).performClick();
		frames(1);
		View sell = views(stall, TextView.class, "My Shop", new ArrayList<TextView>()).get(0);
		assertTrue("its button shows whole", sell.getBottom() <= ((View) sell.getParent()).getHeight());
		tapText("My Shop");
		// A stacking item's form has three fields (count, diamonds, gold); any other item's form
		// has two. Removing the count field leaves diamonds at index 0 and gold at index 1 in both
		// cases.
		List<EditText> fields = views(stall.itemInfoLayout, EditText.class, null, new ArrayList<EditText>());
		if (fields.size() == 3) {
			fields.remove(0).setText(count);
		}
		if (diamonds != null) {
			fields.get(0).setText(diamonds);
		}
		fields.get(1).setText(gold);
		tapText("OK");
	}

	@Test
	public void myStallOpensWithItsPricesIsSeenByOthersAndCloses() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		StallView stall = myStall();
		// Two potions at 12 gold each; the price is on the item at once, before the stall opens.
		putUp(stall, 20, "2", "12");
		assertEquals(12, slot(20).sellMoney3);
		tapText("Open my stall");
		frames(2);
		// Opening sets mode 3 and the count, and closes the stall screen. The assertNull passes
		// only when the first layout is no longer a StallView.
		assertEquals(3, World.myPlayer.mode);
		assertEquals(2, slot(20).sellQuantity);
		assertNull(MainActivity.mainView.getFirstLayout() instanceof StallView ? "the stall screen closes" : null);
		// Logged in as the second account, the player sees model 10001 in mode 3.
		activity.onBackPressed();
		login("bob", "hunter2");
		click(5420);
		frames(20);
		click(MessageView.ID_OK);
		assertEquals("Cato sees Aria's stall", 3, World.getModel(10001).mode);
		activity.onBackPressed();
		enterWorld();
		click(MessageView.ID_OK);
		stall = myStall();
		// Back as the first player, the stall lists the two potions. Close Shop sets mode 0, which
		// the second account then sees as well.
		assertTrue(text(stall).contains("Red PotionX2"));
		tapText("Close Shop");
		frames(5);
		assertEquals(0, World.myPlayer.mode);
		activity.onBackPressed();
		login("bob", "hunter2");
		click(5420);
		frames(20);
		click(MessageView.ID_OK);
		assertEquals(0, World.getModel(10001).mode);
		activity.onBackPressed();
		waitReply();
	}

	@Test
	public void aStallOfNoneOrWithoutAPriceIsRefusedAndItsMarksCleared() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		StallView stall = myStall();
		// A count of 0 for the potion, and a sword whose form has no count field, so its count is
		// still 1.
		putUp(stall, 20, "0", "5");
		putUp(stall, 21, null, "30");
		assertEquals("a sword's count is 1, whatever the potion's box said", 1, slot(21).sellQuantity);
		tapText("Open my stall");
		// Opening is refused over the 0 count: the player stays in mode 0 and the sword loses its
		// sale mark.
		assertTrue(alert().contains("That many are not in your bag."));
		click(MessageView.ID_OK);
		assertEquals(0, World.myPlayer.mode);
		assertFalse(slot(21).isSelling);
		stall = myStall();
		// Two potions with an empty gold price are refused with the price alert, which again
		// clears the mark and leaves mode 0.
		putUp(stall, 20, "2", "");
		tapText("Open my stall");
		assertTrue(alert().contains("Set a price for each item."));
		assertFalse(slot(20).isSelling);
		assertEquals(0, World.myPlayer.mode);
	}

	@Test
	public void aPriceTypedTakesNoDecimalPoint() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		StallView stall = myStall();
		stall.findViewById(21).performClick();
		frames(1);
		tapText("My Shop");
		EditText gold = views(stall.itemInfoLayout, EditText.class, null, new ArrayList<EditText>()).get(1);
		// Keys 1, 2, period and 5 go to the sword's gold field, the second of its two fields.
		// Whatever the field keeps must equal the stored price.
		gold.requestFocus();
		for (int key : new int[] { KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5 }) {
			gold.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			gold.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		tapText("OK");
		assertEquals("the price is what the field shows", gold.getText().toString(), "" + slot(21).sellMoney3);
	}

	@Test
	public void aRowOfMyStallScrolledToShowsItsOwnItemsPrices() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		StallView stall = myStall();
		putUp(stall, 21, null, "30");
		putUp(stall, 22, null, "40");
		putUp(stall, 23, null, "50");
		// The egg is priced at 7 diamonds with empty gold, through the five-argument form.
		putUp(stall, 26, null, "7", "");
		frames(1);
		ListView list = views(stall.itemInfoLayout, ListView.class, null, new ArrayList<ListView>()).get(0);
		// Scrolling by two rows' height brings the last row, the egg, into view. That row must
		// show its own name, count and 7, not another row's.
		list.scrollListBy(list.getChildAt(0).getHeight() * 2);
		frames(1);
		View egg = list.getChildAt(list.getChildCount() - 1);
		assertEquals("Pet EggX1\n\n\n7\n", text(egg));
	}

	@Test
	public void onAScreenShorterThan480AnItemTappedShowsWhatItIs() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		// On a display 400 high, the item's description row must still get a height above 0.
		ViewDraw.init(320, 400); // as MainActivity sets it for a display 400 high
		StallView stall = myStall();
		stall.findViewById(20).performClick();
		frames(1);
		View desc = views(stall.itemInfoLayout, TextView.class, "Red Potion x5", new ArrayList<TextView>()).get(0);
		assertTrue(((View) desc.getParent()).getHeight() > 0);
	}

	@Test
	public void catosStallSellsAtItsPricesAndKeepsWhatIsLeft() throws Exception {
		// Choice 1 at the Merchant's spot opens another player's stall as a ShopView with only its
		// buy tab. Buying one potion at 12 takes slot 20 from 5 to 6 and gold from 1000 to 988.
		ShopView stall = (ShopView) counter(4, 10, 1);
		frames(1);
		assertEquals("a stall only sells", 1, stall.tab.textView.length);
		assertTrue(text(stall.itemView[0]).contains("Red Potion   12 Gold   x2"));
		click(ShopView.ID_GOODS);
		click(ShopView.ID_BUY);
		click(MessageView.ID_CONFIRM);
		frames(10);
		assertEquals(6, slot(20).quantity);
		assertEquals(988, World.myPlayer.money3);
		assertTrue(text(stall).contains("988 Gold"));
		// The same screen object stays. With one potion left, its row ends after the price with no
		// count.
		assertSame("read again on the counter open", stall, MainActivity.mainView.getFirstLayout());
		assertTrue(text(stall.itemView[0]).contains("Red Potion   12 Gold\n"));
	}

	@Test
	public void theMarketSellsAnOrderAndTakesMyItemForSale() throws Exception {
		MarketView market = (MarketView) counter(4, 10, 2);
		frames(2);
		assertTrue(text(market.itemView[0]).contains("Ruby x1   80 Gold"));
		// Buying the Ruby order for 80 raises slot 25 to 3, lowers gold to 920 and leaves one
		// order row.
		click(ShopView.ID_GOODS);
		click(ShopView.ID_BUY);
		click(MessageView.ID_CONFIRM);
		frames(10);
		assertEquals(3, slot(25).quantity);
		assertEquals(920, World.myPlayer.money3);
		assertEquals("the order bought is gone", 1, market.itemView.length);
		market.tab.textView[2].performClick();
		// On the third tab, the sword from slot 21 at a typed 90 gold leaves the bag and shows on
		// the first tab once it reloads.
		click(ShopView.ID_BAG + 21);
		((TextView) view(MarketView.ID_GOLD)).setText("90");
		click(ShopView.ID_SELL);
		assertTrue(alert().contains("Your Iron Sword x1 is on the market."));
		frames(10);
		assertNull(slot(21));
		market.tab.textView[0].performClick();
		waitReply();
		assertTrue(text(market).contains("Iron Sword x1   90 Gold"));
	}

	@Test
	public void myBuyOrderGoesOnCancelAndSellingNeedsALicence() throws Exception {
		MarketView market = (MarketView) counter(4, 10, 2);
		frames(2);
		market.tab.textView[1].performClick();
		waitReply();
		assertTrue(text(market.itemView[0]).contains("Red Potion  10/10   8 Gold"));
		click(ShopView.ID_GOODS);
		// Cancelling the 10/10 potion order empties the static order list and the tab's rows.
		click(ShopView.ID_CANCEL);
		click(MessageView.ID_CONFIRM);
		assertTrue(World.buyOrderList.isEmpty());
		assertEquals(0, market.itemView.length);
		// With bag storage slot 49 emptied, listing the sword is refused with the licence alert
		// and the sword stays in slot 21.
		World.myPlayer.bag.storage[49] = null;
		market.tab.textView[2].performClick();
		click(ShopView.ID_BAG + 21);
		((TextView) view(MarketView.ID_GOLD)).setText("90");
		click(ShopView.ID_SELL);
		assertTrue(alert().contains("Selling in the market needs a market licence."));
		assertEquals("Iron Sword", slot(21).name);
	}

	@Test
	public void theCaptainShowsSoldiersForHireTheirDetailMineAndTheRolesAndMineAreDismissed() throws Exception {
		// At the Captain (8, 14), the first tab lists soldiers for hire, and a row's detail names
		// the soldier's skills and rent.
		MercenaryView camp = (MercenaryView) counter(8, 14, 0);
		frames(2);
		assertTrue(text(camp.itemView[0]).contains("Bruno  Level 10  Warrior   50 Gold"));
		click(ShopView.ID_GOODS + 1);
		assertTrue(text(camp.goodsInfoLayout).contains("Sela\nSkills: Slash\nRent: 80 Gold"));
		// The second tab loads my soldiers. The one listed is also found by id 268445457, and
		// dismissing it empties both the list and the rows.
		camp.tab.textView[1].performClick();
		waitReply();
		assertEquals("Dag", ((Player) World.soldierList.elementAt(0)).name);
		assertEquals(World.soldierList.elementAt(0), World.getSoldier(268445457));
		click(ShopView.ID_GOODS);
		click(ShopView.ID_DISMISS);
		click(MessageView.ID_CONFIRM);
		assertTrue(World.soldierList.isEmpty());
		assertEquals(0, camp.itemView.length);
		camp.tab.textView[2].performClick();
		waitReply();
		assertTrue(text(camp).contains("Brand  Level 3  Mage"));
	}
}
