/*
 * Draws a bitmap button, with an optional centred overlay and two-part label, and turns a down/up
 * touch pair into a click. Every draw and hit test places the button at originX plus shiftX.
 * onTouchDown records pressed only when enabled and inside; onTouchUp reports a click only when
 * the release is also inside and the press was recorded, then clears pressed. Width and height
 * come from the normal bitmap, so a button without one has zero size and is never hit.
 */
package com.welrafen.soundwavtd.subview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public final class ImageButton {
	
	private int originX = 0;   		/** 按钮原点X坐标 **/
    private int originY = 0;   		/** 按钮原点Y坐标 **/
    private int offsetX = 0;    	/** 覆盖位图偏移X **/
    private int offsetY = 0;    	/** 覆盖位图偏移Y **/
    private int labelOffsetX = 0;   /** 标签位图偏移X **/
    private int labelOffsetY = 0;   /** 标签位图偏移Y **/
    /**
     * Extra horizontal shift added to originX in drawing and hit tests, set through setShiftX.
     */
    private int shiftX = 0;         /** 按钮X平移 **/
    private int width = 0;			/** 按钮宽度 **/
    private int height = 0;			/** 按钮高度  **/
    private int overlayWidth = 0;   /** 覆盖位图宽度 **/
    private int overlayHeight = 0;  /** 覆盖位图高度  **/
    private int labelGapX = 0;      /** 标签位图间距X **/
    private int labelWidth = 0;     /** 标签图片宽度 **/
    private int labelHeight = 0;     	/** 标签图片高度  **/
    private boolean pressed = false;    /** 按下标识 **/
    
    private Bitmap normalBitmap = null; 	 /** 普通按钮位图 **/
    private Bitmap pressedBitmap = null;  	 /** 按下按钮位图 **/
    private Bitmap normalOverlay = null;  	 /** 普通覆盖位图 **/
    private Bitmap pressedOverlay = null; 	 /** 按下覆盖位图 **/
    private Bitmap labelLeft = null; 	     /** 标签左位图 **/
    private Bitmap labelRight = null;   	 /** 标签右位图 **/
    /**
     * When false, draw and drawPressed paint nothing and onTouchDown returns false; onTouchUp does
     * not check it.
     */
    private boolean enabled = false; 		 /** 可触摸否 **/
    /**
     * Read only by drawPressed, which shows the pressed bitmap while it is set.
     */
    private boolean alwaysPressed = false;   /** 按下开关  **/
    
    /**
     * 功能：默认构造函数
     */
    public ImageButton() {
    }
    
    /**
     * 功能：构造函数
     */
    public ImageButton(int x, int y, Bitmap normalBitmap, Bitmap pressedBitmap, Bitmap normalOverlay, Bitmap pressedOverlay, boolean enabled) {
        this.originX = x;
        this.originY = y;
        this.normalBitmap = normalBitmap;
        this.pressedBitmap = pressedBitmap;
        this.normalOverlay = normalOverlay;
        this.pressedOverlay = pressedOverlay;
        this.enabled = enabled;
        if (this.normalBitmap != null) {
            this.width = this.normalBitmap.getWidth();
            this.height = this.normalBitmap.getHeight();
        }
        if (this.normalOverlay != null) {
            this.overlayWidth = this.normalOverlay.getWidth();
            this.overlayHeight = this.normalOverlay.getHeight();
        }
    }
    
    /**
     * Bounds are strict, so a point on an edge misses. Example: originX 100, shiftX 0 and width 50
     * hit only x from 101 to 149.
     */
    private boolean hitTest(int x, int y) {
        return (x > originX + shiftX) && (x < originX + shiftX + width)
                && (y > originY) && (y < originY + height);
    }
    
    /**
     * 功能：设置原点X坐标
     * @param x 原点X坐标
     */
    public void setOriginX(int x) {
        this.originX = x;
    }

    /**
     * 功能：设置第一个和第二个Normal位图图片
     * @param normalBitmap 第一个位图
     * @param pressedBitmap 第二个位图
     */
    public void setNormalBitmaps(Bitmap normalBitmap, Bitmap pressedBitmap) {
        this.normalBitmap = normalBitmap;
        this.pressedBitmap = pressedBitmap;
        if (this.normalBitmap != null) {
            this.width = this.normalBitmap.getWidth();
            this.height = this.normalBitmap.getHeight();
        }
    }
    
    /**
     * 功能：绘制画面
     * @param canvas Canvas画布
     * @param paint Paint画笔  
     */
    public void draw(Canvas canvas, Paint paint) {
        if (!this.enabled) {
            return;
        }
        if (this.pressed) {
            if (this.pressedBitmap != null) {
                canvas.drawBitmap(pressedBitmap, shiftX + originX, originY, paint);
            }
            if (this.pressedOverlay != null) {
                // The overlay is centred on the button, then moved by offsetX and offsetY.
                // Example: width 100, overlay 60 and offsetX 0 place it 20 pixels in.
                canvas.drawBitmap(pressedOverlay, shiftX + originX
                        + (width - overlayWidth) / 2 + offsetX, originY
                        + (height - overlayHeight) / 2 + offsetY, paint);
            }
        } else {
            if (this.normalBitmap != null) {
                canvas.drawBitmap(normalBitmap, shiftX + originX, originY, paint);
            }
            if (this.normalOverlay != null) {
                canvas.drawBitmap(normalOverlay, shiftX + originX
                        + (width - overlayWidth) / 2 + offsetX, originY
                        + (height - overlayHeight) / 2 + offsetY, paint);
            }
        }
        // Labels are drawn only when both halves are set, after the button so they sit on top.
        if ((labelLeft != null) && (labelRight != null)) {
            canvas.drawBitmap(labelLeft, shiftX + originX + labelOffsetX,
                    originY + labelOffsetY, paint);
            canvas.drawBitmap(labelRight, shiftX + originX + labelOffsetX
                    + labelGapX, originY + labelOffsetY + (labelWidth - labelHeight) / 2,
                    paint);
        }
    }

    /**
     * 功能：设置是否可触摸
     * @param enabled 是否可触摸
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    /**
     * 功能：获得可触摸状态
     * @return 可触摸标志
     */
    public boolean getEnabled() {
    	return this.enabled;
    }
    
    /**
     * 功能：处理按下事件。
     * @param event Motion事件
     * @return 是否按下
     */
    public boolean onTouchDown(MotionEvent event) {
        if (!this.enabled) {
            return false; 
        }
        // Overwritten on every down, so a down outside the button clears an earlier press.
        pressed = hitTest((int) event.getX(), (int) event.getY());
        return pressed;
    }

    /**
     * 功能：设置原点Y坐标
     * @param y 原点Y坐标
     */
    public void setOriginY(int y) {
        this.originY = y;
    }

    /**
     * 功能：设置覆盖位图
     * @param normalOverlay 普通覆盖位图
     * @param pressedOverlay 按下覆盖位图
     */
    public void setOverlayBitmaps(Bitmap normalOverlay, Bitmap pressedOverlay) {
        this.normalOverlay = normalOverlay;
        this.pressedOverlay = pressedOverlay;
        if (this.normalOverlay != null) {
            this.overlayWidth = this.normalOverlay.getWidth();
            this.overlayHeight = this.normalOverlay.getHeight();
        }
    }

    /**
     * 功能：绘制动态画面
     * @param canvas 画布
     * @param paint 画笔  
     */
    public void drawPressed(Canvas canvas, Paint paint) {
        if (!enabled) {
            return;
        }
        // Shows the pressed bitmap while a touch holds it or alwaysPressed is set; unlike draw,
        // overlays and labels are not drawn.
        if ((this.pressed) || (this.alwaysPressed)) {
            if (this.pressedBitmap != null) {
                canvas.drawBitmap(pressedBitmap, shiftX + originX, originY,
                        paint);
            }
        } else {
            if (this.normalBitmap != null) {
                canvas.drawBitmap(normalBitmap, shiftX + originX, originY,
                        paint);
            }
        }
    }

    /**
     * 功能：处理抬起事件
     * @param event MotionEvent事件
     * @return 结果
     */
    public boolean onTouchUp(MotionEvent event) {
        // pressed is cleared even on a miss, so one press gives at most one click.
        boolean ret = (hitTest((int) event.getX(), (int) event.getY())) && (pressed);
        pressed = false;
        return ret;
    }

    /**
     * 功能：设置按下状态
     * @param alwaysPressed 布尔变量
     */
    public void setAlwaysPressed(boolean alwaysPressed) {
        this.alwaysPressed = alwaysPressed;
    }
    
    /**
     * 功能：设置X方向平移量
     * @param shiftX 像素数量
     */
    public void setShiftX(int shiftX) {
        this.shiftX = shiftX;
    }

    /**
     * 功能：设置X方向偏移量
     * @param offsetX 像素数量
     */
    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }
}
