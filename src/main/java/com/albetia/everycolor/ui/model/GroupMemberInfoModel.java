/*
 * Holds a group member's profile, group role and status as string fields, with plain getters and
 * setters and no conversions. Every field is a String, so the Serializable object can be written
 * through Java serialization without further work. isEmpty is the only derived member, and it
 * looks at user_id alone.
 */
package com.albetia.everycolor.ui.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 群成员信息的模型
 * 
 */
public class GroupMemberInfoModel implements Serializable{
	/**
	 * This is the only field isEmpty checks. A model whose other fields are filled but whose
	 * user_id is null or empty still counts as empty.
	 */
	private String user_id;
	private String user_name;
	private String login_name;
	private String sex;
	private String age;
	private String signature;//个性签名
	private String user_image;
	private String user_certificate_state;//认证状态
	private String distance;//距离
	private String is_follow;//是否关注
	private String position_name;//群职位
	/**
	 * The duty code is kept as text beside position_name and user_duty_str. Nothing here links the
	 * code to those labels, so setting one does not update the others.
	 */
	private String user_duty;//群职位编号
	private String user_duty_str;//身份
	private String last_login;//最近登录
	private String auser_duty;
	private String group_remarks;//备注
	/**
	 * The mute state is stored as a string, not a boolean, so the caller decides which values mean
	 * muted.
	 */
	private String is_gag;//是否禁言
	
	
	public String getGroup_remarks() {
		return group_remarks;
	}
	public void setGroup_remarks(String group_remarks) {
		this.group_remarks = group_remarks;
	}
	public String getIs_gag() {
		return is_gag;
	}
	public void setIs_gag(String is_gag) {
		this.is_gag = is_gag;
	}
	public String getAuser_duty() {
		return auser_duty;
	}
	public void setAuser_duty(String auser_duty) {
		this.auser_duty = auser_duty;
	}
	public String getLast_login() {
		return last_login;
	}
	public void setLast_login(String last_login) {
		this.last_login = last_login;
	}
	public String getUser_duty_str() {
		return user_duty_str;
	}
	public void setUser_duty_str(String user_duty_str) {
		this.user_duty_str = user_duty_str;
	}
	public String getUser_duty() {
		return user_duty;
	}
	public void setUser_duty(String user_duty) {
		this.user_duty = user_duty;
	}
	public String getPosition_name() {
		return position_name;
	}
	public void setPosition_name(String position_name) {
		this.position_name = position_name;
	}
	public String getIs_follow() {
		return is_follow;
	}
	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getUser_certificate_state() {
		return user_certificate_state;
	}
	public void setUser_certificate_state(String user_certificate_state) {
		this.user_certificate_state = user_certificate_state;
	}
	public String getUser_image() {
		return user_image;
	}
	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	/***返回user_id是否为空***/
	public boolean isEmpty() {
		// TextUtils.isEmpty is true for both null and a zero-length string, so a freshly built
		// model with no setter calls returns true.
		return TextUtils.isEmpty(user_id);
	}
	
}
