package caltetec.android.main;

/** One chat line: its sender and its text, whose first character is the channel. */
public class ChatMsg {

	/** Channels: said to those near (echoed at once); the system's. */
	public static final char SAY = 'k', SYSTEM = 'z';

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

	/** The colour of a name in battle: 0 my side, 1 the other. */
	public static String getSexColor(int side) {
		return side == 0 ? "#3060ff" : "#ff3030";
	}

	/** How a line of the channel starts as the player types it: "/k", with a space after when asked. */
	public static String getChatDisplayByChannel(int channel, boolean space) {
		return "/" + (char) channel + (space ? " " : "");
	}
}
