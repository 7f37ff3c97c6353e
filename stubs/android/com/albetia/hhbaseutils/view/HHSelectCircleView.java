// Stand-in for the maker's base library (com.albetia.hhbaseutils): a row of page indicator dots.
package com.albetia.hhbaseutils.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHDensityUtils;

public class HHSelectCircleView extends LinearLayout {

	private static final int COLOR_SELECTED = 0xff666666;
	private static final int COLOR_NORMAL = 0xffcccccc;

	public HHSelectCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds count dots after those already there and selects the first. */
	public void addChild(int count) {
		int size = HHDensityUtils.dip2px(getContext(), 6);
		int margin = HHDensityUtils.dip2px(getContext(), 3);
		for (int i = 0; i < count; i++) {
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(margin, 0, margin, 0);
			addView(new View(getContext()), params);
		}
		setSelectPosition(0);
	}

	public void setSelectPosition(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
			getChildAt(i).setBackground(dot);
		}
	}
}
