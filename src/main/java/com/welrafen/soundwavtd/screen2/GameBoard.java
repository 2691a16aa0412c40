package com.welrafen.soundwavtd.screen2;

import android.app.Activity;

import com.welrafen.soundwavtd.callback.GameListener;

/**
 * The play screen as GameViewController drives it; implemented by GameUi.
 */
public interface GameBoard {

	void setDifficulty(int diff);

	void setMode(int md);

	void setActivity(Activity act);

	void setListener(GameListener callback);

	void show();

	void stopAnalytics();

	void selectStage(int stage);

	boolean isPlaying();

	void destroy();

	void setSpeed(int value);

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
