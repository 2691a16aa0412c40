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
     * Stage to play (1-based).
     */
    private int levelId;

    /**
     * Lane count.
     */
    private int laneCount;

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
    private AdManager adManager;

    /**
     * GameUi constructor.
     */
    public GameUi() {
        activity = null;
        gameView = null;
        // These defaults apply if setStage and setLaneCount are not called before show.
        levelId = 2;
        laneCount = 1;
        listener = null;
        container = null;
        adManager = null;
    }

    /**
     * Set the stage to play.
     * @param stage stage number, 1-based
     */
    @Override
    public void setStage(final int stage) {
        // Takes effect only when show creates the game view. Once the view exists, later calls are
        // ignored.
        levelId = stage;
    }

    /**
     * Set lane count.
     * @param laneCount lane count
     */
    @Override
    public void setLaneCount(final int laneCount) {
        // Like the stage, this is applied only when show creates the game view.
        this.laneCount = laneCount;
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
            gameView.setStage(levelId);
            gameView.setLaneCount(laneCount);
        } else {
            // still a child of the layout the last show set
            ((LinearLayout) gameView.getParent()).removeView(gameView);
        }
        container.addView(gameView); 
        // Ads appear only when isWin is false. Each show creates a new AdManager.
        if (!GameUtils.isWin) {
            // display ad
            adManager = new AdManager(activity);
        }
    }
    
    @Override
    public void hideAd() {
        // Only hides the ad. destroy releases it.
        if(adManager!=null){
              adManager.hideAd();
         }
    }

    /**
     * Pass the detected voice band.
     * @param band band index, or -1 for none
     */
    @Override
    public void setVoiceBand(final int band) {
        // This and the other game calls delegate to gameView, so they are valid only after show
        // and before destroy.
        gameView.setVoiceBand(band);
    }

    /**
     * Handles the back key: opens or closes the setup panel while a stage is in play.
     * @return true if the back key was used
     */
    @Override
    public boolean handleBackPressed() {
        return gameView.handleBackPressed();
    }

    /**
     * Free.
     */
    @Override
    public void destroy() {
        // After this, the next show builds a new view with the current stage and lane count.
        gameView.release();
        gameView = null;
        // clear ad
        if (adManager != null) {
            // The ad is hidden before it is destroyed, then dropped.
            adManager.hideAd();
            adManager.destroyAd();
            adManager = null;
        }
    }

    /**
     * Set which result panel showResult shows.
     * @param resultType 1 failed, 2 cleared
     */
    @Override
    public void setResultType(final int resultType) {
        gameView.setResultType(resultType);
    }

    /**
     * Start game.
     */
    @Override
    public void startGame() {
        gameView.startGame();
    }

    /**
     * Resume game.
     */
    @Override
    public void resumeGame() {
        gameView.resumeGame();
    }

    /**
     * Pause game.
     */
    @Override
    public void pauseGame() {
        gameView.pauseGame();
    }

    /**
     * Shows the result panel set by setResultType.
     */
    @Override
    public void showResult() {
        gameView.showResult();
    }

    /**
     * Closes the setup panel and play goes on.
     */
    @Override
    public void closeSetup() {
        gameView.closeSetup();
    }

    /**
     * Plays the current stage again.
     */
    @Override
    public void loadCurrentStage() {
        gameView.loadCurrentStage();
    }
    
    /**
     * Stops the game loop.
     */
    @Override
    public void stopLoop() {
        gameView.stopLoop();
    }

    /**
     * Check if a stage is played with no panel open, so the recorder should listen.
     * @return true while the game loop runs in play with no panel open
     */
    @Override
    public boolean isListening() {
        return gameView.isListening();
    }

    /**
     * Restarts the stage from its start.
     */
    @Override
    public void restartStage() {
        gameView.restartStage();
    }

    /**
     * Opens the setup panel and holds play.
     */
    @Override
    public void openSetup() {
        gameView.openSetup();
    }
}
