/*
 * Drives the game's menu layer: one int state picks which stack of UIScreens is drawn and receives
 * touches, while the BSMap draws and updates underneath whenever map.isMap is set. Loading is
 * spread over repeated init() calls, which load sprites, create the map and then build every
 * screen before entering the start state. Buttons move between screens through setState,
 * backToLastState and pay. Several screens share the same showers and labels, so the build order
 * in init matters. Purchase results arrive through GameScreen.gameEvent and update the static
 * counters in GameScreen and the shop displays.
 */
package game;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.ed.star.MainActivtyX;
import com.jjx.pay.MyPay;
import com.jjx.pay.PayCallBack;

import game.aSprite.spx.SpriteX;
import game.action.ActionListenner;
import game.action.FadeAction;
import game.effect.ImageShower;
import game.effect.NumberShower;
import game.effect.SpriteShower;
import game.logic.BSMap;
import game.ui.UIScreen;
import game.ui.action.AAction;
import game.ui.action.InputAction;
import game.ui.component.ALabel;
import game.ui.component.Bound;
import game.ui.component.NumberInput;
import game.ui.component.ZoomButton;

public class MenuScreen implements ScreenRender {

	/**
	 * State ids only need to be distinct; setState, backToLastState, update, draw and the
	 * buy-prize buttons switch on them, and lastState holds one of them.
	 */
	public static final int State_Menu = 0;
	public static final int State_Game = 8;
	public static final int State_GameBuyPrize = 20;

	public static final int State_Game_Help = 9;
	public static final int State_Game_Succ = 11;
	public static final int State_Game_Fail = 10;
	public static final int State_Game_Pause = 12;
	public static final int State_Game_Teach = 13;
	public static final int State_Game_Set = 14;

	public static final int State_BuyPrize = 19;
	public static final int State_FailPrize = 21;

	public static final int State_Home = 7;
	private static final int State_BigLevel = 1;
	private static final int State_SmnallLevel = 2;
	private static final int State_Help = 3;
	private static final int State_Set = 4;
	private static final int State_About = 5;
	private static final int State_BuyGame = 18;
	private static final int State_Shop = 6;
	private static final int State_HF = 17;
	private static final int State_StarShop = 16;
	public static final int State_ItemShop = 15;

	/**
	 * Static so that sprites loaded by one instance are reused: init only loads them while they
	 * are still null.
	 */
	public static SpriteX mainSprite;

	public static SpriteX objectSprite;

	/**
	 * Modal dialog drawn above everything; while it is non-null it gets every touch before currUI.
	 * Each dialog's buttons set it back to null to close it.
	 */
	public UIScreen dialogUI;
	public UIScreen buyPrizeDialogUI;
	public UIScreen buyItemDialogUI;
	public UIScreen buyStarDialogUI;
	public UIScreen newGameDialogUI;
	private UIScreen uiMenu;

	/**
	 * Screens shown for the current state, drawn in array order; only the last one gets touches.
	 * Null means uiMenu takes input.
	 */
	private UIScreen[] currUI;
	private int state;
	/**
	 * Holds only one step of history: setState copies the outgoing state here, so back from the
	 * star shop, shop or HF screen returns exactly one level.
	 */
	private int lastState;
	private UIScreen uiBigSelect;
	private UIScreen uiSmallSelect;
	private int bigLevel;
	private int smallLevel;
	/**
	 * Created in load step 6; nearly every method dereferences it, so none of them may run before
	 * that step.
	 */
	public BSMap map;
	private ZoomButton btnContinueGame;
	private NumberShower huafei;
	private NumberShower[] myItemNumber = null;
	private ALabel[] itemNumbers;
	private ALabel labelItemInfo;
	private UIScreen uiItemShop;
	private ZoomButton btnBuyItem;
	private UIScreen itemBuyUI;
	public UIScreen uiHelp;
	public UIScreen uiSet;
	private UIScreen uiAbout;
	private NumberInput input;
	private UIScreen hfUI;
	private SpriteShower bgShower;
	private NumberShower maxSocre;
	public GameScreen gameScreen;
	public static BitmapFont font;
	private SpriteShower soundShower;
	private SpriteShower showerMusic;
	private ZoomButton btnBuyStar;
	private NumberShower numberLabelBuyStar;
	private NumberShower numberLabelPrize;
	private UIScreen uiStarShop;
	private ALabel labelStar;
	private NumberShower numberStar;
	private UIScreen pauseUI;
	private UIScreen failUI;
	private NumberShower numberStarPause;
	private UIScreen buyPrizeUI;
	private UIScreen buyGameUI;
	private UIScreen HomeScreen;
	/**
	 * Step counter for init(); resetInit zeroes it so that loading replays from the start.
	 */
	private int loadIndex;
	public MenuScreen(GameScreen screen) {
		gameScreen = screen;
	}

	/**
	 * The save must come before setState, because entering State_Menu clears map.isMap and this
	 * check would then fail.
	 */
	public void backToMenuFromGame() {
		if (map.isMap) {
			map.saveGameData();
		}
		setState(State_Menu);
	}

	@Override
	public void backToLastState() {
		// States without a case, such as pause, fail or the buy screens, ignore the back key.
		switch (state) {
		case State_Menu:
			gameScreen.askToQuitGame();
			break;
		case State_BigLevel:
			setState(State_Menu);
			break;
		case State_SmnallLevel:
			setState(State_BigLevel);
			break;
		case State_Help:
		case State_About:
			setState(State_Menu);
			break;
		case State_Set:
			setState(State_Menu);
			break;
		case State_ItemShop:
			// as its back button: the star shop it may have opened is lastState now
			setState(map.isMap ? State_Game : State_Menu);
			map.resetItemNumbers();
			break;
		case State_StarShop:
		case State_Shop:
		case State_HF:
			setState(lastState);
			break;
		// Back is ignored while the map reports a tutorial in progress; otherwise the game is
		// saved and the menu is shown.
		case State_Game:
			if(map!=null&&!map.isInTeach()){	
				backToMenu();
			}
			break;
		// Help and settings opened from inside a game go back to the pause screen, not straight
		// into play.
		case State_Game_Help:
		case State_Game_Set:
			setState(State_Game_Pause);
			break;
		case State_Game_Teach:
			setState(State_Game);
			break;

		}
	}

	@Override
	public void destory() {
	}

	@Override
	public void draw(SpriteBatch g) {
		// When a game is active the map replaces the menu backdrop, so overlays such as pause or
		// fail are drawn on top of the board.
		if (map.isMap) {
			map.draw(g);
		} else {
			bgShower.draw(g,1f);
			gameScreen.drawEffect(0);
			uiMenu.draw(g);
		}
		switch (state) {
		// In State_Game, currUI holds the map's UI screen but nothing extra is drawn here; only
		// map.draw runs, while touches still reach that screen through getCurrUI.
		case State_Game:
			break;
		default:
			if (currUI != null) {
				for (UIScreen ui : currUI) {
					if (ui != null) {
						ui.draw(g);
					}
				}
			}
			// Drawn last so that a dialog sits above the state's screens.
			if (dialogUI != null) {
				dialogUI.draw(g);
			}
			break;
		}
	}

	@Override
	public void update() {
		// The map only advances while playing or on the fail screen; pause, help, shop and teach
		// states freeze it.
		switch (state) {
		case State_Game:
		case State_Game_Fail:
			map.update();
			break;
		default:
			break;
		}
	}

