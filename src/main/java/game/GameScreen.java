/*
 * Each frame, render first lets the menu screen take one loading step until it reports done. Only
 * then does it run the shared static action list, update the layered effects, update the menu
 * screen and draw it with layer -1 of the effects on top. Input goes through a FitViewport into
 * 480x800 game coordinates and reaches the menu screen only once loading is done. Progress lives
 * in static fields, read from the "star" preferences in create and written by saveGameData.
 */
package game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import game.action.Action;
import game.effect.Effect;
import game.effect.EffectListenner;
import game.effect.ImageShower;
import game.effect.RoundShotEffect;
import game.logic.BSMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application: runs the menu screen's loading steps, then each frame the actions, the effects and the
 * screen, drawn in a 480x800 game space with y upward on any window size. Keeps the player's progress.
 */
public class GameScreen extends ApplicationAdapter {
	public static final int ScreenWidth = 480;
	public static final int ScreenHeight = 800;
	/** Items 1-3: {count a purchase gives, its price in stars}. */
	public static final int[][] ItemPrice = { { 3, 30 }, { 3, 50 }, { 3, 40 } };
	/** Star packs: {stars, price in money}. */
	public static final int[][] StarPrice = { { 100, 2 }, { 300, 5 }, { 700, 10 }, { 1500, 20 } };
	public static GameEvent gameEvent;
	public static boolean buyGame;
	public static int buyFH, fh, socre, maxScore, teachid;
	/** The counter of the saved game; -1 when no game is saved. */
	public static int lastHF = -1;
	public static int openLevel = 1;
	/** The saved board, [column][row], id + 1 and 0 for an empty cell. */
	public static int[][] data;
	/**
	 * Replaced on load by the parsed "ItemCount" row, so its length comes from the stored text.
	 */
	public static int[] ItemCount = new int[3];
	private static int star;
	private static Preferences preferences;
	/**
	 * Static so any code can add actions through addAction; render is the only place that runs
	 * them.
	 */
	private static final ArrayList<Action> actions = new ArrayList<Action>();

	/**
	 * Keyed by layer; render draws only layer -1, and other layers appear only where drawEffect is
	 * called with them.
	 */
	private final HashMap<Integer, ArrayList<Effect>> effects = new HashMap<Integer, ArrayList<Effect>>();
	private MenuScreen menuScreen;
	private SpriteBatch batch;
	private Viewport viewport;
	/**
	 * False until menuScreen.init returns true; input and the per-frame work wait for it.
	 */
	private boolean loaded;

