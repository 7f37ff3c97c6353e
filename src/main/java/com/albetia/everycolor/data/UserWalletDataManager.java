/*
 * Wraps the wallet server calls: balance, capital flow, withdrawal accounts, withdrawal requests
 * and card recharge. Each public method fills a string map under the server's field names and
 * posts it through getResult to ConstantParam.IP plus an endpoint name, returning the reply logged
 * but unparsed. The withdrawal password is MD5-hashed twice before sending, just as
 * PacketDataManager treats the pay password.
 */
package com.albetia.everycolor.data;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.utils.MD5;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;

import java.util.HashMap;
import java.util.Map;

/****
 * 钱包相关接口
 */
public class UserWalletDataManager {
	private final static String tag = UserWalletDataManager.class.getSimpleName();

	/** 钱包余额 */
	public static String getBalance(String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		return getResult("userbalance", params);
	}

	/** 资金流水 */
	public static String getUserCapitalList(int page, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("page", page + "");
		// Only the page number varies between calls; the page size is the shared constant.
		params.put("page_size", ConstantParam.PAGE_SIZE + "");
		return getResult("usercapitalflow", params);
	}

	/** 提现账户列表 */
	public static String getAccountList(String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		return getResult("useraccountlist", params);
	}

	/**
	 * 添加提现账户
	 * 
	 * @param account_type
	 *            1:支付宝 2:微信
	 * @param card_master
	 *            持有人
	 */
	public static String addExtractAccount(String user_id, String verify_code, String account_type,
			String user_account, String card_master) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// verify_code is sent with the account fields in the same request; nothing here requests
		// or checks it.
		params.put("verify_code", verify_code);
		params.put("account_type", account_type);
		params.put("user_account", user_account);
		// account_type and card_master are passed through as given, with no check on their values.
		params.put("card_master", card_master);
		return getResult("adduseraccount", params);
	}

	/** 删除提现账户 */
	public static String delAccountInfo(String user_id, String user_account_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("user_account_id", user_account_id);
		// The account is named by user_account_id, and user_id is sent along with it.
		return getResult("deluseraccount", params);
	}

	/** 提现页面的基本信息 */
	public static String getExtractBaseInfo(String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		return getResult("userextractinfo", params);
	}

	/** 申请提现 */
	public static String submitExtract(String user_id, String user_account_id, String apply_take_money,
			String apply_take_pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("user_account_id", user_account_id);
		params.put("apply_take_money", apply_take_money);
		// The withdrawal password goes as MD5 applied twice, so the typed value never enters the
		// map, while apply_take_money is sent as typed.
		params.put("apply_take_pwd", MD5.getMD5(MD5.getMD5(apply_take_pwd)));
		return getResult("adduserextract", params);
	}

	/**
	 * 充值
	 * 
	 * @param recharge_pwd
	 *            充值卡密码
	 */
	public static String addRecharge(String user_id, String recharge_pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// The recharge card password is sent as given, without the double MD5 used for the
		// withdrawal and pay passwords.
		params.put("recharge_pwd", recharge_pwd);
		return getResult("adduserrecharge", params);
	}

	/**
	 * Same post-and-log helper as in the other data managers, logging under this class's tag.
	 */
	private static String getResult(String methodName, Map<String, String> params) {
		String result = HHWebDataUtils.sendPostRequest_B(ConstantParam.IP + methodName, params);
		HHLog.i(tag, "result==" + methodName + "==" + result);
		return result;
	}
}
