/*
 * Decodes camera JPEG bytes into a mutable bitmap, rotates it, and draws a gun overlay decoded
 * from a raw resource over it. It then writes the result as a JPEG into the public Pictures folder
 * and registers it with MediaStore. SniperCamera uses it in this order: construct from bytes,
 * rotateBitmap, one merge method, storeExternalMemory, recycle. Both decoders step to larger
 * sample sizes when decoding throws, trading resolution for memory.
 */
package com.telrifen.guns.camera.shooting.games.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;
import android.provider.MediaStore;

import com.telrifen.guns.camera.shooting.games.memory.FileStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapProvider {

	/**
	 * Every operation reads and replaces this one bitmap, so the merge methods draw onto whatever
	 * the last decode or rotation produced.
	 */
	private Bitmap bmp;

	/**
	 * RGB_565 uses two bytes per pixel with no alpha, half the memory of ARGB_8888, which suits an
	 * opaque photo; overlays keep ARGB_8888 for their transparency.
	 */
	private final Bitmap.Config bitmapType = Bitmap.Config.RGB_565;

	private Context context;

	public BitmapProvider(Bitmap bmp, Context context) {
		super();
		this.context = context;
		this.bmp = bmp;
	}

	/**
	 * This constructor leaves context null, so later Statistics calls from this object receive
	 * null.
	 */
	public BitmapProvider(byte[] data) {
		super();

		DebugLogger.log("bitmap constructor");
		try {
			// decode size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, the decode returns null and only fills o; bmp is then
			// set by the second decode below.
			o.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length, o);

			// The sample size is fixed at 2 whatever the measured size, so a 4000x3000 photo
			// decodes to 2000x1500.
			int scale = 2;
			DebugLogger.log("made smaller for decoding = " + scale);

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inJustDecodeBounds = false;
			o2.inPreferredConfig = bitmapType;
			// Mutable is required because mergeWithSniper and mergeWithScope wrap bmp in a Canvas
			// and draw on it.
			o2.inMutable = true;

			bmp = BitmapFactory.decodeByteArray(data, 0, data.length, o2);

		}
		catch (Exception e) {
			DebugLogger.log(e);
			// Catching Error also covers OutOfMemoryError. Sample size 4 quarters each side, so
			// 4000x3000 becomes 1000x750.
			nextChanceToDecode(4, data);
		} catch (Error e) {
			DebugLogger.log(e);
			nextChanceToDecode(4, data);
		}
	}

	// rotate bitmap
	public void rotateBitmap(int angle) {
		// createBitmap returns a new rotated bitmap, and 90 degrees swaps width and height. On any
		// throwable, bmp stays the unrotated image.
		try {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		} catch (Throwable e1) {
			Statistics.trackEvent(context, "rotate error");
			DebugLogger.log("OutOfMemoryError - rotate");
			e1.printStackTrace();
		}
	}

	// merge two bitmaps
	public void mergeWithSniper(int handResource, int sniperWidth, int sniperHeight, Context context) {
		// Draws the overlay at the full photo width, keeping its aspect ratio, and aligns it with
		// the bottom edge.
		Bitmap resource = decodeFromResource(context, handResource, 1);

		// A zero width or height means the resource's own size is used for the aspect ratio.
		if (sniperHeight == 0 || sniperWidth == 0) {
			sniperHeight = resource.getHeight();
			sniperWidth = resource.getWidth();
		}

		Canvas canvas = new Canvas(bmp);
		DebugLogger.log("bmp size " + bmp.getWidth() + " " + bmp.getHeight());
		DebugLogger.log("bmp2 size " + resource.getWidth() + " " + resource.getHeight());
		DebugLogger.log("sniper size " + sniperWidth + " " + sniperHeight);

		// For example, bmp 1500x2000 with sniper 1000x500 gives newHeight 750 and startFrom 1250,
		// so the overlay covers y 1250 to 2000.
		int newHeight = Math.round(((float) bmp.getWidth() * sniperHeight) / sniperWidth);
		int startFrom = Math.round(bmp.getHeight() - newHeight);
		DebugLogger.log(startFrom + " and new height" + newHeight);

		Rect src = new Rect(0, 0, resource.getWidth(), resource.getHeight());
		Rect dst = new Rect(0, startFrom, bmp.getWidth(), startFrom + newHeight);

		canvas.drawBitmap(resource, src, dst, null);
		resource.recycle();
	}

	public void mergeWithScope(int scopeResource, Context context) {
		DebugLogger.log("mergeWithScope");

		Bitmap scope = decodeFromResource(context, scopeResource, 1);

		Canvas canvas = new Canvas(bmp);
		DebugLogger.log("bmp size " + bmp.getWidth() + " " + bmp.getHeight());
		DebugLogger.log("bmp2 size " + scope.getWidth() + " " + scope.getHeight());

		int newHeight = Math.round(((float) scope.getHeight() * bmp.getWidth()) / scope.getWidth());
		// Example: scope 1000x1000 on bmp 1500x2000 gives newHeight 1500 and yPosition -250, so
		// dst spans y 250 to 1750.
		int yPosition = Math.round((newHeight - bmp.getHeight()) / 2.0f);
		DebugLogger.log("yPosition " + yPosition);

		Rect src = new Rect(0, 0, scope.getWidth(), scope.getHeight());

		// The rectangle runs from -yPosition to bmp height plus yPosition, centring the scaled
		// scope vertically; any part outside the bitmap is clipped by the canvas.
		Rect dst = new Rect(0, -yPosition, bmp.getWidth(), +yPosition + bmp.getHeight());
		canvas.drawBitmap(scope, src, dst, null);

		scope.recycle();
	}

	/**
	 * Reads the raw resource bytes through FileStorage and decodes them as ARGB_8888. On any
	 * throwable it retries with double the sample size.
	 */
	public Bitmap decodeFromResource(Context context, int id, int scale) {
		DebugLogger.log("decoding resource - " + scale);
		Bitmap scaledBitmap = null;
		try {
			FileStorage fs = new FileStorage();
			byte[] data = fs.readRawFile(context, id);

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inJustDecodeBounds = false;
			o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
			scaledBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o2);
			DebugLogger.log("IMPORTANT size in memory - " + data.length);
		} catch (Throwable e) {
			Statistics.trackEvent(context, "resource decode scale");
			// Sample sizes 1, 2, 4, 8 and 16 are tried in turn. If scale 16 also fails, null is
			// returned, and the caller's use of the result throws.
			if (scale <= 8) {
				scaledBitmap = decodeFromResource(context, id, scale * 2);
			}
		}
		return scaledBitmap;
	}

	public Bitmap getBitmap() {
		return bmp;
	}

	// -------------------------WORK WITH MEMORY STORAGE-----------------------------------

	public boolean storeExternalMemory(Context context, int quality) {

		boolean saved = false;
		String state = Environment.getExternalStorageState();
		String mediaMounted = "";
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mediaMounted = "Yes";
		} else {
			mediaMounted = "No";
		}

		// Both sides are the same interned string literal, so this reference comparison holds
		// exactly when storage reported MEDIA_MOUNTED.
		if (mediaMounted == "Yes") {
			File pictureFileDir = getAlbumStorageDir();
			try {

				// The millisecond timestamp makes each file name distinct across saves, and the
				// same name becomes the MediaStore title.
				String name = "sniper" + Long.toString(System.currentTimeMillis());
				File pictureFile = new File(pictureFileDir, name + ".jpg");

				// The stream is closed in the finally block even if compress or flush throws; the
				// IOException is then caught below and false is returned.
				FileOutputStream fOut = new FileOutputStream(pictureFile);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, quality, fOut);

					fOut.flush();
				} finally {
					fOut.close();
				}

				// saved becomes true only after the file is written and the gallery insert has
				// returned.
				saveToGallery(context, pictureFile, name);

				saved = true;

			} catch (FileNotFoundException e) {
				DebugLogger.log("storeExternalMemory" + e.toString());
			} catch (IOException e) {
				DebugLogger.log("storeExternalMemory" + e.toString());
			}

		}
		return saved;
	}

	/**
	 * The DATA column holds the file's absolute path, so the gallery entry points at the JPEG just
	 * written rather than holding a copy.
	 */
	protected void saveToGallery(Context context, File pictureFile, String name) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.DESCRIPTION, "Sniper Gallery");
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.ImageColumns.DATA, pictureFile.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	protected static File getAlbumStorageDir() {
		// Get the directory for the user's public pictures directory.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gun Camera");
		if (!file.exists()) {
			// A failed mkdirs is only logged; the following FileOutputStream then throws
			// FileNotFoundException and storeExternalMemory returns false.
			if (!file.mkdirs()) {
				DebugLogger.log("can't create folder");
			}
		}
		return file;
	}

	/**
	 * Nothing is caught here, so a failure at sample size 4 propagates out of the byte[]
	 * constructor. No preferred config is set, so the decoder's default applies.
	 */
	private void nextChanceToDecode(int scale, byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;
		options.inMutable = true;
		bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		Statistics.trackEvent(context, "decode scale");
	}

	/**
	 * After this call bmp is null, so any further call on this object throws.
	 */
	public void recycle() {
		bmp.recycle();
		bmp = null;
	}

}
