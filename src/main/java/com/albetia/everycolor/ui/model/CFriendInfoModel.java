/*
 * Read-only profile of another user, including an album list. isEmpty lets callers treat a record
 * without a user id as no user.
 */
package com.albetia.everycolor.ui.model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 用户资料(好友、搜索到的用户、收款人)
 */
public class CFriendInfoModel {

	private String user_id;
	private String login_name;
	private String nick_name;
	private String remarks;
	private String sex;
	private String signature;
	private String address;
	private String shorthand;
	/**关系 2、3:好友*/
	private String is_follow;
	/**
	 * The getter returns this list itself, so changes made through it show up in the model. It may
	 * be null.
	 */
	private ArrayList<CFriendInfoAlbumListModel> album_result;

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

	public String getSignature() {
		return signature;
	}

	public String getAddress() {
		return address;
	}

	public String getShorthand() {
		return shorthand;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public ArrayList<CFriendInfoAlbumListModel> getAlbum_result() {
		return album_result;
	}

	/**
	 * Null and "" both count as empty through TextUtils.isEmpty. The other fields are not looked
	 * at.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(user_id);
	}
}
