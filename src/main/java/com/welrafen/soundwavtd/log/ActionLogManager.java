/*
 * Collects game records of four kinds (session, event, level and launch) in one in-memory list,
 * saves them to Prefs as a single string, and hands them to UploadLogService for sending.
 * recordSession adds the session's seconds to a running total in Prefs, builds a session record,
 * may add a level record, and then calls saveLogs. saveLogs keeps only the newest 30 records and
 * writes each as type&content&date, joined by semicolons. uploadLogs trims the list the same way
 * and passes it in an Intent bundle; UploadLogThread later empties it through clearLogs. All state
 * lives on the single lazily created instance, which the static recordSession reaches through
 * getInstance.
 */
package com.welrafen.soundwavtd.log;

import android.content.Intent;
import android.os.Bundle;

import com.welrafen.soundwavtd.MyApplication;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.Prefs;
import com.welrafen.soundwavtd.screen.LevelProgress;

import java.util.ArrayList;

public final class ActionLogManager {

	/** Single instance. */
    private static ActionLogManager instance = null;

	/**
	 * Upper bound on kept records: saveLogs and uploadLogs drop the oldest beyond it, so a list of
	 * 33 records becomes its newest 30.
	 */
	private final int maxLogCount = 30;
    
    /**
     * Type codes stored in each LogActionInfo and sent as its type field: 1 for session, 4 for
     * event, 7 for level and 13 for launch.
     */
    private final int typeSession = 1;
    
    private final int typeEvent = 4;
    
    private final int typeLevel = 7;
    
    private final int typeLaunch = 13;

	/**
	 * Written as the second field of each session record and saved to Prefs by recordSession;
	 * callers set or increment it.
	 */
	private int activeCount = 0;
	
	/**
	 * Kept only in memory; a non-zero value makes recordSession add a level record when
	 * GameUtils.isWin is false.
	 */
	private int gameCount = 0;
	
	/**
	 * Raw list that holds LogActionInfo items only, oldest first, because every add appends at the
	 * end.
	 */
	private ArrayList logs = null;
	
	private ActionLogManager() {
		logs = new ArrayList();
	}

	/**
	 * Created on first use; every static and instance path shares this one list and these
	 * counters.
	 */
	public static ActionLogManager getInstance() {
		if (instance == null) {
			instance = new ActionLogManager();
		}
		return instance;
	}
	
	public final void setActiveCount(int count) {
		activeCount = count;
	}

	public static void recordSession(long startTime) {
		// Whole seconds since startTime, truncated; for example, 12 500 ms gives 12.
		int timeUsage = (int) ((System.currentTimeMillis() - startTime) / 1000);
		int totalUsage = Prefs.getInt2("angrychicken_time", 0);
		totalUsage += timeUsage;
		Prefs.putInt2("angrychicken_time", totalUsage);
		
        // Stage 1 is reported as 0 while the start flag in Prefs is unset, so a player who never
        // began a game shows stage 0.
        final boolean isStart = Prefs.getBoolean2("angrychicken_start_game", false);
        final int passTimes = Prefs.getInt2("angrychicken_start_pass", 0);
        int stage = LevelProgress.getInstance().getCurrentStage();
        if (stage == 1) {
        	if (!isStart) {
        		stage = 0;
        	}
        }
        int dif = 0;
        // Difficulty is reported only when gameStarted is 1, otherwise 0.
        if (GameUtils.gameStarted == 1) {
        	dif = GameUtils.difficulty;
        }
        // Pipe-separated: time, active count, game-started flag, stage, pass times, difficulty, total
        // time. For example, "12|3|1|4|2|0|340".
        final String content = timeUsage + "|" + getInstance().activeCount
        		+ "|" + GameUtils.gameStarted + "|" + stage + "|"
        		+ passTimes + "|" + dif + "|" + totalUsage;
        LogActionInfo session = new LogActionInfo(getInstance().typeSession, content,
                GameUtils.getTimestamp());
        getInstance().logs.add(session);
        Prefs.putInt2("angrychicken_active_count", getInstance().activeCount);
        // Level record content is gameCount followed by the fixed value 2; for example, 3 games
        // gives "3|2".
        if (!GameUtils.isWin && getInstance().gameCount > 0) {
        	String levelContent = getInstance().gameCount + "|" + 2;
        	getInstance().addLevelLog(levelContent);
        }
        getInstance().saveLogs();
	}
	
	public final void addEvent(final String content) {
		logs.add(new LogActionInfo(typeEvent, content, GameUtils.getTimestamp()));
	}
	
	public final void incrementActiveCount() {
		activeCount += 1;
	}
	
	public final void addLaunchLog(final String content) {
		logs.add(new LogActionInfo(typeLaunch, content, GameUtils.getTimestamp()));
	}
	
	public final void incrementGameCount() {
		gameCount += 1;
	}
	
	public final void addLevelLog(final String content) {
		logs.add(new LogActionInfo(typeLevel, content, GameUtils.getTimestamp()));
	}
	
	public final int getGameCount() {
	    return gameCount;
	}
	
	public final int getActiveCount() {
        return activeCount;
    }
    
	public final ArrayList getLogs() {
		return logs;
	}
	
	/**
	 * Example: two records give "1&12|3|1|4|2|0|340&date;4&content&date". An empty list writes an
	 * empty string. UploadLogThread clears the same Prefs key after a successful upload.
	 */
	private void saveLogs() {
		String logsContent = "";
		if (logs.size() > maxLogCount) {
			final int c = logs.size() - maxLogCount;
			for (int i = 0; i < c; i++) {
				// drop the oldest entries
				logs.remove(0);
			}
		}
		final int c = logs.size();
		if (c > 0) {
			for (int i = 0; i < c; i++) {
				String act = ((LogActionInfo) logs.get(i)).getType() + "&"
						+ ((LogActionInfo) logs.get(i)).getContent() + "&"
						+ ((LogActionInfo) logs.get(i)).getDate();
				if (i == 0) {
					logsContent = act;
				} else {
					logsContent += ";" + act;
				}
			}
		}
		System.out.println("**************************save all log:"
				+ logsContent);
		Prefs.putString2("angrychicken_log_content_pass", logsContent);
	}
	
	
	/**
	 * Does not clear anything itself; the list is emptied only when UploadLogThread's sendPost
	 * returns without throwing.
	 */
	public final void uploadLogs() {
		if (logs.size() > maxLogCount) {
			final int c = logs.size() - maxLogCount;
			for (int i = 0; i < c; i++) {
				// drop the oldest entries
				logs.remove(0);
			}
		}
		// Sent as width X height, for example "720X1280".
		final String resolution = ScreenScale.screenWidth + "X" + ScreenScale.screenHeight;
		Intent intent = new Intent(MyApplication.getInstance(), UploadLogService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putString("intent_resolution", resolution);
		bundle.putParcelableArrayList("intent_log_action", logs);
		intent.putExtra("intent_bundle", bundle);
		MyApplication.getInstance().startService(intent);
	}
	
	public final void clearLogs() {
		if (logs != null && logs.size() > 0) {
			logs.clear();
		}
	}
	
	
}
