/*
 * Shows the first-play guide view and, once it completes, forwards to the tip screen or the game.
 */
package com.welrafen.soundwavtd.screen;

import android.app.Activity;

import com.welrafen.soundwavtd.callback.CompletionCallback;
import com.welrafen.soundwavtd.d.Prefs;
import com.welrafen.soundwavtd.ui.GuideView;

public final class GuideScreen implements CompletionCallback 
{
	private Activity 	activity = null;
	private GuideView		guideView = null;
	
	public GuideScreen(Activity activity) 
	{
		this.activity = activity;
	}
	
	/**
	 * Clears the guide flag so later stage picks skip the guide. Routing then matches
	 * StageSelectScreen.onStageChosen: the tip screen, or the game.
	 */
	@Override
	public final void onComplete()
	{
		hide();
		Prefs.putBoolean2("angrychicken_guide", false);
		if(Prefs.getBoolean2("angrychicken_sex_tip", true))
		{
			GameScreenManager.getInstance().showView((byte) 4);
		}
		else
		{
			GameScreenManager.getInstance().showView((byte) 5);
		}
	}
	
	public final void show()
	{
		if(guideView == null)
		{
			guideView = new GuideView(activity);	
			guideView.setListener(this);
		}
		activity.setContentView(guideView);
	}
	
	/**
	 * Delegates back presses to the guide view; show must have run since the last hide, because
	 * hide nulls the view.
	 */
	public final boolean handleBackPressed()
	{
		return guideView.goBack();
	}

	/**
	 * Releases the view so the next show builds a fresh one.
	 */
	public final void hide()
	{		
		guideView.release();	
		guideView = null;
	}	
}
