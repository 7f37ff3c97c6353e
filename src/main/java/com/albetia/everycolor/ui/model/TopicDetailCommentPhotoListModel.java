/*
 * Holds the values for one image attached to a comment: big, source and thumbnail URLs plus a
 * gallery id, each a String with plain accessors. Unlike TopicListPhotoListModel it does not
 * implement HHSmallBigImageImp. Code written against that interface cannot take these objects
 * without an adapter.
 */
package com.albetia.everycolor.ui.model;

public class TopicDetailCommentPhotoListModel {
	/**
	 * "comment_big_img": "大图",
                "comment_source_img": "源图",
                "comment_thumb_img": "缩略 图",
                "comment_gallery_id": "画 廊ID"
	 */
	private String comment_big_img;
	private String comment_source_img;
	private String comment_thumb_img;
	private String comment_gallery_id;
	public String getComment_big_img() {
		return comment_big_img;
	}
	public void setComment_big_img(String comment_big_img) {
		this.comment_big_img = comment_big_img;
	}
	public String getComment_source_img() {
		return comment_source_img;
	}
	public void setComment_source_img(String comment_source_img) {
		this.comment_source_img = comment_source_img;
	}
	public String getComment_thumb_img() {
		return comment_thumb_img;
	}
	public void setComment_thumb_img(String comment_thumb_img) {
		this.comment_thumb_img = comment_thumb_img;
	}
	public String getComment_gallery_id() {
		return comment_gallery_id;
	}
	public void setComment_gallery_id(String comment_gallery_id) {
		this.comment_gallery_id = comment_gallery_id;
	}
	
	
}
