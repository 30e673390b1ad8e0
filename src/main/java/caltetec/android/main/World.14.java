package caltetec.android.main;
import com.ddle.empire.uc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Map;
import caltetec.android.view.SkillLayout;

/**
 * Holds the client's shared world state as static fields, and pairs request builders with response
 * parsers. Builders return query strings. Parsers skip one leading byte and read a signed short
 * status, and they must read fields in exactly the order the server writes them.
 */
public class World {

    public static Vector buyOrderList;

    public static Hashtable itemList = new Hashtable();
    public static Map map;
    public static int mapID = -1;
    public static boolean isSpannedArena = false;
    public static int playerID = 0;
    public static Player myPlayer = null;
    public static int timestamp = 0;

    static String msgBuffer = "";

    public static Player targetPlayer = null;

    public static int pv;

    public static String requestBrowsePlayerInfoFromTopList(int targetID) {
        String req = "r=41";
        req += "&pid=" + myPlayer.id;
        req += "&tid=" + targetID;
        req += "&type=2";
        return req;
    }

    public static String requestGetFarmInfo(byte type, int targetID,
            int buildingPos) {
        String req = "r=105";
        req += "&pid=" + myPlayer.id;
        req += "&type=" + type;
        req += "&pos=" + buildingPos;
        req += "&tid=" + targetID;
        return req;
    }

    public static String requestBrowseSellOrder(int type, int searchValue,
            String name, int page, int pageSize) {
        String url;
        // Returns an empty request when no player is loaded.
        if (myPlayer == null) {
            url = "";
        } else {
            url = "r=93&pid=" + myPlayer.id + "&type=" + type + "&value="
                    + searchValue + "&page=" + page + "&psize=" + pageSize;
            if (name != null) {
                // The name is sent hex-encoded, so the query string only ever holds hex characters
                // for it.
                url += "&name="
                        + Common.byteToHex(Common.stringToUTF(name, true));
            }
        }
        return url;
    }

    public static String requestBrowseBuyOrder(int type, int itemID, int page,
            int pageSize) {
        String url = "r=95&pid=" + myPlayer.id + "&type=" + type + "&itemid="
                + itemID + "&page=" + page + "&psize=" + pageSize;
        return url;
    }

