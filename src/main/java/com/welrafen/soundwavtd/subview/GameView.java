/*
 * Runs play as a custom View on the UI thread. startGame loads the level and posts gameLoop on
 * handler; pauseGame, resumeGame and stopLoop remove or repost it, and running records which. Each
 * updateGame step takes the voiceBand written by the recorder thread, advances the waves (each
 * played entry becomes a new monster through onSoundPlayed), moves chickens and monsters, and ends
 * the stage through finish. The setup, game-over and success panels are drawn over the board,
 * touches go to the topmost visible panel, and the panels' buttons reach the controller through
 * stateListener. Every bitmap loaded through load is kept in bitmaps so that release can recycle
 * it.
 */
package com.welrafen.soundwavtd.subview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.SoundPlayer;
import com.welrafen.soundwavtd.callback.GameListener;
import com.welrafen.soundwavtd.d.ChickenLoader;
import com.welrafen.soundwavtd.d.GameConstants;
import com.welrafen.soundwavtd.d.GameDataManager;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.LevelLoader;
import com.welrafen.soundwavtd.d.MapConfigLoader;
import com.welrafen.soundwavtd.d.MonsterLoader;
import com.welrafen.soundwavtd.d.StarConfigLoader;
import com.welrafen.soundwavtd.screen.LevelProgress;
import com.welrafen.soundwavtd.sound.IntPair;
import com.welrafen.soundwavtd.sound.SoundListener;
import com.welrafen.soundwavtd.sound.SoundScheduler;
import com.welrafen.soundwavtd.sound.SoundSequence;
import com.welrafen.soundwavtd.ui.UpgradeView;

import java.util.ArrayList;

/**
 * The play screen. Monsters walk the level's paths, one path per lane, towards the chicken of that
 * lane; the voice band picks the chicken that fires at the first monster on its lane. A monster
 * that reaches its chicken bites it until it is eaten, which fails the stage; defeating every
 * monster of every wave clears it.
 */
public final class GameView extends View implements SoundListener, SetupListener {

	/** bullet sounds of the father, the chicken and the mother, lanes 0 to 2 */
	private final int[] bulletSounds = { 9, 1, 10 };
	/**
	 * Idle and attack drawables for each lane, indexed like bulletSounds, so laneCount cannot
	 * exceed 3.
	 */
	private final int[] idleIds = { R.drawable.chicken_father_1, R.drawable.chicken_1, R.drawable.chicken_mother_1 };
	private final int[] attackIds = { R.drawable.chicken_father_2, R.drawable.chicken_2, R.drawable.chicken_mother_2 };

	GameListener stateListener = null;
	boolean running = false;
	/**
	 * Created on the thread that builds the view, so gameLoop runs on that thread's looper.
	 */
	Handler handler = new Handler();
	Runnable gameLoop = new GameLoopRunner(this);
	/**
	 * Receives finish's result code as the message's what, so the result is handled after the
	 * current update step has returned.
	 */
	private Handler resultHandler = new GameResultHandler(this);
	/** the hit rate: completedCount shots that hit of totalCount shots */
	int completionPercent = 0;
	int completedCount = 0;
	int totalCount = 0;
	/**
	 * Stage number counted from 1; the loaders are given levelId - 1.
	 */
	int levelId = 1;
	int score = 0;
	StageHud levelStats = null;

	/**
	 * One chicken per lane, built on the first loadLevel.
	 */
	SpriteAnimation[] chickens = null;
	/** per lane, the monsters walking its path */
	ArrayList[] monsters = null;
	SetupView setupView = null;
	GameOverView gameOverView = null;
	GameSuccessView successView = null;
	SoundPlayer sounds = null;
	boolean inPlay = false;
	private int laneCount = 3;
	private int resultType = 0;
	/**
	 * Written by the recording thread and read once per step, hence volatile; -1 means no new
	 * band.
	 */
	private volatile int voiceBand = -1;
	/**
	 * Wall-clock time at which the current freeze began, or 0 when play is not frozen.
	 */
	private long pauseStart = 0;
	private SoundSequence[] waves = null;
	private IntPair[][] paths = null;
	private int[][] starTable = null;
	private Bitmap map = null;
	/**
	 * Frames for each monster type, filled lazily in onSoundPlayed; there are seven slots, so type
	 * ids must be 0 to 6.
	 */
	private Bitmap[][][] monsterFrames = new Bitmap[7][][];
	private Bitmap[][] effects = null;
	private Bitmap[] scoreDigits = new Bitmap[10];
	/**
	 * Every bitmap returned by load, recycled together in release.
	 */
	private ArrayList bitmaps = new ArrayList();
	private ImageButton pauseButton = null;
	private Paint paint = null;

