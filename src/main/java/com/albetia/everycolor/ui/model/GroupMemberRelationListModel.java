/*
 * Holds one friend or member entry and exposes it through the Indexables interface, so an indexed
 * list can sort and label entries. shorthand serves as both the sort key and the index. The
 * displayed name falls back from remarks to nick_name, and is_selector, which starts as "0" and is
 * marked @Ignore, tracks selection apart from the other fields.
 */
package com.albetia.everycolor.ui.model;

import android.text.TextUtils;

import com.albetia.everycolor.ui.imp.Indexables;
import com.albetia.hhbaseutils.imp.Ignore;

/**
 * 群成员好友列表的模型
 * 
 */
public class GroupMemberRelationListModel implements Indexables{

	private String id;
	private String login_name;
	private String nick_name;
	private String shorthand;
	private String sex;
	private String remarks;
	private String is_follow;
	private String apply_verify_msg;
	private String signature;
	@Ignore
	private String is_selector = "0"; //是否被选中
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getApply_verify_msg() {
		return apply_verify_msg;
	}
	public void setApply_verify_msg(String apply_verify_msg) {
		this.apply_verify_msg = apply_verify_msg;
	}
	public String getIs_follow() {
		return is_follow;
	}
	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getShorthand() {
		return shorthand;
	}
	public void setShorthand(String shorthand) {
		this.shorthand = shorthand;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIs_selector() {
		return is_selector;
	}
	public void setIs_selector(String is_selector) {
		this.is_selector = is_selector;
	}
	@Override
	public int compareTo(Indexables another) {
		// The comparison ignores case, so "ab" and "AB" sort as equal. shorthand must be non-null
		// on this object, and the other entry's index must be non-null, or the call throws
		// NullPointerException.
		return this.shorthand.compareToIgnoreCase(another.getIndex());
	}
	@Override
	public String getIndex() {
		return shorthand;
	}
	@Override
	public String getIndexName() {
		// Uses remarks when it is non-empty, else nick_name. For example, with remarks null or
		// empty and nick_name "abc", it returns "abc".
		return TextUtils.isEmpty(remarks) ? nick_name : remarks;
	}
	@Override
	public String getCityCode() {
		// Always returns null, since these entries carry no city code.
		return null;
	}
	@Override
	public String getID() {
		return id;
	}
	
	

}
