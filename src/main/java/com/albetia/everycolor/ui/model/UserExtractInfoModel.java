/*
 * Collects the data a withdrawal screen needs: the withdrawable amount, phone details, an
 * explanation text, a pay-password flag and the nested default account of type
 * UserDefaultAccountInfoModel.
 */
package com.albetia.everycolor.ui.model;

import android.text.TextUtils;

import com.albetia.hhbaseutils.imp.InstanceModel;

public class UserExtractInfoModel {
	/**
	 * "user_fees":"可提现金额", 
	 * "user_phone":"用户手机号码",
	 * "last_four_digit":"后四位手机号码", "content":"提现说明",
	 * "is_set_pay_pwd":"是否设置支付密码 0未设置 1已设置", 
	 * "account_info":{
	 * "account_type":"账户类型0为空,1为支付宝,2银联账号", 
	 * "user_account":"用户的账号", 
	 * "user_account_id":"用户的账号ID"
	 */
	private String user_fees;
	private String user_phone;
	private String last_four_digit;
	private String content;
	private String is_set_pay_pwd;
	/**
	 * account_info can be null independently of the other fields. Before using the account, a
	 * caller needs both getAccount_info() != null and !getAccount_info().isEmpty().
	 */
	@InstanceModel
	private UserDefaultAccountInfoModel account_info;
	public String getIs_set_pay_pwd() {
		return is_set_pay_pwd;
	}
	public void setIs_set_pay_pwd(String is_set_pay_pwd) {
		this.is_set_pay_pwd = is_set_pay_pwd;
	}
	public String getUser_fees() {
		return user_fees;
	}
	public void setUser_fees(String user_fees) {
		this.user_fees = user_fees;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUser_phone() {
		return user_phone;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
	public String getLast_four_digit() {
		return last_four_digit;
	}
	public void setLast_four_digit(String last_four_digit) {
		this.last_four_digit = last_four_digit;
	}
	public UserDefaultAccountInfoModel getAccount_info() {
		return account_info;
	}
	public void setAccount_info(UserDefaultAccountInfoModel account_info) {
		this.account_info = account_info;
	}
	/**
	 * Tests only user_fees. A fee of "0" is not empty to TextUtils, so such a response counts as
	 * present, while one with a filled account but no user_fees counts as empty.
	 */
	public boolean isEmpty(){
		return TextUtils.isEmpty(user_fees);
	}
}
