/*
 * Static request helpers for the chat screens: transfers, group invitations and requests, group
 * notices, friend remarks and the group service. Each method puts its arguments into a
 * String-to-String map under the field names the endpoint expects. It then passes the map to
 * getResult with an endpoint name, and getResult posts it to ConstantParam.IP plus that name. The
 * raw response text is returned without parsing, so decoding it is left to each caller. No state
 * is held between calls apart from the log tag.
 */
package com.albetia.everycolor.data;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;

import java.util.HashMap;
import java.util.Map;

/****
 * 群聊界面网络请求接口
 */
public class ChatDataManager {
	/**
	 * Log tag used by getResult to label every logged response.
	 */
	private final static String tag=ChatDataManager.class.getSimpleName();	
	
	/***
	 * 删除转账记录
	 * @param user_id	用户ID
	 * @param transfer_id	转账记录ID
	 */
	public static String deleteTransferRecord(String user_id,String transfer_id){
		Map<String, String> params=new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("transfer_id", transfer_id);
		return getResult("deltransferaccountinfo", params);
	}
	
	/***
	 * 转账记录列表
	 */
	public static String getTransferRecordList(String user_id,String login_name,int pageIndex){
		Map<String, String> params=new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("login_name", login_name);
		// The page number and ConstantParam.PAGE_SIZE (30) are sent as decimal strings, for
		// example page 2 becomes "2".
		params.put("page", pageIndex+"");
		params.put("page_size", ConstantParam.PAGE_SIZE+"");
		return getResult("transferlist", params);
	}
	
	/***
	 * 转账详情
	 */
	public static String getTransferRecordInfo(String user_id,String transfer_id){
		Map<String, String> params=new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("transfer_id", transfer_id);
		return getResult("transferaccountinfo", params);
	}
	
	/***
	 * 根据流水号获取用户基本信息
	 */
	public static String getAccountInfo(String user_id,String login_name) {
		Map<String, String> params=new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("login_name", login_name);
		return getResult("getuserinfobyhuaxincode", params);
	}
	
