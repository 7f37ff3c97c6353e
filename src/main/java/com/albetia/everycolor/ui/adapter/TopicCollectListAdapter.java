/*
 * Lists a user's saved topics with thumbnail, title, content, source category and save time.
 * getView reuses rows through a ViewHolder tag and fills all five views from the
 * TopicCollectListModel at the position; source and time go through string templates rather than
 * being shown raw.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.TopicCollectListModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 主题收藏列表适配器
 */
public class TopicCollectListAdapter extends HHBaseAdapter<TopicCollectListModel> {

    public TopicCollectListAdapter(Context context, List<TopicCollectListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows inflate item_topic_collect_list and cache five views; recycled rows take the
        // holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_topic_collect_list, null);
            viewHolder.imageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.imageview);
            viewHolder.titleTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_title);
            viewHolder.descTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_desc);
            viewHolder.fromTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_collect_from);
            viewHolder.timeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_collect_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The thumbnail comes from thumb_image and is loaded as a rectangle on every bind. The
        // source line fills formate_topic_collect_from with the category name and the time line
        // fills formate_topic_collect_time with collect_time, each passed to String.format as
        // given, so the template decides the wording around it.
        TopicCollectListModel topicCollectListModel = getList().get(position);
        //先设置图片
        GlideImageUtils.getInstence().loadImage(getContext(),
                GlideImageUtils.ImageShape.RECTANGLE, GlideImageUtils.ImageType.IMAGE,
                topicCollectListModel.getThumb_image(), viewHolder.imageView);

        //设置标题
        viewHolder.titleTextView.setText(topicCollectListModel.getTopic_title());
        //设置简介
        viewHolder.descTextView.setText(topicCollectListModel.getContent());
        //设置来源
        viewHolder.fromTextView.setText(String.format(getContext().getString(R.string.formate_topic_collect_from), topicCollectListModel.getTopic_class_name()));
        //设置收藏时间
        viewHolder.timeTextView.setText(String.format(getContext().getString(R.string.formate_topic_collect_time), topicCollectListModel.getCollect_time()));
        // Every view is set above, so a recycled row shows nothing from its earlier item.
        return convertView;
    }

    /**
     * Caches the thumbnail and four text views of one saved-topic row.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView titleTextView, descTextView, fromTextView, timeTextView;
    }

}
