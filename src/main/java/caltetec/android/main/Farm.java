package caltetec.android.main;

import com.ddle.empire.uc.R;

import caltetec.android.view.BuildingPanel;

/** A farm as its page shows it (r=105 status 1): its buildings, owner and guard. */
public class Farm {

	public FarmBuilding[] buildingList;
	public String ownerName;
	public byte guardLevel;
	/** When the guard's time ends (ms). */
	public long guardRemainTime;

	/** The page's labels: owner, points, "N." and each building's name, guard, guard time. */
	public String[] getFarmMessageNameList() {
		String[] names = new String[8];
		names[0] = Common.getText(R.string.FARM_OWNER);
		names[1] = Common.getText(R.string.MONEY4);
		for (int i = 0; i < 4; i++) {
			names[2 + i] = (i + 1) + "." + (i < buildingList.length ? FarmBuilding.getBuildingText(buildingList[i].buildingID) : "");
		}
		names[6] = Common.getText(R.string.FARM_GUARD);
		names[7] = AndroidText.TEXT_GUARD_TIME;
		return names;
	}

	/**
	 * The page's values: the owner, my points on my own farm, each building's state (idle, or the
	 * time its produce still takes), the guard's level and its time left.
	 */
	public String[] getFarmMessageValueList() {
		String[] values = new String[8];
		values[0] = ownerName;
		values[1] = ownerName.equals(World.myPlayer.name) ? "" + World.myPlayer.money4 : "--";
		for (int i = 0; i < 4; i++) {
			FarmBuilding fb = i < buildingList.length ? buildingList[i] : null;
			values[2 + i] = fb == null || fb.status == 0 ? Common.getText(R.string.FREE_NOW)
					: BuildingPanel.getTimeStr(FarmBuilding.secondsTo(fb.remainTimeProduce), false);
		}
		values[6] = guardLevel > 0 ? "Lv" + guardLevel : "--";
		values[7] = BuildingPanel.getTimeStr(FarmBuilding.secondsTo(guardRemainTime), false);
		return values;
	}
}
