package com.tapjoy;

/** Stand-in for the Tapjoy ad service's connect callback. */
public interface TapjoyConnectNotifier {
	void connectSuccess();

	void connectFail();
}
