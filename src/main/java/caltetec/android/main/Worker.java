package caltetec.android.main;

import java.util.Vector;

import caltetec.android.map.Map;
import caltetec.android.map.MapObject;

/**
 * Jobs that follow a world update, run one a frame by MainView's loop: 2 the map's images are
 * there, 4 the map's sprites, 8 its buildings, 16 a model needs its sprite, 64 a model's pet.
 */
public class Worker {

	private static final Vector<Object[]> jobs = new Vector<Object[]>();

	public static void addWork(int code, Object target) {
		jobs.addElement(new Object[] { code, target });
	}

	/** Runs the oldest job; false when there was none. */
	public static boolean doWork() {
		if (jobs.isEmpty()) {
			return false;
		}
		Object[] job = jobs.remove(0);
		Map map = World.map;
		switch ((Integer) job[0]) {
		case 2:
			if (map != null) {
				map.loadMapPalette();
			}
			break;
		case 4:
			if (map != null && map.npcList != null) {
				for (NPC npc : map.npcList) {
					if (npc != null && npc.playerSprite == null) {
						npc.createSprite();
					}
				}
			}
			break;
		case 8:
			if (map != null && map.buildingObjectList != null) {
				for (MapObject[] row : map.buildingObjectList) {
					for (MapObject obj : row) {
						if (obj != null && obj.building != null && obj.building.sprite == null) {
							obj.building.createSprite();
							obj.updateBuildingMessage();
						}
					}
				}
			}
			break;
		case 16: {
			Model m = (Model) job[1];
			if (m != null && m.playerSprite == null && !(m instanceof NPC)) {
				m.playerSprite = m.createSprite(false);
				m.setDir(m.dir);
			}
			break;
		}
		case 64: {
			Model m = (Model) job[1];
			if (m != null && m.pet != null && m.pet.playerSprite == null) {
				m.pet.playerSprite = m.pet.createPetSprite(false);
				m.pet.setDir(m.pet.dir);
			}
			break;
		}
		}
		return true;
	}
}
