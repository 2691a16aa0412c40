package com.welrafen.soundwavtd.ui;

import android.app.Activity;
import android.widget.LinearLayout;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ads.AdManager;
import com.welrafen.soundwavtd.callback.GameListener;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.screen2.GameBoard;
import com.welrafen.soundwavtd.subview.GameView;

/**
 * Game ui.
 */
public final class GameUi implements GameBoard {

    /**
     * Activity.
     */
    private Activity activity;

    /**
     * Game view.
     */
    private GameView gameView;

    /**
     * Difficulty.
     */
    private int difficulty;

    /**
     * Mode.
     */
    private int mode;

    /**
     * Callback.
     */
    private GameListener listener;
    
    /**
     * Game layout.
     */
    private LinearLayout container;

    /**
     * Ad.
     */
    private AdManager analytics;

    /**
     * GameUi constructor.
     */
    public GameUi() {
        activity = null;
        gameView = null;
        // These defaults apply if setDifficulty and setMode are not called before show.
        difficulty = 2;
        mode = 1;
        listener = null;
        container = null;
        analytics = null;
    }

    /**
     * Set difficulty.
     * @param diff difficulty
     */
    @Override
    public void setDifficulty(final int diff) {
        // Takes effect only when show creates the game view. Once the view exists, later calls are
        // ignored.
        difficulty = diff;
    }

    /**
     * Set mode.
     * @param md mode
     */
    @Override
    public void setMode(final int md) {
        // Like difficulty, this is applied only when show creates the game view.
        mode = md;
    }

    /**
     * Set activity.
     * @param act activity
     */
    @Override
    public void setActivity(final Activity act) {
        activity = act;
    }

    /**
     * Set listener callback.
     * @param callback listener
     */
    @Override
    public void setListener(final GameListener callback) {
        listener = callback;
    }

    /**
     * Shows the game layout with the game view.
     */
    @Override
    public void show() {

        // setActivity and setListener must be called before show.
        activity.setContentView(R.layout.gameui);
        container = (LinearLayout) activity.findViewById(R.id.gameLayout);
        // The view is reused until destroy clears it, so settings are applied only on creation.
        if (gameView == null) {
            gameView = new GameView(activity);
            gameView.setListener(listener);
            gameView.setDifficulty(difficulty);
            gameView.setMode(mode);
        } else {
            // still a child of the layout the last show set
            ((LinearLayout) gameView.getParent()).removeView(gameView);
        }
        container.addView(gameView); 
        // Ads appear only when isWin is false. Each show creates a new AdManager.
        if (!GameUtils.isWin) {
            // display ad
            analytics = new AdManager(activity);
        }
    }
    
    @Override
    public void stopAnalytics() {
        // Only hides the ad. destroy releases it.
        if(analytics!=null){
              analytics.hideAd();
         }
    }

    /**
     * Select infinite mode stage.
     * @param stage stage index
     */
    @Override
    public void selectStage(final int stage) {
        // This and the other game calls delegate to gameView, so they are valid only after show
        // and before destroy.
        gameView.selectStage(stage);
    }

    /**
     * Check if game is playing.
     * @return true if game is playing
     */
    @Override
    public boolean isPlaying() {
        return gameView.isPlaying();
    }

    /**
     * Free.
     */
    @Override
    public void destroy() {
        // After this, the next show builds a new view with the current difficulty and mode.
        gameView.release();
        gameView = null;
        // clear ad
        if (analytics != null) {
            // The ad is hidden before it is destroyed, then dropped.
            analytics.hideAd();
            analytics.destroyAd();
            analytics = null;
        }
    }

    /**
     * Set game speed.
     * @param value speed value
     */
    @Override
    public void setSpeed(final int value) {
        gameView.setSpeed(value);
    }

    /**
     * Start game.
     */
    @Override
    public void startGame() {
        gameView.startGame();
    }

    /**
     * Pause game.
     */
    @Override
    public void pauseGame() {
        gameView.pauseGame();
    }

    /**
     * Resume game.
     */
    @Override
    public void resumeGame() {
        gameView.resumeGame();
    }

    /**
     * Restart game.
     */
    @Override
    public void restartGame() {
        gameView.restartGame();
    }

    /**
     * Stop game.
     */
    @Override
    public void stopGame() {
        gameView.stopGame();
    }

    /**
     * End game.
     */
    @Override
    public void endGame() {
        gameView.endGame();
    }
    
    /**
     * Hint.
     */
    @Override
    public void showHint() {
        gameView.showHint();
    }

    /**
     * Check if game is paused.
     * @return true if game is paused
     */
    @Override
    public boolean isPaused() {
        return gameView.isPaused();
    }

    /**
     * Next stage.
     */
    @Override
    public void nextStage() {
        gameView.nextStage();
    }

    /**
     * Finish level
     */
    @Override
    public void finishStage() {
        gameView.finishStage();
    }
}
