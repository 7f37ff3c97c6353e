/*
 * Static request helpers for the contacts pages: editing a friend relation, fetching friend
 * details, searching users to add, and listing friends. Each one builds a form map and sends it
 * through getResult, which posts to ConstantParam.IP plus the endpoint name and returns the raw
 * response. The Context parameters are not read by the code shown.
 */
package com.albetia.everycolor.data;

import android.content.Context;
import android.text.TextUtils;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;

import java.util.HashMap;
import java.util.Map;

/****
 * 通讯录首页相关接口
 */
public class ContactsDataManager {
	/**
	 * Log tag used to label the responses logged by getResult.
	 */
	private final static String tag=ContactsDataManager.class.getSimpleName();
	/**
	 * 通过、拒绝好友申请
	 * 
	 * @param apply_verify_msg
	 *            验证信息，可以为空
	 * @param relation_type
	 *            1：发出添加好友请求 2：同意 3：拒绝
	 */

	public static String editFriendsRelation(String auserID, String puserID,
			String relation_type, String apply_verify_msg) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("auser_id", auserID);
		params.put("puser_id", puserID);
		params.put("relation_type", relation_type);
		// Both null and "" are sent as "", so the field is always present in the request.
		params.put("apply_verify_msg", TextUtils.isEmpty(apply_verify_msg) ? ""
				: apply_verify_msg);// 可以为空
		return getResult("edituserrelation", params);
	}

	/** 获取好友详细信息 */
	public static String getFriendsInfo(Context context, String auserID,
			String puserID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("auser_id", auserID);
		params.put("puser_id", puserID);
		return getResult("getfriendsinfo", params);
	}

	/**
	 * 添加好友搜索
	 * 
	 * @param user_id
	 *            用户ID
	 * @param key_word
	 *            搜索关键字
	 */
	public static String getAddFriendSearchList(Context context, String user_id,
			String key_word) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("key_word", key_word);
		return getResult("lookupuserinfo", params);
	}

	/**
	 * 获取通讯录列表
	 * 
	 * @param data_type
	 *            不需要编辑列表1，需要编辑列表2
	 */
	public static String getUserFriendList(Context context, String user_id,
			String nick_name, String data_type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);// 用户ID（非登录账号）
		params.put("nick_name", nick_name);// 搜索好友时输入的字段
		params.put("data_type", data_type);// 不需要编辑列表1，需要编辑列表2
		return getResult("userrelationlist", params);
	}
	
	/**
	 * Works the same way as ChatDataManager.getResult but logs under this class's tag. Any change
	 * to the base URL or the logging should be made in both places.
	 */
	private static String getResult(String methodName,Map<String, String> params){
		String result=HHWebDataUtils.sendPostRequest_B(ConstantParam.IP+methodName, params);
		HHLog.i(tag, "result=="+result);
		return result;
	}

}
