package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.Item;
import caltetec.android.main.MainView;
import caltetec.android.main.World;
import caltetec.android.map.Map;
import caltetec.android.view.MessageView;
import caltetec.android.view.ShopView;

/** Trade: the Merchant's shop. */
public class TradeTest extends GameTest {

	/** Walks up to the NPC at (gx, gy) and takes its choice {@code choice}; the screen it opens. */
	private Object counter(int gx, int gy, int choice) throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		MainView.pointerMoveHandler(World.myPlayer, gx * 24 + 12 + Map.offsetX, gy * 24 + 12 + Map.offsetY, true);
		frames(40);
		click(MessageView.ID_CHOICE + choice);
		frames(10);
		return MainActivity.mainView.getFirstLayout();
	}

	private ShopView shop() throws Exception {
		ShopView shop = (ShopView) counter(4, 10, 0);
		frames(1);
		return shop;
	}

	private static Item slot(int slot) {
		return World.myPlayer.bag.getItem((short) slot);
	}

	@Test
	public void theMerchantSellsAPotionAndBuysASwordBackAfterTheReply() throws Exception {
		ShopView shop = shop();
		assertEquals("Red Potion", ((Item) shop.itemList.elementAt(0)).name);
		click(ShopView.ID_GOODS);
		assertTrue(text(shop.goodsInfoLayout).contains("Price: 15 Gold"));
		click(ShopView.ID_BUY);
		click(MessageView.ID_CONFIRM);
		frames(10);
		assertEquals(6, slot(20).quantity);
		assertEquals(985, World.myPlayer.money3);
		assertTrue(text(shop).contains("985 Gold"));
		shop.tab.textView[1].performClick();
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
		click(ShopView.ID_GOODS + 3);
		click(ShopView.ID_BUY);
		assertTrue(alert().contains("Not enough money."));
		click(MessageView.ID_OK);
		frames(5);
		assertEquals(1000, World.myPlayer.money3);
		shop.tab.textView[1].performClick();
		click(ShopView.ID_BAG + 20);
		click(ShopView.ID_SELL_ALL);
		click(MessageView.ID_OK);
		frames(10);
		assertNull(World.myPlayer.bag.getItemByID(102));
		assertEquals(1050, World.myPlayer.money3);
	}
}
