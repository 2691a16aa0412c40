/*
 * Collects one sound's settings through independent setters; nothing is validated, so negative or
 * out-of-range values are stored as given and no setter changes any field but its own.
 */
package com.welrafen.soundwavtd.sound;

/**
 * Plain value holder whose fields all start at zero. Only id, duration, damage and health
 * can be read back; the other values are write-only here.
 */
public final class SoundConfig {
    private int id;
    private long duration;
    private int priority;
    private long startTime;
    private int damage;
    private int loopCount;
    private int health;
    private int tempo;
    private int pitch;
    private int volume;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    /**
     * Duration and start time are longs, wide enough for millisecond clock values; every other
     * field is an int.
     */
    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final long getDuration() {
        return duration;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final int getDamage() {
        return damage;
    }

    public final void setLoopCount(int count) {
        loopCount = count;
    }

    public final int getHealth() {
        return health;
    }

    /**
     * Stores the value unchanged; getDamage returns exactly this value with no clamping.
     */
    public final void setDamage(int count) {
        damage = count;
    }

    public final void setHealth(int limit) {
        health = limit;
    }

    public final void setTempo(int tempo) {
        this.tempo = tempo;
    }

    public final void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public final void setVolume(int volume) {
        this.volume = volume;
    }
}
