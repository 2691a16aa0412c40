/*
 * Handles clicks on a dialog's two buttons. The positive button lets the game view handle the
 * confirmation and reports action 6 to its state listener. The negative button does nothing.
 */
package com.welrafen.soundwavtd.subview;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	
	private GameView gameView = null;
	
	ConfirmDialogListener(GameView gameView) {
		this.gameView = gameView;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			gameView.handleDialogConfirm();
			gameView.stateListener.onAction(6);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}
}
