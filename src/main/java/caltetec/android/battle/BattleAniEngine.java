/*
 * Runs the battle screen: it seats up to twenty combatants in fixed slots, turns queued action
 * groups into animation controls, steps those controls each frame and draws the field, cursor,
 * round and timer overlays. The constructor computes slot coordinates, builds the cursor sprites
 * and then seats each combatant with its battle and death sprites. logic() steps sprites and
 * controls and, only once every animation has ended, pops the next group from planSequenceList
 * through makeBattleAnim; draw() then renders in a fixed back-to-front order. Shared state is
 * World.battleModelList, indexed by slot, and modelHp, an HP snapshot that the bar and number
 * effects update as hits are queued.
 */
package caltetec.android.battle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.main.AndroidText;
import caltetec.android.main.Battle;
import caltetec.android.main.ChatMsg;
import caltetec.android.main.Common;
import caltetec.android.main.Control;
import caltetec.android.main.MainView;
import caltetec.android.main.Model;
import caltetec.android.main.Player;
import caltetec.android.main.Skill;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;
import caltetec.android.map.Map;

public class BattleAniEngine {
	/**
	 * Template sprite cloned for all cursor sprites and for every combatant's death sprite;
	 * addBattleModel clones it, so it must exist before any model is added.
	 */
	public GameSprite baseCurSprite;
	
	int battleX;// 左上角座标X
	int battleY;// 左上角座标y
	/**
	 * Set from the constructor's size; the round, timer and wait-bar overlays are centred on
	 * battleX + battleWidth / 2.
	 */
	int battleWidth;// 宽度
	int battleHeight;// 高度
	/**
	 * Slots 0-9 form the left half and 10-19 the right, per isLeftSide; every slot loop and range
	 * check in this class uses this bound.
	 */
	public final static byte MAX_POSITION = 20;// //最大位置数
	/**
	 * Controls here are stepped once per logic() call, drawn in list order and removed when done.
	 */
	public Vector animationControlList = new Vector();// 动画控制列表
	/**
	 * Controls here get up to 1 + MainView.skillFPSTime steps per logic() call and are drawn
	 * last-first; while the list is non-empty the skip check in logic() can fire.
	 */
	public Vector battlePlanList = new Vector();// 战斗效果动画控制列表

	Bitmap roundBackground = null;// 回合背景
	Bitmap timeBackground = null;// 时间背景
	Bitmap waitImg1 = null;// 等待栏1
	Bitmap waitImg2 = null;// 等待栏2
	Bitmap opponentState = null;// 对手状态底图
	//检测我方是否带有战宠
	public boolean isMyPlayerHasBattlePet = false;

	/**
	 * Slot indices that get the focus ring in drawApertureRect; null draws none.
	 */
	private byte[] shadowPosList; // 目标列表
	/**
	 * Slot index read by drawCursor, drawPlayerState and showStatusText; getPosition turns an
	 * out-of-range value into 0, 0.
	 */
	private int cursor;// 游标位置
	private GameSprite cursorSprite;// 游标(能选对方的游标sprite)
	private GameSprite cursorCannotSelectSprite;// 不能选择游标(不能选对方的游标sprite)
	private GameSprite cursorRangeSelectSprite;// 多目标游标
	private boolean isShowTime = true;// 是否显示时间
	public boolean isCursorVisible;// 是否显示游标
	private boolean isShowWaitingStatus = false;// 显示战斗中等待的角色

	/**
	 * While true, draw() refreshes the message every frame and keeps it past 2000 ms, and
	 * drawCursor skips the name and HP bar.
	 */
	public boolean isShowStatus = false;// 是否显示状态
	private boolean isCursorValidble = true;// 是否可选择玩家游标
	/**
	 * Reset to true at the start of each logic() call and cleared by any live effect sprite or
	 * control; makeBattleAnim starts the next group only while it is still true, and the cursor,
	 * focus rings, timer and status panel stay hidden while it is false.
	 */
	boolean isAllEnd = true;// 是否播放完成
	boolean isBattlePlanAllEnd;//是否所有计划动画都播放完成
	int spriteCount = 0;
	int planCount = 0;
	int controlCount = 0;
	/**
	 * Each element is a Vector of Control objects for one step; makeBattleAnim consumes element 0
	 * once all animation is idle.
	 */
	Vector planSequenceList = new Vector();// 记录计划的序列
	/**
	 * Per-slot HP as the queued animations will leave it, seeded from hpDisplay by
	 * updateHpDisplay; createHPBarEffect and isDieAfterAnime index it, so it must be filled before
	 * either runs.
	 */
	int[] modelHp = null;// 记录模型的HP
	/**
	 * Sent as arg1 (1 or 0) with non-observer message updates from draw().
	 */
	boolean isConvenient = false;

	String battleMsg = null; // 战斗文字信息
	/**
	 * Running number put in front of indexed lines by addBattleRecord; this class only ever
	 * increases it.
	 */
	int battleMsgIndex = 0; // 发言索引
	long messageRefreshTime = 0; // 更新时间
	long messageTime; // 文字更新显示时间
	int barLength = 194; //等待栏偏移量
	int barPosition = 0; //等待栏当前位置
	/**
	 * Turned on by drawPlayer when it draws a ready marker; drawWaitBar does nothing while it is
	 * false.
	 */
	public boolean needWait = false; //需要显示等待栏
	private boolean isDrawBackGround;
	// 战场友我阵营位置（0-19）
	private short[][] battlePosition = new short[MAX_POSITION][2];

	/**
	 * 位置列(1-4)
	 */
	private static final byte POSITION_COLUMN_1 = 1;
	private static final byte POSITION_COLUMN_2 = 2;
	private static final byte POSITION_COLUMN_3 = 3;
	private static final byte POSITION_COLUMN_4 = 4;

	// 战斗场景人物站立最大排数（不包括终点排）
	private static final byte MAX_BATTLE_ROW = 5;

	private static final byte SPRITE_PetToPlayer_MAX_HeightDis = 12;
	private static final int SPRITE_PetToPlayer_WidthDis = 50;

	//坐标索引平面坐标xy
	public final static byte COORD_X = 0;
	public final static byte COORD_Y = 1;

	//坐标点的长宽
	public final static byte SpriteBaseWidth = 24;
	public final static byte SpriteBaseHeight = 40;
	//多分辨率坐标高度
	public final static byte SpriteBaseInitHeight = 40;
	
	/** 状态角标列数 */
	public final static int STATUS_ICON_COLUMN = 7;
	/** 状态角标宽度 */
	public final static int STATUS_ICON_WIDTH = 10;
	/** 状态角标高度 */
	public final static int STATUS_ICON_HEIGHT = 10;

	/** 战斗信息更新消息 */
	public static final int BATTLE_MESSAGE_UPDATE = 10;
	/** 观战信息更新消息 */
	public static final int OB_MESSAGE_UPDATE = 11;

	/**
	 * Last message handed to MainView.battleMenuHandler by draw().
	 */
	public static Message mbattle;
	public static String textLast = "";
	
	private Map map;
	
	/**
	 * Scaled from a 320-wide base: a 480-wide screen gives 120 here and 60 for the next constant;
	 * the constructor takes both from the screen height before laying out the rows.
	 */
	public static final int BATTLE_LEAVE_HEIGHT=ViewDraw.SCREEN_WIDTH*80/320;
	public static final int PLAYER_MESSAGE_HEIGHT=ViewDraw.SCREEN_WIDTH*40/320;
	
	String helpString;
	long helpTime;
	Paint msgPaint;
	
	
	
	/**
	 * The other three constructors all delegate to the five-argument one.
	 */
	public BattleAniEngine(Player[] battleModelList, Map map){
		this(battleModelList, map, false);
	}
	
	public BattleAniEngine(Player[] battleModelList, Map map, boolean isGuideBattle){
		this(ViewDraw.SCREEN_WIDTH, ViewDraw.SCREEN_HEIGHT,battleModelList, map, isGuideBattle);
	}
	
	public BattleAniEngine(int width, int height, Player[] battleModelList) {
		this(width, height, battleModelList, null, false);
	}

