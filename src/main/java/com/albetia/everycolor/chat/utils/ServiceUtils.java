/*
 * Starts, stops and checks for the message receive service through the Android service APIs;
 * isServiceWork can be called before startService to see whether it already runs, and startService
 * hands the load flag to the service as an Intent extra.
 */
package com.albetia.everycolor.chat.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.albetia.everycolor.chat.service.MessageReceiveService;

/**
 * 消息接收服务的开启和关闭
 */
public class ServiceUtils {

	/**
	 * 服务是否在运行
	 * 
	 * @param className
	 *            服务的完整类名
	 */
	public static boolean isServiceWork(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans every running service the system reports, with no upper limit, and matches on the
		// full class name, so className must be fully qualified to match.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 开启消息接收服务
	 * 
	 * @param load
	 *            是否从服务器重新获取群列表
	 */
	public static void startService(Context context, boolean load) {
		Intent intent = new Intent(context, MessageReceiveService.class);
		// The flag travels under the extra key "load"; whatever reads it must use the same key.
		intent.putExtra("load", load);
		context.startService(intent);
	}

	public static void stopService(Context context) {
		context.stopService(new Intent(context, MessageReceiveService.class));
	}
}
