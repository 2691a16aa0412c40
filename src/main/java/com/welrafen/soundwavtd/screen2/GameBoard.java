/*
 * Commands a controller gives the play screen: setting the stage and lanes, showing results,
 * opening and closing panels, and running the loop. It also answers whether a back press was
 * handled and whether voice input is being listened for.
 */
package com.welrafen.soundwavtd.screen2;

import android.app.Activity;

import com.welrafen.soundwavtd.callback.GameListener;

/**
 * The play screen as GameViewController drives it; implemented by GameUi.
 */
public interface GameBoard {

	void setStage(int stage);

	void setLaneCount(int laneCount);

	void setActivity(Activity act);

	void setListener(GameListener callback);

	void show();

	void hideAd();

	void setVoiceBand(int band);

	boolean handleBackPressed();

	void destroy();

	void setResultType(int resultType);

	void startGame();

	void resumeGame();

	void pauseGame();

	void showResult();

	void closeSetup();

	void loadCurrentStage();

	void stopLoop();

	boolean isListening();

	void restartStage();

	void openSetup();
}
