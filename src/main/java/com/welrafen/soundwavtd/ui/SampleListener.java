/*
 * Receives each captured sample block and its scaled mean energy.
 */
package com.welrafen.soundwavtd.ui;

public interface SampleListener {
	public void onSamples(short[] samples, long energy);
}
