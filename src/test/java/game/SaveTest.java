/*
 * Checks that a game in progress and the player's progress survive a return to the menu and also a
 * full restart from saved preferences.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.effect.NumberShower;
import game.logic.BSMap;

import org.junit.Test;

public class SaveTest extends GameRun {
	private void assertSameGame(int[][] ids, int score, int counter) {
		// Taps continue, then expects the same board, level 2, score and counter.
		tap(240, 130);
		assertEquals(BSMap.State_Gameing, menu.map.getState());
		assertArrayEquals(ids, board());
		assertEquals(2, menu.map.level);
		assertEquals(score, menu.map.getSocre());
		assertEquals(counter, ((NumberShower) get(menu.map, "currHF")).getNumber());
	}

	@Test
	public void continueBringsBackTheSameGameAlsoAfterARestart() {
		GameScreen.teachid = 5;
		GameScreen.buyGame = true;
		GameScreen.socre = 1200;
		GameScreen.openLevel = 2;
		// Starts level 2 directly with a score of 1200, so the corner pair brings it to 1220.
		menu.startGame(2);
		until(() -> menu.map.getState() == BSMap.State_Gameing);
		pairInTheCorner();
		tap(24, 24);
		until(() -> menu.map.getState() == BSMap.State_Gameing && menu.map.getSocre() == 1220);
		((NumberShower) get(menu.map, "currHF")).setNumber(7);
		int[][] ids = board();
		// Cell (0, 0) is expected to be empty, so the compared board includes empty cells too.
		assertEquals(-1, ids[0][0]);
		tap(445, 760);
		tap(240, 500);
		assertSameGame(ids, 1220, 7);
		tap(445, 760);
		tap(240, 500);
		// After going back to the menu, pause saves and restart reloads from preferences alone.
		game.pause();
		restart();
		assertSameGame(ids, 1220, 7);
	}

	@Test
	public void progressIsKeptAcrossARestart() {
		GameScreen.maxScore = 5000;
		// The 200 starting stars plus 55 make the 255 expected later.
		GameScreen.addStar(55);
		GameScreen.setItemCount(2, 4);
		GameScreen.teachid = 3;
		GameScreen.buyGame = true;
		game.pause();
		// These statics are zeroed before restart, so the asserted values can only come from the
		// save.
		GameScreen.maxScore = 0;
		GameScreen.teachid = 0;
		GameScreen.buyGame = false;
		restart();
		assertEquals(5000, GameScreen.maxScore);
		assertEquals(255, GameScreen.getCountStar());
		assertEquals(4, GameScreen.getItemCount(2));
		assertEquals(3, GameScreen.teachid);
		assertTrue(GameScreen.buyGame);
		tap(240, 130);
		assertFalse(menu.map.isMap);
	}
}
