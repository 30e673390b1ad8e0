package caltetec.android.main;

import android.view.View;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;
import caltetec.android.view.EquipView;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.MixPetView;
import caltetec.android.view.PlayerInfoView;
import caltetec.android.view.TableView;

/**
 * Runs the step-by-step guild and tutorial dialogs, checking the current view for each tutorial step.
 */
public class World {
    public static Player myPlayer = null;
    /**
     * Shared step counter for every handler in this class. Only one guided tutorial can run at a
     * time, and each handler reads the same value against its own step numbering.
     */
    public static byte tutoStep = 0;
    public static boolean isCanContinueNewMission = false;
    private static int subValue1 = -1;
    /**
     * Gate for every step. While false, each handler returns at once without touching tutoStep or
     * any dialog.
     */
    public static boolean isCandoGuildNextStep;

    /**
     * Advances the pet-mix tutorial by at most one step per call. A step only moves on (via
     * nextTutoStep) after its target view was found and the dialog placed. When the view or layout
     * is missing, the switch breaks with tutoStep unchanged, so the same step is retried on the
     * next call. Always returns true.
     */
    public static boolean handleGuildPetMix() {
        switch (tutoStep) {
            case 1: {
                // Returning here leaves the step unchanged, so the handler can be called again
                // until the gate opens.
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                // The step waits until the expected screen is on top. Any other first layout just
                // falls through to break.
                if (layout != null && layout instanceof MainLayout) {
                    View view = layout.findViewById(3);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = -1, topMsg = -1;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_1);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg, false,
                        view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 2: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof PlayerInfoView
                    && PlayerInfoView.playerInfoView.currentLayoutchild != null
                    && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
                    EquipView equip = ((EquipView) PlayerInfoView.playerInfoView.currentLayoutchild);

                    int index_quip = -1;
                    // Scans panel positions 19 to 48 inclusive (30 slots) for the item whose id
                    // equals subValue1. The first match wins.
                    for (int i = 19; i < 49; i++) {
                        Item item = equip.getItemByPanelPos(i);
                        if (item != null && item.id == subValue1) {
                            index_quip = i;
                            break;
                        }
                    }

                    // With no matching item there is nothing left to point at, so the whole
                    // tutorial ends rather than stalling on this step.
                    if (index_quip == -1) {
                        setTutorialFinish(true);
                    } else {
                        View view = equip.findViewById(index_quip);
                        if (!isItOk(view)) {
                            break;
                        }

                        // Same text as the next step. Only the view being pointed at and the
                        // vertical offset differ.
                        int leftMsg = -1, topMsg = ViewDraw.SCREEN_HALF_HEIGHT / 2;
                        int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                        int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                        String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_2);
                        setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                            false, view, null, 0, 0, 0, 0, true, false);

                        nextTutoStep();
                    }
                }
            }
            break;
            case 3: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof PlayerInfoView
                    && PlayerInfoView.playerInfoView.currentLayoutchild != null
                    && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
                    EquipView equip = ((EquipView) PlayerInfoView.playerInfoView.currentLayoutchild);

                    // The first sub-layout may not exist yet. Breaking retries this step once it
                    // has been built.
                    if (equip.layout[0] == null) {
                        break;
                    }

                    View view = equip.layout[0].findViewById(20008);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = -1, topMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_2);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 4: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof PlayerInfoView) {
                    View view = layout.findViewById(20000);
                    if (!isItOk(view)) {
                        break;
                    }

                    int tipsX = -1;
                    int tipsY = -1;
                    int tipsWidth = ViewDraw.SCREEN_HALF_WIDTH;
                    int tipsHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                    // Integer math with the multiply first. For a 480-pixel height this gives top
                    // 320 and height 160; for an 800-pixel width it gives 533.
                    int msgLeft = -1, msgTop = ViewDraw.SCREEN_HEIGHT * 2 / 3;
                    int msgWidth = ViewDraw.SCREEN_WIDTH * 2 / 3;
                    int msgHeight = ViewDraw.SCREEN_HEIGHT * 1 / 3;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_3);
                    setGuildDialogLayer(message, 1, msgLeft, msgTop, msgWidth, msgHeight,
                        false, view, null, tipsX, tipsY, tipsWidth, tipsHeight, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 5: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof MainLayout) {
                    // Mixing needs a pet. A player without one ends the tutorial here instead of
                    // being pointed at a control they cannot use.
                    if (((Player) myPlayer).pet == null) {
                        setTutorialFinish(true);
                        break;
                    }

                    View view = layout.findViewById(22222);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = -1, topMsg = -1;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_4);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 6: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof PlayerInfoView) {
                    // Points at the second tab label of the player info view, not at a view found
                    // by id.
                    View view = ((PlayerInfoView) layout).tab.textView[1];
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = ViewDraw.SCREEN_HALF_WIDTH / 2, topMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_5);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 7: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof PlayerInfoView) {
                    View view = layout.findViewById(1234);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = ViewDraw.SCREEN_HALF_WIDTH / 2, topMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_5);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 8: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof MixPetView) {
                    View view = layout.findViewById(233);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = ViewDraw.SCREEN_HALF_WIDTH / 2, topMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_6);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 9: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                // This step looks up the table by id in the main layout rather than taking the
                // first layout, so it can find the table while it is shown over the current
                // screen.
                View layout = MainActivity.mainLayout.findViewById(88888);

                if (layout != null && layout instanceof TableView) {
                    View view = ((TableView) layout).getViewByIndex(0);

                    if (!isItOk(view)) {
                        break;
                    }

                    // The message top is the full screen height, whereas other steps use half or
                    // less.
                    int leftMsg = -1, topMsg = ViewDraw.SCREEN_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_8);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg, false,
                        view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 10: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof MixPetView) {
                    View view = layout.findViewById(234);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = ViewDraw.SCREEN_HALF_WIDTH / 2, topMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_6);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 11: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainLayout.findViewById(88888);

                if (layout != null && layout instanceof TableView) {
                    View view = ((TableView) layout).getViewByIndex(0);

                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = -1, topMsg = ViewDraw.SCREEN_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_7);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg, false,
                        view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 12: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof MixPetView) {
                    View view = layout.findViewById(236);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = ViewDraw.SCREEN_HALF_WIDTH / 2, topMsg = ViewDraw.SCREEN_HALF_HEIGHT / 2;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_10);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 13: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof MixPetView) {
                    View view = layout.findViewById(235);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = ViewDraw.SCREEN_HALF_WIDTH / 2, topMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.NEW_GUILD_PET_MIX_TIPS_9);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                        false, view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 14: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainLayout.findViewById(99999);

                if (layout != null && layout instanceof MessageView) {
                    View view = layout.findViewById(4002);
                    if (!isItOk(view)) {
                        break;
                    }

                    int leftMsg = -1, topMsg = ViewDraw.SCREEN_HALF_HEIGHT / 2;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    // Passes a null message, so this step only highlights the view.
                    setGuildDialogLayer(null, 1, leftMsg, topMsg, widthMsg, heightMsg, false,
                        view, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 15: {
                // Last step: it only ends the tutorial, once the gate is open.
                if (isCandoGuildNextStep) {
                    setTutorialFinish(true);
                }
            }
            break;
        }

        return true;
    }

    /**
     * Equip-open tutorial with four steps: open the player panel, point from an item to the slot
     * it can go in, highlight the panel control, then finish.
     */
    public static boolean handleGuildEquipOpen() {
        switch (tutoStep) {
            case 1: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof MainLayout) {
                    View layout_head = layout.findViewById(3);

                    if (!isItOk(layout_head)) {
                        break;
                    }

                    int leftMsg = -1, topMsg = -1;
                    int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                    int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                    String message = Common.getText(R.string.TUTORIAL_EQUIP_OPEN_1);
                    setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg, false,
                        layout_head, null, 0, 0, 0, 0, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 2: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof PlayerInfoView
                    && PlayerInfoView.playerInfoView.currentLayoutchild != null
                    && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
                    EquipView equip = ((EquipView) PlayerInfoView.playerInfoView.currentLayoutchild);

                    // Declared outside the loop because it is read after it. It holds the matching
                    // item only when index_quip is not -1, since the loop breaks on the match.
                    // Otherwise it holds whatever the last slot returned.
                    Item item = null;
                    int index_quip = -1;
                    for (int i = 19; i < 49; i++) {
                        item = equip.getItemByPanelPos(i);
                        if (item != null && item.id == subValue1) {
                            index_quip = i;
                            break;
                        }
                    }

                    if (index_quip == -1) {
                        setTutorialFinish(true);
                    } else {
                        View view = equip.findViewById(index_quip);
                        if (!isItOk(view)) {
                            break;
                        }

                        // Holds left, top, right and bottom of the item's view. This is the start
                        // of the from-to pointer passed to the dialog below.
                        int[] posBegaining = new int[4];

                        if (view != null) {
                            posBegaining[0] = view.getLeft();
                            posBegaining[1] = view.getTop();
                            posBegaining[2] = view.getRight();
                            posBegaining[3] = view.getBottom();
                        }

                        // Target slot for the item's type. null means the item has nowhere to go,
                        // so the tutorial ends instead of drawing a pointer with no destination.
                        int[] posStop = equip.getCanEquiptViewByItem(item.type);

                        if (posStop == null) {
                            setTutorialFinish(true);
                            break;
                        }

                        int message_left = -1;
                        // The last entry is the view's bottom edge, so the message sits 32 pixels
                        // below the item. A bottom of 200 gives a top of 232.
                        int message_top = posBegaining[posBegaining.length - 1] + 32;

                        String message = Common.getText(R.string.TUTORIAL_EQUIP_OPEN_2);
                        setGuildDialogLayer(message, view, message_left, message_top, posBegaining,
                            posStop, true);

                        nextTutoStep();
                    }
                }
            }
            break;
            case 3: {
                if (!isCandoGuildNextStep) {
                    return true;
                }
                View layout = MainActivity.mainView.getFirstLayout();

                if (layout != null && layout instanceof PlayerInfoView) {
                    View view = layout.findViewById(20000);
                    if (!isItOk(view)) {
                        break;
                    }

                    int tipsX = -1;
                    int tipsY = -1;
                    int tipsWidth = ViewDraw.SCREEN_HALF_WIDTH;
                    int tipsHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                    int msgLeft = -1, msgTop = ViewDraw.SCREEN_HEIGHT * 2 / 3;
                    int msgWidth = ViewDraw.SCREEN_WIDTH * 2 / 3;
                    int msgHeight = ViewDraw.SCREEN_HEIGHT * 1 / 3;
                    setGuildDialogLayer(null, 1, msgLeft, msgTop, msgWidth, msgHeight,
                        false, view, null, tipsX, tipsY, tipsWidth, tipsHeight, true, false);

                    nextTutoStep();
                }
            }
            break;
            case 4: {
                // Besides ending the tutorial, this step sets isCanContinueNewMission, which none
                // of the other handlers do.
                if (isCandoGuildNextStep) {
                    setTutorialFinish(true);
                    isCanContinueNewMission = true;
                }
            }
            break;
        }

        // Kiem tra mission
        if (Mission.isCheckMissionComplete) {
            Mission.isCheckMissionComplete = true;
        }

        return true;
    }

    /**
     * Mail tutorial with two steps. The view is checked the same way as elsewhere, but the nesting
     * is inverted: nothing advances unless every condition holds.
     */
    public static boolean handleGuildMailUse() {
        switch (tutoStep) {
            case 1: {
                if (isCandoGuildNextStep) {
                    View layout = MainActivity.mainView.getFirstLayout();

                    // Requires the main screen on top, but takes the target from
                    // MainView.mainLayout rather than from that first layout.
                    if (layout != null && layout instanceof MainLayout) {
                        View view = MainView.mainLayout.findViewById(18);
                        if (isItOk(view)) {
                            int leftMsg = -1, topMsg = -1;
                            int widthMsg = ViewDraw.SCREEN_HALF_WIDTH;
                            int heightMsg = ViewDraw.SCREEN_HALF_HEIGHT;
                            String message = Common.getText(R.string.TUTORIAL_MAIL_USE_2);
                            setGuildDialogLayer(message, 1, leftMsg, topMsg, widthMsg, heightMsg,
                                false, view, null, 0, 0, 0, 0, true, false);

                            nextTutoStep();
                        }
                    }
                }
            }
            break;
            case 2: {
                if (isCandoGuildNextStep) {
                    setTutorialFinish(true);
                }
            }
            break;
        }

        return true;
    }

    /**
     * Ends at step 1 unconditionally, without checking isCandoGuildNextStep or any view.
     */
    public static boolean handleGuildGoodUse() {
        switch (tutoStep) {
            case 1: {
                setTutorialFinish(true);
            }
            break;
        }
        return true;
    }
}
