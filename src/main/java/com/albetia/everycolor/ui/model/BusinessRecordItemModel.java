/*
 * One member's id, name, spending and profit, all held as strings and read through getters. No
 * constructor or setter here assigns them.
 */
package com.albetia.everycolor.ui.model;

/**
 * 群流水中一个成员的消费和盈利
 */
public class BusinessRecordItemModel {

	private String user_id;
	private String user_name;
	private String user_spending;
	private String user_profit;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_spending() {
		return user_spending;
	}

	public String getUser_profit() {
		return user_profit;
	}
}
