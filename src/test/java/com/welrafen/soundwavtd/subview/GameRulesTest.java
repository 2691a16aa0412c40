/*
 * Tests the rules of play on stage 1 with its waves removed. Monsters are placed with
 * onSoundPlayed, so each check sees one monster. It covers which sung frequency selects which
 * chicken, and how shots damage and defeat a monster and change score and combo. It also covers
 * how bites bring a chicken to 0 and end the stage, and how computeStars turns completion and
 * score into stars.
 */
package com.welrafen.soundwavtd.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.welrafen.soundwavtd.MyApplication;
import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.screen.ViewHistory;
import com.welrafen.soundwavtd.sound.SoundSequence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", instrumentedPackages = { "com.welrafen.soundwavtd.screen",
		"com.welrafen.soundwavtd.sound", "com.welrafen.soundwavtd.subview" })
public class GameRulesTest {

	/** Stage 1 with no waves, so only the monsters a test places walk. */
	private static GameView start() {
		GameView view = Play.start(1);
		ReflectionHelpers.setField(view, "waves", new SoundSequence[0]);
		return view;
	}

	/** Sings hz and returns the chicken that attacks once the tone has settled, -1 for none. */
	private static int attacker(GameView view, double hz) {
		Play.hz = hz;
		Play.run(1600);
		int lane = -1;
		// Polls up to ten 100 ms steps. If several chickens are in state 2 in the same step, the
		// highest index wins, because the inner loop overwrites lane.
		for (int t = 0; t < 10 && lane < 0; t++) {
			Play.run(100);
			for (int i = 0; i < 3; i++) {
				lane = view.chickens[i].getState() == 2 ? i : lane;
			}
		}
		Play.hz = 0;
		// 1500 ms with no tone separate calls, so the next one does not start with a tone still
		// held.
		Play.run(1500);
		return lane;
	}

	@Test
	public void theVoiceBandPicksTheChicken() {
		GameView view = start();
		// Lower pitch picks a higher index: 255 Hz picks 0, 180 Hz picks 1 and 125 Hz picks 2,
		// while 400 Hz and 80 Hz pick none.
		assertEquals(0, attacker(view, 255));
		assertEquals(1, attacker(view, 180));
		assertEquals(2, attacker(view, 125));
		Play.sounds(view).clearPlayed();
		assertEquals(-1, attacker(view, 400));
		// The 400 Hz tone plays laser_gun even though no chicken attacks; clearPlayed above keeps
		// earlier calls from counting.
		assertTrue(Play.sounds(view).wasResourcePlayed(R.raw.laser_gun));
		assertEquals(-1, attacker(view, 80));
		// At difficulty 2 the bands move: 400 Hz now picks 0 and 200 Hz picks 2.
		GameUtils.difficulty = 2;
		assertEquals(0, attacker(view, 400));
		assertEquals(2, attacker(view, 200));
	}

	@Test
	public void shotsDamageDefeatScoreAndCombo() {
		GameView view = start();
		view.onSoundPlayed(1, 0);
		CharacterSprite monster = (CharacterSprite) view.monsters[0].get(0);
		Play.hz = Play.LANE_HZ[0];
		Play.until(() -> view.totalCount == 1);
		assertEquals(1, view.completedCount);
		assertEquals(50, monster.getMinWidth());
		assertTrue(monster.isInteractive());
		assertEquals(0, view.levelStats.getRemainEnemy());
		Play.until(() -> view.totalCount == 2);
		// The second hit defeats the monster: remain count 1, combo 1 and 10 points.
		assertFalse(monster.isInteractive());
		assertEquals(1, view.levelStats.getRemainEnemy());
		assertEquals(1, view.levelStats.getCombo());
		assertEquals(10, view.levelStats.getScore());
		Play.until(() -> monster.getState() == 0);
		assertTrue(view.monsters[0].isEmpty());
		Play.until(() -> view.totalCount == 3);
		// The third shot counts with the lane empty: completed stays at 2 of 3, and the combo
		// drops to 0 while the best combo stays 1.
		assertEquals(2, view.completedCount);
		assertEquals(0, view.levelStats.getCombo());
		assertEquals(1, view.levelStats.getMaxCombo());

		// a shot stronger than what is left empties the bar and no further
		view.onSoundPlayed(1, 0);
		CharacterSprite next = (CharacterSprite) view.monsters[0].get(0);
		next.applyDamage(150);
		assertEquals(0, next.getMinWidth());
	}

	@Test
	public void bitesEatTheChickenAndEndTheStage() {
		GameView view = start();
		view.onSoundPlayed(1, 1);
		CharacterSprite monster = (CharacterSprite) view.monsters[1].get(0);
		Play.until(() -> view.chickens[1].getHealth() < 3);
		assertEquals(2, view.chickens[1].getHealth());
		assertEquals(2, monster.getState());
		// A biting monster stands against the chicken's right edge: its left equals the chicken's
		// x plus its frame width.
		assertEquals(view.chickens[1].getPositionX() + view.chickens[1].getFrameWidth(), monster.getLeft());
		Play.until(() -> !view.inPlay);
		assertEquals(0, view.chickens[1].getHealth());
		assertEquals(0, view.chickens[1].getState());
		Play.run(100);
		assertTrue(view.gameOverView.isShown());
		assertTrue(Play.sounds(view).wasResourcePlayed(R.raw.game_over_laugh));

		// back leaves for the menu and stops the tone parser
		Play.main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, ViewHistory.peekViewId());
		// loadRecorderBuffer returning 0 for a 480-sample buffer is the sign that the parser has
		// stopped.
		assertEquals(0, MyApplication.getInstance().getJni().loadRecorderBuffer(new short[480]));
	}

	@Test
	public void starsFollowTheStagesTable() {
		GameView view = Play.start(1);
		// Each case is {percent, score, stars}. The pairs fix the edges at 60 % with 90 points for
		// 2 stars and at 85 % with 150 points for 3; for example, 85 % with 149 points stays at 2.
		int[][] cases = { { 100, 89, 1 }, { 59, 1000, 1 }, { 60, 90, 2 }, { 84, 1000, 2 }, { 85, 149, 2 }, { 85, 150, 3 } };
		for (int[] c : cases) {
			view.completionPercent = c[0];
			view.score = c[1];
			assertEquals(c[2], view.computeStars());
		}
	}
}
