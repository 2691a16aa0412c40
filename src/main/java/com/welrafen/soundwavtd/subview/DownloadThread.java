/*
 * Runs the update download off the UI thread. It gives the owning view a new NetworkManager and
 * downloads from its updateUrl. Any failure signals errorHandler with message 0.
 */
package com.welrafen.soundwavtd.subview;

import com.welrafen.soundwavtd.http.NetworkManager;

final class DownloadThread extends Thread {
	private HomePageSubView view;

	DownloadThread(HomePageSubView view) {
		this.view = view;
	}

	public final void run() {
		this.view.networkManager = new NetworkManager();
		try {
			this.view.networkManager.downloadFile(view.updateUrl, "AngryChicken.apk",
					view);
		} catch (Exception err) {
			err.printStackTrace();
			this.view.errorHandler.sendEmptyMessage(0);
		}
	}
}
