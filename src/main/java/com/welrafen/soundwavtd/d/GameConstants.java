package com.welrafen.soundwavtd.d;

import com.welrafen.soundwavtd.ScreenScale;

/**
 * 游戏常量
 */
public final class GameConstants {

	/** set from the fifth monster entry */
	public static int bonusA = 0;
	
	/** set from the fifth monster entry */
	public static int bonusB = 0;
	
	/** set from the sixth monster entry */
	public static int bonusC = 0;
	
	/** 75 scaled to the screen */
	public static final int cellSizeD = ScreenScale.toScreenX(75);
	
	/** 75 scaled to the screen */
	public static final int cellSizeE = ScreenScale.toScreenX(75);
	
	/** 75 scaled to the screen */
	public static final int cellSizeF = ScreenScale.toScreenX(75);
	
	/** 75 scaled to the screen */
	public static final int cellSizeG = ScreenScale.toScreenX(75);
	
	private static int spawnTimer = 0;
	
	private static int spawnCounter = 0;
	
	private static int hitCount = 0;
	
	private static int scoreA = 0;
	
	private static int scoreB = 0;

	private static int levelIndex = 0;
	
	private static int starCount = 0;
	
	private static int pendingCount = 0;
	
	private static long elapsedP = 0;
	
	private static long elapsedQ = 0;
	
	private static long elapsedR = 0;

	private static long elapsedS = 0;

	private static long elapsedT = 0;

	private static long elapsedU = 0;

	private static long elapsedV = 0;

	private static long elapsedW = 0;
	
	public static int getRandomFactor() {
		// Truncates toward zero: a scale of 1.5 gives 7.
		return (int)(ScreenScale.getScale() * 5.0f);
	}

	private static final String[] insectNames = new String[]
	      {
			"insect",
			"armor_insect",
			"locust",
			"susliks",
			"scorpion",
			"drosophila",
			"yellow_weasel"
	      };
	
	/**
	 * Ids 2 and 3 map to insectNames[2] and insectNames[1], not in index order. Any id outside
	 * 1..4, including 0, returns null.
	 */
	public static String getInsectName(final int preyTypeId) {
		switch(preyTypeId) {
		case 1:
			return insectNames[0];
		case 3:
			return insectNames[1];
		case 2:
			return insectNames[2];
		case 4:
			return insectNames[3];
		}
		return null;
	}
}