	@Override
	public void create() {
		// Runs first, so the preferences and the static progress exist before the menu screen is
		// built or anything is saved.
		loadGameData();
		batch = new SpriteBatch();
		viewport = new FitViewport(ScreenWidth, ScreenHeight);
		// Passing true centres the camera at (240, 400), so the game space runs 0-480 by 0-800,
		// with letterbox bars on other aspect ratios.
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		menuScreen = new MenuScreen(this);
		menuScreen.resetInit();
		// Without this, the Android back key would leave the app instead of reaching keyDown.
		Gdx.input.setCatchKey(Keys.BACK, true);
		Gdx.input.setInputProcessor(new InputAdapter() {
			private final Vector2 p = new Vector2();

			// Reuses one vector, so a result must be read before the next call. unproject also
			// flips y: on an exact 480x800 window, a touch at the top-left (0, 0) becomes (0,
			// 800).
			private Vector2 toGame(int x, int y) {
				return viewport.unproject(p.set(x, y));
			}

			@Override
			public boolean keyDown(int keycode) {
				if (loaded && (keycode == Keys.BACK || keycode == Keys.ESCAPE)) {
					menuScreen.backToLastState();
					return true;
				}
				return false;
			}

			@Override
			public boolean touchDown(int x, int y, int pointer, int button) {
				Vector2 v = toGame(x, y);
				// The short-circuit keeps touches from reaching a menu screen that has not
				// finished loading.
				return loaded && menuScreen.touchDown((int) v.x, (int) v.y);
			}

			@Override
			public boolean touchDragged(int x, int y, int pointer) {
				Vector2 v = toGame(x, y);
				return loaded && menuScreen.touchDragged((int) v.x, (int) v.y);
			}

			@Override
			public boolean touchUp(int x, int y, int pointer, int button) {
				Vector2 v = toGame(x, y);
				return loaded && menuScreen.touchUp((int) v.x, (int) v.y);
			}
		});
	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height, true);
	}

	@Override
	public void render() {
		ScreenUtils.clear(0, 0, 0, 1);
		if (!loaded) {
			loaded = menuScreen.init();
			return;
		}
		// Runs over a copy because update or finish may add or remove actions. contains skips an
		// action already removed this frame, and finish comes after removal so a listener may
		// queue follow-up actions.
		for (Action action : actions.toArray(new Action[0])) {
			if (actions.contains(action) && action.update()) {
				actions.remove(action);
				if (action.getActionListenner() != null) {
					action.getActionListenner().finish(action.getId());
				}
			}
		}
		for (ArrayList<Effect> layer : effects.values()) {
			// A copy again, as a finished RoundShotEffect removes itself from its layer during
			// updateEffect.
			for (Effect effect : layer.toArray(new Effect[0])) {
				effect.updateEffect();
			}
		}
		menuScreen.update();
		// Sets the GL viewport to the fitted area before the batch takes the camera's matrix.
		viewport.apply();
		batch.setProjectionMatrix(viewport.getCamera().combined);
		batch.begin();
		menuScreen.draw(batch);
		drawEffect(-1);
		batch.end();
	}

	/**
	 * A game in play is saved and left for the menu at once (pause() comes on the render thread, and no
	 * frame may follow it after a close or while paused); otherwise the progress is saved.
	 */
	@Override
	public void pause() {
		if (loaded && menuScreen.map.isMap) {
			new BackToMenuTask(menuScreen).run();
		} else {
			saveGameData();
		}
	}

	public void askToQuitGame() {
		Gdx.app.exit();
	}

	public void drawEffect(int layer) {
		ArrayList<Effect> list = effects.get(layer);
		if (list != null) {
			for (Effect effect : list) {
				effect.drawEffect(batch);
			}
		}
	}

	/** One burst a row: {kind 1-5 (a star colour), radius x, radius y, delay in frames, dx, dy}. */
	public void creatRandFireWorks(float x, float y, int[][] bursts, int layer) {
		// Creates the layer's list on first use.
		if (!effects.containsKey(layer)) {
			effects.put(layer, new ArrayList<Effect>());
		}
		final ArrayList<Effect> list = effects.get(layer);
		for (int[] burst : bursts) {
			// Kind k uses the "txxx" image numbered k - 1; the texture comes from TextureManager's
			// cache, but each burst gets its own ImageShower. A burst {2, 60, 40, 5, 10, -20} at
			// (240, 400) is centred at (250, 380), spans 60 by 40 px and starts after 5 frames.
			final RoundShotEffect effect = new RoundShotEffect(1,
					new ImageShower(TextureManager.getImageText("txxx" + (burst[0] - 1))), x + burst[4], y + burst[5]);
			effect.radiusX = burst[1];
			effect.radiusY = burst[2];
			effect.delay = burst[3];
			// The listener holds both the list and the effect, so each burst drops itself from its
			// layer when it ends.
			effect.effectListenner = new EffectListenner() {
				@Override
				public void endEffect() {
					list.remove(effect);
				}
			};
			list.add(effect);
		}
	}

	public static void addAction(Action action) {
		actions.add(action);
	}

	public static void removeAction(Action action) {
		actions.remove(action);
	}

	public static void clearAllAction() {
		actions.clear();
	}

	public static int getCountStar() {
		return star;
	}

	public static void addStar(int count) {
		star += count;
	}

	/** Gives count more of every item. */
	public static void addItemCount(int count) {
		for (int i = 0; i < ItemCount.length; i++) {
			ItemCount[i] += count;
		}
	}

	public static int getItemCount(int i) {
		return ItemCount[i];
	}

	public static void setItemCount(int i, int count) {
		ItemCount[i] = count;
	}

	/** Takes the running board and its counter as the saved game. */
	public static void saveGameDataX(int fh, BSMap map) {
		// Indexed [column][row] like map.bsObjectTable; a star of colour 0 is stored as 1 and
		// bonus 100 as 101. Only memory changes until saveGameData runs.
		data = new int[map.Col][map.Row];
		for (int i = 0; i < map.Col; i++) {
			for (int j = 0; j < map.Row; j++) {
				data[i][j] = map.bsObjectTable[i][j] == null ? 0 : map.bsObjectTable[i][j].id + 1;
			}
		}
		lastHF = fh;
	}

	public static void saveGameData() {
		preferences.putBoolean("buyGame", buyGame);
		preferences.putInteger("buyFH", buyFH);
		preferences.putInteger("fh", fh);
		preferences.putInteger("lastHF", lastHF);
		preferences.putInteger("socre", socre);
		preferences.putInteger("maxScore", maxScore);
		preferences.putInteger("openLevel", openLevel);
		preferences.putInteger("teachid", teachid);
		preferences.putInteger("star", star);
		preferences.putString("ItemCount", join(new int[][] { ItemCount }));
		// A null board is stored as empty text, which loadGameData reads back as null. ItemCount
		// is written as a one-row table, {3, 0, 5} becoming "3,0,5;".
		preferences.putString("data", data == null ? "" : join(data));
		preferences.flush();
	}

	private static void loadGameData() {
		preferences = Gdx.app.getPreferences("star");
		buyGame = preferences.getBoolean("buyGame", false);
		buyFH = preferences.getInteger("buyFH", 0);
		fh = preferences.getInteger("fh", 0);
		lastHF = preferences.getInteger("lastHF", -1);
		socre = preferences.getInteger("socre", 0);
		maxScore = preferences.getInteger("maxScore", 0);
		openLevel = preferences.getInteger("openLevel", 1);
		teachid = preferences.getInteger("teachid", 0);
		// Defaults on first run: 200 stars, level 1 open, no saved game (lastHF -1) and no items.
		star = preferences.getInteger("star", 200);
		ItemCount = split(preferences.getString("ItemCount", "0,0,0"))[0];
		String board = preferences.getString("data", "");
		data = board.isEmpty() ? null : split(board);
	}

	/** Rows joined by ';', their numbers by ','. */
	private static String join(int[][] table) {
		StringBuilder s = new StringBuilder();
		for (int[] row : table) {
			for (int v : row) {
				s.append(v).append(',');
			}
			// The last ',' of each row becomes ';': {{1, 2}, {3}} joins to "1,2;3;".
			s.setCharAt(s.length() - 1, ';');
		}
		return s.toString();
	}

	private static int[][] split(String text) {
		// String.split drops the trailing empty piece, so "1,2;3;" gives {{1, 2}, {3}};
		// non-numeric text throws NumberFormatException.
		String[] rows = text.split(";");
		int[][] table = new int[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			String[] values = rows[i].split(",");
			table[i] = new int[values.length];
			for (int j = 0; j < values.length; j++) {
				table[i][j] = Integer.parseInt(values[j]);
			}
		}
		return table;
	}
}
