/*
 * Exercises the log upload at app start. Main should start UploadLogService, the test runs that
 * service by hand, and StandInServer records each uploaded log as an action. A successful run
 * sends the launch log and the logs saved under KEY, then empties both. A failed run keeps them,
 * exiting the game appends the session, and the next successful start sends all three in order.
 */
package com.welrafen.soundwavtd.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welrafen.soundwavtd.Main;
import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.Prefs;
import com.welrafen.soundwavtd.http.Net;
import com.welrafen.soundwavtd.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class UploadLogTest {

	private static final String KEY = "angrychicken_log_content_pass";
	private static final String SAVED = "1&5|1|0|0|0|0|5&2026-01-01 10:00:00";

	@Before
	public void serve() throws Exception {
		Net.serve();
	}

	/** Starts the app, then runs the upload service it started as the host would. */
	private static Main startAndUpload() throws Exception {
		Main main = Net.startMain();
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric records started services without running them, so the intent is taken and
		// the service is created and started from it explicitly.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(UploadLogService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(UploadLogService.class, intent).create().startCommand(0, 1);
		// The upload counts as done once a stopped service is recorded.
		Net.waitFor(() -> shadowOf(app).getNextStoppedService() != null);
		return main;
	}

	private static List<String> last(int n) {
		List<String> actions = StandInServer.actions();
		// Throws if fewer than n actions were recorded.
		return actions.subList(actions.size() - n, actions.size());
	}

	@Test
	public void startUploadsItsLaunchLogAndTheSavedLogs() throws Exception {
		Prefs.putString2(KEY, SAVED);
		startAndUpload();
		List<String> actions = last(2);
		assertTrue(actions.get(0).startsWith("13&1|"));
		assertEquals(SAVED, actions.get(1));
		assertEquals("", Prefs.getString2(KEY));
		assertTrue(ActionLogManager.getInstance().getLogs().isEmpty());
	}

	@Test
	public void failedUploadKeepsTheLogsAndExitRecordsTheSession() throws Exception {
		// With the server stopped, the upload made at start fails.
		StandInServer.stop();
		Prefs.putString2(KEY, SAVED);
		Main main = startAndUpload();
		assertEquals(SAVED, Prefs.getString2(KEY));
		assertEquals(2, ActionLogManager.getInstance().getLogs().size());

		Bitmap exit = GameUtils.loadBitmap(R.drawable.home_exit_game_d);
		// Taps the centre of the exit button: its bitmap's top-left is at (90, 395) in design
		// units, scaled to the screen, plus half its size.
		Net.tap(main.findViewById(R.id.homePageSubView), ScreenScale.toScreenX(90) + exit.getWidth() / 2,
				ScreenScale.toScreenY(395) + exit.getHeight() / 2);
		// Moving startTime back 60000 ms before confirming is what makes the field parsed below
		// reach at least 60.
		main.startTime -= 60000;
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Net.waitFor(main::isFinishing);
		List<String> saved = Arrays.asList(Prefs.getString2(KEY).split(";"));
		assertEquals(3, saved.size());
		assertEquals(SAVED, saved.get(1));
		assertTrue(saved.get(2).startsWith("1&"));
		assertTrue(saved.get(2), Integer.parseInt(saved.get(2).split("[&|]")[1]) >= 60);

		Net.serve();
		ActionLogManager.getInstance().clearLogs(); // a new process starts with no logs in memory
		startAndUpload();
		// The last three actions must match the saved entries in order, including the old SAVED
		// and the exit record.
		assertEquals(saved, last(3));
	}
}
