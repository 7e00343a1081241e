package com.telrifen.guns.camera.shooting.games.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.telrifen.guns.camera.shooting.games.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BitmapProviderTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void wrappedBitmapCanBeRotated() {
		BitmapProvider provider = new BitmapProvider(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888), context);
		provider.rotateBitmap(90);
		assertEquals(2, provider.getBitmap().getWidth());
		assertEquals(4, provider.getBitmap().getHeight());
	}

	@Test
	public void decodedPhotoTakesHandWithoutRotation() {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		BitmapProvider provider = new BitmapProvider(jpeg.toByteArray());
		provider.rotateBitmap(0);
		provider.mergeWithSniper(R.raw.sniper_hand, 0, 0, context);
		assertEquals(220, Color.red(provider.getBitmap().getPixel(20, 38)), 24);
	}

	@Test
	public void decodeFromResourceRetriesSmallerThenGivesUp() {
		final List<Integer> scales = new ArrayList<>();
		BitmapProvider provider = new BitmapProvider(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888), context) {
			@Override
			public Bitmap decodeFromResource(Context context, int id, int scale) {
				scales.add(scale);
				return super.decodeFromResource(context, id, scale);
			}
		};
		assertEquals(80, provider.decodeFromResource(context, R.raw.sniper_hand, 1).getWidth());
		scales.clear();
		assertNull(provider.decodeFromResource(context, 0, 1));
		assertEquals(Arrays.asList(1, 2, 4, 8, 16), scales);
	}
}
