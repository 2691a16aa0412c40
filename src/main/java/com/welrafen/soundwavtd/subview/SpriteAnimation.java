/*
 * Runs one sprite as a small state machine. configure supplies the bitmaps and variant. setState
 * moves between states: 1 and 6 draw idle frames, 2 attack frames, 4 hit frames, 5 die frames, and
 * 0 draws nothing. advanceFrame steps the current state by wall-clock time, and draw paints an
 * overlay plus the frame for that state. setOverlayFrames must be called before draw in any state
 * other than 0 and 5, because draw reads overlayFrames there.
 */
package com.welrafen.soundwavtd.subview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.d.GameDataManager;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.sound.SoundConfig;

public final class SpriteAnimation {
	
	private final int maxIdleMillis = 2000;
	private final int minFrameMillis = 200;
	private final int frameStepMillis = 100;
	private final int stepMillis = 150;
	/**
	 * Raised once per attack, when frameIndex passes triggerIndex - 1. The owner reads it with
	 * isTriggerReached and lowers it with clearTrigger, while triggerFired keeps it from being
	 * raised twice in one attack.
	 */
	private boolean triggerReached = false;
	private boolean animationDone = false;
	private boolean triggerFired = false;
	private int positionX = 0;
	private int positionY = 0;
	private int variant = 0;
	private int health = 0;
	private int state = 0;
	private int frameWidth = 0;
	private int frameHeight = 0;
	private int frameIndex = 0;
	private int exitIndex = 0;
	private int cycleIndex = 0;
	private int blinkIndex = 0;
	private int cycleCount = 0;
	private long lastFrameTime = System.currentTimeMillis();
	private long cycleStartTime = System.currentTimeMillis();
	private long timestamp = 0;
	private Bitmap[] idleFrames = null;
	private Bitmap[] attackFrames = null;
	private Bitmap[] hitFrames = null;
	private Bitmap[] dieFrames = null;;
	private Bitmap[] overlayFrames = null;
	private int exitFrameCount = 0;
	private int idleFrameCount = 0;
	private int hitFrameCount = 0;
	private int attackFrameCount = 0;
	private int overlayIndex = 0;
	private int triggerIndex;
	private int offsetX = 0;
	private int reserved = 0;
	
	private SoundConfig config = null;
	
	/**
	 * Sets state directly rather than through setState, so the idle pause and cycle counters keep
	 * their old values.
	 */
	public final void restart() {
		triggerReached = false;
		animationDone = false;
		triggerFired = false;
		state = 1;
		setOverlayIndex(0);
		// Loading the config also resets health to the config's health.
		loadConfig(1);
	}
	
	public final void setOverlayIndex(int i) {
		overlayIndex = i;
	}
	
	/**
	 * Must run before draw or advanceFrame. Frame size comes from the first idle bitmap, so
	 * idleBitmaps must be non-empty, and the frame counts come from the array lengths. A variant
	 * other than 0 to 2 keeps the previous triggerIndex.
	 */
	public final void configure(int px, int py, Bitmap[] idleBitmaps, Bitmap[] attackBitmaps, 
								Bitmap[] hitBitmaps, Bitmap[] dieBitmaps, int variant) {
		positionX = px;
		positionY = py;
		idleFrames = idleBitmaps;
		hitFrames = hitBitmaps;
		attackFrames = attackBitmaps;
		dieFrames = dieBitmaps;
		setState(1);
		loadConfig(1);
		this.variant = variant;
		// attack frame after which the trigger is raised
		switch (variant) {
		case 0:
			triggerIndex = 6;
			break;
		case 1:
			triggerIndex = 5;
			break;
		case 2:
			triggerIndex = 5;
			break;
		}
		triggerReached = false;
		frameWidth = idleBitmaps[0].getWidth();
		frameHeight = idleBitmaps[0].getHeight();
		attackFrameCount = attackBitmaps.length;
		exitFrameCount = dieBitmaps.length;
		hitFrameCount = hitFrames.length;
		idleFrameCount = idleBitmaps.length;
	}
	
	public final void setTimestamp(long t) {
		timestamp = t;
	}
	
	public final void draw(Canvas canvas, Paint paint) {
		if (state != 5 && state != 0) {
			// Centers the overlay horizontally under the frame, shifted left by a scaled 8 for
			// variant 2. It sits below the frame's middle by the variant's lane offset plus 3,
			// scaled.
			canvas.drawBitmap(overlayFrames[overlayIndex], 
					positionX + offsetX - ScreenScale.scaleLength(variant == 2 ? 8 : 0) + 
					(frameWidth - overlayFrames[0].getWidth()) / 2, 
					positionY + frameHeight / 2 + ScreenScale.scaleLength(GameUtils.laneYOffsets[variant] + 3), 
					paint);
		}
		switch (state) {
		case 1:
		case 6:
			// cycleIndex is taken modulo the idle frame count, so it never indexes past the array.
			canvas.drawBitmap(idleFrames[cycleIndex % idleFrameCount], 
							 positionX + offsetX, 
							 positionY , paint);
			break;
		case 2:
			canvas.drawBitmap(attackFrames[frameIndex],
					positionX + offsetX, 
					positionY, paint);
			break;
		case 4:
			canvas.drawBitmap(hitFrames[blinkIndex], positionX + offsetX, positionY, paint);
			break;
		case 5:
			canvas.drawBitmap(dieFrames[exitIndex % exitFrameCount], positionX + offsetX, positionY, paint);
			break;
		}
	}
	
