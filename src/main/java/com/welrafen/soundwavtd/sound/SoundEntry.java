/*
 * Tracks one monster id (default 1) and its remaining plays (default 0); SoundScheduler consumes
 * one per pick and removes the entry at zero.
 */
package com.welrafen.soundwavtd.sound;

public final class SoundEntry {
    private int monsterId = 1;
    private int remaining = 0;

    public final int getMonsterId() {
        return monsterId;
    }

    public final void setMonsterId(int id) {
        monsterId = id;
    }

    public final void copyFrom(SoundEntry other) {
        monsterId = other.monsterId;
        remaining = other.remaining;
    }

    public final int getRemaining() {
        return remaining;
    }

    public final void setRemaining(int count) {
        remaining = count;
    }

    public final void consume() {
        remaining--;
        // Clamps at zero, so consuming with 0 left stays 0 instead of going to -1.
        if (remaining <= 0) remaining = 0;
    }
}
