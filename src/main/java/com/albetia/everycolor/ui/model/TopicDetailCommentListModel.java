/*
 * One comment in a topic's detail view with author, content, counts, like flag, photos and
 * replies. It can be built empty for a parser or built locally from the full constructor. The
 * counts and the like flag have setters, so they can be changed in place.
 */
package com.albetia.everycolor.ui.model;

import java.util.ArrayList;

/**
 * 话题详情中的评论
 */
public class TopicDetailCommentListModel {

	private String comment_id;
	private String user_id;
	private String login_name;
	private String nick_name;
	private String content;
	/**
	 * Kept as a string, so a caller changing it must parse, adjust and write back; for example,
	 * "4" plus one becomes "5" through setComment_count.
	 */
	private String comment_count;
	private String praise_count;
	private String add_time;
	private String is_praise;// 是否已赞 1:是
	private ArrayList<TopicDetailCommentPhotoListModel> comment_gallery;
	/**
	 * Starts as an empty list under both constructors. The getter returns this list itself, so
	 * items added through it stay in the model.
	 */
	private ArrayList<TopicDetailCommentReplyListModel> comment_reply_list = new ArrayList<TopicDetailCommentReplyListModel>();

	/**
	 * Leaves every field except comment_reply_list null.
	 */
	public TopicDetailCommentListModel() {
	}

	/**
	 * Sets everything except is_praise, which stays null until setIs_praise is called, and the
	 * reply list, which starts empty.
	 */
	public TopicDetailCommentListModel(String comment_id, String user_id, String login_name, String nick_name,
			String content, String comment_count, String praise_count, String add_time,
			ArrayList<TopicDetailCommentPhotoListModel> comment_gallery) {
		this.comment_id = comment_id;
		this.user_id = user_id;
		this.login_name = login_name;
		this.nick_name = nick_name;
		this.content = content;
		this.comment_count = comment_count;
		this.praise_count = praise_count;
		this.add_time = add_time;
		this.comment_gallery = comment_gallery;
	}

	public String getComment_id() {
		return comment_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getLogin_name() {
		return login_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getContent() {
		return content;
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

	public String getAdd_time() {
		return add_time;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public ArrayList<TopicDetailCommentPhotoListModel> getComment_gallery() {
		return comment_gallery;
	}

	public ArrayList<TopicDetailCommentReplyListModel> getComment_reply_list() {
		return comment_reply_list;
	}
}
