/*
 * Represents one saved article entry with plain String accessors and no logic: the collect record
 * id, the article id and title, the class name, the save time, the content and a thumbnail.
 */
package com.albetia.everycolor.ui.model;

public class TopicCollectListModel {
//	"collect_id": "收藏表ID",
//	"topic_id": "文章ID",
//	"topic_title": "文章标题",
//	"topic_class_name": "专辑名称",
//	"collect_time": "收藏时间",
//	"content":"文章内 容",
//	" thumb_image": "缩略图"
	private String collect_id;
	private String topic_id;
	private String topic_title;
	private String topic_class_name;
	/**
	 * collect_time is kept as the raw String. Nothing here parses or formats it, so any date
	 * display or sorting is left to the caller.
	 */
	private String collect_time;
	private String content;
	private String thumb_image;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
	public String getTopic_class_name() {
		return topic_class_name;
	}
	public void setTopic_class_name(String topic_class_name) {
		this.topic_class_name = topic_class_name;
	}
	public String getCollect_time() {
		return collect_time;
	}
	public void setCollect_time(String collect_time) {
		this.collect_time = collect_time;
	}
	public String getThumb_image() {
		return thumb_image;
	}
	public void setThumb_image(String thumb_image) {
		this.thumb_image = thumb_image;
	}
	public String getTopic_title() {
		return topic_title;
	}
	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}
	public String getCollect_id() {
		return collect_id;
	}
	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}
	
}
