package com.welrafen.soundwavtd.ui;

/**
 * View refresh task.
 */
final class BitmapRefreshTask implements Runnable {

    /** Win view. */
    private WinView view;

    /**
     * BitmapRefreshTask constructor.
     * @param v win view
     */
    BitmapRefreshTask(final WinView v) {
        view = v;
    }

    /**
     * Refresh view.
     */
    @Override
    public void run() {
        // running is checked again after the frame, so a stop during the update ends the loop.
        if (view.running) {
            view.updateState();
            view.postInvalidate();
            if (view.running) {
                // Next frame after 50 ms, about 20 refreshes per second.
                view.handler.postDelayed(view.slideTask, 50L);
            }
        }
    }
}
