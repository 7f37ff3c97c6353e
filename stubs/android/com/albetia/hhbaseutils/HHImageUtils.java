// Stand-in for the maker's base library (com.albetia.hhbaseutils): image loading and compression.
package com.albetia.hhbaseutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HHImageUtils {

	private static HHImageUtils sInstance;

	/** Images are loaded through Glide, which keeps its own cache in place of cacheDir. */
	public static synchronized HHImageUtils getInstance(String cacheDir) {
		if (sInstance == null) {
			sInstance = new HHImageUtils();
		}
		return sInstance;
	}

	/** Shows the image at a URL or a local path in imageView, with the placeholder until it comes. */
	public void loadImage(int placeholderResId, String path, ImageView imageView) {
		Glide.with(imageView.getContext()).load(path).placeholder(placeholderResId).error(placeholderResId)
				.dontAnimate().into(imageView);
	}

	/**
	 * Writes srcPath, scaled down to fit maxWidth x maxHeight, as a JPEG of the given quality to
	 * destPath; false when it can't.
	 */
	public boolean compressImageFile(String srcPath, int maxWidth, int maxHeight, String destPath, int quality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return false;
		}
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
				|| options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return false;
		}
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		File dest = new File(destPath);
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
				bitmap.recycle();
			}
		} catch (IOException e) {
			HHLog.i("HHImageUtils", "compress failed: " + e);
			return false;
		}
	}
}
