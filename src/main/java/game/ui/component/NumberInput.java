/*
 * Keeps the typed digits as a string that is never null and copies each change into its number
 * shower.
 */
package game.ui.component;

import game.effect.NumberShower;
import game.ui.action.InputAction;

/** A field of digits, shown with a number shower; its area is where it is typed into. */
public class NumberInput extends Bound {
	private final int id;
	private final InputAction action;
	private final Rect area;
	private String text = "";

	public NumberInput(int id, InputAction action, String text, Rect area, NumberShower shower) {
		super(shower);
		this.id = id;
		this.action = action;
		this.area = area;
		setText(text);
	}

	public void setText(String text) {
		// Null becomes the empty string. The constructor calls this too, so the shower shows the
		// starting text right away.
		this.text = text == null ? "" : text;
		((NumberShower) shower).setNumber(this.text);
	}

	public String getText() {
		return text;
	}
}
