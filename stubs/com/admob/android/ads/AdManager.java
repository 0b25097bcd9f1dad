/*
 * Stand-in for the AdMob ad manager, an outside ad service that is not rebuilt here: it only
 * keeps the publisher ids the app gives it. It shows no ads and makes no network call.
 */
package com.admob.android.ads;

public class AdManager {
	private static String publisherId = null;
	private static String interstitialPublisherId = null;

	public static void setPublisherId(String id) {
		publisherId = id;
	}

	public static void setInterstitialPublisherId(String id) {
		interstitialPublisherId = id;
	}
}
