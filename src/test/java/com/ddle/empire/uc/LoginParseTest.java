/*
 * Feeds World's reply parsers hand-built byte arrays and checks their return codes and the fields
 * they set. The arrays are written with DataOutputStream, so shorts are big-endian and strings
 * carry writeUTF's two-byte length. The last test instead fetches real login replies over HTTP
 * from the server the test started.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URL;

import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.World;

/** The reply branches that login rests on. */
public class LoginParseTest extends GameTest {

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);

	/**
	 * Sends the request as the query string of a GET to the server's address and returns the whole
	 * body.
	 */
	private byte[] fetch(String request) throws Exception {
		try (InputStream in = new URL("http://" + server.address() + "/?" + request).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void regionReplyOfAnOldVersionCarriesItsPageAndMessage() throws Exception {
		out.writeByte(59);
		out.writeByte(-45);
		out.writeUTF("https://example.com/update");
		out.writeUTF("Please update.");
		assertEquals(-45, World.responseGetRegionInfo(bytes.toByteArray()));
		assertEquals("https://example.com/update", MainView.gotoUrl);
		assertEquals("Please update.", World.oldVersionMsg);
		// Arrays that are too short or start with another byte come back as -11 rather than
		// throwing.
		assertEquals(-11, World.responseGetRegionInfo(new byte[] { 59, 0, 0, 0 }));
		assertEquals(-11, World.responseGetRegionInfo(new byte[] { 60, 1 }));
	}

	@Test
	public void refusedLoginKeepsTheServersText() throws Exception {
		out.writeByte(60);
		out.writeShort(-3);
		out.writeUTF("This account is locked.");
		assertEquals(-3, World.responseConnRegionLogin(bytes.toByteArray()));
		assertEquals("This account is locked.", Common.error);
	}

	@Test
	public void unreadableGameLoginIsRefused() throws Exception {
		assertEquals(15, World.responseConnGameLogin(new byte[] { 65 }));
	}

	@Test
	public void emptyCharacterListIsEmpty() throws Exception {
		// A lone 0 byte and a lone -1 byte both parse to an empty list.
		assertTrue(World.parseCharaList(new DataInputStream(new ByteArrayInputStream(new byte[] { 0 }))).isEmpty());
		assertTrue(World.parseCharaList(new DataInputStream(new ByteArrayInputStream(new byte[] { -1 }))).isEmpty());
	}

	@Test
	public void arenaFlagIsReadFromProtocol7On() throws Exception {
		String login = "r=60&un=alice&aes=1&pwd=" + Common.doAES128Encrypt("secret");
		// World.pv is the protocol the client reads with, and pv in the query is the one asked of
		// the server. Equal versions parse to 0, while a version-6 reply read at version 7 gives
		// -11.
		World.pv = 6;
		assertEquals(0, World.responseConnRegionLogin(fetch(login + "&pv=6")));
		World.pv = 7;
		assertEquals(-11, World.responseConnRegionLogin(fetch(login + "&pv=6")));
		assertEquals(0, World.responseConnRegionLogin(fetch(login + "&pv=7")));
	}
}
