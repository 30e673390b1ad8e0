package caltetec.android.main;
import android.view.View;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;
import caltetec.android.view.EquipView;
import caltetec.android.view.MMO2LayOut;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.PlayerInfoView;
import caltetec.android.view.ShopView;
import caltetec.android.view.SkillLayout;

/**
 * Static tutorial state shared by the handle methods. tutoStep picks the case to run. Most cases
 * wait for isCandoGuildNextStep, and a case calls nextTutoStep only once its target view exists,
 * so an unmet case is simply tried again on a later call.
 */
public class World
{
    /**
     * Holds -1 until handleGuildIntoShop copies subValue1 into it.
     */
    public static Player myPlayer = null;
    public static boolean isAutoSearchPath = false;// 是否自动寻路
    public static NPC beginnerNpc,fingerNpc;
    /**
     * Item or shop ids the tutorials look for. While they are -1, an id search matches only an
     * item whose id is -1.
     */
    private static int subValue1 = -1, subValue2 = -1;
    public static boolean iscandocomposeguild = false, isCandoGuildNextStep;

    /**
     * Step 0 does nothing in every handler, which then returns true.
     */
    public static byte tutoStep = 0;
    /**
     * Guild compose tutorial, steps 1 to 3. It returns false while step 1 has no MainLayout in
     * front, when fingerNpc is missing, or when the NPC is off screen. Every other path returns
     * true.
     */
    public static boolean handleGuildCompose()
    {
        String text = null;
        int uiX, uiY, uiWidth, uiHeight;
        int rx, ry, rw, rh;
        switch (tutoStep)
        {
            case 0:
                break;
            case 1:
                // If the first layout is not a MainLayout, false is returned and the step stays at
                // 1.
                MMO2LayOut firstLayout = MainActivity.mainView.getFirstLayout();
                if (firstLayout != null && firstLayout instanceof MainLayout)
                {
                    setFingerTips();
                    nextTutoStep();
                }
                else
                    return false;
                break;
            case 2:
                if(fingerNpc == null)
                {
                    setTutorialFinish(true);
                    return false;
                }
                firstLayout = MainActivity.mainView.getFirstLayout();
                if (firstLayout != null && firstLayout instanceof MainLayout)
                {
                    int[] loc = new int[2];
                    fingerNpc.getLocationOnScreen(loc, 2);
                    rx = loc[0];
                    ry = loc[1];
                    // The highlighted region starts at the NPC's screen point and is 24 by 48
                    // pixels.
                    rw = 24;
                    rh = 48;
                    // The NPC's screen point must lie strictly inside the screen. A point exactly
                    // on the left or top edge (0) counts as off screen, as does one at or past the
                    // width or height; any of these ends the tutorial and returns false.
                    if (rx <= 0 || ry <= 0 || rx >= ViewDraw.SCREEN_WIDTH || ry >= ViewDraw.SCREEN_HEIGHT)
                    {
                        setTutorialFinish(true);
                        return false;
                    }
                    uiX = -1;
                    uiY = ViewDraw.SCREEN_HEIGHT / 4;
                    // The dialog goes in the half away from the NPC. With SCREEN_HEIGHT 480, an
                    // NPC at ry 100 (above 240) moves the dialog to 320; one at ry 300 leaves it
                    // at 120.
                    if (ry < ViewDraw.SCREEN_HALF_HEIGHT)
                        uiY = ViewDraw.SCREEN_HEIGHT * 2 / 3;
                    // With an 800 by 480 screen the dialog is 533 wide and 160 high.
                    uiWidth = ViewDraw.SCREEN_WIDTH * 2 / 3;
                    uiHeight = ViewDraw.SCREEN_HEIGHT * 1 / 3;
                    text = Common.getText(R.string.NEW_GUILD_COMPOSE_TIPS_1);
                    setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, null, null, rx, ry, rw, rh, true, false);
                    nextTutoStep();
                }
                break;
            case 3:
                // While the flag is false this step does nothing and returns true.
                if(isCandoGuildNextStep)
                {
                    // searchPath reads fingerNpc's grid position before the next lines clear it;
                    // clearing it first would make this call throw.
                    searchPath(myPlayer.gx,myPlayer.gy, fingerNpc.gx, fingerNpc.gy,true);
                    isAutoSearchPath = true;
                    fingerNpc = null;
                    setTutorialFinish(true);
                    iscandocomposeguild = true;
                }

                break;
        }
        return true;
    }
    /**
     * Gem attaching tutorial, steps 1 to 6. It returns false only when step 6 finishes with the
     * flag set.
     */
    public static boolean handleGuildnewAttachBijou()
    {
        String text = null;
        int uiX, uiY, uiWidth, uiHeight;
        View target = null;
        switch (tutoStep)
        {
            case 0:
                break;
            case 1:
                //跳转到背包
                if(isCandoGuildNextStep)
                {
                    View firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof MainLayout)
                    {
                        target = firstLayout.findViewById(3);
                        if (!isItOk(target))
                            break;
                        uiX = -1;
                        uiY = -1;
                        uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                        uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                        text = Common.getText(R.string.NEW_GUILD_CRUSTIFICATION_TIPS_1);
                        setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                        nextTutoStep();
                    }
                }
                break;
            case 2:
                if(isCandoGuildNextStep)
                {
                    //箭头背包
                    View firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof PlayerInfoView)
                    {
                        if (PlayerInfoView.playerInfoView.currentLayoutchild != null
                                && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView)
                        {
                            EquipView equipview = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
                            // Panel position 2 must hold an item. If it is empty, the tutorial
                            // ends here and true is returned.
                            Item item = equipview.getItemByPanelPos(2);
                            if(item==null)
                            {
                                setTutorialFinish(true);
                                return true;
                            }
                            target = equipview.findViewById(3);
                            if (!isItOk(target))
                                break;
                            uiX = -1;
                            uiY = ViewDraw.SCREEN_HALF_HEIGHT / 2;
                            uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                            uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                            text = Common.getText(R.string.NEW_GUILD_CRUSTIFICATION_TIPS_2);
                            setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                            nextTutoStep();
                        }
                    }
                }
                break;
            case 3:
                if(isCandoGuildNextStep)
                {
                    //箭头装备
                    View firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof PlayerInfoView)
                    {
                        if (PlayerInfoView.playerInfoView.currentLayoutchild != null
                                && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView)
                        {
                            EquipView equipview = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
                            if (equipview.layout[1] != null)
                            {
                                target = equipview.layout[1].findViewById(20005);
                                if (!isItOk(target))
                                    break;
                                uiX = -1;
                                uiY = ViewDraw.SCREEN_HALF_HEIGHT / 4;
                                uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                                uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                                text = Common.getText(R.string.NEW_GUILD_CRUSTIFICATION_TIPS_3);
                                setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                                nextTutoStep();
                            }
                        }
                    }
                }
                break;
            case 4:
                if(isCandoGuildNextStep)
                {
                    // The message view is looked up in MainActivity.mainLayout, not in the first
                    // layout the other steps use.
                    View msg = MainActivity.mainLayout.findViewById(99999);
                    if (msg != null && msg instanceof MessageView)
                    {
                        target = msg.findViewById(4001);
                        if (!isItOk(target))
                            break;
                        uiX = -1;
                        uiY = ViewDraw.SCREEN_HALF_HEIGHT;
                        uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                        uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                        text = AndroidText.TEXT_PLEASE_CLICK + AndroidText.TEXT_OK;
                        setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                        nextTutoStep();
                    }
                }
               break;
            case 5:
                if(isCandoGuildNextStep)
                {
                    // 绿色箭头光束拖至宝石
                    if (PlayerInfoView.playerInfoView.currentLayoutchild != null
                            && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView)
                    {
                        EquipView equipview = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
                        if (equipview.layout[1] != null)// 宝石
                        {
                            if (equipview.lvGem != null)
                            {
                                // The list's tag is cast to Item[] and indexed in step with its
                                // children, so entry i is taken to belong to child i. Null entries
                                // are skipped and only the first item whose id equals subValue1 is
                                // used.
                                Item[] items = (Item[]) equipview.lvGem.getTag();
                                int len = items.length;
                                for (int i = 0; i < len; i++)
                                {
                                    if (items[i] == null)
                                        continue;
                                    if (items[i].id == subValue1)
                                    {
                                        target = equipview.lvGem.getChildAt(i);
                                        // The matched row's id is overwritten with 777777;
                                        // whatever id it had before is lost.
                                        target.setId(777777);
                                        break;
                                    }
                                }
                                // If no row matched, target is still null. When isItOk rejects it,
                                // this break leaves the switch without advancing, and the step is
                                // retried.
                                if (!isItOk(target))
                                    break;
                                uiX = -1;
                                uiY = ViewDraw.SCREEN_HALF_HEIGHT + ViewDraw.SCREEN_HALF_HEIGHT / 4;
                                uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                                uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                                text = Common.getText(R.string.NEW_GUILD_CRUSTIFICATION_TIPS_4);
                                setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                                nextTutoStep();
                                // This break leaves the whole switch and skips the finish below.
                                // Only a missing layout[1] or lvGem falls through to end the
                                // tutorial.
                                break;
                            }
                        }
                        // Reached when layout[1] or lvGem is null. The tutorial ends, but true is
                        // still returned.
                        setTutorialFinish(true);
                        return true;
                    }
                    // Reached when the current child is not an EquipView.
                    setTutorialFinish(true);
                }
                break;
            case 6:
                if(isCandoGuildNextStep)
                {
                    setTutorialFinish(true);
                    return false;
                }
                break;
        }
        return true;
    }
    /**
     * Gem attaching tutorial, steps 1 to 9. The bag item is found by subValue1 and the gem by
     * subValue2. It returns false only when step 9 finishes with the flag set.
     */
    public static boolean handleGuildAttachBijou()
    {
        String text = null;
        int uiX, uiY, uiWidth, uiHeight;
        View target = null;
        switch (tutoStep)
        {
            case 0:
                break;
            case 1:// 点击背包
                if (isCandoGuildNextStep)
                {
                    View firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof MainLayout)
                    {
                        target = firstLayout.findViewById(3);
                        if (!isItOk(target))
                            break;
                        uiX = -1;
                        uiY = -1;
                        uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                        uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                        text = Common.getText(R.string.TUTORIAL_ATTACH_BIJOU_2);
                        setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                        nextTutoStep();
                    }
                }
                break;
            case 2:// 箭头指向背包中 id 为 subValue1 的物品
                if (isCandoGuildNextStep)
                {
                    View firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof PlayerInfoView)
                    {
                        if (PlayerInfoView.playerInfoView.currentLayoutchild != null
                                && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView)
                        {
                            EquipView equipview = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
                            int pos = -1;
                            Item item;
                            // 背包格位 19..48
                            for (int i = 19; i < 49; i++)
                            {
                                item = equipview.getItemByPanelPos(i);
                                if (item == null)
                                    continue;
                                if (item.id == subValue1)
                                {
                                    pos = i;
                                    break;
                                }
                            }
                            // If no bag slot holds the item, the tutorial ends instead of
                            // advancing.
                            if (pos == -1)
                                setTutorialFinish(true);
                            else
                            {
                                // The slot's view is looked up with its panel position as the id.
                                target = equipview.findViewById(pos);
                                if (!isItOk(target))
                                    break;
                                uiX = -1;
                                uiY = ViewDraw.SCREEN_HALF_HEIGHT / 2;
                                uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                                uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                                text = Common.getText(R.string.TUTORIAL_ATTACH_BIJOU_3);
                                setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                                nextTutoStep();
                            }
                        }
                    }
                }
                break;
            case 3:
                if (isCandoGuildNextStep)
                {
                    // 箭头装备
                    View firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof PlayerInfoView)
                    {
                        if (PlayerInfoView.playerInfoView.currentLayoutchild != null
                                && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView)
                        {
                            EquipView equipview = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
                            if (equipview.layout[0] != null)
                            {
                                target = equipview.layout[0].findViewById(20005);
                                if (!isItOk(target))
                                    break;

                                uiX = -1;
                                uiY = ViewDraw.SCREEN_HALF_HEIGHT / 4;
                                uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                                uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                                text = Common.getText(R.string.TUTORIAL_ATTACH_BIJOU_4);
                                setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                                nextTutoStep();
                            }
                        }
                    }
                }
                break;
            case 4:// 点击 ‘OK’
                if (isCandoGuildNextStep)
                {
                    View msg = MainActivity.mainLayout.findViewById(99999);
                    if (msg != null && msg instanceof MessageView)
                    {
                        target = msg.findViewById(4001);
                        if (!isItOk(target))
                            break;
                        uiX = -1;
                        uiY = ViewDraw.SCREEN_HALF_HEIGHT / 2;
                        uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                        uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                        text = AndroidText.TEXT_PLEASE_CLICK + AndroidText.TEXT_OK;
                        setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                        nextTutoStep();
                    }
                }
                break;
            case 5:
                if (isCandoGuildNextStep)
                {
                    // 绿色箭头光束拖至宝石
                    if (PlayerInfoView.playerInfoView.currentLayoutchild != null
                            && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView)
                    {
                        EquipView equipview = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
                        if (equipview.layout[1] != null)// 宝石
                        {
                            if (equipview.lvGem != null)
                            {
                                Item[] items = (Item[]) equipview.lvGem.getTag();
                                int len = items.length;
                                for (int i = 0; i < len; i++)
                                {
                                    if (items[i] == null)
                                        continue;
                                    // The gem is matched against subValue2 here, while step 2
                                    // matched the bag item against subValue1.
                                    if (items[i].id == subValue2)
                                    {
                                        target = equipview.lvGem.getChildAt(i);
                                        target.setId(777777);
                                        break;
                                    }
                                }
                                // Unlike the same step in handleGuildnewAttachBijou, there is no
                                // finishing fallback. A missing gem, layout[1] or lvGem leaves the
                                // step in place to be retried.
                                if (!isItOk(target))
                                    break;
                                uiX = -1;
                                uiY = ViewDraw.SCREEN_HALF_HEIGHT / 4;
                                uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                                uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                                text = Common.getText(R.string.TUTORIAL_ATTACH_BIJOU_5);
                                setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, false,
                                        false);
                                nextTutoStep();
                                break;
                            }
                        }
                    }
                }
                break;
            case 6:
                if (isCandoGuildNextStep)
                {
                    View msg = MainActivity.mainLayout.findViewById(99999);
                    if (msg != null && msg instanceof MessageView)
                    {
                        target = msg.findViewById(4001);
                        if (!isItOk(target))
                            break;
                        uiX = -1;
                        uiY = ViewDraw.SCREEN_HALF_HEIGHT / 3;
                        uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                        uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                        text = AndroidText.TEXT_PLEASE_CLICK + "/cff0000/i" + AndroidText.TEXT_OK + "/c" + '。';
                        setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                        nextTutoStep();
                    }
                }
                break;
            case 7:
                if (isCandoGuildNextStep)
                {
                    uiX = -1;
                    uiY = -1;
                    uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                    uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                    text = Common.getText(R.string.TUTORIAL_ATTACH_BIJOU_6);
                    setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, true, null, null, 0, 0, 0, 0, false, false);
                    nextTutoStep();
                }
                break;
            case 8:// 点击 ‘OK’
                if (isCandoGuildNextStep)
                {
                    View firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof PlayerInfoView)
                    {
                        target = firstLayout.findViewById(20000);
                        if (!isItOk(target))
                            break;
                        uiX = -1;
                        uiY = -1;
                        uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
                        uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                        text = AndroidText.TEXT_PLEASE_CLICK + "/cff0000/i" + AndroidText.TEXT_OK + "/c" + '。';
                        setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, target, null, 0, 0, 0, 0, true, false);
                        nextTutoStep();
                    }
                }
                break;
            case 9:
                if (isCandoGuildNextStep)
                {
                    setTutorialFinish(true);
                    return false;
                }
                break;
        }

        return true;
    }
    /**
     * Shop tutorial. Step 1 sends the browse request, step 2 waits for the shop or skill screen,
     * and step 3 finishes. It always returns true.
     */
    public static boolean handleGuildIntoShop()
    {
        String sendString = null;
        switch (tutoStep)
        {
            case 0:
                break;
            case 1:
               if(isCandoGuildNextStep)
               {
                   // shopID and the browse request both use subValue1.
                   shopID = subValue1;
                   sendString = requestBrowseShop(subValue1, 0);
                   doSend(sendString);
                   MainView.setLoadingConnState(80);
                   nextTutoStep();
               }
               break;
            case 2:
            {
                // This step is not gated by isCandoGuildNextStep. It waits only for a SkillLayout
                // or ShopView to become the first layout.
                View firstLayout = MainActivity.mainView.getFirstLayout();
                if (firstLayout != null
                        && (firstLayout instanceof SkillLayout || firstLayout instanceof ShopView))
                {
                    nextTutoStep();
                    // Setting the flag here lets step 3 finish the tutorial on the next call with
                    // no further input.
                    isCandoGuildNextStep = true;
                }
                break;
            }
            case 3:
                if(isCandoGuildNextStep)
                    setTutorialFinish(true);
                break;
        }
        return true;
    }
    /**
     * Every value of tutoStep leads straight to returning true; nothing here changes state.
     */
    public static boolean handleGuildnewContextTips()
    {
        switch (tutoStep)
        {
            case 0:
                break;
            case 1:
        }
        return true;
    }
    /**
     * Context tips tutorial, steps 1 to 4. It returns false only when fingerNpc is missing or off
     * screen at step 3.
     */
    public static boolean handleGuildContextTips()
    {
        String text = null;
        int uiX, uiY, uiWidth, uiHeight;
        int rx, ry, rw, rh;
        switch (tutoStep)
        {
            case 0:
                break;
            case 1:
                if(isCandoGuildNextStep)
                {
                    MMO2LayOut firstLayout = MainActivity.mainView.getFirstLayout();
                    if (firstLayout != null && firstLayout instanceof MainLayout)
                    {
                        uiX = -1;
                        uiY = -1;
                        uiWidth = ViewDraw.SCREEN_WIDTH * 2 / 3;
                        uiHeight = ViewDraw.SCREEN_HEIGHT * 2 / 3;
                        text = Common.getText(R.string.TUTORIAL_CONTEXT_TIPS_1);
                        setGuildDialogLayer(text, 2, uiX, uiY, uiWidth, uiHeight, true, null, null, 0, 0, 0, 0, false, false);
                        nextTutoStep();
                    }
                }
                break;
            case 2:
                 if(isCandoGuildNextStep)
                {
                    setFingerTips();
                    nextTutoStep();
                }
                break;
            case 3:
                // This step is not gated by the flag. A null fingerNpc ends the tutorial before
                // any use of it.
                if(fingerNpc == null)
                {
                    setTutorialFinish(true);
                    return false;
                }
                MMO2LayOut firstLayout = MainActivity.mainView.getFirstLayout();
                if (firstLayout != null && firstLayout instanceof MainLayout)
                {
                    int[] loc = new int[2];
                    fingerNpc.getLocationOnScreen(loc, 2);
                    rx = loc[0];
                    ry = loc[1];
                    rw = 24;
                    rh = 48;
                    if (rx <= 0 || ry <= 0 || rx >= ViewDraw.SCREEN_WIDTH || ry >= ViewDraw.SCREEN_HEIGHT)
                    {
                        setTutorialFinish(true);
                        return false;
                    }
                    uiX = -1;
                    uiY = ViewDraw.SCREEN_HEIGHT / 4;
                    if (ry < ViewDraw.SCREEN_HALF_HEIGHT)
                        uiY = ViewDraw.SCREEN_HEIGHT * 2 / 3;
                    uiWidth = ViewDraw.SCREEN_WIDTH * 2 / 3;
                    uiHeight = ViewDraw.SCREEN_HEIGHT * 1 / 3;
                    text = Common.getText(R.string.TUTORIAL_CONTEXT_TIPS_2);
                    setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, null, null, rx, ry, rw, rh, true, false);
                    nextTutoStep();
                }
                break;
            case 4:
                if(isCandoGuildNextStep)
                {
                    searchPath(myPlayer.gx, myPlayer.gy, fingerNpc.gx, fingerNpc.gy, true);
                    isAutoSearchPath = true;
                    setTutorialFinish(true);
                    // beginnerNpc must take fingerNpc before it is cleared on the next line, or it
                    // would receive null.
                    beginnerNpc = fingerNpc;
                    fingerNpc = null;
                }

        }
        return true;
    }
}
