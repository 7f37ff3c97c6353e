/*
 * Supplies the fixed extra actions offered in a chat's more panel as parallel drawable and string
 * resource arrays chosen in the constructor. getView inflates a new row on every call and tags it
 * with its position. Because getItem returns null and getItemId returns 0, that tag is the only
 * per-item value a row carries.
 */
package com.albetia.everycolor.chat.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.brinonex.yaboshequ.R;

/**
 * 单个会话列表adapter
 */
@SuppressLint("ViewHolder")
public class MessageMoreChildAdapter extends BaseAdapter {
	/**
	 * Index i of images and titles describes the same entry, so both arrays must keep equal
	 * length; getCount reads only images.
	 */
	private int[] images = null;
	private int[] titles = null;

	/**
	 * 
	 * @param type
	 *            对话类型 0=单聊 1=群聊
	 */
	public MessageMoreChildAdapter(int type) {
		// 判断是否是多人对话，显示不同的列表
		if (type == 0) {
			// Type 0 gets four entries ending with transfer; any other value, not only 1, gets the
			// first three.
			images = new int[] { R.drawable.msg_image, R.drawable.msg_small_video, R.drawable.msg_red_packet,
					R.drawable.msg_transfer };
			titles = new int[] { R.string.message_more_image, R.string.message_more_video, R.string.message_more_packet,
					R.string.message_more_transter };
		} else {
			images = new int[] { R.drawable.msg_image, R.drawable.msg_small_video, R.drawable.msg_red_packet };
			titles = new int[] { R.string.message_more_image, R.string.message_more_video, R.string.message_more_packet };
		}
	}

	
	@Override
	public int getCount() {
		return images.length;
	}

	
	@Override
	public Object getItem(int position) {
		return null;
	}

	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated each time, which the class-level lint
		// suppression covers.
		View view = View.inflate(parent.getContext(), R.layout.item_msg_more, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.img_message_item);
		imageView.setImageResource(images[position]);

		TextView nameTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_name);
		nameTextView.setText(titles[position]);

		// The position tag lets a click listener tell which entry the row stands for.
		view.setTag(position);
		return view;
	}

}
