/*
 * Wraps the group, membership, balance, betting and play-rule server calls. Every public method
 * copies its arguments into a string map under the server's field names and passes it with an
 * endpoint name to getResult. getResult posts to ConstantParam.IP plus that name and returns the
 * raw reply after logging it. Uploads that carry a group image use the overload taking a file map.
 * The reply is never parsed here, so checking codes and reading fields is up to the caller.
 */
package com.albetia.everycolor.data;

import android.content.Context;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;

import java.util.HashMap;
import java.util.Map;

/****
 * 群组相关接口
 */
public class GroupDataManager {
	/**
	 * Log tag, the simple class name, that prefixes each logged reply.
	 */
	private final static String tag = GroupDataManager.class.getSimpleName();

	/** 群聊指令的正则 */
	public static String getGroupRegex() {
		// An empty map is posted because this endpoint takes no arguments.
		return getResult("getgroupregexlist", new HashMap<String, String>());
	}

	/**
	 * 群列表
	 * 
	 * @param type
	 *            1:我加入的群 2:搜索群 3:我创建的群
	 */
	public static String getGroupList(String user_id, String type, String key_word, int page, int page_size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("type", type);
		params.put("key_word", key_word);
		// Numbers are sent as decimal text, so page 2 goes as "2" and page_size 20 as "20".
		params.put("page", page + "");
		params.put("page_size", page_size + "");
		return getResult("msggrouplist", params);
	}

	/** 群详情 */
	public static String getGroupInfo(String user_id, String group_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		return getResult("msggroupinfo", params);
	}

