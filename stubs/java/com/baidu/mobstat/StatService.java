package com.baidu.mobstat;

import android.content.Context;

/** Stand-in for the Baidu analytics service, which can't be reached here: events go nowhere. */
public class StatService {

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
