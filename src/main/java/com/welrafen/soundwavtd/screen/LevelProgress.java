/*
 * Holds the game's stage progress as a lazily created singleton: the 1-based current stage and
 * lists of passed and unlocked stage numbers.
 */
package com.welrafen.soundwavtd.screen;

import com.welrafen.soundwavtd.d.Prefs;

import java.util.ArrayList;

public final class LevelProgress 
{
	private static LevelProgress instance = null;

	/**
	 * Stages run from 1 to stageCount; GameViewController clamps the current stage to this value
	 * after the last one is cleared.
	 */
	public static int stageCount = 10;
	private int currentStage = 1;
	private int highestStage = 1;

	private ArrayList passedStages = new ArrayList();
	private ArrayList unlockedStages = new ArrayList();
	

	private LevelProgress() 
	{
			
	}
	
	public static LevelProgress getInstance()
	{
		if(instance == null)
		{
			instance = new LevelProgress();
		}
		return instance;
	}

	
    public static void loadPassedStages()
    {
        // The stored value is a pipe-separated list, so "1|2|5" adds 1, 2 and 5; entries are
        // appended without clearing the list, and a null or empty value adds nothing.
        String passedStagesStr = Prefs.getString2("angrychicken_pass_state");
        String[] stageStrArray = null;
        if(passedStagesStr != null && !passedStagesStr.equals(""))
        {
            stageStrArray = passedStagesStr.split("\\|");
        }
        if(stageStrArray != null && stageStrArray.length >0)
	    {
	        for(int i=0; i<stageStrArray.length; i++)
	        {
            	getInstance().passedStages.add(Integer.parseInt(stageStrArray[i]));
	        }
	    }
   	}
    	
	public final void setCurrentStage(int stage)
	{
		this.currentStage = stage;	
	}
	
	public final int getCurrentStage()
	{
		return currentStage;
	}
	
	public final ArrayList getPassedStages()
	{
		return passedStages;
	}
	
	public final ArrayList getUnlockedStages()
	{
		return unlockedStages;
	}
}
