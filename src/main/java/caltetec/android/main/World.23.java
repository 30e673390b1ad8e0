package caltetec.android.main;
import android.view.View;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;
import java.util.Enumeration;
import caltetec.android.view.BattleLayout;
import caltetec.android.view.ListLayout;
import caltetec.android.view.MMO2LayOut;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageTableMix;
import caltetec.android.view.MessageView;
import caltetec.android.view.MissionView;
import caltetec.android.view.PlayerInfoView;
import caltetec.android.view.PointerData;
import caltetec.android.view.SkillLayout;
import caltetec.android.view.TableView;

/**
 * Static tutorial guide state. Each handleGuild* method is a step machine keyed by tutoStep. A
 * step waits, often until isCandoGuildNextStep, for its target view to appear, shows the guide
 * dialog on it and only then calls nextTutoStep; if the view is not ready the step is simply
 * retried on the next call.
 */
public class World
{
	/**
	 * 玩家自己的角色
	 */
	public static Player myPlayer = null;
	/**
	 * 指引中要查找的任务编号
	 */
	private static int subTriggerMissionId = -1;
	/**
	 * 指引需要的第一个参数变量，不同负责的功能不一样
	 * 
	 */
	private static int subValue1 = -1;
	/**
	 * Used as the skill id to point at in handleGuildLearnSkill.
	 */
	private static int subValue2 = -1;
	
	/**
	 * Starts at 0, which matches no case in the handlers below; every guide flow begins at step 1.
	 */
	public static byte tutoStep = 0;
	
	/**
	 * 是否可以在出完新任务之后继续执行后续改变tutostep的动作
	 */
	public static boolean isCanContinueNewMission = false;
	
	
	public static boolean isCandoGuildNextStep = false;
	
