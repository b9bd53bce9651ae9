package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/**
 * Stand-in for the Tapjoy ad service, which can't be reached here: an ad service with no ad to give.
 * Like a network SDK it answers later, on the main thread: the connection succeeds and every
 * full-screen ad request fails. No video ad ever plays.
 */
public class TapjoyConnect {
	public static final int NO_AD = -1;
	private static final TapjoyConnect INSTANCE = new TapjoyConnect();

	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, Object> flags, final TapjoyConnectNotifier notifier) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				notifier.connectSuccess();
			}
		});
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return INSTANCE;
	}

	public void getFullScreenAd(final TapjoyFullScreenAdNotifier notifier) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				notifier.getFullScreenAdResponseFailed(NO_AD);
			}
		});
	}

	public void showFullScreenAd() {
	}

	public void setVideoNotifier(TapjoyVideoNotifier notifier) {
	}

	public void appPause() {
	}

	public void appResume() {
	}
}
