/*
 * Plays stage 1 through Play and checks the pause panel, SetupView. While the panel shows,
 * monsters stand still and the recorder is off. The close button, the back key, regame and home
 * (after a confirm) each leave the panel. The sound switch and the boy and girl buttons set
 * GameUtils fields. Every test opens the panel first through open.
 */
package com.welrafen.soundwavtd.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.screen.ViewHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", instrumentedPackages = { "com.welrafen.soundwavtd.screen",
		"com.welrafen.soundwavtd.sound", "com.welrafen.soundwavtd.subview" })
public class SetupPanelTest {

	// Set anew by open in each test.
	private GameView view;

	/** Stage 1 with a monster on screen, then the pause button. */
	private SetupView open() {
		view = Play.start(1);
		// Waits for a monster in lane 2 so the pause has something to freeze.
		Play.until(() -> Play.front(view, 2) != null);
		Play.press(view, getField(view, "pauseButton"));
		assertTrue(view.setupView.isShown());
		assertFalse(Play.recording());
		return view.setupView;
	}

	private void back() {
		// Calls onKeyDown directly; each back press toggles the panel.
		Play.main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Play.run(100);
	}

	@Test
	public void pauseHoldsPlayUntilCloseOrBack() {
		SetupView panel = open();
		CharacterSprite monster = Play.front(view, 2);
		int left = monster.getLeft();
		Play.run(2000);
		// Two seconds while paused leave the monster where it was.
		assertEquals(left, monster.getLeft());
		Play.press(view, getField(panel, "closeButton"));
		assertFalse(panel.isShown());
		assertTrue(Play.recording());
		Play.run(1000);
		// Once closed, play goes on and the monster moves left.
		assertTrue(monster.getLeft() < left);
		back();
		assertTrue(panel.isShown());
		assertFalse(Play.recording());
		back();
		assertFalse(panel.isShown());
		assertTrue(Play.recording());
	}

	@Test
	public void soundSwitchSilencesTheGame() {
		SetupView panel = open();
		Play.press(view, getField(panel, "checkButton"));
		assertFalse(GameUtils.soundEnabled);
		Play.press(view, getField(panel, "closeButton"));
		// Cleared so that only sounds after the switch are checked.
		Play.sounds(view).clearPlayed();
		// Sings lane 2's pitch until totalCount rises; it must rise to exactly 1, and the bullet
		// sound must not be played.
		Play.hz = Play.LANE_HZ[2];
		Play.until(() -> view.totalCount > 0);
		assertEquals(1, view.totalCount);
		assertFalse(Play.sounds(view).wasResourcePlayed(R.raw.rate_1_chicken_mother_bullet));
	}

	@Test
	public void regameRestartsTheStage() {
		SetupView panel = open();
		Play.press(view, getField(panel, "regameButton"));
		assertFalse(panel.isShown());
		assertTrue(view.inPlay);
		assertTrue(Play.recording());
		for (int i = 0; i < 3; i++) {
			// Regame empties all three lanes.
			assertTrue(view.monsters[i].isEmpty());
		}
	}

	@Test
	public void homeAsksFirst() {
		SetupView panel = open();
		Play.press(view, getField(panel, "homeButton"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button keeps the game: the panel closes and recording resumes.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Play.run(100);
		assertFalse(panel.isShown());
		assertTrue(Play.recording());
		Play.press(view, getField(view, "pauseButton"));
		Play.press(view, getField(panel, "homeButton"));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Play.run(100);
		// The positive button goes home, leaving view id 1 on top of ViewHistory.
		assertEquals(1, ViewHistory.peekViewId());
	}

	@Test
	public void boyAndGirlSetTheVoiceRange() {
		SetupView panel = open();
		Play.press(view, getField(panel, "femaleButton"));
		// The girl button sets difficulty 2 and the boy button sets 1.
		assertEquals(2, GameUtils.difficulty);
		Play.press(view, getField(panel, "maleButton"));
		assertEquals(1, GameUtils.difficulty);

		// moved with the panel, the girl button is hit where it is drawn
		panel.setOffset(100);
		Object girl = getField(panel, "femaleButton");
		// Here the panel's offset of 100 is added by hand, where Play.press would add shiftX.
		int x = (Integer) getField(girl, "originX") + 100 + (Integer) getField(girl, "width") / 2;
		int y = (Integer) getField(girl, "originY") + (Integer) getField(girl, "height") / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(2, GameUtils.difficulty);
	}
}
