/*
 * GameScreen calls updateEffect once a frame and drawEffect inside the open batch. A subclass
 * calls end() when finished, which does nothing without a listener.
 */
package game.effect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/** Something that plays for a while each frame and tells its listener when it has ended. */
public abstract class Effect {
	public EffectListenner effectListenner;

	public abstract void updateEffect();

	public abstract void drawEffect(SpriteBatch g);

	protected void end() {
		if (effectListenner != null) {
			effectListenner.endEffect();
		}
	}
}
