/*
 * Handles payment messages by their what code on the thread the handler was created on. Code 0
 * calls the view's listener, so that listener must be set before such a message arrives; other
 * codes are ignored.
 */
package com.welrafen.soundwavtd.subview;

import android.os.Handler;
import android.os.Message;

/**
 * Payment messages for the stage screen: 1 opens the pay dialog a second after the payment
 * page, 0 redraws once payment is confirmed and lets the screen hide its ad.
 */
final class PassSelectHandler extends Handler {

	private PassSelectView view = null;

	PassSelectHandler(PassSelectView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			view.setPendingPayDialog();
			view.showPayDialog();
			view.postInvalidate();
			break;
		case 0:
			view.postInvalidate();
			view.listener.onEnd();
			break;
		default:
			break;
		}
	}
}
