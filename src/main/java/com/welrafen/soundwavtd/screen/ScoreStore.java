/*
 * Keeps per-stage best star counts and scores, keyed by stage number 1 to stageCount, plus the
 * star thresholds that unlock stages, and saves or loads them through Prefs.
 */
package com.welrafen.soundwavtd.screen;

import com.welrafen.soundwavtd.d.Prefs;

import java.util.HashMap;

public final class ScoreStore 
{
	private static ScoreStore instance = null;
	private int totalScore = 0;
	private int[] unlockStars = null;
	private int[] unlockScores = null;
	private HashMap starCounts = null;
	private HashMap scores = null;

	/**
	 * Both maps start with one zero entry per stage, so the loops over size() in the load and save
	 * methods visit stages 1 to stageCount.
	 */
	public ScoreStore() 
	{
		if(starCounts == null)
		{
			starCounts = new HashMap();	
			
			for(int i=0; i<LevelProgress.stageCount; i++)
			{
				starCounts.put(i+1, 0);
			}
		}
		if(scores == null)
		{
			scores = new HashMap(0);
			
			for(int i=0; i<LevelProgress.stageCount; i++)
			{
				scores.put(i+1, 0);
			}			
		}		
	}		
	public static ScoreStore getInstance()
	{
		if(instance == null)
		{
			instance = new ScoreStore();
		}
		return instance;
	}
	public final int getStarCount(int stage)
	{
		return (Integer)starCounts.get(stage);
	}
	
	/**
	 * Only a higher count replaces the stored one, so each map keeps the best result; a stage
	 * outside 1 to stageCount has no entry and its null value throws when unboxed.
	 */
	public final void updateStars(int stage, int starCount)
	{
		if(starCount > (Integer)starCounts.get(stage))
		{
			starCounts.put(stage, starCount);
		}
	}
	
	public final void setUnlockStars(int[] unlockStars)
	{
		this.unlockStars = unlockStars;
	}
	
	public final int getScore(int stage)
	{
		return (Integer)scores.get(stage);
	}
	
	public final void updateScore(int stage, int score)
	{
		if(score > (Integer)scores.get(stage))
		{
			scores.put(stage, score);
		}
	}
	
	public final void setUnlockScores(int[] unlockScores)
	{
		this.unlockScores = unlockScores;
	}
	
	public final int[] getUnlockStars()
	{
		return unlockStars;
	}
	
	public final int getTotalStars()
	{
		int sum = 0;
		for(int i=0; i<starCounts.size(); i++)
		{
			sum += (Integer)starCounts.get(i+1);
		}
		return sum;
	}
	
	/**
	 * setUnlockStars must have run first; with thresholds {0, 3, 6}, stage 2 opens once the stars
	 * of all stages total at least 3.
	 */
	public final boolean isStageUnlocked(int stage)
	{
		return getTotalStars() >= unlockStars[stage-1];
	}

	public final void saveStars()
	{
		for(int i=0; i<starCounts.size(); i++)
		{
			Prefs.putInt2("angrychicken_star_count_new_1_pass"+(i+1), 
							(Integer)starCounts.get(i+1));
		}

	}

	public final void loadScores()
	{
		for(int i=0; i<scores.size(); i++)
		{
			int score = Prefs.getInt2("angrychicken_score_new_1_pass"+(i+1), 0);
			scores.put(i+1, score);
		}
		// The total score is read under its own key, apart from the per-stage entries.
		totalScore = Prefs.getInt2("angrychicken_total_new_1_score", 0);
	}

	public final void saveScores()
	{
		for(int i=0; i<scores.size(); i++)
		{
			Prefs.putInt2("angrychicken_score_new_1_pass"+(i+1), 
							(Integer)scores.get(i+1));
		}
		Prefs.putInt2("angrychicken_total_new_1_score", 
				totalScore);
	}

	public final void loadStars()
	{
		for(int i=0; i<starCounts.size(); i++)
		{
			int star = Prefs.getInt2("angrychicken_star_count_new_1_pass"+(i+1), 0);
			starCounts.put(i+1, star);
		}
		
	}
}
