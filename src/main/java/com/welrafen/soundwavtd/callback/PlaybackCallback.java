package com.welrafen.soundwavtd.callback;

/**
 * Listener told when playback starts or pauses.
 */
public interface PlaybackCallback {
    void onPlay();
    void onPause();
}
