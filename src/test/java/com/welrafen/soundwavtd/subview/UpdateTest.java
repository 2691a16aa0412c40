/*
 * Checks the update offer on the home menu against StandInServer's release table. offered starts
 * Main and waits for the UpdateDialogView, and tap hits its buttons at positions worked out from
 * the bitmaps. A download shows progress while the server sends its chunks, and then an install
 * intent arrives for the file. A second tap cancels the download, and the close button hides the
 * dialog. notOffered checks that no dialog appears when the release is not newer, has no URLs, or
 * the server is stopped.
 */
package com.welrafen.soundwavtd.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.http.Net;
import com.welrafen.soundwavtd.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class UpdateTest {

	@Before
	public void serve() throws Exception {
		// StandInServer reads releases.txt only when it starts, so each test begins from that
		// table unless an earlier test left the server running.
		Net.serve();
	}

	private static HomePageSubView offered() throws Exception {
		HomePageSubView home = Net.startMain().findViewById(R.id.homePageSubView);
		// The dialog exists and shows once the version check has finished.
		Net.waitFor(() -> home.downloadView != null && home.downloadView.isVisible());
		return home;
	}

	/** Taps the dialog's download/cancel button (close = false) or its close button. */
	private static void tap(HomePageSubView home, boolean close) {
		Bitmap bg = GameUtils.loadBitmap(R.drawable.update_bg);
		Bitmap button = GameUtils.loadBitmap(close ? R.drawable.setup_close_d : R.drawable.game_succ_btn);
		int bgX = (ScreenScale.screenWidth - bg.getWidth()) / 2, bgY = (ScreenScale.screenHeight - bg.getHeight()) / 2;
		// The close button sits half a scaled 10 in from the background's right edge. The
		// download/cancel button is centred across the screen.
		int x = close ? bgX + bg.getWidth() - ScreenScale.scaleLength(10) / 2 - button.getWidth()
				: (ScreenScale.screenWidth - button.getWidth()) / 2;
		// The close button's top is a scaled 10 below the background's top. The other button's
		// bottom is a scaled 44 above the background's bottom.
		int y = close ? bgY + ScreenScale.scaleLength(10) : bgY + bg.getHeight() - ScreenScale.scaleLength(44) - button.getHeight();
		Net.tap(home, x + button.getWidth() / 2, y + button.getHeight() / 2);
	}

	private static int progress(UpdateDialogView dialog) {
		try {
			// progress is private and read by reflection; a reflection failure fails the test as
			// an AssertionError.
			Field f = UpdateDialogView.class.getDeclaredField("progress");
			f.setAccessible(true);
			return f.getInt(dialog);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void newerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
		HomePageSubView home = offered();
		assertEquals("1.0.0", home.currentVersionName);
		// releases.txt must offer 1.1.0 for the app's channel, while the app reports 1.0.0.
		assertEquals("1.1.0", home.newVersionName);
		tap(home, false);
		UpdateDialogView dialog = home.downloadView;
		Net.waitFor(() -> progress(dialog) > 0);
		Net.waitFor(() -> Net.started() != null);
		Intent install = Net.started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file saved holds the server's 32 × 4096 = 131072 bytes.
		assertEquals(32 * 4096, new File(install.getData().getPath()).length());
		assertNull(home.downloadView);
	}

	@Test
	public void cancelStopsTheDownloadAndCloseHidesTheDialog() throws Exception {
		HomePageSubView home = offered();
		tap(home, false);
		UpdateDialogView dialog = home.downloadView;
		Net.waitFor(() -> progress(dialog) > 0);
		// The same button now cancels the download.
		tap(home, false);
		assertNull(home.downloadView);
		// 1.5 s of wall time and a final wait leave a late download time to show up before the
		// checks.
		Thread.sleep(1500);
		Net.waitFor(() -> true);
		assertNull(Net.started());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "ACDownload/AngryChicken.apk").exists());

		home = offered();
		tap(home, true);
		assertNull(home.downloadView);
		// The close button hides the dialog and leaves updateOffered set.
		assertTrue(GameUtils.updateOffered);
	}

	@Test
	public void nothingIsOfferedWithoutNewerReleaseOrServer() throws Exception {
		// The same version code as installed, so no offer.
		StandInServer.putRelease("115040|1|1.0.0|http://update.example:8080/DK/files/AngryChicken.apk|http://update.example:8080/DK/files/update_content.png");
		notOffered();
		// A newer version code but no URLs, and still no offer.
		StandInServer.putRelease("115040|2|1.1.0");
		notOffered();
		StandInServer.stop();
		notOffered();
	}

	private static void notOffered() throws Exception {
		// Reset so that the wait below sees the value the check thread writes.
		GameUtils.currentIntVersion = 0;
		HomePageSubView home = Net.startMain().findViewById(R.id.homePageSubView);
		Net.waitFor(() -> GameUtils.currentIntVersion == 1); // VersionCheckThread has set the installed version
		// 300 ms more give a late dialog a chance to appear before asserting none.
		Thread.sleep(300);
		Net.waitFor(() -> true);
		assertNull(home.downloadView);
	}
}
