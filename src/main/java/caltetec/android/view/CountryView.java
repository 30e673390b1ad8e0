package caltetec.android.view;

import android.content.Context;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.Common;
import caltetec.android.main.Country;
import caltetec.android.main.MainView;
import caltetec.android.main.Model;
import caltetec.android.main.World;
import caltetec.android.main.WorldWar;

/**
 * The countries (the HUD's Country, 20). The first tab lists them (r=84, rows 2050..); one tapped
 * shows its information (r=83 type 1) with 2001 its buildings (type 2), 2002 its notices (type 3),
 * 2003 its members (r=85; a member tapped shows his page, r=41), 2004 declare war on it (r=88, with
 * the least money a war takes, after a confirm) or, on my country's page, 2005 accept the war
 * declared on it (r=89), and 2006 back. The second tab tells of my country's war (the world update's
 * war block) and lists the battlefields (r=25); the third lists the world wars (r=26) with 2007 the
 * reports (r=27 type 2) and 2008 the results (type 3) of all wars; one tapped shows the countries in
 * it (type 1).
 */
public class CountryView extends PageView implements LayoutListener {

	public static final short TYPE = 84;
	public static final int ID_CLOSE = 2000, ID_BUILDINGS = 2001, ID_NOTICES = 2002, ID_MEMBERS = 2003,
			ID_DECLARE = 2004, ID_ACCEPT = 2005, ID_BACK = 2006, ID_REPORTS = 2007, ID_RESULTS = 2008, ID_ROW = 2050;
	/** MessageView type of the declaration's confirm. */
	static final short TYPE_DECLARE = 88;

	/** What the rows stand for: the countries, members or world wars listed. */
	private Vector rows = new Vector();
	private Vector countries;
	private int shown;

	public CountryView(Context context, Vector countries) {
		super(context, TYPE, ID_CLOSE, ID_ROW, context.getResources().getStringArray(R.array.COUNTRY_TABS));
		countriesCame(countries);
	}

	/** The countries (r=84): a row each, with its level and power. */
	public void countriesCame(Vector list) {
		countries = rows = list;
		shown = 0;
		tab.select(0);
		String[] lines = new String[list.size()];
		for (int i = 0; i < lines.length; i++) {
			Country c = (Country) list.elementAt(i);
			lines[i] = Common.getText(R.string.COUNTRY_ROW, c.countryName, c.level, c.intValue);
		}
		newPage(Common.getText(R.string.COUNTRY_LIST), lines);
	}

	@Override
	public void onTab(int index) {
		send(index == 0 ? World.requestBrowseCountryList(0, 0, 0, null)
				: index == 1 ? World.requestBrowseCountryWarList() : World.requestBrowseWorldWarList(),
				index == 0 ? 84 : index == 1 ? 25 : 26);
	}

	private static void send(String request, int r) {
		World.doSend(request);
		MainView.setLoadingConnState(r);
	}

	/** What r=83 of World.targetCountry brought: its information (1), buildings (2) or notices (3). */
	public void countryCame(int type) {
		Country c = World.targetCountry;
		boolean mine = c.countryId == World.myPlayer.countryId;
		StringBuilder sb = new StringBuilder("<b>" + c.countryName + "</b>\n");
		if (type == 1) {
			sb.append(Common.getText(R.string.COUNTRY_INFO, c.level, c.king, c.population, c.nationPower, c.honorPt,
					ShopView.priceText(c.money1, c.money2, c.money3, 0), c.wood, c.iron, c.rock, c.winCount,
					c.loseCount, c.taxRate));
			if (c.warID > 0) {
				sb.append("\n\n").append(Common.getText(c.warSide == 1 ? R.string.WAR_ATTACKS : R.string.WAR_DEFENDS,
						c.enemyName)).append(' ').append(Common.getText(c.isAccept != 0 ? R.string.WAR_ON : R.string.WAR_ASKED));
			}
			sb.append("\n\n").append(c.affiche[0] == null ? "" : c.affiche[0]);
		} else if (type == 2) {
			for (Object o : c.buildList) {
				int[] b = (int[]) o;
				sb.append(Common.getText(R.string.BUILDING_ROW, b[1], b[2])).append('\n');
			}
		} else {
			for (String a : c.affiche) {
				sb.append(a == null ? "" : a + "\n");
			}
		}
		newPage(sb.toString(), null);
		shown = 1;
		String[] labels = getResources().getStringArray(R.array.COUNTRY_ACTIONS);
		boolean accept = mine && c.warID > 0 && c.warSide == 2 && c.isAccept == 0;
		int war = mine ? accept ? ID_ACCEPT : 0 : ID_DECLARE;
		buttons(war == 0 ? new int[] { ID_BUILDINGS, ID_NOTICES, ID_MEMBERS, ID_BACK }
				: new int[] { ID_BUILDINGS, ID_NOTICES, ID_MEMBERS, war, ID_BACK },
				war == 0 ? new String[] { labels[0], labels[1], labels[2], labels[5] }
						: new String[] { labels[0], labels[1], labels[2], labels[war - ID_BUILDINGS], labels[5] });
	}

	/** The members of World.targetCountry (r=85): a row each. */
	public void membersCame(Vector list) {
		rows = list;
		shown = 2;
		String[] lines = new String[list.size()];
		for (int i = 0; i < lines.length; i++) {
			Model m = (Model) list.elementAt(i);
			lines[i] = Common.getText(R.string.MEMBER_ROW, m.name, m.level, m.countryRank == 1 ? Common.getText(R.string.KING)
					: "", m.onlineStatus != 0 ? Common.getText(R.string.ONLINE) : "");
		}
		newPage("<b>" + World.targetCountry.countryName + "</b>", lines);
		buttons(new int[] { ID_BACK }, new String[] { Common.getText(R.string.BACK) });
	}

