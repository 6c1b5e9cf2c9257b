/*
 * Holds a cell's id, grid cell and pixel position. setMoveState moves it in the map's
 * bsObjectTable at once, and move() then slides the pixel position there a frame at a time,
 * telling the map on arrival which kind of move ended. draw turns the rows-down position into the
 * game's y-up space.
 */
package game.logic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import game.MenuScreen;
import game.effect.SpriteShower;

/**
 * One cell of the board: a star of colour 0-4, or a bonus cell 100-102. Its position is the centre of its
 * cell in pixels from the board's top-left, rows downward; a move takes it to a new cell over some frames.
 */
public class BSObject {
	private static final int Size = 48;
	private static final float Speed = 16;
	public int id;
	public int gridX, gridY;
	public int socre;
	public boolean isMarked;
	private final BSMap map;
	private int state;
	private float x, y;
	/** 0 still, 1 falling to its row, 2 shifting left to its column. */
	private int moveState;
	private int frame;
	private SpriteShower shower;

	public BSObject(BSMap map, int id, int gridX, int gridY) {
		this.map = map;
		this.gridX = gridX;
		this.gridY = gridY;
		// Integer centre: column 2 gives x = 2 × 48 + 24 = 120.
		x = gridX * Size + Size / 2;
		y = gridY * Size + Size / 2;
		change(id);
	}

	/** 0 normal, 3 gone, 10 selected, 11 a lone pick. */
	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public boolean isSelected() {
		return state == 10;
	}

	/** Only stars link and can be picked. */
	public boolean isEnable() {
		return id < 100;
	}

	public boolean isMove() {
		return moveState != 0;
	}

	/** Moves it to the cell (gx, gy), falling (1) or shifting left (2); the map hears when it arrives. */
	public void setMoveState(int moveState, int gx, int gy) {
		this.moveState = moveState;
		// Clearing before filling lets setStartAction pass its own cell, so the cell ends up
		// holding this object instead of null.
		map.bsObjectTable[gridX][gridY] = null;
		map.bsObjectTable[gx][gy] = this;
		gridX = gx;
		gridY = gy;
		map.moveCount++;
	}

	/** The fly-in of a new board: it falls into its own cell from wherever it is set. */
	public void setStartAction() {
		setMoveState(1, gridX, gridY);
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void move() {
		if (moveState == 0) {
			return;
		}
		float toX = gridX * Size + Size / 2, toY = gridY * Size + Size / 2;
		// Moves at most 16 px per axis per frame, and the clamp passes a smaller remainder whole,
		// so it lands on the centre. A fall of three rows, 144 px, takes 9 frames.
		x += MathUtils.clamp(toX - x, -Speed, Speed);
		y += MathUtils.clamp(toY - y, -Speed, Speed);
		if (x == toX && y == toY) {
			int ended = moveState;
			// Cleared before the map is told, so the object already reads as still, and a move
			// started from the callback is not overwritten.
			moveState = 0;
			if (ended == 1) {
				map.onResetBSGridYEnd();
			} else {
				map.onResetBSGridXEnd();
			}
		}
	}

	/** A selected star pulses. */
	public void update() {
		// frame resets when the pulse stops, so the next pulse starts at scale 1.1.
		frame = isSelected() || state == 11 ? frame + 1 : 0;
	}

	public void change(int id) {
		this.id = id;
		// Stars use frame id of the object sprite's action 0; bonus cells 100-102 use frame 0 of
		// the main sprite's actions 17-19.
		shower = id < 100 ? new SpriteShower(MenuScreen.objectSprite, 0, id)
				: new SpriteShower(MenuScreen.mainSprite, id + 17 - 100, 0);
	}

	public void draw(SpriteBatch g, float offX, float offY) {
		// Board y grows downward, so it is subtracted from offY to reach the y-up game space.
		shower.setPosition(offX + x, offY - y);
		// Pulses between scale 1.0 and 1.2.
		shower.setScale(isSelected() || state == 11 ? 1.1f + 0.1f * MathUtils.sin(frame * 0.3f) : 1f);
		shower.draw(g, 1f);
	}
}
