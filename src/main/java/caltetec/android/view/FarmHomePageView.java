/*
 * Builds the game's two farm screens out of Android child views placed at absolute positions. One
 * is a create page where the player picks one of five farm types. The other is an info page
 * showing one Farm's owner, points, guard state, guard time and four buildings. setFarmInfo
 * chooses the page, builds it in a fresh AbsoluteLayout and swaps it in, and the buttons report
 * choices through notifyLayoutAction with the ACTION_* codes. The chosen type is kept in
 * curFarmType across rebuilds, and getNewFarmType turns it into a 1-based code. While the info
 * page is shown, logic refreshes its changing texts from the Farm once a second; a "unit" below is
 * SCREEN_WIDTH/320, computed with integer division.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import caltetec.android.main.AndroidText;
import caltetec.android.main.Common;
import caltetec.android.main.Farm;
import caltetec.android.main.ViewDraw;

public class FarmHomePageView extends MMO2LayOut {
	/**
	 * Action codes handed to notifyLayoutAction by the button listeners, one code per button
	 * meaning: create, delete, enter, building manage and back home.
	 */
	public static final int ACTION_FARM_CREATE = 21;
	public static final int ACTION_FARM_DELETE = 22;
	public static final int ACTION_FARM_ENTER = 23;
	public static final int ACTION_FARM_BUILDING_MANAGE = 24;
	public static final int ACTION_BACK_HOME = 25;

	/**
	 * Values for setFarmInfo's type argument; any other value leaves the new layout empty.
	 */
	public static final int FARM_CREATE = 0;
	public static final int FARM_INFO = 1;

	/**
	 * Indices into btnFarmType, imvCheck and the three five-row tables below, and the only values
	 * curFarmType takes; getNewFarmType maps them to 1 through 5.
	 */
	public static final int FARM_TYPE_GENERAL = 0;
	public static final int FARM_TYPE_MINE = 1;
	public static final int FARM_TYPE_TIN = 2;
	public static final int FARM_TYPE_WOOD = 3;
	public static final int FARM_TYPE_FISH = 4;
	
	/**
	 * Five type buttons and their check marks, indexed by FARM_TYPE_*; built by initFarmCreate and
	 * restyled as a group by setFarmTypeButton, which needs both arrays filled.
	 */
	private Button btnFarmType[] = null;
	private ImageView imvCheck[] = null;
	
	/**
	 * Heading and description of the chosen type, filled from farmInfo by setFarmTypeButton.
	 */
	private TextView tvFarmTypeName = null;
	private TextView tvFarmDetail = null;
	
	/**
	 * Four preview images and captions on the create page, one per slot of the chosen type's row
	 * in farmBuildingResId and farmBuildingName.
	 */
	private ImageView imvFarmBuilding[] = null;
	private TextView tvFarmBuildingCount[] = null;
	
	/**
	 * Not reset by setFarmInfo, so a rebuilt create page shows the last choice and getNewFarmType
	 * still reports it.
	 */
	private int curFarmType = FARM_TYPE_GENERAL;
		
	/**
	 * Info page views. logic rewrites tvFarmPoint, tvFarmGuardTime and the four tvBuildingState
	 * entries, while the owner, guard state and building names keep the text set when the page is
	 * built.
	 */
	private TextView tvFarmOnwerName = null;		
	private TextView tvFarmPoint = null;
	private TextView tvBuildingName[] = null;
	private ImageView imvBuilding[] = null;
	private TextView tvBuildingState[] = null;
	private TextView tvFarmGuardState = null;
	private TextView tvFarmGuardTime = null;
	
	/**
	 * Rows follow FARM_TYPE_* order and each row has four entries, one per preview slot; a type
	 * index outside 0..4 or a slot outside 0..3 would throw.
	 */
	private int farmBuildingResId[][] = new int[][]{
		{
			R.drawable.farm_4, R.drawable.farm_1, R.drawable.farm_3, R.drawable.farm_2,
		},
		{
			R.drawable.farm_1, R.drawable.farm_1, R.drawable.farm_1, R.drawable.farm_3,
		},
		{
			R.drawable.farm_2, R.drawable.farm_2, R.drawable.farm_2, R.drawable.farm_4,
		},
		{
			R.drawable.farm_3, R.drawable.farm_3, R.drawable.farm_3, R.drawable.farm_1,
		},			
		{
			R.drawable.farm_4, R.drawable.farm_4, R.drawable.farm_4, R.drawable.farm_2,
		},
	};
	
	/**
	 * Captions in the same [type][slot] layout as farmBuildingResId, so entry i here labels image
	 * i there.
	 */
	private String farmBuildingName[][] = new String[][]{
		{
			AndroidText.TEXT_POOL, AndroidText.TEXT_MINE_SHAFT, AndroidText.TEXT_WOODS, AndroidText.TEXT_FIELD,
		},
		{
			AndroidText.TEXT_MINE_SHAFT, AndroidText.TEXT_MINE_SHAFT, AndroidText.TEXT_MINE_SHAFT, AndroidText.TEXT_WOODS,
		},
		{
			AndroidText.TEXT_FIELD, AndroidText.TEXT_FIELD, AndroidText.TEXT_FIELD, AndroidText.TEXT_POOL,
		},
		{
			AndroidText.TEXT_WOODS, AndroidText.TEXT_WOODS, AndroidText.TEXT_WOODS, AndroidText.TEXT_MINE_SHAFT,
		},			
		{
			AndroidText.TEXT_POOL, AndroidText.TEXT_POOL, AndroidText.TEXT_POOL, AndroidText.TEXT_FIELD,
		},
	};
	
	/**
	 * For each type, index 0 is the heading for tvFarmTypeName and index 1 the description for
	 * tvFarmDetail.
	 */
	private String farmInfo[][] = new String[][]{
		{
			AndroidText.TEXT_GENERAl+AndroidText.TEXT_FARM, AndroidText.TEXT_GENERAl_DETAIL,
		},
		{
			AndroidText.TEXT_MINE+AndroidText.TEXT_FARM, AndroidText.TEXT_MINE_DETAIL,
		},
		{
			AndroidText.TEXT_AGRICULTURE+AndroidText.TEXT_FARM, AndroidText.TEXT_AGRICULTURE_DETAIL,
		},
		{
			AndroidText.TEXT_FORESTRY+AndroidText.TEXT_FARM, AndroidText.TEXT_FORESTRY_DETAIL,
		},			
		{
			AndroidText.TEXT_FISHERY+AndroidText.TEXT_FARM, AndroidText.TEXT_FISHERY_DETAIL,
		},
	};
	
	/**
	 * Kept from the constructor and used for every child view and drawable built later.
	 */
	private Context context;
	/** The farm the info page shows, and the second it last showed its figures. */
	private Farm farm;
	/**
	 * Held in whole seconds since the epoch; initFarmInfo sets it to 0 so the next logic call can
	 * never match the current second.
	 */
	private long second;
	
	/**
	 * screenWidth only goes to the superclass; the layout code here reads ViewDraw.SCREEN_WIDTH
	 * and ViewDraw.SCREEN_HEIGHT instead.
	 */
	public FarmHomePageView(Context context, short screenWidth) {
		super(context, screenWidth);

		this.context = context;
	}
	
	@Override
	public String getActionText() {
		// This page supplies no action text.
		return null;
	}

	/**
	 * All content is child views added in setFarmInfo, so this hook, handleKey and clean do nothing
	 * here.
	 */
	@Override
	public void drawLayout(Canvas canvas, int dx, int dy, Paint paint) {
	}

	@Override
	public void handleKey(int keyCode, int action) {
	}

	/** Once a second the page shows its farm's figures again, so its times count down. */
	@Override
	public void logic() {
		// Comparing whole seconds limits refreshes to one per second, however often logic is
		// called.
		long now = System.currentTimeMillis() / 1000;
		// farm stays null until initFarmInfo has built every view written here, so this guard also
		// keeps logic off null fields and off the create page.
		if (farm == null || now == second) {
			return;
		}
		second = now;
		// Indices read: 1 for the farm point, 7 for the guard time, and 2 to 5 for the building
		// states; initFarmInfo only installs a farm whose list has at least eight entries.
		String tmpValue[] = farm.getFarmMessageValueList();
		tvFarmPoint.setText(tmpValue[1]);
		tvFarmGuardTime.setText(tmpValue[7]);
		for(int i=0; i<tvBuildingState.length; i++){
			// A state containing the FREE_NOW text is shown unchanged, and any other state gets
			// TEXT_COMPLETE appended; Html.fromHtml lets the value carry markup.
			tvBuildingState[i].setText(Html.fromHtml(tmpValue[2+i].contains(Common.getText(R.string.FREE_NOW))
					? tmpValue[2+i] : tmpValue[2+i] + AndroidText.TEXT_COMPLETE));// 農場建築在製作中則顯示完成度
		}
	}

	@Override
	public void clean() {
	}
	
	/**
	 * Maps general 0 to 1, mine 1 to 2, tin 2 to 3, wood 3 to 4 and fish 4 to 5; any value outside
	 * the listed cases also gives 1.
	 */
	public int getNewFarmType(){
		switch(curFarmType){
		case FARM_TYPE_MINE:
			return 2;
		case FARM_TYPE_TIN:
			return 3;
		case FARM_TYPE_WOOD:
			return 4;
		case FARM_TYPE_FISH:
			return 5;
		}
		
		return 1;
	}
	
	/**********************************************************************
	 *
	 * 			 農場開墾 主UI方法
	 *
	 *********************************************************************/
	public void setFarmInfo(int type, Farm farm){
		// A fresh container is made on each call, and nothing from the previous page is reused.
		AbsoluteLayout barFarmInfo = new AbsoluteLayout(context);
		// Cleared first so logic stops writing while the new page is built. Only initFarmInfo sets
		// it again, after its views exist, so it stays null on the create page or after an early
		// return.
		this.farm = null;
		
		switch(type){
		case FARM_CREATE:// 開墾頁
			initFarmCreate(barFarmInfo);
			break;
		case FARM_INFO:// 農場資訊顯示頁
			initFarmInfo(barFarmInfo, farm);
			break;
		}
		
		// The old content is removed only once the new layout is complete, which then becomes the
		// sole child.
		this.removeAllViews();
		this.addView(barFarmInfo);
	}
	
	// 農場資訊顯示頁
	private void initFarmInfo(AbsoluteLayout barFarm, Farm farm){
		// Names and values are parallel lists read by index. Values 0, 1, 6 and 7 are owner,
		// point, guard state and guard time, values 2 to 5 are building states, and names 2 to 5
		// give the building labels and icons.
		String tmpMsg[] = farm.getFarmMessageNameList();
		String tmpValue[] = farm.getFarmMessageValueList();
		
		// Indices up to 7 are read below. A shorter list leaves the container empty and farm null,
		// so the page shows nothing and logic stays idle.
		if(tmpMsg.length < 8 || tmpValue.length < 8)
			return;
		
		ImageView imvBarBackTop = new ImageView(context);
		imvBarBackTop.setBackgroundResource(R.drawable.bg_top);
		
		// SCREEN_WIDTH/320 is divided first, so the scale is a whole number. A 480-wide screen
		// gives 1, so the strip is 20 px; a 640-wide screen gives 2, so topHeight is 40 and topY
		// is 140.
		int topHeight = ViewDraw.SCREEN_WIDTH/320*20, topY = ViewDraw.SCREEN_WIDTH/320*70;
		
		barFarm.addView(imvBarBackTop, new LayoutParams(ViewDraw.SCREEN_WIDTH, topHeight, 0, topY));
		
		ImageView imvBarBackBottom = new ImageView(context);
		imvBarBackBottom.setBackgroundResource(R.drawable.bg_bottom);
		
		// The bottom strip covers the last third of the screen height.
		int bottomHeight = ViewDraw.SCREEN_HEIGHT/3, bottomY = ViewDraw.SCREEN_HEIGHT-bottomHeight;
		barFarm.addView(imvBarBackBottom, new LayoutParams(ViewDraw.SCREEN_WIDTH, bottomHeight, 0, bottomY));
		
		ImageView imvBarBackMiddle = new ImageView(context);
		imvBarBackMiddle.setBackgroundResource(R.drawable.bg_middle);
		
		int middleHeight = ViewDraw.SCREEN_HEIGHT/3*2, middleY=topY+topHeight;
		// The middle runs from the top strip's lower edge down to SCREEN_HEIGHT/3*2, near where
		// the bottom strip begins.
		barFarm.addView(imvBarBackMiddle, new LayoutParams(ViewDraw.SCREEN_WIDTH, middleHeight-topHeight-topY, 0, middleY));
		
		ImageView imvBarFarmContent = new ImageView(context);
		imvBarFarmContent.setBackgroundResource(R.drawable.bg_24_1_content);
		
		// The panel is inset 10 units at both sides and starts 10 units below the top strip; its
		// drawn height is half the screen less topY and topHeight.
		int farmContentHeight = ViewDraw.SCREEN_HEIGHT/2, farmContentWidth = ViewDraw.SCREEN_WIDTH - ViewDraw.SCREEN_WIDTH/320*20;
		int farmContentY = topHeight + topY + ViewDraw.SCREEN_WIDTH/320*10;
		int farmContentX = ViewDraw.SCREEN_WIDTH/320*10;

		barFarm.addView(imvBarFarmContent, new LayoutParams(farmContentWidth, farmContentHeight-topHeight-topY, farmContentX, farmContentY));
		
		BorderTextView barFarmTitle = new BorderTextView(context, 3, 0, 0xFFFFFF);
		barFarmTitle.setText(AndroidText.TEXT_FARM+AndroidText.TEXT_OVERVIEW);
		barFarmTitle.setTextSize(14);
		
		int farmTitleHeight = ViewDraw.SCREEN_WIDTH/320*20;
		int farmTitleWidth = ViewDraw.SCREEN_WIDTH/320*160;
		int farmTitleX = ViewDraw.SCREEN_WIDTH/320*20;
		// Centres the title in a top-strip-sized band 10 units lower; because farmTitleHeight
		// equals topHeight, the centring term is 0.
		int farmTitleY = ViewDraw.SCREEN_WIDTH/320*10+topY + (topHeight-farmTitleHeight)/2;
		
		barFarm.addView(barFarmTitle, new LayoutParams(farmTitleWidth, farmTitleHeight, farmTitleX, farmTitleY));
		
		int farmMsgHeight = ViewDraw.SCREEN_WIDTH/320*20,
		farmMsgWidth = ViewDraw.SCREEN_WIDTH/320*160;
		
		int msgSize = 14;
		
		TextView tvMsg = new TextView(context);
		tvMsg.setTextSize(msgSize);
		tvMsg.setTextColor(Color.rgb(62, 34, 23));
		tvMsg.setText(Common.getText(R.string.FARM_OWNER));
		
		// The row pitch for this page is the panel height less 16 units, split into eight, and the
		// first row is centred in a band of one pitch plus 16 units. At 320 by 480 the panel top
		// is 100 and the height 150, so the pitch is (150-16)/8=16 and the row sits at
		// 100+(16+16-20)/2=106.
		int farmMsgY = farmContentY+((farmContentHeight-topHeight-topY-ViewDraw.SCREEN_WIDTH/320*16)/8 + ViewDraw.SCREEN_WIDTH/320*16-farmMsgHeight)/2;
		int farmMsgX = ViewDraw.SCREEN_WIDTH/320*40;
		
		barFarm.addView(tvMsg, new LayoutParams(farmMsgWidth, farmMsgHeight, farmMsgX, farmMsgY));
		
		tvMsg = new TextView(context);
		tvMsg.setTextSize(msgSize);
		tvMsg.setTextColor(Color.rgb(62, 34, 23));
		tvMsg.setText(Common.getText(R.string.MONEY4));
		
		// The second row is one pitch plus 8 units lower, 106+8+16=130 in that example; the rows
		// after it are one pitch apart.
		farmMsgY += ViewDraw.SCREEN_WIDTH/320*8+((farmContentHeight-topHeight-topY-ViewDraw.SCREEN_WIDTH/320*16)/8);						
		barFarm.addView(tvMsg, new LayoutParams(farmMsgWidth, farmMsgHeight, farmMsgX, farmMsgY));
		
		tvMsg = new TextView(context);	
		tvMsg.setTextSize(msgSize);
		tvMsg.setTextColor(Color.rgb(62, 34, 23));
		tvMsg.setText(Common.getText(R.string.FARM_GUARD));
		
		farmMsgY += (farmContentHeight-topHeight-topY-ViewDraw.SCREEN_WIDTH/320*16)/8;
		barFarm.addView(tvMsg, new LayoutParams(farmMsgWidth, farmMsgHeight, farmMsgX, farmMsgY));
		
		tvMsg = new TextView(context);
		tvMsg.setTextSize(msgSize);
		tvMsg.setTextColor(Color.rgb(62, 34, 23));
		tvMsg.setText(AndroidText.TEXT_GUARD_TIME);
		
		farmMsgY += (farmContentHeight-topHeight-topY-ViewDraw.SCREEN_WIDTH/320*16)/8;
		barFarm.addView(tvMsg, new LayoutParams(farmMsgWidth, farmMsgHeight, farmMsgX, farmMsgY));
		
		// Icons are squares one pitch wide, so each icon fills exactly one text row.
		int farmIconWidth = (farmContentHeight-topHeight-topY-ViewDraw.SCREEN_WIDTH/320*16)/8;
		
		ImageView imvIcon = new ImageView(context);
		imvIcon.setImageResource(R.drawable.icon_farmpt);
			
		// Icons start one pitch plus 16 units below the panel top, left of centre, beside rows two
		// to four; the owner row has no icon. In the 320 example that is y 132, x
		// (320-16)/2-40=112.
		farmMsgY = farmContentY + farmIconWidth + ViewDraw.SCREEN_WIDTH/320*16;
		farmMsgX = (ViewDraw.SCREEN_WIDTH-farmIconWidth)/2 - ViewDraw.SCREEN_WIDTH/320*40;
		
		barFarm.addView(imvIcon, new LayoutParams(farmIconWidth, farmIconWidth, farmMsgX, farmMsgY));
		
		imvIcon = new ImageView(context);
		imvIcon.setImageResource(R.drawable.icon_prote0);
		
		farmMsgY += farmIconWidth;	
		barFarm.addView(imvIcon, new LayoutParams(farmIconWidth, farmIconWidth, farmMsgX, farmMsgY));
		
		imvIcon = new ImageView(context);
		imvIcon.setImageResource(R.drawable.icon_time0);
		
		farmMsgY += farmIconWidth;
		barFarm.addView(imvIcon, new LayoutParams(farmIconWidth, farmIconWidth, farmMsgX, farmMsgY));

		tvFarmOnwerName = new TextView(context);
		tvFarmOnwerName.setTextColor(Color.rgb(62, 33, 25));
		tvFarmOnwerName.setTextSize(14);
		tvFarmOnwerName.setGravity(Gravity.RIGHT);
		// Values are right-aligned in a column that starts 20 units right of the screen's middle.
		tvFarmOnwerName.setText(tmpValue[0]);
		
		farmMsgHeight = ViewDraw.SCREEN_WIDTH/320*20;
		farmMsgWidth = ViewDraw.SCREEN_WIDTH/320*130;// the values end at the content's right edge, 310 units
		farmMsgX = ViewDraw.SCREEN_WIDTH/2 + ViewDraw.SCREEN_WIDTH/320*20;
		// Same start as the owner label, so each value shares its label's row.
		farmMsgY = farmContentY+((farmContentHeight-topHeight-topY-ViewDraw.SCREEN_WIDTH/320*16)/8 + ViewDraw.SCREEN_WIDTH/320*16-farmMsgHeight)/2;
		
		barFarm.addView(tvFarmOnwerName, new LayoutParams(farmMsgWidth, farmMsgHeight, farmMsgX, farmMsgY));

		tvFarmPoint = new TextView(context);
		tvFarmPoint.setTextColor(Color.rgb(62, 33, 25));
		tvFarmPoint.setTextSize(14);
		tvFarmPoint.setGravity(Gravity.RIGHT);
		tvFarmPoint.setText(tmpValue[1]);		
		
		// Uses the same extra 8 units as the second label, keeping the point value level with it.
		farmMsgY += (farmContentHeight-topHeight-topY-ViewDraw.SCREEN_WIDTH/320*16)/8 + ViewDraw.SCREEN_WIDTH / 320 * 8;
		barFarm.addView(tvFarmPoint, new LayoutParams(farmMsgWidth, farmMsgHeight, farmMsgX, farmMsgY));

		tvFarmGuardState = new TextView(context);
		tvFarmGuardState.setTextColor(Color.rgb(62, 33, 25));
		tvFarmGuardState.setTextSize(14);
		tvFarmGuardState.setGravity(Gravity.RIGHT);
		tvFarmGuardState.setText(tmpValue[6]);
		
		farmMsgY += (farmContentHeight-topHeight-topY-ViewDraw.SCREEN_WIDTH/320*16)/8;
		barFarm.addView(tvFarmGuardState, new LayoutParams(farmMsgWidth, farmMsgHeight, farmMsgX, farmMsgY));

		tvFarmGuardTime = new TextView(context);
		tvFarmGuardTime.setTextColor(Color.rgb(62, 33, 25));
		tvFarmGuardTime.setTextSize(14);
		tvFarmGuardTime.setGravity(Gravity.RIGHT);
		tvFarmGuardTime.setText(tmpValue[7]);
		
		farmMsgY += (farmContentHeight-topHeight-topY-ViewDraw.SCREEN_WIDTH/320*16)/8;
		barFarm.addView(tvFarmGuardTime, new LayoutParams(farmMsgWidth, farmMsgHeight, farmMsgX, farmMsgY));	
		
		// 設定農地名稱
		tvBuildingName = new TextView[4];
		
		farmMsgX = ViewDraw.SCREEN_WIDTH/320*40;
		farmMsgWidth = ViewDraw.SCREEN_WIDTH/320*160;
		farmMsgHeight = ViewDraw.SCREEN_WIDTH/320*20;
		
		// Building rows follow straight after the guard time row, one pitch apart.
		farmMsgY += farmIconWidth;
		for(int i=0; i<tvBuildingName.length; i++){
			tvBuildingName[i] = new TextView(context);
			tvBuildingName[i].setTextSize(msgSize);
			tvBuildingName[i].setTextColor(Color.rgb(62, 34, 23));
			// The first two characters of each name are dropped, so names 2 to 5 must be at least
			// two characters long or substring throws.
			tvBuildingName[i].setText(tmpMsg[i+2].substring(2));
			
			barFarm.addView(tvBuildingName[i], new LayoutParams(farmMsgWidth, farmMsgHeight, farmMsgX, farmMsgY+i*farmIconWidth));						
		}
		
		imvBuilding = new ImageView[4];
		
		farmIconWidth = (farmContentHeight-topHeight-topY-ViewDraw.SCREEN_WIDTH/320*16)/8;
		farmMsgX = (ViewDraw.SCREEN_WIDTH-farmIconWidth)/2 - ViewDraw.SCREEN_WIDTH/320*40;
		// Sits pitch*4 plus 16 units below the panel top, about level with the building names:
		// 100+64+16=180 in the 320 example, against 178 for the first name.
		farmMsgY = farmContentY + farmIconWidth*3 + ViewDraw.SCREEN_WIDTH/320*16+farmIconWidth;
		
		for(int i=0; i<imvBuilding.length; i++){
			imvBuilding[i] = new ImageView(context);
			// The icon is chosen from the full name, before the two-character trim used for the
			// label.
			imvBuilding[i].setImageResource(getBuildingImageId(tmpMsg[i+2]));
			
			barFarm.addView(imvBuilding[i], new LayoutParams(farmIconWidth, farmIconWidth, farmMsgX, farmMsgY+i*farmIconWidth));						
		}		
		
		tvBuildingState = new TextView[4];

		farmMsgX = ViewDraw.SCREEN_WIDTH/2 + ViewDraw.SCREEN_WIDTH/320*20;
		farmMsgWidth = ViewDraw.SCREEN_WIDTH/320*130;
		// Centred like the owner value but four pitches and 8 units lower: 100+6+64+8=178 in the
		// example, matching the first building name.
		farmMsgY = farmContentY+(farmIconWidth + ViewDraw.SCREEN_WIDTH/320*16-farmMsgHeight)/2 + farmIconWidth*4;
		farmMsgY += ViewDraw.SCREEN_WIDTH/320*8;
		
		for(int i=0; i<tvBuildingState.length; i++){
			tvBuildingState[i] = new TextView(context);
			tvBuildingState[i].setTextColor(Color.rgb(62, 33, 25));
			tvBuildingState[i].setTextSize(14);
			tvBuildingState[i].setGravity(Gravity.RIGHT);
			
			barFarm.addView(tvBuildingState[i], new LayoutParams(farmMsgWidth, farmMsgHeight, farmMsgX, farmMsgY+i*farmIconWidth));
		}
		// Set only now, when every view logic writes exists. With second at 0, the logic call
		// fills the building states at once, which the loop above left blank.
		this.farm = farm;
		second = 0;
		logic();
		
		// Four equal buttons with 5-unit gaps and margins, 10 units above the screen bottom. At
		// width 320 each is 295/4=73 wide, at x 5, 83, 161 and 239.
		int btnWidth = (ViewDraw.SCREEN_WIDTH - ViewDraw.SCREEN_WIDTH/320*25)/4;
		int btnHeight = ViewDraw.SCREEN_WIDTH/320*30;
		
		StateListDrawable stateDrawableDelete = new StateListDrawable();
		// StateListDrawable uses the first entry whose state set matches. The pressed art must
		// therefore come before the plain enabled art, because a pressed button matches the
		// enabled set too.
		stateDrawableDelete.addState(View.PRESSED_ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.but_21_2));
		stateDrawableDelete.addState(View.ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.but_21_1));		
		
		Button btnTmp = new Button(context);
		btnTmp.setBackgroundDrawable(stateDrawableDelete);
		btnTmp.setTextSize(14);
		btnTmp.setTextColor(Color.rgb(69, 45, 21));
		btnTmp.setPadding(0, 0, 0, 0);
		btnTmp.setGravity(Gravity.CENTER);
		btnTmp.setText(Common.getText(R.string.FARM_DELETE));
		
		btnTmp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				notifyLayoutAction(ACTION_FARM_DELETE);				
			}
		});

		barFarm.addView(btnTmp, new LayoutParams(btnWidth, btnHeight, ViewDraw.SCREEN_WIDTH/320*5, ViewDraw.SCREEN_HEIGHT-btnHeight-ViewDraw.SCREEN_WIDTH/320*10));
		
		StateListDrawable stateDrawableBuildingManage = new StateListDrawable();
		stateDrawableBuildingManage.addState(View.PRESSED_ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.but_21a_2));
		stateDrawableBuildingManage.addState(View.ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.but_21a_1));
		
		btnTmp = new Button(context);
		btnTmp.setBackgroundDrawable(stateDrawableBuildingManage);
		btnTmp.setTextSize(14);
		btnTmp.setTextColor(Color.rgb(69, 45, 21));
		btnTmp.setPadding(0, 0, 0, 0);
		btnTmp.setGravity(Gravity.CENTER);
		btnTmp.setText(Common.getText(R.string.FARM_BUILDING_MANAGE));
		
		btnTmp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				notifyLayoutAction(ACTION_FARM_BUILDING_MANAGE);				
			}
		});

		barFarm.addView(btnTmp, new LayoutParams(btnWidth, btnHeight, btnWidth + ViewDraw.SCREEN_WIDTH/320*10, ViewDraw.SCREEN_HEIGHT-btnHeight-ViewDraw.SCREEN_WIDTH/320*10));
		
		StateListDrawable stateDrawableEnter = new StateListDrawable();
		stateDrawableEnter.addState(View.PRESSED_ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.but_21a_2));
		stateDrawableEnter.addState(View.ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.but_21a_1));		

		btnTmp = new Button(context);
		btnTmp.setBackgroundDrawable(stateDrawableEnter);
		btnTmp.setTextSize(14);
		btnTmp.setTextColor(Color.rgb(69, 45, 21));
		btnTmp.setPadding(0, 0, 0, 0);
		btnTmp.setGravity(Gravity.CENTER);
		btnTmp.setText(Common.getText(R.string.FARM_ENTER));
		
		btnTmp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				notifyLayoutAction(ACTION_FARM_ENTER);				
			}
		});

		barFarm.addView(btnTmp, new LayoutParams(btnWidth, btnHeight, btnWidth*2 + ViewDraw.SCREEN_WIDTH/320*15, ViewDraw.SCREEN_HEIGHT-btnHeight-ViewDraw.SCREEN_WIDTH/320*10));
		
		StateListDrawable stateDrawableBack = new StateListDrawable();
		stateDrawableBack.addState(View.PRESSED_ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.but_21a_2));
		stateDrawableBack.addState(View.ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.but_21a_1));		
		
		// Unlike the other three, this button keeps the default text size and uses a slightly
		// different text colour.
		btnTmp = new Button(context);
		btnTmp.setBackgroundDrawable(stateDrawableBack);
		btnTmp.setText(AndroidText.TEXT_BACK_HOME);
		btnTmp.setTextColor(Color.rgb(66, 40, 27));
		btnTmp.setPadding(0, 0, 0, 0);
		btnTmp.setGravity(Gravity.CENTER);

		btnTmp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				notifyLayoutAction(ACTION_BACK_HOME);				
			}
		});

		barFarm.addView(btnTmp, new LayoutParams(btnWidth, btnHeight, btnWidth*3 + ViewDraw.SCREEN_WIDTH/320*20, ViewDraw.SCREEN_HEIGHT-btnHeight-ViewDraw.SCREEN_WIDTH/320*10));
	}
	
	// 開墾頁
	private void initFarmCreate(AbsoluteLayout barFarm){
		ImageView imvBarBackTop = new ImageView(context);
		imvBarBackTop.setBackgroundResource(R.drawable.bg_top);

		// Here the width is multiplied before dividing, unlike the W/320*n sizes elsewhere; at
		// width 480 this strip is 11*480/320=16 px tall, at y 72.
		barFarm.addView(imvBarBackTop, new LayoutParams(ViewDraw.SCREEN_WIDTH, 11*ViewDraw.SCREEN_WIDTH/320,
				0, 48*ViewDraw.SCREEN_WIDTH/320));
		
		ImageView imvBarBackBottom = new ImageView(context);
		imvBarBackBottom.setBackgroundResource(R.drawable.bg_bottom);
		barFarm.addView(imvBarBackBottom, new LayoutParams(ViewDraw.SCREEN_WIDTH, 195*ViewDraw.SCREEN_WIDTH/320,
				0, ViewDraw.SCREEN_HEIGHT-195*ViewDraw.SCREEN_WIDTH/320));
		
		ImageView imvBarBackMiddle = new ImageView(context);
		imvBarBackMiddle.setBackgroundResource(R.drawable.bg_middle);
		// At width 320 the middle runs from y 59, the top strip's lower edge, to one pixel into
		// the bottom strip.
		barFarm.addView(imvBarBackMiddle, new LayoutParams(ViewDraw.SCREEN_WIDTH, ViewDraw.SCREEN_HEIGHT-254*ViewDraw.SCREEN_WIDTH/320+1,
				0, 59*ViewDraw.SCREEN_WIDTH/320));
		
		//返回店鋪
		StateListDrawable stateDrawableCreateBack = new StateListDrawable();
		stateDrawableCreateBack.addState(View.PRESSED_ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.but_8_2));
		stateDrawableCreateBack.addState(View.ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.but_8_1));
		
		ImageView imvTmp = new ImageView(context);
		imvTmp.setImageDrawable(stateDrawableCreateBack);
		
		imvTmp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Sends the literal 2 rather than one of this class's ACTION_* codes.
				notifyLayoutAction(2);// 回店舖				
			}
		});
		
		barFarm.addView(imvTmp,
			new LayoutParams(44*ViewDraw.SCREEN_WIDTH/320, 
					44*ViewDraw.SCREEN_WIDTH/320, 0, 3*ViewDraw.SCREEN_WIDTH/320));
		
		BorderTextView barFarmTitle = new BorderTextView(context, 3, 0, 0xFFFFFF);
		barFarmTitle.setText(AndroidText.TEXT_SELECT_FARM_TYPE);
		barFarmTitle.setTextSize(14);
		// The x of 10 is plain pixels and is not scaled.
		barFarm.addView(barFarmTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 10, 60*ViewDraw.SCREEN_WIDTH/320));
		
		
		ImageView imvTmp2 = new ImageView(context);		
		imvTmp2.setBackgroundResource(R.drawable.bg_farm_1_bar);
		
		// The bar keeps a 320:98 shape across its width; at width 320 it is 304 wide and 93 tall,
		// at y 90.
		int barFarmHeight = ((ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*16)*98/320);
		barFarm.addView(imvTmp2, new LayoutParams(ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*16, barFarmHeight,
				ViewDraw.SCREEN_WIDTH/320*8, ViewDraw.SCREEN_WIDTH/320*90));
		
		// 設定土地種類切換鈕
		btnFarmType = new Button[5];
		imvCheck = new ImageView[5];
		
		StateListDrawable stateDrawableTemp = new StateListDrawable();
		// Selected is listed first so the chosen type keeps its highlighted art; pressed shows the
		// same art.
		stateDrawableTemp.addState(View.SELECTED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_farmgenera2));
		stateDrawableTemp.addState(View.PRESSED_ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_farmgenera2));
		stateDrawableTemp.addState(View.ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_farmgenera1));
        		
		btnFarmType[FARM_TYPE_GENERAL] = new Button(context);
		btnFarmType[FARM_TYPE_GENERAL].setBackgroundDrawable(stateDrawableTemp);
		btnFarmType[FARM_TYPE_GENERAL].setTextSize(16);
		
		btnFarmType[FARM_TYPE_GENERAL].setPadding(20, 0, 0, 0);
		btnFarmType[FARM_TYPE_GENERAL].setGravity(Gravity.CENTER);
		btnFarmType[FARM_TYPE_GENERAL].setTextColor(Color.rgb(231, 225, 203));
		btnFarmType[FARM_TYPE_GENERAL].setText(AndroidText.TEXT_GENERAl);
		
		int barOffsetX = ViewDraw.SCREEN_WIDTH/320*40;
		int barOffsetY = ViewDraw.SCREEN_WIDTH/320*10;
		
		// Three buttons per row with four 40-unit gaps, each button 39:91 high to wide; margin
		// splits the bar's spare height into three. At width 320 that gives width 48, height 20
		// and margin 17, so the top row sits at y 107.
		int tmpFarmTypeWidth = ((ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*16)-barOffsetX*4)/3;
		int tmpFarmTypeHeight = tmpFarmTypeWidth*39/91;
		int margin = ((barFarmHeight-tmpFarmTypeHeight*2)/3);
		// At width 320 the top-row x positions are 50, 138 and 226: 10 units plus one gap, then
		// one button width plus one gap for each step.
		barFarm.addView(btnFarmType[FARM_TYPE_GENERAL],
				new LayoutParams(tmpFarmTypeWidth, tmpFarmTypeHeight,
						barOffsetX+barOffsetY, ViewDraw.SCREEN_WIDTH/320*90+margin));
		
		imvCheck[FARM_TYPE_GENERAL] = new ImageView(context);
		imvCheck[FARM_TYPE_GENERAL].setImageResource(R.drawable.choice_0);
		
		int tmpCheckWidth = ViewDraw.SCREEN_WIDTH/320*26;
		int tmpCheckHeight = ViewDraw.SCREEN_WIDTH/320*20;
		// The check sits in the button's lower right corner, 2 units in from its right edge and 2
		// px up from its bottom; at width 320 that is x 70, y 109.
		int tmpCheckX = barOffsetX + barOffsetY + tmpFarmTypeWidth - (tmpCheckWidth + ViewDraw.SCREEN_WIDTH/320*2);
		int tmpCheckY = ViewDraw.SCREEN_WIDTH/320*90 + margin + tmpFarmTypeHeight-
			(tmpCheckHeight-2);		
		barFarm.addView(imvCheck[FARM_TYPE_GENERAL],
				new LayoutParams(tmpCheckWidth, tmpCheckHeight,
						tmpCheckX, tmpCheckY));
		
		btnFarmType[FARM_TYPE_GENERAL].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each type button calls Common.play(1, 0), stores its type, then restyles the
				// whole group through setFarmTypeButton.
				Common.play(1, 0);
				curFarmType = FARM_TYPE_GENERAL;
				setFarmTypeButton();				
			}
		});
		
		stateDrawableTemp = new StateListDrawable();
		stateDrawableTemp.addState(View.SELECTED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_mine2));
		stateDrawableTemp.addState(View.PRESSED_ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_mine2));
		stateDrawableTemp.addState(View.ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_mine1));
		
		btnFarmType[FARM_TYPE_MINE] = new Button(context);
		btnFarmType[FARM_TYPE_MINE].setBackgroundDrawable(stateDrawableTemp);
		btnFarmType[FARM_TYPE_MINE].setTextSize(16);		
		btnFarmType[FARM_TYPE_MINE].setPadding(20, 0, 0, 0);
		btnFarmType[FARM_TYPE_MINE].setGravity(Gravity.CENTER);
		btnFarmType[FARM_TYPE_MINE].setTextColor(Color.rgb(231, 225, 203));
		btnFarmType[FARM_TYPE_MINE].setText(AndroidText.TEXT_MINE);

		tmpFarmTypeWidth = ((ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*16)-barOffsetX*4)/3;
		tmpFarmTypeHeight = tmpFarmTypeWidth*39/91;
		barFarm.addView(btnFarmType[FARM_TYPE_MINE],
				new LayoutParams(tmpFarmTypeWidth, tmpFarmTypeHeight,
						barOffsetX+barOffsetY+tmpFarmTypeWidth+
						barOffsetX, ViewDraw.SCREEN_WIDTH/320*90+margin));
		
		imvCheck[FARM_TYPE_MINE] = new ImageView(context);
		imvCheck[FARM_TYPE_MINE].setImageResource(R.drawable.choice_0);
		tmpCheckWidth = ViewDraw.SCREEN_WIDTH/320*26;
		tmpCheckHeight = ViewDraw.SCREEN_WIDTH/320*20;
		tmpCheckX = barOffsetX + barOffsetY + tmpFarmTypeWidth - (tmpCheckWidth + ViewDraw.SCREEN_WIDTH/320*2) +
		tmpFarmTypeWidth+barOffsetX;
		
		barFarm.addView(imvCheck[FARM_TYPE_MINE],
				new LayoutParams(tmpCheckWidth, tmpCheckHeight,
						tmpCheckX, tmpCheckY));
		
		btnFarmType[FARM_TYPE_MINE].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Common.play(1, 0);
				curFarmType = FARM_TYPE_MINE;
				setFarmTypeButton();
			}
		});
		
		stateDrawableTemp = new StateListDrawable();
		stateDrawableTemp.addState(View.SELECTED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_tin2));
		stateDrawableTemp.addState(View.PRESSED_ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_tin2));
		stateDrawableTemp.addState(View.ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_tin1));
		
		btnFarmType[FARM_TYPE_TIN] = new Button(context);
		btnFarmType[FARM_TYPE_TIN].setBackgroundDrawable(stateDrawableTemp);
		btnFarmType[FARM_TYPE_TIN].setTextSize(16);		
		btnFarmType[FARM_TYPE_TIN].setPadding(20, 0, 0, 0);
		btnFarmType[FARM_TYPE_TIN].setGravity(Gravity.CENTER);
		btnFarmType[FARM_TYPE_TIN].setTextColor(Color.rgb(231, 225, 203));
		btnFarmType[FARM_TYPE_TIN].setText(AndroidText.TEXT_AGRICULTURE);
		tmpFarmTypeWidth = ((ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*16)-barOffsetX*4)/3;
		tmpFarmTypeHeight = tmpFarmTypeWidth*39/91;
		barFarm.addView(btnFarmType[FARM_TYPE_TIN],
				new LayoutParams(tmpFarmTypeWidth, tmpFarmTypeHeight,
						barOffsetX+barOffsetY+tmpFarmTypeWidth*2+
						barOffsetX*2, ViewDraw.SCREEN_WIDTH/320*90+margin));
		
		imvCheck[FARM_TYPE_TIN] = new ImageView(context);
		imvCheck[FARM_TYPE_TIN].setImageResource(R.drawable.choice_0);
		tmpCheckWidth = ViewDraw.SCREEN_WIDTH/320*26;
		tmpCheckHeight = ViewDraw.SCREEN_WIDTH/320*20;
		tmpCheckX = barOffsetX + barOffsetY + tmpFarmTypeWidth - (tmpCheckWidth + ViewDraw.SCREEN_WIDTH/320*2) +
		tmpFarmTypeWidth*2+barOffsetX*2;
		
		barFarm.addView(imvCheck[FARM_TYPE_TIN],
				new LayoutParams(tmpCheckWidth, tmpCheckHeight,
						tmpCheckX, tmpCheckY));
		
		btnFarmType[FARM_TYPE_TIN].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Common.play(1, 0);
				curFarmType = FARM_TYPE_TIN;
				setFarmTypeButton();				
			}
		});
		
		stateDrawableTemp = new StateListDrawable();
		stateDrawableTemp.addState(View.SELECTED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_wood2));
		stateDrawableTemp.addState(View.PRESSED_ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_wood2));
		stateDrawableTemp.addState(View.ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_wood1));
		
		btnFarmType[FARM_TYPE_WOOD] = new Button(context);
		btnFarmType[FARM_TYPE_WOOD].setBackgroundDrawable(stateDrawableTemp);
		btnFarmType[FARM_TYPE_WOOD].setTextSize(16);		
		btnFarmType[FARM_TYPE_WOOD].setPadding(20, 0, 0, 0);
		btnFarmType[FARM_TYPE_WOOD].setGravity(Gravity.CENTER);
		btnFarmType[FARM_TYPE_WOOD].setTextColor(Color.rgb(231, 225, 203));
		btnFarmType[FARM_TYPE_WOOD].setText(AndroidText.TEXT_FORESTRY);
		
		// The bottom row centres two buttons in the bar width and adds 15 units. At width 320,
		// wood is at x (304-136)/2+15=99 and fish at 187, both at y 90+34+20=144.
		barFarm.addView(btnFarmType[FARM_TYPE_WOOD],
				new LayoutParams(tmpFarmTypeWidth, tmpFarmTypeHeight,
				(((ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*16)-(tmpFarmTypeWidth*2+barOffsetX))/2)+
				ViewDraw.SCREEN_WIDTH/320*15,
				ViewDraw.SCREEN_WIDTH/320*90+
				margin*2+tmpFarmTypeHeight));
		
		imvCheck[FARM_TYPE_WOOD] = new ImageView(context);
		imvCheck[FARM_TYPE_WOOD].setImageResource(R.drawable.choice_0);
		tmpCheckWidth = ViewDraw.SCREEN_WIDTH/320*26;
		tmpCheckHeight = ViewDraw.SCREEN_WIDTH/320*20;
		tmpCheckX = (((ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*16)-(tmpFarmTypeWidth*2+barOffsetX))/2)+
		ViewDraw.SCREEN_WIDTH/320*15+tmpFarmTypeWidth-
		(tmpCheckWidth + ViewDraw.SCREEN_WIDTH/320*2);
		
		// Same corner rule as the top row, applied to the second row's y.
		barFarm.addView(imvCheck[FARM_TYPE_WOOD],
				new LayoutParams(tmpCheckWidth, tmpCheckHeight,
						tmpCheckX, ViewDraw.SCREEN_WIDTH/320*90+margin*2+tmpFarmTypeHeight+
						tmpFarmTypeHeight-(tmpCheckHeight-2)));
		
		btnFarmType[FARM_TYPE_WOOD].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Common.play(1, 0);
				curFarmType = FARM_TYPE_WOOD;
				setFarmTypeButton();				
			}
		});
		
		stateDrawableTemp = new StateListDrawable();
		stateDrawableTemp.addState(View.SELECTED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_fish2));
		stateDrawableTemp.addState(View.PRESSED_ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_fish2));
		stateDrawableTemp.addState(View.ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.icon_fish1));
		
		btnFarmType[FARM_TYPE_FISH] = new Button(context);
		btnFarmType[FARM_TYPE_FISH].setBackgroundDrawable(stateDrawableTemp);
		btnFarmType[FARM_TYPE_FISH].setTextSize(16);
		btnFarmType[FARM_TYPE_FISH].setPadding(20, 0, 0, 0);
		btnFarmType[FARM_TYPE_FISH].setGravity(Gravity.CENTER);
		btnFarmType[FARM_TYPE_FISH].setTextColor(Color.rgb(231, 225, 203));
		btnFarmType[FARM_TYPE_FISH].setText(AndroidText.TEXT_FISHERY);
		
		barFarm.addView(btnFarmType[FARM_TYPE_FISH],
				new LayoutParams(tmpFarmTypeWidth, tmpFarmTypeHeight,
						(((ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*16)-
								(tmpFarmTypeWidth*2+barOffsetX))/2)+
								ViewDraw.SCREEN_WIDTH/320*15+barOffsetX+
								tmpFarmTypeWidth,	ViewDraw.SCREEN_WIDTH/320*90+
								margin*2+tmpFarmTypeHeight));
		
		imvCheck[FARM_TYPE_FISH] = new ImageView(context);
		imvCheck[FARM_TYPE_FISH].setImageResource(R.drawable.choice_0);
		tmpCheckWidth = ViewDraw.SCREEN_WIDTH/320*26;
		tmpCheckHeight = ViewDraw.SCREEN_WIDTH/320*20;
		tmpCheckX = (((ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*16)-(tmpFarmTypeWidth*2+barOffsetX))/2)+
		ViewDraw.SCREEN_WIDTH/320*15+barOffsetX+tmpFarmTypeWidth+
		tmpFarmTypeWidth-(tmpCheckWidth + ViewDraw.SCREEN_WIDTH/320*2);
		
		barFarm.addView(imvCheck[FARM_TYPE_FISH],
				new LayoutParams(tmpCheckWidth, tmpCheckHeight,
						tmpCheckX, ViewDraw.SCREEN_WIDTH/320*90+margin*2+tmpFarmTypeHeight+
						tmpFarmTypeHeight-(tmpCheckHeight-2)));
		
		btnFarmType[FARM_TYPE_FISH].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Common.play(1, 0);
				curFarmType = FARM_TYPE_FISH;
				setFarmTypeButton();
			}
		});
		
		// GifView_MMO2 is given two drawables and a matching pair of 200 values.
		int[] resArrayID = {R.drawable.map_down_1, R.drawable.map_down_2};
		int[] resT = {200,200}; 
		GifView_MMO2 mifGifView = new GifView_MMO2(context, resArrayID, resT);
		
		int tmpGifWidth = ViewDraw.SCREEN_WIDTH/320*26;
		int tmpGifHeight = ViewDraw.SCREEN_WIDTH/320*27;
		// Centred across the span from 0 to W minus 16 units, and straddling the bar's bottom edge
		// by half its own height.
		int tmpGifX = (((ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*16)-(tmpGifWidth))/2);
		int tmpGifY = ViewDraw.SCREEN_WIDTH/320*90+barFarmHeight - tmpGifHeight/2;
				
		barFarm.addView(mifGifView,
				new LayoutParams(tmpGifWidth, tmpGifHeight,
						tmpGifX, tmpGifY));
		
		tvFarmTypeName = new TextView(context);
		tvFarmTypeName.setTextSize(16);
		tvFarmTypeName.setTextColor(Color.rgb(66, 40, 27));
		
		tmpGifX = ViewDraw.SCREEN_WIDTH/320*20;
		// tmpGifY plus half the gif height is the bar's bottom edge, so the type name starts 20
		// units below it.
		tmpGifY += tmpGifHeight/2 + ViewDraw.SCREEN_WIDTH/320*20;
		int tmpTextHeight = ViewDraw.SCREEN_WIDTH/320*20;
		
		barFarm.addView(tvFarmTypeName,
				new LayoutParams(LayoutParams.WRAP_CONTENT, tmpTextHeight,
						tmpGifX, tmpGifY));
		
		tvFarmDetail = new TextView(context);
		tvFarmDetail.setTextSize(14);
		tvFarmDetail.setTextColor(Color.rgb(66, 40, 27));
		
		// The detail text starts 20 units below the name row, in a box 60 units tall.
		tmpGifY += tmpTextHeight + ViewDraw.SCREEN_WIDTH/320*20;
		tmpTextHeight = ViewDraw.SCREEN_WIDTH/320*60;
		
		barFarm.addView(tvFarmDetail,
				new LayoutParams(ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*16, tmpTextHeight, 
						ViewDraw.SCREEN_WIDTH/320*25, tmpGifY));
		
		TextView tvTmp = new TextView(context);		
		tvTmp.setTextSize(14);
		tvTmp.setTextColor(Color.RED);
		tvTmp.setText(AndroidText.TEXT_FARM_RECREATE_TIPS);
		
		int tmpTvTmpHeight = ViewDraw.SCREEN_WIDTH/320*20;
		int tmpTvTmpX = ViewDraw.SCREEN_WIDTH/320*20;
		// The red tip sits 20 units below the detail box.
		int tmpTvTmpY = tmpGifY + tmpTextHeight + ViewDraw.SCREEN_WIDTH/320*20;
		
		barFarm.addView(tvTmp, new LayoutParams(ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*16,
				tmpTvTmpHeight, tmpTvTmpX, tmpTvTmpY));
		
		tvTmp = new TextView(context);		
		tvTmp.setTextSize(16);
		tvTmp.setTextColor(Color.rgb(66, 40, 27));
		tvTmp.setText(AndroidText.TEXT_INIT_FARM);
		
		tmpTvTmpHeight = ViewDraw.SCREEN_WIDTH/320*20;
		tmpTvTmpX = ViewDraw.SCREEN_WIDTH/320*20;
		tmpTvTmpY = tmpTvTmpY + tmpTvTmpHeight + ViewDraw.SCREEN_WIDTH/320*40;
		
		barFarm.addView(tvTmp, new LayoutParams(ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*16,
				tmpTvTmpHeight, tmpTvTmpX, tmpTvTmpY));		
		
		imvFarmBuilding = new ImageView[4];
		
		tmpGifWidth = ViewDraw.SCREEN_WIDTH/320*60;

		// Four previews 60 units wide share the bar width with five equal gaps; at width 320 the
		// gap is 12 and the images sit at x 22, 94, 166 and 238.
		barOffsetX = ((ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*16-tmpGifWidth*4)/5);
		tmpGifY = tmpTvTmpY+tmpTvTmpHeight+ViewDraw.SCREEN_WIDTH/320*20;
		
		for(int i=0; i<imvFarmBuilding.length; i++){
			imvFarmBuilding[i] = new ImageView(context);
			// Starts with the general row; setFarmTypeButton at the end replaces it with the
			// chosen type's images.
			imvFarmBuilding[i].setImageResource(farmBuildingResId[FARM_TYPE_GENERAL][i]);
			
			barFarm.addView(imvFarmBuilding[i],
					new LayoutParams(tmpGifWidth, tmpGifWidth,
							ViewDraw.SCREEN_WIDTH/320*10+i*tmpGifWidth+barOffsetX*(i+1), tmpGifY));
		}	
		
		tvFarmBuildingCount = new TextView[4];
		
		tmpGifY = tmpGifY + tmpGifWidth + ViewDraw.SCREEN_WIDTH/320*10;
		tmpTvTmpHeight = ViewDraw.SCREEN_WIDTH/320*20;
		tmpGifHeight = ViewDraw.SCREEN_WIDTH/320*60;
		
		// tmpGifHeight equals tmpGifWidth, so the gap is unchanged. Each caption sits 10 units
		// right of its image, at x 32, 104, 176 and 248 for width 320.
		barOffsetX = barOffsetX + tmpGifWidth - tmpGifHeight;
		
		for(int i=0; i<tvFarmBuildingCount.length; i++){
			tvFarmBuildingCount[i] = new TextView(context);
			tvFarmBuildingCount[i].setTextSize(14);
			tvFarmBuildingCount[i].setTextColor(Color.rgb(66, 40, 27));
			// setFarmTypeButton later overwrites this text, putting two spaces before x1.
			tvFarmBuildingCount[i].setText(farmBuildingName[FARM_TYPE_GENERAL][i]+"x1");
			
			barFarm.addView(tvFarmBuildingCount[i],
					new LayoutParams(tmpGifHeight, tmpTvTmpHeight,
							ViewDraw.SCREEN_WIDTH/320*20+i*tmpGifHeight+barOffsetX*(i+1), tmpGifY));
		}	
		
		//開墾
		StateListDrawable stateDrawableFarmCreate = new StateListDrawable();
		stateDrawableFarmCreate.addState(View.PRESSED_ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.button_03_1_2));
		stateDrawableFarmCreate.addState(View.ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.button_03_1));

		Button btnTmp = new Button(context);
		btnTmp.setBackgroundDrawable(stateDrawableFarmCreate);
		btnTmp.setText(AndroidText.TEXT_CREATE);
		btnTmp.setTextColor(Color.WHITE);
		btnTmp.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.TEXT_SIZE_14);
		btnTmp.setPadding(0, 0, 0, 0);
		btnTmp.setGravity(Gravity.CENTER);
		btnTmp.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				notifyLayoutAction(ACTION_FARM_CREATE);				
			}
		});

		// The create button is 157 by 40 units, centred, one unit above the screen bottom.
		tmpCheckWidth = ViewDraw.SCREEN_WIDTH/320*157;
		tmpCheckHeight = ViewDraw.SCREEN_WIDTH/320*40;
		tmpCheckX = (ViewDraw.SCREEN_WIDTH - tmpCheckWidth)/2;
		tmpCheckY = ViewDraw.SCREEN_HEIGHT- tmpCheckHeight - ViewDraw.SCREEN_WIDTH/320;
		
		barFarm.addView(btnTmp, new LayoutParams(tmpCheckWidth, tmpCheckHeight,
				tmpCheckX, tmpCheckY));
		
		//返回店鋪
		StateListDrawable stateDrawableBackHome = new StateListDrawable();
		stateDrawableBackHome.addState(View.PRESSED_ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.button_03_1_2));
		stateDrawableBackHome.addState(View.ENABLED_STATE_SET,
                context.getResources().getDrawable(
                        R.drawable.button_03_1));

		btnTmp = new Button(context);
		btnTmp.setBackgroundDrawable(stateDrawableBackHome);
		btnTmp.setText(AndroidText.TEXT_BACK_HOME);// 返回店鋪
		btnTmp.setTextColor(Color.WHITE);
		btnTmp.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.TEXT_SIZE_14);
		btnTmp.setPadding(0, 0, 0, 0);
		btnTmp.setGravity(Gravity.CENTER);
		btnTmp.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				notifyLayoutAction(ACTION_BACK_HOME);
			}
		});

		new LayoutParams(tmpCheckWidth, tmpCheckHeight,
				ViewDraw.SCREEN_WIDTH*160/320, tmpCheckY);
		
		// Must run last, because it writes tvFarmTypeName, tvFarmDetail and the preview arrays
		// created above; it also restores the curFarmType kept from any earlier page.
		setFarmTypeButton();
	}

	/**
	 * Resets all five buttons to unselected with light text and hidden checks, then marks
	 * curFarmType with dark text, the selected state and a visible check. It also loads that
	 * type's heading, detail, four images and four captions, so curFarmType must be 0 to 4.
	 */
	private void setFarmTypeButton(){
		for(int i=0; i<btnFarmType.length; i++){
			btnFarmType[i].setTextColor(Color.rgb(231, 225, 203));
			btnFarmType[i].setSelected(false);
			imvCheck[i].setVisibility(INVISIBLE);
		}

		btnFarmType[curFarmType].setTextColor(Color.rgb(66, 40, 27));
		btnFarmType[curFarmType].setSelected(true);
		imvCheck[curFarmType].setVisibility(VISIBLE);	

		tvFarmTypeName.setText(farmInfo[curFarmType][0]);
		tvFarmDetail.setText(farmInfo[curFarmType][1]);
		
		for(int i=0; i<imvFarmBuilding.length; i++){
			imvFarmBuilding[i].setImageResource(farmBuildingResId[curFarmType][i]);
		}			
		
		for(int i=0; i<tvFarmBuildingCount.length; i++){
			tvFarmBuildingCount[i].setText(farmBuildingName[curFarmType][i]+"  "+"x1");
		}
	}

	/**
	 * Checks the name for the mine, field, wood and pond strings in that order and takes the first
	 * match, so a name holding two of them gets the earlier icon; no match gives icon_farmpt.
	 */
	private int getBuildingImageId(String str){
		int id = R.drawable.icon_farmpt;
		if(str.contains(Common.getText(R.string.FARM_BUILDING_MINE)))
			id = R.drawable.icon_mine0;
		else if(str.contains(Common.getText(R.string.FARM_BUILDING_FIELD)))
			id = R.drawable.icon_tin0;
		else if(str.contains(Common.getText(R.string.FARM_BUILDING_WOOD)))
			id = R.drawable.icon_wood0;
		else if(str.contains(Common.getText(R.string.FARM_BUILDING_POND)))
			id = R.drawable.icon_fish0;
		
		return id;
	}
	
}
