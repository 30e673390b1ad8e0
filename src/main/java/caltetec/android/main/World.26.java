package caltetec.android.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import caltetec.android.map.Map;
import caltetec.android.view.MMO2LayOut;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageTableMix;
import caltetec.android.view.MessageView;
import caltetec.android.view.PointerData;

public class World {

	public static int mapID = -1;
	public static int mapSearchMissId = -1;
	public static Map map;
	public static Player myPlayer = null;
	public static boolean hasNewBageItem = false;
	public static boolean isShow_Review = false;
	public static String review_tips = "";
	public static boolean isSmallWindows = false;
	public static boolean isAutoSearchPath = false; // 判断是否是自动寻路的，要不然生成路线的时候因为和手动寻路不同所以要为其做特殊的处理...
	public static Mail[] tempMail = null;// 存放签到邮件
	public static String[] review_level;// 弹出评论提示的等级
	public static int loginTimes;
	private static int findViewCount = 0;
	private static int subTriggerType = -1;
	public static boolean isFirstIntoSecondMap = true;
	public static byte tutoStep = 0;
	public static boolean isReviewTap = false;
	public static boolean isCandoGuildNextStep;
	public static NPC fingerNpc;

	/** 与NPC对话 **/
	public static boolean handleNewer2Talk2Npc() {// 添加向目标移动
		boolean rs = true;
		// Above level 5 the guide ends at once and the caller gets false.
		if (((Player) myPlayer).level > 5) {
			setTutorialFinish(true);
			rs = false;
		} else {
			MMO2LayOut mmo2Layout = null;
			switch (tutoStep) {
			case 1:
				mmo2Layout = MainActivity.mainView.getFirstLayout();
				// Until the main layout is in front, false is returned without advancing, so the
				// same step is tried again on the next call.
				if (mmo2Layout != null && mmo2Layout instanceof MainLayout) {
					setFingerTips();
					nextTutoStep();
				} else
					return false;
				break;
			case 2:
				if (fingerNpc == null) {
					setTutorialFinish(true);
					return false;
				}
				mmo2Layout = MainActivity.mainView.getFirstLayout();
				if (mmo2Layout != null && mmo2Layout instanceof MainLayout) {
					int[] location = new int[2];
					fingerNpc.getLocationOnScreen(location, 2);
					int xx = location[0];
					int yy = location[1];
					int ww = 24, hh = 48;
					// An NPC off screen, or on its edge, cannot be pointed at, so the guide ends.
					if (xx <= 0 || yy <= 0 || xx >= ViewDraw.SCREEN_WIDTH || yy >= ViewDraw.SCREEN_HEIGHT) {
						setTutorialFinish(true);
						return false;
					}
					// The tip is placed away from the NPC. With a height of 480, an NPC at y=100
					// (upper half) puts the tip at 320, otherwise at 120.
					int uiX = -1, uiY = ViewDraw.SCREEN_HEIGHT / 4;
					String text;
					if (yy < ViewDraw.SCREEN_HALF_HEIGHT) {
						uiY = ViewDraw.SCREEN_HEIGHT * 2 / 3;
					}
					int uiWidth = ViewDraw.SCREEN_WIDTH * 2 / 3, uiHeight = ViewDraw.SCREEN_HEIGHT * 1 / 3;
					text = Common.getText(R.string.TUTORIAL_TALK_2_FINGER_NPC_TIPS2);
					World.setGuildDialogLayer(text, 1, uiX, uiY, uiWidth, uiHeight, false, null, null,
							xx, yy, ww, hh, true, false);
					nextTutoStep();
				}
				break;
			case 3:
				if (isCandoGuildNextStep) {
					// The NPC position is read here, before fingerNpc is cleared below.
					World.searchPath(myPlayer.gx, myPlayer.gy, fingerNpc.gx, fingerNpc.gy, true);
					World.isAutoSearchPath = true;
					setTutorialFinish(true);

					fingerNpc = null;
					World.isFirstIntoSecondMap = false;
					// Storing false keeps this guide from running again after a restart.
					saveSharedPreferences4Tutorial();
				}
				break;
			case 4:
				break;
			}
		}
		return rs;
	}

	// 设置引导图层
	public static void setGuildtips() {
		MessageView GuildLayer = new MessageView(MainView.mainContext, (short) 579, false);
		if (GuildLayer != null) {
			GuildLayer.setListener(MainActivity.mainView);
			Message m1 = MainView.addHandler.obtainMessage(12, GuildLayer);
			MainView.addHandler.sendMessage(m1);
		}
	}

