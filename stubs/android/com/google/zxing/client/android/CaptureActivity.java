// Stand-in for the camera scanner screen of the zxing Android client (a device the app drives).
// There is no camera here: the QR code is read from an image, the one whose file path is in the
// "path" extra, or one picked from the gallery. The text it holds, decoded with zxing core, opens the
// user's page (CFriendInfoActivity, extra "id") when it is a user card that UserBarCodeActivity makes,
// and is otherwise shown on the app's result page (BaseTextResultActivity, extra "content").
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import org.json.JSONObject;

public class CaptureActivity extends Activity {
	private static final int PICK_IMAGE = 1;
	/** The start of the link in a user's QR card (UserBarCodeActivity). */
	private static final String USER_CARD = "http://api.example/qrcode?q=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView textView = new TextView(this);
		textView.setText("没有摄像头，请选择二维码图片");
		layout.addView(textView);
		Button button = new Button(this);
		button.setText("选择图片");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
			}
		});
		layout.addView(button);
		setContentView(layout);
		String path = getIntent().getStringExtra("path");
		if (path != null) {
			decode(Uri.fromFile(new File(path)));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			decode(data.getData());
		}
	}

	private void decode(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			int width = bitmap.getWidth(), height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			String text = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
			Intent next = new Intent().setClassName(this, "com.albetia.everycolor.BaseTextResultActivity").putExtra("content", text);
			if (text.startsWith(USER_CARD)) {
				JSONObject card = new JSONObject(URLDecoder.decode(text.substring(USER_CARD.length()), "GBK"));
				if ("user".equals(new String(Base64.decode(card.optString("type"), Base64.DEFAULT), "UTF-8"))) {
					next = new Intent().setClassName(this, "com.albetia.everycolor.ui.CFriendInfoActivity")
							.putExtra("id", new String(Base64.decode(card.optString("values"), Base64.DEFAULT), "UTF-8"));
				}
			}
			// Nothing here calls setResult, so a caller that used startActivityForResult gets
			// RESULT_CANCELED; the zxing client, when started by its SCAN intent, instead returns
			// the decoded text to that caller in the SCAN_RESULT extra.
			startActivity(next);
			finish();
		} catch (Exception e) {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
		}
	}
}
