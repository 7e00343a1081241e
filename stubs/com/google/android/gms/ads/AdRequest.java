/*
 * Stand-in for the ad SDK, which no package registry here serves: only what AdmobProvider calls.
 * It contacts no ad service and shows no ad content.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