	/**
	 * Level 2 is gated by the unlock flag: without it the buy screen opens and the map is left
	 * untouched. The buttons on buyGameUI call back here once the flag is set.
	 */
	public void startGame(int level) {
		System.out.println("startGame " + level);
		if (level == 2 && !GameScreen.buyGame) {
			setState(State_BuyGame);
			return;
		}
		map.startGame(level);
		setState(State_Game);

		map.isMap = true;
	}

	public void continueGame() {
		// Resumes at the highest opened level, with three outcomes. A map in its prize state
		// restarts that level fresh. A map whose bsObjectTable is already built is resumed as it
		// is. Otherwise the board is rebuilt from the saved GameScreen.data and lastHF.
		int level = GameScreen.openLevel;
		System.out.println("continueGame level=" + level + "GameScreen.buyGame " + GameScreen.buyGame);
		if (level == 2 && !GameScreen.buyGame) {
			setState(State_BuyGame);
			return;
		}
		if (map.getState() == BSMap.State_Gameing_Prize) {
			startGame(level);
		} else {
			if (map.bsObjectTable != null) {

				setState(State_Game);

			} else {

				map.startGame(GameScreen.data, level, GameScreen.lastHF);
				setState(State_Game);
			}

		}
	}

	public void newGame() {

		// A lastHF other than -1 marks a saved game, so the confirm dialog opens instead. Its ok
		// button sets lastHF to -1 and calls back in, which then takes the reset path below.
		if (GameScreen.lastHF != -1) {
			dialogUI = newGameDialogUI;
			return;
		}
		clearGameData();

		GameScreen.openLevel = 1;
		startGame(1);
	}

	private void gotoBigLevelSelect() {
		setState(State_BigLevel);
	}

	private void gotoSmallLevelSelect(int bl) {
		bigLevel = bl;
		setState(State_SmnallLevel);
	}

	private void gotoSetUI() {
		setState(State_Set);
	}

	private void gotoHelpUI() {
		setState(State_Help);
	}

	private void gotoAboutUI() {
		setState(State_About);
	}

	/**
	 * Shared by both shops, because the star shop shows the same numberStar and labelStar.
	 * labelStar is placed just past the number's right edge: with a number 40 wide and a label 30
	 * wide, x = 120 + 40 + 15 + 5 = 180. Needs initItemShopUI to have run, since myItemNumber is
	 * null before that.
	 */
	private void resetItemShopUI() {
		numberStar.setNumber(GameScreen.getCountStar());
		labelStar.setPosition(120 + numberStar.getWidth() + labelStar.getWidth() / 2 + 5, labelStar.getY());
		for (int i = 0; i < myItemNumber.length; i++) {
			myItemNumber[i].setNumber(GameScreen.ItemCount[i]);
		}
	}

	private void closeItemBuyUI() {
		
		// currUI keeps the popup until the fade ends, so it stays visible while fading. The
		// listener then leaves the item shop alone on top.
		FadeAction action = new FadeAction(0, itemBuyUI, 1, 0,6);
		action.setActionListenner(new ActionListenner() {
			@Override
			public void finish(int id) {
				currUI=new UIScreen[]{uiItemShop};
			}
		});
		gameScreen.addAction(action);
	}

	private void initItemBuyUI() {
		// Built once; buyItem later fills in labelItemInfo, the two number labels and btnBuyItem's
		// id for the chosen item.
		if (itemBuyUI == null) {
			itemBuyUI = new UIScreen();
			itemBuyUI.drawShade = true;
			int y = GameScreen.ScreenHeight / 2;
			itemBuyUI.setTextBg(new SpriteShower(mainSprite, 0, 41), GameScreen.ScreenWidth / 2, y);
			labelItemInfo = new ALabel(mainSprite, 8, 0);
			labelItemInfo.setPosition(GameScreen.ScreenWidth / 2, y + 30);
			itemBuyUI.addBound(labelItemInfo);

			// itemNumbers[0] shows the star price and itemNumbers[1] the quantity, since buyItem
			// fills them from ItemPrice columns 1 and 0.
			itemNumbers = new ALabel[2];
			itemNumbers[0] = new ALabel(new NumberShower(mainSprite, 4));
			itemNumbers[1] = new ALabel(new NumberShower(mainSprite, 4));
			itemBuyUI.addBound(itemNumbers[0]);
			itemBuyUI.addBound(itemNumbers[1]);
			ZoomButton btn = new ZoomButton(0, new AAction("cancel") {
				@Override
				public void actionPressUp(int id) {
					closeItemBuyUI();
				}
			}, new SpriteShower(mainSprite, 0, 42));
			btn.setPosition(80, y - 25);
			itemBuyUI.addBound(btn);

			btnBuyItem = new ZoomButton(0, new AAction("buy") {
				@Override
				public void actionPressUp(int id) {
					// id is the 1-based item set by buyItem, so row id - 1 of ItemPrice holds
					// {quantity, price}. With a row {3, 50}, a player with 40 stars gets the
					// buy-stars dialog and the popup is dropped at once with no fade. A player
					// with 60 stars is left with 10, and ItemCount grows by 3.
					int price = GameScreen.ItemPrice[id - 1][1];
					if (GameScreen.getCountStar() < price) {
						dialogUI = buyItemDialogUI;
						currUI=new UIScreen[]{uiItemShop};
					} else {
						GameScreen.addStar(-price);
						GameScreen.ItemCount[id - 1] += GameScreen.ItemPrice[id - 1][0];
						// Refreshing before closing lets the shop show the new star total and
						// counts while the popup fades.
						resetItemShopUI();
						closeItemBuyUI();
					}
				}
			}, new SpriteShower(mainSprite, 0, 9));
			btnBuyItem.setPosition(380, y - 25);
			itemBuyUI.addBound(btnBuyItem);

		}
	}

	/**
	 * Expects id 1 to 3, matching the shop buttons' ids i + 1. It picks the info frame, the price
	 * row and the hand-tuned number offsets, then fades the popup in over the shop.
	 */
	private void buyItem(int id) {

		labelItemInfo.setFrameIndex(id - 1);
		btnBuyItem.setId(id);
		((NumberShower) itemNumbers[0].getTextShower()).setNumber(GameScreen.ItemPrice[id - 1][1]);
		((NumberShower) itemNumbers[1].getTextShower()).setNumber(GameScreen.ItemPrice[id - 1][0]);
		// Each item's info frame has its own gaps, so the offsets differ per id; any other id
		// keeps the previous positions.
		switch (id) {
		case 1:
			itemNumbers[0].setPosition(labelItemInfo.getX() - 98 - 4, labelItemInfo.getY() - itemNumbers[0].getHeight() / 2);
			itemNumbers[1].setPosition(labelItemInfo.getX() + 90 + 16, labelItemInfo.getY() - itemNumbers[0].getHeight() / 2 + 2);
			break;
		case 2:
			itemNumbers[0].setPosition(labelItemInfo.getX() - 106, labelItemInfo.getY() - itemNumbers[0].getHeight() / 2);
			itemNumbers[1].setPosition(labelItemInfo.getX() + 82 + 25, labelItemInfo.getY() - itemNumbers[0].getHeight() / 2);
			break;
		case 3:
			itemNumbers[0].setPosition(labelItemInfo.getX() - 108 - 12, labelItemInfo.getY() - itemNumbers[0].getHeight() / 2);
			itemNumbers[1].setPosition(labelItemInfo.getX() + 78 + 11, labelItemInfo.getY() - itemNumbers[0].getHeight() / 2);
			break;
		}
		currUI = new UIScreen[] { uiItemShop, itemBuyUI };
		
		FadeAction action = new FadeAction(0, itemBuyUI, 0, 1,6);
		// Presses stay off until the fade-in finishes, so a tap cannot hit a half-shown popup.
		itemBuyUI.setPressEnable(false);
		action.setActionListenner(new ActionListenner() {
			@Override
			public void finish(int id) {
				itemBuyUI.setPressEnable(true);
			}
		});
		gameScreen.addAction(action);
	}

