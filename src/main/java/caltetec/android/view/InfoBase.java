/*
 * Shows an info screen for a Player model, either a character (type 29) or a pet (type 49), and
 * lets the user move that model's six attribute points. The constructor snapshots the attribute
 * totals, the part that getWeaponPoint treats as bonus, and the unassigned points (model index
 * 79). It then builds the widgets through initUI, which branches to initUIPlayer or initUIPet, and
 * prepares a hexagon path that drawLayout strokes over the background. Plus/minus buttons and seek
 * bars edit the shared arrays valueChange, basePoint, addPoint and finallyAttrPoint and write each
 * change straight into the model. undo, run by clean and by the auto button, takes those model
 * changes back, while the OK, auto, clean-item and name buttons only post confirm dialogs through
 * MainView.addHandler message 27.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import caltetec.android.main.AndroidText;
import caltetec.android.main.Common;
import caltetec.android.main.Item;
import caltetec.android.main.MainView;
import caltetec.android.main.Player;
import caltetec.android.main.Skill;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

/**
 * Only super.type values 29 and 49 have layout and drawing branches in initUI and drawLayout; the
 * six-row attribute editor with buttons and seek bars exists only for 29, while 49 shows read-only
 * rows with growth rates.
 */
public class InfoBase extends MMO2LayOut
{
	/**
	 * The menu for Buff view
	 */
	public static final int		VIEW_ID_SHOW_BUFF			= 2108;

	/**
	 * The menu for Guide to show scrollView view
	 */
	public static final int		VIEW_ID_GUILD_VIEW			= 88;
	/**
	 * Id of the second tutorial overlay; like the first, tapping it while a tutorial runs only
	 * closes the guide dialog.
	 */
	public static final int		VIEW_ID_GUILD_VIEW_2		= 89;

	/**
	 * The menu for auto Assigned CP view
	 */
	public static final int		VIEW_ID_AUTO	= 2107;

	/**
	 * The menu for Assigned CP view
	 */
	public static final int		VIEW_ID_OKBTN	= 2104;

	/**
	 * The menu for NameTextView in view
	 */
	public static final int		VIEW_ID_NAMETEXTVIEW			= 2105;

	/**
	 * The menu for all Assigned in view
	 */
	public static final int		VIEW_ID_ALLBTN				= 2106;

	/**
	 * The menu for ListView in view
	 */
	public static final int		VIEW_ID_ATTRLISTVIEW		= 2100;
	/**
	 * Id of the AbsoluteLayout inside the VIEW_ID_ATTRLISTVIEW ScrollView that holds all six
	 * attribute rows of the player layout.
	 */
	public static final int		VIEW_ID_ATTRLAYOUT		= 2101;

	/**
	 * View ids for the timed effect texts.
	 */
	public static final int	VIEW_ID_TEXTEFFECT1VIEW = 2102;
	/**
	 * Both effect ids are handled by InfoBaseOnClickListener, which passes 1 or 2 to getAddInfo
	 * for the matching effect.
	 */
	public static final int	VIEW_ID_TEXTEFFECT2VIEW = 2103;

	/**
	 * View id bases for the attribute rows
	 */
	public static final int		VIEW_ID_SUBTRACTBTN			= 1100;
	/**
	 * Row i gets name label VIEW_ID_TEXTVIEW + i, minus button VIEW_ID_SUBTRACTBTN + i and plus
	 * button VIEW_ID_ADDBTN + i; the click listener tests each base with a range of six and
	 * subtracts it to recover the row, so the three ranges must stay disjoint. Example: id 1203
	 * falls in 1200..1205, so it is row 3's plus button.
	 */
	public static final int		VIEW_ID_TEXTVIEW			= 1000;
	public static final int		VIEW_ID_ADDBTN				= 1200;

	/**
	 * Number of attribute rows; every per-row array is sized by it, and rows follow
	 * getAttributeID's order, which maps rows 0 to 5 to model indices 4, 5, 9, 8, 7 and 6.
	 */
	public static final int	NUM			= 6;
	public static final int	STR			= 0;
	public static final int	INT			= 0;
	public static final int	CON			= 0;
	public static final int	WIL			= 0;
	public static final int	DEX			= 0;
	public static final int	AGI			= 0;

	/**
	 * Static copy of remainPoint taken by onClick4AutoBtn just before that amount is added to the
	 * job's attribute.
	 */
	public static int	AutoremainPoint;

	// Corner points of the attribute hexagon
	public int[][]	attrPoint;

	// Attribute values read when the view opened
	public int[]	valueList0	= null;

	/**
	 * Signed change per row since the screen opened: positive while adding points, negative while
	 * removing base points. The sum over rows fixes remainPoint, and undo subtracts each entry
	 * from the model.
	 */
	public int[]	valueChange	= null;

	/**
	 * Decoded once when the class loads, from MainActivity.res, so that field must be set before
	 * InfoBase is first touched; drawLayout draws this one for pets and background_new for
	 * players, and skips either if decoding gave null.
	 */
	private static final Bitmap background = BitmapFactory.decodeResource(MainActivity.res, R.drawable.bg_8_top);

	private static final Bitmap background_new = BitmapFactory.decodeResource(MainActivity.res, R.drawable.bg_8_top_1);

	/**
	 * btn_1 is drawn over the hunger or age button when ViewDraw.isMotion is 0 and btn_2
	 * otherwise, giving the disabled buttons a changing image.
	 */
	private static final Bitmap btn_1 = BitmapFactory.decodeResource(MainActivity.res, R.drawable.but_2w_0_1);
	
	private static final Bitmap btn_2 = BitmapFactory.decodeResource(MainActivity.res, R.drawable.but_2w_0);

	/**
	 * Row labels in the same order as the rows; both layouts use them for the underlined,
	 * clickable attribute names.
	 */
	public static String[] attr = new String[] { Common.getText(R.string.ATTRIBUTE_734), Common.getText(R.string.ATTRIBUTE_735),
			Common.getText(R.string.ATTRIBUTE_739), Common.getText(R.string.ATTRIBUTE_738),
			Common.getText(R.string.ATTRIBUTE_737), Common.getText(R.string.ATTRIBUTE_736) };

	/**
	 * Per row, the model total minus the value at model indices 34 to 39 (see getWeaponPoint); it
	 * is never changed after the constructor and is treated as the bonus part that point editing
	 * does not touch.
	 */
	public int[]	weaponPoint	= null;

	/**
	 * Displayed total per row, always kept equal to the base part plus addPoint; setattrLen scales
	 * the hexagon corners from these values.
	 */
	public int[]	finallyAttrPoint= null;
	// Base attribute points without the equipment bonus
	public int[]	originalbasePoint	= null;
	/**
	 * Base points currently kept per row, starting at originalbasePoint and lowered only in clean
	 * mode; the minus button refuses to go below zero.
	 */
	public int[] basePoint		= null;

	/**
	 * weaponPoint plus the points added in add mode; shown in addPointTev.
	 */
	public int[]	addPoint= null;

	/**
	 * Points still unassigned; starts at model index 79 and is written back to index 79 after
	 * every change, so the model and the label agree.
	 */
	public int		remainPoint	= 0;

	/**
	 * a primitive type: int. remainPoint before user click assigned point
	 * button
	 */
	public int		originalRemainPoint	= 0;


	/**
	 * Money snapshot from money1; the seek bar's clean path writes this value minus the charge for
	 * freed points to model index 15.
	 */
	public int		money;

	/**
	 * The selected attribute row, -1 means no selection
	 */
	public int		selectRow			= -1;

	/**
	 * pointStatus values. A mode is chosen only while noChange() is true, that is, every row's
	 * delta is zero and remainPoint is unchanged, so once a point moves the session stays in that
	 * mode until all deltas return to zero.
	 */
	private static final int	NONE		= -1;
	private static final int	ADDPOINT	= 0;
	private static final int	CLEANPOINT	= 1;
	/**
	 * Tip popup created by onClickShowInfoView; null when none is open. onInterceptTouchEvent
	 * closes it when a touch lands outside it.
	 */
	LinearLayout	linearLayoutItemInfo= null;

	/**
	 * Layout height
	 */
	int height = ViewDraw.SCREEN_HEIGHT * 2 / 3;

	/**
	 * Font display text
	 */
	TextView[] attrPointBaseTev;
	/**
	 * Per-row labels kept in arrays so the button and seek bar handlers can update row selectRow
	 * in place; only initUIPlayer creates them, so in the pet layout these arrays stay null.
	 */
	TextView[] attrPointTev;
	TextView[] addPointTev;
	/**
	 * Shows remainPoint; every handler that changes remainPoint also resets this text.
	 */
	TextView canAttributeAllotTev;
	/**
	 * One seek bar per row with id equal to the row index; onProgressChanged uses that id to set
	 * selectRow for onStopTrackingTouch.
	 */
	SeekBar_MMO2[] attriSeekBar;

	/**
	 * Hexagon outline rebuilt by setPath; mDrawables wraps it in a PathShape with a standard size
	 * of 108 by 91, so drawing scales the path into the bounds set in drawLayout.
	 */
	Path path = new Path();
	private ShapeDrawable mDrawables;

	/**
	 * Radius in path units reached by the largest attribute; originX and originY are the hexagon
	 * centre within the 108 by 91 shape.
	 */
	int side ;
	int originalMaxHP;
	int originalMaxMP;
	String[] originalModelValue;
	/**
	 * Refreshed from Common.getAttrValue inside the confirm description loops and compared with
	 * originalModelValue.
	 */
	String[] newModelValue;
	/**
	 * Growth rates in row order; filled only for type 49, and initUIPet indexes it for each row.
	 */
	int[] petGrow;
	/**
	 * Row background resource, alternating between two drawables on even and odd rows.
	 */
	int rID;
	/**
	 * Reused to measure text widths when positioning labels that follow one another in a row.
	 */
	Paint p;
	/**
	 * Longitudinal spacing
	 */
	int spacing_y = 20;
	/**
	 * Design coordinates on a 320-unit width, later multiplied by SCREEN_WIDTH/320; the name, id,
	 * level and race lines sit at 60, 80, 100 and 120. Example: on a 640-wide screen the level
	 * line lands at (60+20+20)*640/320 = 200 px.
	 */
	int Starting_position_y = 60;
	/**
	 * Bar bitmaps loaded by initImg, drawn by drawLayout and recycled by clean.
	 */
	Bitmap hp_bar = null;
	Bitmap mp_bar = null;
	Bitmap exp_bar = null;
	/**
	 * Shared scratch layout parameters, reassigned before nearly every addView call.
	 */
	private AbsoluteLayout.LayoutParams params = null;

	/**
	 * Description of increasing attribute points
	 */
	String[] addPointInfo = null;

	// 0 is a point on the plus side, 1 is a point on the minus side
	int pointStatus			= -1;

	/**
	 * Single listener shared by every widget that is dispatched by view id.
	 */
	InfoBase.InfoBaseOnClickListener infoBaseOnClickListener = new InfoBaseOnClickListener();
	/**
	 * Falls back to MainActivity.mainContext when the constructor receives null.
	 */
	Context	context;
	public Player	model;
	int originX;
	int originY;
	/**
	 * Reference to this view, cleared by clean; closeItemInfoView stops working once it is null.
	 */
	InfoBase instance;

