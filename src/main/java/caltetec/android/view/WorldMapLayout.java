/*
 * Draws the world map's connecting lines and one box for each entry of WorldMapData.pointList,
 * scaled from a 320-wide layout to the screen, and turns a tap on a box into a selection plus a
 * request to the server. The constructor builds the tap areas in pointers, keyed by list index,
 * then selects the entry for the current map. setCursor keeps selectPointIndex and the info text
 * in step. refreshInfo opens a menu when another map is chosen, processLayoutAction chains that
 * menu to a confirm, and go queues the jump and teleport. All of these read WorldMapData.pointList
 * and World.mapID as shared static state.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ddle.empire.uc.R;

import java.util.Hashtable;
import java.util.Vector;

import caltetec.android.main.Common;
import caltetec.android.main.Control;
import caltetec.android.main.MainView;
import caltetec.android.main.ViewDraw;
import caltetec.android.main.World;
import caltetec.android.main.WorldMapData;

/**
 * The world map: its points (the maps of WorldMapData.pointList) joined by its lines. A point
 * tapped is chosen and the server tells of it; another map's then offers "Go" (a TableView), which
 * once confirmed takes my player there by teleport.
 */
public class WorldMapLayout extends MMO2LayOut implements LayoutListener {

	public static final short TYPE = 90;
	/** The menu's Go row, the back button. */
	public static final int ID_GO = 1, ID_CLOSE = 2;
	/**
	 * Base box size in 320-wide units; both are multiplied by the screen scale.
	 */
	static final int POINT_W = 64, POINT_H = 22;

	/**
	 * Index into WorldMapData.pointList and key into pointers; -1 means nothing is chosen, which
	 * selected() turns into null.
	 */
	public int selectPointIndex = -1;
	/**
	 * Each row holds x1, y1, x2, y2 in 320-wide units, scaled when drawn.
	 */
	private final short[][] lines;
	private final Hashtable<Integer, PointerData> pointers = new Hashtable<Integer, PointerData>();
	private final TextView info;

	public WorldMapLayout(Context context, short[][] lines) {
		super(context, TYPE);
		this.lines = lines;
		setBackgroundResource(R.drawable.bg_middle);
		Vector points = WorldMapData.pointList;
		// Whole-number scale from the 320-wide layout: a 720-pixel screen gives r = 2, so a point
		// at (100, 50) gets a 128x44 box at (136, 78), centred on (200, 100).
		int r = ViewDraw.SCREEN_WIDTH / 320;
		for (int i = 0; points != null && i < points.size(); i++) {
			WorldMapData d = (WorldMapData) points.elementAt(i);
			pointers.put(i, new PointerData(d.mapID, (d.x - POINT_W / 2) * r, (d.y - POINT_H / 2) * r, POINT_W * r,
					POINT_H * r));
		}
		// info must exist before the setCursor call below, since setCursor writes its text.
		info = new TextView(context);
		info.setTextColor(Color.BLACK);
		info.setTextSize(0, Common.TEXT_SIZE_14);
		place(info, 12, 360, 296, 50);
		place(textButton(context.getText(R.string.BACK), ID_CLOSE), 165, 420, 135, 40);
		// Selects the current map's point; if none matches, nothing is chosen and no text is set,
		// and if several match the last one wins.
		for (int i = 0; points != null && i < points.size(); i++) {
			if (((WorldMapData) points.elementAt(i)).mapID == World.mapID) {
				setCursor(i);
			}
		}
	}

	/** Chooses point {@code index} and shows what is known of it. */
	public void setCursor(int index) {
		selectPointIndex = index;
		WorldMapData d = selected();
		// No selection shows empty text instead of failing.
		info.setText(d == null ? "" : d.name + "\n" + d.info);
		// Redraws so that drawLayout moves the highlight.
		invalidate();
	}

	/** The tap area of point {@code index}. */
	public PointerData getPointerDataByKey(int index) {
		return pointers.get(index);
	}

	WorldMapData selected() {
		Vector points = WorldMapData.pointList;
		// Bounds are checked against the list as it is now, so a stale index or a null list yields
		// null.
		return points == null || selectPointIndex < 0 || selectPointIndex >= points.size() ? null
				: (WorldMapData) points.elementAt(selectPointIndex);
	}