	/**
	 * 转职任务1，打开任务列表，点击目标任务
	 * @return
	 */
	public static boolean handleGuildTransfer1()
	{
		switch(tutoStep)
		{
		case 1:
			if(isCandoGuildNextStep){
				View layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof MainLayout)
				{
					View view = MainView.mainLayout.findViewById(22);
					if(isItOk(view))
					{
						setGuildDialogLayer(Common.getText(R.string.TUTORIAL_TRANSFER_1_1),1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 2:
			if(isCandoGuildNextStep){
				View layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof MissionView)
				{
					String missionTitle = "";
					View view = null;
					// Only mission slots 0 to 19 are searched; the row view id of slot i is i +
					// 1000, e.g. slot 3 is id 1003.
					for(int i =0;i < 20;i++)
					{
						Mission mission = Mission.myMissionList[i];
						if(mission != null && subTriggerMissionId == mission.id)
						{
							missionTitle = mission.title;
							view = layer.findViewById(i + 1000);
							break;
						}
					}
					// An empty title means the mission was not found, or its title is empty;
					// either way the guide ends instead of waiting.
					if("".equals(missionTitle))
						setTutorialFinish(true);
					else if(isItOk(view))
					{
						setGuildDialogLayer(AndroidText.TEXT_PLEASE_CLICK + "/cff0000/i" + missionTitle + "/c。",1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 3:
			if(isCandoGuildNextStep)
			{
				View layer = MainActivity.mainLayout.findViewById(888888);
				if(layer != null && layer instanceof MessageTableMix)
				{
					View view = layer.findViewById(102);
					if(isItOk(view))
					{
						setGuildDialogLayer(Common.getText(R.string.TUTORIAL_TRANSFER_1_3),1,-1,ViewDraw.SCREEN_HALF_HEIGHT/2,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 4:
			if(isCandoGuildNextStep)
				setTutorialFinish(true);
			break;
		}
	
		return true;
	}
	
	public static boolean handleGuildTransfer2()
	{
		switch(tutoStep)
		{
		case 1:
			setTutorialFinish(true);
			break;
		}
	
		return true;
	}
	
	public static boolean handleGuildBattleUseMedicine()
	{
		// Without a player the guide cannot run: the event stage jumps to 100 and false is
		// returned.
		if(World.myPlayer == null)
		{
			MainView.eventNextStage = 100;
			return false;
		}
		switch(tutoStep)
		{
		case 1:
			// While the connection is busy the step is retried on the next call without advancing.
			if(isConnBusy())
				return true;
			// Only a 0 result from toBattle advances, with event stage 27; any other result ends
			// the guide.
			if(0 == toBattle(subValue1))
			{
				MainView.eventNextStage = 27;
				nextTutoStep();
			}else{
				setTutorialFinish(true);
			}
			break;
		case 2:
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof BattleLayout)
				{
					setGuildDialogLayer(Common.getText(R.string.TUTORIAL_BATTLE_USE_MEDICINE_1),1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,true,null,null,88,10,2,2,false,false);
					nextTutoStep();
				}
			}
			break;
		case 3:
			//战斗界面按钮可见时指引点击
			if(isCandoGuildNextStep){
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof BattleLayout)
				{
					View view = layer.findViewById(1007);
					if(isItOk(view))
					{
						setGuildDialogLayer(Common.getText(R.string.TUTORIAL_BATTLE_USE_MEDICINE_2),1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 4:
			//选择物品
			if(isCandoGuildNextStep)
			{
				View layer = MainActivity.mainLayout.findViewById(88888);
				if(layer != null && layer instanceof TableView)
				{
					int[] posList = ((TableView)layer).skillOrItemPosList;
					// A table with no position list ends the guide at once.
					if(posList == null)
					{
						setTutorialFinish(true);
						return true;
					}
					int isOkIndex = -1;
					int len = posList.length;
					// The first listed bag item with a positive power value 42 or 43 is the one
					// pointed at.
					for (int i = 0; i < len; i++) {
						Item item = (Item)World.myPlayer.bag.getItem((short)posList[i]);
						if(item != null && (item.getPowerValue((byte)42) > 0 || item.getPowerValue((byte)43) > 0))
						{
							isOkIndex = i;
							break;
						}
					}
					//列表中没有回复药品时直接结束引导
					if(isOkIndex == -1)
					{
						setTutorialFinish(true);
					}else{
						View view = ((TableView)layer).getViewByIndex(isOkIndex);
						if(isItOk(view))
						{
							String itemName = ((TableView)layer).getMenuTextByIndex(isOkIndex);
							setGuildDialogLayer(AndroidText.TEXT_PLEASE_CLICK + "/cff0000/i" + itemName + "/c。",1,-1,ViewDraw.SCREEN_HEIGHT,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
							nextTutoStep();
						}
					}
				}
			}
			break;
		case 5:
			//把光标移到自己角色上并指引点击
			if(isCandoGuildNextStep)
			{
				// The cursor is set to the player's own position before the search, so the matched
				// pointer entry is the player's.
				MainActivity.mainView.cursor = World.myPlayer.position;
				PointerData selectPd = null;
				Enumeration e = MainView.pointerHash.keys();
				while (e.hasMoreElements()) {
					Object obj = e.nextElement();
					selectPd = (PointerData)MainView.pointerHash.get(obj);
					if(obj == null || selectPd == null)
						continue;
					int pos = (Integer)obj;
					if (pos == MainActivity.mainView.cursor)
						break;
				}
				if(isItOk(selectPd))
				{
					setGuildDialogLayer(Common.getText(R.string.TUTORIAL_BATTLE_USE_MEDICINE_3),1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,null,selectPd,0,0,0,0,true,false);
					nextTutoStep();
				}
			}
			break;
		case 6:
			//执行消耗动画时
			if(!isCandoGuildNextStep)
				return false;
			if(MainView.battleAni == null)
			{
				setTutorialFinish(true);
				return true;
			}
			// The dialog is shown only once the stage is 22; until then the step keeps returning
			// false.
			if(MainView.gStage != 22)
				return false;
			setGuildDialogLayer(Common.getText(R.string.TUTORIAL_BATTLE_USE_MEDICINE_4),1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,true,null,null,0,0,0,0,false,false);
			nextTutoStep();
			return false;
		case 7:
			if(isCandoGuildNextStep)
				setTutorialFinish(true);
			break;
		}
	
		return true;
	}

	/**
	 * 打开技能店，引导学习技能
	 * @return
	 */
	public static boolean handleGuildLearnSkill()
	{
		switch(tutoStep)
		{
		case 1:
			if(isCandoGuildNextStep)
			{
				// The shop request is sent only after advancing, so a second call while still on
				// step 1 cannot send it twice.
				nextTutoStep();//立即进入到第二步，因为要用到stage变化来操作
				String req = requestBrowseShop(subValue1,0);
				doSend(req);
				MainView.setLoadingConnState(80);
			}
			break;
		case 2://待阶段变化才可以操作
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof SkillLayout)
				{
					layer = (SkillLayout)layer;
					ListLayout listLayout = ((SkillLayout)layer).listLayout;
					if(listLayout != null)
					{
						View view = listLayout.getViewById(subValue2);
						if(isItOk(view))
						{
							String skillName = listLayout.getSkillNmaeById(subValue2);
							setGuildDialogLayer(Common.getText(R.string.TUTORIAL_LEARN_SKILL_3,"/cff0000/i" + skillName + "/c"),1,-1,-2,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
							nextTutoStep();
						}
					}
				}
			}
			break;
		case 3://待切换到技能描述界面
			if(isCandoGuildNextStep)
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof SkillLayout)
				{
					layer = (SkillLayout)layer;
					MessageTableMix layout = ((SkillLayout)layer).infoLayer;
					if(layout != null)
					{
						View view = layout.findViewById(3002);
						if(isItOk(view))
						{
							setGuildDialogLayer(null,1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
							nextTutoStep();
						}
					}
				}
			}
			break;
		case 4://待技能描述界面出现“购买”选项
			if(isCandoGuildNextStep)
			{
				View layer = MainActivity.mainLayout.findViewById(99999);
				if(layer != null && layer instanceof MessageView)
				{
					View view = layer.findViewById(4003);
					if(isItOk(view))
					{
						Common.getText(R.string.TUTORIAL_LEARN_SKILL_5);
						setGuildDialogLayer(null,1,-1,ViewDraw.SCREEN_HALF_HEIGHT / 2,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 5://执行购买操作，并成功
			{
				if(isCandoGuildNextStep)
				{
					// While a reply is still awaited the step returns false and stays on this
					// step.
					if(MainView.isWaiting)//待不到发送回应
					{
						return false;
					}else{
						nextTutoStep();
					}
				}
			}
			break;
		case 6:
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof SkillLayout)
				{
					nextTutoStep();
					// The flag is set here so step 7 finishes on the very next call without
					// further input.
					isCandoGuildNextStep = true;
				}
			}
			break;
		case 7:
			if(isCandoGuildNextStep)
			{
				// Ends with false and lets the following new-mission step keep changing tutoStep.
				setTutorialFinish(false);
				isCanContinueNewMission = true;
			}
			break;
		}
	
		if(Mission.isCheckMissionComplete)
			Mission.isCheckMissionComplete = true;
		
		return true;
	}
	
	/**
	 * 新职业技能3-7的需要的引导流程
	 * @return
	 */
	public static boolean handleGuildLearnSkill3_7()
	{
		switch(tutoStep)
		{
		case 1:
			if(isCandoGuildNextStep)
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof MainLayout)
				{
					View view = MainView.mainLayout.findViewById(55555);
					if(isItOk(view))
					{
						// Offsets are scaled from a 320-wide layout: on a 640-pixel-wide screen
						// they become 20 and 100.
						setGuildDialogLayer(Common.getText(R.string.NEW_GUILD_SKILL_SHOP_TIPS_1),1,ViewDraw.SCREEN_WIDTH * 10 / 320,ViewDraw.SCREEN_WIDTH * 50 / 320,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 2:
			if(isCandoGuildNextStep)
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof PlayerInfoView)
				{
					layer = (PlayerInfoView)layer;
					// Points at the third tab of the player info view.
					View view = ((PlayerInfoView)layer).tab.textView[2];
					if(isItOk(view))
					{
						setGuildDialogLayer(Common.getText(R.string.NEW_GUILD_SKILL_SHOP_TIPS_2),1, ViewDraw.SCREEN_HALF_WIDTH / 2, ViewDraw.SCREEN_WIDTH * 50 / 320,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 3:
			if(isCandoGuildNextStep)
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				// The skill shop entry is looked up only after the tab's child layout exists.
				if(layer != null && layer instanceof PlayerInfoView && ((PlayerInfoView)layer).currentLayoutchild != null)
				{
					View view = layer.findViewById(20002);
					if(isItOk(view))
					{
						setGuildDialogLayer(Common.getText(R.string.NEW_GUILD_SKILL_SHOP_TIPS_3),1,ViewDraw.SCREEN_HALF_WIDTH / 2,ViewDraw.SCREEN_HALF_HEIGHT,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 4:
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof SkillLayout)
				{
					layer = (SkillLayout)layer;
					ListLayout listLayout = ((SkillLayout)layer).listLayout;
					if(listLayout != null)
					{
						//按职业选择要指引的技能
						int skill_id = 0;
						// Jobs 1 to 6 each map to one skill; any other job leaves skill_id at 0.
						switch(myPlayer.job)
						{
						case 1:
							skill_id = 66;
							break;	
						case 2:
							skill_id = 162;
							break;
						case 3:
							skill_id = 262;
							break;
						case 4:
							skill_id = 346;
							break;
						case 5:
							skill_id = 444;
							break;
						case 6:
							skill_id = 535;
							break;
						}
						View view = listLayout.getViewById(skill_id);
						if(isItOk(view))
						{
							String skillName = listLayout.getSkillNmaeById(skill_id);
							setGuildDialogLayer(Common.getText(R.string.TUTORIAL_LEARN_SKILL_3,"/cff0000/i" + skillName + "/c"),1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
							nextTutoStep();
						}
					}
				}
			}
			break;
		case 5://待切换到技能描述界面
			if(isCandoGuildNextStep)
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof SkillLayout)
				{
					layer = (SkillLayout)layer;
					MessageTableMix layout = ((SkillLayout)layer).infoLayer;
					if(layout != null)
					{
						View view = layout.findViewById(3002);
						if(isItOk(view))
						{
							setGuildDialogLayer(null,1,-1,-1,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
							nextTutoStep();
						}
					}
				}
			}
			break;
		case 6://待技能描述界面出现“购买”选项
			if(isCandoGuildNextStep)
			{
				View layer = MainActivity.mainLayout.findViewById(99999);
				if(layer != null && layer instanceof MessageView)
				{
					View view = layer.findViewById(4003);
					if(isItOk(view))
					{
						Common.getText(R.string.TUTORIAL_LEARN_SKILL_5);
						setGuildDialogLayer(null,1,-1,ViewDraw.SCREEN_HALF_HEIGHT / 2,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,false,view,null,0,0,0,0,true,false);
						nextTutoStep();
					}
				}
			}
			break;
		case 7:
			{
				if(isCandoGuildNextStep)
				{
					if(MainView.isWaiting)//待不到发送回应
					{
						return false;
					}else{
						nextTutoStep();
					}
				}
			}
			break;
		case 8:
			{
				MMO2LayOut layer = MainActivity.mainView.getFirstLayout();
				if(layer != null && layer instanceof SkillLayout)
				{
					// Unlike the other steps, this one does not wait for isCandoGuildNextStep and
					// uses the clickable dialog variant.
					setGuildDialogCanclickLayer(null,1,ViewDraw.SCREEN_HALF_WIDTH / 2,ViewDraw.SCREEN_HALF_HEIGHT,ViewDraw.SCREEN_HALF_WIDTH,ViewDraw.SCREEN_HALF_HEIGHT,true,null,null,0,0,0,0,true,true);
					nextTutoStep();
				}
			}
			break;
		case 9:
			if(isCandoGuildNextStep)
			{
				// Same ending as handleGuildLearnSkill: finish with false and allow the
				// new-mission step to continue.
				setTutorialFinish(false);
				isCanContinueNewMission = true;
			}
			break;
		}
	
		return true;
	}
}
