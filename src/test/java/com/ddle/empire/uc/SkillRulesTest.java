/*
 * Calls World's learn, use and cost checks directly on a hand-built player and skills, with no
 * screen. player() installs the player as World.myPlayer and empties the 28-slot skill list. The
 * after-step puts the payment-queue flag back and empties the list again, since both are static.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import caltetec.android.main.FastPay;
import caltetec.android.main.Item;
import caltetec.android.main.Model;
import caltetec.android.main.Player;
import caltetec.android.main.PlayerBag;
import caltetec.android.main.Skill;
import caltetec.android.main.World;

/** The rules skills and making rest on: who may learn a skill, who may use one, who may pay for a recipe. */
public class SkillRulesTest {

	@After
	public void reset() {
		FastPay.buy_queues = "false";
		Model.skillList = new Skill[28];
	}

	private static Player player(int level, int sp, int gold) {
		Player me = new Player();
		me.level = (byte) level;
		me.sp = (short) sp;
		me.money3 = gold;
		World.myPlayer = me;
		Model.skillList = new Skill[28];
		return me;
	}

	private static Skill skill(int id, int level, int reqLevel, int sp, int gold) {
		Skill s = new Skill();
		s.id = id;
		s.level = (byte) level;
		s.reqLevel = (byte) reqLevel;
		s.sp = (short) sp;
		s.money3 = gold;
		return s;
	}

	@Test
	public void learningIsRefusedBelowItsLevelWithoutTheMoneyOrPointsAtTheTopLevelAndWithNoSlotLeft() {
		Player me = player(12, 3, 1000);
		// The codes seen are: 0, may learn; -10, level 12 is below the required 20; -5, a price of
		// 5000 is over the 1000 gold held; -4, a cost of 4 points is over the 3 held; -1, the
		// skill's level is 0.
		assertEquals(0, World.canLearnSkill(me, skill(3, 1, 10, 2, 100)));
		assertEquals(-10, World.canLearnSkill(me, skill(4, 1, 20, 2, 100)));
		assertEquals(-5, World.canLearnSkill(me, skill(5, 1, 1, 1, 5000)));
		assertEquals(-4, World.canLearnSkill(me, skill(5, 1, 1, 4, 10)));
		assertEquals(-1, World.canLearnSkill(me, skill(3, 0, 10, 2, 100)));
		// Filling all 28 slots with other ids leaves no room, which gives -2. An id already in a
		// slot still gets 0.
		for (int i = 0; i < Model.skillList.length; i++) {
			Model.skillList[i] = skill(100 + i, 1, 1, 1, 1);
		}
		assertEquals(-2, World.canLearnSkill(me, skill(3, 1, 10, 2, 100)));
		assertEquals("a skill known learns its next level in its own slot", 0,
				World.canLearnSkill(me, skill(100, 2, 1, 1, 1)));
	}

	@Test
	public void aShortfallGoesToQuickPaymentWhenPaymentsQueue() {
		Player me = player(12, 3, 1000);
		FastPay.buy_queues = "true";
		Skill s = skill(3, 1, 10, 2, 100);
		s.money1 = 200;
		// With payments queued, a money1 price of 200 (the player's money1 is never set here)
		// gives -11. Instead of a plain refusal, it records the skill's full prices, 200 and 100,
		// and pay type 1.
		assertEquals(-11, World.canLearnSkill(me, s));
		assertEquals(200, FastPay.needpaymoney1);
		assertEquals(100, FastPay.needpaymoney3);
		assertEquals(1, FastPay.PAY_TYPE_NOW);
	}

	@Test
	public void aRecipeIsPaidOnlyWithEnoughOfItsMoney() {
		player(12, 3, 1000);
		// Each pair is a money type and an amount. Type 17 is met by the 1000 gold and fails at
		// 1001, while type 15 fails even at 1.
		assertTrue(World.checkEnoughCost(new int[] { 17, 1000 }));
		assertFalse(World.checkEnoughCost(new int[] { 17, 1001 }));
		assertFalse(World.checkEnoughCost(new int[] { 15, 1 }));
	}

	@Test
	public void aSkillOfAnotherWeaponCannotBeUsed() {
		Player me = player(12, 3, 1000);
		me.bag = new PlayerBag(me);
		Item bow = new Item();
		// A type 2 item in slot 3 sets what may be used. Skill index 0 with attack type 1 gives
		// -2; the same skill with type 2 gives 0.
		bow.type = 2;
		bow.slotPos = 3;
		me.bag.setItem(bow);
		Skill slash = skill(1, 1, 1, 1, 1);
		slash.skillAtkType = 1;
		Model.skillList[0] = slash;
		assertEquals(-2, World.canSkillUse(me, (byte) 0));
		slash.skillAtkType = 2;
		assertEquals(0, World.canSkillUse(me, (byte) 0));
	}
}
