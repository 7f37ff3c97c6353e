/*
 * Groups the advert list and the topic class list into one container with plain accessors. Neither
 * list is created here, so each getter returns null until its setter runs, and callers must check
 * before iterating.
 */
package com.albetia.everycolor.ui.model;

import java.util.ArrayList;

public class TopicClassModel {
	/**
	 * "advert_list":[
				{
				"advert_type":"1",//广告类型[1图片、2html文本、3超链接]
				"thumb_image":"广告灰图图片地址",
				"link_url"://用于跳转超链接
				"advert_title":"广告标题",
				"advert_id":"广告标 示",
				"content_url": "网页地址",
				"key_id": "对应的专辑ID"
			}
	 */
	
	private ArrayList<TopicAdvertListModel> advert_list;
	private ArrayList<TopicClassListModel> topic_class_list;
	
	
	public ArrayList<TopicAdvertListModel> getAdvert_list() {
		return advert_list;
	}
	public void setAdvert_list(ArrayList<TopicAdvertListModel> advert_list) {
		this.advert_list = advert_list;
	}
	public ArrayList<TopicClassListModel> getTopic_class_list() {
		return topic_class_list;
	}
	public void setTopic_class_list(ArrayList<TopicClassListModel> topic_class_list) {
		this.topic_class_list = topic_class_list;
	}
	
	
}
