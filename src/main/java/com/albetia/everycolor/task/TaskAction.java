package com.albetia.everycolor.task;

/**
 * 异步任务中获取数据的方法声明.<br>
 * 泛形参数:P:请求获取数据时使用的数据类型<br>
 *        R:表述数据处理完成后再次返回的数据类型.
 * 
 * **/
public abstract interface TaskAction<P,R> {
	/**
	 * 获取任务所需的数据
	 * @param task
	 * 			当前任务
	 * @param params
	 * 			任务开始前提供的数据
	 * @return	任务完成后返回的数据
	 * @throws Exception 
	 * ***/
	public abstract R obtainData(Task<P, R> task, P params) throws Exception;
}