	/** 申请加入群 */
	public static String addGroup(String user_id, String group_id, String apply_verify_msg) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		params.put("apply_verify_msg", apply_verify_msg);
		return getResult("applyjoinmsggroup", params);
	}

	/** 创建群 */
	public static String groupCreate(String user_id, String group_name, String group_desc, String group_type,
			String imagePath) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("group_name", group_name);
		params.put("group_desc", group_desc);
		params.put("group_type", group_type);
		// The image path goes in a separate file map under the part name "group", which sends the
		// call through the multipart getResult overload.
		Map<String, String> fileMap = new HashMap<String, String>();
		fileMap.put("group", imagePath);
		return getResult("addmsggroup", params, fileMap);
	}

	/** 解散群 */
	public static String dissolveGroup(String group_id, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		params.put("user_id", user_id);
		return getResult("delmsggroup", params);
	}

	/**
	 * 移除群成员、退出群
	 * 
	 * @param puser_id
	 *            被移除的成员，"0"为退出群
	 */
	public static String removeGroupMember(String group_id, String user_id, String puser_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		params.put("user_id", user_id);
		// Removal and leaving share this one endpoint; which happens depends only on the puser_id
		// value sent.
		params.put("puser_id", puser_id);
		return getResult("delmsggroupmember", params);
	}

	/** 转让群 */
	public static String transferGroup(String puser_id, String user_id, String group_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("puser_id", puser_id);
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		return getResult("transfermsggroup", params);
	}

	/** 设置群名片，puser_id为"0"时设置自己的 */
	public static String updateMemberRemark(String group_id, String user_id, String puser_id, String remarks) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		params.put("user_id", user_id);
		params.put("puser_id", puser_id);
		params.put("remarks", remarks);
		return getResult("editmsggroupmemberremarks", params);
	}

	/** 群成员列表 */
	public static String getMemberList(int page, String group_id, String key_word) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		params.put("key_word", key_word);
		params.put("page", page + "");
		// Page size always comes from the shared ConstantParam.PAGE_SIZE here, unlike
		// getGroupList, where the caller chooses it.
		params.put("page_size", ConstantParam.PAGE_SIZE + "");
		return getResult("msggroupmemberlist", params);
	}

	/** 不在群里的好友 */
	public static String getMemberNotInGroup(Context context, String user_id, String nick_name, String data_type,
			String group_id, String page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("nick_name", nick_name);
		params.put("data_type", data_type);
		params.put("group_id", group_id);
		// page is already a string and is sent as given, and no page_size is added to this
		// request.
		params.put("page", page);
		return getResult("msggroupnotmemberlist", params);
	}

	/**
	 * 邀请好友入群
	 * 
	 * @param puser_ids
	 *            id^id^
	 */
	public static String addMemberToGroup(String group_id, String user_id, String puser_ids) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		params.put("user_id", user_id);
		// puser_ids is one string with each id followed by '^', for example "12^34^" for two
		// friends, and it is passed through unchanged.
		params.put("puser_ids", puser_ids);
		return getResult("addmsggroupmember", params);
	}

	/** 群成员在群内的信息 */
	public static String getGroupInfoMemberInfo(String id) {
		Map<String, String> params = new HashMap<String, String>();
		// The member is looked up only by its membership record id, not by user and group.
		params.put("id", id);
		return getResult("msggroupmemberinfo", params);
	}

	/** 设置、取消成员的支持 */
	public static String setGroupSupport(String user_id, String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// The request carries no on or off value, so the server decides which way to switch.
		params.put("id", id);
		return getResult("setmsggroupmembersupport", params);
	}

	/** 开启、关闭自动下单 */
	public static String setIsOrder(String group_id, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		params.put("user_id", user_id);
		// As with setGroupSupport, no target state is sent, only the group and user.
		return getResult("setmsggroupisorder", params);
	}

	/**
	 * 修改群信息
	 * 
	 * @param type
	 *            1:群介绍
	 */
	public static String editGroupInfo(String user_id, String group_id, String key_words, int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		params.put("key_words", key_words);
		// type goes as text, so 1 becomes "1" to pick the group introduction.
		params.put("type", type + "");
		return getResult("editmsggroupinfo", params);
	}

	/** 修改群头像 */
	public static String editGroupPhoto(String group_id, String imagePath) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		Map<String, String> fileMap = new HashMap<String, String>();
		fileMap.put("group", imagePath);
		// Uses the same "group" file part as groupCreate, and sends only group_id with the image,
		// with no user_id.
		return getResult("editmsggroupimage", params, fileMap);
	}

	/** 修改成员的群余额 */
	public static String editGroupBalance(String id, String msg_balance, String group_id, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// msg_balance is sent exactly as given, with no number formatting or range check here.
		params.put("msg_balance", msg_balance);
		params.put("group_id", group_id);
		params.put("user_id", user_id);
		return getResult("editmsggroupmemberbalance", params);
	}

	/** 我的群余额明细 */
	public static String getGroupBalanceList(int page, String group_id, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		params.put("user_id", user_id);
		params.put("page", page + "");
		params.put("page_size", ConstantParam.PAGE_SIZE + "");
		return getResult("msggroupbalancelog", params);
	}

	/** 上分、下分申请列表 */
	public static String getGroupRecharge(int page, String group_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		params.put("page", page + "");
		params.put("page_size", ConstantParam.PAGE_SIZE + "");
		return getResult("msggroupchangelist", params);
	}

	/**
	 * 处理上分、下分申请
	 * 
	 * @param change_state
	 *            2:同意 3:拒绝
	 */
	public static String editGroupRechargeState(String group_id, String change_state, String user_id,
			String group_change_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		// change_state is passed through as given; no value is checked against 2 or 3 here.
		params.put("change_state", change_state);
		params.put("user_id", user_id);
		params.put("group_change_id", group_change_id);
		return getResult("editmsggroupchangestate", params);
	}

	/** 群流水 */
	public static String getGroupBusinessRecord(int page, String group_id, String start_time, String end_time) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		// start_time and end_time are sent as strings in whatever format the caller supplies.
		params.put("start_time", start_time);
		params.put("end_time", end_time);
		params.put("page", page + "");
		params.put("page_size", ConstantParam.PAGE_SIZE + "");
		return getResult("msggroupcapitalflow", params);
	}

	/** 开奖历史和我的下注 */
	public static String getGrouplotteryHistory(String group_id, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		params.put("user_id", user_id);
		return getResult("msggrouplotteryhistory", params);
	}

	/** 撤销下注 */
	public static String cancelBuy(String buy_record_id) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the bet record id is sent; this request carries no user_id.
		params.put("buy_record_id", buy_record_id);
		return getResult("cancelbuylotteryrecord", params);
	}

	/** 购彩记录 */
	public static String getLotteryBuyRecord(String user_id, String group_id, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		params.put("page", page + "");
		params.put("page_size", ConstantParam.PAGE_SIZE + "");
		return getResult("buylotteryrecordslist", params);
	}

	/** 群聊页面的期号、余额和倒计时 */
	public static String getGroupBalanceTime(String user_id, String group_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		return getResult("getgroupbalancetime", params);
	}

	/** 开奖号码 */
	public static String getOpenAwardNum(String group_type, String lottery_stage, String user_id, String group_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_type", group_type);
		params.put("lottery_stage", lottery_stage);
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		return getResult("getopenawardnum", params);
	}

	/** 下注指令 */
	public static String getBettingCommand(String group_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		return getResult("getbettingcommand", params);
	}

	/** 玩法设置 */
	public static String getPlayRule(String group_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		return getResult("msggroupplayrule", params);
	}

	/** 某个总倍数下的玩法 */
	public static String getTimeInfo(String group_id, String total_odds) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		// total_odds picks which rule set is returned, and matches the total_odds sent later to
		// editPlayRule.
		params.put("total_odds", total_odds);
		return getResult("msggroupplayruletimes", params);
	}

	/**
	 * 修改玩法
	 * 
	 * @param odds_str
	 *            odds_type,is_open,odds,limit_start,limit_end|...
	 */
	public static String editPlayRule(String group_id, String total_odds, String odds_str, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		params.put("total_odds", total_odds);
		// odds_str packs every rule into one string, with fields joined by commas and rules by
		// '|', for example "1,1,2,10,100|2,0,3,10,50" for two rules.
		params.put("odds_str", odds_str);
		params.put("user_id", user_id);
		return getResult("editmsggroupplayrule", params);
	}

	/** 客服列表 */
	public static String getCustomerServiceList(String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		return getResult("customservicelist", params);
	}

	/**
	 * Every plain request goes through here: the endpoint name is appended to ConstantParam.IP to
	 * form the URL, the map is posted, and the reply is logged with the endpoint name before it is
	 * returned unchanged, whatever it contains.
	 */
	private static String getResult(String methodName, Map<String, String> params) {
		String result = HHWebDataUtils.sendPostRequest_B(ConstantParam.IP + methodName, params);
		HHLog.i(tag, "result==" + methodName + "==" + result);
		return result;
	}

	/**
	 * Upload form of the helper, with the same URL building and logging; fileMap pairs part names
	 * with local file paths sent along with params.
	 */
	private static String getResult(String methodName, Map<String, String> params, Map<String, String> fileMap) {
		String result = HHWebDataUtils.sendPostRequest_B_D(ConstantParam.IP + methodName, params, fileMap);
		HHLog.i(tag, "result==" + methodName + "==" + result);
		return result;
	}
}
