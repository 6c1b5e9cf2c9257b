/*
 * The same ImageShower is moved and drawn Count times each frame, for Steps frames of flight after
 * the delay.
 */
package game.effect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

/**
 * A burst: copies of an image fly out from a point in a ring, fading, and the effect ends by itself.
 * A firework sets its radii and a delay in frames before it starts.
 */
public class RoundShotEffect extends Effect {
	private static final int Steps = 20;
	private static final int Count = 12;
	private final ImageShower image;
	private final float x, y;
	public float radiusX, radiusY;
	public int delay;
	private int step;

	/** size scales the burst: 12 copies reaching 40 px per size. */
	public RoundShotEffect(int size, ImageShower image, float x, float y) {
		this.image = image;
		this.x = x;
		this.y = y;
		radiusX = radiusY = 40 * size;
	}

	@Override
	public void updateEffect() {
		if (delay > 0) {
			delay--;
		} else if (step++ == Steps) {
			end();
		}
	}

	@Override
	public void drawEffect(SpriteBatch g) {
		if (delay > 0 || step > Steps) {
			return;
		}
		// t is both the share of the radius reached and the fade: at step 10 the copies sit half
		// way out at alpha 0.5. When radiusX ≠ radiusY the ring is an ellipse.
		float t = step / (float) Steps;
		for (int i = 0; i < Count; i++) {
			float angle = MathUtils.PI2 * i / Count;
			// Offset by half the image size because ImageShower draws from its bottom-left corner,
			// so each copy is centred on its point of the ring; the copies sit 30 degrees apart.
			image.setPosition(x + MathUtils.cos(angle) * radiusX * t - image.getWidth() / 2,
					y + MathUtils.sin(angle) * radiusY * t - image.getHeight() / 2);
			image.draw(g, 1 - t);
		}
	}
}
