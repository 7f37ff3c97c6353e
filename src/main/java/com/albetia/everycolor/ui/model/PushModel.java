/*
 * type is held as a string, so callers compare strings such as "-1" rather than numbers. Fields
 * have getters only.
 */
package com.albetia.everycolor.ui.model;

/**
 * 推送消息 type -1:在别处登录 0:系统消息 3:余额变动
 */
public class PushModel {

	private String type;
	private String title;
	private String content;
	private String balance;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getBalance() {
		return balance;
	}
}
