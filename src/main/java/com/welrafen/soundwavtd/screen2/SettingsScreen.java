package com.welrafen.soundwavtd.screen2;

import com.welrafen.soundwavtd.callback.StateCallback;

/**
 * Main menu screen; setVersionInfo takes the current and new version names, the update URL and the
 * update info.
 */
public interface SettingsScreen extends ScreenLifecycle {
    void setStateCallback(StateCallback callback);
    void setVersionInfo(String currentVersionName, String newVersionName, String updateUrl, String updateInfo);
    boolean handleBackPressed();
    void showAd();
    void hideAd();
}
