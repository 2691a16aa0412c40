/*
 * Animates one enemy on a canvas. update() advances a timed state machine: walking, pausing,
 * taking damage, defeat and a fading score label. draw() renders the bitmaps that match the
 * current state code and type. Walking follows the polyline from setPath by subtracting from x and
 * deriving y from the segment slope. applyDamage sets a target bar width, and the damage state
 * shrinks the bar toward it. A bar at zero leads to the defeat animation and then the label fade.
 * Timing compares System.currentTimeMillis() against lastFrameTime, lastMoveTime and pauseStart,
 * which setState resets when a state is entered.
 */
package com.welrafen.soundwavtd.subview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.d.GameDataManager;
import com.welrafen.soundwavtd.d.NumberRenderer;
import com.welrafen.soundwavtd.sound.IntPair;
import com.welrafen.soundwavtd.sound.SoundEvent;

/**
 * Enemy sprite that walks a path leftward, shows a bar scaled by barWidth against
 * config.getHealth(), and a rising number label that fades in and out. Behaviour is driven by
 * the integer state codes below; draw() and update() must agree on them.
 */
public final class CharacterSprite {

	private SoundEvent config = null;
	private boolean hasBckLabel = false;
	private boolean visible = false;
	private boolean fadeIn = true;
	private boolean interactive = false;
	/**
	 * Holds the state from before the last saving setState call; the damage logic in update,
	 * setState and draw branches on it.
	 */
	private int previousState;
	/**
	 * 255 / 3 is 85, so a fade-in reaches 255 in three updateFade calls (85, 170, 255), and a
	 * fade-out returns to 0 in three more.
	 */
	private final int fadeStep = 255 / 3;
	private int dyingFrameCount;
	private int runFrameCount;
	private int hitFrameCount;
	private int attackFrameCount;
	private int idleFrameCount;
	private int runFrame;
	private int hitFrame;
	private int attackFrame;
	private int labelDstX;
	private int labelDstY;
	private int labelSrcX;
	private int labelSrcY;
	/**
	 * Each updateFade call moves the visible label up by this scaled amount.
	 */
	private final int riseStep = ScreenScale.scaleLength(3);
	/**
	 * Half of this scaled gap separates the digits from the top of the background label in
	 * setLabelValue.
	 */
	private final int labelIntervalX = ScreenScale.scaleLength(10);
	private int idleFrame;
	/**
	 * Shared by every sprite: while walking, movePath runs at most once per this many
	 * milliseconds, so speed is distance per step, not per second.
	 */
	public static int moveIntervalMs = 500;

	private IntPair[] path;
	/**
	 * Index of the path point that starts the current segment; movePath reads path[pathNum + 1],
	 * so a path needs at least two points.
	 */
	private byte pathNum = 0;

	/**
	 * Storing the path also takes one movement step at once, before any update runs.
	 */
	public void setPath(IntPair[] path) {
		this.path = path;
		movePath();
	}

	private int dstX;
	private int dstY;

	/**
	 * Horizontal centre of the sprite: getLeft and getDrawX subtract half the frame width, and
	 * worldShiftX is added only when drawing.
	 */
	private float x;
	private int y;
	private int offx;
	private int offy;
	private int type;
	private int idleDuration;
	private int minX;
	/**
	 * Scroll offset added to every body, overlay and label draw; updateBar folds it into dstX for
	 * the bar.
	 */
	private int worldShiftX;
	private boolean hit;
	// 0: inactive, 1: walking along the path, 2 and 5: paused, 3: taking
	// damage, 4: end animation, 6: defeat animation, 7: label fade-out
	private int state;
	private long lastFrameTime;
	private long lastMoveTime;
	private long pauseStart;
	private int dyingFrame;
	private Bitmap bckLabelImage = null;
	private Bitmap[] idleFrames;
	private Bitmap[] runFrames;
	private Bitmap[] hitFrames;
	private Bitmap[] attackFrames;
	private Bitmap[] dyingFrames;
	private Paint opacity;
	private int frameWidth = 0;
	private int frameHeight = 0;
	/**
	 * Frame interval in milliseconds for every timed animation; the pause states end on config
	 * durations instead.
	 */
	private final int dt = 70;
	private NumberRenderer numberDrawer = null;
	private int totalScore;
	private Rect SrcRect = null;
	private Rect DstRect = null;
	private Bitmap[] bars = null;
	private int headWidth;
	private int fillWidth;
	private int barHeight;
	private float speed = 4;
	private int labelValue;
	private int alpha = 0;
	private boolean finished;
	private long fadeTime;
	private int width;
	private int minWidth;
	private int shrinkStep;
	private int barWidth;

