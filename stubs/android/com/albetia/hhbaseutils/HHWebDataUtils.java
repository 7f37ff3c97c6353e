// Stand-in for the maker's base library (com.albetia.hhbaseutils): HTTP form posts.
package com.albetia.hhbaseutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Both posts run on the calling (worker) thread and return the response body, or null on failure. */
public class HHWebDataUtils {

	private static final String BOUNDARY = "----hhbaseutils" + System.currentTimeMillis();

	/** Posts params as an urlencoded form. */
	public static String sendPostRequest_B(String url, Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				}
			}
			return post(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			HHLog.i("HHWebDataUtils", "post failed: " + url + " " + e);
			return null;
		}
	}

	/** Posts params and files (field name to local path) as multipart/form-data. */
	public static String sendPostRequest_B_D(String url, Map<String, String> params, Map<String, String> files) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, String> entry : files.entrySet()) {
					File file = new File(entry.getValue());
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			return post(url, "multipart/form-data; boundary=" + BOUNDARY, out.toByteArray());
		} catch (IOException e) {
			HHLog.i("HHWebDataUtils", "post failed: " + url + " " + e);
			return null;
		}
	}

	private static String post(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", contentType);
			connection.setFixedLengthStreamingMode(body.length);
			connection.getOutputStream().write(body);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				HHLog.i("HHWebDataUtils", "post " + url + " answered " + connection.getResponseCode());
				return null;
			}
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			try {
				copy(in, response);
			} finally {
				in.close();
			}
			return response.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
	}
}
