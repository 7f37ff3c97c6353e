/*
 * Builds a popup with one wheel per column, taking each column's options from a map keyed by
 * column index. On confirm it reports the wheels' current positions in column order. Cancel and
 * confirm both dismiss the popup, and the listener runs only for confirm and only when one is set.
 * The window spans the full width, wraps its height and is focusable.
 */
package com.albetia.everycolor.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.everycolor.ui.view.wheelview.ArrayWheelAdapter;
import com.albetia.everycolor.ui.view.wheelview.WheelView;
import com.brinonex.yaboshequ.R;

import java.util.Map;

/**
 * 滚轮选择弹出框：每列一个滚轮，点确定时回调每列选中的位置
 */
public class SelectorPopupWindow extends PopupWindow implements View.OnClickListener {

	public interface OnSelectListener {
		/**
		 * @param selectorPosi 第i列选中的位置
		 */
		void onSelect(int[] selectorPosi);
	}

	/**
	 * One wheel per column. The array length fixes the size of the array passed to onSelect.
	 */
	private WheelView[] wheels;
	private OnSelectListener listener;

	/**
	 * @param columns 第i列的选项在键i下
	 */
	public SelectorPopupWindow(Context context, String title, int columnCount, Map<Integer, String[]> columns) {
		super(context);
		View view = View.inflate(context, R.layout.pop_wheel, null);
		((TextView) view.findViewById(R.id.tv_pop_title)).setText(title);
		view.findViewById(R.id.tv_pop_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_pop_sure).setOnClickListener(this);
		LinearLayout wheelLayout = (LinearLayout) view.findViewById(R.id.ll_pop_wheel);
		// columnCount, not the map size, decides how many wheels exist. With columnCount 3 and
		// only keys 0 and 1, the third wheel's adapter gets null from columns.get(2).
		wheels = new WheelView[columnCount];
		for (int i = 0; i < columnCount; i++) {
			wheels[i] = new WheelView(context);
			wheels[i].setAdapter(new ArrayWheelAdapter(columns.get(i)));
			// Width 0 with weight 1 shares the row evenly, so three wheels each take a third.
			wheelLayout.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// The background is set on the popup window itself, behind the inflated layout.
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The view id is checked, so only the confirm view reports and cancel falls through to
		// dismiss. Wheels at items 2 and 0 give the array {2, 0}.
		if (v.getId() == R.id.tv_pop_sure && listener != null) {
			int[] selectorPosi = new int[wheels.length];
			for (int i = 0; i < wheels.length; i++) {
				selectorPosi[i] = wheels[i].getCurrentItem();
			}
			listener.onSelect(selectorPosi);
		}
		// Runs for both buttons and runs after the listener, so the listener is called while the
		// popup is still showing.
		dismiss();
	}
}
