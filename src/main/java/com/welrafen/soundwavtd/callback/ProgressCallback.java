package com.welrafen.soundwavtd.callback;

/**
 * Stage-select listener (PassSelectView): onStageChosen gets the picked stage number, onBack is the
 * back button, and onEnd comes from PassSelectHandler message 0.
 */
public interface ProgressCallback {
    void onStageChosen(int stage);
    void onBack();
    void onEnd();
}
