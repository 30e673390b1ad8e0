/*
 * Drives my player's page through the UI the way a user would, then checks both the client's
 * player state and what the page shows. Each test enters the world and closes the first tip. The
 * bag tests share the bag(), tapBag() and slot() helpers, and the gem tests build on setRuby(),
 * which leaves a Ruby set in the worn armour. Presses that await a reply go through click() or
 * tapBag(), which wait for it before the asserts run.
 */
package com.ddle.empire.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;

import caltetec.android.main.Common;
import caltetec.android.main.Item;
import caltetec.android.main.Player;
import caltetec.android.main.World;
import caltetec.android.view.EquipView;
import caltetec.android.view.InfoBase;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.PlayerInfoView;
import caltetec.android.view.SeekBar_MMO2;
import caltetec.android.view.TableView;

/** My player's page: the attributes, the bag and equipment, the items menu. */
public class HeroTest extends GameTest {

	@Test
	public void pointsAssignedOnTheAttributePageAreSentAndShownAfterTheReply() throws Exception {
		enterWorld();
		click(4001);
		click(MainLayout.ID_CHARACTER);
		// Two presses raise strength from 17 to 19, and the OK sends them; the remaining points
		// drop from 5 to 3.
		click(InfoBase.VIEW_ID_ADDBTN);
		click(InfoBase.VIEW_ID_ADDBTN);
		click(InfoBase.VIEW_ID_OKBTN);
		assertTrue(alert().contains("Strength:17->19"));
		click(MessageView.ID_CONFIRM);
		assertEquals(19, World.myPlayer.str);
		assertEquals(3, World.myPlayer.cp);
		InfoBase page = (InfoBase) PlayerInfoView.playerInfoView.currentLayoutchild;
		assertEquals("the page is made again from the new figures", 19, page.valueList0[0]);
		assertEquals(3, page.originalRemainPoint);
	}

	@Test
	public void pointsTakenBackCostGoldAndStopAtTheBase() throws Exception {
		enterWorld();
		click(4001);
		click(MainLayout.ID_CHARACTER);
		click(InfoBase.VIEW_ID_ADDBTN);
		// Of the 19 presses, the first takes back the point just added, for free. The next 17 take
		// the base 17 down to 0 at 2 gold each, 34 gold in all, leaving 66. The last finds
		// strength at 0 and changes nothing, so points rise 5 + 17 = 22.
		for (int i = 0; i < 19; i++) {
			view(InfoBase.VIEW_ID_SUBTRACTBTN).performClick();
		}
		assertEquals("the point added comes back free, the base's 17 for 2 gold each", 0, World.myPlayer.str);
		assertEquals(22, World.myPlayer.cp);
		assertEquals(100 - 17 * 2, World.myPlayer.money1);
	}

