/*
 * Helpers shared by the network tests: serve routes the JVM's plain HTTP traffic through
 * StandInServer, startMain builds Main with external storage mounted, and tap, waitFor, toast and
 * started drive Main and observe it. Call serve before starting Main, so the proxy properties are
 * set before any request is made.
 */
package com.welrafen.soundwavtd.http;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welrafen.soundwavtd.Main;
import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

/** Shared setup of the network jobs' tests: the stand-in server, the app, touches and waits. */
public final class Net {

	/** Starts the stand-in and points the JVM's HTTP proxy at it. */
	public static void serve() throws Exception {
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		// StandInServer.start returns the port it listens on; http.proxyPort is the standard
		// property that HttpURLConnection reads together with http.proxyHost.
		System.setProperty("http.proxyPort", String.valueOf(StandInServer.start()));
	}

	public static Main startMain() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	public static void tap(View view, int x, int y) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Both events share timestamp t and the same point, which makes a press of zero
			// length; each event is recycled right after it is dispatched.
			MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		// Idling runs whatever the touch posted to the main looper before the caller checks
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds with a 20 ms sleep make the 10 s limit; the looper is idled before each
		// check, so posted work can make the condition true.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The text of the latest toast (the game's toasts are custom views). */
	public static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_label)).getText().toString();
	}

	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}
}
