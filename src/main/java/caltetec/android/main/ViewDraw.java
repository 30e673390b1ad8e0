package caltetec.android.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Rect;

import com.ddle.empire.uc.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.CRC32;

import caltetec.android.map.Map;

/** Screen sizes and the drawing helpers. Layout is designed 320 px wide and scaled by WIDTH_RATIO. */
public class ViewDraw {

	public static short SCREEN_WIDTH = 320;
	public static int SCREEN_HEIGHT = 480;
	public static int SCREEN_HALF_WIDTH = 160;
	public static int SCREEN_HALF_HEIGHT = 240;
	/** The top strip that the map leaves free. */
	public static int SCREEN_OFFSET_Y = 0;
	public static int WIDTH_RATIO = 1;

	public static final int TRANS_NONE = 0, TRANS_MIRROR = 1, TRANS_ROT180 = 2;

	/** Blink phase: 0 and 1 take turns every few frames. */
	public static int isMotion;
	private static int motionFrame;
	/** My player, drawn over the others in its row. */
	public static Model activePlayer;
	/** My player's head for the HUD. */
	public static Bitmap playerHead;
	/** The models of each visible map row, from the first visible row down. */
	public static Vector[] rowModel = new Vector[64];
	static {
		for (int i = 0; i < rowModel.length; i++) {
			rowModel[i] = new Vector();
		}
	}

	/** Until when (ms) "Level up!" shows over my player. */
	public static long levelUpUntil;

	/** The battle's dimming of the map, the ring under a target, the mark of a model whose plan is in. */
	public static Bitmap imgAphla, focus, battleWaitStatusOk;

	private static Canvas clipCanvas;
	private static int clipSaveCount;

	public static void init(int width, int height) {
		SCREEN_WIDTH = (short) width;
		SCREEN_HEIGHT = height;
		SCREEN_HALF_WIDTH = width / 2;
		SCREEN_HALF_HEIGHT = height / 2;
		WIDTH_RATIO = width / 320;
		Common.initTextSize(width);
		imgAphla = BitmapFactory.decodeResource(MainActivity.res, com.ddle.empire.uc.R.drawable.battle_dim);
		focus = BitmapFactory.decodeResource(MainActivity.res, com.ddle.empire.uc.R.drawable.battle_focus);
		battleWaitStatusOk = BitmapFactory.decodeResource(MainActivity.res, com.ddle.empire.uc.R.drawable.battle_ready);
	}

	/** The screens' plain backdrop on {@code layout}: the title bar, and the top, middle and bottom panels. */
	public static void initBG(android.content.Context context, android.view.ViewGroup layout) {
		int u = SCREEN_WIDTH;
		int[][] parts = { { com.ddle.empire.uc.R.drawable.bg_bar, 0, 60 * u / 320 },
				{ com.ddle.empire.uc.R.drawable.bg_top, 48 * u / 320, 11 * u / 320 },
				{ com.ddle.empire.uc.R.drawable.bg_middle, 59 * u / 320, SCREEN_HEIGHT - 254 * u / 320 + 1 },
				{ com.ddle.empire.uc.R.drawable.bg_bottom, SCREEN_HEIGHT - 195 * u / 320, 195 * u / 320 } };
		for (int[] p : parts) {
			android.widget.ImageView img = new android.widget.ImageView(context);
			img.setBackgroundResource(p[0]);
			layout.addView(img, new android.widget.AbsoluteLayout.LayoutParams(u, p[2], 0, p[1]));
		}
	}

