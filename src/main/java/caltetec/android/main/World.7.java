package caltetec.android.main;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.map.Map;

public class World {

    public static Hashtable allModel = new Hashtable();
    public static Hashtable monsterList = new Hashtable();
    public static Hashtable missionList = new Hashtable();
    public static int[] monsterGroupId = null;
    public static short[][] monsterGroupModel = null;
    public static byte[][] monsterGroupPos = null;
    public static int playerID = 0;
    public static Player myPlayer = null;
    /** Skill list of the last pet that is not the player's own. */
    public static Skill[] targetSkillList = null;
    public static int timestamp = 0;
    /**
     * These thresholds are compared with pv. A field added at a version is read only when pv is at
     * least that value.
     */
    public static int VERSION_3_1 = 3;
    public static int PK_SERVER = 7;
    public static int PYLON = 8;
    public static int THREE_POINT_SEVEN_VERSION = 9;
    /** Protocol version of the server. */
    public static int pv;
    /** Names of the attached skills of the last parsed full pet. */
    public static String skillName1 = "";
    public static String skillName2 = "";
    public static String skillName3 = "";
    public static int battleSeed = 0;

    public static Skill parseSkill(DataInputStream dis) throws IOException {
        Skill skill = null;
        // The result is null only for a null stream.
        if (dis != null) {
            skill = new Skill();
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

            // Icon and color are present only from protocol version 4.
            if (pv >= 4) {
                skill.icon = dis.readShort();
                skill.color = dis.readByte();
            }
        }
        return skill;
    }

    public static void updateTimeStamp(int newTimestamp) {
        // Pending sends are dropped only when the timestamp strictly grows, yet the new value is
        // stored even when it is older.
        if (newTimestamp > timestamp) {
            if (Control.sendList != null) {
                Control.sendList.removeAllElements();
            }
        }
        timestamp = newTimestamp;
    }

    /**
     * Reads a pet from the stream; full data builds a Player with stats and skills.
     * @throws IOException
     */
    public static Model parsePet(DataInputStream dis, boolean isFullData, boolean isMyPet) throws IOException {
        Model pet = null;
        if(dis != null) {
            int id = dis.readInt();
            // An id of zero or less means no pet. Only the four id bytes are consumed and null is
            // returned.
            if(id > 0) {
                if(isFullData) {
                    Player player = new Player();
                    player.type = 4;
                    pet = player;
                    player.id = id;

                    player.name = dis.readUTF();
                    byte icon1 = dis.readByte();
                    byte icon2 = dis.readByte();
                    player.grade = dis.readByte();
                    player.level = dis.readByte();
                    player.info = dis.readUTF();
                    player.exp = dis.readInt();
                    player.expMax = dis.readInt();
                    player.sp = dis.readShort();
                    player.age = dis.readShort();
                    player.atkType = dis.readByte();
                    player.petHitrate = dis.readInt();
                    player.atkMin = dis.readInt();
                    player.atkMax = dis.readInt();
                    player.str = dis.readShort();
                    player.con = dis.readShort();
                    player.dex = dis.readShort();
                    player.agi = dis.readShort();
                    player.wil = dis.readShort();
                    player.ilt = dis.readShort();
                    player.strGrow = dis.readByte();
                    player.conGrow = dis.readByte();
                    player.dexGrow = dis.readByte();
                    player.agiGrow = dis.readByte();
                    player.wilGrow = dis.readByte();
                    player.iltGrow = dis.readByte();
                    player.baseLevel = dis.readShort();
                    player.baseStr = dis.readShort();
                    player.baseCon = dis.readShort();
                    player.baseDex = dis.readShort();
                    player.baseAgi = dis.readShort();
                    player.baseWil = dis.readShort();
                    player.baseIlt = dis.readShort();
                    player.attachAttr1 = dis.readInt();
                    player.attachAttr2 = dis.readInt();
                    player.attachAttr3 = dis.readInt();
                    player.attachSkill1 = dis.readInt();
                    player.attachSkill2 = dis.readInt();
                    player.attachSkill3 = dis.readInt();

                    // These names are static, so every full pet parsed, own or other, overwrites
                    // them.
                    skillName1 = dis.readUTF();
                    skillName2 = dis.readUTF();
                    skillName3 = dis.readUTF();

                    player.hunger = dis.readByte();
                    player.hungerMax = dis.readByte();
                    player.hp = dis.readInt();
                    player.mp = dis.readShort();
                    for (int i = 0; i < 4; i++) {
                        player.autoSkillID[i] = dis.readShort();
                    }
                    // icon: second byte in the high 8 bits, first byte in the low 8 bits
                    player.icon = ((icon2 & 0xff) << 8) | (icon1 & 0xff);
                    Vector skillList = parseSkillList(dis, false);
                    if (isMyPet) {
                        // A fresh 28-slot array replaces the shared pet skill list, so references
                        // taken earlier keep the old skills.
                        Model.petSkillList = new Skill[28];
                        updateSkillList(Model.petSkillList, skillList);
                        updateEquipPetItem(myPlayer, pet);
                    } else {
                        targetSkillList = new Skill[28];
                        updateSkillList(targetSkillList, skillList);
                    }
                } else {
                    pet = new Model();
                    pet.type = 4;
                    pet.id = id;
                    pet.name = dis.readUTF();
                    byte icon1 = dis.readByte();
                    byte icon2 = dis.readByte();
                    pet.icon = ((icon2 & 0xff) << 8) | (icon1 & 0xff);

                }
            }
        }
        return pet;
    }

