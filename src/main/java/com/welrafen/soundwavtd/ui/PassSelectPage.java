/*
 * A screen for picking a pass: the host attaches the activity and supplies the callback and pass
 * data, then onShow inflates the layout and hands both to the PassSelectView, adding a banner ad
 * only when GameUtils.isWin is false. onHide releases the view and tears down any ad.
 */
package com.welrafen.soundwavtd.ui;

import android.app.Activity;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ads.AdManager;
import com.welrafen.soundwavtd.callback.ProgressCallback;
import com.welrafen.soundwavtd.screen2.GameScreen;
import com.welrafen.soundwavtd.sound.IndexedState;
import com.welrafen.soundwavtd.subview.PassSelectView;
import com.welrafen.soundwavtd.d.GameUtils;

public final class PassSelectPage implements GameScreen{
	private Activity activity = null;
	private PassSelectView passView = null;

	private ProgressCallback listener = null;
	private IndexedState[] passes = null;
	private AdManager adBanner = null;
	
	@Override
	public final void onShow() {
		// The view lookup below depends on this layout having been set first.
		activity.setContentView(R.layout.passselectui);
		
		passView = (PassSelectView)activity.findViewById(R.id.passSelectView);
		passView.setListener(listener);
		passView.setPassData(passes);
		
		if(!GameUtils.isWin){
			adBanner = new AdManager(activity);
		}
	}
	
	@Override
	public final void attachActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void setProgressCallback(ProgressCallback l) {
		listener = l;
	}

	@Override
	public final void setIndexedStates(IndexedState[] data) {
		passes = data;
	}
	
	@Override
	public final void hideAd() {
		if(adBanner != null){
			adBanner.hideAd();
		}
	}
	
	@Override
	public final boolean handleBackPressed() {
		// Only valid between onShow and onHide, since onHide clears passView.
		return passView.handleBackPress();
	}

	@Override
	public final void onHide() {
		passView.release();
		passView = null;
		if(adBanner != null){
			adBanner.hideAd();
			adBanner.destroyAd();
			adBanner = null;
		}
	}
}
