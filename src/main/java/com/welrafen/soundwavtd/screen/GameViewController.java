/*
 * Runs one game session: it builds the board, the audio recorder and the level indexer, feeds
 * microphone samples through the native tone parser and turns each window's average pitch into a
 * voice band for the board. Screens reach it through start, pause, resume and recycle, while the
 * board calls back through GameListener for setup, retry, stage results and exits. Each exit path
 * shown runs releaseAudio before clearComponents, then routes to stage select (7), the menu (1) or
 * the win screen (6). Stage progress is read from and written to LevelProgress.
 */
package com.welrafen.soundwavtd.screen;

import android.app.Activity;

import com.welrafen.soundwavtd.MyApplication;
import com.welrafen.soundwavtd.callback.GameListener;
import com.welrafen.soundwavtd.screen2.GameBoard;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.Prefs;
import com.welrafen.soundwavtd.ui.AudioRecorder;
import com.welrafen.soundwavtd.ui.GameUi;
import com.welrafen.soundwavtd.ui.LevelIndexer;
import com.welrafen.soundwavtd.ui.SampleListener;

public  final class GameViewController implements GameListener, SampleListener
{
	private GameBoard 			board 			= null;
	private AudioRecorder     	audioRecorder 	= null;
	private Activity 			activity 		= null;
	private LevelIndexer		levelIndexer 		= null;
	
	/**
	 * currentHz holds the latest pitch; windowStartTime, sampleSum and sampleCount accumulate the
	 * current averaging window in onSamples.
	 */
	private short 				currentHz	= 0;				
	private long 				windowStartTime 	= System.currentTimeMillis();
	private long				sampleSum 		= 0;
	private int					sampleCount 	= 0;
	
	
	public GameViewController(Activity activity) 
	{
		this.activity = activity;
	}
	
	/**
	 * Must run while board is still set, because it calls board.stopLoop and clearComponents nulls
	 * board.
	 */
	public final void releaseAudio()
	{
		board.stopLoop();
		if(audioRecorder != null){
			audioRecorder.stop();
		}
		MyApplication.getInstance().getJni().stopToneParser();		
		MyApplication.getInstance().getJni().releaseToneParser();
	}
	
	//清除各个组件
	private void clearComponents()
	{
		System.out.println("*********************gameView clearComponent");
		if(audioRecorder != null)
		{
			audioRecorder.release();
			audioRecorder = null;
		}
		if(board != null)
		{
			board.destroy();
			board = null;
		}
		if(levelIndexer != null)
		{
			levelIndexer.release();
			levelIndexer = null;
		}
	}
	
	/**
	 * A null board means a fresh session. Otherwise the existing session is shown again, and the
	 * recorder is resumed only if the board is listening.
	 */
	public final void start()
	{
		//初始化各个组建
		if(board == null)
		{
			if(audioRecorder == null)
			{
				audioRecorder = new AudioRecorder();
				audioRecorder.setListener(this);
			}
			if(board == null)
			{
				board = new GameUi();
				board.setActivity(activity);
				board.setListener(this);				
				board.setStage(LevelProgress.getInstance().getCurrentStage());
				
			}
			if(levelIndexer == null)
			{
				levelIndexer = new LevelIndexer();
			}
			// Stages are 1-based while the indexer is loaded 0-based, so stage 3 loads index 2;
			// the board gets one lane per indexer entry.
			levelIndexer.load(LevelProgress.getInstance().getCurrentStage()-1);
			board.setLaneCount(levelIndexer.getCount());
			board.show();
			// The tone parser is initialised and the recorder buffer allocated before recording
			// starts, and the game starts before resume() applies the listening state.
			MyApplication.getInstance().getJni().initToneParser(new long[1], new long[1]);
			audioRecorder.allocBuffer();
			audioRecorder.start();
			board.startGame();
			resume();
			Prefs.putBoolean2("angrychicken_start_game", true);
			GameUtils.gameStarted = 1;
		}
		else
		{
			board.show();
			resume();
			if(board.isListening()){
				audioRecorder.resume();
			}
		}

	}
	
