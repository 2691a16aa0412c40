/*
 * Plays the victory screen as a staged animation: each update() call moves the stage field on from
 * the frame fade-in, through growing the total score in, counting the score up and fading in the
 * star rating, then an optional cup for level three, to fading in the buttons. draw() paints the
 * frame and stats whenever visible, and each later element only once stage has reached it.
 * loadBitmaps must run before setLevel, setTotalScore and the three stat setters, because they
 * read positions, bitmaps and renderers it creates. Once the buttons show, touches on replay or
 * resume call the listener's onReplay or onContinue.
 */
package com.welrafen.soundwavtd.subview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.NumberRenderer;

/**
 * 说明 ：游戏胜利界面类。
 */
public final class GameSuccessView {

    /**
     * Stages run in numeric order, and draw and onTouchEvent test them with >=, so the order of
     * these values matters.
     */
    private static final int STAGE_SHOW_FRAME = 1;		/** 显示阶段 **/
    private static final int STAGE_SHOW_RESULT = 2;		/** 显示关卡信息 **/
    private static final int STAGE_SHOW_SCORE = 3;		/** 显示总分数阶段 **/
    private static final int STAGE_SHOW_STAR = 4;		/** 显示星级评定阶段 **/
    private static final int STAGE_SHOW_CUP = 5;		/** 显示金杯阶段 **/
    private static final int STAGE_SHOW_BUTTON = 6;		/** 显示按钮阶段 **/
    private static final int STAGE_COMPLETE = 7;		/** 完成阶段 **/
    
    /**
     * Level values choose the star bitmap in setLevel; only level three leads to the cup stage and
     * cup animation.
     */
    private static final int STAR_LEVEL_ONE = 1;		
    private static final int STAR_LEVEL_TWO = 2;		
    private static final int STAR_LEVEL_THREE = 3;		

    private int starY = 0;		/** 星级评定坐标 **/
    private int starX = 0;		
    private int frameY = 0;		/** 显示框Y坐标 **/
    
    /**
     * The same gap is used vertically and horizontally: below the frame, between digits and icons,
     * and before the buttons.
     */
    private final int margin = ScreenScale.scaleLength(10);		/** 位图之间的间距 **/
    /**
     * Read only when computing frameY, where it reserves room under the frame.
     */
    private final int itemSize = ScreenScale.scaleLength(55);
    /**
     * Computed in loadBitmaps from the width left after the three stat icons, divided into five
     * shares.
     */
    private int gap = 0;		
    private int totalScoreIconX = 0;		/** 总分数图标X坐标 **/
    /**
     * Left inset of the replay button; resume starts at three insets plus one button width, so
     * both outer margins are one inset and the middle gap is two.
     */
    private int buttonStartX = 0;		
    private int digitY = 0;		/** 数值Y坐标 **/
    
    /**
     * update moves this on at most one stage per call.
     */
    private int stage = STAGE_SHOW_FRAME;		/** 当前阶段 **/
    /**
     * draw and onTouchEvent do nothing while false, but update does not check it, so stages
     * advance while hidden.
     */
    private boolean visible = false;			/** 可见开关 **/

    /**
     * update and advanceCupFrame also compare it with level three to decide on the cup.
     */
    private int level = 0;			/** 当前级别 **/
    private int flightEnemyValue = 0;			/** 被击落飞行敌人数量 **/
    private int maxComboValue = 0;				/** 最大连击数 **/
    private int hitRateValue = 0;				/** 命中率值 **/
    /**
     * Target that progress climbs to during STAGE_SHOW_SCORE.
     */
    private int extraScore = 0;					/** 加载当前分数 **/
    /**
     * Amount added to progress on each update, set by setExtraScore.
     */
    private float scoreStep = 0;					/** 分数增量 **/

    private final int spacing = ScreenScale.toScreenY(60);					/** 位图之间的水平间距 **/
    /**
     * Alpha added per update for frame, star and cup, scaled with the screen; at scale 1 the value
     * 25 passes 255 on the 11th update.
     */
    private final int alphaStep = (int) (25.0f * ScreenScale.getScale());			/** 透明度变换幅度 **/
    /**
     * Unscaled alpha step for the buttons: 26 updates pass 255.
     */
    private final int fadeStep = 10;				
    private int frameAlpha = 0;					/** 显示框透明度 **/
    private int starAlpha = 0;					/** 星级评定透明度 **/
    private int cupAlpha = 0;					/** 金杯透明度 **/
    private int buttonAlpha = 0;				/** 按钮透明度 **/
    /**
     * Starts at 0, so the first advanceCupFrame call advances the frame at once.
     */
    private long lastCupFrameTime = 0;			/** 上一次绘制金杯的时间 **/

