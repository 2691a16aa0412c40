package com.welrafen.soundwavtd.sound;

public interface SoundListener {
    /**
     * Receives the played entry's id first, then the value given to the scheduler's setPath.
     */
    void onSoundPlayed(int type, int path);
}
