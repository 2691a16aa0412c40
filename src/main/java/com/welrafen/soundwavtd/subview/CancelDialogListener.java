/*
 * Handles clicks on a dialog's two buttons. The positive button does nothing. The negative button
 * cancels the dialog, lets the game view handle the cancel and reports action 5 to its state
 * listener.
 */
package com.welrafen.soundwavtd.subview;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	private GameView gameView = null;
	
	CancelDialogListener(GameView gameView) {
		this.gameView = gameView;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.cancel();
			gameView.handleDialogCancel();
			gameView.stateListener.onAction(5);
			break;
		}
	}
}
