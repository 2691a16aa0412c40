/*
 * Routes the app between its screens by numeric view id and owns one lazily built instance of each
 * screen for the current Activity. showView builds the screen on first use, shows it and records
 * the id in ViewHistory; id 1 (the menu) first clears that history, so the menu is always the
 * bottom entry. navigateBack pops the history to decide which screen to tear down and which to
 * show next. setActivity must be called before the first showView, since each screen is
 * constructed with the stored Activity.
 */
package com.welrafen.soundwavtd.screen;

import android.app.Activity;

public final class GameScreenManager  {
	
	private static GameScreenManager instance = null;
	
	private Activity 				activity = null;
	private GameViewController		gameView = null;
	private MenuScreen 				menuScreen = null;
	private StartScreen				startScreen = null;
	private GameWinScreen			gameWinScreen = null;
	private GuideScreen				guideScreen = null;
	private NextStageScreen				levelScreen = null;
	private StageSelectScreen			stageSelectScreen = null;
	
	private GameScreenManager()
	{
		
	}
	
	public static GameScreenManager getInstance()
	{
		if(instance == null)
		{
			instance = new GameScreenManager();
		}
		return instance;
	}
	
	public final void showView(byte viewId)
	{
		switch(viewId)
        {
            case 7:
            	if(stageSelectScreen == null)
				{
					stageSelectScreen = new StageSelectScreen(activity);
				}
            	stageSelectScreen.show();
            	ViewHistory.pushViewId(viewId);
                break;
			case 5:
				if(gameView == null)
				{
					gameView = new GameViewController(activity);
				}
				gameView.start();
				ViewHistory.pushViewId(viewId);
				break;
			case 1:
				if(menuScreen == null)
				{
					menuScreen = new MenuScreen(activity);
				}
				menuScreen.show();
				ViewHistory.clearHistory();
				ViewHistory.pushViewId(viewId);
				break;
			case 4:
				if(levelScreen == null)
				{
					levelScreen = new NextStageScreen(activity);
				}
				levelScreen.show();
				ViewHistory.pushViewId(viewId);
				break;
			case 2:
				if(startScreen == null)
				{
					startScreen = new StartScreen(activity);
				}
				startScreen.show();
				ViewHistory.pushViewId(viewId);
				break;
			case 3:
				if(guideScreen == null)
				{
					guideScreen = new GuideScreen(activity);
				}
				guideScreen.show();
				ViewHistory.pushViewId(viewId);
				break;
			case 6:
				System.out.println("***************initGameWinCtrl");
				if(gameWinScreen == null)
				{
					gameWinScreen = new GameWinScreen(activity);
				}
				gameWinScreen.show();
				ViewHistory.pushViewId(viewId);
				break;
        }
                
	}
	
	/**
	 * Drops every cached screen so each is rebuilt against the new Activity on its next showView.
	 */
	public final void setActivity(Activity activity)
	{
		this.activity = activity;
		this.gameView = null;
		this.menuScreen = null;
		this.startScreen = null;
		this.gameWinScreen = null;
		this.guideScreen = null;
		this.levelScreen = null;
		this.stageSelectScreen = null;
	}
	
	/**
	 * These back handlers delegate to a screen built by showView; each needs that screen to have
	 * been shown since the last setActivity.
	 */
	public final boolean handleBackInGame()
	{
		return gameView.handleBackPressed();
	}
	
	public final boolean handleBackInMenu()
	{
		return menuScreen.handleBackPressed();
	}
	
	public final boolean handleBackInGuide()
	{
		return guideScreen.handleBackPressed();
	}
	
	public final boolean handleBackInStageSelect()
	{
		return stageSelectScreen.handleBackPressed();
	}
	
	public final void resumeGame()
	{
		if(gameView != null)
        {
			gameView.resume();
        }
	}
	
	public final void pauseGame()
	{
		if(gameView != null)
        {
            gameView.pause();
        }
	}
	public final void refreshMenu()
	{
		
		menuScreen.showUpdateInfo();
	}
	
	public final void navigateBack()
	{
		// Ids 6, 7 and 5 always return to the menu. For any other id the next entry is popped as
		// the target: with history [2, 1] (newest first) the first pop gives 2 and leaves [1], the
		// second gives 1 and leaves [1] because ViewHistory keeps its last entry, and showView(1)
		// then clears it.
		final Byte latestViewId = ViewHistory.popViewId();	
		Byte viewId = 0;
        if(latestViewId == 6)
        {
        	viewId = 1;
            gameWinScreen.onClick();        	
        }
        else if(latestViewId == 7)
        {
        	viewId = 1;        	
        }
        else if(latestViewId == 5)
        {
        	viewId = 1;        	
        }
        else
        {
        	viewId = ViewHistory.popViewId();
        }
        
        // The screen being left is torn down before the target is shown; leaving the game (5)
        // releases audio before recycling because releaseAudio needs the board.
        switch (latestViewId) {
        case 1:
            menuScreen.hide();
            break;            
        case 4:
            levelScreen.hide();
            break;
        case 5:
            gameView.releaseAudio();
            gameView.recycle();
            break;
        case 2:
            startScreen.hide();
            break;
        case 3:
            guideScreen.hide();
            break;
        case 7:
            stageSelectScreen.hide();
            break;
        case 6:
            gameWinScreen.hide();
            break;    
        }	
        System.out.println("*****************************viewId = "+viewId+" latestViewId = "+latestViewId);
        showView(viewId);
	}
	
	
}
