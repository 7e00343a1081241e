/*
 * Stand-in for the ad SDK, which no package registry here serves: only what AdmobProvider calls.
 * It contacts no ad service and shows no ad content.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;

/**
 * A popup ad: loading finishes later on the calling thread's looper, and fails without a network.
 * show() uses it up.
 */
public class PublisherInterstitialAd {

	private static final int NETWORK_ERROR = 2;

	private final Context context;
	private AdListener listener = null;
	private boolean loaded = false;

	public PublisherInterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo network = connectivity.getActiveNetworkInfo();
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (network == null || !network.isConnected()) {
					if (listener != null) {
						listener.onAdFailedToLoad(NETWORK_ERROR);
					}
					return;
				}
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
