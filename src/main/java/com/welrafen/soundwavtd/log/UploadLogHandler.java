/*
 * Handler that calls UploadLogService.shutdown for any message; UploadLogThread sends one when it
 * finishes, so the stop runs on the handler's looper thread.
 */
package com.welrafen.soundwavtd.log;

import android.os.Handler;
import android.os.Message;

final class UploadLogHandler extends Handler {

	private UploadLogService service;

	UploadLogHandler(final UploadLogService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			service.shutdown();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
