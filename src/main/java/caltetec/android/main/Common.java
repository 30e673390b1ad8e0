package caltetec.android.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import caltetec.android.view.LoginView;

/** Shared helpers: texts, logging, sizes. */
public class Common {

	private static final String TAG = "MMO2";

	public static final String VERSION = "1.0";
	/** Passwords and device ids travel AES-encrypted. */
	public static final boolean IS_USING_AES_ENCODE = true;
	public static final boolean IS_USING_NO_ID_LOGIN = false;
	public static final boolean IS_SHOWING_REGISTER_LICENSE = false;
	/** 0 HTTP, 1 TCP. */
	public static int connMode = 0;
	/** Battles skip their animations. */
	public static boolean isSkipAni;
	/** Set to cut a battle's animation short. */
	public static boolean breakAni;
	/** A game master walks through walls. */
	public static boolean gm_superWalk;
	/** Auto-creates the first character instead of asking for one. */
	public static boolean isSimple = false;

	/** Race names by race 1..4, and the string ids of the job names by job 1..6. */
	public static String[] TEXT_MODEL_RACE;
	public static final int[] TEXT_MODEL_JOB_INDEX_LIST = { R.string.EMPTY, R.string.JOB_1, R.string.JOB_2,
			R.string.JOB_3, R.string.JOB_4, R.string.JOB_5, R.string.JOB_6 };

	/** The customer service's lines, from the server's settings (r=124). */
	public static String ServiceTips;
	/** The last error text a reply carried. */
	public static String error;
	public static String uid, key;
	public static String GAME_CODE, payURL, inGameBBSURL, agreementResponse;
	/** The order the server made last (r=111, r=127), and when it came. */
	public static String LAKOO_PAY_ID;
	public static long LAKOO_PAY_ID_TIME;
	/** The store's test billing, which the server is told of (r=109); not this client's. */
	public static final boolean IS_USING_DEVELOPMENT_INAPP_BILLING = false;
	/** The paid orders' notices (r=116): where the next start, those given so far, whether a purchase is done. */
	public static int startId;
	public static Vector<String> notifyList = new Vector<String>();
	public static boolean finishPurchase;
	public static byte MIN_ACTIVITY_SHOW_LEVEL, accountStatus, versionStatus, serverSuggestID;
	/** Bits of accountStatus: the account guards its trades with a sub-password; it has one set. */
	public static final int SUB_PASSWORD_ASKED = 1, SUB_PASSWORD_SET = 2;
	/** The sub-password was given (or set) in this login. */
	public static boolean subPasswordOK;
	/** What the market keeps of a sale, in percent (r=93). */
	public static int MARKET_FEE_PERCENT;
	/** The skill shop of my player's job (the skill tab's shop), and the pets' skill shops, from the settings. */
	public static int SHOPID_SIMPLE_SKILL_SHOP;
	public static short PET_MELEE_SHOPID, PET_RANGE_SHOPID, PET_MAGIC_SHOPID;
	/** Remember the password of an account. */
	public static boolean isSave = true;
	public static String[] REGION_NAME, REGION_IP, REGION_TAG, REGION_LakooIDArray;
	public static int LakooIdSize;
	public static ServerInfo[] serverList;
	/** Tracked missions: "pid" + "M" or "MG" + mission id, to 0 or 1. */
	public static java.util.Hashtable Tracingmission = new java.util.Hashtable();
	private static final java.util.Random random = new java.util.Random();
	/** Reminders of functions shown once per session. */
	public static Vector function_remind = new Vector();

	/** Service costs {currency type, amount}, as the login reply sets them. */
	public static int[] COST_STORE1 = new int[2], COST_STORE2 = new int[2], COST_REMOTE_STORE = new int[2],
			COST_DROP_SKILL = new int[2], COST_CHANGE_PET_NAME = new int[2], COST_QUICK_BUILD = new int[2],
			COST_RESET_ATTR_POINT = new int[2], COST_OPEN_COUNTRY = new int[2];

