/*
 * Holds one game map loaded from an asset file: tile layers, a walkability bitmask, palette and
 * tile descriptors, animated tiles, buildings and NPCs, plus static caches and a static camera
 * offset shared by every instance. Loading runs in order: loadMap parses the file through
 * fromByte, and fromByte calls init to turn palette descriptors into per-tile source coordinates.
 * loadMapPalette then loads the palette images, builds tall tileset objects and sets up a wrapping
 * background bitmap through initMapBuffer. Each frame, logic advances animations and NPCs.
 * renderMap scrolls that bitmap to the current offset, repainting only the columns and rows that
 * came into view, then draws tileset objects, models and buildings row by row on top. Static
 * helpers pack a map type into bits 28–30 of a map ID and a zone or country into bits 24–27, and
 * build request lists of images and palettes that are missing from the caches.
 */
package caltetec.android.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ddle.empire.uc.MainActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import caltetec.android.main.Common;
import caltetec.android.main.Image;
import caltetec.android.main.MainView;
import caltetec.android.main.Model;
import caltetec.android.main.NPC;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;
import caltetec.android.view.MainLayout;

/**
 * Instance fields describe one loaded map. The static fields are caches and a camera offset that
 * all maps share, so changing them affects whichever map is drawn next.
 */
public class Map
{
    public static String tag								 			= "Map";
    
    //地图总类
    public static final byte MAP_TYPE_WORLD							= 0; //世界
    /**
     * Map type values are stored in bits 28–30 of a map ID; getTypeFromMapID reads them back, and
     * values 4 to 7 fall back to MAP_TYPE_WORLD.
     */
    public static final byte MAP_TYPE_COUNTRY						= 1; //城镇 || 战场
    public static final byte MAP_TYPE_FARM      					= 2; //农场
    public static final byte MAP_TYPE_HOME          				= 3; //房屋, 类似农场
   
    public static final int HomeMapID                               = 121;
    public static final int HotMapID                                = 122;
    
    /**
     * 区域定义
     */
    public static final int ZONE_CENTER                             = 0;  //中央区  （广场）
    public static final int ZONE_EAST                               = 1;  //东侧区
    public static final int ZONE_WEST                               = 2;  //西侧区
    public static final int ZONE_SOUTH                              = 3;  //南侧区
    public static final int ZONE_NORTH                              = 4;  //北侧区
    
    /**
     * Divisor in getZoneIDFromTemplateMapID and multiplier in getCountryPos, so country maps come
     * in runs of five consecutive zone IDs.
     */
    public static final int MAX_COUNTRY_ZONE_NUM        			= 5; //每个国家5个区域，中，东，西，南，北
    
    /**
     * 城镇区域的内容
     */
    public static final byte ZONE_STORE                             = 0;
    public static final byte ZONE_HOT_SPRING                        = 1;
    public static final byte ZONE_HOME                              = 0;
    public static final byte ZONE_HOTSPRING                         = 1;
    
    /**
     * getZoneIDFromTemplateMapID subtracts this base before taking the zone, e.g. map 18 gives (18
     * - 11) % 5 = 2, the west zone.
     */
    public static final int COUNTRYMAP_START_ID                     = 11;
    public static final int COUNTRYMAP_END_ID                       = 30;
    
    /**
     * 国家地图，每个国家有5个区域，每个区域最多有5个建筑
     */
    public static final int MAX_ZONE_BUILDING_NUM       = 5;
    
    //建筑物地图ID定义
    public static final int BUILDING_START_ID                       = 51;
    /**
     * Inclusive upper bound checked by isBuildingMap against a building's id.
     */
    public static final int BUILDING_END_ID                         = 100;
    
    public static final byte DEFEND_ZONE_ID = 6;
    public static final byte ATTACK_ZONE_ID = DEFEND_ZONE_ID - 1;

    /**
     * A layer cell whose unsigned value is 255 is empty. On layer 0 it is painted black in the
     * buffer, and initMapTileSetObject skips it.
     */
    private static final int TILES_NONE = 0xFF;
    
    //动态背景的块
    public static final byte DYNAMIC_COUNTER			= 0; //动态背景累加器
    /**
     * Offsets into each dynamicTilesData record: COUNTER is the frame offset to show next, INDEX
     * is the base tile number (a signed byte read as unsigned), and LENGTH is the number of
     * frames.
     */
    public static final byte DYNAMIC_INDEX				= 1; //第一个背景指数
    public static final byte DYNAMIC_LENGTH				= 2; //总共多少个背景
    public static final byte DYNAMIC_DATA_SIZE			= 3; //背景数据大小
    
    /**
     * Offsets into each mapTilesData record: the palette slot, then the tile's x and y inside that
     * palette image in unscaled pixels.
     */
    public static final byte TILES_IMAGE_ID             = 0;
    public static final byte TILES_IMAGE_X              = 1;
    public static final byte TILES_IMAGE_Y              = 2;
    public static final byte TILES_DATA_SIZE            = 3;
    
    /**
     * Offsets into each dynamicImageXYData record, which holds the base tile's original x and y so
     * frame 0 can be restored.
     */
    public static final byte DYNAMIC_TRANSLATE_IMAGE_X  = 0;
    public static final byte DYNAMIC_TRANSLATE_IMAGE_Y  = 1;
    public static final byte DYNAMIC_TRANSLATE_DATA_SIZE= 2;
    
    public static final int PAL_SHORT_LENGTH            = 2;
    public static final int IMAGE_ID_SHORT_LENGTH       = 1;
    /**
     * Three shorts per request entry, matching the short[3] that getRequirePNG builds: one image
     * ID and two palette bit-mask shorts.
     */
    public static final int REQ_IMAGE_SHORT_NUM         = PAL_SHORT_LENGTH + IMAGE_ID_SHORT_LENGTH ;
    
    /**
     * Byte budget that getRequirePNG passes to cleanCache before it works out what to request.
     */
    public static final int MAX_MAP_CACHE				= 30000;
    
    //地图路径
    public static final String mapPath					= "m/";
    /**
     * loadMap builds the asset path as mapPath + mapID + mapString, e.g. map 15 opens "m/15.m".
     */
    public static String mapString						= ".m";
  
    /**
     * One minimap cell is 3 pixels times the integer scale SCREEN_WIDTH / 320. A 640-wide screen
     * gives 6, a 480-wide screen gives 3, and any width below 320 gives 0.
     */
    public static final int MINI_GRID_WIDTH							= 3 * (ViewDraw.SCREEN_WIDTH / 320);
    public static final int MINI_GRID_HEIGHT						= 3 * (ViewDraw.SCREEN_WIDTH / 320);
    /**
     * 22 cells, which is the widest window drawMiniMap can show (start to start + 21 inclusive).
     */
    public static final int MAX_MINI_MAP_WIDTH						= MINI_GRID_WIDTH*22;
    public static final int MAX_MINI_MAP_HEIGHT						= MINI_GRID_WIDTH*22;
    public static final int MAX_MINI_MAP_NAME_WIDTH					= MAX_MINI_MAP_WIDTH;
    /**
     * Top margin of the minimap, 17 unscaled pixels times the width ratio, e.g. 34 at a width of
     * 640.
     */
    public static final int CORRDINATE_WIDTH                        = (17 * ViewDraw.SCREEN_WIDTH / 320);
    
    private static final byte DRAW_GRID_Y_OFFSET					= 6;
    /**
     * drawMiniMap shows cells start to start + 21. The half value puts the player near the middle
     * of the window before it is clamped to the map edges.
     */
    public static final int MAX_DRAW_GRID_COL						= 21;
    public static final int MAX_DRAW_GRID_ROW						= 21;
    public static final int MAX_DRAW_GRID_COL_HALF					= 10;
    public static final int MAX_DRAW_GRID_ROW_HALF					= 10;
    
    /**
     * When buildingCacheCount reaches this value, getRequireBuilding empties all building caches
     * before it collects requests.
     */
    public static final int MAX_BUILDING_PNG_CACHE					= 15000;
    /**
     * Building levels are clamped to 10 before use, so the level bit 1 << level is at most 1024
     * and fits in a short.
     */
    public static final byte MAX_BUILDING_SPRITE_LEVEL				= 10;
    
    /**
     * Template maps are exactly the country-type map IDs (towns and battlefields).
     */
    public static boolean isTemplateMap(int mapID)
    {
        return getTypeFromMapID(mapID) == Map.MAP_TYPE_COUNTRY;
    }
    
    /**
     * Returns the low 24 bits as the country ID, e.g. getCountryMapID(7, 2) = 0x12000007 returns
     * 7. Any other map type returns -1.
     */
    public static int getCountryIDFormMapID(int mapID)
    {
        byte type 	= Map.getTypeFromMapID(mapID);
        if (type != Map.MAP_TYPE_COUNTRY)
        {
            return -1;
        }
        return mapID & 0xFFFFFF;
    }
    
    public static int getIDFromMapID(int mapID)
    {
        // Farm IDs keep 28 low bits and all other types keep 24, which strips the zone nibble from
        // country and home IDs.
        int mask	= (getTypeFromMapID(mapID) == MAP_TYPE_FARM)?0xFFFFFFF:0xFFFFFF;
        return mapID &  mask;
    }
    
    public int mapID;
  
    //*map header*****************
    private int screenWidth;
    private int screenHeight;
    private int screenWidthC;
    private int screenHeightC;
    /**
     * Shared camera offset in unscaled pixels. Scrolling right makes it more negative; the map x
     * shown at the left edge is -offsetX, as initMapBuffer and updateRectange use it.
     */
    public  static int	offsetX = 0;
    public  static int	offsetY = 0;
   
    /**
     * mapWidth and mapHeight are scaled pixels. mapColumns and mapRows count 24-pixel grid cells.
     */
    public int mapWidth;
    public int mapHeight;
    public int mapRows;
    public int mapColumns;
    public int layerNum;
    
    /** 地图的可行走点**/
    private long[] crossData;

    /**
     * Indexed by palette slot and filled from the top two bits of each palette's setup byte; init
     * and the buffer drawing read it.
     */
    public byte[] transTypes;
    
    //mapPackageNameIDList是所有地图块的名称图片 ID
    public static short[] mapPackageNameIDList 		= null;
    public static byte[][] mapPackageDataList 		= null;
    
    //png caches
    public static Hashtable buildingPngData 		= new Hashtable();
    public static Hashtable buildingFrData 			= new Hashtable();
    public static Hashtable buildingLevelSpriteData = new Hashtable();
    public static int buildingCacheCount    		= 0;

    //图片名列表,图片块需要的颜色查找表 
    //地图块的色彩信息
    public byte[] paletteColAndRows;
    public short[] paletteHeights;
    public byte[] colorPals;
   
    //地图块的图片名
    public short[] paletteNameIndex;
    public short[][] mapTilesData;
    public byte[][] dynamicTilesData;
    public short[][] dynamicImageXYData;
    public byte[][][] mapData;
    