    /**
     * Clears the array and places each skill at its slot position.
     *
     * @param list
     * @param skillList
     */
    public static void updateSkillList(Skill[] list, Vector skillList) {
        // Null arguments leave the array as it was.
        if(skillList == null || list == null) {
            return;
        }
        // Clearing first leaves slots missing from the new list empty. Skills with a pos outside
        // the array are dropped, and a later skill with the same pos wins.
        for(int i=0;i<list.length;i++) {
            list[i] = null;
        }
        int max = skillList.size();
        for(int i=0;i<max;i++) {
            Skill s = (Skill) skillList.elementAt(i);
            if(s != null && s.pos >= 0 && s.pos < list.length) {
                list[s.pos] = s;
            }
        }
    }

    public static Model[] parsePlayerInfoList(DataInputStream dis, byte type) throws IOException {
        Model[] playerList = null;
        if (dis != null) {
            int len = (int) dis.readShort();
            // A negative count yields an empty array, as does zero. The count is a short, so there
            // are at most 32767 entries.
            if (len < 0) {
                playerList = new Model[0];
            } else {
                playerList = new Model[len];
                for (int i = 0; i < playerList.length; i++) {
                    playerList[i] = Model.fromStream(dis, type);
                    if((type & 1) != 0) {
                        // The pet block follows every entry whenever bit 0 of type is set. It is
                        // read even when the model is null, so the stream stays aligned.
                        Model m = parsePet(dis, false, false);
                        if(playerList[i] != null) {
                            playerList[i].pet = m;
                            playerList[i].initPetPosition();
                        }
                    }
                }
            }
        }
        return playerList;
    }

