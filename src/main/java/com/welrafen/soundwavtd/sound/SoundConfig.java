package com.welrafen.soundwavtd.sound;

/**
 * Plain value holder whose fields all start at zero. Only id, duration, play count and play limit
 * can be read back; the other values are write-only here.
 */
public final class SoundConfig {
    private int id;
    private long duration;
    private int priority;
    private long startTime;
    private int playCount;
    private int loopCount;
    private int playLimit;
    private int tempo;
    private int pitch;
    private int volume;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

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

    public final int getPlayCount() {
        return playCount;
    }

    public final void setLoopCount(int count) {
        loopCount = count;
    }

    public final int getPlayLimit() {
        return playLimit;
    }

    public final void setPlayCount(int count) {
        playCount = count;
    }

    public final void setPlayLimit(int limit) {
        playLimit = limit;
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
