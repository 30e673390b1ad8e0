package caltetec.android.main;

/** An order in the market to buy an item: how many are still wanted of how many, at what price each, whose. */
public class BuyOrder {

	public int id;
	public short remainCount, reqCount;
	public int unitMoney1, unitMoney2, unitMoney3;
	public String itemName, buyerName;
}
