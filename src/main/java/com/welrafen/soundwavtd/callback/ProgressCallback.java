package com.welrafen.soundwavtd.callback;

/**
 * Listener for progress values plus begin and end notifications.
 */
public interface ProgressCallback {
    void onProgress(int progress);
    void onBegin();
    void onEnd();
}
