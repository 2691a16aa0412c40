/*
 * Draws a level's map with a pane and a chicken per lane, a flag and, on levels 4 and 5, a water
 * wheel, then a centred title with a label and two choice buttons under it. The constructor loads
 * the fixed artwork and lays out the title and buttons. setLevel must run before the first draw,
 * as it loads the lane count, chicken images and map.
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
import com.welrafen.soundwavtd.callback.PlaybackCallback;
import com.welrafen.soundwavtd.subview.ImageButton;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.HzConfigLoader;
import com.welrafen.soundwavtd.d.Prefs;

/**
 * Shows a level map with its lanes behind a two-button prompt. The first button calls
 * listener.onBoyChosen and the second calls onGirlChosen. Either one first stores false under
 * "angrychicken_sex_tip".
 */
public final class UpgradeView extends View {
	/**
	 * Vertical gap between the title and the button row.
	 */
	private final int titleMargin = ScreenScale.scaleLength(40);
	/**
	 * Horizontal gap between the two buttons.
	 */
	private final int buttonGap = ScreenScale.scaleLength(150);
	
	private int offsetX = 0, titleX = 0, titleY = 0, titleWidth = 0, titleHeight = 0, sexWidth = 0, sexHeight = 0, level = 2, chickenHeight = 0, flagHeight = 0, count = 0;
	private int[] rowY = null, mapInfo = null;
	private Bitmap mapBitmap = null, waterWheelBitmap = null, powerBitmap = null, flagBitmap = null;
	private HzConfigLoader levelTable = null;
	private Bitmap[] chickenBitmaps  = null;

	private Paint paint = null;
	private Bitmap titleBitmap =  null ;
	private Bitmap sexLabelBitmap =  null ;
	private Bitmap yesNoBitmap =  null;
	private Bitmap[] boyBitmaps =  null ;
	private Bitmap[] girlBitmaps =  null ;

	private ImageButton boyButton = null;
	private ImageButton girlButton = null;
	
	private PlaybackCallback listener = null;

	public UpgradeView(final Context context) {
		super(context);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		levelTable = new HzConfigLoader();

		powerBitmap = GameUtils.loadBitmap(R.drawable.chicken_upgrade_power0);
		waterWheelBitmap = GameUtils.loadBitmap(R.drawable.water_wheel_5);
		
		titleBitmap = GameUtils.loadBitmap(R.drawable.restart_label_btn);
		sexLabelBitmap = GameUtils.loadBitmap(R.drawable.sex_label);
		yesNoBitmap = GameUtils.loadBitmap(R.drawable.yes_no_btn);

		boyBitmaps = new Bitmap[2];
		boyBitmaps[0] = GameUtils.loadBitmap(R.drawable.boy_d);
		boyBitmaps[1] = GameUtils.loadBitmap(R.drawable.boy_f);
		
		girlBitmaps = new Bitmap[2];
		girlBitmaps[0] = GameUtils.loadBitmap(R.drawable.girl_d);
		girlBitmaps[1] = GameUtils.loadBitmap(R.drawable.girl_f);

		titleWidth = titleBitmap.getWidth();
		titleHeight = titleBitmap.getHeight();
		
		sexWidth = sexLabelBitmap.getWidth();
		sexHeight = sexLabelBitmap.getHeight();
		
		flagBitmap = GameUtils.loadBitmap(R.drawable.game_hz_flag);
		flagHeight = flagBitmap.getHeight();

		titleX = (ScreenScale.screenWidth - titleWidth)/2;
		// The title and button row are centred as one block, whose height is the title height plus
		// the margin plus the button height. A screen 480 high, a title of 100, a margin of 40 and
		// buttons of 60 give titleY = (480 - 200) / 2 = 140, with the buttons at 280.
		titleY = (ScreenScale.screenHeight - titleHeight - titleMargin - yesNoBitmap.getHeight())/2;
		// Both buttons plus buttonGap are centred as a row: a screen of 800, buttons of 200 and a
		// gap of 150 put boyButton at 125 and girlButton at 475.
		boyButton = new ImageButton((ScreenScale.screenWidth - yesNoBitmap.getWidth()*2 - buttonGap)/2, titleY + titleHeight + titleMargin, yesNoBitmap, yesNoBitmap,
				boyBitmaps[0], boyBitmaps[1], true);
		girlButton = new ImageButton((ScreenScale.screenWidth - yesNoBitmap.getWidth()*2 - buttonGap)/2 + yesNoBitmap.getWidth() + buttonGap, 
				titleY + titleHeight + titleMargin, yesNoBitmap, yesNoBitmap, girlBitmaps[0], girlBitmaps[1], true);
	}
	
