/*
 * Describes one topic class entry as String properties with plain accessors: its name, id,
 * abstract, three image variants and a count. It is the element type of topic_class_list in
 * TopicClassModel.
 */
package com.albetia.everycolor.ui.model;

public class TopicClassListModel {
	/**
	 * "topic_class_name":"专辑名称","topic_class_id":"专辑ID"
	 */
	private String big_img;
	/**
	 * The image fields here end in _img, not the _image used in TopicAdvertListModel, so code that
	 * reads both models cannot share accessor names.
	 */
	private String thumb_img;
	private String source_img;
	private String topic_class_abstract;
	private String topic_class_name;
	private String topic_class_id;
	/**
	 * topic_count arrives as a String. Code that shows or sums it has to parse it and handle null
	 * or non-numeric text itself.
	 */
	private String topic_count;
	
	
	
	public String getTopic_count() {
		return topic_count;
	}
	public void setTopic_count(String topic_count) {
		this.topic_count = topic_count;
	}
	public String getBig_img() {
		return big_img;
	}
	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}
	public String getThumb_img() {
		return thumb_img;
	}
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
	public String getSource_img() {
		return source_img;
	}
	public void setSource_img(String source_img) {
		this.source_img = source_img;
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
	public String getTopic_class_id() {
		return topic_class_id;
	}
	public void setTopic_class_id(String topic_class_id) {
		this.topic_class_id = topic_class_id;
	}
	
	
}
