/*
 * One member's standing within a group: ids, names, balance and running totals, all as strings. It
 * is Serializable, so it can travel in an intent or bundle. Only remarks has a setter, so the
 * group card can be edited on the object in hand.
 */
package com.albetia.everycolor.ui.model;

import java.io.Serializable;

/**
 * 群成员在群内的信息(余额、下注统计)
 */
public class GroupInfoMemberInfoModel implements Serializable {

	/**成员记录id*/
	private String id;
	private String group_id;
	private String user_id;
	private String user_name;
	private String login_name;
	private String sex;
	/**群名片*/
	private String remarks;
	/**
	 * Kept as text, so callers must parse it before doing any arithmetic.
	 */
	private String msg_balance;
	private String total_times;
	private String total_spending;
	private String total_profit;
	/**是否支持 1:是*/
	private String is_support;

	public String getId() {
		return id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getLogin_name() {
		return login_name;
	}

	public String getSex() {
		return sex;
	}

	public String getRemarks() {
		return remarks;
	}

	/**
	 * Changes this object only.
	 */
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getMsg_balance() {
		return msg_balance;
	}

	public String getTotal_times() {
		return total_times;
	}

	public String getTotal_spending() {
		return total_spending;
	}

	public String getTotal_profit() {
		return total_profit;
	}

	public String getIs_support() {
		return is_support;
	}
}
