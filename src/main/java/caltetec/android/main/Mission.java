package caltetec.android.main;

import java.io.DataInputStream;
import java.io.IOException;

/** A mission of my player: up to three targets, each counted up to its count. */
public class Mission {

	/** The mission progress bytes the server keeps for my player. */
	public static byte[] myMissionByte;
	public static int missionNum;
	public static Mission[] myMissionList = new Mission[20];
	/** Set when an update may have finished a mission, for the mission screens to look again. */
	public static boolean isCheckMissionComplete;

	public int id;
	public String title, info;
	public int targetID1, targetID2, targetID3;
	public String targetName1, targetName2, targetName3;
	public byte targetNow1, targetNow2, targetNow3;
	public byte targetCount1, targetCount2, targetCount3;
	/** Whether the way to its target was searched across maps. */
	public boolean isSearchMapPath;
	/** Where the first target stands: its map and cell. */
	public int targetMap;
	public byte targetGx, targetGy;
	/** The tutorial it brings (World.setSub): the event that starts it, its type and two values; trigger 0 none. */
	public byte subTriggerType, subType;
	public int subValue1, subValue2;

	/**
	 * short id, UTF title, UTF info, 3 x (int target id, UTF target name, byte now, byte count),
	 * then, unless {@code legacy}, boolean isSearchMapPath, int target map, byte target gx, byte gy,
	 * byte sub-trigger, byte its tutorial, int value 1, int value 2.
	 */
	public void fromBytes(DataInputStream dis, boolean legacy) throws IOException {
		id = dis.readShort();
		title = dis.readUTF();
		info = dis.readUTF();
		targetID1 = dis.readInt();
		targetName1 = dis.readUTF();
		targetNow1 = dis.readByte();
		targetCount1 = dis.readByte();
		targetID2 = dis.readInt();
		targetName2 = dis.readUTF();
		targetNow2 = dis.readByte();
		targetCount2 = dis.readByte();
		targetID3 = dis.readInt();
		targetName3 = dis.readUTF();
		targetNow3 = dis.readByte();
		targetCount3 = dis.readByte();
		if (!legacy) {
			isSearchMapPath = dis.readBoolean();
			targetMap = dis.readInt();
			targetGx = dis.readByte();
			targetGy = dis.readByte();
			subTriggerType = dis.readByte();
			subType = dis.readByte();
			subValue1 = dis.readInt();
			subValue2 = dis.readInt();
		}
	}
}
