package com.albetia.everycolor.ui.imp;

/**
 * Gets the raw JSON string of a response.
 */
public interface BaseCallBack {
	/**
	 * 回调函数
	 * @param json 返回参数
	 */
	public void callBack(String json);

}