	/**
	 * 添加新手引导图层
	 * 
	 * @param guildText
	 *            文字内容
	 * @param bgType
	 *            背景类型
	 * @param uiX
	 *            引导图层位置
	 * @param uiY
	 *            引导图层位置
	 * @param uiWidth
	 *            引导图层范围
	 * @param uiHeight
	 *            引导图层范围
	 * @param isUiCanOnclick
	 *            能否点击图层
	 * @param targetView
	 *            目标指针
	 * @param targetPd
	 *            目标指针
	 * @param targetX
	 *            目标指针位置
	 * @param targetY
	 *            目标指针位置
	 * @param targetWidth
	 *            目标指针范围
	 * @param targetHeight
	 *            目标指针范围
	 * @param isShowFinger
	 *            是否显示手指
	 */
	public static void setGuildDialogLayer(String guildText, int bgType, int uiX, int uiY, int uiWidth, int uiHeight,
			boolean isUiCanOnclick, View targetView, PointerData targetPd, int targetX, int targetY, int targetWidth,
			int targetHeight, boolean isShowFinger,boolean istrun) {
		// Same as the full overload with isSetWithTarget false.
		setGuildDialogLayer(guildText, bgType, uiX, uiY, uiWidth, uiHeight, isUiCanOnclick, targetView, targetPd,
				targetX, targetY, targetWidth, targetHeight, isShowFinger, false, istrun);
	}
	
	public static void setGuildDialogCanclickLayer(String guildText, int bgType, int uiX, int uiY, int uiWidth,
			int uiHeight, boolean isUiCanOnclick, View targetView, PointerData targetPd, int targetX, int targetY,
			int targetWidth, int targetHeight, boolean isShowFinger,boolean isAreacanclick) {
		// Delegates with isSetWithTarget and istrun both false.
		setGuildDialogCanclickLayer(guildText, bgType, uiX, uiY, uiWidth, uiHeight, isUiCanOnclick, targetView, targetPd,
				targetX, targetY, targetWidth, targetHeight, isShowFinger, false, isAreacanclick,false);
	}

	/**
	 * 添加新手引导图层
	 * 
	 * @param guildText
	 *            文字内容
	 * @param bgType
	 *            背景类型
	 * @param uiX
	 *            引导图层位置
	 * @param uiY
	 *            引导图层位置
	 * @param uiWidth
	 *            引导图层范围
	 * @param uiHeight
	 *            引导图层范围
	 * @param isUiCanOnclick
	 *            能否点击图层
	 * @param targetView
	 *            目标指针
	 * @param targetPd
	 *            目标指针
	 * @param targetX
	 *            目标指针位置
	 * @param targetY
	 *            目标指针位置
	 * @param targetWidth
	 *            目标指针范围
	 * @param targetHeight
	 *            目标指针范围
	 * @param isShowFinger
	 *            是否显示手指
	 * @param isSetWithTarget
	 *            是否按目标设置指针位置
	 */
	public static void setGuildDialogLayer(String guildText, int bgType, int uiX, int uiY, int uiWidth, int uiHeight,
			boolean isUiCanOnclick, View targetView, PointerData targetPd, int targetX, int targetY, int targetWidth,
			int targetHeight, boolean isShowFinger, boolean isSetWithTarget,boolean istrun) {
		Common.play(3, 0);
		// Every overload replaces guildDialogLayer and posts message 539. isCanGuideDoNext then
		// checks touches against the new layer.
		guildDialogLayer = new MessageView(MainView.mainContext, (short) 538, guildText, bgType,
				uiX, uiY, uiWidth, uiHeight, isUiCanOnclick, targetView, targetPd, targetX, targetY, targetWidth,
				targetHeight, isShowFinger, isSetWithTarget, false,istrun);
		if (guildDialogLayer != null) {
			guildDialogLayer.setListener(MainActivity.mainView);
			Message m = MainView.decHandler.obtainMessage(539, guildDialogLayer);
			MainView.decHandler.sendMessage(m);
		}
	}
	public static void setGuildDialogCanclickLayer(String guildText, int bgType, int uiX, int uiY, int uiWidth, int uiHeight,
			boolean isUiCanOnclick, View targetView, PointerData targetPd, int targetX, int targetY, int targetWidth,
			int targetHeight, boolean isShowFinger, boolean isSetWithTarget,boolean isAreacanclick,boolean istrun) {
		Common.play(3, 0);
		guildDialogLayer = new MessageView(MainView.mainContext, (short) 538, guildText, bgType,
				uiX, uiY, uiWidth, uiHeight, isUiCanOnclick, targetView, targetPd, targetX, targetY, targetWidth,
				targetHeight, isShowFinger, isSetWithTarget, isAreacanclick,istrun);
		if (guildDialogLayer != null) {
			guildDialogLayer.setListener(MainActivity.mainView);
			Message m = MainView.decHandler.obtainMessage(539, guildDialogLayer);
			MainView.decHandler.sendMessage(m);
		}
	}

	// 引导拖动
	public static void setGuildDialogLayer(String message, View view, int xx, int yy, int[] fromPos, int[] toPos,
			boolean isShowDragFinger) {
		Common.play(3, 0);
		guildDialogLayer = new MessageView(MainView.mainContext, (short) 538, message, view, xx, yy,
				fromPos, toPos, isShowDragFinger);
		if (guildDialogLayer != null) {
			guildDialogLayer.setListener(MainActivity.mainView);
			Message m = MainView.decHandler.obtainMessage(539, guildDialogLayer);
			MainView.decHandler.sendMessage(m);
		}
	}

