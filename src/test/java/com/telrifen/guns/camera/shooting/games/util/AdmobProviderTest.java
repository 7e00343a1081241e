package com.telrifen.guns.camera.shooting.games.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.telrifen.guns.camera.shooting.games.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdmobProviderTest {

	@Before
	public void setUp() {
		TestState.reset();
	}

	@Test
	public void popupAskedForWhileLoadingShowsOnceLoaded() {
		AdmobProvider.preloadPopup(RuntimeEnvironment.getApplication());
		Object loading = TestState.get(AdmobProvider.class, "interstitial");
		AdmobProvider.preloadPopup(RuntimeEnvironment.getApplication());
		assertSame(loading, TestState.get(AdmobProvider.class, "interstitial"));
		assertTrue(AdmobProvider.isLoadingInProcess());
		assertFalse(AdmobProvider.isPopupPreLoaded());

		AdmobProvider.displayInterstitial();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AdmobProvider.isPopupPreLoaded());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(AdmobProvider.isPopupPreLoaded());
		assertFalse(AdmobProvider.isLoadingInProcess());
	}

	@Test
	public void failedPopupLoadLetsTheNextOneLoad() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AdmobProvider.loadPopup(context);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AdmobProvider.isLoadingInProcess());
		AdmobProvider.preloadPopup(context);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AdmobProvider.isLoadingInProcess());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		AdmobProvider.preloadPopup(context);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AdmobProvider.isPopupPreLoaded());
	}
}
