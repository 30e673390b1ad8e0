package caltetec.android.view;

import android.content.Context;

import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.main.Common;
import caltetec.android.main.Item;
import caltetec.android.main.Mail;
import caltetec.android.main.MailModel;
import caltetec.android.main.MainView;
import caltetec.android.main.World;

/**
 * The mailbox (the HUD's Mail, 18): a tab for each kind of mail the server lists (r=20, type 0) and
 * one to write. A kind's tab lists its mails (r=20 of that kind, rows 1850..); a mail tapped is asked
 * for alone, which marks it read, and shows with 1802 take what rides with it (r=22, op 2), 1803
 * send it back (3), 1804 delete (4) and 1807 back. The write tab has 1820 to whom, 1821 the title,
 * 1822 the text, 1823 gold, 1806 an item of the bag (a menu of the carried ones) and 1805 send (r=21).
 */
public class MailView extends PageView implements LayoutListener {

	public static final short TYPE = 20;
	public static final int ID_CLOSE = 1800, ID_TAKE = 1802, ID_REJECT = 1803, ID_DELETE = 1804, ID_SEND = 1805,
			ID_ITEM = 1806, ID_BACK = 1807, ID_TO = 1820, ID_TITLE = 1821, ID_TEXT = 1822, ID_GOLD = 1823,
			ID_MAIL = 1850;
	/** TableView type of the menu of items to attach. */
	static final short TYPE_ATTACH = 21;

	private final Vector types;
	/** The mails of the list, the one shown (null on the list) and the one asked for alone (0 none). */
	private final Vector<Mail> rows = new Vector<Mail>();
	private Mail shown;
	private int reading;
	private Item attached;
	private EditText_MMO2 to, title, text, gold;

	public MailView(Context context, Vector types) {
		super(context, TYPE, ID_CLOSE, ID_MAIL, names(types));
		this.types = types;
		onTab(0);
	}

	private static String[] names(Vector types) {
		String[] names = new String[types.size() + 1];
		for (int i = 0; i < types.size(); i++) {
			MailModel m = (MailModel) types.elementAt(i);
			names[i] = m.title + (m.unReadNum > 0 ? " (" + m.unReadNum + ")" : "");
		}
		names[types.size()] = Common.getText(R.string.WRITE);
		return names;
	}

	/** A kind's tab asks for its mails; the last tab is the page to write one. */
	@Override
	public void onTab(int index) {
		tab.select(index);
		shown = null;
		reading = 0;
		if (index < types.size()) {
			World.doSend(World.requestBrowseMailbox(0, ((MailModel) types.elementAt(index)).type, 0));
			MainView.setLoadingConnState(20);
			return;
		}
		newPage(null, null);
		to = field(R.string.MAIL_TO, ID_TO);
		title = field(R.string.MAIL_TITLE, ID_TITLE);
		text = field(R.string.MAIL_TEXT, ID_TEXT);
		gold = field(R.string.MONEY3, ID_GOLD);
		attached = null;
		buttons(new int[] { ID_ITEM, ID_SEND }, new String[] { Common.getText(R.string.ATTACH), Common.getText(R.string.HUD_SEND) });
	}

	/**
	 * The mails asked for (r=20) are in: the list, or the mail asked for alone, which the list's copy
	 * takes; one unread till now comes off its kind's unread count on the tab.
	 */
	public void mailsCame(Vector list) {
		if (reading == 0) {
			World.mailbox = list;
			showList();
		} else if (!list.isEmpty()) {
			Mail m = (Mail) list.elementAt(0), row = rowByID(m.id);
			World.mailbox.setElementAt(m, World.mailbox.indexOf(row));
			for (int t = 0; t < types.size(); t++) {
				MailModel kind = (MailModel) types.elementAt(t);
				if (row.status == 0 && kind.type == World.mailRequestType) {
					kind.unReadNum--;
					tab.textView[t].setText(names(types)[t]);
				}
			}
			showMail(m);
		}
	}