	/** Text sizes in px for TextView.setTextSize(0, ...), scaled with the screen width. */
	public static float TEXT_SIZE_12, TEXT_SIZE_13, TEXT_SIZE_14, TEXT_SIZE_15, TEXT_SIZE_16;
	/** Text sizes in px for Paint.setTextSize. */
	public static int PAINT_TEXT_SIZE_12, PAINT_TEXT_SIZE_14, PAINT_TEXT_SIZE_15, PAINT_TEXT_SIZE_16, PAINT_TEXT_SIZE_20;

	static void initTextSize(int screenWidth) {
		TEXT_SIZE_12 = 12f * screenWidth / 320;
		TEXT_SIZE_13 = 13f * screenWidth / 320;
		TEXT_SIZE_14 = 14f * screenWidth / 320;
		TEXT_SIZE_15 = 15f * screenWidth / 320;
		TEXT_SIZE_16 = 16f * screenWidth / 320;
		PAINT_TEXT_SIZE_12 = 12 * screenWidth / 320;
		PAINT_TEXT_SIZE_14 = 14 * screenWidth / 320;
		PAINT_TEXT_SIZE_15 = 15 * screenWidth / 320;
		PAINT_TEXT_SIZE_16 = 16 * screenWidth / 320;
		PAINT_TEXT_SIZE_20 = 20 * screenWidth / 320;
	}

	/** The string resource {@code id}, formatted with {@code args} when there are any. */
	public static String getText(int id, Object... args) {
		return args.length == 0 ? MainActivity.res.getString(id) : MainActivity.res.getString(id, args);
	}

	public static void log2(String msg) {
		Log.d(TAG, msg);
	}

	public static void log3(String tag, String msg) {
		Log.i(TAG, tag + " " + msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	/** The text of an error code of the client: -5 a reply could not be read. */
	public static String getErrorText(int code) {
		return getText(R.string.ERROR) + " (" + code + ")";
	}

	/** Lower-case hex of the bytes. */
	public static String byteToHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
		}
		return sb.toString();
	}

	/** The text as UTF-8 bytes; with {@code withLength} in DataOutputStream.writeUTF's form. */
	public static byte[] stringToUTF(String text, boolean withLength) {
		if (!withLength) {
			return text.getBytes(StandardCharsets.UTF_8);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new DataOutputStream(out).writeUTF(text);
			return out.toByteArray();
		} catch (IOException e) {
			return new byte[0];
		}
	}

	/** UTF-8 text as UTF-16 (big-endian) bytes. */
	public static byte[] utf8_to_utf16(byte[] utf8) {
		return new String(utf8, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_16BE);
	}

	/** UTF-16 (big-endian) text as UTF-8 bytes. */
	public static byte[] utf16_to_utf8(byte[] utf16) {
		return new String(utf16, StandardCharsets.UTF_16BE).getBytes(StandardCharsets.UTF_8);
	}

	/** AES-128 of the text's UTF-8 bytes with the shared key, as hex; "" for no text. */
	public static String doAES128Encrypt(String text) {
		if (text == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			byte[] key = MainActivity.res.getString(R.string.aes_key).getBytes(StandardCharsets.UTF_8);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
			return byteToHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return "";
		}
	}

	/** Marks a request whose secret fields doAES128Encrypt has encrypted. */
	public static String doAppendAESSuffixOnRequestString(String request) {
		return request + "&aes=1";
	}

	/** Keeps the accounts and settings for the next start. */
	public static void saveSystem() {
		SharedPreferences.Editor e = MainActivity.mainActivity.getSharedPreferences("system", 0).edit();
		e.putInt("accounts", LoginView.nameList.size());
		for (int i = 0; i < LoginView.nameList.size(); i++) {
			e.putString("name" + i, LoginView.nameList.get(i));
			e.putString("pwd" + i, LoginView.pwdList.get(i));
		}
		e.putBoolean("save", isSave);
		e.putString("key", key);
		e.putInt("tutorialFlag", World.tutorialFlag);
		e.apply();
	}

