package caltetec.android.main;

import java.io.DataInputStream;
import java.io.IOException;

/** A mail, or a day's login reward; up to three items ride with it. */
public class Mail {

	public int id;
	public byte status;
	public String sender, title, content;
	public int attachMoney1, attachMoney2, attachMoney3;
	public Item newItem, newItem2, newItem3;
	public byte newItemNum, newItem2Num, newItem3Num;

	/** int id, byte status, UTF sender, UTF title, UTF content, int money1..3. */
	public static Mail fromByte(DataInputStream dis) throws IOException {
		Mail m = new Mail();
		m.id = dis.readInt();
		m.status = dis.readByte();
		m.sender = dis.readUTF();
		m.title = dis.readUTF();
		m.content = dis.readUTF();
		m.attachMoney1 = dis.readInt();
		m.attachMoney2 = dis.readInt();
		m.attachMoney3 = dis.readInt();
		return m;
	}
}