	private void initItemShopUI() {
		if (uiItemShop == null) {
			uiItemShop = new UIScreen();
			uiItemShop.setTextBg(new SpriteShower(mainSprite, 0, 0), GameScreen.ScreenWidth / 2, GameScreen.ScreenHeight / 2);
			// y grows upward, so the layout starts near the top and by shrinks for each row.
			int by = GameScreen.ScreenHeight - 70;

			ZoomButton btn = new ZoomButton(0, new AAction("back") {
				@Override
				public void actionPressUp(int id) {
					FadeAction action = new FadeAction(0, uiItemShop, 1, 0,10);
					uiItemShop.setPressEnable(false);
					action.setActionListenner(new ActionListenner() {
						@Override
						public void finish(int id) {
							uiItemShop.setPressEnable(true);
							// Where to return depends on whether a game was open when the shop was
							// entered; going back to play also calls map.resetItemNumbers.
							if (map.isMap) {
								setState(State_Game);
								map.resetItemNumbers();
							} else {
								setState(State_Menu);
							}
						}
					});
					gameScreen.addAction(action);
				}
			}, new SpriteShower(mainSprite, 0, 28));

			btn.setPosition(GameScreen.ScreenWidth - btn.getWidth() / 2, GameScreen.ScreenHeight - btn.getHeight() / 2);
			uiItemShop.addBound(btn);

			ALabel labelStarInfo = new ALabel(new SpriteShower(mainSprite, 0, 32));
			labelStarInfo.setPosition(60, by);
			uiItemShop.addBound(labelStarInfo);
			float x = labelStarInfo.getX() + labelStarInfo.getWidth() / 2;
			// numberStar and labelStar are fields because resetItemShopUI updates them and
			// initStarShopUI adds the same objects to its own screen.
			numberStar = new NumberShower(mainSprite, 3);
			ALabel label = new ALabel(numberStar);
			label.setPosition(x + 10, by);
			uiItemShop.addBound(label);
			labelStar = new ALabel(mainSprite, 0, 20);
			labelStar.setPosition(0, by);
			uiItemShop.addBound(labelStar);
			by = by - 100;

			// Three item rows; each row steps down by the row background's height plus 30.
			for (int i = 0; i < 3; i++) {
				ALabel item = new ALabel(mainSprite, 0, 36);
				item.setPosition(GameScreen.ScreenWidth / 2, by - 100);
				uiItemShop.addBound(item);

				ALabel labelInfo = new ALabel(mainSprite, 0, 37 + i);
				labelInfo.setPosition(GameScreen.ScreenWidth / 2, by + 5 - 100);
				uiItemShop.addBound(labelInfo);

				ALabel myitem = new ALabel(mainSprite, 7, i);
				myitem.setPosition(100, by);
				uiItemShop.addBound(myitem);
				NumberShower shower = new NumberShower(mainSprite, 3, GameScreen.ItemPrice[i][0]);
				ALabel numberLabel = new ALabel(shower);
				numberLabel.setPosition(myitem.getX() + myitem.getWidth() / 2 + 10, by - shower.getHeight() / 2.0f - 5);
				uiItemShop.addBound(numberLabel);

				// Button id i + 1 is what buyItem receives, which gives 1-based item ids.
				ZoomButton btn1 = new ZoomButton(i + 1, new AAction("buy") {
					@Override
					public void actionPressUp(int id) {
						buyItem(id);
					}
				}, new SpriteShower(mainSprite, 0, 14), 360, by);

				uiItemShop.addBound(btn1);

				NumberShower shower1 = new NumberShower(mainSprite, 2, GameScreen.ItemPrice[i][1]);

				ALabel numberLabel1 = new ALabel(shower1);
				numberLabel1.setPosition(btn1.getX() - 30, by - shower1.getHeight() / 2.0f);
				uiItemShop.addBound(numberLabel1);
				by = (int) (by - item.getHeight() - 30);
			}
			ALabel labelMyitem = new ALabel(mainSprite, 0, 40);
			labelMyitem.setPosition(GameScreen.ScreenWidth / 2, 5);
			uiItemShop.addBound(labelMyitem);
			// Owned counts run along the bottom at x = 80, 240 and 400; resetItemShopUI refreshes
			// them from GameScreen.ItemCount.
			myItemNumber = new NumberShower[3];
			for (int i = 0; i < 3; i++) {
				ALabel myitem = new ALabel(mainSprite, 6, i);
				myitem.setPosition(i * 160 + 80, 50);
				uiItemShop.addBound(myitem);
				myItemNumber[i] = new NumberShower(mainSprite, 10);
				ALabel numberLabel = new ALabel(myItemNumber[i]);
				numberLabel.setPosition(myitem.getX() + 14, 8 + myItemNumber[i].getHeight() / 2.0f);
				uiItemShop.addBound(numberLabel);
			}
		}
	}

	private void initStarShopUI() {
		if (uiStarShop == null) {
			uiStarShop = new UIScreen();
			uiStarShop.setTextBg(new SpriteShower(mainSprite, 0, 0), GameScreen.ScreenWidth / 2, GameScreen.ScreenHeight / 2);
			int by = GameScreen.ScreenHeight - 70;

			ZoomButton btn = new ZoomButton(0, new AAction("back") {
				@Override
				public void actionPressUp(int id) {
					FadeAction action = new FadeAction(0, uiStarShop, 1, 0,10);
					uiStarShop.setPressEnable(false);
					action.setActionListenner(new ActionListenner() {
						@Override
						public void finish(int id) {
							// The back fade ends in backToLastState, which for State_StarShop
							// returns to lastState: the menu, the pause screen or the item shop it
							// came from.
							uiStarShop.setPressEnable(true);
							backToLastState();
						}
					});
					gameScreen.addAction(action);
				}
			}, new SpriteShower(mainSprite, 0, 28));

			btn.setPosition(GameScreen.ScreenWidth - btn.getWidth() / 2, GameScreen.ScreenHeight - btn.getHeight() / 2);
			uiStarShop.addBound(btn);

			ALabel labelStarInfo = new ALabel(new SpriteShower(mainSprite, 0, 32));
			labelStarInfo.setPosition(60, by);
			uiStarShop.addBound(labelStarInfo);
			float x = labelStarInfo.getX() + labelStarInfo.getWidth() / 2;
			// Reuses numberStar and labelStar from the item shop, so this builder must run after
			// initItemShopUI or it would add null bounds.
			ALabel label = new ALabel(numberStar);
			label.setPosition(x + 10, by);
			uiStarShop.addBound(label);
			uiStarShop.addBound(labelStar);

			by = by - 120;

			// One row per StarPrice entry; button ids are the 0-based row indexes.
			for (int i = 0; i < GameScreen.StarPrice.length; i++) {
				ALabel item = new ALabel(mainSprite, 0, 43);
				item.setPosition(GameScreen.ScreenWidth / 2, by);
				uiStarShop.addBound(item);

				NumberShower shower = new NumberShower(mainSprite, 9, GameScreen.StarPrice[i][0]);
				ALabel numberLabel = new ALabel(shower);
				numberLabel.setPosition(GameScreen.ScreenWidth / 2 - 80, by - shower.getHeight() / 2.0f - 5);
				uiStarShop.addBound(numberLabel);

				ZoomButton btn1 = new ZoomButton(i, new AAction("buy") {
					@Override
					public void actionPressUp(int id) {
						buyStar(id);
					}
				}, new SpriteShower(mainSprite, 0, 12), 380, by);

				uiStarShop.addBound(btn1);

				NumberShower shower1 = new NumberShower(mainSprite, 2, GameScreen.StarPrice[i][1]);

				ALabel numberLabel1 = new ALabel(shower1);
				numberLabel1.setPosition(btn1.getX() + 30, by - shower1.getHeight() / 2.0f);
				uiStarShop.addBound(numberLabel1);
				by = (int) (by - item.getHeight() - 30);
			}

		}
	}