	public BattleAniEngine(int width, int height, Player[] battleModelList, Map map, boolean isGuideBattle) {
		//启动时读取动画图片数据
		roundBackground = ViewDraw.readBitMap(MainView.mainContext,R.drawable.bg_round);
		timeBackground = ViewDraw.readBitMap(MainView.mainContext,R.drawable.bg_time);
		opponentState = ViewDraw.readBitMap(MainView.mainContext,R.drawable.bg_state);
		waitImg1 = ViewDraw.readBitMap(MainView.mainContext,R.drawable.battle_wait_bar_1);
		waitImg2 = ViewDraw.readBitMap(MainView.mainContext,R.drawable.battle_wait_bar_2);
		
		// Replaces the shared slot table with an empty 20-slot array, so models of any earlier
		// battle are dropped; getPosModel and the draw loops read this array.
		World.battleModelList = new Player[MAX_POSITION];

		battleWidth = width;
		battleHeight = height;

		// The formation starts below the top message strip and must end above the bottom strip.
		int pointY = PLAYER_MESSAGE_HEIGHT;
		int pointX = 0;
		int battleRealHeight = battleHeight - BATTLE_LEAVE_HEIGHT - pointY;
		// When the free height is 200 or less it is used as is and offHeight stays 0, so a side's
		// two columns share the same rows.
		int formationHeight = 200;
		int offHeight = 0;
		if (battleRealHeight > formationHeight) {
			// Rounds the height above 200 down to a multiple of MAX_BATTLE_ROW. Example: a 480x800
			// screen gives 800 - 120 - 60 = 620, so formationHeight = 200 + 84 * 5 = 620 and offHeight
			// = 420, then capped to 12.
			formationHeight = formationHeight + ((((battleRealHeight - formationHeight) / MAX_BATTLE_ROW) < 0) ? 0
					: ((battleRealHeight - formationHeight) / MAX_BATTLE_ROW))
					* MAX_BATTLE_ROW;
			offHeight = formationHeight - 200;
		}else{
			formationHeight = battleRealHeight;
		}
		//初始化阵形起始坐标偏移量
		if (offHeight >= 12) {
			// The stagger between a side's two columns is capped at 12 pixels whatever the screen
			// size.
			offHeight = 12;
		}
		// Slot coordinates must exist before addBattleModel positions sprites, and the cursor
		// template before it clones death sprites, which fixes this order.
		initBattlePosition(battleX + pointX, battleY + pointY, battleWidth, formationHeight, offHeight);

		// 初始化游标
		this.initBattleCursorSprites();

		Map.markNeedsRedraw();
		this.setCursorVisible(false);

		//战场背景底图是否绘制
		this.setDrawBackGround(true);

		this.setBattleMap(map);
		// A null model array leaves the engine empty and also skips the pet check below.
		if (battleModelList == null)
			return;
		for (int i = 0; i < battleModelList.length; i++) {
			if (battleModelList[i] != null)
				// 添加战斗模型
				this.addBattleModel(battleModelList[i],
						battleModelList[i].position);
		}
		
		//初始化是否有战宠，场上没有时提示宠物不能出战的原因
		if (!World.isBattleOb()) {
			isMyPlayerHasBattlePet = false;
			int posPetModleIndex = -1;
			// The pet is looked up in the slot next to the player: one higher on the left half,
			// one lower on the right, e.g. a player in slot 4 gives 5 and one in slot 15 gives 14.
			if (this.isLeftSide(World.myPlayer.position)) {
				posPetModleIndex = World.myPlayer.position + 1;// 我方
			} else {
				posPetModleIndex = World.myPlayer.position - 1;// 敌方
			}
			// Bounds are checked against the passed array, not the 20-slot table.
			if (posPetModleIndex >= 0
					&& posPetModleIndex < battleModelList.length) {
				Model posPetModle = battleModelList[posPetModleIndex];
				if (posPetModle != null && posPetModle.isPet()) {
					isMyPlayerHasBattlePet = true;
				}
			}
			// A toast appears only when the player owns a pet that is not seated and this is not
			// an arena battle; the checks run HP, hunger, then age, so only the first failing
			// reason is reported.
			if (World.myPlayer.hasPet() && !isMyPlayerHasBattlePet
					&& !World.isInArenaBattle) {
				Player tBattlePet = (Player) World.myPlayer.pet;
				if (tBattlePet.hp <= 0) {
					MainView.sendToastHandler(Common.getText(R.string.PET)
							+ Common.getText(R.string.HP) + AndroidText.TEXT_FOR + "0"
							+ Common.getText(R.string.PET_CANNOT_BATTLE) + AndroidText.TEXT_USE_OUT_BATTLE + AndroidText.TEXT_USE_RECOVER_CURE);
				} else if (tBattlePet.hunger <= 0) {
					MainView.sendToastHandler(Common.getText(R.string.PET)
							+ Common.getText(R.string.HUNGRY) + AndroidText.TEXT_FOR + "0"
							+ Common.getText(R.string.PET_CANNOT_BATTLE));
				} else if (tBattlePet.age > Player.getMaxAge(tBattlePet.grade)) {
					MainView.sendToastHandler(Common.getText(R.string.PET)
							+ Common.getText(R.string.PET_AGE_HIGH)
							+ Common.getText(R.string.PET_CANNOT_BATTLE));
				}
			}
		}
	}
	
	/**
	 * 根据所在位获得战场参战数据
	 * 
	 * @param index
	 *            int
	 * @return Player
	 */
	public Player getPosModel(int index) {
		// Returns null for indices outside 0-19 or while no slot table exists.
		if (index < 0 || index >= MAX_POSITION) {
			return null;
		}
		if (World.battleModelList == null) {
			return null;
		}
		return World.battleModelList[index];
	}

	/**
	 * 我方战宠是否在战场上
	 * 
	 * @return boolean
	 */
	public boolean isHasMyPetInBattle() {
		return isMyPlayerHasBattlePet;
	}


	/**
	 * Releases the overlay bitmaps and drops each seated model's sprite references; draw paths
	 * using these bitmaps must not run afterwards.
	 */
	public void clear() {
		// 回收
		roundBackground.recycle();
		timeBackground.recycle();
		opponentState.recycle();
		waitImg1.recycle();
		waitImg2.recycle();
		roundBackground = null;
		timeBackground = null;
		if (World.battleModelList == null) {
			return;
		}
		for (int i = 0; i < MAX_POSITION; i++) {
			Player player = this.getPosModel(i);
			if (player == null) {
				continue;
			}
			player.battleSprite = null;
			player.dieSprite = null;
			player.battleEffectSpriteList = null;
		}
		System.gc();
	}