    public int status;
    /**
     * Time in milliseconds of the last animation step; updateDynamic steps again only after 100
     * ms.
     */
    long dynamicTime;
    public int tileNum;
    /**
     * Loaded image per palette slot. Slots with the same image ID and colour palette share one
     * Image through searchImage or copyOldImage.
     */
    public Image[] mapPaletteImage;
    public String ownerCountryName                                  = "";
    /**
     * Static, so clearing it in any map's draw affects every map until markNeedsRedraw is called
     * again.
     */
    private static boolean needsRedraw                             = true;
    
    private Bitmap offscreenBitmap;
    private Canvas offscreenCanvas;
    
    public String name 								= "";
    /**
     * State of the scrolling map-name strip under the minimap: whether it shows, its pixel scroll,
     * and when it was hidden.
     */
    boolean isDrawName								= true;
    short moveCount								= 0;
    long updateNameTime							= 0l;
    
    //建筑物体对象
    public MapObject[][] tilesetObjectList;
    public MapObject[][] buildingObjectList;
    public NPC[] npcList;

    /**
     * Allocated in fromByte with one entry per grid cell of the map.
     */
    public byte[][] searchStep;
    public byte[] nextSearchPosX, nextSearchPosY;
    
    /**
     * False while initMapBuffer is rebuilding the buffer; renderMap draws nothing until it is
     * true.
     */
    public boolean isInit = false;
    public boolean isInBattle = false;
    // current pos in map
    public int m_x, m_y, m_mov_x, m_mov_y;
    // background number of cols, rows in canvas ,and this canvas width, height:
    public int m_bbNumCols = 0, m_bbNumRows = 0, m_bbWidth = 0, m_bbHeight = 0, m_bbScreenHeight = 0, m_bbScreenWidth = 0;
    // current background x, y
    public int m_bbx, m_bby;
    // immutable background canvas and graphics
    public Bitmap m_bbImage = null;
    public Canvas m_bbCanvas = null;
    public Paint m_bbPaint = null;
    /**
     * One flag per buffer column and row; fillCol and fillRow clear a flag after repainting that
     * slot.
     */
    public boolean[] m_bbColRepaint = null, m_bbRowRepaint = null;
    
    /**
     * Grid rectangle that is on screen, clamped to the map by updateRectange.
     */
    public int mapStartGx, mapStartGy, mapEndGx, mapEndGy;
    
    /**
     * mapPalette values are keyed by getPalKey(imageID, colorPal), and mapImage PNG bytes by the
     * Integer image ID.
     */
    public static Hashtable mapPalette = new Hashtable();
    public static Hashtable mapImage = new Hashtable();
   
    /**
     * Adds up the byte lengths of all cached PNG data; the palette cache is not counted.
     */
    public static int getCacheSize()
    {
        int cacheSize = 0;
        for ( Enumeration e = mapImage.elements() ; e.hasMoreElements() ; ) 
        {
            byte[] data = (byte[])e.nextElement();
            if (data != null)
            {
                cacheSize += data.length;
            }
        }
        return cacheSize;
    }
    
    /**
     * Passing null empties the image cache entirely and leaves palettes in place. Otherwise
     * nothing changes unless the cached PNGs exceed maxSize. In that case only images listed in
     * imageIDs survive and every palette is dropped, e.g. with a budget of 30000 and 40000 cached
     * bytes.
     */
    public static void cleanCache(short[] imageIDs, int maxSize)
    {
        if (null == imageIDs)
        {
        	mapImage.clear();
            return;
        }
        int cacheSize = 0;
        
        // The sum stops as soon as it passes the budget, because only the over-or-under result is
        // used.
        for ( Enumeration e = mapImage.elements() ; e.hasMoreElements() ; ) 
        {
            byte[] data = (byte[])e.nextElement();
            if (data != null)
            {
                cacheSize += data.length;
            }
            
            if (cacheSize > maxSize)
            {
                break;
            }
        }
        
        if (cacheSize <= maxSize)
        {
            //cache not full , no need to clean
            return;
        }
        
        //cache full now, keep only the images listed in imageIDs
        Hashtable newCache = new Hashtable();
        for (int index = 0; index < imageIDs.length; index++)
        {
            // The short IDs are boxed as Integer to match the keys used when images are cached.
            Integer idKey = new Integer(imageIDs[index]);
            Object cache = mapImage.get(idKey);
            if (null != cache)
            {
                newCache.put(idKey, cache);
            }
        }
        
        // The static field is replaced with the new table, so other code must read it again
        // instead of keeping the old reference.
        mapImage = newCache;
        
    	// Palettes for the kept images are dropped too, so the next getRequirePNG call asks for
    	// them again.
    	mapPalette.clear();
    }
    
    /**
     * Only stores the ID and view sizes. Nothing is loaded until loadMap or fromByte runs.
     */
    public Map(int mapID)
    {
        this.mapID = mapID;
        screenWidth = ViewDraw.SCREEN_WIDTH;
        screenHeight = ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_OFFSET_Y - ViewDraw.SCREEN_WIDTH * 25 / 320;
        screenWidthC = screenWidth >> 1;
        screenHeightC = screenHeight >> 1;
    }
    
    /**
     * Sets the bit for colorByte across shorts 1 and 2 of a 3-short request item, 12 palettes per
     * short. For example, 0 sets bit 0 of item[1] and 13 sets bit 1 of item[2]. Values from 24 up
     * point past the array and are ignored.
     */
    public static void makePalInShortList(short[] palList,byte colorByte)
    {
        if (null == palList)
        {
            return;
        }
        
        if (palList.length != 3)
        {
            return;
        }
        int shortIndex = colorByte/12;
        int moveLeft = colorByte % 12;
        shortIndex ++;
        if ((shortIndex >= 0)&&(shortIndex < palList.length) )
        {
            palList[shortIndex] |= 1 << moveLeft;
        }
    }
    
    /**
     * aimIDs and aimColorPals are parallel. A pair is skipped when its PNG is cached and either
     * its palette is cached or it uses palette 0. Otherwise one item per distinct image records
     * bit 0 when the PNG itself is missing plus the missing palette's bit. For example, IDs {5,5}
     * with palettes {0,3} and an empty cache give {5, 9, 0}. The result is flattened to three
     * shorts per image in Hashtable order.
     */
    public static short[] getRequirePNG(short[] aimIDs,byte[] aimColorPals,Map currentMap)
    {
        cleanCache(aimIDs, MAX_MAP_CACHE);
        int size = aimIDs.length;
        Hashtable requireHashTable = new Hashtable();
        for (int i = 0; i < size; i++)
        {
            short imgID = aimIDs[i];
            byte colorPal = aimColorPals[i];
            
            int palKey = Map.getPalKey(imgID, colorPal);
        
            Object cacheImg = Map.mapImage.get(new Integer(imgID));
            Object cachePal = null;
            if (colorPal > 0)
            {
                cachePal = Map.mapPalette.get(new Integer(palKey));
            }
            
            if ((null != cacheImg)&&(null != cachePal))
            {
                //cache the DefaultPal && pNG
                continue;
            }
            else if ((null != cacheImg)&&(colorPal == 0))
            {
                continue;
            }
            
            // Pairs with the same image merge into one item, so several palettes of one image
            // become one request.
            short[] requireItem = (short[]) requireHashTable.get(new Short(imgID));
            
            if (null == requireItem)
            {
                requireItem = new short[3];
                requireItem[0] = imgID;
                
                byte key = 0;
                if (null == cacheImg)
                {
                    //加入默认色
                   makePalInShortList(requireItem, key);
                }
                
                // A cached PNG with a missing non-zero palette produces an item with only that
                // palette's bit and no default bit.
                if ((null == cachePal)&&(colorPal > 0))
                {
                    makePalInShortList(requireItem, colorPal);
                }
            }
            else
            {
                if ((null == cachePal)&&(colorPal > 0))
                {
                    makePalInShortList(requireItem, colorPal);
                }
            }
            requireHashTable.put(new Short(imgID), requireItem);
        }
        
        short[] requireList = new short[3*requireHashTable.size()];
        int listIndex = 0;
        for (Enumeration e = requireHashTable.elements() ; e.hasMoreElements() ; )
        {
            short[] item = (short[])e.nextElement();
            if (null == item)
            {
                continue;
            }
            requireList[listIndex++] = item[0];
            requireList[listIndex++] = item[1];
            requireList[listIndex++] = item[2];
        }
        
        return requireList;
    }
    
    /**
     * Lists building sprites that are not yet cached for each building's clamped level, keyed by
     * iconId - 9000, with one bit per level. For example, icon 9012 at levels 2 and 3 gives the
     * pair {12, 12}. A non-empty result is prefixed by getNoRequireBuildingPng's list of icons
     * already held.
     */
    public short[] getRequireBuilding()
    {
        if (buildingCacheCount >= Map.MAX_BUILDING_PNG_CACHE)
        {
            clearBuildingHash();
        }
        
        short[] requireIcons;
        Hashtable requireIcon = new Hashtable();
        if (null != this.buildingObjectList)
        {

            for (int gy = 0; gy < this.buildingObjectList.length; gy ++)
            {
                for (int i = 0; i < this.buildingObjectList[gy].length; i ++)
                {
                    MapObject mapObject = this.buildingObjectList[gy][i];
                    if (null == mapObject)
                    {
                        continue;
                    }
                    Building building = mapObject.building;
                    
                    if (null != building)
                    {
                        byte level = building.level;
                        if (level > Map.MAX_BUILDING_SPRITE_LEVEL)
                        {
                            level = Map.MAX_BUILDING_SPRITE_LEVEL;
                        }
                        
                        // A building whose sprite for this level is already cached adds nothing to
                        // the request.
                        Hashtable cacheLevel = (Hashtable) Map.buildingLevelSpriteData.get(new Short(building.iconId));
                        if (null != cacheLevel)
                        {
                            byte[] cacheSprite = (byte[]) cacheLevel.get(new Byte(level));
                            if (null != cacheSprite)
                            {
                                continue;
                            }
                        }
                        
                        short[] needReq = null;
                        short levelShort = (short) (1 << level);
                        short frIndexShort = (short) (building.iconId - 9000);
                     
                        needReq = (short[]) requireIcon.get(new Short(frIndexShort));
                        
                        if (null != needReq)
                        {
                        	// A second building with the same icon ORs its level bit into the
                        	// existing pair instead of adding a new one.
                        	needReq[1] |= levelShort;
                        }
                        else
                        {
                        	//第一个是地图英编索引号，第二个才是等级
                            needReq = new short[]{ 
                            		frIndexShort,
                            		levelShort
                            };
                        }
                        
                        requireIcon.put(new Short(frIndexShort), needReq);
                    }
                }
            }
        }
        
        int size = requireIcon.size() * 2;
        short[] dataSet = new short[size];
        int index = 0;
        
        for (Enumeration e = requireIcon.elements() ; e.hasMoreElements();) 
        {
            short[] item = (short[]) e.nextElement();
            if (item == null)
            {
                continue;
            }
            else
            {
                dataSet[index++] = item[0]; // frIndex
                dataSet[index++] = item[1]; // level in a short data
            }
        }
      
        // When nothing is missing the zero-length array is returned, without the list of held
        // icons.
        if (size <= 0)
        {
            return dataSet; 
        }
        else
        {
            short[] nonRequire = getNoRequireBuildingPng();
            requireIcons = new short[nonRequire.length + size];
            
            System.arraycopy(nonRequire, 0, requireIcons, 0, nonRequire.length);
            System.arraycopy(dataSet, 0, requireIcons, nonRequire.length, size);
        }
        
        return requireIcons;
    }
    