	/**
	 * id is the 0-based StarPrice row. The confirm button keeps it and pays id + 1, which pay's
	 * default case maps back to row id - 1. Row 0 therefore pays as id 1 and adds StarPrice[0][0]
	 * stars.
	 */
	private void buyStar(int id) {
		dialogUI = buyStarDialogUI;
		btnBuyStar.setId(id);
		numberLabelBuyStar.setNumber(GameScreen.StarPrice[id][0]);
		numberLabelPrize.setNumber(GameScreen.StarPrice[id][1]);
	}

	private void initMenuUI() {
		if (uiMenu == null) {
			uiMenu = new UIScreen();
			// Layout runs top-down from 30 below the screen's top edge.
			int bx = GameScreen.ScreenWidth / 2;
			int by = GameScreen.ScreenHeight - 30;

			// built but not added to the menu
			ZoomButton btnHF = new ZoomButton(0, new AAction("huafei") {
				@Override
				public void actionPressUp(int id) {
					setState(State_HF);
				}
			}, new SpriteShower(mainSprite, 0, 30));
			btnHF.setPosition(430, by - 5);

			huafei = new NumberShower(mainSprite, 5);
			ALabel huafeiLabel = new ALabel(huafei);
			huafeiLabel.privot = Bound.Privot.Middle;
			huafeiLabel.setPosition(430 - 18, by - 8 - 4);

			ALabel socreLabel = new ALabel(new SpriteShower(mainSprite, 0, 11));
			socreLabel.setPosition(30 - 20+socreLabel.getWidth()/2, by - socreLabel.getHeight()/2);
			uiMenu.addBound(socreLabel);
			maxSocre = new NumberShower(mainSprite, 4);
			ALabel label = new ALabel(maxSocre);
			label.privot = Bound.Privot.Middle;
			label.setPosition(110 + 90, by - 12);

			uiMenu.addBound(label);
			by = by - 200;
			ALabel labelLogo = new ALabel(new SpriteShower(mainSprite, 0, 31));
			labelLogo.setPosition(bx, by);
			uiMenu.addBound(labelLogo);
			by = by - 150;
			ALabel labelName = new ALabel(new SpriteShower(mainSprite, 0, 1));
			labelName.setPosition(bx, by);
			uiMenu.addBound(labelName);

			by = by - 210;
			ZoomButton btnnewGame = new ZoomButton(0, new AAction("newGame") {
				@Override
				public void actionPressUp(int id) {
					newGame();
				}
			}, new SpriteShower(mainSprite, 0, 6));
			btnnewGame.setPosition(bx, by);
			uiMenu.addBound(btnnewGame);
			by = by - 80;
			// Its disabled look is the same frame at 60% alpha. init and State_Menu enable it only
			// when lastHF >= 0, which newGame treats as a saved game.
			btnContinueGame = new ZoomButton(0, new AAction("continueGame") {
				@Override
				public void actionPressUp(int id) {
					continueGame();
				}
			}, new SpriteShower(mainSprite, 0, 7));
			SpriteShower s = new SpriteShower(mainSprite, 0, 7);
			s.setAlphaValue(0.6f);
			btnContinueGame.setUnEnableShower(s);
			btnContinueGame.setPosition(bx, by);

			uiMenu.addBound(btnContinueGame);
			by = by - 80;
			ZoomButton btn = new ZoomButton(0, new AAction("shop") {
				@Override
				public void actionPressUp(int id) {
					setState(State_StarShop);
				}
			}, new SpriteShower(mainSprite, 0, 15));
			btn.setPosition(bx, by);
			uiMenu.addBound(btn);
			ZoomButton btn1 = new ZoomButton(0, new AAction("help") {
				@Override
				public void actionPressUp(int id) {
					gotoHelpUI();
				}
			}, new SpriteShower(mainSprite, 0, 49));

			btn1.setPosition(34, 224);
			uiMenu.addBound(btn1);
			ZoomButton btn2 =new ZoomButton(0, new AAction("daoju") {
				@Override
				public void actionPressUp(int id) {
					setState(State_ItemShop);
				}
			}, new SpriteShower(mainSprite, 0, 16));
			btn2.setPosition(btn2.getWidth()/2+0, btn2.getHeight()/2);
			uiMenu.addBound(btn2);
			ZoomButton btn3 =new ZoomButton(0, new AAction("exit") {
				@Override
				public void actionPressUp(int id) {
					 // Ends the process immediately; nothing is saved on this path.
					 System.exit(0);

				}
			}, new SpriteShower(mainSprite, 0, 17));
			btn3.setPosition(GameScreen.ScreenWidth-btn3.getWidth()/2, btn3.getHeight()/2);
			uiMenu.addBound(btn3);

		}
	}
	
