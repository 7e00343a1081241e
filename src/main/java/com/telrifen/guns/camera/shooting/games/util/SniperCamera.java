/*
 * Runs the legacy android.hardware.Camera for the shooting screen. The constructor opens the back
 * camera or sets terminate; setPreview attaches the surface and portrait rotation; startPreview
 * applies sizes, reads the zoom range and starts the preview. sniperShot vibrates, autofocuses and
 * takes a JPEG, and onPictureTaken signals the activity's runnable and uses BitmapProvider to
 * rotate, overlay the gun and save. The camera, parameters, context, handler and terminate are
 * static, so each new instance overwrites what earlier ones set.
 */
package com.telrifen.guns.camera.shooting.games.util;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import com.telrifen.guns.camera.shooting.games.CameraActivity;
import com.telrifen.guns.camera.shooting.games.SettingsPreferences;
import com.telrifen.guns.camera.shooting.games.model.Gun;

import java.io.IOException;

public class SniperCamera implements Camera.PictureCallback, Camera.ShutterCallback {

	/**
	 * Static, so release() on any instance closes the camera for all of them.
	 */
	protected static Camera camera;
	protected static Camera.Parameters params;
	/**
	 * JPEG compression quality on the 0–100 scale, passed to storeExternalMemory.
	 */
	protected static final int quality = 90;

	/**
	 * Set when there is no back camera, when opening fails, or by terminate(); sniperShot releases
	 * the camera instead of shooting while it is set.
	 */
	protected static boolean terminate = false;
	protected static Handler handler;
	protected static CameraActivity.CameraRunnable cameraRunnable;
	protected static Context context;
	protected static SettingsPreferences preferences = null;

	/**
	 * Filled by startPreview. At 0, which is also the value when zoom is unsupported, zoomTo
	 * accepts only level 0.
	 */
	private int maxZoomLevel = 0;
	private int currentZoomLevel = 0;
	private boolean zoomMode = false;
	/**
	 * Overlay box size stored by sniperShot for onPictureTaken; 0 makes mergeWithSniper use the
	 * resource's own size.
	 */
	private int sniperHeight = 0;
	private int sniperWidth = 0;

	/**
	 * Resets terminate, so a new instance starts out allowed to shoot even if an earlier one was
	 * terminated.
	 */
	public SniperCamera(Context context, Handler handler) {
		super();

		DebugLogger.log("Sniper Camera constructor started");

		SniperCamera.terminate = false;
		SniperCamera.handler = handler;
		SniperCamera.context = context;

		preferences = SettingsPreferences.getInstance(context);

		if (!preferences.hasBackCamera()) {
			DebugLogger.log("has no camera");
			SniperCamera.terminate = true;
		} else {
			try {

				SniperCamera.camera = Camera.open();
				DebugLogger.log(preferences.backWidth + " " + preferences.backHeight);

			} catch (Exception e) {
				DebugLogger.log("Camera Error. Failed to Open. Error: " + e.getMessage());
				SniperCamera.terminate = true;
			}

		}
	}

