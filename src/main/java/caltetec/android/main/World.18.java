package caltetec.android.main;

import android.view.View;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;
import caltetec.android.view.AllMissionView;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;

/**
 * Guild tutorial step handlers and the tutorial tips text lookup.
 */
public class World {

	public static Player myPlayer = null;

	private static int subValue1 = -1, subValue2 = -1;

	public static int currentTurorial = 0;
	/**
	 * This is a byte, so a step count above 127 would wrap.
	 */
	public static byte tutoStep = 0;

	public static boolean isCanContinueNewMission = false;

	public static boolean isCandoGuildNextStep;


	/**
	 * Returns null for any step not listed, including 0. Steps 2, 5-13, 15 and 99 append
	 * TEXT_LET_ME_TELL_YOU to the tip; steps 1, 3, 4 and 14 do not.
	 */
	public static String getTutorialTips(int guildStep) {
		String temp = null;
		switch (guildStep) {
		case 1:
			temp = Common.getText(R.string.TUTORIAL_ATTRIBUTE_1);
			break;
		case 2:
			temp = AndroidText.TEXT_GUILD_SECOND_1
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 3:
			temp = Common.getText(R.string.TUTORIAL_MAIL_USE_1);
			break;
		case 4:
			temp = AndroidText.TEXT_GUIDANCE_TEACH_HOW_TO_EQUIP;
			break;
		case 5:
			temp = Common.getText(R.string.TUTORIAL_PET_EGG_1)
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 6:
			temp = AndroidText.TEXT_GUIDANCE_TEACH_HOW_TO_SELL_ITEM
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 7:
			temp = AndroidText.TEXT_GUIDANCE_TEACH_HOW_TO_BATTLE_ATTACK
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 8:
			temp = AndroidText.TEXT_GUIDANCE_TEACH_HOW_TO_BATTLE_SKILL_ATTACK
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 9:
			temp = AndroidText.TEXT_GUIDANCE_TEACH_HOW_TO_BATTLE_USE_MEDICINE
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 10:
			temp = AndroidText.TEXT_GUILD_TRANSFER_1_TIPS1
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 11:
			temp = AndroidText.TEXT_GUILD_TRANSFER_2_TIPS1
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 12:
			temp = AndroidText.TEXT_GUIDANCE_TEACH_HOW_TO_LEARN_SKILL
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 13:
			temp = AndroidText.TEXT_GUIDANCE_TEACH_HOW_TO_USE_WORLD_MAP
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 14:
			temp = Common.getText(R.string.TUTORIAL_CHAT_1);
			break;
		case 15:
			temp = Common.getText(R.string.TUTORIAL_ATTACH_BIJOU_1)
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		case 99:
			temp = AndroidText.TEXT_GUIDANCE_CONTEXT_TIPS
					+ AndroidText.TEXT_LET_ME_TELL_YOU;
			break;
		default:
			break;
		}
		return temp;
	}