    public static int handlePlayerListBase(Model[] playerList) {
        // Returns -3 for a null or empty list and 0 otherwise. An empty list leaves allModel
        // untouched.
        int result = -3;
        if (playerList != null && playerList.length != 0) {
            result = 0;
            Hashtable newAllModel = new Hashtable();
            for (int i = 0; i < playerList.length; i++) {
                Model p = playerList[i];
                if (p != null) {
                    boolean my = myPlayer != null && ((Player) myPlayer).id == p.id;
                    Model old;
                    old = getModel(p.id);
                    if (old != null) {
                        old.updateBase(p);
                        // The own player's pet is never taken from this list;
                        // handlePlayerListDetail sets it.
                        if (!my) {
                            if (old.pet != null && p.pet != null) {
                                GameSprite ss = old.pet.playerSprite;

                                // reuse the old pet sprite when the pet looks the same
                                if (ss != null && ((Model) old.pet).icon == ((Model) p.pet).icon) {
                                    p.pet.playerSprite = ss;
                                    p.initPetPosition();
                                    p.pet.setDir(p.pet.dir);
                                }
                            }
                            old.pet = p.pet;
                        }
                        // The known instance also replaces the parsed one in playerList, so the
                        // later loops and the caller work on the object that goes into the new
                        // table.
                        p = old;
                        playerList[i] = p;
                    }
                    // Group links are cleared on every listed model before formGroup(true) runs at
                    // the end, after allModel holds the new set.
                    p.leader = null;
                    p.members = null;
                    newAllModel.put(new Integer(p.id), p);
                }
            }

            // keep known models with ids below the monster range
            for (Enumeration e = getAllModel(); e.hasMoreElements();) {
                Model p = (Model) e.nextElement();
                // Unlisted models with an id of 10000 or above are dropped by the swap below.
                // Lower ids survive even when absent from the list.
                if(p != null && p.id < 10000) {
                    newAllModel.put(new Integer(p.id), p);
                }
            }

            allModel = newAllModel;

            if (myPlayer != null) {
                if (myPlayer.playerSprite == null) {
                    myPlayer.refreshWorldSprite();
                }
                if (ViewDraw.playerHead == null) {
                    ViewDraw.playerHead = GameSprite.getHeadImage(myPlayer.playerSprite);
                }
                if (myPlayer.hasPet()) {
                    myPlayer.initPetPosition();
                    if (((Player) myPlayer).pet.playerSprite == null) {
                        ((Player) myPlayer).pet.playerSprite = ((Player) myPlayer).pet.createPetSprite(false);
                    }
                    ((Player) myPlayer).pet.setDir(((Player) myPlayer).pet.dir);
                }
            }

            for (int i = 0; i < playerList.length; i++) {
                Model p = playerList[i];
                if (p != null) {
                    // Work is queued only after allModel has been replaced and the own player's
                    // sprites are in place.
                    Worker.addWork(16, p);
                    if (p.hasPet() && p.pet.playerSprite == null) {
                        Worker.addWork(64, p);
                    }
                }
            }
            formGroup(true);
        }
        return result;
    }

    public static int handlePlayerListExtra(Model[] playerList) {
        int result = -3;
        if (playerList != null && playerList.length != 0) {
            result = 0;
            for (int i = 0; i < playerList.length; i++) {
                Model p = playerList[i];
                if (p != null) {
                    Model old = getModel(p.id);
                    if (old != null) {
                        // Only models already known get the extra data; unknown ids are skipped.
                        old.updateExtra(p);
                    }
                }
            }
        }
        return result;
    }

    public static Vector parseMyMissionList(DataInputStream dis) throws IOException {
        return dis == null ? null : parseMissionList(dis);
    }

    /**
     * Reads the detailed data of the own player.
     *
     * @param dis
     * @return
     * @throws IOException
     */
    public static Player parsePlayerDetail(DataInputStream dis) throws IOException {
        Player player = null;
        if (dis != null) {
            player = new Player();

            player.id = dis.readInt();

            // Stats come in the order str, con, agi, dex here, but str, con, dex, agi in a full
            // pet.
            player.str = dis.readShort();
            player.con = dis.readShort();
            player.agi = dis.readShort();
            player.dex = dis.readShort();
            player.wil = dis.readShort();
            player.ilt = dis.readShort();

            // HP MP SP CP
            player.hp = dis.readInt();
            player.mp = dis.readShort();
            player.sp = dis.readShort();
            player.cp = dis.readShort();
            player.level = dis.readByte();
            player.exp = dis.readInt();
            player.expMax = dis.readInt();

            player.money1 = dis.readInt();
            player.money2 = dis.readInt();
            player.money3 = dis.readInt();
            player.money4 = dis.readInt();

            // AutoSkill1~4 ID
            for (int i = 0; i < 4; i++) {
                player.autoSkillID[i] = dis.readShort();
            }
            // The seed is kept in the static field, not on the player object.
            battleSeed = dis.readInt();

            player.countryRank = dis.readByte();
            player.countryHonor = dis.readInt();
            player.honorPoint = dis.readInt();

            player.winCount = dis.readInt();
            player.killCount = dis.readInt();

            player.power1 = dis.readByte();
            player.powerValue1 = dis.readInt();
            player.expireTime1 = dis.readInt();
            // expire time is sent in minutes
            player.expireTimeMills1 = System.currentTimeMillis() + (long) (player.expireTime1) * 60 * 1000;
            player.power2 = dis.readByte();
            player.powerValue2 = dis.readInt();
            player.expireTime2 = dis.readInt();
            player.expireTimeMills2 = System.currentTimeMillis() + (long) (player.expireTime2) * 60 * 1000;

            player.numBag = dis.readByte();
            player.numStore = dis.readByte();
            // Each field guarded by pv is read only when the server version reaches its threshold.
            // These reads must keep the server's byte order exactly.
            if (pv >= VERSION_3_1) {
                player.controlTutorial = dis.readByte();
                player.isVisitor = dis.readByte();
            }

            player.vipStatus = dis.readByte();

            // unused byte
            dis.readByte();

            player.valueAddFlag = dis.readInt();
            player.coupleID = dis.readInt();
            player.coupleName = dis.readUTF();
            if (pv >= PK_SERVER) {
                player.pkFraction = dis.readInt();
            }
            if (pv >= PYLON) {
                player.pylon = dis.readInt();
                Common.log3("pylon", "parsePlayerDetail - player.pylon=" + player.pylon);
            }
            if (pv >= THREE_POINT_SEVEN_VERSION) {
                player.teamstatus = dis.readByte();
                Common.log3("team", "parsePlayerDetail player.teamstatus=" + player.teamstatus);
            }

            // Parsing the pet as the own pet also replaces Model.petSkillList.
            player.pet = parsePet(dis, true, true);
            player.initPetPosition();
            // shortcut entries are read and skipped
            int shortcutCount = (int) dis.readShort();
            for (int i = 0; i < shortcutCount; i++) {
                dis.readInt();
                dis.readInt();
            }

        }
        return player;
    }