	@Override
	public void resetInit() {
		// Zeroing the step makes the next init calls replay every load step.
		loadIndex=0;
	}
	@Override
	public boolean init() {
		// Runs one step per call so loading spreads over frames. Steps 0, 5, 7 and 8 do nothing
		// and return false. Step 10 applies stateX and returns true, which ends loading. Order
		// matters: sprites load in steps 2 and 3, the map in step 6, and step 9 builds screens
		// that need both.
		switch(loadIndex++){
		case 1:
			AudioManager.initAudio();
			break;
		case 2:
			if (mainSprite == null) {
				mainSprite = TextureManager.getSprite("sprite", "sprite");
			}
			break;
		case 3:
			if (objectSprite == null) {
				objectSprite = TextureManager.getSprite("xx", "xx");
			}
			break;
		case 4:
			// Needs mainSprite from step 2.
			bgShower = new SpriteShower(mainSprite, 0, 0);
			bgShower.setPosition(GameScreen.ScreenWidth / 2, GameScreen.ScreenHeight / 2);
			break;
		case 6:
			map = new BSMap(this);
			
			break;
		case 9:
			// This build order is required. initItemShopUI creates numberStar and labelStar, which
			// initStarShopUI reuses. initPauseUI creates the showers that setState writes when
			// entering pause. Except for initDialogUI, each builder has a null guard, so a reload
			// keeps the existing screens.
			initItemBuyUI();
			initMenuUI();
			initItemShopUI();
			initStarShopUI();
			initFailUI();
			initHelpUI();
			initPauseUI();
			initHFUI();
			initDialogUI();
			initBuyPrizeUIUI();
			initBuyGameUI();
			// Same refresh that setState(State_Menu) does, so the menu is correct even when stateX
			// names a different start state.
			huafei.setNumber(GameScreen.fh);
			maxSocre.setNumber(GameScreen.maxScore);
			btnContinueGame.setPressEnable(GameScreen.lastHF >= 0);

			// Each row is a six-int spec passed to creatRandFireWorks, jittered with
			// MathUtils.random so each load differs.
			gameScreen.creatRandFireWorks(240,500, new int[][] { 
					{ MathUtils.random(1, 5), 80 + MathUtils.random(-5,5),  60 + MathUtils.random(-5,5), 20, MathUtils.random(-5,5) * 10, MathUtils.random(-5,5) * 20 }, 
					{ MathUtils.random(1, 5), 80 + MathUtils.random(-5,5),  60 + MathUtils.random(-5,5), 60, MathUtils.random(-5,5) * 10, MathUtils.random(-5,5) * 20 }, 
					{ MathUtils.random(1, 5), 80 + MathUtils.random(-5,5),  60 + MathUtils.random(-5,5), 80, MathUtils.random(-5,5) * 10, MathUtils.random(-5,5) * 20 }, 
					{ MathUtils.random(1, 5), 70 + MathUtils.random(-5,5),  60 + MathUtils.random(-5,5), 120, MathUtils.random(-5,5) * 10, MathUtils.random(-5,5) * 20 },
					{ MathUtils.random(1, 5), 60 + MathUtils.random(-5,5),  60 + MathUtils.random(-5,5), 150, MathUtils.random(-5,5) * 40, MathUtils.random(-5,5) * 40 }, 
					{ MathUtils.random(1, 5), 60 + MathUtils.random(-5,5),  60 + MathUtils.random(-5,5), 190, MathUtils.random(-5,5) * 10, MathUtils.random(-5,5) * 40 }, 
					{ MathUtils.random(1, 5), 140 + MathUtils.random(-5,5),  40 + MathUtils.random(-5,5), 210, MathUtils.random(-5,5) * 40, MathUtils.random(-5,5) * 40 },
					
					{ MathUtils.random(1, 5), 70 + MathUtils.random(-5,5),  60 + MathUtils.random(-5,5), 120, MathUtils.random(-5,5) * 10, MathUtils.random(-5,5) * 20 },
					{ MathUtils.random(1, 5), 60 + MathUtils.random(-5,5),  60 + MathUtils.random(-5,5), 150, MathUtils.random(-5,5) * 40, MathUtils.random(-5,5) * 40 }, 
					{ MathUtils.random(1, 5), 60 + MathUtils.random(-5,5),  60 + MathUtils.random(-5,5), 190, MathUtils.random(-5,5) * 10, MathUtils.random(-5,5) * 40 }, 
					{ MathUtils.random(1, 5), 140 + MathUtils.random(-5,5),  40 + MathUtils.random(-5,5), 210, MathUtils.random(-5,5) * 40, MathUtils.random(-5,5) * 40 },
					
					{ MathUtils.random(1, 5), 70 + MathUtils.random(-5,5),  60 + MathUtils.random(-5,5), 120, MathUtils.random(-5,5) * 10, MathUtils.random(-5,5) * 20 },
					{ MathUtils.random(1, 5), 60 + MathUtils.random(-5,5),  60 + MathUtils.random(-5,5), 150, MathUtils.random(-5,5) * 40, MathUtils.random(-5,5) * 40 }, 
					{ MathUtils.random(1, 5), 60 + MathUtils.random(-5,5),  60 + MathUtils.random(-5,5), 190, MathUtils.random(-5,5) * 10, MathUtils.random(-5,5) * 40 }, 
					{ MathUtils.random(1, 5), 140 + MathUtils.random(-5,5),  40 + MathUtils.random(-5,5), 210, MathUtils.random(-5,5) * 40, MathUtils.random(-5,5) * 40 },
					{ MathUtils.random(1, 5), 140 + MathUtils.random(-5,2), 40 + MathUtils.random(-5,5), 240, MathUtils.random(-5,5) * 40, MathUtils.random(-5,5) * 40 }, 
					{ MathUtils.random(1, 5), 140 + MathUtils.random(-25,25), 40 + MathUtils.random(-5,5), 290, MathUtils.random(-5,5) * 40, MathUtils.random(-5,5) * 40 },
					{ MathUtils.random(1, 5), 140 + MathUtils.random(-25,25), 40 + MathUtils.random(-5,5), 300, MathUtils.random(-5,5) * 40, MathUtils.random(-5,5) * 40 } }, 0);
			
			break;
		case 10:
			// stateX lets other code choose the first state after loading; it is reset to 0,
			// State_Menu, so the next load starts at the menu.
			setState(stateX);
			stateX=0;
			AudioManager.playSound("menu.wav");
			return true;
		}
		
		return false;
	}

	public void setCurrUI(UIScreen[] ui) {
		currUI = ui;
	}
	/**
	 * Static start state read once by load step 10 and then reset.
	 */
	public static int stateX=0;
	
	@Override
	public void setState(int s) {
		// currUI is cleared first, so a state with no case below leaves it null and getCurrUI
		// falls back to uiMenu.
		currUI = null;
		// lastState records the state being left, even when the new state equals it.
		lastState = state;
		state = s;
		switch (state) {
		// The menu counters refresh on every entry, and isMap is cleared so draw shows the menu
		// instead of the board.
		case State_Menu:
			huafei.setNumber(GameScreen.fh);
			maxSocre.setNumber(GameScreen.maxScore);
			btnContinueGame.setPressEnable(GameScreen.lastHF >= 0);
			map.isMap = false;
			currUI = null;
			break;
		case State_BigLevel:
			currUI = new UIScreen[] { uiBigSelect };
			break;
		case State_SmnallLevel:
			currUI = new UIScreen[] { uiSmallSelect };
			break;
		// Help fades in with presses turned off until the fade finishes.
		case State_Help: {
			uiHelp.setPressEnable(false);
			FadeAction action = new FadeAction(0, uiHelp, 0, 1,10);
			action.setActionListenner(new ActionListenner() {
				@Override
				public void finish(int id) {
					uiHelp.setPressEnable(true);
				}
			});
			gameScreen.addAction(action);
			currUI = new UIScreen[] { uiHelp };
		}
			break;
		case State_Set:
			// The icon frame is chosen by whether music volume is above zero.
			soundShower.setFrameIndex(AudioManager.getMusicVolume() > 0 ? 3 : 2);
			currUI = new UIScreen[] { uiSet };
			break;
		case State_About:
			currUI = new UIScreen[] { uiAbout };
			break;
		case State_Game_Set:
			soundShower.setFrameIndex(AudioManager.getMusicVolume() > 0 ? 3 : 2);
			currUI = new UIScreen[] { uiSet };
			break;
		case State_Home:
			currUI = new UIScreen[] { HomeScreen };
			break;
		// Entering play sets isMap and routes touches to the map's own UI screen.
		case State_Game:
			map.isMap = true;
			currUI = new UIScreen[] { map.getUIScreen() };
			break;
		// Teach reuses the help screen. Its exit button goes through backToLastState, which
		// returns teach to the game and game help to pause.
		case State_Game_Help:
		case State_Game_Teach:
			currUI = new UIScreen[] { uiHelp };
			break;
		case State_Game_Fail:
			currUI = new UIScreen[] { failUI };
			break;
		case State_Game_Pause:
			showerMusic.setFrameIndex(AudioManager.getMusicVolume() > 0 ? 59 : 60);
			// Pause shows the star total with a leading '+'.
			numberStarPause.setNumber("+" + GameScreen.getCountStar());
			currUI = new UIScreen[] { pauseUI };
			break;
		case State_ItemShop: {
			resetItemShopUI();
			currUI = new UIScreen[] { uiItemShop };
			uiItemShop.setPressEnable(false);
			FadeAction action = new FadeAction(0, uiItemShop, 0, 1,10);
			action.setActionListenner(new ActionListenner() {
				@Override
				public void finish(int id) {
					uiItemShop.setPressEnable(true);
				}
			});
			gameScreen.addAction(action);
		}
		break;
		case State_StarShop: {
			// The star shop shares numberStar and labelStar with the item shop, so the same
			// refresh updates it.
			resetItemShopUI();
			currUI = new UIScreen[] { uiStarShop, };
			uiStarShop.setPressEnable(false);
			FadeAction action = new FadeAction(0, uiStarShop, 0, 1,10);
			action.setActionListenner(new ActionListenner() {
				@Override
				public void finish(int id) {
					uiStarShop.setPressEnable(true);
				}
			});
			gameScreen.addAction(action);
		}
		break;
		case State_HF:
			// The number input is emptied on every entry.
			input.setText("");
			currUI = new UIScreen[] { hfUI };
			break;
		case State_BuyGame:
			currUI = new UIScreen[] { buyGameUI };
			break;
		case State_BuyPrize:
			// Buy-prize screens stack over another screen: the lower one is drawn beneath, and the
			// top one gets the touches.
			currUI = new UIScreen[] {uiMenu, buyPrizeUI };
			break;
		case State_GameBuyPrize:
			currUI = new UIScreen[] { buyPrizeUI };
			break;
		case State_FailPrize:
			currUI = new UIScreen[] { failUI, buyPrizeUI };
			break;
		}
	}

