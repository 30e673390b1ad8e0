package caltetec.android.main;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.map.Building;
import caltetec.android.map.Map;
import caltetec.android.map.MapObject;
import caltetec.android.view.MainLayout;

/**
 * Static holder for the current map, player and country, farm and home state, with parsers that
 * read server data from a DataInputStream. Most parsers return an empty or null result on a null
 * stream.
 */
public class World {

    public static Map map;

    public static Map parseMapData(DataInputStream dis) throws IOException {
        Map map = null;
        if (dis != null) {
            int mapId = dis.readInt();
            // A map id of 0 means no map follows, and nothing more is consumed.
            if (mapId != 0) {
                dis.readByte();
                String owerName = dis.readUTF();
                int status = 0;
                Map.getTypeFromMapID(mapId);
                map = new Map(mapId);
                map.ownerCountryName = owerName;
                map.status = status;
                map.fromByte(dis);
                // This clears the flag, so it must run before the status check below, which can
                // only set it back to true when bit 0x10 is present.
                checkTransportSuperWalkMap(map.mapID);
                if ((map.status & 0x10) == 0x10) {
                    isTransportSuperWalkNoCheck = true;
                }
                // The static id changes only when a map was actually parsed; a zero id leaves the
                // previous value and returns null.
                mapID = map.mapID;
            }
        }
        return map;
    }

    public static void checkTransportSuperWalkMap(int mapID) {
        // Cleared first so the flag reflects only the latest map. The ranges below include both
        // ends.
        isTransportSuperWalkNoCheck = false;
        if ((mapID >= 4034 && mapID <= 4046) ||
            (mapID >= 3001 && mapID <= 3011) ||
            isBornMap(mapID)
            ) {
            isTransportSuperWalkNoCheck = true;
        }
        else if(
            mapID==1002 ||
            mapID==1003 ||
            mapID==1004 ||
            mapID==1045 ||
            mapID==2002 ||
            mapID==2003 ||
            mapID==2004 ||
            mapID==2064 ||
            mapID==2065 ||
            mapID==4002 ||
            mapID==4003 ||
            mapID==4004 ||
            mapID==4005 ||
            mapID==4006 ||
            mapID==1006 ||
            mapID==1021 ||
            mapID==1034 ||
            mapID==1035 ||
            mapID==1046 ||
            mapID==1048 ||
            mapID==1050 ||
            mapID==1051 ||
            mapID==1094 ||
            mapID==2007 ||
            mapID==2008 ||
            mapID==2013 ||
            mapID==2014 ||
            mapID==2021 ||
            mapID==2022 ||
            mapID==2026 ||
            mapID==2027 ||
            mapID==2033 ||
            mapID==2034 ||
            mapID==2035 ||
            mapID==2038 ||
            mapID==2039 ||
            mapID==2046 ||
            mapID==2064 ||
            mapID==2065 ||
            mapID==3020 ||
            mapID==3021 ||
            mapID==3030 ||
            mapID==3031 ||
            mapID==3032 ||
            mapID==3033 ||
            mapID==3040 ||
            mapID==3041 ||
            mapID==3047 ||
            mapID==3048 ||
            mapID==3057 ||
            mapID==3060 ||
            mapID==4008 ||
            mapID==4009 ||
            mapID==4015 ||
            mapID==4016 ||
            mapID==4023 ||
            mapID==4032 ||
            mapID==4033 ||
            mapID==4036 ||
            mapID==4037 ||
            mapID==4038 ||
            mapID==4039 ||
            mapID==4040 ||
            mapID==4041 ||
            mapID==4042 ||
            mapID==4043 ||
            mapID==4044 ||
            mapID==4045 ||
            mapID==4046 ||
            mapID==4049 ||
            mapID==4050 ||
            mapID==4051 ||
            mapID==4052 ||
            mapID==4053 ||
            mapID==4054 ||
            mapID==4066 ||
            mapID==4073 ||
            mapID==4074 ||
            mapID==4075 ||
            mapID==4076 ||
            mapID==4078
        	)
        {
            isTransportSuperWalkNoCheck = true;
        }
    }

