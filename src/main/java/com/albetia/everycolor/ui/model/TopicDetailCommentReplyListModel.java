/*
 * One reply under a comment. It links the replier to the replied-to user, and post_id links it to
 * its parent comment. It is built either empty or from all seven values at once. comment_id and
 * post_id are stored but have no getters here.
 */
package com.albetia.everycolor.ui.model;

/**
 * 评论的回复
 */
public class TopicDetailCommentReplyListModel {

	private String nick_name;
	private String user_id;
	private String pnick_name;// 被回复人昵称
	private String puser_id;// 被回复人id
	private String comment_id;
	private String post_id;// 所属评论id
	private String content;

	public TopicDetailCommentReplyListModel() {
	}

	/**
	 * The argument order is the replier's name and id, then the replied-to user's name and id,
	 * then this reply's id, the parent comment id and the text. Swapping the two name and id pairs
	 * would reverse who replied to whom.
	 */
	public TopicDetailCommentReplyListModel(String nick_name, String user_id, String pnick_name, String puser_id,
			String comment_id, String post_id, String content) {
		this.nick_name = nick_name;
		this.user_id = user_id;
		this.pnick_name = pnick_name;
		this.puser_id = puser_id;
		this.comment_id = comment_id;
		this.post_id = post_id;
		this.content = content;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getPnick_name() {
		return pnick_name;
	}

	public String getPuser_id() {
		return puser_id;
	}

	public String getContent() {
		return content;
	}
}
