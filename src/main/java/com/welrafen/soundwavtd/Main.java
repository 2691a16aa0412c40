/*
 * Entry activity that, when external storage is mounted, sets up screen scaling, payment state,
 * level progress, settings and scores from stored preferences, then shows the first view and
 * starts a background version check and the action-log upload. Back presses are routed by the id
 * on top of ViewHistory: the root view may show an exit dialog, and views 5, 3 and 7 each get a
 * chance to consume the key before navigateBack runs. onPause saves scores and the sound switch
 * and pauses view 5; onResume resumes it.
 */
package com.welrafen.soundwavtd;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.welrafen.soundwavtd.ads.AdRequestManager;
import com.welrafen.soundwavtd.screen.GameScreenManager;
import com.welrafen.soundwavtd.screen.LevelProgress;
import com.welrafen.soundwavtd.screen.ScoreStore;
import com.welrafen.soundwavtd.screen.ViewHistory;
import com.welrafen.soundwavtd.d.FileUtils;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.Prefs;
import com.welrafen.soundwavtd.d.SettingsLoader;
import com.welrafen.soundwavtd.ui.AudioRecorder;
import com.welrafen.soundwavtd.log.ActionLogManager;
import com.welrafen.soundwavtd.log.LogActionInfo;
import com.welrafen.soundwavtd.pay.PayManager;

public class Main extends BaseActivity {

	VersionChecker versionChecker = null;
	private SettingsLoader settingsLoader = null;
	/**
	 * Launch time in milliseconds; ExitClickListener passes it to recordSession when the user
	 * exits.
	 */
	public long startTime = 0;
	/**
	 * Must be set before loadLastLogAction runs, which uses it as the time of entries that carry
	 * none.
	 */
	private String launchDate = null;
	
