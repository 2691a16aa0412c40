/*
 * Reads the game_constants raw resource as one string and, if it splits on "|" into exactly six
 * fields, writes the parsed values into static settings in GameUtils, LevelProgress and
 * CharacterSprite and passes the unlock values to ScoreStore. Any other field count leaves every
 * setting unchanged.
 */
package com.welrafen.soundwavtd.d;

import com.welrafen.soundwavtd.screen.LevelProgress;
import com.welrafen.soundwavtd.screen.ScoreStore;
import com.welrafen.soundwavtd.subview.CharacterSprite;

import java.io.IOException;

/**
 * Setting配置读取类，resource/raw/game_constants
 */
public final class SettingsLoader {

	/**
	 * load settings from raw
	 */
	public static void loadSettings() {

		try {
			// Lines are joined with no separator, so a line break never separates values; only a
			// "|" does.
			String line = FileUtils.readGameConstants("UTF-8");
			if(line != null && line.length() > 0) {
				String[] tempStrArr = line.split("\\|");
				if(tempStrArr != null && tempStrArr.length == 6) {
					// Field order is pitchWindowMs, minEnergy, attackDurationMs, stage count, move interval in ms, then
					// ten "_"-separated unlock values.
					GameUtils.pitchWindowMs = Integer.parseInt(tempStrArr[0]);
					GameUtils.minEnergy = Integer.parseInt(tempStrArr[1]);
					GameUtils.attackDurationMs = Integer.parseInt(tempStrArr[2]);
					LevelProgress.stageCount = Integer.parseInt(tempStrArr[3]);
					CharacterSprite.moveIntervalMs = Integer.parseInt(tempStrArr[4]);

					// Only the first ten "_" parts are read, so there must be at least ten, and
					// any extras are ignored.
					final String[] unlockStageValuesArr = tempStrArr[5].split("_");
					final int[] unlockStageValues = new int[]{
							Integer.parseInt(unlockStageValuesArr[0]),
							Integer.parseInt(unlockStageValuesArr[1]),
							Integer.parseInt(unlockStageValuesArr[2]),
							Integer.parseInt(unlockStageValuesArr[3]),
							Integer.parseInt(unlockStageValuesArr[4]),
							Integer.parseInt(unlockStageValuesArr[5]),
							Integer.parseInt(unlockStageValuesArr[6]),
							Integer.parseInt(unlockStageValuesArr[7]),
							Integer.parseInt(unlockStageValuesArr[8]),
							Integer.parseInt(unlockStageValuesArr[9])
					};

					// Both setters receive the same ten values.
					ScoreStore.getInstance().setUnlockStars(unlockStageValues);
					ScoreStore.getInstance().setUnlockScores(unlockStageValues);

					if(unlockStageValuesArr != null && unlockStageValuesArr.length > 0) {
						for(int i = 0; i < unlockStageValuesArr.length; i++) {
							unlockStageValuesArr[i] = null;
						}
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
