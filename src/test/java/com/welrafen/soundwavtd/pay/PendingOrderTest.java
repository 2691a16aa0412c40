/*
 * Checks that an order number left in the preferences by an earlier run is queried when Main
 * starts. Once StandInServer reports the order paid, the game marks itself won, sets the paid flag
 * and clears the stored order number.
 */
package com.welrafen.soundwavtd.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.Prefs;
import com.welrafen.soundwavtd.http.Net;
import com.welrafen.soundwavtd.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PendingOrderTest {

	@Test
	public void orderSavedByAnEarlierRunIsQueriedAtStart() throws Exception {
		// Serving comes first so that the query made during startup reaches the server.
		Net.serve();
		String order = PayManager.getInstance().getOrderNo();
		Prefs.putString2("angrychicken_order_no_pay", order);
		StandInServer.markPaid(order);
		Net.startMain();
		Net.waitFor(() -> GameUtils.isWin);
		assertTrue(Prefs.getBoolean2("angrychicken_is_pay", false));
		assertEquals("", Prefs.getString2("angrychicken_order_no_pay"));
	}
}
