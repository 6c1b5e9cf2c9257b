/*
 * Alpha moves linearly, and the first update already takes a step, so 0 to 1 in 4 steps gives
 * 0.25, 0.5, 0.75 and ends at exactly 1.
 */
package game.action;

import game.effect.TextShower;

/** Takes the target's alpha from one value to another in a number of frames. */
public class FadeAction extends Action {
	private final float from, to;
	private final int steps;
	private int step;

	public FadeAction(int id, TextShower target, float from, float to, int steps) {
		super(id, target);
		this.from = from;
		this.to = to;
		this.steps = steps;
	}

	@Override
	public boolean update() {
		step++;
		target.setAlphaValue(from + (to - from) * step / steps);
		return step >= steps;
	}
}
