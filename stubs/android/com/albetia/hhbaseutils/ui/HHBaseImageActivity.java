// Stand-in for the maker's base library (com.albetia.hhbaseutils): a data activity that takes photos or picks them from the gallery.
package com.albetia.hhbaseutils.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.albetia.hhbaseutils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * getImage(maxCount) asks whether to take a photo or pick up to maxCount from the gallery. The
 * chosen images are copied to local files whose paths reach onImageSelectFinish, never empty.
 */
public abstract class HHBaseImageActivity extends HHBaseDataActivity {
	private static final int REQUEST_CAMERA = 1000;
	private static final int REQUEST_ALBUM = 1001;
	private int maxCount = 1;

	/** Receives the local paths of the chosen images. */
	protected abstract void onImageSelectFinish(ArrayList<String> photoList);

	public void getImage(final int maxCount) {
		this.maxCount = maxCount;
		String[] items = { getString(R.string.hh_take_photo), getString(R.string.hh_select_album) };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
				} else {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
					startActivityForResult(intent, REQUEST_ALBUM);
				}
			}
		}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM)) {
			return;
		}
		ArrayList<String> photoList = new ArrayList<String>();
		try {
			if (requestCode == REQUEST_CAMERA) {
				// Without an output file the camera hands back the photo itself.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				File file = newImageFile(0);
				OutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				photoList.add(file.getAbsolutePath());
			} else {
				ClipData clipData = data.getClipData();
				if (clipData != null) {
					for (int i = 0; i < clipData.getItemCount() && i < maxCount; i++) {
						photoList.add(copyToFile(clipData.getItemAt(i).getUri(), i));
					}
				} else if (data.getData() != null) {
					photoList.add(copyToFile(data.getData(), 0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!photoList.isEmpty()) {
			onImageSelectFinish(photoList);
		}
	}

	private String copyToFile(Uri uri, int index) throws Exception {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = newImageFile(index);
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		in.close();
		out.close();
		return file.getAbsolutePath();
	}

	private File newImageFile(int index) {
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		return new File(dir, "hh_image_" + System.currentTimeMillis() + "_" + index + ".jpg");
	}
}
