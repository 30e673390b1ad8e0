package caltetec.android.main;

/** One chat line: its sender and its text, whose first character is the channel. */
public class ChatMsg {

	public String sender;
	public int senderId;
	public String text;
	public byte type;

	public ChatMsg(String sender, int senderId, String text, byte type) {
		this.sender = sender;
		this.senderId = senderId;
		this.text = text;
		this.type = type;
	}
}
