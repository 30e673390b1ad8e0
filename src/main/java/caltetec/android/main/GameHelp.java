package caltetec.android.main;

/**
 * A topic of the game's help (r=96): in the list its id, title (menu) and type; opened, its text,
 * the skill it tells of (type 2) and the place on a map it shows the way to.
 */
public class GameHelp {

	public int id, skillID, mapID;
	public byte type, mapX, mapY;
	public String menu, content, picture, pictureInfo, mapInfo;
	public Skill skill;
}
