package com.welrafen.soundwavtd.subview;

/**
 * Buttons of the success panel: onResume is called for replay, onPause for continue.
 */
public interface UpdateCallback {
	public void onResume();

	public void onPause();
}
