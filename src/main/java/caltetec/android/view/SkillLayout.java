package caltetec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.AndroidText;
import caltetec.android.main.Common;
import caltetec.android.main.Control;
import caltetec.android.main.MainView;
import caltetec.android.main.Model;
import caltetec.android.main.Player;
import caltetec.android.main.Skill;
import caltetec.android.main.World;

/**
 * Skills in a list (listLayout): on the hero's skill tab those my player and my pet know, with the
 * entry to his job's skill shop (20002); as a shop (r=80) those it teaches the learner. A skill
 * tapped shows in the information layer (infoLayer): what it does, its level, its use in battle,
 * and in a shop its price and Learn (3002), which World.canLearnSkill checks; a learning confirmed
 * (4003) goes to the server as a shop control (r=15).
 */
public class SkillLayout extends MMO2LayOut implements LayoutListener, ListLayout.Listener {

	public static final short TYPE = 60;
	static final short TYPE_INFO = 61, TYPE_LEARN = 62;
	public static final int ID_CLOSE = 3001, ID_LEARN = 3002, ID_SHOP = 20002;
	/** The skill being learnt is the highest level of it the shop offers: a shortfall gets no quick payment. */
	public static boolean isMaxLevelSkillLearn;

	public ListLayout listLayout;
	public MessageTableMix infoLayer;
	private final Player learner;
	/** The shop, or 0 for the skills known. */
	private final int shopID;
	private final TextView points;
	private Skill chosen;

	public SkillLayout(Context context, Player learner, int shopID) {
		super(context, TYPE);
		this.learner = learner;
		this.shopID = shopID;
		points = new TextView(context);
		points.setTextSize(0, Common.TEXT_SIZE_13);
		points.setTextColor(Color.BLACK);
		if (shopID > 0) {
			titled(R.string.SKILL_SHOP, ID_CLOSE);
		} else if (World.isCanShowSkillShop() && Common.SHOPID_SIMPLE_SKILL_SHOP > 0) {
			place(textButton(Common.getText(R.string.SKILL_SHOP), ID_SHOP), 200, 420, 110, 40);
		}
		place(points, 8, 44, 304, 20);
		refresh();
	}

	/** Lists the skills as they are now, with the learner's skill points and money. */
	public void refresh() {
		if (listLayout != null) {
			removeView(listLayout);
		}
		listLayout = new ListLayout(getContext(), this);
		points.setText(Common.getText(R.string.SKILL_POINTS, learner.get((byte) 78),
				ShopView.priceText(learner.money1, learner.money2, learner.money3, 0)));
		if (shopID > 0) {
			Skill[] sold = World.getShopSkillSellList(World.shopSkillList, learner);
			for (Skill s : sold) {
				listLayout.addSkill(s, s.isLearnt ? Common.getText(R.string.LEARNT)
						: ShopView.priceText(s.money1, s.money2, s.money3, 0));
			}
			Common.debug(World.infoShopSkillList());
		} else {
			addKnown(Model.skillList);
			if (learner.pet != null) {
				listLayout.addHeading(Common.getText(R.string.HUD_PET) + " " + learner.pet.name);
				addKnown(Model.petSkillList);
			}
			Common.debug(World.infoPlayerSkill() + World.infoPetSkill());
		}
		place(listLayout, 4, 66, 312, 350);
	}

	private void addKnown(Skill[] list) {
		for (Skill s : list) {
			if (s != null) {
				listLayout.addSkill(s, "");
			}
		}
	}

	/** A skill tapped: the information layer shows it; in a shop with Learn. */
	@Override
	public void onSkill(Skill skill) {
		chosen = skill;
		StringBuilder sb = new StringBuilder(skill.info == null ? "" : skill.info + "\n");
		sb.append(Common.getText(R.string.SKILL_INFO, skill.level, skill.useMP, Skill.getAreaDesc(skill.area)));
		if (skill.power1 > 0) {
			sb.append("\n").append(Skill.getPowerDesc(skill.power1, skill.powerValue1));
		}
		Vector<View> buttons = new Vector<View>();
		if (shopID > 0) {
			sb.append("\n").append(Common.getText(R.string.SKILL_COST, skill.maxLevel, skill.sp,
					ShopView.priceText(skill.money1, skill.money2, skill.money3, 0), skill.reqLevel));
			buttons.addElement(textButton(Common.getText(R.string.LEARN), ID_LEARN));
		} else if (skill.type == 3) {
			Player user = Model.petSkillList == list(skill) ? (Player) learner.pet : learner;
			byte rc = World.canSkillUse(user, (byte) slot(skill));
			sb.append("\n").append(Common.getText(R.string.IN_BATTLE)).append(' ').append(rc < 0
					? MainActivity.res.getStringArray(R.array.SKILL_REFUSED)[-rc - 1] : Common.getText(R.string.READY));
		}
		infoLayer = MessageTableMix.getNormalView(getContext(), TYPE_INFO, skill.name, sb.toString(), 0, buttons);
		show(infoLayer, this);
	}

	private static Skill[] list(Skill skill) {
		for (Skill s : Model.petSkillList) {
			if (s == skill) {
				return Model.petSkillList;
			}
		}
		return Model.skillList;
	}

	private static int slot(Skill skill) {
		Skill[] list = list(skill);
		for (int i = 0; i < list.length; i++) {
			if (list[i] == skill) {
				return i;
			}
		}
		return -1;
	}

	@Override
	void onButton(int id) {
		if (id == ID_SHOP) {
			MainActivity.mainView.browseShop((short) Common.SHOPID_SIMPLE_SKILL_SHOP);
		} else if (id == ID_LEARN) {
			learn(chosen);
		} else {
			super.onButton(id);
		}
	}

	/**
	 * Learn tapped: a refusal of World.canLearnSkill shows its reason, a shortfall of money it
	 * hands to quick payment goes to the payment; else it asks to confirm.
	 */
	void learn(Skill skill) {
		processLayoutClose(infoLayer);
		isMaxLevelSkillLearn = World.getMaxLevelSkillByID(World.shopSkillList, skill.id) == skill;
		int rc = World.canLearnSkill(learner, skill);
		if (rc == -11 || rc == -12) {
			MainActivity.mainView.payWinConfirm();
		} else if (rc < 0) {
			MainView.alertLayer(Common.getText(R.string.TIPS), World.getSkillErrorMsg(rc, learner), false);
		} else {
			show(MessageView.getConfirmMessage(getContext(), TYPE_LEARN, null, Common.getText(R.string.LEARN_CONFIRM,
					skill.name, skill.level, ShopView.priceText(skill.money1, skill.money2, skill.money3, 0)),
					AndroidText.TEXT_OK), this);
		}
	}

	/** A popup answered: it goes; a learning confirmed is known at once and goes to the server. */
	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		processLayoutClose(layout);
		if (layout.type == TYPE_LEARN && action == 1) {
			World.addPlayerSkill(learner, chosen, false);
			Control.eventResult.addElement(Control.create_SHOP(Control.SHOP_BUY, (byte) 1, (byte) 0, (short) shopID,
					(short) World.shopSkillList.indexOf(chosen), learner.id));
			World.controlUpdate(true, (byte) 6);
			MainView.setLoadingConnState(15);
		}
	}

	@Override
	public void processLayoutClose(MMO2LayOut layout) {
		if (layout == infoLayer) {
			infoLayer = null;
		}
		MainView.decHandler.sendMessage(MainView.decHandler.obtainMessage(12, layout));
	}
}
