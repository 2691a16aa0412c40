/*
 * Base for the app's activities that registers each instance with ActivityStack in onCreate and
 * removes it again in onDestroy, after the framework callbacks have run, logging both events to
 * standard output.
 */
package com.welrafen.soundwavtd;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
	
	private MyApplication application = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = MyApplication.getInstance();
		ActivityStack.pushActivity(this);
		System.out.println("BaseActivity---" + this.getClass().getName() + "---onCreate()");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.finishActivity(this);
		System.out.println("BaseActivity---" + this.getClass().getName() + "---onDestroy()");
	}

}
