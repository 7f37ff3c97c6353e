/*
 * Shows the title of each pinned topic in a recycled row whose root view is itself the TextView.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.TopicListTopTopicListModel;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 话题列表头部的置顶话题，显示标题
 */
public class TopicListTopTopicListAdapter extends HHBaseAdapter<TopicListTopTopicListModel> {

	public TopicListTopTopicListAdapter(Context context, List<TopicListTopTopicListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout_ attributes on the XML root are not applied
			// as layout parameters.
			convertView = View.inflate(getContext(), R.layout.item_topic_list_top_topic, null);
		}
		((TextView) convertView).setText(getList().get(position).getTopic_title());
		return convertView;
	}
}
