package caltetec.android.main;

/**
 * A match players apply for (r=47): its kind and day, the levels and numbers of players it takes,
 * its price, the shares of the first and second, the three items it rewards, when applying ends and
 * how many applied.
 */
public class Match {

	public int id, reqMoney1, reqMoney2, reqMoney3, rewardItem1, rewardItem2, rewardItem3, applyCount;
	public byte type;
	public short minLevel, maxLevel, minPCount, maxPCount, firstRewardRate, secondRewardRate, rewardCount1, rewardCount2,
			rewardCount3;
	public String todayMatchDate, rewardItemName1, rewardItemName2, rewardItemName3, applyEndDate;
}
