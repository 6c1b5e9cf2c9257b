/*
 * getImageText loads each png at most once and shares the cached Texture. getSprite reads the spx
 * bytes afresh on every call and builds a new SpriteX over the cached image.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

import game.aSprite.spx.ArrayByteInput;
import game.aSprite.spx.SpriteX;
import game.aSprite.spx.SpriteXData;

import java.util.HashMap;

/** Loads the game's art from the assets: sprites (NAME.spx cut from IMAGE.png) and plain images. */
public class TextureManager {
	private static final HashMap<String, Texture> images = new HashMap<String, Texture>();

	public static SpriteX getSprite(String spxName, String imageName) {
		ArrayByteInput input = new ArrayByteInput(Gdx.files.internal(spxName + ".spx").readBytes());
		// Each call yields a new SpriteX, while sprites cut from the same image share one Texture.
		return new SpriteX(SpriteXData.loadSpriteX(input, spxName, getImageText(imageName)));
	}

	public static Texture getImageText(String name) {
		Texture image = images.get(name);
		if (image == null) {
			image = new Texture(Gdx.files.internal(name + ".png"));
			images.put(name, image);
		}
		return image;
	}
}
