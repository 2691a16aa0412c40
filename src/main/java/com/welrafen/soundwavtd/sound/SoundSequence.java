/*
 * Runs a list of SoundSchedulers one after another: advance ticks only the head, and once it
 * finishes, removes it and restarts the next one's timer. The sequence is finished when the list
 * is empty. setEntries must come before setPath, advance or the count methods, since each of them
 * indexes the list.
 */
package com.welrafen.soundwavtd.sound;

import java.util.ArrayList;

public final class SoundSequence {
    private boolean finished;
    private boolean started;
    private int count;
    private int path;
    private long delay;
    private long lastTime;
    private ArrayList entries;

    public SoundSequence() {
        finished = false;
        started = false;
        count = 0;
        path = 0;
        delay = 0L;
        lastTime = 0L;
        entries = null;
    }

    /**
     * Waits delay ms after setDelay, then ticks only the first scheduler. A finished scheduler is
     * dropped and the next one restarts its timer from now.
     */
    public final void advance() {
        if (finished) return;
        if (!started) {
            long now = System.currentTimeMillis();
            // Example: setDelay(2000) at time 5000 makes advance return here through 7000 and tick
            // from 7001. Without setDelay, delay and lastTime are 0, so the first advance ticks at
            // once.
            if (now - lastTime <= delay) return;
        }
        ((SoundScheduler) entries.get(0)).tick();
        if (((SoundScheduler) entries.get(0)).isFinished()) {
            entries.remove(0);
            if (entries.size() > 0) {
                ((SoundScheduler) entries.get(0)).reset();
            }
        }
        if (entries.size() <= 0) {
            finished = true;
        }
    }

    /**
     * Needs entries set; path becomes the second argument each scheduler passes to its listener.
     */
    public final void setPath(int path) {
        this.path = path;
        for (int i = 0; i < entries.size(); i++) {
            ((SoundScheduler) entries.get(i)).setPath(path);
        }
    }

    public final void setDelay(long ms) {
        delay = ms;
        started = false;
        lastTime = System.currentTimeMillis();
    }

    /**
     * Schedulers are copied deeply; the delay, its start time and the started flag are not copied.
     */
    public final void copyFrom(SoundSequence other) {
        // Appends copies to any existing list; this path is copied, but the copied schedulers keep
        // path 0 until setPath runs, since SoundScheduler.copyFrom does not copy it.
        finished = other.finished;
        count = other.count;
        path = other.path;
        if (entries == null) entries = new ArrayList();
        for (int i = 0; i < other.entries.size(); i++) {
            entries.add(new SoundScheduler());
            ((SoundScheduler) entries.get(entries.size() - 1)).copyFrom((SoundScheduler) other.entries.get(i));
        }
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

    /**
     * Sums plays left across all schedulers, including the partly used entries of the one now
     * running.
     */
    public final int totalRemaining() {
        int total = 0;
        for (int i = 0; i < entries.size(); i++) {
            total += ((SoundScheduler) entries.get(i)).totalCount();
        }
        return total;
    }

    /**
     * Merges each scheduler's distinct ids in first-seen order, skipping repeats; the inner list
     * is rebuilt on each call inside the loop.
     */
    public final ArrayList distinctMonsterIds() {
        ArrayList ids = new ArrayList();
        for (int i = 0; i < entries.size(); i++) {
            for (int j = 0; j < ((SoundScheduler) entries.get(i)).distinctMonsterIds().size(); j++) {
                if (!ids.contains(((SoundScheduler) entries.get(i)).distinctMonsterIds().get(j))) {
                    ids.add(((SoundScheduler) entries.get(i)).distinctMonsterIds().get(j));
                }
            }
        }
        return ids;
    }
}
