package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import caltetec.android.main.Common;
import caltetec.android.main.Control;
import caltetec.android.main.Item;
import caltetec.android.main.MainView;
import caltetec.android.main.Model;
import caltetec.android.main.Player;
import caltetec.android.main.Skill;
import caltetec.android.main.World;

/** My player's page: tabs for the player, the pet and the skills. */
public class PlayerInfoView extends MMO2LayOut implements LayoutListener {

	public static final short TYPE = 18;
	public static final int ID_CLOSE = 20000, ID_MIX_PET = 1234;

	/** The page open now, which popups over it report to. */
	public static PlayerInfoView playerInfoView;
	/** The tab's content shown now. */
	public View currentLayoutchild;
	public TabBar tab;

	private final Player player;
	private final Skill[] skills;
	/** My pet's page's entry to mixing pets. */
	private final Button mixPet;

	public PlayerInfoView(Context context, short type, Player player, Skill[] skills) {
		super(context, type);
		this.player = player;
		this.skills = skills;
		playerInfoView = this;
		setBackgroundResource(R.drawable.bg_56);
		tab = new TabBar(context, new String[] { Common.getText(R.string.INFO), Common.getText(R.string.HUD_PET),
				Common.getText(R.string.SKILLS) }, new TabBar.Listener() {
					@Override
					public void onTab(int index) {
						initLayout(index + 1);
					}
				});
		place(tab, 0, 0, 270, 40);
		Button close = new Button(context);
		close.setId(ID_CLOSE);
		close.setBackgroundResource(R.drawable.but_8_1);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!World.isCanGuideDoNext(v, null)) {
					return;
				}
				notifyLayoutAction(2);
			}
		});
		place(close, 276, 0, 44, 40);
		mixPet = textButton(Common.getText(R.string.MIX_PETS), ID_MIX_PET);
		place(mixPet, 115, 227, 120, 24);
	}

	@Override
	void onButton(int id) {
		if (id == ID_MIX_PET) {
			MainActivity.mainView.setLayout(new MixPetView(getContext()));
		}
	}

	/** Pages: 0 the bag and equipment, 1 the attributes, 2 the pet, 3 the skills (tabs 0..2 show 1..3), 4 the game's help. */
	public static final int PAGE_EQUIP = 0, PAGE_ATTRIBUTES = 1, PAGE_PET = 2, PAGE_SKILLS = 3, PAGE_HELP = 4;
	/** Confirm types of the attribute page's OK and auto buttons. */
	static final short TYPE_CONFIRM_POINTS = 33, TYPE_CONFIRM_AUTO = 281;

	private int page;
	/** A change was sent: the page shows again when the world update that follows it comes. */
	public boolean sent;

	/** A change goes to the server: the page open shows again with the world update after its reply. */
	public static void markSent() {
		if (playerInfoView != null) {
			playerInfoView.sent = true;
		}
	}

	/**
	 * Shows page {@code page}: my player's attributes and my pet are InfoBase pages (29 and 49),
	 * his bag an EquipView; another player's page (r=41) is the text its reply carries.
	 */
	public void initLayout(int page) {
		this.page = page;
		if (currentLayoutchild != null) {
			removeView(currentLayoutchild);
			if (currentLayoutchild instanceof MMO2LayOut) {
				((MMO2LayOut) currentLayoutchild).clean();
			}
		}
		View child;
		boolean mine = player == World.myPlayer;
		Item card = player.getEquipPetItem();
		if (mine && page == PAGE_ATTRIBUTES) {
			Model.getPreviewSprite(player);
			child = new InfoBase(getContext(), (short) 29, player);
		} else if (mine && page == PAGE_PET && player.pet != null) {
			Model.getPreviewSprite(player.pet);
			child = new InfoBase(getContext(), (short) 49, (Player) player.pet);
		} else if (!mine && page == PAGE_PET && World.targetPet != null
				&& (card != null && World.targetPet.id == card.getPetID() || player.pet == World.targetPet)) {
			Model.getPreviewSprite(World.targetPet);
			child = new InfoBase(getContext(), (short) 49, World.targetPet);
		} else if (mine && page == PAGE_EQUIP) {
			child = new EquipView(getContext(), player);
		} else if (mine && page == PAGE_SKILLS) {
			child = new SkillLayout(getContext(), player, 0);
		} else if (page == PAGE_HELP) {
			child = new GameHelpView(getContext());
		} else {
			if (!mine && page == PAGE_PET && card != null) {
				World.doSend(World.requestBrowsePetInfo(player.id, card.getPetID()));
				MainView.setLoadingConnState(43);
			}
			TextView t = new TextView(getContext());
			t.setTextSize(0, Common.TEXT_SIZE_14);
			t.setTextColor(Color.BLACK);
			t.setPadding(12, 50, 12, 0);
			t.setText(page == PAGE_ATTRIBUTES ? playerText() : page == PAGE_PET ? petText() : skillText());
			child = t;
		}
		currentLayoutchild = child;
		addView(child, 0, new LayoutParams(-1, -1, 0, 0));
		if (mine && page == PAGE_SKILLS) {
			MainView.subTrigger(4);
		}
		mixPet.setVisibility(mine && page == PAGE_PET && player.pet != null ? VISIBLE : GONE);
		tab.select(page - 1);
	}

	/** The world update after a change this page sent is in: the page shows the new figures. */
	public void updated() {
		if (currentLayoutchild instanceof SkillLayout) {
			((SkillLayout) currentLayoutchild).refresh();
		}
		if (sent || EquipView.issort) {
			sent = false;
			EquipView.issort = false;
			initLayout(page);
		}
	}

	/** My player's figures; of another (r=41) what its reply carries: look, country, honour and fights. */
	private String playerText() {
		Player p = player;
		String head = p.name + "\n" + Common.getText(R.string.LEVELGAIN) + " " + p.level + "  "
				+ Common.TEXT_MODEL_RACE[p.race] + " " + Common.getText(Common.TEXT_MODEL_JOB_INDEX_LIST[p.job]) + "\n";
		if (p != World.myPlayer) {
			return head + "\n" + Common.getText(R.string.COUNTRY) + " " + p.countryName + "\n"
					+ Common.getText(R.string.COUNTRY_RANK) + " " + p.countryRank + "\n" + Common.getText(R.string.HONOR)
					+ " " + p.honorPoint + " / " + p.countryHonor + "\n" + Common.getText(R.string.WINS) + " " + p.winCount
					+ "   " + Common.getText(R.string.KILLS) + " " + p.killCount
					+ (p.coupleName.length() > 0 ? "\n" + Common.getText(R.string.SPOUSE) + " " + p.coupleName : "");
		}
		return head + Common.getText(R.string.HP) + " "
				+ p.hp + "   MP " + p.mp + "\nExp " + p.exp + " / " + p.expMax + "\n\n"
				+ Common.getText(R.string.ATTRIBUTE_734) + " " + p.str + "\n" + Common.getText(R.string.ATTRIBUTE_735)
				+ " " + p.ilt + "\n" + Common.getText(R.string.ATTRIBUTE_739) + " " + p.con + "\n"
				+ Common.getText(R.string.ATTRIBUTE_738) + " " + p.wil + "\n" + Common.getText(R.string.ATTRIBUTE_737)
				+ " " + p.dex + "\n" + Common.getText(R.string.ATTRIBUTE_736) + " " + p.agi + "\n\n"
				+ Common.getText(R.string.MONEY1) + " " + p.money1 + "   " + Common.getText(R.string.MONEY3) + " "
				+ p.money3;
	}

	private String petText() {
		if (player.pet == null) {
			return Common.getText(R.string.NO_PET);
		}
		return player.pet.name + "\n" + Common.getText(R.string.LEVELGAIN) + " " + player.pet.level;
	}

	private String skillText() {
		StringBuilder sb = new StringBuilder();
		for (Skill s : skills) {
			if (s != null) {
				sb.append(s.name).append("  ").append(Common.getText(R.string.LEVELGAIN)).append(' ').append(s.level)
						.append('\n');
			}
		}
		return sb.length() == 0 ? Common.getText(R.string.EMPTY) : sb.toString();
	}

	/**
	 * A popup over the page answered: it goes. The attribute page's confirm sends what moved since
	 * the page opened, one VALUE control a value (byte0 its code, byte1 1: add, int1 how much), and
	 * the page keeps it; the auto confirm cancelled puts the figures back.
	 */
	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		processLayoutClose(layout);
		if (!(currentLayoutchild instanceof InfoBase)) {
			return;
		}
		InfoBase info = (InfoBase) currentLayoutchild;
		boolean points = layout.type == TYPE_CONFIRM_POINTS || layout.type == TYPE_CONFIRM_AUTO;
		if (points && action == 1) {
			for (int i = 0; i < InfoBase.NUM; i++) {
				byte code = InfoBase.getAttributeID(i);
				sendValue(code, player.get(code) - info.valueList0[i]);
			}
			sendValue((byte) 79, player.get((byte) 79) - info.originalRemainPoint);
			info.valueChange = new int[InfoBase.NUM];
			info.originalRemainPoint = info.remainPoint;
			sent = true;
			World.controlUpdate(true, (byte) 0);
			MainView.setLoadingConnState(15);
			if (World.isThisTutorialDoing(World.SUB_TYPE_TUTORIAL_ATTRIBUTE, -1)) {
				notifyLayoutAction(2); // the attribute tutorial shows the page anew
			}
		} else if (layout.type == TYPE_CONFIRM_AUTO) {
			for (int i = 0; i < InfoBase.NUM; i++) {
				player.setValue(InfoBase.getAttributeID(i), info.valueList0[i]);
			}
			player.setValue((byte) 79, info.originalRemainPoint);
			initLayout(page);
		}
	}

	private void sendValue(byte code, int delta) {
		if (delta != 0) {
			Control.eventResult.addElement(Control.create_VALUE(code, player.id, delta));
		}
	}



	@Override
	public void clean() {
		if (playerInfoView == this) {
			playerInfoView = null;
		}
	}
}
