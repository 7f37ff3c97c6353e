/*
 * Application-wide constants: date formats, paging, cache directories, server base URLs and
 * identifiers, plus a helper that reads a text asset. The directory constants are computed once,
 * when the class is loaded. BASE_CACHR_DIR is declared before PACKAGE_NAME but can still use it,
 * because a static final String initialised with a literal is a compile-time constant and is
 * inlined.
 */
package com.albetia.everycolor.constant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.albetia.hhbaseutils.HHSystemUtils;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class ConstantParam {
	/**
	 * Sent as page_size by the paged list requests in ChatDataManager.
	 */
	public static final int PAGE_SIZE = 30;// 默认页面大小
	public static final String PROJECT_ID = "58";
	public static final int DEFAULT_ENCODE_TYPE = 2;
	public static final String DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";// 默认时间格式
	public static final String DEFAULT_TIME_FORMAT_S = "yyyy-MM-dd";
	public static final String DEFAULT_TIME_FORMAT_C = "yyyy年MM月dd日";
	public static final String TIME_FORMAT_LONG = "yyyy-MM-dd HH:mm:ss SSS";
	public static final String DEFAULT_TIME_H_M = "HH:mm";
	// 验证码倒计时时长
	public static final int TIMER_LONG = 120;

	public static final String CACHR_DIR_NAME = "yaboshequ";
	/**
	 * Chosen once at class load. If external storage is missing at that moment, the internal app
	 * path is kept for the whole run even if the card appears later.
	 */
	public static final String BASE_CACHR_DIR = getBaseCacheDir(false);
	public static final String APK_DOWNLOAD_PATH = BASE_CACHR_DIR + "sofuncitynew.apk";
	public static final String IMAGE_SAVE_CACHE = BASE_CACHR_DIR + "saveImage/";
	public static final String VIDEO_CACHE_DIR = BASE_CACHR_DIR + "video/";
	public static final String VOICE_CACHE_DIR = BASE_CACHR_DIR + "voice/";
	public static final String LOG_SAVE_CACHE = BASE_CACHR_DIR + "log/";

	/** 数据库缓存地址 */
	public static final String DB_BASE_CACHR_DIR = getBaseCacheDir(true);
	public static final String DB_SAVE_CACHE = DB_BASE_CACHR_DIR + "chat_db/";
	public static final String DB_SAVE_CACHE_USER = DB_BASE_CACHR_DIR + "user_db/";
	public static final String HEAD_IP = "http://img.appserver.example/chatapp/";
	public static final String B_IP = "http://203.0.113.20:8035/";
	public static final String USER_HEAD = HEAD_IP + "userhead/mobile/";
	public static final String GROUP_HEAD = HEAD_IP + "grouphead/mobile/";
	/**
	 * Base URL for the data managers; the endpoint name is appended directly, so the trailing
	 * slash is required.
	 */
	public static final String IP = "http://api.appserver.example/";
	// 百度推送的ID
	public static final String APP_ID_BAI_DU = "YOUR_BAIDU_APP_ID";

	/** 当前报包名 */
	public static final String PACKAGE_NAME = "com.brinonex.yaboshequ";

	public static final String NAMESPACE = "http://tempuri.org/";
	/** 默认的html文件名 */
	public static final String DEFAULT_HTML = "mobilearticletem.htm";
	public static final String GROUP_INVITE = "group_invite";

	@SuppressLint("SdCardPath")
	private static String getBaseCacheDir(boolean isDB) {
		return isDB ? "/data/data/" + PACKAGE_NAME + "/" + CACHR_DIR_NAME + "/"
				: HHSystemUtils.isSDExist() ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CACHR_DIR_NAME
						+ "/" : "/data/data/" + PACKAGE_NAME + "/" + CACHR_DIR_NAME + "/";
	}

	/** 从assets目录读取文件内容，封装到字符串中 */

	public static String getFromAssets(Context context, String fileName) {
		// Returned unchanged if opening or reading throws, so callers get "" instead of an
		// exception.
		String result = "";
		try {
			InputStream in = context.getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			// The bytes are decoded as UTF-8.
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
