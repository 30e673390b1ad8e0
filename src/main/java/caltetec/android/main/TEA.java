package caltetec.android.main;

/**
 * The Tiny Encryption Algorithm (Wheeler and Needham): 64-bit blocks, a 128-bit key, 32 cycles,
 * words big-endian. The key is the first 16 bytes given, padded with zeros; data is padded with
 * zeros to whole blocks.
 */
public class TEA {

	private static final int DELTA = 0x9E3779B9;
	private final int[] k = new int[4];

	public TEA(byte[] key) {
		for (int i = 0; i < 16 && i < key.length; i++) {
			k[i / 4] |= (key[i] & 255) << (24 - 8 * (i % 4));
		}
	}

	/** The data encrypted block by block (ECB), its length rounded up to a multiple of 8. */
	public byte[] encrypt(byte[] data) {
		byte[] out = new byte[(data.length + 7) / 8 * 8];
		System.arraycopy(data, 0, out, 0, data.length);
		for (int b = 0; b < out.length; b += 8) {
			int y = word(out, b), z = word(out, b + 4), sum = 0;
			for (int i = 0; i < 32; i++) {
				sum += DELTA;
				y += ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
				z += ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
			}
			put(out, b, y);
			put(out, b + 4, z);
		}
		return out;
	}

	private static int word(byte[] b, int i) {
		return (b[i] & 255) << 24 | (b[i + 1] & 255) << 16 | (b[i + 2] & 255) << 8 | (b[i + 3] & 255);
	}

	private static void put(byte[] b, int i, int v) {
		for (int j = 0; j < 4; j++) {
			b[i + j] = (byte) (v >> (24 - 8 * j));
		}
	}
}
