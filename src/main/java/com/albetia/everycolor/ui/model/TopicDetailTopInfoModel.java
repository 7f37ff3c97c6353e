/*
 * Header data for a topic's detail view: title, content, category, author, time, counts, like and
 * favorite flags, and photos. The comment count, praise count and like flag have setters, so they
 * can change in place. is_collect has only a getter.
 */
package com.albetia.everycolor.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情的话题信息
 */
public class TopicDetailTopInfoModel {

	private String topic_id;
	private String topic_title;
	private String topic_content;
	private String topic_class_name;
	private String publish_time;
	private String login_name;
	private String nick_name;
	/**
	 * A count held as a string. To adjust it, parse it; for example, "12" plus one gives 13, which
	 * is written back as "13" with setComment_count.
	 */
	private String comment_count;
	private String praise_count;
	private String is_praise;// 是否已赞 1:是
	private String is_collect;// 是否已收藏 1:是
	/**
	 * Same photo model as TopicListModel.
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

	public String getTopic_class_name() {
		return topic_class_name;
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

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public String getIs_collect() {
		return is_collect;
	}

	/**
	 * Typed as List while the field is an ArrayList. It returns the field itself, so changes made
	 * through it reach the model. It may be null.
	 */
	public List<TopicListPhotoListModel> getTopic_gallery() {
		return topic_gallery;
	}
}
