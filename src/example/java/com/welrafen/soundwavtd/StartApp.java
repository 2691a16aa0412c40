/*
 * Boots the Main activity under Robolectric on a landscape 800x480 dp screen with native graphics,
 * does the platform work Robolectric leaves to the test, then saves a picture of the screen.
 * Before the activity is built, external storage is reported as mounted and HTTP traffic is routed
 * through a proxy on the loopback address, at the port StandInServer.start returns. After setup,
 * the services the activity started are run by hand and the main looper is advanced for about two
 * seconds. The decor view is then drawn into target/start.png.
 */
package com.welrafen.soundwavtd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.welrafen.soundwavtd.log.UploadLogService;
import com.welrafen.soundwavtd.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;

/**
 * The start: runs Main in its host, Robolectric, doing the host's part and no more.
 * Run with: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The maker's servers are the stand-in on this machine: the app's hosts reach it as a proxy.
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		// The proxy properties are read when each connection opens, so they have to be set before
		// setup() lets the app make any request.
		System.setProperty("http.proxyPort", String.valueOf(StandInServer.start()));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The host runs the services the app starts (the action-log upload).
		Intent service;
		// Empties the queue of started-service intents. Robolectric does not run services by
		// itself, so each intent becomes an UploadLogService that is created and given one start
		// command with flags 0 and start id 1.
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildService(UploadLogService.class, service).create().startCommand(0, 1);
		}
		// Twenty rounds of a 100 ms real sleep followed by 100 ms of main-looper time, about two
		// seconds in all. The sleep lets background threads make progress, and the idle runs
		// whatever they post back.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View screen = main.getWindow().getDecorView();
		// The decor view has been laid out by setup(), so its width and height give the full
		// screen size, and ARGB_8888 keeps full colour for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File picture = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Actions received by the log stand-in: " + StandInServer.actions());
		System.out.println("Screen saved to " + picture);
	}
}
