package com.welrafen.soundwavtd.ui;

import android.os.Handler;
import android.os.Message;

final class HelpMessageHandler extends Handler {
    
    /**
     * Win view.
     */
    private WinView view;

    HelpMessageHandler(final WinView v) {
        view = v;
    }

    @Override
    public void handleMessage(final Message msg) {
        // Every message, whatever its contents, calls onClick on the win view's listener.
        view.listener.onClick();
    }
}