    /**
     * Set only for level three when the star has faded in; from then on draw paints the cup every
     * frame.
     */
    private boolean showCup = false;					/** 是否需要显示金杯 **/
    private int totalScoreY = 0;			/** 总分数Y坐标 **/
    private int totalScoreValueX = 0;			/** 总分数数值X坐标 **/
    /**
     * Starts at 0 and grows by 0.1 per update in STAGE_SHOW_RESULT, so any layout before that
     * stage has zero size.
     */
    private float scale = 0.0f;						/** 缩放比例 **/
    /**
     * Score shown on screen, counted up toward extraScore and cut to an int when drawn.
     */
    private float progress = 0.0f;					/** 自增长值 **/
    private int cupFrameIndex = 0;					/** 当前绘制金杯帧索引 **/

    private Bitmap frameBitmap = null;				/** 显示框位图 **/
    private Bitmap flightEnemyBitmap = null;			/** 被击落飞行敌人图标位图 **/
    private Bitmap maxComboBitmap = null;			/** 最大连击数图标位图 **/
    private Bitmap hitRateBitmap = null;					/** 命中率图标位图 **/
    private Bitmap hitRatePercentBitmap = null;			/** 命中率百分号位图 **/
    private Bitmap totalScoreBitmap = null;				/** 总分数图标位图 **/
    private Bitmap starBitmap = null;					/** 星级评定位图 **/

    private Bitmap[] flightEnemyDigits = null;			/** 被击落飞行敌人数数字位图 **/
    private Bitmap[] hitRateDigits = null;				/** 命中率数字位图  **/
    private Bitmap[] maxComboDigits = null;				/** 最大连击数数字位图 **/
    private Bitmap[] totalScoreDigits = null;			/** 总分数数字位图 **/
    private Bitmap[] cupFrames = null;					/** 金杯帧位图 **/
    private Bitmap[] replayButtonBitmaps = null;			/** 重新开始按钮位图 **/
    private Bitmap[] resumeButtonBitmaps = null;			/** 返回按钮位图   **/
    
    /**
     * Ordered by the digit suffix of each resource, so index i holds suffix i; the other three
     * tables follow the same order.
     */
    private final int[] flightEnemyIds = new int[] {R.drawable.flight_enemy_0, R.drawable.flight_enemy_1,
    		 R.drawable.flight_enemy_2, R.drawable.flight_enemy_3, R.drawable.flight_enemy_4,
    		 R.drawable.flight_enemy_5,R.drawable.flight_enemy_6,R.drawable.flight_enemy_7,
    		 R.drawable.flight_enemy_8,R.drawable.flight_enemy_9
    };			/** 被击落飞行敌人数位图索引 **/
    private final int[] maxComboIds = new int[] {R.drawable.max_combo_0, R.drawable.max_combo_1,
   		 R.drawable.max_combo_2, R.drawable.max_combo_3, R.drawable.max_combo_4,
   		 R.drawable.max_combo_5,R.drawable.max_combo_6,R.drawable.max_combo_7,
   		 R.drawable.max_combo_8,R.drawable.max_combo_9
   }; 			/** 最大连击数位图索引 **/
    private final int[] hitRateIds = new int[] {R.drawable.hit_rate_0, R.drawable.hit_rate_1,
    		 R.drawable.hit_rate_2, R.drawable.hit_rate_3, R.drawable.hit_rate_4,
    		 R.drawable.hit_rate_5,R.drawable.hit_rate_6,R.drawable.hit_rate_7,
    		 R.drawable.hit_rate_8,R.drawable.hit_rate_9
    }; 			/** 命中率位图索引  **/
    private final int[] totalScoreIds = new int[] {R.drawable.total_score_0, R.drawable.total_score_1,
    		R.drawable.total_score_2, R.drawable.total_score_3, R.drawable.total_score_4,
    		R.drawable.total_score_5,R.drawable.total_score_6,R.drawable.total_score_7,
    		R.drawable.total_score_8,R.drawable.total_score_9
    }; 			/** 总分数位图索引 **/
  
