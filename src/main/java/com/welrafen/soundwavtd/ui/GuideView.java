/*
 * Runs a three-page tutorial: onDraw paints a background, the current page image centred on
 * screen, a next button at that image's lower-right corner and a skip button at the top-right.
 * Releasing next on the last page, or releasing skip, calls listener.onComplete, so setListener
 * must come first. goBack walks the pages backwards for the host's back key.
 */
package com.welrafen.soundwavtd.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.callback.CompletionCallback;
import com.welrafen.soundwavtd.subview.ImageButton;
import com.welrafen.soundwavtd.d.GameUtils;

public final class GuideView extends View {
	/**
	 * Current page, kept at least 1 by goBack; onTouchEvent raises it to 4 only at the moment the
	 * guide completes.
	 */
	private int step = 1;
	/**
	 * These are constant variables, so they can serve as switch case labels below.
	 */
	private final int stepOne = 1;
	private final int stepTwo = 2;
	private final int stepThree = 3;
	
	private Bitmap bgBitmap =  null;
	private Bitmap guide1Bitmap =  null;
	private Bitmap guide2Bitmap =  null;
	private Bitmap guide3Bitmap =  null;
	private Bitmap btnDownBitmap =  null;
	private Bitmap btnUpBitmap =  null;
	private Bitmap jumpBitmap =  null;

	private Paint paint =  null;

	private ImageButton nextButton = null;
	private ImageButton jumpButton = null;
	
	private CompletionCallback listener = null;

	public GuideView(final Context context) {
		super(context);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		bgBitmap = GameUtils.loadBitmap(R.drawable.guide_bg);
		guide1Bitmap = GameUtils.loadBitmap(R.drawable.guide1);
		guide2Bitmap = GameUtils.loadBitmap(R.drawable.guide2);
		guide3Bitmap = GameUtils.loadBitmap(R.drawable.guide3);
		jumpBitmap = GameUtils.loadBitmap(R.drawable.jump);
		
		btnDownBitmap = GameUtils.loadBitmap(R.drawable.guidebtn_d);
		btnUpBitmap = GameUtils.loadBitmap(R.drawable.guidebtn_f);
		
		nextButton = new ImageButton();
		nextButton.setNormalBitmaps(btnDownBitmap, btnUpBitmap);
		nextButton.setEnabled(true);
		layoutNextButton();
		
		// The skip button's right edge sits getXOffset in from the screen's right edge, and its
		// top is at the screen Y of design coordinate 0.
		jumpButton = new ImageButton(ScreenScale.screenWidth - jumpBitmap.getWidth() - ScreenScale.getXOffset(), ScreenScale.toScreenY(0),
										jumpBitmap, jumpBitmap, null, null, true);
	}
	
	private static void recycleBitmap(Bitmap bitmap){
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	/**
	 * Must run after every step change, since onDraw never repositions the button. The button
	 * overhangs the centred image's bottom-right corner by scaleLength(15): a screen 800 wide, an
	 * image of 600, a button of 100 and an offset of 15 give x = 600 + 100 - 100 + 15 = 615, so
	 * the button spans 615 to 715 while the image ends at 700.
	 */
	private void layoutNextButton(){
		int guideWidth = 0, guideHeight = 0;
		switch(step){
			case stepOne:
				guideWidth = guide1Bitmap.getWidth();
				guideHeight = guide1Bitmap.getHeight();
				break;
			case stepTwo:
				guideWidth = guide2Bitmap.getWidth();
				guideHeight = guide2Bitmap.getHeight();
				break;
			case stepThree:
				guideWidth = guide3Bitmap.getWidth();
				guideHeight = guide3Bitmap.getHeight();
				break;
		}
		nextButton.setOriginX(guideWidth + (ScreenScale.screenWidth - guideWidth)/2 - btnDownBitmap.getWidth() + ScreenScale.scaleLength(15));
		nextButton.setOriginY(guideHeight + (ScreenScale.screenHeight - guideHeight)/2 - btnDownBitmap.getHeight() + ScreenScale.scaleLength(15));
	}
	
	public final void setListener(CompletionCallback l) {
		listener = l;
	}

	/**
	 * Returns false without redrawing when already on page 1, which lets the host handle back
	 * itself.
	 */
	public final boolean goBack() {
		step--;
		if(step <= 0) {
			step = 1;
			return false;
		} else {
			layoutNextButton();
			postInvalidate();
		}
		return true;
	}

	/**
	 * Afterwards the view must not be drawn or touched, as nextButton is null and the bitmaps are
	 * recycled.
	 */
	public final void release() {
		paint = null;
		recycleBitmap(bgBitmap);
		recycleBitmap(jumpBitmap);
		recycleBitmap(guide1Bitmap);
		recycleBitmap(guide2Bitmap);
		recycleBitmap(guide3Bitmap);
		recycleBitmap(btnDownBitmap);
		recycleBitmap(btnUpBitmap);
		
		nextButton = null;
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		canvas.drawBitmap(bgBitmap, ScreenScale.toScreenX(0), ScreenScale.toScreenY(0), paint);
		switch(step){
			case stepOne:
				canvas.drawBitmap(guide1Bitmap, (ScreenScale.screenWidth - guide1Bitmap.getWidth())/2, (ScreenScale.screenHeight - guide1Bitmap.getHeight())/2, paint);
				break;
			case stepTwo:
				canvas.drawBitmap(guide2Bitmap, (ScreenScale.screenWidth - guide2Bitmap.getWidth())/2, (ScreenScale.screenHeight - guide2Bitmap.getHeight())/2, paint);
				break;
			case stepThree:
				canvas.drawBitmap(guide3Bitmap, (ScreenScale.screenWidth - guide3Bitmap.getWidth())/2, (ScreenScale.screenHeight - guide3Bitmap.getHeight())/2, paint);
				break;
		}
		nextButton.draw(canvas, paint);
		jumpButton.draw(canvas, paint);
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		boolean needRefresh = false;
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// At most one button takes a press; skip is tested only when next did not claim
				// it.
				if(nextButton.onTouchDown(event)) {
					needRefresh = true;
				} else if(jumpButton.onTouchDown(event)) {
					needRefresh = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if(nextButton.onTouchUp(event)) {
					// Releasing next on page 3 ends the guide at once, with no redraw.
					step++;
					if(step > stepThree){
						listener.onComplete();
						return true;
					} else {
						layoutNextButton();
						needRefresh = true;
					}
				} else if(jumpButton.onTouchUp(event)) {
					listener.onComplete();
					return true;
				}
				break;
		}
		// refresh screen

		if(needRefresh) {
			postInvalidate();
		}

		// Every event is consumed, so the view keeps getting the rest of each gesture.
		return true;
	}
}
