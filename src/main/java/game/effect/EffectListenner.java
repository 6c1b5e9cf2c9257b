/*
 * Told once an effect ends; GameScreen's fireworks use it to drop the effect from its layer.
 */
package game.effect;

public interface EffectListenner {
	void endEffect();
}
