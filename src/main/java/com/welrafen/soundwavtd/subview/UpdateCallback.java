package com.welrafen.soundwavtd.subview;

/**
 * Buttons of the success panel: onReplay is called for replay, onContinue for continue.
 */
public interface UpdateCallback {
	public void onReplay();

	public void onContinue();
}
