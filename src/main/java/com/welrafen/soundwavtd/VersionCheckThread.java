/*
 * Background thread that runs VersionChecker's network check, copies the installed and offered
 * version details into GameUtils fields and, if view 1 is on top, asks GameScreenManager to
 * refresh it. Main.versionChecker holds the checker only while the check runs.
 */
package com.welrafen.soundwavtd;

import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.screen.GameScreenManager;
import com.welrafen.soundwavtd.screen.ViewHistory;

final class VersionCheckThread extends Thread {
	
	private Main activity;
	
	VersionCheckThread(Main main) {
		activity = main;
	}

	@Override
	public final void run() {
		activity.versionChecker = new VersionChecker();
		activity.versionChecker.checkVersion();
		GameUtils.updateOffered = false;
		GameUtils.currentIntVersion = activity.versionChecker.getCurrentIntVersion();
		GameUtils.currentVersionName = activity.versionChecker.getCurrentVersionName();
		GameUtils.newIntVersion = activity.versionChecker.getNewIntVersion();
		GameUtils.newVersionName = activity.versionChecker.getNewVersionName();
		GameUtils.updateUrl = activity.versionChecker.getUpdateUrl();
		GameUtils.updateInfo = activity.versionChecker.getUpdateInfo();
		// True only when the server reports a higher version code, e.g. 12 against an installed
		// 11; a failed check leaves the new code at 0, which does not exceed an installed code.
		GameUtils.hasNewVersion = GameUtils.newIntVersion > GameUtils.currentIntVersion;
		System.out.println("**************************isHasNewVersion:" + GameUtils.hasNewVersion);
		if (ViewHistory.peekViewId() == 1) {
			GameScreenManager.getInstance().refreshMenu();
		}
		activity.versionChecker = null;
	}
}
