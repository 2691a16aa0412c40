package com.welrafen.soundwavtd.callback;

/**
 * Home page listener (HomePageSubView): onStop is the start-game button and onReset the help
 * button; onStart and onFinish come from its AnimationHandler messages 0 and 1.
 */
public interface StateCallback {
    void onStart();
    void onStop();
    void onReset();
    void onFinish();
}
