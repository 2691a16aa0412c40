/*
 * Shows a progress spinner in a custom layout that cannot be cancelled. onCreate installs the
 * layout and applies a LightingColorFilter to the spinner's indeterminate drawable when it has
 * one. onKeyDown reports every key as handled, so no key press reaches the default dialog
 * handling.
 */
package com.welrafen.soundwavtd.subview;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.welrafen.soundwavtd.R;

public final class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCancelable(false);
		this.setContentView(R.layout.custom_progress_dialog);
		ProgressBar spin = (ProgressBar) findViewById(R.id.progressBar);
		Drawable bar = spin.getIndeterminateDrawable();
		if (bar != null) {
			int paintColor = 0xFFEEEEEE;
			bar.setColorFilter(new LightingColorFilter(paintColor, 0xffffffff));
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
}
