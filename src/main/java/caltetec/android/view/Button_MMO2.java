package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.Button;

import java.util.Vector;

/** A button whose labels are drawn at given places over its (state list) background. */
public class Button_MMO2 extends Button {

	private final Vector<Object[]> texts = new Vector<Object[]>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Button_MMO2(Context context) {
		super(context);
	}

	/**
	 * Adds a label with its left end at x and its baseline at y; align 1 centres it on x when the
	 * button is narrower than the text would need. A border of borderSize px in borderColor is drawn
	 * under the fill when borderSize > 0.
	 */
	public void addViewText(int x, int y, String text, int align, int borderSize, int borderColor, int color,
			float size, boolean bold) {
		texts.add(new Object[] { x, y, text, align, borderSize, borderColor, color, size, bold });
		invalidate();
	}

	public void removeAllText() {
		texts.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Object[] t : texts) {
			String text = (String) t[2];
			textPaint.setTextSize((Float) t[7]);
			textPaint.setTypeface((Boolean) t[8] ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			int x = (Integer) t[0];
			int width = (int) textPaint.measureText(text);
			if ((Integer) t[3] == 1 && x + width > getWidth()) {
				x = Math.max(0, (getWidth() - width) / 2);
			}
			int y = (Integer) t[1];
			if ((Integer) t[4] > 0) {
				textPaint.setStyle(Paint.Style.STROKE);
				textPaint.setStrokeWidth((Integer) t[4]);
				textPaint.setColor((Integer) t[5]);
				canvas.drawText(text, x, y, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
			}
			textPaint.setColor((Integer) t[6]);
			canvas.drawText(text, x, y, textPaint);
		}
	}
}
