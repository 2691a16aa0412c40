package com.welrafen.soundwavtd.d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.welrafen.soundwavtd.ScreenScale;

/**
 * Number renderer
 */
public final class NumberRenderer {
	
	/**
	 * Used only by drawScaled, where it shifts every digit left and up before scaling.
	 */
	private final int padding = ScreenScale.scaleLength(10);
	
	/** digit images */
	private Bitmap[] digitBitmaps = null;

	/** single width/height of digit image */
	private int digitWidth = 0;
	private int digitHeight = 0;
	
	/** number text */
	private String text = null;
	
	/** digit total */
	private int digitCount = 1;

	/** matrix */
	private Matrix matrix = null;

	public final int getDigitWidth() {
		return digitWidth;
	}
	
	/**
	 * set value in text format
	 * @param value
	 */
	public final void setValue(int value) {
		// Only affects getTotalWidth. draw and drawScaled take their own value and never change
		// digitCount.
		text = value + "";
		digitCount = text.length();
	}
	
	/**
	 * @param canvas
	 * @param value
	 * @param x
	 * @param y
	 * @param paint
	 */
	public final void drawScaled(Canvas canvas, int value, int x, int y, float scale, Paint paint) {
		// Each digit is laid out unscaled and then scaled about (x, y). With scale 2, padding 10
		// and digitWidth 20, digit 1 lands at x + 2*(-10 + 20) = x + 20.
		if(digitBitmaps != null) {
			text = value + "";
			for(int i = 0; i < text.length(); i++) {
				matrix.reset();
				matrix.postScale(scale, scale, x, y);
				matrix.preTranslate(x - padding + i * digitWidth, y - padding);
				// Values must be non-negative. A '-' sign cannot be parsed as a digit.
				int digit = Integer.parseInt(text.charAt(i) + "");
				canvas.drawBitmap(digitBitmaps[digit], matrix, paint);
			}
			text = null;
		}
	}

	/**
	 * @param canvas
	 * @param value
	 * @param x
	 * @param y
	 * @param paint
	 */
	public final void draw(Canvas canvas, int value, int x, int y, Paint paint) {
		if(digitBitmaps != null) {
			text = value + "";
			for(int i = 0; i < text.length(); i++) {
				int digit = Integer.parseInt(text.charAt(i) + "");
				// The image for digit d must sit at digitBitmaps[d], which requires ten images for
				// 0 to 9.
				canvas.drawBitmap(digitBitmaps[digit], x + i * digitWidth, y, paint);
			}
			text = null;
		}
	}

	/**
	 * set digit image
	 * @param bitmaps
	 */
	public final void setDigitBitmaps(Bitmap[] bitmaps) {
		this.digitBitmaps = bitmaps;
		// Size is taken from the first image, so every digit image is expected to share it. The
		// matrix is created here, which means drawScaled does nothing until this method is called.
		digitWidth = bitmaps[0].getWidth();
		digitHeight = bitmaps[0].getHeight();
		matrix = new Matrix();
	}

	/**
	 * @return digit total * digit width
	 */
	public final int getTotalWidth() {
		// Uses digitCount from the last setValue call, which starts at 1.
		return digitWidth * digitCount;
	}
	
	/**
	 * @return digit height
	 */
	public final int getDigitHeight() {
		return digitHeight;
	}
	
	/**
	 * clear value
	 */
	public final void clearValue() {
		text = null;
	}
	
}