	public CharacterSprite() {
	}

	public void markFinished() {
		finished = true;
	}

	/**
	 * idle[0] sizes the frame, and bars[0] (head) and bars[1] (fill) size the bar. setState(1)
	 * runs before type and config are set, which works because entering state 1 only resets timers
	 * and the idle frame.
	 */
	public CharacterSprite(int x, int y, Bitmap[] idle, Bitmap[] run,
			Bitmap[] hit, Bitmap[] attack, Bitmap[] dying, Bitmap[] bars,
			int type) {

		this.x = x;
		this.y = y;
		idleFrames = idle;
		runFrames = run;
		hitFrames = hit;
		attackFrames = attack;
		dyingFrames = dying;
		this.bars = bars;
		opacity = new Paint();
		opacity.setAlpha(0);
		opacity.setAntiAlias(true);
		numberDrawer = new NumberRenderer();
		setState(1, true);
		this.type = type;
		// Health, speed and pause timings all come from this lookup by type; every bar length
		// divides by getHealth().
		config = GameDataManager.getInstance().findMonster(type);
		// barWidth starts equal to getHealth(), so the bar starts full. Example: health 100,
		// barWidth 50, fillWidth 80 gives an 80 * 0.5 = 40 px bar.
		barWidth = config.getHealth();
		width = barWidth;
		speed = config.getSpeed() * ScreenScale.getScale();
		idleDuration = config.getPriority();
		frameWidth = idle[0].getWidth();
		frameHeight = idle[0].getHeight();
		headWidth = bars[0].getWidth();
		fillWidth = bars[1].getWidth();
		barHeight = bars[1].getHeight();

		// Type 3 only lowers the bar by 20 scaled pixels; both branches compute the same dstX.
		if (type == 3) {
			this.dstX = x + (frameWidth - headWidth) / 2
					+ ScreenScale.scaleLength(4);
			this.dstY = y - barHeight + ScreenScale.scaleLength(20);
		} else {
			this.dstX = x + (frameWidth - headWidth) / 2
					+ ScreenScale.scaleLength(4);
			this.dstY = y - barHeight;
		}

		// DstRect starts 2 scaled pixels inside the head and spans fillWidth scaled by barWidth /
		// getHealth(). SrcRect crops the fill bitmap to the same width, so the fill is cut rather
		// than stretched.
		DstRect = new Rect(dstX + ScreenScale.scaleLength(2), dstY
				+ ScreenScale.scaleLength(2), dstX + ScreenScale.scaleLength(2)
				+ (int) (((float) barWidth / config.getHealth()) * fillWidth),
				dstY + ScreenScale.scaleLength(2) + barHeight);
		SrcRect = new Rect(0, 0, (int) (((float) barWidth
				/ config.getHealth() * fillWidth)), barHeight);

		dyingFrameCount = dyingFrames.length;
		runFrameCount = runFrames.length;
		hitFrameCount = hitFrames.length;
		attackFrameCount = attackFrames.length;
		idleFrameCount = idleFrames.length;

	}