	/** Opens the bag; the page shown. */
	private EquipView bag() throws InterruptedException {
		enterWorld();
		click(4001);
		click(MainLayout.ID_EQUIP);
		return (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
	}

	/** Taps the view {@code id} of the bag page (its ids are the HUD's too), waiting for a reply. */
	private void tapBag(int id) throws InterruptedException {
		((EquipView) PlayerInfoView.playerInfoView.currentLayoutchild).findViewById(id).performClick();
		waitReply();
	}

	private static Item slot(int slot) {
		return World.myPlayer.bag.getItem((short) slot);
	}

	@Test
	public void anItemTappedIsAskedForAndShownThenEquippedAndTakenOff() throws Exception {
		EquipView bag = bag();
		assertEquals("26", Common.getAttrValue(World.myPlayer)[6]);
		tapBag(20);
		// Tapping the item first fetches its details: item 103 lands in World.itemList and its
		// text shows in the info panel.
		assertTrue(World.itemList.containsKey(103));
		assertTrue(text(bag.layout[0]).contains("A heavy iron blade."));
		tapBag(EquipView.ID_EQUIP);
		assertEquals("Iron Sword", slot(3).name);
		assertEquals("Bronze Sword", slot(21).name);
		assertEquals("the equipped weapon changes attack", "32", Common.getAttrValue(World.myPlayer)[6]);
		assertEquals("and the look", 2, World.myPlayer.getIcon((byte) 10, true));
		tapBag(3);
		tapBag(EquipView.ID_TAKE_OFF);
		assertNull(slot(3));
		assertEquals("Iron Sword", slot(27).name);
	}

	/** Sets a Ruby (strength +3) into the worn Leather Armor, from the bag's gem list. */
	private void setRuby() throws InterruptedException {
		bag();
		tapBag(2);
		tapBag(EquipView.ID_GEM);
		click(MessageView.ID_OK);
		EquipView bag = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
		// The gem list keeps its items in the view's tag, so the first entry must be the Ruby that
		// row 0 stands for.
		assertEquals("Ruby", ((Item[]) bag.lvGem.getTag())[0].name);
		bag.lvGem.getChildAt(0).performClick();
		waitReply();
		click(MessageView.ID_OK);
	}

	@Test
	public void gemsSetPylonsRemouldedTheBagSortedAndAnItemDropped() throws Exception {
		setRuby();
		// The armour now carries the gem's 3, and the two attribute readings below differ by that
		// 3: 20 against 17.
		assertEquals(3, slot(2).attachValue);
		assertEquals(1, slot(25).quantity);
		assertEquals("the gem's strength counts, not as base", 20, World.myPlayer.get((byte) 4));
		assertEquals(17, World.myPlayer.get((byte) 34));
		tapBag(2);
		tapBag(EquipView.ID_PYLON);
		assertEquals(900, World.myPlayer.money3);
		assertEquals(15, World.myPlayer.pylon);
		// Sorting puts the Red Potion stack in slot 20, the one view 19 selects, as in the potion
		// test; the drop then takes item 102 out of the bag entirely.
		tapBag(EquipView.ID_SORT);
		assertEquals("Red Potion", slot(20).name);
		tapBag(19);
		tapBag(EquipView.ID_DROP);
		assertNull(World.myPlayer.bag.getItemByID(102));
	}

	@Test
	public void anItemTheLevelOrTheJobCannotUseIsRefused() throws Exception {
		bag();
		tapBag(21);
		tapBag(EquipView.ID_EQUIP);
		assertTrue(alert().contains("Your level is too low for Knight Blade."));
		click(MessageView.ID_OK);
		tapBag(22);
		tapBag(EquipView.ID_EQUIP);
		assertTrue(alert().contains("Your job cannot use War Staff."));
		// Each refusal comes as an alert and leaves the bag as it was: the Bronze Sword stays worn
		// and the War Staff stays in the bag.
		assertEquals("Bronze Sword", slot(3).name);
		assertEquals("War Staff", slot(23).name);
	}

	@Test
	public void aPotionUsedGoesOneOffItsStackAndHealsUpToTheMost() throws Exception {
		bag();
		tapBag(19);
		tapBag(EquipView.ID_USE);
		assertEquals(4, slot(20).quantity);
		assertEquals(160, World.myPlayer.hp);
		// The first potion lifts hp to 160, the second only to 170, the most. So the second heals
		// less than the first, while the stack still drops by one.
		tapBag(19);
		tapBag(EquipView.ID_USE);
		assertEquals(3, slot(20).quantity);
		assertEquals(170, World.myPlayer.hp);
	}

	@Test
	public void theItemsMenuListsWhatCanBeUsedAndAPetEggHatchesToAPetPage() throws Exception {
		enterWorld();
		click(4001);
		click(MainLayout.ID_ITEMS);
		TableView menu = (TableView) view(TableView.ID_LAYER);
		assertEquals("Red Potion x5", menu.getMenuTextByIndex(0));
		assertEquals("Pet Egg", ((Item[]) menu.objList)[1].name);
		menu.getViewByIndex(1).performClick();
		waitReply();
		assertNull(view(TableView.ID_LAYER));
		assertEquals("Pup", World.myPlayer.pet.name);
		assertEquals(108, slot(13).id);
		click(MainLayout.ID_CHARACTER);
		PlayerInfoView.playerInfoView.tab.textView[1].performClick();
		InfoBase pet = (InfoBase) PlayerInfoView.playerInfoView.currentLayoutchild;
		assertTrue(text(pet).contains("Pup"));
		// text() ends every TextView with a newline, so (?s) lets .* cross lines. The lazy .*?
		// keeps the first number followed by % after Intelligence, and the whole text is replaced
		// by it.
		assertEquals("each row its own growth: intelligence's", "7", text(pet).replaceAll("(?s).*Intelligence.*?(\\d+)%.*", "$1"));
	}

	/** The bag page as drawn, round my player's look. */
	private int[] look() {
		View decor = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		// Reads a 60 by 60 block starting at (130, 150) of a full redraw into a flat array, one
		// ARGB int per pixel, with a row stride of 60.
		int[] px = new int[60 * 60];
		b.getPixels(px, 0, 60, 130, 150, 60, 60);
		return px;
	}

	@Test
	public void anArmourTriedOnShowsOnMyLookUntilItsPanelCloses() throws Exception {
		bag();
		int[] worn = look();
		tapBag(23);
		tapBag(EquipView.ID_TRY_ON);
		// The try-on changes those pixels; closing the info panel must bring back exactly the
		// pixels of the worn look.
		assertFalse(Arrays.equals(worn, look()));
		tapBag(EquipView.ID_CLOSE_INFO);
		assertTrue(Arrays.equals(worn, look()));
	}

	@Test
	public void theSliderKeepsWhatAGemAddsToTheAttribute() throws Exception {
		setRuby();
		PlayerInfoView.playerInfoView.tab.textView[0].performClick();
		SeekBar_MMO2 strength = (SeekBar_MMO2) PlayerInfoView.playerInfoView.currentLayoutchild.findViewById(0);
		// The listener's onStopTrackingTouch is called by hand, as a finger let go would, so the
		// value set is applied. Value 2 adds two points: 20 becomes 22 and the points fall from 5
		// to 3.
		strength.setValue(2);
		Shadows.shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
		assertEquals(22, World.myPlayer.get((byte) 4));
		assertEquals(3, World.myPlayer.cp);
		// Going to 0 first returns the two points; -1 then takes one base point, so 20 - 1 = 19
		// while the Ruby's 3 stays counted.
		strength.setValue(0);
		Shadows.shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
		strength.setValue(-1);
		Shadows.shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
		assertEquals("a base point taken back, the gem's kept", 19, World.myPlayer.get((byte) 4));
	}
}
