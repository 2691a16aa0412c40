package com.welrafen.soundwavtd.subview;

/**
 * Callbacks for the game starting, being reset and ending.
 */
public interface GameEventListener {

	void onStart();

	void onReset();

	void onEnd();
}
