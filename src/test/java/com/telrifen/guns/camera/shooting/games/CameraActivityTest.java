package com.telrifen.guns.camera.shooting.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.telrifen.guns.camera.shooting.games.util.AdmobProvider;
import com.telrifen.guns.camera.shooting.games.util.SniperCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	private static final int PHOTO = Color.rgb(128, 128, 128);
	private static final int SNIPER_HAND = Color.rgb(220, 40, 40);
	private static final int SNIPER_SCOPE = Color.rgb(40, 180, 60);
	private static final int PISTOL_HAND = Color.rgb(40, 80, 220);
	private static final int PISTOL_SCOPE = Color.rgb(230, 200, 30);

	private ActivityController<CameraActivity> controller;
	private CameraActivity activity;
	private ShadowSurfaceView.FakeSurfaceHolder holder;

	@Before
	public void setUp() {
		TestState.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void addBackCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
	}

	private void start() {
		controller = Robolectric.buildActivity(CameraActivity.class).setup();
		activity = controller.get();
		holder = shadowOf((SurfaceView) activity.findViewById(R.id.preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, 480, 800);
	}

	private static Camera camera() {
		return (Camera) TestState.get(SniperCamera.class, "camera");
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private int overlayPixel(int x, int y) {
		ImageView overlay = activity.findViewById(R.id.overlay);
		return ((BitmapDrawable) overlay.getDrawable()).getBitmap().getPixel(x, y);
	}

	/** Answers the shot as a camera does: focus, preview stopped, a JPEG of its picture size. */
	private ContentValues takePicture() {
		Camera camera = camera();
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		camera.stopPreview();
		Camera.Size size = camera.getParameters().getPictureSize();
		Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(PHOTO);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
		activity.sniperCamera.onPictureTaken(jpeg.toByteArray(), camera);
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowContentResolver.InsertStatement> rows = shadowOf(activity.getContentResolver()).getInsertStatements();
		return rows.get(rows.size() - 1).getContentValues();
	}

	private static Bitmap saved(ContentValues row) throws IOException {
		byte[] jpeg = Files.readAllBytes(Paths.get(row.getAsString(MediaStore.Images.ImageColumns.DATA)));
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	private Bitmap shoot() throws IOException {
		click(R.id.shoot);
		return saved(takePicture());
	}

	private static void assertColor(int expected, int actual) {
		for (int shift = 0; shift <= 16; shift += 8) {
			assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 24);
		}
	}

	@Test
	public void starts() {
		start();
		click(R.id.shoot);
		click(R.id.shoot);
		controller.pause();
		assertNull(camera());
	}

	@Test
	public void previewRunsWhileResumed() {
		addBackCamera();
		start();
		Camera first = camera();
		assertTrue(shadowOf(first).isPreviewing());
		assertSame(holder, shadowOf(first).getPreviewDisplay());
		assertEquals(90, shadowOf(first).getDisplayOrientation());
		assertEquals(800, first.getParameters().getPictureSize().width);

		controller.pause();
		assertTrue(shadowOf(first).isReleased());
		controller.resume();
		assertNotSame(first, camera());
		assertTrue(shadowOf(camera()).isPreviewing());
	}

	@Test
	public void shotSavesUprightPhotoWithHand() throws IOException {
		addBackCamera();
		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		start();
		assertTrue(AdmobProvider.isPopupPreLoaded());

		click(R.id.shoot);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());

		ContentValues row = takePicture();
		assertEquals(230, shadowOf(activity.getSystemService(android.os.Vibrator.class)).getMilliseconds());
		assertEquals("image/jpeg", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
		assertTrue(row.getAsString(MediaStore.Images.ImageColumns.DATA).contains("/" + Environment.DIRECTORY_PICTURES + "/Gun Camera/"));
		Bitmap photo = saved(row);
		assertEquals(300, photo.getWidth());
		assertEquals(400, photo.getHeight());
		assertColor(PHOTO, photo.getPixel(150, 20));
		assertColor(PHOTO, photo.getPixel(20, 390));
		assertColor(SNIPER_HAND, photo.getPixel(150, 390));

		assertTrue(shadowOf(camera()).isPreviewing());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(AdmobProvider.isPopupPreLoaded());
		assertFalse(AdmobProvider.isLoadingInProcess());
	}

	@Test
	public void zoomModeDrawsScope() throws IOException {
		addBackCamera();
		start();
		click(R.id.zoomMode);
		assertColor(SNIPER_SCOPE, overlayPixel(30, 30));
		Bitmap photo = shoot();
		assertColor(SNIPER_SCOPE, photo.getPixel(150, 200));
		assertColor(PHOTO, photo.getPixel(150, 385));

		click(R.id.nextGun);
		photo = shoot();
		assertColor(PISTOL_SCOPE, photo.getPixel(150, 385));
		assertColor(PHOTO, photo.getPixel(150, 20));
	}

	@Test
	public void zoomMovesTwoStepsWithinRange() {
		addBackCamera();
		start();
		Camera.Parameters params = camera().getParameters();
		params.set("zoom-supported", "true");
		params.set("max-zoom", 5);
		camera().setParameters(params);
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, 480, 800);

		int[] in = { 2, 4, 4 };
		for (int zoom : in) {
			click(R.id.zoomIn);
			assertEquals(zoom, camera().getParameters().getZoom());
		}
		int[] out = { 2, 0, 0 };
		for (int zoom : out) {
			click(R.id.zoomOut);
			assertEquals(zoom, camera().getParameters().getZoom());
		}
	}

	@Test
	public void nextGunIsKeptShownAndShot() throws IOException {
		addBackCamera();
		start();
		assertColor(SNIPER_HAND, overlayPixel(40, 39));
		click(R.id.nextGun);
		controller.pause().stop().destroy();
		TestState.reset();
		start();
		assertColor(PISTOL_HAND, overlayPixel(40, 39));
		assertColor(PISTOL_HAND, shoot().getPixel(150, 390));

		click(R.id.nextGun);
		assertColor(SNIPER_HAND, overlayPixel(40, 39));
	}

	@Test
	public void adsShowUnlessDisabled() {
		start();
		assertTrue(((ViewGroup) activity.findViewById(R.id.admobContainer)).getChildAt(0) instanceof AdView);
		assertTrue(AdmobProvider.isPopupPreLoaded());
		controller.pause().stop().destroy();

		TestState.reset();
		AdmobProvider.setAdsEnabled(false);
		start();
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.admobContainer)).getChildCount());
		assertFalse(AdmobProvider.isPopupPreLoaded());
	}
}
