/*
 * Checks the home menu: the start button opens stage select (view id 7), and back returns to the
 * home view. Back on the home view then asks before leaving through an AlertDialog, whose negative
 * button keeps Main running.
 */
package com.welrafen.soundwavtd.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welrafen.soundwavtd.Main;
import com.welrafen.soundwavtd.subview.HomePageSubView;
import com.welrafen.soundwavtd.subview.PassSelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenuNavTest {

	@Test
	public void menuStartsTheStagesAndBackAsksBeforeExit() {
		Main main = NavKit.start();
		NavKit.tap(main, "startGameButton");
		assertEquals(7, ViewHistory.peekViewId());
		assertTrue(NavKit.shown(main) instanceof PassSelectView);
		NavKit.back(main);
		assertTrue(NavKit.shown(main) instanceof HomePageSubView);

		NavKit.back(main);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// The message must match the dialog's text exactly, including its final question mark.
		assertEquals("是否退出游戏?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs anything the click posted before Main is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(main.isFinishing());
	}
}
