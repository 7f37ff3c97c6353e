/*
 * Two strings for the send-packet page, message_red and member_count, read through getters only.
 */
package com.albetia.everycolor.ui.model;

/**
 * 发红包页面的基本信息
 */
public class PacketBaseInfoModel {

	private String message_red;
	private String member_count;

	public String getMessage_red() {
		return message_red;
	}

	public String getMember_count() {
		return member_count;
	}
}
