/*
 * Draws the in-game settings panel centred on screen, with close, sound toggle, restart, level
 * select, home and male/female buttons. The constructor loads every bitmap and places each button
 * relative to the panel origin, and setOffset shifts the panel and all buttons together
 * horizontally. While shown, draw paints the panel over a dimmed screen. handleTouch turns button
 * releases into SetupListener callbacks and keeps the sound flag and the gender selection in step
 * with the button images. release recycles the bitmaps, after which the panel must not be used.
 */
package com.welrafen.soundwavtd.subview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.d.GameUtils;

public final class SetupView {

	/**
	 * Layout offsets are measured from the panel's top-left corner and scaled to the screen.
	 */
	private final int closeOffsetX = ScreenScale.scaleLength(384);
	private final int closeOffsetY = ScreenScale.scaleLength(17);
	private final int checkX = ScreenScale.scaleLength(290);
	private final int checkY = ScreenScale.scaleLength(35);
	private final int genderY = ScreenScale.scaleLength(102);
	private final int genderSize = ScreenScale.scaleLength(32);
	private final int regameX = ScreenScale.scaleLength(130); //重新开始按钮X
	private final int regameY = ScreenScale.scaleLength(150); //重新开始按钮Y
	private final int passX = ScreenScale.scaleLength(130); //关卡选择按钮X
	private final int passY = ScreenScale.scaleLength(220); //关卡选择按钮Y
	private final int homeX = ScreenScale.scaleLength(130); //返回首页按钮X
	private final int homeY = ScreenScale.scaleLength(285); //返回首页按钮Y

	private int originX = 0;
	private int originY = 0;
	private boolean shown = false;
	/**
	 * Local copy of the sound state. Each toggle flips it and sends the new value to the listener.
	 */
	private boolean soundEnabled = true;

	private Bitmap background = null;
	private Bitmap[] closeBitmaps = null;
	private Bitmap[] checkBitmaps = null;
	private Bitmap[] regameBitmaps = null;
	private Bitmap[] passBitmaps = null;
	private Bitmap[] homeBitmaps = null;
	private Bitmap[] maleBitmaps = null;
	private Bitmap[] femaleBitmaps = null;
	private ImageButton closeButton = null;
	private ImageButton checkButton = null;
	private ImageButton regameButton = null;
	private ImageButton passButton = null;
	private ImageButton homeButton = null;
	private ImageButton maleButton = null;
	private ImageButton femaleButton = null;

	private SetupListener listener = null;

	/**
	 * Horizontal shift applied here to the background and, through setShiftX, to every button.
	 */
	private int offsetX = 0;

	/**
	 * A gender of 1 selects male, and any other value selects female. Exactly one gender button
	 * starts latched.
	 */
	public SetupView(boolean soundEnabled, int gender) {
		this.soundEnabled = soundEnabled;
		background = GameUtils.loadBitmap(R.drawable.setup_bg);
		closeBitmaps = new Bitmap[2];
		closeBitmaps[0] = GameUtils.loadBitmap(R.drawable.setup_close_d);
		closeBitmaps[1] = GameUtils.loadBitmap(R.drawable.setup_close_f);
		// Indexes 0 and 1 are the unchecked pair and 2 and 3 the checked sel pair. Each pair is
		// passed to the button in the same order.
		checkBitmaps = new Bitmap[4];
		checkBitmaps[0] = GameUtils.loadBitmap(R.drawable.setup_check_d);
		checkBitmaps[1] = GameUtils.loadBitmap(R.drawable.setup_check_f);
		checkBitmaps[2] = GameUtils.loadBitmap(R.drawable.setup_check_sel_d);
		checkBitmaps[3] = GameUtils.loadBitmap(R.drawable.setup_check_sel_f);
		regameBitmaps = new Bitmap[2];
		regameBitmaps[0] = GameUtils.loadBitmap(R.drawable.setup_regame_d);
		regameBitmaps[1] = GameUtils.loadBitmap(R.drawable.setup_regame_f);
		passBitmaps = new Bitmap[2];
		passBitmaps[0] = GameUtils.loadBitmap(R.drawable.setup_sel_pass_d);
		passBitmaps[1] = GameUtils.loadBitmap(R.drawable.setup_sel_pass_f);
		homeBitmaps = new Bitmap[2];
		homeBitmaps[0] = GameUtils.loadBitmap(R.drawable.setup_homepage_d);
		homeBitmaps[1] = GameUtils.loadBitmap(R.drawable.setup_homepage_f);
		maleBitmaps = new Bitmap[2];
		maleBitmaps[0] = GameUtils.loadBitmap(R.drawable.male_d);
		maleBitmaps[1] = GameUtils.loadBitmap(R.drawable.male_f);
		femaleBitmaps = new Bitmap[2];
		femaleBitmaps[0] = GameUtils.loadBitmap(R.drawable.female_d);
		femaleBitmaps[1] = GameUtils.loadBitmap(R.drawable.female_f);
		// Centres the panel. For example, an 800-wide screen and a 500-wide background give
		// originX = 150.
		originX = (ScreenScale.screenWidth - background.getWidth()) / 2;
		originY = (ScreenScale.screenHeight - background.getHeight()) / 2;
		closeButton = new ImageButton(originX + closeOffsetX, originY + closeOffsetY,
				closeBitmaps[0], closeBitmaps[1], null, null, true);
		if(this.soundEnabled) {
			checkButton = new ImageButton(originX + checkX, originY + checkY,
					checkBitmaps[2], checkBitmaps[3], null, null, true);
		} else {
			checkButton = new ImageButton(originX + checkX, originY + checkY,
					checkBitmaps[0], checkBitmaps[1], null, null, true);
		}
		
		regameButton = new ImageButton(originX + regameX, originY + regameY,
				regameBitmaps[0], regameBitmaps[1], null, null, true);
		
		passButton = new ImageButton(originX + passX, originY + passY,
				passBitmaps[0], passBitmaps[1], null, null, true);
		
		homeButton = new ImageButton(originX + homeX, originY + homeY,
				homeBitmaps[0], homeBitmaps[1], null, null, true);
		
		// The male icon's right edge lies 10 unscaled pixels past checkX. The female icon starts
		// 10 pixels before the right edge of the check image. Both are centred vertically in the
		// genderSize row using the male image's height.
		maleButton = new ImageButton(originX + checkX - maleBitmaps[0].getWidth() + 10, originY + genderY + (genderSize - maleBitmaps[0].getHeight())/2,
				maleBitmaps[0], maleBitmaps[1], null, null, true);
		
		femaleButton = new ImageButton(originX + checkX + checkBitmaps[0].getWidth() - 10 , originY + genderY + (genderSize - maleBitmaps[0].getHeight())/2,
				femaleBitmaps[0], femaleBitmaps[1], null, null, true);
		if(gender == 1) {
			maleButton.setAlwaysPressed(true);
		} else {
			femaleButton.setAlwaysPressed(true);
		}
	}

