/*
 * Builds a fixed screen of four farm-building slots and three bottom buttons, placing every widget
 * at absolute coordinates scaled from a 320-pixel-wide base. Each slot has an icon, a
 * name-and-level label, an upgrade-time label and a level-up icon. setBuilding copies panel data
 * into the per-slot FarmBuildingData and refreshes those widgets. Clicks store the chosen slot in
 * index, fbdSelected and, for level-up, fbPos, then call notifyLayoutAction with an ACTION code,
 * so a listener can read getFarmData and getSelectIndex once notified.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.AndroidText;
import caltetec.android.main.Common;
import caltetec.android.main.FarmBuilding;
import caltetec.android.main.ViewDraw;

public class FarmBuildingView extends MMO2LayOut
{
	/**
	 * Codes passed to notifyLayoutAction. The top-left button sends 2 directly rather than one of
	 * these.
	 */
	public final static int ACTION_FARM_DELETE = 21;
  public final static int ACTION_FARM_ENTER  = 22;
  public final static int ACTION_FARM_OVERVIEW = 23;
  public final static int ACTION_FARM_BUILDING_OVERVIEW = 24;
  public final static int ACTION_FARM_BUILDING_LEVELUP = 25;
	
  /**
   * Indexed by the building ID found in tmp[1] of the panel data. Entry 0 is blank and IDs 1 to 4
   * have names. buildingImageId below is the parallel image table, so an ID outside 0..4 would
   * throw in setBuilding.
   */
  private String[]      buildingName  = {"", Common.getText(R.string.FARM_BUILDING_POND),Common.getText(R.string.FARM_BUILDING_MINE),Common.getText(R.string.FARM_BUILDING_WOOD),AndroidText.TEXT_FIELD};
  private int[]         buildingImageId  = {      0, R.drawable.farm_4,  R.drawable.farm_1,  R.drawable.farm_3,  R.drawable.farm_2};
	
  /**
   * Slot of the most recent icon or level-up click, 0 to 3.
   */
  private int index;
  
  /**
   * One entry per slot, all fields zero until setBuilding fills them.
   */
  private FarmBuildingData[] fbd;
  
  private ImageView[] imvBuilding = null;
  private TextView[] tvBuilding = null;
  private TextView[] tvBuildingRestTime = null;
  private ImageView[] imvBuildingLevelup = null;  
  
  /**
   * Stays -1 until a level-up click on a slot whose time is not positive.
   */
  public int fbPos = -1;
  
  /**
   * Null until the first icon or accepted level-up click.
   */
  private FarmBuildingData fbdSelected;
  
	/**
	 * init runs before fbd is allocated. This works because the listeners built in init read fbd
	 * only when clicked.
	 */
	public FarmBuildingView(Context context, short WhichView) 
  {
		super(context, WhichView);
		
		init(context);
		fbd = new FarmBuildingData[4];
    for(int i=0;i<4;i++)
      fbd[i] = new FarmBuildingData();
	}
	
  /**
   * Meant to be read after a layout action is notified; it is null if no slot has been clicked
   * yet.
   */
  public FarmBuildingData getFarmData()
  {
  	return fbdSelected;
  }
  
  public int getSelectIndex()
  {
  	return index;
  }
  
  /**
   * Every size uses SCREEN_WIDTH/320 as a unit with integer division. A 480-wide screen gives a
   * unit of 1, and a 640-wide screen gives 2.
   */
  private void init(Context context)
  {
  	Paint            pnt = new Paint();
  	AbsoluteLayout.LayoutParams lp;
  	BorderTextView btv;
  	ImageView bgContent;
  	
  	ViewDraw.initBG(context, this);
  	
  	bgContent = new ImageView(context);
  	bgContent.setBackgroundResource(R.drawable.bg_24_2_content);
  	// Content panel inset 9 units on each side (hence width minus 18), starting 100 units from the
  	// top and half the screen tall.
  	lp = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*18, ViewDraw.SCREEN_HALF_HEIGHT, ViewDraw.SCREEN_WIDTH/320*9, ViewDraw.SCREEN_WIDTH/320*100);
  	addView(bgContent, lp);
  	
  	int  Width,Height,X,Y;
  	pnt.setTextSize(20);
  	Width = ViewDraw.getTextWidth(AndroidText.TEXT_FARM_BUILDING, pnt);
  	btv = new BorderTextView(context, 4, 0, 0xFFFFFF);
  	btv.setText(AndroidText.TEXT_FARM_BUILDING);
  	btv.setTextSize(20);
  	
  	Width = ViewDraw.SCREEN_WIDTH/320*80;
  	Height  = ViewDraw.SCREEN_WIDTH/320*40;
  	X = (ViewDraw.SCREEN_WIDTH-Width)/2;
  	Y = ViewDraw.SCREEN_WIDTH/320*22;
  	lp = new AbsoluteLayout.LayoutParams(Width, Height, X, Y);
    addView(btv, lp);  
    
    Y = ViewDraw.SCREEN_WIDTH/320*3;
    StateListDrawable sld;
    sld = new StateListDrawable();
    sld.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_8_2));
    sld.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_8_1));
    ImageView iv = new ImageView(context);
    iv.setImageDrawable(sld);
    iv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				notifyLayoutAction(2);			
			}
    	
    });
      
    lp = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH/320*60, ViewDraw.SCREEN_WIDTH/320*60, 0, Y);
    addView(iv, lp);
    
    btv = new BorderTextView(context, 3, 0, 0xFFFFFF);
  	btv.setText(Common.getText(R.string.FARM_BUILDING_MANAGE));
  	btv.setTextSize(14);
  	
  	X = ViewDraw.SCREEN_WIDTH/320*60;
  	Y = ViewDraw.SCREEN_WIDTH/320*80;
  	Width  = ViewDraw.SCREEN_WIDTH/320*20;
  	Height = ViewDraw.SCREEN_WIDTH/320*60;
  	lp = new AbsoluteLayout.LayoutParams(Height, Width, X, Y);
  	
  	addView(btv,lp);
  	
  	int cnt;
  	
  	imvBuilding = new ImageView[4];
  	cnt   = 4;
  	// Row pitch is the panel height minus 17 units, split over four rows, and icons are square and
  	// 4 units narrower than the pitch. With SCREEN_HALF_HEIGHT 400 and unit 2, (400-34)/4 gives a
  	// pitch of 91 and an icon of 83.
  	Width = (ViewDraw.SCREEN_HALF_HEIGHT-ViewDraw.SCREEN_WIDTH/320*17)/cnt;
  	int imageW,imageH;
  	
  	imageW = Width-ViewDraw.SCREEN_WIDTH/320*4;
  	imageH = imageW;
		X = ViewDraw.SCREEN_WIDTH/320*60;
		// First icon row sits 18 units below the top of the panel.
		Y = ViewDraw.SCREEN_WIDTH/320*100 + ViewDraw.SCREEN_WIDTH/320*18;
  	
  	for(int i=0;i<cnt;i++)
  	{
  		imvBuilding[i] = new ImageView(context);
  	
  		lp = new AbsoluteLayout.LayoutParams(imageW, imageH, X, Y+i*Width);
  		addView(imvBuilding[i], lp);
  		
  		// The id is the slot number, so the listener recovers its slot through getId instead of
  		// capturing the loop variable.
  		imvBuilding[i].setId(i);
  		imvBuilding[i].setOnClickListener(new OnClickListener(){
  			@Override
				public void onClick(View v) 
				{

					// Selects the slot and notifies even if setBuilding never filled it.
					index = v.getId();
					fbdSelected = fbd[index];
					notifyLayoutAction(ACTION_FARM_BUILDING_OVERVIEW);
				}  			
  		});
  	}
  	
  	int sY;
  	// the text and level-up rows are spaced as the icon rows are, and placed by the icon size
  	int imageSize = imageW;
  	int rowPitch = Width;
  	
  	tvBuilding = new TextView[4];
  	imageW = ViewDraw.SCREEN_WIDTH/320*80;
  	imageH = ViewDraw.SCREEN_WIDTH/320*20;
  	// sY keeps the first icon row's top so the level-up icons can be centred on the icons later.
  	sY = Y;
  	Y = ViewDraw.SCREEN_WIDTH/320*18 + Y;
  	// Labels start to the right of the icon with a 10-unit gap, and 18 units below the icon top.
  	X = X + imageSize + ViewDraw.SCREEN_WIDTH/320*10;
  	for(int i=0;i<cnt;i++)
  	{
  		tvBuilding[i] = new TextView(context);
  		tvBuilding[i].setTextColor(Color.rgb(62, 33, 25));
  		tvBuilding[i].setTextSize(14);
  	
  		lp = new AbsoluteLayout.LayoutParams(imageW, imageH, X, Y+i*rowPitch);
  		addView(tvBuilding[i], lp);
  	}
  	
  	tvBuildingRestTime = new TextView[4];
  	// Time labels go directly under the name labels with a 2-unit gap and share their X.
  	Y += imageH + ViewDraw.SCREEN_WIDTH/320*2;
  	Width = ViewDraw.SCREEN_WIDTH/320*160;
  	Height= ViewDraw.SCREEN_WIDTH/320*20;
  	for(int i=0;i<cnt;i++)
  	{
  		tvBuildingRestTime[i] = new TextView(context);
  		tvBuildingRestTime[i].setTextColor(Color.rgb(62, 33, 25));
  		tvBuildingRestTime[i].setTextSize(14);
  		lp = new AbsoluteLayout.LayoutParams(Width, Height, X, Y+i*rowPitch);  	
  		addView(tvBuildingRestTime[i], lp);  		
  	}
  	

  	imvBuildingLevelup = new ImageView[4];
  	Width = ViewDraw.SCREEN_WIDTH/320*44;
  	Height= ViewDraw.SCREEN_WIDTH/320*33;
  	// Level-up icons sit at three quarters of the panel width and are centred vertically on each
  	// icon by (imageSize-Height)/2.
  	X     = (ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*18)/4*3;
  	Y     = sY + (imageSize-Height)/2;

  	
  	for(int i=0;i<cnt;i++)
  	{
  		sld = new StateListDrawable();  	
    	// StateListDrawable uses the first matching state, so a selected icon (an upgrading slot)
    	// keeps icon_lvup1_0 even while pressed.
    	sld.addState(View.ENABLED_SELECTED_STATE_SET, context.getResources().getDrawable(R.drawable.icon_lvup1_0));
    	sld.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.icon_lvup2));
    	sld.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.icon_lvup1));
    	imvBuildingLevelup[i] = new ImageView(context);
    	imvBuildingLevelup[i].setImageDrawable(sld);
    	imvBuildingLevelup[i].setId(i);
    	imvBuildingLevelup[i].setOnClickListener(new OnClickListener(){

  			@Override
				public void onClick(View v) 
				{
					// index is updated even when the click is then ignored.
					index = v.getId();
					// Only a slot with no remaining upgrade time (time <= 0) records fbPos and
					// notifies; otherwise nothing is sent.
					if(fbd[index].time <= 0)
					{
						fbPos = index;
						fbdSelected = fbd[index];					
						notifyLayoutAction(ACTION_FARM_BUILDING_LEVELUP);
					}
				}  			
  		});
    	
  		lp = new AbsoluteLayout.LayoutParams(Width, Height, X, Y+i*rowPitch);  	
  		addView(imvBuildingLevelup[i], lp);  		
  	}
  		
  	
  	// Three buttons, each a quarter of the width minus 25 units, 5 units apart, starting 5 units
  	// from the left edge and ending 10 units above the bottom.
  	Width  = (ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*25)/4;
  	Height = ViewDraw.SCREEN_WIDTH/320*30;
  	X = ViewDraw.SCREEN_WIDTH/320*5;
  	Y = ViewDraw.SCREEN_HEIGHT - Height - ViewDraw.SCREEN_WIDTH/320*10;

  	Button button;
  	
  	sld = new StateListDrawable();
  	sld.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_2));		
  	sld.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_1));
  	
  	button = new Button(context);
  	button.setBackgroundDrawable(sld);
  	button.setTextSize(14);
  	button.setTextColor(Color.rgb(0x45, 0x2d, 0x15));
  	button.setPadding(0, 0, 0, 0);
  	button.setGravity(Gravity.CENTER);
  	button.setText(Common.getText(R.string.FARM_DELETE));
  	
  	button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				notifyLayoutAction(ACTION_FARM_DELETE);	
			}  		
  	});
  	
  	lp = new AbsoluteLayout.LayoutParams(Width, Height, X, Y);
  	addView(button, lp);
  	
  	X += Width+ViewDraw.SCREEN_WIDTH/320*5;
  	sld = new StateListDrawable();
  	sld.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_2));		
  	sld.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
  	
  	button = new Button(context);
  	button.setBackgroundDrawable(sld);
  	button.setTextSize(14);
  	button.setTextColor(Color.rgb(0x45, 0x2d, 0x15));
  	button.setPadding(0, 0, 0, 0);
  	button.setGravity(Gravity.CENTER);
  	button.setText(AndroidText.TEXT_FARM_OVERVIEW);
  	
  	button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				notifyLayoutAction(ACTION_FARM_OVERVIEW);	
			}  		
  	});
  	
  	lp = new AbsoluteLayout.LayoutParams(Width, Height, X, Y);
  	addView(button, lp);

  	X += Width+ViewDraw.SCREEN_WIDTH/320*5;
  	sld = new StateListDrawable();
  	sld.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_2));		
  	sld.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
  	
  	button = new Button(context);
  	button.setBackgroundDrawable(sld);
  	button.setTextSize(14);
  	button.setTextColor(Color.rgb(0x45, 0x2d, 0x15));
  	button.setPadding(0, 0, 0, 0);
  	button.setGravity(Gravity.CENTER);
  	button.setText(Common.getText(R.string.FARM_ENTER));
  	
  	button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				notifyLayoutAction(ACTION_FARM_ENTER);	
			}  		
  	});
  	
  	lp = new AbsoluteLayout.LayoutParams(Width, Height, X, Y);
  	addView(button, lp);
  }
  
  /**
   * Drawing, keys, logic and cleanup are left empty because the child views draw and handle input
   * themselves.
   */
  @Override
  public void drawLayout(Canvas canvas, int mScreenWidth, int mScreenHeight, Paint mPaint) 
  {
  }

  @Override
  public void handleKey(int keyCode, int keyAction) 
  {
  }

  @Override
  public void logic() 
  {
  }

  @Override
  public void clean() 
  {
  }

  @Override
  public String getActionText() 
  {
  	return null;
  }
  
  /**
   * Element i of the vector goes to slot i, so more than four elements would overflow the slot
   * arrays. A null building or null panel data skips that slot and leaves its previous contents.
   * Panel data holds the building ID at index 1, the level at 2 and the remaining upgrade seconds
   * at 3.
   */
  public void setBuilding(Vector<FarmBuilding> v)
  {
  	if(v.size() < 0)
  		return;
  	
  	int[] tmp;
    FarmBuilding farmBuilding;
    for(int i=0;i<v.size();i++)
  	{
    	farmBuilding = v.elementAt(i);
    	if(farmBuilding == null)
    		continue;
    	
    	tmp = farmBuilding.getBuildingPanelData();
    	
    	if(tmp == null)
    		continue;
    	
    	fbd[i].buildingID = tmp[1];
    	fbd[i].level      = tmp[2];
    	fbd[i].time       = tmp[3];
    	
    	imvBuilding[i].setImageResource(buildingImageId[tmp[1]]);
    	String tmptext = buildingName[tmp[1]]+" Lv"+tmp[2];
    	// The name is wrapped in HTML underline tags, and Html.fromHtml turns it into underlined
    	// text.
    	tvBuilding[i].setText(Html.fromHtml("<u>"+ tmptext +"</u>"));
    	
    	tmptext = "";
    	if(tmp[3] > 0)
    	{
    		// For example, 5430 seconds gives h = 1 and (5430/60)%60 = 90%60 = 30 minutes;
    		// leftover seconds are dropped.
    		int h = tmp[3]/3600;
    		int m = (tmp[3]/60)%60;
    		
    		tmptext = Common.getText(R.string.UPGRADING)+"("+h+Common.getText(R.string.HOUR)+m+Common.getText(R.string.MIN)+")";
    	}
    	// An empty string clears a label left over from an earlier upgrade.
    	tvBuildingRestTime[i].setText(tmptext);
    	
    	// Clearing first lets a slot whose upgrade has finished return to the normal icon on the
    	// next refresh.
    	imvBuildingLevelup[i].setSelected(false);
    	if(tmp[3] > 0)
    		imvBuildingLevelup[i].setSelected(true);
    }
  }
  
  /**
   * Mutable per-slot record written by setBuilding and read by the level-up check and getFarmData.
   */
  public class FarmBuildingData
  {
  	public int buildingID;
  	public int level;
  	public int time;	
  }
}
