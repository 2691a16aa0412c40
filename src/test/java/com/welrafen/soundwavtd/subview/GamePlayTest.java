/*
 * Plays stage 1 through Play's helpers with native graphics, so drawn pixels can be compared. It
 * waits for Play.front to give a monster for index 2 and checks that it walks left, that chickens
 * and monsters are drawn where their positions say, and that the lane 2 tone gets it shot down.
 * Pausing Main halts movement and the recorder, and resuming restarts both. Showing the game view
 * again (id 5) reuses the same GameView.
 */
package com.welrafen.soundwavtd.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.screen.GameScreenManager;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", instrumentedPackages = { "com.welrafen.soundwavtd.screen",
		"com.welrafen.soundwavtd.sound", "com.welrafen.soundwavtd.subview" })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamePlayTest {

	/** The frame drawn at (x, y) shows its middle pixel there on screen. */
	private static void assertShown(Bitmap screen, Bitmap frame, int x, int y) {
		// The frame's middle pixel must appear at the same offset from (x, y) on screen; a 60x40
		// frame at (100, 200) is checked at (130, 220).
		assertEquals(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2),
				screen.getPixel(x + frame.getWidth() / 2, y + frame.getHeight() / 2));
	}

	@Test
	public void monstersWalkInAndATonesChickenShootsThemDown() throws Exception {
		GameView view = Play.start(1);
		assertEquals(1, (int) getField(view.levelStats, "passLevel"));
		assertEquals(6, view.levelStats.getTotalEnemy());
		Play.until(() -> Play.front(view, 2) != null);
		CharacterSprite monster = Play.front(view, 2);
		int left = monster.getLeft();
		Play.run(1000);
		assertTrue(monster.getLeft() < left);

		View screen = Play.main.get().getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The screenshot is written to target/play.png for inspection; the checks below use the
		// bitmap in memory.
		picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/play.png"));
		for (SpriteAnimation chicken : view.chickens) {
			assertShown(picture, ((Bitmap[]) getField(chicken, "idleFrames"))[0], chicken.getPositionX(), chicken.getPositionY());
		}
		assertShown(picture, ((Bitmap[]) getField(monster, "idleFrames"))[0], monster.getLeft(), monster.getTop());

		Play.hz = Play.LANE_HZ[2];
		// Waits for getRemainEnemy to rise above 0, then expects the monster to be no longer
		// interactive and only the mother chicken's bullet sound to have played.
		Play.until(() -> view.levelStats.getRemainEnemy() > 0);
		assertFalse(monster.isInteractive());
		assertTrue(view.levelStats.getScore() > 0);
		assertTrue(Play.sounds(view).wasResourcePlayed(R.raw.rate_1_chicken_mother_bullet));
		assertFalse(Play.sounds(view).wasResourcePlayed(R.raw.rate_1_chicken_father_bullet));
		assertFalse(Play.sounds(view).wasResourcePlayed(R.raw.rate_1_chicken_bullet));
	}

	@Test
	public void pausingTheActivityStopsPlayAndTheRecorder() {
		GameView view = Play.start(1);
		Play.until(() -> Play.front(view, 2) != null);
		CharacterSprite monster = Play.front(view, 2);
		assertTrue(Play.recording());
		Play.main.pause();
		// left is read after the pause, so any movement during the 2000 ms would show.
		int left = monster.getLeft();
		Play.run(2000);
		assertEquals(left, monster.getLeft());
		assertFalse(view.running);
		assertFalse(Play.recording());
		Play.main.resume();
		assertTrue(Play.recording());
		Play.run(1000);
		assertTrue(monster.getLeft() < left);

		// shown again, the game moves its view into the new layout
		GameScreenManager.getInstance().showView((byte) 5);
		assertSame(view, ((ViewGroup) Play.main.get().findViewById(R.id.gameLayout)).getChildAt(0));
		assertTrue(Play.recording());
	}
}
