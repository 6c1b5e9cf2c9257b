/*
 * Android entry point: onCreate publishes this activity in the static active, gives GameScreen its
 * GameEvent and starts the libGDX loop; closeEditInput hides the on-screen keyboard.
 */
package com.ed.star;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import game.GameEvent;
import game.GameScreen;

/** The Android start: runs GameScreen and hands it the payment path. */
public class MainActivtyX extends AndroidApplication {
	public static MainActivtyX active;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		active = this;
		GameScreen screen = new GameScreen();
		// Set before initialize so the payment path is in place by the time GameScreen.create
		// runs.
		GameScreen.gameEvent = new GameEvent();
		initialize(screen, new AndroidApplicationConfiguration());
	}

	public void closeEditInput() {
		Gdx.input.setOnscreenKeyboardVisible(false);
	}
}
