/*
 * Plays a two-stage ending animation: the background is revealed top-down as a growing strip, then
 * the label zooms from 0.7 to full size, centred on screen. start posts slideTask to a new handler
 * thread, and updateState advances one frame of the current stage. labelHandler gets a message
 * once the zoom ends, unless finish came first.
 */
package com.welrafen.soundwavtd.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.SoundPlayer;
import com.welrafen.soundwavtd.callback.ClickCallback;
import com.welrafen.soundwavtd.d.GameUtils;

public final class WinView extends View {
	private final int delayMs = 3000;

	// fixed states
	private final int stateSlide = 1;
	private final int stateLabel = 2;
	
	/**
	 * Strip growth per frame is 20 times the screen scale: at scale 1.5 it is 30 pixels.
	 */
	final int slideStep = (int)(20.0f*ScreenScale.getScale());
	
	/**
	 * Volatile, so a change made on one thread is seen by others without locking.
	 */
	volatile boolean running = false;
	volatile boolean finished = false;
	
	/**
	 * Zoom factor, raised by 0.02 per frame from 0.7 until it passes 1.0 after about 15 steps.
	 */
	float scale = 0.7f;
	int labelWidth = 0, labelHeight = 0, state = stateSlide;

	private Bitmap bgBitmap =  null;
	private Bitmap labelBitmap =  null;

	Handler handler = null;
	private Paint paint =  null;
	
	Matrix matrix = null;
	Rect bgRect = null;
	Rect  bgDstRect = null;
	ClickCallback listener = null;
	private SoundPlayer sound = null;

	Runnable slideTask = new BitmapRefreshTask(this);

	Handler labelHandler = new HelpMessageHandler(this);
	
	public WinView(Context context) {
		super(context);
		System.out.println("***********GameWinViewUI");
		sound = new SoundPlayer();
		sound.loadSounds(3);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		bgBitmap = GameUtils.loadBitmap(R.drawable.pass_all_bg);
		labelBitmap = GameUtils.loadBitmap(R.drawable.pass_all_label);
		
		labelWidth = labelBitmap.getWidth();
		labelHeight = labelBitmap.getHeight();

		// Source and destination are equal strips of full bitmap width and about 10 scaled pixels,
		// so the background is drawn unscaled. updateState grows both bottoms together.
		bgRect = new Rect( 0, 0, bgBitmap.getWidth(), (int)(ScreenScale.getScale()*10));
		bgDstRect = new Rect(0, 0, bgBitmap.getWidth(), (int)(ScreenScale.getScale()*10));
		
		matrix = new Matrix();
		// Together these two calls map a label point p to scale times p plus the centring offset:
		// a label 400 wide on an 800 screen at 0.7 starts at x = (800 - 280) / 2 = 260.
		matrix.postScale(scale, scale, (ScreenScale.screenWidth - scale*labelWidth)/2, (ScreenScale.screenHeight-scale*labelHeight)/2);
		matrix.preTranslate((ScreenScale.screenWidth - scale*labelWidth)/2, (ScreenScale.screenHeight-scale*labelHeight)/2);
	}

	private static void recycleBitmap(Bitmap bitmap){
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	// one animation step: slide the background down, then zoom the label in
	void updateState() {
		switch(state) {
			case stateSlide:
				bgRect.bottom += slideStep;
				if(bgRect.bottom > ScreenScale.screenHeight) {
					bgRect.bottom = ScreenScale.screenHeight;
					state = stateLabel;
				}
				bgDstRect.bottom = bgRect.bottom;
				break;
			case stateLabel:
				scale = (float)(scale + 0.02);
				System.out.println("**************************STATE_LABEL scale = " + scale);
				// Once past 1.0 the scale is clamped, and the frame blocks its thread for delayMs
				// before messaging labelHandler; finish during that pause suppresses the message.
				if(scale > 1.0f) {
					scale = 1.0f;
					running = false;
					try {
						Thread.sleep(delayMs);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(!finished) {
						labelHandler.sendEmptyMessage(0);
					}
					break;
				}
				matrix.reset();
				matrix.postScale(scale, scale, (ScreenScale.screenWidth - scale*labelWidth)/2, (ScreenScale.screenHeight-scale*labelHeight)/2);
				matrix.preTranslate((ScreenScale.screenWidth - scale*labelWidth)/2, (ScreenScale.screenHeight-scale*labelHeight)/2);
				break;
		}
	}

	/**
	 * Call once and before release: each call starts another thread and replaces handler, and
	 * release dereferences handler.
	 */
	public final void start() {
		running = true;

		// slideTask runs on a new background thread, not the UI thread; release quits it.
		HandlerThread thread = new HandlerThread("guidethread");
	    thread.start();

		handler = new Handler(thread.getLooper());
		handler.post(slideTask);
		
		if (GameUtils.soundEnabled) {
			sound.play(7);
		}
	}
	
	public final void setListener(ClickCallback l){
		listener = l;
	}

	public final void finish() {
		running = false;
		finished = true;
	}
	
	public final void release() {
		running = false;
		
		matrix = null;
		handler.getLooper().quit();
		handler = null;
		labelHandler = null;
		paint = null;
		
		bgRect = null;
		bgDstRect = null;
		matrix = null;
		
		recycleBitmap(bgBitmap);
		recycleBitmap(labelBitmap);
		
		sound.release();
		sound = null;
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		// state is only ever 1 or 2 here, so the background is always drawn and the label appears
		// only in the label stage.
		if(state > 0) {
			canvas.drawBitmap(bgBitmap, bgRect, bgDstRect, paint);
		}
		if(state >= stateLabel) {
			canvas.drawBitmap(labelBitmap, matrix, paint);
		}
	}
}
