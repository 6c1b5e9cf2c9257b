/*
 * Counts down one frame's time per update; time 100 ends on the sixth update, as 100 - 6 × 16.67 ≤
 * 0.
 */
package game.action;

import game.effect.TextShower;

/** Waits a time in milliseconds. */
public class ClockAction extends Action {
	private float time;

	public ClockAction(int id, TextShower target, int time) {
		super(id, target);
		this.time = time;
	}

	@Override
	public boolean update() {
		time -= FrameTime;
		return time <= 0;
	}
}
