/*
 * User profile with setters for most fields. isEmpty treats a missing user id as no user. fees and
 * last_four_digit can be set but have no getters here. album_result has a getter but no setter.
 */
package com.albetia.everycolor.ui.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息，字段名即保存用户信息的key
 */
public class UserSimpleInfoModel {

	private String user_id;
	private String login_name;
	private String nick_name;
	private String sex;
	private String signature;
	private String role_type;
	private String fees;
	private String user_phone;
	private String last_four_digit;
	/**
	 * Returned by a List-typed getter as the list itself, and may be null.
	 */
	private ArrayList<CFriendInfoAlbumListModel> album_result;

	public String getUser_id() {
		return user_id;
	}

	/**
	 * Setting null or "" here makes isEmpty return true.
	 */
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getRole_type() {
		return role_type;
	}

	public void setRole_type(String role_type) {
		this.role_type = role_type;
	}

	public void setFees(String fees) {
		this.fees = fees;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public void setLast_four_digit(String last_four_digit) {
		this.last_four_digit = last_four_digit;
	}

	public List<CFriendInfoAlbumListModel> getAlbum_result() {
		return album_result;
	}

	/**
	 * True for a null or "" user_id, even when the other fields are set.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(user_id);
	}
}
