/*
 * Stand-in for the ad SDK, which no package registry here serves: only what AdmobProvider calls.
 * It contacts no ad service and shows no ad content.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner's place on screen: it stays empty. */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
	}
}
