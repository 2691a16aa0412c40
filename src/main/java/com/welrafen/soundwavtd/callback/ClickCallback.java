package com.welrafen.soundwavtd.callback;

/**
 * Listener with one method, called when the win view's animation has ended (WinView).
 */
public interface ClickCallback {
    void onClick();
}
