package com.telrifen.guns.camera.shooting.games;

import com.telrifen.guns.camera.shooting.games.util.AdmobProvider;
import com.telrifen.guns.camera.shooting.games.util.SniperCamera;

import java.lang.reflect.Field;

/** The app's static state outlives a test under Robolectric: each test starts from a new one. */
public class TestState {

	public static void reset() {
		set(SettingsPreferences.class, "instance", null);
		set(SniperCamera.class, "camera", null);
		set(AdmobProvider.class, "interstitial", null);
		set(AdmobProvider.class, "isLoadingInProcess", false);
		AdmobProvider.setAdsEnabled(true);
	}

	public static Object get(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void set(Class<?> type, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
