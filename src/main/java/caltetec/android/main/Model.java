package caltetec.android.main;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;

/**
 * Anything with a place on the map: players, pets, NPCs and monsters. A model's look is packed
 * into icon (hair, helmet, armour, shield), icon2 (weapon, gem, shoulder, cloak) and transportIcon
 * (mount), four bits a part; see {@link #getIcon}.
 */
public class Model {

	/** The shared skill slots of my player and of my pet. */
	public static Skill[] skillList = new Skill[28];
	public static Skill[] petSkillList = new Skill[28];

	/**
	 * The slot of {@code model}'s list (its pet's for a pet) where skill {@code skillId} goes: the
	 * slot it holds already, else the first empty one; -1 when the list is full.
	 */
	public static int getFreeSkillIndex(Model model, int skillId, boolean attach) {
		Skill[] list = model != null && model.isPet() ? petSkillList : skillList;
		int free = -1;
		for (int i = list.length - 1; i >= 0; i--) {
			if (list[i] != null && list[i].id == skillId) {
				return i;
			}
			free = list[i] == null ? i : free;
		}
		return free;
	}

	public int id;
	public String name;
	public int icon, icon2, transportIcon;
	public byte level;
	public byte isSoldier;
	public byte sex, race, job;
	protected byte hairType;
	/** 1 monster, 2 my player, 4 pet. */
	public byte type;
	/** 0 normal, 2 watching a battle, 3 selling at a stall. */
	public byte mode;
	/** Place in cells. */
	public byte gx, gy;
	/** Facing, as the steps of World.moveVector: 0 right (+x), 1 left, 2 down (+y), 3 up. */
	public byte dir;
	/** Place in 320-wide pixels: the centre of its cell while it stands. */
	public int px, py;
	public int countryId;
	public String countryName = "";
	public byte countryRank;
	/** In a list of players (r=40, r=85): whether it is online, and whether it invited me. */
	public byte onlineStatus, Player_Inviter;
	/** The leader's id, the model's own id for a leader, -1 for none. */
	public int groupID = -1;
	public Model leader;
	public Vector members;
	public Model pet;
	public PlayerBag bag;
	public GameSprite playerSprite;
	/** Points won against other players. */
	public int pkFraction;
	/** Setting bits, e.g. 131072 fast sync, 524288 slow sync. */
	public int setting;
	/** The steps still to walk, as World.moveVector's codes, and how far into the current one. */
	protected final Vector<Byte> steps = new Vector<Byte>();

	/**
	 * A record of a player list; type bit 0 carries the base part (look and place), bit 1 the
	 * extra part (country). Players come back as Player.
	 */
	public static Model fromStream(DataInputStream dis, byte type) throws IOException {
		Player m = new Player();
		m.id = dis.readInt();
		if ((type & 1) != 0) {
			m.name = dis.readUTF();
			m.setSRJ(dis.readByte());
			m.level = dis.readByte();
			m.icon = dis.readInt();
			m.icon2 = dis.readInt();
			m.transportIcon = dis.readInt();
			m.setHairType((byte) m.getIcon((byte) 2, false));
			m.setPosition(dis.readByte(), dis.readByte());
			m.dir = dis.readByte();
			m.mode = dis.readByte();
			m.groupID = dis.readInt();
		}
		if ((type & 2) != 0) {
			m.countryId = dis.readInt();
			m.countryName = dis.readUTF();
			m.countryRank = dis.readByte();
			m.setting = dis.readInt();
		}
		return m;
	}

	/** Takes the base part of a newer record of the same model. */
	public void updateBase(Model m) {
		name = m.name;
		sex = m.sex;
		race = m.race;
		job = m.job;
		level = m.level;
		boolean look = icon != m.icon || icon2 != m.icon2 || transportIcon != m.transportIcon;
		icon = m.icon;
		icon2 = m.icon2;
		transportIcon = m.transportIcon;
		hairType = m.hairType;
		if (look) {
			playerSprite = null;
		}
		setPosition(m.gx, m.gy);
		setDir(m.dir);
		mode = m.mode;
		groupID = m.groupID;
	}

	/** Takes the extra part of a newer record of the same model. */
	public void updateExtra(Model m) {
		countryId = m.countryId;
		countryName = m.countryName;
		countryRank = m.countryRank;
		setting = m.setting;
	}

	public boolean getSetting(int flag) {
		return (setting & flag) != 0;
	}