    /**
     * Returns the raw count byte, or 0 when the stream is null or the count is below 2.
     */
    public static int parseMapBuildings(DataInputStream dis) throws IOException {
        // 检查是否为空数据
        int size;
        if( dis==null ) {
            size = 0;
        } else {
            // 读取 建筑 的 表示数据
            size = dis.readByte()&0xff;
            // The count covers ids and level flags alike, so i advances twice per building: a size
            // of 6 describes three buildings. Sizes 0 and 1 read nothing more and report 0.
            if( size>1 ) {
                // id 与 等级flag 各计数一次
                for( int i=0; i<size; ) {
                    // id
                    short id= dis.readShort();
                    i++;
                    // 等级flag
                    short levelBit= dis.readShort();
                    i++;
                    // Only a positive flag is scanned, and only bits 1 to 10 are tested, so bit 0
                    // never yields a sprite. A flag of 0x0006 reads data for levels 1 and 2, in
                    // that order.
                    if( levelBit>0 ) {
                        // 对于每个等级
                        for( byte level= 1; level<=10; level++ ) {
                            // 是否存在该等级的精灵?
                            if( ( (1<<level)&levelBit ) != 0 ) {
                                // 建筑精灵数据
                                int buildingSprLength= dis.readShort();
                                // A zero length means no bytes follow for that level, and nothing
                                // is stored.
                                if( buildingSprLength>0 ) {
                                    byte[] buildingSprData= new byte[buildingSprLength];
                                    dis.read(buildingSprData);
                                    Short key= new Short(id);
                                    // 获取该id的 表示数据
                                    Hashtable hash= (Hashtable)Map.buildingLevelSpriteData.get(key);
                                    if( hash==null ) {
                                        hash= new Hashtable();
                                        Map.buildingLevelSpriteData.put(key,hash);
                                    }
                                    hash.put( new Byte(level), buildingSprData );
                                }
                            }
                        }
                    }
                }
                // 精灵 的 png/fr 数据
                int pngNum= dis.readByte()&0xff;
                for( int i=0; i<pngNum; i++ ) {
                    // id
                    short id= dis.readShort();
                    Short key= new Short(id);
                    // fr len
                    int frLength= dis.readByte()&0xff;
                    // When the fr length is 0 the png length is not on the stream either, so both
                    // reads must stay inside this branch.
                    if( frLength>0 ) {
                        // fr data
                        byte[] frData= new byte[frLength];
                        dis.read(frData);
                        Map.buildingFrData.put( key, frData );
                        // png len
                        int pngLength= dis.readShort();
                        if( pngLength>0 ) {
                            // png data
                            byte[] pngData= new byte[pngLength];
                            dis.read(pngData);
                            Map.buildingPngData.put( key, pngData );
                            // Only png bytes add to this total; fr and sprite bytes do not.
                            Map.buildingCacheCount += pngLength;
                        }
                    }
                }
            } else {
                size = 0;
            }
        }
        return size;
    }

    public static NPC[] parseNpcData(DataInputStream dis, byte type) throws Exception {
        // A null stream gives an empty array, never null.
        return (dis == null) ? (new NPC[0]) : (NPC.loadNPC(dis, type,false));
    }

