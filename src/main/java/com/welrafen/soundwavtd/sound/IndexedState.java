/*
 * Pairs an index with a state code, both zero by default; markReady is the only mutator and
 * overwrites the state with 2.
 */
package com.welrafen.soundwavtd.sound;

public final class IndexedState {
    private int index;
    private int state;

    public IndexedState() {
        index = 0;
        state = 0;
    }

    public IndexedState(int idx, int st) {
        index = idx;
        state = st;
    }

    public final int getIndex() {
        return index;
    }

    public final int getState() {
        return state;
    }

    public final void markReady() {
        state = 2;
    }
}