	private void initHelpUI() {
		// One help screen serves State_Help, State_Game_Help and State_Game_Teach; its exit button
		// leaves through backToLastState.
		if (uiHelp == null) {
			uiHelp = new UIScreen();
			uiHelp.drawShade = true;
			uiHelp.setTextBg(new SpriteShower(mainSprite, 0, 57), GameScreen.ScreenWidth / 2, GameScreen.ScreenHeight / 2 - 20);
			ZoomButton btn = new ZoomButton(0, new AAction("exit") {
				@Override
				public void actionPressUp(int id) {
					backToLastState();
				}
			}, new SpriteShower(mainSprite, 0, 50));
			btn.setPosition(428, 662);
			uiHelp.addBound(btn);
		}
	}

	private void initAboutUI() {
	}

	public void pauseGame() {
		setState(State_Game_Pause);
	}

	private void setToMenu() {
		setState(State_Menu);
	}

	/**
	 * Same as backToMenuFromGame: saves an active game, then shows the menu.
	 */
	public void backToMenu() {
		backToMenuFromGame();
	}

	private void initHFUI() {
		if (hfUI == null) {
			hfUI = new UIScreen();
			hfUI.drawShade = true;
			hfUI.setTextBg(new SpriteShower(mainSprite, 0, 4), GameScreen.ScreenWidth / 2, GameScreen.ScreenHeight / 2 + 80);
			// the exchange button and the input are built but not added to the screen
			ZoomButton btn = new ZoomButton(0, new AAction("dh") {
				@Override
				public void actionPressUp(int id) {
					// Exchange needs fh of at least 100 and an input of exactly 11 characters; the
					// pay helper's payOk callback lowers fh by 100.
					if (GameScreen.fh >= 100) {
						if (input.getText() != null && input.getText().length() == 11) {

							MyPay.getInstance().convert(input.getText(), new PayCallBack() {
								@Override
								public void payOk() {
									GameScreen.fh = GameScreen.fh - 100;
									if (GameScreen.fh < 0) {
										GameScreen.fh = 0;
										GameScreen.buyFH = 0;
										GameScreen.saveGameData();
										huafei.setNumber(GameScreen.fh);
									}
								}

								@Override
								public void payFail() {
								}

								@Override
								public void payCancel() {

								}
							});
						}
					}
				}
			}, new SpriteShower(mainSprite, 0, 21));
			btn.setPosition(357, 430);

			input = new NumberInput(0, new InputAction("") {
				@Override
				public void actionInput(int id, String text) {
				}
			}, null, new Bound.Rect(0, 50, 0, 210), new NumberShower(mainSprite, 4));
			input.setPosition(80, 408);

			ZoomButton btn1 = new ZoomButton(0, new AAction("close") {
				@Override
				public void actionPressUp(int id) {
					// Closes the activity's edit input before leaving for the menu.
					MainActivtyX.active.closeEditInput();
					setState(State_Menu);
				}
			}, new SpriteShower(mainSprite, 0, 50));
			btn1.setPosition(390, 570);
			hfUI.addBound(btn1);
		}
	}

	private void initDialogUI() {

		// Unlike the other builders this one has no null guard, so each pass of load step 9
		// creates fresh dialogs, a new btnBuyStar and new number showers.
		buyItemDialogUI = new UIScreen();
		buyItemDialogUI.drawShade = true;
		buyItemDialogUI.setTextBg(new SpriteShower(mainSprite, 0, 70), GameScreen.ScreenWidth / 2, GameScreen.ScreenHeight / 2);
		ZoomButton btn = new ZoomButton(0, new AAction("ok") {
			@Override
			public void actionPressUp(int id) {
				// Not enough stars: ok closes the dialog and opens the star shop, whose back
				// button returns to the item shop through lastState.
				dialogUI = null;
				setState(State_StarShop);
			}
		}, new SpriteShower(mainSprite, 0, 67));
		btn.setPosition(380, GameScreen.ScreenHeight / 2 - 60);
		buyItemDialogUI.addBound(btn);

		ZoomButton btn1 = new ZoomButton(0, new AAction("cancel") {
			@Override
			public void actionPressUp(int id) {
				dialogUI = null;
			}
		}, new SpriteShower(mainSprite, 0, 42));
		btn1.setPosition(80, GameScreen.ScreenHeight / 2 - 60);
		buyItemDialogUI.addBound(btn1);

		buyPrizeDialogUI = new UIScreen();
		buyPrizeDialogUI.drawShade = true;
		buyPrizeDialogUI.setTextBg(new SpriteShower(mainSprite, 0, 74), GameScreen.ScreenWidth / 2, GameScreen.ScreenHeight / 2);
		ZoomButton btn2 = new ZoomButton(0, new AAction("ok") {
			@Override
			public void actionPressUp(int id) {
				dialogUI = null;
				// Pay id 6 is the prize pack; when it succeeds, pay adds 150 stars and an item
				// count.
				pay(6);
			}
		}, new SpriteShower(mainSprite, 0, 67));
		btn2.setPosition(380, GameScreen.ScreenHeight / 2 - 60);
		buyPrizeDialogUI.addBound(btn2);

		ZoomButton btn3 = new ZoomButton(0, new AAction("cancel") {
			@Override
			public void actionPressUp(int id) {
				dialogUI = null;
			}
		}, new SpriteShower(mainSprite, 0, 42));
		btn3.setPosition(80, GameScreen.ScreenHeight / 2 - 60);
		buyPrizeDialogUI.addBound(btn3);

		buyStarDialogUI = new UIScreen();
		buyStarDialogUI.drawShade = true;
		buyStarDialogUI.setTextBg(new SpriteShower(mainSprite, 0, 71), GameScreen.ScreenWidth / 2, GameScreen.ScreenHeight / 2);
		btnBuyStar = new ZoomButton(0, new AAction("ok") {
			@Override
			public void actionPressUp(int id) {
				dialogUI = null;
				pay(id + 1);
			}
		}, new SpriteShower(mainSprite, 0, 67));
		btnBuyStar.setPosition(380, GameScreen.ScreenHeight / 2 - 60);
		buyStarDialogUI.addBound(btnBuyStar);

		ZoomButton btn4 = new ZoomButton(0, new AAction("cancel") {
			@Override
			public void actionPressUp(int id) {
				dialogUI = null;
			}
		}, new SpriteShower(mainSprite, 0, 42));
		btn4.setPosition(80, GameScreen.ScreenHeight / 2 - 60);
		buyStarDialogUI.addBound(btn4);

		int by = GameScreen.ScreenHeight / 2 + 10;

		numberLabelBuyStar = new NumberShower(mainSprite, 4);
		numberLabelPrize = new NumberShower(mainSprite, 4);

		ALabel labelPrize = new ALabel(numberLabelPrize);
		labelPrize.privot = Bound.Privot.Middle;
		labelPrize.setPosition(170, by);
		buyStarDialogUI.addBound(labelPrize);
		// This local labelStar shadows the field; the shop label is untouched.
		ALabel labelStar = new ALabel(numberLabelBuyStar);
		labelStar.privot = Bound.Privot.Middle;
		labelStar.setPosition(302, by);
		buyStarDialogUI.addBound(labelStar);

		newGameDialogUI = new UIScreen();
		newGameDialogUI.drawShade = true;
		newGameDialogUI.setTextBg(new SpriteShower(mainSprite, 0, 69), GameScreen.ScreenWidth / 2, GameScreen.ScreenHeight / 2);
		ZoomButton btn5 = new ZoomButton(0, new AAction("ok") {
			@Override
			public void actionPressUp(int id) {
				// lastHF must be -1 before newGame runs, or newGame would reopen this dialog.
				// dialogUI is cleared afterwards, because the reset path in newGame does not touch
				// it.
				GameScreen.lastHF=-1;
				newGame();				
				dialogUI = null;
			}
		}, new SpriteShower(mainSprite, 0, 67));
		btn5.setPosition(380, GameScreen.ScreenHeight / 2 - 60);
		newGameDialogUI.addBound(btn5);

		ZoomButton btn6 = new ZoomButton(0, new AAction("cancel") {
			@Override
			public void actionPressUp(int id) {
				dialogUI = null;

			}
		}, new SpriteShower(mainSprite, 0, 42));
		btn6.setPosition(80, GameScreen.ScreenHeight / 2 - 60);
		newGameDialogUI.addBound(btn6);
	}

