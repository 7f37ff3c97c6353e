/*
 * One system message with id, title, content, type, type image and info URL. All are read-only
 * strings, so any branching on type compares strings.
 */
package com.albetia.everycolor.ui.model;

/**
 * 系统消息
 */
public class UserSystemMsgListModel {

	private String system_id;
	private String title;
	private String content;
	private String type;
	private String type_img;
	private String info_url;

	public String getSystem_id() {
		return system_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public String getType_img() {
		return type_img;
	}

	public String getInfo_url() {
		return info_url;
	}
}
