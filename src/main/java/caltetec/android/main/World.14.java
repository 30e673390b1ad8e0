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





}