    private ImageButton replayButton = null;			/** 重新开始按钮 **/
    private ImageButton resumeButton = null;			/** 返回按钮 **/
    private NumberRenderer maxComboNumber = null;		/** 最大连击数渲染器 **/
    private NumberRenderer hitRateNumber = null;		/** 命中率渲染器 **/
    private NumberRenderer totalScoreNumber = null;		/** 总分数渲染器 **/
    private NumberRenderer flightEnemyNumber = null;		/** 被击落飞行敌机渲染器 **/
    
    private Matrix totalScoreMatrix = null;		/** 设置总分数图标大小用 **/
    private Paint totalScorePaint = null;		/** 总分数画笔 **/
    private Paint overlayPaint = null;		/** 显示框及统计信息画笔 **/
    private Paint starPaint = null;			
    private Paint cupPaint = null;			
    private Paint buttonPaint = null;		
    /**
     * onTouchEvent calls this without a null check, so it must be set before the buttons appear.
     */
    private UpdateCallback listener = null;	

    /**
     * 功能：构造函数
     */
    public GameSuccessView() {
        // totalScorePaint stays fully opaque. The other paints start at alpha 0, so their elements stay
        // hidden until update() fades them in.
        this.totalScorePaint = new Paint();
        this.totalScorePaint.setAntiAlias(true);
        this.overlayPaint = new Paint();
        this.overlayPaint.setAlpha(0);
        this.overlayPaint.setAntiAlias(true);
        this.starPaint = new Paint();
        this.starPaint.setAlpha(0);
        this.starPaint.setAntiAlias(true);
        this.cupPaint = new Paint();
        this.cupPaint.setAlpha(0);
        this.cupPaint.setAntiAlias(true);
        this.buttonPaint = new Paint();
        this.buttonPaint.setAlpha(0);
        this.buttonPaint.setAntiAlias(true);
        this.totalScoreMatrix = new Matrix();
    }
    
