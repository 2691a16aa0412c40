/*
 * Base contract of GameScreen and SettingsScreen: gets its Activity and show and hide calls.
 */
package com.welrafen.soundwavtd.screen2;

import android.app.Activity;

public interface ScreenLifecycle {
    void attachActivity(Activity activity);
    void onShow();
    void onHide();
}
