/*
 * Holds helpers that reach the stage screen and tap its dialogs by working out, from ScreenScale
 * and the bitmaps, where each button is drawn, plus one test of a whole paid order. openStages
 * serves, starts Main and taps start. buy taps the "dredge all pass" button and then yes on the
 * tip. The order's thread opens a browser intent (Net.started) and then the pay dialog. Until
 * StandInServer.markPaid, yes only brings the PAY_ON toast; afterwards the order pays off, every
 * stage opens and the ad is hidden.
 */
package com.welrafen.soundwavtd.subview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.ads.AdManager;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.Prefs;
import com.welrafen.soundwavtd.http.Net;
import com.welrafen.soundwavtd.pay.PayManager;
import com.welrafen.soundwavtd.screen.ViewHistory;
import com.welrafen.soundwavtd.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PurchaseTest {

	/** Starts the app (with no update to offer) and taps "start" on the menu: the stage screen. */
	static PassSelectView openStages() throws Exception {
		Net.serve();
		// The release row for channel 115040 gives version code 1, the same as the installed
		// version, so no update dialog covers the menu.
		StandInServer.putRelease("115040|1|1.0.0|-|-");
		Activity main = Net.startMain();
		Bitmap start = GameUtils.loadBitmap(R.drawable.home_start_game_d);
		// The start button is drawn at design point (318, 375); the tap hits its centre.
		Net.tap(main.findViewById(R.id.homePageSubView), ScreenScale.toScreenX(318) + start.getWidth() / 2,
				ScreenScale.toScreenY(375) + start.getHeight() / 2);
		return main.findViewById(R.id.passSelectView);
	}

	/** Taps "dredge all pass", then yes on the pay tip. */
	static void buy(PassSelectView stages) {
		Bitmap dredge = GameUtils.loadBitmap(R.drawable.dredge_all_pass_d);
		// The dredge button is centred across the screen, with its bottom a scaled 10 above the
		// screen height less the y offset.
		Net.tap(stages, ScreenScale.screenWidth / 2, ScreenScale.screenHeight - ScreenScale.getYOffset()
				- ScreenScale.scaleLength(10) - dredge.getHeight() / 2);
		yes(stages, R.drawable.pay_label_tip_bg);
	}

	/** Waits for the pay dialog, which comes a second after the order's thread has opened the browser. */
	static void payDialogShown(PassSelectView stages) throws Exception {
		Net.waitFor(() -> {
			// The looper is idled 100 ms on each poll, because the dialog is posted after a delay.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			return stages.payDialog != null && stages.payDialog.isVisible();
		});
	}

	/** Taps yes on a PayTipDialog whose background is bgId. */
	static void yes(PassSelectView stages, int bgId) {
		Bitmap bg = GameUtils.loadBitmap(bgId), button = GameUtils.loadBitmap(R.drawable.yes_no_btn);
		int gap = ScreenScale.scaleLength(40);
		// The dialog background is centred vertically, and the button row's top sits gap/2 above
		// its bottom less the button height. The two buttons and the gap are centred across the
		// screen, and yes is the left one. For example, a width of 800, buttons 100 wide and a gap
		// of 40 give a left edge at 280 and a tap at x 330.
		int y = (ScreenScale.screenHeight - bg.getHeight()) / 2 + bg.getHeight() - button.getHeight() - gap / 2;
		Net.tap(stages, (ScreenScale.screenWidth - button.getWidth() * 2 - gap) / 2 + button.getWidth() / 2,
				y + button.getHeight() / 2);
	}

	/** Taps the second stage (top right on the first page). */
	static void tapStage2(PassSelectView stages) {
		Bitmap cup = GameUtils.loadBitmap(R.drawable.cup_bg_unlock);
		int gapX = ScreenScale.scaleLength(70), gapY = ScreenScale.scaleLength(45);
		// The cups lie in a 2×2 grid. x is the right column: the grid's left edge plus one cup and
		// gapX.
		int x = (ScreenScale.screenWidth - cup.getWidth() * 2 - gapX) / 2 + cup.getWidth() + gapX;
		// y is the top row. The block is centred after taking off two and a half scaled 10s and
		// gapY.
		int y = (ScreenScale.screenHeight - cup.getHeight() * 2 - ScreenScale.scaleLength(10) * 5 / 2 - gapY) / 2;
		Net.tap(stages, x + cup.getWidth() / 2, y + cup.getHeight() / 2);
	}

	@Test
	public void paidOrderUnlocksEveryStageAndHidesTheAd() throws Exception {
		PassSelectView stages = openStages();
		// The stage screen shows one banner.
		assertEquals(1, AdManager.shownCount());
		buy(stages);
		// The loading dialog shows while the order is being fetched.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		Net.waitFor(() -> Net.started() != null);
		// The order number saved in Prefs has to be the orderId that the browser URL carries.
		String order = Prefs.getString2("angrychicken_order_no_pay");
		assertTrue(Net.started().getDataString().startsWith(
				"http://www.pay-server.example:8080/PaySdk/api/Pay?orderId=" + order + "&"));
		payDialogShown(stages);

		yes(stages, R.drawable.pay_label_bg);
		// While the server reports the order unpaid, yes only brings the PAY_ON toast.
		Net.waitFor(() -> PayManager.PAY_ON.equals(Net.toast()));
		assertFalse(GameUtils.isWin);
		assertFalse(Prefs.getBoolean2("angrychicken_is_pay", false));

		StandInServer.markPaid(order);
		// A minute of looper time runs whatever work the app has pending after the order was
		// marked paid.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		Net.waitFor(() -> AdManager.shownCount() == 0);
		assertEquals(PayManager.PAY_SUCCESS, Net.toast());
		assertTrue(Prefs.getBoolean2("angrychicken_is_pay", false));
		tapStage2(stages);
		// The tap on stage 2 leaves view id 3 on top of ViewHistory.
		assertEquals(3, ViewHistory.peekViewId());
	}
}
