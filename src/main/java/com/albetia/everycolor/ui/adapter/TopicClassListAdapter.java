/*
 * Lists topic categories, each with a thumbnail, a name and a short abstract. getView builds or
 * reuses a row through a ViewHolder tag and fills it from the TopicClassListModel at the position,
 * loading thumb_img as a rectangular image.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.TopicClassListModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 精彩主题列表适配器
 */
public class TopicClassListAdapter extends HHBaseAdapter<TopicClassListModel> {

    public TopicClassListAdapter(Context context, List<TopicClassListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows inflate item_topic_class_list and cache their three views; recycled rows take
        // the holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_topic_class_list, null);
            viewHolder.imageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.imageview);
            viewHolder.titleTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_title);
            viewHolder.descTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The thumbnail is loaded on every bind so a recycled row replaces the image of the topic
        // it showed before.
        TopicClassListModel topicClassListModel = getList().get(position);
        //先设置图片
        GlideImageUtils.getInstence().loadImage(getContext(),
                GlideImageUtils.ImageShape.RECTANGLE, GlideImageUtils.ImageType.IMAGE,
                topicClassListModel.getThumb_img(), viewHolder.imageView);

        //设置标题
        viewHolder.titleTextView.setText(topicClassListModel.getTopic_class_name());
        //设置简介
        viewHolder.descTextView.setText(topicClassListModel.getTopic_class_abstract());
        return convertView;
    }

    /**
     * Holds the thumbnail and the title and abstract views of one row.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView titleTextView, descTextView;
    }

}
