package com.welrafen.soundwavtd.subview;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.welrafen.soundwavtd.callback.GameListener;

/**
 * The play screen (work in progress).
 */
public final class GameView extends View {

	GameListener stateListener = null;
	boolean running = false;
	Handler handler = new Handler();
	Runnable gameLoop = new GameLoopRunner(this);
	int completionPercent = 0;
	int completedCount = 0;
	int totalCount = 0;
	int levelId = 1;
	int score = 0;
	StageHud levelStats = null;

	public GameView(Context context) {
		super(context);
	}

	public final void setListener(GameListener listener) {
		stateListener = listener;
	}

	public final void setDifficulty(int stage) {
		levelId = stage;
	}

	public final void setMode(int count) {
	}

	void updateGame() {
	}

	void drawFrame() {
	}

	void handleDialogCancel() {
	}

	void handleDialogConfirm() {
	}

	int computeStars() {
		return 1;
	}

	void handleFailure() {
	}

	public final void selectStage(int band) {
	}

	public final boolean isPlaying() {
		return false;
	}

	public final void release() {
	}

	public final void setSpeed(int type) {
	}

	public final void startGame() {
	}

	public final void pauseGame() {
	}

	public final void resumeGame() {
	}

	public final void restartGame() {
	}

	public final void stopGame() {
	}

	public final void endGame() {
	}

	public final void showHint() {
	}

	public final boolean isPaused() {
		return false;
	}

	public final void nextStage() {
	}

	public final void finishStage() {
	}
}
