package caltetec.android.main;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A mail, or a day's login reward; up to three items ride with it. */
public class Mail {

	public int id;
	public byte status;
	public String sender, title, content;
	public int attachMoney1, attachMoney2, attachMoney3;
	public Item newItem, newItem2, newItem3;
	public byte newItemNum, newItem2Num, newItem3Num;
	/** Whom a mail written is for. */
	public String receiver = "";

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

	/** Whether an item or money rides with it. */
	public boolean hasAttachment() {
		return newItem != null || attachMoney1 + attachMoney2 + attachMoney3 > 0;
	}

	/** The attachment is taken or sent back: nothing rides with the mail any more. */
	public void clearAttachment() {
		newItem = null;
		newItemNum = 0;
		attachMoney1 = attachMoney2 = attachMoney3 = 0;
	}

	/** What rides with a mail written, as hex: short the item's bag slot (-1 none), byte how many, int money1..3. */
	public String toParamAttachment() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeShort(newItem == null ? -1 : newItem.slotPos);
			out.writeByte(newItemNum);
			out.writeInt(attachMoney1);
			out.writeInt(attachMoney2);
			out.writeInt(attachMoney3);
		} catch (IOException e) {
		}
		return Common.byteToHex(bytes.toByteArray());
	}

	/** Its receiver, title and text, as hex of their UTF. */
	public String toParamMessage() {
		return Common.byteToHex(Common.stringToUTF(receiver, true)) + Common.byteToHex(Common.stringToUTF(title, true))
				+ Common.byteToHex(Common.stringToUTF(content, true));
	}
}
