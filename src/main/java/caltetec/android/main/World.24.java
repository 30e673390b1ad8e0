package caltetec.android.main;
import android.view.View;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;
import caltetec.android.view.AlchemistView;
import caltetec.android.view.EquipView;
import caltetec.android.view.MMO2LayOut;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MessageView;
import caltetec.android.view.PlayerInfoView;
import caltetec.android.view.PointerData;
import caltetec.android.view.SkillLayout;
import caltetec.android.view.TableView;
import caltetec.android.view.WorldMapLayout;

/**
 * Static tutorial state plus one step machine per tutorial. Each handler reads tutoStep, shows at
 * most one dialog per call and advances only when that step's screen and target are present.
 * Otherwise it changes nothing, so the same step is tried again on the next call.
 */
public class World
{
	/**
	 * Every step except step 3 of handleGuildCompose2 does nothing until this is true.
	 */
	public static boolean isCandoGuildNextStep = false;


	public static byte tutorialFlag = 0; 
	public static Player myPlayer = null;

	/**
	 * Both start at -1. subValue1 is compared with a map ID in handleGuildUseWorldMap and with an
	 * item id in handleGuildCompose2, and subValue2 becomes the shop to browse.
	 */
	private static int subValue1 = -1;
	private static int subValue2 = -1;
	/**
	 * Each array holds exactly six ids, and step 9 of handleGuildCompose2 loops j < 6 over them.
	 * Changing the length means changing that loop and the count check too.
	 */
	public static int[] composeitem_man = {52008,52009,52010,52011,34519,34520};
	public static int[] composeitem_woman = {55416,55417,55418,55419,55420,55421};
	
	/**
	 * Step 0 is a no-op in every handler, so a tutorial stays idle until something else sets a
	 * step.
	 */
	public static byte tutoStep = 0;

	public static boolean isCanContinueNewMission = false;

	/**
	 * Points at element 20002 inside PlayerInfoView, then explains the SkillLayout screen. Step 3
	 * ends the tutorial and lets the next mission continue.
	 */
	public static boolean handleGuildnewLearnSkill()
	{	
		String title 				= "";
		int uiX 					= -1;
		int uiY 					= -1;
		int uiWidth 				= 0;
		int uiHeight 				= 0;
		boolean touToNextStep		= false;
		
		switch( tutoStep )
		{
			case 0:
				break;
				
			case 1:
				if( isCandoGuildNextStep )
				{
					MMO2LayOut layer = (MMO2LayOut) MainActivity.mainView.getFirstLayout();
					if( layer != null && layer instanceof PlayerInfoView )
					{
						if( ((PlayerInfoView)layer).currentLayoutchild != null )
						{
							View view = layer.findViewById(20002);
							if( isItOk(view) )
							{
								touToNextStep 	= false;
								uiX 			= -1;
								uiY 			= -2;
								uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
								uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
								
								title 	= Common.getText( R.string.GUILD_NEW_SKILL_SHOP_TIPS_1 );
								setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);
								
								nextTutoStep();
							}							
						}
					}
				}
				break;	

			case 2:
				if( isCandoGuildNextStep )
				{
					MMO2LayOut layer = (MMO2LayOut) MainActivity.mainView.getFirstLayout();
					if( layer != null && layer instanceof SkillLayout )
					{
						touToNextStep 	= true;
						uiX 			= -1;
						uiY 			= -1;
						uiWidth 		= ViewDraw.SCREEN_WIDTH * 3 / 4;
						uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
						title = Common.getText( R.string.GUILD_NEW_SKILL_SHOP_TIPS_2 );

						setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, null,null,0, 0, 0, 0, false, false);

						nextTutoStep();
					}
				}
				break;

