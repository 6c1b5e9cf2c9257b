/*
 * Each test starts as a new player. newPlayer starts the shared headless host, wipes saved
 * preferences, resets payment, volume and queued actions, then restart builds a new GameScreen and
 * renders until it has loaded. Tests drive the game with tap, key and frames. They read private
 * fields with get and read or rig the board through the menu's map.
 */
package game;

import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.jjx.pay.MyPay;

import game.logic.BSObject;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;

/** Runs the game headless as GameScreen joins it: frames, taps and keys in game space, and a look inside. */
public abstract class GameRun {
	protected GameScreen game;
	protected MenuScreen menu;

	@Before
	public void newPlayer() {
		Headless.start();
		Headless.exited = false;
		// Cleared and flushed so that no saved game or progress from an earlier test carries over.
		Gdx.app.getPreferences("star").clear();
		Gdx.app.getPreferences("star").flush();
		MyPay.getInstance().setPaid(false);
		AudioManager.setMusicVolume(5);
		GameScreen.clearAllAction();
		restart();
	}

	/** Starts the application anew from what is saved, as the starts do, and runs its loading steps. */
	protected void restart() {
		// Creates a new event object too, so restart() behaves like a cold start. Statics that
		// restart() does not set keep their values.
		GameScreen.gameEvent = new GameEvent();
		game = new GameScreen();
		game.create();
		game.resize(GameScreen.ScreenWidth, GameScreen.ScreenHeight);
		menu = get(game, "menuScreen");
		until(() -> GameRun.<Boolean>get(game, "loaded"));
	}

	protected void frames(int n) {
		for (int i = 0; i < n; i++) {
			game.render();
		}
	}

	/** Runs frames until the condition holds. */
	protected void until(BooleanSupplier condition) {
		// Gives up after 3000 frames and fails the test, so a state that never arrives cannot hang
		// the run.
		for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
			game.render();
		}
		if (!condition.getAsBoolean()) {
			fail("never came");
		}
	}

	/** A tap at x, y in the 480x800 game space, y upward. */
	protected void tap(int x, int y) {
		InputProcessor input = Gdx.input.getInputProcessor();
		// Flips y: game y 24 becomes screen y 776 of 800. Both events use pointer 0 and button 0
		// at the same point.
		input.touchDown(x, GameScreen.ScreenHeight - y, 0, 0);
		input.touchUp(x, GameScreen.ScreenHeight - y, 0, 0);
	}

	/** The ids on the board, -1 where a cell is empty. */
	protected int[][] board() {
		// Copied into a new array, so it can still be compared after the live board changes.
		int[][] ids = new int[10][11];
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 11; j++) {
				BSObject b = menu.map.bsObjectTable[i][j];
				ids[i][j] = b == null ? -1 : b.id;
			}
		}
		return ids;
	}

	/** Makes (0, 10) and (1, 10), tapped at 24, 24, a pair of id 0 with no other cell of its colour beside it. */
	protected void pairInTheCorner() {
		// The neighbours get ids 1, 2 and 3, so only the two corner cells match each other.
		BSObject[][] t = menu.map.bsObjectTable;
		t[0][10].change(0);
		t[1][10].change(0);
		t[0][9].change(1);
		t[1][9].change(2);
		t[2][10].change(3);
	}

	protected void key(int keycode) {
		Gdx.input.getInputProcessor().keyDown(keycode);
	}

	@SuppressWarnings("unchecked")
	protected static <T> T get(Object o, String name) {
		try {
			// Finds only fields declared by the object's own class, not inherited ones; a missing
			// field fails the test.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
