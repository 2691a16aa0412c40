package com.welrafen.soundwavtd.subview;

/**
 * For objects that stop and restart their work on pause and resume.
 */
public interface Pausable {

	void onPause();

	void onResume();
}
