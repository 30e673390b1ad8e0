package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.Player;
import caltetec.android.main.Skill;
import caltetec.android.main.World;

/** My player's page: tabs for the player, the pet and the skills. */
public class PlayerInfoView extends MMO2LayOut implements LayoutListener {

	public static final short TYPE = 18;
	public static final int ID_CLOSE = 20000;

	/** The page open now, which popups over it report to. */
	public static PlayerInfoView playerInfoView;
	/** The tab's content shown now. */
	public View currentLayoutchild;
	public TabBar tab;

	private final Player player;
	private final Skill[] skills;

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
						initLayout(index);
					}
				});
		place(tab, 0, 0, 270, 40);
		Button close = new Button(context);
		close.setId(ID_CLOSE);
		close.setBackgroundResource(R.drawable.but_8_1);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyLayoutAction(2);
			}
		});
		place(close, 276, 0, 44, 40);
	}

	/** Shows tab {@code page}: 0 the player, 1 the pet, 2 the skills. */
	public void initLayout(int page) {
		if (currentLayoutchild != null) {
			removeView(currentLayoutchild);
		}
		TextView t = new TextView(getContext());
		t.setTextSize(0, Common.TEXT_SIZE_14);
		t.setTextColor(Color.BLACK);
		t.setText(page == 0 ? playerText() : page == 1 ? petText() : skillText());
		currentLayoutchild = t;
		place(t, 12, 50, 296, 400);
		tab.select(page);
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

	/** A popup over the page answered: it goes. */
	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		processLayoutClose(layout);
	}

	@Override
	public void processLayoutClose(MMO2LayOut layout) {
		MainView.decHandler.sendMessage(MainView.decHandler.obtainMessage(12, layout));
	}



	@Override
	public void clean() {
		if (playerInfoView == this) {
			playerInfoView = null;
		}
	}
}
