/*
 * Shows a full-screen sort menu that slides down, with two or three option rows that all report to
 * one click listener. The window does not record which option was chosen; the listener receives
 * the clicked view.
 */
package com.albetia.everycolor.utils.topic;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brinonex.yaboshequ.R;

/**
 * 话题排序的下拉菜单，和GroupTopPopupWindow一样从顶部弹出。
 * 选项 tv_top、tv_middle（以及 threeItems 时的 tv_bottom）共用一个点击监听。
 */
public class ShowTopPopupWindow extends PopupWindow {

	public ShowTopPopupWindow(Context context, View.OnClickListener listener, boolean threeItems) {
		super(context);
		View view = View.inflate(context, R.layout.pop_topic_sort, null);
		view.findViewById(R.id.tv_top).setOnClickListener(listener);
		view.findViewById(R.id.tv_middle).setOnClickListener(listener);
		View bottomView = view.findViewById(R.id.tv_bottom);
		// tv_bottom always gets the listener; hiding it with GONE is what leaves only two options.
		bottomView.setOnClickListener(listener);
		bottomView.setVisibility(threeItems ? View.VISIBLE : View.GONE);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Full height with a transparent background, so touches below the options land on the root
		// view's touch listener.
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.window_down_anim);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		// A touch outside the menu closes it.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				// Returning true claims the gesture at ACTION_DOWN, so the later ACTION_UP also
				// reaches this listener.
				return true;
			}
		});
	}
}
