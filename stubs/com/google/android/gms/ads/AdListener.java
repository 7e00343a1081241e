/*
 * Stand-in for the ad SDK, which no package registry here serves: only what AdmobProvider calls.
 * It contacts no ad service and shows no ad content.
 */
package com.google.android.gms.ads;

public class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}
}
