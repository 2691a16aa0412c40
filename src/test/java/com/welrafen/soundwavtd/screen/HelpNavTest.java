/*
 * Pages through the help screen and checks, after each tap, its page number and which arrows are
 * enabled: up is disabled on page 0 and down on page 2. A tap on a disabled arrow leaves the page
 * as it is. Both the back button and the back key return to the home view (id 1) without finishing
 * Main.
 */
package com.welrafen.soundwavtd.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welrafen.soundwavtd.Main;
import com.welrafen.soundwavtd.subview.HomePageSubView;
import com.welrafen.soundwavtd.subview.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HelpNavTest {

	private static void assertPage(Main main, int page, boolean up, boolean down) {
		View help = NavKit.shown(main);
		// The page index is the help view's "state" field; the arrows' enabled flags are read from
		// the buttons themselves.
		assertEquals(page, (int) NavKit.<Integer>get(help, "state"));
		assertEquals(up, NavKit.<ImageButton>get(help, "upButton").getEnabled());
		assertEquals(down, NavKit.<ImageButton>get(help, "downButton").getEnabled());
	}

	@Test
	public void helpPagesThroughThreePagesAndGoesBack() {
		Main main = NavKit.start();
		NavKit.tap(main, "helpButton");
		assertPage(main, 0, false, true);
		NavKit.tap(main, "upButton");
		assertPage(main, 0, false, true);
		NavKit.tap(main, "downButton");
		assertPage(main, 1, true, true);
		NavKit.tap(main, "downButton");
		assertPage(main, 2, true, false);
		NavKit.tap(main, "downButton");
		assertPage(main, 2, true, false);
		NavKit.tap(main, "upButton");
		assertPage(main, 1, true, true);
		NavKit.tap(main, "backButton");
		assertEquals(1, ViewHistory.peekViewId());
		assertTrue(NavKit.shown(main) instanceof HomePageSubView);

		NavKit.tap(main, "helpButton");
		assertPage(main, 0, false, true);
		NavKit.back(main);
		assertEquals(1, ViewHistory.peekViewId());
		assertTrue(NavKit.shown(main) instanceof HomePageSubView);
		assertFalse(main.isFinishing());
	}
}
