package com.welrafen.soundwavtd.callback;

/**
 * Play-screen callbacks, implemented by GameViewController.
 */
public interface GameListener {

	void onAction(int action);

	void onGameOver();

	void onLevelComplete();

	void onNextLevel();

	void onRetry();

	void onExit();

	void onResume();

	void onBackToStart();

	void updateBoard();
}
