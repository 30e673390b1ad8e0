package caltetec.android.main;

/**
 * A daily mission (r=103): what it asks, how far my player is with it (actValue of maxValue),
 * whether its reward was taken, and the exp and item it rewards.
 */
public class DailyMission {

	public int id, parentID, maxValue, actValue, isReward, rewardExp, rewardItemCount;
	public String iconName, info, childInfo;
	public Item item;
}
