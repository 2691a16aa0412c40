package com.welrafen.soundwavtd.subview;

/**
 * Buttons of the update dialog: onStartDownload starts the download, onCancelDownload cancels a running one and
 * onClose closes the dialog.
 */
public interface GameEventListener {

	void onStartDownload();

	void onClose();

	void onCancelDownload();
}
