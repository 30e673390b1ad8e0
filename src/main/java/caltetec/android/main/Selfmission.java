package caltetec.android.main;

import java.io.DataInputStream;
import java.io.IOException;

/** A recommended mission, as the HUD lists them. */
public class Selfmission {

	private short id;
	private boolean enabled, recommended;
	private String name;
	private byte type;

	/** short id, boolean enabled, boolean recommended, UTF name, byte type. */
	public void fromBytes(DataInputStream dis) throws IOException {
		id = dis.readShort();
		enabled = dis.readBoolean();
		recommended = dis.readBoolean();
		name = dis.readUTF();
		type = dis.readByte();
	}

	public short getid() {
		return id;
	}

	public boolean getisEnabled() {
		return enabled;
	}

	public boolean getisRecommended() {
		return recommended;
	}

	public String getname() {
		return name;
	}

	public byte gettype() {
		return type;
	}
}