	public final void setOverlayFrames(Bitmap[] overlays) {
		overlayFrames = overlays;
	}
	
	public final void setState(int s) {
		// Only a move into idle from another state restarts the idle pause and cycle; setting idle
		// while already idle leaves the timers running.
		if (state != 1 && s == 1) {
			cycleStartTime = System.currentTimeMillis();
			cycleIndex = 0;
			cycleCount = 0;
		}
		state = s;
		// Entering hit restarts its clock and zeroes both the hit and exit indices, so an exit
		// that follows starts at its first frame.
		if (state == 4) {
			lastFrameTime = System.currentTimeMillis();
			blinkIndex = 0;
			exitIndex = 0;
		} else if (state == 6) {
			lastFrameTime = System.currentTimeMillis();
		}
	}
	
	public final boolean isAnimationDone() {
		return animationDone;
	}
	
	public final int getOverlayIndex() {
		return overlayIndex;
	}
	
	public final void setHealth(int h) {
		health = h;
		if (health < 0) {
			health = 0;
		}
	}
	
	public final int getHealth() {
		return health;
	}
	
	public final void setOffsetX(int offset) {
		offsetX = offset;
	}
	
	public final boolean isExitFinished() {
		// True on the last die frame. The next advanceFrame moves the state to 0, after which this
		// is false again.
		return state == 5 && exitIndex == exitFrameCount - 1;
	}
	
	public final void loadConfig(int i) {
		config = GameDataManager.getInstance().findChicken(i);
		health = config.getHealth();
	}
	
	public final int getPositionX() {
		return positionX;
	}
	
	public final int getPositionY() {
		return positionY;
	}
	
	public final int getState() {
		return state;
	}
	
	public final int getFrameWidth() {
		return frameWidth;
	}
	
	public final int getFrameHeight() {
		return frameHeight;
	}
	
	public final boolean isTriggerReached() {
		return triggerReached;
	}
	
	public final long getTimestamp() {
		return timestamp;
	}
	
	public final void clearTrigger() {
		triggerReached = false;
	}
	
	/**
	 * Has an effect only while idle. It starts the attack clock and frame at zero, so it must be
	 * called before setState(2) for the attack timing to count from now.
	 */
	public final void resetAttackIndex() {
		if (state == 1) {
			lastFrameTime = System.currentTimeMillis();
			frameIndex = 0;
		}
	}
	
	public final void advanceFrame() {
		switch (state) {
		case 1:
			// idle: after a pause, play a short frame cycle
			if (System.currentTimeMillis() - cycleStartTime >= maxIdleMillis 
					&& System.currentTimeMillis() - lastFrameTime >= minFrameMillis) {
				cycleIndex++;
				if (cycleIndex % 3 == 2) {
					cycleIndex = 0;
					cycleStartTime = System.currentTimeMillis();
				}
				lastFrameTime = System.currentTimeMillis();
			}
			break;
		case 2:
			// lastFrameTime is not updated during an attack, so thresholds grow from its start:
			// frame 0 advances at 150 ms, frame 1 at 300 ms, and so on.
			if (System.currentTimeMillis() - lastFrameTime >= stepMillis * (frameIndex + 1)) {
				// animationDone is set once the elapsed attack time reaches GameUtils.attackDurationMs.
				if (System.currentTimeMillis() - lastFrameTime >= GameUtils.attackDurationMs) {
					animationDone = true;
				}
				frameIndex++;
				// Past the last frame, the index stays on it, both flags clear and the sprite
				// returns to idle.
				if (frameIndex > attackFrameCount - 1) {
					frameIndex = attackFrameCount - 1;
					animationDone = false;
					triggerFired = false;
					setState(1);
				} else if (!triggerFired && frameIndex > triggerIndex - 1) {
					triggerReached = true;
					triggerFired = true;
				}
			}
			break;
		case 4:
			// Hit frames step every 100 ms. After the last one, health at or below 0 leads to the
			// die frames and any other value back to idle.
			if (System.currentTimeMillis() - lastFrameTime >= frameStepMillis) {
				lastFrameTime = System.currentTimeMillis();
				blinkIndex++;
				if (blinkIndex >= hitFrameCount) {
					blinkIndex = hitFrameCount - 1;
					exitIndex = 0;
					if (health <= 0) {
						setState(5);
					} else {
						setState(1);
					}
				}
			}
			break;
		case 5:
			// Die frames advance one per call, not by time, so their speed follows how often the
			// caller updates.
			exitIndex++;
			if (exitIndex >= exitFrameCount) {
				exitIndex = exitFrameCount - 1;
				state = 0;
			}
			break;
		case 6:
			// count the overlay down and go back to idle when it reaches zero
			if (System.currentTimeMillis() - lastFrameTime >= frameStepMillis) {
				lastFrameTime = System.currentTimeMillis();
				// The countdown only runs for config id 1. For any other config the sprite stays
				// in state 6.
				if (config.getId() == 1) {
					overlayIndex--;
					// At 1 the sprite stays in state 6 for one more step, and only 0 ends it.
					// Starting from 3, this takes three 100 ms steps: 2, 1, then 0 and idle.
					if (overlayIndex <=  1) {
						if (overlayIndex <= 0) {
							overlayIndex = 0;
							setState(1);
						}
					}
				} 
			}
			break;
		}
	}
	
	public final SoundConfig getConfig() {
		return config;
	}
	
	/**
	 * advanceFrame reads the config in state 6, so loadConfig must run again before the sprite
	 * reaches that state.
	 */
	public final void releaseConfig() {
		config = null;
	}
}
