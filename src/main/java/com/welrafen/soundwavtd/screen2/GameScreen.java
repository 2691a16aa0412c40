package com.welrafen.soundwavtd.screen2;

import com.welrafen.soundwavtd.callback.ProgressCallback;
import com.welrafen.soundwavtd.sound.IndexedState;

/**
 * Stage select screen fed IndexedState entries, reporting through a ProgressCallback.
 */
public interface GameScreen extends ScreenLifecycle {
    void setProgressCallback(ProgressCallback callback);
    void setIndexedStates(IndexedState[] states);
    void hideAd();
    boolean handleBackPressed();
}
