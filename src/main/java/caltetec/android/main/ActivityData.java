package caltetec.android.main;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An activity (r=91): in the list its id, title, dates, place and the level it asks for; alone its
 * detail with the items it shows, the jump to its place and its rewards under their titles
 * (itemMaps by the title's index), or its poll's choices, or the poll's result.
 */
public class ActivityData {

	public short id, mapID, infoItemCount;
	public byte gx, gy, reqLevel, jumpID, secondTitleCount;
	public String title, dateInfo, detailInfo, pollResult;
	public ArrayList infoItemArray;
	public String[] secondTitle;
	public HashMap itemMaps;
	public int[] pollIDList;
	public String[] pollMenuList;
}
