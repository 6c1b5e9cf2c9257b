/*
 * Plays the menu through taps in 480x800 game space, with y pointing up. It checks which UIScreen
 * is current, the star and item counts, the music state, back-key handling and the save made when
 * the application pauses. Several steps render frames before tapping on a screen that has just
 * been shown.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.jjx.pay.MyPay;

import game.effect.NumberShower;
import game.effect.SpriteShower;
import game.logic.BSMap;

import org.junit.Test;

public class MenuScreenTest extends GameRun {
	private void playLevel() {
		// Sets teachid 5, as SaveTest also does before playing; the tap at 240, 210 starts a
		// level.
		GameScreen.teachid = 5;
		tap(240, 210);
		until(() -> menu.map.getState() == BSMap.State_Gameing);
	}

	@Test
	public void startShowsTheMenuWithContinueGreyed() {
		assertSame(get(menu, "uiMenu"), menu.getCurrUI());
		// Tapping continue with nothing saved leaves the map off.
		tap(240, 130);
		frames(5);
		assertFalse(menu.map.isMap);
	}

	@Test
	public void helpOpensAndItsExitOrBackReturns() {
		tap(34, 224);
		assertSame(menu.uiHelp, menu.getCurrUI());
		frames(12);
		tap(428, 662);
		assertSame(get(menu, "uiMenu"), menu.getCurrUI());
		tap(34, 224);
		key(Keys.ESCAPE);
		assertSame(get(menu, "uiMenu"), menu.getCurrUI());
	}

	@Test
	public void itemShopSellsForStarsOrSendsToTheStarShop() {
		tap(50, 50);
		frames(12);
		// A new player holds 200 stars and none of the first item.
		assertEquals(200, ((NumberShower) get(menu, "numberStar")).getNumber());
		assertEquals(0, ((NumberShower[]) get(menu, "myItemNumber"))[0].getNumber());
		tap(360, 630);
		frames(8);
		// Confirming the first item costs 30 stars and gives 3 of it, so 200 becomes 170.
		tap(380, 375);
		assertEquals(170, GameScreen.getCountStar());
		assertEquals(3, ((NumberShower[]) get(menu, "myItemNumber"))[0].getNumber());
		frames(8);
		// 170 - 160 leaves 10 stars, too few for the second item, so confirming opens the buy
		// dialog and changes nothing.
		GameScreen.addStar(-160);
		tap(360, 480);
		frames(8);
		tap(380, 375);
		assertSame(menu.buyItemDialogUI, menu.getCurrUI());
		assertEquals(10, GameScreen.getCountStar());
		assertEquals(0, GameScreen.ItemCount[1]);
		// The dialog's left button returns to the item shop. Its right button, tapped after the
		// same purchase is tried again, opens the star shop.
		tap(80, 340);
		assertSame(get(menu, "uiItemShop"), menu.getCurrUI());
		tap(360, 480);
		frames(8);
		tap(380, 375);
		tap(380, 340);
		assertSame(get(menu, "uiStarShop"), menu.getCurrUI());
	}

	@Test
	public void starShopPaysThroughTheBillingStandIn() {
		tap(240, 50);
		frames(12);
		tap(380, 610);
		assertSame(menu.buyStarDialogUI, menu.getCurrUI());
		// Without payment the dialog closes and the count stays at 200.
		tap(380, 340);
		assertNull(menu.dialogUI);
		assertEquals(200, GameScreen.getCountStar());
		// With payment succeeding, the pack at 380, 470 adds 300 to the 200.
		MyPay.getInstance().setPaid(true);
		tap(380, 470);
		tap(380, 340);
		assertEquals(500, GameScreen.getCountStar());
	}

	@Test
	public void pauseResumesTogglesMusicAndGoesToTheMenu() {
		playLevel();
		tap(445, 760);
		assertSame(get(menu, "pauseUI"), menu.getCurrUI());
		SpriteShower music = get(menu, "showerMusic");
		// The first tap turns music off, giving volume 0 and frame 60; the second tap brings back
		// frame 59.
		tap(310, 140);
		assertEquals(0, AudioManager.getMusicVolume());
		assertEquals(60, music.getFrameIndex());
		tap(310, 140);
		assertEquals(59, music.getFrameIndex());
		// Resume returns to the map's own screen. Pausing again and tapping 240, 500 goes to the
		// menu and records lastHF.
		tap(440, 760);
		assertSame(menu.map.getUIScreen(), menu.getCurrUI());
		tap(445, 760);
		tap(240, 500);
		assertFalse(menu.map.isMap);
		assertTrue(GameScreen.lastHF >= 0);
	}

	@Test
	public void backKeyFollowsEachScreen() {
		tap(50, 50);
		// Back from the item shop returns to the menu.
		key(Keys.BACK);
		assertSame(get(menu, "uiMenu"), menu.getCurrUI());
		playLevel();
		tap(445, 760);
		// Back on the pause screen keeps the pause screen.
		key(Keys.BACK);
		assertSame(get(menu, "pauseUI"), menu.getCurrUI());
		tap(440, 760);
		// Back during play leaves the map; only Back on the menu ends the application.
		key(Keys.BACK);
		assertFalse(menu.map.isMap);
		assertFalse(Headless.exited);
		key(Keys.BACK);
		assertTrue(Headless.exited);
	}

	@Test
	public void pausingTheApplicationInAGameSavesItAndShowsTheMenu() {
		playLevel();
		pairInTheCorner();
		// Clearing the corner pair scores 20 from 0. The board, score and counter are recorded
		// before the pause.
		tap(24, 24);
		until(() -> menu.map.getState() == BSMap.State_Gameing && menu.map.getSocre() == 20);
		int[][] ids = board();
		int counter = ((NumberShower) get(menu.map, "currHF")).getNumber();
		game.pause();
		assertSame(get(menu, "uiMenu"), menu.getCurrUI());
		// restart() reloads only from preferences, so a match shows that game.pause() saved them.
		restart();
		tap(240, 130);
		assertArrayEquals(ids, board());
		assertEquals(20, menu.map.getSocre());
		assertEquals(counter, ((NumberShower) get(menu.map, "currHF")).getNumber());
	}
}
