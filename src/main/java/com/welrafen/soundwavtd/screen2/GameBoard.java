package com.welrafen.soundwavtd.screen2;

import android.app.Activity;

import com.welrafen.soundwavtd.callback.GameListener;

/**
 * The play screen as GameViewController drives it; implemented by GameUi.
 */
public interface GameBoard {

	void setDifficulty(int stage);

	void setMode(int laneCount);

	void setActivity(Activity act);

	void setListener(GameListener callback);

	void show();

	void stopAnalytics();

	void selectStage(int band);

	boolean isPlaying();

	void destroy();

	void setSpeed(int resultType);

	void startGame();

	void pauseGame();

	void resumeGame();

	void restartGame();

	void stopGame();

	void endGame();

	void showHint();

	boolean isPaused();

	void nextStage();

	void finishStage();
}
