package com.welrafen.soundwavtd.subview;

/**
 * Lifecycle hooks: implementers are told when to resume and pause.
 */
public interface UpdateCallback {
	public void onResume();

	public void onPause();
}
