package caltetec.android.main;

/** A building of a home (r=51), the store or the spring: its level and what its next level asks. */
public class HomeBuilding {
	public short type;
	public byte id, level;
	public int reqTime, reqItemID, reqItemCount, reqMoney1, reqMoney2, reqMoney3, leftTime;
	public String itemName;
}
