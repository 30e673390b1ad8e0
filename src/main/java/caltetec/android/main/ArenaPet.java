package caltetec.android.main;

import java.util.Vector;

/** The pet of an arena fighter (r=118). */
public class ArenaPet {

	public int id, playerID, icon, icon2, templateID, maxHP;
	public String name;
	public short level, maxMP, str, con, ilt, wil, agi, dex;
	public byte hungerMax;
	public Vector skills;
}
