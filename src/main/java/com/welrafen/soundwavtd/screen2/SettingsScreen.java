package com.welrafen.soundwavtd.screen2;

import com.welrafen.soundwavtd.callback.StateCallback;

/**
 * Settings screen; setLabels takes three level captions and a reset caption.
 */
public interface SettingsScreen extends ScreenLifecycle {
    void setStateCallback(StateCallback callback);
    void setLabels(String labelLow, String labelMid, String labelHigh, String resetText);
    boolean isEnabled();
    void refresh();
    void applySettings();
}
