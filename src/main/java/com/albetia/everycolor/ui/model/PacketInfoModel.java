/*
 * Holds the details of one red packet: its sender's identity, amounts, count and memo, plus the
 * list of users who received from it. All amounts and counts stay as strings with plain getters
 * and setters. The receiver list has no initial value, so it stays null until set, unlike the
 * lists in PlayRuleModel.
 */
package com.albetia.everycolor.ui.model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 红包信息界面的模型
 * 
 */
public class PacketInfoModel {
	private String user_id;
	private String add_time;
	private String sex;
	private String several;
	/**
	 * The received amount is kept as text next to red_packets_amount, and no code here compares
	 * the two.
	 */
	private String receive_amount;
	private String red_packets_amount;
	private String login_name;
	private String nick_name;
	private String red_packets_id;
	private String red_packets_memo;//红包备注
	
	/**
	 * The list starts null, so callers must check it before iterating, even when isEmpty is false.
	 */
	private ArrayList<PacketUserListModel> user_receive_red_list ;
	
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getRed_packets_id() {
		return red_packets_id;
	}
	public void setRed_packets_id(String red_packets_id) {
		this.red_packets_id = red_packets_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getRed_packets_amount() {
		return red_packets_amount;
	}
	public void setRed_packets_amount(String red_packets_amount) {
		this.red_packets_amount = red_packets_amount;
	}
	public String getSeveral() {
		return several;
	}
	public void setSeveral(String several) {
		this.several = several;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getReceive_amount() {
		return receive_amount;
	}
	public void setReceive_amount(String receive_amount) {
		this.receive_amount = receive_amount;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	
	public String getRed_packets_memo() {
		return red_packets_memo;
	}
	public void setRed_packets_memo(String red_packets_memo) {
		this.red_packets_memo = red_packets_memo;
	}
	
	public ArrayList<PacketUserListModel> getUser_receive_red_list() {
		return user_receive_red_list;
	}
	public void setUser_receive_red_list(
			ArrayList<PacketUserListModel> user_receive_red_list) {
		this.user_receive_red_list = user_receive_red_list;
	}
	/*******判断模型是否为空********/
	public boolean isEmpty() {
		// Depends on user_id alone, so a packet with amounts set but no user_id still reports
		// empty. Both null and a zero-length string count as empty.
		return TextUtils.isEmpty(user_id);
	}
}
