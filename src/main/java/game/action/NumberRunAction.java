/*
 * Raises the number by speed each update, capped at to: 0 to 25 at speed 10 shows 10, 20, 25 and
 * ends. restart lets the same action count again. The cast in update holds because the constructor
 * only takes a NumberShower.
 */
package game.action;

import game.effect.NumberShower;

/** Counts a number shower from one value to another, a step a frame. */
public class NumberRunAction extends Action {
	private int number, to, speed;

	public NumberRunAction(int id, NumberShower target, int from, int to, int speed) {
		super(id, target);
		restart(from, to, speed);
	}

	public void restart(int from, int to, int speed) {
		this.number = from;
		this.to = to;
		this.speed = speed;
	}

	@Override
	public boolean update() {
		number = Math.min(number + speed, to);
		((NumberShower) target).setNumber(number);
		return number >= to;
	}
}
