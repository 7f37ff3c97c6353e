/*
 * A pinned topic reduced to id and title. TopicListTopTopicListAdapter shows only the title.
 */
package com.albetia.everycolor.ui.model;

/**
 * 话题列表中的置顶话题
 */
public class TopicListTopTopicListModel {

	private String topic_id;
	private String topic_title;

	public String getTopic_id() {
		return topic_id;
	}

	public String getTopic_title() {
		return topic_title;
	}
}