	public GameView(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap pause = load(R.drawable.pause_d);
		// Centres the pause button horizontally, 8 design units from the top.
		pauseButton = new ImageButton((ScreenScale.screenWidth - pause.getWidth()) / 2, ScreenScale.toScreenY(8),
				pause, load(R.drawable.pause_f), null, null, true);
		for (int i = 0; i < scoreDigits.length; i++) {
			scoreDigits[i] = load("score_" + i);
		}
		// One bitmap fills all four frames of the hurt, explode and impact effects.
		Bitmap hurt = load(R.drawable.monster_hurt);
		Bitmap explode = load(R.drawable.monster_explode);
		Bitmap impact = load(R.drawable.bullet_hit);
		// run, hit, attack and bar frames of CharacterSprite, shared by every monster type
		effects = new Bitmap[][] { { hurt, hurt, hurt, hurt }, { explode, explode, explode, explode },
				{ impact, impact, impact, impact }, { load(R.drawable.monster_bar_bg), load(R.drawable.monster_bar) } };
		levelStats = new StageHud(ScreenScale.toScreenX(0), ScreenScale.toScreenY(0));
		setupView = new SetupView(GameUtils.soundEnabled, GameUtils.difficulty);
		setupView.setListener(this);
		gameOverView = new GameOverView();
		gameOverView.setListener(new GameOverListener(this));
		sounds = new SoundPlayer();
		sounds.loadSounds(2);
		// Only chicken 1 is checked, so the chicken and monster loaders run together, once, when
		// no chicken data exists yet.
		if (GameDataManager.getInstance().findChicken(1) == null) {
			ChickenLoader.loadChickens();
			MonsterLoader.loadMonsters();
		}
	}

	private Bitmap load(int id) {
		Bitmap bitmap = GameUtils.loadBitmap(id);
		bitmaps.add(bitmap);
		return bitmap;
	}

	private Bitmap load(String name) {
		// Looks a drawable up by name at run time; for example, digit 3 loads "score_3".
		return load(getResources().getIdentifier(name, "drawable", getContext().getPackageName()));
	}

	private void play(int sound) {
		// Sounds follow the global GameUtils.soundEnabled flag, which onSoundToggle sets.
		if (GameUtils.soundEnabled) {
			sounds.play(sound);
		}
	}

	public final void setListener(GameListener listener) {
		stateListener = listener;
	}

	public final void setStage(int stage) {
		levelId = stage;
	}

	public final void setLaneCount(int count) {
		laneCount = count;
	}

