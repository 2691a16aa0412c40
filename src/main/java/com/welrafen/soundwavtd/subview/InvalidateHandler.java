package com.welrafen.soundwavtd.subview;

import android.os.Handler;
import android.os.Message;

import com.welrafen.soundwavtd.d.GameUtils;

/**
 * 说明 ：重绘事件执行类。
 */
final class InvalidateHandler extends Handler {

	private HomePageSubView homePageSubView;		/** HomePageSubView引用 **/
	
	InvalidateHandler(HomePageSubView homePageSubView) {
		this.homePageSubView = homePageSubView;
	}

	@Override
	public void handleMessage(Message msg) {
		// what 0 (the update image is saved) opens the update dialog, requests a redraw and sets
		// the flag that makes the menu offer the update only once. Other values are ignored.
		switch (msg.what) {
        case 0:
        	homePageSubView.showDownloadDialog();
        	homePageSubView.postInvalidate();
        	GameUtils.updateOffered = true;
            break;
        default:
            break;
        }
	}
}
