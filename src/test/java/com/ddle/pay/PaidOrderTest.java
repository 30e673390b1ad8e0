/*
 * Makes one order go through by setting OrderStatus.paying, and checks that the diamonds are
 * credited once, the notice is queued, and the pay id follows. The @After method resets the static
 * flag so no other test pays.
 */
package com.ddle.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.ddle.empire.uc.GameTest;

import caltetec.android.main.Common;
import caltetec.android.main.World;
import caltetec.android.view.MessageView;

/** A paid order, which only this test makes (the billing stand-in set to pay): credited as the code says. */
public class PaidOrderTest extends GameTest {

	@After
	public void unpaid() {
		// paying is static, so it is reset here or later tests in the same run would pay too.
		OrderStatus.paying = false;
	}

	@Test
	public void aPaidOrderIsCreditedAndItsNoticeAndPayIdFollow() throws Exception {
		// The notice list is cleared first so the "[P1]" check sees only this test's notice.
		Common.notifyList.clear();
		enterWorld();
		click(MessageView.ID_OK);
		OrderStatus.paying = true;
		assertTrue(payBy(0).contains("Order P1 is paid."));
		// The 60 diamonds bought bring money1 to 160.
		assertEquals("the world update shows the 60 diamonds credited", 160, World.myPlayer.money1);
		assertTrue(payBy(2).contains("Order P1 is paid."));
		assertEquals("[P1]", Common.notifyList.toString());
		// Paying the same order again still reports it paid, but money1 stays at 160, so the order
		// is credited only once.
		assertTrue(payBy(3).contains("Order P1 is paid."));
		assertEquals(160, World.myPlayer.money1);
	}
}
