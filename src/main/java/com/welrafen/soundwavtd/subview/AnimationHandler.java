package com.welrafen.soundwavtd.subview;

import android.os.Handler;
import android.os.Message;

/**
 * 说明 ：回调转发执行类。
 */
final class AnimationHandler extends Handler {

	private HomePageSubView homePageSubView;		/** HomePageSubView引用 **/
	
	AnimationHandler(HomePageSubView homePageSubView) {
		this.homePageSubView = homePageSubView;
	}

	@Override
	public void handleMessage(Message msg) {
		// Forwards what 0 to menuListener.onStart and 1 to onFinish on the handler's thread. Other
		// values are dropped.
		switch (msg.what) {
        case 0:
        	homePageSubView.menuListener.onStart();
            break;
        case 1:
        	homePageSubView.menuListener.onFinish();
            break;
        default:
            break;
        }
	}
}
