package caltetec.android.battle;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ddle.empire.uc.MainActivity;
import com.ddle.empire.uc.R;

import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.main.Common;
import caltetec.android.main.Player;
import caltetec.android.main.ViewDraw;

/**
 * One piece of a battle step's animation, played a frame at a time by BattleAniEngine: a word or a
 * number rising over a model, a model's own animation, its escape, shake or return to life, a
 * speech, an HP bar running to its new value, or an act (createBattleSkill) whose targets' pieces
 * wait until it strikes. Each factory puts the piece in the engine's lists.
 */
public class AnimationControl {

	private static final byte TEXT = 0, PLAYER = 1, ESCAPE = 2, SHAKE = 3, CHAT = 4, SKILL = 5, RELIVE = 6, NUMBER = 7,
			BAR = 8;
	/** How many frames words and numbers show, and a speech. */
	private static final int TEXT_FRAMES = 8, CHAT_FRAMES = 14;

	private final BattleAniEngine engine;
	private final byte kind;
	private final Player player;
	private final byte position;
	private String text, chatName, chatMsg;
	private int color, frame, wait, frames, anim, next, from, to, max, x, y, vSpeed = -3, difX;
	private boolean die;
	private byte[] targets;
	private final Vector<AnimationControl> animeTargets = new Vector<AnimationControl>();

	private AnimationControl(BattleAniEngine engine, byte kind, Player player, boolean plan) {
		this.engine = engine;
		this.kind = kind;
		this.player = player;
		position = player == null ? 0 : player.position;
		if (player != null) {
			x = engine.getPosition(position, BattleAniEngine.COORD_X);
			y = engine.getPosition(position, BattleAniEngine.COORD_Y) - BattleAniEngine.SpriteBaseHeight * ViewDraw.WIDTH_RATIO;
		}
		(plan ? engine.battlePlanList : engine.animationControlList).addElement(this);
	}

	/** Whether the sprite is standing (animation 4), which keeps its own pace. */
	public static boolean isAnimationIDCheck(GameSprite sprite) {
		return sprite == null || sprite.getCurAnimationID() == 4;
	}

	/** A word over the model: 1 defend, 4 dodge, 5 escape failed. */
	public static AnimationControl createBattleTextImageEffect(BattleAniEngine e, int img, Player player, byte type) {
		AnimationControl c = new AnimationControl(e, TEXT, player, false);
		String[] words = MainActivity.res.getStringArray(R.array.BATTLE_WORDS);
		c.text = img >= 0 && img < words.length ? words[img] : "";
		c.color = 0xFFE040;
		c.frames = TEXT_FRAMES;
		return c;
	}

	public static AnimationControl createBattlePlayerAnimation(BattleAniEngine e, Player player, int anim, int next, int n,
			boolean die) {
		return createBattlePlayerAnimation(e, player, anim, next, n, (byte) 0, die);
	}

	/**
	 * The model plays animation {@code anim} {@code n} times, stepping difX a frame, then goes back
	 * to its place and to animation {@code next} (-99 keeps it); a model that died then falls.
	 */
	public static AnimationControl createBattlePlayerAnimation(BattleAniEngine e, Player player, int anim, int next, int n,
			byte difX, boolean die) {
		AnimationControl c = new AnimationControl(e, PLAYER, player, false);
		c.anim = anim;
		c.next = next;
		c.frames = n;
		c.difX = difX;
		c.die = die;
		return c;
	}

	/** The model at the position runs off its side of the field. */
	public static AnimationControl createBattleEscapeControl(BattleAniEngine e, byte pos) {
		AnimationControl c = new AnimationControl(e, ESCAPE, e.getPosModel(pos), false);
		c.frames = 8;
		return c;
	}

	public static AnimationControl createBattlePlayerShake(BattleAniEngine e, Player player, int frames) {
		AnimationControl c = new AnimationControl(e, SHAKE, player, false);
		c.frames = frames;
		return c;
	}

	public static AnimationControl createBattleChatMessage(BattleAniEngine e, byte pos, String msg) {
		AnimationControl c = new AnimationControl(e, CHAT, e.getPosModel(pos), false);
		c.chatMsg = msg;
		c.frames = CHAT_FRAMES;
		return c;
	}

	/**
	 * The act of the model at {@code actor} on the targets: a fighter who steps forward to strike
	 * (GameSprite.setTestMove) goes up to the first, plays {@code anim} and comes back; the pieces
	 * added by addAnimeTarget start when it strikes. Null when no model stands there.
	 */
	public static AnimationControl createBattleSkill(BattleAniEngine e, byte actor, byte[] targets, short anim,
			short attackObj, short attackId) {
		Player p = e.getPosModel(actor);
		if (p == null || p.battleSprite == null) {
			return null;
		}
		AnimationControl c = new AnimationControl(e, SKILL, p, true);
		c.targets = targets;
		c.anim = anim > 0 ? anim : 8;
		return c;
	}

	/** An effect sprite over the model; none when the packs hold no such animation. */
	public static AnimationControl createBattleSprite(BattleAniEngine e, short ani, int loops, Player player) {
		GameSprite s = GameSprite.createSprite(ani, true);
		if (s != null && player.battleEffectSpriteList != null) {
			s.setCurAnimation(0, loops);
			s.setSpritePosition(player.battleSprite.spriteX, player.battleSprite.spriteY);
			player.battleEffectSpriteList.addElement(s);
		}
		return null;
	}

	public static AnimationControl createBattlePlayerRelive(BattleAniEngine e, byte pos) {
		AnimationControl c = new AnimationControl(e, RELIVE, e.getPosModel(pos), false);
		c.frames = 1;
		return c;
	}

