package caltetec.android.aniObject;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;

/**
 * An animated figure: images cut into modules (the fr data of each image: byte n, n x (ubyte x, y,
 * w, h)) and animations of frames that place modules around the anchor, the figure's feet (the spr
 * data: byte imageCount, imageCount x short pngId, byte animCount, per animation byte frameCount,
 * per frame byte ticks, byte pieceCount, per piece byte image, byte module, byte dx, byte dy, byte
 * flags with bit 0 mirror). A player is layers of such sprites, one a part of the look, coloured
 * through palettes. Animations 0..3 stand and 4..7 walk facing right, left, down, up; in battle 4
 * stands, 8 attacks, 11 is hit, 12 defends and 14 casts.
 */
public class GameSprite {

	/** The animation packs of the assets: images, animations, palettes. */
	public static final int PAK_PNG = 60, PAK_SPR = 61, PAK_PL = 62;
	/** Sprite ids of the parts of a look; a part's style is added to its base. */
	public static final int BODY = 100, HAIR = 200, HELMET = 300, ARMOR = 400, SHIELD = 500, WEAPON = 600,
			SHOULDER = 700, CLOAK = 800, MOUNT = 900, PET = 1000;

	private Bitmap[] images;
	private short[][] modules;
	/** [anim][frame] = {ticks, then image, module, dx, dy, flags per piece}. */
	private byte[][][] anims;
	private GameSprite[] layers;

	private int curAnimation = -1, frame, tick, loops = -1;
	private boolean visible = true, rotate, testMove, front, walking;
	public int spriteX, spriteY;

