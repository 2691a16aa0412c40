/*
 * Stand-in for the ad service's banner (not rebuilt here): it shows no ad and only keeps the
 * state the game sets, so the screens that create, hide and destroy a banner run as they are.
 * shownCount() tells how many banners are showing (created and not yet hidden or destroyed).
 */
package com.welrafen.soundwavtd.ads;

import android.app.Activity;

public final class AdManager {

	private static int showing;

	private boolean shown;

	public AdManager(Activity activity) {
		shown = true;
		showing++;
	}

	public static int shownCount() {
		return showing;
	}

	public void hideAd() {
		if (shown) {
			showing--;
		}
		shown = false;
	}

	public void destroyAd() {
		hideAd();
	}
}
