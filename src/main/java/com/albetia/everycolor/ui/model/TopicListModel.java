/*
 * One topic in a topic list with title, content, author, time, the comment, praise and visit
 * counts, and photos. The counts are strings as received, and every field is read-only here.
 */
package com.albetia.everycolor.ui.model;

import java.util.ArrayList;

/**
 * 话题列表中的话题
 */
public class TopicListModel {

	private String topic_id;
	private String topic_title;
	private String topic_content;
	private String publish_time;
	private String login_name;
	private String nick_name;
	private String comment_count;
	private String praise_count;
	private String visit_count;
	/**
	 * The getter returns this list itself, and it may be null.
	 */
	private ArrayList<TopicListPhotoListModel> topic_gallery;

	public String getTopic_id() {
		return topic_id;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public String getTopic_content() {
		return topic_content;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public String getLogin_name() {
		return login_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public String getVisit_count() {
		return visit_count;
	}

	public ArrayList<TopicListPhotoListModel> getTopic_gallery() {
		return topic_gallery;
	}
}