	/**
	 * Reads everything from the model before building widgets, because initUI and its branches
	 * read remainPoint, the point arrays and, for type 49, petGrow.
	 */
	public InfoBase(Context context, short type, Player model)
	{
		super(context, type);
		this.context = context;
		if(context==null)this.context = MainActivity.mainContext;
		this.model = model;
		p = new Paint();
		// Index 79 holds the unassigned points; keeping a second untouched copy lets noChange,
		// undo and the remainPoint formulas measure how far the session has moved.
		remainPoint = this.model.get((byte) 79);
		originalRemainPoint = this.model.get((byte) 79);
		// Totals in row order: str, int, con, wil, dex, agi.
		valueList0 = getAttribute0();
		valueChange			= new int[NUM];
		finallyAttrPoint		= new int[NUM];
		// Must come after valueList0, because the loop below splits each total into a base part
		// and this bonus part.
		weaponPoint			= getWeaponPoint(this.model);
		originalbasePoint		= new int[NUM];
		basePoint		= new int[NUM];
		addPoint		= new int[NUM];
		attrPoint			= new int[NUM][2];
		money				= this.model.money1;

		// String snapshot of the model's attributes, compared later against fresh values to list
		// what changed in the confirm dialogs.
		originalModelValue = Common.getAttrValue(this.model);

		for (int i = 0; i < NUM; i++)
		{
			// Every time you open it, the initial value is changed to 0, each property point should be changed when the user adjusts.
			valueChange[i] = 0;
			// Set the property point for each property
			finallyAttrPoint[i] = (valueList0[i]);
			// Property values minus the extra value of adding attribute points brought by players/pets
			originalbasePoint[i] = valueList0[i] - weaponPoint[i];

			// Example: a total of 30 with 25 at index 34 gives weaponPoint 5, originalbasePoint
			// 25, basePoint 25 and addPoint 5, and finallyAttrPoint stays 30.
			basePoint[i] = originalbasePoint[i];

			addPoint[i] = weaponPoint[i];
		}

		// The maximum life and mana points, respectively, are used to determine whether the properties of max HP and MP have changed
		originalMaxHP = this.model.get((byte) 2);
		// Index 2 and index 3 hold max HP and max MP; the confirm texts compare them with these
		// snapshots.
		originalMaxMP = this.model.get((byte) 3);

		pointStatus = NONE;
		// Get the growth rates of the pet attributes
		if (type == 49)
		{

			// In row order: str, int, con, wil, dex, agi.
			petGrow = new int[] { this.model.strGrow, this.model.iltGrow, this.model.conGrow, this.model.wilGrow, this.model.dexGrow, this.model.agiGrow };

		}

		// Set before initUI so that closeItemInfoView can reach this view once a tip popup exists.
		instance = this;
		// initImg runs first only so the bitmaps are ready before drawLayout can run.
		this.initImg();
		this.initUI();

		// The sine table must be built before Common.sin is used for originY and in setPath.
		Common.makeSinTable();		
		side   = 54;
		originX = 54;
		// Common.sin results are shifted right by 10 here and in setattrLen, so they are used as
		// fixed-point values scaled by 1024.
		originY = Common.sin(60) * 58 >> 10 ;

		// finallyAttrPoint is filled by now, so the first outline matches the opening totals.
		this.setPath();

		// 108 by 91 matches the drawLayout bounds of 108 by 91 design units, so one path unit is
		// one design unit.
		mDrawables = new ShapeDrawable(new PathShape(path, 108, 91));
		mDrawables.getPaint().setStyle(Paint.Style.STROKE);
		mDrawables.getPaint().setColor(Color.argb(185, 255, 255, 255));
		mDrawables.getPaint().setStrokeWidth(2);
	}

	/**
	 * Largest row total; 0 is returned as 1 so that setattrLen never divides by zero when every
	 * total is 0.
	 */
	public int getMaxAttr()
	{
		int max = finallyAttrPoint[STR];
		for (int i = 0; i < NUM; i++)
		{
			if (max < finallyAttrPoint[i]) max = finallyAttrPoint[i];
		}
		return max == 0 ? 1 : max;
	}

	/**
	 * Turns each row total into a hexagon corner: the length is scaled so the largest row reaches
	 * side, then placed at angle i*60+30 degrees from the centre.
	 */
	public void setattrLen()
	{
		final int max = getMaxAttr();
		for (int i = 0; i < NUM; i++ )
		{

			// Integer arithmetic truncates. Example: with a maximum of 40, a row of 20 gives
			// 20*54/40 = 27 and the largest row gives 54.
			int len = finallyAttrPoint[i] *side/ max;

			// Row corners sit at 30, 90, 150, 210, 270 and 330 degrees; x subtracts the sine part
			// and y subtracts the cosine part from the centre.
			attrPoint[i][0] = originX - (len * Common.sin(i * 60 + 30) >> 10) ;
			attrPoint[i][1] = originY - (len * Common.cos(i * 60 + 30)>>10);

		}
		
	}

	/**
	 * Rebuilds the outline from the current totals; every handler that changes finallyAttrPoint
	 * calls it so the next draw shows the new shape.
	 */
	public void setPath()
	{
		// Without the reset, each call would add another closed polygon to the same path.
		path.reset();

		this.setattrLen();

		// Corners are joined in row order, and close() adds the edge from row 5 back to row 0.
		path.moveTo(attrPoint[0][0], attrPoint[0][1]);

		path.lineTo(attrPoint[1][0], attrPoint[1][1]);

		path.lineTo(attrPoint[2][0], attrPoint[2][1]);

		path.lineTo(attrPoint[3][0], attrPoint[3][1]);

		path.lineTo(attrPoint[4][0], attrPoint[4][1]);

		path.lineTo(attrPoint[5][0], attrPoint[5][1]);

		path.close();
	}

	/**
	 * Bitmaps for the experience, HP and MP bars, recycled later by clean.
	 */
	public void initImg()
	{
		hp_bar = ViewDraw.readBitMap(context, R.drawable.hp_4);
		mp_bar = ViewDraw.readBitMap(context, R.drawable.mp_4);
		exp_bar = ViewDraw.readBitMap(context, R.drawable.exp_3);
	}

