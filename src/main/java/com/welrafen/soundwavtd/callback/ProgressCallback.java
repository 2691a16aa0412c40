package com.welrafen.soundwavtd.callback;

/**
 * Stage-select listener (PassSelectView): onProgress gets the picked stage number, onBegin is the
 * back button, and onEnd comes from PassSelectHandler message 0.
 */
public interface ProgressCallback {
    void onProgress(int stage);
    void onBegin();
    void onEnd();
}
