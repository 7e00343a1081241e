/*
 * Tracking hooks with empty bodies, so every call made from the other classes returns at once with
 * no effect, including calls that pass a null context.
 */
package com.telrifen.guns.camera.shooting.games.util;

import android.app.Activity;
import android.content.Context;

public class Statistics {

	public static void trackActivityStart(Activity activity) {
	}

	public static void trackActivityStop(Activity activity) {
	}

	public static void trackEvent(Context context, String category, String action, String label) {
	}

	public static void trackEvent(Context context, String category) {
	}

}