    /**
     * Reads one item; the fields after the common part depend on the item class.
     *
     * @param dis
     * @return
     * @throws IOException
     */
    public static Item parseItem(DataInputStream dis) throws IOException {
        Item item = null;

        if (dis == null) {
        } else {
            item = new Item();

            short id = dis.readShort();
            item.id = Common.short2int(id);
            item.slotPos = dis.readShort();
            item.name = dis.readUTF();
            item.info = dis.readUTF();
            item.grade = dis.readByte();
            item.type = dis.readByte();
            item.bagIcon = dis.readShort();
            item.price = dis.readInt();

            item.status = dis.readByte();
            item.setting = dis.readByte();
            // remainTime is read here but interpreted after the pylon block, which lies between it
            // and the class-specific data.
            long remainTime = dis.readShort();
            if (pv >= PYLON) {
                String Pylon1 = dis.readUTF();
                // Entries are separated by ";"; an empty string adds nothing.
                if(Pylon1!=null&&Pylon1.equals("")==false){
                    String []cmd=Common.spliteString(Pylon1, ";");
                    if(cmd!=null){
                        for(int i=0;i<cmd.length;i++){
                              String []pylondetail=Common.spliteString(cmd[i], ",");
                              if(pylondetail!=null){
                                    Pylon pylon=new Pylon(0,cmd[i]);
                                    item.pylonDetails.add(pylon);
                                 Common.log3("pylon", "parseItem - item.name="+item.name);
                              }
                        }
                    }
                }
            
                 String ComingPylon = dis.readUTF();
                 if(ComingPylon!=null&&ComingPylon.equals("")==false){
                    String []cmd=Common.spliteString(ComingPylon, ";");
                    if(cmd!=null){
                        for(int i=0;i<cmd.length;i++){
                             Pylon pylon=new Pylon(0,cmd[i]);
                             item.comingPylonDetails.add(pylon);
                             Common.log3("pylon", "parseItem - coming item.name="+item.name);
                        }
                    }
                 }
            
                item.pylonValue =  dis.readShort();
                Common.log2("item.pylonValue="+item.pylonValue);
            }
            if(remainTime == -1) { // no time limit
                item.expireTime = -1;
            } else if(item.type == 27) { // remaining time in days, counted backwards
                // A value of 2 here gives now minus 172,800,000 ms.
                item.expireTime = System.currentTimeMillis() - (long)remainTime * 24 * 60 * 60 * 1000;
            } else { // remaining time in minutes
                // A value of 90 gives now + 5,400,000 ms.
                item.expireTime = System.currentTimeMillis() + (long)remainTime * 60 * 1000;
            }

            byte iClass = item.getItemClass();

            // Quantity stays 1 unless class 4 or 5 reads it. Other classes read nothing further.
            item.quantity = 1;
            switch (iClass) {
                case 1:
                    item.power1 = dis.readByte();
                    item.powerValue1 = dis.readShort();
                    item.power2 = dis.readByte();
                    item.powerValue2 = dis.readShort();
                    item.icon = dis.readInt();
                    item.color = dis.readByte();
                    item.reqLv = dis.readByte();
                    item.reqStr = dis.readShort();
                    item.reqCon = dis.readShort();
                    item.reqDex = dis.readShort();
                    item.reqAgi = dis.readShort();
                    item.reqWil = dis.readShort();
                    item.reqIlt = dis.readShort();
                    item.bindPower1 = dis.readByte();
                    item.bindPowerValue1 = dis.readShort();
                    item.bindPower2 = dis.readByte();
                    item.bindPowerValue2 = dis.readShort();
                    item.durability = dis.readByte();
                    item.durMax = dis.readByte();
                    item.attachDone = dis.readByte();
                    item.attachPower = dis.readByte();
                    item.attachValue = dis.readShort();

                    item.attachSkillID = dis.readShort();
                    // Level and name follow only for an attached skill id above zero; class 2 uses
                    // the same rule.
                    if(item.attachSkillID > 0) {
                        item.attachSkillLevel = dis.readByte();
                        item.attachSkillName = dis.readUTF();
                    }

                    item.itemSet = dis.readShort();
                    item.itemSetPower = dis.readByte();
                    item.itemSetPowerValue = dis.readShort();
                    item.atkType = dis.readByte();
                    item.atkMin = dis.readShort();
                    item.atkMax = dis.readShort();
                    item.hitrate = dis.readByte();

                    break;

                case 2:
                    item.power1 = dis.readByte();
                    item.powerValue1 = dis.readShort();
                    item.power2 = dis.readByte();
                    item.powerValue2 = dis.readShort();
                    item.icon = dis.readInt();
                    item.color = dis.readByte();
                    item.reqLv = dis.readByte();
                    item.reqStr = dis.readShort();
                    item.reqCon = dis.readShort();
                    item.reqDex = dis.readShort();
                    item.reqAgi = dis.readShort();
                    item.reqWil = dis.readShort();
                    item.reqIlt = dis.readShort();
                    item.bindPower1 = dis.readByte();
                    item.bindPowerValue1 = dis.readShort();
                    item.bindPower2 = dis.readByte();
                    item.bindPowerValue2 = dis.readShort();
                    item.durability = dis.readByte();
                    item.durMax = dis.readByte();
                    item.attachDone = dis.readByte();
                    item.attachPower = dis.readByte();
                    item.attachValue = dis.readShort();
                    item.attachSkillID = dis.readShort();
                    if(item.attachSkillID > 0) {
                        item.attachSkillLevel = dis.readByte();
                        item.attachSkillName = dis.readUTF();
                    }
                    item.itemSet = dis.readShort();
                    item.itemSetPower = dis.readByte();
                    item.itemSetPowerValue = dis.readShort();
                    item.def = dis.readShort();

                    break;
                case 3:
                    item.power1 = dis.readByte();
                    item.powerValue1 = dis.readShort();
                    item.power2 = dis.readByte();
                    item.powerValue2 = dis.readShort();
                    // Class 3 carries area before icon and has no attached skill or item-set
                    // fields.
                    item.area = dis.readByte();
                    item.icon = dis.readInt();
                    item.color = dis.readByte();
                    item.reqLv = dis.readByte();
                    item.reqStr = dis.readShort();
                    item.reqCon = dis.readShort();
                    item.reqDex = dis.readShort();
                    item.reqAgi = dis.readShort();
                    item.reqWil = dis.readShort();
                    item.reqIlt = dis.readShort();
                    item.bindPower1 = dis.readByte();
                    item.bindPowerValue1 = dis.readShort();
                    item.bindPower2 = dis.readByte();
                    item.bindPowerValue2 = dis.readShort();
                    item.durability = dis.readByte();
                    item.durMax = dis.readByte();
                    item.attachDone = dis.readByte();
                    item.attachPower = dis.readByte();
                    item.attachValue = dis.readShort();
                    item.atkType = dis.readByte();
                    item.atkMin = dis.readShort();
                    item.atkMax = dis.readShort();
                    item.hitrate = dis.readByte();
                    break;
                case 4:
                    item.power1 = dis.readByte();
                    item.powerValue1 = dis.readShort();
                    item.power2 = dis.readByte();
                    item.powerValue2 = dis.readShort();
                    item.quantity = Common.byte2short(dis.readByte());
                    item.round = dis.readByte();
                    item.area = dis.readByte();

                    break;
                case 5:
                    item.quantity = Common.byte2short(dis.readByte());
                    break;
                default:
                    break;
            }
        }
        return item;
    }

