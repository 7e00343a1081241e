package com.telrifen.guns.camera.shooting.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import com.telrifen.guns.camera.shooting.games.model.Gun;
import com.telrifen.guns.camera.shooting.games.util.DebugLogger;

/**
 * App-wide settings: what the back camera offers, read once, and the selected gun, kept in
 * SharedPreferences.
 */
public class SettingsPreferences {

	private static final String SELECTED_GUN = "selectedGun";

	private static final Gun[] GUNS = {
			new Gun(true, R.raw.sniper_hand, R.raw.sniper_scope),
			new Gun(false, R.raw.pistol_hand, R.raw.pistol_scope) };

	private static SettingsPreferences instance = null;

	public int backWidth = 0;
	public int backHeight = 0;

	private boolean backCamera = false;
	private final SharedPreferences preferences;

	public static synchronized SettingsPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsPreferences(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Finds the back camera and takes its largest picture size.
	 */
	private SettingsPreferences(Context context) {
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				backCamera = true;
				try {
					Camera camera = Camera.open(id);
					for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
						if (size.width * size.height > backWidth * backHeight) {
							backWidth = size.width;
							backHeight = size.height;
						}
					}
					camera.release();
				} catch (Exception e) {
					DebugLogger.log("can't read picture sizes " + e.getMessage());
				}
				break;
			}
		}
	}

	public boolean hasBackCamera() {
		return backCamera;
	}

	public Gun getSelectedGun() {
		return GUNS[preferences.getInt(SELECTED_GUN, 0)];
	}

	/**
	 * Selects the gun after the current one, the first after the last.
	 */
	public void selectNextGun() {
		int next = (preferences.getInt(SELECTED_GUN, 0) + 1) % GUNS.length;
		preferences.edit().putInt(SELECTED_GUN, next).commit();
	}

}