	@Override
	public final void onAction(int action)
	{		
		// Action 5 resumes recording, 2 closes setup and resumes, 4 opens setup; 3 and 6 end the
		// session and go to stage select or the menu. Recording resumes only while the board is
		// listening.
		switch(action)
		{
		case 5:
			if(board.isListening()){
				audioRecorder.resume();
			}
			break;
		case 2:
			board.closeSetup();
			if(board.isListening()){
				audioRecorder.resume();
			}
			break;
		case 4:
			board.openSetup();
			break;
		case 3:
			releaseAudio();	
			clearComponents();
			GameScreenManager.getInstance().showView((byte) 7);
			break;
		case 6:
			releaseAudio();	
			clearComponents();
			GameScreenManager.getInstance().showView((byte) 1);			
				break;			
		}
		
	}
	    
	
	/**
	 * Only readings whose block energy exceeds GameUtils.minEnergy count toward the average. Sum and
	 * count reset at each window of GameUtils.pitchWindowMs ms.
	 */
	@Override
	public final void onSamples(short samples[], long energy)
	{
		
		MyApplication.getInstance().getJni().loadRecorderBuffer(samples);
		currentHz = MyApplication.getInstance().getJni().getHz();
		
		if (energy > GameUtils.minEnergy)
		{
			sampleSum += currentHz;
			sampleCount++;
		}
		
		if ((System.currentTimeMillis() - windowStartTime) >= GameUtils.pitchWindowMs)
		{
			// Example: two loud readings of 200 and 220 Hz give 420 / 2 = 210 Hz, which the
			// indexer maps to a band; a window with no loud reading leaves avgHz at 0 and sends
			// band -1.
			float avgHz = 0.0F;
			if(sampleCount != 0)
				avgHz = 1.0F*sampleSum/sampleCount;
			sampleSum = 0;
			sampleCount = 0;
			windowStartTime = System.currentTimeMillis();
			
			if (avgHz > 0.0)
			{
				board.setVoiceBand(levelIndexer.indexOf((int)avgHz));
			}
			else
			{
				board.setVoiceBand(-1);
			}
		}
	}

    public final void resume()
    {
    	if(board != null)
    	{
    		board.resumeGame();
    		if(board.isListening() && audioRecorder != null)
    		{
    			audioRecorder.resume();
    		}
    	}
    }
    
    /**
     * Recording stops before the board pauses; resume() restarts it only if the board is
     * listening.
     */
    public final void pause()
    {
    	if(audioRecorder != null)
    	{
    		audioRecorder.stop();
    	}
    	if(board != null)
    	{
    		board.pauseGame();
    	}
    }
    
	
	@Override
	public final void onGameOver()
	{
		audioRecorder.stop();
		board.showResult();
	}
	//当本关成功时的回调方法
	@Override
	public final void onLevelComplete()
	{	
		audioRecorder.stop();
		// The current stage is added to the passed and unlocked lists at most once, then the
		// current stage advances by one.
		if(!LevelProgress.getInstance().getPassedStages().contains(LevelProgress.getInstance().getCurrentStage()))
			LevelProgress.getInstance().getPassedStages().add(LevelProgress.getInstance().getCurrentStage());
		if(!LevelProgress.getInstance().getUnlockedStages().contains(LevelProgress.getInstance().getCurrentStage()))
			LevelProgress.getInstance().getUnlockedStages().add(LevelProgress.getInstance().getCurrentStage());
			
		LevelProgress.getInstance().setCurrentStage(LevelProgress.getInstance().getCurrentStage()+1);
		board.setResultType(2);
		// Finishing the last stage: with stageCount 10, stage 10 advances to 11, so the session is
		// torn down, the stage is clamped back to 10, the finish flags are stored and the win
		// screen (6) is shown. Otherwise the board shows the result set by setResultType(2).
		if(LevelProgress.getInstance().getCurrentStage()>LevelProgress.stageCount)
		{
			releaseAudio();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			recycle();
			LevelProgress.getInstance().setCurrentStage(LevelProgress.stageCount);
			Prefs.putInt2("angrychicken_start_pass", 1);
			Prefs.putBoolean2("angrychicken_pass_tip_state", true);
			System.out.println("**************************show game win UI");
			GameScreenManager.getInstance().showView((byte) 6);

		}
		else
		{
			System.out.println("*********currPassNO = "+LevelProgress.getInstance().getCurrentStage());
			onGameOver();
		}
		
	}
	@Override
	public final void onStageFailed()
	{
		audioRecorder.stop();
		// Result type 1 marks a failed stage and 2 a completed one; onGameOver then stops
		// recording and shows the result.
		board.setResultType(1);
		onGameOver();
	}
	@Override
	public final void onRetry()
	{
		audioRecorder.stop();
		board.restartStage();
	}
	@Override
	public final void onOpenSetup()
	{	
		audioRecorder.stop();
		board.openSetup();
	}
	@Override
	public final void onPlayCurrentStage()
	{
		board.loadCurrentStage();
		if(board.isListening()){
			audioRecorder.resume();
		}
	}
	//返回到选关的回调方法
	@Override
	public final void onBackToStart()
	{
		releaseAudio();
		clearComponents();
		//去选关界面
		GameScreenManager.getInstance().showView((byte) 7);
	}
	
	@Override
	public final void onGameStarted()
   {
		board.hideAd();
   }
	 
	public final boolean handleBackPressed()
	{
		return board.handleBackPressed();
	}
	
	//清除各个游戏组件
	public final void recycle()
	{
		System.out.println("*********************recycle Gameview resource");
		clearComponents();
	}
}
