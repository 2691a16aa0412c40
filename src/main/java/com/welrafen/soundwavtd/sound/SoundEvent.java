/*
 * Each field has its own getter and setter, and no method touches another field, so fields can be
 * set in any order.
 */
package com.welrafen.soundwavtd.sound;

/**
 * Mutable value holder for one sound event. All fields start at zero, setters store values
 * unchanged, and speed is the only float.
 */
public final class SoundEvent {
    private int id;
    private float speed;
    /**
     * timestamp is a long so millisecond clock values fit without overflow; duration is only an
     * int.
     */
    private long timestamp;
    private int priority;
    private int duration;
    private int points;
    private int health;

    public final int getId() {
        return id;
    }

    /**
     * speed is stored as a float, so fractional values such as 1.5 survive; every other setter
     * takes an integer type.
     */
    public final void setSpeed(float speed) {
        this.speed = speed;
    }

    public final void setId(int id) {
        this.id = id;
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

    public final void setPoints(int points) {
        this.points = points;
    }

    public final int getPoints() {
        return points;
    }

    public final void setHealth(int count) {
        health = count;
    }

    public final int getHealth() {
        return health;
    }

    public final float getSpeed() {
        return speed;
    }
}