	public void setPreview(SurfaceHolder holder) {
		try {
			SniperCamera.params = camera.getParameters();
			// Each setting sits in its own try, so a device that rejects one still gets the
			// others; setRotation(90) sets the rotation applied to JPEGs.
			SniperCamera.params.set("orientation", "portrait");
			SniperCamera.params.setRotation(90);
			SniperCamera.camera.setParameters(SniperCamera.params);
		} catch (Exception e2) {
			DebugLogger.log("dosnap - can't save orientation for old devices");
			e2.printStackTrace();
		}
		try {
			SniperCamera.camera.setDisplayOrientation(90);
		} catch (Exception e2) {
			DebugLogger.log("dosnap - can't setDisplayOrientation");
			e2.printStackTrace();
		}

		try {
			SniperCamera.camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			DebugLogger.log("failed set preview " + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Parameters are fetched again before each step, so values rejected in one step are not
	 * carried into the next setParameters call.
	 */
	public void startPreview(int screenHeight, int screenWidth) {
		try {
			SniperCamera.params = SniperCamera.camera.getParameters();
			SniperCamera.params.setPictureSize(preferences.backWidth, preferences.backHeight);
			SniperCamera.camera.setParameters(SniperCamera.params);

		} catch (Exception e1) {
			DebugLogger.log("dosnap - can't save setPictureSize " + preferences.backWidth + "x" + preferences.backHeight);
			e1.printStackTrace();
		}

		try{
			SniperCamera.params = SniperCamera.camera.getParameters();
			// setPreviewSize takes width then height, so the screen dimensions are passed in that
			// order.
			SniperCamera.params.setPreviewSize(screenWidth, screenHeight);
			SniperCamera.camera.setParameters(SniperCamera.params);

		} catch (Exception e1) {
			DebugLogger.log("dosnap - can't save setPreviewSize " + screenWidth + "x" + screenHeight);
			e1.printStackTrace();
		}
		try{
			SniperCamera.params = SniperCamera.camera.getParameters();
			if (SniperCamera.params.isZoomSupported()) {
				maxZoomLevel = SniperCamera.params.getMaxZoom();
			} else {
				maxZoomLevel = 0;
			}

			SniperCamera.camera.setParameters(SniperCamera.params);
		} catch (Exception e1) {
			DebugLogger.log("dosnap - can't save zoom settings");
			e1.printStackTrace();
		}

		try {
			SniperCamera.camera.startPreview();
		} catch (Exception e) {
			DebugLogger.log("dosnap - can't start preview");
			e.printStackTrace();
		}
	}

	/**
	 * Relies on params having been fetched by setPreview or startPreview. The Handler uses the
	 * calling thread's looper.
	 */
	public void flashlightShot() {
		try {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(params);
			Handler delayHandler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
				}
			};
			// The torch is switched off 30 ms later to give a brief flash.
			delayHandler.postDelayed(runnable, 30);
		} catch (Throwable e) {
			e.printStackTrace();
			Statistics.trackEvent(context, "flash shot error");
		}
	}

	/**
	 * The overlay size is stored before the shot so the asynchronous onPictureTaken uses the size
	 * from this call.
	 */
	public void sniperShot(int sniperWidth, int sniperHeight) {
		DebugLogger.log("sniper shot");
		Statistics.trackEvent(context, "takepicture try");
		this.sniperWidth = sniperWidth;
		this.sniperHeight = sniperHeight;
		if (terminate) {
			DebugLogger.log("dosnap - can't open camera");
			Statistics.trackEvent(context, "terminate");
			terminate();
		} else {
			userFeedbackStart();
			snapWithAutoFocus();
		}
	}

	@Override
	public void onShutter() {
	}

	/**
	 * Receives the JPEG callback, since takePicture passes this class as both the shutter and the
	 * JPEG callback. Every error is caught, so a failed edit or save only tracks an event.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {

		DebugLogger.log("onPictureTaken - data size = " + data.length);
		Statistics.trackEvent(context, "takepicture taken");

		userFeedback();
		try {
			// Any throwable here, including a runnable never set, is caught so that saving the
			// picture still proceeds.
			cameraRunnable.finishHandler();
		} catch (Throwable e2) {
			Statistics.trackEvent(context, "finishHandler error");
		}

		if (data != null) {
			try {

				BitmapProvider bitmap = new BitmapProvider(data);

				bitmap.rotateBitmap(90);

				DebugLogger.log("mode=" + zoomMode);

				Gun selectedGun = preferences.getSelectedGun();

				// Zoom mode with a sniper gun centres the scope image; zoom mode with another gun
				// draws scopeResource anchored at the bottom; otherwise the hand image is drawn
				// anchored at the bottom.
				if (zoomMode) {
					if (selectedGun.isSniper) {
						bitmap.mergeWithScope(selectedGun.scopeResource, context);
					} else 	bitmap.mergeWithSniper(selectedGun.scopeResource, sniperWidth, sniperHeight, context);
				} else {
					bitmap.mergeWithSniper(selectedGun.handResource, sniperWidth, sniperHeight, context);
				}
				Statistics.trackEvent(context, "takepicture edition done");

				bitmap.storeExternalMemory(context, quality);

				Statistics.trackEvent(context, "takepicture success");

				// Frees the bitmap's pixels once it has been saved.
				bitmap.recycle();

			} catch (Throwable e1) {
				Statistics.trackEvent(context, "bitmap work error");
				DebugLogger.log(e1);
			}

		}

		DebugLogger.log("all done");

	}

	public void setZoomMode(boolean mode) {
		DebugLogger.log("set zoom " + mode);
		zoomMode = mode;
	}

	/**
	 * A 230 ms vibration marks the finished picture, longer than the 70 ms pulse at the start.
	 */
	protected static void userFeedback() {
		try {
			Vibrator v = (Vibrator) SniperCamera.context.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(230);
			DebugLogger.log("user feedback finish");
		} catch(Throwable e){
			Statistics.trackEvent(context, "user feedback error");
		}
	}

	protected static void userFeedbackStart() {
		try {
			Vibrator v = (Vibrator) SniperCamera.context.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(70);
			DebugLogger.log("user feedback start");
		} catch(Throwable e1){
			Statistics.trackEvent(context, "user feedback error");
		}
	}

	/**
	 * Zoom moves in steps of two levels. With maxZoomLevel 30 and the current level 30, zoomIn
	 * asks for 32, which zoomTo ignores.
	 */
	public void zoomIn() {
		zoomTo(currentZoomLevel + 2);
	}

	public void zoomOut() {
		zoomTo(currentZoomLevel - 2);
	}

	public void zoomTo(int toZoom) {
		try {
			// Out-of-range requests leave currentZoomLevel unchanged, and errors from the camera
			// are ignored.
			if (toZoom >= 0 && toZoom <= maxZoomLevel) {
				currentZoomLevel = toZoom;
				params.setZoom(currentZoomLevel);
				camera.setParameters(params);
			}
		} catch (Throwable e) {

		}
	}

	/**
	 * stopPreview and release are caught separately, so release still runs if stopPreview throws;
	 * the static camera reference is not cleared.
	 */
	public void release() {
		try {
			SniperCamera.camera.stopPreview();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			SniperCamera.camera.release();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the camera and keeps terminate set, so later shots do not reach it. The camera is not
	 * reopened here.
	 */
	protected void terminate() {
		DebugLogger.log("terminated");
		release();
		SniperCamera.terminate = true;

	}

	protected void doAutofocus() {
		camera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				DebugLogger.log("autofocus callback - " + success);
			}
		});
	}

	/**
	 * The picture is taken once focusing ends, whether or not focus succeeded.
	 */
	protected void snapWithAutoFocus() {
		camera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				DebugLogger.log("autofocus callback - " + success);
				takePicture();
			}
		});
	}

	protected void snapWithoutAutoFocus() {
		takePicture();
	}

	protected void takePicture() {
		// null for the raw callback means only the shutter and JPEG callbacks on this object fire.
		camera.takePicture(this, null, this);
	}


	/**
	 * Stored statically, and onPictureTaken calls finishHandler on it after every picture.
	 */
	public void setFinishHandler(CameraActivity.CameraRunnable cameraRunnable) {
		SniperCamera.cameraRunnable = cameraRunnable;
	}


}
