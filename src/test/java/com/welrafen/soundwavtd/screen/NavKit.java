/*
 * Drives Main's custom-drawn screens from tests. start builds Main, shown takes the view under the
 * content frame, and get reads private fields by reflection. tap and press work out a button's
 * bounds from its fields and send a touch to its centre. Every step ends by idling the main
 * looper, so whatever screen change a touch or key causes has run before the test looks.
 */
package com.welrafen.soundwavtd.screen;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welrafen.soundwavtd.Main;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts Main, finds the shown view, taps buttons at their own bounds and presses back. */
final class NavKit {

	static Main start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return main;
	}

	static View shown(Activity a) {
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) {
		// Searches the class and then each superclass in turn, because a field may be declared on
		// a base class; it fails only when no class in the chain declares the name.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Taps the middle of the named button (ImageButton or SoundWaveButton) of the shown view. */
	static void tap(Activity a, String button) {
		press(a, get(shown(a), button));
	}

	/** Draws the shown view, then taps the middle of a button object it holds. */
	static void press(Activity a, Object b) {
		View v = shown(a);
		// The view is drawn into an 800x480 bitmap before the fields are read, so any position the
		// view sets while drawing is the one tapped.
		v.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
		int shift = b.getClass().getSimpleName().equals("ImageButton") ? (Integer) get(b, "shiftX") : 0;
		// For an ImageButton at originX 100 with shiftX 10 and width 60, x = 100 + 10 + 30 = 140.
		float x = (Integer) get(b, "originX") + shift + (Integer) get(b, "width") / 2f;
		float y = (Integer) get(b, "originY") + (Integer) get(b, "height") / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(getMainLooper()).idle();
	}

	static void back(Main m) {
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
	}
}
