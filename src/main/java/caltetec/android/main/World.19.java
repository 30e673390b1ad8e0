package caltetec.android.main;
import android.view.View;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;
import caltetec.android.view.EquipView;
import caltetec.android.view.GameHelpView;
import caltetec.android.view.MainLayout;
import caltetec.android.view.PlayerInfoView;

/**
 * Static tutorial state shared by the guided steps below. Each step shows its dialog and advances
 * tutoStep only when its target view is found and passes isItOk. Otherwise tutoStep is left
 * unchanged, so the same step runs again on the next call.
 */
public class World {
	public static boolean isCandoGuildNextStep = false;
	/**
	 * Item id that step 2 of handleGuildEquipWarp looks for. While it is still -1, only an item
	 * whose id is -1 would match.
	 */
	private static int subValue1 = -1;

	public static byte tutoStep = 0;

	public static boolean isCanContinueNewMission = false;
	/**
	 * Each case runs only while isCandoGuildNextStep is set. It always returns true, whether or
	 * not the step advanced.
	 */
	public static boolean handleGuildCaturingNoshowBtn() {
			switch (tutoStep) {
			case 1:
				if (!isCandoGuildNextStep)
					break;

				View mmo2Layout = MainActivity.mainView
						.getFirstLayout();
				if (mmo2Layout != null && mmo2Layout instanceof MainLayout) {
					View view = mmo2Layout.findViewById(44);

					if (!isItOk(view))
						break;
					Common.getText(R.string.NEW_GUILD_CAPTURING_TIPS_1);
					setGuildDialogLayer(null,
							1, -1,
							-1, ViewDraw.SCREEN_HALF_WIDTH,
							ViewDraw.SCREEN_HALF_HEIGHT, false, view,
							null, 0, 0, 0, 0, true, false);
					nextTutoStep();

				}
				break;

			case 2:
				if (!isCandoGuildNextStep)
					break;

				mmo2Layout = MainActivity.mainView.getFirstLayout();
				if (mmo2Layout != null && mmo2Layout instanceof MainLayout) {
					View view = mmo2Layout.findViewById(42);

					if (!isItOk(view))
						break;
					setGuildDialogLayer(
							Common.getText(R.string.NEW_GUILD_CAPTURING_TIPS_1),
							1, -1,
							-1, ViewDraw.SCREEN_HALF_WIDTH,
							ViewDraw.SCREEN_HALF_HEIGHT, false, view,
							null, 0, 0, 0, 0, true, false);
					nextTutoStep();

				}
				break;

			case 3:
				if (!isCandoGuildNextStep)
					break;
				mmo2Layout = MainActivity.mainView.getFirstLayout();

				// The child view is read from the static PlayerInfoView.playerInfoView, not from
				// mmo2Layout, so both must refer to the current screen.
				if (mmo2Layout != null
						&& mmo2Layout instanceof PlayerInfoView
						&& PlayerInfoView.playerInfoView.currentLayoutchild != null
						&& PlayerInfoView.playerInfoView.currentLayoutchild instanceof GameHelpView) {
					View view=mmo2Layout.findViewById(511);
					if(!isItOk(view))break;
					String text = Common
							.getText(R.string.NEW_GUILD_CAPTURING_TIPS_2);
					int uiX = -1;
					int uiY = ViewDraw.SCREEN_HALF_HEIGHT;
					int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
					int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
					setGuildDialogLayer(text,
							1, uiX,
							uiY, uiWidth, uiHeight, false, view,
							null, 0, 0, 0, 0, true, false);
					nextTutoStep();
				}

				break;
				
				// The last step sets the finish flags but does not advance tutoStep, so every
				// later call repeats it while the flag holds.
				case 4:
				if (isCandoGuildNextStep) {
					setTutorialFinish(true);
					isCanContinueNewMission = true;
				}
				break;

			}
		return true;
	}

