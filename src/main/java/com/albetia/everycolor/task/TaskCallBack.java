package com.albetia.everycolor.task;

/**
 * 异步任务结束时的回调.
 * 
 * **/
public interface TaskCallBack {
	/***
	 * 任务结束时调用。
	 * ***/
	public void onFinish();

	/***
	 * 异步任务结束后调用，方法中所使用的参数就是异步任务返回的结果。
	 * 
	 * @param result
	 *            由异步任务返回
	 * ***/
	public void onFinishWithData(Object result);
}
