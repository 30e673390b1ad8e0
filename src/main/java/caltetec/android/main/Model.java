package caltetec.android.main;

import caltetec.android.aniObject.GameSprite;

/**
 * Anything with a place on the map: players, pets, NPCs and monsters. A model's look is packed
 * into icon (hair, helmet, armour, shield), icon2 (weapon, gem, shoulder, cloak) and transportIcon
 * (mount), four bits a part; see {@link #getIcon}.
 */
public class Model {

	/** The shared skill slots of my player and of my pet. */
	public static Skill[] skillList = new Skill[28];

	public int id;
	public String name;
	public int icon, icon2, transportIcon;
	public byte level;
	public byte isSoldier;
	public byte sex, race, job;
	protected byte hairType;
	/** Place in cells. */
	public byte gx, gy;
	/** Place in 320-wide pixels. */
	public int px, py;
	public int countryId;
	public GameSprite playerSprite;

	/** Gender, race and job packed as bit 7 sex, bits 4..6 race, bits 0..3 job. */
	public void setSRJ(byte srj) {
		sex = (byte) ((srj >> 7) & 1);
		race = (byte) ((srj >> 4) & 7);
		job = (byte) (srj & 15);
	}

	public void setHairType(byte hairType) {
		this.hairType = hairType;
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
		return GameSprite.createSpriteByID(sex, race, hairType, getIcon((byte) 4, true), getIcon((byte) 6, true),
				getIcon((byte) 8, true), getIcon((byte) 10, true), getIcon((byte) 16, true), getIcon((byte) 18, true),
				getIcon((byte) 3, true), getIcon((byte) 5, true), getIcon((byte) 7, true), getIcon((byte) 9, true),
				getIcon((byte) 15, true), getIcon((byte) 17, true), getIcon((byte) 12, true), isBattle);
	}
}
