package com.welrafen.soundwavtd.sound;

/**
 * Mutable value holder for one sound event. All fields start at zero, setters store values
 * unchanged, and volume is the only float.
 */
public final class SoundEvent {
    private int soundId;
    private float volume;
    private long timestamp;
    private int priority;
    private int duration;
    private int channel;
    private int loopCount;

    public final int getSoundId() {
        return soundId;
    }

    public final void setVolume(float vol) {
        volume = vol;
    }

    public final void setSoundId(int id) {
        soundId = id;
    }

    public final void setTimestamp(long ts) {
        timestamp = ts;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final int getDuration() {
        return duration;
    }

    public final void setChannel(int channel) {
        this.channel = channel;
    }

    public final int getChannel() {
        return channel;
    }

    public final void setLoopCount(int count) {
        loopCount = count;
    }

    public final int getLoopCount() {
        return loopCount;
    }

    public final float getVolume() {
        return volume;
    }
}
