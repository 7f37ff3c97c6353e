/*
 * Shows each selected image path in a grid cell through Glide, and draws the literal entry "image"
 * as the add-image button instead. Cells are recycled, so each branch must override whatever the
 * other branch set on the same view.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 选择的本地图片列表，内容为"image"的一项显示为添加图片
 */
public class GridViewAdapter extends HHBaseAdapter<String> {

	public GridViewAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_image, parent, false);
		}
		// The cast assumes the root view of item_grid_image is an ImageView.
		ImageView imageView = (ImageView) convertView;
		String path = getList().get(position);
		if ("image".equals(path)) {
			// Cancels any Glide load still aimed at this recycled cell, so a late photo cannot
			// replace the add icon.
			Glide.clear(imageView);
			imageView.setImageResource(R.drawable.add_image);
		} else {
			Glide.with(getContext()).load(path).placeholder(R.drawable.default_img).centerCrop().into(imageView);
		}
		return convertView;
	}
}
