/*
 * One group balance log entry: id, balance, change amount, time, title and description, all kept
 * as strings.
 */
package com.albetia.everycolor.ui.model;

/**
 * 群余额Model
 *
 */
public class GroupBalanceModel {
	private String log_id;
	private String account_balance;
	/**
	 * Kept as text; whatever sign or format the source sends is stored unchanged.
	 */
	private String account_change_fees;
	private String add_time;
	private String log_desc;
	private String log_title;

	/**
	 * Named getCcount_balance yet returns account_balance; this pair is the only way to read or
	 * write the balance.
	 */
	public String getCcount_balance() {
		return account_balance;
	}

	public void setCcount_balance(String ccount_balance) {
		this.account_balance = ccount_balance;
	}

	public String getAccount_change_fees() {
		return account_change_fees;
	}

	public void setAccount_change_fees(String account_change_fees) {
		this.account_change_fees = account_change_fees;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getLog_desc() {
		return log_desc;
	}

	public void setLog_desc(String log_desc) {
		this.log_desc = log_desc;
	}

	public String getLog_title() {
		return log_title;
	}

	public void setLog_title(String log_title) {
		this.log_title = log_title;
	}

	public String getLog_id() {
		return log_id;
	}

	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}

}
