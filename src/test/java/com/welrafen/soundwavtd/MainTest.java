/*
 * Robolectric tests of how Main starts on a landscape 800x480 dp screen. Each test sets the
 * external storage state before building the activity, because start-up checks it. With storage
 * mounted, the top of the view history is id 1 and the home page view is shown. With storage
 * removed, the activity finishes and shows a toast.
 */
package com.welrafen.soundwavtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.welrafen.soundwavtd.screen.ViewHistory;
import com.welrafen.soundwavtd.subview.HomePageSubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainTest {

	@Test
	public void startsToTheHomePage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// A top view id of 1 goes together with the home page view being shown below.
		assertEquals(1, ViewHistory.peekViewId());
		HomePageSubView home = main.findViewById(R.id.homePageSubView);
		assertNotNull(home);
		assertTrue(home.isShown());
	}

	@Test
	public void withoutStorageShowsToastAndFinishes() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(main.isFinishing());
		assertEquals("请插入SD卡", ShadowToast.getTextOfLatestToast());
	}
}