	/** Reads back what saveSystem kept. */
	public static void loadSystem() {
		SharedPreferences p = MainActivity.mainActivity.getSharedPreferences("system", 0);
		LoginView.nameList.clear();
		LoginView.pwdList.clear();
		int n = p.getInt("accounts", 0);
		for (int i = 0; i < n; i++) {
			LoginView.nameList.add(p.getString("name" + i, ""));
			LoginView.pwdList.add(p.getString("pwd" + i, ""));
		}
		LoginView.AccountSize = n;
		isSave = p.getBoolean("save", true);
		key = p.getString("key", null);
		World.tutorialFlag = (byte) p.getInt("tutorialFlag", 0);
	}

	/** An item's name as panels title it. */
	public static String getItemNameString(Item item) {
		return item.name;
	}

	/** The text in a colour, 0xRRGGBB, as HTML. */
	public static String htmlColorString(String text, int rgb) {
		return htmlColorString(text, String.format("#%06x", rgb & 0xFFFFFF));
	}

	/** The text in a colour "#rrggbb", as HTML. */
	public static String htmlColorString(String text, String color) {
		return "<font color='" + color + "'>" + text + "</font>";
	}

	/** The name of an attribute by its code (Player.get): 0 HP, 1 MP, 2, 3 their most, 4..9 str, ilt, agi, dex, wil, con, 10 level, 11 exp. */
	public static String getAttrStr(int code) {
		int[] names = { R.string.HP, R.string.MP, R.string.ATTRIBUTE_732, R.string.ATTRIBUTE_733, R.string.ATTRIBUTE_734,
				R.string.ATTRIBUTE_735, R.string.ATTRIBUTE_736, R.string.ATTRIBUTE_737, R.string.ATTRIBUTE_738,
				R.string.ATTRIBUTE_739, R.string.ATTRIBUTE_740, R.string.EXP };
		return code >= 0 && code < names.length ? getText(names[code]) : "#" + code;
	}

	/** An attribute raised by the value: "Strength +2". */
	public static String getAddValueText(byte code, short value) {
		return getAttrStr(code) + " +" + value;
	}