	/**
	 * Loads stage levelId: its waves (one SoundSequence per path), paths, star table and map, and
	 * puts the chickens back at full health.
	 */
	private void loadLevel() {
		// There is one SoundSequence per path, and the wave count decides how many map layouts are
		// read and paths built, so layouts must hold at least that many entries.
		waves = new LevelLoader(this).loadWaves(levelId - 1);
		ArrayList layouts = MapConfigLoader.loadMapLayouts(levelId - 1, waves.length);
		starTable = StarConfigLoader.loadStarCounts(levelId - 1);
		paths = new IntPair[waves.length][];
		int total = 0;
		for (int i = 0; i < waves.length; i++) {
			int[][] points = (int[][]) layouts.get(i);
			paths[i] = new IntPair[points.length];
			for (int j = 0; j < points.length; j++) {
				// Design coordinates are scaled to screen pixels once here, so monsters walk along
				// points that are already scaled.
				paths[i][j] = new IntPair(ScreenScale.toScreenX(points[j][0]), ScreenScale.toScreenY(points[j][1]));
			}
			// total adds up the remaining entries of every wave and becomes the stage's enemy
			// count, which the clear test compares against.
			total += waves[i].totalRemaining();
		}
		// The old map is recycled before the next one loads; it stays in bitmaps, and release
		// skips bitmaps that are already recycled.
		if (map != null) {
			map.recycle();
		}
		map = load(UpgradeView.mapOf(levelId));
		// Chickens and lane lists are built only on the first load and reused afterwards, so
		// laneCount is read only at that point.
		if (chickens == null) {
			chickens = new SpriteAnimation[laneCount];
			monsters = new ArrayList[laneCount];
			Bitmap[] pane = { load(R.drawable.chicken_upgrade_power0) };
			Bitmap hit = load(R.drawable.chicken_hit);
			Bitmap eaten = load(R.drawable.chicken_eaten);
			for (int i = 0; i < laneCount; i++) {
				// placed on its lane row like the voice tip screen places them
				Bitmap idle = load(idleIds[i]);
				Bitmap attack = load(attackIds[i]);
				chickens[i] = new SpriteAnimation();
				// The last lane is shifted 8 design units right. Each chicken is centred on the
				// width of the upgrade pane and vertically on its lane row, using GameUtils' lane
				// tables.
				chickens[i].configure(ScreenScale.toScreenX(i == laneCount - 1 ? 8 : 0) + ScreenScale.scaleLength(2) + (pane[0].getWidth() - idle.getWidth()) / 2,
						ScreenScale.toScreenY(GameUtils.laneYs[i]) - ScreenScale.scaleLength(GameUtils.laneYOffsets[i]) - idle.getHeight() / 2,
						new Bitmap[] { idle }, new Bitmap[] { idle, idle, idle, idle, attack, attack, attack },
						new Bitmap[] { hit, hit, hit }, new Bitmap[] { eaten, eaten, eaten, eaten }, i);
				chickens[i].setOverlayFrames(pane);
				monsters[i] = new ArrayList();
			}
		}
		for (int i = 0; i < laneCount; i++) {
			// Runs on every load, so a replay starts with chickens at full health and empty lanes.
			chickens[i].restart();
			monsters[i].clear();
		}
		levelStats.setPassLevel(levelId);
		levelStats.setTotalEnemy(total);
		completedCount = 0;
		totalCount = 0;
		score = 0;
		pauseStart = 0;
		// Clears the shared pause offset so wave timing starts over with the stage.
		SoundScheduler.pauseOffset = 0;
		voiceBand = -1;
		setupView.setShown(false);
		gameOverView.setShown(false);
		if (successView != null) {
			successView.setVisible(false);
		}
		inPlay = true;
	}

	private int chickenRight(int lane) {
		// The right edge of a lane's chicken; a walking monster whose left edge reaches this x
		// bites.
		return chickens[lane].getPositionX() + chickens[lane].getFrameWidth();
	}

	/**
	 * A wave entry was played: monster type walks onto path.
	 */
	@Override
	public final void onSoundPlayed(int type, int path) {
		// Loaded the first time a type appears, from "<insect name>_1". The one body bitmap fills
		// both of its single-frame slots, and the shared effects fill the rest.
		if (monsterFrames[type] == null) {
			Bitmap body = load(GameConstants.getInsectName(type) + "_1");
			monsterFrames[type] = new Bitmap[][] { { body }, effects[0], effects[1], effects[2], { body }, effects[3] };
		}
		Bitmap[][] frames = monsterFrames[type];
		// The monster starts at the first point of its path. path also indexes the lane lists and
		// chickens, so there must be as many paths as lanes.
		CharacterSprite monster = new CharacterSprite(paths[path][0].getFirst(), paths[path][0].getSecond(),
				frames[0], frames[1], frames[2], frames[3], frames[4], frames[5], type);
		monster.setPath(paths[path]);
		// minX is half a monster width to the right of the chicken's right edge.
		monster.setMinX(chickenRight(path) + monster.getFrameWidth() / 2);
		monster.setLabelImages(null, scoreDigits);
		monster.setInteractive(true);
		monsters[path].add(monster);
	}

