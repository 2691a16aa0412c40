/*
 * Draws a confirmation panel centred on the screen and passes touches to its two buttons,
 * reporting the answer to a PageLifecycle listener. setImages must run before draw or handleTouch,
 * because it works out the origin and the button row from the bitmap sizes and creates both
 * buttons. The panel starts out visible, and while visible it consumes every touch so that nothing
 * under it reacts.
 */
package com.welrafen.soundwavtd.subview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.welrafen.soundwavtd.ScreenScale;

/**
 * Modal yes/no panel over a dimmed screen: centred background, a label, and the yes and no
 * buttons side by side on a shared button background below it. Yes calls onShow, no onHide.
 */
public final class PayTipDialog {

	private Bitmap backgroundBitmap = null;
	private Bitmap labelBitmap = null;
	private Bitmap buttonBgBitmap = null;
	private ImageButton yesButton = null;
	private ImageButton noButton = null;
	private PageLifecycle listener = null;
	private boolean visible = true;
	private int originX = 0;
	private int originY = 0;
	private int buttonY = 0;
	private final int buttonGap = ScreenScale.scaleLength(40);

	public void setImages(Bitmap background, Bitmap label, Bitmap buttonBg,
			Bitmap[] yesImages, Bitmap[] noImages) {
		backgroundBitmap = background;
		labelBitmap = label;
		buttonBgBitmap = buttonBg;
		// Centres the background on screen; with an 800-pixel-wide screen and a 600-pixel-wide
		// background, originX is 100.
		originX = (ScreenScale.screenWidth - backgroundBitmap.getWidth()) / 2;
		originY = (ScreenScale.screenHeight - backgroundBitmap.getHeight()) / 2;
		// The button row sits inside the bottom edge of the background, raised by half the gap.
		buttonY = originY + backgroundBitmap.getHeight() - buttonBgBitmap.getHeight() - buttonGap / 2;
		// Centres the two buttons with the gap between them. With a screen of 800, buttons 200
		// wide and a gap of 40, yesX is (800 - 400 - 40) / 2 = 180 and noX is 180 + 200 + 40 =
		// 420.
		int yesX = (ScreenScale.screenWidth - buttonBgBitmap.getWidth() * 2 - buttonGap) / 2;
		int noX = yesX + buttonBgBitmap.getWidth() + buttonGap;
		yesButton = new ImageButton(yesX, buttonY, buttonBgBitmap, buttonBgBitmap, yesImages[0], yesImages[1], true);
		noButton = new ImageButton(noX, buttonY, buttonBgBitmap, buttonBgBitmap, noImages[0], noImages[1], true);
	}

	public void setListener(PageLifecycle listener) {
		this.listener = listener;
	}

	public void draw(Canvas canvas, Paint paint) {
		if (visible) {
			canvas.drawColor(0xAA000000);
			canvas.drawBitmap(backgroundBitmap, originX, originY, paint);
			// The label is centred across the background and vertically in the space between the
			// top of the background and the button row.
			canvas.drawBitmap(labelBitmap, originX + (backgroundBitmap.getWidth() - labelBitmap.getWidth()) / 2,
					originY + (buttonY - originY - labelBitmap.getHeight()) / 2, paint);
			yesButton.draw(canvas, paint);
			noButton.draw(canvas, paint);
		}
	}

	/**
	 * A release on the button that was pressed answers; any touch while visible is consumed.
	 */
	public boolean handleTouch(MotionEvent event) {
		if (!visible) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only one button is pressed per touch: no is tried only when yes did not take the
			// touch.
			if (!yesButton.onTouchDown(event)) {
				noButton.onTouchDown(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (yesButton.onTouchUp(event)) {
				listener.onShow();
			} else if (noButton.onTouchUp(event)) {
				listener.onHide();
			}
			break;
		}
		return true;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return this.visible;
	}
}
