/*
 * Callbacks the play screen sends its controller about user actions, stage results and navigation.
 */
package com.welrafen.soundwavtd.callback;

/**
 * Play-screen callbacks, implemented by GameViewController.
 */
public interface GameListener {

	void onAction(int action);

	void onGameOver();

	void onLevelComplete();

	void onStageFailed();

	void onRetry();

	void onOpenSetup();

	void onPlayCurrentStage();

	void onBackToStart();

	void onGameStarted();
}