	/**
	 * The chicken of lane fires: the nearest live monster on screen in that lane takes the
	 * chicken's damage. Emptying its bar defeats it. A shot with no target breaks the combo.
	 */
	private void fire(int lane) {
		// Every shot adds to totalCount; only a shot that finds a target adds to completedCount.
		totalCount++;
		CharacterSprite target = null;
		for (int i = 0; i < monsters[lane].size(); i++) {
			CharacterSprite monster = (CharacterSprite) monsters[lane].get(i);
			// Only interactive monsters whose left edge is on screen can be targets, and the
			// smallest left wins, which is the monster nearest the chicken.
			if (monster.isInteractive() && monster.getLeft() < ScreenScale.screenWidth
					&& (target == null || monster.getLeft() < target.getLeft())) {
				target = monster;
			}
		}
		if (target == null) {
			levelStats.resetCombo();
			return;
		}
		completedCount++;
		target.applyDamage(chickens[lane].getConfig().getDamage());
		target.setOffsets(target.getLeft(), target.getTop() + ScreenScale.scaleLength(10));
		target.setState(3, true);
		// A bar value of zero or less defeats the monster, which then stops being a target.
		if (target.getMinWidth() <= 0) {
			target.setInteractive(false);
			levelStats.defeatEnemy();
			levelStats.addCombo(1);
			levelStats.showCombo();
			// a defeat is worth the monster's points times the combo it makes
			int points = target.getConfig().getPoints() * levelStats.getCombo();
			// For example, a monster worth 10 points, defeated when the combo reaches 3, adds 30.
			levelStats.addScore(points);
			target.setLabelValue(points);
			target.showLabel();
			play(3);
		}
	}

	void updateGame() {
		levelStats.setOffsetX(0);
		if (gameOverView.isShown()) {
			gameOverView.updateFade();
		}
		if (successView != null && successView.getVisible()) {
			successView.update();
		}
		if (!inPlay || setupView.isShown()) {
			return;
		}
		// The band is read and cleared once per step, so a detected band fires at most one shot.
		// Band 10 plays sound 8 instead.
		int band = voiceBand;
		voiceBand = -1;
		// A band fires only a chicken that is within laneCount and in state 1; any other band is
		// dropped.
		if (band >= 0 && band < laneCount && chickens[band].getState() == 1) {
			chickens[band].resetAttackIndex();
			chickens[band].setState(2);
			play(bulletSounds[band]);
		} else if (band == 10) {
			play(8);
		}
		// Waves advance before monsters move, so monsters added through onSoundPlayed in this step
		// also move in this step.
		for (int i = 0; i < waves.length; i++) {
			waves[i].advance();
		}
		boolean empty = true;
		for (int i = 0; i < laneCount; i++) {
			SpriteAnimation chicken = chickens[i];
			chicken.advanceFrame();
			if (chicken.isTriggerReached()) {
				chicken.clearTrigger();
				fire(i);
			}
			// Walks the list backwards, so removing a monster in state 0 does not skip the one
			// after it.
			for (int j = monsters[i].size() - 1; j >= 0; j--) {
				CharacterSprite monster = (CharacterSprite) monsters[i].get(j);
				monster.update();
				if (monster.getState() == 0) {
					monsters[i].remove(j);
				} else if (monster.getState() == 1 && monster.getLeft() <= chickenRight(i) && chicken.getHealth() > 0) {
					// a bite, then the monster waits its pause before the next one
					monster.setState(2, true);
					// Each bite costs one health point: sound 2 while health remains, sound 5 for
					// the last bite.
					chicken.setHealth(chicken.getHealth() - 1);
					levelStats.resetCombo();
					play(chicken.getHealth() > 0 ? 2 : 5);
					// State 4 interrupts an idle chicken, and any chicken on its last bite.
					if (chicken.getState() == 1 || chicken.getHealth() == 0) {
						chicken.setState(4);
					}
				}
			}
			empty = empty && monsters[i].isEmpty();
			// A chicken in state 0 fails the stage at once; the lanes after it are not updated in
			// this step.
			if (chicken.getState() == 0) {
				finish(0);
				return;
			}
		}
		// The stage is cleared when no lane has a monster left and levelStats' remaining count
		// equals its total count.
		if (empty && levelStats.getRemainEnemy() == levelStats.getTotalEnemy()) {
			finish(1);
		}
	}

