/*
 * Full-screen view that pages through three images, two help pages and an about page, with up,
 * down and back buttons drawn over them. state selects the page: 0 and 1 are the help pages and 2
 * is the about page. onTouchEvent passes presses to the buttons, steps state on release within 0
 * to 2, enables or disables the end buttons, and then asks for a redraw; releasing back calls the
 * ResetCallback's onCancel. release recycles every bitmap and nulls the buttons, after which
 * touches are consumed without effect.
 */
package com.welrafen.soundwavtd.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.callback.ResetCallback;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.subview.ImageButton;

/**
 * Help ui: about.
 */
public final class HelpView extends View {

	/**
	 * Button margin.
	 */
	private final int buttonMargin;
	
	/**
	 * gap
	 */
	private final int gap = 3;

	/**
	 * Button width.
	 */
	private final int buttonWidth;

	/** Help state. */
	private int state;

	/** Bitmaps. */

	/**
	 * Up button bitmap.
	 */
	private Bitmap upBitmap;

	/**
	 * Down button bitmap.
	 */
	private Bitmap downBitmap;

	/**
	 * Help1 bitmap.
	 */
	private Bitmap help1Bitmap;

	/**
	 * Help2 bitmap.
	 */
	private Bitmap help2Bitmap;

	/**
	 * About bitmap.
	 */
	private Bitmap aboutBitmap;

	/**
	 * Back button bitmaps.
	 */
	private Bitmap[] backBitmaps;

	/** Buttons. */

	/**
	 * Up button.
	 */
	private ImageButton upButton;

	/**
	 * Down button.
	 */
	private ImageButton downButton;

	/**
	 * Back button.
	 */
	private ImageButton backButton;

	/**
	 * Menu callbacks.
	 */
	private ResetCallback listener;

	/**
	 * Brush.
	 */
	private Paint paint;

	/**
	 * HelpView constructor.
	 * @param context activity context
	 */
	public HelpView(final Context context) {
		super(context);

		// Starts on the first help page.
		state = 0;

		upBitmap = null;
		downBitmap = null;
		help1Bitmap = null;
		help2Bitmap = null;
		aboutBitmap = null;
		backBitmaps = null;

		upButton = null;
		downButton = null;
		backButton = null;

		listener = null;
		paint = null;

		// Sizes scale from a base layout; for example, a scale of 1.5 gives a 105-pixel button
		// inset and a 37-pixel bottom margin after int truncation.
		buttonWidth = (int) (70 * ScreenScale.getScale());
		buttonMargin = (int) (25 * ScreenScale.getScale());

		paint = new Paint();
		paint.setAntiAlias(true);

		upBitmap = GameUtils.loadBitmap(R.drawable.help_up);
		downBitmap = GameUtils.loadBitmap(R.drawable.help_down);
		backBitmaps = new Bitmap[2];
		backBitmaps[0] = GameUtils
				.loadBitmap(R.drawable.help_back_d);
		backBitmaps[1] = GameUtils
				.loadBitmap(R.drawable.help_back_f);

		if (help1Bitmap == null) {
			help1Bitmap = GameUtils.loadBitmap(R.drawable.help1);
		}
		if (help2Bitmap == null) {
			help2Bitmap = GameUtils.loadBitmap(R.drawable.help2);
		}
		if (aboutBitmap == null) {
			aboutBitmap = GameUtils.loadBitmap(R.drawable.about);
		}
		
		// Placed buttonWidth in from the drawn area's left edge; y puts its bottom buttonMargin
		// above the area's bottom, for example 800 - 25 - 60 - 0 = 715.
		upButton = new ImageButton(ScreenScale.toScreenX(0) + buttonWidth,
				ScreenScale.screenHeight - buttonMargin - upBitmap.getHeight()
						- ScreenScale.getYOffset(), upBitmap, upBitmap, null,
				null, false);

		// Mirrors the up button from the right edge, using the up bitmap's width to place it.
		downButton = new ImageButton(ScreenScale.screenWidth
				- ScreenScale.getXOffset() - buttonWidth - upBitmap.getWidth(),
				ScreenScale.screenHeight - buttonMargin - downBitmap.getHeight()
						- ScreenScale.getYOffset(), downBitmap, downBitmap,
				null, null, true);

		// Centered horizontally and vertically centered on the up button's row; for example, an up
		// height of 60 and a back height of 40 put it 10 pixels below the up button's top.
		backButton = new ImageButton((ScreenScale.screenWidth - backBitmaps[0]
				.getWidth()) / 2,
				ScreenScale.screenHeight
						- buttonMargin
						- upBitmap.getHeight()
						+ (upBitmap.getHeight() - backBitmaps[0]
								.getHeight()) / 2 - ScreenScale.getYOffset(),
				backBitmaps[0],
				backBitmaps[1], null, null, true);
	}