	private void initPauseUI() {
		if (pauseUI == null) {
			pauseUI = new UIScreen();
			pauseUI.setTextBg(new SpriteShower(mainSprite, 0, 0), GameScreen.ScreenWidth / 2, GameScreen.ScreenHeight / 2);

			int bx = GameScreen.ScreenWidth / 2;
			int by = GameScreen.ScreenHeight - 120;
			ALabel labelPause = new ALabel(mainSprite, 0, 8);
			labelPause.setPosition(bx, by);
			pauseUI.addBound(labelPause);

			ZoomButton btn = new ZoomButton(0, new AAction("close") {
				@Override
				public void actionPressUp(int id) {
					// Close resumes play.
					setState(State_Game);
				}
			}, new SpriteShower(mainSprite, 0, 58));
			btn.setPosition(GameScreen.ScreenWidth - btn.getWidth() / 2, GameScreen.ScreenHeight - btn.getHeight() / 2);
			pauseUI.addBound(btn);

			by = by - 180;
			ZoomButton btn1 = new ZoomButton(0, new AAction("menu") {
				@Override
				public void actionPressUp(int id) {
					// Leaves through backToMenu, which saves the game first.
					backToMenu();
				}
			}, new SpriteShower(mainSprite, 0, 5));
			btn1.setPosition(bx, by);
			pauseUI.addBound(btn1);
			// the shop button and the star count are built but not added to the screen
			by = by - 120;
			ZoomButton btn12 = new ZoomButton(0, new AAction("shop") {
				@Override
				public void actionPressUp(int id) {
					setState(State_StarShop);
				}
			}, new SpriteShower(mainSprite, 0, 15));
			btn12.setPosition(bx, by);
			by = by - 140;

			ALabel labelStarInfo = new ALabel(mainSprite, 0, 33);
			labelStarInfo.setPosition(bx - 80, by);
			// numberStarPause is still a field because setState(State_Game_Pause) writes it.
			numberStarPause = new NumberShower(mainSprite, 3);
			ALabel labelStarNumber = new ALabel(numberStarPause);
			labelStarNumber.setPosition(bx - 20, by);
			by = by - 100;
			ALabel musicLabel = new ALabel(mainSprite, 0, 61);
			musicLabel.setPosition(bx - 70, by);
			pauseUI.addBound(musicLabel);
			showerMusic = new SpriteShower(mainSprite, 0, 59);
			ZoomButton btn19 = new ZoomButton(0, new AAction("music") {
				@Override
				public void actionPressUp(int id) {
					// Toggles music between 0 and 5 and syncs the icon, using the same frames
					// setState picks on entering pause.
					AudioManager.setMusicVolume(AudioManager.getMusicVolume() > 0 ? 0 : 5);
					showerMusic.setFrameIndex(AudioManager.getMusicVolume() > 0 ? 59 : 60);
				}
			}, showerMusic);
			btn19.setPosition(bx + 70, by);
			pauseUI.addBound(btn19);
		}
	}

	/**
	 * Starts a fresh run. A lastHF of -1 also disables the continue button the next time the menu
	 * shows. fh restarts at the bought amount, for example 10 after the unlock in pay.
	 */
	public void clearGameData() {
		GameScreen.socre = 0;
		GameScreen.lastHF = -1;
		GameScreen.fh = 0;
		GameScreen.fh += GameScreen.buyFH;
	}