	/**
	 * Ends play and hands the result (0 failed, 1 cleared) to GameResultHandler.
	 */
	private void finish(int result) {
		// Clearing inPlay makes later steps return before touching play while the result message
		// is pending.
		inPlay = false;
		score = levelStats.getScore();
		resultHandler.sendEmptyMessage(result);
	}

	void drawFrame() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The drawing order sets what is on top: map, then chickens and monsters lane by lane, the
		// HUD, the pause button, and the panels last.
		canvas.drawBitmap(map, ScreenScale.toScreenX(0), ScreenScale.toScreenY(0), paint);
		for (int i = 0; i < laneCount; i++) {
			chickens[i].draw(canvas, paint);
			for (int j = 0; j < monsters[i].size(); j++) {
				CharacterSprite monster = (CharacterSprite) monsters[i].get(j);
				monster.draw(canvas, paint, monster.getLeft(), monster.getTop());
			}
		}
		levelStats.draw(canvas, paint);
		pauseButton.draw(canvas, paint);
		setupView.draw(canvas, paint);
		gameOverView.draw(canvas);
		if (successView != null) {
			successView.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the first visible panel, checked in the order success, game over, setup.
		// The pause button answers only in play with no panel open, and it needs a down and then
		// an up on the button.
		if (successView != null && successView.getVisible()) {
			successView.onTouchEvent(event);
		} else if (gameOverView.isShown()) {
			gameOverView.handleTouch(event);
		} else if (setupView.isShown()) {
			setupView.handleTouch(event);
		} else if (inPlay && event.getAction() == MotionEvent.ACTION_DOWN) {
			pauseButton.onTouchDown(event);
		} else if (inPlay && event.getAction() == MotionEvent.ACTION_UP && pauseButton.onTouchUp(event)) {
			stateListener.onOpenSetup();
		}
		// Every event is consumed and causes a redraw.
		invalidate();
		return true;
	}

	/** Play time stops here; thaw gives it back to the waves and the monsters. */
	private void freeze() {
		// Only the first freeze records a time, so repeated freezes do not restart the pause.
		if (pauseStart == 0) {
			pauseStart = System.currentTimeMillis();
		}
	}

	private void thaw() {
		if (pauseStart != 0) {
			// For example, a pause from 5000 ms to 8000 ms adds 3000 ms to the waves' offset and
			// shifts every monster's frame time by 3000.
			long time = System.currentTimeMillis() - pauseStart;
			SoundScheduler.pauseOffset += time;
			for (int i = 0; i < laneCount; i++) {
				for (int j = 0; j < monsters[i].size(); j++) {
					((CharacterSprite) monsters[i].get(j)).shiftFrameTime(time);
				}
			}
			pauseStart = 0;
		}
	}

	void handleDialogCancel() {
		closeSetup();
	}

	void handleDialogConfirm() {
		stopLoop();
	}

	/**
	 * One star, two when the hit rate and score reach the first row of the stage's star table,
	 * three when they reach the second.
	 */
	int computeStars() {
		int stars = 1;
		// Rows are checked in order and the last row met wins. With rows {60, 1000} and {90,
		// 3000}, 95 percent and 2000 points give 2 stars.
		for (int i = 0; i < starTable.length; i++) {
			if (completionPercent >= starTable[i][0] && score >= starTable[i][1]) {
				stars = i + 2;
			}
		}
		return stars;
	}

	void handleFailure() {
		play(6);
	}

	/**
	 * Called on the recording thread; the next update acts on it.
	 */
	public final void setVoiceBand(int band) {
		voiceBand = band;
	}

	/**
	 * The back key: opens or closes the setup panel while a stage is in play.
	 */
	public final boolean handleBackPressed() {
		// Returns false outside play, so the caller keeps its own back handling.
		if (!inPlay) {
			return false;
		}
		if (setupView.isShown()) {
			// Closing goes through the listener as action 2, the same action onClose sends.
			stateListener.onAction(2);
		} else {
			stateListener.onOpenSetup();
		}
		return true;
	}

