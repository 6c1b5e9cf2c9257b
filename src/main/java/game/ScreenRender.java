/*
 * GameScreen calls init once a frame until it returns true, then update before draw each frame.
 * Touch points arrive already in 480x800 game space, y upward.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import game.ui.UIScreen;

/** A screen that GameScreen runs: loading steps, then update and draw each frame, touches and the back key. */
public interface ScreenRender {
	void backToLastState();

	void destory();

	void draw(SpriteBatch g);

	void update();

	void resetInit();

	/** One loading step; true when loading is done. */
	boolean init();

	void setState(int s);

	UIScreen getCurrUI();

	boolean touchDown(int x, int y);

	boolean touchDragged(int x, int y);

	boolean touchMoved(int x, int y);

	boolean touchUp(int x, int y);
}
