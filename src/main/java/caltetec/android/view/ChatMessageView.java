/*
 * Draws the last four chat messages as lines from the top, reading the shared MainView.chatList on
 * each draw. addSystemChat appends a message whose text starts with the SYSTEM marker and, when a
 * refresh handler is set, asks it to redraw. onDraw colours each line by its first character,
 * drops that character, turns the rest from HTML into plain text and puts the sender before it
 * when there is one.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import caltetec.android.main.ChatMsg;
import caltetec.android.main.Common;
import caltetec.android.main.MainView;
import caltetec.android.main.ViewDraw;

/** The last chat lines, over the map above the HUD's bar: system lines yellow, the rest white. */
public class ChatMessageView extends View {

	public static final int LINES = 4;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChatMessageView(Context context) {
		super(context);
	}

	/** A line from the game itself. */
	public static void addSystemChat(String text) {
		MainView.chatAdd(new ChatMsg("", 0, ChatMsg.SYSTEM + text, (byte) 0));
		if (MainView.chatRefreshHandler != null) {
			MainView.chatRefreshHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(Common.PAINT_TEXT_SIZE_12);
		int n = MainView.chatList.size();
		int lineHeight = Common.PAINT_TEXT_SIZE_14;
		// y moves on for skipped empty messages too, leaving a blank line there.
		for (int i = Math.max(0, n - LINES), y = lineHeight; i < n; i++, y += lineHeight) {
			ChatMsg m = MainView.chatList.get(i);
			if (m.text == null || m.text.isEmpty()) {
				continue;
			}
			// Every message's first character is dropped below, whether or not it is the marker.
			boolean system = m.text.charAt(0) == ChatMsg.SYSTEM;
			String line = (m.sender == null || m.sender.isEmpty() ? "" : m.sender + ": ")
					+ android.text.Html.fromHtml(m.text.substring(1)).toString();
			ViewDraw.drawBorderString(canvas, 0x000000, system ? 0xFFE080 : 0xFFFFFF, line, 4, y, paint);
		}
	}
}
