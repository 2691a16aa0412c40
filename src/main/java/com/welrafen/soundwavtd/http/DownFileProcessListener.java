/*
 * Listener with two callbacks: onProcess receives an int value, onComplete takes none.
 */
package com.welrafen.soundwavtd.http;

public interface DownFileProcessListener {
    void onProcess(int process);
	void onComplete();
}
