/*
 * Actions the setup panel reports to its owner, which is GameView.
 */
package com.welrafen.soundwavtd.subview;

/**
 * Buttons of the setup (pause) panel.
 */
public interface SetupListener {

	void onClose();

	void onSoundToggle(boolean soundEnabled);

	void onRegame();

	void onPass();

	void onHome();

	void onMale();

	void onFemale();
}
