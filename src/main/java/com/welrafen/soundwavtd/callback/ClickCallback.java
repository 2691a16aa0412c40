package com.welrafen.soundwavtd.callback;

/**
 * Listener with one method, called on a click.
 */
public interface ClickCallback {
    void onClick();
}
