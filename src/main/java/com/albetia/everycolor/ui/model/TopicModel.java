/*
 * Assembles a topic class page from three parts, each with plain accessors: one header object of
 * type TopicListTopInfoModel, a list of top topics and the main topic list. None of them is
 * created here, so all three are null until set.
 */
package com.albetia.everycolor.ui.model;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

public class TopicModel {
//	topic_class_info: { topic_class_name：”专辑框题名”, topic_class_abstract:”专辑摘要”}，
//	top_topic_list:[{topic_title:”文章 标题”,
//	topic_id:”文章ID”}],
//	topic_list:[{topic_name:”文章标题”，thumb_image:”缩略图”, topic_id:”主题ID”，browses_man_time:”浏览量”,
//	dit_man_time:”评论数量”, thumb_up_man_time:”点赞数”, topic_abstract:”文章摘要”,} ]
	
	/**
	 * "topic_class_name": "背景
名称",
            "topic_class_abstract": "专
辑摘要",thumb_img："背景图",totle_topic_count:"互动总数",
	today_topic_count:"今日互动数",
	 */
	@InstanceModel
	private TopicListTopInfoModel topic_class_info;
	private ArrayList<TopicListTopTopicListModel> top_topic_list;
	private ArrayList<TopicListModel> topic_list;
	
	public TopicListTopInfoModel getTopic_class_info() {
		return topic_class_info;
	}
	public void setTopic_class_info(TopicListTopInfoModel topic_class_info) {
		this.topic_class_info = topic_class_info;
	}
	public ArrayList<TopicListTopTopicListModel> getTop_topic_list() {
		return top_topic_list;
	}
	public void setTop_topic_list(
			ArrayList<TopicListTopTopicListModel> top_topic_list) {
		this.top_topic_list = top_topic_list;
	}
	public ArrayList<TopicListModel> getTopic_list() {
		return topic_list;
	}
	public void setTopic_list(ArrayList<TopicListModel> topic_list) {
		this.topic_list = topic_list;
	}
	
}
