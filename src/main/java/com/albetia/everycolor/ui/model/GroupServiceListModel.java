/*
 * Describes one automatic reply entry of a group: a keyword, a match type, the reply text, and the
 * ids of the entry and its group. It is Serializable with only String fields, so it can be written
 * whole through Java serialization. No matching logic lives here, and match_type is just stored
 * text.
 */
package com.albetia.everycolor.ui.model;

import java.io.Serializable;

/**
 * 群自动回复列表的模型
 * 
 */
public class GroupServiceListModel implements Serializable{
	
	private String service_id;
	private String msg_group_id;
	private String reply_content;
	private String match_type;
	private String key_word;

	public String getReply_content() {
		return reply_content;
	}
	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
	public String getKey_word() {
		return key_word;
	}
	public void setKey_word(String key_word) {
		this.key_word = key_word;
	}
	public String getMatch_type() {
		return match_type;
	}
	public void setMatch_type(String match_type) {
		this.match_type = match_type;
	}
	public String getMsg_group_id() {
		return msg_group_id;
	}
	public void setMsg_group_id(String msg_group_id) {
		this.msg_group_id = msg_group_id;
	}
	public String getService_id() {
		return service_id;
	}
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	
}
