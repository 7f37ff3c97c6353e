/*
 * Carries the header data for a topic class page as String properties with plain accessors: the
 * class name, its abstract, a background image, two counts and the class id.
 */
package com.albetia.everycolor.ui.model;

public class TopicListTopInfoModel {

	/**
	 * "topic_class_name": "专辑名 称", "topic_class_abstract": "专辑摘要",
	 * "thumb_img": "背景图"
	 */
	private String topic_class_name;
	private String topic_class_abstract;
	private String thumb_img;
	/**
	 * Both counts stay Strings and are shown as given. Any arithmetic on them needs parsing and a
	 * null check.
	 */
	private String today_topic_count;
	private String totle_topic_count;

	public String getTotle_topic_count() {
		return totle_topic_count;
	}

	public void setTotle_topic_count(String totle_topic_count) {
		this.totle_topic_count = totle_topic_count;
	}

	public String getToday_topic_count() {
		return today_topic_count;
	}

	public void setToday_topic_count(String today_topic_count) {
		this.today_topic_count = today_topic_count;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public String getTopic_class_abstract() {
		return topic_class_abstract;
	}

	public void setTopic_class_abstract(String topic_class_abstract) {
		this.topic_class_abstract = topic_class_abstract;
	}

	public String getTopic_class_name() {
		return topic_class_name;
	}

	public void setTopic_class_name(String topic_class_name) {
		this.topic_class_name = topic_class_name;
	}
	/**
	 * This field is declared after the accessors above. Field position has no effect in Java, so
	 * it starts null like the others.
	 */
	private String topic_class_id;

	public String getTopic_class_id() {
		return topic_class_id;
	}

	public void setTopic_class_id(String topic_class_id) {
		this.topic_class_id = topic_class_id;
	}
}
