package caltetec.android.main;

import android.os.Message;

import com.ddle.empire.uc.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;
import caltetec.android.view.MessageView;

public class World {
	public static Hashtable itemList = new Hashtable(); // 物品種類 itemID, item
	public static int mapID = -1; // current map id
	public static int playerID = 0; // my character's id
	
	public static Player myPlayer = null; // if not null, it already existed.
	
	public static boolean isLevelUp = false; // if it is true, show level up animation when a tutorial finishes,
										     // then change it to false.
	
	public static int session = 0; // session id
	public static String cp = "29027";
	public static String smsc = "";
	public static String androidua = ""; // request lakoo binding info use.
	
	// auto login use
	public static String password = "";
	
	public static boolean isCanDoSubFunction = false;
	public static boolean isCandoGuildNextStep;
	
	// guide player always use this function.
	private static int subTriggerMissionId = -1;
	private static int subTriggerType = -1;
	private static int subType = -1;
	private static int subValue1 = -1;
	private static int subValue2 = -1;
	
	public static int pv = 0;
	
	
	private static int findViewCount = 0;
	public static boolean isShowContextTips = false;
	
	public static int currentTurorial = 0;
	public static byte tutoStep = 0;
	public static boolean isCanOtherWidgetScroll = true;
	public static byte tutorialFlag;
	public static int LANG = 0;
	public static boolean isGuildBattleSkillAttack = false;
	
	
	
	
	
	
	
	

	

	



	
	
	
	
	// ================ 引导任务提示 筛选 ====================

	public static void checkSubTrigger(int triggerID) {
		// tutorial control off: leave the current state as it is
		if(myPlayer!=null&&myPlayer.controlTutorial==0){
              return;
		}
		
		// The cast keeps only the low byte of subType.
		if (!isTutorial((byte)subType)) {
			isCanDoSubFunction = false;
			return;
		}

		
		// 判断是否需要显示
		if (subTriggerType <= 0 || subType <= 0) {
			isCanDoSubFunction = false;
			return;
		}

		boolean isTrigger = false;

		if (subTriggerType  == triggerID && subType != -1) {
			isTrigger = true;
		}

		// For trigger 3 the match on subTriggerType is discarded and only the bag decides. Subtype
		// 15 with both values positive needs both items; myPlayer must be set here, since the bag
		// is read without a null check.
		if (subType == 15 && triggerID == 3 && subValue1 > 0 && subValue2 > 0) {
			// both items must be in the bag
			isTrigger = false;
			boolean gotItem1 = false;
			boolean gotItem2 = false;
			if (World.myPlayer.bag.getItemByID(subValue1) != null) {
				gotItem1 = true;
				
			}
			if (World.myPlayer.bag.getItemByID(subValue2) != null) {
				gotItem2 = true;
				
			}
			
			if (gotItem1 && gotItem2) {
				isTrigger = true;
			}
		} else if (triggerID == 3) {
			// any configured item found in the bag triggers
			isTrigger = false;
			boolean gotItem1 = false;
			boolean gotItem2 = false;
			if (subValue1 > 0 && World.myPlayer.bag.getItemByID(subValue1) != null) {
				gotItem1 = true;
				
			}
			if (subValue2 > 0 && World.myPlayer.bag.getItemByID(subValue2) != null) {
				gotItem2 = true;
				
			}
			
			if (subValue1 >0 && gotItem1 && subValue2 >0 && gotItem2) {
					isTrigger = true;
			}else if (subValue1 >0 && gotItem1) {
					isTrigger = true;
			}else if (subValue2>0 && gotItem2) {
					isTrigger = true;
			}
		}
		
		isCanDoSubFunction = isTrigger;
	}
	
	
	/**
	 * Runs the pending sub function: some types ask first with a guidance dialog,
	 * others start the tutorial directly.
	 */
	public static void doSubFunctionByType() {
		if (isCanDoSubFunction) {
			switch(subType) {
			// show continue message
			case 1:
			case 2:
			case 3:
			case 5:
			case 14:
			case 15:
					if (!Common.needCheckSubPassword()) {
						showGuidanceWinLayer(subType);
					}
				break;
			case 77:
			case 99:
			case 100:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
			
			case 10:
			case 11:
			
			case 12:
			case 13:
			case 18:
			case 19:
				
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 29:
			case 30:
			case 50:
			case 88:
				if (!Common.needCheckSubPassword()) {
					setTutorialStart();
				}
				break;
			// An unknown subtype clears all sub state and returns before the shared reset below.
			default:
				resetSub();
				return;
			}
			
			// Reached after a handled type even when the sub password check suppressed the dialog
			// or the tutorial. Clearing subTriggerType makes checkSubTrigger return false until
			// setSub is called again.
			isCanDoSubFunction = false;
			subTriggerType = -1;
		}
	}
	
	public static void setSub( 
			int missionID,
			int triggerType,
			int type, 
			int value1, 
			int value2 ) {	
		subTriggerMissionId = missionID;
		subTriggerType = triggerType;
		subType = type;
		subValue1 = value1;
		subValue2 = value2;
		
		
		Common.log3("3.7", "subTriggerType="+subTriggerType+",subValue1="+subValue1+",subValue2="+subValue2);
		
	}

	public static void resetSub() {
		isCanDoSubFunction = false;//重置序列引导开关
		subTriggerMissionId = -1;
		subTriggerType = -1;
		subType = -1;
		subValue1 = -1;
		subValue2 = -1;
	}
	