	private Mail rowByID(int id) {
		for (Mail m : rows) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	/** The mails of the kind, newest first as the server sends them; deleted ones are gone. */
	void showList() {
		shown = null;
		reading = 0;
		rows.clear();
		for (Object o : World.mailbox) {
			Mail m = (Mail) o;
			if (m.status < 3) {
				rows.addElement(m);
			}
		}
		String[] lines = new String[rows.size()];
		for (int i = 0; i < lines.length; i++) {
			Mail m = rows.elementAt(i);
			lines[i] = (m.status == 0 ? "* " : "") + m.sender + ": " + m.title + (m.hasAttachment() ? "  +" : "");
		}
		newPage(lines.length == 0 ? Common.getText(R.string.EMPTY) : null, lines);
	}

	/** A mail: who sent it, its text, what rides with it, and what may be done with it. */
	void showMail(Mail m) {
		shown = m;
		reading = 0;
		String att = (m.newItem != null ? m.newItem.name + " x" + m.newItem.quantity + "  " : "")
				+ ShopView.priceText(m.attachMoney1, m.attachMoney2, m.attachMoney3, 0);
		newPage(Common.getText(R.string.MAIL_FROM, m.sender) + "\n<b>" + m.title + "</b>\n\n" + m.content
				+ (att.trim().length() > 0 ? "\n\n" + Common.getText(R.string.ATTACHED, att) : ""), null);
		String[] labels = getResources().getStringArray(R.array.MAIL_ACTIONS);
		if (m.hasAttachment() && m.status < 2) {
			buttons(new int[] { ID_TAKE, ID_REJECT, ID_DELETE, ID_BACK }, labels);
		} else {
			buttons(new int[] { ID_DELETE, ID_BACK }, new String[] { labels[2], labels[3] });
		}
	}

	/** What was done to the mail shown (r=22) is answered: a mail sent back or deleted leaves the list, another shows as it is now. */
	public void used() {
		if (shown == null || shown.status >= 3) {
			showList();
		} else {
			showMail(shown);
		}
	}

	@Override
	void onButton(int id) {
		if (id >= ID_MAIL && id - ID_MAIL < rows.size()) {
			Mail m = rows.elementAt(id - ID_MAIL);
			reading = m.id;
			World.doSend(World.requestBrowseMailbox(0, (byte) World.mailRequestType, m.id));
			MainView.setLoadingConnState(20);
		} else if (id == ID_TAKE || id == ID_REJECT || id == ID_DELETE) {
			World.doSend(World.requestUseMail((byte) (id - ID_TAKE + 2), shown.id));
			MainView.setLoadingConnState(22);
		} else if (id == ID_BACK) {
			showList();
		} else if (id == ID_ITEM) {
			Vector<Item> items = new Vector<Item>();
			Vector<String> names = new Vector<String>();
			for (short s = 20; s < 50; s++) {
				Item item = World.myPlayer.bag.getItem(s);
				if (item != null) {
					items.addElement(item);
					names.addElement(item.name + (item.quantity > 1 ? " x" + item.quantity : ""));
				}
			}
			TableView menu = new TableView(getContext(), TYPE_ATTACH, Common.getText(R.string.ATTACH),
					names.toArray(new String[0]), items.toArray());
			show(menu, this);
		} else if (id == ID_SEND) {
			send();
		} else if (id == ID_CLOSE) {
			super.onButton(id);
		}
	}

	/** The mail written goes out (r=21); one to no one is refused as requestSendMail refuses no mail. */
	private void send() {
		Mail mail = null;
		String who = to.getText().toString().trim();
		if (who.length() > 0) {
			mail = new Mail();
			mail.receiver = who;
			mail.title = title.getText().toString();
			mail.content = text.getText().toString();
			mail.newItem = attached;
			mail.newItemNum = (byte) (attached == null ? 0 : attached.quantity);
			try {
				mail.attachMoney3 = Integer.parseInt(gold.getText().toString().trim());
			} catch (NumberFormatException e) {
			}
		}
		String request = World.requestSendMail(mail);
		if (request == null) {
			MainView.alertLayer(Common.getText(R.string.TIPS), Common.getText(R.string.MAIL_NO_RECEIVER), false);
			return;
		}
		World.doSend(request);
		MainView.setLoadingConnState(21);
	}

	/** The mail written was sent (r=21): the page is empty again. */
	public void sent() {
		onTab(types.size());
	}

	/** An item chosen from the menu rides with the mail. */
	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		processLayoutClose(layout);
		if (action >= 10) {
			attached = (Item) ((TableView) layout).objList[action - 10];
			((android.widget.Button) findViewById(ID_ITEM)).setText(attached.name);
		}
	}
}
