/*
 * ScoreStore values are read once, in the constructor, for the mode passed then, and the bitmap
 * setters must supply every image that mode's draw path uses before draw runs. Positions derive
 * from the origin, the bitmaps' sizes and a scaled spacing unit. onTouchDown records whether a
 * press landed inside, and onTouchUp reports a click only when both ends were inside.
 */
package com.welrafen.soundwavtd.sound;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.d.NumberRenderer;
import com.welrafen.soundwavtd.screen.ScoreStore;

/**
 * Touchable numbered button drawn in one of two layouts.
 * mode=1: draws the unlock-star value beside the label
 * mode=2: draws up to three counter icons above the label and the score
 */
public final class SoundWaveButton {

    private int originY;
    private int originX;
    private int width;
    private int height;
    private boolean pressed;
    private int stageId;       // number shown on the button
    private int starCount;
    private int starsOrScore;   // unlock stars count or score
    private int mode;           // layout, 1 or 2

    /**
     * spacing is the layout unit, margin the width of the right-hand column holding the stage
     * number, and maxWidth the row width in which the mode-1 state row is centered.
     */
    private final int spacing;
    private final int margin;
    private final int maxWidth;
    private int gapWidth;

    private Bitmap iconLeft;
    private Bitmap background;
    private Bitmap label;
    private Bitmap stateLeft;
    private Bitmap stateRight;
    private Bitmap trackIcon;
    private Bitmap[] counterIcons;

    private NumberRenderer iconDrawer;
    private NumberRenderer stageDrawer;

    public SoundWaveButton(int x, int y, int id, int mode) {
        spacing = ScreenScale.scaleLength(10);
        margin = ScreenScale.scaleLength(100);
        maxWidth = ScreenScale.scaleLength(170);
        pressed = false;
        stageId = 0;
        originX = originY = 0;
        gapWidth = 0;
        starCount = 0;
        starsOrScore = 0;
        this.mode = 1;
        width = height = 0;
        iconLeft = null;
        background = null;
        label = null;
        trackIcon = null;
        stateLeft = null;
        stateRight = null;
        counterIcons = null;
        iconDrawer = null;
        stageDrawer = null;
        originX = x;
        originY = y;
        stageId = id;
        this.mode = mode;
        iconDrawer = new NumberRenderer();
        stageDrawer = new NumberRenderer();
        switch (this.mode) {
            case 1:
                // Stage ids start at 1, so stage 1 reads unlock-star slot 0.
                starsOrScore = ScoreStore.getInstance().getUnlockStars()[stageId - 1];
                break;
            case 2:
                starCount = ScoreStore.getInstance().getStarCount(stageId);
                starsOrScore = ScoreStore.getInstance().getScore(stageId);
                break;
        }
        iconDrawer.setValue(starsOrScore);
        stageDrawer.setValue(stageId);
    }

    /**
     * Strict comparisons exclude the edges: with originX 100 and width 200, x=100 and x=300 miss
     * and x=101 hits. Width and height stay 0 until setBackground, so nothing hits before then.
     */
    private boolean hitTest(int touchX, int touchY) {
        return touchX > originX && touchX < originX + width
                && touchY > originY && touchY < originY + height;
    }

    /**
     * Changes only the layout; the values loaded for the constructor's mode are kept, not reloaded
     * from ScoreStore.
     */
    public final void setCountMode() {
        mode = 2;
    }

    public final void setBackground(Bitmap bg) {
        background = bg;
        width = bg.getWidth();
        height = bg.getHeight();
    }

    public final void setStateIcons(Bitmap leftIcon, Bitmap rightIcon) {
        stateLeft = leftIcon;
        stateRight = rightIcon;
        // Half of maxWidth's leftover, used as left padding to center both state icons plus the
        // number: with widths 170, 40, 30 and a 40-wide number, gap = (170-40-30-40)/2 = 30. It
        // uses the renderer's width at call time and is not recomputed later.
        gapWidth = (maxWidth - stateLeft.getWidth() - stateRight.getWidth() - iconDrawer.getTotalWidth()) / 2;
    }

    public final void setIcons(Bitmap leftIcon, Bitmap lbl, Bitmap[] stageDigits, Bitmap[] starDigits) {
        iconLeft = leftIcon;
        label = lbl;
        iconDrawer.setDigitBitmaps(starDigits);
        stageDrawer.setDigitBitmaps(stageDigits);
    }

