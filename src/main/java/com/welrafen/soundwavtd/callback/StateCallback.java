package com.welrafen.soundwavtd.callback;

/**
 * Home page listener (HomePageSubView): onStartGame is the start-game button and onHelp the help
 * button; onStart and onFinish come from its AnimationHandler messages 0 and 1.
 */
public interface StateCallback {
    void onStart();
    void onStartGame();
    void onHelp();
    void onFinish();
}