	private void initFailUI() {
		if (failUI == null) {
			failUI = new UIScreen();
			failUI.setTextBg(new SpriteShower(mainSprite, 0, 3), GameScreen.ScreenWidth / 2, GameScreen.ScreenHeight / 2);
			ZoomButton btn = new ZoomButton(0, new AAction("cancel") {
				@Override
				public void actionPressUp(int id) {
					// Cancel drops the run's data before returning to the menu.
					clearGameData();
					setToMenu();
				}
			}, new SpriteShower(mainSprite, 0, 42));
			btn.setPosition(84, 332);
			failUI.addBound(btn);

			ZoomButton btn1 = new ZoomButton(0, new AAction("ok") {
				@Override
				public void actionPressUp(int id) {
					// Continuing costs 100 stars. With 80 stars, the buy-prize screen stacks over
					// the fail screen. With 150, 50 remain and the map restarts.
					if(GameScreen.getCountStar()<100){
						setState(State_FailPrize);
					}else{
						GameScreen.addStar(-100);
						map.reStartGame();						
					}
				}
			}, new SpriteShower(mainSprite, 0, 67));
			btn1.setPosition(396, 332);
			failUI.addBound(btn1);

		}
	}
	private void initBuyPrizeUIUI() {
		if (buyPrizeUI == null) {
			buyPrizeUI = new UIScreen();
			buyPrizeUI.drawShade = true;
			ALabel label = new ALabel(mainSprite, 0, 73);
			label.setPosition(240, 440);
			buyPrizeUI.addBound(label);
			ALabel label1 = new ALabel(new ImageShower(TextureManager.getImageText("sprite2")));
			label1.setPosition(240 - label1.getWidth() / 2, 400 - label1.getHeight() / 2-40);
			buyPrizeUI.addBound(label1);
			ZoomButton btn = new ZoomButton(0, new AAction("close") {
				@Override
				public void actionPressUp(int id) {
					// In State_FailPrize, currUI is reset to the fail screen directly, without
					// setState, so state stays State_FailPrize and lastState is unchanged.
					if(map.isMap){
						if(state==State_FailPrize){
							currUI=new UIScreen[]{failUI};
						}else{
							setState(State_Game);
						}
					}else{	
						setState(State_Menu);
					}
				}
			}, new SpriteShower(mainSprite, 0, 50));
			btn.setPosition(404, 520);
			buyPrizeUI.addBound(btn);
			ZoomButton btn1 = new ZoomButton(0, new AAction("ok") {
				@Override
				public void actionPressUp(int id) {
					// The navigation below does not wait for PayBack; any stars are added later by
					// the callback.
					pay(6);
					
					if(map.isMap){
						if(state==State_FailPrize){
							currUI=new UIScreen[]{failUI};
						}else{
							setState(State_Game);
						}
					}else{	
						setState(State_Menu);
					}
				}
			}, new SpriteShower(mainSprite, 0, 72));

			btn1.setPosition(240, 120);
			buyPrizeUI.addBound(btn1);

		}
	}
	private void initBuyGameUI() {
		if (buyGameUI == null) {
			buyGameUI = new UIScreen();
			
				buyGameUI.setTextBg(new SpriteShower(mainSprite, 0, 0), GameScreen.ScreenWidth / 2, GameScreen.ScreenHeight / 2);
				ALabel label = new ALabel(new SpriteShower(mainSprite, 0, 1));
				label.setPosition(GameScreen.ScreenWidth / 2, 630);
				buyGameUI.addBound(label);
				ALabel labelAD = new ALabel(new SpriteShower(mainSprite, 0, 66));
				labelAD.setPosition(GameScreen.ScreenWidth / 2, 276);
				buyGameUI.addBound(labelAD);
				ZoomButton btn = new ZoomButton(0, new AAction("buy") {
					@Override
					public void actionPressUp(int id) {
						// Pay id 0 is the game unlock; pay's callback then resumes play or returns
						// to the menu.
						pay(0);
					}
				}, new SpriteShower(mainSprite, 0, 68));
				btn.setPosition(240, 72);
				buyGameUI.addBound(btn);
				
				ZoomButton btn1 = new ZoomButton(0, new AAction("no") {
					@Override
					public void actionPressUp(int id) {
						// buyGame must be set before starting or continuing, or the level 2 check
						// would reopen this screen. With a map active the opened level restarts;
						// otherwise continueGame runs.
						GameScreen.buyGame=true;
						GameScreen.saveGameData();
						if(map.isMap==true){
							startGame(GameScreen.openLevel);
						}else{
							continueGame();
						}
					}
				}, new SpriteShower(mainSprite, 0, 58));
				btn1.setPosition(480-btn1.getWidth()/2, 800-btn1.getHeight()/2);
				buyGameUI.addBound(btn1);
			
			}
	}
	public void pay(final int id) {
		// The result arrives through PayBack rather than as a return value, so everything that
		// depends on success happens inside it.
		GameScreen.gameEvent.payItem(id, new PayEvent() {
			@Override
			public void PayBack(boolean succPay, String info) {
				// Ids: 0 unlocks the game, 6 is the prize pack, and any other id is a star pack
				// where id - 1 indexes StarPrice.
				switch (id) {
				case 0:
					if (succPay) {
						GameScreen.buyGame = true;
						// The unlock sets buyFH to 10 and adds 10 to fh at once, so clearGameData
						// later restarts fh at 10.
						GameScreen.buyFH = 10;
						GameScreen.fh += 10;
						GameScreen.addStar(0);
						GameScreen.addItemCount(2);
						GameScreen.saveGameData();
						huafei.setNumber(GameScreen.fh);
						if(map.isMap==true){
							startGame(GameScreen.openLevel);
						}else{
							continueGame();
						}
					}else{
						// A failed unlock saves any active game and returns to the menu.
						backToMenuFromGame();
					}
					break;
				case 6:
					if (succPay) {
						GameScreen.addStar(150);
						GameScreen.addItemCount(1);
						resetItemShopUI();
					}
					break;
				default:
					if (succPay) {
						// Star pack id 1 adds StarPrice[0][0] stars, matching the id + 1 sent by
						// the star confirm button.
						GameScreen.addStar(GameScreen.StarPrice[id - 1][0]);
						resetItemShopUI();
					}
					break;
				}
			}
		});

	}

	/**
	 * Restarts the level on the map and returns to play.
	 */
	public void reStartGame() {
		map.reStartGame();
		setState(State_Game);
		map.isMap = true;
	}

	public void setGameVec() {
		// Launches result fireworks, then puts the map into its result with false; setGameFail
		// passes true.
		gameScreen.creatRandFireWorks(240,400, new int[][] { 
				{ MathUtils.random(1, 5), 80 + MathUtils.random(-5,5),  40 + MathUtils.random(-5,5), 0, MathUtils.random(-5,5) * 14, MathUtils.random(-5,5) * 14 }, 
				{ MathUtils.random(1, 5), 80 + MathUtils.random(-5,5),  40 + MathUtils.random(-5,5), 40, MathUtils.random(-5,5) * 13, MathUtils.random(-5,5) * 13 }, 
				{ MathUtils.random(1, 5), 80 + MathUtils.random(-5,5),  40 + MathUtils.random(-5,5), 50, MathUtils.random(-5,5) * 13, MathUtils.random(-5,5) * 13 }, 
				{ MathUtils.random(1, 5), 80 + MathUtils.random(-5,5),  40 + MathUtils.random(-5,5), 60, MathUtils.random(-5,5) * 80, MathUtils.random(-5,5) * 80 },
				{ MathUtils.random(1, 5), 80 + MathUtils.random(-5,5),  40 + MathUtils.random(-5,5), 100, MathUtils.random(-5,5) * 13, MathUtils.random(-5,5) * 13 }, 
				{ MathUtils.random(1, 5), 40 + MathUtils.random(-25,25), 40 + MathUtils.random(-5,5), 120, MathUtils.random(-5,5) * 13, MathUtils.random(-5,5) * 13 }, },0);
		map.setToResult(false);
	}

	public void setGameFail() {
		map.setToResult(true);
	}

	/**
	 * true shows the fail screen, false State_Game_Succ.
	 */
	public void setResultUI(boolean isFail) {
		setState(isFail ? State_Game_Fail : State_Game_Succ);
	}

	public void setTeachUI() {
		setState(State_Game_Teach);
	}

	@Override
	public UIScreen getCurrUI() {
		// Touch priority: a dialog first, then the top of currUI, then the menu. In
		// State_FailPrize, for example, buyPrizeUI gets the touches.
		return dialogUI != null ? dialogUI: currUI==null?uiMenu:currUI[currUI.length - 1];
	}

	@Override
	public boolean touchDown(int x, int y) {
		return getCurrUI() != null ? getCurrUI().touchDown(x, y) : false;
	}

	@Override
	public boolean touchDragged(int x, int y) {
		return getCurrUI() != null ? getCurrUI().touchDragged(x, y) : false;
	}

	@Override
	public boolean touchMoved(int x, int y) {
		// Hover moves are ignored.
		return false;
	}

	@Override
	public boolean touchUp(int x, int y) {
		boolean e = (getCurrUI() != null && getCurrUI().touchUp(x, y));
		// Taps reach the board only while playing, and only when the UI did not consume them.
		if (!e && state == State_Game) {
			map.onTouchPress(x, y);
		}
		return e;
	}
}
