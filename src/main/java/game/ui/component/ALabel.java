/*
 * Wraps a shower, or a sprite frame inside a new sprite shower, and takes no touch.
 */
package game.ui.component;

import game.aSprite.spx.SpriteX;
import game.effect.SpriteShower;
import game.effect.TextShower;

/** A component that only shows something. */
public class ALabel extends Bound {
	public ALabel(SpriteX sprite, int action, int frame) {
		this(new SpriteShower(sprite, action, frame));
	}

	public ALabel(TextShower shower) {
		super(shower);
	}

	/**
	 * Works only on a label built from a sprite; a label built from any other shower fails this
	 * cast.
	 */
	public void setFrameIndex(int frame) {
		((SpriteShower) shower).setFrameIndex(frame);
	}

	public TextShower getTextShower() {
		return shower;
	}
}
