/*
 * Wraps the system-message and help-page server calls. Each method builds a string map and posts
 * it through getResult, which logs the reply and returns it as raw text. Message lists are paged
 * with the shared ConstantParam.PAGE_SIZE.
 */
package com.albetia.everycolor.data;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;

import java.util.HashMap;
import java.util.Map;

/****
 * 系统消息和帮助页面接口
 */
public class SystemDataManager {
	private final static String tag = SystemDataManager.class.getSimpleName();

	/** 系统消息列表 */
	public static String getUserSystemMsgList(int page, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("page", page + "");
		// Only the page number varies between calls; the page size is fixed by the shared
		// constant.
		params.put("page_size", ConstantParam.PAGE_SIZE + "");
		return getResult("systemmsglist", params);
	}

	/** 删除一条系统消息 */
	public static String delMsg(String user_id, String system_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// Deletes a single message by system_id for this user, while delMsgList clears all of them
		// with only user_id.
		params.put("system_id", system_id);
		return getResult("delsystemmsg", params);
	}

	/** 清空系统消息 */
	public static String delMsgList(String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		return getResult("delallsystemmsg", params);
	}

	/**
	 * 帮助页面内容
	 * 
	 * @param mark
	 *            1:充值说明 2:注册协议 3:关于我们
	 */
	public static String getUserHelp(int mark) {
		Map<String, String> params = new HashMap<String, String>();
		// mark goes as text, so 2 becomes "2" to ask for the registration agreement.
		params.put("mark", mark + "");
		return getResult("userhelp", params);
	}

	/**
	 * The endpoint name appended to ConstantParam.IP gives the URL, and the reply is logged with
	 * that name and returned as it is.
	 */
	private static String getResult(String methodName, Map<String, String> params) {
		String result = HHWebDataUtils.sendPostRequest_B(ConstantParam.IP + methodName, params);
		HHLog.i(tag, "result==" + methodName + "==" + result);
		return result;
	}
}
