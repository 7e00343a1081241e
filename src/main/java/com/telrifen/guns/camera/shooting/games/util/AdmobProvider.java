/*
 * Adds AdMob banner ads to a layout and loads interstitial popups through shared static state.
 * loadPopup shows the popup as soon as it loads, because its listener calls displayInterstitial
 * from onAdLoaded. preloadPopup only loads, and the popup appears on a later displayInterstitial
 * call. isLoadingInProcess lets only one popup load run at a time, and adsEnabled gates every load
 * and display. While a load is pending, displayInterstitial re-posts itself every 500 ms until the
 * popup can be shown.
 */
package com.telrifen.guns.camera.shooting.games.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class AdmobProvider {

	public static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT_ID";
	public static final String AD_POPUP_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/POPUP_UNIT_ID";

	/**
	 * Checked by loadAdTo, loadPopup, preloadPopup and displayInterstitial; when false, none of
	 * them creates, loads or shows an ad.
	 */
	private static boolean adsEnabled = true;

	/**
	 * Read only by loadAdTo, so only banner requests carry the test device; popup requests are
	 * built without it.
	 */
	private static String testDeviceID = null;

	/**
	 * True from the moment loadAd is called until the popup is shown or fails to load; while true,
	 * both popup loaders return without starting a new load.
	 */
	private static boolean isLoadingInProcess = false;
	private static boolean isPopupPreLoaded = false;

	/**
	 * Replaced by each loadPopup or preloadPopup call that passes its guard, so
	 * displayInterstitial always works on the most recent request.
	 */
	private static PublisherInterstitialAd interstitial;

	/**
	 * Used by loadPopup, so a successful load goes straight to display and a failed load clears
	 * the flag so the next loadPopup call can retry.
	 */
	private static class InterstitialAdListener extends AdListener {
		public InterstitialAdListener() {
			super();
		}

		@Override
		 public void onAdClosed() {}
		
		@Override
		 public void onAdFailedToLoad(int errorCode) {
			AdmobProvider.isLoadingInProcess = false;
		}
		
		@Override
		 public void onAdLeftApplication() {}
		
		@Override
		 public void onAdOpened() {}
		
		@Override
		 public void onAdLoaded() {
			AdmobProvider.displayInterstitial();
		}
	}

/**
 * Each call appends a new smart banner view to the LinearLayout found by the given id. Calling it
 * twice on one container therefore stacks two banners.
 */
public static void loadAdTo(int admobContainer, Activity activity) {
			if (AdmobProvider.adsEnabled) {
				AdView adView = new AdView(activity);
				adView.setAdUnitId(AdmobProvider.AD_UNIT_ID);
				adView.setAdSize(AdSize.SMART_BANNER);
				LinearLayout adLayout = activity.findViewById(admobContainer);
				adLayout.addView(adView);
				AdRequest request;
				if (AdmobProvider.testDeviceID != null) {
					request = new AdRequest.Builder().addTestDevice(AdmobProvider.testDeviceID).build();
				} else {
					request = new AdRequest.Builder().build();
				}
				adView.loadAd(request);
			}
	}

	public static void loadPopup(Context context) {
		if (AdmobProvider.adsEnabled && !isLoadingInProcess && !isPopupPreLoaded) {
			// The context given here is the one the interstitial uses for its whole life, until
			// the next load replaces it.
			interstitial = new PublisherInterstitialAd(context);
			interstitial.setAdUnitId(AdmobProvider.AD_POPUP_UNIT_ID);
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
			interstitial.setAdListener(new InterstitialAdListener());
			// Set before loadAd and cleared when the popup is shown in displayInterstitial or fails to load.
			AdmobProvider.isLoadingInProcess = true;
			interstitial.loadAd(adRequest);
		}
	}

	/**
	 * Same as loadPopup but its listener only hears of a failed load, so the ad is only loaded and
	 * needs a later displayInterstitial call to appear.
	 */
	public static void preloadPopup(Context context) {
			if (AdmobProvider.adsEnabled && !isLoadingInProcess && !isPopupPreLoaded) {
				interstitial = new PublisherInterstitialAd(context);
				interstitial.setAdUnitId(AdmobProvider.AD_POPUP_UNIT_ID);
				PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						AdmobProvider.isLoadingInProcess = false;
					}
				});
				AdmobProvider.isLoadingInProcess = true;
				interstitial.loadAd(adRequest);
			}
	}

	/**
	 * One of preloadPopup or loadPopup must have run first, or interstitial is null here. If the
	 * ad is loaded, it is shown and the flag cleared; if it is still loading, this polls; if
	 * neither, it does nothing.
	 */
	public static void displayInterstitial() {
		if (AdmobProvider.adsEnabled) {
			
            if (interstitial.isLoaded()) {
                interstitial.show();
                isLoadingInProcess = false;
            } else if (isLoadingInProcess){
            	DebugLogger.log("isLoadingInProcess");
            	// retry until the popup has finished loading
            	Handler uiHandler = new Handler();
        		// The Handler binds to the calling thread's looper, so this must run on a thread
        		// that has one, such as the UI thread; each retry posts another 500 ms check.
        		uiHandler.postDelayed(new Runnable() {
        			@Override
        			public void run() {
        				DebugLogger.log("schedule");
        				displayInterstitial();
        			}
        		}, 500);
            }

		}
	}

	/**
	 * Asks the ad object itself whether it is loaded, and returns false before any popup has been
	 * requested.
	 */
	public static boolean isPopupPreLoaded() {
		return interstitial == null ? false : interstitial.isLoaded();
	}

	public static boolean isAdsEnabled() {
		return adsEnabled;
	}

	public static void setAdsEnabled(boolean adsEnabled) {
		AdmobProvider.adsEnabled = adsEnabled;
	}

	public static boolean isLoadingInProcess() {
		return isLoadingInProcess;
	}

	public static void setTestDeviceID(String testDeviceID) {
		AdmobProvider.testDeviceID = testDeviceID;
	}

	public static String getTestDeviceID() {
		return testDeviceID;
	}


}
