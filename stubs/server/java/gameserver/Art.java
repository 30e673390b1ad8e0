package gameserver;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Plain placeholder art for the stand-in: indexed PNGs of solid shapes, and sprites in the layout
 * the client's GameSprite reads (fr: byte n, n x (x, y, w, h); spr: byte images, images x short
 * id, byte anims, per anim byte frames, per frame byte ticks, byte pieces, per piece byte image,
 * module, dx, dy, flags).
 */
public class Art {

	/** An indexed PNG; index 0 is transparent when {@code clear}. */
	public static byte[] png(int w, int h, int[] rgb, byte[] pixels, boolean clear) {
		byte[] r = new byte[rgb.length], g = new byte[rgb.length], b = new byte[rgb.length], a = new byte[rgb.length];
		for (int i = 0; i < rgb.length; i++) {
			r[i] = (byte) (rgb[i] >> 16);
			g[i] = (byte) (rgb[i] >> 8);
			b[i] = (byte) rgb[i];
			a[i] = (byte) (clear && i == 0 ? 0 : 255);
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED,
				new IndexColorModel(8, rgb.length, r, g, b, a));
		img.getRaster().setDataElements(0, 0, w, h, pixels);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A w x h image of colour index 1 with an outline of index 2 (a circle when {@code round}). */
	public static byte[] shape(int w, int h, boolean round) {
		byte[] px = new byte[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double dx = (x + 0.5 - w / 2.0) / (w / 2.0), dy = (y + 0.5 - h / 2.0) / (h / 2.0);
				boolean in = !round || dx * dx + dy * dy <= 1;
				boolean edge = x == 0 || y == 0 || x == w - 1 || y == h - 1
						|| round && dx * dx + dy * dy > 0.7;
				px[y * w + x] = (byte) (!in ? 0 : edge ? 2 : 1);
			}
		}
		return px;
	}

	/** One module covering a whole w x h image. */
	public static byte[] fr(int w, int h) {
		return new byte[] { 1, 0, 0, (byte) w, (byte) h };
	}

	/**
	 * The animations of a figure whose one image is drawn at (dx, dy) from the feet: 0..3 stand and
	 * 4..7 walk (a bob) facing right, left (mirrored), down, up; 8 strikes forward, 11 is hit, 12
	 * defends, 14 casts; the rest stand.
	 */
	public static byte[] spr(int imageId, int dx, int dy) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(1);
			out.writeShort(imageId);
			out.writeByte(15);
			for (int anim = 0; anim < 15; anim++) {
				int[][] frames;
				if (anim >= 4 && anim <= 7) {
					frames = new int[][] { { 0, 0 }, { 0, -2 } };
				} else if (anim == 8) {
					frames = new int[][] { { 0, 0 }, { 6, 0 }, { 10, -2 }, { 6, 0 } };
				} else if (anim == 11) {
					frames = new int[][] { { -3, 0 }, { 0, 0 } };
				} else if (anim == 12) {
					frames = new int[][] { { 0, 2 } };
				} else if (anim == 14) {
					frames = new int[][] { { 0, 0 }, { 0, -4 }, { 0, 0 } };
				} else {
					frames = new int[][] { { 0, 0 } };
				}
				out.writeByte(frames.length);
				for (int[] f : frames) {
					out.writeByte(3);
					out.writeByte(1);
					out.writeByte(0);
					out.writeByte(0);
					out.writeByte(dx + f[0]);
					out.writeByte(dy + f[1]);
					out.writeByte(anim == 1 || anim == 5 ? 1 : 0);
				}
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
