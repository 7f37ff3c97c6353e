/*
 * Fills recycled grid cells with comment thumbnails through Glide. Each call starts a new load
 * into the cell, which replaces any request a previous position left on it, and the placeholder
 * shows until the image arrives.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.everycolor.ui.model.TopicDetailCommentPhotoListModel;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 话题详情中评论的图片列表，显示缩略图
 */
public class TopicDetailCommentPhotoListAdapter extends HHBaseAdapter<TopicDetailCommentPhotoListModel> {

	public TopicDetailCommentPhotoListAdapter(Context context, List<TopicDetailCommentPhotoListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and false applies the root's layout parameters without
			// attaching it. The root is then cast to ImageView when it is loaded.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_image, parent, false);
		}
		Glide.with(getContext()).load(getList().get(position).getComment_thumb_img()).placeholder(R.drawable.default_img)
				.centerCrop().into((ImageView) convertView);
		return convertView;
	}
}
