/*
 * Draws and animates the game-over overlay on a dimmed canvas. The caller calls updateFade
 * repeatedly to move a three-stage animation forward: stage 1 slides the label up from the button
 * row while fading it in, stage 2 fades in the replay and back-home buttons, and stage 3 is idle.
 * Only while shown is set, draw paints the label from stage 1 and the buttons from stage 2.
 * handleTouch turns button releases into Pausable callbacks. restart rewinds the animation, and
 * releaseResources recycles the bitmaps, which must be the last call.
 */
package com.welrafen.soundwavtd.subview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.d.GameUtils;

public final class GameOverView {

	private final int buttonY = ScreenScale.toScreenY(310);
	private final int labelStopY = ScreenScale.toScreenY(160);
	private final int labelStep = ScreenScale.scaleLength(10);
	/**
	 * Alpha added on each updateFade step.
	 */
	private final int fadeStep = 25;
	
	private boolean shown = false;
	/**
	 * Animation stage: 1 is the sliding label, 2 the fading buttons, 3 finished. restart sets it
	 * back to 1.
	 */
	private int stage = 1;
	private int labelX = 0;
	private int labelY = 0;
	private int fadeInAlpha = 0;
	private int labelAlpha = 0;
	
	private Bitmap labelBitmap = null;
	private Bitmap[] replayBitmaps = null;
	private Bitmap[] backHomeBitmaps = null;
	
	private ImageButton replayButton = null;
	private ImageButton backHomeButton = null;
	
	private Paint buttonPaint = null;
	private Paint labelPaint = null;
	
	private Pausable listener = null;
	
	public GameOverView(){
		buttonPaint = new Paint();
		labelPaint = new Paint();
		buttonPaint.setAlpha(0);
		buttonPaint.setAntiAlias(true);
		labelPaint.setAlpha(0);
		labelPaint.setAntiAlias(true);
		labelBitmap = GameUtils.loadBitmap(R.drawable.game_over_label);
		replayBitmaps = new Bitmap[2];
		replayBitmaps[0] = GameUtils.loadBitmap(R.drawable.gameover_replay_d);
		replayBitmaps[1] = GameUtils.loadBitmap(R.drawable.gameover_replay_f);
		backHomeBitmaps = new Bitmap[2];
		backHomeBitmaps[0] = GameUtils.loadBitmap(R.drawable.gameover_back_home_d);
		backHomeBitmaps[1] = GameUtils.loadBitmap(R.drawable.gameover_back_home_f);
		// Centres the label horizontally. It starts at the button row and rises to labelStopY.
		this.labelX = (ScreenScale.screenWidth - labelBitmap.getWidth()) / 2;
		this.labelY = buttonY;
		// The buttons split the spare width into three equal gaps. For an 800-wide screen and
		// 200-wide images the gap is (800-400)/3 = 133, so back-home sits at 133 and replay at
		// 400*2/3+200 = 466.
		backHomeButton = new ImageButton((ScreenScale.screenWidth - 2 * backHomeBitmaps[0].getWidth())/3, this.buttonY, backHomeBitmaps[0], backHomeBitmaps[1], null, null, true);
		
		
		backHomeButton.setOffsetX(ScreenScale.scaleLength(-6));
		replayButton = new ImageButton((ScreenScale.screenWidth - 2 * replayBitmaps[0].getWidth())*2/3 + replayBitmaps[0].getWidth(), this.buttonY, replayBitmaps[0], replayBitmaps[1], null, null, true);
		replayButton.setOffsetX(ScreenScale.scaleLength(-6));
	}
	
	private void recycleBitmap(Bitmap resource) {
		if (resource != null && !resource.isRecycled()) {
			resource.recycle();
		}
	}
	
	/**
	 * draw the game over screen to canvas
	 * @param canvas
	 */
	public final void draw(Canvas canvas) {
		if(shown){
			// Translucent black dims the game frame underneath before the overlay is painted.
			canvas.drawColor(0xaa000000);
			if (this.stage > 0) {
					canvas.drawBitmap(labelBitmap, labelX, this.labelY, labelPaint);
			} 
			if(this.stage >= 2) {
				this.replayButton.draw(canvas, buttonPaint);
				this.backHomeButton.draw(canvas, buttonPaint);
			}
		}
	}
	
	public final void setListener(Pausable listener) {
		this.listener = listener;
	}
	
	public final void setShown(boolean shown) {
		this.shown = shown;
	}
	
	public final boolean isShown() {
		return this.shown;
	}
	
	/**
	 * @param event
	 * @return true if event is handled
	 */
	public final boolean handleTouch(MotionEvent event) {
			// Touches are processed when the overlay is shown, or when stage is below 3 whether it
			// is shown or not.
			boolean isHandled = shown || (this.stage < 3); 
			if (isHandled) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (this.replayButton.onTouchDown(event)) {
						isHandled = true;
					} else if (this.backHomeButton.onTouchDown(event)) {
						isHandled = true;
					} else {
						isHandled = false;
					}
					
					break;
				// Replay is checked before back-home. A release that hits neither is still
				// reported as handled.
				case MotionEvent.ACTION_UP:
					if (this.replayButton.onTouchUp(event)) {
						listener.onReplay();
					} else if (this.backHomeButton.onTouchUp(event)) {
						listener.onHome();
					}
					break;
				default:
					isHandled = false;
				}
			} 
			return isHandled;
	}
	
	public final int getStage() {
		return this.stage;
	}
	
	public final void restart() {
		this.stage = 1;
		this.labelY = buttonY;
		this.fadeInAlpha = 0;
		this.labelAlpha = 0;
		this.buttonPaint.setAlpha(0);
	}
	
	public final void updateFade() {
		if (stage == 1) {
			System.out.println("**************************game over labelY:"+this.labelY);
			this.labelY -= labelStep;
			this.labelAlpha += fadeStep;
			// Clamps the label alpha at 255. Only reaching labelStopY ends stage 1, not the alpha.
			if (this.labelAlpha >= 255) {
				this.labelAlpha = 255;
			}
			if(this.labelY <= this.labelStopY) {
				this.labelY = this.labelStopY;
				this.stage = 2;
			}
			this.labelPaint.setAlpha(this.labelAlpha);
		} else if(this.stage == 2){
			this.fadeInAlpha += fadeStep;
			// Uses > rather than >=. From 0 in steps of 25 the alpha is 250 after ten steps, so
			// stage 3 starts on the eleventh step (275, clamped to 255).
			if(fadeInAlpha>255) {
				fadeInAlpha = 255;
				this.stage = 3;
			}
			buttonPaint.setAlpha(fadeInAlpha);
		}
	}
	
	/**
	 * Drops both buttons and recycles every bitmap. Call it only after the last draw or
	 * handleTouch.
	 */
	public final void releaseResources(){
		replayButton = null;
		backHomeButton = null;
		recycleBitmap(this.labelBitmap);
		for(int i=0;i<this.replayBitmaps.length;i++) {
			recycleBitmap(this.replayBitmaps[i]);
		}
		replayBitmaps = null;
		for(int i=0;i<this.backHomeBitmaps.length;i++) {
			recycleBitmap(this.backHomeBitmaps[i]);
		}
		backHomeBitmaps = null;
	}

	

}
