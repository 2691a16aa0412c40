package com.welrafen.soundwavtd.ui;

import android.app.Activity;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.ads.AdManager;
import com.welrafen.soundwavtd.callback.StateCallback;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.screen2.SettingsScreen;
import com.welrafen.soundwavtd.subview.HomePageSubView;

/**
 * Main menu.
 */
public final class HomePageUi implements SettingsScreen {

	/**
	 * Activity.
	 */
	private Activity activity;

	/**
	 * home page sub view.
	 */
	private HomePageSubView homePageView;

	/**
	 * State callback.
	 */
	private StateCallback listener;

	/**
	 * Ad.
	 */
	private AdManager adManager;
	
	/**
	 * HomePageUi constructor.
	 */
	public HomePageUi() {
		activity = null;
		homePageView = null;
		listener = null;
		adManager = null;
	}

	/**
	 * Shows the home page.
	 */
	@Override
	public final void onShow() {
		// attachActivity and setStateCallback must come first. The callback is handed to the view
		// here.
		activity.setContentView(R.layout.homepage);
		homePageView = (HomePageSubView) activity
				.findViewById(R.id.homePageSubView);
		homePageView.setMenuListener(listener);
		homePageView.startLoading();
		System.out.println("******************* homepageUI show");
	}

	/**
	 * Set the activity.
	 * @param act activity
	 */
	@Override
	public final void attachActivity(final Activity act) {
		activity = act;
	}

	/**
	 * Pass the version-check results to the home page view.
	 */
	@Override
	public final void setVersionInfo(final String currentVersionName,
			final String newVersionName, final String updateUrl,
			final String updateInfo) {

		// Valid only between onShow and onHide, while homePageView exists.
		homePageView.setVersionInfo(currentVersionName, newVersionName, updateUrl,
				updateInfo);
	}

	/**
	 * Set callback.
	 * @param cb menu callback
	 */
	@Override
	public final void setStateCallback(final StateCallback cb) {
		listener = cb;
	}

	/**
	 * Home page process back key event.
	 * @return result of the home page view
	 */
	@Override
	public final boolean handleBackPressed() {
        // The back key result comes entirely from the home page view, so this also needs onShow
        // first.
        return homePageView.handleBackPressed();
	}

	/**
	 * Shows the ad unless GameUtils.isWin is set.
	 */
	@Override
	public final void showAd() {
		// Ads are created only when GameUtils.isWin is false.
		if (!GameUtils.isWin) {
            // display ad
            adManager = new AdManager(activity);
        }
	}

	/**
	 * Called when main menu is destroyed.
	 */
	@Override
	public final void onHide() {
		homePageView.release();
		homePageView = null;
		
		// stop ad
		if(adManager != null){
			// The ad is hidden before it is destroyed. Nulling it makes hideAd and later
			// onHide calls skip it.
			adManager.hideAd();
			adManager.destroyAd();
			adManager = null;
		}
	}

	/**
	 * Hides the ad, if one was created.
	 */
	@Override
	public final void hideAd() {
		// hide ad
		if (adManager != null) {
			// Only hides the ad. The object stays, so onHide can still destroy it.
			adManager.hideAd();
		}
	}
}
