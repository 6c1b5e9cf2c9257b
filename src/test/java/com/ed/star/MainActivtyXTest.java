/*
 * Starts the activity under Robolectric and checks that it registers itself as the active one. It
 * then checks that a payment request reports failure, closes the edit input and drains the main
 * looper.
 */
package com.ed.star;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import game.GameScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivtyXTest {
	@Test
	public void startsAndRefusesPayment() {
		MainActivtyX a = Robolectric.buildActivity(MainActivtyX.class).setup().get();
		assertSame(a, MainActivtyX.active);
		// Starts as true, so the assertion passes only if the callback ran synchronously with
		// false.
		boolean[] paid = {true};
		GameScreen.gameEvent.payItem(1, (succ, info) -> paid[0] = succ);
		assertFalse(paid[0]);
		a.closeEditInput();
		// Runs the tasks that closing the input posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
