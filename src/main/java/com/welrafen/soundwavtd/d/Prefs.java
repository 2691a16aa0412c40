/*
 * Static helpers store and fetch int, string and boolean values by key. Each call looks the
 * preferences up again through the application singleton, so no state is held here and the
 * singleton must exist first.
 */
package com.welrafen.soundwavtd.d;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrafen.soundwavtd.MyApplication;

/**
 * All accessors share one private preferences file, "com_welrafen_angrychicken". Writes use commit(),
 * so each put blocks until the value has been stored.
 */
public final class Prefs {

	
	/**
	 * Returns null when the key has never been stored.
	 */
	public static String getString2(String prefsKey) {
		SharedPreferences pref = MyApplication.getInstance()
				.getSharedPreferences("com_welrafen_angrychicken",
						Context.MODE_PRIVATE);
		return pref.getString(prefsKey, null);
	}

	/**
	 * Because commit has finished before this returns, an immediate getInt2 on the same key sees
	 * the new value.
	 */
	public static void putInt2(String prefsKey, int value) {
		SharedPreferences pref = MyApplication.getInstance()
				.getSharedPreferences("com_welrafen_angrychicken",
						Context.MODE_PRIVATE);
		pref.edit().putInt(prefsKey, value).commit();
	}

	public static void putString2(String prefsKey, String value) {
		SharedPreferences pref = MyApplication.getInstance()
				.getSharedPreferences("com_welrafen_angrychicken",
						Context.MODE_PRIVATE);
		pref.edit().putString(prefsKey, value).commit();
	}

	public static void putBoolean2(String prefsKey, boolean value) {
		SharedPreferences pref = MyApplication.getInstance()
				.getSharedPreferences("com_welrafen_angrychicken",
						Context.MODE_PRIVATE);
		pref.edit().putBoolean(prefsKey, value).commit();
	}

	public static int getInt2(String prefsKey, int defaultValue) {
		SharedPreferences pref = MyApplication.getInstance()
				.getSharedPreferences("com_welrafen_angrychicken",
						Context.MODE_PRIVATE);
		// defaultValue is returned when the key is absent.
		return pref.getInt(prefsKey, defaultValue);
	}

	/**
	 * If the key holds a value of another type, for example one written by putString2, the
	 * platform throws ClassCastException instead of returning the default.
	 */
	public static boolean getBoolean2(String prefsKey, boolean defaultValue) {
		SharedPreferences pref = MyApplication.getInstance()
				.getSharedPreferences("com_welrafen_angrychicken",
						Context.MODE_PRIVATE);
		return pref.getBoolean(prefsKey, defaultValue);
	}
}
