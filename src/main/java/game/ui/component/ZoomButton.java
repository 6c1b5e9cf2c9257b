/*
 * A press is tracked in one flag. touchDown sets it when the point is inside, drags are claimed
 * while it is set, and touchUp clears it and runs the action only if the release is still inside.
 */
package game.ui.component;

import game.effect.TextShower;
import game.ui.action.AAction;

/**
 * A button centred on its position: it grows while pressed and runs its action when let go over it.
 * While press is off it shows its unenabled shower, if it has one, and takes no touch.
 */
public class ZoomButton extends Bound {
	private int id;
	private final AAction action;
	private TextShower unEnableShower;
	private boolean pressed;

	public ZoomButton(int id, AAction action, TextShower shower) {
		super(shower);
		this.id = id;
		this.action = action;
	}

	public ZoomButton(int id, AAction action, TextShower shower, float x, float y) {
		this(id, action, shower);
		setPosition(x, y);
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUnEnableShower(TextShower unEnableShower) {
		this.unEnableShower = unEnableShower;
	}

	@Override
	protected TextShower showerNow() {
		return !pressEnable && unEnableShower != null ? unEnableShower : shower;
	}

	/**
	 * Hit test around the position: a width of 80 at x 240 takes 200 to 280, both ends included. A
	 * hidden or press-disabled button never hits.
	 */
	private boolean isIn(int x, int y) {
		return visiable && pressEnable && Math.abs(x - this.x) <= getWidth() / 2 && Math.abs(y - this.y) <= getHeight() / 2;
	}

	@Override
	public boolean touchDown(int x, int y) {
		// A press outside also clears any pressed state left from before.
		pressed = isIn(x, y);
		setScale(pressed ? 1.1f : 1f);
		return pressed;
	}

	@Override
	public boolean touchDragged(int x, int y) {
		return pressed;
	}

	@Override
	public boolean touchUp(int x, int y) {
		// Returns whether the button was pressed, so a release that started here is claimed even
		// when it ends outside and runs nothing.
		boolean was = pressed;
		pressed = false;
		setScale(1f);
		if (was && isIn(x, y)) {
			action.actionPressUp(id);
		}
		return was;
	}
}
