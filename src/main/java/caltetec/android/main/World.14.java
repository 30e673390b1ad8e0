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
