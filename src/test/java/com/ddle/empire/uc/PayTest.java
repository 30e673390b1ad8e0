/*
 * Reaches the money-short prompt through the Merchant's shop and checks the top-up dialog that
 * follows. It pays an order by each listed way and finds it still unpaid. It also feeds hand-built
 * store answers to the response handler. The static order id and notice list outlive a test, so
 * both are emptied first.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import caltetec.android.main.Common;
import caltetec.android.main.World;
import caltetec.android.view.MessageView;
import caltetec.android.view.ShopView;

/** Payments: the top-up offered where money is short, its ways to pay, orders that stay unpaid. */
public class PayTest extends GameTest {

	@Before
	public void noOrder() {
		// With no order id left from an earlier test, the first order made here is P1.
		Common.LAKOO_PAY_ID = null;
		Common.notifyList.clear();
	}

	@Test
	public void aPriceBeyondMyMoneyOffersTheTopUpWithTheWaysToPay() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		// The Merchant's counter; its fourth goods row costs more than the 1000 gold held.
		take(4, 10, 0);
		frames(1);
		click(ShopView.ID_GOODS + 3);
		click(ShopView.ID_BUY);
		assertTrue(alert().contains("Not enough money.\nBuy diamonds?"));
		click(MessageView.ID_CONFIRM);
		assertEquals("Top up\nPay by:\nPay SDK\nStore order\nGoogle Play\nApp Store\nX\n", alert());
	}

	@Test
	public void eachWayMakesOrChecksAnOrderThatStaysUnpaidAndCreditsNothing() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		assertTrue(payBy(1).contains("Order P1 is not paid: nothing is credited."));
		assertTrue(payBy(2).contains("Order P1 is not paid"));
		assertTrue("no notice of a paid order came", Common.notifyList.isEmpty());
		assertTrue(payBy(3).contains("Order P1 is not paid."));
		// Ways 1 to 3 all report order P1, and way 0 reports a new order P2, which stays as the
		// pending id. All three balances stay as they started.
		assertTrue(payBy(0).contains("Order P2 is not paid"));
		assertEquals("P2", Common.LAKOO_PAY_ID);
		assertEquals(100, World.myPlayer.money1);
		assertEquals(50, World.myPlayer.money2);
		assertEquals(1000, World.myPlayer.money3);
	}

	/** A store's answer (r=109) naming {@code payId} as paid. */
	private static byte[] paid(String payId) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The bytes are 109, a short 0, then writeUTF's two-byte length and the characters, so
		// paid("P2") is 1 + 2 + 2 + 2 = 7 bytes.
		out.writeByte(109);
		out.writeShort(0);
		out.writeUTF(payId);
		return bytes.toByteArray();
	}

	@Test
	public void aPayIdOtherThanTheOrderMadeForMeIsRefused() throws Exception {
		Common.LAKOO_PAY_ID = "P1";
		// Only an answer naming the pending id comes back as that id; an answer naming any other
		// id gives null.
		assertNull(World.responseApplePay(paid("P2")));
		assertEquals("P1", World.responseApplePay(paid("P1")));
	}
}
