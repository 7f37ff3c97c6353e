/*
 * One person who received a packet: login name, nick name, sex, amount and time. All are strings
 * with getters only, and the amount is never parsed here.
 */
package com.albetia.everycolor.ui.model;

/**
 * 红包领取人
 */
public class PacketUserListModel {

	private String login_name;
	private String nick_name;
	private String sex;
	private String receive_amount;
	private String receive_time;

	public String getLogin_name() {
		return login_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getSex() {
		return sex;
	}

	public String getReceive_amount() {
		return receive_amount;
	}

	public String getReceive_time() {
		return receive_time;
	}
}
