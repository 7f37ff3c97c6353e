/*
 * One top-up or withdrawal request from a group member, with the requester, type, amount, state
 * and time. Only change_state has a setter, so the state of a request being shown can be updated
 * in place.
 */
package com.albetia.everycolor.ui.model;

/**
 * 群成员的上分、下分申请
 */
public class GroupRechargeMangerModel {

	private String group_change_id;
	private String user_name;
	private String login_name;
	private String sex;
	private String change_type;
	private String change_amount;
	private String change_state;
	private String add_time;

	public String getGroup_change_id() {
		return group_change_id;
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

	public String getChange_type() {
		return change_type;
	}

	public String getChange_amount() {
		return change_amount;
	}

	public String getChange_state() {
		return change_state;
	}

	/**
	 * Changes this object only. Any string the caller passes is stored without checks.
	 */
	public void setChange_state(String change_state) {
		this.change_state = change_state;
	}

	public String getAdd_time() {
		return add_time;
	}
}