			case 3:
				if( isCandoGuildNextStep )
				{
					// tutorialFlag is set before saveSystem, so the saved settings already mark
					// this tutorial as done.
					setTutorialFinish( false );

					isCanContinueNewMission	= true;

					tutorialFlag	= 1;
					Common.saveSystem();
				}
				break;
		}
		return true;
	}
	/**
	 * Race 1 to 4 picks a race-specific name and any other race leaves the empty string. A value
	 * of 6 from get((byte)13) overrides the race choice.
	 */
	private static String getNewerMap2Name()
	{
		String s = "";
		int race = myPlayer.get( (byte) 14 );
		switch( race )
		{
		    case 1:
			s = Common.getText( R.string.TEXT_NEWER_MAP2_NAME_4_RACE_EASTERN );
			break;

		    case 2:
			s = Common.getText( R.string.TEXT_NEWER_MAP2_NAME_4_RACE_NORDIC );
			break;

		    case 3:
			s = Common.getText( R.string.TEXT_NEWER_MAP2_NAME_4_RACE_ATLANTIS );
			break;

		    case 4:
			s = Common.getText( R.string.TEXT_NEWER_MAP2_NAME_4_RACE_MAYA );
			break;
		}
		if ( myPlayer.get( (byte) 13 ) == 6 )
		{
			s = Common.getText( R.string.TEXT_NEWER_MAP2_NAME_4_JOB_ARTIFICER );
		}
		return s;
	}
	/**
	 * Eight dialog steps, then step 8 finishes. Only step 4 can return false, and it does so after
	 * moving the map cursor.
	 */
	public static boolean handleGuildUseWorldMap()
	{	
		String title 				= "";
		int uiX 					= -1;
		int uiY 					= -1;
		int uiWidth 				= 0;
		int uiHeight 				= 0;
		boolean touToNextStep		= false;
		
		switch( tutoStep )
		{
			case 0:
				break;
				
			case 1:
				if( isCandoGuildNextStep )
				{
					touToNextStep 	= true;
					uiX 			= -1;
					uiY 			= -1;
					uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
					uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
					
					title = Common.getText( R.string.TUTORIAL_USE_WORLD_MAP_1 );

					setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, null,null,0, 0, 0, 0, false, false);
					nextTutoStep();
				}
				break;	

			case 2:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = (MMO2LayOut) MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof MainLayout )
					{
						View view =  MainView.mainLayout.findViewById(4);
						if( isItOk(view) )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= -1;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.TUTORIAL_USE_WORLD_MAP_2 );
							
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													
							nextTutoStep();
						}
					}
				}
				break;	

			case 3:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = (MMO2LayOut) MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof MainLayout )
					{
						touToNextStep 	= true;
						uiX 			= -1;
						uiY 			= ViewDraw.SCREEN_HEIGHT;
						uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
						uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
						title = Common.getText( R.string.TUTORIAL_USE_WORLD_MAP_3 );
						setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, null,null,0, 0, 0, 0, false, false);
						nextTutoStep();
					}
				}
				break;	
				
			case 4:
				if( isCandoGuildNextStep )
				{
					MMO2LayOut mmo2Layout = (MMO2LayOut) MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof WorldMapLayout && WorldMapData.pointList != null )
					{
						// Stays -1 when no point in pointList has mapID equal to subValue1.
						int index = -1;
						for( int i = 0; i < WorldMapData.pointList.size(); ++i )
						{
							WorldMapData map = (WorldMapData) WorldMapData.pointList.elementAt( i );
							if( map != null && subValue1 == map.mapID )
							{
								index = i;
								break;
							}
						}
						// move the cursor onto the target map point before pointing at it
						if ( ((WorldMapLayout)mmo2Layout).selectPointIndex != index )
						{
							((WorldMapLayout)mmo2Layout).setCursor(index);
							// The pointer is looked up by selectPointIndex on a later call, so
							// this call returns before drawing anything. The step is not advanced.
							return false;
						}
						PointerData pd = ((WorldMapLayout)mmo2Layout).getPointerDataByKey( index );
						if( isItOk(pd)  )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= ViewDraw.SCREEN_HEIGHT;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.TUTORIAL_USE_WORLD_MAP_4 );
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, null,pd,0, 0, 0, 0, true, false);	
							nextTutoStep();
						}
					}
				}
				break;
				
			case 5:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainLayout.findViewById( 88888 );
					if( mmo2Layout != null && mmo2Layout instanceof TableView )
					{
						View view = ((TableView)mmo2Layout).findViewById(1);
						if( isItOk(view) )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= ViewDraw.SCREEN_HALF_HEIGHT/2;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.TUTORIAL_USE_WORLD_MAP_5 );
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													

							nextTutoStep();
						}
					}
				}
				break;	

			case 6:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainLayout.findViewById( 99999 );
					if( mmo2Layout != null && mmo2Layout instanceof MessageView )
					{
						View view = ((MessageView)mmo2Layout).findViewById(4003);
						if( isItOk(view) )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= ViewDraw.SCREEN_HALF_HEIGHT/2;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.TUTORIAL_USE_WORLD_MAP_6 );
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													

							nextTutoStep();
						}
					}
				}
				break;	
			case 7:
				// Also waits until neither the normal nor the full-screen waiting state is active,
				// so the dialog does not appear over a loading screen.
				if( isCandoGuildNextStep && MainView.isWaiting==false && MainView.isFullScreenWaiting==false )
				{
					View mmo2Layout = (MMO2LayOut) MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof MainLayout )
					{
						touToNextStep 	= true;
						uiX 			= -1;
						uiY 			= -1;
						uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
						uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
						title = Common.getText( R.string.TUTORIAL_USE_WORLD_MAP_7 );

						setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, null,null,0, 0, 0, 0, false, false);

						nextTutoStep();
					}
				}
				break;	
			case 8:
				if( isCandoGuildNextStep )
				{
					setTutorialFinish( true );
				}
				break;
		}
		return true;
	}
	
	/**
	 * Step 1 points at element 16 of MainLayout, and step 2 shows a general tip. Step 3 waits for
	 * the chat input to close, and step 4 finishes.
	 */
	public static boolean handleGuildChat()
	{	
		String title 				= "";
		int uiX 					= -1;
		int uiY 					= -1;
		int uiWidth 				= 0;
		int uiHeight 				= 0;
		boolean touToNextStep		= false;
		
		switch( tutoStep )
		{
			case 0:
				break;
			case 1:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = (MMO2LayOut) MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof MainLayout )
					{
						View view = ((MainLayout)mmo2Layout).findViewById(16);
						if( isItOk(view) )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= -1;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.TUTORIAL_CHAT_2 );
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													
							nextTutoStep();
						}
					}
				}
				break;	

			case 2:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = (MMO2LayOut) MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof MainLayout )
					{
						touToNextStep 	= false;
						uiX 			= -1;
						uiY 			= ViewDraw.SCREEN_HALF_HEIGHT/2;
						uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
						uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
						
						title = Common.getText( R.string.TUTORIAL_CHAT_3 );
						setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, null,null,0, 0, 0, 0, false, false);													

						nextTutoStep();
					}
				}
				break;	

			case 3:
				if( isCandoGuildNextStep )
				{
					// Advances only once the chat input box is no longer shown.
					if( MainLayout.inputEditText.isShown() == false )
					{
						touToNextStep 	= true;
						uiX 			= -1;
						uiY 			= ViewDraw.SCREEN_HALF_HEIGHT/2;
						uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
						uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
						
						title = Common.getText( R.string.TUTORIAL_CHAT_4 );
						setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, null,null,0, 0, 0, 0, false, false);													

						nextTutoStep();
					}
				}
				break;	

			case 4:
				if( isCandoGuildNextStep )
				{
					setTutorialFinish( true );
				}
				break;
		}
		return true;
	}	
	/**
	 * Compose tutorial. It opens the shop from subValue2, walks the AlchemistView controls, finds
	 * item subValue1 in the bag, and finally checks that all six compose items for the player's
	 * sex are in the bag.
	 */
	public static boolean handleGuildCompose2()
	{	
		String title	= "";
		int uiX				= -1;
		int uiY				= -1;
		int uiWidth 		= 0;
		int uiHeight 		= 0;
		boolean 	touToNextStep		= false;
		
		switch( tutoStep )
		{
			case 0:
				break;
				
			case 1:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = MainActivity.mainLayout.findViewById( 88888 );
					if( mmo2Layout != null && mmo2Layout instanceof TableView )
					{
						View view = ((TableView)mmo2Layout).findViewById(1);
						if( isItOk(view)  )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= ViewDraw.SCREEN_HEIGHT;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.NEW_GUILD_COMPOSE_TIPS_2 );
							
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													

							nextTutoStep();
						}
						else
						{
							setTutorialFinish(true);
						}
					}
					else
					{
						setTutorialFinish(true);
					}
				}
				break;	
			case 2:
				if( isCandoGuildNextStep )
				{
					// This step only opens the shop and advances with no dialog. Step 3 then waits
					// for AlchemistView to be the first layout.
					shopID = subValue2;
					MainActivity.mainView.browseShop( (short) shopID );
					nextTutoStep();
				}
				break;
			case 3:
			{
				// This step does not check isCandoGuildNextStep, so it runs as soon as
				// AlchemistView is on top.
				View mmo2Layout = (MMO2LayOut) MainActivity.mainView.getFirstLayout();
				if( mmo2Layout != null && mmo2Layout instanceof AlchemistView )
				{
					// Child 0 is the first row currently laid out in the list. If the list has no
					// rows the step waits.
					View view = ((AlchemistView)mmo2Layout).lvItem.getChildAt( 0 );
					if( isItOk(view) )
					{
						touToNextStep 	= false;
						uiX 			= -1;
						uiY 			= -1;
						uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
						uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
						
						title = Common.getText( R.string.NEW_GUILD_COMPOSE_TIPS_3 );
						setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													

						nextTutoStep();
					}
				}
				break;
			}
			case 4:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = (MMO2LayOut) MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof AlchemistView )
					{
						View view = ((AlchemistView)mmo2Layout).findViewById(555);
						if( isItOk(view) )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= ViewDraw.SCREEN_HALF_HEIGHT + ViewDraw.SCREEN_HALF_HEIGHT/2;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.NEW_GUILD_COMPOSE_TIPS_4 );
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													

							nextTutoStep();
						}
					}
				}
				break;
				
			case 5:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = (MMO2LayOut) MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof AlchemistView )
					{
						View view = ((AlchemistView)mmo2Layout).findViewById(666);
						if( isItOk(view) )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= -1;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.NEW_GUILD_COMPOSE_TIPS_5 );
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													

							nextTutoStep();
						}
					}
				}
				break;	

			case 6:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = (MMO2LayOut) MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof MainLayout )
					{
						View view = ((MainLayout)mmo2Layout).findViewById(3);
						if( isItOk(view) )
						{
							touToNextStep 	= false;
							uiX 			= -1;
							uiY 			= -1;
							uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
							
							title = Common.getText( R.string.NEW_GUILD_COMPOSE_TIPS_6 );
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													
							nextTutoStep();
						}
					}
				}
				break;
				
			case 7:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = (MMO2LayOut) MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof PlayerInfoView )
					{
						if( PlayerInfoView.playerInfoView.currentLayoutchild != null && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView )
						{
							EquipView equipView = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
							int index = -1;
							// bag panel positions
							for( int i = 19; i < 49; ++i )
							{
								Item item = equipView.getItemByPanelPos( i );
								if( item != null && item.id == subValue1 )
								{
									index = i;
									break;
								}
							}
							if ( index == -1 )
							{
								setTutorialFinish(true);
							}
							else
							{
								View view = ((EquipView)equipView).findViewById(index);
								if( isItOk(view) )
								{
									touToNextStep 	= false;
									uiX 			= -1;
									uiY 			= ViewDraw.SCREEN_HALF_HEIGHT/2;
									uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
									uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
									
									title = Common.getText( R.string.NEW_GUILD_COMPOSE_TIPS_7 );
									setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													
									nextTutoStep();
								}
							}
						}
					}
				}
				break;

			case 8:
				if( isCandoGuildNextStep )
				{
					View mmo2Layout = (MMO2LayOut) MainActivity.mainView.getFirstLayout();
					if( mmo2Layout != null && mmo2Layout instanceof PlayerInfoView )
					{
						if( PlayerInfoView.playerInfoView.currentLayoutchild != null && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView )
						{
							EquipView equipView = (EquipView) PlayerInfoView.playerInfoView.currentLayoutchild;
							
							// layout[0] is checked before use, and the step waits while it is
							// null.
							if ( equipView.layout[0] != null )
							{
								View view = ((EquipView)equipView).layout[0].findViewById(20008);	
								
								if( isItOk(view) )
								{
									touToNextStep 	= false;
									uiX 			= -1;
									uiY 			= ViewDraw.SCREEN_HALF_HEIGHT;
									uiWidth 		= ViewDraw.SCREEN_HALF_WIDTH;
									uiHeight 		= ViewDraw.SCREEN_HALF_HEIGHT;
									
									title = Common.getText( R.string.NEW_GUILD_COMPOSE_TIPS_8 );
									setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, touToNextStep, view,null,0, 0, 0, 0, true, false);													
									nextTutoStep();
								}
							}
						}
					}
				}
				break;
		case 9:
			if (isCandoGuildNextStep) {
				View mmo2Layout = MainActivity.mainView.getFirstLayout();
				if ((mmo2Layout != null) && ((mmo2Layout instanceof PlayerInfoView ))) {
					if ((PlayerInfoView.playerInfoView.currentLayoutchild != null) && ((PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView)))
						{
							// Counts matching slots, not distinct ids. Two slots with the same
							// compose id count twice.
							int count = 0;
						EquipView equipView = (EquipView)PlayerInfoView.playerInfoView.currentLayoutchild;
						for (int i = 19; i < 49; i++) {
							Item item = equipView.getItemByPanelPos(i);
							if (item != null) {
								int[] items;
								// A sex value of 0 selects composeitem_man, and any other value
								// selects composeitem_woman.
								if (myPlayer.sex == 0)
									items = composeitem_man;
								else {
									items = composeitem_woman;
								}
								for (int j = 0; j < 6; j++) {
									if (item.id == items[j]) {
										int pos = item.slotPos;
										// For each matching slot, queues a BAG control for that
										// slot and refreshes player status, equip sprite and
										// transport value one by one. Each slot is sent and shown
										// before the next match.
										Control c = Control.create_BAG((byte)2, (byte)0, (byte)pos, myPlayer.id, item.id);
										Control.eventResult.addElement(c);

										controlUpdate(true, (byte)4);
										playerStatusUpdate();
										equipView.updateEquipSprite();
										updateMyPlayerTransportValue();

										count++;
										// Stops at the first matching id, so one slot adds at most
										// 1 to count.
										break;
									}
								}
							}
						}
						// With fewer than six matches the step does not advance. The next call
						// scans the bag again and queues the controls again for every match.
						if (count >= 6) {
							touToNextStep = false;
							uiX = -1;
							uiY = ViewDraw.SCREEN_HALF_HEIGHT;
							uiWidth = ViewDraw.SCREEN_HALF_WIDTH;
							uiHeight = ViewDraw.SCREEN_HALF_HEIGHT;

							title = Common.getText(R.string.NEW_GUILD_COMPOSE_TIPS_9);
							// The last argument to the dialog is passed as the literal true here.
							setGuildDialogLayer(title, 1, uiX, uiY, uiWidth, uiHeight, true, null, null, 0, 0, 0, 0, false, false);
							nextTutoStep();
						}
					}
				}
			}
			break;
			

		case 10:
			if (isCandoGuildNextStep) {
				// The tutorial is marked finished before the "xpackup 0" command and loading state
				// 15 are sent. EquipView.issort is set afterward.
				setTutorialFinish(true);
				controlUpdateCMD("xpackup 0");
				MainView.setLoadingConnState(15);
				EquipView.issort = true;
			}
			break;
		}
		
		return true;
	}	
}
