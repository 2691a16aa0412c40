/*
 * Shows a paged grid of ten selectable stages (pages of four, four and two), the total star count,
 * a back button, page arrows and, when GameUtils.isWin is false, a dredge button. setPassData must
 * run after construction and before the first draw or touch, because it builds the grid geometry,
 * arrows and current-page items from the supplied states. Touches go first to whichever overlay is
 * visible (no-pass tip, pay tip, pay dialog, pay wait tip), and otherwise to the grid. The
 * pendingAction field records which pay overlay was opened, and onShow and onHide read it to
 * decide what to do. PayManager callbacks and a Handler carry the pay flow back into this view.
 */
package com.welrafen.soundwavtd.subview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.log.ActionLogManager;
import com.welrafen.soundwavtd.pay.PayManager;
import com.welrafen.soundwavtd.pay.PayWapUIShowListener;
import com.welrafen.soundwavtd.pay.UpdateUIOfPayListener;
import com.welrafen.soundwavtd.screen.ScoreStore;
import com.welrafen.soundwavtd.callback.ProgressCallback;
import com.welrafen.soundwavtd.sound.IndexedState;
import com.welrafen.soundwavtd.sound.SoundWaveButton;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.NumberRenderer;

/**
 * Custom View for stage selection; it also acts as the listener for PayManager callbacks and for
 * its own pay and tip overlays.
 */
public class PassSelectView extends View implements PayWapUIShowListener, UpdateUIOfPayListener, PageLifecycle, Resettable {
	/**
	 * columnGap and rowGap are the horizontal and vertical gaps between grid items; the item
	 * size itself comes from the cup background bitmap.
	 */
	private final int columnGap = ScreenScale.scaleLength(70);
	private final int rowGap = ScreenScale.scaleLength(45);
	/**
	 * Margin used for padding around the bottom buttons and the star counter, and inside the
	 * row-centering formula.
	 */
	private final int itemMargin = ScreenScale.scaleLength(10);
	private final int pageZero = 0;
	private final int pageOne = 1;
	private final int pageTwo = 2;
	/**
	 * Ranges from 0 to 2: page 0 holds items 0-3, page 1 holds items 4-7 and page 2 holds items
	 * 8-9. The arrow handlers clamp it to this range.
	 */
	private int currentPage = 0;
	/**
	 * Ten drawables, loaded in this order, so loaded entry i comes from resource i.
	 */
	private final int[] highestScoreRes = new int[] { R.drawable.highest_score_0, R.drawable.highest_score_1,
			R.drawable.highest_score_2, R.drawable.highest_score_3, R.drawable.highest_score_4,
			R.drawable.highest_score_5, R.drawable.highest_score_6, R.drawable.highest_score_7,
			R.drawable.highest_score_8, R.drawable.highest_score_9 };
	private final int[] passSelRes = new int[] { R.drawable.pass_sel_0, R.drawable.pass_sel_1, R.drawable.pass_sel_2,
			R.drawable.pass_sel_3, R.drawable.pass_sel_4, R.drawable.pass_sel_5, R.drawable.pass_sel_6,
			R.drawable.pass_sel_7, R.drawable.pass_sel_8, R.drawable.pass_sel_9 };
	/**
	 * Loaded in order and handed to the NumberRenderer as its digit images, so entry i is the
	 * image for digit i.
	 */
	private final int[] totalScoreRes = new int[] { R.drawable.pass_sel_total_score_0,
			R.drawable.pass_sel_total_score_1, R.drawable.pass_sel_total_score_2, R.drawable.pass_sel_total_score_3,
			R.drawable.pass_sel_total_score_4, R.drawable.pass_sel_total_score_5, R.drawable.pass_sel_total_score_6,
			R.drawable.pass_sel_total_score_7, R.drawable.pass_sel_total_score_8, R.drawable.pass_sel_total_score_9 };
	/**
	 * Loaded only when the no-pass tip is first created, and given to it for drawing the
	 * needed-star value.
	 */
	private final int[] needStarRes = new int[] { R.drawable.need_star_0, R.drawable.need_star_1, R.drawable.need_star_2,
			R.drawable.need_star_3, R.drawable.need_star_4, R.drawable.need_star_5, R.drawable.need_star_6,
			R.drawable.need_star_7, R.drawable.need_star_8, R.drawable.need_star_9 };
	/**
	 * Acts on the overlay recorded in pendingAction. For 0 it closes the pay tip and starts
	 * payment. For 1 it closes the pay dialog and asks PayManager for a result. For 2 it closes
	 * the wait tip and falls back to the pay tip flow.
	 */
	@Override
	public void onShow() {
		switch (pendingAction) {
		case 0:
			hidePayTip();

			ActionLogManager.getInstance().incrementGameCount();

			// The stored context is cast to Activity here, so the view must be created with an
			// Activity context for this path.
			PayManager.getInstance().pay((Activity) context);
			// Registering both listeners after pay starts routes onUpdateUIOfPay and
			// onPayWapUIShow back to this view. The constructor registers only the update
			// listener.
			PayManager.getInstance().setUpdateUIOfPayListener(this);
			PayManager.getInstance().setPayWapUIShowListener(this);

			break;
		case 1:
			hidePayDialog();
			PayManager.getInstance().getReult(1);
			break;
		case 2:
			hidePayWaitTip();
			GameUtils.isLoading = false;
			// Resetting to 0 before showing the pay tip means a later onShow takes the
			// start-payment branch.
			pendingAction = 0;
			showPayTip();
			break;

		default:
			break;
		}
	}