    /**
     * 功能：加载图片资源
     */
    public void loadBitmaps() {
    	frameBitmap = GameUtils.loadBitmap(R.drawable.frame);
        flightEnemyBitmap = GameUtils.loadBitmap(R.drawable.flight_enemy);
        maxComboBitmap = GameUtils.loadBitmap(R.drawable.max_combo);
        hitRateBitmap = GameUtils.loadBitmap(R.drawable.hit_rate);
        hitRatePercentBitmap = GameUtils.loadBitmap(R.drawable.hit_rate_percent);
        totalScoreBitmap = GameUtils.loadBitmap(R.drawable.total_score);
        // Four cup frames; advanceCupFrame cycles cupFrameIndex through them.
        cupFrames = new Bitmap[4];
        cupFrames[0] = GameUtils.loadBitmap(R.drawable.golden_cup_1);
        cupFrames[1] = GameUtils.loadBitmap(R.drawable.golden_cup_2);
        cupFrames[2] = GameUtils.loadBitmap(R.drawable.golden_cup_3);
        cupFrames[3] = GameUtils.loadBitmap(R.drawable.golden_cup_4);
        flightEnemyDigits = new Bitmap[flightEnemyIds.length];
        for (int i = 0; i < flightEnemyIds.length; i++) {
            flightEnemyDigits[i] = GameUtils.loadBitmap(flightEnemyIds[i]);
        }
        maxComboDigits = new Bitmap[maxComboIds.length];
        for (int i = 0; i < maxComboIds.length; i++) {
            maxComboDigits[i] = GameUtils.loadBitmap(maxComboIds[i]);
        }
        hitRateDigits = new Bitmap[hitRateIds.length];
        for (int i = 0; i < hitRateIds.length; i++) {
            hitRateDigits[i] = GameUtils.loadBitmap(hitRateIds[i]);
        }
        totalScoreDigits = new Bitmap[totalScoreIds.length];
        for (int i = 0; i < totalScoreIds.length; i++) {
            totalScoreDigits[i] = GameUtils.loadBitmap(totalScoreIds[i]);
        }
        replayButtonBitmaps = new Bitmap[2];
        replayButtonBitmaps[0] = GameUtils.loadBitmap(R.drawable.gamesuccess_replay_d);
        replayButtonBitmaps[1] = GameUtils.loadBitmap(R.drawable.gamesuccess_replay_f);
        resumeButtonBitmaps = new Bitmap[2];
        resumeButtonBitmaps[0] = GameUtils.loadBitmap(R.drawable.resume_game_d);
        resumeButtonBitmaps[1] = GameUtils.loadBitmap(R.drawable.resume_game_f);

        // The renderers exist only after this point, and the stat setters and computeLayout call
        // into them.
        flightEnemyNumber = new NumberRenderer();
        flightEnemyNumber.setDigitBitmaps(flightEnemyDigits);
        maxComboNumber = new NumberRenderer();
        maxComboNumber.setDigitBitmaps(maxComboDigits);
        hitRateNumber = new NumberRenderer();
        hitRateNumber.setDigitBitmaps(hitRateDigits);
        totalScoreNumber = new NumberRenderer();
        totalScoreNumber.setDigitBitmaps(totalScoreDigits);
        
        // Centres the frame plus itemSize inside the offset area, then moves it down two margins.
        // Example: height 480, y offset 0, frame 200, itemSize 55, margin 10 give (480 - 255) / 2
        // + 20 = 132.
        this.frameY = (ScreenScale.screenHeight - ScreenScale.getYOffset() * 2 - frameBitmap.getHeight() - itemSize) / 2 + margin * 2;
        // The five shares put 1.5 gaps at each side and one between icons. Example: width 800, no
        // offset, icons 150 wide give gap 70 and icons at x 105, 325 and 545.
        this.gap = (ScreenScale.screenWidth - ScreenScale.getXOffset() * 2 - flightEnemyBitmap.getWidth() - maxComboBitmap.getWidth() - hitRateBitmap.getWidth()) / 5;
        this.buttonStartX = (ScreenScale.screenWidth - replayButtonBitmaps[0].getWidth() * 2) / 4;
        // Centres the stack of digits, a margin and an icon vertically inside the frame.
        this.digitY = this.frameY + (frameBitmap.getHeight() - flightEnemyBitmap.getHeight() - margin - flightEnemyNumber.getDigitHeight()) / 2;
        // Buttons sit below the frame by a margin, the total score icon height and 1.5 more
        // margins, leaving room for the score row between.
        int buttonY = this.frameY + frameBitmap.getHeight() + margin;
        this.replayButton = new ImageButton(buttonStartX, buttonY + totalScoreBitmap.getHeight() + margin * 3 / 2, replayButtonBitmaps[0], replayButtonBitmaps[1], null, null, true);
        this.resumeButton = new ImageButton(buttonStartX * 3 + replayButtonBitmaps[0].getWidth(), buttonY + totalScoreBitmap.getHeight() + margin * 3 / 2, resumeButtonBitmaps[0], resumeButtonBitmaps[1], null, null, true);
    }

    /**
     * 功能：设置游戏关卡级别
     * @param level 关卡级别
     */
    public void setLevel(int level) {
        this.level = level;
        int resId = 0;
        // A level outside 1 to 3 leaves resId at 0 for loadBitmap.
        switch (level) {
            case STAR_LEVEL_ONE:
                resId = R.drawable.game_success_star_1;
                break;
            case STAR_LEVEL_TWO:
                resId = R.drawable.game_success_star_2;
                break;
            case STAR_LEVEL_THREE:
                resId = R.drawable.game_success_star_3;
                break;
        }
        starBitmap = GameUtils.loadBitmap(resId);
        this.starX = (ScreenScale.screenWidth - starBitmap.getWidth()) / 2;
        // The star's bottom edge rests on the top of the frame.
        this.starY = this.frameY - starBitmap.getHeight();
    }

