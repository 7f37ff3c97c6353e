/*
 * Serializable holder for a group edit: uploaded image path, notice, publish flag and group
 * address, so it can be put whole into an Intent extra.
 */
package com.albetia.everycolor.ui.model;

import java.io.Serializable;

/**
 * 群信息修改
 *
 */
public class GroupInfoEditModel implements Serializable {
	private String image_path; // 上传成功后的图片地址
	private String group_info; // 公告地址
	/**
	 * Kept as a string flag; nothing here checks its value.
	 */
	private String is_publish; // 是否发布群公告
	private String group_address; // 群地址

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getGroup_address() {
		return group_address;
	}

	public void setGroup_address(String group_address) {
		this.group_address = group_address;
	}

	public String getGroup_info() {
		return group_info;
	}

	public void setGroup_info(String group_info) {
		this.group_info = group_info;
	}

	public String getIs_publish() {
		return is_publish;
	}

	public void setIs_publish(String is_publish) {
		this.is_publish = is_publish;
	}
}
