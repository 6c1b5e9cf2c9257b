/*
 * Runs one level of a tile-clearing puzzle on a Col by Row grid of BSObject cells stored as
 * bsObjectTable[x][y]. A touch flood-fills a same-id group. tryToDestory scores it and hands it to
 * the inner explode helper, which removes one cell every third update. onExplodeEnd then collapses
 * columns (resetBSGridY) and shifts columns sideways (resetBSGridX), and the moveCount callbacks
 * bring the state back to play or on to the prize phase. In the prize phase the leftover cells are
 * cleared for a bonus and the level is passed or failed. The int state field chooses what update
 * and onTouchPress do, and effects and UI are drawn by draw.
 */
package game.logic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import game.AudioManager;
import game.GameScreen;
import game.MenuScreen;
import game.TextureManager;
import game.aSprite.spx.SpriteListenner;
import game.action.Action;
import game.action.ActionListenner;
import game.action.ClockAction;
import game.action.FadeAction;
import game.action.FadeInOutAction;
import game.action.FlashAction;
import game.action.MoveAction;
import game.action.NumberRunAction;
import game.action.PingPongZoomAction;
import game.action.ZoomAction;
import game.effect.Effect;
import game.effect.EffectListenner;
import game.effect.ImageShower;
import game.effect.NumberShower;
import game.effect.RoundShotEffect;
import game.effect.SpriteShower;
import game.effect.TextShower;
import game.ui.UIScreen;
import game.ui.action.AAction;
import game.ui.component.ALabel;
import game.ui.component.Bound;
import game.ui.component.ZoomButton;

import java.util.ArrayList;

/**
 * Owns the board, the HUD widgets and three effect lists. It is driven from outside through
 * update, draw and onTouchPress, and switches phases through setState.
 */
public class BSMap {
	public static final int BS_ExplodeSpace = 4;
	public static final int BSMax = 6;
	public final static int State_Gameing = 1;
	public final static int State_Gameing_BSExplode = 2;
	public final static int State_Gameing_BSMove = 3;
	public final static int State_Gameing_Prize = 4;
	public final static int State_Gameing_Start = 0;
	public final static int State_Gameing_ShowLevel = -1;
	/**
	 * Indexed [column][row], so gridX is the first index; a null entry is an empty cell.
	 */
	public BSObject[][] bsObjectTable;
	private int sleepIndex;
	private BSExplodeThread bsExplodeThread;
	private ZoomButton[] btnUseItems;
	private ZoomButton[] btnBS;
	private SpriteShower[] btnBSShower;

	private SpriteShower figerShower = null;
	private boolean pauseKey;
	private ZoomButton btnClose;
	private NumberShower[] myItemNumber = null;
	private int freeUseItem;
	public int level;
	private int targetSocre;
	private SpriteShower bgShower;
	private SpriteShower showerStar;
	private int startMapY, endMapY;
	private int startMapX, endMapX;
	private int exlodeEndCount;
	private ALabel labelcurrHF;
	private NumberShower currHF;

	private NumberShower maxSocreShower;
	private NumberShower levelNumberShower;
	private NumberShower numberShowerMoney;
	private NumberShower numberShowerTargetMoney;
	private boolean gameOver;
	private boolean isFail;
	private SpriteShower showerComb;
	/**
	 * Row and Col size both the table and the pixel area (48 pixels per cell), so changing them
	 * moves the board layout too.
	 */
	public int Row = 11;
	public int Col = 10;
	private boolean isUseItem;
	private Action useItemAction;
	private Action figerAction;
	private boolean pauseLogic;
	private int tipIndex;
	private MenuScreen menuScreen;

	/**
	 * The cells currently flagged by a flood fill or an item; unSelectAllObjects resets their
	 * state to 0 and empties the list.
	 */
	ArrayList<BSObject> selectObject = new ArrayList<BSObject>();
	/**
	 * Effects that are updated and drawn each frame; finished ones are queued in effectDieList and
	 * removed after the update loop, so the list is never changed while it is being iterated.
	 */
	private ArrayList<Effect> effectList = new ArrayList<Effect>();
	private ArrayList<Effect> effectDieList = new ArrayList<Effect>();
	/**
	 * Sprites drawn last, above the UI. Listeners queue removals here, and update applies them.
	 */
	private ArrayList<TextShower> effectTopDieList = new ArrayList<TextShower>();
	private ArrayList<TextShower> effectTopList = new ArrayList<TextShower>();
	private ArrayList<BSObject> itemSelectObject = new ArrayList<BSObject>();
	/**
	 * Counts cell moves still in progress. The two reset callbacks decrement it, and the next
	 * phase only starts once it reaches zero.
	 */
	public int moveCount;

	/**
	 * Bonus for leftover cells: it starts at 2000 and subtracts 20, 60, 100, and so on (the step
	 * grows by 40 each time), stopping at 0. Example: count 3 gives 2000-20-60-100 = 1820.
	 */
	private static int getLeftStarSocre(int count) {
		int startMoney=2000;
		int endMoney=startMoney;
		int startadd=40;
		int add=20;
		for(int i=0;i<count;i++){
			endMoney-=add;
			add+=startadd;
			if(endMoney<0){
				endMoney=0;
				break;
			}
		}
		System.out.println("getLeftStarSocre socre "+endMoney);
		return endMoney;
	}

	/**
	 * Copies the list and bubble-sorts it by the key gridY*10+gridX, lowest first. The key is
	 * unique because gridX stays below Col, which is 10. Example: (x5,y0) has key 5 and sorts
	 * before (x3,y1), which has key 13.
	 */
	private static BSObject[] sortList(ArrayList<BSObject> list) {
		BSObject[] tem = new BSObject[list.size()];
		int index=0;
		for (BSObject b : list) {
			tem[index++] = b;
		}
		// Each pass carries the smallest remaining key down to position i by swapping neighbours
		// from the end of the array.
		for (int i = 0; i < index; i++) {
			for (int j = index - 1; j > i; j--) {
				int v1 = tem[j].gridY * 10 + tem[j].gridX;
				int v2 = tem[j - 1].gridY * 10 + tem[j-1].gridX;
				if (v1 < v2) {
					BSObject t = tem[j - 1];
					tem[j - 1] = tem[j];
					tem[j] = t;
				}
			}
		}
		return tem;
	}

	/**
	 * Called by the explode helper once its list is done. In the prize phase it pays the leftover
	 * bonus and ends the level. Otherwise it collapses the affected columns, or enters the prize
	 * phase when the board is empty.
	 */
	public void onExplodeEnd(BSObject[] bs) {
		System.out.println("onExplodeEnd state "+state);
		// In the prize phase bs holds the leftover cells, so its length sets the bonus. For
		// example, 4 leftovers add 1680 score and count up at a speed of 168.
		if (state == State_Gameing_Prize) {
			if(bs!=null){
				int s=getLeftStarSocre(bs.length);
				if(s>0){
					addScore(s,s/10);
				}
			}
			// The level fails if the score is still below the target after the bonus.
			setToResult(currSocre<targetSocre);
			bsExplodeThread = null;
		} else {
			bsExplodeThread = null;
			// An empty board skips the falling phase and goes straight to the prize phase.
			if(!checkHaveObjects()){
				setState(State_Gameing_Prize);
			}else{
				// Only the gridX span of the removed cells can contain gaps, so only those columns
				// are asked to collapse; a single removed cell skips this.
				int startX = -1;
				int endX = 0;
				if (bs.length > 1) {
					int length = bs.length;
					for (int i = 0; i < length; i++) {
						BSObject bi = bs[i];
						if (startX == -1 || bi.gridX < startX) {
							startX = bi.gridX;
						}
						if (bi.gridX > endX) {
							endX = bi.gridX;
						}
					}
	
					for (int i = startX; i <= endX; i++) {
						resetBSGridY(i);
					}
				}
				// Clears the old selection before the move phase so later flood fills start empty.
				selectObject.clear();
				setState(State_Gameing_BSMove);
				// If no cell was set moving, no end callback will arrive, so the sideways shift is
				// started here directly.
				if (moveCount == 0) {
					tryToMoveBSGridX();
				}
			}
		}
	}

	private NumberRunAction actionAddScore;

