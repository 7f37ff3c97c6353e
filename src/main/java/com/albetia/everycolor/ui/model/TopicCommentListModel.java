/*
 * Models one comment under an article: its author fields, text and time, a thumbnail, a praise
 * flag and a nested list of TopicCommentReplyListModel replies. Every scalar is a String and every
 * accessor only reads or writes its field. The reply list stays null until it is set, and the
 * setter keeps the caller's list by reference, so later changes to that list show through the
 * getter.
 */
package com.albetia.everycolor.ui.model;

import java.util.ArrayList;

public class TopicCommentListModel {

	/**
	 * "topic_id": "文章ID",
                "user_id": "评论用户id",
                "comment_nick_name": "评论用户 名",
                "content": "评论内容",
                "publish_time": "评论时 间",
                "thumb_img": "缩略 图",
	 */
	/**
	 	 * "is_praise": "1",  1代表已点赞
	 */
	private String is_praise;
	private String thumb_img;
	private String title;
	private String comment_nick_name;
	private String comment_id;
	private String user_id;
	private String topic_id;
	private String content;
	private String publish_user_name;
	private String publish_time;
	/**
	 * The only nested field. It is written by setComment_lsit and read by getComment_list, and
	 * both act on this same field.
	 */
	private ArrayList<TopicCommentReplyListModel> comment_list;
	/**
	 * post_id and login_name stand apart from the other ids and names. This class keeps them as
	 * independent values with no link to topic_id or user_id.
	 */
	private String post_id;
	private String login_name;
	
	
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	public String getIs_praise() {
		return is_praise;
	}
	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getComment_nick_name() {
		return comment_nick_name;
	}
	public void setComment_nick_name(String comment_nick_name) {
		this.comment_nick_name = comment_nick_name;
	}
	public String getThumb_img() {
		return thumb_img;
	}
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	public String getPublish_user_name() {
		return publish_user_name;
	}
	public void setPublish_user_name(String publish_user_name) {
		this.publish_user_name = publish_user_name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public ArrayList<TopicCommentReplyListModel> getComment_list() {
		return comment_list;
	}
	public void setComment_lsit(ArrayList<TopicCommentReplyListModel> comment_list) {
		this.comment_list = comment_list;
	}
	public String getPost_id() {
		return post_id;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
}
