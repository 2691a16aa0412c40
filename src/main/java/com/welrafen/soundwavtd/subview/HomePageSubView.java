/*
 * Home screen view. It draws the background, title and start, help and exit buttons, and routes
 * touches either to those buttons or to a visible update dialog. setVersionInfo stores the version
 * and URL data and starts downloadRunnable on a new thread. showDownloadDialog creates an
 * UpdateDialogView; its start callback launches a DownloadThread, which sets networkManager and
 * reports back through onProcess and onComplete. stopDownload interrupts a running download and
 * discards the dialog. release frees the sound player and every bitmap, after which the view must
 * not be drawn.
 */
package com.welrafen.soundwavtd.subview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welrafen.soundwavtd.MyApplication;
import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;
import com.welrafen.soundwavtd.SoundPlayer;
import com.welrafen.soundwavtd.callback.StateCallback;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.http.DownFileProcessListener;
import com.welrafen.soundwavtd.http.NetworkManager;
import com.welrafen.soundwavtd.pay.PayManager;
import com.welrafen.soundwavtd.pay.UpdateUIOfPayListener;

/**
 * 首界面
 */
public class HomePageSubView extends View implements DownFileProcessListener,
		UpdateUIOfPayListener,GameEventListener {
	/**
	 * Button positions are design coordinates, converted to screen pixels once when the view is
	 * created.
	 */
	private final int titleX = ScreenScale.toScreenX(137);
	private final int[] exitButtonPos = {ScreenScale.toScreenX(90), ScreenScale.toScreenY(395)};
	private final int[] startButtonPos = {ScreenScale.toScreenX(318), ScreenScale.toScreenY(375)};
	private final int[] helpButtonPos = {ScreenScale.toScreenX(560),ScreenScale.toScreenY(379)};
	
	/**
	 * These fields are package-private so that DownloadThread and the helper classes in this
	 * package can read them.
	 */
	String newVersionName = null;
	String currentVersionName = null;
	String updateUrl = null;
	String updateInfo = null;

	private Bitmap homeBackground = null;
	private Bitmap sunBitmap = null;
	private Bitmap titleBitmap = null;
	private Bitmap chickenShadeBitmap = null;

	private Bitmap[] startGameBitmaps = null;
	private Bitmap[] helpBitmaps = null;
	private Bitmap[] exitBitmaps = null;
	
	private ImageButton startGameButton = null;
	private ImageButton helpButton = null;
	private ImageButton exitButton = null;
	
	/**
	 * Receives start-game and help requests. It must be set before the first button release,
	 * because onTouchEvent calls it without checking for null.
	 */
	StateCallback menuListener = null;

	private Paint paint = null;

	/**
	 * Non-null only between showDownloadDialog and stopDownload or release. onDraw, onProcess,
	 * onTouchEvent and handleBackPressed treat null as no dialog.
	 */
	UpdateDialogView downloadView = null;
	/**
	 * Set by DownloadThread on its own thread and cleared by stopDownload when it interrupts a
	 * download.
	 */
	NetworkManager networkManager = null;
	private SoundPlayer soundPlayer = null;
	Context context = null;
	private final int idleState = 0;
	private final int menuScreenId = 1;

	private Runnable downloadRunnable = new UpdateImageTask(
			this);
	
	Handler updateDialogHandler = new InvalidateHandler(this);
	
	/**
	 * DownloadThread sends message 0 here when downloadFile throws.
	 */
	Handler errorHandler = new NetworkErrorHandler(this);
	
	private AlertDialog exitDialog = null;

	public HomePageSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);

		homeBackground = GameUtils.loadBitmap(R.drawable.home_bg);
		sunBitmap = GameUtils.loadBitmap(R.drawable.sun);
		titleBitmap = GameUtils.loadBitmap(R.drawable.title);
		chickenShadeBitmap = GameUtils.loadBitmap(R.drawable.chicken_shade);

		// 加载主页面的所有图片资源
		startGameBitmaps = new Bitmap[2];
		startGameBitmaps[0] = GameUtils
				.loadBitmap(R.drawable.home_start_game_d);
		startGameBitmaps[1] = GameUtils
				.loadBitmap(R.drawable.home_start_game_f);

		helpBitmaps = new Bitmap[2];
		helpBitmaps[0] = GameUtils.loadBitmap(R.drawable.home_help_d);
		helpBitmaps[1] = GameUtils.loadBitmap(R.drawable.home_help_f);

		exitBitmaps = new Bitmap[2];
		exitBitmaps[0] = GameUtils
				.loadBitmap(R.drawable.home_exit_game_d);
		exitBitmaps[1] = GameUtils
				.loadBitmap(R.drawable.home_exit_game_f);
		
		// 创建所有按钮
		startGameButton = new ImageButton(startButtonPos[0],
				startButtonPos[1], startGameBitmaps[0], startGameBitmaps[1],
				null, null, true);
		System.out.println("********************start_game_x = "+this.startButtonPos[0] + "  start_game_y = " + startButtonPos[1]);
		helpButton = new ImageButton(helpButtonPos[0],
				helpButtonPos[1], helpBitmaps[0], helpBitmaps[1],
				null, null, true);
		exitButton = new ImageButton(exitButtonPos[0],
				exitButtonPos[1], exitBitmaps[0], exitBitmaps[1],
				null, null, true);
		
		// Menu sounds are loaded with menuScreenId. release frees the player.
		soundPlayer = new SoundPlayer();
		soundPlayer
				.loadSounds(menuScreenId);
		// Registers this view with the PayManager singleton so that pay updates arrive at
		// onUpdateUIOfPay.
		PayManager.getInstance().setUpdateUIOfPayListener(this);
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

	// 显示下载对话框
	final void showDownloadDialog() {
		// Reuses the current dialog if there is one. stopDownload sets it to null, so the next
		// call builds a fresh instance.
		if (downloadView == null) {
			downloadView = new UpdateDialogView();
			downloadView.setListener(this);
		}
		downloadView.setVersions(currentVersionName, newVersionName);
		downloadView.setVisible(true);
	}

	/**
	 * downloadView must be non-null. A running download is flagged to stop before the manager
	 * reference is dropped. In every case the dialog is then hidden, released and set to null.
	 */
	private void stopDownload() {
		if (this.downloadView.isDownloading()) {
			this.networkManager.setIsInterupteDown(true);
			networkManager = null;
			this.downloadView.setDownloading(false);
		}
		this.downloadView.setVisible(false);
		this.downloadView.release();
		this.downloadView = null;
	}

	@Override
	public final void onStartDownload() {
		// The downloading flag stops a second thread from starting if start is pressed again. It
		// is set right after the thread starts.
		if (!downloadView.isDownloading()) {
			new DownloadThread(this).start();
			this.downloadView.setDownloading(true);
		}
	}

	public final void setMenuListener(StateCallback menuListener) {
		this.menuListener = menuListener;
	}

	public final void setVersionInfo(String currentVersionName, String newVersionName, String updateUrl,
			String updateInfo) {
		this.currentVersionName = currentVersionName;
		this.newVersionName = newVersionName;
		this.updateUrl = updateUrl;
		this.updateInfo = updateInfo;
		// Each call starts a new thread running the same UpdateImageTask instance.
		new Thread(downloadRunnable).start();

	}

	@Override
	public final void onCancelDownload() {
		stopDownload();
	}

	@Override
	public final void onClose() {
		stopDownload();
	}

	public final void startLoading() {
		new DelayedPostThread(this).start();
	}

	/**
	 * Back closes a visible download dialog, stopping any download, and reports the press as
	 * consumed. Otherwise it returns false so the caller handles the press.
	 */
	public final boolean handleBackPressed() {
		if (downloadView != null && downloadView.isVisible()) {
			stopDownload();
			postInvalidate();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Releases sounds, all bitmaps and any dialog. onDraw must not run after this call.
	 */
	public final void release() {
		soundPlayer.release();
		soundPlayer = null;
		exitButton = null;
		helpButton = null;
		recycleBitmap(homeBackground);
		recycleBitmap(titleBitmap);
		recycleBitmap(sunBitmap);
		recycleBitmap(chickenShadeBitmap);
		recycleBitmaps(startGameBitmaps);
		recycleBitmaps(exitBitmaps);
		recycleBitmaps(helpBitmaps);
		if (downloadView != null) {
			downloadView.release();
			downloadView = null;
		}
	}

	@Override
	public void onComplete() {
		// Closes the dialog, then asks the system to view the downloaded file as an Android
		// package archive. The file is in ACDownload on external storage, under the same name
		// DownloadThread used. NEW_TASK is needed because the application object, not an activity,
		// starts it.
		stopDownload();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/ACDownload/AngryChicken.apk"),
				"application/vnd.android.package-archive");
		MyApplication.getInstance().startActivity(intent);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing order sets the layering: background, sun, title, buttons, then the chicken shade
		// over the buttons, and the dialog last on top.
		canvas.drawBitmap(homeBackground, ScreenScale.toScreenX(0),
				ScreenScale.toScreenY(0), paint);
		canvas.drawBitmap(sunBitmap, ScreenScale.toScreenX(0),
				ScreenScale.toScreenY(0), paint);
		canvas.drawBitmap(titleBitmap, this.titleX,
				ScreenScale.toScreenY(0), paint);
		
		this.exitButton.draw(canvas, paint);
		this.startGameButton.draw(canvas, paint);
		this.helpButton.draw(canvas, paint);
		canvas.drawBitmap(chickenShadeBitmap, ScreenScale.toScreenX(0),
				ScreenScale.toScreenY(0), paint);
		if (downloadView != null && downloadView.isVisible()) {
			downloadView.draw(canvas, paint);
		}
	}

	@Override
	public void onProcess(int process) {
		System.out.println("**********************process:" + process);
		if (downloadView != null && downloadView.isVisible()) {
			downloadView.setProgress(process);
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isValidEvent = false;
		// A visible dialog takes every touch, so the home buttons receive nothing until it closes.
		if (downloadView != null && downloadView.isVisible()) {
			isValidEvent = downloadView.onTouchEvent(event);
		} else {
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (this.startGameButton.onTouchDown(event)) {
					isValidEvent = true;
					System.out.println("*************************************startGame......");
				} else if (this.exitButton.onTouchDown(event)) {
					isValidEvent = true;
				} else if (this.helpButton.onTouchDown(event)) {
					isValidEvent = true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			// Start is checked first, then help, then exit. Exit builds a new confirmation dialog
			// on each release and shows it unless it is already showing.
			case MotionEvent.ACTION_UP:
				if (this.startGameButton.onTouchUp(event)) {
					//开始游戏
					this.menuListener.onStartGame();
				} else if (this.helpButton.onTouchUp(event)) {
					//帮助
					this.menuListener.onHelp();
				} else if (this.exitButton.onTouchUp(event)) {
					//弹出是否退出游戏的确认框
					this.exitDialog = new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("是否退出游戏?")
					.setPositiveButton("是", new ExitDialogListener(this))
					.setNegativeButton("否", null)
					.create();
			if (!exitDialog.isShowing()) {
				exitDialog.show();
			}
				} else {
					// A release on none of the buttons still triggers a redraw.
					isValidEvent = true;
				}
				break;
			default:

			}
		}
		if (isValidEvent) {
			postInvalidate();
		}
		// Always reports the event as consumed, so the view keeps receiving the rest of each
		// gesture.
		return true;
	}

	@Override
	public void onUpdateUIOfPay() {
		// Forwards pay updates to payHandler as message 1.
		payHandler.sendEmptyMessage(1);
	}

	/**
	 * Field initialisers run before the constructor body even when declared last, so this handler
	 * exists before PayManager is given this listener.
	 */
	Handler payHandler = new AnimationHandler(this);


}
