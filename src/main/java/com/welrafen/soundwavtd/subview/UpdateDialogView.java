/*
 * Draws a modal update panel over a dimmed screen and handles its touches. The constructor loads
 * every bitmap, including a content image from external storage, and computes all positions once
 * from the screen size. setVersions lays out the current and latest version numbers.
 * setDownloading switches between the content page (panel state 0) and the progress page (panel
 * state 1) and swaps the main button's images, while setProgress moves the bar and its flag.
 * onTouchEvent turns button releases into listener calls, and release recycles the bitmaps and
 * drops the buttons.
 */
package com.welrafen.soundwavtd.subview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.view.MotionEvent;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.NumberRenderer;

public final class UpdateDialogView {
	
	/**
	 * Indexed by digit value, so digitBitmaps[d] holds the image for digit d and is handed to
	 * NumberRenderer in that order.
	 */
	private final int[] digitResIds = new int[] {
		 R.drawable.enemy_no0,
		 R.drawable.enemy_no1,
		 R.drawable.enemy_no2,
		 R.drawable.enemy_no3,
		 R.drawable.enemy_no4,
		 R.drawable.enemy_no5,
		 R.drawable.enemy_no6,
		 R.drawable.enemy_no7,
		 R.drawable.enemy_no8,
		 R.drawable.enemy_no9
    };	
	private final int labelTopOffset = ScreenScale.scaleLength(20);
	private final int buttonBottomMargin = ScreenScale.scaleLength(44);
	private final int gapSmall = ScreenScale.scaleLength(10);
	private boolean visible = true;
	private boolean downloading = false;
	private int currVersionX = 0;
	private int latestVersionX = 0;
	private int contentX = 0;
	private int contentY = 0;
	private int bgX = 0;
	private int bgY = 0;
	private int labelBgX = 0;
	private int labelBgY = 0;
	private int progressX = 0;
	private int progressY = 0;
	private int fgX = 0;
	/**
	 * Counts setProgress calls with positive progress; draw takes it modulo the four flag images
	 * to animate the flag.
	 */
	private int flagFrame = 0;
	private int labelBgHeight = 0;
	private int versionHeight = 0;
	/**
	 * 0 shows the content image and 1 shows versions and progress; only setDownloading changes it.
	 */
	private int panelState = 0;
	private int progress = 0;
	private int[] currVersionDigits = null;
	private int[] latestVersionDigits = null;
	private Bitmap bgBitmap = null;
	private Bitmap contentBitmap = null;
	private Bitmap updateLabel = null;
	private Bitmap downingLabel = null;
	private Bitmap labelBgBitmap = null;
	private Bitmap versionDot = null;
	private Bitmap currVersionLabel = null;
	private Bitmap latestVersionLabel = null;
	private Bitmap progressBgBitmap = null;
	private Bitmap progressFgBitmap = null;
	private Bitmap progressLabel = null;
	private Bitmap okButton = null;
	private Bitmap[] flagBitmaps = null;
	private Bitmap[] digitBitmaps = null;
	private Bitmap[] downButtonBitmaps = null;
	private Bitmap[] cancelDownButtonBitmaps = null;
	private Bitmap[] closeButtonBitmaps = null;
	private ImageButton downButton = null;
	private ImageButton closeButton = null;
	private GameEventListener listener;
	private NumberRenderer numberRenderer = null;
	private Rect progressSrcRect = null;
	private Rect progressDstRect = null;
	