	public static int getSubTriggerMissionId() {
		return subTriggerMissionId;
	}
	
	public static int getSubTriggerType() {
		return subTriggerType;
	}
	public static int getSubValue1(){
		return subValue1;
	}
	public static int getSubValue2(){
		return subValue2;
	}
	
	
	// ********** tutorial **************
	private static final boolean isTutorialCanOpen(byte flag) {
		// The argument is a bit mask: the tutorial can open only while none of its bits are set in
		// tutorialFlag. For example, flag 0b010 and type 2 give false, and type 3 needs both low
		// bits clear.
		return (tutorialFlag & flag) == 0;
	}
	
	/**
	 * check flag & player's info 
	 * @param type
	 * @return
	 */
	public static boolean isCanDoTutorial(int type) {
		// check
		if (!Common.needCheckSubPassword() && MainView.gStage == 10) {
			// 根据类型找. 看其Item.
			switch(type) {
			case 1:
				int hammerCount = myPlayer.get((byte) 79);
				if (hammerCount <= 0) {
					return false;
				}
				break;
				
			case 2:
				Item jewelBag = World.getMyplayerBag().getBagItem(47115); 
				if (jewelBag == null) {
					return false;
				}
				break;
				
			case 4:
				Item breakOutItem = World.getMyplayerBag().getBagItem(19003);
				if (breakOutItem == null) {
					return false;
				}
				break;
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * check rms.
	 * @param type
	 * @return
	 */
	public static boolean checkRms4TutorialFlag(byte type) {
		boolean result = false;
		switch(type) {
		// Type 2 is offered only at level 1; at any other level the result stays false.
		case 2: // only at level 1
			if (myPlayer.level == 1) {
				result = isTutorialCanOpen(type);
			}
			break;
			
		default:
			result = isTutorialCanOpen(type);
			break;
		}
		
		return result;
	}
	
	public static void setTutorialFlag(byte flag) {
		// Bits are only ever added here.
		tutorialFlag |= flag;
	}
	
	public static void setTutorialStart() {
		// These subtypes start their tutorial over the layouts already open; every other subtype
		// closes them first.
		if (subType != 12 && 
				subType != 88 && 
				subType != 29 && 
				subType != 77) {
			MainActivity.mainView.closeAllLayout();
		}
		
		Event.currentEvent = null;
		// Copies subType, so this must run before resetSub. After a reset it would store -1 and
		// isTutorialDoing would report true.
		currentTurorial = subType;
		tutoStep = 1;
		isCandoGuildNextStep = true;
	}
	
	// 一个seq结束时做的事情
	public static void setTutorialFinish(boolean isContinueNewMission) {
		isCanOtherWidgetScroll = true;
		
		isCandoGuildNextStep = false;
		isShowContextTips = false;
		currentTurorial = 0;
		findViewCount = 0;
		tutoStep = 0;
		isGuildBattleSkillAttack = false;
		// 1. reset the sub param
		resetSub();
		
		// reset the guild dialog layer
		closeGuildDialogLayer();
		
		// 2. if seq is end, start continue show new mission tips.
		if (isLevelUp) {
			isLevelUp = false;
			ViewDraw.startLevelUpAni();
		}
		
		if (isContinueNewMission) {
			// A new mission tip is shown only when the first layout's type is -1 or 7.
			if (MainActivity.mainView.getFirstLayout() != null && 
					(MainActivity.mainView.getFirstLayout().type == -1 || 
							MainActivity.mainView.getFirstLayout().type == 7)) {
				MainActivity.mainView.continueNewMission();
			}
		}
	}
	
	// step is -1 means will ignore the step param
	public static boolean isThisTutorialDoing(int index, int step) {
		// A step of -1 matches any step of the given tutorial.
		if (step == -1) {
			return (currentTurorial == index);
		}
		return (currentTurorial == index && tutoStep == step);
	}
	
	public static void nextTutoStep() {
		isCandoGuildNextStep = false;
		findViewCount = 0;
		tutoStep++;
		
	}
	
	// =========== layer ==============
	public static void showGuidanceWinLayer(int type) {
		if (isCanDoTutorial(type)) {
			MessageView confirmLayer = MessageView.getConfirmMessage(MainView.mainContext, (short)537, 
					AndroidText.TEXT_PLEASE_CHOICE, 
					World.getTutorialTips(type), 
					true, 
					null, 
					0);
			
			if (confirmLayer != null) {			
				confirmLayer.setListener(MainActivity.mainView);
				// The dialog is added through the handler with the same id 537 it was created
				// with. Nothing is shown when isCanDoTutorial fails or no dialog is returned.
				Message m = MainView.addHandler.obtainMessage(537, confirmLayer);
				MainView.addHandler.sendMessage(m);
			}

		}
	}
	
	public static void processGuidanceLayer(MessageView layout, int actionType) {
		MainActivity.mainLayout.removeView(layout);
		MainActivity.mainView.closeAllLayout();
		// actionType 2 finishes the sequence and may continue to the next mission tip; 1 starts
		// the tutorial from the still-set subType. Any other value only removes the dialog and
		// closes layouts, leaving the sub state as it was.
		if (actionType == 2) { //Close it
			setTutorialFinish(true);
		} else if (actionType == 1) { //Play it
			setTutorialStart();
		}
	}
}
