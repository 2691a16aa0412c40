/*
 * Drives a real stage of the game inside a Robolectric test. start builds Main, opens the stage
 * choice, picks a stage and the boy voice, and returns the GameView. The microphone is a
 * ShadowAudioRecord source that makes a sine wave at the shared hz, so tests steer play by setting
 * hz, and win does this lane by lane. run moves the main looper on in 100 ms steps and lets the
 * recorder thread catch up after each step. All state is static, so start must come before any
 * other helper, and only one game can run at a time.
 */
package com.welrafen.soundwavtd.subview;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.media.SoundPool;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welrafen.soundwavtd.Main;
import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.callback.PlaybackCallback;
import com.welrafen.soundwavtd.d.Prefs;
import com.welrafen.soundwavtd.screen.GameScreenManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Starts a stage from Main and plays it with a sine fed to the microphone. Test classes using it
 * instrument the screen, sound and subview packages so that the game's clock is Robolectric's.
 */
final class Play {

	/** centre pitch of the male band of lanes 0, 1 and 2 */
	static final double[] LANE_HZ = { 255, 180, 125 };
	/** the pitch the microphone hears; 0 is silence */
	static volatile double hz = 0;
	/**
	 * The source that the latest start gave to ShadowAudioRecord. A source compares itself with
	 * this field to tell whether it is still the current one.
	 */
	static volatile Object mic = null;
	/** blocks the current microphone has given */
	static volatile int reads = 0;
	/**
	 * Controller of the activity built by start; SetupPanelTest sends key events to it.
	 */
	static ActivityController<Main> main;

	/** Main, stage select, the voice tip (boy), then play of stage. */
	static GameView start(int stage) {
		// Silence at the start, even when a previous test left a pitch set.
		hz = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// phase lives in the source, not in a single read, so the wave runs on smoothly from one
		// block to the next.
		mic = new ShadowAudioRecord.AudioRecordSource() {
			double phase = 0;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// The phase steps by 2π·hz/16000 per sample, as if sampled at 16 kHz. For example,
				// hz = 255 gives about 0.1 rad per sample. With hz = 0 the phase never moves, so
				// every sample is 0.
				for (int i = 0; i < size; i++, phase += 2 * Math.PI * hz / 16000) {
					data[offset + i] = (short) (8000 * Math.sin(phase));
				}
				// an earlier test's recorder rests
				if (mic == this) {
					// Only the current source counts reads; run waits on this count.
					reads++;
					sleep(1);
				} else {
					sleep(1000);
				}
				// Always reports the whole block as read.
				return size;
			}
		};
		// The cast is needed because mic is declared as Object.
		ShadowAudioRecord.setSource((ShadowAudioRecord.AudioRecordSource) mic);
		main = Robolectric.buildActivity(Main.class).setup();
		Prefs.putBoolean2("angrychicken_guide", false);
		GameScreenManager.getInstance().showView((byte) 7);
		((PassSelectView) main.get().findViewById(R.id.passSelectView)).listener.onStageChosen(stage);
		// The tip is expected as the first child of the content view once the stage has been
		// chosen. Its private listener is then read by reflection.
		View tip = ((ViewGroup) main.get().findViewById(android.R.id.content)).getChildAt(0);
		((PlaybackCallback) getField(tip, "listener")).onBoyChosen();
		// After onBoyChosen the GameView is the first child of gameLayout.
		return (GameView) ((ViewGroup) main.get().findViewById(R.id.gameLayout)).getChildAt(0);
	}

	/**
	 * An interrupt is swallowed, so a wait can end early without the caller noticing.
	 */
	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** Lets ms of game time pass; after each step the recorder, if it listens, hears the new time. */
	static void run(long ms) {
		// Time moves in whole 100 ms steps, so run(150) idles for 200 ms.
		for (long t = 0; t < ms; t += 100) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			int seen = reads;
			// Waits about 50 ms of wall time, at most, for three more reads. If the recorder is
			// not reading, as during a pause, the loop gives up, so run never hangs.
			for (int i = 0; i < 50 && reads < seen + 3; i++) {
				sleep(1);
			}
		}
	}

	/** Runs until done, a minute at most. */
	static void until(BooleanSupplier done) {
		// done is checked before each step; 600 steps of 100 ms make a minute of game time.
		for (int t = 0; t < 600 && !done.getAsBoolean(); t++) {
			run(100);
		}
	}

	/** The nearest live monster on screen in lane, or null. */
	static CharacterSprite front(GameView view, int lane) {
		CharacterSprite front = null;
		for (Object o : view.monsters[lane]) {
			CharacterSprite m = (CharacterSprite) o;
			// Counts only interactive monsters whose left edge is on screen. Monsters move left,
			// so the smallest left is the one furthest on.
			if (m.isInteractive() && m.getLeft() < ScreenScale.screenWidth && (front == null || m.getLeft() < front.getLeft())) {
				front = m;
			}
		}
		return front;
	}

	/** Sings at the lane of the nearest live monster until the stage ends. */
	static void win(GameView view) {
		// Stops after 1200 steps, that is 120 s, or as soon as inPlay falls.
		for (int t = 0; t < 1200 && view.inPlay; t++) {
			int lane = -1;
			for (int i = 0; i < 3; i++) {
				// Picks the lane whose front monster has the smallest left. On a tie the lower
				// lane stays chosen.
				if (front(view, i) != null && (lane < 0 || front(view, i).getLeft() < front(view, lane).getLeft())) {
					lane = i;
				}
			}
			// With no monster on screen, silence is played.
			hz = lane < 0 ? 0 : LANE_HZ[lane];
			run(100);
		}
		hz = 0;
		// Silence for 500 ms more, so the stage's end can play out.
		run(500);
	}

	/** Taps the middle of an ImageButton where its screen put it. */
	static void press(View view, Object button) {
		// x adds the button's shiftX, while y uses no shift. All fields are read by reflection.
		int x = (Integer) getField(button, "originX") + (Integer) getField(button, "shiftX") + (Integer) getField(button, "width") / 2;
		int y = (Integer) getField(button, "originY") + (Integer) getField(button, "height") / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// Gives the tap's effects time to run.
		run(100);
	}

	static ShadowSoundPool sounds(GameView view) {
		// The shadow of the GameView's own SoundPool lets tests ask which resources were played.
		return shadowOf((SoundPool) getField(view.sounds, "soundPool"));
	}

	/** Whether the play session's recorder is listening. */
	static boolean recording() {
		// Follows GameScreenManager to gameView, then audioRecorder, then recording, all by
		// reflection.
		return getField(getField(getField(GameScreenManager.getInstance(), "gameView"), "audioRecorder"), "recording");
	}
}
