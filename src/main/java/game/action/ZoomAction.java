/*
 * Linear scale from from to to, the first update already taking a step: 0.5 to 1 in 2 steps gives
 * 0.75, then 1. The fields are protected for PingPongZoomAction's own update.
 */
package game.action;

import game.effect.TextShower;

/** Takes the target's scale from one value to another in a number of frames. */
public class ZoomAction extends Action {
	protected final float from, to;
	protected final int steps;
	protected int step;

	public ZoomAction(int id, TextShower target, float from, float to, int steps) {
		super(id, target);
		this.from = from;
		this.to = to;
		this.steps = steps;
	}

	@Override
	public boolean update() {
		step++;
		target.setScale(from + (to - from) * step / steps);
		return step >= steps;
	}
}
