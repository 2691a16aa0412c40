/*
 * Holds two ints set once in the constructor; with no setters, they can only be read afterward.
 */
package com.welrafen.soundwavtd.sound;

public final class IntPair {
    private int first;
    private int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getFirst() {
        return first;
    }

    public final int getSecond() {
        return second;
    }
}