    public static Hashtable mapSpriteData = new Hashtable();
    public static Hashtable mapSpriteFrsData = new Hashtable();
    public static Hashtable mapSpritePngsData = new Hashtable();
    public static int spriteCacheCount;
    public static int parseMapSprites(DataInputStream dis) throws IOException {
        // 检查是否为空数据
        int size;
        if( dis==null ) {
            size = 0;
        } else {
            // 读取 地图 的 表示数据
            size = dis.readByte()&0xff;
            for( int i=0; i<size; i++ ) {
                short spriteID= dis.readShort();
                int dataLen= dis.readShort();
                // A zero data length means no further fields for this sprite are on the stream.
                if( dataLen>0 ) {
                    short sprLength= dis.readShort();
                    Short spriteKey= new Short(spriteID);
                    if( sprLength>0 ) {
                        // 读取sprite数据
                        byte[] sprData= new byte[sprLength];
                        dis.read(sprData);
                        mapSpriteData.put( spriteKey, sprData );
                        // This total counts sprite, fr and png bytes alike.
                        spriteCacheCount += sprLength;
                    }
                    // fr/png 个数
                    byte pngOrFrNum= dis.readByte();
                    if( pngOrFrNum<0 ) {
                        // The count is a signed byte, so anything above 127 arrives negative and
                        // is rejected instead of being used as an array size.
                        throw new IOException("Invalid sprite image count: " + pngOrFrNum);
                    }
                    byte[][] pngData2D = new byte[pngOrFrNum][];
                    byte[][] frData2D = new byte[pngOrFrNum][];
                    // Arrays are registered before being filled, so slots with an fr length of 0
                    // stay null.
                    mapSpriteFrsData.put(spriteKey, frData2D);
                    mapSpritePngsData.put(spriteKey, pngData2D);
                    for( int num=0; num<pngOrFrNum; num++ ) {
                        int frDataLength= dis.readByte();
                        frDataLength= frDataLength&0xff;
                        // With no fr bytes, the png length is not sent either.
                        if( frDataLength>0 ) {
                            frData2D[num] = new byte[ frDataLength ];
                            dis.read(frData2D[num]);
                            spriteCacheCount += frDataLength;
                            short pngDataLength= dis.readShort();
                            if( pngDataLength>0 ) {
                                pngData2D[num] = new byte[ pngDataLength ];
                                dis.read(pngData2D[num]);
                                spriteCacheCount += pngDataLength;
                            }
                        }
                    }
                }
            }
        }
        return size;
    }

    public static int mapID= -1;

    /* 隐藏我方玩家周围会触发战斗的怪物 */
    public static void hideMonsterNearMyPlayer() {
            Map m = map;
            if(m!=null){
                for(int i=0;i<m.npcList.length;i++){
                    NPC npc = m.npcList[i];
                    if(npc!=null && npc.type==1){
                        int disX = Math.abs(World.myPlayer.gx-npc.sourceGx);
                        int disY = Math.abs(World.myPlayer.gy-npc.sourceGy);
                        // Distance is measured per axis from the NPC's source position, so
                        // monsters whose source lies in the 5 by 5 square around the player are
                        // affected. Needs myPlayer to be set.
                        if(disX<=2 && disY<=2){
                            if(npc.trigger == 3){
                                npc.hide();
                            }
                        }
                    }
                }
            }
    }

    public static void handleNpcDataExtra(NPC[] npcList,Map map) {
        if( npcList==null || map==null ) {
            return;
        }
        int npcNum= npcList.length;
        NPC baseNPC= null;
        for( int i=0; i<npcNum; i++ ) {
            NPC npcInfo= npcList[i];
            if( npcInfo!=null ) {
                baseNPC = map.getNpcByID( npcInfo.id );
                if( baseNPC!=null ) {
                    baseNPC.updateExtraData( npcInfo );
                }
            }
        }
        // 可以执行该NPC了..
        if(!isNeedLoadAllNpcAllExtra()){
            // baseNPC is overwritten for every non-null entry, so the event comes from the lookup
            // of the last such entry; if that lookup found nothing, no event is made. On the four
            // maps listed in isNeedLoadAllNpcAllExtra no event is started here.
            Event.currentEvent = getEventByNPC(baseNPC,World.myPlayer.dir);
            Common.log3("searchload", "handleNpcDataExtra");
            
        }
    }

    public static boolean isNeedLoadAllNpcAllExtra() {
    	return  (mapID==1906|| mapID== 2906||mapID== 3906||mapID== 4906);
    }

    /**
     * Directions pair as 0 with 1 and 2 with 3; any other value gives -1.
     */
    public static  byte getReverseDir(byte dir){
        switch(dir){
        case 0:dir=1;break;
        case 1:dir=0;break;
        case 2:dir=3;break;
        case 3:dir=2;break;
        default:dir=-1;break;
        }
        return dir;
    }

