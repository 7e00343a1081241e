package com.telrifen.guns.camera.shooting.games;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.telrifen.guns.camera.shooting.games.model.Gun;
import com.telrifen.guns.camera.shooting.games.util.AdmobProvider;
import com.telrifen.guns.camera.shooting.games.util.SniperCamera;
import com.telrifen.guns.camera.shooting.games.util.SoundProvider;
import com.telrifen.guns.camera.shooting.games.util.Statistics;

/**
 * The camera screen: the back camera's preview under the selected gun, with buttons to shoot, to
 * switch zoom mode, to zoom and to take the next gun, and the ads.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Runs on the activity's handler once a picture is taken: the camera has stopped its preview.
	 */
	public class CameraRunnable implements Runnable {

		public void finishHandler() {
			handler.post(this);
		}

		@Override
		public void run() {
			startPreview();
			soundProvider.soundBack();
			AdmobProvider.displayInterstitial();
		}
	}

	private final Handler handler = new Handler();

	SniperCamera sniperCamera;
	private SoundProvider soundProvider;
	private SettingsPreferences preferences;
	private ImageView overlay;
	private boolean zoomMode = false;

	// Kept while the surface lives: a surface that outlasts a pause gets the new camera on resume.
	private SurfaceHolder surfaceHolder = null;
	private int previewWidth = 0;
	private int previewHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		preferences = SettingsPreferences.getInstance(this);
		soundProvider = new SoundProvider(this);

		((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
		overlay = findViewById(R.id.overlay);
		findViewById(R.id.shoot).setOnClickListener(this);
		findViewById(R.id.zoomMode).setOnClickListener(this);
		findViewById(R.id.zoomIn).setOnClickListener(this);
		findViewById(R.id.zoomOut).setOnClickListener(this);
		findViewById(R.id.nextGun).setOnClickListener(this);
		showGun();

		AdmobProvider.loadAdTo(R.id.admobContainer, this);
		AdmobProvider.preloadPopup(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Statistics.trackActivityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sniperCamera = new SniperCamera(this, handler);
		sniperCamera.setFinishHandler(new CameraRunnable());
		sniperCamera.setZoomMode(zoomMode);
		if (surfaceHolder != null) {
			surfaceCreated(surfaceHolder);
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		sniperCamera.release();
		super.onPause();
	}

	@Override
	protected void onStop() {
		Statistics.trackActivityStop(this);
		super.onStop();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		// Without a back camera there is no camera to show the preview on.
		if (preferences.hasBackCamera()) {
			sniperCamera.setPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		previewWidth = width;
		previewHeight = height;
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.shoot) {
			soundProvider.soundUp();
			sniperCamera.flashlightShot();
			sniperCamera.sniperShot(overlay.getWidth(), overlay.getHeight());
		} else if (id == R.id.zoomMode) {
			zoomMode = !zoomMode;
			sniperCamera.setZoomMode(zoomMode);
			showGun();
		} else if (id == R.id.zoomIn) {
			sniperCamera.zoomIn();
		} else if (id == R.id.zoomOut) {
			sniperCamera.zoomOut();
		} else if (id == R.id.nextGun) {
			preferences.selectNextGun();
			showGun();
		}
	}

	private void startPreview() {
		sniperCamera.startPreview(previewHeight, previewWidth);
	}

	private void showGun() {
		Gun gun = preferences.getSelectedGun();
		overlay.setImageResource(zoomMode ? gun.scopeResource : gun.handResource);
	}

}