	/** The names of the status bits set, one a line (bit 0 hidden). */
	public static String toStatusDesc(short status) {
		String[] names = MainActivity.res.getStringArray(R.array.STATUS);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			if ((status >> i & 1) != 0) {
				sb.append(sb.length() == 0 ? "" : "\n").append(names[i]);
			}
		}
		return sb.toString();
	}

	/** The byte read as unsigned. */
	public static short byte2short(byte b) {
		return (short) (b & 0xFF);
	}

	/** The key of a skill at a level in a table of skills: the id, with the level in the low byte. */
	public static Integer getSkillKey(int skillID, byte level) {
		return Integer.valueOf(skillID << 8 | level & 0xFF);
	}

	/** The index of key in the ascending list, or below 0 when it is not there. */
	public static int binarySearch(short[] list, int key) {
		return list == null ? -1 : java.util.Arrays.binarySearch(list, (short) key);
	}

	/**
	 * The camera offset (0 or below) that centres pos on the screen, kept so that the map's edges
	 * stay on the screen; 0 for a map no larger than the screen.
	 */
	public static int getOffsetValue(int pos, int mapLen, int screenLen, int screenHalf) {
		int offset = screenHalf - pos;
		if (offset > 0 || mapLen <= screenLen) {
			return 0;
		}
		return Math.max(offset, screenLen - mapLen);
	}

	/** Whether the two rectangles (x, y, w, h) overlap. */
	public static boolean isColliding(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/** The text cut at each separator. */
	public static String[] split(String text, String separator) {
		return spliteString(text, separator);
	}

	/** Sound {@code id}: 1 a tap, 2 a level gained, 3 a thing got; played {@code loops} more times. */
	public static void play(int id, int loops) {
		try {
			android.media.ToneGenerator tone = new android.media.ToneGenerator(android.media.AudioManager.STREAM_MUSIC, 60);
			tone.startTone(id == 2 ? android.media.ToneGenerator.TONE_PROP_ACK : id == 3
					? android.media.ToneGenerator.TONE_PROP_BEEP2 : android.media.ToneGenerator.TONE_PROP_BEEP, 120 * (loops + 1));
		} catch (RuntimeException e) {
			// no sound on this device
		}
	}

	/** The map's music playing, or null while none plays. */
	public static android.media.MediaPlayer music;

	/**
	 * Plays track {@code type} (World.returnMusicType) over and over in place of the one playing, from
	 * asset music/TYPE.ogg; a track with no sound there is silence.
	 */
	public static void playMusic(int type) {
		if (music != null) {
			music.release();
			music = null;
		}
		try {
			android.content.res.AssetFileDescriptor fd = MainActivity.mainActivity.getAssets().openFd("music/" + type + ".ogg");
			android.media.MediaPlayer player = new android.media.MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			player.setLooping(true);
			player.prepare();
			player.start();
			music = player;
		} catch (IOException e) {
			// no sound for this track
		}
	}

	public static String replaceStr(String text, String from, String to) {
		return text.replace(from, to);
	}

	/** A typed line as it travels: "/k hello" becomes "khello"; a command (".who") stays as it is. */
	public static String chatDisplayToTransfer(String display) {
		if (display.length() >= 3 && display.charAt(0) == '/' && display.charAt(2) == ' ') {
			return display.charAt(1) + display.substring(3);
		}
		return display;
	}

	/** The short read as unsigned. */
	public static int short2int(short s) {
		return s & 0xFFFF;
	}

	/** A number from min to max, both included. */
	public static int rand(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	/** Reads exactly len bytes into buf at off. */
	public static void read(java.io.DataInputStream dis, byte[] buf, int off, int len) throws IOException {
		dis.readFully(buf, off, len);
	}

	/** The text cut at each separator; empty pieces stay. */
	public static String[] spliteString(String text, String separator) {
		return text.split(java.util.regex.Pattern.quote(separator), -1);
	}

	public static int parseInt(String text, int def) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** The shorts big-endian, in URL-safe base64 without padding. */
	public static String shortToBase64(short[] list) {
		byte[] b = new byte[list == null ? 0 : list.length * 2];
		for (int i = 0; i < b.length / 2; i++) {
			b[i * 2] = (byte) (list[i] >> 8);
			b[i * 2 + 1] = (byte) list[i];
		}
		return android.util.Base64.encodeToString(b, android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING
				| android.util.Base64.NO_WRAP);
	}

	/** Each id as four hex digits, an unsigned short. */
	public static String unsignShortToHex(int[] ids) {
		StringBuffer sb = new StringBuffer();
		for (int id : ids) {
			sb.append(String.format("%04x", id & 0xFFFF));
		}
		return sb.toString();
	}

	/** Free space of the app's storage, in KB. */
	public static long getAvailaleSize() {
		return MainActivity.mainActivity.getFilesDir().getUsableSpace() / 1024;
	}

	/** A whole asset file, or null. */
	public static byte[] getFileByte(String name) {
		try (java.io.InputStream in = MainActivity.mainActivity.getAssets().open(name)) {
			return in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}

	/** The string array resource {@code id}. */
	public static String[] getTextArray(int id) {
		return MainActivity.res.getStringArray(id);
	}

	/** A text with coloured parts ("/cRRGGBB/i" starts a colour, "/c" ends it), for Html.fromHtml: its line breaks kept. */
	public static String returnColorString(String text) {
		return text.replace("\n", "<br>").replaceAll("/c([0-9a-fA-F]{6})/i", "<font color='#$1'>").replace("/c", "</font>");
	}

	/** The placeholder icons of items, a colour each, which their bag icons pick. */
	private static final int[] ITEM_ICONS = { R.drawable.item_0, R.drawable.item_1, R.drawable.item_2,
			R.drawable.item_3, R.drawable.item_4, R.drawable.item_5, R.drawable.item_6, R.drawable.item_7 };

	/** The image of an item's icon; its grade does not change the placeholder. */
	public static int returnItemIamgeID(short bagIcon, byte grade) {
		return ITEM_ICONS[(bagIcon & 0xFFFF) % ITEM_ICONS.length];
	}

	/** Hides the soft keyboard from the text field that has the focus. */
	public static void hideKeyboard() {
		View focus = MainActivity.mainActivity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) MainActivity.mainContext.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** "amount currency" of a cost {currency code 15..17, amount}. */
	public static String getCostText(int[] cost) {
		int[] names = { R.string.MONEY1, R.string.MONEY2, R.string.MONEY3 };
		return cost[1] + " " + (cost[0] >= 15 && cost[0] <= 17 ? getText(names[cost[0] - 15]) : "");
	}

	/** The names of the figures getAttrValue gives. */
	public static String[] getPlayerAttributeNames() {
		return new String[] { getText(R.string.ATTRIBUTE_734), getText(R.string.ATTRIBUTE_735),
				getText(R.string.ATTRIBUTE_739), getText(R.string.ATTRIBUTE_738), getText(R.string.ATTRIBUTE_737),
				getText(R.string.ATTRIBUTE_736), getText(R.string.ATTACK_POWER), getText(R.string.DEFENSE) };
	}

	/**
	 * A player's figures, as getPlayerAttributeNames names them: the six attributes in InfoBase's
	 * row order, then attack (strength and the worn weapon's best hit) and defence (constitution and
	 * what the worn items guard).
	 */
	public static String[] getAttrValue(Player p) {
		int attack = p.get((byte) 4), defense = p.get((byte) 9);
		for (short s = 0; p.bag != null && s <= 16; s++) {
			Item item = p.bag.getItem(s);
			if (item != null) {
				attack += item.atkMax;
				defense += item.def;
			}
		}
		int[] v = { p.get((byte) 4), p.get((byte) 5), p.get((byte) 9), p.get((byte) 8), p.get((byte) 7),
				p.get((byte) 6), attack, defense };
		String[] s = new String[v.length];
		for (int i = 0; i < v.length; i++) {
			s[i] = String.valueOf(v[i]);
		}
		return s;
	}

	private static int[] sinTable;

	/** The sines of 0..90 degrees, times 1024. */
	public static void makeSinTable() {
		if (sinTable == null) {
			sinTable = new int[91];
			for (int i = 0; i <= 90; i++) {
				sinTable[i] = (int) Math.round(Math.sin(Math.toRadians(i)) * 1024);
			}
		}
	}

	/** The sine of {@code deg} degrees, times 1024. */
	public static int sin(int deg) {
		makeSinTable();
		deg = ((deg % 360) + 360) % 360;
		return deg <= 90 ? sinTable[deg] : deg <= 180 ? sinTable[180 - deg] : -sin(deg - 180);
	}

	public static int cos(int deg) {
		return sin(deg + 90);
	}

	/** 0 when the pay id names the order the server made for me last (LAKOO_PAY_ID), else -1. */
	public static int isLakooPayIDValid(String payId) {
		return payId != null && payId.equals(LAKOO_PAY_ID) ? 0 : -1;
	}

	/**
	 * Whether an action must first pass the account's sub-password: the login said the account asks
	 * for one, and it has not been given (or set) since.
	 */
	public static boolean needCheckSubPassword() {
		return (accountStatus & SUB_PASSWORD_ASKED) != 0 && !subPasswordOK;
	}
}
