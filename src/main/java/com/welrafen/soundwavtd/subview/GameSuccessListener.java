/*
 * Forwards the success panel's buttons through the GameView's stateListener. Replay first sets
 * LevelProgress's current stage back to the GameView's levelId, so onPlayCurrentStage reloads the
 * stage just cleared instead of the one progress has moved on to.
 */
package com.welrafen.soundwavtd.subview;

import com.welrafen.soundwavtd.screen.LevelProgress;

/**
 * Buttons of the success panel: replay plays the cleared stage again, continue plays the stage
 * the clear moved on to.
 */
final class GameSuccessListener implements UpdateCallback {

	private GameView gameView = null;

	GameSuccessListener(GameView gameView) {
		this.gameView = gameView;
	}

	@Override
	public final void onReplay() {
		LevelProgress.getInstance().setCurrentStage(gameView.levelId);
		gameView.stateListener.onPlayCurrentStage();
	}

	@Override
	public final void onContinue() {
		gameView.stateListener.onPlayCurrentStage();
	}
}
