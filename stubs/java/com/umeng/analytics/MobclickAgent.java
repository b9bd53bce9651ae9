package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics and online-settings service, which can't be reached here.
 * Events go nowhere. The online settings are read from the app's SharedPreferences file
 * "online_config" (key: the setting's name), "" when unset, so that a person or a test can set them.
 */
public class MobclickAgent {
	public static final String ONLINE_CONFIG = "online_config";

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	/**
	 * Fetches nothing, unlike Umeng's; settings change only by writing the online_config
	 * preferences.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getString(key, "");
	}
}
