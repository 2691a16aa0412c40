/*
 * Draws a stage heads-up display on an Android Canvas and keeps its counters. It has a left frame
 * with a level icon, a score label and score digits. It has a right frame with a level label and
 * number, and an enemy counter. A combo banner grows over the top of the screen. The constructor
 * fixes the scaled sizes, then init clears every field and loads all bitmaps, wrapping each digit
 * set in its own NumberRenderer. Callers set the level and enemy total, then feed addScore,
 * addCombo and defeatEnemy, while updateCombo (also run by setOffsetX) steps the banner each
 * frame. draw renders from layout offsets cached by the setters, and release frees the bitmaps at
 * the end.
 */
package com.welrafen.soundwavtd.subview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.NumberRenderer;

public final class StageHud {

   private Matrix comboMatrix;
   private NumberRenderer comboSprite;
   private Bitmap[] comboDigits;
   private final int[] comboDigitIds;
   private Bitmap comboLabel;
   private long comboTime;
   private int combo;
   private int comboX;
   private float comboY;
   private NumberRenderer scoreSprite;
   private Bitmap[] scoreDigits;
   private final int[] scoreDigitIds;
   private Bitmap scoreLabel;
   private int score;
   private int comboNumberX;
   private int comboNumberY;
   private int originY;
   private int originX;
   private int remainEnemy;
   private int totalEnemy;
   private Bitmap[] totalDigits;
   private final int[] totalDigitIds;
   private NumberRenderer totalSprite;
   private Bitmap[] passDigits;
   private final int[] passDigitIds;
   private int passLevel;
   /**
    * Banner scale, from 0 while hidden up to 1.0 at full size; it also scales the combo digits in
    * draw.
    */
   private float animScale;
   
   private final int limit;
   private final int totalWidth;
   private Bitmap[] remainDigits;
   private final int[] remainDigitIds;
   private NumberRenderer remainSprite;
   private Bitmap[] extraDigits;
   private NumberRenderer passSprite;
   private Bitmap sprite;
   private final int slotWidth;
   private int offsetX;
   private Bitmap frameLeft;
   private Bitmap frameRight;
   private Bitmap passIcon;
   private final int padding;
   private Bitmap passLabel;

   /**
    * True while the banner is held at full scale; comboTime then holds the moment it reached 1.0.
    */
   private boolean animDone;
   private int maxCombo;
   private boolean comboVisible;
   /**
    * Left gap that centres the level label and number inside slotWidth; set by setPassLevel.
    */
   private int passLabelOffset;
   /**
    * Left gap that centres the enemy counter group; set by updateRemainLayout.
    */
   private int enemyGroupOffset;
   /**
    * Height that content is centred in, as originY + (rowHeight - h) / 2.
    */
   private int rowHeight;
   private int rightFrameX;
	
   /**
    * The scaled padding and widths are assigned before init because loadBitmaps already reads
    * padding for rightFrameX and rowHeight.
    */
   public StageHud(int originX, int originY) {
	   this.passDigitIds = new int[] { R.drawable.pass_0,R.drawable.pass_1,R.drawable.pass_2,
			   R.drawable.pass_3,R.drawable.pass_4,R.drawable.pass_5,R.drawable.pass_6,R.drawable.pass_7,R.drawable.pass_8,R.drawable.pass_9 };
		this.remainDigitIds = new int[] { R.drawable.remain_enemy_0,R.drawable.remain_enemy_1,R.drawable.remain_enemy_2,
			   R.drawable.remain_enemy_3,R.drawable.remain_enemy_4,R.drawable.remain_enemy_5,R.drawable.remain_enemy_6,
			   R.drawable.remain_enemy_7,R.drawable.remain_enemy_8,R.drawable.remain_enemy_9 };
		this.totalDigitIds = new int[] { R.drawable.total_enemy_0,R.drawable.total_enemy_1,R.drawable.total_enemy_2,
			   R.drawable.total_enemy_3,R.drawable.total_enemy_4,R.drawable.total_enemy_5,R.drawable.total_enemy_6,
			   R.drawable.total_enemy_7,R.drawable.total_enemy_8,R.drawable.total_enemy_9 };
		this.comboDigitIds = new int[] { R.drawable.combo_0,R.drawable.combo_1,R.drawable.combo_2,
			   R.drawable.combo_3,R.drawable.combo_4,R.drawable.combo_5,R.drawable.combo_6,
			   R.drawable.combo_7,R.drawable.combo_8,R.drawable.combo_9 };
		this.scoreDigitIds = new int[] { R.drawable.score_0,R.drawable.score_1,R.drawable.score_2,
			   R.drawable.score_3,R.drawable.score_4,R.drawable.score_5,R.drawable.score_6,
			   R.drawable.score_7,R.drawable.score_8,R.drawable.score_9 };
		this.limit = 1000;
		this.comboVisible = false;
		this.padding = ScreenScale.scaleLength(10);
		this.slotWidth = ScreenScale.scaleLength(124);
		this.totalWidth = ScreenScale.scaleLength(98);
	
		this.init(originX,originY);
	}
	
