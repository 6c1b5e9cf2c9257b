/*
 * Each update moves the target speed pixels along the straight line to the goal, snapping onto it
 * once within reach. From (0,0) to (30,40) at speed 20 it passes (12,16) and (24,32) and lands on
 * the third update.
 */
package game.action;

import game.effect.TextShower;

/**
 * Moves the target from where it stands to a point at a speed in pixels a frame. With a loop count it
 * jumps back and moves again that many times more (-1 for ever).
 */
public class MoveAction extends Action {
	private final float toX, toY;
	private final float speed;
	private float fromX, fromY;
	private boolean started;
	private int loop;

	public MoveAction(int id, TextShower target, float x, float y, float speed) {
		super(id, target);
		this.toX = x;
		this.toY = y;
		this.speed = speed;
	}

	public void setLoop(int loop) {
		this.loop = loop;
	}

	@Override
	public boolean update() {
		// The start is read on the first update, not in the constructor, so a looped move restarts
		// from where the target stood when the action began running.
		if (!started) {
			started = true;
			fromX = target.getX();
			fromY = target.getY();
		}
		float dx = toX - target.getX(), dy = toY - target.getY();
		float d = (float) Math.sqrt(dx * dx + dy * dy);
		if (d > speed) {
			target.setPosition(target.getX() + dx * speed / d, target.getY() + dy * speed / d);
			return false;
		}
		target.setPosition(toX, toY);
		if (loop == 0) {
			return true;
		}
		if (loop > 0) {
			loop--;
		}
		// Jumps straight back in the same update, so the goal point itself is not drawn on a
		// looping pass; -1 is never counted down and so never reaches 0.
		target.setPosition(fromX, fromY);
		return false;
	}
}
