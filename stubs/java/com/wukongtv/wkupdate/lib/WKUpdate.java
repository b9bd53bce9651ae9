package com.wukongtv.wkupdate.lib;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for the WKUpdate library: the package manager's look-ups that the app asks of it. */
public class WKUpdate {

	/** The app's versionCode, or 0 when it can't be read. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** The application's meta-data value for key, or null when it is missing. */
	public static String getMetaData(Context context, String key) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (Exception e) {
			return null;
		}
	}
}
