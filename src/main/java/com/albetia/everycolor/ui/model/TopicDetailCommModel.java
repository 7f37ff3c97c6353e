/*
 * The comment returned after posting on a topic: author, the user it replies to, content, time and
 * photos. All fields are filled from outside and read through getters.
 */
package com.albetia.everycolor.ui.model;

import java.util.ArrayList;

/**
 * 评论话题后返回的评论
 */
public class TopicDetailCommModel {

	private String comment_id;
	private String user_id;
	private String login_name;
	private String nick_name;
	private String puser_id;// 被回复人id
	private String pnick_name;// 被回复人昵称
	private String content;
	private String add_time;
	/**
	 * Uses the same photo model as TopicDetailCommentListModel. The getter returns this list
	 * itself, and it may be null.
	 */
	private ArrayList<TopicDetailCommentPhotoListModel> comment_gallery;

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

	public String getPuser_id() {
		return puser_id;
	}

	public String getPnick_name() {
		return pnick_name;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public ArrayList<TopicDetailCommentPhotoListModel> getComment_gallery() {
		return comment_gallery;
	}
}
