/*
 * Plays short effects through a SoundPool: loadSounds builds a fresh pool and a map from game
 * sound keys to pool sample ids for one screen id, play and stop look keys up in that map, and
 * release frees the pool. Play uses the volume cached at load time or by the latest refreshVolume
 * call.
 */
package com.welrafen.soundwavtd;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public final class SoundPlayer {

	private SoundPool soundPool;
	private HashMap soundIds;
	private int volume;
	private AudioManager audioManager = null;

	/**
	 * Call after the music volume changes, since play otherwise keeps using the value read at load
	 * time.
	 */
	public final void refreshVolume() {
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public final void loadSounds(int screenId) {
		// At most one stream is active, so starting a sound may stop the one already playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap();
		audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Screen 2 loads eight effects under keys 1 to 3, 5, 6 and 8 to 10, screen 1 only key 4
		// and screen 3 only key 7; any other id leaves the map empty.
		if (screenId == 2) {
			soundIds.put(1, soundPool.load(MyApplication.getInstance(), R.raw.rate_1_chicken_bullet, 1));
			soundIds.put(9, soundPool.load(MyApplication.getInstance(), R.raw.rate_1_chicken_father_bullet, 1));
			soundIds.put(10, soundPool.load(MyApplication.getInstance(), R.raw.rate_1_chicken_mother_bullet, 1));
			soundIds.put(2, soundPool.load(MyApplication.getInstance(), R.raw.rate_1_chicken_attacked, 1));
			soundIds.put(3, soundPool.load(MyApplication.getInstance(), R.raw.rate_1_chicken_explor, 1));
			soundIds.put(5, soundPool.load(MyApplication.getInstance(), R.raw.game_over_eat, 1));
			soundIds.put(6, soundPool.load(MyApplication.getInstance(), R.raw.game_over_laugh, 1));
			soundIds.put(8, soundPool.load(MyApplication.getInstance(), R.raw.laser_gun, 1));
		} else if (screenId == 1) {
			soundIds.put(4, soundPool.load(MyApplication.getInstance(), R.raw.menu_enter, 1));
		} else if (screenId == 3) {
			soundIds.put(7, soundPool.load(MyApplication.getInstance(), R.raw.game_all_succ, 1));
		}
	}

	public final void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		soundIds = null;
	}

	public final void play(int soundId) {
		// the stream's volume step as a gain of 0 to 1
		float gain = (float) volume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// With a cached volume of 6 and a maximum of 15 the gain is 0.4 on both channels, played
		// at priority 1, without looping and at normal rate. The key must be one stored by the
		// last loadSounds call.
		soundPool.play(((Integer) soundIds.get(soundId)).intValue(), gain, gain, 1, 0, 1.0F);
	}

	public final void stop(int soundId) {
		soundPool.stop(((Integer) soundIds.get(soundId)).intValue());
	}
}
