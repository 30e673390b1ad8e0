/*
 * Builds the stall screen for model: fixed background images, a bottom bar with the player's three
 * money amounts, and a content area whose contents depend on model.mode. In mode 3 the constructor
 * only sends the command built by World.requestBrowseShop for the player's own id. Otherwise,
 * after the sub-password, solo and bag checks, initBag lays out a grid of bag slots 20 to 49 with
 * an empty itemInfoLayout above it. Clicking a slot stores selectItemFromBag and shows its
 * details, whose sale button opens the price form of initStallEditUI; its OK button writes count
 * and prices onto the item, passes World.itemShop to PlayerBag.updateShopItemList and shows that
 * list with initMyTempShop. A clicked list row becomes selectItemFromItemList and opens a
 * MessageView that answers through processLayoutAction, where processRevocationStall takes the
 * item off sale.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import caltetec.android.main.AndroidText;
import caltetec.android.main.Common;
import caltetec.android.main.Control;
import caltetec.android.main.Item;
import caltetec.android.main.MainView;
import caltetec.android.main.Player;
import caltetec.android.main.PlayerBag;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

/**
 * A layout that is also its own LayoutListener: the revocation dialog opened from the temporary
 * shop list reports back to processLayoutAction on this instance.
 */
public class StallView extends MMO2LayOut implements LayoutListener {
	
	/**
	 * Type given to the revocation MessageView and checked again in processLayoutAction, which
	 * routes only layouts of this type to processRevocationStall.
	 */
	public static final short TYPE_REVOCATION_STALL = 0;
	/** Pixels per percent of the screen's width and height. */
	public final double WIDTH_RATIO = ViewDraw.SCREEN_WIDTH / 100.0;
	/**
	 * Computed once per instance; on an 800-pixel-high screen HEIGHT_RATIO is 8.0, so
	 * HEIGHT_RATIO*48 is 384 before the +1 the panels add.
	 */
	public final double HEIGHT_RATIO = ViewDraw.SCREEN_HEIGHT / 100.0;
	
	/**
	 * Panel area above the bag grid, created anew by initBag; item details, the sale form and the
	 * temporary shop list are each placed in it after its children are removed, by the method
	 * itself or by the button that calls it.
	 */
	public AbsoluteLayout itemInfoLayout;
	/**
	 * Created once and reused across initBag calls; refreshBag removes and re-adds its icons.
	 */
	AbsoluteLayout bagLayout;
	
	/**
	 * Bag item of the last clicked icon; initItemInfo, initStallEditUI and the OK handler all read
	 * it and return early while it is null.
	 */
	Item selectItemFromBag;
	/**
	 * Shop list row chosen for revocation; processRevocationStall acts on it after the dialog
	 * answers.
	 */
	Item selectItemFromItemList;
	
	private ItemListAdapter eAdapter = null;

    /**
     * Created by initMyTempShop or initMyShop; setItemList calls setAdapter on it, so
     * addItemsToList and deleteItemFromList need one of those to have run first.
     */
    private ListView lvItem = null;
    
    public AbsoluteLayout conentLayout = null;
    
    private AbsoluteLayout.LayoutParams params = null;
    
    /**
     * Backing rows of the shop list. The adapter is handed a shallow clone, so its row count is
     * fixed at bind time, while getView still reads row contents from this list by position.
     */
    private ArrayList<Item> itemList  = new ArrayList<Item>(); 
	
    Player model;
    
    Context context;
    
    TextView money3Tev,money2Tev,money1Tev;
    /**
     * Edit fields of the sale form; countEtv is left null for non-stackable items, which
     * getMyPlayerShopValue treats as a count of 1.
     */
    EditText_MMO2 countEtv,money1Etv,money2Etv,money3Etv;
	/**
	 * Builds the fixed images and money bar, then either requests the own-stall listing in mode 3
	 * or, after its checks pass, sets up the bag grid.
	 */
	public StallView(Context c , short layoutType , Player model) {
		super(c, layoutType);
		
		this.model = model;
		context = c;
		
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.bg_26_4_top);
		
		short width = ViewDraw.SCREEN_WIDTH;
		// Integer division comes first, so the scale factor is whole: a 480-wide screen gives
		// 480/320 = 1 and a height of 30, a 640-wide screen gives 2 and 60.
		int height = ViewDraw.SCREEN_WIDTH/320*30;
		int y = ViewDraw.SCREEN_HEIGHT - height;
		
		// Here the product comes first, so the scale is exact up to rounding: a 480-wide screen
		// gives 480*401/320 = 601.
		int height1 = width*401/320;   //top的图片
		int left = width*4/320;
		int top = width*140/320;
		
		// bottomIv below relies on top being the vertical start of this image.
		params = new AbsoluteLayout.LayoutParams(width, height1, left, top);
		this.addView(iv, params);

	 
		ImageView moneyIv = new ImageView(c);
		moneyIv.setBackgroundResource(R.drawable.bar_money);
		  
		// The money bar sits flush with the bottom edge, y being SCREEN_HEIGHT minus its height.
		params = new AbsoluteLayout.LayoutParams(width, height, 0, y);
		this.addView(moneyIv, params);
		
		//money1 money2 money3  
		int moneyWidth = ViewDraw.SCREEN_WIDTH/320*71;
		int moneyHeight = ViewDraw.SCREEN_WIDTH/320*17;   
		int moneyLeft = ViewDraw.SCREEN_WIDTH/320*25;
		// Labels start 25 units above the bottom, inside the 30-unit bar, and are 17 units tall.
		int moneyTop = ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_WIDTH/320*25;

		money3Tev = new TextView(context);
		money3Tev.setTextSize(13);	
		money3Tev.setTextColor(Color.WHITE);
		money3Tev.setGravity(Gravity.CENTER);
		
		String str = model.money3 +"";
		
		// Amounts above 1,000,000 show in thousands with a k: 2,500,000 becomes 2500k, while
		// exactly 1,000,000 is shown in full. The same rule is repeated for money2 and money1.
		if(model.money3 > 1000000){
			str = (model.money3/1000)+"k";
		}
		
		money3Tev.setText(str );
		
		params = new AbsoluteLayout.LayoutParams(moneyWidth, moneyHeight, moneyLeft, moneyTop);
		this.addView(money3Tev, params);
		
		
		money2Tev = new TextView(context);
		money2Tev.setTextSize(13);	
		money2Tev.setTextColor(Color.WHITE);   
		money2Tev.setGravity(Gravity.CENTER);

		
		String str2 = model.money2 +"";
		
		if(model.money2 > 1000000){
			str2 = (model.money2/1000)+"k"; 
		}
		  
		money2Tev.setText(str2 );
		  
		// Each further label moves a third of the screen width right, so the order from left to
		// right is money3, money2, money1.
		moneyLeft += ViewDraw.SCREEN_WIDTH/3;
			    
		params = new AbsoluteLayout.LayoutParams(moneyWidth, moneyHeight, moneyLeft, moneyTop);
		this.addView(money2Tev, params); 
			
		
		money1Tev = new TextView(context);
		money1Tev.setTextSize(13);	
		money1Tev.setTextColor(Color.WHITE);
		money1Tev.setGravity(Gravity.CENTER);
		