	/**
	 * Dispatches on currentTurorial, not on the step number inside it. An id with no case returns
	 * false; a listed id returns whatever its handler returns, and the handlers in this file
	 * always return true.
	 */
	public static boolean handleGuildStep() {
		boolean result = false;

		switch (currentTurorial) {
		case 1:
			result = handleGuildAttribute();
			break;
		case 12:
			result = handleGuildLearnSkill();
			break;
		case 4:
			result = handleGuildEquipOpen();
			break;
		case 3:
			result = handleGuildMailUse();
			break;
		case 2:
			result = handleGuildGoodUse();
			break;
		case 5:
			result = handleGuildPetEgg();
			break;
		case 10:
			result = handleGuildTransfer1();
			break;
		case 11:
			result = handleGuildTransfer2();
			break;
		case 6:
			result = handleGuildSellItem();
			break;
		case 7:
			result = handleGuildBattleAttack();
			break;
		case 8:
			result = handleGuildBattleSkillAttack();
			break;
		case 9:
			result = handleGuildBattleUseMedicine();
			break;
		case 19:
			result = handleGuildEquipWarp();
			break;
		case 21:
			result = handleGuildnewAttribute();
			break;
		case 88:
			result = handleGuildnewLearnSkill();
			break;
		// Ids 20 and 30 share one handler.
		case 20:
		case 30:
			result = handleGuildCompose();
			break;
		case 77:
			result = handleGuildCompose2();
			break;
		case 24:
			result = handleGuildPetMix();
			break;
		case 29:
			result = handleGuildLearnSkill3_7();
			break;
		case 15:
			result = handleGuildAttachBijou();
			break;
		case 100:
			result = handleNewer2Talk2Npc();
			break;
		case 99:
			result = handleGuildnewContextTips();
			break;
		case 13:
			result = handleGuildUseWorldMap();
			break;
		case 14:
			result = handleGuildChat();
			break;
		case 22:
			result = handleGuildnewAttachBijou();
			break;
		case 23:
			result = handleGuildCountry();
			break;
		case 25:
			// The handler chosen depends on MainView.isminitap at the time of each call, so a
			// change to that flag mid-tutorial switches handlers while tutoStep carries over.
			if (MainView.isminitap) {
				result = handleGuildDaily();
			} else {
				result = handleGuildDailynoshow();
			}
			break;
		case 50:
			result = handleGuildIntoShop();

			break;
		case 18:
			if (MainView.isminitap) {
				result = handleGuildfb();
			} else {
				result = handleGuildfbnoshow();
			}
			break;
		case 26:
			// The choice here follows MainLayout.isshowtool and is made again on every call.
			if (MainLayout.isshowtool) {
				result = handleGuildCaturing();
			} else {
				result = handleGuildCaturingNoshowBtn();
			}
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * Two steps: step 1 points at view 20 in the main layout, and step 2 finishes the tutorial.
	 */
	public static boolean handleGuildCountry() {
		View lm;
		MainLayout mainLayout = null;
		switch (tutoStep) {
		case 1:
			// Each step runs only while isCandoGuildNextStep is set and its target view passes
			// isItOk. On any miss it breaks without calling nextTutoStep, so the same step is
			// tried again on the next call.
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				// The empty branch is deliberate. Only a MainLayout (a null layout fails
				// instanceof too) lets the step go on; anything else breaks and leaves tutoStep as
				// it is.
				if (lm != null && lm instanceof MainLayout) {
				} else {
					break;

				}
				mainLayout = (MainLayout) lm;
				View t = mainLayout.findViewById(20);
				if (isItOk(t)) {
					int x = -1, y = -1, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_COUNTRY_TIPS);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;
		case 2:
			if (isCandoGuildNextStep) {
				setTutorialFinish(true);
				isCanContinueNewMission = true;
			}
			break;
		}
		return true;
	}

	/**
	 * Unlike handleGuildDaily, step 1 here points at view 27 with a dialog instead of advancing
	 * silently. Steps 2 to 4 match handleGuildDaily.
	 */
	public static boolean handleGuildDailynoshow() {
		View lm;
		MainLayout mainLayout = null;
		switch (tutoStep) {
		case 1:

			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof MainLayout) {
				} else {
					break;

				}
				mainLayout = (MainLayout) lm;
				View t = mainLayout.findViewById(27);
				if (isItOk(t)) {
					int x = -1, y = -1, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_1);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, true);
					nextTutoStep();
				}
			}
			break;
		case 2:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof MainLayout) {
				} else {
					break;

				}
				mainLayout = (MainLayout) lm;
				View t = mainLayout.findViewById(22);
				if (isItOk(t)) {
					int x = -1, y = -1, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_1);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;

		case 3:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof AllMissionView) {
				} else {
					break;
				}
				AllMissionView af = ((AllMissionView) lm);
				// Index 3 of tabTitle.textView, so the array needs at least four entries.
				View t = af.tabTitle.textView[3];
				if (isItOk(t)) {
					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_DAILY_TIPS_4);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;
		case 4:
			if (isCandoGuildNextStep) {
				setTutorialFinish(true);
				isCanContinueNewMission = true;
			}
			break;
		}
		return true;
	}

	public static boolean handleGuildDaily() {
		View lm;
		MainLayout mainLayout = null;
		switch (tutoStep) {
		case 1:
			if (isCandoGuildNextStep) {
				// This step shows no dialog. It advances at once and sets the flag back to true
				// after nextTutoStep, so step 2 is not held up by the flag on the next call.
				nextTutoStep();
				isCandoGuildNextStep = true;
			}
			break;
		case 2:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof MainLayout) {
				} else {
					break;

				}
				mainLayout = (MainLayout) lm;
				View t = mainLayout.findViewById(22);
				if (isItOk(t)) {
					int x = -1, y = -1, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_1);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;

		case 3:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof AllMissionView) {
				} else {
					break;
				}
				AllMissionView af = ((AllMissionView) lm);
				View t = af.tabTitle.textView[3];
				if (isItOk(t)) {
					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_DAILY_TIPS_4);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;
		case 4:
			if (isCandoGuildNextStep) {
				setTutorialFinish(true);
				isCanContinueNewMission = true;
			}
			break;
		}
		return true;
	}
	
	public static boolean handleGuildfb() {
		View lm;
		MainLayout mainLayout = null;
		switch (tutoStep) {
		case 1:
			if (isCandoGuildNextStep) {
				// Same as in handleGuildDaily: there is no dialog here, and the flag is set again
				// after advancing so step 2 is not blocked.
				nextTutoStep();
				isCandoGuildNextStep = true;
			}
			break;
		case 2:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof MainLayout) {
				} else {
					break;

				}
				mainLayout = (MainLayout) lm;
				View t = mainLayout.findViewById(22);
				if (isItOk(t)) {
					int x = -1, y = -1, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_1);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, true);
					nextTutoStep();
				}
			}
			break;

		case 3:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof AllMissionView) {
				} else {
					break;
				}
				AllMissionView af = ((AllMissionView) lm);
				// Index 2 of tabTitle.textView; here handleGuildDaily uses index 3. The array must
				// be long enough, or this throws ArrayIndexOutOfBoundsException.
				View t = af.tabTitle.textView[2];
				if (isItOk(t)) {
					// The dialog's x is a quarter of the screen width. For example, a
					// SCREEN_HALF_WIDTH of 400 gives x = 200, with width 400 and y at half height.
					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_2);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;

		case 4:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof AllMissionView) {
				} else {
					break;
				}
				View t = null;
				// myPlayer must be set before this step runs; a null here throws on p.sex. A sex
				// of 0 selects subValue1 and any other value selects subValue2.
				Player p = (Player) myPlayer;
				if (p.sex == 0) {

					t = lm.findViewById(subValue1);

				} else {
					t = lm.findViewById(subValue2);
				}

				if (isItOk(t)) {
					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_3);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;
		case 5:
			if (isCandoGuildNextStep) {
				// This looks on MainActivity.mainLayout rather than the first layout. Returning
				// true here leaves tutoStep unchanged, the same as a break would.
				View layer = (View) MainActivity.mainLayout
						.findViewById(99999);

				if (layer == null || !(layer instanceof MessageView)) {
					return true;
				}

				View t = layer.findViewById(5011);
				if (isItOk(t)) {

					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_4);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;
		case 6:
			// Last step: it marks the tutorial finished and allows the next mission, and does not
			// advance tutoStep. Until the flag is set, every call stays here.
			if (isCandoGuildNextStep) {
				setTutorialFinish(true);
				isCanContinueNewMission = true;
			}
		}
		return true;
	}

	/**
	 * Same flow as handleGuildfb, except that step 1 points at view 27 instead of advancing
	 * silently, and step 2 passes true as the last dialog argument.
	 */
	public static boolean handleGuildfbnoshow() {
		View lm;
		MainLayout mainLayout = null;
		switch (tutoStep) {
		case 1:

			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof MainLayout) {
				} else {
					break;

				}
				mainLayout = (MainLayout) lm;
				View t = mainLayout.findViewById(27);
				if (isItOk(t)) {
					int x = -1, y = -1, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_1);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, true);
					nextTutoStep();
				}
			}
			break;
		case 2:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof MainLayout) {
				} else {
					break;

				}
				mainLayout = (MainLayout) lm;
				View t = mainLayout.findViewById(22);
				if (isItOk(t)) {
					int x = -1, y = -1, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_1);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, true);
					nextTutoStep();
				}
			}
			break;

		case 3:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof AllMissionView) {
				} else {
					break;
				}
				AllMissionView af = ((AllMissionView) lm);
				View t = af.tabTitle.textView[2];
				if (isItOk(t)) {
					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_2);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;

		case 4:
			if (isCandoGuildNextStep) {
				lm = MainActivity.mainView.getFirstLayout();
				if (lm != null && lm instanceof AllMissionView) {
				} else {
					break;
				}
				View t = null;
				Player p = (Player) myPlayer;
				if (p.sex == 0) {

					t = lm.findViewById(subValue1);

				} else {
					t = lm.findViewById(subValue2);
				}

				if (isItOk(t)) {
					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_3);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;
		case 5:
			if (isCandoGuildNextStep) {


				View layer = (View) MainActivity.mainLayout
						.findViewById(99999);

				if (layer == null || !(layer instanceof MessageView)) {
					return true;
				}

				View t = layer.findViewById(5011);
				if (isItOk(t)) {

					int x = ViewDraw.SCREEN_HALF_WIDTH / 2, y = ViewDraw.SCREEN_HALF_HEIGHT, width = ViewDraw.SCREEN_HALF_WIDTH, height = ViewDraw.SCREEN_HALF_HEIGHT;
					String text = Common.getText(R.string.NEW_GUILD_FB_TIPS_4);
					setGuildDialogLayer(text, 1, x, y, width,
							height, false, t, null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}
			}
			break;
		case 6:
			if (isCandoGuildNextStep) {
				setTutorialFinish(true);
				isCanContinueNewMission = true;
			}
		}
		return true;
	}

}
