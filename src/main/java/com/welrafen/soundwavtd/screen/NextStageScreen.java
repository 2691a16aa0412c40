/*
 * Shows the stage's choice view and, on a boy or girl choice, sets GameUtils.difficulty to 1 or 2
 * and starts the game.
 */
package com.welrafen.soundwavtd.screen;

import android.app.Activity;

import com.welrafen.soundwavtd.callback.PlaybackCallback;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.ui.UpgradeView;

public final class NextStageScreen implements PlaybackCallback
{

	private Activity 	activity 		= null;
	private UpgradeView	levelView	= null;
	
	public NextStageScreen(Activity activity) 
	{
		this.activity = activity;
	}
	
	private void finishChoice()
	{
		hide();
		// Its own id 4 is popped before the game is pushed, so history [4, 7, 1] becomes [7, 1]
		// and then [5, 7, 1].
		ViewHistory.popViewId();
		GameScreenManager.getInstance().showView((byte) 5);
	}
	
	@Override
	public final void onBoyChosen()
	{
		GameUtils.difficulty = 1;
		finishChoice();
	}

	@Override
	public final void onGirlChosen()
	{
		GameUtils.difficulty = 2;
		finishChoice();
	}
	

	public final void show()
	{
		if(levelView == null)
		{
			levelView = new UpgradeView(activity);	
			levelView.setListener(this);
		}
		// The level shown follows the current stage on every show, including a reused view.
		levelView.setLevel(LevelProgress.getInstance().getCurrentStage());
		activity.setContentView(levelView);
	}

	public final void hide()
	{
		levelView.release();	
		levelView = null;
	}
}
