package com.tapjoy;

/** Stand-in for the Tapjoy ad service's video ad callback. */
public interface TapjoyVideoNotifier {
	void videoStart();

	void videoError(int error);

	void videoComplete();
}
