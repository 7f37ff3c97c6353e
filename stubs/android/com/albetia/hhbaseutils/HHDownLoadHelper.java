// Stand-in for the maker's base library (com.albetia.hhbaseutils): downloads a URL to a file.
package com.albetia.hhbaseutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HHDownLoadHelper {

	/** Downloads url to savePath on the calling (worker) thread; false, with no file left, on failure. */
	public static boolean download(String url, String savePath) {
		File file = new File(savePath);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			HHLog.i("HHDownLoadHelper", "download failed: " + url + " " + e);
			file.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
