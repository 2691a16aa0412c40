package com.welrafen.soundwavtd.screen;

import android.app.Activity;

import com.welrafen.soundwavtd.callback.ClickCallback;
import com.welrafen.soundwavtd.ui.WinView;

public final class GameWinScreen implements ClickCallback 
{
	private Activity 	activity 		= null;
	 
	private WinView	winView = null;
	
	public GameWinScreen(Activity activity) 
	{
		this.activity = activity;
	}
	
	/**
	 * Finishes the view, hides it and returns to the menu. navigateBack also calls this when
	 * leaving the win screen.
	 */
	@Override
	public final void onClick()
	{	
		winView.finish();
		hide();
		GameScreenManager.getInstance().showView((byte) 1);
	}
	
	public final void show()
	{
		System.out.println("***********show");
		System.out.println("***********init  gameWinUI = "+winView);
		// winView is started once when it is created, not on each show.
		if(winView == null)
		{
			winView = new WinView(activity);	
			winView.start();
			winView.setListener(this);
		}
		activity.setContentView(winView);
	}
	
	public final void hide()
	{
		if(winView != null)
		{
			winView.release();
			winView = null;
		}
	}
}
