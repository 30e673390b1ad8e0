/*
 * App-level battle tests built on GameTest's helpers. A battle starts from a monster met on the
 * map, rounds are played with attacks, skills and items, and its reward and end return the player
 * to the world. One stub account gets a local battle (type 0), the other a server battle (type 1)
 * with an id. Another player's battle can be watched from the nearby list until it ends, and a
 * reward reply built by hand is parsed directly by World.responseBattleReward.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import caltetec.android.main.Control;
import caltetec.android.main.MainView;
import caltetec.android.main.Model;
import caltetec.android.main.World;
import caltetec.android.view.BattleLayout;
import caltetec.android.view.MainLayout;
import caltetec.android.view.PointerData;

/** Battles through the app: started at a monster, fought round by round, rewarded, watched. */
public class BattleTest extends GameTest {

	@Test
	public void theSlimeMetStartsALocalBattleOnTheBattleScreen() throws Exception {
		fightTheSlime("alice", "secret");
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof BattleLayout);
		assertEquals(0, MainView.battle.type);
		assertEquals("Slime", MainView.battle.scene[12].name);
		// The player fills the fixed player slot and the slime fills slot 12.
		assertEquals(World.myPlayer, MainView.battle.scene[BattleLayout.MY_POSITION]);
		assertTrue("both sides drawn", MainView.battle.scene[13].battleSprite.isSpriteVisible()
				&& World.myPlayer.battleSprite != null);
		// The player's own battle shows the skill and item buttons.
		assertEquals(View.VISIBLE, view(BattleLayout.ID_QUICK_SKILL).getVisibility());
		assertEquals(View.VISIBLE, view(BattleLayout.ID_SKILL).getVisibility());
		assertEquals(View.VISIBLE, view(BattleLayout.ID_ITEM).getVisibility());
	}

	@Test
	public void anAttackOnASlimeHurtsItAndItsRoundPlaysOnTheBattleScreen() throws Exception {
		fightTheSlime("alice", "secret");
		attack();
		assertTrue(MainView.battle.scene[12].hp < 40);
		// The displayed hp has already caught up with the real hp.
		assertEquals(MainView.battle.scene[12].hp, MainView.battle.scene[12].hpDisplay);
		assertTrue("the slimes struck back", World.myPlayer.hp < World.myPlayer.get((byte) 2));
		// Playing one round moves the counter to 2.
		assertEquals(2, MainView.battle.getRound());
		assertTrue(text(MainActivity.mainView.getFirstLayout()).contains("HP " + World.myPlayer.hp + "/"));
	}

	@Test
	public void aSkillShortOfMPIsRefusedAndAPotionHeals() throws Exception {
		fightTheSlime("alice", "secret");
		click(BattleLayout.ID_SKILL);
		click(2);
		assertTrue(alert().contains("Not enough MP."));
		click(4001);
		attack();
		int hp = World.myPlayer.hp;
		click(BattleLayout.ID_ITEM);
		click(1);
		PointerData me = (PointerData) MainView.pointerHash.get((int) BattleLayout.MY_POSITION);
		// Taps the centre of the player's own tap area, so the potion is used on the player.
		tap(me.x + me.width / 2, me.y + me.height / 2);
		frames(3);
		assertEquals(4, World.myPlayer.bag.getItem((short) 20).quantity);
		// The heal must outweigh anything up to 19 points lost in the same round.
		assertTrue(World.myPlayer.hp > hp - 20);
	}

	@Test
	public void theWonBattlesRewardComesForItsPlanAndTheWorldUpdateHasIt() throws Exception {
		fightTheSlime("alice", "secret");
		// At most 12 attacks, stopping once the battle leaves its stage.
		for (int i = 0; i < 12 && MainView.gStage == MainView.STAGE_BATTLE; i++) {
			attack();
		}
		// Waits up to 40 frames for the victory alert.
		framesWhile(40, () -> alert() == null);
		assertTrue(alert().contains("Victory"));
		assertTrue(alert().contains("Red Potion"));
		assertEquals(MainView.STAGE_WORLD, MainView.gStage);
		assertNull(MainView.battle);
		// The world update that carries the reward arrives a few frames after the alert.
		frames(5);
		assertEquals(6, World.myPlayer.bag.getItem((short) 20).quantity);
		assertEquals(30, World.myPlayer.exp);
		assertEquals(1020, World.myPlayer.money3);
		assertEquals(View.VISIBLE, MainView.mainLayout.getVisibility());
	}

	@Test
	public void bobsBattleIsTheServersAndItsRoundComesWithR30() throws Exception {
		fightTheSlime("bob", "hunter2");
		assertEquals(1, MainView.battle.type);
		// A server battle carries a positive id.
		assertTrue(MainView.battle.id > 0);
		attack();
		assertTrue(MainView.battle.scene[12].hp < 40);
		assertEquals(2, MainView.battle.round);
	}

	@Test
	public void daraFightingIsWatchedFromTheNearbyListTillHerBattleEnds() throws Exception {
		enterWorld();
		click(4001);
		frames(5);
		assertTrue(World.getModel(10010).isBattleMode());
		MainView.isminitap = false;
		// Drawing sets up the layout first; the touch then lands just inside the corner of the
		// minimap area.
		draw();
		MainActivity.mainView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP,
				MainLayout.map_x + 5, MainLayout.map_y + 5, 0));
		frames(1);
		clickNearby("Dara");
		assertTrue(World.isBattleOb());
		assertTrue(MainActivity.mainView.getFirstLayout() instanceof BattleLayout);
		assertEquals("Dara", MainView.battle.scene[BattleLayout.MY_POSITION].name);
		assertEquals(View.VISIBLE, view(BattleLayout.ID_LEAVE).getVisibility());
		// Allows up to 600 frames for the watched battle to end on its own.
		framesWhile(600, () -> MainView.gStage == MainView.STAGE_BATTLE);
		assertEquals("her battle ended, back on the map", MainView.STAGE_WORLD, MainView.gStage);
		// The end clears both the watch flag and the battle.
		assertTrue(!World.isBattleOb() && MainView.battle == null);
	}

	@Test
	public void aRewardReplyBringsItsItemAndTellsOfIt() throws Exception {
		enterWorld();
		// Builds a reward reply by hand: header fields, an ITEM control aimed at the player and
		// item 555, that item's definition with its name, and closing fields.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(33);
		out.writeShort(0);
		out.writeInt(0);
		out.writeByte(0);
		out.writeShort(0);
		out.writeInt(12);
		out.writeShort(1);
		out.writeShort(12);
		Control got = new Control();
		got.ctype = Control.ITEM;
		got.byte0 = 1;
		got.byte1 = 2;
		got.int0 = World.myPlayer.id;
		got.int1 = 555;
		// The control is written by Control itself, so this part follows toByte's layout.
		out.write(got.toByte());
		out.writeByte(1);
		out.writeShort(555);
		out.writeShort(21);
		out.writeUTF("Blue Potion");
		out.writeUTF("");
		out.write(new byte[] { 1, 29, 0, 0, 0, 0, 0, 10, 0, 0, -1, -1 });
		out.writeUTF("");
		out.writeUTF("");
		out.writeShort(0);
		out.write(new byte[] { 43, 0, 20, 0, 0, 0, 2, 0, 0 });
		out.writeByte(0);
		out.writeInt(0);
		StringBuffer text = new StringBuffer();
		// The call returns 0, registers item 555 in World and writes a notice naming the item with
		// its count, along with the 12 from the reply.
		assertEquals(0, World.responseBattleReward(bytes.toByteArray(), text));
		assertEquals("Blue Potion", World.getItem(555).name);
		assertTrue(text.toString().contains("Blue Potionx2"));
		assertTrue(text.toString().contains("12"));
	}
}
