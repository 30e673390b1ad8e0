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


    /**
     * Checks run in a fixed order, and the first failing one sets the code: 0 means learnable,
     * negative values are matched in getSkillErrorMsg. newSkill is null-checked before its id is
     * passed to getFreeSkillIndex. cost must hold at least four entries because cost[0] to cost[3]
     * are all read below.
     */
    public static int canLearnSkill(Player player, Skill newSkill) {
        int error = -5;
        int[] cost;

        if (null == newSkill) {
            error = -3;
        } else if (newSkill.level <= 0) { // 如果该技能等级<=0
            error = -1;
        } else if (Model.getFreeSkillIndex(player, newSkill.id, false) < 0) {
            error = -2;
        } else if (player == null) { // 学习的人为空
            error = -7;
        } else if ((cost = newSkill.getSkillCost(player)) == null
                || cost.length < 4) {
            error = -8;
        } else if (player.get((byte) 78) < cost[0]) {
            error = -4; // 如果现在的sp小于学习技能所需要的sp
        } else {
            // The sp and level checks read the learner passed in, but the money checks below read
            // myPlayer. On -11 or -12 the shortfall is stored in FastPay before returning, so
            // callers can start a payment for that amount.
            if (FastPay.buy_queues.equals("true") && !SkillLayout.isMaxLevelSkillLearn) {
                if (myPlayer.get((byte) 15) < cost[1]) {
                    FastPay.needpaymoney1 = cost[1];
                    FastPay.needpaymoney3 = cost[3];
                    FastPay.PAY_TYPE_NOW = 1;
                    return -11;
                } else if (myPlayer.get((byte) 16) < cost[2]) {
                    FastPay.needpaymoney2 = cost[2];
                    FastPay.needpaymoney3 = cost[3];
                    FastPay.PAY_TYPE_NOW = 1;
                    return -12;
                }
            } else if (myPlayer.get((byte) 15) < cost[1]
                    || myPlayer.get((byte) 16) < cost[2]) {
                return error;
            }
            // 中级信任不足时保持 -5
            if (myPlayer.get((byte) 17) >= cost[3]) {
                // 如果人物等级小于学习技能所需要等级
                error = player.get((byte) 10) < newSkill.reqLevel ? -10 : 0;
            }
        }
        return error;
    }

    /**
     * Codes with no case here, such as -11, -12 or 0, yield an empty string.
     */
    public static String getSkillErrorMsg(int rc, Player actor) {
        String msg = "";
        switch (rc) {
            case -1:
                msg = Common.getText(R.string.TOP_LEVEL);
                break;

            case -2:
                // Pets report their own maximum skill count minus one; everyone else sees a fixed
                // 22.
                int count = 22;
                if (actor != null && actor.isPet()) {
                    count = actor.getMaxSkillCount() - 1;
                }
                msg = Common.getText(R.string.MAX_LEARN) + count
                        + Common.getText(R.string.SKILL_NUM);
                break;

            case -4:
                msg = Common.getText(R.string.NOT_ENOUGH_SP);
                break;

            case -5:
                msg = Common.getText(R.string.NOT_ENOUGH_MONEY);
                break;

            case -9:
            case -10: // 等级不足
                msg = Common.getText(R.string.NOT_ENOUGH_LEVEL);
                break;

            case -7:
            case -3:
            case -8:
                msg = Common.getText(R.string.SYSTEM)
                        + Common.getText(R.string.ERROR) + "：" + rc;
                break;
        }
        return msg;
    }

    /**
     * Shows the shop by default, including when map or myPlayer is not yet set. It is hidden only
     * on the four listed maps, when the player's job matches and that job's listed skill is
     * already known.
     */
    public static boolean isCanShowSkillShop() {
        boolean result = false;
        if (null != map && null != myPlayer) {
            if (map.mapID == 1906) {
                if ((1 != myPlayer.job || !isHasSkill(31))
                        && (2 != myPlayer.job || !isHasSkill(127))) {
                    result = true;
                }
            } else if (map.mapID == 2906) {
                if ((1 != myPlayer.job || !isHasSkill(31))
                        && (3 != myPlayer.job || !isHasSkill(243))) {
                    result = true;
                }
            } else if (map.mapID == 4906) {
                if ((4 != myPlayer.job || !isHasSkill(328))
                        && (6 != myPlayer.job || !isHasSkill(522))) {
                    result = true;
                }
            } else if (map.mapID == 3906) {
                if (5 != myPlayer.job || !isHasSkill(423)) {
                    result = true;
                }
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    public static boolean isHasSkill(int skillId) {
        boolean result = false;
        // Searches the static Player.skillList, but only once myPlayer exists.
        if (null != myPlayer && null != Player.skillList) {
            for (int i = 0; i < Player.skillList.length; i++) {
                Skill tempskill = Player.skillList[i];
                if (null != tempskill && tempskill.id == skillId) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Only the first two entries matching skillID are compared. Fewer than two matches give null,
     * and on equal levels the second entry wins.
     */
    public static Skill getMaxLevelSkillByID(Vector tempShopList, int skillID) {
        Skill tempSkill = null;
        if (null != tempShopList) {
            Vector tempSkillList = new Vector();
            for (int i = 0; i < tempShopList.size(); i++) {
                tempSkill = (Skill) tempShopList.elementAt(i);
                if (null != tempSkill) {
                    if (tempSkill.id == skillID) {
                        tempSkillList.addElement(tempSkill);
                    }
                }
            }
            tempSkill = null;
            if (tempSkillList.size() > 1) {
                Skill sk = (Skill) tempSkillList.elementAt(0);
                Skill sk1 = (Skill) tempSkillList.elementAt(1);
                tempSkill = (sk.level > sk1.level) ? sk : sk1;
            }
        }
        return tempSkill;
    }

    public static String requestSubPassword(byte type, String password) {
        String tmpPassword = password;
        String req = "r=28";
        req += "&pid=" + myPlayer.id;
        req += "&type=" + type;
        // With AES enabled the password is encrypted first. The suffix is appended only after
        // every parameter is in place, so it always ends the string. &pwd is left out when
        // password is null.
        if (Common.IS_USING_AES_ENCODE) {
            tmpPassword = Common.doAES128Encrypt(tmpPassword);
        }
        if (password != null) {
            req += "&pwd=" + tmpPassword;
        }
        if (Common.IS_USING_AES_ENCODE) {
            req = Common.doAppendAESSuffixOnRequestString(req);
        }
        return req;
    }

    /**
     * The message text is read whatever the status. On success the returned value is the server's
     * type byte rather than the status. A read failure returns -11.
     */
    public static int responseSubPasword(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);

        int status = 0;
        try {
            dis.readByte();
            status = dis.readShort();
            Common.error = dis.readUTF();
            if (status >= 0) {
                byte type = dis.readByte();
                status = type;
            }
        } catch (Exception e) {
            status = -11;
        }

        return status;
    }

    public static String requestBrowseGameHelp(int helpID, byte type) {
        String url = "r=96&pid=" + myPlayer.id + "&hid=" + helpID + "&type="
                + type;
        return url;
    }

    /**
     * On success returns the type byte, where 0 means resultList received menu entries and any
     * other value means it received one full entry. Read failures return -1.
     */
    public static int responseBrowseGameHelp(byte[] data, Vector resultList) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);

        int status = 0;

        try {
            dis.readByte();
            status = dis.readShort();
            if (status < 0) {
                Common.error = dis.readUTF();
            } else {
                byte type = dis.readByte();
                // type 0: menu list
                if (type == 0) {
                    // The count is a signed byte, so a value above 127 reads as negative and the
                    // loop adds nothing.
                    byte size = dis.readByte();
                    for (int i = 0; i < size; i++) {
                        GameHelp help = new GameHelp();
                        help.id = dis.readInt();
                        help.menu = dis.readUTF();
                        help.type = dis.readByte();
                        resultList.addElement(help);
                    }
                } else {
                    GameHelp help = new GameHelp();
                    help.id = dis.readInt();
                    help.menu = dis.readUTF();
                    help.content = dis.readUTF();

                    // read skill
                    help.skillID = dis.readInt();
                    if (help.skillID > 0) {
                        // Skill fields are read only for type 2 with a positive skillID; otherwise
                        // the stream goes straight on to the picture.
                        if (type == 2) {
                            Skill skill = new Skill();
                            skill.id = dis.readShort();
                            skill.level = dis.readByte();
                            skill.type = dis.readByte();
                            skill.name = dis.readUTF();
                            skill.info = dis.readUTF();
                            skill.sp = dis.readShort();
                            skill.reqRace = dis.readByte();
                            skill.reqJob = dis.readByte();
                            skill.reqLevel = dis.readByte();
                            skill.anime1 = dis.readByte();
                            skill.anime2 = dis.readByte();
                            skill.anime3 = dis.readByte();
                            skill.skillAtkType = dis.readByte();
                            skill.area = dis.readByte();
                            skill.useMP = dis.readShort();
                            skill.round = dis.readByte();
                            skill.power1 = dis.readByte();
                            skill.powerValue1 = dis.readShort();
                            skill.statusBit1 = dis.readByte();
                            skill.power2 = dis.readByte();
                            skill.powerValue2 = dis.readShort();
                            skill.statusBit2 = dis.readByte();

                            // Icon and color are present only when pv is 4 or higher; reading them
                            // at a lower pv would shift every later field.
                            if (pv >= 4) {
                                // skill icon
                                skill.icon = dis.readShort();
                                skill.color = dis.readByte();
                            }
                            help.skill = skill;
                        }
                    }

                    help.picture = dis.readUTF();

                    help.pictureInfo = dis.readUTF();

                    // map
                    help.mapID = dis.readInt();
                    help.mapX = dis.readByte();
                    help.mapY = dis.readByte();
                    help.mapInfo = dis.readUTF();
                    resultList.addElement(help);
                }
                status = type;
            }
        } catch (Exception e) {
            status = -1;
        }
        return status;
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
