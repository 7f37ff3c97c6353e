/*
 * Represents one reply as two user-id and nickname pairs, a comment id and the reply text, all
 * Strings. It can be built empty, from the text alone, or with every field at once.
 */
package com.albetia.everycolor.ui.model;

public class TopicCommentReplyListModel {

	/**
	 * {"comment_id": "评论表I D",
                "content": "评论内 容"},
	 */
		private String puser_id;
		private String user_id;
		private String pcomment_nick_name;
		private String comment_id;
		private String comment_nick_name;
		private String content;
		
		
		
		public String getPuser_id() {
			return puser_id;
		}
		public void setPuser_id(String puser_id) {
			this.puser_id = puser_id;
		}
		public String getUser_id() {
			return user_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public String getPcomment_nick_name() {
			return pcomment_nick_name;
		}
		public void setPcomment_nick_name(String pcomment_nick_name) {
			this.pcomment_nick_name = pcomment_nick_name;
		}
		public String getComment_id() {
			return comment_id;
		}
		public void setComment_id(String comment_id) {
			this.comment_id = comment_id;
		}
		public String getComment_nick_name() {
			return comment_nick_name;
		}
		public void setComment_nick_name(String comment_nick_name) {
			this.comment_nick_name = comment_nick_name;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		/**
		 * Sets only content. The other five fields stay null, so code that shows names or ids for
		 * such a reply must allow for their absence.
		 */
		public TopicCommentReplyListModel(String content) {
			super();
			this.content = content;
		}
		/**
		 * Leaves every field null so the object can be filled through its setters.
		 */
		public TopicCommentReplyListModel() {
			super();
		}
		/**
		 * The arguments run puser_id, user_id, pcomment_nick_name, comment_id, comment_nick_name,
		 * content. All six are Strings, so swapping two still compiles and silently mislabels the
		 * reply.
		 */
		public TopicCommentReplyListModel(String puser_id, String user_id,
				String pcomment_nick_name, String comment_id,
				String comment_nick_name, String content) {
			super();
			this.puser_id = puser_id;
			this.user_id = user_id;
			this.pcomment_nick_name = pcomment_nick_name;
			this.comment_id = comment_id;
			this.comment_nick_name = comment_nick_name;
			this.content = content;
		}
		 
		
		

}
