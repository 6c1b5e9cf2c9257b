/*
 * Draws a texture at its own size times scale, shifted so the centre stays put: a 64 px image at
 * scale 0.5 is drawn 32 px wide, 16 px in from x. Width and height stay the texture's own.
 */
package game.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/** A plain image, drawn from its position, the bottom-left corner, scaled about its centre. */
public class ImageShower extends TextShower {
	private final Texture image;

	public ImageShower(Texture image) {
		this.image = image;
	}

	@Override
	public void draw(SpriteBatch g, float alpha) {
		if (visiable) {
			// Copied because getColor returns the batch's own colour object, which setColor would
			// change; restoring it keeps later draws at their earlier alpha.
			Color old = g.getColor().cpy();
			g.setColor(old.r, old.g, old.b, old.a * this.alpha * alpha);
			float w = image.getWidth(), h = image.getHeight();
			g.draw(image, x + w * (1 - scale) / 2, y + h * (1 - scale) / 2, w * scale, h * scale);
			g.setColor(old);
		}
	}

	@Override
	public float getWidth() {
		return image.getWidth();
	}

	@Override
	public float getHeight() {
		return image.getHeight();
	}
}