    public static Event getEventByNPC(NPC npc, byte dir) {
        if( npc!=null ) {
            // 锁定 reverse dir
            byte getDir= getReverseDir(dir);
            // A reversed direction of 2 leaves the NPC's facing unchanged.
            if (getDir!=2) {
                npc.setDir(getDir);
            }
            Event e= Event.genEvent( npc );
            Common.log3("searchload", "getEventByNPC");
            // The event is generated first, but a monster yields none when battle can't be
            // triggered, or in a country war map that belongs to the player's own country.
            if( e!=null ) {
                // 怪物NPC 不能触发战斗 或 处于本国的国战地图时 不生成事件
                if( npc.type==1 && (NPC.isTriggerBattle() == false || (World.isInCountryWarMap() && World.isInMyCountryMap())) ) {
                    return null;
                }
                // 战斗触发的NPC 需要隐藏
                if( npc.trigger==3 ) {
                    // A battle-triggered NPC is hidden once its event is handed out.
                    npc.hide();
                }
                return e;
            }
        }
        return null;
    }

    public static Vector parseMonsterModel(DataInputStream dis) throws IOException {
        if( dis==null ) {
            return null;
        } else {
            // Signed byte: a negative count runs the loop zero times and gives an empty list. A
            // null stream gives null instead.
            byte count= dis.readByte();
            if( count==0 ) {
                return new Vector();
            } else {
                Vector list= new Vector();
                for( int i=0; i<count; i++ ) {
                    // Fields are read in exact wire order; adding or moving a read shifts every
                    // later value.
                    Player model= new Player();
                    model.skill= new int[4];
                    model.skillLevel= new byte[4];
                    model.skillAI= new byte[4];
                    model.id= dis.readShort();
                    model.name= dis.readUTF();
                    model.icon= dis.readInt();
                    model.icon2= dis.readInt();

                    model.setHairType(dis.readByte());
                    model.sex= dis.readByte();
                    model.race= dis.readByte();
                    model.level= dis.readByte();
                    // Every model is marked type 1, whatever the stream holds.
                    model.type= 1;
                    model.monsterType= dis.readByte();
                    model.hp= dis.readInt();
                    model.mp= dis.readShort();
                    model.speed= dis.readShort();
                    model.atkType= dis.readByte();
                    model.atkMin= dis.readShort();
                    model.atkMax= dis.readShort();
                    model.dodge= dis.readShort();
                    model.hitrate= dis.readShort();
                    model.critical= dis.readShort();
                    model.defMelee= dis.readShort();
                    model.defRange= dis.readShort();
                    model.defMagic= dis.readShort();
                    model.resistMagic= dis.readShort();
                    model.resistCurse= dis.readShort();
                    model.hitMagic= dis.readShort();
                    model.hitCurse= dis.readShort();
                    model.tough= dis.readShort();
                    model.brkArmor= dis.readShort();
                    model.passMagic= dis.readShort();
                    model.skill[0] = dis.readShort();
                    model.skillLevel[0]= dis.readByte();
                    model.skillAI[0] = dis.readByte();
                    model.skill[1] = dis.readShort();
                    model.skillLevel[1]= dis.readByte();
                    model.skillAI[1] = dis.readByte();
                    model.skill[2] = dis.readShort();
                    model.skillLevel[2]= dis.readByte();
                    model.skillAI[2] = dis.readByte();
                    model.skill[3] = dis.readShort();
                    model.skillLevel[3]= dis.readByte();
                    model.skillAI[3] = dis.readByte();
                    model.escapeCond= dis.readByte();
    				model.escapeRate= dis.readByte();
                    model.bornStatus= dis.readShort();

                    list.addElement( model );
                }
                return list;
            }
        }
    }

