/*
 * Turns the number into text and draws each character as a frame of one action. Each glyph
 * advances by that frame's unscaled width, so digits of different widths sit flush. getWidth adds
 * the same widths, and getHeight uses the frame of digit 0.
 */
package game.effect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import game.aSprite.spx.SpriteX;

/**
 * A number drawn digit by digit from the frames of one action (frames 0-9 the digits, 10 the '+'), laid
 * side by side from its position, the bottom-left corner.
 */
public class NumberShower extends TextShower {
	private final SpriteX sprite;
	private final int action;
	private int number;
	private String text = "";

	public NumberShower(SpriteX sprite, int action) {
		this.sprite = sprite;
		this.action = action;
	}

	public NumberShower(SpriteX sprite, int action, int number) {
		this(sprite, action);
		setNumber(number);
	}

	public void setNumber(int number) {
		this.number = number;
		text = String.valueOf(number);
	}

	/** Digits and '+' signs, such as "+12" or "45+". */
	public void setNumber(String text) {
		// Only the shown text changes, so getNumber still returns the last int given to the other
		// setNumber.
		this.text = text;
	}

	public int getNumber() {
		return number;
	}

	private int frameOf(char c) {
		return c == '+' ? 10 : c - '0';
	}

	@Override
	public void draw(SpriteBatch g, float alpha) {
		if (!visiable) {
			return;
		}
		float dx = x;
		for (int i = 0; i < text.length(); i++) {
			int frame = frameOf(text.charAt(i));
			float w = sprite.getWidth(action, frame);
			// drawFrame centres each frame, so the glyph's centre is half its width and height
			// from the corner. Scale then grows each glyph about its own centre, while the spacing
			// stays unscaled.
			SpriteShower.drawFrame(sprite, action, frame, dx + w / 2, y + sprite.getHeight(action, frame) / 2, scale,
					this.alpha * alpha, g);
			dx += w;
		}
	}

	@Override
	public float getWidth() {
		float w = 0;
		for (int i = 0; i < text.length(); i++) {
			w += sprite.getWidth(action, frameOf(text.charAt(i)));
		}
		return w;
	}

	@Override
	public float getHeight() {
		return sprite.getHeight(action, 0);
	}
}
