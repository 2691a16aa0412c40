/*
 * Shows the help view; cancelling it goes back to the previous screen through the manager's
 * history.
 */
package com.welrafen.soundwavtd.screen;

import android.app.Activity;

import com.welrafen.soundwavtd.callback.ResetCallback;
import com.welrafen.soundwavtd.ui.HelpView;

public final class StartScreen implements ResetCallback
{
	private Activity 	activity 		= null;
	 
	private HelpView	startView = null;
	
	public StartScreen(Activity activity) 
	{
		this.activity = activity;
	}
	
	public final void show()
	{
		if(startView == null)
		{
			startView = new HelpView(activity);	
			startView.setListener(this);
		}
		activity.setContentView(startView);
	}
	
	@Override
	public final void onCancel()
	{
		GameScreenManager.getInstance().navigateBack();
	}

	/**
	 * Releasing and nulling the view makes the next show build a new one; a second hide does
	 * nothing.
	 */
	public final void hide()
	{
		if(startView != null)
		{
			startView.release();
			startView = null;
		}
	}
}
