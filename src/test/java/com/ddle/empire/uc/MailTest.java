/*
 * Plays out mail from the HUD's mailbox; open() enters the world and closes the notice first. The
 * first test sends a mail with gold and an item, logs out, then logs into a second account to read
 * it and take both. The second test takes an inbox gift, sends the take again by hand, and deletes
 * the mail.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.main.MainView;
import caltetec.android.main.World;
import caltetec.android.view.MailView;
import caltetec.android.view.MessageView;

/** Mail: the HUD's mailbox, a mail written and read by its receiver, its attachment taken once. */
public class MailTest extends GameTest {

	private MailView open() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		click(18);
		frames(2);
		return (MailView) MainActivity.mainView.getFirstLayout();
	}

	@Test
	public void aliceMailsCatoAPotionAndGoldThatBobReads() throws Exception {
		MailView mail = open();
		assertEquals("the login rewards came with the world", "Red Potion", World.tempMail[1].newItem.name);
		mail.tab.textView[2].performClick();
		// Sending with the fields still empty is refused by an alert before the form is filled.
		click(MailView.ID_SEND);
		assertTrue("a mail to no one is refused", alert().contains("Whom is the mail for?"));
		click(MessageView.ID_OK);
		type(MailView.ID_TO, "Cato");
		type(MailView.ID_TITLE, "Hello");
		type(MailView.ID_GOLD, "30");
		click(MailView.ID_ITEM);
		click(1);
		click(MailView.ID_SEND);
		assertTrue(alert().contains("Mail sent."));
		click(MessageView.ID_OK);
		frames(5);
		// The gold and the whole potion stack leave the sender's bag once the mail goes.
		assertEquals(970, World.myPlayer.money3);
		assertNull(World.myPlayer.bag.getItem((short) 20));
		// Two backs close the mailbox and then log out, leaving the login screen for the second
		// account.
		MainActivity.mainView.back();
		MainActivity.mainView.back();
		waitReply();
		login("bob", "hunter2");
		click(5420);
		// Entering the world can take several replies, so up to 40 are waited for, as enterWorld
		// does.
		for (int i = 0; i < 40 && MainView.isWaiting; i++) {
			waitReply();
		}
		click(MessageView.ID_OK);
		click(18);
		frames(2);
		mail = (MailView) MainActivity.mainView.getFirstLayout();
		assertTrue(text(mail.page).contains("* Aria: Hello  +"));
		click(MailView.ID_MAIL);
		assertTrue(text(mail.page).contains("Attached: Red Potion x5 30 Gold"));
		click(MailView.ID_TAKE);
		click(MessageView.ID_OK);
		frames(5);
		assertEquals(1030, World.myPlayer.money3);
		assertEquals(5, World.myPlayer.bag.getItemByID(102).quantity);
	}

	@Test
	public void aMailsGiftIsTakenOnceAndADeletedMailLeavesTheList() throws Exception {
		MailView mail = open();
		mail.tab.textView[1].performClick();
		waitReply();
		click(MailView.ID_MAIL);
		click(MailView.ID_TAKE);
		assertTrue(alert().contains("Mail accepted."));
		click(MessageView.ID_OK);
		frames(5);
		assertEquals(7, World.myPlayer.bag.getItem((short) 20).quantity);
		assertEquals(1050, World.myPlayer.money3);
		assertNull("nothing is left to take", view(MailView.ID_TAKE));
		// With the take button gone, the same take is sent by hand; the reply refuses it and the
		// stack stays at 7.
		World.doSend(World.requestUseMail((byte) 2, World.mailID));
		MainView.setLoadingConnState(22);
		waitReply();
		assertTrue(alert().contains("Nothing rides with that mail any more."));
		click(MessageView.ID_OK);
		frames(5);
		assertEquals(7, World.myPlayer.bag.getItem((short) 20).quantity);
		click(MailView.ID_DELETE);
		click(MessageView.ID_OK);
		assertTrue(text(mail.page).contains("Empty"));
	}
}
