/*
 * Single-method listener; onComplete takes no arguments and returns nothing.
 */
package com.welrafen.soundwavtd.callback;

public interface CompletionCallback {
    void onComplete();
}
