/*
 * The actions set position, alpha, scale and visibility from outside, and each subclass's draw
 * reads them. Alphas multiply, so an own alpha of 0.5 drawn with 0.5 gives 0.25. What x, y mark
 * differs: the bottom-left for ImageShower and NumberShower, the centre for SpriteShower.
 */
package game.effect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Anything drawn at a position with an alpha, a scale and a visibility: the showers, the ui components
 * and the screens. The actions work on this type.
 */
public abstract class TextShower {
	protected float x, y;
	protected float alpha = 1f;
	protected float scale = 1f;
	protected boolean visiable = true;

	/** Draws with this shower's alpha times the given one. */
	public abstract void draw(SpriteBatch g, float alpha);

	public abstract float getWidth();

	public abstract float getHeight();

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setAlphaValue(float alpha) {
		this.alpha = alpha;
	}

	public void setVisiable(boolean visiable) {
		this.visiable = visiable;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
}