	public UpdateDialogView() {
		loadBitmaps();
		bgX = (ScreenScale.screenWidth - bgBitmap.getWidth()) / 2;
		bgY = (ScreenScale.screenHeight - bgBitmap.getHeight()) / 2;
		contentX = (ScreenScale.screenWidth - contentBitmap.getWidth()) / 2;
		// Centers the content in the space below the update label. For example, a 400 background,
		// 40 label, 20 offset, 60 button and 200 content give bgY + 40 + (400 - 20 - 40 - 60 -
		// 200) / 2 = bgY + 80.
		contentY = bgY + updateLabel.getHeight() + (bgBitmap.getHeight() - 
				labelTopOffset - updateLabel.getHeight() - 
				okButton.getHeight() - contentBitmap.getHeight()) / 2;
		labelBgX = (ScreenScale.screenWidth - labelBgBitmap.getWidth()) / 2;
		labelBgY = bgY + updateLabel.getHeight();
		progressX = (ScreenScale.screenWidth - progressBgBitmap.getWidth()) / 2;
		// The bar sits below the label background by the scaled 25 gap plus the progress label's
		// height, minus a scaled 10. draw places the progress label itself at that same 25 gap.
		progressY = labelBgY + labelBgBitmap.getHeight() + ScreenScale.scaleLength(25) + progressLabel.getHeight() - ScreenScale.scaleLength(10);
		fgX = progressX;
		// The source starts 1 pixel wide, so before any progress only a one-pixel strip of the
		// foreground is drawn.
		progressSrcRect = new Rect(0, 0, 1, progressFgBitmap.getHeight());
		// The destination centers the foreground inside the background and matches the source
		// size, so the bar is drawn unscaled and grows as setProgress widens both.
		progressDstRect = new Rect(
				progressX + (progressBgBitmap.getWidth() - progressFgBitmap.getWidth()) / 2, 
				progressY + (progressBgBitmap.getHeight() - progressFgBitmap.getHeight()) / 2, 
				progressX + (progressBgBitmap.getWidth() - progressFgBitmap.getWidth()) / 2 + progressSrcRect.right, 
				progressY + (progressBgBitmap.getHeight() - progressFgBitmap.getHeight()) / 2 + progressSrcRect.bottom);
		// The main button sits a scaled 44 above the background's bottom. okButton serves as its
		// base in both states, and the down images are its overlay until setDownloading swaps
		// them.
		downButton = new ImageButton((ScreenScale.screenWidth - okButton.getWidth()) / 2, 
				bgY + (bgBitmap.getHeight() - buttonBottomMargin - 
						okButton.getHeight()), 
					 okButton, 
					 okButton, 
					 downButtonBitmaps[0], 
					 downButtonBitmaps[1], 
					 true);
		// The close button is placed in the background's top right corner, inset by half of
		// gapSmall from the right and by gapSmall from the top.
		closeButton = new ImageButton(bgX + bgBitmap.getWidth() - gapSmall / 2 - 
					  closeButtonBitmaps[0].getWidth(), 
					  bgY + gapSmall, 
					  closeButtonBitmaps[0],
					  closeButtonBitmaps[1],
					  null,
					  null,
					  true);
		numberRenderer = new NumberRenderer();
		numberRenderer.setDigitBitmaps(digitBitmaps);
	}
	
	private static void recycleBitmap(Bitmap b) {
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}
	
	// splits a dotted version string into its numeric parts
	private static int[] parseVersionDigits(String ver) {
		// A null string gives null. Each dot-separated part goes through Integer.parseInt, so
		// "1.10.2" gives {1, 10, 2} and a non-numeric part throws NumberFormatException.
		if (ver != null) {
			String[] vers = ver.split("\\.");
	    	int[] digs = new int[vers.length];
	    	for (int i = 0; i < vers.length; i++) {
	    		digs[i] = Integer.parseInt(vers[i]);
	    	}
	    	return digs;
		}
		return null;
	}
	
