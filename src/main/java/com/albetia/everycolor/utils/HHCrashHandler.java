/*
 * Replaces the default uncaught-exception handler with one that puts the stack trace into an
 * Intent extra, restarts SplashActivity in a new task and kills the process. The restart needs the
 * application context that uploadAppError stores, so a crash before the first uploadAppError call
 * only kills the process. uploadAppError is the other half: given the text of the last crash, it
 * posts that text with the version name on a background thread.
 */
package com.albetia.everycolor.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.albetia.everycolor.SplashActivity;
import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.HHWebDataUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 崩溃处理：程序崩溃时重新打开启动页，并把错误信息放在"error"里，由启动页上传
 */
public class HHCrashHandler implements Thread.UncaughtExceptionHandler {
	private static HHCrashHandler crashHandler;
	private Context mContext;

	/**
	 * The first call installs the handler for every thread.
	 */
	public static synchronized HHCrashHandler getInstance() {
		if (crashHandler == null) {
			crashHandler = new HHCrashHandler();
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		}
		return crashHandler;
	}

	/**
	 * 上传错误信息
	 * @param error 上次崩溃的错误信息，为空时不上传
	 */
	public void uploadAppError(Context context, final String error) {
		// Stored before the empty check, so every caller arms the restart in uncaughtException,
		// even one with no error to send; the application context outlives the calling Activity.
		mContext = context.getApplicationContext();
		if (TextUtils.isEmpty(error)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("version_name", HHAppUtils.getVerName(mContext));
				map.put("error_content", error);
				HHWebDataUtils.sendPostRequest_B(ConstantParam.IP + "uploadapperror", map);
			}
		}).start();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		// The trace is written twice: once into the string for the extra, and once to the standard
		// error stream.
		ex.printStackTrace(new PrintWriter(writer));
		ex.printStackTrace();
		if (mContext != null) {
			Intent intent = new Intent(mContext, SplashActivity.class);
			intent.putExtra("error", writer.toString());
			// NEW_TASK is needed to start an Activity from the application context, and CLEAR_TASK
			// drops the crashed app's Activities, leaving SplashActivity alone.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mContext.startActivity(intent);
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
