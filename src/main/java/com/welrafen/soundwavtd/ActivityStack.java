/*
 * Tracks created activities in a static stack: BaseActivity pushes each one from onCreate and
 * hands it to finishActivity from onDestroy, which calls finish on it and removes it.
 */
package com.welrafen.soundwavtd;

import android.app.Activity;

import java.util.Stack;

public final class ActivityStack {

	private static ActivityStack instance = null;
	/**
	 * Static and shared by all callers; the object returned by getInstance holds no state of its
	 * own.
	 */
	private static Stack activities;

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public static void finishActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activities.remove(activity);
		}
	}

	public static void pushActivity(Activity activity) {
		System.out.println("*************************class name:" + activity.getClass().getName());
		if (activities == null) {
			activities = new Stack();
		}
		activities.add(activity);
	}
}