	private final void addBattleModel(Player battleModel, byte position) {
		// Seats a model, clamps its HP and builds its sprites; null models and slots outside 0-19
		// are ignored.
		if (battleModel == null) {
			return;
		}
		if (position < 0 || position >= MAX_POSITION) {
			return;
		}
		World.battleModelList[position] = battleModel;
		// get((byte) 2) is the value createHPBarEffect uses as maximum HP; HP above it is clamped
		// and hpDisplay synced, while lower HP leaves hpDisplay as it was.
		int initHP = battleModel.get((byte) 2);
		if (battleModel.hp >= initHP) {
			battleModel.hp = initHP;
			battleModel.hpDisplay = battleModel.hp;
		}
		// logic() iterates this list without a null check, so every seated model needs one.
		battleModel.battleEffectSpriteList = new Vector();
		battleModel.position = position;
		System.gc();
		int monsterType;
		// NPCs with monster type 1 use the cached map sprite tables keyed by icon, types 2 and 3
		// use the model's own builders, and any other type leaves the sprite null for the fallback
		// below.
		if (battleModel.isNPC()) {
			Short iconKey = new Short((short) battleModel.icon);
			byte spriteData[] = (byte[]) World.mapSpriteData.get(iconKey);
			byte frsData[][] = (byte[][]) World.mapSpriteFrsData.get(iconKey);
			byte pngsData[][] = (byte[][]) World.mapSpritePngsData
					.get(iconKey);
			monsterType = World.getMonsterType(battleModel.id);
			if (monsterType == 1) {
				battleModel.battleSprite = GameSprite.createSpxSprite(battleModel.icon, spriteData, pngsData, frsData, true);
			} else if (monsterType == 2) {
				battleModel.battleSprite = battleModel.createSprite(true);
			} else if (monsterType == 3) {
				battleModel.battleSprite = battleModel.createPetSprite(true);
			}
			if (battleModel.battleSprite == null) {
				System.out.println("\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u9ed8\u8a8d\u5f62\u8c61\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7");
				// A failed build still gets a default sprite made by ID.
				battleModel.battleSprite = GameSprite.createSpriteByID(0, 1, 0,
						0, 250, 0, 750, 0, 0, 0, 0, 0, 0, 0, 0, 0,true);
			}
			if (battleModel.battleSprite != null) {
				if (battleModel.atkType == 1) {
					battleModel.battleSprite.setTestMove(true);
				} else {
					battleModel.battleSprite.setTestMove(false);
				}
			}
		} else if(battleModel.type == 4 ){
			battleModel.battleSprite = battleModel.createPetSprite(true);
		}else{
			battleModel.battleSprite = battleModel.createSprite(true);
		}
		// Death sprite is the cursor template on animation 2, so initBattleCursorSprites must have
		// run first.
		battleModel.dieSprite = GameSprite.cloneSprite(baseCurSprite);
		battleModel.dieSprite.setCurAnimation(2, -1);
		// Only left-half slots (0-9) get their battle and death sprites rotated.
		if(isLeftSide(position)){
			if(battleModel.battleSprite!=null){
				battleModel.battleSprite.setRotate(true);
			}
			battleModel.dieSprite.setRotate(true);
		}
		if (battleModel.battleSprite != null) {
			battleModel.battleSprite.setSpritePosition(
					this.getPosition(position, COORD_X),
					this.getPosition(position, COORD_Y));
			// In observer mode a model that is already dead starts hidden.
			if (World.isBattleOb()) {
				if (battleModel.isDead()) {
					battleModel.battleSprite.setSpriteVisible(false);
				}
			}
		}

		battleModel.dieSprite.setSpritePosition(
				this.getPosition(position, COORD_X),
				this.getPosition(position, COORD_Y));
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	public void setCursorVisible(boolean isVisible) {
		this.isCursorVisible = isVisible;
	}
	
	public void setShowWaitingStatus(boolean isVisible) {
		this.isShowWaitingStatus = isVisible;
	}

	public void setShowStatus(boolean isShowStatus) {
		this.isShowStatus = isShowStatus;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public void setShadow(byte shadowPosList[]) {
		this.shadowPosList = shadowPosList;
	}

	public void setCursorValidble(boolean isCursorValidble) {
		this.isCursorValidble = isCursorValidble;
	}

	/**
	 * 获得动画是否完全播放完
	 * 
	 * @return boolean
	 */
	public boolean isAnimationAllEnd() {
		return isAllEnd;
	}

	/**
	 * 关闭玩家动画
	 */
	public void closePlayerAnimation() {
		// Forces every slot into its end state: displayed HP jumps to real HP, sprites go back to
		// animation 4 at their home coordinates, and visibility follows HP and the hidden status.
		for (int i = 0; i < BattleAniEngine.MAX_POSITION; i++) {
			Player battleModel = this.getPosModel(i);
			if (battleModel == null)
				continue;
			battleModel.hpDisplay = battleModel.hp;
			if (battleModel.battleSprite != null) {
				battleModel.battleSprite.setFront(false);
				battleModel.battleSprite.setCurAnimation(4, -1);
				battleModel.battleSprite.setSpritePosition(this.getPosition(
						battleModel.position, BattleAniEngine.COORD_X),
						this.getPosition(battleModel.position,
								BattleAniEngine.COORD_Y));
				if (battleModel.isStatus(Battle.STATUS_HIDDEN)
						|| battleModel.hp <= 0) {
					battleModel.battleSprite.setSpriteVisible(false);
				}
				// Re-shows a living, non-hidden model whose sprite was left hidden.
				if (battleModel.hp > 0
						&& !battleModel.battleSprite.isSpriteVisible()
						&& !battleModel.isStatus(Battle.STATUS_HIDDEN)) {
					battleModel.battleSprite.setSpriteVisible(true);
				}
			}
			if (battleModel != null && battleModel.battleEffectSpriteList != null) {
				battleModel.battleEffectSpriteList.removeAllElements();
			}
		}
		// Clearing planSequenceList drops every queued group not yet started, not only the running
		// ones; isAllEnd is set so makeBattleAnim may start at once when new groups arrive.
		animationControlList.removeAllElements();
		planSequenceList.removeAllElements();
		battlePlanList.removeAllElements();
		System.gc();
		isAllEnd = true;
	}

	public void logic() {
		// 如果按确定弹掉
		if (!World.isBattleOb()
				&& (((Common.isSkipAni && battlePlanList.size() > 0
						&& !World.isInArenaBattle) || Common.breakAni))) {
			// Skip runs only outside observer mode, either when skipping is on with plan controls
			// pending outside the arena, or when breakAni is set.
			this.closePlayerAnimation();
		}

		// Both flags start true each call and any live effect or control clears them, so they
		// describe this frame only.
		this.isAllEnd = true;
		this.isBattlePlanAllEnd = true;
		for (int i = 0; i < BattleAniEngine.MAX_POSITION; i++) {
			Player battleModel = World.battleModelList[i];
			if (battleModel == null || battleModel.battleSprite == null) {
				continue;
			}
			
			// 播放玩家逻辑处理
			battleModel.battleSprite.action();
			// Extra steps catch the sprite up by MainView.skillFPSTime per frame, but only while
			// AnimationControl.isAnimationIDCheck returns false for it.
			for (int m = 0; m < MainView.skillFPSTime; m++) {
				if (!AnimationControl.isAnimationIDCheck(battleModel.battleSprite))
					battleModel.battleSprite.action();
			}

			// Walks backwards so removing a finished effect does not shift the indices still to
			// visit; a live effect keeps isAllEnd false even if it ends this frame.
			for (int j = battleModel.battleEffectSpriteList.size() - 1; j >= 0; j--) {
				// 特效动画
				this.isAllEnd = false;
				GameSprite effectSprite = null;
				if (battleModel.battleEffectSpriteList.size() > 0) {
					effectSprite = (GameSprite) battleModel.battleEffectSpriteList
							.elementAt(j);
				}
				if (effectSprite == null) {
					continue;
				}
				effectSprite.action();
				for (int m = 0; m < MainView.skillFPSTime; m++) {
					if (!AnimationControl.isAnimationIDCheck(effectSprite))
						effectSprite.action();
				}
				if (!effectSprite.isMotionAlive()) {
					battleModel.battleEffectSpriteList.removeElement(effectSprite);
				}
			}
		}
		
		// Plan controls advance up to 1 + skillFPSTime steps, stopping once done, and are removed
		// when finished; walked backwards for the same removal reason.
		for (int i = battlePlanList.size() - 1; i >= 0; i--) {
			AnimationControl control = null;
			if (battlePlanList.size() > 0) {
				control = (AnimationControl) battlePlanList.elementAt(i);
			}
			if (control == null) {
				continue;
			}
			this.isAllEnd = false;
			this.isBattlePlanAllEnd = false;
			control.action();
			for (int m = 0; m < MainView.skillFPSTime; m++) {
				if (!control.isDone()) {
					control.action();
				}
			}
			if (control.isDone()) {
				battlePlanList.removeElement(control);
			}
		}

		// 动画逻辑处理部分
		for (int i = animationControlList.size() - 1; i >= 0; i--) {
			AnimationControl control = null;
			if (animationControlList.size() > 0) {
				control = (AnimationControl) animationControlList.elementAt(i);
			}

			if (control == null) {
				continue;
			}

			this.isAllEnd = false;

			// These controls advance exactly one step per frame, unlike the plan controls above.
			control.action();
			if (control.isDone()) {
				animationControlList.removeElement(control);
			}
		}

		// Runs last, so a new group starts only when nothing above was alive this frame.
		this.makeBattleAnim();
	}
	
	/** 显示帮助内容 **/
	public void setHelpString(String helpStr) {
		this.helpString = helpStr;
		helpTime = System.currentTimeMillis();
	}

	/**
	 * A null list is ignored; otherwise the given Vector itself becomes the queue, so later
	 * changes to it by the caller are seen here.
	 */
	public void setPlanSequenceList(Vector planList) {
		if (planList == null) {
			return;
		}
		this.planSequenceList = planList;
	}

	public void updateHpDisplay() {
		// Snapshots every slot's hpDisplay into a new array, empty slots staying 0; called before
		// each group is built so bar effects start from what is on screen.
		this.modelHp = new int[World.battleModelList.length];
		for (int i = 0; i < modelHp.length; i++) {
			Player player = getPosModel(i);
			if (player == null) {
				continue;
			}
			modelHp[i] = player.hpDisplay;
		}
	}

	// 战斗逻辑处理
	private final void makeBattleAnim() {
		// Starts the next group only when the queue is non-empty and all animation has ended; the
		// group is removed before its controls are built.
		if (planSequenceList == null) {
			return;
		}
		if (planSequenceList.size() == 0) {
			return;
		}
		if (!this.isAllEnd) {
			return;
		}
		this.updateHpDisplay();
		Vector controlList = (Vector) this.planSequenceList.elementAt(0);
		this.planSequenceList.removeElementAt(0);
		int controlCount = controlList.size();
		// Shared by all target controls in this group that have no open actor batch, so their
		// number pop-ups stack.
		byte[] posCount = new byte[MAX_POSITION];
		Control tControl;
		Control actorControl = null;
		Vector targetList = null;
		int targetCount = 0;
		int delay = 0;
		int roundControlCount = 0;
		// Arena rounds are tracked by counting groups against World.battleControlCount; a round
		// index past the table stops here after the group was already removed. Example: with
		// battleControlCount[0] = 3 the fourth group finds Anicount 3, resets it, moves to round 1
		// and then counts itself as 1.
		if (World.isInArenaBattle) {

			if (World.Round >= World.battleControlCount.length) {
				return;
			}

			roundControlCount = World.battleControlCount[World.Round];

			if (World.Anicount == World.battleControlCount[World.Round]) {
				World.Anicount = 0;
				World.Round++;
				MainView.battle.round++;
			}
		}
		for (int i = 0; i < controlCount; i++) {
			tControl = (Control) controlList.elementAt(i);
			if (tControl == null) {
				continue;
			}
			if (tControl.ctype == Control.ACTOR) {
				// 行动者
				targetCount = tControl.byte3;
				targetList = new Vector();
				if (controlCount == 1) {
					makeBattleActorAnime(tControl, new Vector(), delay);
				}
				actorControl = tControl;
			} else if (tControl.ctype == Control.TARGET) {
				// 目标
				if (targetCount <= 0) {
					// Targets with no open batch play on their own with no parent control;
					// otherwise they are collected until the batch count reaches zero.
					this.makeBattleTargetAnime(null, tControl, posCount);
				} else {
					targetCount--;
					targetList.addElement(tControl);
					if (targetCount == 0) {
						// Each completed batch starts 11 later than the previous, e.g. group [A
						// with 2 targets, T, T, B with 1 target, T] gives A delay 0 and B delay
						// 11.
						makeBattleActorAnime(actorControl, targetList, delay);
						delay += 11;
					}
				}
			} 
		}
		
		if (World.isInArenaBattle) {
			World.Anicount++;
		}
		// Reports busy until the next logic() call re-evaluates, even if the new controls would
		// finish at once.
		this.isAllEnd = false;
	}

	/**
	 * 创建战斗动作动画
	 */
	private final void makeBattleActorAnime(Control control, Vector targetList,
			int delay) {
		// Dispatches on the action in byte2 with the actor slot in byte0; the three attack kinds
		// go to makeBattleActorAction with targets and delay, the other cases build their own
		// effects and ignore both, and unknown actions produce nothing.
		if (control == null) {
			return;
		}
		byte action = control.byte2;
		byte attackerId = control.byte0;
		Player player;
		switch (action) {
		case Battle.ACT_ATTACK:// 攻击
		case Battle.ACT_SKILL:// 技能攻击
		case Battle.ACT_MAGIC:// 法术攻击
			this.makeBattleActorAction(control, targetList, delay);
			break;
		case 2:// 防御
			player = this.getPosModel(control.byte0);
			AnimationControl.createBattleTextImageEffect(this,
					1, player,
					(byte) 1);
			AnimationControl.createBattlePlayerAnimation(this, player,
					14, -99,
					1, false);
			this.addBattleRecord(player, Common.getText(R.string.STATUS_DEFEND), true);;
			break;
		case Battle.ACT_ESCAPE://逃跑
			AnimationControl.createBattleEscapeControl(this, attackerId);
			player = this.getPosModel(attackerId);
			this.addBattleRecord(player, Common.getText(R.string.ESCAPE), true);
			break;
		case Battle.ACT_ESCAPE_FAILED:// 逃跑失败
			player = this.getPosModel(control.byte0);
			AnimationControl.createBattleTextImageEffect(this,
			5, player,
			(byte) 1);
			AnimationControl.createBattlePlayerAnimation(this, player,
			8, 4,
			20, false);
			this.addBattleRecord(player, Common.getText(R.string.ESCAPE) + Common.getText(R.string.BATTLE_LOST), true);
			break;
		case 7:// 说话
			player = this.getPosModel(control.byte0);
			AnimationControl.createBattlePlayerShake(this, player,
					6);
			// In arena battles or without a message only the shake plays; no bubble and no record.
			if (control.msg != null && !World.isInArenaBattle) {
				AnimationControl.createBattleChatMessage(this, control.byte0, control.msg);
				this.addBattleRecord(player, control.msg, true);
			}
			break;
		}
	}
	
	/**
	 * 创建战斗动作动画
	 * @param control  行动者的动作
	 * @param targetList  对应的目标列表
	 * @param delay  动画延迟
	 */
	private final void makeBattleActorAction(Control control, Vector targetList,
			int delay) {
		// The skill control is created first; if it cannot be made or the actor slot is empty,
		// nothing is recorded and no target gets an animation.
		if (control == null) {
			return;
		}
		byte actorId = control.byte0;
		byte targetId = control.byte1;
		short animationId = control.short0;
		short attackObj = control.short1;
		short attackId = control.short2;
		AnimationControl ctrl = AnimationControl.createBattleSkill(this, actorId,Battle.posToTarget(targetId),animationId, attackObj, attackId);
		if (ctrl == null) {
			return;
		}
		Player actor = this.getPosModel(actorId);
		if (actor == null) {
			return;
		}
		// The record names the target area from getAreaText after either the control's message or
		// a default attack text.
		if (control.msg != null) {
			if (!World.isInArenaBattle) {
				ctrl.setChatMessage(actor.name, control.msg);
			}
			String result = control.msg + AndroidText.TEXT_TO_1
					+ this.getAreaText(targetId);
			this.addBattleRecord(actor, result, true);
		} else {
			String result = Common.getText(R.string.GRADE_1) + Common.getText(R.string.ATTACK)
					+ AndroidText.TEXT_TO_1 + this.getAreaText(targetId);
			this.addBattleRecord(actor, result, true);
		}
		ctrl.delay(delay);
		if (targetList == null) {
			return;
		}
		// A fresh counter per actor, so pop-up stacking counts only this actor's hits per target.
		byte[] posCount = new byte[MAX_POSITION];
		for (int i = 0; i < targetList.size(); i++) {
			Control targetControl = (Control) targetList.elementAt(i);
			if (targetControl == null) {
				continue;
			}
			// 合并连续的相同目标数值
			if (Math.abs(targetControl.short0) == Short.MAX_VALUE) {
				// A value of magnitude Short.MAX_VALUE starts a run: following entries with the
				// same four bytes add their short0 into int0, so a total larger than a short plays
				// as one number. Example: -32767, -32767, -500 gives int0 = -66034.
				targetControl.int0 = targetControl.short0;
				for (int j = i + 1; j < targetList.size(); j++) {
					Control tmpControl = (Control) targetList.elementAt(j);
					if (tmpControl == null) {
						continue;
					}
					if (tmpControl.byte0 == targetControl.byte0
							&& tmpControl.byte1 == targetControl.byte1
							&& tmpControl.byte2 == targetControl.byte2
							&& tmpControl.byte3 == targetControl.byte3) {
						targetControl.int0 += tmpControl.short0;
						// Advancing i skips the merged entries so they are not played again.
						i++;
					} else {
						break;// 结束循环
					}
				}
			}
			this.makeBattleTargetAnime(ctrl, targetControl, posCount);
		}
	}

	/**
	 * 创建玩家战斗动画
	 * 
	 * @param control
	 *            Control
	 */
	private final void makeBattleTargetAnime(AnimationControl tCont,
			Control control, byte[] posCount) {
		// Builds every effect for one target entry and, when tCont is given, attaches each to it
		// via addAnimeTarget; with a null tCont they stand alone.
		if (control == null) {
			return;
		}
		byte actorPos = control.byte0;
		byte targetPos = control.byte1;
		// Low 7 bits hold the result code and bit 7 the death flag; e.g. byte2 = (byte) 0x8A is
		// -118, giving crit 10 and isDie true since -118 >> 7 is -1.
		byte crit = (byte) (control.byte2 & 0x7F);
		boolean isDie = (byte) (control.byte2 >> 7 & 0x1) == 1;
		byte effType = control.byte3;
		int hp = control.short0;

		// A merged total from makeBattleActorAction replaces the short value.
		if (control.int0 != 0) {
			hp = control.int0;
		}
		
		short effId = control.short1;
		short atkAni = control.short2;
		// A non-null target means targetPos is 0-19, which keeps the posCount indexing below in
		// range.
		Player target = this.getPosModel(targetPos);
		
		if (target == null) {
			return;
		}
		if (posCount == null) {
			return;
		}
		if (targetPos >= 0 && targetPos < posCount.length) {
			// Counts hits on this target so far, used for the pop-up rise speed.
			posCount[targetPos]++;
		}
		
		if (atkAni > 0) {
			AnimationControl.createBattleSprite(this, atkAni,1, target);
		}
		
		if (crit == 11) {
			byte difX = Battle.getSide(target) == 2 ? (byte) 3
					: (byte) -3;
			AnimationControl ctrl2 = AnimationControl.createBattleTextImageEffect(
					this, 4, target,
					(byte) 1);
			if (tCont != null) {
				tCont.addAnimeTarget(ctrl2);
			}
			AnimationControl ctrl = AnimationControl.createBattlePlayerAnimation(this,target, 8,
					4,10, difX, isDie);
			if (tCont != null) {
				tCont.addAnimeTarget(ctrl);
			}
			this.addBattleRecord(target, Common.getText(R.string.ATTRIBUTE_785), false);
		}

		if (crit == Battle.RESULT_HIT) {
			AnimationControl ctrl = AnimationControl.createBattlePlayerAnimation(this, target, 11,
					4, 1, isDie);
			if (tCont != null) {
				tCont.addAnimeTarget(ctrl);
			}
		}
		
		if (crit == 10
				|| crit == 13
				|| crit == 15) {
			AnimationControl ctrl = AnimationControl.createBattlePlayerAnimation(this, target, 12,
					4, 1, isDie);
			if (tCont != null) {
				tCont.addAnimeTarget(ctrl);
			}
		}
		
		// These results also shake the target, on top of the animation chosen above.
		if (crit == 10
				|| crit == 13
				|| crit == 15
				|| crit == Battle.RESULT_HIT) {
			AnimationControl ctrl = AnimationControl.createBattlePlayerShake(this, target,
					6);
			if (tCont != null) {
				tCont.addAnimeTarget(ctrl);
			}
		}
		
		// 回生
		if (crit == 16) { 
			AnimationControl ctrl = AnimationControl.createBattlePlayerRelive(
					this, targetPos);
			if (tCont != null) {
				tCont.addAnimeTarget(ctrl);
			}

			// 按目标最大HP的百分比计算
			hp = target.get((byte) 2) * hp / 100;
			// E.g. maximum 800 and a value of 25 gives 200, which the bar and number effects below
			// then use.
			this.addBattleRecord(target, Common.getText(R.string.RESURRECT_BATTL) + hp, true);
		}
		
		// Only effect type 0 with a non-zero amount changes the HP bar and shows a number.
		if (effType == 0 && hp != 0) {
			// 用于判定是否死亡模型
			this.createHPBarEffect(tCont, target, targetPos, hp);

			// 创建加血扣血动画
			AnimationControl ctrl = AnimationControl.createBattleNumEffect(
					this, hp, targetPos,
					crit == 13);
			// Each further hit on the same target rises faster: -3, -5, -7 for the first three.
			ctrl.setVSpeed(-3 - (posCount[targetPos] - 1) * 2);

			if (tCont != null) {
				tCont.addAnimeTarget(ctrl);
			}
			// Positive amounts get an explicit plus sign; a death adds a red marker.
			String effectStr = Common.getText(R.string.HP) + (hp >= 0 ? "+" : "") + hp;
			if (isDie) {
				effectStr += "," + Common.htmlColorString(Common.getText(R.string.STATUS_DEAD),"#ff0000");
			}
			if(!World.isInArenaBattle){
				this.addBattleRecord(target, effectStr, false);
			}
		}
		
		// 创建飘字效果
		if (control.msg != null && !World.isInArenaBattle) {
			AnimationControl ctrl2 = AnimationControl.createBattleChatMessage(this, targetPos, control.msg);
			if (tCont != null) {
				tCont.addAnimeTarget(ctrl2);
			}
			this.addBattleRecord(target, control.msg, true);
		}
		
	}

	public void setBattleMap(Map map) {
		this.map = map;
	}

	public void setDrawBackGround(boolean isDrawBackground) {
		this.isDrawBackGround = isDrawBackground;
	}

	public void setBattleMsg(String nick, String strMsg, boolean isConvenient) {
		// Stores "nick: text" and stamps the time; draw() pushes it to the menu handler and drops
		// it 2000 ms later unless the status panel is shown.
		battleMsg = nick + ": " + strMsg;
		this.messageTime = System.currentTimeMillis();
		this.isConvenient = isConvenient;
	}
	
	/**
	 * 分析单元所坐地区
	 * 
	 * @param index
	 *            int
	 * @return String
	 */
	public String getAreaText(int index) {
		byte side = Battle.getSide(this.getPosModel(index));
		int targetArea = 15;
		int targetPosIndex = -1;
		String areaText = "";
		// Indices 0-19 give only the name; 20-39, 40-59 and 60-79 give the name of slot index
		// minus 20, 40 or 60 with area 2, 3 or 4; 120 gives area 5; 121 and 122 give 25 or keep 15
		// by side; anything else gives 0. E.g. 45 gives slot 5's name, then area 3's description
		// in brackets.
		if (index >= 0 && index <= 19) {
			Player model = this.getPosModel(index);
			if (model != null) {
				return this.getNameText(model);
			}
			return "";
		} else if (index >= 20 && index <= 39) {
			targetArea = 2;
			targetPosIndex = index - 20;
		} else if (index >= 40 && index <= 59) {
			targetArea = 3;
			targetPosIndex = index - 40;
		} else if (index >= 60 && index <= 79) {
			targetArea = 4;
			targetPosIndex = index - 60;
		} else if (index == 120) {
			targetArea = 5;
		} else if (index == 121) {
			if (side != 1) {
				targetArea = 25;
			}
		} else if (index == 122) {
			if (side == 1) {
				targetArea = 25;
			}
		} else {
			targetArea = 0;
		}
		if (targetPosIndex != -1) {
			Player model = this.getPosModel(targetPosIndex);
			if (model != null) {
				areaText = this.getNameText(model);
			}
		}
		areaText += "("
				+ Skill.getAreaDesc(targetArea)
				+ ")";
		return areaText;
	}

	/**
	 * 添加战斗信息到对话框
	 * 
	 * @param targetBattleModel
	 *            Player
	 * @param message
	 *            String
	 * @param needIndex
	 *            boolean
	 */
	public void addBattleRecord(Player targetBattleModel, String message,
			boolean needIndex) {
		// Nothing is recorded when World.battleShowMsg is 0 or the text is empty; with needIndex
		// the line gets the next running number, e.g. "3." before the coloured name, and goes to
		// the chat log behind a "z" prefix.
		if (World.battleShowMsg == 0) {
			return;
		}
		if (message == null || message.equals("")) {
			return;
		}
		String sendMsg = this.getNameText(targetBattleModel);
		if (needIndex) {
			battleMsgIndex++;
			sendMsg = battleMsgIndex + "." + sendMsg;
		}
		MainView.chatAdd(new ChatMsg(
				"",
				-1,
				"z"
						+ sendMsg + ":" + message,
				(byte) 0));
	}

	/**
	 * 得到名称文本
	 * 
	 * @param targetBattleModel
	 *            Player
	 * @return String
	 */
	public static String getNameText(Player targetBattleModel) {
		// A null model gives an empty string; the name is coloured with index 0 for the local
		// player's side and 1 for the other, via ChatMsg.getSexColor.
		if (targetBattleModel == null) {
			return "";
		}
		// 区分显示我方敌方
		int side = 0;
		if (Battle.getSide(World.myPlayer) != Battle
				.getSide(targetBattleModel)) {
			side = 1;
		}
		return Common.htmlColorString(targetBattleModel.name, ChatMsg.getSexColor(side));
	}

	/**
	 * Paints back to front: map, dim overlay, focus rings, round banner, combatants, stepped
	 * controls, plan controls last-first, cursor, timer and wait bar, then handles the message
	 * strip.
	 */
	public void draw(Canvas canvas, Paint paint) {
		// 绘制地图
		if (map != null) {
			map.renderMapBattle(canvas, false, false, paint);
		}
		
		if (isDrawBackGround) {
			canvas.drawBitmap(ViewDraw.imgAphla, null, new Rect(battleX, battleY, ViewDraw.SCREEN_WIDTH, ViewDraw.SCREEN_HEIGHT), null);
		}
		
		this.drawApertureRect(canvas, paint);
		this.drawRound(canvas, paint);
		this.drawBattlePlayer(canvas, paint);
		// 绘制动画部分
		for (int i = 0; i < animationControlList.size(); i++) {
			AnimationControl control = (AnimationControl) animationControlList.elementAt(i);
			if (control == null) {
				continue;
			}
			control.draw(canvas, 0, 0, paint);
		}
		// 战斗特效动画播放
		for (int i = battlePlanList.size() - 1; i >= 0; i--) {
			AnimationControl control = (AnimationControl) battlePlanList.elementAt(i);
			if (control == null) {
				continue;
			}
			control.draw(canvas, 0, 0, paint);
		}
		this.drawCursor(canvas, paint);
		this.drawTime(canvas, paint);
		this.drawWaitBar(canvas, paint);
		if (this.battleMsg != null) {
			// A message older than 2000 ms is cleared with an empty update unless the status panel
			// is up; otherwise updates go out at most every 500 ms, or every frame while status
			// shows, and only when the text differs from textLast.
			if (System.currentTimeMillis() - this.messageTime >= 2000L
					&& !isShowStatus) {
				this.battleMsg = null;
				if (World.isBattleOb()) {
					mbattle = MainView.battleMenuHandler.obtainMessage(BattleAniEngine.OB_MESSAGE_UPDATE, "");
				} else {
					mbattle = MainView.battleMenuHandler.obtainMessage(BattleAniEngine.BATTLE_MESSAGE_UPDATE, "");
				}
				MainView.battleMenuHandler.sendMessage(mbattle);
				return;
			}
			
			int longTime = 500;
			
			if (isShowStatus) {
				longTime = 0;
			}
			
			//状态显示时立即刷新状态栏
			if (System.currentTimeMillis() - this.messageRefreshTime > longTime) {
				if (battleMsg != null) {
					if (!textLast.equals(battleMsg)) {
						if (World.isBattleOb()) {
							mbattle = MainView.battleMenuHandler.obtainMessage(BattleAniEngine.OB_MESSAGE_UPDATE, battleMsg);
						} else {
							mbattle = MainView.battleMenuHandler.obtainMessage(BattleAniEngine.BATTLE_MESSAGE_UPDATE, battleMsg);
							mbattle.arg1 = isConvenient ? 1 : 0;
						}
						MainView.battleMenuHandler.sendMessage(mbattle);
					}
					messageRefreshTime = System.currentTimeMillis();
				}

			}

		}

	}

	/**
	 * 绘制所选目标状态
	 */
	public void drawPlayerState(Canvas canvas, Paint paint) {
		// Drawn only when animation is idle and the cursor slot is seated.
		if (!this.isAnimationAllEnd()) {
			return;
		}
		Player player = this.getPosModel(cursor);

		if (player == null) {
			return;
		}
		
		int tempX = this.getPosition(cursor, COORD_X);
		int tempY = this.getPosition(cursor, COORD_Y);

		// 游标居中
		tempX = tempX - opponentState.getWidth() / 3 * (ViewDraw.SCREEN_WIDTH / 320);
		
		// ViewDraw.SCREEN_WIDTH / 320 is integer division, so the scale is 1 for widths 320-639
		// and 2 for 640-959; the panel sits a third of its width left of the slot and 110 scaled
		// pixels above it.
		tempY = tempY - 110 * (ViewDraw.SCREEN_WIDTH / 320);
		
		// Keeps the panel 5 pixels inside the right screen edge.
		if (tempX + opponentState.getWidth() > ViewDraw.SCREEN_WIDTH) {
			tempX = ViewDraw.SCREEN_WIDTH - opponentState.getWidth() - 5;
		}
		
		// 绘制背景
		ViewDraw.drawImage2(canvas, tempX, tempY, opponentState, 0, 0,
				opponentState.getWidth(), opponentState.getHeight(), ViewDraw.SCREEN_WIDTH / 320);
		
		ViewDraw.drawAndroidStatusIcons(canvas, (byte) cursor, tempX+9*(ViewDraw.SCREEN_WIDTH / 320), tempY+2*(ViewDraw.SCREEN_WIDTH / 320), paint);
		
		// Bars are 48 scaled pixels long and 20 apart, filled by current over maximum from get
		// indices 0/2 and 1/3.
		int dis = 48 * (ViewDraw.SCREEN_WIDTH / 320);
		int height = 5 * (ViewDraw.SCREEN_WIDTH / 320);
		int barOffsetX = 24 * (ViewDraw.SCREEN_WIDTH / 320);
		int barOffsetY = 19 * (ViewDraw.SCREEN_WIDTH / 320);
		int offY = 20 * (ViewDraw.SCREEN_WIDTH / 320);
		//画血条
		this.drawBar(canvas, player.get((byte) 0), player.get((byte) 2), tempX + barOffsetX , tempY + barOffsetY, height, dis, 15446815, paint);
		//畫法力條
		this.drawBar(canvas, player.get((byte) 1), player.get((byte) 3), tempX + barOffsetX, tempY + barOffsetY +offY , height, dis, 5225961, paint);
	}

	/**
	 * 显示所选目标状态文字
	 */
	public void showStatusText() {
		// Sends the cursor slot's status list through setBattleMsg; nothing happens while
		// animations run or the slot is empty.
		if (!this.isAnimationAllEnd()) {
			return;
		}
		Player player = this.getPosModel(cursor);

		if (player == null) {
			return;
		}
		/** 显示战斗状态 ***/
		this.setBattleMsg(player.name + " " + Common.getText(2131298593),this.getModelStatusText((byte) cursor),
				World.isShowConvenient);
	}

	/**
	 * 绘制进度条
	 */
	public void drawBar(Canvas canvas, int current, int max, int x, int y,
			int height, int dis, int color, Paint paint) {
		// Fill length is dis * current / max, e.g. 48 * 30 / 120 = 12; a zero max draws the full
		// length. The colour int is then split into its red, green and blue bytes.
		int hpAction = dis;
		if (max != 0) {
			hpAction = dis * current / max;
		}
		paint.setColor(Color.rgb((color & 0x00ff0000) >> 16,
				(color & 0x0000ff00) >> 8, color & 0x000000ff));
		// 设置填充方式为实心
		paint.setStyle(Paint.Style.FILL);
		// 绘制一个矩形
		canvas.drawRect(x, y, x + hpAction, y + height, paint);
		ViewDraw.drawAndroidNumber(canvas, current + "/" + max, 0, x,
				y + height + 2, paint);
	}

	// 绘制目标光圈
	private final void drawApertureRect(Canvas canvas, Paint paint) {
		// Rings need a visible cursor, idle animation, a loaded focus image and a non-null list;
		// each is centred on its slot and raised 4 pixels.
		if (!isCursorVisible) {
			return;
		}
		if (!isAnimationAllEnd()) {
			return;
		}
		int x, y;
		if (ViewDraw.focus == null)
			return;

		if (shadowPosList == null) {
			return;
		}
		for (int i = 0; i < shadowPosList.length; i++) {
			x = this.getPosition(shadowPosList[i], COORD_X);
			y = this.getPosition(shadowPosList[i], COORD_Y);
			ViewDraw.drawImage2(canvas, x - ViewDraw.focus.getWidth() / 2 * (ViewDraw.SCREEN_WIDTH / 320), y
					- ViewDraw.focus.getHeight() / 2 * (ViewDraw.SCREEN_WIDTH / 320) - 4, ViewDraw.focus, (ViewDraw.SCREEN_WIDTH / 320));
		}
	}

	// 绘制回合
	private final void drawRound(Canvas canvas, Paint paint) {
		int round = 0;
		if (MainView.battle != null) {
			round = MainView.battle.round;
		}

		// Nothing is drawn before round 1; the count is shown out of 30.
		if (round > 0) {
			String roundNumber = round + "/30";
			ViewDraw.drawImage2(canvas,
					battleX + battleWidth / 2 - 56 * (ViewDraw.SCREEN_WIDTH / 320), battleY
							+ battleHeight / 2, this.roundBackground,ViewDraw.SCREEN_WIDTH / 320);

			paint.setTextSize(20 * (ViewDraw.SCREEN_WIDTH / 320));
			ViewDraw.drawBorderString(canvas, 15661, 16776191, "  回合", battleX
					+ battleWidth / 2 - 30 * (ViewDraw.SCREEN_WIDTH / 320), 6 * (ViewDraw.SCREEN_WIDTH / 320)
					+ battleY + battleHeight / 2, paint);

			paint.setTextSize(12 * (ViewDraw.SCREEN_WIDTH / 320));
			ViewDraw.drawBorderString(canvas, 15661, 16776191, "" + (roundNumber),
					battleX + battleWidth / 2 - 12 * (ViewDraw.SCREEN_WIDTH / 320),
					27 * (ViewDraw.SCREEN_WIDTH / 320) + battleY + battleHeight / 2,
					paint);
		}
	}

	private final void drawCursor(Canvas canvas, Paint paint) {
		// Needs a visible cursor and idle animation; after setCursorValidble(false) the
		// cannot-select sprite replaces the normal one.
		if (!isCursorVisible) {
			return;
		}

		if (!isAnimationAllEnd()) {
			return;
		}
		int x = this.getPosition(cursor, COORD_X);
		int y = this.getPosition(cursor, COORD_Y);

		GameSprite tempCursorSprite = cursorSprite;
		if (!isCursorValidble) {
			tempCursorSprite = cursorCannotSelectSprite;
		}
		if (tempCursorSprite == null) {
			return;
		}

		// The cursor sprite is stepped inside draw, so it animates only while drawn.
		tempCursorSprite.action();
		tempCursorSprite.draw(canvas, x + 2, y - BattleAniEngine.SpriteBaseHeight
				+ 4, paint);
		// With the status panel shown only the cursor is drawn; otherwise a mini HP bar and the
		// name follow unless the model is hidden.
		if (isShowStatus) {
			return;
		}

		// 显示血量与当前发现怪物的名字
		Player player = this.getPosModel(cursor);
		if (player == null) {
			return;
		}
		if (player.isStatus(Battle.STATUS_HIDDEN)) {
			return;
		}
		// The 30-pixel bar is centred on the slot x.
		int barX = x - 30 * (ViewDraw.SCREEN_WIDTH / 320) / 2;
		y = y - 7 * (ViewDraw.SCREEN_WIDTH / 320) / 2;

		if (player.hpDisplay > 0) {
			this.drawBattleBar(canvas, barX, y - 1, 16765737, player.hpDisplay, player.get((byte) 2),paint);
		}

		paint.setTextSize(10 * (ViewDraw.SCREEN_WIDTH / 320));
		int length = ViewDraw.getTextWidth(player.name, paint);
		ViewDraw.drawBorderString(canvas, 30320, 13757398,player.name, x - length / 2, y + 15 * (ViewDraw.SCREEN_WIDTH / 320),paint);

	}

	/**
	 * 绘制友军血栏
	 * 
	 * @param canvas
	 *            Canvas
	 * @param x
	 *            int
	 * @param y
	 *            int
	 * @param color
	 *            int
	 * @param curHp
	 *            int
	 * @param maxHp
	 *            int
	 */
	public static void drawBattleBar(Canvas canvas, int x, int y, int color,
			int curHp, int maxHp, Paint paint) {
		// Three nested rectangles, each inset one scaled pixel per side: at scale 1 the frame is
		// 30x7, the inner border 28x5 and the fill area 26x3.
		int dis = 30 * (ViewDraw.SCREEN_WIDTH / 320);
		int height = 7 * (ViewDraw.SCREEN_WIDTH / 320);
		int inset = 1 * (ViewDraw.SCREEN_WIDTH / 320);
		int bothInsets = 2 * (ViewDraw.SCREEN_WIDTH / 320);
		// 绘制矩形外框
		paint.setColor(Color.rgb(242, 224, 229));
		canvas.drawRect(x, y, x + dis, y + height, paint);

		// 绘制内边框
		x = x + inset;
		y = y + inset;
		dis = dis - bothInsets;
		height = height - bothInsets;
		paint.setColor(Color.rgb(62, 1, 46));
		canvas.drawRect(x, y, x + dis, y + height, paint);

		// 绘制深底
		x = x + inset;
		y = y + inset;
		dis = dis - bothInsets;
		height = height - bothInsets;

		// E.g. curHp 1 of 100 gives 26 * 1 / 100 = 0, raised to 1 so a living model shows at least
		// one pixel.
		int hpAction = dis * curHp / maxHp;

		if (curHp > 0) {
			if (hpAction == 0) {
				hpAction = 1;
			}
		}
		paint.setColor(Color.rgb(145, 66, 79));
		canvas.drawRect(x, y, x + dis, y + height, paint);

		// 绘制实底
		paint.setColor(Color.rgb((color & 0x00ff0000) >> 16,
				(color & 0x0000ff00) >> 8, color & 0x000000ff));
		canvas.drawRect(x, y, x + hpAction, y + height, paint);
	}

	private final void drawWaitBar(Canvas canvas, Paint paint) {
		// The moving piece advances 3 pixels per draw and wraps once it reaches barLength - 5 =
		// 189, then cycles 3, 6, ... 189; these offsets are not scaled by screen width.
		if (!needWait) {
			return;
		}
		canvas.drawBitmap(waitImg1, battleX + battleWidth / 2 - 113, ViewDraw.SCREEN_HALF_HEIGHT + 80, paint);
		canvas.drawBitmap(waitImg2, battleX + battleWidth / 2 - 113 + barPosition,
				ViewDraw.SCREEN_HALF_HEIGHT + 83, paint);
		if (barPosition >= barLength - 5) {
			barPosition = 0;
		}
		barPosition += 3;
	}

	/** 显示时间 */
	private final void drawTime(Canvas canvas, Paint paint) {
		// The timer shows only when plan controls and all animation are idle and setShowTime has
		// not turned it off.
		if (!isBattlePlanAllEnd) {
			return;
		}
		if (!this.isAnimationAllEnd()) {
			return;
		}
		if (!isShowTime) {
			return;
		}
		if (MainView.battle != null) {
			int tempBattleTime = MainView.battle.getPlanTime(MainView.battle
					.getRound());
			if (tempBattleTime <= 0) {
				return;
			}
			int leftTime = tempBattleTime / 1000;
			if (leftTime <= 0) {
				leftTime = 0;
			}
			//不足1秒按1秒算
			if (tempBattleTime % 1000 != 0) {
				leftTime += 1;
			}
			
			// Under 40 ms left the timer hides itself and stays hidden until setShowTime(true).
			if (leftTime == 1 && tempBattleTime < 40) {
				System.out.println("false了?");
				this.setShowTime(false);
				return;
			}
			ViewDraw.drawImage2(
					canvas,
					battleX + battleWidth / 2 - 56 * (ViewDraw.SCREEN_WIDTH / 320),
					battleY + battleHeight / 2 - 48 * (ViewDraw.SCREEN_WIDTH / 320),
					timeBackground,ViewDraw.SCREEN_WIDTH / 320);
			
			paint.setTextSize(20 * (ViewDraw.SCREEN_WIDTH / 320));
			ViewDraw.drawBorderString(canvas, 15661, 16776191, " 时间",
					battleX + battleWidth / 2 - 24 * (ViewDraw.SCREEN_WIDTH / 320),
					battleY + battleHeight / 2 - 40 * (ViewDraw.SCREEN_WIDTH / 320), paint);
			
			paint.setTextSize(12 * (ViewDraw.SCREEN_WIDTH / 320));
			
			ViewDraw.drawBorderString(
					canvas,
					15661,
					16776191,
					""
							+ String.valueOf(leftTime),
					battleX + battleWidth / 2 - 6 * (ViewDraw.SCREEN_WIDTH / 320),
					battleY + battleHeight / 2 - 24 * (ViewDraw.SCREEN_WIDTH / 320),
					paint);
		}
	}

	// 初始化战斗过程中游标sprite
	private final void initBattleCursorSprites() {
		// All cursor sprites are clones of the sprite-1 template on animations 0, 3 and 4;
		// addBattleModel later clones the same template on animation 2.
		baseCurSprite = GameSprite.createSprite(1, true);
		cursorSprite = GameSprite.cloneSprite(baseCurSprite);
		cursorSprite.setCurAnimation(0);
		// 游标(不能选对方的游标sprite)
		cursorCannotSelectSprite = GameSprite.cloneSprite(baseCurSprite);
		cursorCannotSelectSprite.setCurAnimation(3);

		// 游标(多目标)
		cursorRangeSelectSprite = GameSprite.cloneSprite(baseCurSprite);
		cursorRangeSelectSprite.setCurAnimation(4);
	}

	// 绘制所有角色模型
	private final void drawBattlePlayer(Canvas canvas, Paint paint) {
		// Column passes draw every seated model in column order 1, 2, 4, 3, which puts each side's
		// inner column after its outer one; models flagged front are then drawn again, sorted by
		// y, so they end up on top.
		Vector vector = new Vector(MAX_POSITION);
		for (int i = 0; i < MAX_POSITION; i++) {
			Player player = World.battleModelList[i];
			if (player == null || player.battleSprite == null) {
				continue;
			}
			if (!player.battleSprite.isFront()) {
				continue;
			}
			vector.addElement(player);
		}

		Vector arrayList = this.sortModelList(vector);

		// 绘制排序
		this.drawColModel(canvas, POSITION_COLUMN_1, paint);
		this.drawColModel(canvas, POSITION_COLUMN_2, paint);
		this.drawColModel(canvas, POSITION_COLUMN_4, paint);
		this.drawColModel(canvas, POSITION_COLUMN_3, paint);
		for (int i = 0; i < arrayList.size(); i++) {
			this.drawPlayer(canvas, (Player) arrayList.elementAt(i), paint);
		}
	}

	/**
	 * 绘制指定列的模型
	 * 
	 * @param canvas
	 *            Canvas
	 * @param col
	 *            int
	 */
	private final void drawColModel(Canvas canvas, int col, Paint paint) {
		// Columns come from getPositionColumn, so each pass draws five of one side's ten slots.
		for (int i = 0; i < MAX_POSITION; i++) {
			Player player = World.battleModelList[i];
			if (player == null) {
				continue;
			}
			int playerCol = getPositionColumn(player.position);
			if (playerCol != col) {
				continue;
			}
			this.drawPlayer(canvas, player, paint);
		}
	}

	// 绘制玩家
	private final void drawPlayer(Canvas canvas, Player player, Paint paint) {
		// A hidden, dead model shows its death sprite; effects are drawn last-first above it. An
		// exception ends that block for this model only and drawing goes on.
		try{
			player.battleSprite.draw(canvas, battleX, battleY, paint);
			if (!player.battleSprite.isSpriteVisible() && player.isDead()) {
				player.dieSprite.draw(canvas, battleX, battleY, paint);
			}
			// 绘制动画部分
			for (int i = player.battleEffectSpriteList.size() - 1; i >= 0; i--) {
				((GameSprite) player.battleEffectSpriteList.elementAt(i)).draw(
						canvas, battleX, battleY, paint);
			}
		}catch (Exception e) {
		}
		try{
			//显示等待状态中的角色
			if (!isShowWaitingStatus) {
				return;
			}
			
			
			if (!player.battleSprite.isSpriteVisible()) {
				return;
			}
			
			if (MainView.battle != null) {
				// Bit n of waitStatus marks slot n, e.g. 0b101 marks slots 0 and 2; a marked
				// visible model gets the ready image 65 scaled pixels above it and turns needWait
				// on.
				if ((MainView.battle.waitStatus >> player.position & 1) == 1) {
					ViewDraw.drawImage2(canvas, player.battleSprite.spriteX - 10*(ViewDraw.SCREEN_WIDTH / 320), player.battleSprite.spriteY - 65 * (ViewDraw.SCREEN_WIDTH / 320), ViewDraw.battleWaitStatusOk,
							0, 0, ViewDraw.battleWaitStatusOk.getWidth(),
							ViewDraw.battleWaitStatusOk.getHeight(), (ViewDraw.SCREEN_WIDTH / 320));
					needWait = true;
				}
			}
		}catch (Exception e) {
		}
	}

	private final Vector sortModelList(Vector vector) {
		// Insertion sort by spriteY ascending: a model goes before the first one strictly lower on
		// screen, so equal y keeps slot order and lower models are drawn later, on top.
		Vector arrayList = new Vector(vector.size());
		for (int i = 0; i < vector.size(); i++) {
			Player temp = (Player) vector.elementAt(i);
			int j = 0;
			for (; j < arrayList.size(); j++) {
				Player other = (Player) arrayList.elementAt(j);
				if (temp.battleSprite.spriteY < other.battleSprite.spriteY) {
					arrayList.insertElementAt(temp, j);
					break;
				}
			}
			if (j == arrayList.size()) {
				arrayList.addElement(temp);
			}
		}
		return arrayList;
	}

	/**
	 * 获得角色在战场上的位置
	 * 
	 * @param index
	 *            int
	 * @param coord
	 *            int
	 * @return short
	 */
	public short getPosition(int index, int coord) {
		// Out-of-range slots give 0 rather than throwing; coord must be COORD_X or COORD_Y.
		if (index < 0 || index >= MAX_POSITION) {
			return 0;
		}
		return battlePosition[index][coord];
	}

	/**
	 * 初始化战场位置
	 * 
	 * @param startX
	 *            int
	 * @param startY
	 *            int
	 * @param battleWidth
	 *            int
	 * @param battleHeight
	 *            int
	 * @param offY
	 *            int
	 */
	private void initBattlePosition(int startX, int startY, int battleWidth, int battleHeight, int offY){
		
		// Trace for width 480, height 620, offY 12, start (0, 60): rowWidth 123, columnWidth 39,
		// yStep 121, xOff 118. Slot 0 is (51, 181) and slot 1 (169, 193), each later pair 121
		// lower; after slot 9 rows restart, giving slot 10 (311, 193) and slot 11 (429, 181).
		int rowWidth = 50 * ViewDraw.SCREEN_WIDTH / 320 + 48;	// 一列角色区域宽度
		int columnWidth = (battleWidth / 2 - rowWidth) / 3 ;	// 列间距
		
		// A negative gap from a narrow screen is clamped to 0.
		columnWidth = columnWidth <= 0 ? 0 : columnWidth;
		
		int yStep = (battleHeight - offY) / MAX_BATTLE_ROW;
		int tmpX = 0;
		int tmpY = 0;
		int centNum = MAX_POSITION / 2;
		int sideOff = 0; //两阵营之间的差异
		int xOff = 50 * ViewDraw.SCREEN_WIDTH / 320 + 24 + columnWidth / 2; // 一阵营两列间距
		
		// Fills two slots per pass: the even slot, then the odd one xOff to its right. On the left
		// half the odd slot is offY lower; on the right half the even slot is offY lower and the
		// odd one is back at the row base.
		for (int i = 0, rowIndex = 1; i < MAX_POSITION; rowIndex++) {
			//前排
			//0-9
			tmpX = startX + columnWidth + 12;
			tmpY = startY + rowIndex * yStep ;
			//后排 
			//10-19
			if (sideOff != 0) {
				tmpX = startX + battleWidth - (columnWidth + 12) - xOff;
				tmpY += offY;
			}
			battlePosition[i][COORD_X] = (short) tmpX;
			battlePosition[i][COORD_Y] = (short) tmpY;
			i++;
			
			tmpX += xOff;
			tmpY = sideOff != 0 ? tmpY - offY : tmpY + offY;
				
			battlePosition[i][COORD_X] = (short) tmpX;
			battlePosition[i][COORD_Y] = (short) tmpY;
			i++;
			
			// At slot 10 the side flips and rowIndex resets, so the loop's increment starts the
			// right half at row 1 again.
			if (i == centNum) {
				sideOff = 1;
				rowIndex = 0;
			}
		}
	}
	

	/**
	 * 初始化战斗模型点击位置数据
	 */
	public void initPosPointerData() {
		// Registers one touch box per slot, keyed by the slot index, 38 by 54 scaled pixels,
		// starting 15 left of and 44 above the slot point.
		if (battlePosition == null) {
			return;
		}
		int tempX, tempY;
		for (int i = 0; i < battlePosition.length; i++) {
			tempX = battlePosition[i][COORD_X];
			tempY = battlePosition[i][COORD_Y];
			
			MainView.addPointerData(new Integer(i), tempX - 15 * (ViewDraw.SCREEN_WIDTH / 320),
					tempY - 44 * (ViewDraw.SCREEN_WIDTH / 320), 38 * (ViewDraw.SCREEN_WIDTH / 320),
					54 * (ViewDraw.SCREEN_WIDTH / 320), i);
		}
	}

	/**
	 * 判断扣除HP后的模型是否死亡
	 * 
	 * @param model
	 *            Player
	 * @param hp
	 *            int
	 * @return boolean
	 */
	public boolean isDieAfterAnime(Player model, int hp) {
		// Tests against the modelHp snapshot, not real HP, so updateHpDisplay must have run; e.g.
		// snapshot 50 with hp -50 gives true.
		if (model == null) {
			return false;
		}
		byte position = model.position;
		if ((modelHp[position] + hp) <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 生成血条变化效果
	 * 
	 * @param tCont
	 *            AnimationControl
	 * @param model
	 *            Player
	 * @param pos
	 *            byte
	 * @param hp
	 *            int
	 */
	public boolean createHPBarEffect(AnimationControl tCont,
			Player model, byte pos, int hp) {
		// Applies hp to the snapshot clamped to 0..maxHP and writes it back, so hits on one target
		// in a group chain: 100 then -30 gives 70, then -80 gives 0 and returns true. When the
		// value does not change, e.g. healing at full HP, no bar effect is made.
		if (model == null) {
			return false;
		}
		boolean isDie = false;
		int maxHP = model.get((byte) 2);
		int oldHP = modelHp[pos];
		int newHP = (oldHP + hp);
		if (newHP <= 0) {
			newHP = 0;
			isDie = true;
		} else if (newHP > maxHP) {
			newHP = maxHP;
		}
		modelHp[pos] = newHP;

		if (newHP == oldHP) {
			return false;
		}
		AnimationControl ctrl = AnimationControl.createBattleBarEffect(this, model,
				oldHP, newHP, maxHP, hp > 0 ? (byte) 0 : (byte) 1);
		if (tCont != null) {
			tCont.addAnimeTarget(ctrl);
		}
		return isDie;
	}

	/**
	 * 取角色的可视与不可视状态说明，无状态时返回"无"
	 * 
	 * @param position
	 *            byte
	 * @return String
	 */
	public String getModelStatusText(byte position) {
		// Lists non-zero codes of status type 0, then type 1, each coloured and on its own line;
		// with none the WU text is returned. A bad slot, empty slot or missing battle gives null.
		StringBuffer message = new StringBuffer();
		if (position < 0 || position >= MAX_POSITION) {
			return null;
		}
		Player model = getPosModel(position);
		if (model == null) {
			return null;
		}

		Battle battle = MainView.battle;
		if (battle == null) {
			return null;
		}

		short[] visibleStatus = battle.getModelStatusByType(position,
				(byte) 0);
		short[] invisibleStatus = battle.getModelStatusByType(position,
				(byte) 1);
		boolean noStatus = true;
		if (visibleStatus != null && visibleStatus.length > 0) {
			for (int i = 0; i < visibleStatus.length; i++) {
				if (visibleStatus[i] == 0) {
					continue;
				}
				noStatus = false;
				message.append(Common.htmlColorString(Common.toStatusDesc(visibleStatus[i]), 65535));
				message.append("\n");
			}
		}
		if (invisibleStatus != null && invisibleStatus.length > 0) {
			for (int i = 0; i < invisibleStatus.length; i++) {
				if (invisibleStatus[i] == 0) {
					continue;
				}
				noStatus = false;
				message.append(Common.htmlColorString(
						Common.toStatusDesc(invisibleStatus[i]),
						16711680));
				message.append("\n");
			}
		}
		if (noStatus) {
			message.append(Common.getText(R.string.WU));
		}
		return message.toString();
	}

	/**
	 * 取得当前列的位置(1-4), 如最前面一列则返回1， 后面一列为2
	 * 
	 * @param position
	 *            byte
	 * @return int
	 */
	public int getPositionColumn(byte position) {
		// Even slots 0-8 are column 1, odd 1-9 column 2, even 10-18 column 3 and odd 11-19 column
		// 4; e.g. 13 gives 4.
		if (((position & 0x1) == 0)) {
			if (position < 10)
				return POSITION_COLUMN_1;
			else
				return POSITION_COLUMN_3;
		} else {
			if (position < 10)
				return POSITION_COLUMN_2;
			else
				return POSITION_COLUMN_4;
		}
	}

	public boolean isLeftSide(byte position) {
		// Slots 0-9 are the left half, which initBattlePosition places on the left of the screen.
		if (position < MAX_POSITION / 2) {
			return true;
		} else {
			return false;
		}
	}
}
