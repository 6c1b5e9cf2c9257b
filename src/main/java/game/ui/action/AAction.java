/*
 * Names a button action and receives the id of the button that was let go.
 */
package game.ui.action;

/** What a button does when it is pressed and let go; the id is the button's. */
public abstract class AAction {
	public final String name;

	public AAction(String name) {
		this.name = name;
	}

	public abstract void actionPressUp(int id);
}