	/** The HP change rising over the model: red a loss, green a gain, bigger when critical. */
	public static AnimationControl createBattleNumEffect(BattleAniEngine e, int hp, byte pos, boolean crit) {
		AnimationControl c = new AnimationControl(e, NUMBER, e.getPosModel(pos), false);
		c.text = (hp > 0 ? "+" : "") + hp;
		c.color = hp < 0 ? 0xFF4040 : 0x40FF40;
		c.frames = crit ? TEXT_FRAMES + 4 : TEXT_FRAMES;
		return c;
	}

	/** The model's HP bar runs from {@code from} to {@code to} (of max); type 0 heals, 1 hurts. */
	public static AnimationControl createBattleBarEffect(BattleAniEngine e, Player player, int from, int to, int max,
			byte type) {
		AnimationControl c = new AnimationControl(e, BAR, player, false);
		c.from = from;
		c.to = to;
		c.max = max;
		c.frames = 6;
		return c;
	}

	/** The actor's words while it acts: a skill's or an item's name. */
	public void setChatMessage(String name, String msg) {
		chatName = name;
		chatMsg = msg;
	}

	/** Starts {@code frames} frames later. */
	public void delay(int frames) {
		wait = frames;
	}

	/** The piece starts when this act strikes: till then it waits outside the engine's lists. */
	public void addAnimeTarget(AnimationControl target) {
		if (target != null && engine.animationControlList.removeElement(target)) {
			animeTargets.addElement(target);
		}
	}

	public void setVSpeed(int vSpeed) {
		this.vSpeed = vSpeed;
	}

	public boolean isDone() {
		return frame > frames && wait <= 0;
	}

	/** One frame on. */
	public void action() {
		if (wait > 0) {
			wait--;
			return;
		}
		frame++;
		GameSprite s = player == null ? null : player.battleSprite;
		int homeX = engine.getPosition(position, BattleAniEngine.COORD_X);
		int homeY = engine.getPosition(position, BattleAniEngine.COORD_Y);
		switch (kind) {
		case TEXT:
		case NUMBER:
			y += vSpeed;
			break;
		case PLAYER:
			if (s == null) {
				frames = 0;
			} else if (frame == 1) {
				s.setCurAnimation(anim, frames);
				frames = 30;
			} else if (!s.isMotionAlive() || frame == frames) {
				s.setSpritePosition(homeX, homeY);
				if (next != -99) {
					s.setCurAnimation(next);
				}
				s.setSpriteVisible(!die);
				frames = frame;
			} else {
				s.setSpritePosition(s.spriteX + difX, s.spriteY);
			}
			break;
		case ESCAPE:
			if (s != null) {
				s.setSpritePosition(s.spriteX + (position < 10 ? -20 : 20), s.spriteY);
				s.setSpriteVisible(frame < frames);
			}
			break;
		case SHAKE:
			if (s != null) {
				s.setSpritePosition(frame >= frames ? homeX : homeX + (frame % 2 == 0 ? 2 : -2), homeY);
			}
			break;
		case SKILL:
			strike(s, homeX, homeY);
			break;
		case RELIVE:
			if (s != null) {
				s.setSpriteVisible(true);
				s.setCurAnimation(4);
			}
			break;
		case BAR:
			player.hpDisplay = from + (to - from) * Math.min(frame, frames) / frames;
			break;
		}
	}

	/** Steps up to the first target, strikes (its targets' pieces start) and steps back. */
	private void strike(GameSprite s, int homeX, int homeY) {
		boolean move = s.isTestMove() && targets.length > 0 && engine.getPosModel(targets[0]) != null;
		int tx = move ? engine.getPosition(targets[0], BattleAniEngine.COORD_X) + (position < 10 ? -30 : 30) : homeX;
		int ty = move ? engine.getPosition(targets[0], BattleAniEngine.COORD_Y) : homeY;
		if (frame <= 3) {
			s.setSpritePosition(homeX + (tx - homeX) * frame / 3, homeY + (ty - homeY) * frame / 3);
			frames = 99;
		} else if (frame == 4) {
			s.setFront(true);
			s.setCurAnimation(anim, 1);
		} else if (!s.isMotionAlive() && !animeTargets.isEmpty()) {
			engine.animationControlList.addAll(animeTargets);
			animeTargets.removeAllElements();
			s.setCurAnimation(4);
			frames = frame + 3;
		} else if (frame > frames - 3) {
			int back = Math.max(0, frames - frame);
			s.setSpritePosition(homeX + (tx - homeX) * back / 3, homeY + (ty - homeY) * back / 3);
			s.setFront(back > 0);
		} else if (!s.isMotionAlive()) {
			s.setCurAnimation(4);
			frames = frame + 3;
		}
	}

	public void draw(Canvas canvas, int ox, int oy, Paint paint) {
		if (wait > 0) {
			return;
		}
		paint.setTextSize(Common.PAINT_TEXT_SIZE_14);
		if (kind == TEXT || kind == NUMBER) {
			ViewDraw.drawBorderString(canvas, 0x000000, color, text, ox + x - ViewDraw.getTextWidth(text, paint) / 2, oy + y,
					paint);
		} else if (kind == CHAT || kind == SKILL && chatMsg != null) {
			String line = (chatName == null ? "" : chatName + ": ") + chatMsg;
			ViewDraw.drawBorderString(canvas, 0x000000, 0xFFFFFF, line, ox + x - ViewDraw.getTextWidth(line, paint) / 2,
					oy + y - Common.PAINT_TEXT_SIZE_14, paint);
		} else if (kind == BAR) {
			BattleAniEngine.drawBattleBar(canvas, ox + x - 15 * ViewDraw.WIDTH_RATIO, oy + y, 0xFF3030,
					Math.max(0, player.hpDisplay), Math.max(1, max), paint);
		}
	}
}