	/**
	 * Skips null and already recycled bitmaps, so calling release twice does not recycle one
	 * bitmap again.
	 */
	private static void recycleBitmap(Bitmap bitmap){
		if(bitmap!=null&&!bitmap.isRecycled())
			bitmap.recycle();
	}
	
	private static void recycleBitmaps(Bitmap[] bitmaps){
		if(bitmaps!=null&&bitmaps.length>0)
			for (int i=0;i<bitmaps.length;i++)
				recycleBitmap(bitmaps[i]);
	}
	
	/**
	 * Zeroes every field first, so originX and originY are briefly 0 before they take the given
	 * position; loadBitmaps must run last since it needs padding and fills the renderers.
	 */
	private void init(int left, int top) {
		this.originX = 0;
		this.originY = 0;
		this.rowHeight = 0;
		this.remainEnemy = 0;
		this.totalEnemy = 0;
		this.passLevel = 0;
		this.animScale = 0.0f;
		this.frameLeft = null;
		this.frameRight = null;
		this.passIcon = null;
		this.passLabel = null;
		this.passLabelOffset = 0;
		this.sprite = null;
		this.offsetX = 0;
		this.rightFrameX = 0;
		this.enemyGroupOffset = 0;
		this.score = 0;
		this.combo = 0;
		this.maxCombo = 0;
		this.comboX = 0;
		this.comboY = 0f;
		this.comboNumberX = 0;
		this.comboNumberY = 0;
		this.scoreLabel = null;
		this.comboLabel = null;
		this.scoreDigits = null;
		this.comboDigits = null;
		this.passDigits = null;
		this.remainDigits = null;
		this.totalDigits = null;
		this.extraDigits = null;
		this.comboMatrix = null;
		this.scoreSprite = null;
		this.passSprite = null;
		this.remainSprite = null;
		this.totalSprite = null;
		this.comboSprite = null;
		this.comboTime = 0L;
		this.animDone = false;
		
		this.originX = left;
		this.originY = top;
		this.loadBitmaps();
	}

	/**
	 * Centres the group of counted digits, separator bitmap and total digits within totalWidth,
	 * then adds half a padding. With totalWidth 98, widths 20, 30, 18 and padding 10 this gives
	 * (98-20-30-18)/2 + 5 = 20. totalSprite must already hold its value, since its width is read
	 * here.
	 */
	private void updateRemainLayout(){
		this.remainSprite.setValue(this.remainEnemy);
		this.enemyGroupOffset = (this.totalWidth-this.remainSprite.getTotalWidth()-this.totalSprite.getTotalWidth()-this.sprite.getWidth())/2+this.padding/2;
	}

