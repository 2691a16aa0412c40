/*
 * Builds the stage list for the selection page and routes the chosen stage onward.
 */
package com.welrafen.soundwavtd.screen;

import android.app.Activity;

import com.welrafen.soundwavtd.callback.ProgressCallback;
import com.welrafen.soundwavtd.screen2.GameScreen;
import com.welrafen.soundwavtd.sound.IndexedState;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.Prefs;
import com.welrafen.soundwavtd.ui.PassSelectPage;

public final class StageSelectScreen implements ProgressCallback
{
	private GameScreen 			stageView = null;
	private Activity 			activity = null;
	private IndexedState[] 		stageItems = null;
	
		
	
	
	public StageSelectScreen(Activity activity) 
	{
		this.activity = activity;
	}
	
	public final void show()
	{
		// States are rebuilt on each show: 2 marks an unlocked stage, 1 a locked one, and
		// GameUtils.isWin unlocks every stage regardless of stars.
		stageItems = new IndexedState[LevelProgress.stageCount];
		boolean unlockAll = false;
		if(GameUtils.isWin)
		{
			unlockAll = true;
		}
		for(int i=0; i<LevelProgress.stageCount; i++)
		{
			
			int state = 1;
			if(unlockAll || ScoreStore.getInstance().isStageUnlocked(i+1))
				state = 2;

			
			stageItems[i] = new IndexedState(i+1, state);
		}
		if(stageView == null)
		{
			stageView = new PassSelectPage();
			stageView.attachActivity(activity);
			stageView.setProgressCallback(this);
		}
		// The page is built once and reused; each show passes it the fresh states.
		stageView.setIndexedStates(stageItems);
		stageView.onShow();
	}
	
	@Override
	public final void onStageChosen(int stage)
	{
		// The current stage is set before routing so the next screen reads it. Both prefs default
		// to true: a first pick goes to the guide (3), later picks go to the tip screen (4) while
		// its flag stays set, and otherwise straight to the game (5).
		LevelProgress.getInstance().setCurrentStage(stage);
		stageView.onHide();
		if(Prefs.getBoolean2("angrychicken_guide", true))
		{
			GameScreenManager.getInstance().showView((byte) 3);	
		}
		else{
			if(Prefs.getBoolean2("angrychicken_sex_tip", true))
			{
				GameScreenManager.getInstance().showView((byte) 4);
			}
			else
			{
				GameScreenManager.getInstance().showView((byte) 5);	
			}
		}
	}
	@Override
	public final void onBack()
	{
		stageView.onHide();
		GameScreenManager.getInstance().showView((byte) 1);
	}
	
	public final boolean handleBackPressed()
	{
		return stageView.handleBackPressed();
	}
	
	@Override
	public final void onEnd()
	{
		stageView.hideAd();
	}

	public final void hide()
	{
		for(int i=0; i<LevelProgress.stageCount; i++)
		{
			stageItems[i] = null;			
		}
		stageItems = null;
		stageView.onHide();
		stageView = null;
	}
}
