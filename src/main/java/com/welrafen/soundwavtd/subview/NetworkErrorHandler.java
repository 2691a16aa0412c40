/*
 * Shows a toast saying the connection failed and asking the user to check the network, through the
 * application instance, for each message whatever its what value.
 */
package com.welrafen.soundwavtd.subview;

import android.os.Handler;
import android.os.Message;

import com.welrafen.soundwavtd.MyApplication;
import com.welrafen.soundwavtd.d.GameUtils;

/**
 * 说明 ：连接失败执行类
 */
final class NetworkErrorHandler extends Handler {

	private HomePageSubView homePageSubView;		/** HomePageSubView引用 **/
	
	NetworkErrorHandler(HomePageSubView homePageSubView) {
		this.homePageSubView = homePageSubView;
	}

	@Override
	public void handleMessage(Message msg) {
		GameUtils.showToast(MyApplication.getInstance(), "连接失败，请检查您的网络！");
	}
}
