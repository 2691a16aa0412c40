package com.welrafen.soundwavtd.callback;

/**
 * Listener with one method, called when a reset is cancelled.
 */
public interface ResetCallback {
    void onCancel();
}
