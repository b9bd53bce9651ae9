package com.zentera.lol.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {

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