	/**
	 * Removes a special cell (ids 101 and 102 give 5 and 10, anything else 1) and flies its sprite
	 * to the currHF label. When the sprite lands, the label is set to GameScreen.fh plus that
	 * amount and fireworks play there.
	 */
	public void getMoney(BSObject bi) {
		// The explode helper has already cleared the cell before calling here; this branch only
		// runs when the cell is still on the board.
		if(bsObjectTable[bi.gridX][bi.gridY]!=null){
			bsObjectTable[bi.gridX][bi.gridY].setState(3);
			bsObjectTable[bi.gridX][bi.gridY] = null;
			resetBSGridY(bi.gridX);
			if (moveCount == 0) {
				tryToMoveBSGridX();
			}
		}
		// The frame comes from the id; for example id 101 gives frame 18.
		final SpriteShower socreNumber = new SpriteShower(MenuScreen.mainSprite,bi.id+17-100,0);
		socreNumber.setPosition(startMapX + bi.getX(), endMapY - bi.getY());
		effectTopList.add(socreNumber);
		int fh=1;
		if(bi.id==101){
			fh=5;
		}else if(bi.id==102){
			fh=10;
		}
		// The amount is passed as the action id, and finish reads it back from its id argument.
		Action actionsocre = new MoveAction(fh, socreNumber, labelcurrHF.getX()
				- labelcurrHF.getWidth() / 2, labelcurrHF.getY(), 20);
		actionsocre.setActionListenner(new ActionListenner() {
			@Override
			public void finish(int id) {
				currHF.setNumber(GameScreen.fh + id);
				effectTopList.remove(socreNumber);
				GameScreen gameScreen = menuScreen.gameScreen;
				float f = labelcurrHF.getX()
						- labelcurrHF.getWidth() / 2;
				float y = labelcurrHF.getY();
				gameScreen.creatRandFireWorks(f, y,
						new int[][] { { 4, 40, 40, 0, 0, 0 } }, -1);
			}
		});
		GameScreen.addAction(actionsocre);
		// Taking the last cell ends the level through the prize phase.
		if(!checkHaveObjects()){
			setState(State_Gameing_Prize);
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * Removes a prepared list of cells one at a time, in array order, as run is called once per
	 * update. A positive total score marks a normal group clear; a zero total marks the
	 * prize-phase sweep of leftovers.
	 */
	private class BSExplodeThread {

		private BSObject[] list;
		private int index;
		/**
		 * Counts update calls between removals.
		 */
		private int runIndex;
		private int startx, starty;
		private int endx, endy;
		private BSMap map;

		/**
		 * Creating the helper removes the first cell at once through explode; the others follow
		 * from run.
		 */
		private BSExplodeThread(BSMap bsMap, BSObject[] list) {
			this.list = list;
			this.map = bsMap;
			index = 0;
			// For a group, the total (5n² for n cells, from tryToDestory's 5, 15, 25 … scores) is
			// shown at the centre of the group's bounding box.
			int socre=getScore(list);
			if(socre>0){
				startx = this.list[0].gridX;
				starty = this.list[0].gridY;
				endx = startx;
				endy = starty;
				for (int i = 1; i < this.list.length; i++) {
					if (this.list[i].gridX < startx) {
						startx = this.list[i].gridX;
					}
					if (this.list[i].gridX > endx) {
						endx = this.list[i].gridX;
					}
					if (this.list[i].gridY < starty) {
						starty = this.list[i].gridY;
					}
					if (this.list[i].gridY > endy) {
						endy = this.list[i].gridY;
					}
				}
				// Centre in pixels: with startx 2 and endx 4 the box is 3 cells wide, so x =
				// startMapX + 96 + 72. y is measured down from endMapY in the same way.
				int x = bsMap.startMapX + startx * 48
						+ (endx - startx + 1) * 48 / 2;
				int y = bsMap.endMapY - starty * 48
						- (endy - starty + 1) * 48 / 2;
		
				final NumberShower socreNumber = new NumberShower(
						MenuScreen.mainSprite, 3);
				socreNumber.setNumber(BSMap.getScore(list));
				socreNumber.setPosition(
						x - socreNumber.getWidth() / 2f, y - socreNumber.getHeight()/ 2f);
				effectTopList.add(socreNumber);
				Action actionsocre = new FadeInOutAction(0, socreNumber, 20, 1);
				actionsocre.setActionListenner(new ActionListenner() {
					@Override
					public void finish(int id) {
						effectTopList.remove(socreNumber);
					}
				});
				GameScreen.addAction(actionsocre);
			}else{
				// For leftovers, this counter tracks how many are still to go, which drives the
				// running bonus display.
				exlodeEndCount=list.length;
			}
			explode();
		}
	

		public void end() {
			map.onExplodeEnd(list);
		}

		/**
		 * Removes list[index]. It either flies its score to the money counter or updates the prize
		 * number, then clears the table cell and plays the removal effect. The last removal of a
		 * scoring group calls onExplodeEnd.
		 */
		public void explode() {
			final BSObject bi = list[index];
			int score=bi.socre;
			if(score>0){
				final NumberShower socreNumber = new NumberShower(
						MenuScreen.mainSprite, 4);
				socreNumber.setNumber(score);
				socreNumber.setPosition(
						map.startMapX + bi.getX(), map.endMapY - bi.getY());
				effectTopList.add(socreNumber);
				
				// The score is used as the action id, so finish adds exactly this cell's score,
				// with a count speed of one tenth of it.
				Action actionsocre = new MoveAction(score, socreNumber,numberShowerMoney.getX() -socreNumber.getWidth()/ 2f,
						numberShowerMoney.getY(), 20);
				actionsocre.setActionListenner(new ActionListenner() {
					@Override
					public void finish(int id) {
						map.addScore(id,id/10);
						effectTopList.remove(socreNumber);
					}
				});
				GameScreen.addAction(actionsocre);
			}else{
				// After the decrement, list.length minus the counter is the number removed so far.
				// For example, the second of 5 leftovers shows getLeftStarSocre(2) = 1920.
				exlodeEndCount--;
				int s=BSMap.getLeftStarSocre(list.length-exlodeEndCount);
				map.numberPrize.setNumber(s);
			}
			// The table slot is nulled immediately, so later flood fills and column scans already
			// see the gap.
			bsObjectTable[bi.gridX][bi.gridY].setState(3);
			bsObjectTable[bi.gridX][bi.gridY] = null;
			// Enabled cells get a burst effect; non-enabled cells with a score are handled as
			// special cells by getMoney.
			if(bi.isEnable()){
				final Effect shower = new RoundShotEffect(1,
						new ImageShower(TextureManager
								.getImageText("txxx" + bi.id)),
						map.startMapX + bi.getX(),
						map.endMapY - bi.getY());
				effectList.add(shower);
				shower.effectListenner = new EffectListenner() {
					@Override
					public void endEffect() {
						effectDieList.add(shower);
					}
				};
			}else if(bi.socre>0){
				getMoney(bi);
			}
			AudioManager.playSound("destroy.wav");
			this.index++;
			// A zero-score list never ends here; in the prize phase update calls end once
			// effectList is empty.
			if (this.index >= this.list.length) {
				if(score>0){
					map.onExplodeEnd(list);
				}
			}
		}

		public void run() {
			if (this.index < this.list.length) {
				// explodes one object every third call
				if (runIndex++ > 1) {
					runIndex = 0;
					explode();
				}
			}
		}
	}

	/**
	 * Ignored unless the state is normal play and no tutorial pause is set. Screen coordinates
	 * become a cell index, and the tap either applies an armed item or selects and clears a
	 * same-id group.
	 */
	public void onTouchPress(int x, int y) {
		if (state == State_Gameing&&!pauseKey) {
			// Converts to board space: x from the left edge and y from endMapY. For example,
			// startMapX+100 and endMapY-50 give cell (2,1) after dividing by 48.
			x -= startMapX;
			y = endMapY - y;
			// Negative offsets are rejected before dividing, because integer division would round
			// them toward zero into cell 0.
			if (x >= 0 && y >= 0) {
				x /= 48;
				y /= 48;
				if (x >= 0 && y >= 0 && x < bsObjectTable.length
						&& y < bsObjectTable[0].length) {
					if (bsObjectTable[x][y] != null) {
						// An armed item takes the tap: item 2 blasts around the cell, and any
						// other item opens the recolour picker for an enabled cell.
						if(useItemAction!=null){
							if(useItemAction.getId()==2){
								useItem(useItemAction.getId(), bsObjectTable[x][y]);
								removeUseItemAction();
							}else if(bsObjectTable[x][y].isEnable()){
								unSelectAllObjects();
								bsObjectTable[x][y].setState(10);
								selectObject.add(bsObjectTable[x][y]);
								showChooseBS(bsObjectTable[x][y]);
							}
						}else{
							// Without an item, the tap flood-fills the group of the touched cell
							// into selectObject.
							unSelectAllObjects();
							findLinkObjects(bsObjectTable[x][y], -1);
							if (selectObject.size() > 0) {
								// A lone cell gets state 11 and a group gets state 10. A lone cell
								// stays selected because tryToDestory needs at least two cells.
								final int s;
								if (selectObject.size() == 1) {
									s = 11;
								} else {
									s = 10;
								}
								
								// For groups, two labels fade in and out showing the cell count
								// and 5n² score with a trailing plus, then hide themselves.
								if (selectObject.size() > 1) {
									
									int socre=getScore(selectObject);
									tipScoreShower[1].setVisiable(true);
									((NumberShower)tipScoreShower[1].getTextShower()).setNumber(socre+"+");
									tipScoreShower[0].setVisiable(true);
									Action a1=new FadeInOutAction(0, tipScoreShower[0], 20, 1);
									Action a2=new FadeInOutAction(0, tipScoreShower[1], 20, 1);
									GameScreen.addAction(a2);
									GameScreen.addAction(a1);
									a1.setActionListenner(new ActionListenner() {
										
										@Override
										public void finish(int id) {
											tipScoreShower[1].setVisiable(false);
											tipScoreShower[0].setVisiable(false);
										}
									});
									((NumberShower)tipScoreShower[0].getTextShower()).setNumber(selectObject.size()+"+");
								}else{
									tipScoreShower[1].setVisiable(false);
									tipScoreShower[0].setVisiable(false);
								}
								for (BSObject bi : selectObject) {
									bi.setState(s);
								}
								AudioManager.playSound("select.wav");
								sleepIndex=0;
								tryToDestory();
							}	
						}
						
					}
				}
			}
		}else{
			System.out.println("onTouchPress ="+state);
		}

	}
	private ALabel[] tipScoreShower;

	/**
	 * Sums the scores already stored on each cell.
	 */
	public static int getScore(BSObject[] list) {
		int socre=0;
		for(BSObject b:list){
			socre+=b.socre;
		}
		return socre;
	}
	/**
	 * Uses only the list size: 5 + 15 + 25 + … for n items, which equals 5n². For example, 4 items
	 * give 80.
	 */
	public static int getScore(ArrayList<BSObject> list) {
		int s=0;
		int add=5;
		for(int i=0;i<list.size();i++){
			s+=add;
			add+=10;
		}
		return s;
	}
	/**
	 * Stores the board and currHF value through GameScreen, copies the score, then saves.
	 */
	public void saveGameData() {
		GameScreen.saveGameDataX(currHF.getNumber(), this);
		GameScreen.socre=currSocre;
		GameScreen.saveGameData();
	}

	/**
	 * Builds a new random board. Each cell gets a colour from 0 to BSMax-2 (MathUtils.random is
	 * inclusive, so five ids), except one chosen cell that gets id 100, or id 102 at (4,8) when
	 * teachid is 0. It then stacks start offsets and shows the level intro.
	 */
	public void initData() {
		int sid = 0;
		int eid = BSMax - 2;
		int index = 100;
		int x = MathUtils.random(0, Col);
		int y = MathUtils.random(0, 4);
		// The tutorial's first step points at cell (4,8), so the special cell is placed there.
		if (GameScreen.teachid==0) {
			if (GameScreen.teachid==0) {
				x = 4;
				y = 8;
				index = 102;
			} else if (GameScreen.fh>80) {
				index = eid;
			} else if (GameScreen.fh>50) {
				if (MathUtils.random(0, 100) > 5) {
					index = eid;
				}
			}
		}
		bsObjectTable = new BSObject[Col][Row];
		for (int j = 0; j < bsObjectTable[0].length; j++) {
			for (int i = 0; i < bsObjectTable.length; i++) {
				BSObject b;
				if (x == i && y == j) {
					b = new BSObject(this, index, i, j);
				} else {
					b = new BSObject(this, MathUtils.random(sid, eid), i, j);
				}
				bsObjectTable[i][j] = b;
			}

		}
		// Visits the rows from the last row down, alternating direction on each row. Every cell
		// gets an extra 10-pixel offset, so the cells settle in a snake order.
		index = 0;
		for (int j = bsObjectTable[0].length - 1; j >= 0; j--) {
			if (j % 2 == 1) {
				for (int i = bsObjectTable.length - 1; i >= 0; i--) {
					bsObjectTable[i][j].setStartAction();
					bsObjectTable[i][j].setPosition(bsObjectTable[i][j].getX(),
							bsObjectTable[i][j].getY() - index * 10);
					index++;
				}
			} else {
				for (int i = 0; i <bsObjectTable.length; i++) {
					bsObjectTable[i][j].setStartAction();
					bsObjectTable[i][j].setPosition(bsObjectTable[i][j].getX(),
							bsObjectTable[i][j].getY() - index * 10);
					index++;
				}
			}
		}
		// The level intro runs first; its final action switches to the Start state.
		setState(State_Gameing_ShowLevel);
	}

	private int currSocre;

	/**
	 * Per frame: moves or updates cells depending on the phase, advances the explode helper,
	 * updates effects and purges finished ones, then starts the target-reached animation once.
	 */
	public void update() {
		// During Start and BSMove cells only animate movement; during play they run their normal
		// update.
		switch (state) {
		case State_Gameing_Start:
		case State_Gameing_BSMove:
			for (int i = 0; i < bsObjectTable.length; i++) {
				for (int j = 0; j < bsObjectTable[i].length; j++) {
					if (bsObjectTable[i][j] != null) {
						bsObjectTable[i][j].move();
					}
				}
			}
			break;
		case State_Gameing:
			for (int i = 0; i < bsObjectTable.length; i++) {
				for (int j = 0; j < bsObjectTable[i].length; j++) {
					if (bsObjectTable[i][j] != null) {
						bsObjectTable[i][j].update();
					}
				}
			}
			break;
		case State_Gameing_BSExplode:
		case State_Gameing_Prize:
			if (bsExplodeThread != null) {
				bsExplodeThread.run();
			}
			// The prize sweep ends only after its burst effects have finished, which is when
			// effectList is empty.
			if (bsExplodeThread != null&&state==State_Gameing_Prize && effectList.size() == 0) {
				bsExplodeThread.end();
			}
			break;
		}
		for (Effect t : effectList) {
			t.updateEffect();
		}
		if (effectDieList.size() > 0) {
			effectList.removeAll(effectDieList);
			effectDieList.clear();
		}
		if (effectTopDieList.size() > 0) {
			effectTopList.removeAll(effectTopDieList);
			effectTopDieList.clear();
		}
		// Value 1 is set by addScore when the target is first reached; moving it to 2 makes the
		// six sprites spawn only once per level.
		if(doTargetState==1){
			doTargetState=2;
			for(int i=0;i<6;i++){
				final SpriteShower s1=new SpriteShower(MenuScreen.objectSprite, 0, 2);
				s1.setPosition(240, 400);
				final MoveAction move=new MoveAction(i, s1,labelDoTarget.getX(),labelDoTarget.getY(), 40);
				final ZoomAction zoom=new ZoomAction(i, s1, 2f, 0.5f, 6);
				// The start delays grow as i*10*i: 0, 10, 40, 90, 160, 250. The sprites then zoom
				// and fly to the target label.
				ClockAction sleep=new ClockAction(i, s1, i*10*i);
				GameScreen.addAction(sleep);
				sleep.setActionListenner(new ActionListenner() {
					@Override
					public void finish(int id) {
						effectTopList.add(s1);
						GameScreen.addAction(zoom);
					}
				});
				zoom.setActionListenner(new ActionListenner() {
					@Override
					public void finish(int id) {
						GameScreen.addAction(move);
					}
				});
				move.setActionListenner(new ActionListenner() {
					@Override
					public void finish(int id) {
						// The sprite with id 2 reveals the target-reached label when it lands.
						if(id==2){
							labelDoTarget.setVisiable(true);
						}
						effectTopList.remove(s1);
					}
				});
			}
		}
	}

	public int getSocre() {
		return currSocre;
	}
	/**
	 * Adds to the score at once, and animates the display counting from the old value to the new
	 * one at the given speed, with a minimum of 1.
	 */
	public void addScore(int value,int numberAddSpeed) {
		currSocre+=value;
		System.out.println("value "+value);
		// Callers pass value/10, which is 0 for small scores, so the speed is raised to 1.
		if(numberAddSpeed<=0){
			numberAddSpeed=1;
		}
		if(numberAddSpeed>0){
			// A running count animation is restarted from the new range instead of starting a
			// second one; the listener clears the field when it finishes.
			if (actionAddScore == null) {
				actionAddScore = new NumberRunAction(0, numberShowerMoney,
						currSocre-value, currSocre, numberAddSpeed);
				GameScreen.addAction(actionAddScore);
				actionAddScore.setActionListenner(new ActionListenner() {
					@Override
					public void finish(int id) {
						actionAddScore = null;
					}
				});
			} else {
				actionAddScore.restart(currSocre-value, currSocre, numberAddSpeed);
			}
		}else{
			resetSocreNumberShower();
		}
		// Only the first crossing of the target triggers the celebration, because doTargetState
		// must be 0.
		if(currSocre>=targetSocre&&doTargetState==0){
			doTargetState=1;
		}
		
	}

	private void gotoShop() {
	}

	/**
	 * Flood-fills from a random cell and leaves the group selected as a hint. On failure it
	 * retries recursively, up to 11 tries in total, then gives up.
	 */
	public void randTipObject() {
		int randX = MathUtils.random(0, bsObjectTable.length - 1);
		int randY = MathUtils.random(0, bsObjectTable[0].length - 1);
		tipIndex++;
		if (findLinkObjects(bsObjectTable[randX][randY], -1)) {
			tipIndex = 0;
		} else {
			unSelectAllObjects();
			// gives up after a few random tries
			if (tipIndex > 10) {
				tipIndex = 0;
			} else {
				randTipObject();
			}
		}
	}

	// swaps colours at random; if nothing was swapped, swaps the colours of two different stars instead
	private void flushAllStar(boolean rand) {
		// Counts successful swaps, to decide whether the fallback must run.
		int count = 0;
		if (rand) {
			for (int i = 0; i < bsObjectTable.length; i++) {
				for (int j = 0; j < bsObjectTable[i].length; j++) {
					// Each enabled cell is paired with one random cell; the ids are swapped only
					// if that cell is enabled and has a different id.
					if (bsObjectTable[i][j] != null && bsObjectTable[i][j].isEnable()) {
						int gx = MathUtils.random(0, bsObjectTable.length - 1);
						int gy = MathUtils.random(0, bsObjectTable[i].length - 1);
						if (bsObjectTable[gx][gy] != null && bsObjectTable[gx][gy].isEnable()
								&& bsObjectTable[gx][gy].id != bsObjectTable[i][j].id) {
							int tem = bsObjectTable[gx][gy].id;
							bsObjectTable[gx][gy].change(bsObjectTable[i][j].id);
							bsObjectTable[i][j].change(tem);
							count++;
						}
					}
				}
			}
		} else {
			// Fallback scan, column by column, ignoring empty cells and id 5. It keeps two
			// candidates, drops the second one when their ids match, and swaps once a differing
			// pair is held on a later cell.
			BSObject ba = null;
			BSObject bb = null;
			for (int i = 0; i < bsObjectTable.length; i++) {
				for (int j = 0; j < bsObjectTable[i].length; j++) {
					if (bsObjectTable[i][j] != null && bsObjectTable[i][j].id != 5) {
						if (ba == null) {
							ba = bsObjectTable[i][j];
						} else if (bb == null) {
							bb = bsObjectTable[i][j];
						} else if (ba.id == bb.id) {
							bb = null;
						} else {
							int tem = ba.id;
							ba.change(bb.id);
							bb.change(tem);
							count++;
							return;
						}
					}
				}
			}
		}
		// Only the random pass can fall back, so the fallback call never recurses.
		if (count == 0 && rand) {
			flushAllStar(false);
		}
	}

	/**
	 * Consumes item id. A free tutorial use clears freeUseItem and re-enables the HUD instead of
	 * lowering the stored count at index id-1.
	 */
	private void removeItem(int id){
		if (freeUseItem == id) {
			freeUseItem = 0;
			gameUI.setPressEnable(true);
		} else {
			GameScreen.setItemCount(id - 1,
					GameScreen.getItemCount(id - 1) - 1);
			resetItemNumbers();
		}
	}
	/**
	 * Tapping an item button again cancels the armed item. With no stock and no free use, it
	 * switches the menu to state 20 or 15, depending on whether the star count covers the price.
	 * Otherwise item 1 shuffles at once, and items 2 and 3 arm a marker that waits for a board
	 * tap.
	 */
	private void trytoUseItem(final int id) {
		// Only one item can be armed; pressing the same button twice leaves none armed.
		if(useItemAction!=null){
			int lastid=useItemAction.getId();
			removeUseItemAction();
			if(lastid==id){
				return;
			}
		}
		int number = GameScreen.getItemCount(id - 1);
		
		if (number <= 0 && freeUseItem != id) {
			int prize = GameScreen.ItemPrice[id - 1][1];
			if (GameScreen.getCountStar() < prize) {
				menuScreen.setState(20);
			} else {
				menuScreen.setState(15);
			}
		} else {
			// A running tutorial pointer is closed before the item is used.
			if(figerAction!=null){
				closeTeachUI();
			}
			switch (id) {
			case 1:
				flushAllStar(true);
				unSelectAllObjects();
				removeItem(id);
				checkTeach();
				break;
			// The marker slides from x 480 to 240, then pulses without end. While useItemAction is
			// non-null, onTouchPress sends taps to the item, and getId tells which item it is.
			case 2:
			{
				final SpriteShower s=new SpriteShower(MenuScreen.mainSprite, 0, 51);
				s.setPosition(480, 550);
				effectTopList.add(s);
				useItemAction=new MoveAction(2, s, 240, s.getY(), 20);
				GameScreen.addAction(useItemAction);
				useItemAction.setActionListenner(new ActionListenner() {
					@Override
					public void finish(int actionId) {
						useItemAction=new PingPongZoomAction(id, s,1, 1.5f, 80, -1);
						GameScreen.addAction(useItemAction);
					}
				});
			}
				break;
			case 3:
			{
				final SpriteShower s=new SpriteShower(MenuScreen.mainSprite, 0, 62);
				s.setPosition(480, 550);
				effectTopList.add(s);
				useItemAction=new MoveAction(3, s, 240, s.getY(), 20);
				GameScreen.addAction(useItemAction);
				useItemAction.setActionListenner(new ActionListenner() {
					@Override
					public void finish(int actionId) {
						useItemAction=new PingPongZoomAction(id, s,1, 1.5f, 80, -1);
						GameScreen.addAction(useItemAction);
					}
				});
				checkTeach();
			}
				break;
			}
		}
	}
	/**
	 * Resets every selected cell to state 0 and empties the list; it does nothing on an empty
	 * list.
	 */
	private void unSelectAllObjects() {
		if (selectObject.size() > 0) {
			for (BSObject object : selectObject) {
				object.setState(0);
			}
			selectObject.clear();
		}
	}

	/**
	 * Starts the sideways column shift. If nothing moved, it goes on to the play or prize decision
	 * at once.
	 */
	private void tryToMoveBSGridX() {
		resetBSGridX();
		if (moveCount == 0) {
			rebackToGameFromDestory();
		}
	}

	/**
	 * Does nothing for fewer than two selected cells. Otherwise it shows a combo banner for 5 or
	 * more cells, plays fireworks for more than 7, gives the sorted cells scores 5, 15, 25 …, and
	 * starts the explode helper.
	 */
	private void tryToDestory() {
		if (selectObject.size() > 1) {
			showerComb = null;
			// Sizes 5, 6 and 7 pick combo frames 0 to 2; 8 and above use frame 3.
			switch (selectObject.size()) {
			case 1:
			case 2:
			case 3:
			case 4:
				break;
				
			case 5:
				showerComb = new SpriteShower(MenuScreen.mainSprite, 15, 0);
				break;
			case 6:
				showerComb = new SpriteShower(MenuScreen.mainSprite, 15, 1);
				break;
			case 7:
				showerComb = new SpriteShower(MenuScreen.mainSprite, 15, 2);
				break;
			default:
				showerComb = new SpriteShower(MenuScreen.mainSprite, 15, 3);
				break;
			}
			if (selectObject.size() > 7) {
				GameScreen gameScreen = menuScreen.gameScreen;
				gameScreen.creatRandFireWorks(240, 600, new int[][] {
						{ MathUtils.random(1, 5), 80+MathUtils.random(-5, 5),60+MathUtils.random(-5, 5), 0,14*MathUtils.random(-5, 5),14*MathUtils.random(-5, 5)},
						{ MathUtils.random(1, 5), 80+MathUtils.random(-5, 5), 60+MathUtils.random(-5, 5),20,13*MathUtils.random(-5, 5),13*MathUtils.random(-5, 5)},
						{ MathUtils.random(1, 5), 80+MathUtils.random(-5, 5), 60+MathUtils.random(-5, 5),40,13*MathUtils.random(-5, 5),13*MathUtils.random(-5, 5) },
						{ MathUtils.random(1, 5), 80+MathUtils.random(-5, 5), 60+MathUtils.random(-5, 5), 60,13*MathUtils.random(-5, 5),13*MathUtils.random(-5, 5) },
						{ MathUtils.random(1, 5), 80+MathUtils.random(-5, 5),60+MathUtils.random(-5, 5), 80,13*MathUtils.random(-5, 5),13*MathUtils.random(-5, 5) },
						{ MathUtils.random(1, 5), 80+MathUtils.random(-5, 5),60+MathUtils.random(-5, 5), 120,13*MathUtils.random(-5, 5),13*MathUtils.random(-5, 5) },
						{ MathUtils.random(1, 5), 80+MathUtils.random(-5, 5),60+MathUtils.random(-5, 5), 140,13*MathUtils.random(-5, 5),13*MathUtils.random(-5, 5) },
						{ MathUtils.random(1, 5), 80+MathUtils.random(-5, 5),60+MathUtils.random(-5, 5), 160,13*MathUtils.random(-5, 5),13*MathUtils.random(-5, 5) }, },0);
			}
			if (showerComb != null) {
				if(selectObject.size()>7){
					AudioManager.playSound("comb.wav");
				}else{
					AudioManager.playSound("comb1.wav");
				}
				showerComb
						.setPosition(GameScreen.ScreenWidth
								/ 2, GameScreen.ScreenHeight / 2);
				effectTopList.add(showerComb);
				// Banner sequence: fade in and zoom from 0.5 to 1 over 10 steps, flash, then fade
				// and shrink over 20 steps; the shrink's listener queues the sprite for removal.
				final FadeAction a1 = new FadeAction(0, showerComb, 0, 1, 10);
				final ZoomAction a2 = new ZoomAction(0, showerComb, 0.5f, 1f,
						10);
				GameScreen.addAction(a1);
				GameScreen.addAction(a2);
				final FadeAction a4 = new FadeAction(0, showerComb, 1, 0, 20);
				final ZoomAction a5 = new ZoomAction(0, showerComb, 1f, 0.5f,
						20);
				a5.setActionListenner(new ActionListenner() {
					public void finish(int id) {
						effectTopDieList.add(a5.getActionTarget());
					}
				});
				final FlashAction a3 = new FlashAction(0, showerComb, 2, 4);
				a3.setActionListenner(new ActionListenner() {
					public void finish(int id) {
						GameScreen.addAction(a4);
						GameScreen.addAction(a5);
					}
				});
				a2.setActionListenner(new ActionListenner() {
					public void finish(int id) {
						GameScreen.addAction(a3);
					}
				});
			}
			templist.clear();
			for(BSObject b:selectObject){
				b.isMarked=true;
			}
			if(templist.size()>0){
				selectObject.addAll(templist);
			}
			// Sorting decides which cell gets which score: the lowest gridY*10+gridX key gets 5.
			BSObject[] tem=sortList(selectObject);
			int index=5;
			for(BSObject b:tem){
				b.socre=index;
				index+=10;
			}
			// The state is set after the helper is created, so the next update already runs it.
			bsExplodeThread = new BSExplodeThread(this, tem);
			
			setState(State_Gameing_BSExplode);
			}
	}

	/**
	 * Returns to play when any group of two or more remains; otherwise it starts the prize phase.
	 */
	private void rebackToGameFromDestory() {
		if(checkHaveLinkObjects()){
			setState(State_Gameing);
		}else{
			setState(State_Gameing_Prize);
		}
	}

	private void resetSocreNumberShower() {
		numberShowerMoney.setNumber(currSocre);
	}

	/**
	 * Each finished fall lowers moveCount. The last one starts the sideways shift, and the clamp
	 * stops the count going below zero.
	 */
	public void onResetBSGridYEnd() {
		moveCount--;
		if (moveCount <= 0) {
			moveCount = 0;
			tryToMoveBSGridX();
		}
	}

	/**
	 * Each finished sideways move lowers moveCount; the last one decides between play and the
	 * prize phase.
	 */
	public void onResetBSGridXEnd() {
		moveCount--;
		if (moveCount <= 0) {
			moveCount = 0;
			rebackToGameFromDestory();
		}
	}

	/**
	 * Makes the cells in column x fall toward the higher row index. Scanning from the last row,
	 * the first gap becomes the target, and each cell above it is sent to the next free row. For
	 * example, [A,B,null,C,null] sends C to 4, B to 3 and A to 2. It returns whether a gap was
	 * found.
	 */
	public boolean resetBSGridY(int x) {
		int t = 0;
		int end = 0;
		for (int i = bsObjectTable[x].length - 1; i >= 0; i--) {
			if (bsObjectTable[x][i] != null) {
				if (t == 1) {
					bsObjectTable[x][i].setMoveState(1, bsObjectTable[x][i].gridX,
							end);
					end--;
				}
			} else if (t == 0) {
				// Cells below the first gap (nearer the high end) never move.
				end = i;
				t = 1;
			}
		}
		return t == 1;
	}

	/**
	 * Finds the first column that is completely empty, then sends every later non-empty column to
	 * the next free column index. For example, with columns 1 and 3 empty, column 2 moves to 1 and
	 * column 4 moves to 2. It returns whether an empty column exists.
	 */
	private boolean resetBSGridX() {
		int end = -1;
		// The inner loop stops at the first filled cell, so only a column with every cell null
		// sets end.
		for (int i = 0; i < bsObjectTable.length; i++) {
			int j = 0;
			while (bsObjectTable[i][j] == null) {
				j++;
				if (j == bsObjectTable[i].length) {
					end = i;
					break;
				}
			}
			if (end != -1) {
				break;
			}
		}
		if (end != -1) {
			for (int i = end + 1; i < bsObjectTable.length; i++) {
				boolean haveobject = false;
				for (int j = 0; j < bsObjectTable[i].length; j++) {
					if (bsObjectTable[i][j] != null) {
						bsObjectTable[i][j].setMoveState(2, end,
								bsObjectTable[i][j].gridY);
						haveobject = true;
					}
				}
				// Empty columns further right are skipped and do not take up a target slot.
				if (haveobject) {
					end++;
				}
			}
		}
		return end != -1;
	}

	/**
	 * Builds all UI screens once, then centres a Col*48-pixel-wide board horizontally; with Row 11
	 * its height is 528.
	 */
	public BSMap(MenuScreen menuScreen) {
		this.menuScreen = menuScreen;
		initGameUI();
		initUseItemUI();
		initTeachUI();
		bgShower = new SpriteShower(MenuScreen.mainSprite, 0, 0);
		bgShower.setPosition(240, 400);
		startMapY = 0;
		endMapY = startMapY + Row * 48;
		startMapX = (GameScreen.ScreenWidth - Col * 48) / 2;
		endMapX = startMapX + Col * 48;
	}

	/**
	 * Copies the stored counts into the three item number displays.
	 */
	public void resetItemNumbers() {
		for (int i = 0; i < myItemNumber.length; i++) {
			myItemNumber[i].setNumber(GameScreen.ItemCount[i]);
		}
	}

	private ALabel tipLabel;

	private UIScreen topUI;

	private ZoomButton btnPause;

	private UIScreen gameUI, teachUI;

	private UIScreen useItemUI;

	private NumberShower numberPrize;

	private SpriteShower showerLeft;

	private NumberShower numberLeft;

	private SpriteShower showerPrize;

	/**
	 * Clears all effects and actions before the menu restarts the same level.
	 */
	public void reStartGame() {
		clearAllEffect();
		menuScreen.startGame(level);
	}

	/**
	 * Recursive flood fill over same-id neighbours that are enabled, not moving and not already
	 * selected; each visited cell goes into selectObject in state 10. dir is the direction of the
	 * step that led here (0 toward lower gridY, 1 higher gridY, 2 lower gridX, 3 higher gridX) and
	 * is used to skip stepping straight back. It returns true when selectObject holds more than
	 * one cell.
	 */
	public boolean findLinkObjects(BSObject b, int dir) {
		BSObject object = null;
		boolean found = false;
		// A null, selected, disabled or moving cell ends this branch. This also lets callers pass
		// empty cells safely.
		if (b != null && !b.isSelected() && b.isEnable()&&!b.isMove()) {
			if (b.getState() != 10) {
				b.setState(10);
				selectObject.add(b);
			}
			if (dir != 1) {
				if (b.gridY == 0) {
					object = null;
				} else {
					object = bsObjectTable[b.gridX][b.gridY - 1];
				}
				if (object != null && object.id == b.id) {
					findLinkObjects(object, 0);
				}
			}
			if (dir != 0) {
				if (b.gridY == bsObjectTable[0].length - 1) {
					object = null;
				} else {
					object = bsObjectTable[b.gridX][b.gridY + 1];
				}
				if (object != null && object.id == b.id) {
					findLinkObjects(object, 1);
				}
			}
			if (dir != 3) {
				if (b.gridX == 0) {
					object = null;
				} else {
					object = bsObjectTable[b.gridX - 1][b.gridY];
				}
				if (object != null && object.id == b.id) {
					findLinkObjects(object, 2);
				}
			}
			if (dir != 2) {
				if (b.gridX == bsObjectTable.length - 1) {
					object = null;
				} else {
					object = bsObjectTable[b.gridX + 1][b.gridY];
				}
				if (object != null && object.id == b.id) {
					findLinkObjects(object, 3);
				}
			}
			// The result reflects the whole shared list, so callers must clear selectObject before
			// starting a fresh fill.
			if (selectObject.size() > 1) {
				found = true;
			}
		}
		return found;
	}

	private ArrayList<BSObject> templist = new ArrayList<BSObject>();
	/**
	 * Tries a flood fill from every cell and clears the selection after each try, so the board is
	 * left unselected whatever the result.
	 */
	public boolean checkHaveLinkObjects() {
		for (int i = 0; i < bsObjectTable.length; i++) {
			for (int j = 0; j < bsObjectTable[i].length; j++) {
				if (findLinkObjects(bsObjectTable[i][j], -1)) {
					unSelectAllObjects();
					return true;
				}
				unSelectAllObjects();
			}
		}
		return false;
	}

	/**
	 * Returns true as soon as any cell is non-null.
	 */
	public boolean checkHaveObjects() {
		for (int i = 0; i < bsObjectTable.length; i++) {
			for (int j = 0; j < bsObjectTable[i].length; j++) {
				if (bsObjectTable[i][j] != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Drops all effect lists and GameScreen actions, and forgets the running score count so
	 * addScore creates a new one.
	 */
	public void clearAllEffect() {
		effectTopDieList.clear();
		effectList.clear();
		effectTopList.clear();
		effectDieList.clear();
		GameScreen.clearAllAction();
		actionAddScore = null;
	}

	/**
	 * Starts a new random board for a level: resets flags and the HUD, computes the target, then
	 * builds the board.
	 */
	public void startGame(int level) {
		pauseKey=false;
		topUI = null;
		clearAllEffect();
		countLevelData(level);
		currHF.setNumber(0);
		maxSocreShower.setNumber(GameScreen.maxScore);
		currHF.setNumber(GameScreen.fh);
		moveCount = 0;
		doTargetState=0;
		labelDoTarget.setVisiable(false);
		gameOver = false;
		gameUI.setPressEnable(true);
		numberShowerMoney.setNumber(currSocre);
		numberShowerTargetMoney.setNumber(targetSocre);
		levelNumberShower.setNumber(this.level);
		resetItemNumbers();
		initData();
		menuScreen.setCurrUI(new UIScreen[] { gameUI });
	}

	/**
	 * Sets the target score and carries the score over from GameScreen.socre. The target starts at
	 * 1000 and rises by 2000 per level, by 3500 once past 10000, and by 4500 once past 20000. For
	 * example, level 6 is 11000, level 7 is 14500 and level 10 is 26000.
	 */
	private void countLevelData(int level) {
		this.level = level;
		int socre=1000;
		int add=2000;
		for(int i=1;i<level;i++){
			socre+=add;
			if(socre>20000){
				add=4500;
			}else if(socre>10000){
				add=3500;
			}
			
		}
		targetSocre=socre;
		currSocre=GameScreen.socre;
		numberShowerMoney.setNumber(currSocre);
		numberShowerTargetMoney.setNumber(targetSocre);
		levelNumberShower.setNumber(this.level);
		resetItemNumbers();
	}

	/**
	 * Restores a saved board where each entry is id+1 and 0 means empty, and goes straight to play
	 * without the intro. A null data array falls back to a fresh level.
	 */
	public void startGame(int[][] data, int level, int huafei) {
		if (data != null) {
			pauseKey=false;
			clearAllEffect();
			countLevelData(level);
			maxSocreShower.setNumber(GameScreen.maxScore);
			bsObjectTable = new BSObject[Col][Row];
			for (int j = 0; j < bsObjectTable[0].length; j++) {
				for (int i = 0; i < bsObjectTable.length; i++) {
					if (data[i][j] > 0) {
						bsObjectTable[i][j] = new BSObject(this, data[i][j] - 1, i, j);
					}
				}
			}
			currHF.setNumber(huafei);
			moveCount = 0;
			doTargetState=0;
			labelDoTarget.setVisiable(false);
			gameOver = false;
			gameUI.setPressEnable(true);
			menuScreen.setCurrUI(new UIScreen[] { gameUI });
			setState(State_Gameing);
		} else {
			startGame(level);
		}
	}

	/**
	 * Records the next level as open, then asks the menu to start it.
	 */
	public void nextLevel() {
		clearAllEffect();
		GameScreen.openLevel=level+1;
		menuScreen.startGame(level + 1);
	}

	private int state;

	/**
	 * A tutorial or picker screen takes input ahead of the HUD while it is shown.
	 */
	public UIScreen getUIScreen() {
		return topUI != null ? topUI : gameUI;
	}

	public boolean isInTeach(){
		return GameScreen.teachid<=4;
	}
	/**
	 * Advances the tutorial. Steps 0 to 3 show a pointer at the special cell or at an item button
	 * and grant that item free. Step 4 only advances, and later steps do nothing.
	 */
	private void checkTeach() {
		int id=GameScreen.teachid;
		switch (id) {
		case 0:
			BSObject object=bsObjectTable[4][8];
			showTeach(object, 0);
			break;
		case 1:
			freeUseItem=2;
			showTeach(btnUseItems[1], 1);
			break;
		case 2:
			freeUseItem=1;
			showTeach(btnUseItems[0], 2);
			break;
		case 3:
			freeUseItem=3;
			showTeach(btnUseItems[2], 3);
			break;
		case 4:
			break;
		default:
			return;
		}
		// Only steps 0 to 4 reach here, so each call moves the tutorial on by one step.
		GameScreen.teachid++;
	}

	/**
	 * Lays out the HUD: the currHF counter, the tip labels, the best score, pause, level, target,
	 * current score, the three item buttons with counts, and the hidden target-reached label.
	 */
	private void initGameUI() {
		gameUI = new UIScreen();
		int by = GameScreen.ScreenHeight - 35;
		ZoomButton btnHF=new ZoomButton(0, new AAction("huafei") {
			@Override
			public void actionPressUp(int id) {
			}
		}, new SpriteShower(MenuScreen.mainSprite, 0,30));
		btnHF.setPosition(btnHF.getWidth()/2+10, by);
		gameUI.addBound(btnHF);
		btnHF.setPressEnable(false);
		currHF = new NumberShower(MenuScreen.mainSprite, 5);
		labelcurrHF = new ALabel(currHF);
		labelcurrHF.privot = Bound.Privot.Middle;
		labelcurrHF.setPosition(33, by - 4);
		gameUI.addBound(labelcurrHF);
		tipScoreShower=new ALabel[]{
				new ALabel(new NumberShower(MenuScreen.mainSprite, 12)),new ALabel(new NumberShower(MenuScreen.mainSprite, 13))
		};
		tipScoreShower[0].privot=Bound.Privot.Right;
		tipScoreShower[0].setPosition(GameScreen.ScreenWidth / 2, 550);
		tipScoreShower[1].setPosition(GameScreen.ScreenWidth / 2,550);
		
		gameUI.addBound(tipScoreShower[0]);
		gameUI.addBound(tipScoreShower[1]);
		tipScoreShower[0].setVisiable(false);
		tipScoreShower[1].setVisiable(false);
		
		
		ALabel label=new ALabel(new SpriteShower(MenuScreen.mainSprite, 0, 11));
		label.setPosition(GameScreen.ScreenWidth -label.getWidth()/2-90, by - label.getHeight()/2+5);
		gameUI.addBound(label);
		maxSocreShower = new NumberShower(MenuScreen.mainSprite, 4);
		ALabel label1 = new ALabel(maxSocreShower);
		label1.privot = Bound.Privot.Middle;
		label1.setPosition(300, by -7);
		gameUI.addBound(label1);
		btnPause = new ZoomButton(0, new AAction("Pause") {
			@Override
			public void actionPressUp(int id) {
				menuScreen.pauseGame();
			}
		}, new SpriteShower(MenuScreen.mainSprite, 0, 27));
		btnPause.setPosition(GameScreen.ScreenWidth
				- btnPause.getWidth()/2,  GameScreen.ScreenHeight
				-btnPause.getHeight()/2- 5);
		gameUI.addBound(btnPause);
		
		by-=50;
		ALabel label3 = new ALabel(new SpriteShower(MenuScreen.mainSprite,0, 22));
		label3.setPosition(label3.getWidth()/2+20, by - label3.getHeight()/2);
		gameUI.addBound(label3);
		levelNumberShower = new NumberShower(MenuScreen.mainSprite, 4);
		ALabel levelNUmber = new ALabel(levelNumberShower);
		levelNUmber.privot = Bound.Privot.Middle;
		levelNUmber.setPosition(label3.getX()+35,  by - levelNUmber.getHeight()/2);
		gameUI.addBound(levelNUmber);
	
		ALabel labelTargetSocre = new ALabel(new SpriteShower(MenuScreen.mainSprite, 0, 18));
		labelTargetSocre.setPosition(330, by - labelTargetSocre.getHeight()/2);
		gameUI.addBound(labelTargetSocre);
		numberShowerTargetMoney = new NumberShower(MenuScreen.mainSprite, 4);
		ALabel label2 = new ALabel(numberShowerTargetMoney);
		label2.privot = Bound.Privot.Middle;
		label2.setPosition(365,  by - label2.getHeight()/2);
		gameUI.addBound(label2);
		
		ALabel labelLeft = new ALabel(new SpriteShower(MenuScreen.mainSprite, 0, 13));
		labelLeft.setPosition(290, 610);
		gameUI.addBound(labelLeft);
		numberShowerMoney = new NumberShower(MenuScreen.mainSprite, 4);
		ALabel moneynumber = new ALabel(numberShowerMoney);
		moneynumber.privot = Bound.Privot.Middle;
		moneynumber.setPosition(labelLeft.getX(),  	labelLeft.getY()+16);
		gameUI.addBound(moneynumber);
		myItemNumber = new NumberShower[3];
		btnUseItems = new ZoomButton[3];
		// The buttons are built with ids 1 to 3, which match the item ids used by trytoUseItem and
		// GameScreen's item arrays (index id-1).
		for (int i = 0; i < btnUseItems.length; i++) {
			btnUseItems[i] = new ZoomButton(i + 1, new AAction("useitem") {
				@Override
				public void actionPressUp(int id) {
					trytoUseItem(id);
				}
			}, new SpriteShower(MenuScreen.mainSprite, 6, i));
			btnUseItems[i].setPosition(i == 2 ? 430 : i * 90 + 50, 638);
			gameUI.addBound(btnUseItems[i]);
			myItemNumber[i] = new NumberShower(MenuScreen.mainSprite, 10);
			ALabel itemnumber = new ALabel(myItemNumber[i]);
			itemnumber.privot = Bound.Privot.Middle;
			itemnumber.setPosition(btnUseItems[i].getX() + 24,
					btnUseItems[i].getY() - 30);
			gameUI.addBound(itemnumber);
		}
		labelDoTarget=new ALabel(MenuScreen.mainSprite, 0, 19);
		labelDoTarget.setPosition(414, 566);
		gameUI.addBound(labelDoTarget);
	}
	private int doTargetState;
	private ALabel labelDoTarget;
	public boolean isMap;

	/**
	 * Builds the recolour picker once. It has four colour buttons, whose frames showChooseBS sets
	 * per use, and a close button that cancels through changeBS(0, null).
	 */
	private void initUseItemUI() {
		if (useItemUI == null) {
			useItemUI = new UIScreen();
			useItemUI.setTextBg(new SpriteShower(MenuScreen.mainSprite, 0,
					56), 240, 660);
			btnBSShower = new SpriteShower[4];
			btnBS = new ZoomButton[4];
			for (int i = 0; i < btnBS.length; i++) {
				btnBSShower[i] = new SpriteShower(MenuScreen.objectSprite,0, i);
				btnBS[i] = new ZoomButton(i, new AAction("") {
					@Override
					public void actionPressUp(int id) {
						// The button's current frame index is the colour to apply, and the first
						// selected cell gives the colour to replace.
						changeBS(btnBSShower[id].getFrameIndex(),selectObject.get(0));
					}
				}, btnBSShower[i]);
				btnBS[i].setPosition(i * 110 + 87, 640);
				useItemUI.addBound(btnBS[i]);
			}
			btnClose = new ZoomButton(0, new AAction("") {
				@Override
				public void actionPressUp(int id) {
					changeBS(0,null);
				}
			}, new SpriteShower(MenuScreen.mainSprite, 0, 50));
			btnClose.setPosition(450, 710);
			useItemUI.addBound(btnClose);
		}
	}

	/**
	 * Builds the tutorial screen once; the pointer sprite and tip label are reused by each step.
	 */
	private void initTeachUI() {
		if (teachUI == null) {
			teachUI = new UIScreen();
			figerShower = new SpriteShower(MenuScreen.mainSprite, 0, 52);
			tipLabel = new ALabel(new SpriteShower(MenuScreen.mainSprite, 20, 0));
			teachUI.addBound(tipLabel);
		}
	}
	
	/**
	 * Removes the bound tagged 100 (the step's close or item button), restores the HUD, stops the
	 * looping pointer and lifts the input pause.
	 */
	private void closeTeachUI(){
		teachUI.removeBound(100);
		setTopUI(null);
		menuScreen.setCurrUI(new UIScreen[] { gameUI });
		GameScreen.removeAction(figerAction);
		figerShower.setVisiable(false);
		figerAction=null;
		pauseKey=false;
	}
	/**
	 * Tutorial step that points at a board cell: the pointer bobs 50 pixels without end, and a
	 * close button tagged 100 both closes the step and advances it.
	 */
	private void showTeach(final BSObject bs,final int id){
		pauseKey=true;
		effectTopList.add(figerShower);
		figerShower.setPosition(startMapX + bs.getX(), endMapY - bs.getY()-160);
		figerAction=new MoveAction(0, figerShower, figerShower.getX(), figerShower.getY()+50, 1);
		((MoveAction) figerAction).setLoop(-1);
		GameScreen.addAction(figerAction);
		tipLabel.setFrameIndex(id);
		tipLabel.setPosition(240, 240);
		ZoomButton btn = new ZoomButton(0, new AAction("close") {
			@Override
			public void actionPressUp(int id) {
				closeTeachUI();
				checkTeach();
			}
		}, new SpriteShower(MenuScreen.mainSprite, 0, 50));
		btn.setPosition(450, 300);
		btn.uiID = 100;
		teachUI.addBound(btn);
		topUI = teachUI;
		gameUI.setPressEnable(false);
		menuScreen.setCurrUI(new UIScreen[] { topUI });
		
	}
	/**
	 * Tutorial step that points at an item button. The real button is added to the tutorial screen
	 * and tagged 100, so pressing it uses the item while other HUD input stays disabled.
	 */
	private void showTeach(ZoomButton btn,final int id){
		pauseKey=true;
		effectTopList.add(figerShower);
		figerShower.setVisiable(true);
		figerShower.setPosition(btn.getX(), btn.getY()-160);
		figerAction=new MoveAction(0, figerShower, figerShower.getX(), figerShower.getY()+50, 1);
		((MoveAction) figerAction).setLoop(-1);
		GameScreen.addAction(figerAction);
		teachUI.storeAddBounds(btn);
		btn.uiID=100;
		tipLabel.setFrameIndex(id);
		tipLabel.setPosition(240, 400);
		topUI = teachUI;
		gameUI.setPressEnable(false);
		menuScreen.setCurrUI(new UIScreen[] { topUI });
	}
	/**
	 * Fills the four buttons with the ids from 0 upward, skipping the cell's own id. For example,
	 * id 2 gives 0, 1, 3 and 4. The close button is hidden during the free recolour tutorial.
	 */
	private void showChooseBS(BSObject bs) {
		int id = 0;
		for (int i = 0; i < btnBS.length; i++) {
			if (id == bs.id) {
				id++;
			}
			btnBSShower[i].setFrameIndex(id);
			id++;
		}
		if(freeUseItem==3){
			btnClose.setVisiable(false);
		}else{
			btnClose.setVisiable(true);
		}
		topUI = useItemUI;
		menuScreen.setCurrUI(new UIScreen[] { topUI });
	}
	/**
	 * Closes the picker and disarms the item. With a cell, it recolours every cell that has that
	 * cell's id and consumes item 3; with null, nothing is consumed.
	 */
	private void changeBS(int id,final BSObject bs){
		unSelectAllObjects();
		setTopUI(null);
		removeUseItemAction();
		if(bs!=null){
			int choseid=bs.id;
			for (int i = 0; i < Row; i++) {
				for (int j = 0; j < Col; j++) {
					if (bsObjectTable[j][i] != null&&bsObjectTable[j][i].id==choseid) {
						bsObjectTable[j][i].change(id);
					}
				}
			}
			removeItem(3);
		}
	}
	/**
	 * Stops the armed item's action and queues its marker sprite for removal.
	 */
	private void removeUseItemAction(){
		if(useItemAction!=null){
			GameScreen.removeAction(useItemAction);
			TextShower shower=useItemAction.getActionTarget();
			effectTopDieList.add(shower);
			useItemAction=null;
		}
	}
	/**
	 * Item 2 gathers the tapped cell and its up to eight neighbours, clipped at the board edges.
	 * It plays a one-shot sprite there and clears the gathered cells through tryToDestory.
	 */
	private void useItem(int id, final BSObject bs) {
		switch (id) {
		case 2:{
			unSelectAllObjects();
			int x=bs.gridX;
			int y=bs.gridY;
			if(y>0){
				for(int i=x-1;i<x+2;i++){
					if(i>=0&&i<Col&&bsObjectTable[i][y-1]!=null){
						selectObject.add(bsObjectTable[i][y-1]);
					}
				}
			}
			for(int i=x-1;i<x+2;i++){
				if(i>=0&&i<Col&&bsObjectTable[i][y]!=null){
					selectObject.add(bsObjectTable[i][y]);
				}
			}
			if(y<Row-1){
				for(int i=x-1;i<x+2;i++){
					if(i>=0&&i<Col&&bsObjectTable[i][y+1]!=null){
						selectObject.add(bsObjectTable[i][y+1]);
					}
				}
			}
			
			final SpriteShower shower=new SpriteShower(MenuScreen.mainSprite, 16);
			shower.setAutoUpdate(true);
			effectTopList.add(shower);
			shower.setPosition(startMapX + bs.getX(), endMapY - bs.getY());
			shower.setSpriteListenner(new SpriteListenner() {
				@Override
				public void endCurrAction() {
					effectTopDieList.add(shower);
				}
			});
			
			tryToDestory();
			removeItem(2);
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the given overlay screen, or the HUD alone when it is null.
	 */
	private void setTopUI(UIScreen topUI) {
		this.topUI = topUI;
		if (topUI == null) {
			menuScreen.setCurrUI(new UIScreen[] { gameUI });
		} else {
			menuScreen.setCurrUI(new UIScreen[] { topUI });
		}
	}

	/**
	 * Failure freezes input and logic and shows the result screen. Success stores currHF when
	 * positive, the score and the best score, saves, and starts the next level.
	 */
	public void setToResult(boolean isFail) {
		this.isFail=isFail;
		removePrizeShowers();
		if (isFail) {
			AudioManager.playSound("fail.wav");
			pauseKey=true;
			gameUI.setPressEnable(false);
			pauseLogic=true;
			menuScreen.setResultUI(isFail);
		}else{
			if (currHF.getNumber() > 0) {
				GameScreen.fh = currHF.getNumber();
			}
			GameScreen.socre = currSocre;
			if (GameScreen.socre > GameScreen.maxScore) {
				GameScreen.maxScore = GameScreen.socre;
			}
			GameScreen.saveGameData();
			nextLevel();
		}
	}
	/**
	 * Shows the leftover count and the running bonus value that the prize sweep updates.
	 */
	private void showLeftPrizeShowers(int count,int socre){
		int y=200;
		numberLeft=new NumberShower(MenuScreen.mainSprite, 3);
		numberPrize=new NumberShower(MenuScreen.mainSprite, 3);
		numberPrize.setNumber(socre);
		numberLeft.setNumber(count);
		showerLeft=new SpriteShower(MenuScreen.mainSprite,0,64);
		showerPrize=new SpriteShower(MenuScreen.mainSprite, 0, 63);
		showerStar=new SpriteShower(MenuScreen.mainSprite, 0, 65);
		showerLeft.setPosition(140, y);
		numberLeft.setPosition(190, y);
		showerStar.setPosition(300, y);
		y+=60;
		showerPrize.setPosition(150, y);
		numberPrize.setPosition(200, y);
		
		effectTopList.add(showerLeft);
		effectTopList.add(showerPrize);
		effectTopList.add(showerStar);
		effectTopList.add(numberLeft);
		effectTopList.add(numberPrize);
	}
	/**
	 * Queues the five prize-panel sprites for removal on the next update.
	 */
	private void removePrizeShowers(){
		effectTopDieList.add(showerLeft);
		effectTopDieList.add(showerPrize);
		effectTopDieList.add(showerStar);
		effectTopDieList.add(numberLeft);
		effectTopDieList.add(numberPrize);
	}
	/**
	 * Stores the phase, then runs its entry work: the level intro animation, enabling play (with a
	 * tutorial check), or setting up the prize phase.
	 */
	public void setState(int s) {
		state = s;
		switch (s) {
		// Intro chain: the level number slides in from the right, then the target image and number
		// slide in while the HUD target flashes. After a 500 pause all three slide 600 pixels
		// left, are removed, and the state becomes Start.
		case State_Gameing_ShowLevel:
			gameUI.setPressEnable(false);
			final NumberShower n=new NumberShower(MenuScreen.mainSprite, 14);
			final  SpriteShower mubiao=new SpriteShower(MenuScreen.mainSprite, 0, 45);
			mubiao.setPosition(GameScreen.ScreenWidth+mubiao.getWidth()/2f, GameScreen.ScreenHeight/2-40);
			final NumberShower ns=new NumberShower(MenuScreen.mainSprite, 9);
			ns.setPosition(GameScreen.ScreenWidth+mubiao.getWidth(), GameScreen.ScreenHeight/2-40);
			ns.setNumber(targetSocre);
			final Action a11=new MoveAction(0, mubiao, GameScreen.ScreenWidth/2-mubiao.getWidth()/2f, mubiao.getY(), 20);
			final Action a12=new MoveAction(0,ns,GameScreen.ScreenWidth/2,ns.getY(),20);
			final Action a2=new FlashAction(0, numberShowerTargetMoney,4, 10);
			
			n.setPosition(GameScreen.ScreenWidth+n.getWidth()/2f, GameScreen.ScreenHeight/2+20);
			n.setNumber("+"+level);
			final Action a1=new MoveAction(0, n,GameScreen.ScreenWidth/2-n.getWidth()/2f, n.getY(), 20);
			GameScreen.addAction(a1);
			effectTopList.add(n);
			final ClockAction sleep = new ClockAction(0,null,500);	
			final Action a41=new MoveAction(0, n, n.getX()-600,  n.getY(), 20);
			final Action a42=new MoveAction(0, mubiao, mubiao.getX()-600, mubiao.getY(), 20);
			final Action a43=new MoveAction(0, ns, ns.getX()-600, ns.getY(), 20);
			a1.setActionListenner(new ActionListenner() {
				@Override
				public void finish(int id) {
					GameScreen.addAction(a2);
					GameScreen.addAction(a12);
					GameScreen.addAction(a11);
					effectTopList.add(ns);
					effectTopList.add(mubiao);
				}
				
			});
			sleep.setActionListenner(new ActionListenner() {
				
				@Override
				public void finish(int id) {
					GameScreen.addAction(a41);
					GameScreen.addAction(a42);
					GameScreen.addAction(a43);
				}
			});
			a11.setActionListenner(new ActionListenner() {
				@Override
				public void finish(int id) {
					 GameScreen.addAction(sleep);
					
				}
			});
			
			a41.setActionListenner(new ActionListenner() {
				@Override
				public void finish(int id) {
					 effectTopList.remove(ns);
					 effectTopList.remove(n);
					 effectTopList.remove(mubiao);
					 setState(State_Gameing_Start);
					 
				}
			});
			break;
			case State_Gameing:
				gameUI.setPressEnable(true);
				checkTeach();
				break;
			case State_Gameing_Prize:
				{
					// Starts a 40-step countdown in draw, during which the board blinks before the
					// leftovers are swept.
					delayIndex = 40;
					gameUI.setPressEnable(false);
					templist.clear();
					// Leftovers get a score of 0, so the explode helper treats the sweep as a
					// bonus run and not as a group clear.
					for (int i = 0; i < Col; i++) {
						for (int j = 0; j < Row; j++) {
							if (bsObjectTable[i][j] != null) {
								bsObjectTable[i][j].socre=0;
								templist.add(bsObjectTable[i][j]);
							}
						}
					}
					showLeftPrizeShowers(templist.size(), 2000);
				}
				break;
			}
		
	}

	/**
	 * Called when the draw countdown reaches 0. It sweeps the leftovers, or pays the full 2000
	 * bonus and ends the level when none remain.
	 */
	private void startClearLeftObjects() {
		if(templist.size()>0){
			BSObject[] bs=templist.toArray(new BSObject[templist.size()]);
			bsExplodeThread = new BSExplodeThread(this, bs);
		}else{
			addScore(2000,200);
			setToResult(currSocre<targetSocre);
		}
	}
	private int delayIndex;

	/**
	 * Draws the background, the board, the effects, the HUD, any overlay and the top sprites, in
	 * that order. It also runs the prize countdown, so the sweep starts a fixed number of draw
	 * calls after the prize phase begins.
	 */
	public void draw(SpriteBatch b) {
		bgShower.draw(b, 1);
		// delayIndex%4<2 shows the board for two frames and hides it for two. Starting from 40, it
		// is drawn at 40, hidden at 39 and 38, and drawn at 37 and 36.
		if (delayIndex != -1 && state != State_Gameing_ShowLevel) {
			// blinks the board while the prize countdown runs
			if (delayIndex == 0 || delayIndex % 4 < 2) {
				int offY = endMapY;
				int offX = startMapX;
				if (bsObjectTable != null) {
					for (int i = 0; i < bsObjectTable.length; i++) {
						for (int j = 0; j < bsObjectTable[i].length; j++) {
							if (bsObjectTable[i][j] != null) {
								bsObjectTable[i][j].draw(b, offX, offY);
							}
						}
					}
				}
			}
			// The countdown fires only once, because it stops at 0 until setState sets it again.
			if(delayIndex>0){
				delayIndex--;
				if(delayIndex==0){
					startClearLeftObjects();
				}
			}
		}
		for (Effect e : effectList) {
			e.drawEffect(b);
		}
		menuScreen.gameScreen.drawEffect(0);
		gameUI.draw(b);
		if (topUI != null) {
			topUI.draw(b);
		}
		for (TextShower s : effectTopList) {
			s.draw(b, 1f);
		}
	}

	public void destory() {
	}
}
