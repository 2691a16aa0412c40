/*
 * Worker thread that does one upload. It logs the records, posts the packet from buildPacket to
 * one of two server addresses chosen by GameUtils.isWin, and, only if the post succeeds, clears
 * both the saved log string in Prefs and the in-memory list. In every case it ends by sending an
 * empty message to the service's handler, which stops the service.
 */
package com.welrafen.soundwavtd.log;

import android.util.Log;

import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.Prefs;
import com.welrafen.soundwavtd.http.NetworkManager;

import java.util.ArrayList;

final class UploadLogThread extends Thread {
	
	private UploadLogService service;
	
	private final ArrayList actions;
    
    private final String resolution;

	UploadLogThread(UploadLogService service, ArrayList actions, String resolution) {
		this.service = service;
		this.actions = actions;
		this.resolution = resolution;
	}

	@Override
	public void run() {
		// for the log; buildPacket counts its own list
		service.actionCount = actions.size();		
		Log.i(UploadLogService.logTag,
				">>>>>>logActionSize:" + service.actionCount);
		for (int i = 0; i < service.actionCount; i++) {
			System.out.println("**************************id:"
					+ ((LogActionInfo) actions.get(i)).getType()
					+ ",content:"
					+ ((LogActionInfo) actions.get(i))
							.getContent() + ",date:"
					+ ((LogActionInfo) actions.get(i)).getDate());
		}

		// With an empty list nothing is sent, but the service is still stopped.
		if (actions != null && actions.size() > 0) {
			NetworkManager nm = new NetworkManager();
			try {
			    String url="http://upload.example:8080/DK/interface/UploadWavetdDatas";
			    if(GameUtils.isWin){
			        url="http://fee.upload.example:8080/DK/interface/UploadWavetdDatas";
			    }
				byte[] res = nm.sendPost(url,
						service.buildPacket(actions, resolution));
				// Reached only if sendPost returns without throwing; on a failure the saved string
				// and the list stay, so a later upload can send them again.
				Prefs.putString2("angrychicken_log_content_pass", "");
				System.out.println("******************upLoadlog res:"
						+ new String(res));
				ActionLogManager.getInstance().clearLogs();
				Log.i(UploadLogService.logTag,
						">>>>>>upload log successful...");
			} catch (Exception e) {
				System.out
						.println("*******************upload service error");
				e.printStackTrace();
			}
			System.out.println("***************** UploadLogService onStart:");
		}
		// shut down the service
		service.handler.sendEmptyMessage(0);
	}
}