    /**
     * 功能：绘制动态画面
     * @param canvas 画布
     */
    public void draw(Canvas canvas) {
        if (this.visible) {
            // 0xAA000000 is partly transparent black that dims the game underneath.
            canvas.drawColor(0xAA000000);
            canvas.drawBitmap(frameBitmap, (ScreenScale.screenWidth - frameBitmap.getWidth()) / 2, this.frameY, this.overlayPaint);
            // Each number is centred over its own icon; this number and the percent sign are
            // raised 2 scaled pixels.
            flightEnemyNumber.draw(canvas, flightEnemyValue, (gap * 3 / 2 ) + (flightEnemyBitmap.getWidth() - flightEnemyNumber.getTotalWidth()) / 2, digitY - ScreenScale.scaleLength(2), this.overlayPaint);
            locFlightEnemyBitmap(canvas);
            maxComboNumber.draw(canvas, maxComboValue, (gap * 5 / 2 + flightEnemyBitmap.getWidth()) + (maxComboBitmap.getWidth() - maxComboNumber.getTotalWidth())  / 2, digitY, this.overlayPaint);
            locMaxComboBitmap(canvas);
            // The hit rate digits and percent sign are centred together over the icon, with the
            // sign placed right after the digits.
            hitRateNumber.draw(canvas, hitRateValue, (gap * 7 / 2 + flightEnemyBitmap.getWidth() + maxComboBitmap.getWidth()) + (hitRateBitmap.getWidth() - hitRateNumber.getTotalWidth() - hitRatePercentBitmap.getWidth()) / 2, digitY, this.overlayPaint);
            canvas.drawBitmap(hitRatePercentBitmap, (gap * 7 / 2 + flightEnemyBitmap.getWidth() + maxComboBitmap.getWidth()) + (hitRateBitmap.getWidth() - hitRateNumber.getTotalWidth() - hitRatePercentBitmap.getWidth()) / 2 + hitRateNumber.getTotalWidth(), digitY - ScreenScale.scaleLength(2), this.overlayPaint);
            locHitRateBitmap(canvas);
            if (stage >= STAGE_SHOW_RESULT) {
                // computeLayout builds totalScoreMatrix, so the total score icon grows with scale.
                canvas.drawBitmap(totalScoreBitmap , totalScoreMatrix, this.totalScorePaint);
            }
            if (stage >= STAGE_SHOW_SCORE) {
                // Drawn only after scaling has finished, so scale is 1 here; progress is cut to an
                // int for display.
                totalScoreNumber.drawScaled(canvas, (int) progress, totalScoreValueX, totalScoreY + margin / 2, scale, this.totalScorePaint);
            }
            // Tested by flag rather than stage, so the cup keeps drawing and animating through the
            // later stages.
            if (showCup) {
                canvas.drawBitmap(cupFrames[cupFrameIndex], (ScreenScale.screenWidth - cupFrames[cupFrameIndex].getWidth()) / 2, ScreenScale.toScreenY(0), cupPaint);
            }
            if (stage >= STAGE_SHOW_STAR) {
                canvas.drawBitmap(starBitmap, starX, starY, this.starPaint);
            }
            if (stage >= STAGE_SHOW_BUTTON) {
                replayButton.draw(canvas, this.buttonPaint);
                resumeButton.draw(canvas, this.buttonPaint);
            }
        }
    }
    
    /**
     * 功能：定位飞行敌人标志
     * @param canvas 画布
     */
    private void locFlightEnemyBitmap(Canvas canvas) {
    	// This icon sits half a margin under its digits; the other two sit a full margin under
    	// theirs.
    	canvas.drawBitmap(flightEnemyBitmap, gap * 3 / 2, digitY + flightEnemyNumber.getDigitHeight() + margin / 2, this.overlayPaint);
    }
    
    /**
     * 功能：定位最大连击数标志
     * @param canvas 画布
     */
    private void locMaxComboBitmap(Canvas canvas) {
    	canvas.drawBitmap(maxComboBitmap, gap * 5 / 2 + flightEnemyBitmap.getWidth(), digitY + maxComboNumber.getDigitHeight() + margin, this.overlayPaint);
    }
    
    /**
     * 功能：定位命中率标志
     * @param canvas 画布
     */
    private void locHitRateBitmap(Canvas canvas) {
    	// Uses the max combo digit height so this icon lines up with the max combo icon.
    	canvas.drawBitmap(hitRateBitmap, gap * 7 / 2 + flightEnemyBitmap.getWidth() + maxComboBitmap.getWidth(), digitY + maxComboNumber.getDigitHeight() + margin, this.overlayPaint);
    }

    /**
     * 功能：注册回调接口
     * @param listener 回调接口
     */
    public void setListener(UpdateCallback listener) {
        this.listener = listener;
    }

