/*
 * Holds app-wide static game state (tuning values, fixed screen coordinates, sound, difficulty,
 * update and version flags) and helpers that load bitmaps scaled to the screen, format the current
 * time and show a custom toast. The bitmap loaders share one pattern: decode, then copy through a
 * Matrix scaled by ScreenScale.getScale() with filtering on. showToast builds its view on each
 * call but reuses one Toast kept in a static field.
 */
package com.welrafen.soundwavtd.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.soundwavtd.MyApplication;
import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ScreenScale;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 游戏工具
 */
public final class GameUtils {

	/**
	 * pitchWindowMs, minEnergy and attackDurationMs are overwritten by SettingsLoader.loadSettings.
	 */
	public static int pitchWindowMs = 0;
	public static int minEnergy = 0;
	public static int attackDurationMs = 0;
	private static int totalStars = 3;
	
	public static final int[] laneYs = new int[]{ 93, 220, 357 };
	public static final int[] laneYOffsets = new int[]{ 3, 8, 6 };
	public static final int[] buttonXs = new int[]{ 176, 323 };
	public static final int[] buttonYs = new int[]{ 104, 398 };
	public static boolean soundEnabled = true;
	public static int difficulty = 1;
	public static int gameStarted = 0;
	public static int stageSelectPage = 0;

	public static boolean updateOffered = false;
	public static boolean hasNewVersion = false;
	public static boolean isWin = false;
	public static boolean isLoading = false;

	public static boolean isDebug = false;
	
	public static int newIntVersion = 0;
	public static int currentIntVersion = 0;
	
	public static String newVersionName = null;

	public static String currentVersionName = null;
	public static String updateUrl = null;

	public static String updateInfo = null;
	
	/** 
	 * @param identifier 
	 * @return bitmap
	 */
	public static Bitmap loadBitmap(int identifier) {
		BitmapFactory.Options options = new BitmapFactory.Options();  
		options.inTargetDensity = ScreenScale.density;
		// inTargetDensity makes the decoder scale for the screen density first, and the Matrix
		// then applies ScreenScale.getScale() on top, so a scale of 1.5 turns a 100x100 decoded
		// image into 150x150.
		Bitmap src = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), identifier, options);
		
		Matrix matrix = new Matrix();
		matrix.setScale(ScreenScale.getScale(), ScreenScale.getScale());
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
	
	/** 
	 * @param resId 
	 * @return bitmap
	 */
	public static Bitmap loadBitmapWithScale(int resId, float scale) {
		// The extra scale multiplies the screen scale: with a screen scale of 1.5 and scale 2,
		// each side ends up 3 times the decoded size.
		Bitmap src = loadBitmap(resId);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
	
	/** 
	 * @param filePath 
	 * @return bitmap
	 */
	public static Bitmap loadBitmapFromPath(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();  
		options.inTargetDensity = ScreenScale.density;
		// The file is decoded at its stored size and then scaled by the screen scale alone.
		Bitmap src = BitmapFactory.decodeFile(filePath);
		Matrix matrix = new Matrix();
		matrix.setScale(ScreenScale.getScale(), ScreenScale.getScale());
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
	
	public static String getTimestamp() {
		Date now = new Date();
		// Formats in the device's default time zone, 24-hour, as year-month-day
		// hour:minute:second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(now);
	}

	private static Toast toast = null;
	
	/**
	 * @param displayText
	 */
	public static void showToast(final Context context, final String displayText) {

		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = vi.inflate(R.layout.custom_toast, null, false);
		LinearLayout toastBg = (LinearLayout)layout.findViewById(R.id.toast_bg);
		Bitmap bitmap = GameUtils.loadBitmap(R.drawable.restart_label_btn);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		toastBg.setBackgroundDrawable(drawable);
		
		TextView text = (TextView)layout.findViewById(R.id.text_label);
		text.setVisibility(View.VISIBLE);
		text.setText(displayText);

		// The toast is created once and kept; a later call cancels the one still showing and shows
		// the new view on the same object, so quick calls replace each other rather than queue.
		if(toast == null) {
			toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
		} else {
			toast.cancel();
		}
		
		toast.setView(layout);
		toast.show();
	}
	
}
