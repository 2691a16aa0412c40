package com.welrafen.soundwavtd.callback;

/**
 * Listener with four state hooks: start, stop, reset and finish.
 */
public interface StateCallback {
    void onStart();
    void onStop();
    void onReset();
    void onFinish();
}
