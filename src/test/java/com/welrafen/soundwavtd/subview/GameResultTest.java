/*
 * Checks what follows the end of a stage. A cleared stage shows GameSuccessView with the view's
 * own stars, score, combo, hit rate and enemy count, and stores stars and score in ScoreStore
 * across a restart. The panel's buttons take touches only once it reaches stage 6. Clearing stage
 * 10 opens the win screen (id 6). A stage left silent ends in game over with an eaten chicken;
 * replay there restores every chicken, and the home button leaves.
 */
package com.welrafen.soundwavtd.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import com.welrafen.soundwavtd.Main;
import com.welrafen.soundwavtd.d.NumberRenderer;
import com.welrafen.soundwavtd.screen.LevelProgress;
import com.welrafen.soundwavtd.screen.ScoreStore;
import com.welrafen.soundwavtd.screen.ViewHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", instrumentedPackages = { "com.welrafen.soundwavtd.screen",
		"com.welrafen.soundwavtd.sound", "com.welrafen.soundwavtd.subview" })
public class GameResultTest {

	@Test
	public void clearShowsTheResultsStoresThemAndPlaysOn() {
		GameView view = Play.start(1);
		Play.win(view);
		GameSuccessView panel = view.successView;
		assertTrue(panel.getVisible());
		int stars = view.computeStars();
		int score = view.score;
		assertTrue(score > 0);
		assertEquals(stars, (int) getField(panel, "level"));
		assertEquals(score, (int) getField(panel, "extraScore"));
		assertEquals(view.levelStats.getMaxCombo(), (int) getField(panel, "maxComboValue"));
		// The hit rate is an integer percent, allowed to differ by 1; 5 of 6 completed gives 500 /
		// 6 = 83.
		assertEquals(100 * view.completedCount / view.totalCount, (int) getField(panel, "hitRateValue"), 1);
		assertEquals(6, (int) getField(panel, "flightEnemyValue"));
		NumberRenderer total = getField(panel, "totalScoreNumber");
		// The total is drawn one digit width per digit, so a score of 120 takes 3 digit widths.
		assertEquals(String.valueOf(score).length() * total.getDigitWidth(), total.getTotalWidth());
		assertEquals(stars, ScoreStore.getInstance().getStarCount(1));
		assertEquals(score, ScoreStore.getInstance().getScore(1));

		// the buttons take touches once they are drawn (stage 6 of the panel)
		Play.press(view, getField(panel, "replayButton"));
		// Pressed before the panel is fully drawn, replay is ignored and play stays stopped.
		assertFalse(view.inPlay);
		Play.until(() -> panel.getStage() >= 6);
		Play.press(view, getField(panel, "replayButton"));
		assertTrue(view.inPlay);
		assertEquals(1, view.levelId);
		// Replay resets the stage, so the remain count is back to 0.
		assertEquals(0, view.levelStats.getRemainEnemy());
		Play.win(view);
		Play.until(() -> view.successView.getStage() >= 6);
		Play.press(view, getField(view.successView, "resumeButton"));
		assertTrue(view.inPlay);
		assertEquals(2, view.levelId);
		assertEquals(2, LevelProgress.getInstance().getCurrentStage());

		stars = ScoreStore.getInstance().getStarCount(1);
		score = ScoreStore.getInstance().getScore(1);
		Play.main.pause().stop().destroy();
		// Clearing the singleton means the values checked after the new Main starts cannot come
		// from the old instance.
		ReflectionHelpers.setStaticField(ScoreStore.class, "instance", null);
		Robolectric.buildActivity(Main.class).setup();
		assertEquals(stars, ScoreStore.getInstance().getStarCount(1));
		assertEquals(score, ScoreStore.getInstance().getScore(1));
	}

	@Test
	public void clearingTheLastStageShowsTheWinScreen() {
		GameView view = Play.start(10);
		Play.win(view);
		assertEquals(6, ViewHistory.peekViewId());
		assertTrue(ScoreStore.getInstance().getStarCount(10) > 0);
	}

	@Test
	public void silenceLetsTheMonstersEatAChicken() {
		GameView view = Play.start(1);
		// Nothing is sung here, so the test just waits for game over.
		Play.until(() -> view.gameOverView.isShown());
		assertFalse(view.inPlay);
		int eaten = 0;
		for (SpriteAnimation chicken : view.chickens) {
			eaten += chicken.getHealth() == 0 ? 1 : 0;
		}
		assertTrue(eaten > 0);
		assertEquals(0, ScoreStore.getInstance().getStarCount(1));
		Play.press(view, getField(view.gameOverView, "replayButton"));
		assertTrue(view.inPlay);
		assertFalse(view.gameOverView.isShown());
		assertEquals(1, view.levelId);
		for (SpriteAnimation chicken : view.chickens) {
			// Replay restores each chicken to full health, 3.
			assertEquals(3, chicken.getHealth());
		}
		assertTrue(Play.recording());
		Play.until(() -> view.gameOverView.isShown());
		Play.press(view, getField(view.gameOverView, "backHomeButton"));
		assertEquals(1, ViewHistory.peekViewId());
	}
}
