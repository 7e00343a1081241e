/*
 * Stand-in for the ad SDK, which no package registry here serves: only what AdmobProvider calls.
 * It contacts no ad service and shows no ad content.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
