/*
 * Shows the models around the local player as a scrollable two-column grid of sprite icons,
 * listing either NPCs or other players. The constructor adds a background, two pairs of toggle
 * buttons, a centred title and a back button, then calls initPlayer to build the grid. Each toggle
 * pair keeps one button selected, and its listener copies that choice into showAll or showNPC and
 * rebuilds the grid through initPlayer, which replaces the previous scroll view. vect holds the
 * listed models in grid order, and each icon's view id is its index there, so a click can walk to
 * an NPC, watch a battle or request a player's info.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import java.util.Enumeration;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.main.AndroidText;
import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.Model;
import caltetec.android.main.NPC;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;
import caltetec.android.map.Map;

public class NearbyPlayerView extends MMO2LayOut {
	/**
	 * Models listed by the last initPlayer call, in grid order; an icon's view id is its index
	 * here, so the list must not change while its icons are on screen.
	 */
	Vector vect;
	/**
	 * Scroll view from the last rebuild, removed from this layout before the next one is added.
	 */
	ScrollView contentView;
	Context context;
	/**
	 * Both flags start true, matching the buttons selected in addOptionBtns, and change only
	 * through the button listeners.
	 */
	boolean showAll = true;
	boolean showNPC = true;
	/**
	 * Reassigned to a new object before each addView, so views added earlier keep their own
	 * layout.
	 */
	private AbsoluteLayout.LayoutParams params = null;
	public static final short TYPE = 41;
	public static final int MAX_PLAYER_SIZE = 30;
	/**
	 * Half the side, in grid cells, of the square around the player that other players must be
	 * inside to be listed; NPCs are not limited by it.
	 */
	public static final int TARGET_RADIUS = 20;
	private ImageView backGroundView = null;
	private ImageView imvBack = null;
	private ImageView imvHelp = null;
	private BorderTextView titleView = null;
	/**
	 * Parallel to nearbyPlayerSpritesRect: index i of both lists describes the same sprite, so the
	 * two must stay the same length.
	 */
	private Vector<GameSprite> nearbyPlayerSprites;
	private Vector<int[]> nearbyPlayerSpritesRect;
	
	public NearbyPlayerView(final Context context, short screenId) {
		super(context, screenId);
		this.context = context;
		nearbyPlayerSprites = new Vector<GameSprite>();
		nearbyPlayerSpritesRect = new Vector<int[]>();
		initBG();
		addOptionBtns();
		Paint p = new Paint();
		p.setTextSize(Common.PAINT_TEXT_SIZE_20);
		String title = AndroidText.TEXT_NEARBY_PLAYER;
		// Centres the title from its measured width at size 20; a screen 320 wide and a title 80
		// wide give x = 160 - 40 = 120.
		int w = ViewDraw.getTextWidth(title, p);
		ViewDraw.getTextHeight(title, p);
		titleView = new BorderTextView(this.context, 4, 0, 0xffffff);
		titleView.setText(title);
		titleView.setTextSize(Common.PAINT_TEXT_SIZE_20);
		params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				ViewDraw.SCREEN_HALF_WIDTH - w/2,
				13*ViewDraw.SCREEN_WIDTH/320);
		addView(titleView, params);
		
		//返回按钮
		imvBack = new ImageView(this.context);
		StateListDrawable background = new StateListDrawable();
		background.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_2));
		background.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_1));
		imvBack.setBackgroundDrawable(background);
		imvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends layout action 2, the same action sent after a click sends the player to an
				// NPC or a battle.
				notifyLayoutAction(2);
			}
		});
		// Square back button 44/320 of the screen width on a side, at the left edge.
		params = new AbsoluteLayout.LayoutParams(
				ViewDraw.SCREEN_WIDTH*44/320,   ViewDraw.SCREEN_WIDTH*44/320,
				0, ViewDraw.SCREEN_WIDTH*3/320);
		addView(imvBack, params);
		
		// Runs last, after the option buttons are selected, so the first grid uses the default
		// flags.
		initPlayer();
	}
	
	
	/**
	 * 加入"显示全部"/"任务"按钮和"系统人物"/"其它人物"按钮
	 */
	private void addOptionBtns() {
		/** 按钮的监听*/
		class ButtonsListener implements OnClickListener {
			/**
			 * Turns the two children of a layout into a toggle pair: clicking the unselected
			 * button selects it and deselects the other, while clicking the selected one changes
			 * nothing, so one of the pair stays selected.
			 */
			public void onClick(View v) {
				Common.play(1, 0);
				ViewGroup vg = (ViewGroup) v.getParent();
				// Assumes the parent holds just these two buttons, at index 0 and 1.
				View btn = (v == vg.getChildAt(0)) ? vg.getChildAt(1) : vg
						.getChildAt(0);
				if(!v.isSelected()) {
					v.setSelected(!v.isSelected());
					btn.setSelected(false);
				}
			}

		}
		/** 垂直的布局,里面是显示全部和任务按钮*/
		final LinearLayout leftLayout = new LinearLayout(context);
		/** 水平的布局,里面是系统人物和其它人物按钮*/
		final LinearLayout topLayout = new LinearLayout(context);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		//垂直布局的尺寸
		Pair<Integer, Integer> tempPair = new Pair<Integer, Integer>(
				ViewDraw.SCREEN_WIDTH * 60 / 320,
				ViewDraw.SCREEN_WIDTH * 60 * 2 / 320);
		//垂直布局的位置
		Pair<Integer, Integer> pairOpposite = new Pair<Integer, Integer>(
				ViewDraw.SCREEN_WIDTH * 5 / 320,
				ViewDraw.SCREEN_WIDTH * 105 / 320);
		// Left column sized 60 by 120 units of a 320-wide screen at (5, 105); each of its two
		// buttons gets half the height.
		params = new AbsoluteLayout.LayoutParams(tempPair.first,
				tempPair.second, pairOpposite.first, pairOpposite.second);
		//第一个按钮:显示全部
		final Button_MMO2 showAllBtn = new Button_MMO2(context);
		showAllBtn.addViewText(ViewDraw.SCREEN_WIDTH * 15 / 320,
				ViewDraw.SCREEN_HEIGHT * 28 / 480,
				getContext().getString(R.string.SETTING_SHOW_ALL),
				1, 0, 0, 0xff000000, Common.TEXT_SIZE_15, true);
		//每个按钮的尺寸
		LinearLayout.LayoutParams tmpParams;
		tmpParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				tempPair.second / 2);
		leftLayout.addView(showAllBtn, tmpParams);
		StateListDrawable background = new StateListDrawable();
		background.addState(MMO2LayOut.SELECTED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_32_2));
		background.addState(MMO2LayOut.ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_32_1));
		showAllBtn.setBackgroundDrawable(background);
		//第二个按钮:任务或队伍
		final Button_MMO2 showMonsterBtn = new Button_MMO2(context);
		showMonsterBtn.addViewText( ViewDraw.SCREEN_WIDTH * 15 / 320, ViewDraw.SCREEN_HEIGHT * 28 / 480,
				getContext().getString(R.string.MISSION), 1,
				0, 0, 0xff000000, Common.TEXT_SIZE_15, true);
		background = new StateListDrawable();
		background.addState(MMO2LayOut.SELECTED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_32_2));
		background.addState(MMO2LayOut.ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_32_1));
		showMonsterBtn.setBackgroundDrawable(background);
		leftLayout.addView(showMonsterBtn, tmpParams);
		//两个按钮的监听
		ButtonsListener leftListener = new ButtonsListener() {

			@Override
			public void onClick(View v) {
				super.onClick(v);
				// Child 0 is the show-all button, so showAll is false only when the second button
				// (mission or team) is selected.
				Button btn = (Button) ((ViewGroup) v.getParent()).getChildAt(0);
				showAll = btn.isSelected();
				System.out.println("showNpc is :" + showNPC);
				System.out.println("showAll is : " + showAll);
				// Runs on every click, even when the clicked button was already selected and the
				// flags did not change.
				initPlayer();
			}

		};
		showAllBtn.setOnClickListener(leftListener);
		showMonsterBtn.setOnClickListener(leftListener);
		// Initial selection is set in code, not by a click, so the listener and initPlayer are not
		// triggered here.
		showAllBtn.setSelected(true);
		addView(leftLayout, params);
		//		系统人物和其它人物按钮
		pairOpposite = new Pair<Integer, Integer>(
				ViewDraw.SCREEN_WIDTH * 70 / 320,
				ViewDraw.SCREEN_WIDTH * 58 / 320);
		// Top row starts 70 units from the left and stops 8 units before the right edge, so at a
		// width of 320 it is 242 wide and each button 121.
		tempPair = new Pair<Integer, Integer>(ViewDraw.SCREEN_WIDTH
				- pairOpposite.first - ViewDraw.SCREEN_WIDTH * 8 / 320,

		ViewDraw.SCREEN_WIDTH * 45 / 320);
		params = new AbsoluteLayout.LayoutParams(tempPair.first,
				tempPair.second, pairOpposite.first, pairOpposite.second);
		tmpParams = new LinearLayout.LayoutParams(tempPair.first / 2,
				tempPair.second);
		// 系统人物
		Button_MMO2 systemBtn = new Button_MMO2(context);
		systemBtn.addViewText(ViewDraw.SCREEN_WIDTH * 40 / 320,
				ViewDraw.SCREEN_HEIGHT * 23 / 480,
				"系统人物", 1, 0, 0,
				0xff000000, Common.TEXT_SIZE_15, true);
		background = new StateListDrawable();
		background.addState(MMO2LayOut.SELECTED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_31_2));
		background.addState(MMO2LayOut.ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_31_1));
		systemBtn.setBackgroundDrawable(background);
		topLayout.addView(systemBtn, tmpParams);
		// 其它人物
		Button_MMO2 playerBtn = new Button_MMO2(context);
		playerBtn.addViewText(ViewDraw.SCREEN_WIDTH * 40 / 320,
				ViewDraw.SCREEN_HEIGHT * 23 / 480,
				Common.getText(R.string.OTHER_PLAYER), 1,
				0, 0, 0xff000000, Common.TEXT_SIZE_15, true);
		background = new StateListDrawable();
		background.addState(MMO2LayOut.SELECTED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_31_2));
		background.addState(MMO2LayOut.ENABLED_STATE_SET, context
				.getResources().getDrawable(R.drawable.but_31_1));
		playerBtn.setBackgroundDrawable(background);
		topLayout.addView(playerBtn, tmpParams);

		ButtonsListener topListener = new ButtonsListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				Button playerBtn = (Button) topLayout.getChildAt(1);
				Button_MMO2 btn = (Button_MMO2) leftLayout.getChildAt(1);
				// Relabels the left column's second button: TEAM in player mode, where that choice
				// filters by isMember, and MISSION in NPC mode, where it filters by
				// checkMissionList.
				btn.removeAllText();
				if (v == playerBtn) {
					btn.addViewText(ViewDraw.SCREEN_WIDTH * 15 / 320,
							ViewDraw.SCREEN_HEIGHT * 28 / 480,
							getContext().getString(R.string.TEAM),
							1, 0, 0,
							0xff000000, Common.TEXT_SIZE_15, true);
				}else
					btn.addViewText(ViewDraw.SCREEN_WIDTH * 15 / 320,
							ViewDraw.SCREEN_HEIGHT * 28 / 480,
							getContext().getString(R.string.MISSION),
							1, 0, 0,
							0xff000000, Common.TEXT_SIZE_15, true);
				// Child 1 is the other-players button; while it is selected, NPCs are hidden and
				// nearby players are listed instead.
				showNPC = !playerBtn.isSelected();
				initPlayer();
			}

		};
		
		systemBtn.setOnClickListener(topListener);
		playerBtn.setOnClickListener(topListener);
		// System figures is selected first, matching showNPC starting true.
		systemBtn.setSelected(true);
		addView(topLayout, params);
	}
	
	private void initBG(){
        ImageView vv = new ImageView(getContext());
        // Full-screen background, added first so the views added later sit above it.
        vv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_56));
        addView(vv, new AbsoluteLayout.LayoutParams(
        		ViewDraw.SCREEN_WIDTH,
        		ViewDraw.SCREEN_HEIGHT,
        		0, 0));
	}
	
	/**
	 * 初始化人物
	 */
	public void initPlayer() {
		// Rebuilds the list from World.allModel using the current showNPC and showAll flags. Each
		// call builds a new scroll view and adds it to this layout in place of the old one.
		if (vect == null)
			vect = new Vector();
		else
			vect.clear();
		if (contentView != null)
			removeView(contentView);
		// MainView.gAction is reset to 0 on each rebuild, before any list is built.
		MainView.gAction = 0;
		int sx = World.myPlayer.gx - TARGET_RADIUS;
		int sy = World.myPlayer.gy - TARGET_RADIUS;
		int ex = World.myPlayer.gx + TARGET_RADIUS;
		int ey = World.myPlayer.gy + TARGET_RADIUS;
		// Scroll area geometry in units of a 320-wide screen: at 320x480, tl = 72, tt = 109, w =
		// 238 and h = 480 - 55 - 109 + 30 = 346.
		int tl = ViewDraw.SCREEN_WIDTH * 28/320 + (ViewDraw.SCREEN_WIDTH * 44)/320;//显示的左边距
		int tt = ViewDraw.SCREEN_WIDTH * 65/320 + (ViewDraw.SCREEN_WIDTH * 44)/320;//向上边距
		int w = ViewDraw.SCREEN_WIDTH - tl - ViewDraw.SCREEN_WIDTH*10/320;//宽
		int h = ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_WIDTH * 55/320 - tt + ViewDraw.SCREEN_WIDTH * 30/320;//高
		int p = MAX_PLAYER_SIZE;//最多显示的人数
		// With no model table, nothing is listed, the old scroll view being gone.
		if (World.allModel == null) {
			return;
		}
		Enumeration allModelE = World.allModel.elements();
		while (allModelE.hasMoreElements()) {
			Model m = (Model) allModelE.nextElement();
			if ((m == World.myPlayer || vect.contains(m)
					|| World.isSolderID(m.id))) {
				continue;
			} else {
				if (showNPC) {
					if (m instanceof NPC) {
						NPC npc = (NPC) m;
						// An NPC is kept only if it is valid and visible and has either a sprite
						// or a new mission.
						if (!npc.isValidble || !npc.isVisible() || (npc.playerSprite == null && !npc.isHasNewMission()))
						{
							continue;
						}
						// An unnamed NPC needs a new mission to be listed; with the mission button
						// selected, an NPC also needs an entry in checkMissionList.
						if ((npc.name.equals("") && !npc.isHasNewMission())
								|| (!showAll && npc.checkMissionList.size() == 0)) {
							continue;
						}
					}else {
						continue;
					}
				} else {
					// Players mode keeps only non-NPC models inside the square; the bounds are
					// inclusive, so a player at gx 50 admits gx 30 to 70.
					if(!(m.gx >= sx && m.gx <= ex && m.gy >= sy && m.gy <= ey)||m instanceof NPC){
						continue;
					}
					if (!(showAll || m.isMember()))
						continue;
				}
				vect.addElement(m);
			}
			
		}
		contentView = new ScrollView(context);
		AbsoluteLayout contentLayout = new AbsoluteLayout(context);
		int len = vect.size();
		// At most MAX_PLAYER_SIZE (30) entries are laid out; the rest of vect stays in the list
		// but gets no icon.
		if (len > p) {
			len = p;
		}
		int row = 0,col = 0;
		for (int i = 0; i < len; i++) {
			Model m = (Model) vect.elementAt(i);
			// Two columns. For example, i = 5 gives row 2, column 1.
			row = i / 2;
			col = i % 2;
			// Called before m.playerSprite is turned into a bitmap.
			Model.getPreviewSprite(m);
			Bitmap iconBit = ViewDraw.createSpriteBitmap(m.playerSprite);
			// A model without a bitmap gets no views, but its index still takes a grid slot,
			// leaving a gap, so view ids keep matching vect indexes.
			if (iconBit != null) {
				ImageView iv = new ImageView(context);
				iv.setImageDrawable(new BitmapDrawable(iconBit));
				iv.setId(i);
				iv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Common.play(1, 0);
						int id = v.getId();
						if (vect == null || id < -1 || id > vect.size()) {
							return;
						}
						Model m = (Model) vect.elementAt(id);
						if(m==null){
							return;
						}
						if (showNPC && m instanceof NPC) {
							MainView.isPress = true;
							// The walk target is given in screen pixels: map position plus the map
							// offset, times the integer scale. With px 100, offsetX -40 and a
							// width of 480, x is (100 - 40) * 1 = 60.
							MainView.pressNPCgx =m.px;
							MainView.pressNPCgy = m.py;
							MainView.pointerMoveHandler(World.myPlayer,
									(m.px+Map.offsetX)*(ViewDraw.SCREEN_WIDTH/320),
									(m.py+Map.offsetY)*(ViewDraw.SCREEN_WIDTH/320),
									true);
							NearbyPlayerView.this.notifyLayoutAction(2);
							return;
						}
						if (m.isBattleMode()) {
							// A player in battle: his battle is watched (r=35).
							World.doSend(World.requestBattleObUpdate(m.id, null));
							MainView.setLoadingConnState(35);
							NearbyPlayerView.this.notifyLayoutAction(2);
							return;
						}
						// Any other model is taken as the target, and its info is requested from
						// the server with loading state 41.
						MainView.gTarget = m.id;
						MainView.viewType = 1;
						World.doSend(World.requestBrowsePlayerInfo(m.id));		
						MainView.setLoadingConnState(41);
					}
				});
				//新任务
		        // SCREEN_WIDTH/320 is integer division. A width of 480 gives a factor of 1 and a
		        // width of 640 gives 2, so these gaps scale in whole steps only.
		        int initX = col * iconBit.getWidth()+col*6*(ViewDraw.SCREEN_WIDTH/320);
		        //初始垂直高度
		        int initY = (row) * (iconBit.getHeight()+(50)*(ViewDraw.SCREEN_WIDTH/320));
		        // The cast holds because in NPC mode the filter above lets only NPC instances into
		        // vect.
		        if (showNPC && ((NPC)m).checkMissionList.size() > 0) {
					ImageView missionIV = new ImageView(context);
					missionIV.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.e4));
					params = new AbsoluteLayout.LayoutParams(
							ViewDraw.SCREEN_WIDTH*15/320, ViewDraw.SCREEN_WIDTH*20/320, initX,
							initY);
					contentLayout.addView(missionIV, params);
				}
				// Same position as initX and initY; the mission marker and the icon share the
				// cell's top-left corner.
				params = new AbsoluteLayout.LayoutParams(iconBit.getWidth(),
						iconBit.getHeight(),
						iconBit.getWidth()*col + (ViewDraw.SCREEN_WIDTH/320) * col*6,
						(row) * (iconBit.getHeight()+(50)*(ViewDraw.SCREEN_WIDTH/320)));
				contentLayout.addView(iv, params);
				//状态图标的垂直位置
				int badgeY = initY + (50 + 45)*(ViewDraw.SCREEN_WIDTH/320);

				int yAdd=0;
				// A badge with the _2 images marks a model in a team whose leader is not the local
				// player's leader.
				if (World.myPlayer != null && !m.isSolo() && m.leader != World.myPlayer.leader) {
					ImageView teamIV = new ImageView(context);
					if (m == m.leader) {
						/* teamleader_2 */
						teamIV.setImageResource(R.drawable.teamleader_2);
					} else {
						/* teamate2 */
						teamIV.setImageResource(R.drawable.teamate2);
					}
					params = new AbsoluteLayout.LayoutParams(
							ViewDraw.SCREEN_WIDTH*28/320,  ViewDraw.SCREEN_WIDTH*18/320, initX + 20*(ViewDraw.SCREEN_WIDTH/320),
							badgeY);
					contentLayout.addView(teamIV, params);
					yAdd+=20;
				}
				// Badges with the _1 images mark the local player's own leader or teammates.
				if (World.myPlayer != null && World.myPlayer.leader != null) {
					ImageView teamIV = new ImageView(context);
					if (m == World.myPlayer.leader) {
						/* teamleader_1 */
						teamIV.setImageResource(R.drawable.teamleader_1);
						params = new AbsoluteLayout.LayoutParams(
								ViewDraw.SCREEN_WIDTH*28/320,   ViewDraw.SCREEN_WIDTH*18/320, initX + 20*(ViewDraw.SCREEN_WIDTH/320),
								badgeY);
						contentLayout.addView(teamIV, params);
					} else {
						if (World.myPlayer.leader == m.leader) {
							/* teamate1 */
							teamIV.setImageResource(R.drawable.teamate1);
							params = new AbsoluteLayout.LayoutParams(
									ViewDraw.SCREEN_WIDTH*28/320,   ViewDraw.SCREEN_WIDTH*18/320, initX + 20*(ViewDraw.SCREEN_WIDTH/320),
									badgeY);
							contentLayout.addView(teamIV, params);
						}
					}
					// Each badge adds 20 only while yAdd is still 0, so yAdd ends as 0 or 20
					// however many badges are shown, and the text below moves down by one row at
					// most.
					if (yAdd==0 && (m == World.myPlayer.leader || World.myPlayer.leader == m.leader)) {
						yAdd+=20;
					}
				}
				if (m.mode == 3) {
					/* player sell */
					ImageView sellIV = new ImageView(context);
					sellIV.setImageResource(R.drawable.player_shop);
					params = new AbsoluteLayout.LayoutParams(
							ViewDraw.SCREEN_WIDTH*20/320,   ViewDraw.SCREEN_WIDTH*18/320, initX + 40*(ViewDraw.SCREEN_WIDTH/320),
							badgeY);
					contentLayout.addView(sellIV, params);
					if (yAdd==0) {
						yAdd+=20;
					}
				}
				if (m.isBattleMode()) {
					/* fight watch status */
					ImageView fightIV = new ImageView(context);
					/* fight status */
					int iResID = R.drawable.fight_status;
					// Mode 2 shows the watch icon instead of the fight icon, at the same place.
					if (m.mode == 2) {
						/* watch status */
						iResID = R.drawable.watch_status;
					}
					fightIV.setImageResource(iResID);
					params = new AbsoluteLayout.LayoutParams(
							ViewDraw.SCREEN_WIDTH*20/320,   ViewDraw.SCREEN_WIDTH*18/320, initX + (30 + 20)*(ViewDraw.SCREEN_WIDTH/320),
							badgeY);
					contentLayout.addView(fightIV, params);
					if (yAdd==0) {
						yAdd+=20;
					}
				}
				//等级
				TextView levelTV = new TextView(context);
				levelTV.setText(Common.getText(R.string.ATTRIBUTE_740) + ":"
						+ m.level);
				levelTV.setTextColor(Color.RED);
				levelTV.setGravity(Gravity.CENTER);
				levelTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.TEXT_SIZE_13);
				// Level text sits 95 + yAdd scaled units below the cell top; with scale 1, row 0
				// and one badge row, that is 115.
				params = new AbsoluteLayout.LayoutParams(
						ViewDraw.SCREEN_WIDTH*100/320, LayoutParams.WRAP_CONTENT, initX + ViewDraw.SCREEN_WIDTH/320*5,
						(iconBit.getHeight()+50*(ViewDraw.SCREEN_WIDTH/320))*row + (50 + 45 + yAdd)*(ViewDraw.SCREEN_WIDTH/320));
				// The level shows only for players, but the name is placed the same in both modes,
				// so NPC cells keep an empty line above the name.
				if(!showNPC)
					contentLayout.addView(levelTV, params);
				//名字
				TextView nameTV = new TextView(context);
				nameTV.setText(m.name);
				nameTV.setTextColor(Color.BLACK);
				nameTV.setGravity(Gravity.CENTER);
				nameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.TEXT_SIZE_13);
				// Name goes 15 units below the level line: 110 + yAdd, e.g. 130 with a badge row.
				yAdd += 65+45;
				params = new AbsoluteLayout.LayoutParams(
						ViewDraw.SCREEN_WIDTH*100/320, LayoutParams.WRAP_CONTENT, initX + ViewDraw.SCREEN_WIDTH/320*5,
						(iconBit.getHeight()+50*(ViewDraw.SCREEN_WIDTH/320))*row +
						yAdd * (ViewDraw.SCREEN_WIDTH/320));
                contentLayout.addView(nameTV, params);
			}
		}
		contentView.addView(contentLayout);
		// Placed in the scroll area computed at the start, right of the left buttons and below the
		// top row.
		params = new AbsoluteLayout.LayoutParams(w, h,
				tl, tt);
		addView(contentView, params);
	}
	
	@Override
	public void drawLayout(Canvas c, int w, int h, Paint p) {
		// Steps each sprite's animation, then draws it at the x and y stored at the same index of
		// nearbyPlayerSpritesRect; null entries are skipped.
		for (int i =0;i<nearbyPlayerSprites.size();i++) {
			GameSprite sprite = nearbyPlayerSprites.get(i);
			int[] rect = nearbyPlayerSpritesRect.get(i);
			if(sprite!=null){
				sprite.action();
				sprite.draw(c, rect[0], rect[1], p);
			}
		
		}
	}
	
	@Override
	public String getActionText() {
		// Returns null, so this screen supplies no action text.
		return null;
	}

	/**
	 * clean, handleKey and logic do nothing here; this screen reacts only through its click
	 * listeners and drawLayout.
	 */
	@Override
	public void clean() {

	}

	@Override
	public void handleKey(int keyCode, int action) {

	}

	@Override
	public void logic() {

	}

}
