/*
 * Wraps the red-packet server calls. Each public method fills a string map under the server's
 * field names and posts it through getResult to ConstantParam.IP plus an endpoint name, returning
 * the reply as raw text. Where a group_id is taken for sending, "0" stands for a one-to-one chat,
 * and the pay password is hashed before it goes into the map.
 */
package com.albetia.everycolor.data;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.utils.MD5;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;

import java.util.HashMap;
import java.util.Map;

/****
 * 红包相关接口
 */
public class PacketDataManager {
	private final static String tag = PacketDataManager.class.getSimpleName();

	/**
	 * 发红包页面的基本信息
	 * 
	 * @param group_id
	 *            "0"为单聊
	 */
	public static String getPacketBaseInfo(String group_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		return getResult("redpacketsbaseinfo", params);
	}

	/**
	 * 发红包
	 * 
	 * @param group_id
	 *            "0"为单聊
	 * @param several
	 *            红包个数
	 * @param pay_pwd
	 *            支付密码
	 */
	public static String sendPacket(String user_id, String group_id, String red_packets_amount, String several,
			String red_packets_memo, String pay_pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		params.put("red_packets_amount", red_packets_amount);
		params.put("several", several);
		params.put("red_packets_memo", red_packets_memo);
		// The pay password goes as MD5 applied twice, the MD5 of the MD5 text, never as typed;
		// changing the number of rounds changes the value the server receives.
		params.put("pay_pwd", MD5.getMD5(MD5.getMD5(pay_pwd)));
		return getResult("addredpackets", params);
	}

	/** 群红包是否还能领取 */
	public static String getPacketState(String user_id, String group_id, String red_packets_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		params.put("red_packets_id", red_packets_id);
		// getPacketState and robPacket send the same three fields and differ only in the endpoint,
		// so a state check can be followed by the grab with the same arguments.
		return getResult("redpacketsstate", params);
	}

	/** 抢红包 */
	public static String robPacket(String user_id, String group_id, String red_packets_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		params.put("red_packets_id", red_packets_id);
		return getResult("receiveredpackets", params);
	}

	/** 红包详情 */
	public static String getPacketInfo(String user_id, String red_packets_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("red_packets_id", red_packets_id);
		return getResult("redpacketsinfo", params);
	}

	/**
	 * Appends the endpoint name to ConstantParam.IP, posts the map, logs the reply under this
	 * class's tag and returns it unchanged.
	 */
	private static String getResult(String methodName, Map<String, String> params) {
		String result = HHWebDataUtils.sendPostRequest_B(ConstantParam.IP + methodName, params);
		HHLog.i(tag, "result==" + methodName + "==" + result);
		return result;
	}
}
