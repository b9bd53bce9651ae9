package com.tapjoy;

/** Stand-in for the Tapjoy ad service's full-screen ad callback. */
public interface TapjoyFullScreenAdNotifier {
	void getFullScreenAdResponse();

	void getFullScreenAdResponseFailed(int error);
}
