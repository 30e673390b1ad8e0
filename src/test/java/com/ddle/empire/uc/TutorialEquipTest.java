/*
 * Starts the Armourer's equipment, gem and pet tutorials and plays them through the window's touch
 * events. drag sends down, move and up events. walk keeps tapping whatever the guide layer points
 * at, or the layer itself, until no tutorial runs, and records the ids it tapped. Tests compare
 * those id sequences, then check the bag slots or pet each tutorial left.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import caltetec.android.main.World;

/** The equipment and pets tutorials, from the Armourer's quests (NPC 52): the bag holding their item starts them. */
public class TutorialEquipTest extends GameTest {

	/** A finger down on {@code from}, up on {@code to}. */
	void drag(View from, View to) throws InterruptedException {
		int[] a = new int[2], b = new int[2];
		from.getLocationOnScreen(a);
		to.getLocationOnScreen(b);
		View decor = activity.getWindow().getDecorView();
		// Down at the middle of the source view, then move and up 2 pixels inside the target's
		// top-left corner, 10 ms apart. The events go to the decor view so the whole window's
		// touch handling sees them.
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, a[0] + from.getWidth() / 2,
				a[1] + from.getHeight() / 2, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, b[0] + 2, b[1] + 2, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, b[0] + 2, b[1] + 2, 0));
		waitReply();
	}

	/** Taps what the guide layer points at (the layer itself, 9999, with nothing) until the tutorial ends: their ids. */
	List<Integer> walk() throws InterruptedException {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < 60 && World.isTutorialDoing(); i++) {
			View v = pointed();
			// With nothing pointed at, the layer itself is tapped. If both are null, the pass does
			// nothing but still counts toward the 60.
			v = v == null ? World.guildDialogLayer : v;
			if (v != null) {
				ids.add(v.getId());
				// Dragging a view onto itself acts as a tap.
				drag(v, v);
			}
		}
		frames(5);
		return ids;
	}

	@Test
	public void theEquipTutorialsWearTheItemDraggedOrEquipped() throws Exception {
		enterWorld();
		take(14, 11, 0);
		assertTrue(World.isThisTutorialDoing(4, -1));
		// The first pointed view is tapped; then the cap's slot, view id 29, is dragged onto view
		// id 1 of the same parent, which puts item 130 in slot 1.
		drag(pointed(), pointed());
		View slot = pointed();
		assertEquals("the cap's bag slot (30)", 29, slot.getId());
		drag(slot, ((View) slot.getParent()).findViewById(1));
		assertEquals(130, World.myPlayer.bag.getItem((short) 1).id);
		assertEquals(Arrays.asList(20000), walk());
		assertFalse(World.isTutorialDoing());

		take(14, 11, 1);
		// The shield tutorial taps the bag, the shield's slot and Equip, and leaves item 131 in
		// slot 4.
		assertEquals("the bag, the shield, Equip; nothing worn at 6 ends it", Arrays.asList(3, 30, 20007), walk());
		assertFalse(World.isTutorialDoing());
		assertEquals(131, World.myPlayer.bag.getItem((short) 4).id);
	}

	@Test
	public void theGemTutorialsSetTheGems() throws Exception {
		enterWorld();
		take(14, 11, 3);
		assertTrue(World.isThisTutorialDoing(22, -1));
		// The first gem tutorial sets a gem in the sword at slot 3. The second, started with an
		// extra 4003 click, does the same for slot 31 and leaves slot 32 empty.
		assertEquals("the bag, the sword worn, Gem, OK, the opal", Arrays.asList(3, 3, 20005, 4001, 777777), walk());
		assertFalse(World.isTutorialDoing());
		click(4001);
		assertTrue(World.myPlayer.bag.getItem((short) 3).attachDone > 0);

		take(14, 11, 2);
		click(4003);
		assertTrue(World.isThisTutorialDoing(15, -1));
		assertEquals(Arrays.asList(3, 30, 20005, 4001, 777777, 4001, 9999, 20000), walk());
		assertFalse(World.isTutorialDoing());
		assertTrue(World.myPlayer.bag.getItem((short) 31).attachDone > 0);
		assertNull("the last opal set", World.myPlayer.bag.getItem((short) 32));
	}

	@Test
	public void thePetTutorialsHatchTheEggAndLeadToMixing() throws Exception {
		enterWorld();
		take(14, 11, 5);
		click(4003);
		assertTrue(World.isThisTutorialDoing(5, -1));
		// Hatching gives a pet named Foal. The mixing tutorial then runs fourteen taps, one on a
		// view with no id, and leaves a pet named Lamb.
		assertEquals("the items, the foal egg's row, the tip", Arrays.asList(11, 5, 9999), walk());
		assertEquals("Foal", World.myPlayer.pet.name);

		take(14, 11, 4);
		assertEquals(Arrays.asList(3, 32, 20008, 20000, 22222, View.NO_ID, 1234, 233, 1, 234, 1, 236, 235, 4002), walk());
		assertFalse(World.isTutorialDoing());
		assertEquals("Lamb", World.myPlayer.pet.name);
	}
}