	/**
	 * Sets the look from {icon, icon2} and puts on it what the bag equips: each equipment slot's
	 * item gives its part's style (item icon) and colour; the sprite is made again.
	 */
	public void setIcon(int[] icons) {
		icon = icons[0];
		icon2 = icons[1];
		if (bag != null) {
			// bag slot, then the look's style and colour slots
			int[][] parts = { { 1, 4, 3 }, { 2, 6, 5 }, { 3, 10, 9 }, { 4, 8, 7 }, { 0, 16, 15 }, { 16, 18, 17 },
					{ 14, 14, 13 } };
			for (int[] part : parts) {
				Item item = bag.getItem((short) part[0]);
				if (item != null) {
					setIconPart(part[1], item.icon);
					setIconPart(part[2], item.color);
				}
			}
		}
		playerSprite = null;
		refreshWorldSprite();
	}

	private void setIconPart(int slot, int value) {
		value &= 15;
		if (slot == 13 || slot == 14) {
			int s = (slot - 13) * 4;
			transportIcon = (transportIcon & ~(15 << s)) | (value << s);
		} else if (slot >= 9) {
			int s = (slot <= 12 ? slot - 9 : slot - 11) * 4;
			icon2 = (icon2 & ~(15 << s)) | (value << s);
		} else {
			int s = (slot - 2) * 4;
			icon = (icon & ~(15 << s)) | (value << s);
		}
	}

	/** Makes the sprite that walks the map, when there is none. */
	public void refreshWorldSprite() {
		if (playerSprite == null) {
			GameSprite s = createSprite(false);
			if (s != null) {
				s.setDir(dir);
			}
			playerSprite = s;
		}
	}

	/** Walks the steps (World.moveVector's codes: 0 right, 1 left, 2 down, 3 up) from where it stands. */
	public void walk(Vector path) {
		steps.clear();
		for (Object step : path) {
			steps.add((Byte) step);
		}
	}

	/** Walks to (tx, ty) in straight lines, across first. */
	public void walkTo(byte tx, byte ty) {
		Vector<Byte> path = new Vector<Byte>();
		for (int x = gx; x != tx; x += x < tx ? 1 : -1) {
			path.add((byte) (x < tx ? 0 : 1));
		}
		for (int y = gy; y != ty; y += y < ty ? 1 : -1) {
			path.add((byte) (y < ty ? 2 : 3));
		}
		walk(path);
	}

	public boolean isWalking() {
		return !steps.isEmpty();
	}

	/**
	 * Moves {@code speed} pixels on towards the next cell; on reaching it the step is done. Returns
	 * true when the last step is done now.
	 */
	public boolean walkStep(int speed) {
		if (steps.isEmpty()) {
			return false;
		}
		byte d = steps.get(0);
		if (d != dir || playerSprite != null && !playerSprite.isWalking()) {
			dir = d;
			if (playerSprite != null) {
				playerSprite.setWalking(true, d);
			}
		}
		byte[] next = World.getFaceXY(gx, gy, d);
		int tx = next[0] * 24 + 12, ty = next[1] * 24 + 12;
		px += Math.max(-speed, Math.min(speed, tx - px));
		py += Math.max(-speed, Math.min(speed, ty - py));
		if (px != tx || py != ty) {
			return false;
		}
		steps.remove(0);
		setPosition(next[0], next[1]);
		if (pet != null) {
			initPetPosition();
		}
		if (steps.isEmpty()) {
			if (playerSprite != null) {
				playerSprite.setWalking(false, dir);
			}
			return true;
		}
		return false;
	}

	/** Gender, race and job packed as bit 7 sex, bits 4..6 race, bits 0..3 job. */
	public void setSRJ(byte srj) {
		sex = (byte) ((srj >> 7) & 1);
		race = (byte) ((srj >> 4) & 7);
		job = (byte) (srj & 15);
	}

	public void setHairType(byte hairType) {
		this.hairType = hairType;
	}

	public byte getHairType() {
		return hairType;
	}

	/** Puts the model on cell (gx, gy), at the cell's centre. */
	public void setPosition(byte gx, byte gy) {
		this.gx = gx;
		this.gy = gy;
		px = gx * 24 + 12;
		py = gy * 24 + 12;
	}

	public void setDir(byte dir) {
		this.dir = dir;
		if (playerSprite != null) {
			playerSprite.setDir(dir);
		}
	}

