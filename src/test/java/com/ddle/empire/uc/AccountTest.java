package com.ddle.empire.uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import caltetec.android.main.World;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;

/** The game's settings. */
public class AccountTest extends GameTest {

	@Test
	public void theSettingsSetTheFiguresAndTheCountryOpensAtItsLevel() throws Exception {
		enterWorld();
		click(MessageView.ID_OK);
		assertArrayEquals(new int[] { 100, 5 }, World.pylon_cost_junior);
		assertEquals("m3", World.daily_mission_refresh_moneyType);
		assertEquals(45, World.revive_money);
		assertEquals(5, World.Countryshowlevel);
		World.myPlayer.level = 4;
		click(MainLayout.ID_COUNTRY);
		assertTrue(alert().contains("The country opens at level 5."));
	}

	@Test
	public void missingSettingsTakeReadJsonsFallbacks() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(124);
		out.writeShort(0);
		out.writeUTF("{\"chartboost_status\":\"3\"}");
		out.writeUTF("");
		World.pylon_cost_junior = new int[] { 7, 8 };
		assertEquals("the status is kept", 3, World.responseChartBoostStatus(bytes.toByteArray()));
		assertEquals("m2", World.daily_mission_refresh_moneyType);
		assertEquals("1000", World.daily_mission_refresh_moneyNum);
		assertEquals(45, World.revive_money);
		assertEquals(15, World.Countryshowlevel);
		assertEquals("true", World.is_open_new_pictures);
		assertArrayEquals("no remould costs leave them as they were", new int[] { 7, 8 }, World.pylon_cost_junior);
	}
}
