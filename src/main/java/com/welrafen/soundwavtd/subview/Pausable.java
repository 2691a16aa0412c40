package com.welrafen.soundwavtd.subview;

/**
 * Buttons of the game-over panel: onReplay is called for replay, onHome for home.
 */
public interface Pausable {

	void onHome();

	void onReplay();
}
