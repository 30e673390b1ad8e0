package caltetec.android.aniObject;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An animated figure. Until the animation packs are loaded, a figure built from a look's parts
 * draws as a plain placeholder: a body in the armour's colour under a head in the hair's colour.
 */
public class GameSprite {

	private static final int[] COLORS = { 0xFF8B5A2B, 0xFFC0392B, 0xFF2E86C1, 0xFF27AE60, 0xFFF1C40F, 0xFF8E44AD,
			0xFFE67E22, 0xFF16A085, 0xFF7F8C8D, 0xFFD35400, 0xFF2C3E50, 0xFFECF0F1, 0xFF1ABC9C, 0xFF9B59B6,
			0xFF34495E, 0xFFE74C3C };

	private int bodyColor, headColor;
	private boolean visible = true;
	private int curAnimation = 0;
	private final short[] frameRectangle = { -8, -24, 16, 24 };

	public static GameSprite createSpriteByID(int sex, int race, int hair, int helmetStyle, int armorStyle,
			int shieldStyle, int weaponStyle, int shoulderStyle, int cloakStyle, int helmetColor, int armorColor,
			int shieldColor, int weaponColor, int shoulderColor, int cloakColor, int weaponGemType, boolean isBattle) {
		GameSprite s = new GameSprite();
		s.bodyColor = COLORS[(armorColor + race) & 15];
		s.headColor = COLORS[(hair + sex * 8) & 15];
		return s;
	}

	/** The current animation, or null when the sprite has none. */
	public Object getCurAnimation() {
		return curAnimation < 0 ? null : Integer.valueOf(curAnimation);
	}

	/** The current frame's box {x, y, w, h} relative to the anchor. */
	public short[] getFrameRectangle() {
		return frameRectangle;
	}

	public boolean isSpriteVisible() {
		return visible;
	}

	public void setSpriteVisible(boolean visible) {
		this.visible = visible;
	}

	/** Draws the figure with its feet at (x, y). */
	public void draw(Canvas canvas, int x, int y, Paint p) {
		if (!visible) {
			return;
		}
		int color = p.getColor();
		p.setColor(bodyColor);
		canvas.drawRect(x + frameRectangle[0], y - 16, x - frameRectangle[0], y, p);
		p.setColor(headColor);
		canvas.drawCircle(x, y - 19, 5, p);
		p.setColor(color);
	}
}
