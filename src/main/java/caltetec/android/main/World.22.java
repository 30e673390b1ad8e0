package caltetec.android.main;
import android.view.View;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;
import java.util.Enumeration;
import java.util.Vector;
import caltetec.android.view.BattleLayout;
import caltetec.android.view.MMO2LayOut;
import caltetec.android.view.MessageView;
import caltetec.android.view.PointerData;
import caltetec.android.view.ShopView;

public class World {
  //player info
  public static Player myPlayer = null;
  /**
   * Both values start at -1. subValue1 is used as a shop id or battle target, and subValue2 as a
   * bag item id.
   */
  private static int subValue1 = -1, subValue2 = -1;
//tutorial
  public static byte tutoStep = 0;
  public static boolean isCanContinueNewMission = false;
  public static int[] convenientID = new int[8];
  public static boolean isGuildBattleSkillAttack = false;
  public static boolean isCandoGuildNextStep;
  public static boolean isGuildSkillAttackAnimFinish = false;

  /**
   * This drives the sell-item tutorial one step per call. A step calls nextTutoStep only when its
   * target view passes isItOk. Otherwise tutoStep is unchanged and the same step is tried again on
   * the next call. The method always returns true.
   */
  public static boolean handleGuildSellItem() {
    int x1, y1, textWidth, textHeight;
    String text = null;
    switch (tutoStep) {
      case 1:
        if (isCandoGuildNextStep) {
          x1 = -1;
          y1 = -1;
          textWidth = ViewDraw.SCREEN_HALF_WIDTH;
          textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
          text = Common.getText(R.string.TUTORIAL_SELL_ITEM_1);
          setGuildDialogLayer(text, 1, x1, y1, textWidth, textHeight,
              true, null, null, 0, 0, 0, 0, false, false);
          nextTutoStep();
        }
        break;
      case 2:
        if (isCandoGuildNextStep) {
          // shopID is recorded before the browse request is sent, so it already names this shop
          // when the reply arrives.
          shopID = subValue1;
          String out = requestBrowseShop(subValue1, 0);
          doSend(out);
          MainView.setLoadingConnState(80);
          nextTutoStep();
        }
        break;
      // Unlike the other steps, this one does not wait for isCandoGuildNextStep. It advances as
      // soon as the shop's second tab is ready.
      case 3: {
        View mmo2View = MainActivity.mainView.getFirstLayout();
        if (mmo2View != null && mmo2View instanceof ShopView && ((ShopView) mmo2View).tab != null) {
          mmo2View = ((ShopView) mmo2View).tab.textView[1];
          if (isItOk(mmo2View)) {
            x1 = -1;
            y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
            textWidth = ViewDraw.SCREEN_HALF_WIDTH;
            textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
            setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                false, mmo2View, null, 0, 0, 0, 0, true, false);
            nextTutoStep();
          }
        }
        break;
      }
      case 4:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainView.getFirstLayout();
          if (mmo2View != null && mmo2View instanceof ShopView
              && ((ShopView) mmo2View).iconView != null) {
            View onMmoView = null;
            String itemName = "";
            Item item;
            // Bag slots 20 to 49 map one-to-one onto iconView[0] to iconView[29]. There is no
            // break, so when several slots hold item subValue2, the last one wins. If none match,
            // onMmoView stays null and itemName stays empty.
            for (int i = 0; i < 30; i++) {
              item = myPlayer.bag.getItem((short) (i + 20));
              if (item != null && item.id == subValue2) {
                itemName = item.name;
                onMmoView = ((ShopView) mmo2View).iconView[i];
              }
            }
            if (isItOk(onMmoView)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              // The item name is wrapped in the text markup codes before being inserted into the
              // localized string.
              text = Common.getText(R.string.TUTORIAL_SELL_ITEM_4, "/cff0000/i" + itemName + "/c");
              setGuildDialogLayer(text, 1, x1, y1, textWidth, textHeight,
                  false, onMmoView, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 5:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainView.getFirstLayout();
          if (mmo2View != null && mmo2View instanceof ShopView
              && ((ShopView) mmo2View).goodsInfoLayout != null) {
            // Target 5004 is preferred, and 5002 is used only when 5004 is absent from
            // goodsInfoLayout.
            View onMmoView = ((ShopView) mmo2View).goodsInfoLayout.findViewById(5004);
            if (onMmoView == null) {
              onMmoView = ((ShopView) mmo2View).goodsInfoLayout.findViewById(5002);
            }
            if (isItOk(onMmoView)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, onMmoView, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 6:
        if (isCandoGuildNextStep) {
          // The message box is looked up under id 99999 and must be a MessageView before child
          // 4001 is taken from it.
          View mmo2View = (View) MainActivity.mainLayout.findViewById(99999);
          if (mmo2View != null && mmo2View instanceof MessageView) {
            mmo2View = mmo2View.findViewById(4001);
            if (isItOk(mmo2View)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, mmo2View, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 7:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainView.getFirstLayout();
          if (mmo2View != null && mmo2View instanceof ShopView) {
            x1 = -1;
            y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
            textWidth = ViewDraw.SCREEN_HALF_WIDTH;
            textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
            text = Common.getText(R.string.TUTORIAL_SELL_ITEM_5);
            setGuildDialogLayer(text, 1, x1, y1, textWidth, textHeight,
                true, null, null, 0, 0, 0, 0, false, false);
            nextTutoStep();
          }
        }
        break;
      case 8:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainView.getFirstLayout();
          if (mmo2View != null && mmo2View instanceof ShopView && ((ShopView) mmo2View).tab != null) {
            mmo2View = ((ShopView) mmo2View).tab.textView[0];
            if (isItOk(mmo2View)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, mmo2View, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 9:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainView.getFirstLayout();
          if (mmo2View != null && mmo2View instanceof ShopView
              && ((ShopView) mmo2View).itemList != null && ((ShopView) mmo2View).itemView != null) {
            View onMmoView = null;
            String itemName = "";
            Vector goodList = ((ShopView) mmo2View).itemList;
            Item item;
            int size = goodList.size();
            // The first item with id 41003 wins. Its list index is reused for itemView, so
            // itemView must be kept parallel to itemList.
            for (int i = 0; i < size; i++) {
              item = (Item) goodList.get(i);
              if (item != null && item.id == 41003) {
                itemName = item.name;
                onMmoView = ((ShopView) mmo2View).itemView[i];
                break;
              }
            }
            if (isItOk(onMmoView)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, onMmoView, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 10:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainView.getFirstLayout();
          if (mmo2View != null && mmo2View instanceof ShopView
              && ((ShopView) mmo2View).goodsInfoLayout != null) {
            mmo2View = ((ShopView) mmo2View).goodsInfoLayout.findViewById(5005);
            if (isItOk(mmo2View)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, mmo2View, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 11:
        if (isCandoGuildNextStep) {
          View mmo2View = (View) MainActivity.mainLayout.findViewById(99999);
          if (mmo2View != null && mmo2View instanceof MessageView) {
            // This step targets child 4003 of the message box. Step 12 then targets 4001.
            mmo2View = mmo2View.findViewById(4003);
            if (isItOk(mmo2View)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, mmo2View, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 12:
        if (isCandoGuildNextStep) {
          View mmo2View = (View) MainActivity.mainLayout.findViewById(99999);
          if (mmo2View != null && mmo2View instanceof MessageView) {
            mmo2View = mmo2View.findViewById(4001);
            if (isItOk(mmo2View)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, mmo2View, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 13:
        if (isCandoGuildNextStep) {
          View mmo2View = MainActivity.mainView.getFirstLayout();
          if (mmo2View != null && mmo2View instanceof ShopView) {
            mmo2View = mmo2View.findViewById(5000);
            if (isItOk(mmo2View)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HALF_HEIGHT / 2;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
              setGuildDialogLayer(null, 1, x1, y1, textWidth, textHeight,
                  false, mmo2View, null, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        }
        break;
      case 14:
        if (isCandoGuildNextStep) {
          // The tutorial ends only when isCandoGuildNextStep allows it. Until then step 14
          // repeats.
          setTutorialFinish(true);
        }
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * This returns false with no player, after setting eventNextStage to 100. It also returns false
   * in steps 3 and 4 while isCandoGuildNextStep is false. Every other path returns true.
   */
  public static boolean handleGuildBattleAttack() {
    if (myPlayer == null) {
      MainView.eventNextStage = 100;
      return false;
    }
    int x1, y1, textWidth, textHeight;
    String text = null;
    switch (tutoStep) {
      case 1:
        // Returning true without advancing keeps step 1 pending until the connection is free.
        if (isConnBusy()) {
          return true;
        }
        int ret = toBattle(subValue1);
        // A result of 0 from toBattle moves to stage 27 and the next step. Any other result ends
        // the tutorial at once.
        if (ret == 0) {
          MainView.eventNextStage = 27;
          nextTutoStep();
        } else {
          setTutorialFinish(true);
        }
        break;
      case 2:
        MMO2LayOut mmo2View = MainActivity.mainView.getFirstLayout();
        if (mmo2View != null && mmo2View instanceof BattleLayout) {
          PointerData pd = null;
          Enumeration enu = MainView.pointerHash.keys();
          // When a key equals the cursor, pd is that key's pointer. If no key matches, pd keeps
          // whatever the last enumerated key mapped to, which may be null. Keys are cast to
          // Integer, so every key in pointerHash must be an Integer.
          while (enu.hasMoreElements()) {
            Object obj = enu.nextElement();
            pd = (PointerData) MainView.pointerHash.get(obj);
            if (obj == null || pd == null) {
              continue;
            }
            int i = (Integer) obj;
            if (i == MainActivity.mainView.cursor) {
              break;
            }
          }
          if (isItOk(pd)) {
            x1 = -1;
            // These values place the dialog in the bottom third of the screen. With SCREEN_HEIGHT
            // 480, y1 is 320 and textHeight is 160, so the two together reach 480.
            y1 = ViewDraw.SCREEN_HEIGHT * 2 / 3;
            textWidth = ViewDraw.SCREEN_HALF_WIDTH;
            textHeight = ViewDraw.SCREEN_HEIGHT / 3;
            text = Common.getText(R.string.TUTORIAL_BATTLE_ATTACK_1);
            setGuildDialogLayer(text, 1, x1, y1, textWidth, textHeight,
                false, null, pd, 0, 0, 0, 0, true, false);
            nextTutoStep();
          }
        }
        break;
      case 3:
        if (isCandoGuildNextStep) {
          // With no battle animation the tutorial ends. Outside stage 22 it returns true and keeps
          // waiting on this step.
          if (MainView.battleAni == null) {
            setTutorialFinish(true);
          } else if (MainView.gStage != 22) {
            return true;
          } else {
            PointerData pd = null;
            Enumeration enu = MainView.pointerHash.keys();
            while (enu.hasMoreElements()) {
              Object obj = enu.nextElement();
              pd = (PointerData) MainView.pointerHash.get(obj);
              if (obj == null || pd == null) {
                continue;
              }
              int i = (Integer) obj;
              if (i == MainActivity.mainView.cursor) {
                break;
              }
            }
            if (isItOk(pd)) {
              x1 = -1;
              y1 = ViewDraw.SCREEN_HEIGHT * 2 / 3;
              textWidth = ViewDraw.SCREEN_HALF_WIDTH;
              textHeight = ViewDraw.SCREEN_HEIGHT / 3;
              text = Common.getText(R.string.TUTORIAL_BATTLE_ATTACK_2);
              setGuildDialogLayer(text, 1, x1, y1, textWidth, textHeight,
                  false, null, pd, 0, 0, 0, 0, true, false);
              nextTutoStep();
            }
          }
        } else {
          return false;
        }
        break;
      case 4:
        if (isCandoGuildNextStep) {
          isCanContinueNewMission = true;
          setTutorialFinish(true);
        } else {
          return false;
        }
        break;
      default:
        break;
    }
    return true;
  }

  public static boolean handleGuildBattleSkillAttack() {
    if (myPlayer == null) {
      MainView.eventNextStage = 100;
      return false;
    }
    // This runs on every call at any step, before the switch. It fills the first shortcut slot
    // from skill 1 and saves it only while the slot is still 0.
    if (convenientID[0] == 0) {
      Skill skill1 = myPlayer.getSkill((byte) 1);
      convenientID[0] = skill1.id;
      MainView.saveConvenientInfo();
    }
    int x1, y1, textWidth, textHeight;
    String text = null;
    switch (tutoStep) {
      case 1:
        if (isConnBusy()) {
          return true;
        }
        int ret = toBattle(subValue1);
        if (ret == 0) {
          MainView.eventNextStage = 27;
          nextTutoStep();
        } else {
          setTutorialFinish(true);
        }
        break;
      case 2:
        MMO2LayOut mmo2View = MainActivity.mainView.getFirstLayout();
        if (mmo2View != null && mmo2View instanceof BattleLayout) {
          // The flag is set even when view 0 is not ready yet, so it stays true while this step is
          // retried.
          isGuildBattleSkillAttack = true;
          View view = mmo2View.findViewById(0);
          if (isItOk(view)) {
            x1 = -1;
            y1 = -1;
            textWidth = ViewDraw.SCREEN_HALF_WIDTH;
            textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
            text = Common.getText(R.string.NEW_GUILD_SKILL_BATTLE_TIPS_1);
            setGuildDialogLayer(text, 1, x1, y1, textWidth, textHeight,
                false, view, null, 0, 0, 0, 0, true, false);
            nextTutoStep();
          }
        }
        break;
      case 3:
        if (isCandoGuildNextStep) {
          if (MainView.battleAni == null) {
            setTutorialFinish(true);
          } else if (MainView.gStage != 22) {
            return true;
          } else {
            mmo2View = MainActivity.mainView.getFirstLayout();
            // This step also waits for isGuildSkillAttackAnimFinish. Until both flags allow it,
            // tutoStep stays at 3 and the step is retried.
            if (mmo2View != null && mmo2View instanceof BattleLayout && isGuildSkillAttackAnimFinish) {
              View view = mmo2View.findViewById(1016);
              isGuildBattleSkillAttack = true;
              if (isItOk(view)) {
                x1 = -1;
                y1 = -1;
                textWidth = ViewDraw.SCREEN_HALF_WIDTH;
                textHeight = ViewDraw.SCREEN_HALF_HEIGHT;
                text = Common.getText(R.string.NEW_GUILD_SKILL_BATTLE_TIPS_4);
                setGuildDialogLayer(text, 1, x1, y1, textWidth, textHeight,
                    false, view, null, 0, 0, 0, 0, true, false);
                nextTutoStep();
                // the step-4 completion check also runs right after the tip is shown
                if (isGuildSkillAttackAnimFinish && isCandoGuildNextStep) {
                  isGuildBattleSkillAttack = false;
                  isGuildSkillAttackAnimFinish = false;
                  setTutorialFinish(true);
                }
              }
            }
          }
        } else {
          return false;
        }
        break;
      case 4:
        // Both battle flags are cleared before finishing, so a later run of this tutorial does not
        // see a stale animation-finished state.
        if (isGuildSkillAttackAnimFinish && isCandoGuildNextStep) {
          isGuildBattleSkillAttack = false;
          isGuildSkillAttackAnimFinish = false;
          setTutorialFinish(true);
        }
        break;
      default:
        break;
    }
    return true;
  }

}
