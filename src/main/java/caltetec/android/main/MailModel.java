package caltetec.android.main;

/** A kind of mail in the mailbox (r=20, type 0): its kind, name and how many of it are unread. */
public class MailModel {

	public byte type;
	public String title;
	public int unReadNum;
}
