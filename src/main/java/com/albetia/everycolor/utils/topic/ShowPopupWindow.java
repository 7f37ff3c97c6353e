/*
 * Builds a full-width bottom list with one TextView row per string plus a cancel row. Tapping a
 * row dismisses the window first, then reports that row's index in items to the listener.
 */
package com.albetia.everycolor.utils.topic;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.everycolor.ui.imp.OnItemClickListenerForPop;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 底部弹出的选项列表，点击一项时回调它的位置并关闭
 */
public class ShowPopupWindow extends PopupWindow {

	public ShowPopupWindow(Context context, List<String> items, final OnItemClickListenerForPop listener) {
		super(context);
		View view = View.inflate(context, R.layout.pop_list, null);
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.ll_pop_items);
		// An empty list leaves only the cancel row.
		for (int i = 0; i < items.size(); i++) {
			// Each row's click handler captures its own copy of the index.
			final int position = i;
			// Inflated against itemLayout without attaching, so the row gets that layout's
			// LayoutParams and is added exactly once below.
			TextView itemView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_pop_list, itemLayout, false);
			itemView.setText(items.get(i));
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.onItemClicked(position);
				}
			});
			itemLayout.addView(itemView);
		}
		view.findViewById(R.id.tv_pop_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}
}
