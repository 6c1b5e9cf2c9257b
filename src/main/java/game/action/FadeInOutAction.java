/*
 * Alpha follows a triangle over each cycle: with 4 steps it is 0.5, 1, 0.5, 0. Then step resets
 * and times drops by one, so it ends at alpha 0.
 */
package game.action;

import game.effect.TextShower;

/** Fades the target in and out again, a number of times, each time in a number of frames. */
public class FadeInOutAction extends Action {
	private final int steps;
	private int times;
	private int step;

	public FadeInOutAction(int id, TextShower target, int steps, int times) {
		super(id, target);
		this.steps = steps;
		this.times = times;
	}

	@Override
	public boolean update() {
		step++;
		target.setAlphaValue(1 - Math.abs(2f * step / steps - 1));
		if (step >= steps) {
			step = 0;
			times--;
		}
		return times <= 0;
	}
}