		String str1 = model.money1 +"";
		
		
		if(model.money1 > 1000000){
			str1 = (model.money1/1000)+"k"; 
		}
		  
		money1Tev.setText(str1 );
		
		moneyLeft += ViewDraw.SCREEN_WIDTH/3;
		  
		params = new AbsoluteLayout.LayoutParams(moneyWidth, moneyHeight, moneyLeft, moneyTop);
		this.addView(money1Tev, params);
		  

		ImageView bottomIv = new ImageView(context);
		bottomIv.setBackgroundResource(R.drawable.bottom);
		  
		// Fills the gap from the bottom of the top image (y = top + height1) down to the money
		// bar at y.
		int height2 = ViewDraw.SCREEN_HEIGHT - top - height1 - height;
		  
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH, height2, 0, top+height1);
		this.addView(bottomIv, params);
		

		conentLayout = new AbsoluteLayout(context);
		
		short conentWidth = ViewDraw.SCREEN_WIDTH;
		// On a 480x800 screen the content area is 800 - 138 = 662 pixels tall and starts 87 pixels
		// down, the multiplications coming before the division.
		int conentHeight = ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_WIDTH*92/320;
		int conentTop = ViewDraw.SCREEN_WIDTH*58/320;  
		
		params = new AbsoluteLayout.LayoutParams(conentWidth, conentHeight, 0, conentTop);
		this.addView(conentLayout, params); 
		
		if(model.mode == 3) {  // my own stall
		 
			conentLayout.setBackgroundResource(R.drawable.bg_supply_list2);
			// The own stall is listed by sending the command for the player's own id, and
			// World.shopID is set to that id; no bag grid is built in this branch.
			String command = World.requestBrowseShop(World.myPlayer.id,0); 
			World.doSend(command);
			World.shopID = World.myPlayer.id;
			MainView.setLoadingConnState(80);
		}
		else{

			// Each check below returns before initStall, leaving only the images and money bar;
			// the sub-password case also closes all open layouts through the main view.
			if(Common.needCheckSubPassword())
			{
				MainActivity.mainView.closeAllLayout();
				MainActivity.mainView.doSubPasswordCheck();   
				
				return ;
			}
			
			// Only a solo player may set up a stall; otherwise an error alert is shown.
			if(!World.myPlayer.isSolo()){
				
				MainView.alertLayer(Common.getText(R.string.ERROR), Common.getText(R.string.IN_TEAM_CANNOT_TRADE), false);
			  
				return;
			}
			
			
			PlayerBag pb = World.getMyplayerBag(); 
			
			if(pb == null) {
				return;
			}
			
			// Runs before initStall, so the grid that refreshBag builds reads the bag after this
			// call.
			pb.cleanStall(); 
			
			initStall(); 
		}
		
	}     
 
 
	
	/**
	 * Builds the temporary shop panel inside itemInfoLayout: a titled list filled from
	 * World.itemShop and a button that sends every listed item in one command. itemInfoLayout must
	 * already exist, and the callers clear it before calling.
	 */
	public void initMyTempShop(){
		AbsoluteLayout myShopLayout = new AbsoluteLayout(context);
		myShopLayout.setBackgroundResource(R.drawable.bg_exchange);
		// 48% of the screen height plus one: 800 pixels high gives 385, placed 17 pixels down.
		int height = (int)(HEIGHT_RATIO*48) + 1;
		int top = (int)(HEIGHT_RATIO*2) +1;
		
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH, height, 0, top);
		itemInfoLayout.addView(myShopLayout, params);
		
		//初始化myshop text
		BorderTextView myShopTv = new BorderTextView(context, 3,0,0xffffff);
		myShopTv.setText(AndroidText.TEXT_MY_SHOP);
		myShopTv.setTextSize(ViewDraw.SCREEN_WIDTH/320*15);
		int tmpWidth = ViewDraw.SCREEN_WIDTH/320*70;
		int tmpLeft = (ViewDraw.SCREEN_WIDTH-tmpWidth)/2;
		int tmpTop = ViewDraw.SCREEN_WIDTH/320*6;
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, tmpLeft, tmpTop);
		myShopLayout.addView(myShopTv, params);
		
		// Cleared first because addItemsToList only appends; without this, each call would list
		// World.itemShop's items a second time.
		itemList.clear();
    

    	// Bound to an empty clone here; addItemsToList below rebinds with the filled list.
    	eAdapter = new ItemListAdapter(context, (List<Item>) itemList.clone());
    	lvItem = new ListView(context);
    	lvItem.setDividerHeight(0);//设置list的分割线
    	lvItem.setCacheColorHint(Color.GRAY);
    	lvItem.setAdapter(eAdapter); 
    	lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // Guards against a row index past the end of itemList, since the adapter counts
				 // its own copy rather than itemList.
				 if(position>= itemList.size()){
					   return;
				   }
				   
				   selectItemFromItemList = itemList.get(position);
				   
				   MessageView messageLayout = null;
					// The dialog is created with TYPE_REVOCATION_STALL and, when non-null, given
					// this view as listener, so its answer comes back to processLayoutAction.
					messageLayout = MessageView.getDialogMessage(context, TYPE_REVOCATION_STALL, 
							AndroidText.TEXT_ITEM_EXCHANGE, selectItemFromItemList.getDesc(), AndroidText.TEXT_REVOCATION_EXCHANGE, true, true);
					
					if(messageLayout != null) {
					 
						messageLayout.setListener(StallView.this);
						
						// The dialog is shown by posting it to MainView.addHandler;
						// processRevocationStall later posts the same layout with the same what
						// value to MainView.decHandler.
						Message msg = MainView.addHandler.obtainMessage(12, messageLayout);
						MainView.addHandler.sendMessage(msg);
					}			
			}
		});
		lvItem.setOnScrollListener(new AbsListView.OnScrollListener() {
			
	 	   	public void onScrollStateChanged(AbsListView view, int scrollState) {
	 	   		
	 	   	}
	 	   
	 	   	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	 	   	}
	 	  	 
	 	});

		//listview
    	short lvItemWidth = ViewDraw.SCREEN_WIDTH;
    	// List height is the panel height less the bar and 5% of the screen height: on 480x800,
    	// 385 - 58 - 40 = 287, starting at 17 + 16 = 33.
    	int lvItemHeight = height - ViewDraw.SCREEN_WIDTH/320*58 - (int)(HEIGHT_RATIO*5);
    	int lvItemTop = top+ViewDraw.SCREEN_WIDTH/320*16;
    	params = new AbsoluteLayout.LayoutParams(lvItemWidth, lvItemHeight, 0, lvItemTop);
    	myShopLayout.addView(lvItem, params);	
    	// Must come after lvItem is created above, since addItemsToList ends by setting an adapter
    	// on it.
    	addItemsToList(World.itemShop);
    	 
    	//bar_myshop
		ImageView barMyshopImg = new ImageView(context);
		barMyshopImg.setBackgroundResource(R.drawable.bar_myshop);
		short barWidth = ViewDraw.SCREEN_WIDTH;
		int barHeight = ViewDraw.SCREEN_WIDTH/320*58;
		// top now becomes the bar's top, 3% of the screen height above the panel bottom: on
		// 480x800, 17 + 385 - 58 - 24 = 320.
		top = top + height - barHeight - (int)(HEIGHT_RATIO*3);
		
		params = new AbsoluteLayout.LayoutParams(barWidth, barHeight, 0, top);
		myShopLayout.addView(barMyshopImg, params);
		
		//bt_myshop
		TextView btMyshop = new TextView(context);
		btMyshop.setTextColor(Color.rgb(45, 28, 29));
		btMyshop.setTextSize(14);
		btMyshop.setGravity(Gravity.CENTER);
		btMyshop.setText(AndroidText.TEXT_BUILD_MY_SHOP);
		StateListDrawable sld2 = new StateListDrawable(); 
		sld2.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_f_2));
		sld2.addState(View.ENABLED_STATE_SET,getResources().getDrawable(R.drawable.but_f_1));
		btMyshop.setBackgroundDrawable(sld2);
		btMyshop.setOnClickListener(new OnClickListener() {  
			
			public void onClick(View v) {    
				 
				// All layouts are closed before the empty check, so with no items the user sees
				// only the alert.
				MainActivity.mainView.closeAllLayout();
				
				PlayerBag pb = World.getMyplayerBag();
				pb.updateShopItemList(World.itemShop);
				Vector<Item> vItem = World.itemShop;
				int itemNum = vItem.size();
				
				if(itemNum == 0){
					MainView.alertLayer(Common.getText(R.string.TIPS) , Common.getText(R.string.NO_SHOP_ITEM), false);   
					return;
				}
				
				// After World.itemShop is passed to the bag's updateShopItemList, each non-null
				// item adds its slot, quantity, three prices and id through World.getShopSellData
				// to one string, sent with World.requestOpenShop.
				String itemStr = "";
				for(int i=0;i<itemNum;i++){
					Item item = vItem.elementAt(i);
							
					if(item!=null){
					  
						itemStr += World.getShopSellData((byte)item.slotPos,(byte)item.sellQuantity , item.sellMoney1,
								item.sellMoney2, item.sellMoney3, item.id);
					}
				}
				
				String command = World.requestOpenShop(itemStr);   
				MainView.setLoadingConnState(77);
				World.doSend(command);
			}

		});
		
		int btWidth = ViewDraw.SCREEN_WIDTH/320*92; 
		int btHeight = ViewDraw.SCREEN_WIDTH/320*36;
		int btLeft = (ViewDraw.SCREEN_WIDTH-btWidth)/2;
		// The button is centred horizontally and vertically within the bar row.
		int btTop = top+(barHeight-btHeight)/2;
		
		params = new AbsoluteLayout.LayoutParams(btWidth, btHeight, btLeft, btTop);
		myShopLayout.addView(btMyshop, params);  
		
	}
	
	
	/**
	 * Builds the own-shop panel directly in conentLayout: a list filled from World.itemShop whose
	 * rows only show item descriptions, and a button that, for a player in mode 3, queues a shop
	 * Control and sends the control list as a world update.
	 */
	public void initMyShop(){  
		BorderTextView myShopTv = new BorderTextView(context, 3,0,0xffffff);
		myShopTv.setText(AndroidText.TEXT_MY_SHOP);
		myShopTv.setTextSize(ViewDraw.SCREEN_WIDTH/320*15);
		
		int tmpWidth = ViewDraw.SCREEN_WIDTH/320*70;
		int tmpLeft = (ViewDraw.SCREEN_WIDTH-tmpWidth)/2;
		int tmpTop = ViewDraw.SCREEN_WIDTH/320*6;
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, tmpLeft, tmpTop);
		conentLayout.addView(myShopTv, params);
		

		itemList.clear();
    

    	eAdapter = new ItemListAdapter(context, (List<Item>) itemList.clone());
    	lvItem = new ListView(context);
    	lvItem.setDividerHeight(0);//设置list的分割线
    	lvItem.setCacheColorHint(Color.GRAY);
    	lvItem.setAdapter(eAdapter); 
    	lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 if(position>= itemList.size()){
					   return;
				   }
				   
				   selectItemFromItemList = itemList.get(position);
				
					// Rows here open a plain alert with the description; no revocation dialog is
					// offered.
					MainView.alertLayer(AndroidText.TEXT_ITEM_EXCHANGE, selectItemFromItemList.getDesc(), false);
			}
		});
		lvItem.setOnScrollListener(new AbsListView.OnScrollListener() {
			
	 	   	public void onScrollStateChanged(AbsListView view, int scrollState) {
	 	   		
	 	   	}
	 	   
	 	   	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	 	   	}
	 	  	 
	 	});
				 
		int height = ViewDraw.SCREEN_WIDTH/320*58;

		// Uses conentLayout's current height, which is 0 until the layout has been measured, so
		// the bar's place depends on when this runs.
		int top = conentLayout.getHeight() - height;

		int btWidth = ViewDraw.SCREEN_WIDTH/320*92; 
		int btHeight = ViewDraw.SCREEN_WIDTH/320*36;
		int btLeft = (ViewDraw.SCREEN_WIDTH-btWidth)/2;
		int btTop = top+(height-btHeight)/2;
		
		short lvItemWidth = ViewDraw.SCREEN_WIDTH;
    	// On 480x800: 800 - 34 - 58 - 80 = 628 pixels of list, starting 34 pixels down.
    	int lvItemHeight = ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_WIDTH/320*34 - height -(int)(HEIGHT_RATIO*10);
    	int lvItemTop = ViewDraw.SCREEN_WIDTH/320*34;
    	params = new AbsoluteLayout.LayoutParams(lvItemWidth, lvItemHeight, 0, lvItemTop);
    	conentLayout.addView(lvItem, params);	
    	addItemsToList(World.itemShop);
    	
		short btBarWidth = ViewDraw.SCREEN_WIDTH;
		int btBarHeight = ViewDraw.SCREEN_WIDTH/320*58;
    	
		ImageView barIv = new ImageView(context);
		barIv.setBackgroundResource(R.drawable.bar_myshop);
		params = new AbsoluteLayout.LayoutParams(btBarWidth, btBarHeight, 0, top);
		conentLayout.addView(barIv, params);
		
		//bt
		TextView buildShopTv = new TextView(context);
		buildShopTv.setTextColor(Color.rgb(45, 28, 29));
		buildShopTv.setTextSize(14);
		buildShopTv.setGravity(Gravity.CENTER);
		
		buildShopTv.setText(AndroidText.TEXT_SETTING_NONE+Common.getText(R.string.SHOP));
		
		StateListDrawable sld = new StateListDrawable(); 
		sld.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_f_2));
		sld.addState(View.ENABLED_STATE_SET,getResources().getDrawable(R.drawable.but_f_1));
		buildShopTv.setBackgroundDrawable(sld);
		buildShopTv.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				MainActivity.mainView.closeAllLayout();
				 
				// The button acts only while World.myPlayer.mode is 3; all layouts are closed
				// either way.
				if(World.myPlayer.mode != 3) {
					return ;
				}
					
						// The control is executed and appended to Control.singleList before
						// getSingleListHex is called, so the sent update includes it.
						Control aControl = Control.create_SHOP((byte)5, (byte)0, (byte)0, (short) 0, (short)0,World.myPlayer.id);
						aControl.execute();
						Control.singleList.addElement(aControl);
						String cMsg = World.requestWorldUpdate(18,Control.getSingleListHex(false), false, false);
						World.doSend(cMsg);
						
						MainView.setLoadingConnState(13);
					
			}
		});
		
		
		params = new AbsoluteLayout.LayoutParams(btWidth, btHeight, btLeft, btTop);
		conentLayout.addView(buildShopTv, params);
		
	}
	
	/**
	 * Replaces the adapter rather than notifying it; the list passed in fixes the row count, while
	 * row contents come from itemList.
	 */
	public void setItemList(List<Item> list) {
    	eAdapter = new ItemListAdapter(context, list);
		lvItem.setAdapter(eAdapter);
    }
	
	
	
	/**
	 * ArrayList.remove drops the first element equal to item, then the list is rebound with a new
	 * clone; a null item does nothing.
	 */
	public void deleteItemFromList(Item item) {
		if(itemList != null && item != null) {
			itemList.remove(item);
			setItemList((List<Item>) itemList.clone());
		}
	}
	
	
     /**
      * Row builder for the shop list. getView reads itemList by position instead of the adapter's
      * own items, so the two are kept in step by rebinding after each change.
      */
     public class ItemListAdapter extends ArrayAdapter<Item> {
    	 
    	 public ItemListAdapter(Context context,List<Item> objs) {
    		 super(context, 0, objs);
		}
    	 
    	 
 		@Override 
 		public View getView(int position, View convertView, ViewGroup parent) { 
 			Item item;
 			AbsoluteLayout.LayoutParams params;
 			   
 			// A row past the end of itemList shows a new Item named with the NOT_USE_ITME text.
 			if (position >= itemList.size()){ 
 				item = new Item();
 				item.name = Common.getText(R.string.NOT_USE_ITME);
 			}else{
 				item = itemList.get(position);   
 			}
 			
 			ViewHolder vh = null;
 			
			// Child views are created only for a new row and kept in a ViewHolder tag; the texts
			// set during creation are overwritten below, so the later setText calls decide what a
			// row shows.
			if (convertView == null) {     
				vh = new ViewHolder();   
				AbsoluteLayout layout = new AbsoluteLayout(context);
				convertView = layout;    
				vh.layout = layout; 
 
				TextView name = new TextView(context);
				name.setTextSize(10);
    			name.setTextColor(Color.WHITE);
    			name.setText(item.name+"X"+ item.sellQuantity);
    			
    			// The name starts 64 units in, right of the 32-unit icon placed 12 units in.
    			int width = ViewDraw.SCREEN_WIDTH/320*236;
				int left = ViewDraw.SCREEN_WIDTH/320*64;
				int top = ViewDraw.SCREEN_WIDTH/320*10;
				
				params = new AbsoluteLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT, left, top);
    			layout.addView(name, params);
    			vh.tvName = name;
    			
    			// Price columns sit at 100, 200 and 300 units: on a 640-wide screen that is 200,
    			// 400 and 600 pixels.
    			int nameTvMoneyLeft1 = ViewDraw.SCREEN_WIDTH/320*100;
    			int nameTvMoneyLeft2 = nameTvMoneyLeft1 + ViewDraw.SCREEN_WIDTH/320*100;
		    	int nameTvMoneyLeft3 = nameTvMoneyLeft2 + ViewDraw.SCREEN_WIDTH/320*100;
		    	
		    	int moneyTvTop = ViewDraw.SCREEN_WIDTH/320*34;
    			int moneyHeight = LayoutParams.WRAP_CONTENT;
    			
		    	// Every row gets all three money labels, so that a row reused for another item
		    	// can show its prices; a price of zero shows none.
		    	    name = new TextView(context);
					name.setTextSize(10);
	    			name.setTextColor(Color.WHITE);
	    			name.setText(item.sellMoney3+""); 
	    			params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, moneyHeight, nameTvMoneyLeft1, moneyTvTop);
	    			layout.addView(name, params);
	    			vh.tvMoney3 = name;
		    	
		    		name = new TextView(context);
					name.setTextSize(10);
	    			name.setTextColor(Color.WHITE);
	    			name.setText(item.sellMoney2+"");
	    			params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, moneyHeight, nameTvMoneyLeft2, moneyTvTop);
	    			layout.addView(name, params);
	    			vh.tvMoney2 = name;
		    	
		    		name = new TextView(context);
					name.setTextSize(10);
	    			name.setTextColor(Color.WHITE);
	    			name.setText(item.sellMoney1+"");
	    			params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, moneyHeight, nameTvMoneyLeft3, moneyTvTop);
	    			layout.addView(name, params);
	    			vh.tvMoney1 = name;
		    	
		    	int itemIconId = Common.returnItemIamgeID(item.bagIcon, item.grade);
		    	
    			ImageView iconIv = new ImageView(context);
    			iconIv.setBackgroundResource(itemIconId);
    			
    			width = ViewDraw.SCREEN_WIDTH/320*32;
    			int height = ViewDraw.SCREEN_WIDTH/320*32;
				left = ViewDraw.SCREEN_WIDTH/320*12;
				top = ViewDraw.SCREEN_WIDTH/320*15;	
				params = new AbsoluteLayout.LayoutParams(width, height, left, top);
				layout.addView(iconIv, params);
				vh.itemIcon = iconIv;

				
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag();
			}
			
			// A new state drawable is built on every call, so a reused row also gets its pressed
			// background.
			StateListDrawable sld = new StateListDrawable();     
			sld.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.bg_shop_prodbar_2));
			sld.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.bg_shop_prodbar_1));
			vh.layout.setBackgroundDrawable(sld);
			 
			// Name and quantity are joined by X in bold underlined HTML: an item named Rope with
			// sellQuantity 3 shows RopeX3.
			vh.tvName.setText(Html.fromHtml("<b><u>"+item.name+"X"+ item.sellQuantity+"</u></b>"));
			
			int itemIconId = Common.returnItemIamgeID(item.bagIcon, item.grade);
			vh.itemIcon.setBackgroundResource(itemIconId);
			
			// Negative prices also show blank, since only values above zero are drawn.
			vh.tvMoney3.setText(item.sellMoney3 > 0 ? Html.fromHtml("<b><u>"+item.sellMoney3+"</u></b>") : "");
	    	
			vh.tvMoney2.setText(item.sellMoney2 > 0 ? Html.fromHtml("<b><u>"+item.sellMoney2+"</u></b>") : "");
	    	
			vh.tvMoney1.setText(item.sellMoney1 > 0 ? Html.fromHtml("<b><u>"+item.sellMoney1+"</u></b>") : "");
	    	
 			return convertView;
 		}	
     }
     
     
     /**
      * Cached child views of one row, kept as the row's tag, its three money labels among them.
      */
     static class ViewHolder {  
 		AbsoluteLayout layout;
 		ImageView itemIcon;
 		TextView tvName;
 		TextView tvMoney3;
 		TextView  tvMoney2;
 		TextView tvMoney1;

 	}

     
    /**
     * Appends every element of addList in order, with no duplicate check, then rebinds the list
     * once; an empty Vector still rebinds.
     */
    public void addItemsToList(Vector<Item> addList) 
    {   
    	int addNum = addList.size(); 
    	
    	for(int i =0;i<addNum;i++) 
    	{
    		Item addItem = addList.get(i);
    		itemList.add(addItem);
    	}
    	
    	//每添加一次就更新listview
    	setItemList((List<Item>) itemList.clone());  
    } 
   
    
    /**
     * The constructor's entry into the bag setup; it does nothing beyond initBag.
     */
    public void initStall() 
    {   
    	//选择摆摊物品layout
    	initBag();
    }
 
    
    /**
     * Adds a new itemInfoLayout at the top of conentLayout and the bag grid below it, then fills
     * the grid with refreshBag. On a 480-wide screen the grid starts 498 pixels down in the
     * content area.
     */
    public void initBag() 
    { 
    	itemInfoLayout = new AbsoluteLayout(context);
    	short width = ViewDraw.SCREEN_WIDTH;
		// 49% of screen height plus one: 800 pixels high gives 393.
		int height = (int)(HEIGHT_RATIO*49) + 1;

		params = new AbsoluteLayout.LayoutParams(width, height, 0, 0);

		conentLayout.addView(itemInfoLayout, params);
		
		
		if(bagLayout == null) {
			bagLayout = new AbsoluteLayout(context);
		}
		   
		// Screens at least 480 pixels high get the grid placed directly, 185/320 of the width
		// tall; shorter ones put it in a ScrollView 40% of the height tall, so the lower rows can
		// be scrolled to.
		if(ViewDraw.SCREEN_HEIGHT >= 480){
			short bgWidth = ViewDraw.SCREEN_WIDTH;
			int bgHeight = ViewDraw.SCREEN_WIDTH*185/320;
			int bgLeft =(int)(WIDTH_RATIO*5)-1;
			int bgTop = ViewDraw.SCREEN_WIDTH*332/320;

			params = new AbsoluteLayout.LayoutParams(bgWidth, bgHeight, bgLeft, bgTop);
			conentLayout.addView(bagLayout, params);
		}else{//小屏幕加载滚动控件
			  
			ScrollView  bagScrollView = new ScrollView(context);
			bagScrollView.setHorizontalScrollBarEnabled(false);
			bagScrollView.setVerticalScrollBarEnabled(false);
			
			short bagWidth = ViewDraw.SCREEN_WIDTH;
			int bagHeight = (int)(HEIGHT_RATIO*40) + 1;
			int bagLeft =(int)(WIDTH_RATIO*5)-1;
			int bagTop = ViewDraw.SCREEN_WIDTH*332/320;
			params = new AbsoluteLayout.LayoutParams(bagWidth, bagHeight, bagLeft, bagTop);
			conentLayout.addView(bagScrollView, params);
			
			bagScrollView.addView(bagLayout);
	 
		}
		
		refreshBag();
    }
    
    /**
     * Rebuilds the grid from bag slots 20 to 49: loop index 0 maps to slot 20 and 29 to slot 49.
     * Empty slots and items marked isSelling are left out but keep their cell, so each icon stays
     * at its slot's position.
     */
    public void refreshBag()
    {
    	if(bagLayout == null) {
			return;
		}
    	
		//先清空bagLayout所有view
		if(bagLayout.getChildCount() > 0) {
			bagLayout.removeAllViews();
		}
		
		ImageView[] itemIvs = new ImageView[30];
		
		// Default sizing: on a 480x800 screen startLeft is 10, cell width 63, and the column and
		// row steps 73 and 70.
		int startLeft = (int)(WIDTH_RATIO*2)+1;
    	int startTop = (int)HEIGHT_RATIO-1;
    	int width = (int)(WIDTH_RATIO*13)+1;
    	int height = (int)(WIDTH_RATIO*13)+1;
    	
		int left = startLeft + width;
    	int top = startTop + height; 
    	
    	// shrink the cells when 8 columns do not fit on the screen
    	if(ViewDraw.SCREEN_WIDTH <= (int)(WIDTH_RATIO*5)-1+startLeft*8+width*8) { 
    		left = (int)(WIDTH_RATIO*2);
    		top = (int)HEIGHT_RATIO + 4;
    	
    		// Eight cells and their margins are fitted into the width less a 5% inset: 480 wide
    		// gives left 9, width (480 - 72 - 24 + 1)/8 - 1 = 47, height 48, column step 56 and
    		// row step 59.
    		width = (ViewDraw.SCREEN_WIDTH - left*8 - (int)(WIDTH_RATIO*5)+1)/8 - 1;  
    		height = width + 1; 
    	
    		left += width;
    		top += width;
    	}
    	
    	for(int i=0;i<30;i++){
    		
			short dIndex = (short) (i + 20);
			Item item = World.myPlayer.bag.getItem(dIndex); 
			
			if(item == null || item.isSelling) {// skip empty slots and items already on sale
				continue;  
			}
			
			itemIvs[i] = new ImageView(context);
			int bgDrawable = Common.returnItemIamgeID(item.bagIcon, item.grade);
			itemIvs[i].setImageResource(bgDrawable);
			// The slot index is stored as the view id, and the click handler looks the item up
			// again by that id, so it gets whatever the slot holds at click time.
			itemIvs[i].setId(dIndex);
			
			itemIvs[i].setOnClickListener(new OnClickListener() {
			     
				public void onClick(View v) {
					int id = v.getId();   
					selectItemFromBag = World.myPlayer.bag.getItem((short)id);
					initItemInfo();
				}
				
			});
			
			// Cell i goes to column i%8, row i/8: loop index 10, slot 30, lands at column 2, row
			// 1, that is x = 112, y = 59 with the shrunk sizes above.
			params = new AbsoluteLayout.LayoutParams(width, height, (i%8)*left, (i/8)*top);
			bagLayout.addView(itemIvs[i], params);
		}
    	
    }
    

    /**
     * Shows selectItemFromBag's details in itemInfoLayout, replacing what was there; it does
     * nothing before a slot is clicked or before initBag has created itemInfoLayout.
     */
    public void initItemInfo() 
    {
    	//初始化itemInfo layout
    	//把目前iteminfolayout 里的所有控件删除
    	if(selectItemFromBag == null) {
    		return;
    	}
    	
    	if(itemInfoLayout == null) {
    		return;
    	}
    	
    	//先清空itemInfoLayout下所有view
		if(itemInfoLayout.getChildCount() > 0) {
			itemInfoLayout.removeAllViews();
		}
		
		AbsoluteLayout myShopLayout = new AbsoluteLayout(context);
		myShopLayout.setBackgroundResource(R.drawable.bg_buy_detailsbg); 
		
		// Setting a click listener makes the panel clickable, so taps on its empty area are
		// consumed here and do not reach views behind it.
		myShopLayout.setOnClickListener(new OnClickListener() {  
			 
			public void onClick(View v) {

			}
		});  
		  
		int height_40 = (int)(HEIGHT_RATIO*40) + 1;
		int top_2 = (int)(HEIGHT_RATIO*2) +1; 
		  
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH, height_40, 0, top_2);
		itemInfoLayout.addView(myShopLayout, params);      //将AbsoluteLayout  addView
		
		// The description goes through Common.returnColorString and then Html.fromHtml, so it is
		// rendered as HTML markup.
		String itemDesc = Common.returnColorString(selectItemFromBag.getDesc());  
		
		int itemIconId = Common.returnItemIamgeID(selectItemFromBag.bagIcon, selectItemFromBag.grade);
		ScrollView scrollView = new ScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		 
		// These sizes scale by SCREEN_WIDTH/320 as an integer, as the panel's buttons do, so a
		// screen shorter than 480 still shows them.
		myShopLayout.addView(scrollView, params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*165, ViewDraw.SCREEN_WIDTH/320*130, ViewDraw.SCREEN_WIDTH/320*15, ViewDraw.SCREEN_WIDTH/320*52));
		TextView  tv = new TextView(context);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(14);
		
		tv.setText(Html.fromHtml(itemDesc));
		scrollView.addView(tv); 
		
		ImageView itemIv = new ImageView(context);
		itemIv.setBackgroundResource(itemIconId);
		
		myShopLayout.addView(itemIv, params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH/320*27, ViewDraw.SCREEN_WIDTH/320*27, ViewDraw.SCREEN_WIDTH/320*14, ViewDraw.SCREEN_WIDTH/320*10));
		
		//name
		TextView nameTv = new TextView(context);
		nameTv.setTextSize(16);
		nameTv.setTextColor(Color.rgb(45, 28, 29));
		nameTv.getPaint().setFakeBoldText(true);
		nameTv.setText(selectItemFromBag.name);
		myShopLayout.addView(nameTv, params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.SCREEN_WIDTH/320*50, ViewDraw.SCREEN_WIDTH/320*15));
		
		//bt
		StateListDrawable sld = new StateListDrawable(); 
		// The sale button is offered only for an item not already on sale; bound items are refused
		// with an alert before the form opens.
		if(!selectItemFromBag.isSelling) {
			//myShopTv
			TextView myShopTv = new TextView(context);
			myShopTv.setTextColor(Color.rgb(45, 28, 29));
			myShopTv.setTextSize(14);
			myShopTv.setGravity(Gravity.CENTER);
			myShopTv.setText(Common.getText(R.string.MYSHOP));
			 
			sld.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_f_2));
			sld.addState(View.ENABLED_STATE_SET,getResources().getDrawable(R.drawable.but_f_1));
			myShopTv.setBackgroundDrawable(sld);
			     
			myShopTv.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					if(selectItemFromBag == null) {
						return;
					}
					
					if(selectItemFromBag.isBinded()) {  // can't trade binded item
						MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.CAN_NOT_TRADE_BINDED_ITEM), false);
						return;
					}
					  
					initStallEditUI();    
				}
			});
			
			int top = ViewDraw.SCREEN_WIDTH/320*150;   //bt_myshop 距上边高度
			// Placed 120 units from the right edge and 150 units down, sized to its text.
			int left = ViewDraw.SCREEN_WIDTH-ViewDraw.SCREEN_WIDTH/320*120;
			int width = LayoutParams.WRAP_CONTENT;
			int height = LayoutParams.WRAP_CONTENT;
			
			
			params = new AbsoluteLayout.LayoutParams(width, height, left, top);
			myShopLayout.addView(myShopTv, params);
			
		}

		// button
		ImageView cancelBt = new ImageView(context);
		
		sld = new StateListDrawable(); 
		sld.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_detail_close_2));
		sld.addState(View.ENABLED_STATE_SET,getResources().getDrawable(R.drawable.but_detail_close_1));
		cancelBt.setBackgroundDrawable(sld);
		
		// Closing clears the panel, passes World.itemShop to the bag's updateShopItemList and, if
		// the shop list then holds items, shows the temporary shop in its place.
		cancelBt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(itemInfoLayout.getChildCount() > 0) {
					itemInfoLayout.removeAllViews();
				}
				
				PlayerBag pb = World.getMyplayerBag();
				pb.updateShopItemList(World.itemShop);
				 
              	if(World.itemShop.size()>0){ // show the temporary shop again while it still has items
              		
        	 		initMyTempShop( );

              	}
			}
		});
		int btCancelHeight = ViewDraw.SCREEN_WIDTH/320*31;
		int btCancelWidth = ViewDraw.SCREEN_WIDTH/320*41;  
		int btCancelLeft = ViewDraw.SCREEN_WIDTH - ViewDraw.SCREEN_WIDTH/320*45; 
		int btCancelTop = ViewDraw.SCREEN_WIDTH/320*4;
		
		params = new AbsoluteLayout.LayoutParams(btCancelWidth, btCancelHeight, btCancelLeft, btCancelTop);
		myShopLayout.addView(cancelBt, params);  
		 					
    }
    
    
    
    //修改myshop价钱和物品个数 
    public void initStallEditUI() 
    {   
    	// Builds the sale form for selectItemFromBag in itemInfoLayout: a count field for
    	// stackable items, money1 and money3 price fields, and OK and close buttons. The fields
    	// are stored in the countEtv and money*Etv members that getMyPlayerShopValue reads later.
    	if(selectItemFromBag == null) {
    		return;
    	}
    	
    	//先清空itemInfoLayout下所有view
		if(itemInfoLayout.getChildCount() > 0) {
			itemInfoLayout.removeAllViews();
		}
		
		// The empty panel is added before the auto-bind and sub-password checks, so on those early
		// returns itemInfoLayout holds a blank panel while the alert or check is shown.
		AbsoluteLayout myShopLayout = new AbsoluteLayout(context);
		
		myShopLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			      Common.hideKeyboard(); 
			}
		});
		
		
		int height = (int)(HEIGHT_RATIO*45) + 1;   //设定稳定高度
		
		params = new AbsoluteLayout.LayoutParams(ViewDraw.SCREEN_WIDTH, height, 0, 0);
		itemInfoLayout.addView(myShopLayout, params);
	
		if(selectItemFromBag.isAutoBind()) {   // auto bind item can't be traded
			MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.CAN_NOT_TRADE_BINDED_ITEM), false);
			
			return;
		}
		  
		
		if(Common.needCheckSubPassword())
		{
			MainActivity.mainView.doSubPasswordCheck();
			
			return ;
		} 
		
		//editText
		InputFilter[] filters = new InputFilter[] {new InputFilter.LengthFilter(5)};
		// Each field accepts at most 5 digits through the shared LengthFilter, that is 0 to 99999.
		String nameStr = selectItemFromBag.name;
		int width2 = ViewDraw.SCREEN_WIDTH/320*60;
		int left2 = (ViewDraw.SCREEN_WIDTH-width2)/2;
		int top2 = ViewDraw.SCREEN_WIDTH/320*18;
		// A fixed 55-pixel label column, not scaled by screen width.
		int left = 55;
		// Rows are spaced by percentages of screen height. On 480x800: top2 is 18, nameTop 18 - 2
		// + 44 + 1 = 61, money1TopLI 61 - 2 + 48 + 1 = 108, money3TopLI 108 - 2 + 56 + 1 = 163,
		// and the fields start at x = 240 - 52 = 188.
		int nameTop = top2 - 2 + (int)(HEIGHT_RATIO*5.5) + 1;
		
		//money1值
		int money1TopLI = nameTop - 2 + (int)(HEIGHT_RATIO*6) + 1;
		int moneyLeftEtv = ViewDraw.SCREEN_WIDTH/2 - ViewDraw.SCREEN_WIDTH/320*52;
		int money1TopEtv = money1TopLI - ViewDraw.SCREEN_WIDTH/320*2;
		
		//money3值
		int money3TopLI = money1TopLI - 2 + (int)(HEIGHT_RATIO*7) + 1;
		int money3TopEtv = money3TopLI - ViewDraw.SCREEN_WIDTH/320*2;
		
		int width_etv;
		int height_etv;
		int countBarHeight; 
		
		if(!selectItemFromBag.isStackable()) {  // not stackable do not need  edit count
			countEtv = null;
			myShopLayout.setBackgroundResource(R.drawable.bg_exchange1_1);
			nameStr = nameStr + "("+AndroidText.TEXT_COUNT+"1)";
			countBarHeight = 0;
			// Non-stackable items sell one at a time: the name gets a count of 1 and the field
			// sizes are raw pixels, 105 by 25.
			width_etv = 105;
			height_etv = 25;
		}
		else {
			int countTop = nameTop - 2 + (int)(HEIGHT_RATIO*6) + 1;
			width_etv = ViewDraw.SCREEN_WIDTH/320*105;
			height_etv = ViewDraw.SCREEN_WIDTH/320*25;
			// Taken from money1TopLI before it moves down, so the count field lands on the row
			// money1 had: 108 - 2 = 106 on 480x800, after which money1 goes to 163 and money3 to
			// 218.
			int countTopEtv = money1TopLI - ViewDraw.SCREEN_WIDTH/320*2;
			
			// the count row pushes the money rows down
			money1TopLI = countTop - 2 + (int)(HEIGHT_RATIO*7) + 1;
			money1TopEtv = money1TopLI - ViewDraw.SCREEN_WIDTH/320*2;
			money3TopLI = money1TopLI - 2 + (int)(HEIGHT_RATIO*7) + 1;
			money3TopEtv = money3TopLI - ViewDraw.SCREEN_WIDTH/320*2;
		
			BorderTextView countTmpTv = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
			countTmpTv.setText(AndroidText.TEXT_COUNT);
			countTmpTv.setTextSize(ViewDraw.SCREEN_WIDTH/320*15);
			
			params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, left, countTop);
            
			myShopLayout.addView(countTmpTv, params);
			
			myShopLayout.setBackgroundResource(R.drawable.bg_exchange1_2);
			
			countEtv = new EditText_MMO2(context);
			countEtv.setBackgroundColor(Color.TRANSPARENT);
			countEtv.setPadding(2, 2, 2, 2);
			countEtv.setSingleLine();
			countEtv.setFilters(filters);
			
		  	// No sign and no decimal point: a count is whole.
		  	countEtv.setKeyListener(new DigitsKeyListener(false,false));
		  	// The hint shows the item's full quantity only as a suggestion; the field's text, not
		  	// the hint, is what getMyPlayerShopValue parses.
		  	int itemCount = selectItemFromBag.quantity;
		  	countEtv.setHint(itemCount+"");
			
	    	params = new AbsoluteLayout.LayoutParams(width_etv, height_etv, moneyLeftEtv, countTopEtv);
			myShopLayout.addView(countEtv, params);
			
			countBarHeight = 28;
		}
		
		
		// 交易名称Tv
		BorderTextView myShopTv = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
		myShopTv.setText(Common.getText(R.string.MYSHOP)+AndroidText.TEXT_ITEM_EXCHANGE);
		myShopTv.setTextSize(ViewDraw.SCREEN_WIDTH/320*15);
		
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, left2, top2);
		myShopLayout.addView(myShopTv, params);
		
		
		// 物品名称Tv
		BorderTextView nameTv = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
		nameTv.setText(nameStr);
		nameTv.setTextSize(ViewDraw.SCREEN_WIDTH/320*15);
		
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, left, nameTop );
		myShopLayout.addView(nameTv, params);
		
		
		//Money1 
		BorderTextView moneyTv = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
		moneyTv.setText(AndroidText.TEXT_MONEY1);
		moneyTv.setTextSize(ViewDraw.SCREEN_WIDTH/320*15);
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, left, money1TopLI);
		myShopLayout.addView(moneyTv, params);
		
		money1Etv = new EditText_MMO2(context);
		money1Etv.setBackgroundColor(Color.TRANSPARENT);
		money1Etv.setPadding(2, 2, 2, 2);
		money1Etv.setSingleLine();
		money1Etv.setFilters(filters);
		
	  	money1Etv.setKeyListener(new DigitsKeyListener(false,false));
    	params = new AbsoluteLayout.LayoutParams(width_etv, height_etv, moneyLeftEtv, money1TopEtv);
		myShopLayout.addView(money1Etv, params);
		
		
		// the money2 row is built but not added to the layout
		moneyTv = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
		moneyTv.setText(AndroidText.TEXT_MONEY2);
		moneyTv.setTextSize(ViewDraw.SCREEN_WIDTH/320*15);
			
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 55, countBarHeight + 107);
		
		// money2Etv is still created, since getMyPlayerShopValue reads its text along with the
		// other two.
		money2Etv = new EditText_MMO2(context);
		money2Etv.setBackgroundColor(Color.TRANSPARENT);
		money2Etv.setPadding(2, 2, 2, 2);
		money2Etv.setSingleLine();
		money2Etv.setFilters(filters);
		
	  	money2Etv.setKeyListener(new DigitsKeyListener(false,false));
	  	
	  	params = new AbsoluteLayout.LayoutParams(108, 25, 116, countBarHeight + 110);
		
		
		moneyTv = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
		moneyTv.setText(AndroidText.TEXT_MONEY3);
		moneyTv.setTextSize(ViewDraw.SCREEN_WIDTH/320*15);  
		     
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, left, money3TopLI);
		myShopLayout.addView(moneyTv, params);
		
		money3Etv = new EditText_MMO2(context);
		money3Etv.setBackgroundColor(Color.TRANSPARENT);
		money3Etv.setPadding(2, 2, 2, 2);
		money3Etv.setSingleLine();
		money3Etv.setFilters(filters);
		
	  	money3Etv.setKeyListener(new DigitsKeyListener(false,false));	
			
	  	params = new AbsoluteLayout.LayoutParams(width_etv, height_etv, moneyLeftEtv, money3TopEtv);
		myShopLayout.addView(money3Etv, params);
		
		//tv_ok
		TextView okTv = new TextView(context);
		StateListDrawable sld = new StateListDrawable();     
		sld.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_22_2));
		sld.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_22_1));
		okTv.setBackgroundDrawable(sld);
		okTv.setText(AndroidText.TEXT_OK);
		okTv.setTextColor(Color.BLACK);
		okTv.setTextSize(16);
		okTv.setGravity(Gravity.CENTER);
		
		okTv.setOnClickListener(new OnClickListener() {
			
    		public void onClick(View view) 
    		{      
    			   
    			Common.hideKeyboard();
    			  
    			if(selectItemFromBag == null) {
					return;
				}
    			  
    			  
    			// Reads count and prices; the count is already clamped to 0..quantity there, and
    			// each price is then checked against 50000 in turn, the first over the limit
    			// raising an alert and stopping.
    			int []shopValue = getMyPlayerShopValue(selectItemFromBag.quantity);
    			
    			if(shopValue[0] > selectItemFromBag.quantity) {
    				MainView.alertLayer(Common.getText(R.string.ERROR), Common.getText(R.string.WRONG_ITEM_NUM)+selectItemFromBag.quantity, false);
    				
    				return;
    			}
    			  
    			// A 5-digit field allows up to 99999, so for example 60000 is rejected here with
    			// the limit shown in the alert.
    			if(shopValue[1] > 50000) {
					MainView.alertLayer(Common.getText(R.string.ERROR), Common.getText(R.string.MONEY1)+Common.getText(R.string.ERROR_OUT_OF_BOUND)+"50000", false);
					
					return;
				}
				
				if(shopValue[2] > 50000) {
					MainView.alertLayer(Common.getText(R.string.ERROR), Common.getText(R.string.MONEY2)+Common.getText(R.string.ERROR_OUT_OF_BOUND)+"50000", false);
					  
					return;
				}
				
				if(shopValue[3] > 50000) {
					MainView.alertLayer(Common.getText(R.string.ERROR), Common.getText(R.string.MONEY3)+Common.getText(R.string.ERROR_OUT_OF_BOUND)+"50000", false);
					  
					return;
				}
    			  
    			// Arguments go as money1, money2, money3, then the count narrowed to short.
    			selectItemFromBag.setShopItem(shopValue[1],shopValue[2],shopValue[3],(short) shopValue[0]);
    			  
    			// After the item is marked, World.itemShop is passed to the bag's
    			// updateShopItemList, the form is cleared, the temporary shop is shown if any
    			// items are listed, and the grid is rebuilt so items marked isSelling drop out.
    			PlayerBag pb = World.getMyplayerBag();
				pb.updateShopItemList(World.itemShop);
				
				if(itemInfoLayout.getChildCount() > 0) {
					itemInfoLayout.removeAllViews();
				}
				
				if(World.itemShop.size()>0){
		 
     	 		    initMyTempShop( );
				}
				
				refreshBag();  				
    		}
		});
    	
		int btWidth = ViewDraw.SCREEN_WIDTH/320*66;   
		int btleft = (ViewDraw.SCREEN_WIDTH - btWidth)/2;
		
		// OK sits 65 units above the bottom of the 45%-tall panel: on 480x800, 361 - 65 = 296.
		int btTop = height - ViewDraw.SCREEN_WIDTH/320*65;
		
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, btleft, btTop);
		myShopLayout.addView(okTv, params);
		 
		//button
			
		ImageView cancelBt = new ImageView(context);
		
		sld = new StateListDrawable(); 
		sld.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_detail_close_2));
		sld.addState(View.ENABLED_STATE_SET,getResources().getDrawable(R.drawable.but_detail_close_1));
		cancelBt.setBackgroundDrawable(sld);   

		// Same closing steps as the details panel: clear, pass World.itemShop to the bag, and show
		// the temporary shop when it is not empty.
		cancelBt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(itemInfoLayout.getChildCount() > 0) {
					itemInfoLayout.removeAllViews();
				}
				
				// 显示摊上所有东西
				PlayerBag pb = World.getMyplayerBag();
				pb.updateShopItemList(World.itemShop);
 
              	if(World.itemShop.size()>0){ // show the temporary shop again while it still has items
        	 		initMyTempShop( );
              	}
			}
		});
		
		int cancelHeight = ViewDraw.SCREEN_WIDTH/320*36;
		int cancelWidth = ViewDraw.SCREEN_WIDTH/320*48;    
		int left3 = ViewDraw.SCREEN_WIDTH - cancelWidth-ViewDraw.SCREEN_WIDTH/320*5; 
		// The close button overhangs the panel's top edge by 5 units, -5 pixels on a 480-wide
		// screen.
		int top3 = 0- ViewDraw.SCREEN_WIDTH/320*5;  //负值
		
		 
		params = new AbsoluteLayout.LayoutParams(cancelWidth, cancelHeight, left3, top3);
		
		myShopLayout.addView(cancelBt, params); 
    	
    }
    

    /*
     * 返回当前摆摊物品倍数、3个游戏币数值
     */
  
    public int[] getMyPlayerShopValue(int itemCount) {
    	
     	int []result = new int[4];
     	
     	// Count defaults to 1, which stands for non-stackable items where countEtv is null.
     	result[0] = 1;
     	
     	if(countEtv != null) {
     		String str = countEtv.getText().toString();
     		
     		int count = Common.parseInt(str, 1);
      	 
     		// A count outside 0..itemCount becomes the full quantity: with 10 items, 12 gives 10,
     		// while 0 stays 0 and 7 stays 7.
     		if(count >= 0 && count <= itemCount) {
     			result[0] = count;
     		}
     		else {
     			result[0] = itemCount;
     		}

     	}
     	
		// Prices are parsed with 0 passed as the fallback; money1Etv, money2Etv and money3Etv must
		// have been created by initStallEditUI before this is called.
		result[1] = Common.parseInt(money1Etv.getText().toString(), 0);
		 
		result[2] = Common.parseInt(money2Etv.getText().toString(), 0);
    	result[3] = Common.parseInt(money3Etv.getText().toString(), 0);
    	    	
    	return result;
    }
 

	public void clean() {

	}

	public void drawLayout(Canvas canvas, int x, int y, Paint p) {

	}

	/**
	 * Returns null; this layout offers no action text.
	 */
	public String getActionText() {
		return null;
	}

	public void handleKey(int keyCode, int state) {

	}

	public void logic() {

	}

	/**
	 * Only layouts typed TYPE_REVOCATION_STALL are handled, and they are cast to MessageView,
	 * matching the dialog created in initMyTempShop; a null layout is ignored.
	 */
	public void processLayoutAction(MMO2LayOut aLayout, int action) {
		  
		if(aLayout == null) {
			return;
		}
		
		if(aLayout.type == TYPE_REVOCATION_STALL) {
			processRevocationStall((MessageView)aLayout, action);
		}
	}

	
 
	public void processLayoutClose(MMO2LayOut aLayout) {

	}
   

	public void processRevocationStall(MessageView aLayout, int action) {
		
		// Every answer first removes the dialog by posting it to MainView.decHandler, mirroring
		// how initMyTempShop showed it through addHandler.
		Message msg = MainView.decHandler.obtainMessage(12, aLayout);
		MainView.decHandler.sendMessage(msg);
		
		// Only action 1 takes the item off sale; any other action just dismisses the dialog.
		if(action == 1) {
			
			if(selectItemFromItemList == null) {
				 
				return;
			}
			
			// The item is unset, then removed from itemList and the list rebound, then
			// World.itemShop is passed to the bag, and refreshBag shows the item in the grid again
			// if it is no longer marked isSelling.
			selectItemFromItemList.unsetShopItem();
			deleteItemFromList(selectItemFromItemList); 
			
			PlayerBag pb = World.getMyplayerBag();
			pb.updateShopItemList(World.itemShop); 
		   
			refreshBag();
		}
	}    

}