    public static int handlePlayerListDetail(Player player) {
        int result = 0;
        if (player == null) {
            return -3;
        }
        // The first detail adopts this object as myPlayer and records its id. Later ones merge
        // into the existing object, so references to myPlayer stay valid.
        if (myPlayer == null) {
            myPlayer = player;
            playerID = ((Player) myPlayer).id;
            addModel(myPlayer);
        } else {
            myPlayer.updateDetail(player);

            if (myPlayer.hasPet()) {
                if (player.hasPet()) {
                    // keep the sprite only when it is still the same pet
                    GameSprite ss = null;
                    // The sprite is kept only for the same pet id. A different pet starts with a
                    // null sprite.
                    if (((Player) myPlayer).pet.id == ((Player) player).pet.id) {
                        ss = ((Player) myPlayer).pet.playerSprite;
                    }
                    ((Player) myPlayer).pet = player.pet;
                    ((Player) myPlayer).pet.playerSprite = ss;

                } else {
                    ((Player) myPlayer).pet = null;
                }
            } else {
                ((Player) myPlayer).pet = player.pet;
            }
            myPlayer.initPetPosition();
        }
        ViewDraw.activePlayer = myPlayer;
        return result;
    }

    public static byte[] parseMyMissionByte(DataInputStream dis) throws IOException {
        byte[] list;
        if (dis == null) {
            list = null;
        } else {
            list = new byte[1000];
            // read may fill fewer than 1000 bytes; unfilled bytes stay zero.
            dis.read(list);
        }
        return list;
    }