	private static void recycleBitmap(Bitmap bitmap){
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Must follow setLevel, since chickenBitmaps exists only after it, and onDraw must not run
	 * afterwards.
	 */
	public final void release() {
		boyButton = null;
		girlButton = null;
		
		recycleBitmap(mapBitmap);
		recycleBitmap(waterWheelBitmap);
		recycleBitmap(powerBitmap);
		recycleBitmap(flagBitmap);
		recycleBitmap(titleBitmap);
		recycleBitmap(sexLabelBitmap);
		recycleBitmap(yesNoBitmap);
		
		for(int i = 0; i < boyBitmaps.length; i++){
			recycleBitmap(boyBitmaps[i]);
		}
	    boyBitmaps = null;
		for(int i = 0; i < chickenBitmaps.length; i++){
			recycleBitmap(chickenBitmaps[i]);
		}
	    chickenBitmaps = null;
		for(int i = 0; i < girlBitmaps.length; i++){
			recycleBitmap(girlBitmaps[i]);
		}
		girlBitmaps = null;
	}

	/**
	 * The map drawable of a level, shared by this tip screen and the play screen.
	 */
	public static int mapOf(int level) {
		int mapId;
		// Levels 4 and 5 share one map, as do levels 6 and 7. Level 8 and every other value,
		// including 0 or negatives, get the last map.
		switch(level){
			case 1:
				mapId = R.drawable.mystical_road_1_map_1;
				break;
			case 2:
				mapId = R.drawable.mystical_road_1_map_2;
				break;
			case 3:
				mapId = R.drawable.mystical_road_2_map_3;
				break;
			case 4:
			case 5:
				mapId = R.drawable.mystical_road_2_map_4_5;
				break;
			case 6:
			case 7:
				mapId = R.drawable.mystical_road_3_map_6_7;
				break;
			default:
				mapId = R.drawable.mystical_road_3_map_8_9_10;
		}
		return mapId;
	}

	/**
	 * Needs a layout with exactly three pairs: the array gets count slots and only three are
	 * filled, and laneYs and laneYOffsets must hold count entries. The Hz layout is looked up with
	 * level-1, the map with level itself.
	 */
	public final void setLevel(int level) {
		this.level=level;
		levelTable.loadHzLayout(level-1);
		count = levelTable.getPairCount();
		chickenBitmaps = new Bitmap[count];
		chickenBitmaps[0]  = GameUtils.loadBitmap(R.drawable.chicken_father_1);
		chickenBitmaps[1]  = GameUtils.loadBitmap(R.drawable.chicken_1);
		chickenBitmaps[2]  = GameUtils.loadBitmap(R.drawable.chicken_mother_1);
		
		chickenHeight = chickenBitmaps[0].getHeight();
		// Lane rows come from GameUtils.laneYs and the flag row from GameUtils.buttonYs[1].
		rowY = GameUtils.laneYs;
		// With offsetX at 0, the panes, chickens and flag line up at design x 0.
		offsetX = 0;
		mapInfo = GameUtils.buttonYs;
		mapBitmap = GameUtils.loadBitmap(mapOf(this.level));
		
		// The loader is dropped after one use, so setLevel can run only once per view.
		levelTable = null;
	}

	public final void setListener(PlaybackCallback l) {
		listener = l;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		canvas.drawBitmap(mapBitmap, ScreenScale.toScreenX(0), ScreenScale.toScreenY(0), paint);
		
		// water wheel
		if(level == 4 || level == 5){
			// Only levels 4 and 5, which share one map, get the wheel, offset by 548 and 221
			// scaled lengths from the map's origin.
			canvas.drawBitmap(waterWheelBitmap, ScreenScale.toScreenX(0) + ScreenScale.scaleLength(548), ScreenScale.toScreenY(0) + ScreenScale.scaleLength(221), paint);
		}
		// panes and chickens
		for(int i = 0; i < count; i++){
			// Panes are drawn before chickens so each chicken lies on top of its pane.
			canvas.drawBitmap(powerBitmap, ScreenScale.toScreenX(offsetX) + ScreenScale.scaleLength(2), ScreenScale.toScreenY(rowY[i]) + ScreenScale.scaleLength(3), paint);
			// The last chicken is shifted 8 in the coordinates given to toScreenX. Each chicken is
			// centred on its pane and raised by its lane Y offset plus half the chicken height.
			canvas.drawBitmap(chickenBitmaps[i], ScreenScale.toScreenX(offsetX + (i==count-1?8:0)) + ScreenScale.scaleLength(2) + (powerBitmap.getWidth() - chickenBitmaps[i].getWidth())/2,
					ScreenScale.toScreenY(rowY[i]) - ScreenScale.scaleLength(GameUtils.laneYOffsets[i]) - chickenHeight/2, paint);
		}

		// flags
		canvas.drawBitmap(flagBitmap, ScreenScale.toScreenX(offsetX), ScreenScale.toScreenY(mapInfo[1]) - flagHeight/2, paint);

		// title, label and choice buttons
		canvas.drawBitmap(titleBitmap, titleX, titleY, paint);
		// The label is centred inside the title image: a title of 300 by 100 and a label of 200 by
		// 40 put it at titleX + 50, titleY + 30.
		canvas.drawBitmap(sexLabelBitmap, titleX + (titleWidth - sexWidth)/2, titleY + (titleHeight - sexHeight)/2, paint);
		boyButton.draw(canvas, paint);
		girlButton.draw(canvas, paint);
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		boolean needRefresh = false;
		// After release both buttons are null and every touch is swallowed.
		if(boyButton == null || girlButton == null){
			return true;
		}
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(boyButton.onTouchDown(event)) {
					needRefresh = true;
				} else if(girlButton.onTouchDown(event)) {
					needRefresh = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if(boyButton.onTouchUp(event)) {
					// Stored with a blocking commit before the callback runs, so the callback
					// already reads false for this key.
					Prefs.putBoolean2("angrychicken_sex_tip", false);
					listener.onBoyChosen();
				} else if(girlButton.onTouchUp(event)) {
					Prefs.putBoolean2("angrychicken_sex_tip", false);
					listener.onGirlChosen();
				} else{
					// A release on neither button redraws; a chosen button triggers no redraw
					// here.
					needRefresh = true;
				}
				break;
		}
		// refresh screen
		if(needRefresh) {
			postInvalidate();
		}
		return true;
	}
}
