/*
 * Visibility flips every interval updates, and only a return to shown counts: times 2 and interval
 * 3 hide at update 3, show at 6, hide at 9 and end shown at 12.
 */
package game.action;

import game.effect.TextShower;

/** Hides and shows the target a number of times, each for a number of frames; it ends shown. */
public class FlashAction extends Action {
	private final int interval;
	private int times;
	private int step;
	private boolean hidden;

	public FlashAction(int id, TextShower target, int times, int interval) {
		super(id, target);
		this.times = times;
		this.interval = interval;
	}

	@Override
	public boolean update() {
		if (++step >= interval) {
			step = 0;
			hidden = !hidden;
			target.setVisiable(!hidden);
			if (!hidden) {
				times--;
			}
		}
		return times <= 0;
	}
}
