/*
 * Posts local files to an upload URL as multipart bodies through the Apache HTTP client and
 * returns the reply body after passing it through HHEncryptUtils.decodeAES_B. An empty file path
 * returns null with no request made. Any exception becomes error text instead of being thrown, so
 * callers get null, the decoded reply or a string starting with error===.
 */
package com.albetia.everycolor.chat.utils;

import android.text.TextUtils;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.MultipartEntity;
import com.android.internal.http.multipart.Part;
import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.hhbaseutils.HHEncryptUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class UploadUtils {
	private static final String tag = UploadUtils.class.getSimpleName();

	/**
	 * android上传文件到服务器
	 *
	 * @param fileName
	 *            需要上传的文件的路径
	 */
	public static String uploadFileForVideo(String uploadUrl, String fileName, String imageName) {

		String serverResponse = null;
		// A new client and context are created on each call; nothing is shared between uploads.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(uploadUrl);
		if (!TextUtils.isEmpty(fileName)) {
			List<Part> list = new ArrayList<Part>();
			try {
				HHLog.i("dev_c","imageName=="+imageName);
				File file2 = new File(imageName);
				HHLog.i("dev_c","imageName===="+file2.exists());
				// The file goes in the data part and the imageName file in data_img; imageName's
				// existence is only logged before its part is built.
				list.add(new FilePart("data", new File(fileName)));
				list.add(new FilePart("data_img", file2));

				Part[] parts = new Part[list.size()];
				list.toArray(parts);
				MultipartEntity mpEntity = new MultipartEntity(parts);

				httpPost.setEntity(mpEntity);
				HttpResponse response = httpClient.execute(httpPost, httpContext);
				HttpEntity entity = response.getEntity();
				serverResponse = HHEncryptUtils.decodeAES_B(EntityUtils.toString(entity));

			} catch (Exception e) {
				e.printStackTrace();
				// The error text joins the message and exception class, so a caller must check for
				// this prefix to tell a failure from a server reply.
				serverResponse = "error===" + e.getMessage() + "==" + e.getClass();
				HHLog.i(tag, "error===" + serverResponse);
			}
		}
		return serverResponse;

	}

	/**
	 * android上传文件到服务器
	 *
	 * @param fileName
	 *            需要上传的文件的路径
	 */
	public static String uploadFile(String uploadUrl, String fileName) {

		String serverResponse = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(uploadUrl);
		if (!TextUtils.isEmpty(fileName)) {
			// The compressed copy goes into the image cache, named by the current time in
			// milliseconds plus .jpg.
			String newName = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			// Compressed with the arguments 1200, 1200 and 70; when compression reports failure,
			// the original file is sent instead under the same data part name.
			boolean sucess = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(fileName, 1200, 1200, newName, 70);
			List<Part> list = new ArrayList<Part>();
			try {
				if (sucess) {
					list.add(new FilePart("data", new File(newName)));
				} else {
					list.add(new FilePart("data", new File(fileName)));
				}

				Part[] parts = new Part[list.size()];
				list.toArray(parts);
				MultipartEntity mpEntity = new MultipartEntity(parts);

				httpPost.setEntity(mpEntity);
				HttpResponse response = httpClient.execute(httpPost, httpContext);
				HttpEntity entity = response.getEntity();
				serverResponse = HHEncryptUtils.decodeAES_B(EntityUtils.toString(entity));

			} catch (Exception e) {
				e.printStackTrace();
				serverResponse = "error===" + e.getMessage() + "==" + e.getClass();
				HHLog.i(tag, "error===" + serverResponse);
			}
		}
		return serverResponse;

	}

}
