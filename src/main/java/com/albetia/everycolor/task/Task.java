/*
 * Runs a data fetch on a TaskQueue worker thread and hands the result to a listener on the main
 * thread, with null standing for failure. Callers chain setTaskID and setOnFinishListen before
 * start. TaskQueue counts the task as running from execute until the main-thread callback ends, so
 * the count stays raised while the listener runs.
 */
package com.albetia.everycolor.task;

import android.os.Handler;
import android.os.Looper;

import com.albetia.hhbaseutils.HHLog;

/**
 * 在{@link TaskQueue}的线程中获取数据，完成后在主线程回调.
 */
public abstract class Task<P, R> implements TaskAction<P, R> {
	private static final String tag = Task.class.getSimpleName();
	/** 任务标识 */
	public int taskID;
	/**
	 * Read on the main thread when the result is posted. When it is null, the result is dropped.
	 */
	private OnFinishListen<P, R> onFinishListen;

	public Task<P, R> setTaskID(int taskID) {
		this.taskID = taskID;
		return this;
	}

	public Task<P, R> setOnFinishListen(OnFinishListen<P, R> onFinishListen) {
		this.onFinishListen = onFinishListen;
		return this;
	}

	/**
	 * 开始任务，出错时回调的数据为null
	 */
	public void start() {
		TaskQueue.execute(new Runnable() {
			@Override
			public void run() {
				R data = null;
				try {
					// Any exception leaves data null, so the listener cannot tell a failure from a
					// fetch that returned null.
					data = obtainData(Task.this, null);
				} catch (Exception e) {
					HHLog.i(tag, "task " + taskID + " error==" + e.getMessage());
				}
				final R result = data;
				// A Handler on the main looper is made for each task, so the callback runs on the
				// UI thread whichever worker ran the fetch.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The finally block lowers the running count even when the listener
						// throws, keeping one finish for every execute.
						try {
							if (onFinishListen != null) {
								onFinishListen.onFinish(Task.this, result);
							}
						} finally {
							TaskQueue.finish();
						}
					}
				});
			}
		});
	}

	/**
	 * 任务完成的回调
	 */
	public interface OnFinishListen<P, R> {
		void onFinish(Task<P, R> task, R data);
	}
}
