/*
 * Works in two modes, marked by action. A still shower (action ≥ 0) shares its SpriteX with others
 * and sets the action and frame again on every draw. An animated shower (action -1) owns a copy
 * whose last-frame hook calls the listener. drawFrame is also used by NumberShower.
 */
package game.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import game.aSprite.spx.SpriteListenner;
import game.aSprite.spx.SpriteX;

/** One frame of a sprite's action, centred on its position, or the whole action played as an animation. */
public class SpriteShower extends TextShower {
	private final SpriteX sprite;
	private final int action;
	private int frame;
	private boolean autoUpdate;
	private SpriteListenner spriteListenner;

	/** A still frame of the shared sprite. */
	public SpriteShower(SpriteX sprite, int action, int frame) {
		this.sprite = sprite;
		this.action = action;
		this.frame = frame;
	}

	/** The action animated on a sprite of its own; the listener hears each end of the sequence. */
	public SpriteShower(SpriteX sprite, int action) {
		// The hook reads spriteListenner when the last frame comes, so a listener set after
		// construction is still heard.
		this.sprite = new SpriteX(sprite.getSpriteX()) {
			@Override
			protected void lastFrame() {
				if (spriteListenner != null) {
					spriteListenner.endCurrAction();
				}
			}
		};
		this.sprite.setAction(action);
		this.action = -1;
	}

	/**
	 * Has no effect in animated mode, as drawFrame skips setFrame when action is -1.
	 */
	public void setFrameIndex(int frame) {
		this.frame = frame;
	}

	public int getFrameIndex() {
		return frame;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public void setSpriteListenner(SpriteListenner spriteListenner) {
		this.spriteListenner = spriteListenner;
	}

	@Override
	public void draw(SpriteBatch g, float alpha) {
		// Passes 16 (integer 1000 / 60) to the sprite's update on each draw, only while draw is
		// called. This comes before the visibility check, so a hidden animation keeps running.
		if (autoUpdate) {
			sprite.update(1000 / 60);
		}
		if (visiable) {
			drawFrame(sprite, action, frame, x, y, scale, this.alpha * alpha, g);
		}
	}

	/** Draws a frame (or, with action -1, the sprite's current one) centred at x, y. */
	static void drawFrame(SpriteX sprite, int action, int frame, float x, float y, float scale, float alpha, SpriteBatch g) {
		if (action >= 0) {
			sprite.setAction(action);
			sprite.setFrame(frame);
		}
		sprite.setPosition(x, y);
		Color old = g.getColor().cpy();
		g.setColor(old.r, old.g, old.b, old.a * alpha);
		// Any scale other than 1 goes through the three-argument drawSprite, with 0 and the same
		// scale on both axes.
		if (scale == 1f) {
			sprite.drawSprite(g);
		} else {
			sprite.drawSprite(g, 0, scale, scale);
		}
		g.setColor(old);
	}

	@Override
	public float getWidth() {
		// Animated mode reports the size of the sprite's current frame.
		return action >= 0 ? sprite.getWidth(action, frame) : sprite.getWidth();
	}

	@Override
	public float getHeight() {
		return action >= 0 ? sprite.getHeight(action, frame) : sprite.getHeight();
	}
}
