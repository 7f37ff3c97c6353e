/*
 * Shows a list of strings, one per row in a single TextView, reusing inflated rows through the
 * ViewHolder tag. The optional pad value adds equal padding on all four sides.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 基础文本筛选适配器
 * 
 */
public class BaseFilterAdapter extends HHBaseAdapter<String> {
	/**
	 * Padding in pixels, since setPadding takes pixels; 0 keeps the layout's own padding.
	 */
	private int pad = 0;
	
	public BaseFilterAdapter(Context context, List<String> list) {
		super(context, list);
	}
	
	public BaseFilterAdapter(Context context, List<String> list,int pad) {
		super(context, list);
		this.pad = pad;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_base_filter_list,null);
			viewHolder.nameTextView = HHViewHelper.getViewByID(convertView,R.id.tv_wjh_filter_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Applied only when positive, so the two-argument constructor leaves the layout padding
		// untouched.
		if (pad > 0) { // 设置间距
			viewHolder.nameTextView.setPadding(pad,pad,pad,pad);
		}
		viewHolder.nameTextView.setText(getList().get(position));
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
	}
}