	/**
	 * 增加转账信息
	 * 
	 * @param auser_id
	 *            转账用户ID
	 * @param puser_id
	 *            收款用户ID
	 * @param transfer_amount
	 *            转账金额
	 * @param transfer_notes
	 *            转账备注
	 */
	public static String addTransferAccount(String auser_id,
			String puser_id, String transfer_amount,
			String transfer_notes) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("auser_id", auser_id);
		params.put("puser_id", puser_id);
		params.put("transfer_amount", transfer_amount);
		params.put("transfer_notes", transfer_notes);
		// Every transfer is sent with is_use_balance "1" and pay_type "0", whatever the arguments
		// are.
		params.put("is_use_balance", "1");
		params.put("pay_type", "0");
		return getResult("addtransferaccountinfo", params);
	}
	
	/***
	 * 群邀请列表
	 */
	public static String getGroupInviteList(String userID){
		Map<String, String> params=new HashMap<String, String>();
		// Page "1" with page_size "2147483647" (Integer.MAX_VALUE) asks for the whole list in a
		// single page.
		params.put("page", "1");
		params.put("page_size", Integer.MAX_VALUE+"");
		params.put("user_id", userID);
		return getResult("msggroupmemberinvitationlist", params);
	}
	
	/***
	 * 群成员申请列表
	 */
	public static String getRequestList(String userID){
		Map<String, String> params=new HashMap<String, String>();
		params.put("page", "1");
		params.put("page_size", Integer.MAX_VALUE+"");
		params.put("user_id", userID);
		return getResult("getnotauditmsggroupmemberlist", params);
	}
	
	/**
	 * 处理群成员申请加入请求
	 */
	public static String dealGroupRequest(String auser_id,String puser_id,String group_id,String audit_type,String nopass_reason) {
		// audit_type and nopass_reason are passed through as given, with no check or default
		// applied here.
		Map<String, String> params=new HashMap<String, String>();
		params.put("auser_id", auser_id);
		params.put("puser_id", puser_id);
		params.put("group_id", group_id);
		params.put("audit_type", audit_type);
		params.put("nopass_reason", nopass_reason);
		return getResult("msggroupmemberaudit", params);
	}
	
	/***
	 * 通过、拒绝群邀请
	 * 
	 * @param group_id  群id
	 * @param user_id 用户id
	 */
	public static String dealGroupInvite(String group_id,String user_id,String audit_type,String nopass_reason){
		Map<String, String> params=new HashMap<String, String>();
		// This endpoint takes the group id under msg_group_id, while dealGroupRequest uses
		// group_id. Field names are set per endpoint and must match it exactly.
		params.put("msg_group_id", group_id);
		params.put("user_id", user_id);
		params.put("audit_type", audit_type);
		params.put("nopass_reason", nopass_reason);
		return getResult("groupinvitationagreeorrefuse", params);
	}
	
	/***
	 * 购彩助手添加投注记录
	 */
	public static String addChatOrder(String user_id,String group_id,String order_words){
		Map<String, String> params=new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		params.put("order_words", order_words);
		return getResult("addbuylotteryrecordsinfo", params);
	}
	
	/***
	 * 通知、请求未读数量API
	 */
	public static String getUnreadNum(String msg_group_id,String user_id){
		Map<String, String> params=new HashMap<String, String>();
		params.put("msg_group_id", msg_group_id);
		params.put("user_id", user_id);
		return getResult("getunreadmsggroupnoticecount", params);
	}
	
	/**
	 * Posts the text under key_word together with the group id to the msgcustomservice endpoint.
	 */
	public static String sendGroupServiceMsg(String groupID,String content){
		Map<String, String> params=new HashMap<String, String>();
		params.put("key_word", content);
		params.put("msg_group_id", groupID);
		return getResult("msgcustomservice", params);
	}
	
	private static String getResult(String methodName,Map<String, String> params){
	String result=HHWebDataUtils.sendPostRequest_B(ConstantParam.IP+methodName, params);
	HHLog.i(tag, "result=="+result);
	return result;
}

	/***
	 * 好友备注
	 */
	public static String friendRemarks(String auser_id, String puser_id,
			String remarks) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("auser_id", auser_id);
		params.put("puser_id", puser_id);
		params.put("remarks", remarks);
		return getResult("addmsguserrelationremarks", params);
	}
	
	/** 获取群公告列表 */
	public static String getGroupNoticeList(String user_id,String group_id,int page){
		Map<String, String> params=new HashMap<String,String>();
		// Unlike the invitation and request lists, notices are paged with ConstantParam.PAGE_SIZE.
		params.put("page", page+"");
		params.put("page_size", ConstantParam.PAGE_SIZE+"");
		params.put("msg_group_id", group_id);
		params.put("user_id", user_id);
		return getResult("msggroupnoticelist", params);
	}
	
	
	/** 删除群公告 */
	public static String delGroupNotice(String user_id,String notice_id){
		Map<String, String> params=new HashMap<String,String>();
		params.put("user_id", user_id);
		params.put("notice_id", notice_id);
		String result=getResult("delmsggroupnotice", params);
		return result;
	}
	
	/** 添加群公告 */
	public static String addGroupNotice(String user_id,String msg_group_id,String notice_title,String notice_content){
		Map<String, String> params=new HashMap<String,String>();
		params.put("user_id", user_id);
		params.put("msg_group_id", msg_group_id);
		params.put("notice_title", notice_title);
		params.put("notice_content", notice_content);
		String result=getResult("addmsggroupnotice", params);
		return result;
	}
	
	/** 公告详情 */
	public static String getGroupNoticeInfo(String user_id,String notice_id){
		// Requests a single notice by id through the msggroupnoticeread endpoint, sending user_id
		// along with it.
		Map<String, String> params=new HashMap<String,String>();
		params.put("user_id", user_id);
		
		params.put("notice_id", notice_id);
		String result=getResult("msggroupnoticeread", params);
		return result;
	}
	
	/**编辑群公告*/
	public static String editGroupNotice(String user_id,String notice_id,String notice_title,String notice_content){
		// Sends the complete title and content, not only the changed fields.
		Map<String, String> params=new HashMap<String,String>();
		params.put("user_id", user_id);
		params.put("notice_id", notice_id);
		params.put("notice_title", notice_title);
		params.put("notice_content", notice_content);
		String result=getResult("updatemsggroupnotice", params);		
		return result;
	}
	
	
}
