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
		GameUtils.isPaused = false;
		GameUtils.offsetY = activity.versionChecker.getCurrentIntVersion();
		GameUtils.playerId = activity.versionChecker.getCurrentVersionName();
		GameUtils.offsetX = activity.versionChecker.getNewIntVersion();
		GameUtils.playerName = activity.versionChecker.getNewVersionName();
		GameUtils.channelId = activity.versionChecker.getUpdateUrl();
		GameUtils.versionName = activity.versionChecker.getUpdateInfo();
		GameUtils.isGameOver = GameUtils.offsetX > GameUtils.offsetY;
		System.out.println("**************************isHasNewVersion:" + GameUtils.isGameOver);
		if (ViewHistory.peekViewId() == 1) {
			GameScreenManager.getInstance().refreshMenu();
		}
		activity.versionChecker = null;
	}
}
