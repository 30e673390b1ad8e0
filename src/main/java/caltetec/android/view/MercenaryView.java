package caltetec.android.view;

import android.content.Context;
import android.view.View;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.Player;
import caltetec.android.main.Skill;
import caltetec.android.main.World;

/**
 * The mercenaries (shops 20..99, World.SHOP_TYPE_RESERVE), on a shop's screen and ids. For hire
 * lists the soldiers offered (r=45): one tapped shows what it fights with and its rent (r=46). Mine
 * lists my soldiers (r=45, World.soldierList): one tapped shows with Dismiss (5009), which
 * confirmed dismisses them (r=45). Roles lists the characters of my account (r=46). The reply to
 * each goes to the parser MainView.searchType names.
 */
public class MercenaryView extends ShopView {

	/** The soldiers for hire, and the roles. */
	private Vector hire = new Vector(), roles = new Vector();

	public MercenaryView(Context context, int shopID) {
		super(context, shopID, new Vector(), new int[] { R.string.FOR_HIRE, R.string.MY_MERCENARIES, R.string.ROLES });
	}

	/** Shows tab {@code page} and asks for its soldiers or roles. */
	@Override
	public void showPage(int page) {
		super.showPage(page);
		World.doSend(page == 0 ? World.requestBrowseMercenary(0, (byte) 0, (byte) 10, 0, (byte) 0)
				: page == 1 ? World.requestBrowseMercenaryInfo() : World.requestBrowseMercenaryRoleInfo());
		MainView.setLoadingConnState(page == 2 ? 46 : 45);
	}

	@Override
	public void refresh() {
		super.showPage(page);
	}

	@Override
	View page(int page) {
		Vector list = page == 0 ? hire : page == 1 ? World.soldierList : roles;
		String[] rows = new String[list == null ? 0 : list.size()];
		for (int i = 0; i < rows.length; i++) {
			Player p = (Player) list.elementAt(i);
			rows[i] = p.name + "  " + Common.getText(R.string.LEVELGAIN) + " " + p.level + "  "
					+ Common.getText(Common.TEXT_MODEL_JOB_INDEX_LIST[p.job])
					+ (page == 0 ? "   " + priceText(p.rentMoney1, p.rentMoney2, p.rentMoney3, 0) : "");
		}
		return rows(rows);
	}

	@Override
	void onButton(int id) {
		if (id >= ID_GOODS && id < ID_BAG && page == 0) {
			pos = id - ID_GOODS;
			World.doSend(World.requestBrowseMercenaryDetailInfo(((Player) hire.elementAt(pos)).id));
			MainView.setLoadingConnState(46);
		} else if (id >= ID_GOODS && id < ID_BAG && page == 1) {
			Player p = (Player) World.soldierList.elementAt(id - ID_GOODS);
			showInfo(p.name + "\n" + Common.getText(R.string.HP) + " " + p.hp + "/" + p.hpMax + "  "
					+ Common.getText(R.string.ATTACK_POWER) + " " + p.atkMin + "-" + p.atkMax, ID_DISMISS);
		} else if (id == ID_DISMISS) {
			show(MessageView.getConfirmMessage(getContext(), TYPE_SELL, null, Common.getText(R.string.DISMISS_CONFIRM),
					Common.getText(R.string.DISMISS)), this);
		} else if (id == ID_CLOSE) {
			super.onButton(id);
		}
	}

	/** Dismissing confirmed, my soldiers are dismissed (r=45). */
	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		processLayoutClose(layout);
		if (action == 1) {
			World.doSend(World.requestBrowseMercenaryCancel());
			MainView.setLoadingConnState(45);
		}
	}

	/**
	 * A reply about mercenaries (r=45, 46) is in, for the parser MainView.searchType names: a
	 * soldier's detail shows; my soldiers become the soldier list, others' and the roles their tab.
	 */
	public void replyCame(int r, byte[] data) {
		Vector list = new Vector();
		int rc;
		if (r == 46 && MainView.searchType == 2) {
			rc = World.responseBrowseMercenaryDetailInfo(data, list);
		} else if (r == 46) {
			rc = World.responseBrowseMercenaryRole(data, list);
			roles = list;
		} else {
			rc = World.responseBrowseMercenaryInfo(data, list);
		}
		if (rc < 0) {
			MainView.alertLayer(Common.getText(R.string.ERROR), Common.error, false);
			return;
		}
		if (r == 45 && (MainView.searchType == 1 || MainView.searchType == 4)) {
			for (Object p : new Vector(World.soldierList)) {
				World.removeFromSoldierList((Player) p);
			}
			for (Object p : list) {
				World.addToSoldierList((Player) p);
			}
		} else if (r == 45) {
			hire = list;
		}
		refresh();
		if (r == 46 && MainView.searchType == 2) {
			StringBuilder skills = new StringBuilder();
			for (Skill s : (Skill[]) list.elementAt(0)) {
				skills.append(skills.length() == 0 ? "" : ", ").append(s.name);
			}
			int[] rent = (int[]) list.elementAt(1);
			showInfo(Common.getText(R.string.MERCENARY_DETAIL, ((Player) hire.elementAt(pos)).name, skills,
					priceText(rent[0], rent[1], rent[2], 0)));
		}
	}
}
