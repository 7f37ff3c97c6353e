/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread, and
 * keeps the Future of the latest task in future.
 */
package com.albetia.everycolor.chat.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 按顺序执行的单线程任务池(消息入库)
 */
public class ThreadPoolUtils {

	private static ExecutorService singlePool = Executors.newSingleThreadExecutor();
	/** 最后加入的任务 */
	public static Future<?> future;

	public static void insertTaskToSinglePool(Runnable runnable) {
		future = singlePool.submit(runnable);
	}
}
