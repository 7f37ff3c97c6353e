/*
 * Renders group member rows: a circular avatar, a display name, an optional position title and a
 * duty label. getView builds or reuses a row through a ViewHolder tag, then fills it from the
 * GroupMemberListModel at the position. Each visibility change is made in both branches of its
 * check, so a recycled row cannot carry a hidden or shown state over from another member.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.GroupMemberListModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 群成员适配器
 */
public class GroupMemberListAdapter extends HHBaseAdapter<GroupMemberListModel> {

    public GroupMemberListAdapter(Context context, List<GroupMemberListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_group_member_list, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.iv_member_photo);
            holder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_member_name);
            holder.jobTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_member_job);
            holder.dutyTextView = (TextView) HHViewHelper
                    .getViewByID(convertView, R.id.tv_member_duty);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar is loaded by login name and sex, not from an image URL.
        GroupMemberListModel groupMemberListModel = getList().get(position);
        //先设置头像相关
        GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE,
                groupMemberListModel.getLogin_name(), GlideImageUtils.ImageType.USER,
                groupMemberListModel.getSex(), holder.imageView);
        //设置群职位相关(可能不存在)
        if (TextUtils.isEmpty(groupMemberListModel.getPosition_name())) {
            // An empty or null position name hides the title, and GONE removes its space so no
            // blank gap is left.
            holder.jobTextView.setVisibility(View.GONE);
        } else {
            // Visibility is restored here because the row may have been recycled from a member
            // whose title was hidden.
            holder.jobTextView.setVisibility(View.VISIBLE);
            holder.jobTextView.setText(groupMemberListModel.getPosition_name());
        }
        //设置名称(有备注就显示备注，没有显示昵称)
        if (TextUtils.isEmpty(groupMemberListModel.getRemarks())) {
            // Remarks take priority over the nickname; an empty or null remark falls back to the
            // nickname.
            holder.nameTextView.setText(groupMemberListModel.getNick_name());
        } else {
            holder.nameTextView.setText(groupMemberListModel.getRemarks());
        }
        //设置是否显示群主或管理员标签
        if (groupMemberListModel.getUser_duty().equals("2") || groupMemberListModel.getUser_duty().equals("3")) {
            // Duty values "2" and "3" show no label at all.
            holder.dutyTextView.setVisibility(View.GONE);
        } else {
            holder.dutyTextView.setVisibility(View.VISIBLE);
            // Among the remaining values only "1" gets the group_host text; any other value,
            // including an unexpected one, gets the vice_host text.
            if (groupMemberListModel.getUser_duty().equals("1")) {
                holder.dutyTextView.setText(getContext().getResources().getString(R.string.group_host));
            } else {
                holder.dutyTextView.setText(getContext().getResources().getString(R.string.vice_host));
            }
        }
        return convertView;
    }

    /**
     * Caches the four child views of one member row; stored as that row's tag.
     */
    private class ViewHolder {
        ImageView imageView;
        //        昵称
        TextView nameTextView;
        //        职务
        TextView jobTextView;
        //        是否群主或者管理员标签
        TextView dutyTextView;
    }

}
