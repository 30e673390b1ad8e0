package caltetec.android.view;

import android.content.Context;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.ArenaPlayer;
import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.Model;
import caltetec.android.main.Skill;
import caltetec.android.main.World;

/**
 * The arena (the Herald's Arena): my standing over every page, then four tabs, each an arena
 * request (r=118). The challenge tab (type 2) lists those I may challenge (rows 11850..), with
 * 11801 enrol (type 1) or 11802 buy a challenge (type 10); one tapped shows him (type 9) with 11803
 * challenge (type 6: the battle plays on the battle screen) and 11804 back. The records tab (type 3)
 * lists my battles, one tapped plays again (type 8); the ranks tab (type 4) the fighters by rank, one
 * tapped shows his page (r=41); the skills tab (type 7) my eight arena skill slots, one tapped offers
 * my skills (a menu) to put there (type 5).
 */
public class ArenaView extends PageView implements LayoutListener {

	public static final short TYPE = 118;
	public static final int ID_CLOSE = 11800, ID_ENROL = 11801, ID_BUY = 11802, ID_CHALLENGE = 11803, ID_BACK = 11804,
			ID_ROW = 11850;
	/** TableView type of the menu of skills for a slot. */
	static final short TYPE_SKILLS = 119;

	/** The arena request sent last (World.ARENA_TYPE_*), and its slot or rank. */
	public static byte asked;
	private static int slot;
	private Vector rows = new Vector();

	public ArenaView(Context context) {
		super(context, TYPE, ID_CLOSE, ID_ROW, context.getResources().getStringArray(R.array.ARENA_TABS));
	}

	/** Sends arena request {@code type} (World.requestArena's arguments). */
	public static void ask(byte type, int pos, int sid, int spos) {
		asked = type;
		World.doSend(World.requestArena(type, pos, sid, spos));
		MainView.setLoadingConnState(118);
	}

	@Override
	public void onTab(int index) {
		byte[] types = { World.ARENA_TYPE_CHALLENGE_LIST, World.ARENA_TYPE_BATTLE_LIST, World.ARENA_TYPE_RANKING_LIST,
				World.ARENA_TYPE_SYNC };
		ask(types[index], 0, 0, 0);
	}

	/** My standing: rank, wins in a row and challenges left, or that I am not enrolled; when the rewards come. */
	private String standing() {
		ArenaPlayer me = MainView.isAlreadyEnroll && MainView.arenaMyTeamList != null
				? (ArenaPlayer) MainView.arenaMyTeamList.elementAt(0) : null;
		return (me == null ? Common.getText(R.string.ARENA_NOT_ENROLLED)
				: Common.getText(R.string.ARENA_STANDING, me.rank, me.winStreak, me.chaCount, me.maxChaCount)) + "\n"
				+ Common.getText(R.string.ARENA_REWARD, MainView.rewardDateStr) + "\n";
	}

