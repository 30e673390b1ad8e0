package com.ddle.empire.uc;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import caltetec.android.view.InfoBase;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;

/** The sub-password that bob's account asks for before his pet is renamed. */
public class SubPasswordTest extends GameTest {

	/** Taps the pet's name and answers the sub-password's dialog with {@code text} and {@code button}; the alert after. */
	private String answer(String text, int button) throws Exception {
		click(InfoBase.VIEW_ID_NAMETEXTVIEW);
		type(MessageView.ID_SUB_PASSWORD, text);
		click(button);
		String alert = alert();
		click(MessageView.ID_OK);
		return alert;
	}

	@Test
	public void aWrongOneIsRefusedTheRightOneClearsItAndANewOneIsSet() throws Exception {
		enterWorld("bob", "hunter2");
		click(MessageView.ID_OK);
		click(MainLayout.ID_PET);
		assertTrue(answer("1111", MessageView.ID_CONFIRM).contains("Wrong sub-password."));
		assertTrue(answer("2468", MessageView.ID_CLEAR).contains("The sub-password is cleared."));
		assertTrue(answer("1357", MessageView.ID_CONFIRM).contains("The sub-password is set."));
		click(InfoBase.VIEW_ID_NAMETEXTVIEW);
		assertNull("set, it is not asked for again", view(MessageView.ID_SUB_PASSWORD));
		assertTrue(alert().contains("Renaming your pet"));
	}
}
