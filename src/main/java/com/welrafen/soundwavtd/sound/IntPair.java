package com.welrafen.soundwavtd.sound;

/**
 * Immutable pair; both values are fixed at construction.
 */
public final class IntPair {
    private int first;
    private int second;

    public IntPair(int a, int b) {
        first = a;
        second = b;
    }

    public final int getFirst() {
        return first;
    }

    public final int getSecond() {
        return second;
    }
}
