/*
 * Plays the star-removal game through taps at screen coordinates and checks board cells, scores,
 * level targets, items and the current UI screen. Each test starts a game, recolours the board
 * with fill so that only the wanted groups exist, and taps cells through tapCell, passing
 * conditions to until while animations run. Cells come from map.bsObjectTable as 10 columns of 11
 * rows, and private fields are read with get. Stars, items, progress and the saved board live in
 * static GameScreen fields, which several tests set before playing.
 */
package game.logic;

import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;

import game.GameRun;
import game.GameScreen;
import game.effect.NumberShower;
import game.effect.SpriteShower;
import game.effect.TextShower;
import game.ui.UIScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.IntBinaryOperator;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;

public class BoardTest extends GameRun {
	BSMap map;

	@Before
	public void skipTutorial() {
		// The tutorial test sees teachid reach 5 when the tutorial ends, so starting at 5 skips
		// its steps.
		GameScreen.teachid = 5;
	}

	void play() {
		tap(240, 210);
		map = menu.map;
		until(() -> map.getState() == BSMap.State_Gameing);
	}

	void tapCell(int c, int r) {
		// Cells are 48 pixels wide, and y counts down from the top of the 528-pixel board, so cell
		// (0, 0) is tapped at (24, 504) and cell (0, 10) at (24, 24).
		tap(c * 48 + 24, 528 - r * 48 - 24);
	}

	BSObject at(int c, int r) {
		return map.bsObjectTable[c][r];
	}

	/** Recolours every cell; checker(c, r) is a background with no group. */
	void fill(IntBinaryOperator f) {
		// Removed cells hold null, so only cells still on the board are recoloured.
		for (int c = 0; c < 10; c++)
			for (int r = 0; r < 11; r++)
				if (at(c, r) != null)
					at(c, r).change(f.applyAsInt(c, r));
	}

	static int checker(int c, int r) {
		// Gives 1 and 2 alternately, so no two neighbours share a colour and no group can form.
		return 1 + (c + r) % 2;
	}

	int[] colours() {
		int[] n = new int[6];
		for (BSObject[] col : map.bsObjectTable)
			for (BSObject b : col)
				if (b != null)
					n[Math.min(b.id, 5)]++;
		return n;
	}

	int number(String field) {
		return ((NumberShower) get(map, field)).getNumber();
	}

	UIScreen ui(String field) {
		return get(menu, field);
	}

	void tapAndSettle(int c, int r) {
		tapCell(c, r);
		until(() -> map.getState() == BSMap.State_Gameing);
	}

	/** Level 1 ends below its target: one pair in the top row of a board with no other group. */
	void failLevel() {
		// Only (0,0) and (1,0) share colour 0; removing them scores 5*2*2 = 20 and leaves no
		// group, far below the 1000 target.
		fill((c, r) -> r == 0 && c < 2 ? 0 : checker(c, r));
		tapCell(0, 0);
		until(() -> menu.getCurrUI() == ui("failUI"));
	}

	@Test
	public void newGameStartsLevel1AndAsksFirstWhenAGameIsSaved() {
		tap(240, 210);
		map = menu.map;
		assertEquals(1, map.level);
		assertEquals(1000, number("numberShowerTargetMoney"));
		until(() -> map.getState() == BSMap.State_Gameing_Start);
		assertTrue(at(9, 0).isMove());
		until(() -> map.getState() == BSMap.State_Gameing);
		for (int c = 0; c < 10; c++)
			for (int r = 0; r < 11; r++)
				assertEquals(r * 48 + 24, at(c, r).getY(), 0);
		tap(445, 760);
		tap(240, 500);
		assertEquals(0, GameScreen.lastHF);
		// Once a game is saved, new game asks first: the left button keeps the save (lastHF stays
		// 0), and the right one clears it (lastHF -1).
		tap(240, 210);
		assertSame(menu.newGameDialogUI, menu.getCurrUI());
		tap(80, 340);
		assertSame(ui("uiMenu"), menu.getCurrUI());
		assertEquals(0, GameScreen.lastHF);
		tap(240, 210);
		tap(380, 340);
		assertEquals(-1, GameScreen.lastHF);
		assertTrue(map.isMap);
		assertEquals(BSMap.State_Gameing_ShowLevel, map.getState());
	}

