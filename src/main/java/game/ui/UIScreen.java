/*
 * Draws an optional full-screen shade, then an optional background shower, then its components in
 * the order they were added, all at the screen's alpha times the caller's. Touch events go to the
 * same list of components. A press or drag stops at the first component that takes it, and none is
 * passed on while press is off. Every release reaches every component.
 */
package game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import game.GameScreen;
import game.effect.TextShower;
import game.ui.component.Bound;

import java.util.ArrayList;

/**
 * A screen of components over a background, optionally over a shade that darkens what lies behind.
 * Touches go to its components in the order they were added, while press is on.
 */
public class UIScreen extends TextShower {
	/**
	 * One 1x1 white texture shared by all screens. It is made on the first shaded draw and tinted
	 * black each time it is used.
	 */
	private static Texture shade;
	public boolean drawShade;
	private TextShower textBg;
	private final ArrayList<Bound> bounds = new ArrayList<Bound>();
	private boolean pressEnable = true;

	public void setTextBg(TextShower textBg, float x, float y) {
		this.textBg = textBg;
		textBg.setPosition(x, y);
	}

	public void addBound(Bound bound) {
		bounds.add(bound);
	}

	/** Adds a component that belongs to another screen too, such as a button the tutorial points at. */
	public void storeAddBounds(Bound bound) {
		bounds.add(bound);
	}

	/**
	 * Walks from the end so that a removal never shifts an entry not yet visited; every component
	 * with this id is removed.
	 */
	public void removeBound(int uiID) {
		for (int i = bounds.size() - 1; i >= 0; i--) {
			if (bounds.get(i).uiID == uiID) {
				bounds.remove(i);
			}
		}
	}

	public void setPressEnable(boolean pressEnable) {
		this.pressEnable = pressEnable;
	}

	public void draw(SpriteBatch g) {
		draw(g, 1f);
	}

	@Override
	public void draw(SpriteBatch g, float alpha) {
		if (!visiable) {
			return;
		}
		// For example, a screen alpha of 0.5 drawn at 0.8 gives 0.4 to the shade, the background
		// and every component.
		float a = this.alpha * alpha;
		if (drawShade) {
			if (shade == null) {
				Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
				pixmap.setColor(Color.WHITE);
				pixmap.fill();
				shade = new Texture(pixmap);
				pixmap.dispose();
			}
			// Copied because the batch hands back its own colour object, and the setColor call
			// below would overwrite it before it is restored.
			Color old = g.getColor().cpy();
			// Black at 60% of the combined alpha, so the shade fades together with the screen.
			g.setColor(0, 0, 0, 0.6f * a);
			g.draw(shade, 0, 0, GameScreen.ScreenWidth, GameScreen.ScreenHeight);
			g.setColor(old);
		}
		if (textBg != null) {
			textBg.draw(g, a);
		}
		for (Bound b : bounds) {
			b.draw(g, a);
		}
	}

	@Override
	public float getWidth() {
		// With no background the screen counts as the whole game space.
		return textBg != null ? textBg.getWidth() : GameScreen.ScreenWidth;
	}

	@Override
	public float getHeight() {
		return textBg != null ? textBg.getHeight() : GameScreen.ScreenHeight;
	}

	public boolean touchDown(int x, int y) {
		if (pressEnable) {
			// Loops over an array copy, so a handler that adds or removes components during
			// dispatch does not disturb the loop.
			for (Bound b : bounds.toArray(new Bound[0])) {
				if (b.touchDown(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean touchDragged(int x, int y) {
		if (pressEnable) {
			for (Bound b : bounds.toArray(new Bound[0])) {
				if (b.touchDragged(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean touchUp(int x, int y) {
		boolean handled = false;
		// No early exit and no press check here: a component pressed before press was turned off
		// still gets its release and can reset itself.
		for (Bound b : bounds.toArray(new Bound[0])) {
			handled |= b.touchUp(x, y);
		}
		return handled;
	}
}
