package caltetec.android.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ddle.empire.uc.MainActivity;

import com.ddle.empire.uc.R;
import com.ddle.pay.OrderStatus;

import java.util.Hashtable;
import java.util.Vector;

import caltetec.android.battle.BattleAniEngine;
import caltetec.android.view.AccountView;
import caltetec.android.view.AchievementView;
import caltetec.android.view.AllMissionView;
import caltetec.android.view.ArenaView;
import caltetec.android.map.Building;
import caltetec.android.map.Map;
import caltetec.android.view.AlchemistView;
import caltetec.android.view.BattleLayout;
import caltetec.android.view.BuildingPanel;
import caltetec.android.view.CharacterView;
import caltetec.android.view.EditText_MMO2;
import caltetec.android.view.EquipView;
import caltetec.android.view.GameHelpView;
import caltetec.android.view.FarmBuildingView;
import caltetec.android.view.FarmHomePageView;
import caltetec.android.view.FarmProduceDetailView;
import caltetec.android.view.FarmStoreView;
import caltetec.android.view.ChatMessageView;
import caltetec.android.view.CountryView;
import caltetec.android.view.LayoutListener;
import caltetec.android.view.LoginView;
import caltetec.android.view.MailView;
import caltetec.android.view.MainLayout;
import caltetec.android.view.MarketView;
import caltetec.android.view.MercenaryView;
import caltetec.android.view.MMO2LayOut;
import caltetec.android.view.MessageTableMix;
import caltetec.android.view.MessageView;
import caltetec.android.view.MixPetView;
import caltetec.android.view.MonsterAlmanacView;
import caltetec.android.view.PromotionView;
import caltetec.android.view.NearbyPlayerView;
import caltetec.android.view.PlayerInfoView;
import caltetec.android.view.ShopView;
import caltetec.android.view.StallView;
import caltetec.android.view.SkillLayout;
import caltetec.android.view.TableView;
import caltetec.android.view.PointerData;
import caltetec.android.view.WorldMapLayout;

/**
 * The game view. Its frame loop runs the game's logic and redraws the screen; it keeps the stack
 * of screens shown over it on the root layout and handles the codes they report.
 */
public class MainView extends View implements LayoutListener {

	public static final int FRAME_TIME = 100;
	/** MessageView type of the plain alert. */
	public static final short TYPE_ALERT = 1;

	/** Stages: region info, login screen, character list, world update; 10 in the world, 22 battle. */
	public static final int STAGE_REGION = 1, STAGE_LOGIN = 2, STAGE_CHARACTERS = 3, STAGE_WORLD_UPDATE = 4,
			STAGE_WORLD = 10, STAGE_BATTLE = 22;
	/** The path of the game's requests on a server. */
	public static final String SERVER_PATH = "/?";

	public static Context mainContext;
	public static int gStage;
	/** Where requests go: "http://host:port" + SERVER_PATH, or a server's own URL. */
	public static String HTTP_SERVER;
	/** True while a reply to request loadingState is awaited. */
	public static boolean isWaiting;
	static int loadingState;
	/** A page the server sends the user to, e.g. for a new version. */
	public static String gotoUrl;
	public static boolean isfastpwdlogin;
	/** The account's characters. */
	public static Vector playerCharaList = new Vector();
	public static String createCharName;
	/** The new character's race, sex, hair and job. */
	public static int[] createCharSubIndex = new int[4];
	/** Whether the mini-map tab is tapped open, and that per player id. */
	public static boolean isminitap;
	public static Hashtable minitap = new Hashtable();
	/** An NPC touched while its sprite was loading. */
	public static NPC tempNPC;
	/** The NPC whose event runs. */
	public NPC currentNPC;
	/** Clears the map's kept resources on the next world update. */
	public static boolean isneedcleancache;
	/** The server's notice, shown on entering the world. */
	public static String actionNoticeMessage;
	/** Refreshes the HUD: 4 money and level, 7 missions, 11 marks. */
	public static Handler updateMainLayoutHandler;
	/** The chat lines, newest last, and the view that shows them (null while closed). */
	public static final Vector<ChatMsg> chatList = new Vector<ChatMsg>();
	public static final int CHAT_MAX = 50;
	public static View chatView;
	public static Handler chatRefreshHandler;
	/** When the next soft sync is due (ms). */
	public static long nextSyncTime;
	/** A tap in progress on the map, and the NPC pressed (its place in 320-wide pixels). */
	public static boolean isPress;
	public static int pressNPCgx, pressNPCgy;
	/** The model whose page was asked for (r=41), how to show it (1 its page), and what was being done. */
	public static int gTarget, viewType, gAction;
	/** The map a jump just taken leads to, until its world update is asked for; 0 none. */
	public static int jumpMapID;
	/** A mission was just taken (its tip shows once its data is in); equipment just got. */
	public static boolean isSubMission, ishaveequip;
	boolean newMissionTip;
	/** MessageView type of an NPC's choices. */
	public static final short TYPE_EVENT = 2;
	static Event shownEvent;
	/** The NPC my player walks up to, to talk to it on arrival. */
	static NPC talkTo;
	/** Walking speeds in pixels a frame: on foot, on a slow mount, on a fast one. */
	public static final int SPEED = 6, SPEED_SLOW = 8, SPEED_FAST = 12;
	/** Adds the View in msg.obj over the screen; removes it again from decHandler. */
	public static Handler addHandler, decHandler;
	/** The HUD, while in the world. */
	public static MainLayout mainLayout;
	/** What a pet's confirm restores: 5 its age, 6 its hunger. */
	public static int Auto_type;
	/** The value code auto assignment puts the free points on. */
	public static int Auto_Add_point;
	/** Which reply a request that shares its r code with others is waiting for (mercenaries: 1 mine or the roles, 2 a soldier's detail, 4 mine dismissed, else those for hire). */
	public static int searchType;
	/** The shop an NPC's choice opens once its control update is answered (Control.SHOP_OPEN); 0 none. */
	public static int shopToOpen;
	/** The screen an NPC's choice opens once its control update is answered (Control.OPEN): the request that fills it; 0 none. */
	public static int screenToOpen;
	/**
	 * The arena as its last reply told: whether I am enrolled, its shop, when its rewards come, my
	 * team (ArenaPlayer), the kind of reply, my eight arena skills.
	 */
	public static boolean isAlreadyEnroll;
	public static int getshopid;
	public static String rewardDateStr;
	public static Vector arenaMyTeamList;
	public static byte arenaRequestType;
	public static int[] skillListInArena = new int[8];
	/** The ranking shown and my place in it. */
	public static int topListType, myRank;
	/** The model the screen opened last is about: the farm whose pages show. */
	public static int screenTarget;
	/** When the protection of the farm's produce shown ends (ms). */
	public static long gTime;
	/** How many of the item put into the home's storage last. */
	public static int homeStoreQuantity;
	/** The daily missions' kind of reply and how often they were refreshed today (r=103). */
	public static int dailyMissionActionType, dailyMissionRefreshTime;
	/** What a tutorial asks of the game next: 27 the local battle it started (World.toBattle) begins. */
	public static int eventNextStage;
	/** A wait that covers the whole screen; none here. */
	public static boolean isFullScreenWaiting;
	/** The mission taken last (Control.MISSION), whose sub-trigger its data brings; 0 none. */
	public static int missionTaken;

	/** The battle on screen, its animation, and the steps of its round to play. */
	public static Battle battle;
	public static BattleAniEngine battleAni;
	public static Vector animeList;
	/** Extra steps a battle's moving sprites and acts take each frame. */
	public static int skillFPSTime = 1;
	/** Hands the battle's messages (what 10, or 11 when watching) to its screen. */
	public static Handler battleMenuHandler;
	/** The tap boxes of the battle's positions, by position. */
	public static final Hashtable pointerHash = new Hashtable();
	/** The position the battle's cursor is on. */
	public int cursor;