    public static byte countryRace= 0;
    public static String countryName= null;
    public static byte[][] parseCountryData(DataInputStream dis) throws IOException {
        if( dis==null ) {
            return null;
        } else {
            byte race= dis.readByte();
            // Race 0 returns null and keeps the previous country race and name.
            if( race==0 ) {
                return null;
            } else {
                countryRace= race;
                countryName= dis.readUTF();
                // Exactly five id/level pairs always follow.
                byte[][] building= new byte[5][];
                for( int i=0; i<building.length; i++ ) {
                    byte buildingID= dis.readByte();
                    byte buildingLV= dis.readByte();
                    building[i]= new byte[]{buildingID,buildingLV};
                }
                return building;
            }
        }
    }

    public static byte farmType;
    public static Player myPlayer= null;
    public static boolean isTransportSuperWalkNoCheck= false;			//传送超级移动Map不检查Monster触发
    public static int  farmID;
    public static String farmName;
    public static short farmBattleGroup;

    public static boolean isGuardWin = false;
    public static byte farmStealSuccessRate = 75;
    public static byte farmStealLostMoney4Rate = 70;
    public static void parseFarmData(DataInputStream dis) throws IOException {
        if( dis==null ) {
            return;
        } else {
            byte type= dis.readByte();
            // A type of 0 or less leaves all farm fields unchanged and adds no pets.
            if( type>0 ) {
                farmType= type;
                farmID= dis.readInt();
                farmName= dis.readUTF();
                farmBattleGroup= dis.readShort();

                isGuardWin = dis.readByte() == 1;
                farmStealSuccessRate = dis.readByte();
                farmStealLostMoney4Rate = dis.readByte();

                byte size= dis.readByte();
                for( int i=0; i<size; i++ ) {
                    byte buildingID= dis.readByte();
                    byte buildingLV= dis.readByte();
                    byte status= dis.readByte();
                    byte gx= dis.readByte();
                    byte gy= dis.readByte();
                    byte isRote= dis.readByte();
                    Building b= new Building(buildingID, farmType, buildingLV, (byte)i, gx, gy, isRote==1, status == 1);
                    // Needs the static map to be set. A building already at the same cell is
                    // replaced in place; otherwise a new one is added. The loop index becomes the
                    // building's slot.
                    MapObject obj= map.getBuildingObjectByPos(gx, gy);
                    if( obj==null ) {
                        map.addBuilding(b);
                    } else {
                        obj.building= b;
                        obj.updateBuildingMessage();
                    }
                }

                randFarmPet();
            }
        }
    }

    public static void randFarmPet(){
        if(map==null)
            return;
        NPC[] npcList = map.npcList;
        // Needs myPlayer to be set. Without any NPC of id 1 to 4, nothing is added.
        if(npcList==null || myPlayer.bag==null)
            return;
        Vector v = new Vector();
        for(int i=0;i<npcList.length;i++){
            NPC npc = npcList[i];
            if(npc==null)continue;
            if(npc.id >=1 && npc.id<= 4)
                v.addElement(npc);
        }
        if(v.size()<=0)
            return;
        int npcIDCount = 0;
        Vector addPetNpcList = new Vector();
        // Bag slots 20 to 49 inclusive are scanned. Each pet item there gets a pet NPC placed at a
        // randomly picked NPC with id 1 to 4.
        for(short i = 20;i<=49;i++){
            Item item = myPlayer.bag.getItem(i);
            if(item==null || !item.isPetItem())
                continue;
            int index = Common.rand(0,v.size()-1);
            NPC npc = (NPC)v.elementAt(index);
            if(npc!=null){
                // Ids run -99, -98, -97 and so on. The counter advances even when the id already
                // exists, so a rerun skips pets already present instead of adding duplicates.
                int addID = (-100)+1+(npcIDCount++);
                if(map.getNpcByID(addID)!=null)
                    continue;

                NPC n = new NPC();
                n.type = 1;
                n.id = addID;
                n.gx = npc.gx;
                n.gy = npc.gy;
                n.icon = -1;
                n.moveType = 1;
                n.rangeX= 5;
                n.rangeY= 5;
                n.playerSprite = GameSprite.createPetSpriteByID(item.area, item.color,false);
                n.init();
                addPetNpcList.addElement(n);

                addModel(n);
            }
        }

        // Original NPCs keep their indices, and the added pets are appended after them.
        int newSize = npcList.length+addPetNpcList.size();
        NPC[] newList = new NPC[newSize];
        for(int i=0;i<npcList.length;i++)
            newList[i] = npcList[i];
        for(int i=0;i<addPetNpcList.size();i++){
            NPC newNPC = (NPC)addPetNpcList.elementAt(i);
            if(newNPC!=null)
                newList[npcList.length+i] = newNPC;
        }

        map.npcList = newList;
    }

