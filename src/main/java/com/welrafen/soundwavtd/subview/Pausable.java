package com.welrafen.soundwavtd.subview;

/**
 * Buttons of the game-over panel: onResume is called for replay, onPause for home.
 */
public interface Pausable {

	void onPause();

	void onResume();
}