	private void loadBitmaps() {
		bgBitmap = GameUtils.loadBitmap(R.drawable.update_bg);
		// Unlike the other images, the content comes from a file under external storage rather
		// than from app resources.
		contentBitmap = GameUtils.loadBitmapFromPath(Environment.getExternalStorageDirectory() + "/ACDownload/update_content.png");
		updateLabel = GameUtils.loadBitmap(R.drawable.update_label);
		downingLabel = GameUtils.loadBitmap(R.drawable.downing_label);
		progressBgBitmap = GameUtils.loadBitmap(R.drawable.down_bg);
		progressFgBitmap = GameUtils.loadBitmap(R.drawable.down_fg);
		progressLabel = GameUtils.loadBitmap(R.drawable.down_progress_label);
		labelBgBitmap = GameUtils.loadBitmap(R.drawable.update_label_bg);
		versionDot = GameUtils.loadBitmap(R.drawable.version_dot);
		currVersionLabel = GameUtils.loadBitmap(R.drawable.curr_version);
		latestVersionLabel = GameUtils.loadBitmap(R.drawable.latest_version);
		okButton = GameUtils.loadBitmap(R.drawable.game_succ_btn);
		digitBitmaps = new Bitmap[10];
		for (int i = 0; i < digitResIds.length; i++) {
			digitBitmaps[i] = GameUtils.loadBitmap(digitResIds[i]);
		}
		flagBitmaps = new Bitmap[4];
		flagBitmaps[0] = GameUtils.loadBitmap(R.drawable.down_flag1);
		flagBitmaps[1] = GameUtils.loadBitmap(R.drawable.down_flag2);
		flagBitmaps[2] = GameUtils.loadBitmap(R.drawable.down_flag3);
		flagBitmaps[3] = GameUtils.loadBitmap(R.drawable.down_flag4);
		downButtonBitmaps = new Bitmap[2];
		downButtonBitmaps[0] = GameUtils.loadBitmap(R.drawable.down_d);
		downButtonBitmaps[1] = GameUtils.loadBitmap(R.drawable.down_f);
		cancelDownButtonBitmaps = new Bitmap[2];
		cancelDownButtonBitmaps[0] = GameUtils.loadBitmap(R.drawable.cancel_down_d);
		cancelDownButtonBitmaps[1] = GameUtils.loadBitmap(R.drawable.cancel_down_f);
		closeButtonBitmaps = new Bitmap[2];
		closeButtonBitmaps[0] = GameUtils.loadBitmap(R.drawable.setup_close_d);
		closeButtonBitmaps[1] = GameUtils.loadBitmap(R.drawable.setup_close_f);
		labelBgHeight = labelBgBitmap.getHeight();
		versionHeight = currVersionLabel.getHeight();
	}
	
	public final void setProgress(int p) {
		progress = p;
		if (progress > 0) {
			// Scales the shown width by percent: 40 with a 250 px foreground shows 100 px, and the
			// flag moves to the end of that width. Values of 0 or below leave everything
			// unchanged.
			progressSrcRect.right = progress * progressFgBitmap.getWidth() / 100;
			progressDstRect.right = progressDstRect.left + progressSrcRect.right;
			fgX = progressX + progressSrcRect.right;
			flagFrame++;
		}
	}
	
