/*
 * Forwards the game-over panel's buttons through the GameView's stateListener, which must be set
 * before the panel is touched; home is reported as action 6.
 */
package com.welrafen.soundwavtd.subview;

/**
 * Buttons of the game-over panel: replay plays the stage again, home goes to the menu.
 */
final class GameOverListener implements Pausable {

	private GameView gameView = null;

	GameOverListener(GameView gameView) {
		this.gameView = gameView;
	}

	@Override
	public final void onReplay() {
		gameView.stateListener.onPlayCurrentStage();
	}

	@Override
	public final void onHome() {
		gameView.stateListener.onAction(6);
	}
}
