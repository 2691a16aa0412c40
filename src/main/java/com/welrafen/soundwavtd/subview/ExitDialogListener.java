package com.welrafen.soundwavtd.subview;

import android.app.Activity;
import android.content.DialogInterface;

import com.welrafen.soundwavtd.Main;
import com.welrafen.soundwavtd.log.ActionLogManager;
import com.welrafen.soundwavtd.d.GameUtils;

/**
 * 说明 ：退出提示按钮监听器。
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {
	
	private HomePageSubView homePageSubView;		/** HomePageSubView引用 **/
	
	/**
     * 功能：构造函数
     * @param homePageSubView 申请引用
     */
	ExitDialogListener(HomePageSubView homePageSubView) {
		this.homePageSubView = homePageSubView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button acts: it records the session from Main's start time and finishes
		// the activity. context must be Main for the cast.
		switch (which) {
        case DialogInterface.BUTTON_POSITIVE:	/** 确认 **/
        	ActionLogManager.getInstance();
        	long startTime = ((Main) homePageSubView.context).startTime;
        	GameUtils.getTimestamp();
        	ActionLogManager.recordSession(startTime);
        	((Activity) homePageSubView.context).finish();
            break;
        default:
            break;
	    }
	}
	
}