	/** The reply to the request asked (r=118) is in: its page shows, with the list it brought. */
	public void came(Vector list) {
		rows = list;
		String[] lines = new String[list.size()];
		for (int i = 0; i < lines.length; i++) {
			ArenaPlayer p = (ArenaPlayer) list.elementAt(i);
			lines[i] = asked == World.ARENA_TYPE_BATTLE_LIST ? Common.getText(R.string.ARENA_RECORD, p.name, p.target_name,
					Common.getText(p.battleState == 1 ? R.string.WON : R.string.LOST))
					: Common.getText(R.string.ARENA_ROW, p.rank, p.name, p.level);
		}
		switch (asked) {
		case World.ARENA_TYPE_APPLY:
		case World.ARENA_TYPE_COST_MONEY:
			ask(World.ARENA_TYPE_CHALLENGE_LIST, 0, 0, 0);
			return;
		case World.ARENA_TYPE_CHALLENGE_LIST:
			tab.select(0);
			newPage(standing(), lines);
			buttons(new int[] { MainView.isAlreadyEnroll ? ID_BUY : ID_ENROL }, new String[] {
					Common.getText(MainView.isAlreadyEnroll ? R.string.ARENA_BUY : R.string.ARENA_ENROL) });
			return;
		case World.ARENA_TYPE_PLAYER_INFO:
			newPage(standing() + "\n<b>" + World.targetPlayer.name + "</b>\n" + Common.getText(R.string.LEVELGAIN) + " "
					+ World.targetPlayer.level + "\n" + Common.getText(R.string.COUNTRY) + " " + World.targetPlayer.countryName,
					null);
			buttons(new int[] { ID_CHALLENGE, ID_BACK }, getResources().getStringArray(R.array.ARENA_ACTIONS));
			return;
		case World.ARENA_TYPE_SETTING:
		case World.ARENA_TYPE_SYNC:
			tab.select(3);
			lines = new String[8];
			for (int i = 0; i < 8; i++) {
				Skill s = skill(MainView.skillListInArena[i]);
				lines[i] = (i + 1) + ". " + (s == null ? "-" : s.name);
			}
			break;
		default:
			tab.select(asked == World.ARENA_TYPE_BATTLE_LIST ? 1 : 2);
		}
		newPage(standing(), lines);
	}

	private static Skill skill(int id) {
		for (Skill s : Model.skillList) {
			if (s != null && s.id == id) {
				return s;
			}
		}
		return null;
	}

	@Override
	void onButton(int id) {
		int i = id - ID_ROW;
		if (i >= 0 && (asked == World.ARENA_TYPE_SETTING || asked == World.ARENA_TYPE_SYNC) && i < 8) {
			slot = i;
			Vector<Skill> skills = new Vector<Skill>();
			Vector<String> names = new Vector<String>();
			for (Skill s : Model.skillList) {
				if (s != null) {
					skills.addElement(s);
					names.addElement(s.name);
				}
			}
			TableView menu = new TableView(getContext(), TYPE_SKILLS, Common.getText(R.string.SKILLS),
					names.toArray(new String[0]), skills.toArray());
			show(menu, this);
		} else if (i >= 0 && i < rows.size()) {
			ArenaPlayer p = (ArenaPlayer) rows.elementAt(i);
			if (asked == World.ARENA_TYPE_CHALLENGE_LIST) {
				slot = p.rank;
				ask(World.ARENA_TYPE_PLAYER_INFO, World.ARENA_SORT_PLAYER_INFO_CHALLENGE, p.rank, 0);
			} else if (asked == World.ARENA_TYPE_BATTLE_LIST) {
				ask(World.ARENA_TYPE_BATTLE_RECORD, 0, p.battle_record_ID, 0);
			} else {
				MainView.viewType = 1;
				World.doSend(World.requestBrowsePlayerInfoFromArenaRankList(World.ARENA_TYPE_RANKING_LIST, p.id));
				MainView.setLoadingConnState(41);
			}
		} else if (id == ID_ENROL) {
			ask(World.ARENA_TYPE_APPLY, 0, 0, 0);
		} else if (id == ID_BUY) {
			ask(World.ARENA_TYPE_COST_MONEY, 0, 0, World.ARENA_SORT_COST_MONEY_CHALLENGE);
		} else if (id == ID_CHALLENGE) {
			ask(World.ARENA_TYPE_BATTLE, slot, 0, 0);
		} else if (id == ID_BACK) {
			ask(World.ARENA_TYPE_CHALLENGE_LIST, 0, 0, 0);
		} else if (id == ID_CLOSE) {
			super.onButton(id);
		}
	}

	/** A skill chosen for the slot tapped goes there (type 5). */
	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		processLayoutClose(layout);
		if (action >= 10) {
			ask(World.ARENA_TYPE_SETTING, 0, ((Skill) ((TableView) layout).objList[action - 10]).id, slot);
		}
	}
}
