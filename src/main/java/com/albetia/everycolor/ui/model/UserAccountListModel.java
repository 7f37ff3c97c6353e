/*
 * Holds one saved payout account as three Strings: the account text, its type code and its id. It
 * implements Serializable, so an instance can travel through Java serialization, for example as an
 * Android Intent extra.
 */
package com.albetia.everycolor.ui.model;

import java.io.Serializable;

public class UserAccountListModel implements Serializable{

	/**
	 * "user_account": "账户", 
	 * "account_type": "账户类型 1 支付宝 2银联账户", 
	 * "user_account_id": "用户账户ID"
	 */
	private String user_account;
	private String account_type;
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

}
