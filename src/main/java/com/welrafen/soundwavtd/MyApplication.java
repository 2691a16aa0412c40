/*
 * Application class that loads the KsongJNI native library when the class is initialized and, on
 * creation, keeps itself as the shared instance, creates the single Jni object and initializes
 * ActivityStack.
 */
package com.welrafen.soundwavtd;

import android.app.Application;

import com.welrafen.ksong.jni.Jni;

public class MyApplication extends Application {

	private static MyApplication instance = null;
	private static ActivityStack activityStack = null;
	private Jni jni = null;
	
	static {
		System.loadLibrary("KsongJNI");
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}
	
	public final Jni getJni() {
		return jni;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if(jni == null)
		{
			jni = new Jni();
		}
		instance = this;
		activityStack = ActivityStack.getInstance();
		System.out.println("****************application create");
	}

}
