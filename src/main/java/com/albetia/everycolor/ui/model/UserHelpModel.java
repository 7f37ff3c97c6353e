/*
 * Holds one help entry, a title and its content, as two Strings with plain accessors. The content
 * field is named use_help_content, matching the key listed in the comment below.
 */
package com.albetia.everycolor.ui.model;

public class UserHelpModel {
	
	/**
	 * "user_help_title": "帮助标题", "use_help_content": "帮助内容"
	 */
	
	private String user_help_title;
	private String use_help_content;
	public String getUser_help_title() {
		return user_help_title;
	}
	public void setUser_help_title(String user_help_title) {
		this.user_help_title = user_help_title;
	}
	public String getUse_help_content() {
		return use_help_content;
	}
	public void setUse_help_content(String use_help_content) {
		this.use_help_content = use_help_content;
	}
	
	
	
}
