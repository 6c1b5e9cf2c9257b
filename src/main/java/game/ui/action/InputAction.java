/*
 * Names an input action and receives the input's id together with its typed text.
 */
package game.ui.action;

/** What an input does with the text typed into it. */
public abstract class InputAction {
	public final String name;

	public InputAction(String name) {
		this.name = name;
	}

	public abstract void actionInput(int id, String text);
}
