/*
 * Holds one row of a group list as plain string fields, each with a getter and setter and no
 * checks. Any field stays null until its setter is called, nothing is derived between fields, and
 * the order of setter calls does not matter.
 */
package com.albetia.everycolor.ui.model;

/**
 * 群组列表的模型
 * 
 */
public class GroupListModel {
	
	private String group_id;
	private String group_name;
	private String group_host;
	private String group_code;
	private String msg_remarks;
	private String member_duty;
	private String msg_group_type;
	/**
	 * Balance is stored as text, not a number, so a caller that needs arithmetic must parse it and
	 * decide what an empty or null value means.
	 */
	private String msg_balance;
	
	/****获取id*****/
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	/****获取群名称*****/
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	/****返回群主****/
	public String getGroup_host() {
		return group_host;
	}
	public void setGroup_host(String group_host) {
		this.group_host = group_host;
	}
	public String getMsg_remarks() {
		return msg_remarks;
	}
	public void setMsg_remarks(String msg_remarks) {
		this.msg_remarks = msg_remarks;
	}
	/****获取我的群职位****/
	public String getMember_duty() {
		return member_duty;
	}
	public void setMember_duty(String member_duty) {
		this.member_duty = member_duty;
	}
	/****群类型****/
	public String getMsg_group_type() {
		return msg_group_type;
	}
	public void setMsg_group_type(String msg_group_type) {
		this.msg_group_type = msg_group_type;
	}
	public String getGroup_code() {
		return group_code;
	}
	public void setGroup_code(String group_code) {
		this.group_code = group_code;
	}
	
	public String getMsg_balance() {
		return msg_balance;
	}
	public void setMsg_balance(String msg_balance) {
		this.msg_balance = msg_balance;
	}
	
}
