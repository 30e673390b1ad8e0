/*
 * Plays a looping frame animation from drawable resource ids, showing each frame for its own time
 * in milliseconds. One self-reposting runnable advances the frame index, redraws and schedules its
 * next step, and it runs only while the view is attached to a window.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/** A frame animation: shows each drawable for its time in ms, over and over. */
public class GifView_MMO2 extends View {

	private final Drawable[] frames;
	private final int[] frameTimes;
	private int current;
	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			// The index wraps to the first frame after the last, and the wait that follows is the
			// new frame's own time. For example, with times {100, 200} at frame 0, it moves to
			// frame 1 and waits 200 ms.
			current = (current + 1) % frames.length;
			invalidate();
			postDelayed(this, frameTimes[current]);
		}
	};

	public GifView_MMO2(Context context, int[] frameResIds, int[] frameTimes) {
		super(context);
		this.frames = new Drawable[frameResIds.length];
		for (int i = 0; i < frameResIds.length; i++) {
			frames[i] = context.getResources().getDrawable(frameResIds[i]);
		}
		this.frameTimes = frameTimes;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The current index is not reset, so a reattached view resumes on the frame it stopped at.
		postDelayed(advance, frameTimes[current]);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the callback ends the self-reposting loop while detached.
		removeCallbacks(advance);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable frame = frames[current];
		frame.setBounds(0, 0, getWidth(), getHeight());
		frame.draw(canvas);
	}
}