	// 圆形引导图层
	public static void setGuildDialogLayer(int middleX, int middleY, int radius, boolean isShowPointer) {
		// Skips a circle lying wholly left of or above the screen. For example, middleX -30 with
		// radius 20 ends at -10, so nothing is shown.
		if (middleX + radius <= 0 || middleY + radius <= 0) {
			return;
		}
		Common.play(3, 0);
		guildDialogLayer = new MessageView(MainView.mainContext, (short) 538, middleX, middleY,
				radius, isShowPointer);
		if (guildDialogLayer != null) {
			guildDialogLayer.setListener(MainActivity.mainView);
			Message m = MainView.decHandler.obtainMessage(539, guildDialogLayer);
			MainView.decHandler.sendMessage(m);
		}
	}

	public static boolean isTouchThsSameView(View view) {
		// Same matching as isCanGuideDoNext for target views only, but the layer stays open.
		boolean rs = false;
		if (isTutorialDoing() && guildDialogLayer == null) {
			return rs;
		}
		if (guildDialogLayer == null) {
			return true;
		} else if (guildDialogLayer.targetView != null && view != null) {
			int targetViewId = guildDialogLayer.targetView.getId();
			int viewId = view.getId();
			if (guildDialogLayer.targetView == view || viewId == targetViewId)
				rs = true;
		}
		return rs;
	}

	/** 找view **/
	public static boolean isItOk(View view) {
		boolean rs = false;
		if (view == null) {
			// Null lookups are counted across calls and never reset here. The 20th ends the
			// tutorial.
			findViewCount++;
			if (findViewCount >= 20) {
				setTutorialFinish(true);
			}
		} else {
			int[] x_y = new int[2];
			view.getLocationOnScreen(x_y);
			int xx = x_y[0];
			int yy = x_y[1];
			int ww = view.getWidth();
			int hh = view.getHeight();
			// A view at (0,0) or with zero width or height is taken as not yet laid out.
			if (xx != 0 || yy != 0) {
				if (ww != 0 && hh != 0) {
					rs = true;
				}
			}
		}
		return rs;
	}

	public static boolean isTutorial(byte index) {
		// 29 already falls inside 1..50. Only 88 and 99 add to the range.
		return (index >= 1 && index <= 50) || index == 99 || index == 88 || index == 29;
	}

	public static boolean isItOk(PointerData pd) {
		boolean rs = false;
		if (pd == null) {
			findViewCount++;
			if (findViewCount >= 20) {
				setTutorialFinish(true);
			}
		} else {
			int xx = pd.x;
			int yy = pd.y;
			int ww = pd.width;
			int hh = pd.height;
			if (xx != 0 || yy != 0) {
				if (ww != 0 && hh != 0) {
					rs = true;
				}
			}
		}
		return rs;
	}

	// 是否结婚
	public static boolean isCouple() {
		boolean rs = false;
		if (myPlayer.coupleID > 0) {
			rs = true;
		}
		return rs;
	}

	public static boolean isHasSubTriggerType() {
		return (subTriggerType > 0);
	}

	public static boolean isInTutorialing() {
		return tutoStep > 0;
	}

	public static void setFingerTips() {
		// The first NPC with statusIcon 5 becomes the finger target. If none has it, fingerNpc
		// keeps its old value.
		if (map == null || map.npcList == null) {
			return;
		}
		for (int k = 0; k < map.npcList.length; k++) {
			if (map.npcList[k] != null) {
				if (map.npcList[k].statusIcon == 5) {
					setFingerTips(map.npcList[k]);
					break;
				}
			}
		}
	}

	public static void setFingerTips(NPC npc) {
		fingerNpc = npc;
	}

	/** 自己是否在某些地图上 **/
	public static boolean isInThisMap(int[] mapIds) {
		boolean rs = false;
		// Returns false when no map is loaded. mapIds must not be null.
		if (map != null) {
			for (int i = 0; i < mapIds.length; i++) {
				if (map.mapID == mapIds[i]) {
					rs = true;
					return rs;
				}
			}
		}
		return rs;
	}
	public static void loadSharedPreferences4Tutorial() {
		SharedPreferences tutorialInfo = MainActivity.mainActivity.getSharedPreferences("tutorial_info", Context.MODE_PRIVATE);
		// The default true means a fresh install starts with the second-map guide pending.
		World.isFirstIntoSecondMap = tutorialInfo.getBoolean("firstIntoSecondMap", true);
	}
	public static void saveSharedPreferences4Tutorial() {
		SharedPreferences tutorialInfo = MainActivity.mainActivity.getSharedPreferences("tutorial_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = tutorialInfo.edit();
		editor.putBoolean("firstIntoSecondMap", isFirstIntoSecondMap);
		// commit writes synchronously, so the flag is stored before returning.
		editor.commit();
	}	




}