	/**
	 * 载入上次的行为日志
	 */
	private void loadLastLogAction(){
		// The stored text holds entries separated by ';', each either 'count&name&time' or a bare
		// name. For example '3&a&t1;b' adds LogActionInfo(3, "a", "t1") and LogActionInfo(1, "b",
		// launchDate).
		String lastContent = Prefs.getString2("angrychicken_log_content_pass");
		if(lastContent != null){
			lastContent = lastContent.trim();
			String[] arrayFrist = null;			
			if(lastContent != null &&  lastContent.trim().length() > 0 &&  !lastContent.trim().equals("")){
				arrayFrist = lastContent.split(";");
			}

			if(arrayFrist!= null && arrayFrist.length>0)
			{
				String[] arraySecond = null;
				for(int i=0;i<arrayFrist.length;i++){
					arraySecond = arrayFrist[i].split("&");
					if(arraySecond.length == 3)
						ActionLogManager.getInstance().getLogs().add(new LogActionInfo(Integer.parseInt(arraySecond[0]) , arraySecond[1],  arraySecond[2]));
					else
						ActionLogManager.getInstance().getLogs().add(new LogActionInfo(1 , arraySecond[0], launchDate));
				}
			}
			Log.i("tag",">>>>>>lastContent:"+lastContent);
			Log.i("tag",">>>>>>size:"+ActionLogManager.getInstance().getLogs().size());
			Log.i("tag", ">>>>>>loadLastLogAction...");
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		startTime = System.currentTimeMillis();
		launchDate = GameUtils.getTimestamp();
		// Without a mounted card the activity shows a toast and finishes, skipping all setup
		// below.
		if (!FileUtils.isSdCardMounted()) {
			Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
			this.finish();
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			TypedValue value = new TypedValue();
			// Opening the drawable as a raw resource fills value, whose density field is then
			// stored as ScreenScale.density.
			getResources().openRawResource(R.drawable.pause_d, value);
			
			ScreenScale.screenWidth = dm.widthPixels;
			ScreenScale.screenHeight = dm.heightPixels;
			// Width and height must be assigned first, because computeScale derives the scale and
			// offsets from them.
			ScreenScale.computeScale();
			ScreenScale.density = value.density;
			
			GameUtils.isWin = Prefs.getBoolean2("angrychicken_is_pay", false);//已支付标识
			// Only an unpaid install that has a stored order number asks PayManager for that
			// order's result.
			if (!GameUtils.isWin){
				//检查支付结果
				String lastOrderNo = Prefs.getString2("angrychicken_order_no_pay");
				if(lastOrderNo != null && lastOrderNo.trim().length() > 0){
					PayManager.getInstance().setOrderNO(lastOrderNo);
					PayManager.getInstance().getReult(3);
				}
			}		
			
			LevelProgress.getInstance().setCurrentStage(Prefs.getInt2("angrychicken_pass_num", 1));
			// A stored stage of zero or less is clamped to stage 1.
			if (LevelProgress.getInstance().getCurrentStage() <= 0) {
				LevelProgress.getInstance().setCurrentStage(1);
			}
			LevelProgress.getInstance().loadPassedStages();
			settingsLoader = new SettingsLoader();
			settingsLoader.loadSettings();
			Prefs.putBoolean2("angrychicken_sex_tip", true);
			ScoreStore.getInstance().loadStars();
			ScoreStore.getInstance().loadScores();
			
			//第一启动界面
			GameScreenManager.getInstance().setActivity(this);
			GameScreenManager.getInstance().showView((byte) 1);
			AdRequestManager.getInstance().refresh();
			AudioRecorder.getInstance().stop();
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			/*******************检查更新*************************/
			new VersionCheckThread(this).start();
			GameUtils.soundEnabled = Prefs.getBoolean2("angrychicken_sound_effect_on_off", true);
			// The launch count is read, incremented and logged as "count|launchDate"; entries from
			// the previous run are appended after it, so the upload sends both.
			ActionLogManager.getInstance().setActiveCount(Prefs.getInt2("angrychicken_active_count", 0));//启动次数
			ActionLogManager.getInstance().incrementActiveCount();
			ActionLogManager.getInstance().addLaunchLog(ActionLogManager.getInstance().getActiveCount()+"|"+launchDate);
			loadLastLogAction();
			ActionLogManager.getInstance().uploadLogs();
			System.out.println("********************activity onCreate");
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println("********************activity destroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On the root view an exit dialog appears only when handleBackInMenu returns false;
			// either way this branch leaves handled false, so the key is reported as not consumed.
			if (ViewHistory.isRootViewId(ViewHistory.peekViewId())) {
				if (!GameScreenManager.getInstance().handleBackInMenu()) {
					new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage("是否退出游戏?")
							.setPositiveButton("是", new ExitClickListener(this))
							.setNegativeButton("否", null).create().show();
				}
				break;
			} else {
				// When the screen-specific handler returns true the key is consumed without
				// navigating back; otherwise control falls through to navigateBack.
				if (ViewHistory.peekViewId() == 5 && GameScreenManager.getInstance().handleBackInGame()) {
					handled = true;
					break;
				} else if (ViewHistory.peekViewId() == 3 && GameScreenManager.getInstance().handleBackInGuide()) {
					handled = true;
					break;
				} else if (ViewHistory.peekViewId() == 7 && GameScreenManager.getInstance().handleBackInStageSelect()) {
					handled = true;
					break;
				}
				GameScreenManager.getInstance().navigateBack();
			}
			handled = true;
			break;
		case KeyEvent.KEYCODE_SEARCH:
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause so scores and the sound switch persist even if the process is ended
		// while in the background.
		ScoreStore.getInstance().saveStars();
		ScoreStore.getInstance().saveScores();
		Prefs.putBoolean2("angrychicken_sound_effect_on_off", GameUtils.soundEnabled);
		if(ViewHistory.peekViewId() == 5){
			GameScreenManager.getInstance().pauseGame();
		}
		System.out.println("********************activity onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on every resume, so removing the card while the app is in the background
		// finishes the activity.
		if (!FileUtils.isSdCardMounted()) {
			Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
			this.finish();
		} else {
			if (ViewHistory.peekViewId() == 5) {
				GameScreenManager.getInstance().resumeGame();
			}
			System.out.println("********************activity onResume");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("********************activity onStart");
	}
}
