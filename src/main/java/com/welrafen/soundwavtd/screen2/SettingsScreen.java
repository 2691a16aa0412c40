package com.welrafen.soundwavtd.screen2;

import com.welrafen.soundwavtd.callback.StateCallback;

/**
 * Main menu screen; setLabels takes the current and new version names, the update URL and the
 * update info.
 */
public interface SettingsScreen extends ScreenLifecycle {
    void setStateCallback(StateCallback callback);
    void setLabels(String currentVersionName, String newVersionName, String updateUrl, String updateInfo);
    boolean isEnabled();
    void refresh();
    void applySettings();
}