	private final Vector<MMO2LayOut> layoutList = new Vector<MMO2LayOut>();
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean running;
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			logic();
			invalidate();
			postDelayed(this, FRAME_TIME);
		}
	};

	public MainView(Context context) {
		super(context);
		mainContext = context;
		offered = false;
		addHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				MainActivity.mainLayout.addView((View) msg.obj, new FrameLayout.LayoutParams(-1, -1));
			}
		};
		decHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 539) {
					MainActivity.mainLayout.addView((View) msg.obj, new FrameLayout.LayoutParams(-1, -1));
					return;
				}
				MainActivity.mainLayout.removeView((View) msg.obj);
				if (msg.what == 540 && World.isTutorialDoing()) {
					World.isCandoGuildNextStep = true;
				}
			}
		};
		updateMainLayoutHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (mainLayout != null) {
					mainLayout.refresh(msg.what);
				}
			}
		};
		battleMenuHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				BattleAniEngine.textLast = (String) msg.obj;
				if (getFirstLayout() instanceof BattleLayout) {
					((BattleLayout) getFirstLayout()).showMessage(BattleAniEngine.textLast);
				}
			}
		};
		chatRefreshHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (chatView != null) {
					chatView.invalidate();
				}
			}
		};
		running = true;
		post(frame);
		start();
	}

	/** Asks the region server set in the settings for the regions. */
	void start() {
		World.pv = World.MAP_IMAGE_CACHE_VERSION;
		Common.loadSystem();
		World.loadSharedPreferences4Tutorial();
		World.loadAniIndexOffetList("ani/");
		World.loadCachePakList();
		String server = getContext().getSharedPreferences("settings", 0).getString("region_server", "");
		if (server.length() == 0) {
			alertLayer(Common.getText(R.string.ERROR), Common.getText(R.string.NO_SERVER), false);
			return;
		}
		HTTP_SERVER = "http://" + server + SERVER_PATH;
		gStage = STAGE_REGION;
		World.doSend(World.requestGetRegionInfo());
		setLoadingConnState(59);
	}

	/** Waits for the reply to request r, which the frame loop hands to its parser. */
	public static void setLoadingConnState(int r) {
		loadingState = r;
		isWaiting = true;
	}

	public void stop() {
		running = false;
		removeCallbacks(frame);
	}

	/** One frame of game logic: each open screen runs its own and is redrawn. */
	public void logic() {
		tutorial();
		if (isWaiting) {
			byte[] reply = World.getResponse();
			if (reply != null) {
				isWaiting = false;
				handleResponse(loadingState, reply);
			}
		}
		if (gStage == STAGE_WORLD && World.map != null) {
			Worker.doWork();
			Control.logic();
			World.map.logic();
			Player me = World.myPlayer;
			if (me.walkStep(World.transportMovFast ? SPEED_FAST : World.transportMovSlow ? SPEED_SLOW : SPEED)) {
				arrived(me);
			}
			boolean warMap = World.isInCountryWarMap() || World.isInWorldWarMap;
			for (java.util.Enumeration e = World.getAllModel(); e.hasMoreElements();) {
				Model m = (Model) e.nextElement();
				if (m != me) {
					m.walkStep(SPEED);
				}
				if (warMap) {
					World.checkCountryPKModel(m);
				}
				if (m.playerSprite != null && !(m instanceof NPC)) {
					m.playerSprite.action();
				}
			}
			autoMove(me);
			countryPK();
			World.map.setCameraToPlayer(me);
			if (!isWaiting && World.softSync() == 1) {
				setLoadingConnState(12);
			}
			if (Event.currentEvent != null) {
				showEvent(Event.currentEvent);
				Event.currentEvent = null;
			}
		}
		if (gStage == STAGE_BATTLE && battleAni != null) {
			battleAni.logic();
		}
		if (getFirstLayout() instanceof FarmProduceDetailView) {
			farmTick((FarmProduceDetailView) getFirstLayout());
		}
		for (MMO2LayOut layout : new Vector<MMO2LayOut>(layoutList)) {
			layout.logic();
			layout.invalidate();
		}
	}

	/**
	 * A tutorial runs a step a frame (World.handleGuildStep), a reply awaited or not; the local
	 * battle it started begins; once one ends so, the new mission's tip shows.
	 */
	void tutorial() {
		if (World.isTutorialDoing()) {
			World.handleGuildStep();
		}
		if (eventNextStage == 27) {
			eventNextStage = 0;
			BattleLayout.startLocal();
		}
		if (World.isCanContinueNewMission && !World.isTutorialDoing()) {
			World.isCanContinueNewMission = false;
			continueNewMission();
		}
		Player me = World.myPlayer;
		if (World.isAutoSearchPath && gStage == STAGE_WORLD) {
			World.isAutoSearchPath = false;
			byte gx = me.gx, gy = me.gy;
			for (int i = 0; i < World.moveVector.size(); i++) {
				byte[] next = World.getFaceXY(gx, gy, ((Byte) World.moveVector.elementAt(i)).byteValue());
				gx = next[0];
				gy = next[1];
			}
			walkFound(me, World.map.getNPC(gx, gy));
		}
	}

	/**
	 * A game event {@code trigger} (1 a mission taken, 2 another map entered, 3 the bag changed)
	 * meets the pending sub-trigger of a mission of mine: its tutorial starts, or is offered unless
	 * the tutorial's flag (kept with the settings) or my level refuse it (World.isCanDoTutorial).
	 * Trigger 4: my skills page shown (PlayerInfoView), where the new skill tutorial (88) begins.
	 */
	public static void subTrigger(int trigger) {
		if (World.getSubTriggerType() == trigger && !World.isTutorialDoing()) {
			World.checkSubTrigger(trigger);
			World.doSubFunctionByType();
			offered |= addHandler.hasMessages(537);
		}
	}

	/** A tutorial is offered (MessageView 537): the new mission's tip waits for the answer. */
	static boolean offered;

	/** The tutorial of the pending sub-trigger. */
	static int subType;

	/** Hands the reply to request r to its parser and moves on. */
	void handleResponse(int r, byte[] data) {
		if (data.length > 1 && data[0] == 0) {
			StringBuffer msg = new StringBuffer();
			World.responseConnError(data, msg);
			alertLayer(Common.getText(R.string.ERROR), msg.toString(), false);
			return;
		}
		int rc;
		switch (r) {
		case 59:
			rc = World.responseGetRegionInfo(data);
			if (rc == 1) {
				HTTP_SERVER = "http://" + Common.REGION_IP[0] + SERVER_PATH;
				showLogin();
			} else {
				alertLayer(Common.getText(R.string.ERROR), rc == -45 ? World.oldVersionMsg : gotoUrl, false);
			}
			break;
		case 60:
		case 66:
			if (World.responseConnRegionLogin(data) < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
				break;
			}
			for (ServerInfo si : Common.serverList) {
				if (si.serverID == Common.serverSuggestID) {
					HTTP_SERVER = si.httpUrl;
				}
			}
			closeAllLayout();
			gStage = STAGE_CHARACTERS;
			setLayout(new CharacterView(getContext()));
			break;
		case 112:
			alertLayer(Common.getText(R.string.TIPS), World.responseGetNewPassword(data), false);
			break;
		case 54:
			rc = World.responseGetCharaList(data);
			showCharacters(rc);
			break;
		case 63:
			rc = World.responseConnCreateChar(data, playerCharaList);
			showCharacters(rc == 19 ? 0 : rc);
			break;
		case 64:
			rc = World.responseConnDeleteChar(data, playerCharaList);
			showCharacters(rc);
			break;
		case 65:
			if (World.responseConnGameLogin(data) == 15) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
				break;
			}
			closeAllLayout();
			gStage = STAGE_WORLD_UPDATE;
			World.doSend(World.requestChartBoostStatus(World.playerID));
			setLoadingConnState(124);
			break;
		case 124:
			World.responseChartBoostStatus(data);
			World.doSend(World.requestWorldUpdate(World.getLoginBlock() | World.DATA_NOTICE | World.DATA_LOGIN_REWARD,
					null, false, isneedcleancache));
			setLoadingConnState(13);
			break;
		case 12:
			World.responseSoftSync(data);
			break;
		case 13:
			if (World.responseWorldUpdateNew(data) == 10 && gStage == STAGE_WORLD_UPDATE) {
				enterWorld();
			}
			if (World.returnMusicType(World.mapID) != World.musicType) {
				World.musicType = World.returnMusicType(World.mapID);
				Common.playMusic(World.musicType);
			}
			if (mainLayout != null) {
				mainLayout.refresh(4);
			}
			if (PlayerInfoView.playerInfoView != null) {
				PlayerInfoView.playerInfoView.updated();
			}
			if (getFirstLayout() instanceof ShopView) {
				((ShopView) getFirstLayout()).refresh();
			} else if (getFirstLayout() instanceof SkillLayout) {
				((SkillLayout) getFirstLayout()).refresh();
			} else if (getFirstLayout() instanceof AlchemistView) {
				((AlchemistView) getFirstLayout()).refresh();
			} else if (getFirstLayout() instanceof AllMissionView) {
				((AllMissionView) getFirstLayout()).refresh();
			}
			updateMissionNpcs();
			missionCame();
			if (newMissionTip && !World.isTutorialDoing() && !offered) {
				newMissionTip = false;
				for (int i = Mission.myMissionList.length - 1; i >= 0; i--) {
					Mission m = Mission.myMissionList[i];
					if (m != null) {
						missionTip = alertLayer(Common.getText(R.string.NEW_MISSION), m.title + "<br>" + m.info, false);
						break;
					}
				}
			}
			nextWorldUpdate();
			if (!isWaiting) {
				refreshFarm();
			}
			break;
		case 90: {
			Vector answer = new Vector();
			rc = World.responseWorldMap(data, answer);
			MMO2LayOut first = getFirstLayout();
			if (rc > 0 && rc <= 10) {
				WorldMapData.pointList = (Vector) answer.elementAt(0);
				setLayout(new WorldMapLayout(getContext(), (short[][]) answer.elementAt(1)));
			} else if (rc > 10 && first instanceof WorldMapLayout) {
				((WorldMapLayout) first).refreshInfo();
			} else if (rc <= 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			}
			break;
		}
		case 41:
			if (World.responseBrowsePlayerInfo(data) < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else if (viewType == 1) {
				PlayerInfoView view = new PlayerInfoView(getContext(), PlayerInfoView.TYPE, World.targetPlayer,
						new Skill[0]);
				view.initLayout(PlayerInfoView.PAGE_ATTRIBUTES);
				setLayout(view);
			}
			break;
		case 81: {
			Vector items = new Vector();
			World.responseGetItemInfo(data, items);
			for (int i = 0; i < items.size(); i++) {
				World.updateItem((Item) items.elementAt(i));
			}
			if (PlayerInfoView.playerInfoView != null && PlayerInfoView.playerInfoView.currentLayoutchild instanceof EquipView) {
				((EquipView) PlayerInfoView.playerInfoView.currentLayoutchild).infoCame();
			}
			break;
		}
		case 105: { // a farm's page, its buildings, one building's produce
			Vector farm = new Vector();
			farmCame(World.responseGetFarmInfo(data, farm), farm);
			break;
		}
		case 42: // my farm's storage
		case 49: { // my home's
			Vector store = new Vector();
			if ((r == 42 ? World.responseBrowsePlayerStore(data, store) : World.responseBrowseHomeStore(data, store)) < 0
					|| store.isEmpty() && r == 49) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else if (r == 42) {
				storeCame((short) 154, store, World.myPlayer.numStore);
			} else {
				storeCame((short) 235, (Vector) store.elementAt(2), ((Integer) store.elementAt(1)).intValue());
			}
			break;
		}
		case 50: // the weddings, the homes, my blessings: searchType tells which
		case 51: // a home's building
		case 52: // the spring's items
			homeCame(r, data);
			break;
		case 20: { // the kinds of mail (type 0), or a kind's mails
			Vector list = new Vector();
			MMO2LayOut first = getFirstLayout();
			if (World.mailRequestType == 0 && World.responseMailSystem(data, list) >= 0) {
				setLayout(new MailView(getContext(), list));
			} else if (World.mailRequestType != 0 && World.responseBrowseMailbox(data, list) >= 0) {
				if (first instanceof MailView) {
					((MailView) first).mailsCame(list);
				}
			} else {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			}
			break;
		}
		case 21:
		case 22: {
			StringBuffer msg = new StringBuffer();
			rc = r == 21 ? World.responseSendMail(data, msg) : World.responseUseMail(data, msg);
			alertLayer(Common.getText(rc == 10 ? R.string.TIPS : R.string.ERROR), msg.toString(), false);
			MMO2LayOut first = getFirstLayout();
			if (rc == 10 && first instanceof MailView) {
				if (r == 21) {
					((MailView) first).sent();
				} else {
					((MailView) first).used();
				}
				World.doSend(World.requestWorldUpdate(World.UPDATE_MY_PLAYER, null, false, isneedcleancache));
				setLoadingConnState(13);
			}
			break;
		}
		case 56:
			if (World.responseGetTopListMenu(data) < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else {
				showTable(TableView.TYPE_TOP_MENU, Common.getText(R.string.RANKINGS), World.topListName, null);
			}
			break;
		case 73: {
			Vector rows = new Vector();
			World.responseBrowseTopList(data, rows, new Vector());
			String[] lines = new String[rows.size()];
			for (int i = 0; i < lines.length; i++) {
				PlayerOnTopList p = (PlayerOnTopList) rows.elementAt(i);
				lines[i] = p.rank + ". " + (topListType == 3 ? p.petName + " (" + p.playerName + ")" : p.playerName) + "   "
						+ p.total;
			}
			showTable(TableView.TYPE_TOP_LIST, World.getTopListName((byte) topListType) + "   "
					+ Common.getText(R.string.MY_RANK, myRank), lines, rows.toArray());
			break;
		}
		case 118: { // the arena
			Vector list = new Vector();
			if (World.responseArena(data, list) < 0) {
				break;
			} else if (World.isInArenaBattle) {
				BattleLayout.startArena();
			} else if (getFirstLayout() instanceof ArenaView) {
				((ArenaView) getFirstLayout()).came(list);
			} else {
				ArenaView view = new ArenaView(getContext());
				setLayout(view);
				view.came(list);
			}
			break;
		}
		case 40: { // the players
			Vector list = new Vector();
			World.responseBrowsePlayer(data, list);
			String[] lines = new String[list.size()];
			for (int i = 0; i < lines.length; i++) {
				Model m = (Model) list.elementAt(i);
				lines[i] = Common.getText(R.string.MEMBER_ROW, m.name, m.level, m.countryName,
						m.onlineStatus != 0 ? Common.getText(R.string.ONLINE) : "");
			}
			showTable(TableView.TYPE_PLAYERS, Common.getText(R.string.OTHER_PLAYER), lines, list.toArray());
			break;
		}
		case 47: // the matches
		case 48: { // a match's report
			Vector list = new Vector();
			if ((r == 47 ? World.responseBrowseMatchInfo(data, list) : World.responseBrowseMatchReport(data, list)) < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else if (r == 47) {
				String[] lines = new String[list.size()];
				for (int i = 0; i < lines.length; i++) {
					Match m = (Match) list.elementAt(i);
					lines[i] = Common.getText(R.string.MATCH_ROW, m.todayMatchDate, m.minLevel, m.maxLevel, m.applyCount);
				}
				showTable(TableView.TYPE_MATCHES, Common.getText(R.string.MATCHES), lines, list.toArray());
			} else {
				StringBuilder sb = new StringBuilder(Common.getText(R.string.MATCH_INFO, match.minPCount, match.maxPCount,
						ShopView.priceText(match.reqMoney1, match.reqMoney2, match.reqMoney3, 0), match.rewardItemName1,
						match.rewardCount1, match.applyEndDate, list.elementAt(0)));
				String[] left = (String[]) list.elementAt(2), right = (String[]) list.elementAt(4);
				for (int i = 0; i < left.length; i++) {
					sb.append('\n').append(left[i]).append(" - ").append(right[i]);
				}
				alertLayer(match.todayMatchDate, sb.toString(), false);
			}
			break;
		}
		case 84: { // the countries
			Vector list = new Vector();
			World.responseBrowseCountryList(data, list, new int[2]);
			if (getFirstLayout() instanceof CountryView) {
				((CountryView) getFirstLayout()).countriesCame(list);
			} else {
				setLayout(new CountryView(getContext(), list));
			}
			break;
		}
		case 83: // a country's information, buildings or notices
		case 85: // its members
		case 25: // the battlefields
		case 26: // the world wars
		case 27: { // a world war's countries, reports or results
			Vector list = new Vector();
			rc = r == 83 ? World.responseGetCountryInfo(data, World.targetCountry) : r == 85
					? World.responseBrowseCountryMember(data, list) : r == 25 ? World.responseBrowseCountryWarList(data, list)
							: r == 26 ? World.responseBrowseWorldWarList(data) : World.responseBrowseWorldWarInfo(data, list);
			MMO2LayOut first = getFirstLayout();
			if (rc < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else if (first instanceof CountryView) {
				CountryView view = (CountryView) first;
				if (r == 83) {
					view.countryCame(rc);
				} else if (r == 85) {
					view.membersCame(list);
				} else if (r == 25) {
					view.warsCame(list);
				} else if (r == 26) {
					view.worldWarsCame();
				} else {
					view.worldWarInfoCame(rc, list);
				}
			}
			break;
		}
		case 88: // war declared
		case 89: { // war accepted
			StringBuffer msg = new StringBuffer();
			rc = r == 88 ? World.responseDeclareWar(data, msg) : World.responseAcceptWar(data, msg);
			alertLayer(Common.getText(rc < 0 ? R.string.ERROR : R.string.TIPS), msg.toString(), false);
			if (rc >= 0) {
				World.doSend(World.requestWorldUpdate(World.DATA_COUNTRY_WAR, null, false, false));
				setLoadingConnState(13);
			}
			break;
		}
		case 80: { // a shop's goods, or a skill shop's skills
			byte shopType = World.getShopTypeByID(World.shopID);
			if (shopType == World.SHOP_TYPE_SKILL || shopType == World.SHOP_TYPE_PET_SKILL) {
				skillShopCame(data, shopType);
			} else {
				itemShopCame(data);
			}
			break;
		}
		case 92: // the market: a sell order made, the orders for sale, one bought or cancelled, my buy orders
		case 93:
		case 94:
		case 95:
			if (getFirstLayout() instanceof MarketView && ((MarketView) getFirstLayout()).replyCame(r, data)) {
				World.doSend(World.requestWorldUpdate(World.UPDATE_MY_PLAYER, null, false, isneedcleancache));
				setLoadingConnState(13);
			}
			break;
		case 45: // mercenaries: searchType tells which
		case 46:
			if (getFirstLayout() instanceof MercenaryView) {
				((MercenaryView) getFirstLayout()).replyCame(r, data);
			}
			break;
		case 77:
			if (World.responseOpenShop(data) < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			}
			break;
		case 76: // an alchemist's recipes
		case 108: // a smith's
			if (World.responseBrowseComposeList(data) < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else {
				setLayout(new AlchemistView(getContext(), AlchemistView.TYPE));
			}
			break;
		case 28: // the sub-password set, checked or cleared
			rc = World.responseSubPasword(data);
			if (rc < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
				break;
			}
			Common.subPasswordOK = rc != 3;
			Common.accountStatus = (byte) (rc == 3 ? Common.accountStatus & ~Common.SUB_PASSWORD_SET
					: Common.accountStatus | Common.SUB_PASSWORD_SET);
			alertLayer(Common.getText(R.string.TIPS), Common.error, false);
			break;
		case 96: { // the game's help: its topics, or one
			Vector help = new Vector();
			rc = World.responseBrowseGameHelp(data, help);
			PlayerInfoView page = PlayerInfoView.playerInfoView;
			if (rc < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else if (page != null && page.currentLayoutchild instanceof GameHelpView) {
				((GameHelpView) page.currentLayoutchild).helpCame(rc, help);
			}
			break;
		}
		case 43: { // another's pet, on his page or alone (a ranking's row)
			StringBuffer error = new StringBuffer();
			World.responseBrowsePetInfo(data, error);
			if (error.length() > 0) {
				alertLayer(Common.getText(R.string.ERROR), error.toString(), false);
			} else if (getFirstLayout() instanceof PlayerInfoView) {
				PlayerInfoView.playerInfoView.initLayout(PlayerInfoView.PAGE_PET);
			} else {
				Player owner = new Player();
				owner.pet = World.targetPet;
				PlayerInfoView view = new PlayerInfoView(getContext(), PlayerInfoView.TYPE, owner, new Skill[0]);
				view.initLayout(PlayerInfoView.PAGE_PET);
				setLayout(view);
			}
			break;
		}
		case 44: { // what a mix of pets makes, or made
			Vector result = new Vector();
			if (World.responseBrowseCombineInfo(data, result) < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else if (!result.isEmpty() && getFirstLayout() instanceof MixPetView) {
				((MixPetView) getFirstLayout()).combineCame((int[]) result.elementAt(0));
			}
			break;
		}
		case 87: { // the ways to pay: names and ids
			Vector info = new Vector();
			if (World.responseGetPayInfo(data, info) < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
				break;
			}
			payWays = (int[]) info.elementAt(1);
			MessageView ways = MessageView.getChoiceMessage(mainContext, TYPE_PAY_WAY, Common.getText(R.string.TOP_UP),
					Common.getText(R.string.PAY_WAYS), (String[]) info.elementAt(0));
			ways.setListener(this);
			addHandler.sendMessage(addHandler.obtainMessage(12, ways));
			break;
		}
		case 127: { // an order made, which the payment SDK is asked to pay
			OrderStatus order = World.responseConnDdlePay(data);
			if (order.status < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else {
				paid(order.pay(), order.logId);
			}
			break;
		}
		case 111: // an order made for a store, not paid yet
			if (World.responseConnLakooPay(data) < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else {
				paid(false, Common.LAKOO_PAY_ID);
			}
			break;
		case 116: // the notices of paid orders
			if (World.responseGooglePay(data) < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.getText(R.string.PAY_REFUSED), false);
			} else {
				paid(Common.finishPurchase, Common.LAKOO_PAY_ID);
			}
			break;
		case 109: { // the order a store's purchase paid, unless refused
			Common.error = Common.getText(R.string.PAY_REFUSED);
			String order = World.responseApplePay(data);
			if (order == null) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else {
				paid(true, order);
			}
			break;
		}
		case 91: { // the activities, or one: its detail, its poll or the poll's result
			Vector list = new Vector();
			Common.error = Common.getText(R.string.NO_ACTIVITY);
			rc = World.responseBrowseActivity(data, list);
			if (rc < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else if (rc == 0) {
				String[] lines = new String[list.size()];
				for (int i = 0; i < lines.length; i++) {
					ActivityData a = (ActivityData) list.elementAt(i);
					lines[i] = Common.getText(R.string.ACTIVITY_ROW, a.title, a.dateInfo, a.reqLevel);
				}
				showTable(TableView.TYPE_ACTIVITIES, Common.getText(R.string.ACTIVITIES), lines, list.toArray());
			} else {
				showActivity(rc, (ActivityData) list.elementAt(0));
			}
			break;
		}
		case 107: { // achievements or titles; the HUD's marks are asked for again
			Vector list = new Vector();
			rc = World.responseBrowseAchievement(data, list);
			if (rc < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else if (getFirstLayout() instanceof AchievementView) {
				((AchievementView) getFirstLayout()).came(rc, list);
				World.doSend(World.requestWorldUpdate(World.DATA_EXT_PLAYER_STATUS, null, false, isneedcleancache));
				setLoadingConnState(13);
			}
			break;
		}
		case 103: { // the daily missions, listed or refreshed; my money and the HUD's marks are asked for again
			Vector list = new Vector();
			if (World.responseDailyMissionGuide(data, list) == 0 && getFirstLayout() instanceof AllMissionView) {
				((AllMissionView) getFirstLayout()).dailyCame(list);
				World.doSend(World.requestWorldUpdate(World.UPDATE_MY_PLAYER | World.DATA_EXT_PLAYER_STATUS, null, false,
						isneedcleancache));
				setLoadingConnState(13);
			}
			break;
		}
		case 53: // the almanac's page, or a monster's look
			if (getFirstLayout() instanceof MonsterAlmanacView) {
				((MonsterAlmanacView) getFirstLayout()).replyCame(data);
			}
			break;
		case 38: // my promotion code, the friends who came with it, or a code used
			rc = World.responsePromotion(data, new Vector());
			if (rc < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else if (getFirstLayout() instanceof PromotionView) {
				((PromotionView) getFirstLayout()).came(rc);
			}
			if (rc == PromotionView.TYPE_USE) {
				World.doSend(World.requestWorldUpdate(World.UPDATE_MY_PLAYER, null, false, isneedcleancache));
				setLoadingConnState(13);
			}
			break;
		case 122: // a share or a review: its page opens; a login reward taken: the days come again
			World.responseSNSShare(data);
			if (getFirstLayout() instanceof AllMissionView) {
				World.doSend(World.requestWorldUpdate(World.DATA_LOGIN_REWARD, null, false, isneedcleancache));
				setLoadingConnState(13);
			}
			break;
		case 58: { // what the account is bound to
			Vector list = new Vector();
			World.responseGetLakooBindInfo(data, list);
			if (getFirstLayout() instanceof AccountView) {
				((AccountView) getFirstLayout()).bindInfoCame(list);
			}
			break;
		}
		case 115: { // a mail to bind the account, or this device, or to unbind it
			StringBuffer msg = new StringBuffer();
			rc = AccountView.op == World.LAKOO_OP_BIND_MAIL ? World.responseSendBindMail(data, msg)
					: World.responseSendBindImeiMail(data, msg);
			alertLayer(Common.getText(rc < 0 ? R.string.ERROR : R.string.TIPS), msg.toString(), false);
			if (rc >= 0 && getFirstLayout() instanceof AccountView) {
				((AccountView) getFirstLayout()).ask();
			}
			break;
		}
		case 68: // the quick-play account upgraded: my player takes his new name, the login screen keeps the account
			if (World.responseCreateUpgradeAccount(data) < 0) {
				World.username = AccountView.guestName;
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
				break;
			}
			World.myPlayer.name = AccountView.newName;
			LoginView.Account = World.username;
			LoginView.Password = World.password;
			World.keepAccount();
			alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.UPGRADED, World.username), false);
			World.doSend(World.requestWorldUpdate(World.UPDATE_MY_PLAYER, null, false, isneedcleancache));
			setLoadingConnState(13);
			break;
		case BBS_ADDRESS: { // the forum's address opens in the browser
			String address = World.responseGetBBSAddr(data);
			if (address == null) {
				alertLayer(Common.getText(R.string.ERROR), Common.getText(R.string.NO_FORUM), false);
			} else {
				MainActivity.mainActivity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
						android.net.Uri.parse(address)));
			}
			break;
		}
		case 123:
			if (World.responseAutoSearchMapPath(data) < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.getText(R.string.NO_WAY), false);
			}
			break;
		case 15: {
			StringBuffer said = new StringBuffer();
			rc = World.responseControlUpdate(data, null, said);
			if (said.length() > 0) {
				ChatMessageView.addSystemChat(said.toString());
			}
			if (rc == 27) {
				BattleLayout.startLocal();
				break;
			} else if (isWaiting) {
				break;
			} else if (shopToOpen != 0) {
				browseShop((short) shopToOpen);
				shopToOpen = 0;
				break;
			} else if (screenToOpen != 0) {
				openScreen(screenToOpen);
				screenToOpen = 0;
				break;
			}
			int flags = World.UPDATE_MY_PLAYER;
			if (jumpMapID != 0) {
				flags = World.getLoginBlock();
				jumpMapID = 0;
			}
			World.doSend(World.requestWorldUpdate(flags, null, false, isneedcleancache));
			setLoadingConnState(13);
			break;
		}
		case 32:
		case 35: {
			Vector battles = new Vector();
			if (World.responseBattleUpdate(data, battles) < 0) {
				alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			} else {
				BattleLayout.start((Battle) battles.elementAt(0));
			}
			break;
		}
		case 30:
		case 36:
			World.responseBattlePoll(data, new StringBuffer());
			BattleLayout.play(animeList);
			break;
		case 33: {
			StringBuffer reward = new StringBuffer();
			BattleLayout.rewardIn(World.responseBattleReward(data, reward), reward.toString());
			break;
		}
		}
	}

	/**
	 * Asks for the next step of the map's loading chain (World.asyncFlagList) after the blocks just
	 * received; steps with nothing to fetch pass on at once.
	 */
	static void nextWorldUpdate() {
		int flags = World.gBlockFlag;
		while (true) {
			String sent = World.toSendRequest;
			World.handleAsyncWorldUpdate(flags);
			if (World.toSendRequest != sent) {
				setLoadingConnState(13);
				return;
			}
			if (World.gBlockFlag == flags) {
				return;
			}
			flags = World.gBlockFlag;
		}
	}

	/** The first world update is in: the map, my player and the HUD show. */
	void enterWorld() {
		gStage = STAGE_WORLD;
		mainLayout = new MainLayout(getContext());
		setLayout(mainLayout);
		World.setSkillShopID(World.skill_menu_shop_id);
		if (actionNoticeMessage != null && actionNoticeMessage.trim().length() > 0) {
			alertLayer(Common.getText(R.string.INFO), actionNoticeMessage.trim(), false);
			actionNoticeMessage = null;
		}
	}

	void showLogin() {
		gStage = STAGE_LOGIN;
		closeAllLayout();
		setLayout(new LoginView(getContext()));
	}

	/** Shows the character list again, or the error of a reply that failed (rc below 0). */
	void showCharacters(int rc) {
		if (rc < 0 || rc == 15) {
			alertLayer(Common.getText(R.string.ERROR), Common.error, false);
		}
		MMO2LayOut first = getFirstLayout();
		if (first instanceof CharacterView) {
			((CharacterView) first).refresh();
		}
	}

	/** The channel my player talks on. */
	public static int chatChannelType = ChatMsg.SAY;

	/** Sends a line (as it travels) with the next soft sync, which comes at once. */
	public static void chatSendMessage(String transfer) {
		World.msgBuffer = World.msgBuffer.length() == 0 ? transfer : World.msgBuffer + "\n" + transfer;
		nextSyncTime = 0;
	}

	public static void chatAddMessage(String sender, String text) {
		chatAdd(new ChatMsg(sender, 0, text, (byte) 0));
		if (chatRefreshHandler != null) {
			chatRefreshHandler.sendEmptyMessage(0);
		}
	}

	/** A chat line from the server or from my player; the oldest go beyond CHAT_MAX. */
	public static void chatAdd(ChatMsg msg) {
		chatList.addElement(msg);
		while (chatList.size() > CHAT_MAX) {
			chatList.removeElementAt(0);
		}
	}

	/** A message that is a command to the client rather than a chat line: it starts with '.'. */
	public static boolean isChatCommand(String msg) {
		return msg.length() > 1 && msg.charAt(0) == '.';
	}

	/** Runs a command the server sends in the chat: ".notice TEXT" shows the text. */
	public static void processChatCommand(String msg) {
		String[] cmd = msg.substring(1).split(" ", 2);
		if (cmd[0].equals("notice") && cmd.length > 1) {
			alertLayer(Common.getText(R.string.INFO), cmd[1], false);
		}
	}

	public static void updateMonsterSkillList(Vector skills) {
		for (int i = 0; skills != null && i < skills.size(); i++) {
			Skill s = (Skill) skills.elementAt(i);
			World.monsterSkillList.put(Common.getSkillKey(s.id, s.level), s);
		}
	}

	/**
	 * Sets the country buildings of a country map: the i-th {id, level} goes to the building in
	 * slot i + 1, and its sprite is made again.
	 */
	public static void addBuilding(Map map, byte race, byte[][] buildings) {
		if (map == null || buildings == null) {
			return;
		}
		for (int i = 0; i < buildings.length; i++) {
			Building b = map.getBuildingByPos(i + 1);
			if (b != null && buildings[i] != null) {
				b.id = buildings[i][0];
				b.level = buildings[i][1];
				b.sprite = null;
				Worker.addWork(8, null);
			}
		}
	}

	/** Ends any battle's state: its animation's images go, and my player is in no battle. */
	public static void clearBattleData() {
		if (battleAni != null) {
			battleAni.clear();
		}
		battleAni = null;
		battle = null;
		animeList = null;
		pointerHash.clear();
		if (World.myPlayer != null) {
			World.myPlayer.mode = 0;
			World.myPlayer.status = 0;
		}
	}

	/** A tap box of the battle: the key it is kept by, its rectangle and what it stands for. */
	public static void addPointerData(Object key, int x, int y, int w, int h, int id) {
		pointerHash.put(key, new PointerData(id, x, y, w, h));
	}

	/** Shows a short message over the screen; may be called from any thread. */
	public static void sendToastHandler(final String text) {
		addHandler.post(new Runnable() {
			@Override
			public void run() {
				android.widget.Toast.makeText(mainContext, text, android.widget.Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Keeps my player's quick slots (World.convenientID), as a tutorial set them. */
	public static void saveConvenientInfo() {
		android.content.SharedPreferences.Editor e = MainActivity.mainActivity.getSharedPreferences("system", 0).edit();
		for (int i = 0; i < World.convenientID.length; i++) {
			e.putInt("convenient" + i, World.convenientID[i]);
		}
		e.apply();
	}

	/** An alert a tutorial or reward raises; as alertLayer. */
	public static void advanceAlertLayer(String title, String text, boolean flag) {
		alertLayer(title, text, flag);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		Map map = World.map;
		if (gStage == STAGE_WORLD && map != null) {
			fillRows(map);
			map.renderMap(canvas, true, paint);
			if (!isminitap) {
				map.drawMiniMap(canvas, false, paint);
			}
			ViewDraw.endClip(canvas);
			if (System.currentTimeMillis() < ViewDraw.levelUpUntil && World.myPlayer != null) {
				String text = Common.getText(R.string.LEVEL_UP);
				paint.setTextSize(Common.PAINT_TEXT_SIZE_20);
				ViewDraw.drawBorderString(canvas, 0x603000, 0xFFE040, text,
						(World.myPlayer.px + Map.offsetX) * ViewDraw.WIDTH_RATIO - ViewDraw.getTextWidth(text, paint) / 2,
						(World.myPlayer.py - 30 + Map.offsetY) * ViewDraw.WIDTH_RATIO, paint);
			}
			ViewDraw.endClip(canvas);
		} else if (gStage == STAGE_BATTLE && battleAni != null) {
			battleAni.draw(canvas, paint);
			ViewDraw.endClip(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		if (event.getAction() == android.view.MotionEvent.ACTION_UP && gStage == STAGE_WORLD) {
			int x = (int) event.getX(), y = (int) event.getY();
			if (!World.isCanGuideDoNext(null, World.guildDialogLayer == null ? null : World.guildDialogLayer.pointAt(x, y))) {
				return true;
			} else if (!isminitap && x >= MainLayout.map_x && y >= MainLayout.map_y && x < MainLayout.map_x + MainLayout.map_width
					&& y < MainLayout.map_y + MainLayout.map_height) {
				setLayout(new NearbyPlayerView(getContext(), NearbyPlayerView.TYPE));
			} else {
				pointerMoveHandler(World.myPlayer, x, y, true);
			}
		}
		return gStage == STAGE_WORLD;
	}

	/**
	 * A tap at screen pixel (x, y): my player walks there along the shortest free way, or up to the
	 * NPC tapped, to talk to it; a cell it cannot reach is refused.
	 */
	public static void pointerMoveHandler(Player p, int x, int y, boolean press) {
		Map map = World.map;
		if (gStage != STAGE_WORLD || map == null || p == null || !press) {
			return;
		}
		World.lastKeyPressedTime = System.currentTimeMillis();
		int gx = (x / ViewDraw.WIDTH_RATIO - Map.offsetX) / 24;
		int gy = ((y - ViewDraw.SCREEN_OFFSET_Y) / ViewDraw.WIDTH_RATIO - Map.offsetY) / 24;
		if (gx < 0 || gy < 0 || gx >= map.mapColumns || gy >= map.mapRows) {
			return;
		}
		NPC npc = map.getNPC(gx, gy);
		if (npc == NPC.BLOCK_NPC) {
			return;
		}
		if (npc != null) {
			gx = npc.gx;
			gy = npc.gy;
		}
		World.searchPath(p.gx, p.gy, (byte) gx, (byte) gy, true);
		walkFound(p, npc);
	}

	/** My player walks the way World.searchPath found, to talk to {@code npc} at its end: up to it. */
	static void walkFound(Player p, NPC npc) {
		talkTo = npc;
		if (npc != null && !World.moveVector.isEmpty()) {
			World.moveVector.removeElementAt(World.moveVector.size() - 1);
			if (World.moveVector.isEmpty()) {
				arrived(p);
				return;
			}
		} else if (World.moveVector.isEmpty()) {
			talkTo = null;
			return;
		}
		p.walk(World.moveVector);
	}

	/** My player has walked where it was sent: the server hears of it, and an NPC it came to is asked for its event. */
	static void arrived(Player me) {
		Control.singleList.addElement(Control.create_MOVE(me.id, me.gx, me.gy, me.dir));
		NPC npc = talkTo;
		talkTo = null;
		if (npc != null && World.isEventable()) {
			me.setDir((byte) (npc.gx > me.gx ? 0 : npc.gx < me.gx ? 1 : npc.gy > me.gy ? 2 : 3));
			World.doSend(World.requestWorldUpdateNPC(new short[] { (short) npc.id }, World.DATA_NPC_EXTRA));
			setLoadingConnState(13);
		}
	}

	/** Shows what the NPC of an event says, with its choices; a monster that fights on contact (trigger 3) takes its first at once. */
	static void showEvent(Event e) {
		if (e.npc.trigger == 3 && e.npc.optionControls.length > 0) {
			e.choose(0);
			return;
		}
		shownEvent = e;
		MessageView view = MessageView.getChoiceMessage(mainContext, TYPE_EVENT, e.npc.name, e.npc.dialog,
				e.npc.optionLabels);
		view.setListener(MainActivity.mainView);
		addHandler.sendMessage(addHandler.obtainMessage(12, view));
	}

	/** Gives each NPC of the map the missions of mine whose target it is. */
	static void updateMissionNpcs() {
		if (World.map == null || World.map.npcList == null) {
			return;
		}
		for (NPC npc : World.map.npcList) {
			if (npc == null) {
				continue;
			}
			npc.checkMissionList = new Vector();
			for (Mission m : Mission.myMissionList) {
				if (m != null && (m.targetID1 == npc.id || m.targetID2 == npc.id || m.targetID3 == npc.id)) {
					npc.checkMissionList.addElement(m);
				}
			}
		}
	}

	/** Takes the next step of the way across maps, once my player stands still. */
	static void autoMove(Player me) {
		if (me.isWalking() || isWaiting || me.autoMoveEventList.isEmpty()) {
			return;
		}
		Event e = (Event) me.autoMoveEventList.remove(0);
		if (e.type == Event.SEARCH_PATH) {
			World.searchPath(me.gx, me.gy, e.gx, e.gy, true);
			me.walk(World.moveVector);
		} else {
			jump(e.gx, e.gy, e.mapID);
		}
	}

	/** My player jumps to (gx, gy) on map {@code mapID}: the server hears of it (r=15), the world update brings the map. */
	static void jump(byte gx, byte gy, int mapID) {
		Control jump = Control.create_JUMP(gx, gy, World.myPlayer.id, mapID);
		jump.execute();
		Control.eventResult.addElement(jump);
		World.controlUpdate(true, (byte) 0);
		setLoadingConnState(15);
	}

	/**
	 * On a war map an enemy next to my player (World.checkCountryPKModel) is fought at once, and
	 * the next only COUNTRY_PK_INTERVAL later.
	 */
	static void countryPK() {
		if (World.targetPKModelID > 0 && World.targetPKModelID != World.lastPKModelID && !isWaiting) {
			World.lastPKModelID = World.targetPKModelID;
			World.lastCountryPKTime = System.currentTimeMillis() + World.COUNTRY_PK_INTERVAL;
			connBattleStart(0, World.targetPKModelID, (short) 0);
		}
	}

	/**
	 * Opens the screen an NPC's choice names by the request that fills it (Control.OPEN); a screen of
	 * its own asks for what it shows.
	 */
	void openScreen(int r) {
		if (r == 118) {
			ArenaView.ask(World.ARENA_TYPE_CHALLENGE_LIST, 0, 0, 0);
			return;
		} else if (r == 105) {
			askFarm(1, 0);
			return;
		} else if (r == 107 || r == 53 || r == 38 || r == 58) {
			setLayout(r == 107 ? new AchievementView(getContext()) : r == 53 ? new MonsterAlmanacView(getContext())
					: r == 38 ? new PromotionView(getContext()) : new AccountView(getContext()));
			return;
		} else if (r == 122) {
			showTable(TableView.TYPE_SHARE, Common.getText(R.string.SHARE),
					getResources().getStringArray(R.array.SHARE_SITES), null);
			return;
		}
		World.doSend(r == 56 ? World.requestGetTopListMenu() : r == 47 ? World.requestBrowseMatchInfo()
				: r == 91 ? World.requestBrowseActivity(0, World.ACTIVITY_LIST)
				: r == 40 ? World.requestBrowsePlayer((byte) 1, (byte) 0, (byte) 0, (byte) 10, 0)
				: r == 42 ? World.requestBrowsePlayerStore(FARM_STORE) : r == 49 ? World.requestBrowseHomeStore()
				: r == 51 ? World.requestBrowseHomeStoreBuilding((byte) (World.isInSpring() ? 1 : 0))
				: r == 52 ? World.requestBrowseHomeSpringItem() : World.requestBrowseApplyMarryList((byte) searchType, 0));
		setLoadingConnState(r);
	}

	/** The share sites' types of r=122 in the order of the share menu, and the review's. */
	static final int[] SHARE_TYPES = { 0, 1, 3, 4 };
	static final int SHARE_REVIEW = 7;
	/** MessageTableMix types of an activity alone and of the review's tip (World.showReviewTap). */
	static final short TYPE_ACTIVITY = 91, TYPE_REVIEW = 269;
	/** The loading state of the forum's address, asked for at the address the login gave (Common.inGameBBSURL). */
	public static final int BBS_ADDRESS = 1000;
	/** The activity tapped in the list, and the one shown alone. */
	private ActivityData activity, shownActivity;

	/**
	 * An activity alone (r=91 layout 1, 2 or 3): its detail with its rewards and the way to its
	 * place, its poll's choices, or the poll's result.
	 */
	void showActivity(int layout, ActivityData a) {
		shownActivity = a;
		StringBuilder sb = new StringBuilder(a.detailInfo);
		String[] buttons = {};
		for (int i = 0; a.infoItemArray != null && i < a.infoItemArray.size(); i++) {
			sb.append("<br>").append(((Item) a.infoItemArray.get(i)).name);
		}
		for (int i = 0; i < a.secondTitleCount; i++) {
			sb.append("<br><br><b>").append(a.secondTitle[i]).append("</b>");
			for (Object o : (java.util.List) a.itemMaps.get(Integer.valueOf(i))) {
				sb.append("<br>").append(((Item) o).name).append(" x").append(((Item) o).quentityNum);
			}
		}
		if (layout == 1 && a.jumpID != 0) {
			buttons = new String[] { Common.getText(R.string.FIND_WAY) };
		} else if (layout == 2) {
			buttons = a.pollMenuList;
		} else if (layout == 3) {
			sb.append("<br><br>").append(a.pollResult);
		}
		MessageTableMix view = MessageTableMix.getNormalView(getContext(), TYPE_ACTIVITY, activity.title, sb.toString(), 0,
				buttons);
		view.setListener(this);
		addHandler.sendMessage(addHandler.obtainMessage(12, view));
	}

	/** Button {@code i} of the activity shown: a poll's choice is voted for, else the way to its place is found. */
	void activityChosen(int i) {
		if (shownActivity.pollIDList != null) {
			World.doSend(World.requestBrowseActivity(shownActivity.pollIDList[i], World.ACTIVITY_VOTE));
			setLoadingConnState(91);
		} else {
			World.doSend(World.requestAutoSearchMapPath(World.mapID, activity.mapID, activity.gx, activity.gy));
			setLoadingConnState(123);
		}
	}

	/** A menu over the screen whose rows report to this view (tableChosen). */
	void showTable(short type, String title, String[] rows, Object[] objList) {
		TableView table = new TableView(getContext(), type, title, rows, objList);
		table.setListener(this);
		addHandler.sendMessage(addHandler.obtainMessage(12, table));
	}

	/** The match whose report was asked for last. */
	private Match match;

	/**
	 * Row {@code i} of a menu this view showed was chosen: a ranking's rows, a row's player (r=41)
	 * or pet (r=43); a match's report (r=48); a player's page (r=41).
	 */
	void tableChosen(TableView table, int i) {
		if (table.type == TableView.TYPE_TOP_MENU) {
			int type = World.getTopListType(table.getMenuTextByIndex(i));
			World.doSend(World.requestBrowseTopList((byte) type, (byte) 0, (byte) 0, (byte) 10, 0));
			setLoadingConnState(73);
		} else if (table.type == TableView.TYPE_MATCHES) {
			match = (Match) table.objList[i];
			World.doSend(World.requestBrowseMatchReport(match.id));
			setLoadingConnState(48);
		} else if (table.type == TableView.TYPE_PLAYERS) {
			viewType = 1;
			World.doSend(World.requestBrowsePlayerInfo(((Model) table.objList[i]).id));
			setLoadingConnState(41);
		} else if (table.type == TableView.TYPE_ACTIVITIES) {
			activity = (ActivityData) table.objList[i];
			World.doSend(World.requestBrowseActivity(activity.id, World.isPollActivity(activity.id) ? World.ACTIVITY_POLL
					: World.ACTIVITY_DETAIL));
			setLoadingConnState(91);
		} else if (table.type == TableView.TYPE_SHARE) {
			World.doSend(World.requestSNSShare(SHARE_TYPES[i]));
			setLoadingConnState(122);
		} else if (table.type == TableView.TYPE_TOP_LIST) {
			PlayerOnTopList p = (PlayerOnTopList) table.objList[i];
			viewType = 1;
			World.doSend(topListType == 3 ? World.requestBrowsePetInfoFromTopList(p.playerId, p.petId)
					: World.requestBrowsePlayerInfoFromTopList(p.playerId));
			setLoadingConnState(topListType == 3 ? 43 : 41);
		}
	}

	/**
	 * Opens shop {@code id}: my own id is my stall, another's id his stall, which with a shop's goods
	 * are asked for (r=80); the trade house's ids the market, the reserve's the mercenaries; an
	 * alchemist's recipes (r=76), a smith's (r=108).
	 */
	public void browseShop(short id) {
		World.shopID = id;
		byte type = World.getShopTypeByID(id);
		if (id == World.myPlayer.id) {
			setLayout(new StallView(getContext(), (short) 0, World.myPlayer));
			return;
		} else if (type == World.SHOP_TYPE_TRADE_HOUSE) {
			setLayout(new MarketView(getContext(), id));
			return;
		} else if (type == World.SHOP_TYPE_RESERVE) {
			setLayout(new MercenaryView(getContext(), id));
			return;
		} else if (type == World.SHOP_TYPE_ALCHEMY || type == World.SHOP_TYPE_SMITH) {
			World.doSend(type == World.SHOP_TYPE_ALCHEMY ? World.requestBrowseComposeList(id) : World.requestBrowseSmithList(id));
			setLoadingConnState(type == World.SHOP_TYPE_ALCHEMY ? 76 : 108);
			return;
		}
		World.doSend(World.requestBrowseShop(id, 0));
		setLoadingConnState(80);
	}

	/** A shop's goods are in (r=80): its counter shows them (the one open, read again), or the error shows. */
	void itemShopCame(byte[] data) {
		StringBuffer error = new StringBuffer();
		World.responseBrowseShop(data, error);
		if (error.length() > 0) {
			alertLayer(Common.getText(R.string.ERROR), error.toString(), false);
		} else if (World.itemShopID == World.myPlayer.id && getFirstLayout() instanceof StallView) {
			((StallView) getFirstLayout()).initMyShop();
		} else if (getFirstLayout() instanceof ShopView && ((ShopView) getFirstLayout()).shopID == World.itemShopID) {
			((ShopView) getFirstLayout()).itemList = World.getItemShop(World.itemShopID);
			((ShopView) getFirstLayout()).showPage(0);
		} else {
			setLayout(new ShopView(getContext(), World.itemShopID));
		}
	}

	/** A skill shop's skills are in (r=80): its screen teaches them to my player, or to my pet in a pets' shop. */
	void skillShopCame(byte[] data, byte shopType) {
		StringBuffer error = new StringBuffer();
		World.responseBrowseSkillShop(data, error);
		Player me = World.myPlayer;
		if (World.shopID < 0) {
			alertLayer(Common.getText(R.string.ERROR), error.toString(), false);
		} else {
			setLayout(new SkillLayout(getContext(), shopType == World.SHOP_TYPE_PET_SKILL && me.pet != null
					? (Player) me.pet : me, World.shopID));
		}
	}

	/** The store that is a farm's storage (Control.create_STORE). */
	public static final int FARM_STORE = 3;

	/** Asks for the page (type 1), the buildings (2) or building {@code pos}'s produce (3) of the farm of screenTarget (r=105). */
	static void askFarm(int type, int pos) {
		World.doSend(World.requestGetFarmInfo((byte) type, screenTarget, pos));
		setLoadingConnState(105);
	}

	/** A farm's action goes to the server as a command, "xfarm OWNER ACTION ..." (r=15); its screen shows the state after. */
	static void farmCommand(String action) {
		World.controlUpdateCMD("xfarm " + screenTarget + " " + action);
		setLoadingConnState(15);
	}

	/**
	 * A farm's reply (r=105) is in: status 1 its page (0: I have none, the page to create one), 2
	 * its buildings, 3 a building's produce, which may be worked as gTarget says in that farm only.
	 */
	void farmCame(int rc, Vector v) {
		MMO2LayOut first = getFirstLayout();
		if (rc < 0) {
			alertLayer(Common.getText(R.string.ERROR), Common.error, false);
		} else if (rc <= 1) {
			FarmHomePageView page = first instanceof FarmHomePageView ? (FarmHomePageView) first : new FarmHomePageView(getContext(), (short) 0);
			page.setFarmInfo(rc == 1 ? FarmHomePageView.FARM_INFO : FarmHomePageView.FARM_CREATE, rc == 1 ? (Farm) v.elementAt(0) : null);
			showFarm(page, first);
		} else if (rc == 2) {
			FarmBuildingView list = first instanceof FarmBuildingView ? (FarmBuildingView) first : new FarmBuildingView(getContext(), (short) 0);
			list.setBuilding(v);
			showFarm(list, first);
		} else if (rc == 3) {
			FarmProduceDetailView panel = first instanceof FarmProduceDetailView ? (FarmProduceDetailView) first
					: new FarmProduceDetailView(getContext(), (short) 0);
			panel.init((FarmBuilding) v.elementAt(0), World.isInFarm() && World.farmID == screenTarget ? gTarget
					: FarmProduceDetailView.UI_INFO);
			showFarm(panel, first);
		}
	}

	private void showFarm(MMO2LayOut screen, MMO2LayOut first) {
		if (screen != first) {
			setLayout(screen);
		}
	}

	/** My player goes into the farm of screenTarget; the server puts him at its gate. */
	void enterFarm() {
		closeAllLayout();
		jump((byte) 0, (byte) 0, Map.getFarmMapID(screenTarget));
	}

	/** A farm screen's button: the page's, the buildings' or the produce panel's. */
	void farmAction(MMO2LayOut layout, int action) {
		if (action == 2) {
			closeLayout(layout);
			refreshFarm();
		} else if (layout instanceof FarmHomePageView) {
			if (action == FarmHomePageView.ACTION_FARM_CREATE) {
				farmCommand("create " + ((FarmHomePageView) layout).getNewFarmType());
			} else if (action == FarmHomePageView.ACTION_FARM_DELETE) {
				farmCommand("delete");
			} else if (action == FarmHomePageView.ACTION_FARM_ENTER) {
				enterFarm();
			} else if (action == FarmHomePageView.ACTION_FARM_BUILDING_MANAGE) {
				askFarm(2, 0);
			} else if (action == FarmHomePageView.ACTION_BACK_HOME) {
				closeAllLayout();
			}
		} else if (layout instanceof FarmBuildingView) {
			FarmBuildingView list = (FarmBuildingView) layout;
			if (action == FarmBuildingView.ACTION_FARM_DELETE) {
				farmCommand("delete");
			} else if (action == FarmBuildingView.ACTION_FARM_ENTER) {
				enterFarm();
			} else if (action == FarmBuildingView.ACTION_FARM_OVERVIEW) {
				closeLayout(list);
				askFarm(1, 0);
			} else if (action == FarmBuildingView.ACTION_FARM_BUILDING_OVERVIEW) {
				askFarm(3, list.getSelectIndex());
			} else if (action == FarmBuildingView.ACTION_FARM_BUILDING_LEVELUP) {
				farmCommand("upgrade " + list.fbPos);
			}
		} else {
			FarmProduceDetailView panel = (FarmProduceDetailView) layout;
			FarmBuilding fb = panel.farmBuilding;
			if (action == FarmProduceDetailView.ACTION_SELECT_WORKER) {
				String[] workers = new String[FarmBuilding.MAX_WORKER];
				for (int i = 0; i < workers.length; i++) {
					workers[i] = (i + 1) + AndroidText.TEXT_MESSAGE_2;
				}
				showTable((short) action, Common.getText(R.string.FARM_WORKER), workers, null);
			} else if ((action == FarmProduceDetailView.ACTION_SELECT_TOOL_1 || action == FarmProduceDetailView.ACTION_SELECT_TOOL_2)
					&& panel.uiType == FarmProduceDetailView.UI_PLANT) {
				Vector<Item> tools = new Vector<Item>();
				Vector<String> names = new Vector<String>();
				tools.addElement(null);
				names.addElement(Common.getText(R.string.NO_TOOL));
				for (short s = 20; s < PlayerBag.SIZE; s++) {
					Item item = World.myPlayer.bag.getItem(s);
					if (item != null && item.isFarmItem()) {
						tools.addElement(item);
						names.addElement(item.name);
					}
				}
				showTable((short) action, Common.getText(R.string.FARM_TOOLS), names.toArray(new String[0]), tools.toArray());
			} else if (action == FarmProduceDetailView.ACTION_FARM_PRODUCE) {
				farmCommand("produce " + fb.farmPos + " " + fb.worker + " " + fb.itemID1 + " " + fb.itemID2);
			} else if (action == FarmProduceDetailView.ACTION_FARM_HARVEST) {
				farmCommand("harvest " + fb.farmPos);
			} else if (action == FarmProduceDetailView.ACTION_FARM_STEAL) {
				farmCommand("steal " + fb.farmPos);
			}
		}
	}

	/** A storage's items are in: the farm's (type 154) or the home's (235) shows them beside the bag. */
	void storeCame(short type, Vector items, int size) {
		MMO2LayOut first = getFirstLayout();
		if (first instanceof FarmStoreView && first.type == type) {
			FarmStoreView store = (FarmStoreView) first;
			store.itemList.clear();
			store.addItemsToList(items);
			store.updateFarmStroe();
			store.refreshBag();
			store.refershMoney();
		} else {
			setLayout(new FarmStoreView(getContext(), type, items, size));
		}
	}

	/** After a world update, or a farm screen closed, the farm's or storage's screen on top asks for the server's state again. */
	void refreshFarm() {
		MMO2LayOut first = getFirstLayout();
		if (first instanceof FarmHomePageView || first instanceof FarmBuildingView) {
			askFarm(first instanceof FarmHomePageView ? 1 : 2, 0);
		} else if (first instanceof FarmProduceDetailView) {
			askFarm(3, ((FarmProduceDetailView) first).farmBuilding.farmPos);
		} else if (first instanceof FarmStoreView) {
			openScreen(first.type == 154 ? 42 : 49);
		}
	}

	/** The second the produce panel last showed. */
	private long farmSecond;

	/** The produce panel's times count down; once its produce is ready, what may be done is asked again. */
	void farmTick(FarmProduceDetailView panel) {
		FarmBuilding fb = panel.farmBuilding;
		long now = System.currentTimeMillis() / 1000;
		if (fb == null || panel.uiType == FarmProduceDetailView.UI_PLANT || now == farmSecond) {
			return;
		}
		farmSecond = now;
		if (fb.status == FarmBuilding.PRODUCING && FarmBuilding.secondsTo(fb.remainTimeProduce) == 0 && !isWaiting) {
			askFarm(3, fb.farmPos);
		}
		panel.init(fb, panel.uiType);
	}

	/** What a home's or marriage's request brought (r=50, 51, 52): a list, or a note. */
	void homeCame(int r, byte[] data) {
		Vector v = new Vector();
		int rc = r == 51 ? World.responseBrowseHomeBuilding(data, v) : r == 52 ? World.responseBrowseHomeSpringItem(data, v)
				: searchType == 1 ? World.responseBrowseWeddingList(data, v) : searchType == 2
						? World.responseBrowseApplyHomeList(data, v) : World.responseBrowseBlessCount(data, v);
		if (rc < 0 || v.isEmpty() && (r == 51 || r == 50 && searchType == 3)) {
			alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			return;
		} else if (r == 51) {
			HomeBuilding b = (HomeBuilding) v.elementAt(0);
			alertLayer(Common.getText(b.type == 1 ? R.string.HOT_SPRING : R.string.HOME_STORE),
					Common.getText(R.string.HOME_BUILDING, b.level, b.reqItemCount, b.itemName, b.reqMoney3,
							BuildingPanel.getTimeStr(b.reqTime, true)), false);
			return;
		} else if (r == 50 && searchType == 3) {
			alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.BLESSINGS, v.elementAt(0), v.elementAt(1)), false);
			return;
		}
		String[] rows = new String[v.size()];
		for (int i = 0; i < rows.length; i++) {
			Object o = v.elementAt(i);
			if (o instanceof PlayerWedding) {
				PlayerWedding w = (PlayerWedding) o;
				rows[i] = Common.getText(R.string.WEDDING_ROW, w.groomName, w.brideName, w.startTime, w.hour);
			} else if (o instanceof PlayerHome) {
				PlayerHome h = (PlayerHome) o;
				rows[i] = Common.getText(R.string.HOME_ROW, h.groomName, h.brideName, h.blessCount);
			} else {
				rows[i] = ((String[]) o)[1];
			}
		}
		showTable((short) r, Common.getText(r == 52 ? R.string.SPRING_ITEMS : searchType == 1 ? R.string.WEDDINGS
				: R.string.HOMES), rows, v.toArray());
	}

	/**
	 * After a world update: the mission just taken sets its sub-trigger (World.setSub), which is
	 * met at once (trigger 1), on another map (2) or by the bag (3).
	 */
	void missionCame() {
		for (int i = 0; missionTaken != 0 && i < Mission.myMissionList.length; i++) {
			Mission m = Mission.myMissionList[i];
			if (m != null && m.id == missionTaken && m.subTriggerType > 0) {
				World.setSub(m.id, m.subTriggerType, m.subType, m.subValue1, m.subValue2);
				subType = m.subType;
			}
		}
		boolean taken = missionTaken != 0;
		missionTaken = 0;
		if (taken) {
			subTrigger(1);
		}
		if (World.mapID != subTriggerMap) {
			subTriggerMap = World.mapID;
			subTrigger(2);
		}
		subTrigger(3);
	}

	/** The map my player was on at the last world update. */
	private int subTriggerMap;

	/** The new mission's tip shown last. */
	private MessageView missionTip;

	/** A tutorial starts: the new mission's tip still shown goes; a world update after the tutorial shows it again. */
	public void holdMissionTip() {
		if (missionTip != null && missionTip.getParent() != null) {
			decHandler.sendMessage(decHandler.obtainMessage(12, missionTip));
			newMissionTip = true;
		}
	}

	/** Shows the tip of the mission taken last, once the mission list has it. */
	public void continueNewMission() {
		isSubMission = false;
		newMissionTip = true;
	}

	/** Starts a battle the server runs, against monster group {@code group}. */
	public static void connBattleStart(int battleId, int targetId, short group) {
		World.doSend(World.requestBattleStart(battleId, targetId, group));
		setLoadingConnState(32);
	}

	/** Sorts the models seen on the map into ViewDraw.rowModel by row; my player is drawn apart. */
	static void fillRows(Map map) {
		ViewDraw.clearRowModel();
		for (java.util.Enumeration e = World.getAllModel(); e.hasMoreElements();) {
			Model m = (Model) e.nextElement();
			addToRow(map, m);
			if (m.pet != null) {
				addToRow(map, m.pet);
			}
		}
	}

	private static void addToRow(Map map, Model m) {
		int row = m.gy - map.mapStartGy;
		if (m != ViewDraw.activePlayer && !(m instanceof NPC && !((NPC) m).isVisible()) && row >= 0
				&& m.gy <= map.mapEndGy && row < ViewDraw.rowModel.length) {
			ViewDraw.rowModel[row].addElement(m);
		}
	}

	/** Shows a screen on top of the others, a tutorial's guide layer staying above it; it reports its codes to this view. */
	public void setLayout(MMO2LayOut layout) {
		layout.setListener(this);
		layoutList.add(layout);
		MainActivity.mainLayout.addView(layout, new FrameLayout.LayoutParams(-1, -1));
		if (World.guildDialogLayer != null) {
			World.guildDialogLayer.bringToFront();
		}
	}

	/** The screen on top, or null when none is open. */
	public MMO2LayOut getFirstLayout() {
		return layoutList.isEmpty() ? null : layoutList.lastElement();
	}

	public void closeLayout(MMO2LayOut layout) {
		layoutList.remove(layout);
		layout.clean();
		ViewGroup parent = (ViewGroup) layout.getParent();
		if (parent != null) {
			parent.removeView(layout);
		}
	}

	/** Closes every screen; in the world the HUD stays. */
	public void closeAllLayout() {
		while (!layoutList.isEmpty() && !(gStage == STAGE_WORLD && layoutList.lastElement() == mainLayout)) {
			closeLayout(layoutList.lastElement());
		}
	}

	/**
	 * Back closes the popup or screen on top as its own back button would, or over the HUD alone logs
	 * out; false when none is open.
	 */
	public boolean back() {
		View top = MainActivity.mainLayout.getChildAt(MainActivity.mainLayout.getChildCount() - 1);
		MMO2LayOut first = top instanceof MMO2LayOut ? (MMO2LayOut) top : getFirstLayout();
		if (first == null || first instanceof LoginView) {
			return first != null && ((LoginView) first).back();
		}
		if (first instanceof CharacterView && ((CharacterView) first).back()) {
			return true;
		}
		first.notifyLayoutAction(2);
		return true;
	}

	/** Shows an alert with one OK button; may be called from any thread. Every caller passes false for {@code flag}. */
	public static MessageView alertLayer(String title, String text, boolean flag) {
		MessageView alert = MessageView.getAlertMessage(mainContext, TYPE_ALERT, title, text);
		alert.setListener(MainActivity.mainView);
		addHandler.sendMessage(addHandler.obtainMessage(12, alert));
		return alert;
	}

	/** MessageView types of the top-up's confirm and of its ways to pay. */
	static final short TYPE_PAY = 400, TYPE_PAY_WAY = 401;
	/** The ways to pay the server listed (r=87), by id: each the request that pays by it. */
	static int[] payWays;

	/**
	 * My player cannot pay what an action costs: it says so and offers to top up, which asks the
	 * server for the ways to pay (r=87) for what quick payment holds.
	 */
	public void payWinConfirm() {
		MessageView confirm = MessageView.getConfirmMessage(mainContext, TYPE_PAY, Common.getText(R.string.TIPS),
				Common.getText(R.string.NOT_ENOUGH_MONEY) + "<br>" + Common.getText(R.string.TOP_UP_ASK),
				Common.getText(R.string.TOP_UP));
		confirm.setListener(this);
		addHandler.sendMessage(addHandler.obtainMessage(12, confirm));
	}

	/**
	 * Pays by the way chosen: 127 has the server make an order that the payment SDK pays, 111 has it
	 * make an order for a store, 116 and 109 ask whether the store's purchase paid that order. No
	 * store is here, so their purchase data is empty.
	 */
	void pay(int way) {
		String ip = Common.REGION_IP[0].substring(0, Common.REGION_IP[0].indexOf(":"));
		World.doSend(way == 127 ? World.requestDdlePay(way, World.LOGIN_TYPE_USER_PASSWORD) : way == 111
				? World.requestLakooPay(way) : way == 116 ? World.requestGooglePay(Common.startId, "", "")
						: World.requestApplePay(World.androidimei, ip, "", Common.LAKOO_PAY_ID, ""));
		setLoadingConnState(way);
	}

	/** Tells whether the order is paid ("-" before any order), and shows my money as the server has it after. */
	void paid(boolean paid, String order) {
		alertLayer(Common.getText(R.string.TIPS), Common.getText(paid ? R.string.ORDER_PAID : R.string.ORDER_NOT_PAID,
				order == null ? "-" : order), false);
		World.doSend(World.requestWorldUpdate(World.UPDATE_MY_PLAYER, null, false, isneedcleancache));
		setLoadingConnState(13);
	}

	/** MessageView type of the sub-password's dialog. */
	static final short TYPE_SUB_PASSWORD = 28;

	/**
	 * An action the account's sub-password guards: its dialog asks for it, to check it or clear it,
	 * or for a new one when none is set.
	 */
	public void doSubPasswordCheck() {
		MessageView dialog = MessageView.getSubPasswordMessage(mainContext, TYPE_SUB_PASSWORD,
				(Common.accountStatus & Common.SUB_PASSWORD_SET) != 0);
		dialog.setListener(this);
		addHandler.sendMessage(addHandler.obtainMessage(12, dialog));
	}

	/** The sub-password's dialog answered: set (1), check (2) or clear (3) it with the text given (r=28). */
	void subPassword(MMO2LayOut dialog, int action) {
		boolean set = (Common.accountStatus & Common.SUB_PASSWORD_SET) != 0;
		String text = ((android.widget.TextView) dialog.findViewById(MessageView.ID_SUB_PASSWORD)).getText().toString();
		World.doSend(World.requestSubPassword((byte) (action == 3 ? 3 : set ? 2 : 1), text));
		setLoadingConnState(28);
	}

	/** MessageView types of the pet page's confirms: restore my pet's hunger, its age. */
	static final short TYPE_PET_HUNGER = 300, TYPE_PET_AGE = 301;

	/**
	 * A restore of my pet's age or hunger (Auto_type 5 or 6) confirmed: the server is asked to
	 * carry it out, an age starts again at once, and the pet's page shows the pet after the reply.
	 */
	void petResume() {
		if (Auto_type == 5) {
			World.resetPetAge();
		}
		PlayerInfoView.markSent();
		World.controlUpdateCMD("xpetresume " + Auto_type);
		setLoadingConnState(15);
	}

	/** MessageView types of the pet's renaming: its price confirmed (the pet page's name), then the new name. */
	static final short TYPE_PET_RENAME = 255, TYPE_PET_NAME = 256;
	/** The new name's field in its dialog. */
	public static final int ID_PET_NAME = 4021;

	/** The renaming's price confirmed: a dialog asks for my pet's new name. */
	void askPetName() {
		EditText_MMO2 field = new EditText_MMO2(mainContext);
		field.setId(ID_PET_NAME);
		field.setSingleLine(true);
		field.setBackgroundColor(Color.WHITE);
		MessageView dialog = MessageView.getConfirmMessage(mainContext, TYPE_PET_NAME, Common.getText(R.string.NAME),
				Common.getText(R.string.PET_NEW_NAME), true, field, 0);
		dialog.setListener(this);
		addHandler.sendMessage(addHandler.obtainMessage(12, dialog));
	}

	/** The new name goes to the server as a command, "xpetname NAME" (r=15); the pet's page shows it after the reply. */
	void renamePet(MMO2LayOut dialog) {
		PlayerInfoView.markSent();
		World.controlUpdateCMD("xpetname " + ((android.widget.TextView) dialog.findViewById(ID_PET_NAME)).getText());
		setLoadingConnState(15);
	}

	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		if (layout instanceof TableView) {
			decHandler.sendMessage(decHandler.obtainMessage(12, layout));
			if (layout.type == TableView.TYPE_ITEMS && action >= 10) {
				if (!World.isThisTutorialDoing(5, -1)) { // the pet egg's tutorial uses the egg itself
					EquipView.sendBag(Control.BAG_USE, 0, (Item) ((TableView) layout).objList[action - 10]);
				}
			} else if (layout.type == FarmProduceDetailView.ACTION_SELECT_WORKER && action >= 10
					&& getFirstLayout() instanceof FarmProduceDetailView) {
				((FarmProduceDetailView) getFirstLayout()).setWorker(action - 9);
			} else if ((layout.type == FarmProduceDetailView.ACTION_SELECT_TOOL_1 || layout.type == FarmProduceDetailView.ACTION_SELECT_TOOL_2)
					&& action >= 10 && getFirstLayout() instanceof FarmProduceDetailView) {
				Item tool = (Item) ((TableView) layout).objList[action - 10];
				((FarmProduceDetailView) getFirstLayout()).setTool(layout.type == FarmProduceDetailView.ACTION_SELECT_TOOL_1 ? 1 : 2,
						tool == null ? "" : tool.getDesc(), tool);
			} else if (action >= 10) {
				tableChosen((TableView) layout, action - 10);
			}
		} else if (layout instanceof MessageView) {
			decHandler.sendMessage(decHandler.obtainMessage(12, layout));
			if (layout.type == TYPE_EVENT && action >= 10 && shownEvent != null) {
				shownEvent.choose(action - 10);
				shownEvent = null;
			} else if ((layout.type == TYPE_PET_HUNGER || layout.type == TYPE_PET_AGE) && action == 1) {
				petResume();
			} else if (layout.type == TYPE_PET_RENAME && action == 1) {
				askPetName();
			} else if (layout.type == TYPE_PET_NAME && action == 1) {
				renamePet(layout);
			} else if (layout.type == TYPE_SUB_PASSWORD && action != 2) {
				subPassword(layout, action);
			} else if (layout.type == 537) { // a tutorial offered: once answered, its flag is kept
				offered = false;
				World.setTutorialFlag((byte) subType);
				Common.saveSystem();
				World.processGuidanceLayer((MessageView) layout, action);
			} else if (layout.type == TYPE_PAY && action == 1) {
				World.doSend(World.requestGetPayInfo(FastPay.PAY_TYPE_NOW, FastPay.needpaymoney1));
				setLoadingConnState(87);
			} else if (layout.type == TYPE_PAY_WAY && action >= 10) {
				pay(payWays[action - 10]);
			}
		} else if (layout instanceof FarmHomePageView || layout instanceof FarmBuildingView
				|| layout instanceof FarmProduceDetailView) {
			farmAction(layout, action);
		} else if (layout instanceof MessageTableMix) {
			decHandler.sendMessage(decHandler.obtainMessage(12, layout));
			if (layout.type == TYPE_ACTIVITY && action >= 10) {
				activityChosen(action - 10);
			} else if (layout.type == TYPE_REVIEW && action == 10) {
				World.doSend(World.requestSNSShare(SHARE_REVIEW));
				setLoadingConnState(122);
			}
		} else if ((layout instanceof CharacterView || layout instanceof MainLayout) && action == 2) {
			World.logout();
			showLogin();
		} else if (action == 2) {
			closeLayout(layout);
		}
	}

	@Override
	public void processLayoutClose(MMO2LayOut layout) {
		closeLayout(layout);
	}
}
