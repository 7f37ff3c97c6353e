/*
 * Holds one fixed-size pool, created on first use and shared by every Task, and a count of tasks
 * whose finish callback has not yet ended. execute raises the count and finish lowers it.
 * setThreadMaxNum drops the current pool, so the next execute builds a new one with the new size.
 */
package com.albetia.everycolor.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@link Task}的线程池.
 */
public class TaskQueue {
	private static int threadMaxNum = 5;
	private static ExecutorService pool;
	/** 已开始、完成回调还未结束的任务数 */
	private static final AtomicInteger runningTaskCount = new AtomicInteger();

	/**
	 * 设置同时执行的最大线程数，之后的任务使用新的线程池
	 */
	public static synchronized void setThreadMaxNum(int num) {
		threadMaxNum = num;
		if (pool != null) {
			// shutdown lets queued and running tasks complete. Only tasks submitted afterwards go
			// to the new pool.
			pool.shutdown();
			pool = null;
		}
	}

	public static int getRunningTaskCount() {
		return runningTaskCount.get();
	}

	/**
	 * Synchronized with setThreadMaxNum, so the pool cannot be replaced between the null check and
	 * the submit.
	 */
	static synchronized void execute(Runnable runnable) {
		if (pool == null) {
			pool = Executors.newFixedThreadPool(threadMaxNum);
		}
		runningTaskCount.incrementAndGet();
		pool.execute(runnable);
	}

	/**
	 * Not synchronized, because the atomic decrement alone keeps the count consistent. Task calls
	 * it exactly once per execute.
	 */
	static void finish() {
		runningTaskCount.decrementAndGet();
	}
}
