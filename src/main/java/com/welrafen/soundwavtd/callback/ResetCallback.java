package com.welrafen.soundwavtd.callback;

/**
 * Listener with one method, called when the help view's back button is released (HelpView).
 */
public interface ResetCallback {
    void onCancel();
}