    public static Vector parseItemList(DataInputStream dis) throws IOException {
        Vector list;
        if (dis == null) {
            list = null;
        } else {
            list = new Vector();
            byte b = dis.readByte();
            // A negative count returns null, and zero returns an empty Vector without calling
            // playerStatusUpdate. At most 127 items are read.
            if (b < 0) {
                list = null;
            } else if (b != 0) {
                for (int i = 0; i < b; i++) {
                    Item item = parseItem(dis);
                    if (item != null) {
                        list.addElement(item);
                    }
                }
                playerStatusUpdate();
            }
        }
        return list;
    }

    public static int parseMapImageSet(DataInputStream dis) {
        int num = 0;
        if (dis == null) {
            return num;
        }

        try {
            // The & 0xff makes the count 0 to 255 instead of negative for bytes above 0x7f.
            num = dis.readByte() & 0xff;

            // every short read below counts towards num
            for (int k = 0; k < num;) {
                short imageID = dis.readShort();
                k++;
                int required = dis.readShort();
                k++;
                int toLoad = dis.readShort();
                k++;

                // bits 0-11 of the first mask and of the second mask select entries 0-23
                for (int i = 0; i < 24; ++i) {

                    boolean need = false;
                    // Entry i is chosen by bit i of required for i 0 to 11, and by bit i - 12 of
                    // toLoad for i 12 to 23. For example, required = 0x0003 and toLoad = 0x0001
                    // select entries 0, 1 and 12.
                    int index = i % 12;

                    if (i < 12) {
                        boolean flag = (1 << index & required) != 0;
                        if (flag)
                            need = true;
                    }
                    else if (i < 24) {
                        boolean flag = (1 << index & toLoad) != 0;
                        if (flag)
                            need = true;
                    }

                    if (!need) {
                        continue;
                    }

                    if (i == 0) { // image
                        short length = dis.readShort();
                        if(length > 0) {
                            byte[] data = new byte[length];
                            dis.read(data);
                            Map.mapImage.put(new Integer(imageID), data);
                        }
                    } else { // palette
                        // Palette lengths are an unsigned byte from 0 to 255, while the image
                        // length above is a signed short. A length of zero or less reads no data
                        // for that entry.
                        int length = dis.readByte() & 0xff;
                        if (length > 0) {
                            byte[] data = new byte[length];
                            dis.read(data);
                            int key = Map.getPalKey(imageID, i);
                            Map.mapPalette.put(new Integer(key), data);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }

        return num;
    }

}
