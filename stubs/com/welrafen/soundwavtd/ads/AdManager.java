/*
 * Stand-in for the ad service's banner (not rebuilt here): it shows no ad and only keeps the
 * state the game sets, so the screens that create, hide and destroy a banner run as they are.
 */
package com.welrafen.soundwavtd.ads;

import android.app.Activity;

public final class AdManager {

	private boolean shown;

	public AdManager(Activity activity) {
		shown = true;
	}

	public void hideAd() {
		shown = false;
	}

	public void destroyAd() {
		shown = false;
	}
}
