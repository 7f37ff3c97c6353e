/*
 * One row of a group member list: identity, display names, duty, position and the gag fields. All
 * are held as strings and exposed only through getters.
 */
package com.albetia.everycolor.ui.model;

/**
 * 群成员列表
 */
public class GroupMemberListModel {

	private String id;
	private String user_id;
	private String login_name;
	private String nick_name;
	private String remarks;
	private String sex;
	private String user_duty;
	private String position_name;
	/**
	 * The raw string as received. No parsing or default is applied here, so a missing value reads
	 * as null.
	 */
	private String is_gag;
	private String gag_time;
	private String gag_start_time;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getLogin_name() {
		return login_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getSex() {
		return sex;
	}

	public String getUser_duty() {
		return user_duty;
	}

	public String getPosition_name() {
		return position_name;
	}

	public String getIs_gag() {
		return is_gag;
	}

	public String getGag_time() {
		return gag_time;
	}

	public String getGag_start_time() {
		return gag_start_time;
	}
}