	public static Bitmap readBitMap(android.content.Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** The region (sx, sy, w, h) of the image, scaled, with its top left at (x, y) in screen pixels. */
	public static void drawImage2(Canvas g, int x, int y, Bitmap img, int sx, int sy, int w, int h, int scale) {
		scale = Math.max(1, scale);
		g.drawBitmap(img, new Rect(sx, sy, sx + w, sy + h), new Rect(x, y, x + w * scale, y + h * scale), null);
	}

	public static void drawImage2(Canvas g, int x, int y, Bitmap img, int scale) {
		drawImage2(g, x, y, img, 0, 0, img.getWidth(), img.getHeight(), scale);
	}

	/** A mark for each status bit of the battle model at the position, 7 a row of 10 x 10 (bit 0 hidden grey, others red). */
	public static void drawAndroidStatusIcons(Canvas g, byte pos, int x, int y, Paint p) {
		Battle battle = MainView.battle;
		Player model = battle == null || pos < 0 || pos >= battle.scene.length ? null : battle.scene[pos];
		int size = caltetec.android.battle.BattleAniEngine.STATUS_ICON_WIDTH * Math.max(1, WIDTH_RATIO);
		for (int bit = 0, n = 0; model != null && bit < 16; bit++) {
			if ((model.status >> bit & 1) != 0) {
				p.setColor(bit == 0 ? 0xFF909090 : 0xFFE03030);
				int col = n % caltetec.android.battle.BattleAniEngine.STATUS_ICON_COLUMN, row = n++
						/ caltetec.android.battle.BattleAniEngine.STATUS_ICON_COLUMN;
				g.drawRect(x + col * size, y + row * size, x + col * size + size - 1, y + row * size + size - 1, p);
			}
		}
	}

	/** A number such as "30/80" with its top left at (x, y), in the paint's colour. */
	public static void drawAndroidNumber(Canvas g, String text, int type, int x, int y, Paint p) {
		p.setTextSize(Common.PAINT_TEXT_SIZE_12);
		g.drawText(text, x, y + Common.PAINT_TEXT_SIZE_12, p);
	}

	/** A level gained shows for two seconds, with the review's tip at the levels the settings name. */
	public static void startLevelUpAni() {
		levelUpUntil = System.currentTimeMillis() + 2000;
		World.showReviewTap(MainView.mainContext);
	}

	/** At a new level from 10 on: my player's page opens, to spend the points the level gave. */
	public static void openLevelOptionsView() {
		caltetec.android.view.PlayerInfoView view = new caltetec.android.view.PlayerInfoView(MainView.mainContext,
				caltetec.android.view.PlayerInfoView.TYPE, World.myPlayer, Model.skillList);
		view.initLayout(caltetec.android.view.PlayerInfoView.PAGE_ATTRIBUTES);
		com.ddle.empire.uc.MainActivity.mainView.setLayout(view);
	}

	public static void logicMotion() {
		motionFrame++;
		isMotion = (motionFrame / 3) & 1;
	}

	public static void clearRowModel() {
		for (Vector row : rowModel) {
			row.removeAllElements();
		}
	}

	public static int getTextHeight(String text, Paint p) {
		Rect bounds = new Rect();
		p.getTextBounds(text, 0, text.length(), bounds);
		return bounds.height();
	}

	/**
	 * A picture of the sprite as it stands now, 100 x 95, its feet at the bottom centre: the Nearby
	 * list puts the badges and texts under it from 95 down.
	 */
	public static Bitmap createSpriteBitmap(caltetec.android.aniObject.GameSprite sprite) {
		Bitmap b = Bitmap.createBitmap(100 * Math.max(1, WIDTH_RATIO), 95 * Math.max(1, WIDTH_RATIO), Bitmap.Config.ARGB_8888);
		if (sprite != null) {
			sprite.draw(new Canvas(b), b.getWidth() / 2, b.getHeight() - 2, new Paint());
		}
		return b;
	}

	public static int getTextWidth(String text, Paint p) {
		return (int) p.measureText(text);
	}

	/** The draw transform of a map palette's code: 0 none, 1 mirror, 2 rotate by 180 degrees. */
	public static int getTranslate(byte code) {
		return code == 1 ? TRANS_MIRROR : code == 2 ? TRANS_ROT180 : TRANS_NONE;
	}

	/**
	 * Draws the region (sx, sy, w, h) of the image, transformed, with its top left at (dx, dy);
	 * the destination is in 320-wide units and everything is scaled by {@code scale}.
	 */
	public static void drawTranslateImage(Canvas g, Image img, int trans, int sx, int sy, int w, int h, int dx, int dy,
			int scale) {
		Matrix m = new Matrix();
		m.setTranslate(-sx, -sy);
		if (trans == TRANS_MIRROR) {
			m.postScale(-1, 1, w / 2f, 0);
		} else if (trans == TRANS_ROT180) {
			m.postRotate(180, w / 2f, h / 2f);
		}
		m.postScale(scale, scale);
		m.postTranslate(dx * scale, dy * scale);
		g.save();
		g.clipRect(dx * scale, dy * scale, (dx + w) * scale, (dy + h) * scale);
		g.drawBitmap(img.bitmap, m, null);
		g.restore();
	}

	/**
	 * The image from its PNG bytes (or, with none, from the asset {@code name}); with a palette,
	 * the PNG's PLTE chunk is replaced by it, so one indexed image shows in several colourings.
	 */
	public static Image loadColorImage(byte[] img, byte[] pal, String name, byte palIdx) {
		try {
			if (img == null) {
				img = readAsset(name);
			}
			if (pal != null) {
				img = replacePalette(img, pal);
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
			return bitmap == null ? null : new Image(bitmap);
		} catch (Exception e) {
			return null;
		}
	}

	static byte[] readAsset(String name) throws Exception {
		try (InputStream in = MainActivity.mainActivity.getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** The PNG with the data of its PLTE chunk replaced by {@code pal} (RGB triples). */
	public static byte[] replacePalette(byte[] png, byte[] pal) {
		int pos = 8;
		while (pos + 8 <= png.length) {
			int len = ((png[pos] & 255) << 24) | ((png[pos + 1] & 255) << 16) | ((png[pos + 2] & 255) << 8) | (png[pos + 3] & 255);
			if (png[pos + 4] == 'P' && png[pos + 5] == 'L' && png[pos + 6] == 'T' && png[pos + 7] == 'E') {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write(png, 0, pos);
				byte[] chunk = new byte[8 + pal.length];
				chunk[0] = (byte) (pal.length >> 24);
				chunk[1] = (byte) (pal.length >> 16);
				chunk[2] = (byte) (pal.length >> 8);
				chunk[3] = (byte) pal.length;
				System.arraycopy(png, pos + 4, chunk, 4, 4);
				System.arraycopy(pal, 0, chunk, 8, pal.length);
				out.write(chunk, 0, chunk.length);
				CRC32 crc = new CRC32();
				crc.update(chunk, 4, chunk.length - 4);
				long c = crc.getValue();
				out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c }, 0, 4);
				int next = pos + 12 + len;
				out.write(png, next, png.length - next);
				return out.toByteArray();
			}
			pos += 12 + len;
		}
		return png;
	}

	/** Limits drawing to the rectangle, in place of any clip set before in this frame. */
	public static void setClip(Canvas g, int x, int y, int w, int h) {
		if (g == clipCanvas) {
			g.restoreToCount(clipSaveCount);
		}
		clipCanvas = g;
		clipSaveCount = g.save();
		g.clipRect(x, y, x + w, y + h);
	}

	/** Ends the clip of setClip; called at the end of the frame. */
	public static void endClip(Canvas g) {
		if (g == clipCanvas) {
			g.restoreToCount(clipSaveCount);
			clipCanvas = null;
		}
	}

	/** Text in the fill colour, outlined border px wide in the border colour; colours are 0xRRGGBB. */
	public static void drawBorderString(Canvas g, int border, int fill, String text, int x, int y, Paint p, int borderWidth) {
		Paint.Style style = p.getStyle();
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(borderWidth);
		p.setColor(0xFF000000 | border);
		g.drawText(text, x, y, p);
		p.setStyle(Paint.Style.FILL);
		p.setColor(0xFF000000 | fill);
		g.drawText(text, x, y, p);
		p.setStyle(style);
	}

	public static void drawBorderString(Canvas g, int border, int fill, String text, int x, int y, Paint p) {
		drawBorderString(g, border, fill, text, x, y, p, 2);
	}

	/** A model on the map: its sprite with the feet at the bottom of its cell, seen through the camera, its name above. */
	public static void drawPlayer(Canvas g, Model model, Paint p) {
		if (model == null || model.playerSprite == null) {
			return;
		}
		int x = (model.px + Map.offsetX) * WIDTH_RATIO;
		int y = (model.py + 12 + Map.offsetY) * WIDTH_RATIO + SCREEN_OFFSET_Y;
		model.playerSprite.draw(g, x, y, p);
		if (model.name != null && !model.isPet()) {
			p.setTextSize(Common.PAINT_TEXT_SIZE_12 * 5 / 6);
			drawBorderString(g, 0x202020, model instanceof NPC ? 0xFFE080 : 0xFFFFFF, model.name,
					x - getTextWidth(model.name, p) / 2, y - 30 * WIDTH_RATIO, p);
		}
	}

	/**
	 * A bar at (x, y) filled to cur / max with the image, with "cur/max" on it; style 1 is the
	 * short bar, 2 the long one.
	 */
	public static void drawBar(Canvas g, Bitmap bar, int cur, int max, int x, int y, Paint p, int style) {
		int w = (style == 1 ? 90 : 100) * SCREEN_WIDTH / 320, h = 10 * SCREEN_WIDTH / 320;
		int fill = max <= 0 ? 0 : w * Math.max(0, Math.min(cur, max)) / max;
		int color = p.getColor();
		p.setColor(0xFF303030);
		g.drawRect(x, y, x + w, y + h, p);
		if (bar != null && fill > 0) {
			g.drawBitmap(bar, null, new Rect(x, y, x + fill, y + h), p);
		}
		p.setTextSize(h);
		drawBorderString(g, 0x000000, 0xFFFFFF, cur + "/" + max, x + 2, y + h - 1, p);
		p.setColor(color);
	}
}
