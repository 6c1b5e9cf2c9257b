/*
 * Components draw through showerNow(), which a subclass can override to swap the look, but width
 * and height always come from the base shower. The touch methods here return false, so a component
 * takes no touch unless a subclass overrides them.
 */
package game.ui.component;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import game.effect.TextShower;

/**
 * A component of a screen: it draws its shower at its position, moved left by the whole or half of its
 * width when its privot says so, and may take touches.
 */
public abstract class Bound extends TextShower {
	public enum Privot {
		Left, Middle, Right
	}

	/** An area given as top, bottom, left, right. */
	public static class Rect {
		public final int top, bottom, left, right;

		public Rect(int top, int bottom, int left, int right) {
			this.top = top;
			this.bottom = bottom;
			this.left = left;
			this.right = right;
		}
	}

	/**
	 * Moves only where the shower is drawn, not the position itself: Middle draws from x minus
	 * half the width, Right from x minus the whole width.
	 */
	public Privot privot = Privot.Left;
	public int uiID;
	protected TextShower shower;
	protected boolean pressEnable = true;

	protected Bound(TextShower shower) {
		this.shower = shower;
	}

	public void setPressEnable(boolean pressEnable) {
		this.pressEnable = pressEnable;
	}

	protected TextShower showerNow() {
		return shower;
	}

	@Override
	public void draw(SpriteBatch g, float alpha) {
		if (visiable) {
			TextShower s = showerNow();
			// For example, a width of 100 at x 240 drawn Middle starts at 190; y is never shifted.
			s.setPosition(x - (privot == Privot.Middle ? getWidth() / 2 : privot == Privot.Right ? getWidth() : 0), y);
			// The scale is copied onto the shower on every draw, so a change such as a button's
			// press zoom shows on the next frame.
			s.setScale(scale);
			s.draw(g, this.alpha * alpha);
		}
	}

	@Override
	public float getWidth() {
		return shower.getWidth();
	}

	@Override
	public float getHeight() {
		return shower.getHeight();
	}

	public boolean touchDown(int x, int y) {
		return false;
	}

	public boolean touchDragged(int x, int y) {
		return false;
	}

	public boolean touchUp(int x, int y) {
		return false;
	}
}