	/**
	 * Adds the shared header widgets: a bar image, the pet border, six labels around the hexagon,
	 * the name with an edit hook for the own pet, the id for players and the level, then hands
	 * over to the type-specific builder.
	 */
	public void initUI()
	{
		ImageView v = new ImageView(context);
		v.setBackgroundResource(R.drawable.bg_i_bar);

		if (super.type == 29)
		{
			// Bar placement differs by type, 198 design units down for players and 226 for pets.
			params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 313 / 320, ViewDraw.SCREEN_WIDTH * 28 / 320, ViewDraw.SCREEN_WIDTH * 3 / 320, ViewDraw.SCREEN_WIDTH * 198/ 320);
		}
		else if (super.type == 49)
		{
			params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 313 / 320, ViewDraw.SCREEN_WIDTH * 28 / 320, ViewDraw.SCREEN_WIDTH * 3 / 320, ViewDraw.SCREEN_WIDTH * 226 / 320);

		}

		addView(v, params);

		// add Border
		ImageView back = new ImageView(context);
		back.setBackgroundResource(R.drawable.list_2_1);
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 312 / 320, ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_WIDTH * 460 / 320, ViewDraw.SCREEN_WIDTH * 3/ 320, ViewDraw.SCREEN_WIDTH * 460 / 320);
		// The border strip is only shown for pets.
		if (super.type == 49)
		{
			addView(back, params);
		}

		BorderTextView tev = new BorderTextView(context, 4, 0, 16777215);
		tev.setText(Common.getText(R.string.ATTRIBUTE_734));
		tev.setTextSize(Common.PAINT_TEXT_SIZE_15);
		// The six labels are placed around the hexagon at fixed design coordinates, three pairs
		// from y 60 to 160.
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH *  40 / 320, ViewDraw.SCREEN_WIDTH * 60 / 320);
		addView(tev, params);

		tev = new BorderTextView(context, 4, 0, 16777215);
		tev.setText(Common.getText(R.string.ATTRIBUTE_736));
		tev.setTextSize(Common.PAINT_TEXT_SIZE_15);
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH *  110 / 320, ViewDraw.SCREEN_WIDTH * 60 / 320);
		addView(tev, params);

		tev = new BorderTextView(context, 4, 0, 16777215);
		tev.setText(Common.getText(R.string.ATTRIBUTE_735));
		tev.setTextSize(Common.PAINT_TEXT_SIZE_15);
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH *  10 / 320, ViewDraw.SCREEN_WIDTH * 110 / 320);
		addView(tev, params);

		tev = new BorderTextView(context, 4, 0, 16777215);
		tev.setText(Common.getText(R.string.ATTRIBUTE_737));
		tev.setTextSize(Common.PAINT_TEXT_SIZE_15);
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH *  140 / 320, ViewDraw.SCREEN_WIDTH * 110 / 320);
		addView(tev, params);

		tev = new BorderTextView(context, 4, 0, 16777215);
		tev.setText(Common.getText(R.string.ATTRIBUTE_739));
		tev.setTextSize(Common.PAINT_TEXT_SIZE_15);
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH *  40 / 320, ViewDraw.SCREEN_WIDTH * 160 / 320);
		addView(tev, params);

		tev = new BorderTextView(context, 4, 0, 16777215);
		tev.setText(Common.getText(R.string.ATTRIBUTE_738));
		tev.setTextSize(Common.PAINT_TEXT_SIZE_15);
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH *  110 / 320, ViewDraw.SCREEN_WIDTH * 160 / 320);
		addView(tev, params);
		TextView infoTev = new TextView(context);
		infoTev.setTextSize(0, Common.TEXT_SIZE_13);
		infoTev.setTextColor(Color.rgb(151, 01, 00));
		// For the own pet the "Name:" prefix is dropped and the name is underlined and clickable,
		// giving it the same id as the edit icon so both lead to onClick4NametextView.
		String str = Common.getText(R.string.NAME) + ":" + "<b>" + model.name + "</b>";
		if(model.isMyPlayerPet()){
			str = "<b><u>" + model.name + "</u></b>";
			infoTev.setId(VIEW_ID_NAMETEXTVIEW);
			infoTev.setOnClickListener(infoBaseOnClickListener);
		}
		infoTev.getPaint().setFakeBoldText(true);
		infoTev.setSingleLine(true);
		Spanned sp = Html.fromHtml(str);
		infoTev.setText(sp);
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 120 / 320, ViewDraw.SCREEN_WIDTH * 20 / 320, ViewDraw.SCREEN_WIDTH * 180 / 320, Starting_position_y * ViewDraw.SCREEN_WIDTH / 320);
		// Always added under the name, but it gets a drawable and a listener only for type 49 when
		// the model is the own pet; children added later draw on top of it.
		ImageView nameUpdateImageView = new ImageView(context);
		if(type == 49&&model.isMyPlayerPet()){
			nameUpdateImageView.setId(VIEW_ID_NAMETEXTVIEW);
			nameUpdateImageView.setOnClickListener(infoBaseOnClickListener);
			nameUpdateImageView.setBackgroundResource(R.drawable.ipad_but_edit_1);
		}
		addView(nameUpdateImageView,params);
		addView(infoTev, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH *  180 / 320, Starting_position_y * ViewDraw.SCREEN_WIDTH / 320));

		infoTev = new TextView(context);
		infoTev.setTextSize(0, Common.TEXT_SIZE_13);
		infoTev.setSingleLine(true);
		// The id line is built for both types but added only for players.
		str = " <font color='#451C1D'> id :</font> <font color='#970100'>" + model.id + "</font>";
		sp = Html.fromHtml(str);
		infoTev.setText(sp);

		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 180 / 320, (Starting_position_y + spacing_y) * ViewDraw.SCREEN_WIDTH / 320);
		if (super.type == 29)
		{
			addView(infoTev, params);
		}

		infoTev = new TextView(context);
		infoTev.setTextSize(0, Common.TEXT_SIZE_13);
		String level = model.level + "";
		str = " <font color='#451C1D'>" + Common.getText(R.string.ATTRIBUTE_740) + ":</font> <font color='#970100'>   " + level + "</font>";
		sp = Html.fromHtml(str);
		infoTev.setText(sp);

		if (super.type == 29)
		{
			// Players place the level below the id line, while pets place it at a fixed 90 design
			// units.
			params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 180 / 320, (Starting_position_y + spacing_y + spacing_y) * ViewDraw.SCREEN_WIDTH / 320);
		}
		else if (super.type == 49)
		{
			params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 180 / 320, ViewDraw.SCREEN_WIDTH * 90 / 320);
		}
		addView(infoTev, params);

		// Pet level than character level is low prompt

		if ((super.type == 49) && (model.isMyPlayerPet()))
		{
			// Shown only for the own pet when the player's level is below the pet's; a repeat
			// limit of -1 keeps the marquee scrolling without end.
			if (World.myPlayer.level < World.myPlayer.pet.level)
			{
				ScrollForeverTextView petLevelPrompt = new ScrollForeverTextView(context);
				petLevelPrompt.setTextColor(Color.rgb(151, 01, 00));
				petLevelPrompt.setSingleLine(true);
				petLevelPrompt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				petLevelPrompt.setMarqueeRepeatLimit(-1);
				petLevelPrompt.setTextSize(0, Common.TEXT_SIZE_13);
				petLevelPrompt.setText(Common.getText(R.string.PLAYER_LEVEL_LOWER_PET));
				params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 70 / 320, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 240 / 320, ViewDraw.SCREEN_WIDTH * 90 / 320);
				addView(petLevelPrompt, params);
			}
		}

		if (super.type == 29)
		{
			this.initUIPlayer();
		}
		else if (super.type == 49)
		{
			this.initUIPet();
		}
	}

	/**
	 * Builds the read-only pet part: base level, attack type, grade, hunger and age buttons with
	 * their values, two headers, and a ScrollView of six rows giving total, original and added
	 * points and the growth rate.
	 */
	public void initUIPet()
	{
		/*************** Pet base level, type and grade ************/
		TextView level = new TextView(context);
		level.setTextSize(0, Common.TEXT_SIZE_13);
		level.setSingleLine();
		String str = " <font color='#451C1D'>" + AndroidText.TEXT_ORIGINAL_LV + ":</font> <font color='#970100'> " + model.baseLevel + "</font>";
		Spanned sp = Html.fromHtml(str);
		level.setText(sp);
		addView(level, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 180 / 320, ViewDraw.SCREEN_WIDTH * 110 / 320));

		TextView tev = new TextView(context);
		tev.setTextSize(0, Common.TEXT_SIZE_13);
		tev.setSingleLine();
		str = " <font color='#451C1D'>" + Common.getText(R.string.TYPE2) + ":</font> <font color='#970100'> " + Skill.getSkillTypeDesc(model.atkType) + "</font>";
		sp = Html.fromHtml(str);
		tev.setText(sp);
		addView(tev, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 180 / 320, ViewDraw.SCREEN_WIDTH * 130 / 320));

		
		TextView grade = new TextView(context);
		grade.setTextSize(0, Common.TEXT_SIZE_13);
		grade.setSingleLine();
		str = " <font color='#451C1D'>" + Common.getText(R.string.PET_GRADE) + ":</font> <font color='#970100'> " + Item.getPetGradeString(model.grade) + "</font>";
		sp = Html.fromHtml(str);
		grade.setText(sp);
		addView(grade, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 180 / 320, ViewDraw.SCREEN_WIDTH * 150 / 320));
		
		/*********** Fullness ******************************/
		ImageView upIB = new ImageView(context);
		// The pressed state is added first, so it is matched before the plain enabled state. The
		// enabled image is added only for the own pet with nonzero hunger; otherwise drawLayout
		// paints btn_1 or btn_2 over the same 25..83 by 197..215 area.
		StateListDrawable backSLD = new StateListDrawable();
		int[] baichuanStateSetEnabled = new int[] { android.R.attr.state_enabled };
		int[] baichuanStateSetPressed = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
		backSLD.addState(baichuanStateSetPressed, getResources().getDrawable(R.drawable.but_2w_1));
		if(model.isMyPlayerPet()){
			if(model.hunger!=0){
				backSLD.addState(baichuanStateSetEnabled, getResources().getDrawable(R.drawable.but_2w_0));			
			}
		}
		upIB.setBackgroundDrawable(backSLD);
		upIB.setAlpha(20);
		// Restores hunger unless it is already full
		upIB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (model.isMyPlayerPet()) {
					
					if(model.hunger == model.hungerMax){
						MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.HUNGER_FULL_TIPS),false);
						return;
					}else{
						MainView.Auto_type = 6;
						
						MessageView confirm = MessageView.getConfirmMessage(MainView.mainContext, (short)300,AndroidText.TEXT_PLEASE_CHOICE, Common.getText(R.string.HUNGER_RESUME_TIPS, 5000),Common.getText(R.string.FUNCTION_REMIND_CONFIRM_USE_BTN));
						if(confirm!=null){
							confirm.setListener(MainActivity.mainView);
							Message msg = MainView.addHandler.obtainMessage(27, confirm);
							MainView.addHandler.sendMessage(msg);
						}
					}
				}

			}
		});
		addView(upIB,new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 58 / 320, ViewDraw.SCREEN_WIDTH * 18 / 320, ViewDraw.SCREEN_WIDTH * 25 / 320, ViewDraw.SCREEN_WIDTH * 197 / 320));

		TextView hungery = new TextView(context);
		hungery.setTextSize(0, Common.TEXT_SIZE_13);
		hungery.setSingleLine();
		str = " <font color='#451C1D'>" + Common.getText(R.string.HUNGRY) + ":</font>";
		sp = Html.fromHtml(str);
		hungery.setText(sp);
		addView(hungery, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 20 / 320, ViewDraw.SCREEN_WIDTH * 180 / 320));		

		upIB = new ImageView(context);
		// Same layout as the hunger button: the enabled image appears only while the own pet's age
		// is below Player.getMaxAge for its grade, and drawLayout covers the 115..165 area once
		// the age reaches that maximum.
		backSLD = new StateListDrawable();
		backSLD.addState(baichuanStateSetPressed, getResources().getDrawable(R.drawable.but_2w_1));
		if(model.isMyPlayerPet()){
			if(model.age<Player.getMaxAge(model.grade)){
				backSLD.addState(baichuanStateSetEnabled, getResources().getDrawable(R.drawable.but_2w_0));			
			}
		}
		upIB.setBackgroundDrawable(backSLD);
		upIB.setAlpha(20);
		// Restores the pet age once it has reached the maximum
		upIB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (model.isMyPlayerPet()) {
					
					if(model.age < Player.getMaxAge(model.grade)){
						MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.AGE_FULL_TIPS),false);
						return;
					}else{
						MainView.Auto_type = 5;
						MessageView confirm = MessageView.getConfirmMessage(MainView.mainContext, (short)301,AndroidText.TEXT_PLEASE_CHOICE, Common.getText(R.string.AGE_RESUME_TIPS, 150),Common.getText(R.string.FUNCTION_REMIND_CONFIRM_USE_BTN));
						if(confirm!=null){
							confirm.setListener(MainActivity.mainView);
							Message msg = MainView.addHandler.obtainMessage(27, confirm);
							MainView.addHandler.sendMessage(msg);
						}
					}
				}

			}
		});
		addView(upIB,new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 50 / 320, ViewDraw.SCREEN_WIDTH * 18 / 320, ViewDraw.SCREEN_WIDTH * 115 / 320, ViewDraw.SCREEN_WIDTH * 197 / 320));
		
		TextView age = new TextView(context);
		age.setTextSize(0, Common.TEXT_SIZE_13);
		age.setSingleLine();
		str = " <font color='#451C1D'>" + Common.getText(R.string.AGE) + ":</font>";
		sp = Html.fromHtml(str);
		age.setText(sp);
		addView(age, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 110 / 320, ViewDraw.SCREEN_WIDTH * 180 / 320));


		tev = new TextView(context);
		tev.setTextSize(0, Common.TEXT_SIZE_13);
		tev.setSingleLine();
		str = " <font color='#970100'>" + model.hunger + "/" + model.hungerMax + "</font>";
		sp = Html.fromHtml(str);
		tev.setText(sp);
		addView(tev, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 30 / 320, ViewDraw.SCREEN_WIDTH * 197 / 320));
		
		tev = new TextView(context);
		tev.setTextSize(0, Common.TEXT_SIZE_13);
		tev.setSingleLine();
		str = " <font color='#970100'>" + model.age + "/" + Player.getMaxAge(model.grade) + "</font>";
		sp = Html.fromHtml(str);
		tev.setText(sp);
		addView(tev, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 120 / 320, ViewDraw.SCREEN_WIDTH * 197 / 320));

		// Properties bulletin layer
		BorderTextView textView = new BorderTextView(context, 4, 0, 16777215);
		textView.setText(Common.getText(R.string.ATTR));
		textView.setTextSize(Common.PAINT_TEXT_SIZE_15);
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 15 / 320, ViewDraw.SCREEN_WIDTH * 228 / 320);
		addView(textView, params);

		textView = new BorderTextView(context, 4, 0, 16777215);
		textView.setText(Common.getText(R.string.GROW_RATE));
		textView.setTextSize(Common.PAINT_TEXT_SIZE_15);
		// Right-aligns the growth header 10 design units from the right edge, treating the
		// measured text width as design units.
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (320 - textView.getTextWidth() - 10) * ViewDraw.SCREEN_WIDTH / 320, ViewDraw.SCREEN_WIDTH * 228 / 320);
		addView(textView, params);

		/*** Creating an attributes to reassigning the layout **/
		int startY = ViewDraw.SCREEN_WIDTH * 253 / 320;
		ScrollView sv = new ScrollView(context);
		sv.setHorizontalScrollBarEnabled(false);
		sv.setVerticalScrollBarEnabled(false);
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH, ViewDraw.SCREEN_HEIGHT - startY, 0, startY);
		addView(sv, params);

		AbsoluteLayout attributeSetLayout = new AbsoluteLayout(context);
		sv.addView(attributeSetLayout);

		int attY = 0;
		// Loaded fresh so the growth text appended below does not build up across openings; each
		// escaped &lt; is turned back into <.
		addPointInfo = Common.getTextArray(R.array.ADD_POINT_INFO);
		if(addPointInfo!=null){
			for (int i = 0; i < addPointInfo.length; i++) {
				addPointInfo[i] = addPointInfo[i].replaceAll("&lt;", "<");
			}
		}
		String growRateInfo;

		/* Append the growth rate to each attribute tip */
		for (int i = 0; i < NUM; i++)
		{
			// Expects at least six tip strings and petGrow to be set; each row's tip gains a line
			// with its growth rate, which the labels below show in an alert.
			growRateInfo = Common.getText(R.string.GROW_INFO, petGrow[i], petGrow[i]);
			addPointInfo[i] = addPointInfo[i] + "\n" + growRateInfo;
		}

		for (int i = 0; i < NUM; i++)
		{
			// Add background
			ImageView image = new ImageView(context);
			if (i % 2 == 0) rID = R.drawable.list_2_1;
			else rID = R.drawable.list_2_2;
			image.setImageResource(rID);
			attributeSetLayout.addView(image, new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 312 / 320, ViewDraw.SCREEN_WIDTH * 36 / 320, ViewDraw.SCREEN_WIDTH * 3 / 320, attY));

			tev = new TextView(context);
			tev.setTextSize(0, Common.TEXT_SIZE_16);
			tev.setTextColor(Color.rgb(0x39, 0x1D, 0x11));
			String ids = "<u>" + attr[i] + "</u>";
			// Pet labels use ids 0 to 5 and their own listener, which uses the id directly as the
			// tip index.
			tev.setId(i);
			Spanned spanned = Html.fromHtml(ids);
			tev.setText(spanned);
			tev.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					MainView.alertLayer(Common.getText(R.string.TIPS), addPointInfo[id], false);

				}
			});
			attributeSetLayout.addView(tev, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 15 / 320, attY + (ViewDraw.SCREEN_WIDTH * (5 + 5) / 320)));

			tev = new TextView(context);
			tev.setTextSize(0, Common.TEXT_SIZE_16);
			tev.setTextColor(Color.rgb(0x39, 0x1D, 0x11));
			String point = "" + finallyAttrPoint[i];
			p.setTextSize(Common.PAINT_TEXT_SIZE_16);
			// Right-aligns the total so it ends 4 units plus its width before x = 120 design
			// units.
			int pointWidth = ViewDraw.getTextWidth(point, p) + ViewDraw.SCREEN_WIDTH * 4 / 320;
			str = " <font color='#970100'>" + point + "</font>";
			sp = Html.fromHtml(str);
			tev.setText(sp);
			attributeSetLayout.addView(tev, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 120 / 320 - pointWidth, attY + (ViewDraw.SCREEN_WIDTH * (5 + 5) / 320)));

			tev = new TextView(context);
			tev.setTextSize(0, Common.TEXT_SIZE_14);
			tev.setTextColor(Color.rgb(0x39, 0x1D, 0x11));
			str = "(" + Common.getText(R.string.ORIGINAL) + " : " + basePoint[i] + " " + AndroidText.TEXT_INFOBASE_ADD + " " + addPoint[i] + ")";
			sp = Html.fromHtml(str);
			tev.setText(sp);
			attributeSetLayout.addView(tev, new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 120 / 320, attY + (ViewDraw.SCREEN_WIDTH * (5 + 6) / 320)));

			// Animal's growth rate
			tev = new TextView(context);
			tev.setTextSize(0, Common.TEXT_SIZE_16);
			tev.setTextColor(Color.RED);
			if (petGrow != null)
			{
				tev.setText(Html.fromHtml(petGrow[i] + "%"));
			}
			else
			{
				return;
			}

			attributeSetLayout.addView(tev, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 275 / 320, attY + (ViewDraw.SCREEN_WIDTH * (5 + 5) / 320)));
			
			// Rows are 36 design units apart, the same height as their background images.
			attY += ViewDraw.SCREEN_WIDTH * 36 / 320;
		}
	}

	/**
	 * Builds the player part: race and job, a centred title with the remaining-point count, six
	 * editable rows with buttons and seek bars, the bottom background strips and the clean, auto
	 * and confirm buttons.
	 */
	public void initUIPlayer()
	{
		TextView tev = new TextView(context);
		tev.setTextSize(0, Common.TEXT_SIZE_13);
		// model.race and model.job index the race names and the job text list directly.
		String str = " <font color='#970100'> " + Common.TEXT_MODEL_RACE[model.race] + "</font>";
		tev.setSingleLine();
		Spanned sp = Html.fromHtml(str);
		tev.setText(sp);

		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 180 / 320, (Starting_position_y + spacing_y + spacing_y + spacing_y) * ViewDraw.SCREEN_WIDTH / 320);
		addView(tev, params);

		tev = new TextView(context);
		tev.setTextSize(0, Common.TEXT_SIZE_13);
		str = " <font color='#970100'> " + Common.getText(Common.TEXT_MODEL_JOB_INDEX_LIST[model.job]) + "</font>";
		tev.setSingleLine();
		sp = Html.fromHtml(str);
		tev.setText(sp);

		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 240 / 320, (Starting_position_y + spacing_y + spacing_y + spacing_y) * ViewDraw.SCREEN_WIDTH / 320);
		addView(tev, params);

		/*************** National State ******************************/
		TextView state = new TextView(context);
		state.setSingleLine();
		state.setTextSize(0, Common.TEXT_SIZE_13);
		str = " <font color='#451C1D'>" + Common.getText(R.string.COUNTRY) + ":</font>";
		sp = Html.fromHtml(str);
		state.setText(sp);
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 10 / 320, ViewDraw.SCREEN_WIDTH * 180 / 320);

		TextView nationalRank = new TextView(context);
		nationalRank.setTextSize(0, Common.TEXT_SIZE_13);
		nationalRank.setSingleLine();
		str = " <font color='#451C1D'>" + Common.getText(R.string.COUNTRY_RANK) + ":</font>";
		sp = Html.fromHtml(str);
		nationalRank.setText(sp);
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 120 / 320, ViewDraw.SCREEN_WIDTH * 180 / 320);

		state = new TextView(context);
		state.setTextSize(0, Common.TEXT_SIZE_13);
		state.setSingleLine();
		// Gets the state information of the current player
		str = " <font color='#970100'>" + model.getText((byte) 93) + "</font>";
		sp = Html.fromHtml(str);
		state.setText(sp);
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 20 / 320, ViewDraw.SCREEN_WIDTH * 197 / 320);

		nationalRank = new TextView(context);

		nationalRank.setTextSize(0, Common.TEXT_SIZE_13);
		nationalRank.setSingleLine();
		// Gets the state rank of the current player
		str = " <font color='#970100'>" + model.getText((byte) 94) + "</font>";
		sp = Html.fromHtml(str);
		nationalRank.setText(sp);
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 130 / 320, ViewDraw.SCREEN_WIDTH * 197 / 320);

		BorderTextView titleTev = new BorderTextView(context, 4, 0, 16777215);
		titleTev.setTextSize(Common.PAINT_TEXT_SIZE_15);
		String temp1 = Common.getText(R.string.NEW_INFOBASE_ATTRIBUTE_ALLOT);
		titleTev.setText(temp1);
		
		Paint titlePaint = new Paint();
		titlePaint.setTextSize(Common.PAINT_TEXT_SIZE_15);
		int titleWid = ViewDraw.getTextWidth(temp1, titlePaint);
		
		// Calculate the X coordinate of the text
		this.params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (ViewDraw.SCREEN_HALF_WIDTH - titleWid/2), ViewDraw.SCREEN_WIDTH * (202 ) / 320);
		addView(titleTev, params);
		

		canAttributeAllotTev = new TextView(context);
		canAttributeAllotTev.setTextSize(0, Common.PAINT_TEXT_SIZE_15);
		temp1 = "" + remainPoint;
		canAttributeAllotTev.setTextColor(Color.WHITE);
		canAttributeAllotTev.setText(Html.fromHtml(temp1));
		canAttributeAllotTev.setTextSize(0, Common.PAINT_TEXT_SIZE_15);
		// The remaining-point count sits 10 px right of the title's right edge.
		this.params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,( ViewDraw.SCREEN_HALF_WIDTH + (titleWid/2+10) ), ViewDraw.SCREEN_WIDTH * (202 ) / 320);
		addView(canAttributeAllotTev, params);

		int startY1 = ViewDraw.SCREEN_WIDTH * 228 / 320;
		attriSeekBar = new SeekBar_MMO2[NUM];
		addPointTev = new TextView[NUM];
		attrPointTev = new TextView[NUM];
		attrPointBaseTev = new TextView[NUM];
		ScrollView scrollView = new ScrollView(context);
		scrollView.setId(VIEW_ID_ATTRLISTVIEW);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);		
		params =new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH*ViewDraw.SCREEN_WIDTH/ 320, ViewDraw.SCREEN_HEIGHT - startY1, 0, startY1);
		addView(scrollView,params);
		
		AbsoluteLayout attributeLayout = new AbsoluteLayout(context);
		attributeLayout.setId(VIEW_ID_ATTRLAYOUT);
		scrollView.addView(attributeLayout);

		/******* Add bonus buff information *****/		
		if(model.hasPowerTimeEffect1()||model.hasPowerTimeEffect2()){
			ImageView bgImg = new ImageView(context);
			bgImg.setId(VIEW_ID_SHOW_BUFF);
			bgImg.setOnClickListener(infoBaseOnClickListener);
			addView(bgImg, new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_HALF_WIDTH*ViewDraw.SCREEN_WIDTH/ 320, ViewDraw.SCREEN_HEIGHT/4,ViewDraw.SCREEN_WIDTH * 3 / 320, ViewDraw.SCREEN_WIDTH * 60 / 320));
		}
		if(model.hasPowerTimeEffect1()){
		ImageView buffImg = new ImageView(context);
		buffImg.setImageResource(R.drawable.list_2_2);
		buffImg.setImageResource(R.drawable.buff_medic);
		addView(buffImg, new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 24 / 320, ViewDraw.SCREEN_WIDTH * 18 / 320, ViewDraw.SCREEN_WIDTH * 3 / 320, ViewDraw.SCREEN_WIDTH * 60 / 320));
		
		TextView buffTev = new TextView(context);
		buffTev.setTextSize(0, Common.TEXT_SIZE_16);
		buffTev.setTextColor(Color.rgb(0x39, 0x1D, 0x11));
		String buffTip = AndroidText.TEXT_TIME_ADD_ATR+Common.htmlColorString("(" + Common.getText(R.string.VIEW) + ")", 0xFF0000)+"</u>";
		buffTev.setText(Html.fromHtml("<u>"+buffTip));
		buffTev.setId(VIEW_ID_TEXTEFFECT1VIEW);
		buffTev.setOnClickListener(infoBaseOnClickListener);
		this.params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,  ViewDraw.SCREEN_WIDTH * (5+10) / 320, 7 * ViewDraw.SCREEN_WIDTH / 320);
		}
		/******* Add bonus buff information *****/
		if(model.hasPowerTimeEffect2()){
		ImageView buffImg2 = new ImageView(context);
		buffImg2.setImageResource(R.drawable.list_2_2);
		buffImg2.setImageResource(R.drawable.buff_exp);
		addView(buffImg2, new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 34 / 320, ViewDraw.SCREEN_WIDTH * 15 / 320, ViewDraw.SCREEN_WIDTH * 3 / 320, ViewDraw.SCREEN_WIDTH * 80 / 320));
		
		TextView buffTev2 = new TextView(context);
		buffTev2.setTextSize(0, Common.TEXT_SIZE_16);
		buffTev2.setTextColor(Color.rgb(0x39, 0x1D, 0x11));
		
		String buffTip2 = AndroidText.TEXT_TIME_ADD_EXP+Common.htmlColorString("(" + Common.getText(R.string.VIEW) + ")", 0xFF0000)+"</u>";
		buffTev2.setText(Html.fromHtml("<u>"+buffTip2));
		buffTev2.setId(VIEW_ID_TEXTEFFECT2VIEW);
		buffTev2.setOnClickListener(infoBaseOnClickListener);
		this.params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,  ViewDraw.SCREEN_WIDTH * (5+10) / 320, 7 * ViewDraw.SCREEN_WIDTH / 320);
		}

		String ids = null;
		String point;
		int strLen;

		/******** Attribute tips *******/
		addPointInfo = Common.getTextArray(R.array.ADD_POINT_INFO);
		if(addPointInfo!=null){
			for (int i = 0; i < addPointInfo.length; i++) {
				addPointInfo[i] = addPointInfo[i].replaceAll("&lt;", "<");
			}
		}
		// During a tutorial, two transparent image views cover the attribute area and the title;
		// tapping either only closes the guide dialog.
		if(World.isTutorialDoing()){
			ImageView viewArrow = new ImageView(context);
			viewArrow.setId(VIEW_ID_GUILD_VIEW);
			viewArrow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(World.isTutorialDoing()){
						World.closeGuildDialogLayer();
					}
				}
			});
			addView(viewArrow,new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 38 / 320, ViewDraw.SCREEN_WIDTH * 230 / 320, ViewDraw.SCREEN_WIDTH * 10 / 320, ViewDraw.SCREEN_WIDTH * 230 / 320));
			
			viewArrow = new ImageView(context);
			viewArrow.setId(VIEW_ID_GUILD_VIEW_2);
			viewArrow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(World.isTutorialDoing()){
						World.closeGuildDialogLayer();
					}
				}
			});
			addView(viewArrow,new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 120 / 320, ViewDraw.SCREEN_WIDTH * 30 / 320,ViewDraw.SCREEN_HALF_WIDTH - ViewDraw.SCREEN_WIDTH * 50 / 320, ViewDraw.SCREEN_WIDTH * 200 / 320));
		}
		
		// Row i occupies design y 36*i inside attributeLayout; every widget below is offset from
		// that.
		for (int i = 0; i < NUM; i++)
		{
			// Add background
			ImageView image = new ImageView(context);
			if (i % 2 == 0) rID = R.drawable.list_2_1;
			else rID = R.drawable.list_2_2;
			image.setImageResource(rID);
			attributeLayout.addView(image, new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 312 / 320, ViewDraw.SCREEN_WIDTH * 36 / 320, ViewDraw.SCREEN_WIDTH * 3 / 320, ViewDraw.SCREEN_WIDTH * (36 * i) / 320));

			// Attribute name; clicking it shows the tip of the row
			TextView textView = new TextView(context);
			textView.setTextSize(0, Common.TEXT_SIZE_16);

			textView.setTextColor(Color.rgb(0x39, 0x1D, 0x11));
			ids = "<u>" + attr[i] + "</u>";
			textView.setText(Html.fromHtml(ids));
			int viewId = VIEW_ID_TEXTVIEW + i;
			textView.setId(viewId);
			// The tag duplicates the id; the click handler dispatches on the id alone.
			textView.setTag(Integer.valueOf(viewId));
			textView.setOnClickListener(infoBaseOnClickListener);
			attributeLayout.addView(textView, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * (5+10) / 320, ViewDraw.SCREEN_WIDTH * (36 * i + 7) / 320));

			// Set a viewId button for sub button
			Button_MMO2 subtract = new Button_MMO2(context);
			StateListDrawable listDrawable = new StateListDrawable();
			int[] stateSetPressed = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
			listDrawable.addState(stateSetPressed, getResources().getDrawable(R.drawable.dec_1_2));
			int[] stateSetEnabled = new int[] { android.R.attr.state_enabled };
			listDrawable.addState(stateSetEnabled, getResources().getDrawable(R.drawable.dec_1_1));
			subtract.setBackgroundDrawable(listDrawable);
			// The row is found again from the ViewId when the button is clicked
			subtract.setId(i + VIEW_ID_SUBTRACTBTN);
			subtract.setOnClickListener(infoBaseOnClickListener);
			attributeLayout.addView(subtract, new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 22 / 320, ViewDraw.SCREEN_WIDTH * 22 / 320, ViewDraw.SCREEN_WIDTH * 66 / 320, (ViewDraw.SCREEN_WIDTH * (10 + 36 * i)) / 320));

			// Set an add button with the ViewId of the corresponding ViewId and the id of the corresponding name
			Button_MMO2 add = new Button_MMO2(context);
			listDrawable = new StateListDrawable();
			stateSetPressed = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
			listDrawable.addState(stateSetPressed, getResources().getDrawable(R.drawable.add_1_2));
			stateSetEnabled = new int[] { android.R.attr.state_enabled };
			listDrawable.addState(stateSetEnabled, getResources().getDrawable(R.drawable.add_1_1));
			add.setBackgroundDrawable(listDrawable);
			// The row is found again from the ViewId when the button is clicked
			add.setId(i + VIEW_ID_ADDBTN);
			add.setOnClickListener(infoBaseOnClickListener);
			attributeLayout.addView(add, new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 22 / 320, ViewDraw.SCREEN_WIDTH * 22 / 320, ViewDraw.SCREEN_WIDTH * 233 / 320, (ViewDraw.SCREEN_WIDTH * (10 + 36 * i)) / 320));

			// The base label, base value, add label and add value are laid out left to right from
			// x = 112, with strLen adding each measured width plus 4 units of gap. Example: a 30
			// px label gives the base value at 112*W/320 + 30 + 4*W/320.
			TextView basePointTev = new TextView(context);
			basePointTev.setTextSize(0, Common.TEXT_SIZE_12);
			basePointTev.setTextColor(Color.rgb(0x41, 0x35, 0x25));
			// Specify the attribute name
			String m_strTitle = AndroidText.TEXT_INFOBASE_BASE;
			p.setTextSize(Common.PAINT_TEXT_SIZE_12);
			strLen = ViewDraw.getTextWidth(m_strTitle, p) + ViewDraw.SCREEN_WIDTH * 4 / 320;
			ids = "<b>" + m_strTitle + "</b>";
			basePointTev.setText(Html.fromHtml(ids));
			attributeLayout.addView(basePointTev, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 112 / 320, ViewDraw.SCREEN_WIDTH * (36 * i + 2) / 320));

			attrPointBaseTev[i] = new TextView(context);
			attrPointBaseTev[i].setTextSize(0, Common.TEXT_SIZE_12);
			attrPointBaseTev[i].setTextColor(Color.rgb(0x41, 0x35, 0x25));
			// Basic original properties
			point = "" + originalbasePoint[i];
			attrPointBaseTev[i].setText(point);
			AbsoluteLayout.LayoutParams originalPointT = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 112 / 320 + strLen, ViewDraw.SCREEN_WIDTH * (36 * i + 2) / 320);
			attributeLayout.addView(attrPointBaseTev[i], originalPointT);

			// Advances past the base value before placing the add label; p still has size 12,
			// matching these small labels.
			strLen += ViewDraw.getTextWidth(point, p) + ViewDraw.SCREEN_WIDTH * 4 / 320;
			textView = new TextView(context);
			textView.setTextSize(0, Common.TEXT_SIZE_12);
			textView.setTextColor(Color.rgb(0x41, 0x35, 0x25));
			// Additional prompt text
			m_strTitle = AndroidText.TEXT_INFOBASE_ADD;
			ids = "<b>" + m_strTitle + "</b>";
			textView.setText(Html.fromHtml(ids));
			attributeLayout.addView(textView, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 112 / 320 + strLen, ViewDraw.SCREEN_WIDTH * (36 * i + 2) / 320));

			strLen += ViewDraw.getTextWidth(m_strTitle, p) + ViewDraw.SCREEN_WIDTH * 4 / 320;
			addPointTev[i] = new TextView(context);
			addPointTev[i].setTextSize(0, Common.TEXT_SIZE_12);
			addPointTev[i].setTextColor(Color.rgb(0x41, 0x35, 0x25));
			// Note the add attribute value
			point = "" + addPoint[i];
			addPointTev[i].setText(point);
			AbsoluteLayout.LayoutParams addT = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 112 / 320 + strLen, ViewDraw.SCREEN_WIDTH * (36 * i + 2) / 320);
			attributeLayout.addView(addPointTev[i], addT);

			attrPointTev[i] = new TextView(context);
			attrPointTev[i].setTextSize(0, Common.TEXT_SIZE_16);
			attrPointTev[i].setTextColor(Color.rgb(0x41, 0x35, 0x25));
			// Assign to the corresponding attribute point data
			point = "" + finallyAttrPoint[i];
			attrPointTev[i].setText(Html.fromHtml(point));
			AbsoluteLayout.LayoutParams realAttT = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH * 275 / 320, ViewDraw.SCREEN_WIDTH * (36 * i + 8) / 320);
			attributeLayout.addView(attrPointTev[i], realAttT);

			// Seek bar range; zero values are replaced by one
			int max = remainPoint;

			// Built with remainPoint as maximum and the original base as progress; either one
			// being 0 is replaced by 1 before reaching the SeekBar_MMO2 constructor.
			int progress = originalbasePoint[i];
			if (max == 0) max = 1;
			if (progress == 0) progress = 1;
			attriSeekBar[i] = new SeekBar_MMO2(context, max, progress);
			attriSeekBar[i].setId(i);

			attriSeekBar[i].setBackIamge(getResources().getDrawable(R.drawable.slider_2_1));
			attriSeekBar[i].setMiddleThumb(getResources().getDrawable(R.drawable.slider_5_4));
			attriSeekBar[i].setLeftThumb(getResources().getDrawable(R.drawable.slider_3_2));
			attriSeekBar[i].setRightThumb(getResources().getDrawable(R.drawable.slider_2_2));
			attriSeekBar[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar v) {
					// When the guard or the guide refuses the move, the bar snaps back to the
					// row's stored delta, so a rejected drag leaves no trace.
					if(showAssignPointsTips()){
						selectRow = v.getId();						
						attriSeekBar[selectRow].setValue(valueChange[selectRow]);
						return;
					}					
					
					if(!World.isCanGuideDoNext(v, null)){
						selectRow = v.getId();						
						attriSeekBar[selectRow].setValue(valueChange[selectRow]);
						return;
					}
					// Get the current seekBar value
					if (selectRow < 0 || selectRow > attriSeekBar.length-1) return;
					// The bar value is the signed delta for row selectRow, which onProgressChanged
					// set from the bar's id.
					int value = attriSeekBar[selectRow].getValue();
					// Only while nothing has moved does the sign of the drag pick the mode:
					// positive adds points, negative removes base points after a warning, and 0
					// leaves the mode as it is.
					if (noChange() == true)
					{
						// A positive value starts adding points
						if (value > 0)
						{
							pointStatus = ADDPOINT;
						}
						// A negative value starts removing points
						else if (value < 0)
						{
							MainView.alertLayer(Common.getText(R.string.TIPS), AndroidText.TEXT_DEEUCE_POINT_PROMPT, false);
							pointStatus = CLEANPOINT;
						}
					}
					// Model index of the dragged row, used for the writes below.
					byte mark = getAttributeID(selectRow);
					
					// Add the properties of existing points
					if (pointStatus == ADDPOINT)
					{
						int newValue = value;
						if (value < 0)
						{
							newValue = 0;
						}
						
						// Add the property point may not exceed the number of points this time
						int addValue = originalRemainPoint - getCanAttribute(selectRow) - value;
						// Caps the row so all deltas together never exceed the opening points.
						// Example: 10 opening points, 4 used by other rows, a drag to 8: addValue
						// = 10-4-8 = -2, so the row is set to 6.
						if (addValue < 0)
						{
							newValue = value + addValue;
						}
						attriSeekBar[selectRow].setValue(newValue);
						valueChange[selectRow] = newValue;
						// addPoint is rebuilt from weaponPoint, so repeated drags replace the
						// delta rather than adding to it.
						addPoint[selectRow] = weaponPoint[selectRow] + valueChange[selectRow];
						addPointTev[selectRow].setText("" + addPoint[selectRow]);
						// Set new attribute points

						finallyAttrPoint[selectRow] = addPoint[selectRow] + originalbasePoint[selectRow];
						if (valueChange[selectRow] == 0)
						{
							attrPointTev[selectRow].setTextColor(Color.rgb(0x41, 0x35, 0x25));
						}
						else attrPointTev[selectRow].setTextColor(Color.GREEN);
						attrPointTev[selectRow].setText("" + finallyAttrPoint[selectRow]);

						// Remaining points are the opening points minus every row's delta, with
						// getCanAttribute supplying the other rows.
						remainPoint = originalRemainPoint - getCanAttribute(selectRow) - (valueChange[selectRow]);

						canAttributeAllotTev.setText("" + remainPoint);
						// The model stores the total, the equipment part with it.
						model.setValue(mark, finallyAttrPoint[selectRow]);
						// Both the row total and index 79 are set as absolute values, keeping the
						// model equal to what the labels show.
						model.setValue((byte) 79, remainPoint);

						setPath();
					}

					// Reset the point
					if (pointStatus == CLEANPOINT)
					{
						// Clamps the delta between minus the original base and 0. Example: base 12
						// and a drag to -15 give -12, and a drag to +3 gives 0.
						if (value > 0) value = 0;
						if (value < -originalbasePoint[selectRow]) value = -originalbasePoint[selectRow];

						// Judgement coin is not enough: only what the move adds to this row's charge
						// is checked, the money left already being less that charge.
						if (!World.checkEnoughCost(new int[] { 15, (valueChange[selectRow] - value) * 2 })) {
							// Not enough money: ask for payment and keep the value at zero
							MainActivity.mainView.payWinConfirm();
							// Falls back to no removal for this row when the charge cannot be
							// paid, after asking for payment.
							value = 0;
						}

						attriSeekBar[selectRow].setValue(value);
						valueChange[selectRow] = value;
						// Set new attribute points

						finallyAttrPoint[selectRow] = originalbasePoint[selectRow] + valueChange[selectRow] + weaponPoint[selectRow];
						if (valueChange[selectRow] == 0)
						{
							attrPointTev[selectRow].setTextColor(Color.rgb(0x41, 0x35, 0x25));
						}
						else attrPointTev[selectRow].setTextColor(Color.RED);
						attrPointTev[selectRow].setText("" + finallyAttrPoint[selectRow]);
						// A negative delta raises remainPoint. Example: 5 opening points and -3
						// here with no other changes give 5-0-(-3) = 8.
						remainPoint = originalRemainPoint - getCanAttribute(selectRow) - (valueChange[selectRow]);
						canAttributeAllotTev.setText("" + remainPoint);
						model.setValue(mark, finallyAttrPoint[selectRow]);
						model.setValue((byte) 79, remainPoint);
						// basePoint tracks originalbasePoint plus the delta, so the minus button
						// sees the lowered base.
						basePoint[selectRow] = finallyAttrPoint[selectRow] - weaponPoint[selectRow];
						attrPointBaseTev[selectRow].setText("" + basePoint[selectRow]);
						setPath();
						// Charges 2 per freed point against the money snapshot. Example: 3 freed
						// points give cost -6, and index 15 becomes money - 6.
						int cost = -(remainPoint - originalRemainPoint) * 2;
						model.setValue((byte) 15, cost + money);
					}

				}

				@Override
				public void onStartTrackingTouch(SeekBar v) 
				{

				}

				// Records which bar moved, because onStopTrackingTouch reads selectRow, then lets
				// SeekBar_MMO2 handle the change; a refusal from the guide resets the bar to the
				// stored delta.
				@Override
				public void onProgressChanged(SeekBar v, int progress, boolean fromUser) 
				{
					if(!World.isCanGuideDoNext(v, null)){
						selectRow = v.getId();						
						attriSeekBar[selectRow].setValue(valueChange[selectRow]);
						return;						
					}
					selectRow = v.getId();
					
					attriSeekBar[selectRow].progressChanged(v, progress, fromUser);
				}
			});
			attributeLayout.addView(attriSeekBar[i], new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 130 / 320, ViewDraw.SCREEN_WIDTH * 22 / 320, ViewDraw.SCREEN_WIDTH * 95 / 320, ViewDraw.SCREEN_WIDTH * (36 * i + 17) / 320));

		}
		// Title Bar Background
		int attY = 36 * NUM;
		ImageView sIV = new ImageView(context);
		sIV.setBackgroundResource(R.drawable.bg_17_2_top);
		// 36*6 + 228 = 444 design units, the bottom edge of the six rows that start at 228.
		attY += 228;
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH, ViewDraw.SCREEN_WIDTH * 21 / 320, 0, ViewDraw.SCREEN_WIDTH * attY / 320);
		addView(sIV, params);

		// Content box background
		sIV = new ImageView(context);
		sIV.setBackgroundResource(R.drawable.bg_17_2_butbg_content);
		// The content background starts 21 units below, under the 21-unit title strip, and reaches
		// to the bottom of the screen.
		int contentY = attY + 21;
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH, ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_WIDTH * contentY / 320, 0, contentY * ViewDraw.SCREEN_WIDTH / 320);
		addView(sIV, params);

		// Below background
		sIV = new ImageView(context);
		sIV.setBackgroundResource(R.drawable.bg_17_2_bottom);
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH, ViewDraw.SCREEN_WIDTH * 19 / 320, 0, ViewDraw.SCREEN_HEIGHT - (ViewDraw.SCREEN_WIDTH *  19 / 320));
		addView(sIV, params);

		// Re-assign attribute button
		int confirmY = ViewDraw.SCREEN_WIDTH * attY / 320 + (ViewDraw.SCREEN_HEIGHT - attY * ViewDraw.SCREEN_WIDTH / 320 - ViewDraw.SCREEN_WIDTH * 32 / 320) / 2;

		// Auto assign button
		Button_MMO2 okBtn = new Button_MMO2(context);
		// The three buttons share confirmY, which centres a 32-unit button in the space between
		// attY and the screen bottom. Example: width 320 and height 480 give 444 + (480-444-32)/2
		// = 446.
		StateListDrawable listDrawable = new StateListDrawable();
		int[] stateSetEnabled;
		int[] stateSetPressed;
		// The drawable is chosen once from remainPoint at build time and does not change when
		// points are later assigned.
		if (remainPoint == 0)
		{
			stateSetEnabled = new int[] { android.R.attr.state_enabled };
			listDrawable.addState(stateSetEnabled, getResources().getDrawable(R.drawable.but_2w_0));
		}
		else
		{
			stateSetEnabled = new int[] { android.R.attr.state_enabled };
			listDrawable.addState(stateSetEnabled, getResources().getDrawable(R.drawable.but_22_1));
		}
		stateSetPressed = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
		listDrawable.addState(stateSetPressed, getResources().getDrawable(R.drawable.but_22_2));
		okBtn.setBackgroundDrawable(listDrawable);
		okBtn.setId(VIEW_ID_AUTO);
		okBtn.setOnClickListener(infoBaseOnClickListener);
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 90 / 320, ViewDraw.SCREEN_WIDTH * 32 / 320, ViewDraw.SCREEN_HALF_WIDTH - ViewDraw.SCREEN_WIDTH * 45 / 320, confirmY);
		// The auto button and its label appear only when World.auto_assigned_cp holds a job
		// mapping.
		if (World.auto_assigned_cp != null)
		{
			addView(okBtn, params);
		}
		// Automatic configuration title
		BorderTextView automatic = new BorderTextView(context, 4, 0, 16777215);
		automatic.setText(AndroidText.TEXT_INFOBASE_ATTRIBUTE_ALL);
		automatic.setTextSize(Common.PAINT_TEXT_SIZE_14);
		temp1 = Common.getText(R.string.AUTO_ADD_CP_1);
		Paint realAttrpaint = new Paint();
		realAttrpaint.setTextSize(Common.PAINT_TEXT_SIZE_14);
		int temp1len = ViewDraw.getTextWidth(temp1, realAttrpaint);
		int temp1Height = ViewDraw.getTextHeight(temp1, realAttrpaint);
		
		automatic.setText(temp1);
		// Centres the label in the button: horizontally by half the text width, vertically by half
		// of the button height minus the text height.
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_HALF_WIDTH - temp1len / 2, ((ViewDraw.SCREEN_WIDTH * 32 / 320-temp1Height)/2)+confirmY);
		if (World.auto_assigned_cp != null)
		{
			addView(automatic, params);
		}
		// Cleaning button
		okBtn = new Button_MMO2(context);
		listDrawable = new StateListDrawable();
		stateSetPressed = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
		listDrawable.addState(stateSetPressed, getResources().getDrawable(R.drawable.but_22_2));
		stateSetEnabled = new int[] { android.R.attr.state_enabled };
		listDrawable.addState(stateSetEnabled, getResources().getDrawable(R.drawable.but_22_1));
		
		
		okBtn.setBackgroundDrawable(listDrawable);
		okBtn.setId(VIEW_ID_ALLBTN);
		okBtn.setOnClickListener(infoBaseOnClickListener);
		// The clean-points button is placed at a seventeenth of the width, with its text shifted
		// 26 units right to leave room for the refresh icon.
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 90 / 320, ViewDraw.SCREEN_WIDTH * 32 / 320, ViewDraw.SCREEN_WIDTH /17, confirmY);

		addView(okBtn, params);

		automatic = new BorderTextView(context, 4, 0, 16777215);
		automatic.setText(AndroidText.TEXT_INFOBASE_ATTRIBUTE_ALL);
		automatic.setTextSize(Common.PAINT_TEXT_SIZE_14);
		
		String temp = AndroidText.TEXT_INFOBASE_ATTRIBUTE_ALL;
		Paint paint= new Paint();
		paint.setTextSize(Common.PAINT_TEXT_SIZE_14);
		ViewDraw.getTextWidth(temp,paint);
		int tempHeight = ViewDraw.getTextHeight(temp,paint);
		automatic.setText(temp);
		// Vertical offset that centers the text on the button
		int textOffset = (ViewDraw.SCREEN_WIDTH * 32 / 320-tempHeight)/2;
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH/17+ViewDraw.SCREEN_WIDTH*26/320, confirmY+textOffset);
		addView(automatic, params);

		// Refresh icon in front of the reset text
		ImageView imgB = new ImageView(context);
		imgB.setBackgroundResource(R.drawable.icon_refesh3);
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 26 / 320, ViewDraw.SCREEN_WIDTH * 26 / 320, ViewDraw.SCREEN_WIDTH/17, textOffset / 2 + confirmY);

		addView(imgB, params);
	
		// Confirm button
		okBtn = new Button_MMO2(context);
		listDrawable = new StateListDrawable();
		if (remainPoint == 0)
		{
			stateSetEnabled = new int[] { android.R.attr.state_enabled };
			listDrawable.addState(stateSetEnabled, getResources().getDrawable(R.drawable.but_2w_0));
		}
		else
		{
			stateSetEnabled = new int[] { android.R.attr.state_enabled };
			listDrawable.addState(stateSetEnabled, getResources().getDrawable(R.drawable.but_22_1));
		}
		stateSetPressed = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
		listDrawable.addState(stateSetPressed, getResources().getDrawable(R.drawable.but_22_2));
		okBtn.setBackgroundDrawable(listDrawable);
		okBtn.setId(VIEW_ID_OKBTN);
		okBtn.setOnClickListener(infoBaseOnClickListener);
		// The confirm button starts at two thirds of the width, with the check icon and text laid
		// out like the clean button.
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 90 / 320, ViewDraw.SCREEN_WIDTH * 32 / 320, ViewDraw.SCREEN_WIDTH *10/15, confirmY);

		addView(okBtn, params);

		automatic = new BorderTextView(context, 4, 0, 16777215);
		automatic.setTextSize(Common.PAINT_TEXT_SIZE_14);
		
		String temp2 = AndroidText.TEXT_INFOBASE_ATTRIBUTE_SURE;
		Paint realAttrpaint2 = new Paint();
		realAttrpaint2.setTextSize(Common.PAINT_TEXT_SIZE_14);
		ViewDraw.getTextWidth(temp2,realAttrpaint2);
		
		int temp2Height = ViewDraw.getTextHeight(temp2, realAttrpaint2);
		
		automatic.setText(temp2);
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH*10/15+ViewDraw.SCREEN_WIDTH*26/320, confirmY+(ViewDraw.SCREEN_WIDTH * 32 / 320-temp2Height)/2);
		addView(automatic, params);
		
		// Check icon in front of the confirm text
		imgB = new ImageView(context);
		imgB.setBackgroundResource(R.drawable.right_num);
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH * 21 / 320, ViewDraw.SCREEN_WIDTH * 18 / 320, ViewDraw.SCREEN_WIDTH* 10/15,confirmY+(ViewDraw.SCREEN_WIDTH * 32 / 320-temp2Height)/2);

		addView(imgB, params);
	}
	/**
	 * Sum of every other row's delta. Callers compute remainPoint as opening points minus this
	 * minus the row's own delta. Example: deltas {2,0,1,0,0,0} with row 0 selected give 1.
	 */
	public int getCanAttribute(int selectRow)
	{
		int cur = 0;
		for (int i = 0; i < NUM; i++)
		{
			if(i==selectRow) continue;
			cur +=  valueChange[i];
		}
		return cur;
	}

	/**
	 * Lets every other row's bar reach its current delta plus max, leaving the selected row's bar
	 * alone.
	 */
	public void initseekbar(int selectRow, int max)
	{
		for (int i = 0; i < NUM; i++)
		{
			if(i==selectRow) continue;
			attriSeekBar[i].setMaxAdd(valueChange[i] + max);
		}
	}

	/**
	 * Row to model index: 0 to 4, 1 to 5, 2 to 9, 3 to 8, 4 to 7, 5 to 6; a row outside 0 to 5
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static byte getAttributeID(int i)
	{
		// Model attribute index of each row
		return (new byte[] { 4, 5, 9, 8, 7, 6 })[i];
	}

	/**
	 * Totals in the same row order that getAttributeID uses, so row i always refers to one model
	 * attribute.
	 */
	public int[] getAttribute0()
	{
		final int strValue = model.get((byte) 4);
		final int intValue = model.get((byte) 5);
		final int conValue = model.get((byte) 9);
		final int wilValue = model.get((byte) 8);
		final int dexValue = model.get((byte) 7);
		final int agiValue = model.get((byte) 6);

		return new int[] { strValue, intValue, conValue, wilValue, dexValue, agiValue };
	}

	/**
	 * Each row's total minus its partner index: str 34, int 35, con 37, wil 36, dex 39, agi 38.
	 * Example: str total 30 with 25 at index 34 gives 5.
	 */
	public static int[] getWeaponPoint(Player model)
	{
		// + weapon extra incrementing points
		final int strValue = model.get((byte) 4) - model.get((byte) 34);
		final int intValue = model.get((byte) 5) - model.get((byte) 35);
		final int conValue = model.get((byte) 9) - model.get((byte) 37);
		final int wilValue = model.get((byte) 8) - model.get((byte) 36);
		final int dexValue = model.get((byte) 7) - model.get((byte) 39);
		final int agiValue = model.get((byte) 6) - model.get((byte) 38);
		return new int[] { strValue, intValue, conValue, wilValue, dexValue, agiValue };
	}

	/**
	 * Whether no point has been moved since the view opened
	 */
	private boolean noChange()
	{
		// Treats a missing array as changed, so no mode can be chosen before the constructor runs.
		if (valueChange == null) return false;
		for (int i = 0; i < valueChange.length; i++)
		{
			if (valueChange[i] != 0) return false;
		}
		// All deltas zero is not enough: remainPoint must also equal its opening value.
		return remainPoint == originalRemainPoint;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event)
	{
		// A touch outside the tip view closes it
		final int action = event.getAction();
		// Only ACTION_DOWN is checked, and the raw screen coordinates are compared against the
		// popup's on-screen rectangle.
		if (linearLayoutItemInfo != null && action == MotionEvent.ACTION_DOWN)
		{
			int location[] = new int[] { 0, 0 };
			int size[] = new int[] { 0, 0 };
			linearLayoutItemInfo.getLocationOnScreen(location);
			size[0] = linearLayoutItemInfo.getWidth();
			size[1] = linearLayoutItemInfo.getHeight();
			
			float x = event.getRawX();
			float y = event.getRawY();
			if (x < location[0] || x > (location[0] + size[0]) || y < location[1] || y > (location[1] + size[1])) 
			{
				closeItemInfoView();			
			}
		}
		// The event is still passed on, so the tap that closed the popup also reaches the view
		// under it.
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void clean()
	{
		// After recycling, drawLayout must not run again, as drawBar would use these bitmaps.
		hp_bar.recycle();
		mp_bar.recycle();
		exp_bar.recycle();
		instance = null;
		// Every call takes the model back to its opening values through undo.
		this.undo();
	}

	/**
	 * Withdraw the changed attribute data
	 */
	private void undo()
	{
		// Subtracting each delta with addValue reverses both the button steps and the seek bar's
		// absolute writes, since both keep the model at the original value plus the delta.
		for (int i = 0; i < valueChange.length; i++)
		{
			model.addValue(getAttributeID(i), -valueChange[i]);
			valueChange[i] = 0;
		}
		// freed > 0 means base points were freed in clean mode; each one was charged, so the charge
		// is returned. Example: 3 freed gives {COST[0], COST[1] * 3}.
		int freed = remainPoint - originalRemainPoint;
		// In add mode freed is negative, so the spent points go back to index 79. Example: 4
		// assigned gives freed -4 and adds 4.
		model.addValue((byte) 79, -freed);
		if (freed > 0)
		{
			int cost[] = new int[] {
					Common.COST_RESET_ATTR_POINT[0],
					Common.COST_RESET_ATTR_POINT[1] * freed };
			model.undoCost(cost);
		}
		// Afterwards noChange() is true again, so the next edit can choose either mode.
		remainPoint = originalRemainPoint;
	}

	@Override
	public String getActionText() 
	{
		return null;
	}

	@Override
	public void logic() 
	{
	}

	/**
	 * Draws the type's background bitmap and three bars (experience 11 of 80, HP 0 of 2, MP 1 of
	 * 3), the disabled overlays for the own pet's hunger and age buttons, the hexagon and the
	 * model sprite.
	 */
	@Override
	public void drawLayout(Canvas canvas, int x, int y, Paint p)
	{		
		if (super.type == 29)
		{
			if(background_new!=null) canvas.drawBitmap(background_new, null, new Rect(0, ViewDraw.SCREEN_WIDTH *48/ 320, ViewDraw.SCREEN_WIDTH, ViewDraw.SCREEN_WIDTH *(203)/ 320), p);
			ViewDraw.drawBar(canvas, exp_bar, this.model.get((byte) 11), this.model.get((byte) 80), ViewDraw.SCREEN_WIDTH * 213 / 320, ViewDraw.SCREEN_WIDTH * 180 / 320, p, 2);
			ViewDraw.drawBar(canvas, hp_bar, this.model.get((byte) 0), this.model.get((byte) 2), ViewDraw.SCREEN_WIDTH * 213 / 320, ViewDraw.SCREEN_WIDTH * 152 / 320, p, 2);
			ViewDraw.drawBar(canvas, mp_bar, this.model.get((byte) 1), this.model.get((byte) 3), ViewDraw.SCREEN_WIDTH * 213 / 320, ViewDraw.SCREEN_WIDTH * 166 / 320, p, 2);

		}
		else if (super.type == 49)
		{
			if(background!=null) canvas.drawBitmap(background, null, new Rect(0, ViewDraw.SCREEN_WIDTH * 48 / 320, ViewDraw.SCREEN_WIDTH, ViewDraw.SCREEN_WIDTH * (228) / 320), p);
			ViewDraw.drawBar(canvas, exp_bar, this.model.get((byte) 11), this.model.get((byte) 80), ViewDraw.SCREEN_WIDTH * 210 / 320, ViewDraw.SCREEN_WIDTH * 177 / 320, p, 1);
			ViewDraw.drawBar(canvas, hp_bar, this.model.get((byte) 0), this.model.get((byte) 2), ViewDraw.SCREEN_WIDTH * 210 / 320, ViewDraw.SCREEN_WIDTH * 192 / 320, p, 1);
			ViewDraw.drawBar(canvas, mp_bar, this.model.get((byte) 1), this.model.get((byte) 3), ViewDraw.SCREEN_WIDTH * 210 / 320, ViewDraw.SCREEN_WIDTH * 210 / 320, p, 1);
			if(model!=null&&model.isMyPlayerPet()){
				if(model.hunger==0){
					if(ViewDraw.isMotion == 0){
						canvas.drawBitmap(btn_1, null, new Rect(ViewDraw.SCREEN_WIDTH * 25 / 320, ViewDraw.SCREEN_WIDTH * 197 / 320, ViewDraw.SCREEN_WIDTH * 83 / 320, ViewDraw.SCREEN_WIDTH * (215) / 320), p);					
					}else{
						canvas.drawBitmap(btn_2, null, new Rect(ViewDraw.SCREEN_WIDTH * 25 / 320, ViewDraw.SCREEN_WIDTH * 197 / 320, ViewDraw.SCREEN_WIDTH * 83 / 320, ViewDraw.SCREEN_WIDTH * (215) / 320), p);	
					}
				}
				if(model.age>=Player.getMaxAge(model.grade)){
					if(ViewDraw.isMotion == 0){
						canvas.drawBitmap(btn_1, null, new Rect(ViewDraw.SCREEN_WIDTH * 115 / 320, ViewDraw.SCREEN_WIDTH * 197 / 320, ViewDraw.SCREEN_WIDTH * 165 / 320, ViewDraw.SCREEN_WIDTH * (215) / 320), p);					
					}else{
						canvas.drawBitmap(btn_2, null, new Rect(ViewDraw.SCREEN_WIDTH * 115 / 320, ViewDraw.SCREEN_WIDTH * 197 / 320, ViewDraw.SCREEN_WIDTH * 165 / 320, ViewDraw.SCREEN_WIDTH * (215) / 320), p);	
					}
				}
				
			}
		}		

		// The bounds are 108 by 91 design units, matching the PathShape size, then scaled by
		// SCREEN_WIDTH/320 with the rest of the layout.
		mDrawables.setBounds(ViewDraw.SCREEN_WIDTH * 37 / 320, ViewDraw.SCREEN_WIDTH * 73 / 320, ViewDraw.SCREEN_WIDTH * 145 / 320, ViewDraw.SCREEN_WIDTH * 164 / 320);
		mDrawables.draw(canvas);

		// The sprite advances its animation each frame before drawing at fixed pixel coordinates
		// 111,168.
		this.model.playerSprite.action();
		this.model.playerSprite.draw(canvas, 111, 168, p);
	}

	@Override
	public void handleKey(int keyCode, int action)
	{
		
	}

	/**
	 * Auto-assign summary: it reports 0 points left, then lists each attribute whose value differs
	 * from the opening snapshot plus max HP and MP, in blue for a rise and red for a fall.
	 */
	private String getAutoPointConfirmDesc()
	{
		final StringBuffer sb = new StringBuffer();
		sb.append(AndroidText.TEXT_ADD_POINT_PROMPT1);
		sb.append("\n");

		sb.append(AndroidText.TEXT_ADD_POINT_PROMPT2 + "0");
		sb.append("\n");

		String currValue;
		int oldValue, nowValue;
		int valueInt;
		// The two extra passes after the attribute names compare max HP and max MP with their
		// opening snapshots.
		for (int i = 0; i < Common.getPlayerAttributeNames().length + 2; i++)
		{
			if (i == Common.getPlayerAttributeNames().length)
			{
				currValue = Common.getText(R.string.ATTRIBUTE_732);
				oldValue = this.originalMaxHP;
				nowValue = model.get((byte) 2);
			}
			else if (i == Common.getPlayerAttributeNames().length + 1)
			{
				currValue = Common.getText(R.string.ATTRIBUTE_733);
				oldValue = this.originalMaxMP;
				nowValue = model.get((byte) 3);
			}
			else
			{
				currValue = Common.getPlayerAttributeNames()[i];
				// A value that does not parse counts as 0 on either side of the comparison.
				oldValue = Common.parseInt(this.originalModelValue[i], 0);
				newModelValue = Common.getAttrValue(model);
				nowValue = Common.parseInt(newModelValue[i], 0);
			}
			valueInt = nowValue - oldValue;

			if (valueInt != 0)
			{
				String colorStr;
				if (valueInt > 0)
				{
					colorStr = "#3366FF";
				}
				else
				{
					colorStr = "#FF0000";
				}
				sb.append(currValue);
				sb.append(":");
				sb.append(oldValue);
				sb.append("->");
				sb.append(Common.htmlColorString("" + nowValue, colorStr));
				sb.append("\n");
			}
		}

		return sb.toString();
	}

	/**
	 * obtain confirm message information
	 *
	 * @return the text of the confirm message
	 */
	private String getPointConfirmDesc()
	{
		// Same comparison list as the auto summary, but the header with the remaining points is
		// added only in add mode.
		final StringBuffer sb = new StringBuffer();
		if(this.pointStatus == ADDPOINT)
		{
			sb.append(AndroidText.TEXT_ADD_POINT_PROMPT1);
			sb.append("\n");
			sb.append(AndroidText.TEXT_ADD_POINT_PROMPT2 + remainPoint);
		}
		sb.append("\n");

		String currValue;
		int oldValue, nowValue;
		int valueInt;
		for (int i = 0; i < Common.getPlayerAttributeNames().length + 2; i++)
		{
			if (i == Common.getPlayerAttributeNames().length)
			{
				currValue = Common.getText(R.string.ATTRIBUTE_732);
				oldValue = this.originalMaxHP;
				nowValue = model.get((byte) 2);
			}
			else if (i == Common.getPlayerAttributeNames().length + 1)
			{
				currValue = Common.getText(R.string.ATTRIBUTE_733);
				oldValue = this.originalMaxMP;
				nowValue = model.get((byte) 3);
			}
			else
			{
				currValue = Common.getPlayerAttributeNames()[i];
				oldValue = Common.parseInt(this.originalModelValue[i], 0);
				newModelValue = Common.getAttrValue(model);
				nowValue = Common.parseInt(newModelValue[i], 0);
			}
			valueInt = nowValue - oldValue;

			if (valueInt != 0)
			{
				String colorStr;
				if (valueInt > 0)
				{
					colorStr = "#3366FF";
				}
				else
				{
					colorStr = "#FF0000";
				}
				sb.append(currValue);
				sb.append(":");
				sb.append(oldValue);
				sb.append("->");
				sb.append(Common.htmlColorString("" + nowValue, colorStr));

				sb.append("\n");
			}
		}

		return sb.toString();
	}

	/**
	 * Text for effect 1 or 2: description, minutes left and a closing note; any other index yields
	 * an empty string.
	 */
	public String getAddInfo(int index)
	{
		String desc="";
		long timer=0;
		if(index==1){
			desc = Skill.getPowerDesc(model.power1, model.powerValue1);
			// Whole minutes, truncated. Example: 150000 ms left gives 2; an expired effect gives a
			// negative count, which is raised to 0 below.
			timer = (model.expireTimeMills1-System.currentTimeMillis())/60000;
		}else if(index==2){
			desc = Skill.getPowerDesc(model.power2, model.powerValue2);
			timer = (model.expireTimeMills2-System.currentTimeMillis())/60000;
		}else{
			return "";
		}
		
		if(0>timer)timer = 0;
		String timerString = AndroidText.TEXT_MERCENARY_EXPIRETIME + "：" + timer + Common.getText(R.string.MIN);
		StringBuffer sb = new StringBuffer();
		sb.append(desc);
		sb.append("\n");
		sb.append(timerString);
		sb.append("\n");
		sb.append(Common.htmlColorString(
				AndroidText.TEXT_FARM_MESSAGE,
				0xff6600));
		
		return sb.toString();
		
	}
	/**
	 * Minus button: in clean mode each press removes one base point, returns it to remainPoint and
	 * charges COST_RESET_ATTR_POINT; in add mode it takes back one added point without charge.
	 */
	private void onClick4SubtractBtn(final View v)
	{
		Common.play(1, 0);
		if(showAssignPointsTips()){			 
			return;
		}
		// The row is recovered from the button id, for example 1102 - 1100 gives row 2.
		selectRow = v.getId()-VIEW_ID_SUBTRACTBTN;
		// Judging point reduction
		if (noChange() == true)
		{
			MainView.alertLayer(Common.getText(R.string.TIPS), AndroidText.TEXT_DEEUCE_POINT_PROMPT, false);
			pointStatus = CLEANPOINT;
		}
		// mark: Which property point, STR, INT, CON, WIL, DEX, AGI
		byte mark = getAttributeID(selectRow);
		// Reduce attribute points
		if (pointStatus == CLEANPOINT)
		{
			// The charge is checked before the base test, so a row at 0 still asks for payment
			// when money is short.
			int cost[] = Common.COST_RESET_ATTR_POINT;
			if (!World.checkEnoughCost(cost)) {
				MainActivity.mainView.payWinConfirm();
				return;
			}
			// Only base points above zero can be removed
			if (basePoint[selectRow] > 0)
			{
				finallyAttrPoint[selectRow]--;
				attrPointTev[selectRow].setTextColor(Color.RED);
				attrPointTev[selectRow].setText("" + finallyAttrPoint[selectRow]);
				// Add points corresponding to points changed to unused points
				remainPoint++;
				canAttributeAllotTev.setText("" + remainPoint);

				// The property value of the current property
				int value = basePoint[selectRow];
				// Point minus one for attribute point
				value--;
				basePoint[selectRow] = value;
				attrPointBaseTev[selectRow].setText("" + basePoint[selectRow]);
				int tmp = valueChange[selectRow];
				tmp--;
				valueChange[selectRow] = tmp;
				attriSeekBar[selectRow].setValue(valueChange[selectRow]);
				// Atr on the model is the real property value.
				model.addValue(mark, -1);
				model.addValue((byte) 79, 1);
				model.deduceCost(cost);
				setPath();
			}
		}
		// Reduce additional properties
		if (pointStatus == ADDPOINT)
		{
			// A row can only lose points it gained in this session; a delta of 0 makes the press
			// do nothing.
			if (valueChange[selectRow] > 0)
			{
				valueChange[selectRow]--;
				addPoint[selectRow]--;
				addPointTev[selectRow].setText("" + addPoint[selectRow]);
				// Total property point

				finallyAttrPoint[selectRow]--;
				if (valueChange[selectRow] == 0)
				{
					attrPointTev[selectRow].setTextColor(Color.rgb(0x41, 0x35, 0x25));
				}
				else attrPointTev[selectRow].setTextColor(Color.GREEN);
				attrPointTev[selectRow].setText("" + finallyAttrPoint[selectRow]);
				remainPoint++;

				canAttributeAllotTev.setText("" + remainPoint);

				attriSeekBar[selectRow].setValue(valueChange[selectRow]);
				model.addValue(mark, -1);
				model.addValue((byte) 79, 1);
				setPath();
			}
		}
	}

	/**
	 * Plus button: in clean mode it gives back one removed point and refunds its charge through
	 * undoCost; in add mode it spends one remaining point on the row.
	 */
	private void onClick4AddBtn(final View view)
	{
		Common.play(1, 0);
		if(showAssignPointsTips()){			 
			return;
		}
		selectRow = view.getId() - VIEW_ID_ADDBTN;
		// Judgement point addition
		if (noChange() == true)
		{
			pointStatus = ADDPOINT;
		}
		// mark: Which property point, STR, INT, CON, WIL, DEX, AGI
		final byte mark = getAttributeID(selectRow);

		// Give back a point removed before
		if (pointStatus == CLEANPOINT)
		{
			// Only a row that lost points can regain them; a delta of 0 or more leaves it as it
			// is.
			if (valueChange[selectRow] < 0)
			{

				valueChange[selectRow]++;
				finallyAttrPoint[selectRow]++;
				if (valueChange[selectRow] == 0)
				{
					attrPointTev[selectRow].setTextColor(Color.rgb(0x41, 0x35, 0x25));
				}
				else attrPointTev[selectRow].setTextColor(Color.RED);
				basePoint[selectRow]++;
				attrPointBaseTev[selectRow].setText("" + basePoint[selectRow]);
				attrPointTev[selectRow].setText("" + finallyAttrPoint[selectRow]);
				remainPoint--;
				canAttributeAllotTev.setText("" + remainPoint);
				attriSeekBar[selectRow].setValue(valueChange[selectRow]);
				model.addValue(mark, +1);
				model.addValue((byte) 79, -1);
				int cost[] = Common.COST_RESET_ATTR_POINT;
				model.undoCost(cost);
				setPath();
			}
		}
		// Point for addition
		if (pointStatus == ADDPOINT)
		{
			// Nothing is added once remainPoint reaches 0.
			if (remainPoint > 0)
			{
				addPoint[selectRow]++;
				addPointTev[selectRow].setText("" + addPoint[selectRow]);

				finallyAttrPoint[selectRow]++;
				attrPointTev[selectRow].setTextColor(Color.GREEN);

				attrPointTev[selectRow].setText("" + finallyAttrPoint[selectRow]);

				remainPoint -= 1;
				canAttributeAllotTev.setText("" + remainPoint);
				valueChange[selectRow] += 1;
				attriSeekBar[selectRow].setValue(valueChange[selectRow]);
				model.addValue(mark, +1);
				model.addValue((byte) 79, -1);
				setPath();
			}

		}

	}

	/**
	 * Needs item 46570 in the bag: without it dialog 553 reports the missing item, and with it
	 * dialog 554 asks for confirmation, carrying the item id in obj.
	 */
	private void onClick4AllBtn(View view)
	{
		Common.play(1, 0);
		if (World.myPlayer.bag.getItemByID(46570) == null)
		{
			final MessageView messageView = MessageView.getConfirmMessage(MainView.mainContext, (short) 553, Common.getText(R.string.TIPS), AndroidText.TEXT_INFOBASE_NO_CLEANCP_ITEM, true, null, 0);
			if (messageView != null)
			{
				messageView.setListener(MainActivity.mainView);
				Message msg = MainView.addHandler.obtainMessage(27, messageView);
				MainView.addHandler.sendMessage(msg);
			}
		}
		else
		{
			final MessageView messageView = MessageView.getConfirmMessage(MainView.mainContext, (short) 554, AndroidText.TEXT_PLEASE_CHOICE, AndroidText.TEXT_INFOBASE_USE_CLEANCP_ITEM, true, null, 0);
			if (messageView != null)
			{
				messageView.setListener(MainActivity.mainView);
				messageView.obj = 46570;
				Message msg = MainView.addHandler.obtainMessage(27, messageView);
				MainView.addHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Runs undo first so remainPoint is back at its opening value, then puts all of it into one
	 * attribute picked for the player's job and shows the summary in dialog 281.
	 */
	private void onClick4AutoBtn(View view)
	{
		undo();
		int itemId;
		Common.play(1, 0);
		if (remainPoint == 0) return;
		itemId = -1;
		int jobId;
		String jobAdd;
		if (World.auto_assigned_cp != null)
		{
			// The mapping is read as comma-separated job:index pairs, and the first pair for the
			// player's job wins. Example: "3:4,5:6" for job 5 gives index 6; any pair with fewer
			// than two parts ends the whole click.
			String[] jobArray = Common.spliteString(World.auto_assigned_cp, ",");
			String[] jobAdds;
			for (int i = 0; i < jobArray.length; i++)
			{
				jobAdds = Common.spliteString(jobArray[i], ":");
				if (jobAdds.length < 2) return;
				jobId = Common.parseInt(jobAdds[0], 0);
				jobAdd = jobAdds[1];
				if (World.myPlayer.job == jobId)
				{
					itemId = Common.parseInt(jobAdd, 0);
					MainView.Auto_Add_point = itemId;
					break;
				}
			}
		}
		// No pair for the player's job: nothing is assigned.
		if (itemId < 0) return;
		
		AutoremainPoint = remainPoint;
		
		// The model gains every remaining point on that index and index 79 drops to 0, while
		// remainPoint and valueChange stay as they were.
		model.addValue((byte)itemId, AutoremainPoint);
		model.addValue((byte) 79, -remainPoint);
		setPath();
		MessageView confirm = MessageView.getConfirmMessage(MainView.mainContext, (short)281,
				AndroidText.TEXT_PLEASE_CHOICE, getAutoPointConfirmDesc(),  true, null, 0);

		if (confirm != null)
		{
			confirm.setListener(PlayerInfoView.playerInfoView);
			Message msg = MainView.addHandler.obtainMessage(27, confirm);
			MainView.addHandler.sendMessage(msg);

		}
	}

	/**
	 * Posts confirm dialog 33 with the change summary, and only when something has moved.
	 */
	private void onClick4OkBtn(View view)
	{
		Common.play(1, 0);
		if (!noChange())
		{
			MessageView confirm = 
					MessageView.getConfirmMessage(MainView.mainContext, (short)33,
					AndroidText.TEXT_PLEASE_CHOICE, getPointConfirmDesc(),
					true, null, 0);
			
			if(confirm!=null){
			confirm.setListener(PlayerInfoView.playerInfoView);			
			Message msg = MainView.addHandler.obtainMessage(27, confirm);
			MainView.addHandler.sendMessage(msg);
			}								
		}
	}
	/**
	 * A sub-password check, when needed, comes first; otherwise dialog 255 shows the renaming cost
	 * in red.
	 */
	private void onClick4NametextView(View v) {
		if (Common.needCheckSubPassword()) {
			MainActivity.mainView.doSubPasswordCheck();
			return;
		}
		
		String temp = Common.getText(R.string.PET_CHANGE_NAME_INFO, Common.htmlColorString(Common.getCostText(Common.COST_CHANGE_PET_NAME), 0xFF0000));

		
		MessageView confirm = MessageView.getConfirmMessage(MainView.mainContext, (short)255,
				AndroidText.TEXT_PLEASE_CHOICE, temp, true, null, 0);
		if(confirm!=null){
			confirm.setListener(MainActivity.mainView);
			Message msg = MainView.addHandler.obtainMessage(27, confirm);
			MainView.addHandler.sendMessage(msg);
		}
	}

	/**
	 * Every click first passes World.isCanGuideDoNext, then is dispatched by view id: fixed ids
	 * for single widgets and ranges of six for the row labels and buttons.
	 */
	class InfoBaseOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (v == null) return;
			int viewId = v.getId();	
			if(!World.isCanGuideDoNext(v, null)){				
				return;
			}
			if (viewId == VIEW_ID_TEXTEFFECT1VIEW){
				MainView.alertLayer(Common.getText(R.string.TIPS), getAddInfo(1),false);
			}else if(viewId ==VIEW_ID_TEXTEFFECT2VIEW){
				MainView.alertLayer(Common.getText(R.string.TIPS), getAddInfo(2),false);
			}else if(viewId ==VIEW_ID_SHOW_BUFF){
				StringBuffer buff = new StringBuffer();
				if(model.hasPowerTimeEffect1()){
				buff.append(getAddInfo(1));
				buff.append("\n");
				}
				if(model.hasPowerTimeEffect2()){
				buff.append(getAddInfo(2));
				}
				MainView.alertLayer(Common.getText(R.string.TIPS), buff.toString(),false);
			}else if (viewId == VIEW_ID_OKBTN)
			{
				// During the tutorial, confirm and auto only close the guide dialog; the attribute
				// tutorial's OK asks its confirm, which it points at next.
				if(World.isTutorialDoing()){
					World.closeGuildDialogLayer();
					if (!World.isThisTutorialDoing(World.SUB_TYPE_TUTORIAL_ATTRIBUTE, -1))
						return;
				}
				onClick4OkBtn(v);
			}
			else if (viewId == VIEW_ID_AUTO)
			{
				// During any tutorial the auto button only closes the guide dialog.
				if(World.isTutorialDoing()){
					World.closeGuildDialogLayer();
					return;
				}
				onClick4AutoBtn(v);
			}else if(viewId ==VIEW_ID_NAMETEXTVIEW){
				onClick4NametextView(v);
			}
			else if (viewId == VIEW_ID_ALLBTN)
			{
				onClick4AllBtn(v);
			}
			else if (viewId >= VIEW_ID_TEXTVIEW && viewId < (VIEW_ID_TEXTVIEW + 6))
			{
				final Object t = v.getTag();
				if (t != null) 
				{
					t.equals(viewId);
				}
				onClickShowInfoView(v, viewId);
			}
			// Subtraction
			else if (viewId >= (VIEW_ID_SUBTRACTBTN) && viewId < (VIEW_ID_SUBTRACTBTN + 6))
			{
				 onClick4SubtractBtn(v);
			}
			// Increase
			else if (viewId >= (VIEW_ID_ADDBTN) && viewId < (VIEW_ID_ADDBTN + 6))
			{
				onClick4AddBtn(v);
			}
		}
	}
	/**
	 * Opens a tip popup for the row label whose id is passed in: attrId - 1000 indexes
	 * addPointInfo. The popup is 200 px wide and placed above the label during a tutorial or in
	 * the lower screen half, and below it otherwise.
	 */
	private void onClickShowInfoView(View view, int attrId)
	{
		if(attrId<0) return;		
		linearLayoutItemInfo = new LinearLayout(MainView.mainContext);
		linearLayoutItemInfo.setOrientation(LinearLayout.VERTICAL);
		// Reads the field height; the local with the same name below holds the label's height.
		int heightUI = height * 1 / 3;
		int[] location = new int[] { 0, 0 };
		view.getLocationOnScreen(location);
		int height = view.getHeight();
		int x = location[0];
		int y = location[1];
		if (World.isTutorialDoing())
		{
			linearLayoutItemInfo.setBackgroundResource(R.drawable.nine_ui_bg_5);
			y = y - heightUI;
			// Grows from half size, pivoting on its bottom edge when shown above the label and on
			// its top edge when shown below.
			InfoBase.addScaleAnimation(linearLayoutItemInfo,0.5F,1.0F,0.5F,1.0F,Animation.RELATIVE_TO_SELF,0.0F,Animation.RELATIVE_TO_SELF,1.0F,100);
		}
		else
		{
			// Show the tip above the row in the lower half of the screen, below it otherwise
			if (location[1] > ViewDraw.SCREEN_HALF_HEIGHT)
			{
				linearLayoutItemInfo.setBackgroundResource(R.drawable.nine_ui_bg_5);
				y = y - heightUI;
				InfoBase.addScaleAnimation(linearLayoutItemInfo,0.5F,1.0F,0.5F,1.0F,Animation.RELATIVE_TO_SELF,0.0F,Animation.RELATIVE_TO_SELF,1.0F,100);
			}
			else
			{
				linearLayoutItemInfo.setBackgroundResource(R.drawable.nine_ui_bg_6);
				y = y + height;
				InfoBase.addScaleAnimation(linearLayoutItemInfo,0.5F,1.0F,0.5F,1.0F,Animation.RELATIVE_TO_SELF,0.0F,Animation.RELATIVE_TO_SELF,0.0F,100);
			}
		}

		// A tap on another label lands outside the open popup, so onInterceptTouchEvent removes it
		// on ACTION_DOWN before this adds the new one.
		params = new AbsoluteLayout.LayoutParams(200, heightUI, x, y);
		addView(linearLayoutItemInfo,params);
		ScrollView sv = new ScrollView(MainActivity.mainContext);
		sv.setVerticalScrollBarEnabled(false);
		sv.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams llp = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		llp.setMargins(8, 0, 0, 0);
		linearLayoutItemInfo.addView(sv, llp);
		TextView tv = new TextView(MainActivity.mainContext);
		tv.setText(Html.fromHtml(Common.returnColorString(addPointInfo[attrId-VIEW_ID_TEXTVIEW])));
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(0, Common.TEXT_SIZE_14);
		sv.addView(tv);
	}
	/**
	 * Removes the popup through the stored self reference and clears the field so that later
	 * touches skip the bounds test.
	 */
	private void closeItemInfoView()
	{
		if (instance == null) return;
		if (linearLayoutItemInfo == null) return;
		if (!(instance instanceof ViewGroup)) return;
		ViewGroup g = (ViewGroup) instance;
		g.removeView(linearLayoutItemInfo);
		linearLayoutItemInfo = null;
	}
	private boolean showAssignPointsTips() {
		if(World.myPlayer == null){
		}
		return false;
	}

	/**
	 * Starts a ScaleAnimation on v lasting timemills milliseconds, with the pivot types and values
	 * passed through unchanged.
	 */
	public static void addScaleAnimation(View v,float fromX, float toX, float fromY, float toY,
            int pivotXType, float pivotXValue, int pivotYType, float pivotYValue,long timemills)
    {
        Animation anim = new ScaleAnimation(fromX,toX,fromY,toY,pivotXType,pivotXValue,pivotYType,pivotYValue);
        anim.setDuration(timemills);
        v.startAnimation(anim);
    }
}
