package com.welrafen.soundwavtd.subview;

/**
 * Buttons of the update dialog: onStart starts the download, onEnd cancels a running one and
 * onReset closes the dialog.
 */
public interface GameEventListener {

	void onStart();

	void onReset();

	void onEnd();
}
