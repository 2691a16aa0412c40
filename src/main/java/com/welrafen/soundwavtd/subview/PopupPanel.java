/*
 * Draws a modal panel centred over a dimmed screen: background, a centred overlay image, a number
 * and a button at the top-right corner. Touches are routed to that button. setImages must run
 * before setValue, draw or handleTouch, because it computes the origin and creates the button and
 * the number renderer. While visible, any touch-up calls the listener's reset, whether or not it
 * landed on the button.
 */
package com.welrafen.soundwavtd.subview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.d.NumberRenderer;

public final class PopupPanel {

	private NumberRenderer numberDrawer = null;

	private Bitmap backgroundBitmap = null;
	private Bitmap overlayBitmap = null;
	private Bitmap[] buttonBitmaps = null;
	private Bitmap[] numberImages = null;

	private final int iconGap = ScreenScale.scaleLength(82);
	private int numberX = 0;
	private int value = 0;
	private final int numberAreaWidth = ScreenScale.scaleLength(40);
	private int originY = 0;
	private int iconWidth = 0;
	private int iconHeight = 0;
	private ImageButton button = null;
	private int bgWidth = 0;
	private int bgHeight = 0;
	private Resettable listener;
	private int originX = 0;
	private boolean visible = true;
	private final int topMargin = (int) (60 * ScreenScale.getScale());
	private final int rowHeight = ScreenScale.scaleLength(30);

	/**
	 * setImages must run first, because numberDrawer is created there. numberX holds the number's
	 * horizontal position.
	 */
	public void setValue(int value) {
		this.value = value;
		numberDrawer.setValue(value);
		// Example: originX 100, bgWidth 400, iconWidth 200, iconGap 82, area 40, digits 24 wide
		// gives 100 + 100 + 82 + 8 = 290.
		numberX = originX + (bgWidth - iconWidth) / 2 + iconGap
				+ (numberAreaWidth - numberDrawer.getTotalWidth()) / 2;
	}

	public void setImages(Bitmap background, Bitmap overlay,
			Bitmap[] buttonImages, Bitmap[] numbers) {
		backgroundBitmap = background;
		overlayBitmap = overlay;
		buttonBitmaps = buttonImages;
		numberImages = numbers;
		bgWidth = backgroundBitmap.getWidth();
		bgHeight = backgroundBitmap.getHeight();
		iconWidth = overlayBitmap.getWidth();
		iconHeight = overlayBitmap.getHeight();

		originX = (ScreenScale.screenWidth - bgWidth) / 2;
		// topMargin is subtracted before halving, so the panel sits topMargin / 2 above true
		// centre.
		originY = (ScreenScale.screenHeight - bgHeight - topMargin) / 2;

		// Anchors the button flush with the panel's right and top edges.
		int buttonAnchorX = originX + bgWidth - buttonBitmaps[0].getWidth();
		button = new ImageButton(buttonAnchorX, originY, buttonBitmaps[0],
				buttonBitmaps[1], null, null, true);

		numberDrawer = new NumberRenderer();
		numberDrawer.setDigitBitmaps(numberImages);
	}

	public void draw(Canvas canvas, Paint paint) {
		if (visible) {
			canvas.drawColor(0xAA000000);
			canvas.drawBitmap(backgroundBitmap, originX, originY, paint);
			canvas.drawBitmap(overlayBitmap, originX + (bgWidth - iconWidth)
					/ 2, originY + (bgHeight - iconHeight) / 2, paint);
			// Centres the digits vertically within a rowHeight band at the overlay's top.
			numberDrawer.draw(canvas, value, numberX, originY
					+ (bgHeight - iconHeight) / 2
					+ (rowHeight - numberDrawer.getDigitHeight()) / 2, paint);
			button.draw(canvas, paint);
		}
	}

	public void setListener(Resettable resetHandler) {
		this.listener = resetHandler;
	}

	/**
	 * Returns false while hidden so the caller can pass the event on; a touch-down counts as
	 * consumed only when it hits the button.
	 */
	public boolean handleTouch(MotionEvent event) {
		boolean consumed = false;
		if (visible) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (button.onTouchDown(event)) {
					consumed = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				button.onTouchUp(event);
				// Needs setListener first.
				listener.reset();
				consumed = true;
				break;
			}
			return consumed;
		}
		return false;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return this.visible;
	}
}