	/**
	 * The x and y arguments, not the fields, place the body bitmap. Attack and hit overlays use
	 * offy or this y.
	 */
	public void draw(Canvas canvas, Paint paint, int x, int y) {
		// States 1, 2 and 5 show the idle cycle; idleFrame keeps counting up, so the modulo wraps
		// it. A type 4 paused in state 2 holds a run frame instead.
		switch (state) {
		case 1:
		case 2:
		case 5:

			if (state == 2 && type == 4) {
				canvas.drawBitmap(runFrames[runFrame], x + worldShiftX,
						y, paint);
			} else {
				canvas.drawBitmap(idleFrames[idleFrame % idleFrameCount],
						x + worldShiftX, y, paint);
			}
			break;
		// Damage state: the body uses the run frames, while the attack overlay sits at offx and
		// offy from setOffsets rather than at the body.
		case 3:

			canvas.drawBitmap(runFrames[runFrame], x + worldShiftX, y,
					paint);
			// Type 4 never draws the bar here. After a pause (previousState 2) it draws no
			// overlay, only the label.
			if (type == 4) {
				if (previousState != 2) {

					canvas.drawBitmap(attackFrames[attackFrame], worldShiftX
							+ offx + ScreenScale.scaleLength(20), offy
							- ScreenScale.scaleLength(10), paint);
				} else if (finished) {
					// finished: drawn here, as the line below draws it only while unfinished
					drawLabel(canvas);
				}
			} else {

				if (type == 3) {
					canvas.drawBitmap(attackFrames[attackFrame], worldShiftX
							+ offx, offy - ScreenScale.scaleLength(30), paint);
				} else {
					canvas.drawBitmap(attackFrames[attackFrame], worldShiftX
							+ offx, offy - ScreenScale.scaleLength(10), paint);
				}
				drawBar(canvas, paint);
			}
			if (!finished) {
				drawLabel(canvas);
			}
			break;
		case 4:

			canvas.drawBitmap(dyingFrames[dyingFrame], x + worldShiftX,
					y, paint);
			break;
		// Defeat: the last run frames plus a hit overlay shifted up and left of the body; type 3
		// places it lower instead.
		case 6:

			canvas.drawBitmap(runFrames[runFrame], x + worldShiftX, y,
					paint);
			if (type == 3) {
				canvas.drawBitmap(hitFrames[hitFrame], x + worldShiftX
						- ScreenScale.scaleLength(20), ScreenScale
						.scaleLength(10) + y, paint);
			} else {
				canvas.drawBitmap(hitFrames[hitFrame], x + worldShiftX
						- ScreenScale.scaleLength(30), y
						- ScreenScale.scaleLength(20), paint);
			}
			drawBar(canvas, paint);
			break;
		// Only the label is drawn; the body is gone.
		case 7:
			drawLabel(canvas);
			break;
		}
	}

	/**
	 * Draws with the opacity paint, so alpha comes from updateFade. Positions are set in
	 * setLabelValue and setBckLabel and only raised afterwards; worldShiftX is the only offset
	 * added here.
	 */
	private void drawLabel(Canvas canvas) {
		if (visible) {

			if (hasBckLabel) {
				canvas.drawBitmap(bckLabelImage, labelSrcX + worldShiftX,
						labelSrcY, opacity);
			}
			numberDrawer.draw(canvas, labelValue, labelDstX + worldShiftX,
					labelDstY, opacity);
		}
	}

	private void drawBar(Canvas canvas, Paint paint) {
		canvas.drawBitmap(bars[0], dstX, dstY, paint);
		canvas.drawBitmap(bars[1], SrcRect, DstRect, paint);
	}

	public void showLabel() {
		visible = true;
	}

	/**
	 * Runs once per tick: fades in to 255, holds at least 300 ms, then fades out, lifting the
	 * label by riseStep on each call. Example: alpha 0, 85, 170, 255, hold, 170, 85, 0. At 0 the
	 * label hides. With dieSeq and any type but 4, the sprite turns inactive and returns before
	 * the last rise.
	 */
	private void updateFade(boolean dieSeq) {
		if (visible == true) {
			if (fadeIn) {
				alpha += fadeStep;
				if (alpha >= 255) {
					fadeIn = false;
					alpha = 255;
					fadeTime = System.currentTimeMillis();
				}
			} else {
				if (System.currentTimeMillis() - fadeTime >= 300) {
					alpha -= fadeStep;
					if (alpha <= 0) {
						alpha = 0;
						fadeIn = true;
						visible = false;
						if (dieSeq && type != 4) {
							setState(0, true);
							return;
						}
					}
				}
			}
			if (hasBckLabel) {
				labelSrcY -= riseStep;
			}
			labelDstY -= riseStep;
			opacity.setAlpha(alpha);
		}
	}

	/**
	 * Positions are recomputed because the total digit width changes the centring. With a
	 * background, the digits are centred on it and placed above its top. Without one, they are
	 * centred on the frame with their bottom at the frame's bottom.
	 */
	public void setLabelValue(int score) {
		labelValue = score;
		numberDrawer.setValue(score);
		if (hasBckLabel) {
			labelDstX = labelSrcX
					+ (bckLabelImage.getWidth() - numberDrawer.getTotalWidth())
					/ 2;
			labelDstY = labelSrcY - numberDrawer.getDigitHeight()
					- labelIntervalX / 2;
		} else {
			labelDstX = getLeft() + (frameWidth - numberDrawer.getTotalWidth())
					/ 2;
			labelDstY = getTop() + frameHeight - numberDrawer.getDigitHeight();
		}
	}