	/** My country's war now and the battlefields (r=25). */
	public void warsCame(Vector list) {
		tab.select(1);
		rows = new Vector();
		StringBuilder sb = new StringBuilder(World.warID > 0 ? Common.getText(R.string.WAR_NOW, World.attackerName,
				World.attackerScore, World.defenderScore, World.defenderName, World.getWarRemainTimeInMin())
				: Common.getText(R.string.NO_WAR));
		sb.append("\n\n<b>").append(Common.getText(R.string.BATTLEFIELDS)).append("</b>\n");
		for (Object o : list) {
			WorldWar w = (WorldWar) o;
			sb.append(Common.getText(R.string.BATTLEFIELD_ROW, w.warMapID, w.ownerCountry, w.startTime, w.endJoinTime,
					w.serverLine, w.requireWood, w.requireIron, w.requireRock,
					ShopView.priceText(w.requireMoney1, w.requireMoney2, w.requireMoney3, 0),
					Common.getText(w.winScore != 0 ? R.string.JOINED : R.string.NOT_JOINED))).append("\n\n");
		}
		newPage(sb.toString(), null);
	}

	/** The world wars (World.worldWarList, r=26): a row each; mine is marked. */
	public void worldWarsCame() {
		tab.select(2);
		rows = World.worldWarList;
		shown = 3;
		String[] lines = new String[rows.size()];
		for (int i = 0; i < lines.length; i++) {
			WorldWar w = (WorldWar) rows.elementAt(i);
			lines[i] = (w.warMapID == World.myWorldWarID ? "* " : "") + Common.getText(R.string.WORLD_WAR_ROW, w.warMapID,
					w.ownerCountry, w.startTime);
		}
		newPage(null, lines);
		String[] labels = getResources().getStringArray(R.array.COUNTRY_ACTIONS);
		buttons(new int[] { ID_REPORTS, ID_RESULTS }, new String[] { labels[6], labels[7] });
	}

	/** What r=27 told: the countries of a world war (type 1, Country each), its reports or results (String[3] each). */
	public void worldWarInfoCame(int type, Vector list) {
		StringBuilder sb = new StringBuilder();
		for (Object o : list) {
			if (type == 1) {
				Country c = (Country) o;
				sb.append(Common.getText(R.string.WORLD_WAR_COUNTRY, c.countryName, c.nationPower, c.intValue,
						Common.getText(c.isJoin != 0 ? R.string.JOINED : R.string.NOT_JOINED)));
			} else {
				String[] m = (String[]) o;
				sb.append(m[0]).append("  ").append(m[1]).append("  ").append(m[2]);
			}
			sb.append('\n');
		}
		newPage(sb.length() == 0 ? Common.getText(R.string.EMPTY) : sb.toString(), null);
		buttons(new int[] { ID_BACK }, new String[] { Common.getText(R.string.BACK) });
	}

	@Override
	void onButton(int id) {
		Country c = World.targetCountry;
		if (id >= ID_ROW && id - ID_ROW < rows.size()) {
			Object o = rows.elementAt(id - ID_ROW);
			if (o instanceof Country) {
				World.targetCountry = new Country();
				send(World.requestGetCountryInfo(1, ((Country) o).countryId), 83);
			} else if (o instanceof WorldWar) {
				send(World.requestBrowseWorldWarInfo((byte) 1, ((WorldWar) o).warMapID, ((WorldWar) o).startTime), 27);
			} else {
				MainView.viewType = 1;
				send(World.requestBrowsePlayerInfo(((Model) o).id), 41);
			}
		} else if (id == ID_BUILDINGS || id == ID_NOTICES) {
			send(World.requestGetCountryInfo(id - ID_BUILDINGS + 2, c.countryId), 83);
		} else if (id == ID_MEMBERS) {
			send(World.requestBrowseCountryMember(c.countryId, 0, 0, 0), 85);
		} else if (id == ID_DECLARE) {
			MessageView confirm = MessageView.getConfirmMessage(getContext(), TYPE_DECLARE, null, Common.getText(
					R.string.DECLARE_CONFIRM, c.countryName, ShopView.priceText(World.warMinReqMoney1,
							World.warMinReqMoney2, 0, 0), ShopView.priceText(World.myCountryMoney1,
									World.myCountryMoney2, 0, 0)), Common.getText(R.string.DECLARE));
			show(confirm, this);
		} else if (id == ID_ACCEPT) {
			send(World.requestAcceptWar(c.warID), 89);
		} else if (id == ID_REPORTS || id == ID_RESULTS) {
			send(World.requestBrowseWorldWarInfo((byte) (id - ID_REPORTS + 2), 0, null), 27);
		} else if (id == ID_BACK) {
			if (shown == 3) {
				worldWarsCame();
			} else if (shown == 2) {
				send(World.requestGetCountryInfo(1, c.countryId), 83);
			} else {
				countriesCame(countries);
			}
		} else if (id == ID_CLOSE) {
			super.onButton(id);
		}
	}

	/** The declaration confirmed goes out with the least money a war takes. */
	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		processLayoutClose(layout);
		if (action == 1) {
			send(World.requestDeclareWar(World.targetCountry.countryId, World.warMinReqMoney1, World.warMinReqMoney2), 88);
		}
	}
}
