/*
 * Base of the frame-stepped animations: GameScreen.render calls update once a frame, drops the
 * action when it returns true, then calls the listener's finish with the id, which lets one
 * listener tell its actions apart. FrameTime is about 16.67, so timed subclasses count frames
 * rather than real elapsed time.
 */
package game.action;

import game.effect.TextShower;

/** A change to a target spread over frames; GameScreen runs one step a frame and tells the listener when it ends. */
public abstract class Action {
	/** The time one frame stands for, in milliseconds. */
	protected static final float FrameTime = 1000 / 60f;
	protected final int id;
	protected final TextShower target;
	private ActionListenner actionListenner;

	protected Action(int id, TextShower target) {
		this.id = id;
		this.target = target;
	}

	public int getId() {
		return id;
	}

	public TextShower getActionTarget() {
		return target;
	}

	public void setActionListenner(ActionListenner actionListenner) {
		this.actionListenner = actionListenner;
	}

	public ActionListenner getActionListenner() {
		return actionListenner;
	}

	/** One frame; true once the action has ended. */
	public abstract boolean update();
}