	/**
	 * Keeps the bar above the sprite as x and worldShiftX change. Bar length stays proportional to
	 * barWidth / getHealth().
	 */
	private void updateBar() {

		// Example: x 200, frameWidth 100, headWidth 60, shift 0, scale 1 gives 200 - 50 + 20 + 4 =
		// 174.
		this.dstX = worldShiftX + (int) x - frameWidth / 2
				+ (frameWidth - headWidth) / 2 + ScreenScale.scaleLength(4);

		DstRect.left = dstX + ScreenScale.scaleLength(2);

		DstRect.right = DstRect.left
				+ (int) (((float) barWidth / config.getHealth()) * fillWidth);

		// SrcRect.left stays 0, so the crop width equals the drawn fill width.
		SrcRect.right = SrcRect.left
				+ (int) (((float) barWidth / config.getHealth()) * fillWidth);
	}

	/**
	 * Only lastFrameTime is shifted. lastMoveTime and pauseStart keep their values.
	 */
	public void shiftFrameTime(long time) {
		lastFrameTime += time;
	}

	public int getDrawX() {
		return (int) (worldShiftX + x - frameWidth / 2);
	}

	public void setScore(int score) {
		totalScore = score;
	}

	/**
	 * Needs setLabelImages first, because it reads the background bitmap size. The background is
	 * centred on the frame and bottom-aligned to it at the current x and y.
	 */
	public void setBckLabel(boolean enabled) {
		hasBckLabel = enabled;
		if (hasBckLabel) {
			labelSrcX = getLeft() + (frameWidth - bckLabelImage.getWidth()) / 2;
			labelSrcY = getTop() + frameHeight - bckLabelImage.getHeight();
		}
	}

	public void setLabelImages(Bitmap bckLabelImage, Bitmap[] numbers) {
		this.bckLabelImage = bckLabelImage;
		numberDrawer.setDigitBitmaps(numbers);
	}

	public int getLeft() {
		return (int) this.x - frameWidth / 2;
	}

	public void setHit() {
		hit = true;
	}

	/**
	 * x moves by speed times |cos| of the segment angle, so steep segments advance x less.
	 * Example: (300,100) to (200,200) at speed 4 gives a length of about 141.4, cos about 0.707, x
	 * to about 297.17, slope -1 and y = 100 - (int)(2.83 * -1) = 102. The slope is taken before
	 * any segment advance. On the last segment y is not recomputed.
	 */
	private void movePath() {
		float dx = path[pathNum + 1].getFirst() - path[pathNum].getFirst();
		float dy = path[pathNum + 1].getSecond() - path[pathNum].getSecond();
		float slope = dy / dx;
		double length = Math.sqrt(dx * dx + dy * dy);
		double cos = Math.abs(dx / length);
		x = (float) (x - cos * speed);
		if (pathNum + 2 < path.length) {
			if (x <= path[pathNum + 1].getFirst()) {
				pathNum++;
			}
			float distX = this.path[pathNum].getFirst() - x;
			this.y = this.path[pathNum].getSecond() - (int) (distX * slope);
		}
	}