	public final void release() {
		stopLoop();
		sounds.release();
		levelStats.release();
		setupView.release();
		gameOverView.releaseResources();
		if (successView != null) {
			successView.recycle();
		}
		// Bitmaps already recycled, such as an earlier map, are skipped.
		for (int i = 0; i < bitmaps.size(); i++) {
			if (!((Bitmap) bitmaps.get(i)).isRecycled()) {
				((Bitmap) bitmaps.get(i)).recycle();
			}
		}
		bitmaps.clear();
	}

	/** 1 failed, 2 cleared: which panel showResult shows */
	public final void setResultType(int type) {
		resultType = type;
	}

	public final void startGame() {
		loadLevel();
		running = true;
		// gameLoop is posted rather than run directly, so the first step runs after onGameStarted
		// has returned.
		handler.post(gameLoop);
		stateListener.onGameStarted();
	}

	/** The activity is back: the loop runs again. */
	public final void resumeGame() {
		// Reposts only when the loop is stopped, so a second resume does not queue the loop twice.
		// While the setup panel is open, time stays frozen.
		if (!running) {
			running = true;
			if (!setupView.isShown()) {
				thaw();
			}
			handler.post(gameLoop);
		}
	}

	/** The activity pauses: the loop stops. */
	public final void pauseGame() {
		running = false;
		handler.removeCallbacks(gameLoop);
		freeze();
	}

	/** Shows the result panel of setResultType's type. */
	public final void showResult() {
		// Type 1 shows game over. Any other value builds a new success view and recycles the
		// previous one.
		if (resultType == 1) {
			gameOverView.restart();
			gameOverView.setShown(true);
		} else {
			if (successView != null) {
				successView.recycle();
			}
			successView = new GameSuccessView();
			successView.loadBitmaps();
			successView.setListener(new GameSuccessListener(this));
			// computeStars reads score and completionPercent, so both must be set before this
			// point.
			successView.setLevel(computeStars());
			successView.setTotalScore(score);
			successView.setExtraScore(score);
			successView.setMaxComboValue(levelStats.getMaxCombo());
			successView.setHitRateValue(completionPercent);
			successView.setFlightEnemyValue(levelStats.getRemainEnemy());
			successView.setVisible(true);
		}
	}

	/** Closes the setup panel and play goes on. */
	public final void closeSetup() {
		setupView.setShown(false);
		thaw();
	}

	/** Plays the current stage again: a replay, or the next stage after a clear. */
	public final void loadCurrentStage() {
		// Takes the stage from LevelProgress, which GameSuccessListener sets back for a replay.
		levelId = LevelProgress.getInstance().getCurrentStage();
		loadLevel();
	}

	/** Stops the loop before the screen is left. */
	public final void stopLoop() {
		running = false;
		handler.removeCallbacks(gameLoop);
	}

	/** True while a stage is played with no panel open, so the recorder listens. */
	public final boolean isListening() {
		// finish clears inPlay, so listening also stops once a result panel is due.
		return running && inPlay && !setupView.isShown();
	}

	/** Restarts the stage from its start (regame). */
	public final void restartStage() {
		loadLevel();
		stateListener.onAction(5);
	}

	/** Opens the setup panel and holds play. */
	public final void openSetup() {
		setupView.setShown(true);
		freeze();
	}

	@Override
	public final void onClose() {
		stateListener.onAction(2);
	}

	@Override
	public final void onSoundToggle(boolean soundEnabled) {
		GameUtils.soundEnabled = soundEnabled;
	}

	@Override
	public final void onRegame() {
		stateListener.onRetry();
	}

	@Override
	public final void onPass() {
		stateListener.onAction(3);
	}

	@Override
	public final void onHome() {
		// Asks for confirmation before leaving; the dialog's listeners decide what happens next.
		new AlertDialog.Builder(getContext()).setTitle("提示")
				.setMessage("是否返回首页?")
				.setPositiveButton("是", new ConfirmDialogListener(this))
				.setNegativeButton("否", new CancelDialogListener(this))
				.create().show();
	}

	@Override
	public final void onMale() {
		// Difficulty is a global in GameUtils: 1 from onMale, 2 from onFemale.
		GameUtils.difficulty = 1;
	}

	@Override
	public final void onFemale() {
		GameUtils.difficulty = 2;
	}
}
