/*
 * One group notice with title, content, publisher, time and read flag. It is Serializable, so it
 * can be passed in an intent. isEmpty treats a notice without an id as absent.
 */
package com.albetia.everycolor.ui.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 群公告
 */
public class GroupNoticeListModel implements Serializable {

	private String notice_id;
	private String notice_title;
	private String notice_content;
	private String publish_time;
	private String user_name;
	/**是否已读 1:已读*/
	private String is_read;

	public String getNotice_id() {
		return notice_id;
	}

	public String getNotice_title() {
		return notice_title;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getIs_read() {
		return is_read;
	}

	/**
	 * True for a null or "" notice_id, whatever the other fields hold.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(notice_id);
	}
}
