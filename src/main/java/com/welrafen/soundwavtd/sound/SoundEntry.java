package com.welrafen.soundwavtd.sound;

public final class SoundEntry {
    /**
     * Defaults are id 1 and no plays left.
     */
    private int soundId = 1;
    private int remaining = 0;

    public final int getSoundId() {
        return soundId;
    }

    public final void setSoundId(int id) {
        soundId = id;
    }

    public final void copyFrom(SoundEntry other) {
        soundId = other.soundId;
        remaining = other.remaining;
    }

    public final int getRemaining() {
        return remaining;
    }

    public final void setRemaining(int count) {
        remaining = count;
    }

    public final void consume() {
        // Clamps at 0, so consuming an empty entry keeps it empty.
        remaining--;
        if (remaining <= 0) remaining = 0;
    }
}