    /**
     * Returns the type byte on success; it decides which names follow each order.
     */
    public static int responseBrowseBuyOrder(byte[] data, Vector resultList) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        int status = -1;
        try {
            dis.readByte();
            status = dis.readShort();
            if (status >= 0) {
                byte type = dis.readByte();
                byte size = dis.readByte();
                for (int i = 0; i < size; i++) {
                    BuyOrder bo = new BuyOrder();
                    bo.id = dis.readInt();
                    bo.remainCount = dis.readShort();
                    bo.reqCount = dis.readShort();
                    bo.unitMoney1 = dis.readInt();
                    bo.unitMoney2 = dis.readInt();
                    bo.unitMoney3 = dis.readInt();
                    // This int is read only to keep the stream aligned and is not stored.
                    dis.readInt();
                    // Type 1 carries only the item name, type 2 only the buyer name, and any other
                    // type carries both.
                    if (type == 1) {
                        bo.itemName = dis.readUTF();
                    } else if (type == 2) {
                        bo.buyerName = dis.readUTF();
                    } else {
                        bo.itemName = dis.readUTF();
                        bo.buyerName = dis.readUTF();
                    }
                    resultList.addElement(bo);
                }
                status = type;
            } else {
                Common.error = dis.readUTF();
            }
        } catch (Exception e) {
            status = -1;
        }
        return status;
    }

    public static String requestUseMarket(byte op, int marketID, int sellCount) {
        String url = "r=94&pid=" + myPlayer.id + "&op=" + op + "&mid="
                + marketID;
        // The count is sent only when positive.
        if (sellCount > 0) {
            url += "&cnt=" + sellCount;
        }
        return url;
    }

    /**
     * Returns op on success. The item update is applied before the control list runs.
     */
    public static int responseUseMarket(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        int status = -1;
        try {
            dis.readByte();
            status = dis.readShort();
            if (status >= 0) {
                int marketID = dis.readInt();
                byte op = dis.readByte();
                Vector controlList = new Vector();
                // Each control record is a fixed 12 bytes, and one buffer is reused for every
                // record.
                byte[] array = new byte[12];
                {
                    int controlSize = dis.readShort();
                    for (int i = 0; i < controlSize; i++) {
                        try {
                            Common.read(dis, array, 0, 12);
                        } catch (Exception e) {
                        }
                        Control c = Control.fromByte(array);
                        if (c != null) {
                            controlList.addElement(c);
                        }
                    }
                }
                int count = dis.readByte();
                if (count > 0) {
                    Item item = parseItem(dis);
                    updateItem(item);
                }

                Control.executeControlList(controlList);
                // op 4: remove the buy order from the local list
                if (op == 4) {
                    BuyOrder bo;
                    for (int i = 0; i < buyOrderList.size(); i++) {
                        bo = (BuyOrder) buyOrderList.elementAt(i);
                        if (bo != null && bo.id == marketID) {
                            buyOrderList.removeElementAt(i);
                            break;
                        }
                    }
                }
                status = op;
            } else {
                Common.error = dis.readUTF();
            }
        } catch (Exception e) {
            status = -1;
        }
        return status;
    }

    /**
     * Unlike the other market parsers, this returns the raw status. It also replaces the global
     * market fee percent.
     */
    public static int responseBrowseSellOrder(Vector itemList, byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);

        int status = -1;
        try {
            dis.readByte();
            status = dis.readShort();
            if (status < 0) {
                Common.error = dis.readUTF();
            } else {
                Common.MARKET_FEE_PERCENT = dis.readByte();
                int numItem = dis.readByte();
                for (int i = 0; i < numItem; i++) {
                    Item item = parseItem(dis);
                    if (item != null) {
                        item.marketID = dis.readInt();
                        // The string is skipped to keep the stream aligned.
                        dis.readUTF();
                        item.sellQuantity = dis.readByte();
                        item.sellMoney1 = dis.readInt();
                        item.sellMoney2 = dis.readInt();
                        item.sellMoney3 = dis.readInt();
                        itemList.addElement(item);
                    }
                }
            }
        } catch (Exception e) {
            status = -1;
        }
        return status;
    }

    /**
     * True if the bag holds at least one of the four listed item ids.
     */
    public static boolean hasMarketCert(Model m) {
        boolean result = false;
        if (m != null) {
            PlayerBag bag = m.bag;
            if (bag != null) {
                int count;
                count = bag.getBagItemSize(46581);
                if (count > 0) {
                    result = true;
                } else if (bag.getBagItemSize(46582) > 0) {
                    result = true;
                } else if (bag.getBagItemSize(46583) > 0) {
                    result = true;
                } else if (bag.getBagItemSize(46584) > 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static String requestCreateSellOrder(String sellData, byte type) {
        String url = "r=92&pid=" + myPlayer.id + "&sl=" + sellData + "&type="
                + type;
        return url;
    }

    /**
     * Packs 19 bytes in big-endian order: bagPos (1), quantity (2), money1 to money3 (4 each),
     * itemID (4), then hex-encodes them. For example, quantity 300 becomes the bytes 0x01 0x2C,
     * and the result is 38 hex characters.
     */
    public static String getMarketSellData(byte bagPos, short quantity,
            int money1, int money2, int money3, int itemID) {
        byte[] data = new byte[19];
        int offset = 0;

        data[offset++] = bagPos;

        data[offset++] = (byte) ((quantity >> 8) & 0xff);
        data[offset++] = (byte) (quantity & 0xff);

        data[offset++] = (byte) ((money1 >> 24) & 0xff);
        data[offset++] = (byte) ((money1 >> 16) & 0xff);
        data[offset++] = (byte) ((money1 >> 8) & 0xff);
        data[offset++] = (byte) (money1 & 0xff);

        data[offset++] = (byte) ((money2 >> 24) & 0xff);
        data[offset++] = (byte) ((money2 >> 16) & 0xff);
        data[offset++] = (byte) ((money2 >> 8) & 0xff);
        data[offset++] = (byte) (money2 & 0xff);

        data[offset++] = (byte) ((money3 >> 24) & 0xff);
        data[offset++] = (byte) ((money3 >> 16) & 0xff);
        data[offset++] = (byte) ((money3 >> 8) & 0xff);
        data[offset++] = (byte) (money3 & 0xff);

        data[offset++] = (byte) ((itemID >> 24) & 0xff);
        data[offset++] = (byte) ((itemID >> 16) & 0xff);
        data[offset++] = (byte) ((itemID >> 8) & 0xff);
        data[offset++] = (byte) (itemID & 0xff);

        return Common.byteToHex(data);
    }

    /**
     * The server text is appended to sb whatever the status. On success returns the type byte.
     */
    public static int responseCreateSellOrder(byte[] data, StringBuffer sb) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        int status = -1;
        try {
            dis.readByte();
            status = dis.readShort();
            String msg = dis.readUTF();
            sb.append(msg);
            if (status >= 0) {
                byte type = dis.readByte();
                byte[] array = new byte[12];
                Vector cList = new Vector();
                int controlSize = dis.readShort();
                for (int i = 0; i < controlSize; i++) {
                    try {
                        Common.read(dis, array, 0, 12);
                    } catch (Exception e) {
                    }
                    Control c = Control.fromByte(array);
                    // For type 1, a control with ctype 14 and byte0 9 marks the bag slot in byte2
                    // with the positive status as its market id. If the bag or that item is
                    // missing, continue skips the control, so it is never executed.
                    if (type == 1) {
                        byte op = c.byte0;
                        if (c.ctype == 14 && op == 9) {
                            byte pos = c.byte2;
                            PlayerBag bag = World.getMyplayerBag();
                            if (bag == null) {
                                continue;
                            }
                            Item item = bag.getItem(pos);
                            if (item == null) {
                                continue;
                            }
                            item.marketID = status;
                        }
                    }
                    if (c != null) {
                        cList.addElement(c);
                    }
                }
                Control.executeControlList(cList);
                status = type;
            } else {
                Common.error = msg;
            }
        } catch (Exception e) {
            status = -1;
        }
        return status;
    }

    public static boolean isPollActivity(int activity) {
        // Activity ids of 10000 and above count as poll activities.
        return activity >= 10000;
    }

    public static String requestBrowseActivity(int activityID, byte op) {
        String req = "r=91";
        req += "&pid=" + playerID;
        req += "&aid=" + activityID;
        req += "&op=" + op;
        return req;
    }
}
