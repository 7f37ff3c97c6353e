package com.albetia.everycolor.ui.model;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

/**
 * Topic detail response made of the topic header and its comment list.
 */
public class TopicDetailModel {
	/**
	 * "topic_info": {
            "topic_comment_tpl_ img": "文章评论图片",
            "bgcolor": "文字背景色",
            "topic_title": "文章标题",
            "topic_source_img": "大 图",
            "topic_ thumb_img": "缩略 图",
            "publish_time": "发表时 间",
            "topic_abstrac": "文章摘 要",
            "content": "文章内容",
            "content_url": "内容页面",
            "publish_user_name ": "发表用户名",
            "font_color": "文字颜 色",
            "error_message": "错误信息",
            "topic_big_img": "大图"
        },
        "topic_comment_list"
	 */
	@InstanceModel
	private TopicDetailTopInfoModel topic_info;
	private ArrayList<TopicDetailCommentListModel> topic_comment_list;
	public TopicDetailTopInfoModel getTopic_info() {
		return topic_info;
	}
	public void setTopic_info(TopicDetailTopInfoModel topic_info) {
		this.topic_info = topic_info;
	}
	public ArrayList<TopicDetailCommentListModel> getTopic_comment_list() {
		return topic_comment_list;
	}
	public void setTopic_comment_list(
			ArrayList<TopicDetailCommentListModel> topic_comment_list) {
		this.topic_comment_list = topic_comment_list;
	}
	

}
