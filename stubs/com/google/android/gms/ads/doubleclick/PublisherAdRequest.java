/*
 * Stand-in for the ad SDK, which no package registry here serves: only what AdmobProvider calls.
 * It contacts no ad service and shows no ad content.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

	private PublisherAdRequest() {
	}

	public static class Builder {

		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