    public final void setCounterIcons(Bitmap[] icons, Bitmap track) {
        counterIcons = icons;
        trackIcon = track;
    }

    public final void draw(Canvas canvas, Paint paint) {
        switch (mode) {
            case 1:
                // Mode 1 shifts the background right by half the left icon's width so the icon
                // overlaps its left edge; the icon sits half a spacing unit above the bottom.
                canvas.drawBitmap(background, originX + iconLeft.getWidth() / 2, originY, paint);
                canvas.drawBitmap(iconLeft, originX, originY + height - iconLeft.getHeight() - spacing / 2, paint);
                // spacing*7/2 is integer math: with spacing 10 the label starts 35 px past the
                // icon's midpoint, centered vertically in the background.
                canvas.drawBitmap(label,
                    originX + iconLeft.getWidth() / 2 + spacing * 7 / 2,
                    originY + (height - label.getHeight()) / 2,
                    paint);
                canvas.drawBitmap(stateLeft,
                    originX + iconLeft.getWidth() / 2 + spacing * 7 / 2 + gapWidth,
                    originY + (height - label.getHeight()) / 2 + label.getHeight(),
                    paint);
                canvas.drawBitmap(stateRight,
                    originX + iconLeft.getWidth() / 2 + spacing * 7 / 2 + gapWidth + stateLeft.getWidth(),
                    originY + (height - label.getHeight()) / 2 + label.getHeight() + (stateLeft.getHeight() - stateRight.getHeight()) / 2,
                    paint);
                iconDrawer.draw(canvas, starsOrScore,
                    originX + iconLeft.getWidth() / 2 + spacing * 7 / 2 + gapWidth + stateRight.getWidth() + stateLeft.getWidth(),
                    originY + (height - label.getHeight()) / 2 + label.getHeight() + ScreenScale.scaleLength(2),
                    paint);
                // Centers the stage number in the margin-wide column at the background's right
                // end: margin 100 and a 40-wide number give an offset of 30 into the column.
                stageDrawer.draw(canvas, stageId,
                    originX + iconLeft.getWidth() / 2 + width - margin + (margin - stageDrawer.getTotalWidth()) / 2,
                    originY + spacing * 2,
                    paint);
                break;

            case 2:
                canvas.drawBitmap(background, originX, originY, paint);
                canvas.drawBitmap(trackIcon, originX + spacing * 5, originY + spacing * 4, paint);
                // starCount sets how many counter icons overlay the track: 0 or less draws none, 3
                // or more draws all three, so counterIcons needs at least min(starCount, 3)
                // entries.
                if (starCount > 0) {
                    canvas.drawBitmap(counterIcons[0], originX + spacing * 5, originY + spacing * 4 + spacing, paint);
                }
                if (starCount >= 2) {
                    canvas.drawBitmap(counterIcons[1],
                        originX + spacing * 5 + counterIcons[0].getWidth(),
                        originY + spacing * 4 + ScreenScale.scaleLength(7),
                        paint);
                }
                if (starCount >= 3) {
                    canvas.drawBitmap(counterIcons[2],
                        originX + spacing * 5 + counterIcons[0].getWidth() + counterIcons[1].getWidth() - ScreenScale.scaleLength(2),
                        originY + spacing * 4 + ScreenScale.scaleLength(1),
                        paint);
                }
                // The label sits directly under the track icon, and the score to its right is
                // centered on the label's height using the digit height.
                canvas.drawBitmap(label,
                    originX + spacing * 3,
                    originY + spacing * 4 + trackIcon.getHeight(),
                    paint);
                iconDrawer.draw(canvas, starsOrScore,
                    originX + spacing * 3 + label.getWidth(),
                    originY + spacing * 4 + trackIcon.getHeight() + (label.getHeight() - iconDrawer.getDigitHeight()) / 2,
                    paint);
                stageDrawer.draw(canvas, stageId,
                    originX + width - margin + (margin - stageDrawer.getTotalWidth()) / 2,
                    originY + spacing * 2,
                    paint);
                break;
        }
    }

    public final boolean onTouchDown(MotionEvent event) {
        pressed = hitTest((int) event.getX(), (int) event.getY());
        return pressed;
    }

    public final boolean onTouchUp(MotionEvent event) {
        // A press that starts outside and ends inside, or the reverse, returns false; pressed is
        // cleared either way, so the next gesture starts fresh.
        boolean result = hitTest((int) event.getX(), (int) event.getY()) && pressed;
        pressed = false;
        return result;
    }
}
