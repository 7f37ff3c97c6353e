/*
 * Holds the default payout account (its type code, the account text and the account id) and
 * reports whether an account is present.
 */
package com.albetia.everycolor.ui.model;

import android.text.TextUtils;

public class UserDefaultAccountInfoModel {
	/**
	 * "account_type":"账户类型 0为空,1为支付宝,2银联账号", 
	 * "user_account":"用户的账号", 
	 * "user_account_id":"用户的账号ID"
	 */
	private String account_type;
	private String user_account;
	private String user_account_id;

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public String getUser_account() {
		return user_account;
	}

	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}

	public String getUser_account_id() {
		return user_account_id;
	}

	public void setUser_account_id(String user_account_id) {
		this.user_account_id = user_account_id;
	}

	/**
	 * Emptiness depends on user_account_id alone. TextUtils.isEmpty is true for null or "", so a
	 * record with account_type "1" and user_account filled but no id still counts as empty.
	 */
	public boolean isEmpty(){
		return TextUtils.isEmpty(user_account_id);
	}
}
