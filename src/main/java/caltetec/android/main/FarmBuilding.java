package caltetec.android.main;

import com.ddle.empire.uc.R;

import java.io.DataInputStream;
import java.io.IOException;

import caltetec.android.view.BuildingPanel;

/**
 * A farm's building (kind 1 pond, 2 mine, 3 lumber yard, 4 field) in slot farmPos, and what it
 * produces: a worker of some level works for produceTime seconds at a cost in farm points, and
 * the yield waits to be harvested, protected from thieves for a while.
 */
public class FarmBuilding {

	/** Its state (status): idle, producing (ready once remainTimeProduce has passed). */
	public static final byte IDLE = 0, PRODUCING = 1;
	/** The highest level of worker. */
	public static final int MAX_WORKER = 3;
	/** The building kind each farm type (1..5) favours: it yields half as much again. */
	static final int[] FAVOURED = { 0, 0, 2, 4, 3, 1 };

	public byte farmPos, buildingID, status, buildingLevel;
	public int worker;
	/** When the produce is ready, when an upgrade ends (ms). */
	public long remainTimeProduce, remainTimeUpgrade;
	public int itemID1, itemID2, costMoney4, scores, produceTime, remainTimeProtect;
	public String itemName1 = "", itemName2 = "", itemDesc1 = "", itemDesc2 = "";

	/** The building list's record (r=105 status 2): byte slot, kind, level, state, int seconds its upgrade still takes. */
	public void fromByte(DataInputStream dis) throws IOException {
		farmPos = dis.readByte();
		buildingID = dis.readByte();
		buildingLevel = dis.readByte();
		status = dis.readByte();
		remainTimeUpgrade = System.currentTimeMillis() + dis.readInt() * 1000L;
	}

	/** Seconds from now until {@code time} (ms), 0 once it has passed. */
	public static long secondsTo(long time) {
		return Math.max(0, (time - System.currentTimeMillis() + 999) / 1000);
	}

	/** The building list's row: slot, kind, level, seconds its upgrade still takes. */
	public int[] getBuildingPanelData() {
		return new int[] { farmPos, buildingID, buildingLevel, (int) secondsTo(remainTimeUpgrade) };
	}

	/** The name of building kind {@code id}. */
	public static String getBuildingText(int id) {
		int[] names = { R.string.FARM_BUILDING_POND, R.string.FARM_BUILDING_MINE, R.string.FARM_BUILDING_WOOD,
				R.string.FARM_BUILDING_FIELD };
		return id >= 1 && id <= 4 ? Common.getText(names[id - 1]) : "";
	}

	/** What producing costs in farm points: a point a minute for each level of the building and the worker. */
	public static int getProduceCost(int level, int worker, int produceTime) {
		return level * worker * produceTime / 60;
	}

	/**
	 * What a produce yields: two a level of the building and the worker and two a tool, half as much
	 * again where the farm's type favours the building.
	 */
	public int getProduceScroe(byte farmType) {
		int yield = 2 * buildingLevel * worker + 2 * ((itemID1 > 0 ? 1 : 0) + (itemID2 > 0 ? 1 : 0));
		return farmType >= 0 && farmType < FAVOURED.length && FAVOURED[farmType] == buildingID ? yield * 3 / 2 : yield;
	}

	/** How long a produce takes (s). */
	public long getCompleteTime() {
		return produceTime;
	}

	/** How long a produce is protected from thieves once it is ready (s). */
	public long getProtectedTime() {
		return remainTimeProtect;
	}

	/** How long its produce is still protected (s): until MainView.gTime. */
	public long getRemainTimeProtect() {
		return secondsTo(MainView.gTime);
	}

	/** How long its produce still takes. */
	public String getBuildingTimeStr() {
		return BuildingPanel.getTimeStr(status == PRODUCING ? secondsTo(remainTimeProduce) : 0, false);
	}
}