	/**
	 * Package-visible so that setPendingPayDialog can set it to 1. The dredge button sets it to 0
	 * or 2. Other values make onShow and onHide do nothing.
	 */
	int pendingAction = 0;

	private Bitmap backgroundBitmap = null;
	private Bitmap backButtonBitmap = null;
	/**
	 * These three fields are overwritten by every loadPassImages call and by onUpdateUIOfPay. Each
	 * item keeps whatever they referenced at the moment it was configured.
	 */
	private Bitmap lockBitmap = null;
	private Bitmap highestScoreBitmap = null;
	private Bitmap cupBgUnlockBitmap = null;
	private Bitmap forwardBitmap = null;
	private Bitmap backBitmap = null;
	private Bitmap totalStarBitmap = null;
	private Bitmap totalStarMulBitmap = null;
	private Bitmap unlockStarBitmap = null;
	private Bitmap needStarMulBitmap = null;
	private Bitmap passSelStar3DBitmap = null;

	/**
	 * Stays null until the no-pass tip is first built. release passes it through recycleBitmaps,
	 * which skips null arrays.
	 */
	private Bitmap[] closeBtnBitmaps = null;
	private Bitmap[] needStarBitmaps = null;

	private Bitmap[] starFBitmaps = null;
	private Bitmap[] totalScoreBitmaps = null;
	private Bitmap[] highestScoreBitmaps = null;
	private Bitmap[] passSelBitmaps = null;
	private Bitmap[] dredgeBitmaps = null;

	private Paint paint = null;

	private int totalScore = 0;
	private int totalScoreX = 0;

	private int itemBitmapWidth = 0;
	private int itemBitmapHeight = 0;

	private int firstColumnX = 0;
	private int firstRowY = 0;

	/**
	 * The array passed to setPassData, used without copying. Indexes 0 through 9 are read, so it
	 * must hold at least ten entries.
	 */
	private IndexedState[] indexedStates = null;
	private ImageButton dredgeButton = null;
	private ImageButton backButton = null;

	private ImageButton forwardButton = null;

	private ImageButton backArrowButton = null;

	/**
	 * One button per stage. Only the current page's buttons are created or refreshed by
	 * layoutPassItems, so buttons from a page not yet visited stay null.
	 */
	private SoundWaveButton passItem0 = null;
	private SoundWaveButton passItem1 = null;
	private SoundWaveButton passItem2 = null;
	private SoundWaveButton passItem3 = null;
	private SoundWaveButton passItem4 = null;
	private SoundWaveButton passItem5 = null;
	private SoundWaveButton passItem6 = null;
	private SoundWaveButton passItem7 = null;
	private SoundWaveButton passItem8 = null;
	private SoundWaveButton passItem9 = null;

	/**
	 * Loads a fresh set of item images according to the item's state. State 2 gets the unlocked
	 * background and highest-score label. Any other state gets the lock, the needed-to-unlock
	 * label and the locked background. In the state-2 case lockBitmap is left as it was, so it
	 * keeps the previously loaded lock image.
	 */
	private void loadPassImages(final int index) {
		if (indexedStates[index].getState() == 2) {
			highestScoreBitmap = GameUtils.loadBitmap(R.drawable.highest_score);
			cupBgUnlockBitmap = GameUtils.loadBitmap(R.drawable.cup_bg_unlock);
		} else {
			lockBitmap = GameUtils.loadBitmap(R.drawable.lock);
			highestScoreBitmap = GameUtils.loadBitmap(R.drawable.unlock_need);
			cupBgUnlockBitmap = GameUtils.loadBitmap(R.drawable.cup_bg_lock);
		}
	}

