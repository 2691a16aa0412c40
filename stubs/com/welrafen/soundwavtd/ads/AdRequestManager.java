/*
 * Stand-in for the ad service's request client (not rebuilt here): no ad is fetched, so
 * refresh has nothing to do.
 */
package com.welrafen.soundwavtd.ads;

public final class AdRequestManager {

	private static AdRequestManager instance = null;

	public static AdRequestManager getInstance() {
		if (instance == null) {
			instance = new AdRequestManager();
		}
		return instance;
	}

	public void refresh() {
	}
}
