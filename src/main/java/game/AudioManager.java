/*
 * Loads each listed wav once into a map keyed by file name, and plays it by that name at the
 * shared volume. A repeated initAudio skips sounds already loaded, and playSound does nothing for
 * an unknown name or at volume 0.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;

/** The game's sounds, from the assets, played at the volume that the pause screen sets (0 to 5, 0 silent). */
public class AudioManager {
	private static final String[] Sounds = { "menu.wav", "select.wav", "destroy.wav", "comb.wav", "comb1.wav", "fail.wav" };
	private static final HashMap<String, Sound> sounds = new HashMap<String, Sound>();
	private static int musicVolume = 5;

	public static void initAudio() {
		for (String file : Sounds) {
			if (!sounds.containsKey(file)) {
				sounds.put(file, Gdx.audio.newSound(Gdx.files.internal(file)));
			}
		}
	}

	public static void playSound(String file) {
		Sound sound = sounds.get(file);
		if (sound != null && musicVolume > 0) {
			// The 0-5 level maps to libGDX's 0-1 volume: level 3 plays at 0.6.
			sound.play(musicVolume / 5f);
		}
	}

	public static int getMusicVolume() {
		return musicVolume;
	}

	public static void setMusicVolume(int volume) {
		musicVolume = volume;
	}
}
