/*
 * Lists group notices with title, publisher, publish time and content, marking unread ones with a
 * red dot drawn to the left of the title. getView reuses rows through a ViewHolder tag and refills
 * all four TextViews from the GroupNoticeListModel at the position on every call.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.GroupNoticeListModel;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 群公告适配器
 */
public class GroupNoticeListAdapter extends HHBaseAdapter<GroupNoticeListModel> {

    public GroupNoticeListAdapter(Context context, List<GroupNoticeListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_group_notice_list, null);
            holder = new ViewHolder();
            holder.titleTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_notice_title);
            holder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_notice_name);
            holder.timeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_notice_time);
            holder.infoTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_notice_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The read flag is compared with "1" only, so any other value shows the dot. The drawable
        // is set or cleared on every call because a recycled row keeps the compound drawable of
        // the notice it showed before.
        GroupNoticeListModel groupNoticeListModel = getList().get(position);
        //设置标题
        holder.titleTextView.setText(groupNoticeListModel.getNotice_title());

        //如果已读就去掉小红点
        if (groupNoticeListModel.getIs_read().equals("1")) {
            //去掉小红点
            holder.titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            //添加小红点
            holder.titleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_tv_unread_red, 0, 0, 0);
        }

        // Publisher, time and content are shown exactly as the model gives them, without
        // formatting.
        holder.nameTextView.setText(groupNoticeListModel.getUser_name());
        holder.timeTextView.setText(groupNoticeListModel.getPublish_time());
        holder.infoTextView.setText(groupNoticeListModel.getNotice_content());
        return convertView;
    }

    /**
     * Holds the row's TextViews; the title view also carries the unread dot as its left compound
     * drawable.
     */
    private class ViewHolder {
        //        标题
        TextView titleTextView;
        //        发布人
        TextView nameTextView;
        //        时间
        TextView timeTextView;
        //        内容
        TextView infoTextView;
    }

}