	/** A sprite from the map's sprite data: its animations and, per image, its modules and PNG. */
	public static GameSprite createSpxSprite(int icon, byte[] spr, byte[][] pngs, byte[][] frs, boolean isBattle) {
		try {
			GameSprite s = new GameSprite();
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(spr));
			int n = dis.readByte();
			dis.skipBytes(n * 2);
			s.images = new Bitmap[pngs.length];
			s.modules = new short[pngs.length][];
			for (int i = 0; i < pngs.length; i++) {
				s.setImage(i, pngs[i], frs[i], null);
			}
			s.readAnims(dis);
			s.setCurAnimation(isBattle ? 4 : 0);
			return s;
		} catch (Exception e) {
			return null;
		}
	}

	/** A sprite from the animation packs, its images coloured by palette {@code pal} (0 none). */
	static GameSprite createPakSprite(int id, int pal) {
		try {
			byte[] spr = World.getAniPakData(id, (byte) 1);
			if (spr == null) {
				return null;
			}
			byte[] palette = pal > 0 ? World.getAniPakData(pal, (byte) 2) : null;
			GameSprite s = new GameSprite();
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(spr));
			int n = dis.readByte();
			s.images = new Bitmap[n];
			s.modules = new short[n][];
			for (int i = 0; i < n; i++) {
				byte[] data = World.getAniPakData(dis.readShort(), (byte) 0);
				int frLen = data[0] & 255;
				byte[] fr = new byte[frLen];
				byte[] png = new byte[data.length - 1 - frLen];
				System.arraycopy(data, 1, fr, 0, frLen);
				System.arraycopy(data, 1 + frLen, png, 0, png.length);
				s.setImage(i, png, fr, palette);
			}
			s.readAnims(dis);
			s.setCurAnimation(0);
			return s;
		} catch (Exception e) {
			return null;
		}
	}

	public static GameSprite createSprite(int id, boolean isBattle) {
		GameSprite s = createPakSprite(id, 0);
		if (s != null && isBattle) {
			s.setCurAnimation(4);
		}
		return s;
	}

	private void setImage(int i, byte[] png, byte[] fr, byte[] palette) throws IOException {
		if (png != null) {
			byte[] b = palette == null ? png : ViewDraw.replacePalette(png, palette);
			images[i] = BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		if (fr != null) {
			DataInputStream d = new DataInputStream(new ByteArrayInputStream(fr));
			int m = d.readByte();
			modules[i] = new short[m * 4];
			for (int k = 0; k < m * 4; k++) {
				modules[i][k] = (short) d.readUnsignedByte();
			}
		}
	}

	private void readAnims(DataInputStream dis) throws IOException {
		anims = new byte[dis.readByte()][][];
		for (int a = 0; a < anims.length; a++) {
			anims[a] = new byte[dis.readByte()][];
			for (int f = 0; f < anims[a].length; f++) {
				byte ticks = dis.readByte();
				int pieces = dis.readByte();
				byte[] fr = new byte[1 + pieces * 5];
				fr[0] = ticks;
				dis.readFully(fr, 1, pieces * 5);
				anims[a][f] = fr;
			}
		}
	}

	/** Layers drawn in order, moved as one. */
	private static GameSprite compose(GameSprite... parts) {
		GameSprite s = new GameSprite();
		int n = 0;
		for (GameSprite p : parts) {
			n += p == null ? 0 : 1;
		}
		s.layers = new GameSprite[n];
		n = 0;
		for (GameSprite p : parts) {
			if (p != null) {
				s.layers[n++] = p;
			}
		}
		s.setCurAnimation(0);
		return s;
	}

	/** A part of the look: style 0 is none. */
	private static GameSprite part(int base, int style, int color) {
		return style <= 0 ? null : createPakSprite(base + style, color);
	}

	public static GameSprite createSpriteByID(int sex, int race, int hair, int helmetStyle, int armorStyle,
			int shieldStyle, int weaponStyle, int shoulderStyle, int cloakStyle, int helmetColor, int armorColor,
			int shieldColor, int weaponColor, int shoulderColor, int cloakColor, int weaponGemType, boolean isBattle) {
		GameSprite s = compose(part(CLOAK, cloakStyle, cloakColor), createPakSprite(BODY + sex * 10 + race, 0),
				part(ARMOR, armorStyle, armorColor), part(SHOULDER, shoulderStyle, shoulderColor),
				createPakSprite(HAIR + hair, 0), part(HELMET, helmetStyle, helmetColor),
				part(SHIELD, shieldStyle, shieldColor), part(WEAPON, weaponStyle, weaponColor + weaponGemType));
		s.setCurAnimation(isBattle ? 4 : 0);
		return s;
	}

	/** A player riding: the mount under the look, which has no shield then. */
	public static GameSprite createTransPortSpriteByID(int sex, int race, int hair, int helmetStyle, int armorStyle,
			int weaponStyle, int shoulderStyle, int cloakStyle, int helmetColor, int armorColor, int weaponColor,
			int shoulderColor, int cloakColor, int weaponGemType, int transportStyle, int transportColor) {
		return compose(part(MOUNT, transportStyle, transportColor),
				createSpriteByID(sex, race, hair, helmetStyle, armorStyle, 0, weaponStyle, shoulderStyle, cloakStyle,
						helmetColor, armorColor, 0, weaponColor, shoulderColor, cloakColor, weaponGemType, false));
	}

	public static GameSprite createPetSpriteByID(byte area, byte color, boolean isBattle) {
		GameSprite s = createPakSprite(PET + area, color);
		if (s != null && isBattle) {
			s.setCurAnimation(4);
		}
		return s;
	}

	public static GameSprite cloneSprite(GameSprite o) {
		if (o == null) {
			return null;
		}
		GameSprite s = new GameSprite();
		s.images = o.images;
		s.modules = o.modules;
		s.anims = o.anims;
		if (o.layers != null) {
			s.layers = new GameSprite[o.layers.length];
			for (int i = 0; i < o.layers.length; i++) {
				s.layers[i] = cloneSprite(o.layers[i]);
			}
		}
		s.setCurAnimation(o.curAnimation);
		return s;
	}

	/** The head of the figure (the top 20 px of its first standing frame), for the HUD. */
	public static Bitmap getHeadImage(GameSprite s) {
		if (s == null) {
			return null;
		}
		Bitmap b = Bitmap.createBitmap(24, 20, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		int anim = s.curAnimation, f = s.frame;
		s.setCurAnimation(0);
		s.drawAt(c, 12, 36, new Paint(), 1);
		s.setCurAnimation(anim);
		s.setFrame(f);
		return b;
	}

	public static int getPakIDByIndex(int id) {
		return PAK_PNG;
	}

	public static int getPakSprIDByIndex(int id) {
		return PAK_SPR;
	}

	public static int getPakPlIDByIndex(int id) {
		return PAK_PL;
	}

	/** What a pack's index adds to an id: each pack has its own index section, so nothing. */
	public static int getAdjusetValue(int fileId) {
		return 0;
	}

	public int getCurAnimationID() {
		return curAnimation;
	}

	/** The current animation, or null when the sprite has none. */
	public Object getCurAnimation() {
		if (layers != null) {
			return layers.length == 0 ? null : layers[0].getCurAnimation();
		}
		return anims == null || curAnimation < 0 || curAnimation >= anims.length ? null : anims[curAnimation];
	}

	public void setCurAnimation(int anim) {
		setCurAnimation(anim, -1);
	}

	/** Plays animation {@code anim} {@code loops} times (-1 for ever). */
	public void setCurAnimation(int anim, int loops) {
		curAnimation = anim;
		this.loops = loops;
		frame = 0;
		tick = 0;
		if (layers != null) {
			for (GameSprite l : layers) {
				l.setCurAnimation(anim, loops);
			}
		}
	}

	private void setFrame(int f) {
		frame = f;
		if (layers != null) {
			for (GameSprite l : layers) {
				l.setFrame(f);
			}
		}
	}

	/** Faces the figure one way: 0 right, 1 left, 2 down, 3 up; standing or walking as it was. */
	public void setDir(byte dir) {
		if (dir >= 0 && dir <= 3) {
			setCurAnimation((walking ? 4 : 0) + dir);
		}
	}

	public boolean isWalking() {
		return walking;
	}

	/** Walks or stands facing dir. */
	public void setWalking(boolean walking, byte dir) {
		this.walking = walking;
		setDir(dir);
	}

	/** Whether the animation still plays: false once a counted animation has run out. */
	public boolean isMotionAlive() {
		if (layers != null) {
			return layers.length > 0 && layers[0].isMotionAlive();
		}
		return loops != 0 && getCurAnimation() != null;
	}

	/** One game frame on. */
	public void action() {
		if (layers != null) {
			for (GameSprite l : layers) {
				l.action();
			}
			return;
		}
		byte[][] a = (byte[][]) getCurAnimation();
		if (a == null || a.length == 0 || loops == 0) {
			return;
		}
		if (++tick >= Math.max(1, a[frame][0])) {
			tick = 0;
			if (++frame >= a.length) {
				if (loops > 0 && --loops == 0) {
					frame = a.length - 1;
				} else {
					frame = 0;
				}
			}
		}
	}

	/** The current frame's box {x, y, w, h} relative to the anchor. */
	public short[] getFrameRectangle() {
		Rect r = new Rect();
		bounds(r);
		return new short[] { (short) r.left, (short) r.top, (short) r.width(), (short) r.height() };
	}

	private void bounds(Rect r) {
		if (layers != null) {
			for (GameSprite l : layers) {
				l.bounds(r);
			}
			return;
		}
		byte[][] a = (byte[][]) getCurAnimation();
		if (a == null || a.length == 0) {
			return;
		}
		byte[] f = a[Math.min(frame, a.length - 1)];
		for (int p = 1; p + 4 < f.length; p += 5) {
			short[] m = modules[f[p]];
			int k = f[p + 1] * 4;
			r.union(f[p + 2], f[p + 3], f[p + 2] + m[k + 2], f[p + 3] + m[k + 3]);
		}
	}

	public boolean isSpriteVisible() {
		return visible;
	}

	public void setSpriteVisible(boolean visible) {
		this.visible = visible;
	}

	/** Mirrors the whole figure. */
	public void setRotate(boolean rotate) {
		this.rotate = rotate;
	}

	public void setSpritePosition(int x, int y) {
		spriteX = x;
		spriteY = y;
	}

	/** Whether the figure steps forward to strike (a melee fighter in battle). */
	public void setTestMove(boolean testMove) {
		this.testMove = testMove;
	}

	public boolean isTestMove() {
		return testMove;
	}

	public void setFront(boolean front) {
		this.front = front;
	}

	public boolean isFront() {
		return front;
	}

	/** Draws the figure with its feet at (x, y) in screen pixels, moved by its sprite position. */
	public void draw(Canvas canvas, int x, int y, Paint p) {
		if (visible) {
			drawAt(canvas, spriteX + x, spriteY + y, p, Math.max(1, ViewDraw.WIDTH_RATIO));
		}
	}

	private void drawAt(Canvas canvas, int x, int y, Paint p, int scale) {
		canvas.save();
		canvas.translate(x, y);
		canvas.scale(rotate ? -scale : scale, scale);
		drawFrame(canvas, p);
		canvas.restore();
	}

	private void drawFrame(Canvas canvas, Paint p) {
		if (layers != null) {
			for (GameSprite l : layers) {
				if (l.visible) {
					l.drawFrame(canvas, p);
				}
			}
			return;
		}
		byte[][] a = (byte[][]) getCurAnimation();
		if (a == null || a.length == 0) {
			return;
		}
		byte[] f = a[Math.min(frame, a.length - 1)];
		Rect src = new Rect();
		Rect dst = new Rect();
		for (int i = 1; i + 4 < f.length; i += 5) {
			Bitmap img = images[f[i]];
			if (img == null) {
				continue;
			}
			short[] m = modules[f[i]];
			int k = f[i + 1] * 4;
			src.set(m[k], m[k + 1], m[k] + m[k + 2], m[k + 1] + m[k + 3]);
			dst.set(f[i + 2], f[i + 3], f[i + 2] + m[k + 2], f[i + 3] + m[k + 3]);
			if ((f[i + 4] & 1) != 0) {
				canvas.save();
				canvas.scale(-1, 1, (dst.left + dst.right) / 2f, 0);
				canvas.drawBitmap(img, src, dst, p);
				canvas.restore();
			} else {
				canvas.drawBitmap(img, src, dst, p);
			}
		}
	}
}
