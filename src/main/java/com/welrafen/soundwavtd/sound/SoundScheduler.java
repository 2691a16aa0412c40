/*
 * Driven by repeated tick calls, it measures wall-clock time with System.currentTimeMillis rather
 * than counting ticks. setEntries or copyFrom must supply a nonempty list, and setListener a
 * listener, before the first due tick. The static pauseOffset is shared by every scheduler and is
 * cleared by whichever one fires first.
 */
package com.welrafen.soundwavtd.sound;

import java.util.ArrayList;

/**
 * After a random delay between minSeconds and maxSeconds, picks a random
 * SoundEntry, consumes one of its remaining plays and reports it to the
 * listener. Entries are dropped once used up.
 */
public final class SoundScheduler {

    private int minSeconds;
    private int maxSeconds;
    private int delayMs;
    private int path;
    private long lastTimestamp;
    private boolean finished;
    private SoundListener listener;
    private ArrayList entries;

    public SoundScheduler() {
        minSeconds = 0;
        maxSeconds = 5;
        finished = false;
        delayMs = 0;
        path = 0;
        lastTimestamp = 0L;
        listener = null;
        entries = null;
        delayMs = randomDelay();
        lastTimestamp = System.currentTimeMillis();
    }

    /**
     * Casts to int before multiplying, so delays are whole seconds: with min 0 and max 5,
     * Math.random gives 0 to under 5, truncated to 0-4, giving 0, 1000, ..., 4000 ms.
     */
    private int randomDelay() {
        return (int) (Math.random() * (maxSeconds - minSeconds) + minSeconds) * 1000;
    }

    public final void setMinSeconds(int min) {
        minSeconds = min;
    }

    /**
     * Entries are deep-copied and appended to any existing list; path, delayMs and lastTimestamp
     * keep this instance's constructor values, whose delay used the default 0-5 second range.
     */
    public final void copyFrom(SoundScheduler other) {
        finished = other.finished;
        minSeconds = other.minSeconds;
        maxSeconds = other.maxSeconds;
        listener = other.listener;
        if (entries == null) entries = new ArrayList();
        for (int i = 0; i < other.entries.size(); i++) {
            entries.add(new SoundEntry());
            ((SoundEntry) entries.get(entries.size() - 1)).copyFrom((SoundEntry) other.entries.get(i));
        }
    }

    public final void setListener(SoundListener cb) {
        listener = cb;
    }

    public final void setEntries(ArrayList list) {
        entries = list;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void resetFinished() {
        finished = false;
    }

    public final void setMaxSeconds(int max) {
        maxSeconds = max;
    }

    public final void tick() {
        if (finished) return;
        long now = System.currentTimeMillis();
        // Example: lastTimestamp 10000, delayMs 3000, pauseOffset 500; at now 13400 the elapsed
        // 3400 minus 500 is 2900, not over 3000, so nothing fires until after 13500.
        if (now - lastTimestamp - pauseOffset > delayMs) {
            pauseOffset = 0L;
            delayMs = randomDelay();
            lastTimestamp = System.currentTimeMillis();
            System.out.println("*****************randomDurationTime:" + delayMs);

            // Needs at least one entry. Emptying the list finishes the scheduler, so tick returns
            // before indexing it again.
            int idx = entries.size() == 1 ? 0 : (int) (Math.random() * entries.size());
            int id = ((SoundEntry) entries.get(idx)).getMonsterId();
            ((SoundEntry) entries.get(idx)).consume();
            if (((SoundEntry) entries.get(idx)).getRemaining() == 0) {
                // An entry picked with 1 play left drops to 0 here and is removed, so it can't be
                // picked again.
                entries.remove(idx);
            }
            if (entries.size() <= 0) {
                finished = true;
            }
            // The listener runs after finished is set, so on the last play isFinished already
            // returns true.
            listener.onSoundPlayed(id, path);
        }
    }

    public final void setPath(int path) {
        this.path = path;
    }

    /**
     * Restarts the wait from now with a fresh delay; SoundSequence calls this when the scheduler
     * becomes first in its list.
     */
    public final void reset() {
        delayMs = randomDelay();
        lastTimestamp = System.currentTimeMillis();
    }

    public final int totalCount() {
        int total = 0;
        for (int i = 0; i < entries.size(); i++) {
            total += ((SoundEntry) entries.get(i)).getRemaining();
        }
        return total;
    }

    public final ArrayList distinctMonsterIds() {
        ArrayList ids = new ArrayList();
        for (int i = 0; i < entries.size(); i++) {
            if (!ids.contains(((SoundEntry) entries.get(i)).getMonsterId())) {
                ids.add(((SoundEntry) entries.get(i)).getMonsterId());
            }
        }
        return ids;
    }

    // time left out of the elapsed time on the next due tick, then cleared
    public static long pauseOffset = 0L;
}