	private void recycleBitmap(Bitmap resource) {
		if (resource != null && !resource.isRecycled()) {
			resource.recycle();
		}
	}

	private void recycleBitmaps(Bitmap[] resources) {
		if (resources == null || resources.length <= 0) {
			return;
		}
		for (int i = 0; i < resources.length; i++) {
			recycleBitmap(resources[i]);
		}
	}

	/**
	 * Touches every button, so call it after construction and before release.
	 */
	public final void setOffset(int offsetX) {
		this.offsetX = offsetX;
		closeButton.setShiftX(offsetX);
		checkButton.setShiftX(offsetX);
		regameButton.setShiftX(offsetX);
		passButton.setShiftX(offsetX);
		homeButton.setShiftX(offsetX);
		maleButton.setShiftX(offsetX);
		femaleButton.setShiftX(offsetX);
	}

	public final void draw(Canvas canvas, Paint paint) {
		if (shown) {
			// Translucent black dims the game before the panel is drawn over it.
			canvas.drawColor(0xaa000000);
			canvas.drawBitmap(background, offsetX + originX, originY, paint);
			closeButton.draw(canvas, paint);
			checkButton.draw(canvas, paint);
			regameButton.draw(canvas, paint);
			passButton.draw(canvas, paint);
			homeButton.draw(canvas, paint);
			// The gender buttons draw through drawPressed, which works with the setAlwaysPressed
			// latch that the constructor and handleTouch maintain.
			maleButton.drawPressed(canvas, paint);
		    femaleButton.drawPressed(canvas, paint);
		}
	}

	public final void setListener(SetupListener listener) {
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
		// A hidden panel handles nothing and returns false, so touches pass to whatever lies
		// beneath.
		boolean isHandled = shown;
		if (isHandled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (this.closeButton.onTouchDown(event)) {
					isHandled = true;
				} else if (this.checkButton.onTouchDown(event)) {
					isHandled = true;
				} else if (this.regameButton.onTouchDown(event)) {
					isHandled = true;
				} else if (this.passButton.onTouchDown(event)) {
					isHandled = true;
				} else if (this.homeButton.onTouchDown(event)) {
					isHandled = true;
				} else if (this.maleButton.onTouchDown(event)) {
					isHandled = true;
				} else if (this.femaleButton.onTouchDown(event)) {
					isHandled = true;
				} else {
					isHandled = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Close wins. The other buttons are checked in order only when close did not take
				// the release, and a release that hits none of them is still reported as handled.
				if (this.closeButton.onTouchUp(event)) {
					listener.onClose();
				} else {
					if (this.checkButton.onTouchUp(event)) {
						// Flips the flag and swaps in the matching image pair before the listener
						// is told the new value.
						soundEnabled = !soundEnabled;
						if(soundEnabled) {
							checkButton.setNormalBitmaps(checkBitmaps[2], checkBitmaps[3]);
						} else {
							checkButton.setNormalBitmaps(checkBitmaps[0], checkBitmaps[1]);
						}
						listener.onSoundToggle(soundEnabled);
					} else if (this.regameButton.onTouchUp(event)) {
						listener.onRegame();
					} else if (this.passButton.onTouchUp(event)) {
						listener.onPass();
					} else if (this.homeButton.onTouchUp(event)) {
						listener.onHome();
					} else if (this.maleButton.onTouchUp(event)) {
						listener.onMale();
						maleButton.setAlwaysPressed(true);
						femaleButton.setAlwaysPressed(false);
					} else if (this.femaleButton.onTouchUp(event)) {
						listener.onFemale();
						maleButton.setAlwaysPressed(false);
						femaleButton.setAlwaysPressed(true);
					} 
				} 
				break;
			default:
				// Moves and other actions are not handled, so the caller gets false.
				isHandled = false;
			}
		}
		return isHandled;
	}

	/**
	 * Recycles every bitmap and drops most button references. draw, setOffset and handleTouch must
	 * not be called afterwards.
	 */
	public final void release() {
		recycleBitmap(this.background);
		recycleBitmaps(this.closeBitmaps);
		recycleBitmaps(this.checkBitmaps);
		recycleBitmaps(this.regameBitmaps);
		recycleBitmaps(this.passBitmaps);
		recycleBitmaps(this.homeBitmaps);
		recycleBitmaps(this.femaleBitmaps);
		recycleBitmaps(this.maleBitmaps);
		closeButton = null;
		checkButton = null;
		regameButton = null;
		passButton = null;
		homeButton = null;
	}

}
