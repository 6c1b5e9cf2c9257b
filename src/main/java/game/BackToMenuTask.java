/*
 * Runnable that returns the given MenuScreen from the game to the menu.
 */
package game;

class BackToMenuTask implements Runnable {
	final MenuScreen menuScreen;

	BackToMenuTask(MenuScreen menu) {
		menuScreen = menu;
	}

	@Override
	public void run() {
		menuScreen.backToMenuFromGame();
	}
}
