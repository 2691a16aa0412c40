/*
 * Static helpers that read device and app data through MyApplication. getImei returns the
 * telephony device id, or a fixed default when the service is missing or the id is null or empty.
 * getVersionName returns the package's versionName, or null when the package lookup throws.
 */
package com.welrafen.soundwavtd.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.welrafen.soundwavtd.MyApplication;

public final class DeviceInfo {
	public static String getImei() {
		TelephonyManager tm = (TelephonyManager) MyApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return "000000000000000";
		} else {
			String deviceId = tm.getDeviceId();
			if (deviceId == null || deviceId.length() <= 0) {
				deviceId = "000000000000000";
			}
			return deviceId;
		}
	}
	
	public static String getVersionName() {
		String versionName = null;
		PackageManager pm = MyApplication.getInstance().getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			versionName = info.versionName;
		}
		return versionName;
	}
}
