/*
 * Checks what entering the world builds: the map, the player with their bag, NPCs, other players,
 * monsters, palette images and the HUD, all from the world update. It also covers asking for
 * monster sprites when the cache is full, reading kept map resources back from the device, the
 * camera offset that follows the player, and a map whose palette image never arrives.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import caltetec.android.main.MainView;
import caltetec.android.main.NPC;
import caltetec.android.main.World;
import caltetec.android.map.Map;
import caltetec.android.map.MapResourceManager;
import caltetec.android.view.MainLayout;

/** Entering the world: the world update, the map, the models and the HUD. */
public class WorldTest extends GameTest {

	@Test
	public void worldUpdateBringsTheMapMyPlayerNpcsAndOthers() throws Exception {
		enterWorld();
		assertEquals(MainView.STAGE_WORLD, MainView.gStage);
		assertEquals(1001, World.mapID);
		assertEquals("Greenvale", World.map.name);
		assertEquals("Aria", World.myPlayer.name);
		assertEquals(6, World.myPlayer.gx);
		assertEquals(7, World.myPlayer.gy);
		assertEquals(120, World.myPlayer.hp);
		assertEquals("Bronze Sword", World.myPlayer.bag.getItem((short) 3).name);
		assertNotNull(World.myPlayer.playerSprite);
		// The last sprite of pack 1004 must decode, so the reader has to go all the way to the
		// pack's end.
		assertNotNull("the packs' last sprite reads to the pack's end", World.getAniPakData(1004, (byte) 1));
		NPC elder = World.map.getNpcByID(1);
		assertEquals("Elder", elder.name);
		assertEquals(8, elder.gx);
		assertNotNull("the sprites block came", elder.playerSprite);
		assertEquals("Cato", World.getModel(10003).name);
		assertTrue("the monster block came", World.monsterList.containsKey(1));
		assertFalse("no world war block", World.isInWorldWarMap);
		assertNotNull("the images block came", World.map.mapPaletteImage[0]);
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof MainLayout);
		assertTrue(alert().contains("The Elder of Greenvale waits for you."));
		assertTrue(text(MainView.mainLayout).contains("Aria  Level 12"));
	}

	@Test
	public void monsterSpritesAreAskedForOnAMapWithoutNpcs() throws Exception {
		enterWorld();
		// With no NPC list, sprite 5003 removed and the cache count at its maximum, only the
		// Slime's sprite 3 is asked for, and mapSpriteData is replaced by a new cache.
		World.map.npcList = null;
		World.mapSpriteData.remove(Short.valueOf((short) 5003));
		World.spriteCacheCount = World.MAX_SPRITE_CACHE;
		Object cache = World.mapSpriteData;
		assertArrayEquals("the Slime's", new short[] { 3 }, World.getRequireSpriteIDs());
		assertNotSame("the full cache is built anew", cache, World.mapSpriteData);
	}

	@Test
	public void mapResourcesComeFromTheDeviceOnceKept() throws Exception {
		enterWorld();
		assertEquals(1, MapResourceManager.getMapResourceVersion(1001, World.DATA_MAP_IMAGE));
		Map.mapImage.clear();
		// Clearing the loaded images forces a fresh request, which carries the kept version as
		// rv=1 and is answered from the copy on the device.
		World.doSend(World.requestWorldUpdate(World.DATA_MAP_IMAGE, null, false, false));
		assertTrue(World.toSendRequest.contains("&rv=1"));
		MainView.setLoadingConnState(13);
		waitReply();
		assertNotNull("read back from the kept copy", Map.mapImage.get(1));
	}

	@Test
	public void cameraFollowsMyPlayer() throws Exception {
		enterWorld();
		assertEquals(0, Map.offsetX);
		World.myPlayer.setPosition((byte) 14, (byte) 12);
		MainActivity.mainView.logic();
		// 160 - (14 * 24 + 12) = 160 - 348 = -188, which keeps the player's cell centred at x 160.
		assertEquals(160 - (14 * 24 + 12), Map.offsetX);
		World.myPlayer.setPosition((byte) 23, (byte) 23);
		MainActivity.mainView.logic();
		// At (23, 23) the offset stops at 320 - 576 = -256, so the map's right edge meets the
		// screen's right edge.
		assertEquals("held at the map's right edge", 320 - 24 * 24, Map.offsetX);
		assertEquals(World.map.mapColumns - 1, World.map.mapEndGx);
	}

	@Test
	public void mapWhoseImageNeverComesLoadsWithoutIt() throws Exception {
		// A world update built by hand for map 1003, "Nowhere", whose palette names image 77,
		// which is never sent.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(13);
		out.writeInt(5);
		out.writeLong(0);
		out.writeInt(1003);
		out.write(new byte[16]);
		out.writeInt(World.DATA_MAP_NORMAL);
		out.writeInt(1003);
		out.writeByte(0);
		out.writeUTF("");
		out.writeUTF("Nowhere");
		out.writeUTF("tiles");
		out.write(new byte[] { 1, 2, 2, 1 });
		out.writeLong(0);
		out.write(new byte[] { 0, 0, 0, 0, 1, 1, 0x11, 24, 0 });
		out.writeShort(77);
		out.write(new byte[] { 0, 0 });
		// The parse returns 0 and loads the map even though the image is missing.
		assertEquals(0, World.responseWorldUpdateNew(bytes.toByteArray()));
		assertEquals("Nowhere", World.map.name);
		short[] wanted = Map.getRequirePNG(World.map.paletteNameIndex, World.map.colorPals, World.map);
		assertEquals(77, wanted[0]);
		World.map.loadMapPalette();
		// Loading the palette without the image leaves its slot null instead of failing.
		assertNull(World.map.mapPaletteImage[0]);
	}
}
