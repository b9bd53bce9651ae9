package com.umeng.update;

import android.content.Context;

/** Stand-in for the Umeng update service, which can't be reached here: it offers no update. */
public class UmengUpdateAgent {

	/**
	 * The flag is ignored, unlike Umeng's, which limits update checks to Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
