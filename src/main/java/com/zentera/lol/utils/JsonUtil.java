package com.zentera.lol.utils;

import android.content.Context;

import java.io.IOException;

public class JsonUtil {

	/** The text of an asset, or "" when it can't be read. */
	public static String getJson(Context context, String fileName) {
		try {
			return SimpleHttpClient.read(context.getAssets().open(fileName));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