	@Test
	public void tapRemovesAGroupStarsFallColumnsCloseALoneStarStays() {
		play();
		// Column 0 is all colour 4 (11 stars), and rows 8-10 of column 1 are colour 3 (3 stars).
		fill((c, r) -> c == 0 ? 4 : c == 1 && r > 7 ? 3 : checker(c, r));
		tapCell(9, 0);
		assertEquals(11, at(9, 0).getState());
		assertEquals(BSMap.State_Gameing, map.getState());
		BSObject top = at(1, 0), right = at(2, 5);
		tapAndSettle(1, 9);
		// Score is 5 times the group size squared: 5*3*3 = 45.
		until(() -> map.getSocre() == 45);
		// Rows 0-7 of column 1 drop three rows toward row 10, so the row-0 star lands in row 3.
		assertSame(top, at(1, 3));
		assertEquals(3 * 48 + 24, top.getY(), 0);
		tapAndSettle(0, 5);
		// Emptying column 0 shifts every column left, so the star from (2,5) sits at x = 1*48+24 =
		// 72.
		assertSame(right, at(1, 5));
		assertEquals(72, right.getX(), 0);
		for (int r = 0; r < 11; r++)
			assertNull(at(9, r));
		until(() -> map.getSocre() == 45 + 5 * 121);
	}

	@Test
	public void groupsOf5To8ShowTheirBannersAndAbove7Fireworks() {
		play();
		// Even column c gets rows 0..3+c/2 in colour 0 or 1 alternately, giving groups of 4, 5, 6,
		// 7 and 8; all other cells alternate between 2 and 3, so the blocks never join.
		fill((c, r) -> c % 2 == 0 && r < 4 + c / 2 ? c / 2 % 2 : 2 + (c + r) % 2);
		HashMap<Integer, ArrayList<?>> fx = get(game, "effects");
		ArrayList<TextShower> top = get(map, "effectTopList");
		for (int i = 0; i < 5; i++) {
			int bursts = fx.get(0).size();
			tapCell(2 * i, 0);
			SpriteShower banner = get(map, "showerComb");
			// A group of 4 shows no banner, groups of 5 to 8 show frames 0 to 3, and only 8 adds 8
			// bursts.
			if (i == 0)
				assertNull(banner);
			else
				assertEquals(i - 1, banner.getFrameIndex());
			assertEquals(i == 4 ? 8 : 0, fx.get(0).size() - bursts);
			until(() -> map.getState() != BSMap.State_Gameing_BSExplode);
		}
		frames(60);
		for (TextShower s : top)
			assertFalse(s instanceof SpriteShower && GameRun.<Integer>get(s, "action") == 15);
	}

	@Test
	public void levelEndPaysForTheLeftoversAndStartsTheNextLevel() {
		GameScreen.buyGame = true;
		play();
		// Only columns 1, 5 and 9 of row 0 differ, so one tap clears 107 stars and leaves 3.
		fill((c, r) -> r == 0 && c % 4 == 1 ? 1 + c / 4 : 0);
		tapCell(0, 5);
		until(() -> map.level == 2);
		// 5*107*107 for the group, plus a leftover bonus of 2000 - 20*3*3 = 1820.
		assertEquals(5 * 107 * 107 + 2000 - 20 * 9, GameScreen.socre);
		assertEquals(3000, number("numberShowerTargetMoney"));
		until(() -> map.getState() == BSMap.State_Gameing);
		assertEquals(110, IntStream.of(colours()).sum());
		int total = map.getSocre();
		fill((c, r) -> r == 10 && c < 2 ? 0 : checker(c, r));
		tapCell(0, 10);
		// The pair in row 10 adds 5*2*2 = 20 to the level's starting score.
		until(() -> number("numberShowerMoney") == total + 20);
	}

