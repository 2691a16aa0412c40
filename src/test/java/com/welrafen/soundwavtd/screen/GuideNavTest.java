/*
 * Walks the first-play guide. Choosing a stage opens it at step 1, and back on step 1 returns to
 * stage select (view id 7). Back on a later step only goes one step back. Moving past the last
 * step clears the "angrychicken_guide" flag and opens UpgradeView (id 4), where the girl button
 * sets difficulty 2 and starts the game (id 5).
 */
package com.welrafen.soundwavtd.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welrafen.soundwavtd.Main;
import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.Prefs;
import com.welrafen.soundwavtd.subview.PassSelectView;
import com.welrafen.soundwavtd.ui.UpgradeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GuideNavTest {

	private static int step(Main main) {
		// The step is read by reflection from a private field of the shown view.
		return NavKit.<Integer>get(NavKit.shown(main), "step");
	}

	@Test
	public void guideStepsThroughThreePagesToTheVoiceTip() {
		Main main = NavKit.start();
		NavKit.tap(main, "startGameButton");
		NavKit.tap(main, "passItem0");
		assertEquals(1, step(main));
		NavKit.back(main);
		assertEquals(7, ViewHistory.peekViewId());
		assertTrue(NavKit.shown(main) instanceof PassSelectView);

		NavKit.tap(main, "passItem0");
		NavKit.tap(main, "nextButton");
		NavKit.tap(main, "nextButton");
		assertEquals(3, step(main));
		NavKit.back(main);
		assertEquals(2, step(main));
		assertEquals(3, ViewHistory.peekViewId());
		NavKit.tap(main, "nextButton");
		NavKit.tap(main, "nextButton");
		assertEquals(4, ViewHistory.peekViewId());
		assertTrue(NavKit.shown(main) instanceof UpgradeView);
		assertFalse(Prefs.getBoolean2("angrychicken_guide", true));
		NavKit.tap(main, "girlButton");
		assertEquals(2, GameUtils.difficulty);
		assertEquals(5, ViewHistory.peekViewId());
		assertNotNull(main.findViewById(R.id.gameLayout));
	}
}
