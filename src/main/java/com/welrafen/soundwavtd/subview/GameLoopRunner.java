package com.welrafen.soundwavtd.subview;

final class GameLoopRunner implements Runnable {
	
	private GameView gameView = null;
	private long frameStartMillis = 0;
	private long frameElapsedMillis = 0L;
	
	GameLoopRunner(GameView gameView) {
		this.gameView = gameView;
	}
	
	@Override
	public final void run() {
		// running is checked again after updateGame, since an update can stop the game before the
		// frame is drawn.
		if (gameView.running) {
			frameStartMillis = System.currentTimeMillis();
			gameView.updateGame();
			if (gameView.running) {
				gameView.drawFrame();
			}
			frameElapsedMillis = System.currentTimeMillis() - frameStartMillis;
			// reschedule so that a frame takes about 50 ms
			if (gameView.running) {
				// A 30 ms frame waits 20 ms more and a 0 ms frame the whole 50 ms. Frames of 50 ms
				// and longer are posted again without delay.
				if (frameElapsedMillis >= 0 && frameElapsedMillis < 50L) {
					gameView.handler.postDelayed(gameView.gameLoop, 50L - frameElapsedMillis);
				} else {
					gameView.handler.post(gameView.gameLoop);
				}
			}
		}
	}
}
