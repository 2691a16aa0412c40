/*
 * Shows the win screen (view id 6) directly and checks that it returns to the home view (id 1) in
 * two ways: by itself once its animation ends, or at once on back. With sound off, the screen must
 * not play its success sound.
 */
package com.welrafen.soundwavtd.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import com.welrafen.soundwavtd.Main;
import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.subview.HomePageSubView;
import com.welrafen.soundwavtd.ui.WinView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class WinNavTest {

	@Test
	public void winScreenReturnsToTheMenuAfterItsAnimationOrOnBack() {
		Main main = NavKit.start();
		GameScreenManager.getInstance().showView((byte) 6);
		WinView win = (WinView) NavKit.shown(main);
		Looper anim = NavKit.<Handler>get(win, "handler").getLooper();
		// The animation runs on its handler's own looper. That looper's clock is advanced 50 ms at
		// a time, up to 100 times (5 s), and the main looper is idled after each step so the
		// return to the menu can run. The loop stops as soon as the view id leaves 6.
		for (int i = 0; i < 100 && ViewHistory.peekViewId() == 6; i++) {
			shadowOf(anim).idleFor(Duration.ofMillis(50));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, ViewHistory.peekViewId());
		assertTrue(NavKit.shown(main) instanceof HomePageSubView);

		// with the sound switched off, the win screen plays nothing
		GameUtils.soundEnabled = false;
		GameScreenManager.getInstance().showView((byte) 6);
		assertTrue(NavKit.shown(main) instanceof WinView);
		assertFalse(shadowOf(NavKit.<SoundPool>get(NavKit.get(NavKit.shown(main), "sound"), "soundPool")).wasResourcePlayed(R.raw.game_all_succ));
		NavKit.back(main);
		assertEquals(1, ViewHistory.peekViewId());
		assertTrue(NavKit.shown(main) instanceof HomePageSubView);
	}
}