	public final void draw(Canvas canvas, Paint paint) {
		if (visible) {
			// Dims the whole canvas with translucent black before the panel is drawn.
			canvas.drawColor(0xaa000000);
			canvas.drawBitmap(bgBitmap, bgX, bgY, paint);
			// The title shows the downloading label while a download runs and the update label
			// otherwise, centered either way.
			canvas.drawBitmap(downloading ? downingLabel : updateLabel, 
					(ScreenScale.screenWidth - 
					(downloading ? downingLabel.getWidth() : updateLabel.getWidth()))
					/ 2, 
					bgY + labelTopOffset, 
					paint);
			switch (panelState) {
			case 0:
				canvas.drawBitmap(contentBitmap, contentX, contentY, paint);
				break;
			case 1:
				canvas.drawBitmap(labelBgBitmap, labelBgX, labelBgY, paint);
				// The x cursor walks from the label through each number, advancing by its digit
				// count times the digit width, with a dot after every number but the last. For {1,
				// 10, 2} it passes 1, 2 and 1 digits and two dots. The version arrays must be set
				// by setVersions before this page is drawn.
				int drawCursorCurr = currVersionX;
				canvas.drawBitmap(currVersionLabel, 
						drawCursorCurr, 
						labelBgY + (labelBgHeight - versionHeight) / 2 + 
						+ ScreenScale.scaleLength(13), 
						paint);
				drawCursorCurr += currVersionLabel.getWidth();
				for (int i = 0; i < currVersionDigits.length; i++) {
					numberRenderer.draw(canvas, 
							currVersionDigits[i], 
							drawCursorCurr, 
						    labelBgY + (labelBgHeight - versionHeight) / 2 + 
						    ScreenScale.scaleLength(13) + 
						    (versionHeight - numberRenderer.getDigitHeight()) / 2, 
						    paint);
					drawCursorCurr += String.valueOf(currVersionDigits[i]).length() * numberRenderer.getDigitWidth();
					if (i <= currVersionDigits.length - 2) {
						canvas.drawBitmap(versionDot, drawCursorCurr, labelBgY + 
								(labelBgHeight - versionHeight) / 2 + 
								ScreenScale.scaleLength(13) + numberRenderer.getDigitHeight() 
								- versionDot.getHeight(), paint);
						drawCursorCurr += versionDot.getWidth();
					}
				}
				// latestVersionX was moved left in setVersions by exactly the width this loop
				// adds, so the latest version ends near the background's right edge.
				int drawCursorLatest = latestVersionX;
				canvas.drawBitmap(latestVersionLabel, 
						drawCursorLatest, 
						labelBgY + (labelBgHeight - latestVersionLabel.getHeight()) / 2 + 
						ScreenScale.scaleLength(13), 
						paint);
				drawCursorLatest += latestVersionLabel.getWidth();
				for (int i = 0; i < latestVersionDigits.length; i++) {
					numberRenderer.draw(canvas, 
							latestVersionDigits[i], 
							drawCursorLatest, 
						    labelBgY + (labelBgHeight - versionHeight) / 2 + 
						    ScreenScale.scaleLength(13) + 
						    (versionHeight - numberRenderer.getDigitHeight()) / 2, 
						    paint);
					drawCursorLatest += String.valueOf(latestVersionDigits[i]).length() * numberRenderer.getDigitWidth();
					if (i <= latestVersionDigits.length - 2) {
						canvas.drawBitmap(versionDot, drawCursorLatest, labelBgY + 
								(labelBgHeight - versionHeight) / 2 + 
								ScreenScale.scaleLength(13) + numberRenderer.getDigitHeight() 
								- versionDot.getHeight(), paint);
						drawCursorLatest += versionDot.getWidth();
					}
				}
				canvas.drawBitmap(progressLabel, 
						progressX, 
						labelBgY + labelBgBitmap.getHeight() + 
						ScreenScale.scaleLength(25),
						paint);
				canvas.drawBitmap(progressBgBitmap, progressX, progressY, paint);
				canvas.drawBitmap(progressFgBitmap, 
						progressSrcRect, 
						progressDstRect, 
						paint);
				// The flag rides at fgX, the right end of the filled bar, raised by one and a half
				// gaps above the foreground's top.
				canvas.drawBitmap(flagBitmaps[flagFrame % flagBitmaps.length], 
						fgX, 
						progressY + (progressBgBitmap.getHeight() - 
						progressFgBitmap.getHeight()) / 2 - gapSmall * 3 / 2, 
						paint);
				break;
			}
			// Both buttons are drawn on either page.
			downButton.draw(canvas, paint);
			closeButton.draw(canvas, paint);
		}
	}
	
	public final void setListener(GameEventListener l) {
		listener = l;
	}
	
