/*
 * Callback through which an animated SpriteShower reports each end of its action's sequence.
 */
package game.aSprite.spx;

public interface SpriteListenner {
    /** Called when the current action's animation reaches its end. */
    void endCurrAction();
}