	private void loadBitmaps() {
		this.scoreLabel = GameUtils.loadBitmap(R.drawable.score);
		this.sprite = GameUtils.loadBitmap(R.drawable.sprit);
		this.frameLeft = GameUtils.loadBitmap(R.drawable.frame_left);
		this.frameRight = GameUtils.loadBitmap(R.drawable.frame_right);
		// Puts the frame against the right screen edge minus the x offset, then adds 3.5 paddings
		// (35 for padding 10); draw subtracts that again for the frame itself, so right-side
		// content starts 35 inside it.
		this.rightFrameX = ScreenScale.screenWidth-ScreenScale.getXOffset()-this.frameRight.getWidth()+padding*7/2;
		this.passLabel = GameUtils.loadBitmap(R.drawable.pass);
		this.comboLabel = GameUtils.loadBitmap(R.drawable.combo);
		this.scoreDigits = new Bitmap[this.scoreDigitIds.length];
		for (int i=0;i<this.scoreDigitIds.length;i++)
			this.scoreDigits[i] = GameUtils.loadBitmap(this.scoreDigitIds[i]);
		this.comboDigits = new Bitmap[this.comboDigitIds.length];
		for (int j=0;j<this.comboDigitIds.length;j++)
			this.comboDigits[j] = GameUtils.loadBitmap(this.comboDigitIds[j]);
		this.passDigits = new Bitmap[this.passDigitIds.length];
		for (int k=0;k<this.passDigitIds.length;k++)
			this.passDigits[k] = GameUtils.loadBitmap(this.passDigitIds[k]);
		this.totalDigits = new Bitmap[this.totalDigitIds.length];
		for (int l=0;l<this.totalDigitIds.length;l++)
			this.totalDigits[l] = GameUtils.loadBitmap(this.totalDigitIds[l]);
		this.remainDigits = new Bitmap[this.remainDigitIds.length];
		for (int m=0;m<this.remainDigitIds.length;m++)
			this.remainDigits[m] = GameUtils.loadBitmap(this.remainDigitIds[m]);
		// The frame height less two paddings and 4 scaled units.
		this.rowHeight = this.frameRight.getHeight()-this.padding*2-ScreenScale.scaleLength(4);
		this.scoreSprite = new NumberRenderer();
		this.scoreSprite.setDigitBitmaps(this.scoreDigits);
		this.passSprite = new NumberRenderer();
		this.passSprite.setDigitBitmaps(this.passDigits);
		this.totalSprite = new NumberRenderer();
		this.totalSprite.setDigitBitmaps(this.totalDigits);
      this.remainSprite = new NumberRenderer();
		this.remainSprite.setDigitBitmaps(this.remainDigits);
      this.comboSprite = new NumberRenderer();
		this.comboSprite.setDigitBitmaps(this.comboDigits);
      this.comboMatrix = new Matrix();
	}

	public final void showCombo(){
		this.comboVisible = true;
	}

	/**
	 * Must run before draw, since passIcon stays null until it does. Levels 1 to 3 get their own
	 * icon, 4 and 5 share one, and 6 and 7 share one. Any other value, including 0 and negatives,
	 * gets the last icon.
	 */
	public final void setPassLevel(int level) {
		this.passLevel = level;
		switch (level) {
		case 1:
			this.passIcon = GameUtils.loadBitmap(R.drawable.pass_icon_1);
			break;
		case 2:
			this.passIcon = GameUtils.loadBitmap(R.drawable.pass_icon_2);
			break;
		case 3:
			this.passIcon = GameUtils.loadBitmap(R.drawable.pass_icon_3);
			break;
		case 4:
		case 5:
			this.passIcon = GameUtils.loadBitmap(R.drawable.pass_icon_4);
			break;
		case 6:
      case 7:
			this.passIcon = GameUtils.loadBitmap(R.drawable.pass_icon_5);
			break;
		default:
			this.passIcon = GameUtils.loadBitmap(R.drawable.pass_icon_6);
			break;
		}
		this.passSprite.setValue(level);
		// Centres label, half padding and number in the slot by integer division. For slot 124,
		// label 60, padding 10 and digits 20 this gives (124-60-5-20)/2 = 19.
		this.passLabelOffset = (this.slotWidth-this.passLabel.getWidth()-this.padding/2-this.passSprite.getTotalWidth())/2;
	}
	