	/**
	 * One part of the look, by slot: 2 hair, 3/4 helmet colour/style, 5/6 armour, 7/8 shield from
	 * icon; 9/10 weapon, 11 unused, 12 gem, 15/16 shoulder, 17/18 cloak from icon2; 13/14 mount
	 * colour/style from transportIcon. Parts that equipment sets are asked for with {@code equip}
	 * true; the packing holds them all.
	 */
	public int getIcon(byte slot, boolean equip) {
		if (slot == 13 || slot == 14) {
			return (transportIcon >> ((slot - 13) * 4)) & 15;
		}
		if (slot >= 9) {
			int i = slot <= 12 ? slot - 9 : slot - 11;
			return (icon2 >> (i * 4)) & 15;
		}
		return (icon >> ((slot - 2) * 4)) & 15;
	}

	public GameSprite createSprite(boolean isBattle) {
		int mount = getIcon((byte) 14, false);
		if (!isBattle && mount > 0) {
			return GameSprite.createTransPortSpriteByID(sex, race, hairType, getIcon((byte) 4, true),
					getIcon((byte) 6, true), getIcon((byte) 10, true), getIcon((byte) 16, true),
					getIcon((byte) 18, true), getIcon((byte) 3, true), getIcon((byte) 5, true),
					getIcon((byte) 9, true), getIcon((byte) 15, true), getIcon((byte) 17, true),
					getIcon((byte) 12, true), mount, getIcon((byte) 13, false));
		}
		return GameSprite.createSpriteByID(sex, race, hairType, getIcon((byte) 4, true), getIcon((byte) 6, true),
				getIcon((byte) 8, true), getIcon((byte) 10, true), getIcon((byte) 16, true), getIcon((byte) 18, true),
				getIcon((byte) 3, true), getIcon((byte) 5, true), getIcon((byte) 7, true), getIcon((byte) 9, true),
				getIcon((byte) 15, true), getIcon((byte) 17, true), getIcon((byte) 12, true), isBattle);
	}

	/** A pet's sprite: its kind in the low byte of icon, its colour in the high byte. */
	public GameSprite createPetSprite(boolean isBattle) {
		return GameSprite.createPetSpriteByID((byte) icon, (byte) (icon >> 8), isBattle);
	}

	/** Whether it is in no team. */
	public boolean isSolo() {
		return groupID == -1;
	}

	/** Whether it is in a battle: fighting (mode 1) or watching one (mode 2). */
	public boolean isBattleMode() {
		return mode == 1 || mode == 2;
	}

	/**
	 * The look a costume gives, by Model.getIcon's slots: {@code value} (its powers packed) holds a
	 * part's style a nibble, from the lowest: hair (2), helmet (4), armour (6), shoulder (16), cloak
	 * (18), gem (12); the costume's colour colours them all (3, 5, 15, 17).
	 */
	public static int[] getConsumeIconArray(int value, Item costume) {
		int[] table = new int[19];
		int[] styles = { 2, 4, 6, 16, 18, 12 };
		for (int i = 0; i < styles.length; i++) {
			table[styles[i]] = (value >> (i * 4)) & 15;
		}
		table[3] = table[5] = table[15] = table[17] = costume.color;
		return table;
	}

	/** Makes sure the model has a sprite to show, making it when it has none. */
	public static GameSprite getPreviewSprite(Model m) {
		if (m.playerSprite == null) {
			if (m instanceof NPC) {
				((NPC) m).createSprite();
			} else {
				m.playerSprite = m.isPet() ? m.createPetSprite(false) : m.createSprite(false);
			}
		}
		return m.playerSprite;
	}

	/** 0 once its sprite is there, 1 while it is loading. */
	public int getSpriteLoadingType() {
		return playerSprite == null ? 1 : 0;
	}

	/** Whether it follows a team's leader (a leader is no member). */
	public boolean isMember() {
		return leader != null && leader != this;
	}

	public boolean hasPet() {
		return pet != null;
	}

	public boolean isPet() {
		return type == 4;
	}

	/** Puts the pet on the cell behind its owner. */
	public void initPetPosition() {
		if (pet == null) {
			return;
		}
		byte[] behind = World.getFaceXY(gx, gy, (byte) (dir ^ 1));
		pet.setPosition(behind[0], behind[1]);
		pet.dir = dir;
	}

	/** The pet card equipped in bag slot 13, or null. */
	public Item getEquipPetItem() {
		return bag == null ? null : bag.getItem((short) 13);
	}

	/** The mount equipped in bag slot 14, or null. */
	public Item getEquipTransportItem() {
		return bag == null ? null : bag.getItem((short) 14);
	}
}
