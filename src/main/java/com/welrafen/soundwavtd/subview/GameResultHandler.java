/*
 * Turns a result message from the game view into the end of a level. It first derives the
 * completion percent and the star count from game view state. On what 0 it handles the failure. On
 * what 1 it stores stars and score. In both cases it logs a pipe-separated event and notifies the
 * state listener.
 */
package com.welrafen.soundwavtd.subview;

import android.os.Handler;
import android.os.Message;

import com.welrafen.soundwavtd.log.ActionLogManager;
import com.welrafen.soundwavtd.screen.ScoreStore;

final class GameResultHandler extends Handler {
	
	private GameView gameView = null;
	
	GameResultHandler(GameView gameView) {
		this.gameView = gameView;
	}
	
	@Override
	public final void handleMessage(Message message) {
		// Rounds completed over total to a whole percent, so 7 of 9 gives 77.78, stored as 78. The
		// 1.0f keeps the division out of integer arithmetic, and the log line later writes the 78
		// as 0.78.
		gameView.completionPercent = Math.round(1.0f * gameView.completedCount / gameView.totalCount * 100);
		int stars = gameView.computeStars();
		// log line: level|result|score|stat|completion
		switch (message.what) {
			case 0:
				gameView.handleFailure();
				ActionLogManager.getInstance().
				addEvent(new StringBuilder(String.valueOf(gameView.levelId)).
						append("|").
						append(0).
						append("|").
						append(gameView.score).
					    append("|").
					    append(gameView.levelStats.getMaxCombo()).
					    append("|").
					    append(1.0f * gameView.completionPercent / 100).
					    toString());
				gameView.stateListener.onStageFailed();
				break;
			case 1:
				// Only the success case writes to the score store; the failure case computes stars
				// but does not keep them.
				ScoreStore.getInstance().updateStars(gameView.levelId, stars);
				ScoreStore.getInstance().updateScore(gameView.levelId, gameView.score);
				ActionLogManager.getInstance().
				addEvent(new StringBuilder(String.valueOf(gameView.levelId)).
						append("|").
						append(1).
						append("|").
						append(gameView.score).
					    append("|").
					    append(gameView.levelStats.getMaxCombo()).
					    append("|").
					    append(1.0f * gameView.completionPercent / 100).
					    toString());
				gameView.stateListener.onLevelComplete();
				break;
			} 
	}
}
