package com.welrafen.soundwavtd.callback;

/**
 * Listener for the two buttons of the voice prompt (UpgradeView): onBoyChosen for the boy button,
 * onGirlChosen for the girl button.
 */
public interface PlaybackCallback {
    void onBoyChosen();
    void onGirlChosen();
}