	/**
	 * Each item's x is the previous item's x plus its width, so the draws form a chain. The
	 * right-hand items start from rightFrameX and offsetX, without originX.
	 */
	public final void draw(Canvas canvas, Paint paint){
		canvas.drawBitmap(this.frameLeft, this.originX+this.offsetX, this.originY, paint);
		canvas.drawBitmap(this.passIcon, this.originX+this.offsetX+this.padding*3/2,this.originY+(this.rowHeight-this.passIcon.getHeight())/2,paint);
		canvas.drawBitmap(this.scoreLabel, this.originX+this.offsetX+this.padding*3/2+this.passIcon.getWidth(),this.originY+(this.rowHeight-this.scoreLabel.getHeight())/2,paint);
		this.scoreSprite.draw(canvas,this.score,this.originX+this.offsetX+this.padding*3/2+this.passIcon.getWidth()+this.scoreLabel.getWidth(),this.originY+(this.rowHeight-this.scoreSprite.getDigitHeight())/2,paint);
      // The banner needs both showCombo and a combo of at least 2, so a single hit never shows it.
      if(this.comboVisible&&this.combo>1){
			canvas.drawBitmap(this.comboLabel, this.comboMatrix, paint);
			this.comboSprite.drawScaled(canvas, this.combo, this.comboNumberX, this.comboNumberY, this.animScale, paint);
      }
      // Subtracting the 3.5 paddings puts the frame back at its right-aligned position.
      canvas.drawBitmap(this.frameRight, this.offsetX+this.rightFrameX-this.padding*7/2, this.originY, paint);
		canvas.drawBitmap(this.passLabel, this.offsetX+this.rightFrameX+this.passLabelOffset, this.originY+(this.rowHeight-this.passLabel.getHeight())/2, paint);
		this.passSprite.draw(canvas, this.passLevel, this.offsetX+this.rightFrameX+this.passLabelOffset+this.passLabel.getWidth()+this.padding/2, this.originY+(this.rowHeight-this.passSprite.getDigitHeight())/2, paint);
		this.remainSprite.draw(canvas, this.remainEnemy, this.offsetX+this.rightFrameX+this.slotWidth+this.padding/2+this.enemyGroupOffset, this.originY+(this.rowHeight-this.remainSprite.getDigitHeight())/2, paint);
		canvas.drawBitmap(this.sprite, this.offsetX+this.rightFrameX+this.slotWidth+this.padding/2+this.enemyGroupOffset+this.remainSprite.getTotalWidth(), this.originY+(this.rowHeight-this.sprite.getHeight())/2, paint);
      // The total digits sit 2 scaled units higher than the other counter items.
      this.totalSprite.draw(canvas, this.totalEnemy, this.offsetX+this.rightFrameX+this.slotWidth+this.padding/2+this.enemyGroupOffset+this.remainSprite.getTotalWidth()+this.sprite.getWidth(), this.originY-ScreenScale.scaleLength(2)+(this.rowHeight-this.totalSprite.getDigitHeight())/2, paint);		
	}
	
	// Grows the combo banner to full scale, keeps it for a second, then hides it
	public final void updateCombo() {
		// The renderer value, position and matrix are recomputed only while growing, so the number
		// and position shown stay fixed while the banner is held.
		if(this.comboVisible){
			if(!this.animDone){
				this.comboSprite.setValue(this.combo);
				// About ten calls bring the scale to 1.0, and the clamp below catches any float
				// overshoot.
				this.animScale+=0.1f;
				if(this.animScale>=1.0f){
					this.animScale=1.0f;
					this.comboTime=System.currentTimeMillis();
					this.animDone=true;
				}
				// Centres the scaled label, padding and number across the screen, then adds
				// offsetX. The cast is applied before the integer halving. With width 800, label
				// 200, number 60, padding 10 and scale 0.5 this gives 665 / 2 = 332.
				this.comboX=this.offsetX+(int)(ScreenScale.screenWidth-this.animScale*this.comboLabel.getWidth()-this.animScale*this.comboSprite.getTotalWidth()-this.animScale*this.padding)/2;
				// The number starts right after the scaled label plus the scaled padding.
				this.comboNumberX=this.comboX+(int)((this.comboLabel.getWidth()+this.padding)*this.animScale);
				// The banner slides down from the y offset to two paddings below it as the scale
				// grows.
				this.comboY=ScreenScale.getYOffset()+this.padding*2*this.animScale;
				this.comboNumberY=ScreenScale.getYOffset()+(int)((this.comboLabel.getHeight()+this.padding*2-this.comboSprite.getDigitHeight()+this.padding)*this.animScale);
				this.comboMatrix.reset();
				// preTranslate is applied to points before the scale. The label is first moved to
				// 2 units above-left of (comboX, comboY) and then scaled about that point.
				this.comboMatrix.postScale(this.animScale, this.animScale, this.comboX, this.comboY);
				this.comboMatrix.preTranslate(this.comboX-ScreenScale.scaleLength(2), this.comboY-ScreenScale.scaleLength(2));
			}else{
				// After a one-second hold the banner hides and its scale returns to 0, so the next
				// showCombo replays the growth from the start.
				if((System.currentTimeMillis()-this.comboTime)>=1000){
					this.comboTime=System.currentTimeMillis();
					this.animDone=false;
					this.comboVisible=false;
					this.animScale=0.0f;
				}
			}
		}
	}

