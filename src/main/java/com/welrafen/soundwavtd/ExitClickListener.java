/*
 * Handles the exit confirmation dialog: only the positive button records the session and then
 * finishes Main and ends the process; every other button does nothing.
 */
package com.welrafen.soundwavtd;

import android.content.DialogInterface;

import com.welrafen.soundwavtd.log.ActionLogManager;

final class ExitClickListener implements DialogInterface.OnClickListener {
	
	private Main mainActivity;

	ExitClickListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// startTime is set in Main.onCreate, so the recorded session runs from launch to this
			// confirmation.
			ActionLogManager.getInstance().recordSession(mainActivity.startTime);
			mainActivity.finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		default:
			break;
		}
	}

}