	/**
	 * Step 1 shows no dialog; it only advances once the flag is set.
	 */
	public static boolean handleGuildCaturing() {
		switch (tutoStep) {
		case 1:
			if (!isCandoGuildNextStep)
				break;
			nextTutoStep();
			isCandoGuildNextStep = true;
			break;
		case 2:
			if (!isCandoGuildNextStep)
				break;

			View mmo2Layout = MainActivity.mainView
					.getFirstLayout();
			if (mmo2Layout != null && mmo2Layout instanceof MainLayout) {
				View view = mmo2Layout.findViewById(42);

				if (!isItOk(view))
					break;
				setGuildDialogLayer(
						Common.getText(R.string.NEW_GUILD_CAPTURING_TIPS_1),
						1, -1,
						-1, ViewDraw.SCREEN_HALF_WIDTH,
						ViewDraw.SCREEN_HALF_HEIGHT, false, view, null,
						0, 0, 0, 0, true, false);
				nextTutoStep();

			}
			break;

		case 3:
			if (!isCandoGuildNextStep)
				break;
			mmo2Layout = MainActivity.mainView.getFirstLayout();

			if (mmo2Layout != null
					&& mmo2Layout instanceof PlayerInfoView
					&& PlayerInfoView.playerInfoView.currentLayoutchild != null
					&& PlayerInfoView.playerInfoView.currentLayoutchild instanceof GameHelpView) {
				View view=mmo2Layout.findViewById(511);
				if(!isItOk(view))break;
				String text = Common
						.getText(R.string.NEW_GUILD_CAPTURING_TIPS_2);
				int uiX = -1;
				int uiY = ViewDraw.SCREEN_HALF_HEIGHT;
				int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
				int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
				setGuildDialogLayer(text,
						1, uiX,
						uiY, uiWidth, uiHeight, false, view, null,
						0, 0, 0, 0, true, false);
				nextTutoStep();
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

	/**
	 * Steps run in order: main layout, item slot, layout[0] control, slot 5, layout[1] control,
	 * then a clickable dialog with no target.
	 */
	public static boolean handleGuildEquipWarp() {

		switch (tutoStep) {
		case 1:
			if (!isCandoGuildNextStep)
				break;

			View mmo2Layout = MainActivity.mainView
					.getFirstLayout();
			if (mmo2Layout != null && mmo2Layout instanceof MainLayout) {
				View view = mmo2Layout.findViewById(3);

				if (!isItOk(view))
					break;
				String text = Common.getText(R.string.NEW_GUILD_EQUIP_WARP_TIPS_1);
				// Multiplying before dividing keeps precision. For example, a width of 640 gives
				// 640 * 50 / 320 = 100.
				setGuildDialogLayer(text,
						1, -1,
						ViewDraw.SCREEN_WIDTH * 50 / 320,
						ViewDraw.SCREEN_HALF_WIDTH,
						ViewDraw.SCREEN_HALF_HEIGHT, false, view, null,
						0, 0, 0, 0, true, false);
				nextTutoStep();

			}
			break;

		case 2:
			if (!isCandoGuildNextStep)
				break;
			mmo2Layout = MainActivity.mainView.getFirstLayout();

			if (mmo2Layout != null
					&& mmo2Layout instanceof PlayerInfoView
					&& PlayerInfoView.playerInfoView.currentLayoutchild != null
					&& PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
				EquipView equipView = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
				// look for the panel slot holding the item with id subValue1
				int index = -1;
				// Scans panel positions 19 to 48 inclusive, and the first slot holding subValue1
				// wins.
				for (int i = 19; i < 49; i++) {
					Item item = equipView.getItemByPanelPos(i);
					if (item != null) {
						int id = item.id;
						if (id == subValue1) {
							index = i;
							break;
						}
					}
				}
				// If the item is not on the panel, the tutorial ends instead of waiting on this
				// step forever.
				if (index == -1) {
					setTutorialFinish(true);
					break;
				}

				View view = equipView.findViewById(index);

				if (!isItOk(view))
					break;
				setGuildDialogLayer(
						null,
						1, -1,
						ViewDraw.SCREEN_HEIGHT * 2 / 3,
						ViewDraw.SCREEN_WIDTH * 2 / 3,
						ViewDraw.SCREEN_HEIGHT * 1 / 3, false, view, null,
						-1, ViewDraw.SCREEN_HALF_HEIGHT,
						ViewDraw.SCREEN_HALF_WIDTH,
						ViewDraw.SCREEN_HALF_HEIGHT, true, false);
				nextTutoStep();

			}
			break;

		case 3:
			if (!isCandoGuildNextStep)
				break;
			mmo2Layout = MainActivity.mainView.getFirstLayout();

			if (mmo2Layout != null
					&& mmo2Layout instanceof PlayerInfoView
					&& PlayerInfoView.playerInfoView.currentLayoutchild != null
					&& PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
				EquipView equipView = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
				// Until layout[0] exists, the step waits and is retried.
				if (equipView.layout[0] == null)
					break;

				View view = equipView.layout[0]
						.findViewById(20007);

				if (!isItOk(view))
					break;
				Common.getText(R.string.NEW_GUILD_EQUIP_WARP_TIPS_3);
				setGuildDialogLayer(
						null,
						1, -1,
						ViewDraw.SCREEN_HALF_HEIGHT,
						ViewDraw.SCREEN_HALF_WIDTH,
						ViewDraw.SCREEN_HALF_HEIGHT, false,
						view, null, 0, 0, 0, 0, true, true);
				nextTutoStep();
			}
			break;

		case 4:
			if (!isCandoGuildNextStep)
				break;
			mmo2Layout = MainActivity.mainView.getFirstLayout();
			if (mmo2Layout != null
					&& mmo2Layout instanceof PlayerInfoView
					&& PlayerInfoView.playerInfoView.currentLayoutchild != null
					&& PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
				EquipView equipView = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
				// An empty slot 5 ends the tutorial, because there is nothing to point at.
				if(equipView.getItemByPanelPos(5)==null){
					setTutorialFinish(true);
					break;
				}
				
				View view = equipView.findViewById(6);
	
				if (!isItOk(view))
					break;
				setGuildDialogLayer(
						null,
						1, -1,
						ViewDraw.SCREEN_HALF_HEIGHT / 2,
						ViewDraw.SCREEN_HALF_WIDTH,
						ViewDraw.SCREEN_HALF_HEIGHT, false, view, null, 0, 0,
						0, 0, true, false);
				nextTutoStep();
			}
			break;

		case 5:
			if (!isCandoGuildNextStep)
				break;
			mmo2Layout = MainActivity.mainView.getFirstLayout();
			if (mmo2Layout != null
					&& mmo2Layout instanceof PlayerInfoView
					&& PlayerInfoView.playerInfoView.currentLayoutchild != null
					&& PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
				EquipView equipView = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
				if (equipView.layout[1] == null)
					break;

				View view = equipView.layout[1]
						.findViewById(22222);
				if (!isItOk(view))
					break;
				setGuildDialogLayer(
						Common.getText(R.string.NEW_GUILD_EQUIP_WARP_TIPS_3),
						1, -1,
						-1, ViewDraw.SCREEN_HALF_WIDTH,
						ViewDraw.SCREEN_HALF_HEIGHT, false, view,
						null, 0, 0, 0, 0, true, false);
				nextTutoStep();
			}
			break;
		case 6:
			if (!isCandoGuildNextStep)
				break;
			mmo2Layout = MainActivity.mainView.getFirstLayout();
			// Only the screen type is checked here. The dialog has no target view and is
			// clickable.
			if (mmo2Layout != null
					&& mmo2Layout instanceof PlayerInfoView) {
				
				int uiX =ViewDraw.SCREEN_HALF_WIDTH / 2;
				int uiY =ViewDraw.SCREEN_HALF_HEIGHT;
				int uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
				int uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
				setGuildDialogCanclickLayer(
						null,
						1, uiX,
						uiY, uiWidth, uiHeight, true, null, null, 0,
						0, 0, 0, true, true);
				nextTutoStep();
			}
			break;
		case 7:
			if (isCandoGuildNextStep) {
				setTutorialFinish(true);
				isCanContinueNewMission = true;
			}
			break;
		}
		if (Mission.isCheckMissionComplete
		) {
			Mission.isCheckMissionComplete = true;
		}
		return true;
	}

}
