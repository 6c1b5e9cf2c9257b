/*
 * Told, with the action's id, after an ended action has been removed from GameScreen's list.
 */
package game.action;

public interface ActionListenner {
	void finish(int id);
}