    /**
     * 功能：设置可见
     * @param visible 
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * 功能：触屏事件
     * @param event motionEvent
     * @return 结果
     */
    public boolean onTouchEvent(MotionEvent event) {
    	boolean ret = false;
        // Only a visible view takes touches, once its buttons are drawn.
        if ((this.visible) && (stage >= STAGE_SHOW_BUTTON)) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	// Replay is tested first, and resume only when replay misses; true means either
            	// button took the press.
            	ret = this.replayButton.onTouchDown(event) || this.resumeButton.onTouchDown(event);
                break;
            // ACTION_UP is consumed here even when neither button reports a click.
            case MotionEvent.ACTION_UP:
                if (replayButton.onTouchUp(event)) {
                	listener.onReplay();
                } else if (resumeButton.onTouchUp(event)) {
                	listener.onContinue();
                }
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * 功能：设置被击落的飞行敌人数量
     * @param flightEnemyValue 被击落的飞行敌机数量
     */
    public void setFlightEnemyValue(int flightEnemyValue) {
        this.flightEnemyValue = flightEnemyValue;
        flightEnemyNumber.setValue(flightEnemyValue);
    }

    /**
     * @return 可见否
     */
    public boolean getVisible() {
        return this.visible;
    }

    /**
     * @return 前阶段
     */
    public int getStage() {
        return this.stage;
    }

    /**
     * 功能：设置最大连击数
     * @param maxComboValue 最大连击数
     */
    public void setMaxComboValue(int maxComboValue) {
        this.maxComboValue = maxComboValue;
        maxComboNumber.setValue(maxComboValue);
    }

    /**
     * 功能：更新数据
     */
    public void update() {
        // Meant for one call per frame; each stage ends by clamping and switching the stage on the
        // call that reaches its limit.
        switch (stage) {
            case STAGE_SHOW_FRAME:
                // The stage switches on the update that passes 255, and overlayPaint then stays
                // fully opaque.
                frameAlpha += alphaStep;
                if (frameAlpha > 255) {
                    frameAlpha = 255;
                    stage = STAGE_SHOW_RESULT;
                }
                overlayPaint.setAlpha(frameAlpha);
                break;
            case STAGE_SHOW_RESULT:
                // Ten steps take scale from 0 to about 1; float steps can overshoot, so it is
                // pinned to 1 before layout.
                scale += 0.1f;
                if (scale >= 1.0F) {
                    scale = 1.0f;
                }
                // Layout is rebuilt on every step so the icon and digits stay centred while they
                // grow.
                computeLayout();
                if (scale >= 1.0F) {
                    stage = STAGE_SHOW_SCORE;
                }
                break;
            case STAGE_SHOW_SCORE:
                // Example: extraScore 1000 gives a step of 50 and ends after 20 updates;
                // extraScore 5 steps by 1 and ends after 5.
                progress += scoreStep;
                if (progress >= extraScore) {
                    progress = extraScore;
                    stage = STAGE_SHOW_STAR;
                }
                break;
            case STAGE_SHOW_STAR:
                starAlpha += alphaStep;
                if (starAlpha > 255) {
                    starAlpha = 255;
                    // Only level three goes through the cup stage; other levels go straight to the
                    // buttons.
                    if (level == STAR_LEVEL_THREE) {
                        showCup = true;
                        stage = STAGE_SHOW_CUP;
                    } else {
                        stage = STAGE_SHOW_BUTTON;
                    }
                }
                starPaint.setAlpha(starAlpha);
                break;
            case STAGE_SHOW_CUP:
                cupAlpha += alphaStep;
                if (cupAlpha > 255) {
                    cupAlpha = 255;
                    stage = STAGE_SHOW_BUTTON;
                }
                cupPaint.setAlpha(cupAlpha);
                break;
            case STAGE_SHOW_BUTTON:
                // The cup keeps animating while the buttons fade in and after the view finishes;
                // advanceCupFrame does nothing below level three.
                advanceCupFrame();
                buttonAlpha += fadeStep;
                if (buttonAlpha > 255) {
                    buttonAlpha = 255;
                    stage = STAGE_COMPLETE;
                }
                buttonPaint.setAlpha(buttonAlpha);
                break;
            case STAGE_COMPLETE:
                advanceCupFrame();
                break;
            default:
                break;
        }
    }

    /**
     * 功能：设置总得分数
     * @param totalScore 总得分数
     */
    public void setTotalScore(int totalScore) {
        // computeLayout reads this renderer's width, so it runs again once the new value is set.
        totalScoreNumber.setValue(totalScore);
        computeLayout();
    }
    
    /**
     * 功能：计算布局
     */
    private void computeLayout() {
        // Centres the scaled icon, spacing and digits. Example: width 800, icon 100, spacing 60,
        // digits 120 and scale 0.5 give (800 - 140) / 2 = 330, and totalScoreValueX = 330 + 80 = 410.
        totalScoreIconX = (int) ((ScreenScale.screenWidth - scale * totalScoreBitmap.getWidth() - scale * totalScoreNumber.getTotalWidth() - scale * spacing)) / 2;
        totalScoreValueX = totalScoreIconX + (int) (scale * (totalScoreBitmap.getWidth() + spacing));
        // The row starts below the frame by a margin that grows with scale.
        totalScoreY = frameY + frameBitmap.getHeight() + (int) (scale * margin);
        totalScoreMatrix.reset();
        // The translate is applied before the scale about (totalScoreIconX, totalScoreY). The icon's corner
        // therefore ends 2 * scale scaled pixels up and left of that point and grows from there.
        totalScoreMatrix.postScale(scale, scale, totalScoreIconX, totalScoreY);
        totalScoreMatrix.preTranslate(totalScoreIconX - ScreenScale.scaleLength(2), totalScoreY - ScreenScale.scaleLength(2));
    }

    /**
     * 功能：前进到下一张金杯帧
     */
    private void advanceCupFrame() {
        // Moves on at most one frame every 200 ms, so with frequent updates the four frames cycle
        // in about 800 ms.
        if (level == STAR_LEVEL_THREE
                && System.currentTimeMillis() - lastCupFrameTime > 200L) {
            lastCupFrameTime = System.currentTimeMillis();
            cupFrameIndex++;
            // Wraps back to the first frame after the last.
            if (cupFrameIndex >= cupFrames.length) {
                cupFrameIndex = 0;
            }
        }
    }
    
    /**
     * 功能：释放图片资源
     */
    public void recycle() {
    	// Bitmaps are recycled and the buttons and paints set to null; the paints are created only
    	// in the constructor, so this instance is not drawn again after this call.
    	recycleBitmap(frameBitmap);
        recycleBitmap(flightEnemyBitmap);
        recycleBitmap(maxComboBitmap);
        recycleBitmap(hitRateBitmap);
        recycleBitmap(hitRatePercentBitmap);
        recycleBitmap(totalScoreBitmap);
        recycleBitmap(starBitmap);
        recycleBitmaps(cupFrames);
        recycleBitmaps(flightEnemyDigits);
        recycleBitmaps(hitRateDigits);
        recycleBitmaps(maxComboDigits);
        recycleBitmaps(totalScoreDigits);
        recycleBitmaps(replayButtonBitmaps);
        recycleBitmaps(resumeButtonBitmaps);
        
        replayButton = null;
        resumeButton = null;
        totalScorePaint = null;
        overlayPaint = null;
        starPaint = null;
        cupPaint = null;
        buttonPaint = null;
    }
    
    /**
     * 功能：回收图片
     * @param bitmap 图片
     */
    private static void recycleBitmap(Bitmap bitmap) {
    	// Skips null and already recycled bitmaps, so recycle can safely run more than once.
    	if (bitmap != null && !bitmap.isRecycled()) {
    		bitmap.recycle();
    	}
    }
    
    /**
     * 功能：回收一组图片
     * @param bitmaps 图片数组
     */
    private static void recycleBitmaps(Bitmap[] bitmaps) {
    	if ((bitmaps != null) && (bitmaps.length > 0)) {
    		for (int i = 0; i < bitmaps.length; i++) {
    			recycleBitmap(bitmaps[i]);
    		}
    	}
    }

    /**
     * 功能：设置命中率
     * @param hitRateValue 命中率
     */
    public void setHitRateValue(int hitRateValue) {
        this.hitRateValue = hitRateValue;
        hitRateNumber.setValue(hitRateValue);
    }

    /**
     * 功能：设置当前加载分数
     * @param extraScore 
     */
    public void setExtraScore(int extraScore) {
        this.extraScore = extraScore;
        // Integer division: 1010 gives a step of 50, so 20 updates reach 1000 and the 21st is
        // clamped to 1010; 20 or less steps by 1.
        if (extraScore > 20) {
            scoreStep = extraScore / 20;
        } else {
        	scoreStep = 1;
        }
        System.out.println("*************extraScore = " + extraScore + " grawValue = " + scoreStep);
    }
}