	/** The server told of the chosen point: another map's offers Go. */
	public void refreshInfo() {
		// Rewrites the info text from the list, so data the reply changed is shown.
		setCursor(selectPointIndex);
		// The current map gets no menu; go() makes the same check.
		if (selected() != null && selected().mapID != World.mapID) {
			TableView menu = new TableView(getContext(), TYPE, selected().name,
					new String[] { Common.getText(R.string.WORLD_MAP_GO) }, null);
			show(menu, this);
		}
	}

	/** Go asks to confirm the journey, which the confirm makes. */
	@Override
	public void processLayoutAction(MMO2LayOut layout, int action) {
		// The finished popup is closed first, whatever its action, so the next one opens in its
		// place.
		processLayoutClose(layout);
		// The menu's action leads to a confirm and the confirm's action to go(); any other action
		// only closes.
		if (layout instanceof TableView && action == 10) {
			MessageView confirm = MessageView.getConfirmMessage(getContext(), TYPE, Common.getText(R.string.WORLD_MAP_GO),
					Common.getText(R.string.WORLD_MAP_CONFIRM, selected().name), true, null, 0);
			show(confirm, this);
		} else if (layout instanceof MessageView && action == 1) {
			go();
		}
	}

	/** Teleports my player to the chosen point's map. */
	void go() {
		WorldMapData d = selected();
		// Nothing is chosen, or the choice is the map the player is already on, so nothing is
		// sent.
		if (d == null || d.mapID == World.mapID) {
			return;
		}
		// Queues a jump of the current player to the chosen map in Control.eventResult, then
		// World.controlUpdate carries out the map change with the world-map teleport kind.
		Control.eventResult.addElement(Control.create_JUMP((byte) 0, (byte) 0, World.myPlayer.id, d.mapID));
		World.controlUpdate(true, (byte) 0, null, null, (short) d.mapID, World.TELEPORT_WORLD_MAP, false);
		MainView.setLoadingConnState(15);
		// Passes the value ID_CLOSE holds to this layout's listener.
		notifyLayoutAction(2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Acts only when the finger lifts; every tap area holding the point is checked, and only
		// where World.isCanGuideDoNext allows it.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			for (java.util.Map.Entry<Integer, PointerData> p : pointers.entrySet()) {
				if (p.getValue().contains((int) e.getX(), (int) e.getY()) && World.isCanGuideDoNext(null, p.getValue())) {
					// Each hit selects that point and asks the server about its map; with
					// overlapping boxes, the last one in the Hashtable's order keeps the
					// selection.
					setCursor(p.getKey());
					World.doSend(World.requestWorldMap(p.getValue().id));
					MainView.setLoadingConnState(90);
				}
			}
		}
		// Returning true also consumes ACTION_DOWN, which Android needs before it delivers the
		// matching ACTION_UP here.
		return true;
	}

	@Override
	public void drawLayout(Canvas canvas, int width, int height, Paint paint) {
		int r = ViewDraw.SCREEN_WIDTH / 320;
		// Lines are 3 pixels wide per scale unit.
		paint.setStrokeWidth(3 * r);
		paint.setColor(0xFF8A6E4E);
		for (int i = 0; lines != null && i < lines.length; i++) {
			canvas.drawLine(lines[i][0] * r, lines[i][1] * r, lines[i][2] * r, lines[i][3] * r, paint);
		}
		paint.setTextSize(Common.PAINT_TEXT_SIZE_12);
		Vector points = WorldMapData.pointList;
		for (java.util.Map.Entry<Integer, PointerData> p : pointers.entrySet()) {
			PointerData d = p.getValue();
			// The chosen point gets the highlight fill, the others the plain one.
			paint.setColor(p.getKey() == selectPointIndex ? 0xFFF0C860 : 0xFF5A3E78);
			canvas.drawRect(d.x, d.y, d.x + d.width, d.y + d.height, paint);
			// Keys are pointList indexes, so the name comes from the same list the box was built
			// from.
			String name = ((WorldMapData) points.elementAt(p.getKey())).name;
			// Centres the name across the box and sets its baseline three quarters down: a 44-high
			// box at y 78 gets its baseline at 111.
			ViewDraw.drawBorderString(canvas, 0x000000, 0xFFFFFF, name,
					d.x + (d.width - ViewDraw.getTextWidth(name, paint)) / 2, d.y + d.height * 3 / 4, paint);
		}
	}
}