	public final void setVersions(String currVer, String latestVer) {
		System.out.println("***************currVer:" + currVer + "," + "latest:" + latestVer);
		currVersionDigits = parseVersionDigits(currVer);
		latestVersionDigits = parseVersionDigits(latestVer);
		currVersionX = labelBgX + ScreenScale.scaleLength(20);
		// the latest version is laid out from the right edge of the label background
		latestVersionX = labelBgX + labelBgBitmap.getWidth() - 
				ScreenScale.scaleLength(24) - latestVersionLabel.getWidth();
		// Subtracts the same widths draw adds, digits times digit width plus one dot between
		// numbers, so the text ends a scaled 24 from the right edge. latestVer must not be null,
		// because its parts are walked here.
		for (int i = 0; i < latestVersionDigits.length; i++) {
			latestVersionX -= String.valueOf(latestVersionDigits[i]).length() * 
					numberRenderer.getDigitWidth();
			if (i <= latestVersionDigits.length - 2) {
				latestVersionX -= versionDot.getWidth();
			}
		}
	}
	
	public final void setVisible(boolean v) {
		visible = v;
	}
	
	public final boolean isVisible() {
		return visible;
	}
	
	/**
	 * While visible, a down is claimed if either button is hit, and every up is consumed. The main
	 * button calls cancel or start according to downloading, while close calls onClose.
	 * setListener must run before the first release on a button.
	 */
	public final boolean onTouchEvent(MotionEvent me) {
		boolean result = false;
		if (visible) {
			switch (me.getAction()) {
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			case MotionEvent.ACTION_DOWN:
				// The || short-circuits, so when the main button claims the down, the close button
				// is not asked.
				if (downButton.onTouchDown(me) || closeButton.onTouchDown(me)) {
					result = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (downButton.onTouchUp(me)) {
					if (downloading) {
						listener.onCancelDownload();
					} else {
						listener.onStartDownload();
					}
				} else if (closeButton.onTouchUp(me)) {
					listener.onClose();
				}
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Besides the flag, switches the page and puts the cancel or download images on the main
	 * button.
	 */
	public final void setDownloading(boolean d) {
		downloading = d;
		if (downloading) {
			panelState = 1;
			downButton.setOverlayBitmaps(cancelDownButtonBitmaps[0], 
					cancelDownButtonBitmaps[1]);
		} else {
			panelState = 0;
			downButton.setOverlayBitmaps(downButtonBitmaps[0], 
					downButtonBitmaps[1]);
		}
	}
	
	public final boolean isDownloading() {
		return downloading;
	}
	
	/**
	 * Drops both buttons, so draw and onTouchEvent must not run afterwards while visible. The
	 * digit loop uses digitResIds' length, which equals the ten slots of digitBitmaps.
	 */
	public final void release() {
		downButton = null;
		closeButton = null;
		recycleBitmap(bgBitmap);
		recycleBitmap(updateLabel);
		recycleBitmap(downingLabel);
		recycleBitmap(progressBgBitmap);
		recycleBitmap(progressFgBitmap);
		recycleBitmap(progressLabel);
		recycleBitmap(labelBgBitmap);
		recycleBitmap(versionDot);
		recycleBitmap(currVersionLabel);
		recycleBitmap(latestVersionLabel);
		recycleBitmap(okButton);
		recycleBitmap(contentBitmap);
		for (int i = 0; i < digitResIds.length; i++) {
			recycleBitmap(digitBitmaps[i]);
		}
		digitBitmaps = null;
		for (int i = 0; i < flagBitmaps.length; i++) {
			recycleBitmap(flagBitmaps[i]);
		}
		flagBitmaps = null;
		for (int i = 0; i < downButtonBitmaps.length; i++) {
			recycleBitmap(downButtonBitmaps[i]);
		}
		downButtonBitmaps = null;
		for (int i = 0; i < cancelDownButtonBitmaps.length; i++) {
			recycleBitmap(cancelDownButtonBitmaps[i]);
		}
		cancelDownButtonBitmaps = null;
		for (int i = 0; i < closeButtonBitmaps.length; i++) {
			recycleBitmap(closeButtonBitmaps[i]);
		}
		closeButtonBitmaps = null;
	}
}
