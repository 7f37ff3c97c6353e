/*
 * Shows group members as a grid of circular avatars, with any item whose user_image is "add" drawn
 * as a local add-member icon instead of a photo. getView inflates item_base_circle_image_list for
 * new rows, sizes the image to one seventh of the screen width less 90dp, and caches the ImageView
 * in a BaseAlbumHolder tag so recycled rows keep that size.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.everycolor.ui.model.GroupMemberInfoModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 群成员头像列表适配器
 */
public class GroupMemberImageListAdapter extends HHBaseAdapter<GroupMemberInfoModel> {
    public GroupMemberImageListAdapter(Context context, List<GroupMemberInfoModel> list) {
        super(context, list);
    }
    /**
     * Holds the single ImageView of a row so recycled rows skip the id lookup.
     */
    public class BaseAlbumHolder
    {
        ImageView imageView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAlbumHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_base_circle_image_list, null);
            holder = new BaseAlbumHolder();
            holder.imageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.iv_user_photo);
            // The side is computed only when a row is first inflated: e.g. on a 1080px-wide screen
            // where 90dp converts to 270px, 1080 - 270 = 810, so each side is 810 / 7 = 115px by
            // integer division.
            int width = HHScreenUtils.getScreenWidth(getContext())-HHDensityUtils.dip2px(getContext(),90f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width/7, width/7);
            holder.imageView.setLayoutParams(layoutParams);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        }
        else
        {
            holder=(BaseAlbumHolder)convertView.getTag();
        }
        // The marker string "add" selects the add_member drawable; any other item loads a circular
        // user photo keyed by user name and sex rather than by an image URL.
        if(getList().get(position).getUser_image().equals("add"))
        {
            holder.imageView.setImageResource(R.drawable.add_member);
        }
        else
        {
            GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE, getList().get(position).getUser_name(), GlideImageUtils.ImageType.USER, getList().get(position).getSex(), holder.imageView);
        }
        return convertView;
    }
}
