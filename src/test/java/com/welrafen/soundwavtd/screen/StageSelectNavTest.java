/*
 * Covers stage select with three stars saved for stage 1. Locked stages show a tip with the stars
 * they need, and its button closes it. Paging moves forward and back, and an unlocked stage leads
 * through the guide and the upgrade view into the game. From a running game, the setup panel
 * returns to stage select, and picking a stage there goes straight back to the game (view id 5).
 */
package com.welrafen.soundwavtd.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.welrafen.soundwavtd.Main;
import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.Prefs;
import com.welrafen.soundwavtd.subview.HomePageSubView;
import com.welrafen.soundwavtd.subview.PassSelectView;
import com.welrafen.soundwavtd.ui.GuideView;
import com.welrafen.soundwavtd.ui.UpgradeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StageSelectNavTest {

	/** Taps a locked stage, checks the stars it needs are shown, then closes the tip. */
	private static void lockedNeeds(Main main, String item, int stars) {
		NavKit.tap(main, item);
		Object tip = NavKit.get(NavKit.shown(main), "noPassTip");
		// The tip is a field of the stage view rather than a view of its own, so its visibility
		// and value are read by reflection.
		assertTrue(NavKit.<Boolean>get(tip, "visible"));
		assertEquals(stars, (int) NavKit.<Integer>get(tip, "value"));
		NavKit.press(main, NavKit.get(tip, "button"));
		assertFalse(NavKit.<Boolean>get(tip, "visible"));
	}

	@Test
	public void stagesPageLockAndStartTheGame() {
		Prefs.putInt2("angrychicken_star_count_new_1_pass1", 3);
		Main main = NavKit.start();
		NavKit.tap(main, "startGameButton");
		View pass = NavKit.shown(main);
		assertTrue(pass instanceof PassSelectView);
		// The total is the 3 stars saved for stage 1 under the preference key above.
		assertEquals(3, (int) NavKit.<Integer>get(pass, "totalScore"));
		lockedNeeds(main, "passItem2", 4);
		NavKit.tap(main, "forwardButton");
		assertNotNull(NavKit.get(pass, "passItem7"));
		lockedNeeds(main, "passItem4", 8);
		NavKit.tap(main, "forwardButton");
		lockedNeeds(main, "passItem9", 21);
		NavKit.tap(main, "passItem8");
		// After tapping passItem8, back must leave any tip closed and keep stage select (id 7)
		// shown.
		NavKit.back(main);
		assertFalse(NavKit.<Boolean>get(NavKit.get(pass, "noPassTip"), "visible"));
		assertEquals(7, ViewHistory.peekViewId());
		NavKit.tap(main, "backArrowButton");
		NavKit.tap(main, "backArrowButton");
		// Two back arrows from the third page return to page 0.
		assertEquals(0, (int) NavKit.<Integer>get(pass, "currentPage"));
		NavKit.tap(main, "backButton");
		assertEquals(1, ViewHistory.peekViewId());
		assertTrue(NavKit.shown(main) instanceof HomePageSubView);

		NavKit.tap(main, "startGameButton");
		NavKit.tap(main, "passItem1");
		// passItem1 on the first page makes stage 2 current and opens GuideView (id 3).
		assertEquals(2, LevelProgress.getInstance().getCurrentStage());
		assertEquals(3, ViewHistory.peekViewId());
		assertTrue(NavKit.shown(main) instanceof GuideView);
		NavKit.tap(main, "jumpButton");
		assertEquals(4, ViewHistory.peekViewId());
		assertTrue(NavKit.shown(main) instanceof UpgradeView);
		// The boy button sets difficulty 1, where GuideNavTest's girl button sets 2.
		NavKit.tap(main, "boyButton");
		assertEquals(1, GameUtils.difficulty);
		assertEquals(5, ViewHistory.peekViewId());
		assertNotNull(main.findViewById(R.id.gameLayout));

		// back on the game opens its setup panel, whose stage select leaves; with the voice tip
		// answered, a stage now starts at once
		NavKit.back(main);
		View game = ((ViewGroup) main.findViewById(R.id.gameLayout)).getChildAt(0);
		NavKit.press(main, NavKit.get(NavKit.get(game, "setupView"), "passButton"));
		assertEquals(7, ViewHistory.peekViewId());
		NavKit.tap(main, "passItem0");
		assertEquals(5, ViewHistory.peekViewId());
	}
}
