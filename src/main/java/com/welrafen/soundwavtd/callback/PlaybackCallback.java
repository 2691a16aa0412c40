package com.welrafen.soundwavtd.callback;

/**
 * Listener for the two buttons of the voice prompt (UpgradeView): onPlay for the boy button,
 * onPause for the girl button.
 */
public interface PlaybackCallback {
    void onPlay();
    void onPause();
}
