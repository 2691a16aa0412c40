/*
 * Checks that three failed purchases each end in a toast and unlock nothing. In order, these are a
 * sign the server rejects, a stopped server, and no network when yes is tapped on the pay dialog.
 * The steps share one app and must run in this order, because the server is stopped partway
 * through and then served again.
 */
package com.welrafen.soundwavtd.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.Prefs;
import com.welrafen.soundwavtd.http.Net;
import com.welrafen.soundwavtd.pay.PayManager;
import com.welrafen.soundwavtd.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PurchaseErrorTest {

	/** Buys and waits for the toast that ends the attempt. */
	private static String buyAndToast(PassSelectView stages) throws Exception {
		// The reset means waitFor sees this attempt's toast, not an earlier one.
		ShadowToast.reset();
		PurchaseTest.buy(stages);
		Net.waitFor(() -> Net.toast() != null);
		return Net.toast();
	}

	@Test
	public void badSignServerDownOrNoNetworkLeaveTheStagesLocked() throws Exception {
		PassSelectView stages = PurchaseTest.openStages();
		// The server now checks signs with a different key than the app uses, so the order request
		// fails with PAY_FAIL.
		StandInServer.setMerchantKey("YOUR_CLIENT_ID", "another key");
		assertEquals(PayManager.PAY_FAIL, buyAndToast(stages));
		StandInServer.setMerchantKey("YOUR_CLIENT_ID", "YOUR_CLIENT_KEY");
		StandInServer.stop();
		// With the server stopped, the toast carries the text of the connection failure.
		assertEquals("Connection refused", buyAndToast(stages));

		// Serving again lets the order be created and the browser intent start.
		Net.serve();
		PurchaseTest.buy(stages);
		Net.waitFor(() -> Net.started() != null);
		PurchaseTest.payDialogShown(stages);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the step after yes fail with the network toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShadowToast.reset();
		PurchaseTest.yes(stages, R.drawable.pay_label_bg);
		Net.waitFor(() -> Net.toast() != null);
		assertEquals("网络连接异常!", Net.toast());
		// Neither the win flag nor the paid preference was set.
		assertFalse(GameUtils.isWin);
		assertFalse(Prefs.getBoolean2("angrychicken_is_pay", false));
	}
}