    /**
     * Element 0 is the number of cached building PNGs, followed by their Short keys, so the
     * receiver can tell which images it need not send again.
     */
    public static short[] getNoRequireBuildingPng()
    {
    	short[] noImgs;
        int size = Map.buildingPngData.size();
        noImgs = new short[size + 1];
        noImgs[0] = (short)(size);
        int index = 1;
        for (Enumeration e = Map.buildingPngData.keys() ; e.hasMoreElements();) 
        {
            noImgs[index++] = ((Short)(e.nextElement())).shortValue();
        }
        return noImgs;
    }
    
    /**
     * Searches only row gY and returns the first building whose anchor column equals gX, so a cell
     * elsewhere under a wide building does not match.
     */
    public MapObject getBuildingObjectByPos(int gX,int gY)
    {
        if (null == this.buildingObjectList)
        {
            return null;
        }
        
        if (gY < 0 || gY >= this.buildingObjectList.length)
        {
            return null;
        }
        
        for (int i = 0; i < this.buildingObjectList[gY].length; i++)
        {
            MapObject obj = this.buildingObjectList[gY][i];
            if (   obj != null 
                && obj.building != null 
                && obj.building.gx == gX)
            {
                return obj;
            }
        }
        
        return null;
    }
    
    /**
     * pos is one-based against the building's zero-based pos, e.g. pos 3 finds the building with
     * pos 2. Buildings with a negative pos are never returned.
     */
    public Building getBuildingByPos(int pos)
    {
        if (null == this.buildingObjectList)
        {
            return null;
        }
        
        for (int gy = 0; gy < this.buildingObjectList.length; gy ++)
        {
            for (int i = 0; i < this.buildingObjectList[gy].length; i ++)
            {
                MapObject mapObject = this.buildingObjectList[gy][i];
                if (null == mapObject)
                {
                    continue;
                }
                Building building = mapObject.building;
                if (null != building)
                {
                    if (building.pos < 0)
                    {
                        continue;
                    }
                    
                    if (building.pos + 1 == pos)
                    {
                        return building;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Works only on country-type maps. It scans anchors in columns gx-5 to gx+5 and rows gy-1 to
     * gy+1, going column by column from the left, and returns the first building-range building
     * whose own hit test accepts (gx, gy).
     */
    public Building getCountryBuildingByTouch(int gx,int gy)
    {
        if (false == isTemplateMap(this.mapID))
        {
            return null;
        }
        
        if (null == this.buildingObjectList)
        {
            return null;
        }
        
        for (int x = gx - Map.MAX_ZONE_BUILDING_NUM; x <= gx + Map.MAX_ZONE_BUILDING_NUM; x ++)
        {
            for (int y = gy - 1; y <= gy + 1; y++)
            {
                
                if ((x < 0) || (x >= this.mapColumns)|| (y < 0) || (y >= this.mapRows))
                {
                    //当前未在地图内
                    continue;
                }
                MapObject mapObject = this.getBuildingObjectByPos(x,y);
                if (null != mapObject)
                {
                    Building building = mapObject.building;
                    if ((null != building)&&(isBuildingMap(building.id)))
                    {
                        if (building.isCountryBuildingTouch(gx,gy))
                        {
                            return building;
                        }
                    }
                }
            }
        }
        
        return null;
   
    }
    
    /**
     * Returns the first NPC with this id. When isVisible is true, hidden NPCs are passed over, so
     * a hidden NPC with the same id cannot shadow a visible one.
     */
    public NPC getNpcByID( int npcID, boolean isVisible)
	{
		if (null == this.npcList)
		{
			return null;
		}
		int size = this.npcList.length;
		for (int i = 0; i < size; i++)
		{
			NPC npc = this.npcList[i];
			if (npc == null )
			{
			    continue;
			}
			if (( isVisible == true)&&(npc.isVisible() == false))
			{
				continue;
			}
			if (npc.id == npcID)
			{
				return npc;
			}
		}
		return null;
	}
    
    public NPC getNpcByID(int npcID)
    {
        return getNpcByID(npcID,false);
    }

    /**
     * A visible NPC matches on its own cell or the cell directly above it. If its sprite is still
     * loading, it is stored in MainView.tempNPC and the sentinel NPC.BLOCK_NPC is returned
     * instead.
     */
    public NPC getNPC(int gx, int gy)
	{
		if (null == this.npcList)
		{
			return null;
		}
		for (int i = 0, size = this.npcList.length; i < size; i++)
		{
			NPC npc = this.npcList[i];
			if ( npc == null || npc.isVisible() == false)
			{
				continue;
			}
			if (( gx == npc.gx && gy == npc.gy)||
			    ( gx == npc.gx && gy == npc.gy - 1)
			    )
			{
			    if (npc.getSpriteLoadingType() != 0)  //请在加载完后再操作 
			    {
			        MainView.tempNPC = npc;
			        return NPC.BLOCK_NPC;
			    }
				return npc;
			}
		}
		return null;
	}
    
    /**
     * Null becomes an empty array, so lookups find nothing instead of treating the list as unset.
     */
    public void setNPCList(NPC[] list)
    {
        if ( null == list)
        {
            this.npcList = new NPC[0];
            return;
        }
        this.npcList = list;
    }
    
    /**
     * Tests a 36x40 box that starts 6 pixels left of and 16 pixels above the model's position
     * against the whole screen. For example, px 100 with offsetX -50 puts the box at x 44.
     */
    public static boolean isNPCInScreen(NPC player)
	{
	    if (player == null)
	    {
	        return false;
	    }
		int ox = player.px + Map.offsetX - 6, oy = player.py + Map.offsetY + 24 - 40;
		return Common.isColliding(ox, oy, 36, 40, 0, 0, ViewDraw.SCREEN_WIDTH, ViewDraw.SCREEN_HEIGHT);
	}
    
    /**
     * Creates empty row arrays on first use and ignores buildings outside the grid. It then
     * appends to row gy by copying into an array one longer, so each add costs time in proportion
     * to that row's length.
     */
    public void addBuilding(Building building)
    {
        if (null == building)
        {
            return;
        }
        
        if (null == this.buildingObjectList)
        {
            this.buildingObjectList = new MapObject[mapRows][];
            for (int rows = 0; rows < this.mapRows; rows++)
            {
                this.buildingObjectList[rows] = new MapObject[0];
            }
        }
        
        if (   (building.gy < 0) 
            || (building.gy >= this.mapRows)
            || (building.gx < 0)
            || (building.gx >= this.mapColumns)
            )
        {
            return;
        }
        
        MapObject[] tmp = this.buildingObjectList[building.gy];
        int length = tmp.length;
        tmp = new MapObject[length + 1];
        for (int i = 0; i < length; i++)
        {
            tmp[i] = this.buildingObjectList[building.gy][i];
        }
        
        tmp[length] = MapObject.createBuildingObject(building);
        
        this.buildingObjectList[building.gy] = tmp;
    }

    /**
     * Every 100 ms or more, steps each animated tile by rewriting the base tile's source x and y.
     * Counter 0 restores the saved coordinates and counter k copies them from tile base + k. With
     * LENGTH 3, the frames cycle through base, base+1, base+2, then base again.
     */
    public void updateDynamic()
    {
        if (null == dynamicTilesData)
        {
            return;
        }
        
        if (null == this.dynamicImageXYData)
        {
            return;
        }
        
        long now = System.currentTimeMillis();
        // Tileset objects read the rewritten x on each draw. Background buffer tiles change only
        // when their slot is repainted.
        if (now - dynamicTime >= 100L)
        {
            int length = dynamicTilesData.length;
            int imageID;
            byte imageIndex;
            for (int i = 0; i < length; i++)
            {
                // The stored index is a signed byte; adding 256 to negatives gives the tile number
                // from 0 to 255.
                imageID = (0 > dynamicTilesData[i][Map.DYNAMIC_INDEX])?dynamicTilesData[i][Map.DYNAMIC_INDEX]+256:dynamicTilesData[i][Map.DYNAMIC_INDEX];

                imageIndex = dynamicTilesData[i][Map.DYNAMIC_COUNTER];
                if(imageIndex == 0){
                    this.mapTilesData[imageID][Map.TILES_IMAGE_X] = this.dynamicImageXYData[i][Map.DYNAMIC_TRANSLATE_IMAGE_X];
                    this.mapTilesData[imageID][Map.TILES_IMAGE_Y] = this.dynamicImageXYData[i][Map.DYNAMIC_TRANSLATE_IMAGE_Y];
                }else{
                    // Needs tiles base to base + LENGTH - 1 to exist in mapTilesData.
                    this.mapTilesData[imageID][Map.TILES_IMAGE_X] = this.mapTilesData[imageID+imageIndex][Map.TILES_IMAGE_X];
                    this.mapTilesData[imageID][Map.TILES_IMAGE_Y] = this.mapTilesData[imageID+imageIndex][Map.TILES_IMAGE_Y];
                }
                
                
                imageIndex++;
                
                if (imageIndex >= dynamicTilesData[i][Map.DYNAMIC_LENGTH])
                {
                    imageIndex = 0;
                }
                
                dynamicTilesData[i][Map.DYNAMIC_COUNTER] = imageIndex;

            }
            dynamicTime = now;
        }
        
    }

    /**
     * Per frame: global motion, then tile animation, then each NPC's own logic. With no NPC list
     * it returns after the animation step.
     */
    public void logic()
    {
        ViewDraw.logicMotion();
  
        updateDynamic();
        
        if (null == this.npcList)
        {
            return;
        }
        
        int size = this.npcList.length;
        NPC npc = null;
        for (int i = 0; i < size; i++)
        {
			npc = this.npcList[i];
			if (null != npc)
			{
				npc.logic();
			}
        }
    }
    
    /**
     * No collision data, or a cell outside the map, counts as passable. The bit is found by cell
     * number: with 30 columns, cell (5,3) is 95, which is bit 31 of long 1.
     */
    public boolean canMapCross(int gx,int gy)
    {
        if (null == this.crossData)
        {
            return true;
        }
        if( (gx<0)||(gy<0)||(gx >= this.mapColumns)||(gy >= this.mapRows) )
        {
            return true;
        }
        
        int pos = this.mapColumns * gy + gx;
        int collisionIndex = pos >> 6;
        
        if (   (collisionIndex >= this.crossData.length) 
            || (collisionIndex < 0)
           )
        {
            return true;
        }
        else
        {
            return (this.crossData[collisionIndex] & (1L << pos % 64)) == 0;
        }
        
    }
    public boolean canGridCross(int gx,int gy)
    {
        return this.canMapCross(gx,gy);
       
    }
    
    /**
     * Grid cells are 24 unscaled pixels, e.g. px 50 is column 2. Java division truncates toward
     * zero, so px from -23 to 23 all land in column 0.
     */
    public boolean canPixelCross(int px,int py)
    {
        int gx = px / 24;
        int gy = py / 24;
        return this.canGridCross(gx,gy);
    }
    
    /* 载入地图文件到内存*/
    public void loadMap()
    {
        String path = Map.mapPath + this.mapID + Map.mapString;
        DataInputStream dis = null;
        try
        {
           // Read from the app's assets; on IOException the trace is printed and the map fields
           // stay unset.
           dis = new DataInputStream(MainActivity.mainActivity.getAssets().open(path));
           this.fromByte(dis);
           dis.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads in this order: name, an unused string, layer count, columns, rows, the collision
     * longs, every layer cell, palette and tile counts, five bytes per palette, the animated
     * tiles, then the buildings. Any exception ends parsing silently, and init still runs on
     * whatever was read.
     */
    public void fromByte(DataInputStream dis)
    {
        try 
        {
        	//这里是地图的名字
        	name = dis.readUTF();
            dis.readUTF(); // map image name, not used
            //layerNum 是图层上的数量
            this.layerNum = dis.readByte();  // 1 Byte : layer number
            //mapColumns是地图的宽数量
            this.mapColumns = Common.byte2short(dis.readByte());
            //mapRows是地图的长
            this.mapRows = Common.byte2short(dis.readByte());
            // Sized here because the grid size is only known after the two header bytes.
            searchStep = new byte[this.mapRows][this.mapColumns];
            nextSearchPosX = new byte[this.mapRows * this.mapColumns];
            nextSearchPosY = new byte[this.mapRows * this.mapColumns];
           
            // Count of longs that follow; covering every cell needs at least rows * columns / 64,
            // rounded up.
            int crossDataLenState 	= dis.readByte();
            crossData 				= new long[crossDataLenState];
            for (int i = 0; i < crossData.length; i ++) 
            {
                crossData[i] = dis.readLong(); // 8Bytes * L (crossDataLenState)
            }
             
            // Cells are stored layer by layer, each layer row by row.
            mapData = new byte[this.layerNum][this.mapRows][this.mapColumns];
            for (int i = 0; i < this.layerNum; i++) 
            {
                for (int j = 0; j < this.mapRows; j++) 
                {
                    for (int t = 0; t < this.mapColumns; t++) 
                    {
                        mapData[i][j][t] = dis.readByte();
                    }
                }
            }
            
            //mapWidth是地图的宽度
            mapWidth = mapColumns * 24 * (ViewDraw.SCREEN_WIDTH / 320);
            //mapHeight是地图的高度
            mapHeight = mapRows * 24 * (ViewDraw.SCREEN_WIDTH / 320);
            if (mapHeight < screenHeight)
            {
                // map shorter than the screen: scale by screen height instead
                mapHeight = mapRows * 24 * (ViewDraw.SCREEN_HEIGHT / 480);
            }
            short paletteNum 	= Common.byte2short(dis.readByte());
            //tileNum 是地图面板共有多少个tile
            tileNum 	 	= Common.byte2short(dis.readByte());
            
            paletteNameIndex     = new short[paletteNum];
            paletteColAndRows    = new byte[paletteNum];
            paletteHeights       = new short[paletteNum];
            
            transTypes = new byte[paletteNum];
            colorPals = new byte[paletteNum];
            for (int i = 0; i < paletteNum; i ++) 
            {
                paletteColAndRows[i] = dis.readByte(); // 1Byte : size of each tile (H*16+L)
                paletteHeights[i] = Common.byte2short(dis.readByte()); // 1Byte : size of each tile
                byte b = dis.readByte();    // 1Byte : palette setup
                // The low six bits are the colour palette number and the top two bits are the
                // transform type.
                colorPals[i] = (byte)(b & 0x3F);
                transTypes[i] = (byte)((b & 0xFF) >> 6 & 3);
               // 0 = original, 1 = mirror, 2 = rotate 180'

                paletteNameIndex[i]    = dis.readShort();  // 2Bytes : palette mapping
            }
            
            // A count of zero or less leaves dynamicTilesData null, which turns animation off.
            // Each counter starts at 0 in the new array.
            byte dynamicLength = dis.readByte();
            if(dynamicLength > 0){
                dynamicTilesData = new byte[dynamicLength][Map.DYNAMIC_DATA_SIZE];
                byte i = 0;
                byte dynamicIndex;
                byte dynamicTimes;
               
                while (i < dynamicLength) {
                    dynamicIndex = dis.readByte();
                    dynamicTimes = dis.readByte();
                    dynamicTilesData[i][Map.DYNAMIC_INDEX] = dynamicIndex;
                    dynamicTilesData[i][Map.DYNAMIC_LENGTH] = dynamicTimes;
                    i++;
                }
            }
            
            // Rows are reset before buildings are read, so addBuilding appends to a fresh list
            // when a map is reloaded.
            buildingObjectList = new MapObject[this.mapRows][];
            for (int rows = 0; rows < this.mapRows; rows++)
            {
                buildingObjectList[rows] = new MapObject[0];
            }
            byte buildingNum = dis.readByte();
            Building building;
            for (int i = 0; i < buildingNum; i ++) 
            {
                building = new Building();
                building.fromBytes(dis);
                this.addBuilding(building);
            }
            
           
        }
        catch (Exception e) {}

        // Runs even if parsing failed partway; init returns early when no palettes were read.
        init();  // init the pixel data of map
    }
    
    
    /**
     * Numbers tiles consecutively across palettes in palette order, and row by row inside each
     * palette. Each tile records its palette slot and source position: x = (j % cols) * 24 and y =
     * height * (j / cols). The palettes' tile counts must add up to tileNum, the size of
     * mapTilesData.
     */
    public void init()
    {
        if (null == this.paletteNameIndex)
        {
            return;
        }
        
        this.mapPaletteImage = new Image[this.paletteNameIndex.length];
        
        this.mapTilesData = new short[this.tileNum][Map.TILES_DATA_SIZE];
        
        int tiles = 0;
        
        int cols = 0;
        int rows = 0;
        
        int total = 0;
        
        int width = 0;
        int height = 0;
        
        for (int i = 0; i < this.paletteNameIndex.length; i ++)
        {
            // Example: 0x32 gives 3 columns and 2 rows, so 6 tiles for this palette.
            cols = (paletteColAndRows[i] & 0xFF) >> 4  & 0xF;
            rows = paletteColAndRows[i] & 0xF;
            
            width = cols * 24;
            height = rows * this.paletteHeights[i];
            
            total = rows * cols;
            for ( int j = 0; j < total; j++)
            {
                this.mapTilesData[tiles][Map.TILES_IMAGE_ID] = (short)i;
                this.mapTilesData[tiles][Map.TILES_IMAGE_X] = (short) ((j % cols) * 24);
                this.mapTilesData[tiles][Map.TILES_IMAGE_Y] = (short) (this.paletteHeights[i] * (j / cols));

                // Mirrored palettes flip x within the image. With 3 columns, tile j = 3 moves from
                // x 0 to 72 - 24 - 0 = 48. Rotated palettes flip y the same way.
                if (this.transTypes[i] == 1)
                {
                    //mirror
                    this.mapTilesData[tiles][Map.TILES_IMAGE_X] = (short) (width - 24 - this.mapTilesData[tiles][Map.TILES_IMAGE_X]);
                }
                else if (this.transTypes[i] == 2)
                {
                    //rotate 180'
                    this.mapTilesData[tiles][Map.TILES_IMAGE_Y] = (short) (height - this.paletteHeights[i] - this.mapTilesData[tiles][Map.TILES_IMAGE_Y]);
                }
                
                tiles++;
            }
        }
        
        // Must run after the tile loop, because it saves the base tiles' unanimated coordinates
        // that updateDynamic restores at frame 0.
        if (null != this.dynamicTilesData)
        {
            if (this.dynamicTilesData.length > 0)
            {
                int length = this.dynamicTilesData.length;
                
                this.dynamicImageXYData = new short[length][Map.DYNAMIC_TRANSLATE_DATA_SIZE];
                int dynamicTile = 0;
                for (int i = 0; i < length; i++)
                {
                    dynamicTile = 0 > this.dynamicTilesData[i][Map.DYNAMIC_INDEX]?(256+this.dynamicTilesData[i][Map.DYNAMIC_INDEX]):this.dynamicTilesData[i][Map.DYNAMIC_INDEX];
                    
                    this.dynamicImageXYData[i][Map.DYNAMIC_TRANSLATE_IMAGE_X] = this.mapTilesData[dynamicTile][Map.TILES_IMAGE_X];
                    this.dynamicImageXYData[i][Map.DYNAMIC_TRANSLATE_IMAGE_Y] = this.mapTilesData[dynamicTile][Map.TILES_IMAGE_Y];
                }
            }
        }
    }
    
    /**
     * Returns the first already-loaded slot with the same image ID and colour palette, or -1, so
     * identical palettes share one Image.
     */
    public final int searchImage(short imageID, int pal)
    {
        for (int i = 0; i < this.paletteNameIndex.length; i++)
        {
            if ((null != this.mapPaletteImage[i])&&(this.paletteNameIndex[i] == imageID)&&(colorPals[i] == pal))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Order matters: images must be loaded before initMapTileSetObject, which skips cells with no
     * image, and the tileset objects must exist before the buffer is built.
     */
    public  void  loadMapPalette()
    {
        for (int i = 0; i < this.paletteNameIndex.length; i++)
        {
            loadMapPalette(i);
        }
        
        this.tilesetObjectList = initMapTileSetObject();
        initMapBuffer();
    }
    
    /**
     * Out-of-range or already loaded slots are left alone. A matching loaded slot is shared.
     * Otherwise cached PNG bytes, and palette bytes for a non-zero palette, go to
     * ViewDraw.loadColorImage together with the asset path "m/<imageID>".
     */
    public  void loadMapPalette(int index)
    {
    	if ((index < 0)||(index >= this.paletteNameIndex.length))
    	{
    	    return ;
        }
        
        if (null != this.mapPaletteImage[index])
        {
            return;
        }
        
        int cacheIndex = this.searchImage(this.paletteNameIndex[index],this.colorPals[index]);
        if ( cacheIndex >= 0 )
        {
        	this.mapPaletteImage[index] = this.mapPaletteImage[cacheIndex];
        	return;
        }
        
        Integer imageIDKey = new Integer(this.paletteNameIndex[index]);
        
        
        byte[] cachePng = (byte[]) Map.mapImage.get(imageIDKey);
        
        byte[] cachePal = null;
        if (this.colorPals[index] != 0)
        {
            int palKey = getPalKey(this.paletteNameIndex[index],this.colorPals[index]);
            cachePal = (byte[]) Map.mapPalette.get(new Integer(palKey));
        }
        
        System.gc();
        
        this.mapPaletteImage[index] = ViewDraw.loadColorImage(cachePng, cachePal, Map.mapPath + this.paletteNameIndex[index], this.colorPals[index]);    

    }
  
    public void setCameraToPlayer(Model player)
	{
		if (null != player)
		{
		    int mapWidthWC;
			int mapHeightHC;
			// Dividing by the scale turns the sizes back into unscaled pixels. The width becomes
			// columns * 24, and the height is rows * 24 because the scale cancels, without the
			// screen-height fallback used for mapHeight.
			mapWidthWC = mapWidth / (ViewDraw.SCREEN_WIDTH / 320);
			mapHeightHC = mapRows * 24 * (ViewDraw.SCREEN_WIDTH / 320) / (ViewDraw.SCREEN_WIDTH / 320);
			setPos(Common.getOffsetValue(player.px, mapWidthWC, screenWidth
					/ (ViewDraw.SCREEN_WIDTH / 320), screenWidthC
					/ (ViewDraw.SCREEN_WIDTH / 320)), Common.getOffsetValue(
					player.py, mapHeightHC, screenHeight
							/ (ViewDraw.SCREEN_WIDTH / 320), screenHeightC
							/ (ViewDraw.SCREEN_WIDTH / 320)));
		}
		// Runs even without a player, so the visible rectangle follows the current shared offset.
		updateRectange(Map.offsetX, Map.offsetY);
	}
	
	/**
	 * Turns an offset into the grid range on screen, clamped to the map. With ox -480 and a
	 * 320-pixel view, the columns run from 20 to (320 + 480 - 1) / 24 = 33.
	 */
	public void updateRectange(int ox, int oy)
	{
		mapStartGx = (0 - ox) / 24;
		if (mapStartGx < 0)
		{
			mapStartGx = 0;
		}
		mapEndGx = ((screenWidth / ViewDraw.WIDTH_RATIO) - ox - 1) / 24;
		if (mapEndGx >= this.mapColumns)
		{
			mapEndGx = this.mapColumns - 1;
		}
		mapStartGy = (0 - oy) / 24;
		if (mapStartGy < 0)
		{
			mapStartGy = 0;
		}
		mapEndGy = ((screenHeight / ViewDraw.WIDTH_RATIO) - oy - 1) / 24;
		if (mapEndGy >= this.mapRows)
		{
			mapEndGy = this.mapRows - 1;
		}
	}
	
    /**
     * Changes only the shared offset. The visible rectangle stays stale until updateRectange or
     * setCameraToPlayer runs.
     */
    public static void setPos(int x,int y)
    {
       Map.offsetX = x;
       Map.offsetY = y;
    }

	
	//小地图
	   public  void drawMiniMap(Canvas g,boolean isInBattle,Paint mPaint)
	    {
	        if (null == this.mapData)
	        {
	            return;
	        }
	        final Model mainPlayer = World.myPlayer;
	        boolean isMyCountry =  false;
	        boolean isSmallFlag = true;
			if (isInBattle)
			{
				isMyCountry = World.isInMyCountryMap();
			}
			int startGx = 0, startGy = 0;
			int endGx = this.mapColumns - 1;
			int endGy = this.mapRows - 1;
			// Wide maps show a window around the player. With 50 columns and the player at gx 45,
			// start 35 gives end 56, which is pulled back to 49, and start becomes 28.
			if (this.mapColumns > this.MAX_DRAW_GRID_COL)
			{
				startGx = mainPlayer.gx - this.MAX_DRAW_GRID_COL_HALF;
				if (startGx < 0)
				{
					startGx = 0;
				}
				endGx = startGx + this.MAX_DRAW_GRID_COL;
				if (endGx >= this.mapColumns)
				{
					endGx = this.mapColumns - 1;
					startGx = endGx - this.MAX_DRAW_GRID_COL;
				}
			}
			if (this.mapRows > this.MAX_DRAW_GRID_ROW)
			{
				startGy = mainPlayer.gy - this.MAX_DRAW_GRID_ROW_HALF;
				if (startGy < 0)
				{
					startGy = 0;
				}
				endGy = startGy + this.MAX_DRAW_GRID_ROW;
				if (endGy >= this.mapRows)
				{
					endGy = this.mapRows - 1;
					startGy = endGy - this.MAX_DRAW_GRID_ROW;
				}
			}
			
			int sx, sy, sx2, sy2, w, h;
			
			
			w = (endGx - startGx + 1) * this.MINI_GRID_WIDTH;
			h = (endGy - startGy + 1) * this.MINI_GRID_HEIGHT;
			sx = ViewDraw.SCREEN_WIDTH - w - 0;
			sy = (0 + this.CORRDINATE_WIDTH) ;
			sx2 = sx + w;
			sy2 = sy + h;
			

			MainLayout.map_width = w;
			MainLayout.map_height = h;
			MainLayout.map_x = sx;
			MainLayout.map_y = sy;
			// Outside the player's own country on a battle map the border is red, and its size
			// alternates with ViewDraw.isMotion so it blinks.
			if ((isInBattle)&&(isMyCountry == false))
			{

				ViewDraw.setClip(g, sx - 1, sy - 1, w + 4, h + 4);
				mPaint.setColor(Color.rgb(255,0,0));			
				if(ViewDraw.isMotion == 0)
				g.drawRect(sx, sy, sx2 + 2, sy2 + 2, mPaint);
				else
				g.drawRect(sx - 1, sy - 1, sx - 1 + w + 4, sy - 1 + h + 4, mPaint);
				isSmallFlag = false;
				
			}
			else
			{
							
				ViewDraw.setClip(g, sx, sy, w + 2, h + 2);
				mPaint.setColor(Color.rgb(97, 75, 87));
				g.drawRect(sx, sy, sx2 + 2, sy2 + 2, mPaint);
				isSmallFlag = true;
			}
			// 绘制地图底色
			sx++;
			sy++;
			mPaint.setColor(Color.rgb(185, 186, 106));
			g.drawRect(sx, sy, sx + w, sy + h, mPaint);

			// 设置阻挡格子显示
			if (World.getMyPlayerSetting(4))
			{
				for (int y = startGy, dy = sy; y <= endGy; y++, dy += this.MINI_GRID_HEIGHT)
				{
					for (int x = startGx, dx = sx; x <= endGx; x++, dx += this.MINI_GRID_WIDTH)
					{
						if (canGridCross(x, y) == false)
						{
						    mPaint.setColor(Color.rgb(47, 150, 107));
							g.drawRect(dx, dy, dx + this.MINI_GRID_WIDTH, dy + this.MINI_GRID_HEIGHT, mPaint);
						}
					}
				}
			}
			// 角色
			Model player = null;
			int px, py;

			
			for (Enumeration e = World.allModel.elements() ; e.hasMoreElements() ;) 
			{
				player = (Model)e.nextElement() ; 
			
			// Skips the main player, who is drawn last, and models outside the window.
			if(player==null || player==mainPlayer|| !(
							player.gx >= startGx && player.gx <= endGx &&
							player.gy >= startGy && player.gy <= endGy))
				{
					continue;
				}
			px = sx + ((player.gx - startGx) * this.MINI_GRID_WIDTH);
			py = sy + ((player.gy - startGy) * this.MINI_GRID_HEIGHT);
			// Jump points blink cyan whatever their icon. Icons of 0 or less, or above 9000 other
			// than 9010, are not shown, nor are hidden NPCs or NPCs without a sprite.
			if (player instanceof NPC)
			{
				final NPC npc = (NPC) player;
				int sign = npc.getMissionSign();
				// 全局战争的时候，freight不需要显示图标
				if (World.isInWorldWarMap && npc.icon == 9010)
				{
					sign = 0;
				}
				if ( npc.isHasJump )
				{
					if (ViewDraw.isMotion == 0)
					{
						mPaint.setColor(Color.rgb(39, 227, 255));
					    g.drawRect(px, py, px + this.MINI_GRID_WIDTH, py + this.MINI_GRID_HEIGHT, mPaint);
					}
					else
					{
						mPaint.setColor(Color.rgb(130, 251, 255));
					    g.drawRect(px - 1, py - 1, px + 2 + this.MINI_GRID_WIDTH, py + 2 + this.MINI_GRID_HEIGHT, mPaint);
					}
					continue;
				}
				if (npc.icon <= 0 
				       || (npc.icon > 9000 
				               && npc.icon != 9010))
				{
					continue;
				}

				if (npc.isVisible() == false)
				{
					continue;
				}
				if (npc.playerSprite == null)
				{
					continue;
				}
				
				
				// NPCs below icon 8000 are green only on the player's own country battle map and
				// red otherwise. Icons of 8000 and up are green, paler on non-motion frames unless
				// the mission sign is 2.
				if (npc.icon < 8000)
				{
					if ((isInBattle)&&(isMyCountry))
					{
						// 本地图 && 本地图为同国家地图，那么npc必定为同国家的，显示绿色
						mPaint.setColor(Color.rgb(0, 232, 28));
					}
					else
					{
						// 否则一律显示是敌对单位，设置为红色
						mPaint.setColor(Color.rgb(255, 69, 39));
					}
				}
				else
                {
				    //建筑物是按同国家处理 颜色为绿色
				    mPaint.setColor(Color.rgb(0, 232, 28));
                    if ((sign != 2)&&(ViewDraw.isMotion == 0))
                    {
                        mPaint.setColor(Color.rgb(203, 246, 196));
                    }
                }

                g.drawRect(px, py, px + this.MINI_GRID_WIDTH, py + this.MINI_GRID_HEIGHT, mPaint);
			}
			else
			{
				// Players are white outside battle or in the same country, and red otherwise.
				if (!(isInBattle)||(player.countryId == World.myPlayer.countryId))
				{
					mPaint.setColor(Color.rgb(255, 255, 255));
				}
				else
				{
					mPaint.setColor(Color.rgb(255, 0, 0));
				}
				
			    g.drawRect(px, py, px + this.MINI_GRID_WIDTH, py + this.MINI_GRID_HEIGHT, mPaint);
			}
			}

			if (ViewDraw.isMotion == 0)
			{
				mPaint.setColor(Color.rgb(255, 204, 0));
				g.drawRect(sx + ((mainPlayer.gx - startGx) * this.MINI_GRID_WIDTH), sy + ((mainPlayer.gy - startGy) * this.MINI_GRID_HEIGHT), sx + ((mainPlayer.gx - startGx) * this.MINI_GRID_WIDTH) + this.MINI_GRID_WIDTH, sy + ((mainPlayer.gy - startGy) * this.MINI_GRID_HEIGHT) + this.MINI_GRID_HEIGHT, mPaint);
			}
			else
			{
				mPaint.setColor(Color.rgb(255, 252, 0));
				g.drawRect(sx + ((mainPlayer.gx - startGx) * this.MINI_GRID_WIDTH)-1, sy + ((mainPlayer.gy - startGy) * this.MINI_GRID_HEIGHT)-1, sx + ((mainPlayer.gx - startGx) * this.MINI_GRID_WIDTH) + this.MINI_GRID_WIDTH + 1, sy + ((mainPlayer.gy - startGy) * this.MINI_GRID_HEIGHT) + this.MINI_GRID_HEIGHT + 1, mPaint);
			}
			
		    // The name and owner country scroll left one pixel per call from x = sx + w -
		    // moveCount. After maxWidth + w calls the strip hides; for example w 132 and a
		    // 60-pixel name give 192 calls. It shows again once 5000 ms have passed.
		    if (this.isDrawName)
		    {
		        String mapName = this.name;
		        mPaint.setTextSize(12);
		        int nameWidth = ViewDraw.getTextWidth(mapName,mPaint);
		        String mapOwnerName = this.ownerCountryName;
		        int countryWidth = 0;
		        if ((null != mapOwnerName)&&(false == mapOwnerName.equals("")))
		        {
		            countryWidth = ViewDraw.getTextWidth(this.ownerCountryName,mPaint);
		        }
		        int maxWidth = countryWidth > nameWidth ? countryWidth : nameWidth;
		        // The window never exceeds 22 cells, so this always applies, and the strip is
		        // widened leftward to the full minimap width.
		        if (w <= MAX_MINI_MAP_NAME_WIDTH)
		        {
		            sx -= (MAX_MINI_MAP_NAME_WIDTH - w);
		            w = MAX_MINI_MAP_NAME_WIDTH; 
		        }
		        // The strip goes under the map only with the normal border; with the red border
		        // the text stays at the map's top and keeps that border's clip.
		        if (isSmallFlag)
		        {
		            ViewDraw.setClip(g, sx,sy + h - 2,w + 2 ,50);
		            sy = sy + h;
		        }
		        // the names scroll from right to left under the mini map
		        ViewDraw.drawBorderString(g, 4987443, 16594483, mapName, sx + w - this.moveCount, sy + 12, mPaint, 3);
		        if (countryWidth > 0)
		        {
		            ViewDraw.drawBorderString(g, 5259648, 16768386, this.ownerCountryName, sx + w - this.moveCount, sy +28, mPaint, 3);
		        }
		        moveCount++;
		        if (moveCount >= maxWidth + w)
		        {
		            moveCount = 0;
		            isDrawName = false;
		            this.updateNameTime = System.currentTimeMillis();
		        }
		        
		    } 
		    else
		    {
		        long time = System.currentTimeMillis();
		        if (time - this.updateNameTime >= 1000 *5)
		        {
		            this.updateNameTime = time;
		            isDrawName = true;
		        }
		    }
			// Restores the full-screen clip for the drawing that follows.
			ViewDraw.setClip(g, 0, 0, ViewDraw.SCREEN_WIDTH, ViewDraw.SCREEN_HEIGHT); 
		}
	
	/**
	 * Called from initMapBuffer with the background buffer's size; draw needs it to have run
	 * first.
	 */
	public void initializeOffscreenBuffer(int width, int height)
	{
		offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		offscreenCanvas = new Canvas(offscreenBitmap);
	}

	/**
	 * Repaints the cached frame only after markNeedsRedraw; every other call just copies the last
	 * frame to the canvas.
	 */
	public void draw(Canvas canvas, boolean isDrawModel, boolean isInBattle,Paint p) {
		if (needsRedraw) {
			drawMapToBuffer(offscreenCanvas, isDrawModel, isInBattle,p);
			needsRedraw = false;
		}
		canvas.drawBitmap(offscreenBitmap, 0, 0, null);
	}

	public static void markNeedsRedraw() {
		needsRedraw = true;
	}
	
    /**
     * Zone from a template ID by position in its run of five, e.g. 23 gives (23 - 11) % 5 = 2.
     */
    public static byte getZoneIDFromTemplateMapID(int mapID)
    {
        return (byte)((mapID - Map.COUNTRYMAP_START_ID)% Map.MAX_COUNTRY_ZONE_NUM);
    }
    
    /**
     * Drops the per-map objects and keeps the palette images, so copyOldImage can still reuse them
     * from this map.
     */
    public void clearNpcAndBuildingData()
    {
        //GC
        this.tilesetObjectList = null;
        this.npcList = null;
        this.buildingObjectList = null;
        System.gc();
    }

    /**
     * Needs init to have run on both maps. Each unloaded slot takes the image of the first old
     * slot with the same image ID and colour palette, which may itself be null.
     */
    public void copyOldImage(Map oldMap)
    {
        if (null == oldMap)
        {
            return;
        }
        int size = this.paletteNameIndex.length;
        int oldSize = oldMap.paletteNameIndex.length;
        for (int i = 0; i < size; i++)
        {
            if (null != this.mapPaletteImage[i])
            {
                continue;
            }
            short imageID = this.paletteNameIndex[i];
            byte colorPal = this.colorPals[i];
            for (int j = 0; j < oldSize; j++)
            {
                if ((imageID == oldMap.paletteNameIndex[j])&&(colorPal == oldMap.colorPals[j]))
                {
                    this.mapPaletteImage[i] = oldMap.mapPaletteImage[j];
                    break;
                }
            }
        }
    }

	/**
	 * Does the same as drawMapBuffer plus drawBufferObject into the offscreen canvas, without
	 * clipping or the hidden-NPC rule.
	 */
	private final void drawMapToBuffer(Canvas g, boolean isDrawModel, boolean isInBattle,Paint mPaint)
	{
		if (null == this.mapData)
		{
			return;
		}
		// Java's % keeps the sign of the dividend, so offsetX -50 gives a sub-tile shift of 50 %
		// 24 = 2.
		int x = -Map.offsetX % 24, y = -Map.offsetY % 24;
		
		if (this.m_bbImage != null)
		{
			// paint background
			x = this.m_bbx * 24 + x;
			y = this.m_bby * 24 + y;
			x = x * (ViewDraw.SCREEN_WIDTH / 320);
			y = y * (ViewDraw.SCREEN_WIDTH / 320);
			g.drawBitmap(this.m_bbImage, -x, -y, this.m_bbPaint);
			g.drawBitmap(this.m_bbImage, -x, this.m_bbHeight - y, this.m_bbPaint);
			g.drawBitmap(this.m_bbImage, this.m_bbWidth - x, -y, this.m_bbPaint);
			g.drawBitmap(this.m_bbImage, this.m_bbWidth - x, this.m_bbHeight - y, this.m_bbPaint);
		}
		
		// paint background object
		int endRow = (this.mapEndGy + 6) >= this.mapRows?this.mapRows - 1: this.mapEndGy + 6;
		for (int j = this.mapStartGy, m = 0; j <= endRow; j++,m++)
		{
		    MapObject obj = null;
		    if (null != this.tilesetObjectList)
		    {
		        if (null != this.tilesetObjectList[j])
	            {
	                for (int t = 0; t < this.tilesetObjectList[j].length; t ++)
	                {
	                    obj = this.tilesetObjectList[j][t];
	                    if (obj != null)
	                    {
	                        obj.draw(g, this.mapTilesData[obj.tileIndex][Map.TILES_IMAGE_X],offsetX, offsetY, mPaint);
	                    }
	                }
	            }
		    }
			
			// Models are drawn only for visible rows. rowModel is indexed from the first visible
			// row, hence the separate counter m.
			if (isDrawModel && j < this.mapEndGy + 1)
			{
				for (int i = 0, size = ViewDraw.rowModel[m].size(); i < size; i++)
				{
					ViewDraw.drawPlayer(g, (Model) ViewDraw.rowModel[m].elementAt(i),mPaint);
				}
				if (ViewDraw.activePlayer != null && ViewDraw.activePlayer.gy == j)
				{
				    ViewDraw.drawPlayer(g, ViewDraw.activePlayer,mPaint);
				}
			}

			// draw building
			if (null != this.buildingObjectList)
			{
				for (int t = 0; t < this.buildingObjectList[j].length; t ++)
				{
					obj = this.buildingObjectList[j][t];
					if (obj != null)
					{
						obj.draw(g,0,offsetX, offsetY,mPaint);
					}
				}
			}
		}
	}

    /**
     * Returns the boxed ID when Common.binarySearch finds it in the sorted package list, otherwise
     * null.
     */
    public static Object getImageNameInPackage(int imageName)
    {
        if (Common.binarySearch(Map.mapPackageNameIDList, imageName) >= 0)
        {
            return new Integer(imageName);
        }
        return null;
    }
    
    /**
     * Null when no package is loaded or the ID is absent; otherwise the data at the same index as
     * the ID.
     */
    public static byte[] getPackageImageData(short imageID)
    {
        if(Map.mapPackageDataList == null)
            return null;
         
        int index = Common.binarySearch(Map.mapPackageNameIDList, imageID);
        if (index < 0 || index >= mapPackageDataList.length)
            return null;
        return mapPackageDataList[index];
    }

    /**
     * Only layer 1 is scanned, so single-layer maps give empty rows. Cells whose palette is loaded
     * and taller than 24 pixels become objects. Consecutive tile numbers from one palette merge,
     * so tiles 10, 11, 12 become one object three cells wide. drawBufferTileImage skips these tall
     * tiles, so they are drawn later, row by row, over the models.
     */
    public MapObject[][] initMapTileSetObject()
    {
        MapObject[][] objects = new MapObject[this.mapRows][0];
        if (this.layerNum <= 1)
        {
            return objects;
        }
        for (int row = 0; row < this.mapRows; row++)
        {
            Vector v = new Vector();
            for (int col = 0; col < this.mapColumns; col++)
            {
                // Tile numbers are signed bytes; adding 256 recovers values from 128 to 255.
                int tile = mapData[1][row][col];
                if (tile < 0)
                {
                    tile += 256;
                }
                if ((tile < 0)||(tile == TILES_NONE))
                {
                    continue;
                }
                short imageIndex = mapTilesData[tile][Map.TILES_IMAGE_ID];
                Image image = mapPaletteImage[imageIndex];
                if ((null == image)||(this.paletteHeights[imageIndex] <= 24))
                {
                    continue;
                }
                // merge following tiles of the same image into one object
                int endCol = col;
                int lastTile = tile;
                while (endCol + 1 < this.mapColumns)
                {
                    int nextTile = mapData[1][row][endCol + 1];
                    if (nextTile < 0)
                    {
                        nextTile += 256;
                    }
                    if (   (nextTile == TILES_NONE)
                        || (nextTile < 0)
                        || (nextTile >= this.tileNum)
                        || (nextTile != lastTile + 1)
                        || (mapTilesData[nextTile][Map.TILES_IMAGE_ID] != imageIndex))
                    {
                        break;
                    }
                    endCol++;
                    lastTile = nextTile;
                }
                MapObject obj = MapObject.createTileSetObject(image, col, row, tile, endCol - col + 1, this.transTypes[imageIndex]);
                if (obj != null)
                {
                    v.addElement(obj);
                }
                // Jumps past the merged cells; the loop's col++ then moves to the first cell after
                // the run.
                col = endCol;
            }
            objects[row] = new MapObject[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                objects[row][i] = (MapObject) v.elementAt(i);
            }
        }
        return objects;
    }
	
	/**
	 * Forwards with isDrawModel true, passing this flag on as drawEffect.
	 */
	public void renderMap(Canvas g, boolean drawModule,Paint p)
    {
        this.renderMap(g,true,drawModule,p);
    }

    public static void clearBuildingHash()
    {
        buildingLevelSpriteData.clear();
        buildingFrData.clear();
        buildingPngData.clear();
        buildingCacheCount = 0;
    }

    /**
     * Uses the cached offscreen frame instead of scrolling the background buffer.
     */
    public void renderMapBattle(Canvas g, boolean isDrawModel, boolean isInBattle, Paint p)
    {
        this.draw(g, isDrawModel, isInBattle, p);
    }
    
	  /**
	   * x is how far, in unscaled pixels, the camera is past the buffer's origin column. Each
	   * whole 24 pixels moves the ring origin one slot and flags the slot that wraps to the other
	   * side. For example, m_x 10 with moveToX -290 gives x 50: two steps to m_x 12, and the two
	   * slots that became the rightmost columns are flagged.
	   */
	  private final void updateMapBuffer(int moveToX, int moveToY)
	    {
	        int x = -moveToX - this.m_x * 24, y = -moveToY - this.m_y * 24;
	        // A map no taller than the view never scrolls vertically.
	        if (this.mapHeight <= this.screenHeight)
			{
	            //地图固定，只处理X轴移动
	            y = 0;
			}
	        this.m_mov_x = 0;
	        this.m_mov_y = 0;
	        
	        while (x < 0)
	        {
	            this.m_x--;
	            this.m_bbx--;
	            this.m_mov_x--;
	            if (this.m_bbx < 0)
	            {
	                this.m_bbx = this.m_bbNumCols - 1;
	            }
	            x += 24;
	            this.m_bbColRepaint[this.m_bbx] = true;
	        }
	        while (x >= 24)
	        {
	            // if moving right
	            this.m_x++;
	            this.m_bbx++;
	            this.m_mov_x++;
	            if (this.m_bbx >= this.m_bbNumCols)
	            {
	                this.m_bbx = 0;
	                // After wrapping to 0, this is the last slot, the one the origin just left.
	                this.m_bbColRepaint[this.m_bbx+this.m_bbNumCols-1] = true;
	            }
	            else
	            {
	                this.m_bbColRepaint[this.m_bbx-1] = true;
	            }
	            x -= 24;
	        }
	        
	        // Walks slots from the origin, so the slot at step c holds map column m_x + c.
	        int bx = this.m_bbx;
	        for (int c = 0; c < this.m_bbNumCols; c++, bx++)
	        {
	            if (bx >= this.m_bbNumCols)
	            {
	                bx -= this.m_bbNumCols;
	            }
	            if (this.m_bbColRepaint[bx])
	            {
	                this.fillCol(this.m_x + c, this.m_y, bx, this.m_bby);
	            }
	        }
	        
	        while (y < 0)
	        {
	            this.m_y--;
	            this.m_bby--;
	            this.m_mov_y--;
	            if (this.m_bby < 0)
	            {
	                this.m_bby = this.m_bbNumRows - 1;
	            }
	            y += 24;
	            this.m_bbRowRepaint[this.m_bby] = true;
	        }
	        while (y >= 24)
	        {
	            this.m_y++;
	            this.m_bby++;
	            this.m_mov_y++;
	            if (this.m_bby >= this.m_bbNumRows)
	            {
	                this.m_bby = 0;
	                this.m_bbRowRepaint[this.m_bby+this.m_bbNumRows-1] = true;
	            }
	            else
	            {
	                this.m_bbRowRepaint[this.m_bby-1] = true;
	            }
	            y -= 24;
	        }
	        
	        
	        int by = this.m_bby;
	        for (int r = 0; r < this.m_bbNumRows; r++, by++)
	        {
	            if (by >= this.m_bbNumRows)
	            {
	                by -= this.m_bbNumRows;
	            }
	            if (this.m_bbRowRepaint[by])
	            {
	                this.fillRow(this.m_x, this.m_y + r, this.m_bbx, by);
	            }
	        }
	    }
    
	    /**
	     * Places the camera, then sizes a scaled ring buffer one column wider and three rows
	     * taller than the view. On a 640-wide screen, 48-pixel tiles give (640 + 47) / 48 + 1 = 15
	     * columns. isInit turns true only at the end, so renderMap never uses a half-built buffer.
	     */
	    public void initMapBuffer()
	    {
	        this.isInit = false;

	        this.setCameraToPlayer(World.myPlayer);
	        
	        int tileSize = 24 * (ViewDraw.SCREEN_WIDTH / 320);
	        
	        this.m_x = -Map.offsetX / 24;
	        this.m_y = -Map.offsetY / 24;
	        
	        this.m_bbx = 0;
	        this.m_bby = 0;
	        
	        
	        this.m_bbScreenWidth = ViewDraw.SCREEN_WIDTH;
	        this.m_bbScreenHeight = ViewDraw.SCREEN_HEIGHT - ViewDraw.SCREEN_OFFSET_Y - ViewDraw.SCREEN_WIDTH * 25 / 320;
	        
	        this.m_bbNumCols = (ViewDraw.SCREEN_WIDTH + tileSize - 1) / tileSize + 1;
	        this.m_bbNumRows = (ViewDraw.SCREEN_HEIGHT + tileSize - 1 - ViewDraw.SCREEN_OFFSET_Y - ViewDraw.SCREEN_WIDTH * 25 / 320) / tileSize + 3;
	        
	        this.m_bbWidth = this.m_bbNumCols * tileSize;
	        this.m_bbHeight = this.m_bbNumRows * tileSize;
	        
	        
	        // A short map holds all its rows in the buffer and starts at row 0, so no vertical
	        // wrapping occurs.
	        if (this.mapHeight <= this.screenHeight)
	        {
	            this.m_y = 0;
	            this.m_bbNumRows = this.mapRows;
	            this.m_bbHeight = this.mapHeight ;
	            
	            this.m_bbScreenHeight = this.m_bbHeight;
	        }
	        
	        // init image, color repaint caches :
	        if (this.m_bbImage == null || this.m_bbWidth != this.m_bbImage.getWidth() || this.m_bbHeight != this.m_bbImage.getHeight())
	        {
	            this.m_bbColRepaint = new boolean[this.m_bbNumCols];
	            this.m_bbRowRepaint = new boolean[this.m_bbNumRows];
	            
	            if (this.m_bbImage != null)
	            {
	                this.m_bbImage = null;
	                this.m_bbCanvas = null;
	                System.gc();
	            }
	            
	            this.m_bbImage = Bitmap.createBitmap(this.m_bbWidth, this.m_bbHeight,Bitmap.Config.RGB_565);
	            this.m_bbCanvas = new Canvas(this.m_bbImage);
	            
	            this.m_bbPaint = new Paint();    
	            this.m_bbPaint.setColor(Color.BLACK);
	            this.m_bbCanvas.drawRect(0, 0,this.m_bbWidth,this.m_bbHeight,this.m_bbPaint);
	        }
	        
	        this.initDrawBuffer();
	        
	        this.initializeOffscreenBuffer(this.m_bbWidth, this.m_bbHeight);
	        
	        this.isInit = true;
	    }
	    
	    /**
	     * Called with the origin at slot (0,0). Filling every column covers every row, so the row
	     * flags are cleared directly without calling fillRow.
	     */
	    private final void initDrawBuffer()
	    {
	        for (int col = m_bbNumCols - 1; col >= 0; col--)
	        {
	            this.fillCol(this.m_x + col, this.m_y, col, 0);
	        }
	        
	        for (int row = this.m_bbNumRows - 1; row >= 0; row--)
	        {
	            this.m_bbRowRepaint[row] = false;
	        }
	    }
    
	    /**
	     * Repaints buffer column positionX with map column viewX for every layer in order, so
	     * layer 1 draws over layer 0. Buffer rows wrap from startPosY as map rows go down from
	     * viewY.
	     */
	    private final void fillCol(int viewX, int viewY, int positionX, int startPosY)
	    {
	        this.m_bbColRepaint[positionX] = false;
	        
	        int positionY = 0;
	        int aimY = 0;
	        for (int layer = 0; layer < layerNum; layer++)
	        {
	            positionY = startPosY;
	            aimY = viewY;
	            for (int y = m_bbNumRows - 1; y >= 0; y--, aimY++, positionY++)
	            {
	                if (positionY >= this.m_bbNumRows)
	                {
	                    positionY = 0;
	                }
	                
	                this.drawBufferTileImage(layer,viewX,aimY,positionX,positionY);
	            }
	        }
	        
	    }
	   
	    /**
	     * Cells outside the map draw nothing, so the slot keeps its previous pixels. Empty layer-0
	     * cells become black squares, and tall-palette or unloaded tiles are left to other code.
	     * The buffer coordinates are unscaled and the scale is passed to the drawing call.
	     */
	    private final boolean drawBufferTileImage(int layer,int aimX,int aimY,int positionX,int positionY)
	    {
	        if ( (aimX < 0) || ( aimX >= this.mapColumns)|| ( aimY < 0) || ( aimY >= this.mapRows))
	        {
	            return false;
	        }
	        
	        int mapIndex = mapData[layer][aimY][aimX];
	        if (mapIndex < 0)
	        {
	            mapIndex += 256;
	        }
	        
	        if ((mapIndex < 0)|| (mapIndex == TILES_NONE))
	        {
	            if (layer == 0)
	            {
	                int scale = ViewDraw.SCREEN_WIDTH / 320;
	                int x = positionX * 24 * scale;
	                int y = positionY * 24 * scale;
	                this.m_bbPaint.setColor(Color.BLACK);
	                this.m_bbCanvas.drawRect(x, y, x + 24 * scale, y + 24 * scale, this.m_bbPaint);
	            }
	            return false;
	        }

	        int i = 0;
	        short[] tile = mapTilesData[mapIndex];
	        i = tile[Map.TILES_IMAGE_ID];
	        
	        if (this.paletteHeights[i] > 24)
	        {
	            // tall tiles are drawn as tileset objects
	            return false;
	        }
	        
	        Image image = mapPaletteImage[i];
	        if (null == image)
	        {
	            return false;
	        }
	        int x = positionX * 24;
            int y = positionY * 24;
            
            // Clearing to black first stops transparent parts of a layer-0 tile from showing what
            // the slot held before.
            if (layer == 0)
            {
                this.m_bbPaint.setColor(Color.BLACK);
                this.m_bbCanvas.drawRect(x * (ViewDraw.SCREEN_WIDTH / 320), y * (ViewDraw.SCREEN_WIDTH / 320), (x * (ViewDraw.SCREEN_WIDTH / 320)) + (24 * (ViewDraw.SCREEN_WIDTH / 320)), (y * (ViewDraw.SCREEN_WIDTH / 320)) + (24 * (ViewDraw.SCREEN_WIDTH / 320)), this.m_bbPaint);
            }
            
	        ViewDraw.drawTranslateImage(this.m_bbCanvas,image,ViewDraw.getTranslate(this.transTypes[i]),tile[Map.TILES_IMAGE_X], tile[Map.TILES_IMAGE_Y], 24, this.paletteHeights[i], x, y
	        		, (ViewDraw.SCREEN_WIDTH / 320)
	        		);
	        
	        return true;
	        
	    }
	    
	    /**
	     * Row counterpart of fillCol: repaints buffer row positionY with map row viewY, wrapping
	     * buffer columns from startPositionX.
	     */
	    private final void fillRow(int viewX, int viewY, int startPositionX, int positionY)
	    {
	        this.m_bbRowRepaint[positionY] = false;
	        
	        int positionX = 0;
	        int aimX = 0;
	        for (int layer = 0; layer < layerNum; layer++)
	        {
	            positionX = startPositionX;
	            aimX = viewX;
	            for (int x = m_bbNumCols - 1; x >= 0; x--, aimX++, positionX++)
	            {
	                if (positionX >= this.m_bbNumCols)
	                {
	                    positionX = 0;
	                }
	                this.drawBufferTileImage(layer,aimX,viewY,positionX,positionY);
	            }
	        }
	    }

	    
	    /**
	     * Brings the ring buffer up to the shared offset first, then blits it and the objects.
	     */
	    public void renderMap(Canvas g,boolean isDrawModel,boolean drawEffect,Paint p)
	    {
	        if ((false == this.isInit)||(null == this.mapData))
	        {
	            return;
	        }
	        
	        this.updateMapBuffer(Map.offsetX,Map.offsetY);
	        this.drawMapBuffer(g, isDrawModel, drawEffect);
	       
	    }

	  
	    /**
	     * For short maps, Y1 is the raw offset and the clip is the map's own rectangle. Otherwise
	     * the clip is the view, and the same four shifted copies cover the wrap seam.
	     */
	    public void drawMapBuffer(Canvas g,boolean isDrawModel, boolean drawEffect)
	    {
	        if (null == this.m_bbImage)
	        {
	            return;
	        }
	        int offsetXTemp = -Map.offsetX % 24;
	        int offsetYTemp = Map.offsetY;
	        
	        int X1 = m_bbx * 24 + offsetXTemp, Y1 = m_bby * 24 + (-offsetYTemp % 24);
	        if (this.mapHeight <= this.screenHeight)
	        {
	            Y1 = -offsetYTemp;
	            ViewDraw.setClip(g, 0, -Y1, this.m_bbScreenWidth, this.m_bbScreenHeight);
	        }
	        else
	        {
	            ViewDraw.setClip(g, 0, 0, this.screenWidth, this.screenHeight);
	        }
	        X1 = X1 * (ViewDraw.SCREEN_WIDTH / 320);
	        Y1 = Y1 * (ViewDraw.SCREEN_WIDTH / 320);
	        g.drawBitmap(this.m_bbImage, -X1, -Y1, this.m_bbPaint);
	        g.drawBitmap(this.m_bbImage, -X1, this.m_bbHeight - Y1, this.m_bbPaint);
	        g.drawBitmap(this.m_bbImage, this.m_bbWidth - X1, -Y1, this.m_bbPaint);
	        g.drawBitmap(this.m_bbImage, this.m_bbWidth - X1, this.m_bbHeight - Y1, this.m_bbPaint);
	        
	        this.drawBufferObject(g,isDrawModel);
	    }
       
	    /**
	     * Uses the same row range as drawMapToBuffer. While World.isShowContextTips is set, only
	     * the model whose id is NPC.hide_npcid is drawn and the active player is skipped. At other
	     * times that model is hidden and the rest are drawn.
	     */
	    private final void drawBufferObject(Canvas g,boolean isDrawModel)
	    {
	        if (!isDrawModel)
	        {
	            return;
	        }
	             
	        MapObject obj = null;
	        int rowStart = this.mapStartGy;
	        int rowNum = this.mapEndGy + 6;
	        
	        if (rowNum >= this.mapRows)
	        {
	            rowNum = this.mapRows - 1;
	        }
	        for (int j = rowStart, m = 0; j <= rowNum ; j++,m++)
	        {
	            //drawTileObject
	            if ((null != this.tilesetObjectList)&&(null != this.tilesetObjectList[j]))
	            {
	                for (int t = 0; t < this.tilesetObjectList[j].length; t ++)
	                {
	                    obj = this.tilesetObjectList[j][t];
	                    if (obj != null)
	                    {
	                        obj.draw(g,this.mapTilesData[obj.tileIndex][Map.TILES_IMAGE_X],offsetX, offsetY,m_bbPaint); 
	                    }
	                }
	            }
	            //draw model
	            if ((isDrawModel )&& j < this.mapEndGy + 1)
	            {
	                int size = ViewDraw.rowModel[m].size();
	                
	                Model player = null;
	                for (int i = 0; i < size; i++)
	                {
	                    player = (Model) ViewDraw.rowModel[m].elementAt(i);
	                	if (World.isShowContextTips)
	                	{
	                		if (player.id == NPC.hide_npcid)
	                        {
	                            ViewDraw.drawPlayer(g, player, this.m_bbPaint);
	                        }
	                		continue;
	                	}
	                
	                	if (player.id == NPC.hide_npcid)
	                	{
	                		continue;
	                	}
	                		
	                    ViewDraw.drawPlayer(g, player, this.m_bbPaint);
	                }
	                if (ViewDraw.activePlayer != null && ViewDraw.activePlayer.gy == j && World.isShowContextTips == false)
	                {
	                	ViewDraw.drawPlayer(g, ViewDraw.activePlayer, this.m_bbPaint);
	                }
	            }
	            
	            if (null == this.buildingObjectList)
	            {
	                continue;
	            }
	            //draw building
	            obj = null;
	            for (int t = 0; t < this.buildingObjectList[j].length; t ++)
	            {
	                obj = this.buildingObjectList[j][t];
	                if (obj != null)
	                {
	                    obj.draw(g,0,offsetX, offsetY, m_bbPaint);
	                }
	            }
	        }
	    }
    
    /**
     * Keeps 27 low bits, e.g. getFarmMapID(1000) returns 1000.
     */
    public static int getFarmIDFromMapID(int mapID)
    {
        return mapID & 0x7FFFFFF;
    }
    
    /**
     * The account ID must fit below bit 28, or it mixes with the type bits.
     */
    public static int getFarmMapID(int accountId)
    {
        return (accountId | (MAP_TYPE_FARM << 28));
    }
    
    /**
     * Example: owner 5 in country 2 gives 0x32000005; only the low 4 bits of the country are kept.
     */
    public static int  getHomeMapID(int ownerId,byte ownerCountry)
    {
        return (ownerId | ((ownerCountry & 0xF) << 24) | (MAP_TYPE_HOME << 28));
    }
    
    
    /**
     * Example: country 7, zone 2 gives 0x12000007.
     */
    public static int getCountryMapID(int countryId,byte zoneID)
    {
        return (countryId | ((zoneID & 0xF) << 24) | (MAP_TYPE_COUNTRY << 28));
    }
   
    /**
     * Image ID in the high 16 bits and palette in the low 16, e.g. (300, 5) gives 0x012C0005.
     */
    public static int getPalKey(int imageID,int colorPal)
    {
        return ((imageID << 16) & (0xFFFF << 16)) | (colorPal & 0xFFFF);
    }
    
    /**
     * Reads bits 28–30, e.g. 0x12000007 gives country type 1.
     */
    public static byte getTypeFromMapID(int mapID)
    {
        byte type = (byte) ((mapID >> 28)&7);
        if (   (type < MAP_TYPE_WORLD) 
        	|| (type > MAP_TYPE_HOME)
            )
        {
            return MAP_TYPE_WORLD;
        }
        else
        {
            return type;
        }
    }
    
    /**
     * Reads bits 24–27, e.g. 0x32000005 gives 2.
     */
    public static byte getZoneIDFromMapID(int mapID)
    {
        byte id = (byte) ((mapID >> 24)&0xF);
        if (id < 0)
        {
            id = 0;
        }
        
        return id;
    }
    
    /**
     * Five slots per country, e.g. country 3, zone 2 gives 17. The byte cast wraps results above
     * 127.
     */
    public static byte getCountryPos(byte countryID,byte zoneID)
    {
        return (byte) ( ( countryID )* Map.MAX_COUNTRY_ZONE_NUM +zoneID);
    }
    
    /**
     * Clamps the level as getRequireBuilding does, then looks it up in the nested cache. Returns
     * null when the icon or level is not cached.
     */
    public static final byte[] getBuildingSprData(short icon,byte level)
    {
        if (level > Map.MAX_BUILDING_SPRITE_LEVEL)
        {
            level = Map.MAX_BUILDING_SPRITE_LEVEL;
        }
        if (null == Map.buildingLevelSpriteData)
        {
            return null;
        }
        Hashtable cacheLevel = (Hashtable) Map.buildingLevelSpriteData.get(new Short(icon));
        if (null == cacheLevel)
        {
            return null;
        }
        else
        {
            return (byte[]) cacheLevel.get(new Byte(level));
        }
    }
   
    /**
     * Inclusive range from 51 to 100.
     */
    public static boolean isBuildingMap(int mapID)
    {
        return (mapID >= Map.BUILDING_START_ID)&&(mapID <= Map.BUILDING_END_ID);
    }

}
