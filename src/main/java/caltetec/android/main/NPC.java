package caltetec.android.main;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;

/**
 * A character of the map that the server places: townsfolk, shops, transport points (type 0) and
 * monsters (type 1). Its sprite comes from the map's sprite data under its icon.
 */
public class NPC extends Model {

	/** Returned for a touch on an NPC whose sprite is still loading. */
	public static final NPC BLOCK_NPC = new NPC();
	/** The model that context tips show alone; no model when -1. */
	public static int hide_npcid = -1;

	public boolean isHasJump;
	/** Whether it is a real NPC of the map (not a stand-in). */
	public boolean isValidble = true;
	/** My missions whose target it is. */
	public Vector checkMissionList = new Vector();
	protected boolean visible = true;
	/** The mark over the NPC: 0 none, 1 a mission to take, 2 a mission done, 5 where a tutorial leads. */
	public int statusIcon;
	/** Where it stands at start, and how it walks around there: moveType 0 stays, 1 wanders rangeX/Y cells. */
	public byte sourceGx, sourceGy, moveType, rangeX, rangeY;
	/** How its event starts: 3 a battle on contact. */
	public byte trigger;
	/** What it says when talked to, and the choices it offers: a label and the controls each runs. */
	public String dialog = "";
	public String[] optionLabels = new String[0];
	public Vector[] optionControls = new Vector[0];

	/**
	 * A list of NPC records: short n, then n records. Type 1 is the base (int id, UTF name, int
	 * icon, byte gx, byte gy, byte dir, byte type, byte trigger, byte moveType, byte rangeX, byte
	 * rangeY, boolean isHasJump), type 2 the extra (int id, byte level, byte statusIcon, UTF dialog,
	 * byte choices, per choice UTF label, byte n, n 12-byte controls).
	 * Every caller passes {@code isLocal} false: the records come from the server.
	 */
	public static NPC[] loadNPC(DataInputStream dis, byte type, boolean isLocal) throws IOException {
		NPC[] list = new NPC[Math.max(0, (int) dis.readShort())];
		for (int i = 0; i < list.length; i++) {
			NPC n = new NPC();
			n.id = dis.readInt();
			if (type == 1) {
				n.name = dis.readUTF();
				n.icon = dis.readInt();
				n.setPosition(dis.readByte(), dis.readByte());
				n.dir = dis.readByte();
				n.type = dis.readByte();
				n.trigger = dis.readByte();
				n.moveType = dis.readByte();
				n.rangeX = dis.readByte();
				n.rangeY = dis.readByte();
				n.isHasJump = dis.readBoolean();
				n.init();
			} else {
				n.level = dis.readByte();
				n.statusIcon = dis.readByte();
				n.dialog = dis.readUTF();
				int choices = dis.readByte();
				n.optionLabels = new String[choices];
				n.optionControls = new Vector[choices];
				for (int k = 0; k < choices; k++) {
					n.optionLabels[k] = dis.readUTF();
					n.optionControls[k] = new Vector();
					for (int c = dis.readByte(); c > 0; c--) {
						byte[] record = new byte[12];
						dis.readFully(record);
						n.optionControls[k].addElement(Control.fromByte(record));
					}
				}
			}
			list[i] = n;
		}
		return list;
	}

	/** Whether a monster's touch starts a battle now: not while my player follows a team's leader. */
	public static boolean isTriggerBattle() {
		Model me = World.myPlayer;
		return me == null || me.leader == null || me.leader == me;
	}

	/** Ready to stand on the map: it starts where it was placed. */
	public void init() {
		sourceGx = gx;
		sourceGy = gy;
		visible = true;
	}

	public void hide() {
		visible = false;
	}

	/** Takes the extra record of the same NPC. */
	public void updateExtraData(NPC extra) {
		level = extra.level;
		statusIcon = extra.statusIcon;
		dialog = extra.dialog;
		optionLabels = extra.optionLabels;
		optionControls = extra.optionControls;
	}

	/** Makes the sprite from the map's sprite data, once that holds its icon. */
	public void createSprite() {
		Short key = Short.valueOf((short) icon);
		byte[] spr = (byte[]) World.mapSpriteData.get(key);
		if (spr != null) {
			playerSprite = GameSprite.createSpxSprite(icon, spr, (byte[][]) World.mapSpritePngsData.get(key),
					(byte[][]) World.mapSpriteFrsData.get(key), false);
			setDir(dir);
		}
	}

	/** Whether it stands in the way: any visible NPC, or with {@code moving} only one that walks around. */
	public boolean isBlock(boolean moving) {
		return visible && (!moving || moveType != 0);
	}

	public boolean isVisible() {
		return visible;
	}

	/** Whether it has a mission to give. */
	public boolean isHasNewMission() {
		return statusIcon == 1;
	}

	public int getMissionSign() {
		return statusIcon;
	}

	/**
	 * One frame of the NPC's own life: its sprite plays on, and one that wanders (moveType 1) now and
	 * then steps to a free cell within rangeX / rangeY of where it was placed.
	 */
	public void logic() {
		if (playerSprite != null) {
			playerSprite.action();
		}
		caltetec.android.map.Map map = World.map;
		if (moveType == 1 && visible && !isWalking() && map != null && Common.rand(0, 39) == 0) {
			byte d = (byte) Common.rand(0, 3);
			byte[] next = World.getFaceXY(gx, gy, d);
			if (World.isMovable(map.mapColumns, map.mapRows, gx, gy, d) && Math.abs(next[0] - sourceGx) <= rangeX && Math.abs(next[1] - sourceGy) <= rangeY
					&& map.canMapCross(next[0], next[1])) {
				walkTo(next[0], next[1]);
			}
		}
	}

	/**
	 * Where it stands on the screen, in pixels, into {@code out}: with {@code anchor} 2 the top left
	 * of the 24 x 48 box its standing sprite fills, else its feet.
	 */
	public void getLocationOnScreen(int[] out, int anchor) {
		int r = ViewDraw.WIDTH_RATIO;
		out[0] = (px + caltetec.android.map.Map.offsetX) * r - (anchor == 2 ? 12 * r : 0);
		out[1] = (py + 12 + caltetec.android.map.Map.offsetY) * r + ViewDraw.SCREEN_OFFSET_Y - (anchor == 2 ? 48 * r : 0);
	}
}