    private static String[] parseNotice(DataInputStream dis) throws IOException {
        if(dis==null) return new String[0];
        byte numSize = dis.readByte();
        // A negative count is rejected. A count of 0 gives an empty array, as does a null stream.
        if( numSize<0 ) {
            throw new IOException("Invalid notice count: " + numSize);
        }
        String[] notice = new String[numSize];
        for( int i=0; i<numSize; i++ ) {
            notice[i]= dis.readUTF();
        }
        return notice;
    }

    public static int homeID;
    public static int groomID, brideID;
    public static byte hotSpringLevel;
    public static long hotSpringCompleteTime, lastBuffTime;
    public static byte storeLevel;
    public static long storeCompleteTime;
    public static void parseHomeData( DataInputStream dis ) throws IOException {
        if( dis==null ) {
            return;
        } else {
            homeID= dis.readInt();
            // homeID is stored even when it is 0 or negative, while the other home fields keep
            // their earlier values.
            if( homeID<=0 ) {
                return;
            } else {
                groomID= dis.readInt();
                brideID= dis.readInt();
                hotSpringLevel= dis.readByte();
                // Times arrive as 32-bit ints and are widened to long.
                hotSpringCompleteTime= dis.readInt();
                lastBuffTime= dis.readInt();
                storeLevel= dis.readByte();
                storeCompleteTime= dis.readInt();
            }
        }
    }

    public static int[] convenientID= new int[8];
    public static void parseConvenientData( DataInputStream dis ) throws IOException {
        if( dis==null ) {
            return;
        } else {
            // The leading string is read only to move the stream past it.
            dis.readUTF();
            for( int i=0; i<8; i++ ) {
                convenientID[i]= dis.readInt();
            }
        }
    }
    public static void parseRecommendMissionData(DataInputStream dis) throws IOException {
        if (dis == null)
            return;
        // Any failure below, including a stream that ends early, stops parsing with no error
        // raised; missions handled before it stay applied.
        try {
            int size = dis.readByte();
            Common.log3("mission_s", "MissionGroup size = " + size);
            for (int i = 0; i < size; i++) {
                Selfmission selfmission = new Selfmission();
                selfmission.fromBytes(dis);
                if( selfmission != null) {
                    // The tracking key is the player id, then "MG", then the mission id: player
                    // 123 with mission 7 gives "123MG7".
                    String id = ((Player)World.myPlayer).id+"MG"+(int)selfmission.getid();
                    // Enabled missions are added and tracked; disabled ones are removed from both
                    // tables.
                    if( selfmission.getisEnabled()) {
                        MainLayout.reqmission.put((int)selfmission.getid(),selfmission);
                        if(!Common.Tracingmission.containsKey(id)) {
                            Common.Tracingmission.put(id,1);
                            Common.log3("mission_s", "put id:"+id);
                        }
                        Common.log3("mission_t","id="+(int)selfmission.getid()+",name="+selfmission.getname()+",re="+selfmission.getisRecommended()+",type="+(int)selfmission.gettype());
                    } else {
                        // Boxed as Integer so it matches the key that put autoboxes above.
                        MainLayout.reqmission.remove(Integer.valueOf(selfmission.getid()));
                        if(Common.Tracingmission.containsKey(id)) {
                            Common.Tracingmission.remove(id);
                            Common.log3("mission_s", "remove id:"+id);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