	/**
	 * Free.
	 */
	public final void release() {
		upButton = null;
		downButton = null;
		backButton = null;

		recycleBitmap(upBitmap);
		recycleBitmap(downBitmap);
		// The back button always has exactly two bitmaps, as the constructor builds them.
		for (int i = 0; i < 2; i++) {
			recycleBitmap(backBitmaps[i]);
		}
		backBitmaps = null;

		if (help1Bitmap != null) {
			recycleBitmap(help1Bitmap);
		}
		if (help2Bitmap != null) {
			recycleBitmap(help2Bitmap);
		}
		if (aboutBitmap != null) {
			recycleBitmap(aboutBitmap);
		}
	}

	/**
	 * Release bitmap.
	 * @param bitmap bitmap to recycle
	 */
	private static void recycleBitmap(final Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Set callback.
	 * @param cb menu callback
	 */
	public final void setListener(final ResetCallback cb) {
		listener = cb;
	}

	/**
	 * Draws the current help page and the buttons.
	 * @param canvas canvas to update
	 */
	@Override
	protected final void onDraw(final Canvas canvas) {

		canvas.drawColor(Color.BLACK);

		// Any other state draws only the black background.
		switch (state) {
		case 0:
			canvas.drawBitmap(help1Bitmap, ScreenScale.toScreenX(0), ScreenScale.toScreenY(0),
					paint);
			break;
		case 1:
			canvas.drawBitmap(help2Bitmap, ScreenScale.toScreenX(0), ScreenScale.toScreenY(0),
					paint);
			break;
		case 2:
			canvas.drawBitmap(aboutBitmap, ScreenScale.toScreenX(0), ScreenScale.toScreenY(0),
					paint);
			break;
		default:
			break;
		}

		// Drawn after the page so that the buttons appear on top of it.
		upButton.draw(canvas, paint);
		downButton.draw(canvas, paint);
		backButton.draw(canvas, paint);
	}

	/**
	 * Called when a touch event occurs.
	 * @param event motion event
	 * @return true if event was handled
	 */
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		boolean redraw;

		redraw = false;

		// After release the buttons are null, so every event is consumed without any action.
		if (upButton == null || downButton == null || backButton == null) {
			return true;
		}

		// Only down and up matter; moves and other actions fall to the default case and cause no
		// redraw.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The first button that reports a hit wins, checked in the order up, down, back.
			if (upButton.onTouchDown(event)) {
				redraw = true;
			} else if (downButton.onTouchDown(event)) {
				redraw = true;
			} else if (backButton.onTouchDown(event)) {
				redraw = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (upButton.onTouchUp(event)) {
				// Clamped at 0; for example, 1 goes to 0 and disables up, while 2 goes to 1 and
				// enables both buttons.
				state--;
				if (state <= 0) {
					state = 0;
				}
				if (state == 0) {
					upButton.setEnabled(false);
					downButton.setEnabled(true);
				} else if (state > 0
						&& state < 2) {
					upButton.setEnabled(true);
					downButton.setEnabled(true);
				}
				redraw = true;
			} else if (downButton.onTouchUp(event)) {
				// Clamped at 2; for example, 1 goes to 2 and disables down.
				state++;
				if (state >= 2) {
					state = 2;
				}
				if (state == 2) {
					upButton.setEnabled(true);
					downButton.setEnabled(false);
				} else if (state > 0
						&& state < 2) {
					upButton.setEnabled(true);
					downButton.setEnabled(true);
				}
				redraw = true;
			} else if (backButton.onTouchUp(event)) {
				// setListener must have been called before this; it returns at once with no
				// redraw.
				listener.onCancel();
				return true;
			} else {
				// A release on no button still triggers a redraw.
				redraw = true;
			}
			break;

		default:
			break;
		}

		// if at least one button needs redraw
		if (redraw) {
			postInvalidate();
		}

		// Returning true for every event keeps this view receiving the rest of each gesture,
		// including the matching up event.
		return true;
	}

}
