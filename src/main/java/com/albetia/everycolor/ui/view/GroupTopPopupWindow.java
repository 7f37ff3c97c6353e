/*
 * Builds a full-screen popup with two text rows labelled from the group_create and group_find
 * strings, each with an icon on its left. Both rows send their clicks to the one listener given to
 * the constructor. The popup takes focus, uses the window_down_anim style, has a fully transparent
 * background, and closes when a touch that reaches its root view is lifted.
 */
package com.albetia.everycolor.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.brinonex.yaboshequ.R;

public class GroupTopPopupWindow extends PopupWindow {

	private TextView topTextView, middleTextView;

	@SuppressWarnings("deprecation")
	public GroupTopPopupWindow(final Context context, View.OnClickListener listner) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, because the popup itself becomes the container through
		// setContentView below.
		final View view = inflater.inflate(R.layout.item_group_top_popup_window,
				null);
		topTextView = (TextView) view.findViewById(R.id.tv_top);
		middleTextView = (TextView) view.findViewById(R.id.tv_middle);

		topTextView.setText(R.string.group_create);
		middleTextView.setText(R.string.group_find);

		// Only the left slot gets a drawable; the zeros leave the top, right and bottom slots
		// empty.
		topTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.group_create, 0, 0, 0);
		middleTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.group_find, 0, 0, 0);

		// The 10 dp gap between icon and label is converted to pixels for the current screen
		// density.
		topTextView
				.setCompoundDrawablePadding(HHDensityUtils.dip2px(context, 10));
		middleTextView
				.setCompoundDrawablePadding(HHDensityUtils.dip2px(context, 10));

		// Both rows share the same listener, so the clicked View it receives is the only way to
		// tell them apart.
		topTextView.setOnClickListener(listner);
		middleTextView.setOnClickListener(listner);

		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.window_down_anim);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// A background drawable is set so PopupWindow can handle outside touches and the back key.
		// A fully transparent colour keeps the background from showing.
		this.setBackgroundDrawable(dw);
		// 触摸抬起时关闭弹出框
		view.setOnTouchListener(new View.OnTouchListener() {

			// Called only for touches that no child handled. The clickable text rows consume their
			// own taps, so this mainly sees touches on the empty area around them.
			public boolean onTouch(View v, MotionEvent event) {

				int height = view.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				// Returning true consumes ACTION_DOWN, which is needed for the later ACTION_UP of
				// the same gesture to reach this listener.
				return true;
			}
		});
	}
}
