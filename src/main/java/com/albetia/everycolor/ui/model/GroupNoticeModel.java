/*
 * Wraps a group's notice list together with a privilege flag string, both set through plain
 * setters.
 */
package com.albetia.everycolor.ui.model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 群公告的模型
 * 
 */
public class GroupNoticeModel {

	private String is_operation_privileges;
	private ArrayList<GroupNoticeListModel> groupnoticelist;

	public String getIs_operation_privileges() {
		return is_operation_privileges;
	}

	public void setIs_operation_privileges(String is_operation_privileges) {
		this.is_operation_privileges = is_operation_privileges;
	}

	public ArrayList<GroupNoticeListModel> getGroupnoticelist() {
		return groupnoticelist;
	}

	public void setGroupnoticelist(ArrayList<GroupNoticeListModel> groupnoticelist) {
		this.groupnoticelist = groupnoticelist;
	}

	/******返回模型是否为空*****/
	public boolean isEmpty() {
		// Both parts must be missing for the model to count as empty. An empty flag alone does not
		// count if a list is present, even a list with no items.
		return TextUtils.isEmpty(is_operation_privileges) && groupnoticelist == null;
	}

}