	@Test
	public void clearingTheWholeBoardPaysTheFull2000Once() {
		GameScreen.buyGame = true;
		play();
		fill((c, r) -> 0);
		tapCell(0, 0);
		until(() -> map.level > 1 && map.getState() == BSMap.State_Gameing);
		assertEquals(2, map.level);
		// 5*110*110 = 60500, and with no leftovers the bonus 2000 - 20*0 is paid whole.
		assertEquals(5 * 110 * 110 + 2000, GameScreen.socre);
	}

	@Test
	public void failScreenRestartsForStarsOffersThePackOrClearsTheGame() {
		play();
		tap(445, 760);
		tap(240, 500);
		tap(240, 130);
		// With 100 fewer stars, the first restart leaves the count at 0, so the second restart
		// opens the pack screen instead.
		GameScreen.addStar(-100);
		failLevel();
		assertEquals(20, map.getSocre());
		tap(396, 332);
		assertEquals(0, GameScreen.getCountStar());
		assertEquals(BSMap.State_Gameing_ShowLevel, map.getState());
		until(() -> map.getState() == BSMap.State_Gameing);
		assertEquals(0, map.getSocre());
		failLevel();
		tap(396, 332);
		assertSame(ui("buyPrizeUI"), menu.getCurrUI());
		tap(240, 120);
		assertEquals(0, GameScreen.getCountStar());
		assertSame(ui("failUI"), menu.getCurrUI());
		tap(84, 332);
		assertFalse(map.isMap);
		assertSame(ui("uiMenu"), menu.getCurrUI());
		assertEquals(-1, GameScreen.lastHF);
	}

	@Test
	public void level2UnboughtAsksToBuyRefusedGoesToMenuCloseGoesOn() {
		play();
		// 15 stars of colour 0 score 5*15*15 = 1125, passing the 1000 target with nothing else
		// removable.
		fill((c, r) -> r == 0 || r == 1 && c < 5 ? 0 : checker(c, r));
		tapCell(0, 0);
		until(() -> menu.getCurrUI() == ui("buyGameUI"));
		// Tapping (240, 72) refuses the purchase, while the close button at (440, 760) still goes
		// on to level 2.
		tap(240, 72);
		assertFalse(map.isMap);
		assertFalse(GameScreen.buyGame);
		assertSame(ui("uiMenu"), menu.getCurrUI());
		tap(240, 130);
		assertSame(ui("buyGameUI"), menu.getCurrUI());
		tap(440, 760);
		assertTrue(GameScreen.buyGame);
		assertEquals(2, map.level);
		assertEquals(3000, number("numberShowerTargetMoney"));
		until(() -> map.getState() == BSMap.State_Gameing);
	}

	@Test
	public void continueToTheUnboughtGateRefusedKeepsTheSavedGameCloseGoesOnToIt() {
		GameScreen.openLevel = 2;
		GameScreen.socre = 500;
		GameScreen.lastHF = 3;
		// The saved board stores each cell as its id plus one: 1 + checker loads as checker.
		GameScreen.data = new int[10][11];
		for (int c = 0; c < 10; c++)
			for (int r = 0; r < 11; r++)
				GameScreen.data[c][r] = 1 + checker(c, r);
		game.pause();
		restart();
		tap(240, 130);
		assertSame(ui("buyGameUI"), menu.getCurrUI());
		tap(240, 72);
		assertSame(ui("uiMenu"), menu.getCurrUI());
		// Refusing kept the save, so continue reaches the purchase screen again.
		restart();
		map = menu.map;
		tap(240, 130);
		assertSame(ui("buyGameUI"), menu.getCurrUI());
		tap(440, 760);
		assertEquals(2, map.level);
		assertEquals(500, map.getSocre());
		assertEquals(3, number("currHF"));
		for (int c = 0; c < 10; c++)
			for (int r = 0; r < 11; r++)
				assertEquals(checker(c, r), at(c, r).id);
	}

