/*
 * Desktop entry point: opens a 60 fps window of GameScreen's 480x800 size. gameEvent is set first
 * because the Lwjgl3Application constructor runs the game loop and returns only on exit.
 */
package game;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** The desktop start: a 480x800 window running the game, paying through the same path as the phone. */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Star");
		config.setWindowedMode(GameScreen.ScreenWidth, GameScreen.ScreenHeight);
		config.setForegroundFPS(60);
		GameScreen.gameEvent = new GameEvent();
		new Lwjgl3Application(new GameScreen(), config);
	}
}