	/**
	 * Skips null and already-recycled bitmaps, so a bitmap reachable from several fields can be
	 * passed more than once.
	 */
	private static void recycleBitmap(final Bitmap bitmap) {
		if ((bitmap != null) && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Null or empty arrays are ignored. Null entries are handled by recycleBitmap.
	 */
	private static void recycleBitmaps(final Bitmap[] bitmaps) {
		if ((bitmaps != null) && (bitmaps.length > 0)) {
			final int count = bitmaps.length;
			for (int i = 0; i < count; ++i) {
				recycleBitmap(bitmaps[i]);
			}
		}
	}

	/**
	 * Builds new SoundWaveButtons for the current page only. Each item is positioned on a
	 * two-by-two grid anchored at firstColumnX and firstRowY. loadPassImages(i) must run before
	 * item i's setBackground and setIcons, because those read the shared fields it just wrote.
	 * Depends on setPassData having computed the grid origin and item size.
	 */
	private void layoutPassItems() {
		switch (currentPage) {
		case 0:
			// Unlike the other nine items, item 0 always gets counter icons and never gets state
			// icons, whatever its state.
			passItem0 = new SoundWaveButton(firstColumnX, firstRowY, indexedStates[0].getIndex(),
					indexedStates[0].getState());
			loadPassImages(0);
			passItem0.setBackground(cupBgUnlockBitmap);
			passItem0.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			passItem0.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);

			// Right column: left column plus one item width plus columnGap.
			passItem1 = new SoundWaveButton(firstColumnX + itemBitmapWidth + columnGap, firstRowY,
					indexedStates[1].getIndex(), indexedStates[1].getState());
			loadPassImages(1);
			passItem1.setBackground(cupBgUnlockBitmap);
			if (indexedStates[1].getState() == 2) {
				passItem1.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			} else {
				passItem1.setStateIcons(unlockStarBitmap, needStarMulBitmap);
			}
			passItem1.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);

			// Bottom row: top row plus one item height plus rowGap.
			passItem2 = new SoundWaveButton(firstColumnX, firstRowY + itemBitmapHeight + rowGap,
					indexedStates[2].getIndex(), indexedStates[2].getState());
			loadPassImages(2);
			passItem2.setBackground(cupBgUnlockBitmap);
			if (indexedStates[2].getState() == 2) {
				passItem2.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			} else {
				passItem2.setStateIcons(unlockStarBitmap, needStarMulBitmap);
			}
			passItem2.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);

			// Bottom-right cell: it combines both the column and the row offsets.
			passItem3 = new SoundWaveButton(firstColumnX + itemBitmapWidth + columnGap, firstRowY + itemBitmapHeight
					+ rowGap, indexedStates[3].getIndex(), indexedStates[3].getState());
			loadPassImages(3);
			passItem3.setBackground(cupBgUnlockBitmap);
			if (indexedStates[3].getState() == 2) {
				passItem3.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			} else {
				passItem3.setStateIcons(unlockStarBitmap, needStarMulBitmap);
			}
			passItem3.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);
			break;
		// Same four-cell layout as page 0, filled with states 4 through 7.
		case 1:
			passItem4 = new SoundWaveButton(firstColumnX, firstRowY, indexedStates[4].getIndex(),
					indexedStates[4].getState());
			loadPassImages(4);
			passItem4.setBackground(cupBgUnlockBitmap);
			if (indexedStates[4].getState() == 2) {
				passItem4.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			} else {
				passItem4.setStateIcons(unlockStarBitmap, needStarMulBitmap);
			}
			passItem4.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);

			passItem5 = new SoundWaveButton(firstColumnX + itemBitmapWidth + columnGap, firstRowY,
					indexedStates[5].getIndex(), indexedStates[5].getState());
			loadPassImages(5);
			passItem5.setBackground(cupBgUnlockBitmap);
			if (indexedStates[5].getState() == 2) {
				passItem5.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			} else {
				passItem5.setStateIcons(unlockStarBitmap, needStarMulBitmap);
			}
			passItem5.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);

			passItem6 = new SoundWaveButton(firstColumnX, firstRowY + itemBitmapHeight + rowGap,
					indexedStates[6].getIndex(), indexedStates[6].getState());
			loadPassImages(6);
			passItem6.setBackground(cupBgUnlockBitmap);
			if (indexedStates[6].getState() == 2) {
				passItem6.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			} else {
				passItem6.setStateIcons(unlockStarBitmap, needStarMulBitmap);
			}
			passItem6.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);

			passItem7 = new SoundWaveButton(firstColumnX + itemBitmapWidth + columnGap, firstRowY + itemBitmapHeight
					+ rowGap, indexedStates[7].getIndex(), indexedStates[7].getState());
			loadPassImages(7);
			passItem7.setBackground(cupBgUnlockBitmap);
			if (indexedStates[7].getState() == 2) {
				passItem7.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			} else {
				passItem7.setStateIcons(unlockStarBitmap, needStarMulBitmap);
			}
			passItem7.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);
			break;
		// The last page fills only the top row, with items 8 and 9.
		case 2:
			passItem8 = new SoundWaveButton(firstColumnX, firstRowY, indexedStates[8].getIndex(),
					indexedStates[8].getState());
			loadPassImages(8);
			passItem8.setBackground(cupBgUnlockBitmap);
			if (indexedStates[8].getState() == 2) {
				passItem8.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			} else {
				passItem8.setStateIcons(unlockStarBitmap, needStarMulBitmap);
			}
			passItem8.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);

			passItem9 = new SoundWaveButton(firstColumnX + itemBitmapWidth + columnGap, firstRowY,
					indexedStates[9].getIndex(), indexedStates[9].getState());
			loadPassImages(9);
			passItem9.setBackground(cupBgUnlockBitmap);
			if (indexedStates[9].getState() == 2) {
				passItem9.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			} else {
				passItem9.setStateIcons(unlockStarBitmap, needStarMulBitmap);
			}
			passItem9.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);
			break;

		default:
			break;
		}
	}

	/**
	 * Created in loadBitmaps. setPassData gives it the value before its width is used for the
	 * total-star layout.
	 */
	private NumberRenderer totalScoreView = null;
	/**
	 * Receives onBack and onStageChosen from the touch-up handler. It must be set before the user
	 * can press back or pick an unlocked stage.
	 */
	ProgressCallback listener = null;

	/**
	 * Created lazily on the first tap of a locked item other than item 0, then reused with a new
	 * value each time.
	 */
	private PopupPanel noPassTip = null;

	private void hideNoPassTip() {
		noPassTip.setVisible(false);
	}

	/**
	 * Receives message 1 after a delay from onPayWapUIShow, and message 0 at the end of
	 * onUpdateUIOfPay.
	 */
	private Handler handler = new PassSelectHandler(this);

	private PayTipDialog payTip = null;
	/**
	 * Shared by every overlay: each lazy creation of the no-pass tip, pay tip, pay dialog or wait
	 * tip loads new images into these two fields. release recycles only what they reference at
	 * that time.
	 */
	Bitmap payLabelBitmap = null;
	Bitmap payLabelBgBitmap = null;
	Bitmap yesNoBtnBitmap = null;
	Bitmap[] yesBitmaps = null;
	Bitmap[] noBitmaps = null;

	/**
	 * Loads once, guarded by yesNoBtnBitmap, so every pay overlay receives the same yes/no arrays.
	 */
	final void loadYesNoBitmaps() {
		if (yesNoBtnBitmap == null) {
			yesNoBtnBitmap = GameUtils.loadBitmap(R.drawable.yes_no_btn);
			yesBitmaps = new Bitmap[2];
			yesBitmaps[0] = GameUtils.loadBitmap(R.drawable.yes_d);
			yesBitmaps[1] = GameUtils.loadBitmap(R.drawable.yes_f);
			noBitmaps = new Bitmap[2];
			noBitmaps[0] = GameUtils.loadBitmap(R.drawable.no_d);
			noBitmaps[1] = GameUtils.loadBitmap(R.drawable.no_f);
		}
	}

	/**
	 * Builds the tip with its label images on first use. Later calls only make the existing tip
	 * visible again.
	 */
	private void showPayTip() {
		if (payTip == null) {
			payLabelBitmap = GameUtils.loadBitmap(R.drawable.pay_label_tip);
			payLabelBgBitmap = GameUtils
					.loadBitmap(R.drawable.pay_label_tip_bg);
			loadYesNoBitmaps();
			payTip = new PayTipDialog();
			payTip.setImages(payLabelBgBitmap, payLabelBitmap, yesNoBtnBitmap,
					yesBitmaps, noBitmaps);
			payTip.setListener(this);
		}
		payTip.setVisible(true);
	}

	private void hidePayTip() {
		payTip.setVisible(false);
	}

	PayTipDialog payDialog = null;
	private PayTipDialog payWaitTip = null;

	/**
	 * Makes the next onShow or onHide act on the pay dialog instead of the pay tip.
	 */
	void setPendingPayDialog() {
		pendingAction = 1;
	}

	/**
	 * Lazily built like the pay tip but with its own label images, which overwrite the shared
	 * label fields.
	 */
	void showPayDialog() {
		if (payDialog == null) {
			payLabelBitmap = GameUtils.loadBitmap(R.drawable.pay_label);
			payLabelBgBitmap = GameUtils.loadBitmap(R.drawable.pay_label_bg);
			loadYesNoBitmaps();
			payDialog = new PayTipDialog();
			payDialog.setImages(payLabelBgBitmap, payLabelBitmap, yesNoBtnBitmap,
					yesBitmaps, noBitmaps);
			payDialog.setListener(this);
		}
		payDialog.setVisible(true);
	}

	private void hidePayDialog() {
		payDialog.setVisible(false);
	}

	private void hidePayWaitTip() {
		payWaitTip.setVisible(false);
	}

	/**
	 * Kept for the Activity cast in onShow.
	 */
	private Context context = null;

	private final int flagOff = 0;
	private final int flagOn = 1;

	/**
	 * Loads all images the grid needs up front. Grid positions and items are not built until
	 * setPassData.
	 */
	public PassSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadBitmaps();
		// Only the update listener is registered here. The web-pay UI listener is added when
		// payment starts in onShow.
		PayManager.getInstance().setUpdateUIOfPayListener(this);
	}

	/**
	 * Creates the paint, the shared item images, the digit set and the bottom buttons. The grid
	 * item size is taken from the unlocked cup background, so every item is assumed to be that
	 * size.
	 */
	private void loadBitmaps() {
		paint = new Paint();
		backgroundBitmap = GameUtils.loadBitmap(R.drawable.points_main_bg);
		backButtonBitmap = GameUtils.loadBitmap(R.drawable.back);

		dredgeBitmaps = new Bitmap[2];
		dredgeBitmaps[0] = GameUtils.loadBitmap(R.drawable.dredge_all_pass_d);
		dredgeBitmaps[1] = GameUtils.loadBitmap(R.drawable.dredge_all_pass_f);
		cupBgUnlockBitmap = GameUtils.loadBitmap(R.drawable.cup_bg_unlock);

		lockBitmap = GameUtils.loadBitmap(R.drawable.lock);

		forwardBitmap = GameUtils.loadBitmap(R.drawable.go_forward);
		backBitmap = GameUtils.loadBitmap(R.drawable.go_back);
		unlockStarBitmap = GameUtils.loadBitmap(R.drawable.unlock_star);
		totalStarBitmap = GameUtils.loadBitmap(R.drawable.total_star);
		totalStarMulBitmap = GameUtils.loadBitmap(R.drawable.total_star_mul);
		passSelStar3DBitmap = GameUtils.loadBitmap(R.drawable.pass_sel_star_3_d);
		needStarMulBitmap = GameUtils.loadBitmap(R.drawable.need_star_mul);
		starFBitmaps = new Bitmap[3];
		starFBitmaps[0] = GameUtils.loadBitmap(R.drawable.pass_sel_star_1_f);
		starFBitmaps[1] = GameUtils.loadBitmap(R.drawable.pass_sel_star_2_f);
		starFBitmaps[2] = GameUtils.loadBitmap(R.drawable.pass_sel_star_3_f);
		highestScoreBitmaps = new Bitmap[highestScoreRes.length];
		for (int index = 0; index < highestScoreRes.length; ++index) {
			highestScoreBitmaps[index] = GameUtils.loadBitmap(highestScoreRes[index]);
		}
		passSelBitmaps = new Bitmap[passSelRes.length];
		for (int index = 0; index < passSelRes.length; ++index) {
			passSelBitmaps[index] = GameUtils.loadBitmap(passSelRes[index]);
		}
		totalScoreBitmaps = new Bitmap[totalScoreRes.length];
		for (int index = 0; index < totalScoreRes.length; ++index) {
			totalScoreBitmaps[index] = GameUtils.loadBitmap(totalScoreRes[index]);
		}
		// Read right after cupBgUnlockBitmap is loaded above. Later loads of that field do not
		// change the grid size.
		itemBitmapWidth = cupBgUnlockBitmap.getWidth();
		itemBitmapHeight = cupBgUnlockBitmap.getHeight();

		totalScoreView = new NumberRenderer();
		totalScoreView.setDigitBitmaps(totalScoreBitmaps);
		// Bottom-left corner: three margins in from the left offset, with the bottom edge one
		// margin above the bottom offset.
		backButton = new ImageButton(ScreenScale.getXOffset() + itemMargin * 3,
				(ScreenScale.screenHeight - ScreenScale.getYOffset() - itemMargin - backButtonBitmap.getHeight()),
				backButtonBitmap, backButtonBitmap, null, null, true);

		// When GameUtils.isWin is set at construction, dredgeButton stays null, and onDraw and
		// onTouchEvent test isWin again before using it.
		if (!GameUtils.isWin) {
			dredgeButton = new ImageButton((ScreenScale.screenWidth - dredgeBitmaps[0].getWidth()) / 2,
					(ScreenScale.screenHeight - ScreenScale.getYOffset() - itemMargin - dredgeBitmaps[0].getHeight()),
					dredgeBitmaps[0], dredgeBitmaps[1], null, null, true);
		}

	}

	public final void setListener(ProgressCallback listener) {
		this.listener = listener;
	}

	/**
	 * Stores the states, restores the last page and total stars, computes the grid origin and
	 * arrow positions, then lays out the current page. It must run before the first draw or touch.
	 */
	public final void setPassData(IndexedState[] indexedStates) {
		this.indexedStates = indexedStates;
		// stageSelectPage carries the page across screens; it is written back when leaving through the back
		// button or a pass item.
		currentPage = GameUtils.stageSelectPage;
		totalScore = ScoreStore.getInstance().getTotalStars();
		// The value must be set before totalScoreX below reads getTotalWidth.
		totalScoreView.setValue(totalScore);

		// Centers two columns and the gap between them. For example, a width of 800, items 300
		// wide and a gap of 70 give (800 - 600 - 70) / 2 = 65.
		firstColumnX = (ScreenScale.screenWidth - itemBitmapWidth * 2 - columnGap) / 2;
		// Centers two rows plus the row gap and an extra two and a half margins (itemMargin * 5 /
		// 2, multiplied before dividing). With a height of 480, items 180 high, a margin of 10 and
		// a gap of 45: (480 - 360 - 25 - 45) / 2 = 25.
		firstRowY = (ScreenScale.screenHeight - itemBitmapHeight * 2 - itemMargin * 5 / 2 - rowGap) / 2;

		// Right-aligns the star icon, multiplier and digits. onDraw places the digits after the
		// icon, the multiplier and one margin, so the last digit ends three margins from the right
		// offset.
		totalScoreX = ScreenScale.screenWidth - ScreenScale.getXOffset() - itemMargin * 4 - totalStarBitmap.getWidth()
				- totalStarMulBitmap.getWidth() - totalScoreView.getTotalWidth();
		System.out.println("************************totalScoreX = " + totalScoreX);

		// Centers the back arrow horizontally in the strip between the left offset and the first
		// column, and vertically on the screen.
		backArrowButton = new ImageButton(ScreenScale.getXOffset()
				+ ((firstColumnX - ScreenScale.getXOffset() - backBitmap.getWidth()) / 2),
				(ScreenScale.screenHeight - backBitmap.getHeight()) / 2, backBitmap, backBitmap, null, null, true);

		// screenWidth - firstColumnX is the right edge of the second column because the grid is
		// centered. The arrow is centered in the strip beyond it, mirroring the back arrow.
		forwardButton = new ImageButton((ScreenScale.screenWidth - firstColumnX)
				+ ((firstColumnX - ScreenScale.getXOffset() - forwardBitmap.getWidth()) / 2),
				(ScreenScale.screenHeight - forwardBitmap.getHeight()) / 2, forwardBitmap, forwardBitmap, null, null,
				true);

		layoutPassItems();
	}

	/**
	 * Hides the overlay matching pendingAction. For the pay dialog it also clears
	 * GameUtils.isLoading.
	 */
	@Override
	public final void onHide() {
		switch (pendingAction) {
		case 0:
			hidePayTip();
			break;
		case 1:
			hidePayDialog();
			GameUtils.isLoading = false;
			break;
		case 2:
			hidePayWaitTip();
			break;
		default:
			break;
		}
	}

	/**
	 * Only hides the no-pass tip. Grid page and overlays tied to pay are left unchanged.
	 */
	@Override
	public final void reset() {
		hideNoPassTip();
	}

	/**
	 * Returns true when an overlay takes the back press, checked in the same priority order as
	 * touches. Returns false so the caller can handle back when no overlay is visible.
	 */
	public final boolean handleBackPress() {
		boolean handled = true;
		if ((noPassTip != null) && noPassTip.isVisible()) {
			hideNoPassTip();
			postInvalidate();
		} else if ((payTip != null) && payTip.isVisible()) {
			hidePayTip();
			postInvalidate();
		} else if ((payDialog != null) && payDialog.isVisible()) {
			// The pay dialog stays open but still consumes the back press.
		} else if ((payWaitTip != null) && payWaitTip.isVisible()) {
			hidePayWaitTip();
			postInvalidate();
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Clears the stage states, buttons and paint, then recycles every loaded image. The view must
	 * not be used after this.
	 */
	public final void release() {

		// indexedStates is the caller's array, so this also nulls the caller's entries.
		// onUpdateUIOfPay would then fail on markReady.
		for (int index = 0; index < indexedStates.length; ++index) {
			indexedStates[index] = null;
		}

		dredgeButton = null;
		backArrowButton = null;
		forwardButton = null;
		passItem0 = null;
		passItem1 = null;
		passItem2 = null;
		passItem3 = null;
		passItem4 = null;
		passItem5 = null;
		passItem6 = null;
		passItem7 = null;
		passItem8 = null;
		passItem9 = null;

		// With paint null, onDraw skips all drawing, so the recycled bitmaps below are never
		// drawn.
		paint = null;

		recycleBitmap(backgroundBitmap);
		recycleBitmap(backButtonBitmap);
		recycleBitmap(lockBitmap);
		recycleBitmap(cupBgUnlockBitmap);

		recycleBitmap(highestScoreBitmap);
		recycleBitmap(forwardBitmap);
		recycleBitmap(backBitmap);
		recycleBitmap(totalStarBitmap);
		recycleBitmap(totalStarMulBitmap);
		recycleBitmap(unlockStarBitmap);
		recycleBitmap(needStarMulBitmap);
		recycleBitmap(passSelStar3DBitmap);
		recycleBitmaps(starFBitmaps);
		recycleBitmaps(highestScoreBitmaps);
		recycleBitmaps(totalScoreBitmaps);
		recycleBitmaps(passSelBitmaps);
		recycleBitmaps(dredgeBitmaps);
		recycleBitmaps(closeBtnBitmaps);
		recycleBitmaps(needStarBitmaps);
		// Dropping the overlays stops onDraw and touch handling from reaching their recycled
		// images.
		payDialog = null;
		payTip = null;
		payWaitTip = null;
		recycleBitmap(payLabelBgBitmap);
		recycleBitmap(payLabelBitmap);
		recycleBitmap(yesNoBtnBitmap);
		recycleBitmaps(yesBitmaps);
		recycleBitmaps(noBitmaps);
	}

	/**
	 * Draws the background, star counter, bottom buttons, page-dependent arrows, the current
	 * page's items, and then any visible overlays.
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// paint is non-null from construction until release.
		if (paint != null) {
			canvas.drawBitmap(backgroundBitmap, ScreenScale.toScreenX(0), ScreenScale.toScreenY(0), paint);
			canvas.drawBitmap(totalStarBitmap, totalScoreX, ScreenScale.toScreenY(0) + itemMargin, paint);
			canvas.drawBitmap(totalStarMulBitmap, totalScoreX + totalStarBitmap.getWidth() + itemMargin / 2,
					ScreenScale.toScreenY(0) + itemMargin + (totalStarBitmap.getHeight() - totalStarMulBitmap.getHeight())
							/ 2, paint);
			if (totalScoreView != null) {
				// Digits start after the star icon, the multiplier and one full margin. The
				// multiplier itself sits half a margin after the icon and is vertically centered
				// on it.
				totalScoreView.draw(canvas, totalScore,
						totalScoreX + totalStarMulBitmap.getWidth() + totalStarBitmap.getWidth() + itemMargin,
						ScreenScale.toScreenY(3) + itemMargin
								+ (totalStarBitmap.getHeight() - totalScoreView.getDigitHeight()) / 2, paint);
			}
			backButton.draw(canvas, paint);
			if (!GameUtils.isWin) {
				dredgeButton.draw(canvas, paint);
			}
			// The back arrow is hidden on the first page and the forward arrow on the last,
			// matching the checks in onTouchEvent.
			if (currentPage != 0) {
				backArrowButton.draw(canvas, paint);
			}
			if (currentPage != 2)
				forwardButton.draw(canvas, paint);
			switch (currentPage) {
			case 0:
				passItem0.draw(canvas, paint);
				passItem1.draw(canvas, paint);
				passItem2.draw(canvas, paint);
				passItem3.draw(canvas, paint);
				break;
			case 1:
				passItem4.draw(canvas, paint);
				passItem5.draw(canvas, paint);
				passItem6.draw(canvas, paint);
				passItem7.draw(canvas, paint);
				break;
			case 2:
				passItem8.draw(canvas, paint);
				passItem9.draw(canvas, paint);
				break;

			default:
				break;
			}

			// Overlays are drawn last, in the order no-pass tip, pay tip, pay dialog, wait tip, so
			// a later one paints over an earlier one.
			if ((noPassTip != null) && noPassTip.isVisible()) {
				noPassTip.draw(canvas, paint);
			}
			if ((payTip != null) && payTip.isVisible()) {
				payTip.draw(canvas, paint);
			}
			if ((payDialog != null) && payDialog.isVisible()) {
				payDialog.draw(canvas, paint);
			}
			if ((payWaitTip != null) && payWaitTip.isVisible()) {
				payWaitTip.draw(canvas, paint);
			}
		}
	}

	/**
	 * Posts message 1 to the handler one second later.
	 */
	@Override
	public void onPayWapUIShow() {
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * While any overlay is visible, it gets the whole event and the grid gets nothing. Otherwise
	 * down events arm at most one control and up events act on it. Redraws only when some branch
	 * sets toInvalidate.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean toInvalidate = false;
		// Same priority order as handleBackPress: the first visible overlay takes the event.
		if ((noPassTip != null) && noPassTip.isVisible()) {
			toInvalidate = noPassTip.handleTouch(event);
		} else if ((payTip != null) && payTip.isVisible()) {
			toInvalidate = payTip.handleTouch(event);
		} else if ((payDialog != null) && payDialog.isVisible()) {
			toInvalidate = payDialog.handleTouch(event);

		} else if ((payWaitTip != null) && payWaitTip.isVisible()) {
			toInvalidate = payWaitTip.handleTouch(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each onTouchDown short-circuits the chain, so only the first control hit is
				// pressed. Arrows are tested only on pages where they are drawn.
				if (backButton.onTouchDown(event)) {

				} else if (dredgeButton != null && !GameUtils.isWin && dredgeButton.onTouchDown(event)) {
					toInvalidate = true;
				}
				else if ((currentPage != 0 && backArrowButton.onTouchDown(event))
						|| ((currentPage != 2) && forwardButton.onTouchDown(event))) {

				}

				else {
					// Only the first item hit receives the touch-down.
					switch (currentPage) {
					case 0:
						if (passItem0.onTouchDown(event)) {

						} else if (passItem1.onTouchDown(event)) {

						} else if (passItem2.onTouchDown(event)) {

						} else if (passItem3.onTouchDown(event)) {

						}
						break;
					case 1:
						if (passItem4.onTouchDown(event)) {

						} else if (passItem5.onTouchDown(event)) {

						} else if (passItem6.onTouchDown(event)) {

						} else if (passItem7.onTouchDown(event)) {

						}
						break;
					case 2:
						if (passItem8.onTouchDown(event)) {

						} else if (passItem9.onTouchDown(event)) {

						}

						break;

					default:
						break;
					}
				}
				break;
			// Each branch acts only if its control reports a release inside it. Leaving through
			// back or a stage saves currentPage into GameUtils.stageSelectPage so setPassData can
			// restore it.
			case MotionEvent.ACTION_UP:
				if (backButton.onTouchUp(event)) {
					GameUtils.stageSelectPage = currentPage;
					listener.onBack();
				} else if (dredgeButton != null && !GameUtils.isWin && dredgeButton.onTouchUp(event)) {
					// While GameUtils.isLoading is set, the wait tip is shown with pendingAction
					// 2. Otherwise the pay tip is shown with pendingAction 0.
					if (GameUtils.isLoading) {
						pendingAction = 2;
						if (payWaitTip == null) {
							payLabelBitmap = GameUtils
									.loadBitmap(R.drawable.pay_wait_label);
							payLabelBgBitmap = GameUtils
									.loadBitmap(R.drawable.pay_label_bg);
							loadYesNoBitmaps();
							payWaitTip = new PayTipDialog();
							payWaitTip.setImages(payLabelBgBitmap,
									payLabelBitmap, yesNoBtnBitmap, yesBitmaps,
									noBitmaps);
							payWaitTip.setListener(this);
						}
						payWaitTip.setVisible(true);
						toInvalidate = true;
					} else {
						pendingAction = 0;
						showPayTip();
						toInvalidate = true;
					}

				}

				else if ((currentPage != 0) && backArrowButton.onTouchUp(event)) {
					// The arrow branch is reached only when currentPage is not 0, so one step back
					// stays at or above 0. The clamp enforces the same bound.
					currentPage = (currentPage - 1);
					if (currentPage <= 0) {
						currentPage = 0;
					}
					// Rebuilds the new page's items from the current states, with freshly loaded
					// item images.
					layoutPassItems();
					toInvalidate = true;
				} else if ((currentPage != 2) && forwardButton.onTouchUp(event)) {
					currentPage = currentPage + 1;
					if (currentPage >= 2) {
						currentPage = 2;
					}
					layoutPassItems();
					toInvalidate = true;
				}

				else {
					// index is the one-based stage number of a locked item that was released on.
					// foundNoPass decides whether the unlock tip opens. toInvalidate starts true
					// and is cleared only when a stage is chosen and the view is being left.
					int starNeed = 0;
					int index = 1;
					boolean foundNoPass = false;
					toInvalidate = true;
					switch (currentPage) {
					case 0:
						// For item 0 a locked state leaves foundNoPass false, so no tip appears
						// for it.
						if (passItem0.onTouchUp(event)) {
							if (indexedStates[0].getState() == 2) {
								GameUtils.stageSelectPage = currentPage;
								listener.onStageChosen(indexedStates[0].getIndex());
								toInvalidate = false;
								foundNoPass = false;
							} else {
								index = 1;
								foundNoPass = false;
							}
						} else if (passItem1.onTouchUp(event)) {
							if (indexedStates[1].getState() == 2) {
								GameUtils.stageSelectPage = currentPage;
								listener.onStageChosen(indexedStates[1].getIndex());
								toInvalidate = false;
								foundNoPass = false;
							} else {
								index = 2;
								foundNoPass = true;
							}
						} else if (passItem2.onTouchUp(event)) {
							if (indexedStates[2].getState() == 2) {
								GameUtils.stageSelectPage = currentPage;
								listener.onStageChosen(indexedStates[2].getIndex());
								toInvalidate = false;
								foundNoPass = false;
							} else {
								index = 3;
								foundNoPass = true;
							}
						} else if (passItem3.onTouchUp(event)) {
							if (indexedStates[3].getState() == 2) {
								GameUtils.stageSelectPage = currentPage;
								listener.onStageChosen(indexedStates[3].getIndex());
								toInvalidate = false;
								foundNoPass = false;

							} else {
								index = 4;
								foundNoPass = true;
							}
						}
						break;
					case 1:
						if (passItem4.onTouchUp(event)) {
							if (indexedStates[4].getState() == 2) {
								GameUtils.stageSelectPage = currentPage;
								listener.onStageChosen(indexedStates[4].getIndex());
								toInvalidate = false;
								foundNoPass = false;
							} else {
								index = 5;
								foundNoPass = true;
							}
						} else if (passItem5.onTouchUp(event)) {
							if (indexedStates[5].getState() == 2) {
								GameUtils.stageSelectPage = currentPage;
								listener.onStageChosen(indexedStates[5].getIndex());
								toInvalidate = false;
								foundNoPass = false;
							} else {
								index = 6;
								foundNoPass = true;
							}
						} else if (passItem6.onTouchUp(event)) {
							if (indexedStates[6].getState() == 2) {
								GameUtils.stageSelectPage = currentPage;
								listener.onStageChosen(indexedStates[6].getIndex());
								toInvalidate = false;
								foundNoPass = false;
							} else {
								index = 7;
								foundNoPass = true;
							}
						} else if (passItem7.onTouchUp(event)) {
							if (indexedStates[7].getState() == 2) {
								GameUtils.stageSelectPage = currentPage;
								listener.onStageChosen(indexedStates[7].getIndex());
								toInvalidate = false;
								foundNoPass = false;
							} else {
								index = 8;
								foundNoPass = true;
							}
						}

						break;
					case 2:
						if (passItem8.onTouchUp(event)) {
							if (indexedStates[8].getState() == 2) {
								GameUtils.stageSelectPage = currentPage;
								listener.onStageChosen(indexedStates[8].getIndex());
								toInvalidate = false;
								foundNoPass = false;
							} else {
								index = 9;
								foundNoPass = true;
							}
						} else if (passItem9.onTouchUp(event)) {
							if (indexedStates[9].getState() == 2) {
								GameUtils.stageSelectPage = currentPage;
								listener.onStageChosen(indexedStates[9].getIndex());
								toInvalidate = false;
								foundNoPass = false;
							} else {
								index = 10;
								foundNoPass = true;
							}
						}

						break;
					default:
						break;
					}
					// Any unlocked choice or a miss on every item leaves foundNoPass false and
					// only triggers a redraw.
					if (foundNoPass) {
						int[] unlockStars = ScoreStore.getInstance().getUnlockStars();
						// index is one-based. For example, a locked item 6 on page 1 gives index 7
						// and reads unlockStars[6]. The array must have at least ten entries.
						starNeed = unlockStars[index - 1];

						// The tip and its images, including the close and needed-star sets, are
						// built once and then reused.
						if (noPassTip == null) {
							payLabelBitmap = GameUtils.loadBitmap(R.drawable.no_pass_tip);
							payLabelBgBitmap = GameUtils.loadBitmap(R.drawable.pay_label_bg);

							closeBtnBitmaps = new Bitmap[2];
							closeBtnBitmaps[0] = GameUtils.loadBitmap(R.drawable.close_btn_d);
							closeBtnBitmaps[1] = GameUtils.loadBitmap(R.drawable.close_btn_f);
							needStarBitmaps = new Bitmap[needStarRes.length];
							for (int i = 0; i < needStarRes.length; ++i) {
								needStarBitmaps[i] = GameUtils.loadBitmap(needStarRes[i]);
							}

							noPassTip = new PopupPanel();
							noPassTip.setImages(payLabelBgBitmap, payLabelBitmap, closeBtnBitmaps, needStarBitmaps);
							noPassTip.setListener(this);
						}
						noPassTip.setValue(starNeed);
						noPassTip.setVisible(true);
					}
				}

				break;
			default:
				break;
			}
		}

		if (toInvalidate) {
			System.out.println("PassSelectView postInvalidate");

			postInvalidate();
		}

		// Returning true for every event keeps the view receiving the rest of each gesture after
		// ACTION_DOWN.
		return true;
	}

	/**
	 * Runs after a pay update. It calls markReady on every state, loads one unlocked background
	 * and label, and switches the current page's items to count mode with unlocked images. Items
	 * on other pages pick up the states when layoutPassItems rebuilds them.
	 */
	@Override
	public void onUpdateUIOfPay() {

		System.out.println("****************PassSelectView onUpdateUIOfPay");
		// Assumes setPassData has run and release has not, since every entry is dereferenced.
		for (int index = 0; index < indexedStates.length; ++index) {
			indexedStates[index].markReady();
		}
		highestScoreBitmap = GameUtils.loadBitmap(R.drawable.highest_score);
		cupBgUnlockBitmap = GameUtils.loadBitmap(R.drawable.cup_bg_unlock);
		// On page 0, item 0 is put in count mode but, unlike items 1-3, gets no new background or
		// icons.
		switch (currentPage) {
		case 0:
			passItem0.setCountMode();
			passItem1.setCountMode();
			passItem2.setCountMode();
			passItem3.setCountMode();
			passItem1.setBackground(cupBgUnlockBitmap);
			passItem1.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			passItem1.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);
			passItem2.setBackground(cupBgUnlockBitmap);
			passItem2.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			passItem2.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);
			passItem3.setBackground(cupBgUnlockBitmap);
			passItem3.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			passItem3.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);
			break;
		case 1:
			passItem4.setCountMode();
			passItem5.setCountMode();
			passItem6.setCountMode();
			passItem7.setCountMode();
			passItem4.setBackground(cupBgUnlockBitmap);
			passItem4.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			passItem4.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);
			passItem5.setBackground(cupBgUnlockBitmap);
			passItem5.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			passItem5.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);
			passItem6.setBackground(cupBgUnlockBitmap);
			passItem6.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			passItem6.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);
			passItem7.setBackground(cupBgUnlockBitmap);
			passItem7.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			passItem7.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);
			break;
		case 2:
			passItem8.setCountMode();
			passItem9.setCountMode();
			passItem8.setBackground(cupBgUnlockBitmap);
			passItem8.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			passItem8.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);
			passItem9.setBackground(cupBgUnlockBitmap);
			passItem9.setCounterIcons(starFBitmaps, passSelStar3DBitmap);
			passItem9.setIcons(lockBitmap, highestScoreBitmap, passSelBitmaps, highestScoreBitmaps);
			break;

		default:
			break;
		}
		// Posts message 0 only after the items are updated.
		handler.sendEmptyMessage(0);
	}
}