	@Test
	public void itemsReshuffleBombAndRecolourEachTakingOne() {
		for (int i = 0; i < 3; i++)
			GameScreen.setItemCount(i, 1);
		play();
		// Horizontal neighbours differ by 1 and vertical ones by 2 (mod 5), so no group exists.
		fill((c, r) -> (c + 2 * r) % 5);
		int[] before = colours();
		tap(50, 638);
		assertArrayEquals(before, colours());
		int same = 0;
		for (int c = 0; c < 10; c++)
			for (int r = 0; r < 11; r++)
				same += at(c, r).id == (c + 2 * r) % 5 ? 1 : 0;
		assertTrue(same < 110);
		assertEquals(0, GameScreen.getItemCount(0));
		tap(140, 638);
		// A second tap disarms the bomb, and a third arms it again.
		tap(140, 638);
		assertNull(get(map, "useItemAction"));
		tap(140, 638);
		BSObject[] hit = new BSObject[9];
		for (int i = 0; i < 9; i++)
			hit[i] = at(4 + i % 3, 4 + i / 3);
		tapAndSettle(5, 5);
		for (BSObject b : hit)
			assertEquals(3, b.getState());
		assertEquals(0, GameScreen.getItemCount(1));
		tap(430, 638);
		// The useItemUI opened here is closed by (450, 710) without spending the item.
		tapCell(0, 0);
		assertSame(get(map, "useItemUI"), menu.getCurrUI());
		tap(450, 710);
		assertEquals(1, GameScreen.getItemCount(2));
		assertNull(get(map, "useItemAction"));
		tap(430, 638);
		// neu is the lowest colour other than old, which the tap at (87, 640) is expected to pick.
		int old = at(0, 0).id, neu = old == 0 ? 1 : 0;
		before = colours();
		tapCell(0, 0);
		tap(87, 640);
		assertEquals(0, colours()[old]);
		assertEquals(before[old] + before[neu], colours()[neu]);
		assertEquals(0, GameScreen.getItemCount(2));
	}

	@Test
	public void itemWithoutStockOpensTheShopOrThePackWhenStarsFallShort() {
		play();
		// Exactly 30 stars: item 0 opens the shop, but item 1 opens the pack, so 30 falls short
		// for it.
		GameScreen.addStar(30 - GameScreen.getCountStar());
		tap(50, 638);
		assertSame(ui("uiItemShop"), menu.getCurrUI());
		key(Keys.BACK);
		assertSame(get(map, "gameUI"), menu.getCurrUI());
		tap(140, 638);
		assertSame(ui("buyPrizeUI"), menu.getCurrUI());
		tap(404, 520);
		assertSame(get(map, "gameUI"), menu.getCurrUI());
	}

	@Test
	public void bonusCellsAdd1_5Or10ToTheCounter() {
		int[] pay = { 1, 5, 10 };
		for (int k = 0; k < 3; k++) {
			// restart resets the game, so the tutorial skip and the bomb stock are set again each
			// round.
			restart();
			GameScreen.teachid = 5;
			GameScreen.setItemCount(1, 1);
			play();
			BSObject bonus = at(5, 7);
			bonus.change(100 + k);
			tap(140, 638);
			tapCell(5, 7);
			int want = pay[k];
			until(() -> number("currHF") == want);
			assertEquals(3, bonus.getState());
		}
	}

	@Test
	public void tutorialPointsAtTheBonusCellThenItems213EachFreeOnce() {
		GameScreen.teachid = 0;
		play();
		SpriteShower finger = get(map, "figerShower");
		assertEquals(102, at(4, 8).id);
		// The finger marks column 4 (4*48+24 = 216), then the item buttons at x 140, 50 and 430 in
		// turn.
		assertEquals(216, finger.getX(), 0);
		tap(450, 300);
		assertEquals(140, finger.getX(), 0);
		tap(140, 638);
		tapAndSettle(4, 8);
		until(() -> number("currHF") == 10);
		assertEquals(50, finger.getX(), 0);
		tap(50, 638);
		assertEquals(430, finger.getX(), 0);
		tap(430, 638);
		tapCell(0, 0);
		tap(450, 710);
		assertSame(get(map, "useItemUI"), menu.getCurrUI());
		tap(87, 640);
		// Finishing the tutorial uses each item once for free, leaving every count at 0.
		assertEquals(5, GameScreen.teachid);
		assertArrayEquals(new int[3], GameScreen.ItemCount);
		tap(50, 638);
		assertSame(ui("uiItemShop"), menu.getCurrUI());
	}
}
