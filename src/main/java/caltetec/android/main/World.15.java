package caltetec.android.main;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import caltetec.android.view.PromotionView;

/**
 * Static client state filled in by the server response parsers below. Each response starts with
 * one skipped byte and a signed short status; a negative status is followed by a UTF error
 * message, and -11 means the stream could not be parsed.
 */
public class World {
	public static int isjoin;
	public static Hashtable itemList = new Hashtable();
	public static int playerID = 0;
	public static Player myPlayer = null;
	public static int myPlayeroldlevel = 0;
	public static int myPlayeroldskillpoint = 0;
	public static int myPlayeroldlearncount = 0;
	public static int myPlayeroldvalue = 0;
	public static boolean isInArenaBattle = false;
	public static int Round = 0;
	public static int Anicount = 0;
	public static boolean isLevelUp = false;
	public static Player targetPlayer = null;

	public static int responseBrowseActivity(byte[] data, Vector result) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		ActivityData ad = new ActivityData();
		int ret = -1;
		try {
			ret = dis.readByte();
			ret = dis.readShort();
			if (ret < 0) {
				String pid = dis.readUTF();
				Common.error = pid;
				return ret;
			}

			byte temp = 0;
			switch (ret) {
			case 0:
				temp = dis.readByte();

				// The count is a signed byte, so an empty list, or any count above 127, returns
				// -1.
				if (temp <= 0) {
					ret = -1;
					return ret;
				} 
				for (int i = 0; i < temp; i++) {
					ActivityData ad1;
					try {
						ad1 = new ActivityData();
					} catch (Exception e) {
						ret = -11;
						return ret;
					}
					ad1.id = dis.readShort();
					ad1.title = dis.readUTF();
					ad1.dateInfo = dis.readUTF();
					ad1.mapID = dis.readShort();
					ad1.gx = dis.readByte();
					ad1.gy = dis.readByte();
					ad1.reqLevel = dis.readByte();
					result.addElement(ad1);
				}
				return ret;
			// Cases 1 to 3 fill the single ActivityData that is appended after the switch; any
			// other status still appends an empty one.
			case 1:
				ad.id = dis.readShort();
				ad.detailInfo = dis.readUTF();

				ad.infoItemCount = dis.readShort();

				if (ad.infoItemCount > 0) {
					ad.infoItemArray = new ArrayList();
					for (int i = 0; i < ad.infoItemCount; i++) {
						Item item = parseItem(dis);
						ad.infoItemArray.add((Item) item);
					}
				}

				ad.jumpID = dis.readByte();
				ad.secondTitleCount = dis.readByte();

				// A negative count throws here, and the parse returns -11.
				ad.secondTitle = new String[ad.secondTitleCount];
				ad.itemMaps = new HashMap();

				for (int i = 0; i < ad.secondTitleCount; i++) {
					ad.secondTitle[i] = dis.readUTF();

					byte itemCount = dis.readByte();
					List<Item> itemlist1 = new ArrayList<Item>();
					for (int j = 0; j < itemCount; j++) {
						// In these sub-lists the quantity comes before each item record, unlike
						// the info items above.
						int quantity = dis.readInt();
						Item item = parseItem(dis);
						item.quentityNum = quantity;

						itemlist1.add(item);
					}
					// Item lists are keyed by the index of their second title.
					ad.itemMaps.put(Integer.valueOf(i), itemlist1);
				}
				break;
			case 2:
				ad.id = dis.readShort();
				ad.detailInfo = dis.readUTF();
				byte pollCount = dis.readByte();
				ad.pollIDList = new int[pollCount];
				ad.pollMenuList = new String[pollCount];
				for (int i = 0; i < pollCount; i++) {
					ad.pollIDList[i] = dis.readShort();
					ad.pollMenuList[i] = dis.readUTF();
				}
				break;
			case 3:
				ad.id = dis.readShort();
				ad.detailInfo = dis.readUTF();
				ad.pollResult = dis.readUTF();

				break;
			}
			result.addElement(ad);
		} catch (Exception e) {
			ret = -11;
		}
		return ret;
	}


	public static String requestBrowseAchievement(byte type, int page,
			int pageSize) {
		String reqStr = "r=107";

		reqStr = new StringBuilder(String.valueOf(reqStr)).append("&pid=")
				.append(myPlayer.id).toString();

		reqStr = new StringBuilder(String.valueOf(reqStr)).append("&type=")
				.append(type).toString();
		reqStr = new StringBuilder(String.valueOf(reqStr)).append("&page=")
				.append(page).toString();
		reqStr = new StringBuilder(String.valueOf(reqStr)).append("&psize=")
				.append(pageSize).toString();
		return reqStr;
	}


	public static int responsePromotion(byte[] data, Vector result) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);

		int ret = 0;
		try {
			dis.readByte();
			ret = dis.readShort();
			if (ret < 0) {
				Common.error = dis.readUTF();
			} else {
				byte type = dis.readByte();

				if (type == 2) {
					int size = dis.readByte();
					// A negative size throws, and the parse returns -11.
					String[] resultData = new String[size];
					for (int i = 0; i < size; i++) {
						resultData[i] = dis.readUTF();
					}
					result.addElement(resultData);
					PromotionView.resultData = resultData;
				} else if (type == 1 || type == 3) {
					PromotionView.Promotion_code = dis.readUTF();
				}

				ret = type;
			}
		} catch (Exception e) {
			ret = -11;
		}
		return ret;
	}

	public static int responseBrowseAchievement(byte[] data, Vector result) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);

		int ret = 0;
		try {
			dis.readByte();
			ret = dis.readShort();

			if (ret >= 0) {
				byte type = dis.readByte();
				for (int i = 0; i < ret; i++) {
					Achievement ach = new Achievement();
					if (type == 1) {
						ach.fromByte(dis);
					} else {
						ach.fromByteTitle(dis);
					}
					result.addElement(ach);
				}
				
				// The type is returned in place of the count read as the status.
				ret = type;
			} else {
				Common.error = dis.readUTF();
			}

		} catch (Exception e) {
			ret = -11;
		}
		return ret;
	}

}
