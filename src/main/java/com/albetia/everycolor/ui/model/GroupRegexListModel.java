/*
 * Pairs a group type with a rule string and adds a boolean display flag that starts false. None of
 * the three fields affects another.
 */
package com.albetia.everycolor.ui.model;

import com.albetia.hhbaseutils.imp.Ignore;

/**
 * 群类型规则的模型
 * 
 */
public class GroupRegexListModel {
	private String group_type;
	private String regex_string;
	/*****控制是打开列表还是关闭列表*******/
	@Ignore
	private boolean isClose = false;
	
	public boolean isClose() {
		return isClose;
	}
	public void setClose(boolean isClose) {
		this.isClose = isClose;
	}
	public String getGroup_type() {
		return group_type;
	}
	public void setGroup_type(String group_type) {
		this.group_type = group_type;
	}
	public String getRegex_string() {
		return regex_string;
	}
	public void setRegex_string(String regex_string) {
		this.regex_string = regex_string;
	}
	
	
}