	/**
	 * Raises maxCombo when the running combo passes it. If a banner is being held, the banner is
	 * hidden at once, and a later showCombo grows it again with the new count.
	 */
	public final void addCombo(int count) {
		this.combo+=count;
		if(this.combo>this.maxCombo){
			this.maxCombo = this.combo;
		}
		if(this.animDone){
			this.animDone=false;
			this.comboVisible=false;
			this.animScale=0.0f;
		}
	}
	
	/**
	 * Keeps maxCombo; the banner disappears from draw because combo is no longer above 1.
	 */
	public final void resetCombo(){
		this.combo = 0;
	}
	
	/**
	 * Every offset change also steps the combo animation one frame.
	 */
	public final void setOffsetX(int offset){
		this.offsetX = offset;
    this.updateCombo();
	}

	public final int getMaxCombo() {
		return this.maxCombo;
	}

	public final void addScore(int count)
	{
		this.score+=count;
	}

	public final int getCombo() {
		return this.combo;
	}

	/**
	 * Starts a new count: the enemy counter, score, combo and maxCombo all go back to 0. The
	 * total's renderer gets its value before updateRemainLayout, which reads its width.
	 */
	public final void setTotalEnemy(int count) {
		this.totalEnemy = count;
		this.totalSprite.setValue(this.totalEnemy);
		this.remainEnemy = 0;
		this.updateRemainLayout();
		this.score = 0;
		this.combo = 0;
		this.maxCombo = 0;
	}
	
	public final int getRemainEnemy() {
		return this.remainEnemy;
	}

	public final int getScore() {
		return this.score;
	}

	public final int getTotalEnemy() {
		return this.totalEnemy;
	}
	
	/**
	 * Counts up by one per call and stops at totalEnemy. With a total of 20, a call at 20 stays at
	 * 20.
	 */
	public final void defeatEnemy() {
		this.remainEnemy++;
		if (this.remainEnemy>this.totalEnemy) {
			this.remainEnemy = this.totalEnemy;
		}
		this.updateRemainLayout();
	}

	/**
	 * Recycles every bitmap and clears three renderers, nulling them. After it, draw,
	 * setPassLevel, setTotalEnemy and defeatEnemy would read a null renderer, so this must be the
	 * last call on the object.
	 */
	public final void release() {
		recycleBitmap(this.frameLeft);
		recycleBitmap(this.frameRight);
		recycleBitmap(this.passIcon);
		recycleBitmap(this.passLabel);
		recycleBitmap(this.scoreLabel);
		recycleBitmap(this.comboLabel);
		recycleBitmap(this.sprite);
		recycleBitmaps(this.scoreDigits);
		recycleBitmaps(this.comboDigits);
		recycleBitmaps(this.passDigits);
		recycleBitmaps(this.totalDigits);
		recycleBitmaps(this.remainDigits);
		recycleBitmaps(this.extraDigits);
		if (this.passSprite != null) {
			this.passSprite.clearValue();
			this.passSprite = null;
		}
		if (this.totalSprite != null) {
			this.totalSprite.clearValue();
			this.totalSprite = null;
		}
		if (this.remainSprite != null) {
			this.remainSprite.clearValue();
			this.remainSprite = null;
		}
	}
}
