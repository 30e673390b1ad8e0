package caltetec.android.main;
import android.view.View;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;
import java.util.Hashtable;
import caltetec.android.view.InfoBase;
import caltetec.android.view.MMO2LayOut;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.PlayerInfoView;
import caltetec.android.view.TableView;

public class World {
  public static Hashtable itemList = new Hashtable();//物品列表
  public static Player myPlayer = null;              //我自己
  /**
   * Item id matched in the pet egg guide's bag step; starts at -1.
   */
  private static int subValue1 = -1;                 //子值
  public static byte tutoStep = 0;                   //当前这个新手教学的进度
  /**
   * Gate checked by every step except step 6 of handleGuildAttribute before it acts.
   */
  public static boolean isCandoGuildNextStep = false;
  public static boolean isCanContinueNewMission = false;

  /**
   * Runs one step of the attribute tutorial per call, chosen by tutoStep. A step that finds the
   * gate flag off, or the expected screen or view missing, breaks out without calling
   * nextTutoStep, so the same step is tried again on the next call. Always returns true.
   */
  public static boolean handleGuildAttribute()
  {
    switch (World.tutoStep)
    {
      case 1: //主功能界面
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof MainLayout))
          break;
        View view = MainView.mainLayout.findViewById(55555);
        if (!isItOk(view))
          break;
        int uiType = -1;
        int visibleY = -1;
        int visibleHeight = ViewDraw.SCREEN_HALF_WIDTH;
        int tipsY = ViewDraw.SCREEN_HALF_HEIGHT;
        setGuildDialogLayer(null, 1, uiType, visibleY, visibleHeight, tipsY, false,
            view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 2:
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof PlayerInfoView) || ((PlayerInfoView)firstlayout).currentLayoutchild == null ||
            !(((PlayerInfoView)firstlayout).currentLayoutchild instanceof InfoBase)){
          break;
        }

        InfoBase infoVIew = (InfoBase)((PlayerInfoView)firstlayout).currentLayoutchild;
        View view = infoVIew.findViewById(2100);
        if (view == null)
          break;


        View view2 = view.findViewById(2101);
        if (view2 == null)
          break;

        // 按职业选取要指引的属性项
        int index = 0;
        // Jobs 2 and 4 point at attribute entry 3, jobs 3 and 5 at entry 4, and any other job at
        // entry 0. The view id is 1200 plus the entry, e.g. 1204 for job 3.
        switch (((Player)World.myPlayer).job)
        {
          case 2:
          case 4:
          {
            index = 3;
          }
          break;
          case 3:
          case 5:
          {
            index = 4;
          }
          break;
        }
        View view3 = view2.findViewById(index + 1200);
        if (!isItOk(view3))
          break;
        int uiType = -1;
        int visibleY = ViewDraw.SCREEN_HALF_HEIGHT / 4;
        int visibleHeight = ViewDraw.SCREEN_HALF_WIDTH;
        int tipsY = ViewDraw.SCREEN_HALF_HEIGHT;

        String guideText = GameText.getGuildTextByJob2(((Player)World.myPlayer).job);
        setGuildDialogLayer(guideText, 1, uiType, visibleY, visibleHeight, tipsY, false,
                view3, null, 0, 0, 0, 0, true, false);

        World.nextTutoStep();
      }
      break;
      case 3:
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof PlayerInfoView) || ((PlayerInfoView)firstlayout).currentLayoutchild == null ||
            !(((PlayerInfoView)firstlayout).currentLayoutchild instanceof InfoBase)){
          break;
        }

        InfoBase infoVIew = (InfoBase)((PlayerInfoView)firstlayout).currentLayoutchild;
        View view = infoVIew.findViewById(2104);
        if (!isItOk(view))
          break;
        int uiType = -1;
        int visibleY = ViewDraw.SCREEN_HALF_HEIGHT / 2;
        int visibleHeight = ViewDraw.SCREEN_HALF_WIDTH;
        int tipsY = ViewDraw.SCREEN_HALF_HEIGHT;
        String guideText = Common.getText(R.string.TUTORIAL_ATTRIBUTE_3);
        setGuildDialogLayer(guideText, 1, uiType, visibleY, visibleHeight, tipsY, false,
                view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 4:
      {
        if (!World.isCandoGuildNextStep)
          break;

        View view = MainActivity.mainLayout.findViewById(99999);
        // The view found by id 99999 must be a MessageView before its child 4003 is looked up.
        if (view == null || !(view instanceof MessageView))
          break;

        view = view.findViewById(4003);
        if (!isItOk(view))
          break;
        int uiType = -1;
        int visibleY = ViewDraw.SCREEN_HALF_HEIGHT;
        int visibleHeight = ViewDraw.SCREEN_HALF_WIDTH;
        int tipsY = ViewDraw.SCREEN_HALF_HEIGHT;
        String guideText = Common.getText(R.string.TUTORIAL_ATTRIBUTE_4);
        setGuildDialogLayer(guideText, 1, uiType, visibleY, visibleHeight, tipsY, false,
                view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 5:
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        // Opens the player info screen (type 18) only when a player info screen is not already on
        // top. If one is, the step waits and does not advance.
        if (firstlayout != null && (firstlayout instanceof PlayerInfoView))
          break;

        PlayerInfoView playerInfoView = new PlayerInfoView(MainActivity.mainContext, (short)18, World.myPlayer, Player.skillList);
        playerInfoView.initLayout(1);
        playerInfoView.setListener(MainActivity.mainView);
        MainActivity.mainView.setLayout(playerInfoView);
        World.nextTutoStep();
      }
      break;
      case 6:
      {
        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        // Finishes unless a player info screen of a type other than 18 is on top. Unlike the other
        // steps, this one does not check isCandoGuildNextStep.
        if (firstlayout != null && (firstlayout instanceof PlayerInfoView) && ((PlayerInfoView)firstlayout).type != 18)
          break;

        World.setTutorialFinish(false);
        World.isCanContinueNewMission = true;
      }
      break;
    }
    if (Mission.isCheckMissionComplete)
      Mission.isCheckMissionComplete = true;
    return true;
  }

  /**
   * Same step-per-call scheme as handleGuildAttribute, for the equipment attribute guide. Step 6
   * finishes with setTutorialFinish(true), where handleGuildAttribute passes false.
   */
  public static boolean handleGuildnewAttribute()
  {
    switch (World.tutoStep)
    {
      case 1: //主界面
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof MainLayout))
          break;
        View view = MainView.mainLayout.findViewById(55555);
        if (!isItOk(view))
          break;
        // Sizes scale from a 320-pixel-wide layout: on a 640-wide screen uiType is 20 and visibleY
        // is 100.
        int uiType = 10 * ViewDraw.SCREEN_WIDTH / 320;
        int visibleY = 50 * ViewDraw.SCREEN_WIDTH / 320;
        int visibleWidth = ViewDraw.SCREEN_HALF_WIDTH;
        int tipsY = ViewDraw.SCREEN_HALF_HEIGHT;
        String sText = Common.getText(R.string.NEW_GUILD_SKILL_SHOP_TIPS_1);
        setGuildDialogLayer(sText, 1, uiType, visibleY, visibleWidth, tipsY, false,
                view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 2:
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof PlayerInfoView) || ((PlayerInfoView)firstlayout).currentLayoutchild == null ||
            !(((PlayerInfoView)firstlayout).currentLayoutchild instanceof InfoBase))
          break;

        InfoBase infoVIew = (InfoBase)((PlayerInfoView)firstlayout).currentLayoutchild;
        View view = infoVIew.findViewById(88);
        if (view == null)
          break;

        if (!isItOk(view))
          break;
        int uiType = -1;
        int visibleY = ViewDraw.SCREEN_HALF_HEIGHT;
        int visibleHeight = ViewDraw.SCREEN_HALF_HEIGHT / 4;
        int tipsY = ViewDraw.SCREEN_HALF_HEIGHT;
        String sText = Common.getText(R.string.NEW_GUILD_EQUIP_ATTRIBUTE_TIPS_1);
        setGuildDialogLayer(sText, 1, uiType, visibleY, visibleHeight, tipsY, false,
                (View)view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 3:
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof PlayerInfoView) || ((PlayerInfoView)firstlayout).currentLayoutchild == null ||
            !(((PlayerInfoView)firstlayout).currentLayoutchild instanceof InfoBase)){
          break;
        }

        InfoBase infoVIew = (InfoBase)((PlayerInfoView)firstlayout).currentLayoutchild;
        View view = infoVIew.findViewById(2107);
        if (!isItOk(view))
          break;
        int uiType = -1;
        int visibleY = ViewDraw.SCREEN_HALF_HEIGHT / 4;
        int visibleHeight = ViewDraw.SCREEN_HALF_WIDTH;
        int tipsY = ViewDraw.SCREEN_HALF_HEIGHT;
        String sText = Common.getText(R.string.NEW_GUILD_EQUIP_ATTRIBUTE_TIPS_2);
        setGuildDialogLayer(sText, 1, uiType, visibleY, visibleHeight, tipsY, false,
                view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 4:
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof PlayerInfoView) || ((PlayerInfoView)firstlayout).currentLayoutchild == null ||
            !(((PlayerInfoView)firstlayout).currentLayoutchild instanceof InfoBase)){
          break;
        }

        InfoBase infoVIew = (InfoBase)((PlayerInfoView)firstlayout).currentLayoutchild;
        View view = infoVIew.findViewById(2104);
        if (!isItOk(view))
          break;
        int uiType = -1;
        int visibleY = ViewDraw.SCREEN_HALF_HEIGHT / 4;
        int visibleHeight = ViewDraw.SCREEN_HALF_WIDTH;
        int tipsY = ViewDraw.SCREEN_HALF_HEIGHT;
        String sText = Common.getText(R.string.NEW_GUILD_EQUIP_ATTRIBUTE_TIPS_3);
        setGuildDialogLayer(sText, 1, uiType, visibleY, visibleHeight, tipsY, false,
                view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 5:
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof PlayerInfoView) || ((PlayerInfoView)firstlayout).currentLayoutchild == null ||
            !(((PlayerInfoView)firstlayout).currentLayoutchild instanceof InfoBase)){
          break;
        }

        InfoBase infoVIew = (InfoBase)((PlayerInfoView)firstlayout).currentLayoutchild;
        View view = infoVIew.findViewById(89);
        if (view == null)
          break;

        if (!isItOk(view))
          break;
        int uiType = -1;
        int visibleY = ViewDraw.SCREEN_HALF_HEIGHT;
        int visibleHeight = ViewDraw.SCREEN_HALF_HEIGHT / 4;
        int tipsY = ViewDraw.SCREEN_HALF_HEIGHT;
        String sText = Common.getText(R.string.NEW_GUILD_EQUIP_ATTRIBUTE_TIPS_5);
        setGuildDialogLayer(sText, 1, uiType, visibleY, visibleHeight, tipsY, false,
                (View)view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 6:
        if (!World.isCandoGuildNextStep)
          break;
        setTutorialFinish(true);
        isCanContinueNewMission = true;
      break;
    }
    return true;
  }
  
  /**
   * Step 2 selects the subValue1 item in the bag list. Step 3 shows a panel and falls through to
   * step 4, which uses a pet item from the bag.
   */
  public static boolean handleGuildPetEgg() // 蛋指引
  {
    switch (tutoStep)
    {
      case 1: //主功
      {
        if (!World.isCandoGuildNextStep)
          break;

        MMO2LayOut firstlayout = MainActivity.mainView.getFirstLayout();
        if (firstlayout == null || !(firstlayout instanceof MainLayout))
          break;
        View view = MainView.mainLayout.findViewById(11);
        if (!isItOk(view))
          break;
        int uiType = -1;
        int visibleY = -1;
        int visibleHeight = ViewDraw.SCREEN_HALF_WIDTH;
        int tipsY = ViewDraw.SCREEN_HALF_HEIGHT;
        String sText = Common.getText(R.string.TUTORIAL_PET_EGG_2);
        setGuildDialogLayer(sText, 1, uiType, visibleY, visibleHeight, tipsY, false,
                (View)view, null, 0, 0, 0, 0, true, false);
        World.nextTutoStep();
      }
      break;
      case 2: //包
      {
        if (!World.isCandoGuildNextStep)
          break;

        View view = MainActivity.mainLayout.findViewById(88888);
        if (view == null || !(view instanceof TableView))
          break;
        TableView tableView = (TableView)view;
        Item itemlist[] = (Item[])tableView.objList;
        // With no item array the tutorial finishes, but tutoStep is left unchanged. A bag with no
        // item matching subValue1 also finishes it.
        if (itemlist == null)
          setTutorialFinish(true);
        else
        {
          int total = itemlist.length;
          int indx = -1;
          for (int i = 0; i < total; i++)
          {
            Item item2 = itemlist[i];
            // Picks the first non-null item whose id equals subValue1. subValue1 starts at -1 and
            // is not assigned in this class.
            if (item2 == null || item2.id != subValue1)
              continue;

            indx = i;
            break;
          }

          if (indx == -1)
          {
            setTutorialFinish(true);
            break;
          }

          View view3 = tableView.getViewByIndex(indx);
          if (!isItOk(view3))
            break;
          // 选中项不在可见范围内时，滚动使其居中，但不超出列表底部
          int scrollY = 0;
          // Rows that fit = content height / row height, by integer division. Only when the target
          // row is at or past that count is the list scrolled, so the row lands about mid-view.
          // With content 400, rows 50 and index 10, 8 rows fit, i = 10 - 8/2 = 6 and scrollY =
          // 300.
          if (indx >= tableView.getContentViewHeight() / view3.getHeight())
          {
            int i = (int)(indx - tableView.getContentViewHeight() / view3.getHeight() / 2);
            scrollY = view3.getHeight() * (i);
            // The scroll never passes the end of the list. With 12 rows the most is 12*50 - 400 =
            // 200, so the 300 above becomes 200.
            if (view3.getHeight() * total - tableView.getContentViewHeight() < scrollY)
              scrollY = view3.getHeight() * total - tableView.getContentViewHeight();
          }

          String sName = ((TableView)view).getMenuTextByIndex(indx);
          int uiType = -1;
          int visibleY = ViewDraw.SCREEN_HEIGHT;
          int visibleHeight = ViewDraw.SCREEN_HALF_WIDTH;
          int tipsY = ViewDraw.SCREEN_HALF_HEIGHT;
          String sText = (new StringBuilder()).append(AndroidText.TEXT_PLEASE_CLICK).append("/cff0000/i")
                         .append(sName).append("/c。").toString();


          int rect[] = new int[2];
          view3.getLocationOnScreen(rect);
          int x = rect[0];
          int y = rect[1];
          int width = view3.getWidth();
          int height = view3.getHeight();

          // The highlight rectangle comes from the on-screen position before the scroll below is
          // applied, so y is shifted up by scrollY in advance. Moving the scroll call above this
          // line would need the shift removed.
          setGuildDialogLayer(sText, 1, uiType, visibleY, visibleHeight, tipsY, false,
                  (View)view3, null, x, y - scrollY, width, height, true, true, false);


          tableView.setOptionScrollBy(0, scrollY);
          tableView.setContentLock(true);
          World.nextTutoStep();
        }
      }
      break;
      case 3: //显示面板
      {
        if (!World.isCandoGuildNextStep)
          break;

        int uiType = -1;
        int visibleY = -1;
        int visibleHeight = ViewDraw.SCREEN_HALF_WIDTH;
        int tipsY = ViewDraw.SCREEN_HALF_HEIGHT;
        String sText = Common.getText(R.string.TUTORIAL_PET_EGG_3);
        setGuildDialogLayer(sText, 1, uiType, visibleY, visibleHeight, tipsY, true,
                null, null, 0, 0, 0, 0, false, false);
        World.nextTutoStep();
      }
      // 显示面板后直接继续执行下一步
      case 4: //使用宠物蛋
      {
        if (!World.isCandoGuildNextStep)
          break;

        Item item = null;
        short gridnr = 0;
        // Scans bag grids 20 to 49 inclusive without breaking, so the pet item in the highest grid
        // wins. Grid numbers up to 49 fit the byte cast below.
        for (short i = 20; i <= 49; i++)
        {
          Item eggItem = World.myPlayer.bag.getItem(i);
          if (eggItem == null || !eggItem.isPetItem())
            continue;

          item = eggItem;
          gridnr = i;
        }
        // The tutorial ends whether or not a pet item is found. Only the found case sends the bag
        // request and allows the next mission.
        if (item == null)
        {
          setTutorialFinish(true);
        } else
        {
          Control control = Control.create_BAG((byte)2, (byte)0, (byte)gridnr, World.myPlayer.id, item.id);
          Control.eventResult.addElement(control);
          World.controlUpdate(false, (byte)4);
          String data = World.requestWorldUpdate(16, null, false, false);
          World.doSend(data);
          MainView.setLoadingConnState(15);
          setTutorialFinish(true);
          isCanContinueNewMission = true;
        }
      }
      break;
    }
    if (Mission.isCheckMissionComplete)
      Mission.isCheckMissionComplete = true;
    return true;
  }

}
