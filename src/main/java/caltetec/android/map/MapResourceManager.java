package caltetec.android.map;

import com.ddle.empire.uc.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a map's resource blocks (sprites 0x40000, buildings 0x80000, images 0x100000) on the
 * device with the map's version, so that a world update can skip the ones the client has. A block
 * arrives as int length and its bytes; length 0 means the copy kept here is still current.
 */
public class MapResourceManager {

	static final int[] BLOCKS = { 0x40000, 0x80000, 0x100000 };

	static File file(int mapId, int block) {
		File dir = new File(MainActivity.mainActivity.getCacheDir(), "maps");
		dir.mkdirs();
		return new File(dir, mapId + "_" + block);
	}

	/** Reads the block from the reply and keeps it; a stream over it, or null when none came. */
	public static DataInputStream saveCache(int mapId, int ver, int block, DataInputStream dis) throws IOException {
		int length = dis.readInt();
		if (length <= 0) {
			return null;
		}
		byte[] data = new byte[length];
		dis.readFully(data);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(mapId, block)))) {
			out.writeInt(ver);
			out.write(data);
		} catch (IOException e) {
			// not kept: the next update fetches it again
		}
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	/** The block kept for the map, or null. */
	public static DataInputStream readCache(int mapId, int block) {
		File f = file(mapId, block);
		if (!f.exists()) {
			return null;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
			in.readInt();
			byte[] data = new byte[(int) f.length() - 4];
			in.readFully(data);
			return new DataInputStream(new ByteArrayInputStream(data));
		} catch (IOException e) {
			return null;
		}
	}

	/** The version kept of the resource blocks in {@code flag}: 0 when one of them is not kept. */
	public static int getMapResourceVersion(int mapId, int flag) {
		int version = Integer.MAX_VALUE;
		for (int block : BLOCKS) {
			if ((flag & block) == 0) {
				continue;
			}
			File f = file(mapId, block);
			if (!f.exists()) {
				return 0;
			}
			try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
				version = Math.min(version, in.readInt());
			} catch (IOException e) {
				return 0;
			}
		}
		return version == Integer.MAX_VALUE ? 0 : version;
	}
}
