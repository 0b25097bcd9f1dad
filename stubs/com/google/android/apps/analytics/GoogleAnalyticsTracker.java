/*
 * Stand-in for the Google Analytics tracker, an outside analytics service that is not rebuilt
 * here: it logs each page view it is given (android.util.Log) and sends nothing anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance = null;
	private String accountId = null;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	/**
	 * Unlike the real tracker, dispatchPeriod and context are ignored.
	 */
	public void start(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
	}

	public void trackPageView(String pageUrl) {
		Log.i(TAG, accountId + " " + pageUrl);
	}

	public void stop() {
		Log.i(TAG, accountId + " stop");
	}
}
