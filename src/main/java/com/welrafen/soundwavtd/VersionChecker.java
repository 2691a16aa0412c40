/*
 * Compares the installed build with the one an update endpoint offers: checkVersion reads
 * versionCode and versionName from the PackageManager, sends a GET with a channelId parameter to
 * one of two URLs chosen by GameUtils.isWin, and parses the reply into the fields the getters
 * return. A failure leaves the affected fields at 0 or null.
 */
package com.welrafen.soundwavtd;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.http.NetworkManager;
import com.welrafen.soundwavtd.log.DeviceInfo;

public final class VersionChecker {

	private int newIntVersion = 0;
	private int currentIntVersion = 0;
	private String newVersionName = null;
	private String currentVersionName = null;
	private String updateUrl = null;
	private String updateInfo = null;

	public final void checkVersion() {
		PackageManager packageManager = MyApplication.getInstance().getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails the installed code stays 0 and its name null.
		if (packageInfo != null) {
			currentIntVersion = packageInfo.versionCode;
			currentVersionName = packageInfo.versionName;
			System.out.println("***********************currIntVersion:" + currentIntVersion);
		}
		String versionInfo = null;
		NetworkManager networkManager = new NetworkManager();
		try {
			String url = null;
			if(GameUtils.isWin)
				url = "http://paid.update.example:8080/DK/interface/GetVersion";
			else
				url = "http://update.example:8080/DK/interface/GetVersion";
			new DeviceInfo();
			String param = "channelId=" + 115040;
			versionInfo = networkManager.sendGet(url, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (versionInfo != null) {
			try {
				// The reply holds four fields separated by a literal '|' (escaped because split
				// takes a regex), e.g. "12|1.2|u|notes" sets code 12, name "1.2", url "u" and info
				// "notes". Fields assigned before a failure keep their values.
				String[] versionInfos = versionInfo.split("\\|");
				newIntVersion = Integer.parseInt(versionInfos[0]);
				newVersionName = versionInfos[1];
				updateUrl = versionInfos[2];
				updateInfo = versionInfos[3];
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				// a reply without a numeric version and four fields offers no update
				newIntVersion = 0;
				e.printStackTrace();
			}
			System.out.println("***********************newIntVersion:" + newIntVersion);
		}
	}

	public final int getNewIntVersion() {
		return this.newIntVersion;
	}

	public final int getCurrentIntVersion() {
		return this.currentIntVersion;
	}

	public final String getNewVersionName() {
		return newVersionName;
	}

	public final String getCurrentVersionName() {
		return currentVersionName;
	}

	public final String getUpdateUrl() {
		return updateUrl;
	}

	public final String getUpdateInfo() {
		return updateInfo;
	}
}
