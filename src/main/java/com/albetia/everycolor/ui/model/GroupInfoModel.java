/*
 * Describes one chat group: ids, name, photo and description, host details, member duty, member
 * count and list, balance, group type and code, plus do-not-disturb and auto-order settings. It
 * implements Serializable, so the whole object can be written into an Intent extra or a Bundle.
 * Every value is a string except the member list. isEmpty treats a group with no id as empty,
 * whatever else it holds.
 */
package com.albetia.everycolor.ui.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群信息model
 */
public class GroupInfoModel implements Serializable {
	private String add_time;// "加群时间";//
	private String group_id;// "群id" ;
	private String group_name;// "群昵称" ;
	private String group_photo;// "群头像 ";
	private String group_desc;// "群介绍";//
	/**
	 * Kept as raw text; this class offers no helper to test the duty value.
	 */
	private String member_duty;// "群身份 1：群主 ";//
	private String member_num;
	private String address;// "本地值域 ";//
	private String group_host_id;// "群主id ";
	private String group_host_nick_name;// "群主昵称 ";
	private String group_host;// "群主头像 ";
	private String sex;// "性别 0:女生 1:男生";
	private String oper_huaxin_code;// 操作人华信号
	/**
	 * Stored as text and never turned into a boolean here, so null and unexpected values pass
	 * through.
	 */
	private String is_no_disturb;// 是否免打扰： 1：是
	private String msg_balance;// 余额
	private String msg_group_type;// 群聊类型 ：1新时时彩(？分钟)
	private String group_code;// 群id 2:幸运彩 3.体彩
	private String is_order;//是否自动下单
	/**
	 * Serializing this model also serializes the list, so every GroupMemberInfoModel in it must be
	 * Serializable or writing fails with NotSerializableException. The list can be null, since
	 * nothing here creates it.
	 */
	private ArrayList<GroupMemberInfoModel> member; // 群成员list

	public String getIs_order() {
		return is_order;
	}

	public void setIs_order(String is_order) {
		this.is_order = is_order;
	}

	public String getGroup_code() {
		return group_code;
	}

	public void setGroup_code(String group_code) {
		this.group_code = group_code;
	}

	public String getMsg_group_type() {
		return msg_group_type;
	}

	public void setMsg_group_type(String msg_group_type) {
		this.msg_group_type = msg_group_type;
	}

	public String getMsg_balance() {
		return msg_balance;
	}

	public void setMsg_balance(String msg_balance) {
		this.msg_balance = msg_balance;
	}

	public String getIs_no_disturb() {
		return is_no_disturb;
	}

	public void setIs_no_disturb(String is_no_disturb) {
		this.is_no_disturb = is_no_disturb;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getOper_huaxin_code() {
		return oper_huaxin_code;
	}

	public void setOper_huaxin_code(String oper_huaxin_code) {
		this.oper_huaxin_code = oper_huaxin_code;
	}

	/**
	 * Ordinary fields like the rest; this class makes no use of remarks or user_img beyond their
	 * getters and setters.
	 */
	private String remarks;
	private String user_img;

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getGroup_desc() {
		return group_desc;
	}

	public void setGroup_desc(String group_desc) {
		this.group_desc = group_desc;
	}

	public String getGroup_photo() {
		return group_photo;
	}

	public void setGroup_photo(String group_photo) {
		this.group_photo = group_photo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGroup_host() {
		return group_host;
	}

	public void setGroup_host(String group_host) {
		this.group_host = group_host;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_host_nick_name() {
		return group_host_nick_name;
	}

	public void setGroup_host_nick_name(String group_host_nick_name) {
		this.group_host_nick_name = group_host_nick_name;
	}

	public String getMember_num() {
		return member_num;
	}

	public void setMember_num(String member_num) {
		this.member_num = member_num;
	}

	public String getGroup_host_id() {
		return group_host_id;
	}

	public void setGroup_host_id(String group_host_id) {
		this.group_host_id = group_host_id;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getMember_duty() {
		return member_duty;
	}

	public void setMember_duty(String member_duty) {
		this.member_duty = member_duty;
	}

	public ArrayList<GroupMemberInfoModel> getMember() {
		return member;
	}

	public void setMember(ArrayList<GroupMemberInfoModel> member) {
		this.member = member;
	}

	/**
	 * The group counts as empty when group_id is null or "", regardless of other fields; for
	 * example, a model with a name but no id is empty.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(group_id);
	}

}