	public void setMinX(int x) {
		this.minX = x;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getState() {
		return state;
	}

	public void setInteractive(boolean enabled) {
		this.interactive = enabled;
	}

	public boolean isInteractive() {
		return this.interactive;
	}

	public int getTop() {
		return y - frameHeight / 2;
	}

	public int getFrameWidth() {
		return frameWidth;
	}


	public int getScore() {
		return totalScore;
	}

	public boolean isFinished() {
		return finished;
	}

	public int getType() {
		return type;
	}

	public boolean isDyingDone() {
		return state == 4 && dyingFrame == dyingFrameCount - 1;
	}

	public int getBarWidth() {
		return barWidth;
	}

	public void setOffsets(int offx, int offy) {
		this.offx = offx;
		this.offy = offy;
	}

	public void update() {
		switch (state) {

		case 4:


			if (System.currentTimeMillis() - lastFrameTime >= dt) {
				dyingFrame++;
				if (dyingFrame >= dyingFrameCount - 1) {
					dyingFrame = dyingFrameCount - 1;
				}
				lastFrameTime = System.currentTimeMillis();
			}
			break;
		case 1:

			if (System.currentTimeMillis() - lastFrameTime >= dt) {
				idleFrame++;
				lastFrameTime = System.currentTimeMillis();
			}
			// Moves only every moveIntervalMs. The bar top follows the new y (type 3 sits 25
			// scaled pixels lower), and x is clamped to minX before updateBar uses it.
			if (System.currentTimeMillis() - lastMoveTime >= moveIntervalMs) {
				movePath();
				if (type == 3) {
					dstY = y - frameHeight / 2 - barHeight
							+ ScreenScale.scaleLength(25);
				} else {
					dstY = y - frameHeight / 2 - barHeight;
				}
				DstRect.top = dstY + ScreenScale.scaleLength(2);
				DstRect.bottom = dstY + ScreenScale.scaleLength(2) + barHeight;
				if (x <= minX) {
					x = minX;
				}
				lastMoveTime = System.currentTimeMillis();
				updateBar();
			}
			break;
		case 2:

			// The pause lasts config.getDuration() ms from entry, then walking resumes with fresh
			// timers.
			if (System.currentTimeMillis() - lastFrameTime >= config.getDuration()) {
				setState(1, true);
			}
			break;
		case 5:

			if (System.currentTimeMillis() - lastFrameTime >= dt) {
				idleFrame++;
				lastFrameTime = System.currentTimeMillis();
			}
			// Pause length comes from config.getTimestamp().
			if (System.currentTimeMillis() - pauseStart >= config.getTimestamp()) {
				setState(1, true);
			}
			break;
		case 3:

			if (System.currentTimeMillis() - lastFrameTime >= dt) {
				lastFrameTime = System.currentTimeMillis();
				// Type 4 has two damage paths. After a pause, it moves right by 10 times speed per
				// frame, looping run frames from 6, until it passes screenWidth and turns
				// inactive. Otherwise it plays run frames and pauses in state 2 two frames before
				// the end.
				if (type == 4) {
					if (previousState == 2) {

						hit = true;
						updateFade(false);
						runFrame++;
						if (runFrame >= runFrameCount) {
							// Restarting at frame 6 means type 4 needs at least seven run frames.
							runFrame = 6;
						}
						x += 10 * speed;
						if (x > ScreenScale.screenWidth) {
							setState(0, true);
						}
					} else {

						runFrame++;
						if (runFrame >= runFrameCount - 2) {
							barWidth = minWidth;
							setState(2, true);
							runFrame = runFrameCount - 3;
						}
						updateFade(false);
						attackFrame++;
						if (attackFrame >= attackFrameCount) {
							attackFrame = attackFrameCount - 1;
						}

					}
				} else {

					// The bar shrinks by shrinkStep per frame until it reaches the target minWidth.
					// The end of the run frames forces it there.
					barWidth -= shrinkStep;
					if (barWidth <= minWidth) {
						barWidth = minWidth;
					}
					updateBar();
					runFrame++;
					if (runFrame >= runFrameCount) {
						barWidth = minWidth;
						setState(2, true);
						runFrame = runFrameCount - 1;
					}
					attackFrame++;
					if (attackFrame >= attackFrameCount) {
						attackFrame = attackFrameCount - 1;
					}
					// An empty bar switches to defeat at once, skipping the fade for this tick and
					// overriding any setState(2) made above.
					if (barWidth <= 0) {
						setState(6, true);
					} else {
						updateFade(false);

					}
				}

			}
			break;
		case 6:

			// Defeat keeps shrinking the bar and holds the last run frame. For types other than 4,
			// the hit frames play once and the last one enters the label fade; update never moves
			// type 4 out of state 6.
			if (System.currentTimeMillis() - lastFrameTime >= dt) {

				lastFrameTime = System.currentTimeMillis();
				barWidth -= shrinkStep;
				if (barWidth <= minWidth) {
					barWidth = minWidth;
				}
				updateBar();
				runFrame++;
				if (runFrame >= runFrameCount) {
					barWidth = minWidth;
					runFrame = runFrameCount - 1;
				}
				if (type != 4) {
					hitFrame++;
					if (hitFrame >= hitFrameCount) {
						hitFrame = hitFrameCount - 1;
						setState(7, true);
					}
				}
			}
			break;
		case 7:

			// updateFade(true) sets state 0 once the label has faded out, except for type 4.
			if (System.currentTimeMillis() - lastFrameTime >= dt) {
				lastFrameTime = System.currentTimeMillis();
				updateFade(true);
			}
			break;
		case 0:
			break;
		}
	}

	/**
	 * Sets a new bar target damage below the previous one, shrunk over about five frames. Example:
	 * width 100, damage 30 gives target 70, step 6: 100, 94, 88, 82, 76, 70. With damage below 5,
	 * the step is 0 and the bar jumps at the end of the run.
	 */
	public void applyDamage(int damage) {

		shrinkStep = damage / 5;

		// width tracks the running target, so hits stack: width 100, damage 30 then 50 gives
		// targets 70 then 20.
		minWidth = width - damage;
		if (minWidth <= 0) {
			minWidth = 0;
		}
		width = minWidth;
	}

	public int getMinWidth() {
		return minWidth;
	}

	/**
	 * saveState records the outgoing state in previousState. Each case resets only the timers and
	 * frame index that its state reads.
	 */
	public void setState(int newState, boolean saveState) {
		if (saveState) {
			previousState = state;
		}
		state = newState;
		switch (state) {
		case 2:

			lastFrameTime = System.currentTimeMillis();
			idleFrame = 0;
			break;
		case 1:

			lastMoveTime = System.currentTimeMillis();
			lastFrameTime = System.currentTimeMillis();
			idleFrame = 0;
			break;
		case 4:

			lastFrameTime = System.currentTimeMillis();
			dyingFrame = 0;
			break;
		case 3:

			lastFrameTime = System.currentTimeMillis();
			attackFrame = 0;
			// Re-entering damage: type 4 switches to the run-right path. Other types go straight
			// to defeat when the target is zero; otherwise they hold the last attack frame without
			// restarting the run frames.
			if (previousState == 3) {
				if (type == 4) {
					previousState = 2;
					runFrame = 6;
				} else {
					if (minWidth <= 0) {
						setState(6, true);
					} else {
						attackFrame = attackFrameCount - 1;
					}
				}
			} else {
				// A type 4 coming from a pause starts at run frame 6, the start of its run-right
				// loop.
				if (type == 4 && previousState == 2) {
					runFrame = 6;
				} else {
					runFrame = 0;
				}
			}
			break;
		case 5:

			pauseStart = System.currentTimeMillis();
			lastFrameTime = System.currentTimeMillis();
			idleFrame = 0;
			break;
		case 6:

			lastFrameTime = System.currentTimeMillis();
			hitFrame = 0;
			break;
		case 7:

			// updateFade acts only while visible, so showLabel must have been called for state 7
			// to end.
			lastFrameTime = System.currentTimeMillis();
			alpha = 0;
			fadeIn = true;
			break;
		}
	}

	public SoundEvent getConfig() {
		return config;
	}

	public boolean isHit() {
		return hit;
	}

	public boolean isStarted() {
		return state != 0;
	}

	/**
	 * Accepts a point with y in [y - h/2 - cy + cutTop, y + h/2 - cutBottom] and x in [x - w/2 -
	 * cx + cutLeft, x + w/2 - cutRight], with margins scaled by alt. Example: y 100, h 80, cy 0,
	 * type 1, scale and alt 1 gives 84..125. Types outside 1 to 4 get no margins.
	 */
	public boolean hitTest(int shiftX, int shiftY, int cx, int cy, float alt) {
		boolean hit = false;
		int cutTop = 0;
		int cutBottom = 0;
		int cutRight = 0;
		int cutLeft = 0;
		switch (type) {
		case 3:
			cutTop = (int) (ScreenScale.scaleLength(54) * alt);
			cutBottom = (int) (ScreenScale.scaleLength(32) * alt);
			cutLeft = (int) (ScreenScale.scaleLength(33) * alt);
			cutRight = (int) (ScreenScale.scaleLength(50) * alt);
			break;
		case 4:
			cutTop = (int) (ScreenScale.scaleLength(32) * alt);
			cutBottom = (int) (ScreenScale.scaleLength(30) * alt);
			cutRight = (int) (ScreenScale.scaleLength(40) * alt);
			break;
		case 1:
			cutTop = (int) (ScreenScale.scaleLength(24) * alt);
			cutBottom = (int) (ScreenScale.scaleLength(15) * alt);
			cutRight = (int) (ScreenScale.scaleLength(35) * alt);
			break;
		case 2:
			cutTop = (int) (ScreenScale.scaleLength(24) * alt);
			cutBottom = (int) (ScreenScale.scaleLength(15) * alt);
			cutRight = (int) (ScreenScale.scaleLength(35) * alt);
			break;
		}
		if (shiftY <= this.y + this.frameHeight / 2 - cutBottom
				&& shiftY >= this.y - this.frameHeight / 2 - cy + cutTop) {
			if (shiftX > this.x + this.frameWidth / 2 - cutRight) {
				return hit;
			}
		} else {
			return hit;
		}
		if (shiftX < x - this.frameWidth / 2 - cx + cutLeft) {
			return hit;
		}
		hit = true;
		return hit;
	}

	/**
	 * Recomputes the bar so it scrolls with the body.
	 */
	public void setShiftX(int x) {
		this.worldShiftX = x;
		updateBar();
	}
}
