/*
 * t climbs from 0 to 1 over steps updates and falls back over as many. So 1 to 1.5 in 5 steps
 * peaks at update 5 and is back at 1 at update 10. A loops of -1 is never counted down, so it
 * never ends.
 */
package game.action;

import game.effect.TextShower;

/** Zooms the target from one scale to another and back, a number of times (-1 for ever). */
public class PingPongZoomAction extends ZoomAction {
	private int loops;

	public PingPongZoomAction(int id, TextShower target, float from, float to, int steps, int loops) {
		super(id, target, from, to, steps);
		this.loops = loops;
	}

	@Override
	public boolean update() {
		step++;
		float t = step <= steps ? step / (float) steps : 2 - step / (float) steps;
		target.setScale(from + (to - from) * t);
		if (step >= 2 * steps) {
			step = 0;
			if (loops > 0) {
				loops--;
			}
			return loops == 0;
		}
		return false;
	}
}
