/*
 * Unit tests of Battle, World.canSkillUse and TEA with no app running. Fighters are built directly
 * and placed in a 20-slot scene by position, so each round's numbers can be worked out by hand.
 * fight turns a list of plans into a round of Control records, and processResultList applies them,
 * filling animeList and moving the battle's state.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Vector;

import caltetec.android.main.Battle;
import caltetec.android.main.Common;
import caltetec.android.main.Control;
import caltetec.android.main.Model;
import caltetec.android.main.Player;
import caltetec.android.main.Skill;
import caltetec.android.main.TEA;
import caltetec.android.main.World;

/** The rules battles rest on: a round's damage, a side's defeat, escape, skills' MP, the plan's TEA. */
public class BattleRulesTest {

	/**
	 * Equal attack bounds and a fixed defence of 2 make every hit's damage exact.
	 */
	private static Player model(int position, int hp, int str, int attack) {
		Player p = new Player();
		p.position = (byte) position;
		p.hp = p.hpMax = hp;
		p.str = (short) str;
		p.atkMin = p.atkMax = (short) attack;
		p.defMelee = 2;
		return p;
	}

	private static Battle battle(Player... models) {
		// Slots are indexed by position, so each model needs a distinct position below 20.
		Player[] scene = new Player[20];
		for (Player p : models) {
			scene[p.position] = p;
		}
		return new Battle(7, scene, 1, (byte) 0);
	}

	private static Control record(Vector records, int i) {
		return (Control) records.elementAt(i);
	}

	@Test
	public void anAttackDoesStrengthAndAttackLessDefenceAndTheLastStandingWins() {
		Player me = model(4, 50, 10, 3), slime = model(12, 20, 0, 4);
		Battle b = battle(me, slime);
		Vector plans = new Vector();
		plans.add(b.plan(me, 12, Battle.ACT_ATTACK, 0));
		Vector round = b.fight(plans);
		// My hit is str + attack - defence = 10 + 3 - 2 = 11 and the slime's is 4 - 2 = 2; records
		// 1 and 3 carry them as negative changes.
		assertEquals(-(10 + 3 - 2), record(round, 1).short0);
		assertEquals(-(4 - 2), record(round, 3).short0);
		// No hp changes until the round is processed.
		b.processResultList(round);
		assertEquals(2, b.animeList.size());
		assertEquals(20 - 11, slime.hp);
		assertEquals(48, me.hp);
		assertEquals(Battle.STATE_FIGHT, b.getState());
		// The slime's remaining 9 hp fall to the next 11-point hit, so it never acts and the round
		// has only one entry.
		b.processResultList(b.fight(plans));
		assertEquals("the slime fell before it struck", Battle.RESULT_HIT | Battle.RESULT_DEAD, record((Vector) b.animeList.elementAt(0), 1).byte2);
		assertEquals(1, b.animeList.size());
		assertEquals(0, slime.hp);
		assertEquals(Battle.STATE_WIN, b.getState());
		Player weak = model(4, 3, 0, 0);
		// With no plans only the enemy acts: 9 - 2 = 7 against 3 hp ends the battle lost.
		Battle lost = battle(weak, model(12, 20, 0, 9));
		lost.processResultList(lost.fight(new Vector()));
		assertEquals(Battle.STATE_LOSE, lost.getState());
	}

	@Test
	public void anEscapeSucceedsBelowTheEnemiesEscapeRate() {
		Player me = model(4, 50, 10, 3), slime = model(12, 20, 0, 4);
		// A rate of 100 lets the escape succeed; a rate of 1 below makes it fail.
		slime.escapeRate = 100;
		Battle b = battle(me, slime);
		Vector plans = new Vector();
		plans.add(b.plan(me, 4, Battle.ACT_ESCAPE, 0));
		b.processResultList(b.fight(plans));
		assertEquals(Battle.STATE_ESCAPE, b.getState());
		assertEquals("the slime had no one to strike", 1, b.animeList.size());
		slime.escapeRate = 1;
		// Resets the status of me before it fights again in a new battle.
		me.status = 0;
		Battle failed = battle(me, slime);
		plans.set(0, failed.plan(me, 4, Battle.ACT_ESCAPE, 0));
		failed.processResultList(failed.fight(plans));
		assertEquals(Battle.ACT_ESCAPE_FAILED, record((Vector) failed.animeList.elementAt(0), 0).byte2);
		assertEquals(Battle.STATE_FIGHT, failed.getState());
	}

	@Test
	public void aSkillCostsItsMPAndIsRefusedWithoutIt() {
		Player me = model(4, 50, 10, 3);
		// 8 MP covers one 5-MP use and leaves 3.
		me.mp = me.mpMax = 8;
		// The static player and skill list are set for the checks below, and they stay set after
		// the test.
		World.myPlayer = me;
		Skill slash = new Skill();
		slash.type = 3;
		slash.level = 1;
		slash.useMP = 5;
		Model.skillList[0] = slash;
		Model.skillList[1] = null;
		// 0 for a usable skill, -1 for an empty slot.
		assertEquals(0, World.canSkillUse(me, (byte) 0));
		assertEquals(-1, World.canSkillUse(me, (byte) 1));
		Battle b = battle(me, model(12, 60, 0, 0));
		Vector plans = new Vector();
		plans.add(b.plan(me, 12, Battle.ACT_SKILL, 0));
		b.processResultList(b.fight(plans));
		// The skill adds SKILL_POWER to the normal hit.
		assertEquals(60 - (10 + 3 + Battle.SKILL_POWER - 2), b.scene[12].hp);
		assertEquals(3, me.mp);
		// The 3 MP left is short of the 5 needed, which gives -3.
		assertEquals(-3, World.canSkillUse(me, (byte) 0));
	}

	@Test
	public void teaEncryptsAsThePublishedVectorAndPadsToWholeBlocks() {
		TEA tea = new TEA(hex("0123456712345678234567893456789a"));
		assertEquals("773dc179878a81c0", Common.byteToHex(tea.encrypt(hex("0102030405060708"))));
		// A 12-byte input is padded to two whole 8-byte blocks.
		assertEquals(16, tea.encrypt(new byte[12]).length);
		// A key byte past the sixteenth changes nothing.
		assertArrayEquals(new TEA(hex("0123456712345678234567893456789a")).encrypt(new byte[8]),
				new TEA(hex("0123456712345678234567893456789aff")).encrypt(new byte[8]));
	}

	private static byte[] hex(String s) {
		// Two hex digits make each byte and an odd trailing digit is dropped; "ff" becomes (byte)
		// 255, that is -1.
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
}
